/*
 * Robolectric tests of the call screens that the app's services add as windows: the incoming
 * screen of InService, the outgoing screen of OutService and the call-back card of
 * CallBackService, along with push notifications, number formatting, number blocking and the
 * switches that keep screens off. setUp starts the phone environment and adds one contact, Anna
 * Berg with 5551234567, so screens for that number must show her name. Screens are read from the
 * list of views the shadow window manager holds, and the helpers pin the SDK level for the
 * outgoing broadcast, read icons' resource IDs and write boolean settings into the main
 * preferences.
 */
package com.valbedor.slidetoanswer.callscreenos10;

import static com.valbedor.slidetoanswer.callscreenos10.Screens.broadcast;
import static com.valbedor.slidetoanswer.callscreenos10.Screens.photo;
import static com.valbedor.slidetoanswer.callscreenos10.Screens.ringing;
import static com.valbedor.slidetoanswer.callscreenos10.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.firebase.messaging.RemoteMessage;
import com.valbedor.slidetoanswer.callscreenos10.notification.MyFirebaseMessagingService;
import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneHost;
import com.valbedor.slidetoanswer.callscreenos10.phone.PhoneProviders;
import com.valbedor.slidetoanswer.callscreenos10.services.CallBackService;
import com.valbedor.slidetoanswer.callscreenos10.services.InService;
import com.valbedor.slidetoanswer.callscreenos10.services.OutService;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
    /**
     * The context from PhoneHost.start, cast to Application for the shadow calls on it.
     */
    private Application app;
    /**
     * The contact's ID, needed to attach a photo to the same contact.
     */
    private long annaId;

    @Before
    public void setUp() {
        app = (Application) PhoneHost.start();
        annaId = PhoneProviders.addContact(app, "Anna Berg", "5551234567", false);
    }

    /** The outgoing-call broadcast; its branch runs up to API 26 only. */
    private static Intent outgoing(String number) {
        int sdk = Build.VERSION.SDK_INT;
        // The broadcast is sent while SDK_INT reads 26 so the outgoing branch runs.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            return broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        } finally {
            // Restored in finally so later code sees the real level even when the broadcast
            // throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<View> windows() {
        // Views currently added through the window manager; index 0 is the screen a service drew.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static int iconId(View root, int id) {
        // The resource ID the drawable was made from lets the icon state be compared with
        // R.drawable constants.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void setting(String key, boolean value) {
        // commit writes at once, so the value is in place before a service reads it.
        app.getSharedPreferences(AllData.MAIN_PREFS, 0).edit().putBoolean(key, value).commit();
    }

    @Test
    public void incomingScreenShowsTheCallerRingsAndAnswers() {
        // Ringtone index 2, checked below as the source of the playing player.
        app.getSharedPreferences(AllData.MAIN_PREFS, 0).edit().putInt(AllData.RINGTONE, 2).commit();
        // With this switch on, 5551234567 is shown formatted as (555)123-4567.
        setting("prefnumberformate", true);
        PhoneProviders.addPhoto(app, annaId, photo());
        // Gives every source empty media info so the shadow player can play the ringtone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent start = ringing("5551234567");
        InService service = Robolectric.buildService(InService.class, start).create().startCommand(0, 1).get();
        View screen = windows().get(0);
        assertEquals("Anna Berg", text(screen, R.id.txt_contact_name));
        assertEquals("(555)123-4567", text(screen, R.id.txt_contact_number));
        // the contact's photo (4 x 4) in place of the wallpaper
        assertEquals(4, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_background)).getDrawable()).getBitmap().getWidth());
        MediaPlayer tone = ReflectionHelpers.getField(service, "mMediaPlayer");
        assertTrue(tone.isPlaying());
        assertEquals(RingtoneActivity.RINGTONES[2], shadowOf(tone).getSourceResId());

        // Answering needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        SeekBar slider = screen.findViewById(R.id.seek_answer);
        slider.setProgress(100);
        // Calls the seek bar's end-of-drag method, which passes the release at full progress to
        // its listener as a lifted finger would.
        ReflectionHelpers.callInstanceMethod(slider, "onStopTrackingTouch");
        assertTrue(windows().isEmpty());
        // The player field is null once the call is answered.
        assertNull(ReflectionHelpers.getField(service, "mMediaPlayer"));
        // Answering hands the number to OutService as OutNumber.
        Intent answered = shadowOf(app).getNextStartedService();
        assertEquals(OutService.class.getName(), answered.getComponent().getClassName());
        assertEquals("5551234567", answered.getStringExtra("OutNumber"));
    }

    @Test
    public void incomingScreenDeclinesClosesOnBackAndStopsAtIdle() {
        InService declined = Robolectric.buildService(InService.class, ringing("5550001111")).create().startCommand(0, 1).get();
        View screen = windows().get(0);
        // A number with no contact shows "Unknown" and the number unformatted.
        assertEquals("Unknown", text(screen, R.id.txt_contact_name));
        assertEquals("5550001111", text(screen, R.id.txt_contact_number));
        screen.findViewById(R.id.btn_call_decline).performClick();
        assertTrue(windows().isEmpty());
        // Declining removes the window, stops the service and offers a call back for the number.
        assertTrue(shadowOf(declined).isStoppedBySelf());
        Intent callBack = shadowOf(app).getNextStartedService();
        assertEquals(CallBackService.class.getName(), callBack.getComponent().getClassName());
        assertEquals("5550001111", callBack.getStringExtra("Number"));

        // With this switch on, back closes the screen but the service keeps running.
        setting("prefback", true);
        InService backed = Robolectric.buildService(InService.class, ringing("5550001111")).create().startCommand(0, 1).get();
        windows().get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(windows().isEmpty());
        assertFalse(shadowOf(backed).isStoppedBySelf());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The service stops only once the call state turns idle.
        assertTrue(shadowOf(backed).isStoppedBySelf());
    }

    @Test
    public void outgoingCallScreenTogglesAudioShrinksAndDeclines() {
        // "*#06#" starts no screen.
        assertNull(outgoing("*#06#"));
        Intent start = outgoing("5551234567");
        assertEquals(OutService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(OutService.class, start).create().startCommand(0, 1);
        View screen = windows().get(0);
        assertEquals("Anna Berg", text(screen, R.id.txt_contact_name));
        assertEquals("5551234567", text(screen, R.id.txt_contact_number));
        Chronometer timer = screen.findViewById(R.id.txt_contact_sec);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // The Robolectric clock doesn't advance by itself, so the timer's base equals the current
        // elapsed time.
        assertEquals(SystemClock.elapsedRealtime(), timer.getBase());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        screen.findViewById(R.id.btn_mute).performClick();
        // Mute toggles the microphone and its icon in both directions.
        assertTrue(audio.isMicrophoneMute());
        assertEquals(R.drawable.ic_mute_select, iconId(screen, R.id.ic_btn_mute));
        screen.findViewById(R.id.btn_mute).performClick();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(R.drawable.ic_mute, iconId(screen, R.id.ic_btn_mute));
        screen.findViewById(R.id.btn_speaker).performClick();
        // Speaker turns speakerphone on and switches its icon.
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_speaker_select, iconId(screen, R.id.ic_btn_speaker));

        screen.findViewById(R.id.btn_keypad).performClick();
        View strip = windows().get(0);
        assertEquals(1, windows().size());
        // The keypad strip replaces the call screen, leaving one window.
        assertTrue(strip != screen);
        strip.findViewById(R.id.TapToBackLayout).performClick();
        // Tapping back puts the same call screen view back as the only window.
        assertEquals(Collections.singletonList(screen), windows());

        screen.findViewById(R.id.btn_call_decline).performClick();
        assertTrue(windows().isEmpty());
        Intent callBack = shadowOf(app).getNextStartedService();
        assertEquals(CallBackService.class.getName(), callBack.getComponent().getClassName());
        assertEquals("5551234567", callBack.getStringExtra("Number"));
        // The call-back card also gets the contact's name.
        assertEquals("Anna Berg", callBack.getStringExtra("Name"));
    }

    @Test
    public void outgoingScreenStartedWithoutExtrasShowsTheFallbackAndIgnoresBack() {
        Robolectric.buildService(OutService.class).create().startCommand(0, 1);
        View screen = windows().get(0);
        // Started with no extras, the screen shows the fallback number.
        assertEquals("0123456789", text(screen, R.id.txt_contact_number));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back is ignored: the screen stays the only window.
        assertEquals(Collections.singletonList(screen), windows());
    }

    @Test
    public void callBackRemindMeSchedulesTheReminderNotification() throws Exception {
        Intent start = new Intent(app, CallBackService.class).putExtra("Number", "5551234567").putExtra("Name", "Anna Berg");
        Robolectric.buildService(CallBackService.class, start).create().startCommand(0, 1);
        View card = windows().get(0);
        assertEquals("Anna Berg", text(card, R.id.txt_callback_name));
        assertEquals("5551234567", text(card, R.id.txt_callback_number));
        card.findViewById(R.id.btn_remind_me).performClick();
        // Remind me closes the card.
        assertTrue(windows().isEmpty());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Fires the scheduled alarm's PendingIntent; idling runs what it posts.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Call back reminder for Anna Berg", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("5551234567", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Call", reminder.actions[0].title.toString());
        // Call and Message actions carry tel: and sms: URIs of the number.
        assertEquals("tel:5551234567", shadowOf(reminder.actions[0].actionIntent).getSavedIntent().getDataString());
        assertEquals("Message", reminder.actions[1].title.toString());
        assertEquals("sms:5551234567", shadowOf(reminder.actions[1].actionIntent).getSavedIntent().getDataString());
        // The notification's channel is registered.
        assertTrue(notifications().getNotificationChannel(reminder.getChannelId()) != null);
    }

    @Test
    public void pushMessageWithTitleAndMessagePostsNotificationOpeningMain() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("CallScreenSlideToAnswerTitle", "New themes")));
        // A title without a message posts nothing.
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        Map<String, String> data = new HashMap<>();
        data.put("CallScreenSlideToAnswerTitle", "New themes");
        data.put("CallScreenSlideToAnswerMessage", "Ten new call screens");
        service.onMessageReceived(new RemoteMessage(data));
        Notification push = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("New themes", push.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new call screens", push.extras.getString(Notification.EXTRA_TEXT));
        // The push opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(push.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void formatPhoneNumberGroupsTenAndElevenDigitsOnly() {
        assertEquals("(555)123-4567", OutService.formatPhoneNumber("5551234567"));
        // Eleven digits keep the first digit in front: 15551234567 gives 1(555)123-4567.
        assertEquals("1(555)123-4567", OutService.formatPhoneNumber("15551234567"));
        // Other lengths come back unchanged.
        assertEquals("12345", OutService.formatPhoneNumber("12345"));
    }

    @Test
    public void blockMatchesTheLastTenDigitsOnly() {
        // nothing blocked: a call that shows no number still rings
        assertNotNull(ringing(""));
        // Block list entries end with a comma.
        app.getSharedPreferences(AllData.MAIN_PREFS, 0).edit().putString(AllData.BLOCK_STRING, "5559876543,").commit();
        // +15559876543 ends in the blocked ten digits 5559876543, so no screen starts.
        assertNull(ringing("+15559876543"));
        // holds the blocked number, but its last ten digits differ
        assertNotNull(ringing("55598765430"));
        // a shorter number whose digits are found inside the blocked one
        assertNotNull(ringing("9876543"));
    }

    @Test
    public void screensStayOffWhenSwitchedOffOrWithoutOverlayRight() {
        // the incoming switch: HomeTest, through the settings screen
        setting("prefoutgoingcall", false);
        // With the outgoing switch off, no screen starts.
        assertNull(outgoing("5551234567"));

        ShadowSettings.setCanDrawOverlays(false);
        // Without the overlay right, no incoming screen starts and a toast asks for it.
        assertNull(ringing("5551234567"));
        assertEquals("Please allow draw over application permission for call screen", ShadowToast.getTextOfLatestToast());
    }
}
