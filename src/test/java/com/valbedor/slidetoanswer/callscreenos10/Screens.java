package com.valbedor.slidetoanswer.callscreenos10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneHost;
import com.valbedor.slidetoanswer.callscreenos10.services.InService;
import com.valbedor.slidetoanswer.callscreenos10.util.ApiClientAds;

import java.io.ByteArrayOutputStream;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;

/** Steps several test classes share: what a screen shows and opens, the home grids, the phone's broadcasts, a contact photo. */
final class Screens {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The next screen the app starts, once the phone has run it that far. */
    static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The grid of a home page: MainOneFragment's tiles or MainTwoFragment's apps. */
    static GridView grid(MainActivity home, Class<? extends Fragment> page) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.gridview_home);
        }
        throw new AssertionError(page.getName());
    }

    /** The phone's broadcast to the manifest's receiver; returns the service it started, or null. */
    static Intent broadcast(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /** The line rings, then the phone-state broadcast tells the receiver; returns the incoming screen's start, or null. */
    static Intent ringing(String number) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        Intent started = broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        if (started != null) assertEquals(InService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Runs the main looper until the ad client's calls have ended and their callbacks ran. */
    static void awaitAdCalls() {
        Dispatcher d = ((OkHttpClient) ApiClientAds.getAdClient(RuntimeEnvironment.getApplication()).callFactory()).dispatcher();
        assertTrue(PhoneHost.runUntil(() -> d.runningCallsCount() + d.queuedCallsCount() == 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 4 x 4 PNG, as a contact's photo. */
    static byte[] photo() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
