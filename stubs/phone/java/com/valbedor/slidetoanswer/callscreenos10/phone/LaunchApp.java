// The phone starting the app as its user would, in Robolectric: the stand-in servers and the
// phone's providers, network and overlay right, then SplashActivity and every screen it leads to
// until MainActivity, each printed (name, texts shown) and drawn to a PNG. Run by AppLauncher;
// its name does not end in Test, so Surefire leaves it out.
package com.valbedor.slidetoanswer.callscreenos10.phone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valbedor.slidetoanswer.callscreenos10.MainActivity;
import com.valbedor.slidetoanswer.callscreenos10.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    private final File dir = new File(System.getProperty("launch.dir", "target/launch"));
    private int screens;

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, server.remoteConfigUrl());
        Context context = PhoneHost.start();
        long now = System.currentTimeMillis();
        PhoneProviders.addContact(context, "Anna Berg", "+15550101", true);
        PhoneProviders.addContact(context, "Ben Okafor", "+15550102", false);
        PhoneProviders.addContact(context, "Chloe Martin", "+15550103", false);
        PhoneProviders.addCall(context, "+15550101", CallLog.Calls.INCOMING_TYPE, now - 3600000, 95);
        PhoneProviders.addCall(context, "+15550102", CallLog.Calls.MISSED_TYPE, now - 7200000, 0);
        PhoneProviders.addCall(context, "+15550199", CallLog.Calls.OUTGOING_TYPE, now - 86400000, 40);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("Drawing is not available here (no native graphics): texts only, no PNGs.");
        }

        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (!(screen instanceof MainActivity)) {
            final Activity current = screen;
            boolean moved = PhoneHost.runUntil(() -> shadowOf(current).peekNextStartedActivity() != null);
            show(current);
            if (!moved) {
                fail(current.getClass().getSimpleName() + " opened no other screen");
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        final long settled = System.currentTimeMillis() + 3000;
        PhoneHost.runUntil(() -> System.currentTimeMillis() > settled);
        show(screen);
        server.stop();
    }

    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen " + ++screens + ": " + name + "\n  " + String.join("\n  ", texts));
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(dir, screens + "-" + name + ".png");
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  -> " + png);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
