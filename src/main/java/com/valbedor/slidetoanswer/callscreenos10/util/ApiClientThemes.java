/*
 * Lazily builds and caches one Retrofit instance for the theme service, with a lenient Gson
 * converter and main-thread callbacks.
 */
package com.valbedor.slidetoanswer.callscreenos10.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientThemes {
    private static Retrofit retrofit;
    private static Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        gson = gsonBuilder.create();
    }

    public static Retrofit getThemeClient(Context context) {
        // Only the first call reads the theme service URL from Preferences; every later call
        // returns that same instance, whatever context is passed.
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(Preferences.getValbeDorCallThemeWebService(context));
            builder.addConverterFactory(GsonConverterFactory.create(gson));
            // Callbacks are posted to the main looper, so response handlers run on the UI thread.
            builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
            retrofit = builder.build();
        }
        return retrofit;
    }
}
