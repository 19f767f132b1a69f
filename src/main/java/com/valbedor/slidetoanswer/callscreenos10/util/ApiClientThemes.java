package com.valbedor.slidetoanswer.callscreenos10.util;

import android.content.Context;

import b.c.c.q;
import b.c.c.r;

import e.G;
import e.a.a.a_2;

public class ApiClientThemes {
    private static G retrofit;
    private static q gson;

    static {
        r gsonBuilder = new r();
        gsonBuilder.b();
        gson = gsonBuilder.a();
    }

    /**
     * Built only on the first call. Later calls return the cached client and ignore the context,
     * so a changed theme web service value is never picked up.
     */
    public static G getThemeClient(Context context) {
        if (retrofit == null) {
            G.a_2 builder = new G.a_2();
            builder.a(Preferences.getValbeDorCallThemeWebService(context));
            builder.a(a_2.a(gson));
            retrofit = builder.a();
        }
        return retrofit;
    }
}
