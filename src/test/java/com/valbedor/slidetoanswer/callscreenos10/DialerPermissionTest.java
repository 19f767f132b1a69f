/*
 * Robolectric tests check when DialerActivity sends the user to PermissionDialerActivity, and how
 * that screen asks for each right in turn. It asks for the runtime permissions first, then drawing
 * over other apps, then notification access, rechecking on resume and finishing once all three are
 * in place. setUp finds the notification listener the package declares, so that
 * setNotificationAccess can switch the secure setting on or off; ShadowSettings switches overlay
 * access. dialerStarts builds a fresh dialer and returns the first screen it starts.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;

import com.valbedor.slidetoanswer.callscreenos10.appintro.PermissionDialerActivity;
import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/** DialerActivity sends the user to PermissionDialerActivity until every right it needs is given. */
@RunWith(RobolectricTestRunner.class)
public class DialerPermissionTest {
    /**
     * The eight runtime permissions, in the order the screen requests them; assertArrayEquals
     * checks the order too.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS};
    private Application app;
    /** The notification listener the manifest declares, as the settings list it once access is given. */
    private String listener;

    @Before
    public void setUp() {
        PhoneHost.start();
        app = RuntimeEnvironment.getApplication();
        // The package's service for the NotificationListenerService interface is looked up and its
        // required permission checked. Its name is then flattened to the package/class form the
        // setting holds.
        ServiceInfo service = app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0).get(0).serviceInfo;
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, service.permission);
        listener = new ComponentName(service.packageName, service.name).flattenToString();
    }

    private void setNotificationAccess(boolean given) {
        // An empty string means no listener has access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", given ? listener : "");
    }

    /** The activity DialerActivity starts on creation, or null. */
    private Intent dialerStarts() {
        // Each call builds a new dialer, so the check reflects the rights and settings at that
        // moment.
        return shadowOf(Robolectric.buildActivity(DialerActivity.class).setup().get()).getNextStartedActivity();
    }

    @Test
    public void permissionScreenAsksForEachRightAndCloses() {
        ShadowSettings.setCanDrawOverlays(false);
        setNotificationAccess(false);
        Intent start = dialerStarts();
        assertEquals(PermissionDialerActivity.class.getName(), start.getComponent().getClassName());

        ActivityController<PermissionDialerActivity> controller = Robolectric.buildActivity(PermissionDialerActivity.class, start).setup();
        PermissionDialerActivity screen = controller.get();
        screen.findViewById(R.id.btn_allow).performClick();
        assertArrayEquals(PERMISSIONS, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        shadowOf(screen).getNextStartedActivity(); // the platform's permission dialog
        shadowOf(app).grantPermissions(PERMISSIONS);
        // An array of zeros reports every permission as granted, since PERMISSION_GRANTED is 0;
        // the screen then opens the overlay settings for this package.
        screen.onRequestPermissionsResult(1, PERMISSIONS, new int[PERMISSIONS.length]);
        Intent overlay = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // Pausing and resuming makes the screen recheck. Overlay access alone does not finish it,
        // and Allow now opens the notification listener settings.
        controller.pause().resume();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_allow).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        setNotificationAccess(true);
        // With the last right given, the next resume finishes the screen.
        controller.pause().resume();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dialerOpensPermissionScreenOnlyWhileARightIsMissing() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        setNotificationAccess(true);
        // With every right given, the dialer starts nothing.
        assertNull(dialerStarts());

        // Any one missing piece alone is enough to open the screen: notification access, overlay
        // or a single runtime permission. Each is restored before the next one is tested.
        setNotificationAccess(false);
        assertEquals(PermissionDialerActivity.class.getName(), dialerStarts().getComponent().getClassName());
        setNotificationAccess(true);

        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(PermissionDialerActivity.class.getName(), dialerStarts().getComponent().getClassName());
        ShadowSettings.setCanDrawOverlays(true);

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(PermissionDialerActivity.class.getName(), dialerStarts().getComponent().getClassName());
    }
}
