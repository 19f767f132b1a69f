package com.valbedor.slidetoanswer.callscreenos10;

import android.content.Context;

import com.valbedor.slidetoanswer.callscreenos10.phone.StubServer;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientAds;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientThemes;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import java.io.IOException;

import org.robolectric.util.ReflectionHelpers;

/** What a start leaves to the other screens: the server stand-in's links and token, stored as SplashActivity stores them. */
final class SplashLinks {
    /** The token of stubs/phone/data/server.json. */
    static final String TOKEN = "stub-token-7f3a";

    /** Starts the server stand-in with its links stored. */
    static StubServer start(Context context) throws IOException {
        StubServer server = StubServer.start();
        store(context, server);
        return server;
    }

    static void store(Context context, StubServer server) {
        Preferences.setADRes(context, server.baseUrl() + "res/ads/");
        Preferences.setADWebService(context, server.baseUrl() + "ads/");
        Preferences.setValbeDorCallThemeRes(context, server.baseUrl() + "res/call_theme_valbedor/");
        Preferences.setValbeDorCallThemeWebService(context, server.baseUrl() + "themes/call_theme_valbedor/");
        Preferences.setTocken(context, TOKEN);
        resetClients();
    }

    /** Stops the server; the clients the app built on its links go with it, so none reaches another test. */
    static void stop(StubServer server) {
        server.stop();
        resetClients();
    }

    /** The app builds its clients once per process; each test's server is new. */
    private static void resetClients() {
        ReflectionHelpers.setStaticField(ApiClientAds.class, "retrofit", null);
        ReflectionHelpers.setStaticField(ApiClientThemes.class, "retrofit", null);
    }
}
