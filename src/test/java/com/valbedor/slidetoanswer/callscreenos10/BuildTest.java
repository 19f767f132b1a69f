package com.valbedor.slidetoanswer.callscreenos10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneHost;
import com.valbedor.slidetoanswer.callscreenos10.phone.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void settingsOpenWithPreferencesAndTitle() {
        AppCompatActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        assertNotNull(fragment.findPreference("prefanimation"));
    }

    @Test
    public void everyManifestActivityIsCreated() throws Exception {
        Context context = PhoneHost.start();
        // the links the splash stores before any other screen opens
        StubServer server = StubServer.start();
        SplashLinks.store(context, server);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            // the extras their callers always give (a contact, an ad's rating)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("lookupkey", "0").putExtra("AdRate", "4.5");
            assertNotNull(info.name, Robolectric.buildActivity(cls, intent).create().start().resume().get());
        }
        server.stop();
    }

}
