package com.valbedor.slidetoanswer.callscreenos10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneHost;
import com.valbedor.slidetoanswer.callscreenos10.phone.StubServer;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientAds;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientThemes;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiInterface;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Started before the property below, which needs its remote-config URL.
        server = StubServer.start();
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, server.remoteConfigUrl());
        context = PhoneHost.start();
    }

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared before later tests run.
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
        SplashLinks.stop(server);
    }

    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void splashStoresTheLinksAndOpensHomeUnpaid() {
        // A leftover payload the splash is expected to clear.
        Preferences.setPayload(context, "left from an old purchase");
        SplashActivity splash = splash();
        Intent home = Screens.started();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The default is true, so false proves the extra was present and false.
        assertFalse(home.getBooleanExtra("isPurchsed", true));
        assertTrue(splash.isFinishing());
        assertEquals(server.baseUrl() + "res/ads/", Preferences.getADRes(context));
        assertEquals(server.baseUrl() + "ads/", Preferences.getADWebService(context));
        assertEquals(server.baseUrl() + "res/call_theme_valbedor/", Preferences.getValbeDorCallThemeRes(context));
        assertEquals(server.baseUrl() + "themes/call_theme_valbedor/", Preferences.getValbeDorCallThemeWebService(context));
        assertEquals(SplashLinks.TOKEN, Preferences.getTocken(context));
        // The splash removed the stored payload before opening home.
        assertNull(Preferences.getPayload(context));
    }

    @Test
    public void offlineSplashAsksToRetryAndRetryChecksAgain() {
        PhoneHost.setOnline(context, false);
        SplashActivity splash = splash();
        // Offline, the splash shows this message, hides its progress and offers retry.
        assertEquals("No internet connection! Please connect your device with internet and retry.", Screens.text(splash, R.id.txt_splash_progress));
        assertEquals(View.GONE, splash.findViewById(R.id.splash_progress).getVisibility());
        View retry = splash.findViewById(R.id.btn_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        PhoneHost.setOnline(context, true);
        // Retry checks the connection again; now online, it hides itself, shows progress and goes
        // on to home.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_progress).getVisibility());
        assertEquals(MainActivity.class.getName(), Screens.started().getComponent().getClassName());
    }

    @Test
    public void failedFetchGoesOnWithStoredLinksElseAsksToRetry() {
        // With no fetch URL the fetch fails, and nothing is stored yet to fall back on.
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
        SplashActivity first = splash();
        View retry = first.findViewById(R.id.btn_retry);
        // The failure arrives asynchronously, so the test waits for retry to appear.
        assertTrue(PhoneHost.runUntil(() -> retry.getVisibility() == View.VISIBLE));
        assertEquals("Connectivity issue with server please try again after some time", Screens.text(first, R.id.txt_splash_progress));
        // Nothing was started while the links are missing.
        assertNull(shadowOf(first).peekNextStartedActivity());

        // With links and token already stored, the same failed fetch lets the next splash open
        // home unpaid.
        SplashLinks.store(context, server);
        splash();
        Intent home = Screens.started();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getBooleanExtra("isPurchsed", true));
    }

    /**
     * Enqueues the call and records the thread that runs whichever callback fires. The list is a
     * CopyOnWriteArrayList because adds may come from other threads.
     */
    private static <T> void recordThread(Call<T> call, List<Thread> threads) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                threads.add(Thread.currentThread());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                threads.add(Thread.currentThread());
            }
        });
    }

    @Test
    public void serviceAnswersReachTheMainThreadAsOnAPhone() {
        SplashLinks.store(context, server);
        List<Thread> threads = new CopyOnWriteArrayList<>();
        recordThread(ApiClientAds.getAdClient(context).create(ApiInterface.class).GetAdsType(SplashLinks.TOKEN), threads);
        // The theme call takes the token, an empty string and "3".
        recordThread(ApiClientThemes.getThemeClient(context).create(ApiInterface.class).getThemes(SplashLinks.TOKEN, "", "3"), threads);
        // Waits until both calls have answered, whether with success or failure.
        PhoneHost.runUntil(() -> threads.size() == 2);
        Thread main = Looper.getMainLooper().getThread();
        // Both callbacks ran on the main looper's thread, as they do on a device.
        assertEquals(Arrays.asList(main, main), threads);
    }
}
