// Stand-in for the Firebase Remote Config class of this name: fetches a flat JSON object of
// key/values over HTTP from the URL in the system property "remoteconfig.url".
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    /** The system property naming the URL that fetch reads. */
    public static final String URL_PROPERTY = "remoteconfig.url";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Map<String, String> fetched;
    private Map<String, String> active = Collections.emptyMap();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** No setting changes what the stand-in does (see fetch). */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Fetches on a background thread and completes the task on the main looper. Every call
     * fetches anew: nothing is cached, so cacheExpirationSeconds is not used. The task fails when
     * the property is unset, or the URL is unreachable, answers other than 200, or is no JSON
     * object.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        final String url = System.getProperty(URL_PROPERTY);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (url == null) {
                        throw new IOException("System property " + URL_PROPERTY + " is not set");
                    }
                    final Map<String, String> values = read(url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fetched = values;
                            source.setResult(null);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            source.setException(e);
                        }
                    });
                }
            }
        }).start();
        return source.getTask();
    }

    private static Map<String, String> read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Remote config answered " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }

    /** Makes the last fetched values current. False when nothing new was fetched. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /** The current value of key, or "" when it has none. */
    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
