/*
 * Builds, creates, starts and resumes every activity declared in the app's manifest under
 * Robolectric, failing with the activity's class name if any of them can't be built.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
    public void everyManifestActivityIsCreated() throws Exception {
        // the links the splash stores before any other screen opens
        StubServer server = SplashLinks.start(PhoneHost.start());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_ACTIVITIES fills the package info's activity list from the manifest.
        ActivityInfo[] activities = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // asSubclass fails at once for a declared class that isn't an Activity.
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            // the extras their callers always give (a contact, an ad's rating)
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("lookupkey", "0").putExtra("AdRate", "4.5");
            // The class name as message tells which activity failed.
            assertNotNull(info.name, Robolectric.buildActivity(cls, intent).create().start().resume().get());
        }
        SplashLinks.stop(server);
    }

}
