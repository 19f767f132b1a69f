/*
 * Shows an outgoing-call screen as a system overlay window rather than an activity. onCreate
 * builds two windows: a full-size call screen (root) and a strip as tall as the status bar
 * (rootBack). It attaches root, and onStartCommand then fills in the number, contact name, photo
 * or background and a running timer. Clicks toggle mute and speaker, swap root for the strip and
 * back, or end the call and hand the number and name to CallBackService. A call-state listener,
 * registered after a delay, stops the service once the phone is idle. isBack records which of the
 * two windows is attached, and finish() relies on it.
 */
package com.valbedor.slidetoanswer.callscreenos10.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.util.AllData;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OutService extends Service implements View.OnClickListener, View.OnKeyListener {
    /**
     * Only one of the two is attached to the window manager at a time. finish() removes the
     * attached one and nulls both, so a second finish() does nothing.
     */
    private View root, rootBack;
    /**
     * Set from the "Backpress" extra. When true, the back key removes the overlay in onKey.
     */
    private Boolean mBakcpress = false;
    /**
     * Set from the "NumberFormat" extra. Chooses whether the number is shown through
     * formatPhoneNumber.
     */
    private Boolean mNumberFormt = false;
    private RelativeLayout ic_btn_mute_border, ic_btn_speaker_border, TapToBackLayout;
    private Chronometer txt_sec;
    private TextView txt_outgoing_number, txt_outgoing_name;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams, mLayoutParams_back;
    private ImageView img_mute, img_speaker, img_background;
    private String Outgoing_Number, ContactName;
    /**
     * True while the status-bar strip is attached instead of the full screen. onClick sets it and
     * finish() reads it.
     */
    private Boolean isBack = false;
    private Handler mHandler;
    private MyPhoneStateListener mPhoneStateListener;

    /**
     * Inserts "-" four characters from the end, then ")" and "(" measured from the new end. For
     * "1234567890": "123456-7890", then "123)456-7890", then "(123)456-7890". An 11-digit
     * "11234567890" gives "1(123)456-7890".
     */
    public static String formatPhoneNumber(String s) {
        // Strings shorter than ten characters make an insert index negative. A null makes the
        // builder throw. Either way the input comes back unchanged from the catch.
        try {
            StringBuilder stringBuilder = new StringBuilder(s);
            stringBuilder.insert(s.length() - 4, "-");
            stringBuilder.insert(stringBuilder.length() - 8, ")");
            stringBuilder.insert(stringBuilder.length() - 12, "(");
            return stringBuilder.toString();
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return s;
        }
    }

    public static String getContactName(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        // PhoneLookup matches the number against stored contact numbers, so differently formatted
        // forms of the same number can still find the contact.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cursor = cr.query(uri, projection, null, null, null);

        // A null cursor and a lookup with no rows both give null. The caller shows "Unknown" for
        // null.
        if (cursor == null) return null;

        String contactName = null;
        if (cursor.moveToFirst())
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

        if (!cursor.isClosed())
            cursor.close();

        return contactName;
    }

    /**
     * Looks up the contact's ID for the number and then fills img_background. It uses the
     * contact's display photo if there is one; otherwise the user's custom background file;
     * otherwise the saved wallpaper resource.
     */
    static void retrieveContactPhoto(Context context, ImageView img_background, String Outgoing_Number) {
        try {
            // Stays empty when no contact matches. The image view is then left untouched, showing
            // whatever the layout gives it.
            String contactID = "";
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(Outgoing_Number));
            Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
            }
            if (cursor != null) {
                cursor.close();
            }

            if (!contactID.equalsIgnoreCase("")) {
                // The returned stream is closed below, after the photo has been decoded.
                InputStream input = openDisplayPhoto(context, Long.parseLong(contactID));
                if (input != null) {
                    Bitmap photo = BitmapFactory.decodeStream(input);
                    img_background.setImageBitmap(photo);
                } else {
                    // Reached only for a known contact without a display photo.
                    if (Preferences.isCustomBackgroundChoose(context)) {

                        // The custom background sits in a hidden folder (name prefixed with ".")
                        // under the app's private files directory.
                        String TEMP_FILE_NAME = context.getFilesDir() + File.separator + "." + AllData.TEMP_FOLDER_NAME + File.separator + AllData.TEMP_BG_FILE_NAME;

                        Glide.with(context)
                                .load(Uri.fromFile(new File(TEMP_FILE_NAME)))
                                .apply(new RequestOptions().skipMemoryCache(false))
                                .into(img_background);

                    } else {
                        // The stored value is a drawable resource ID. R.drawable.wp_0 is the
                        // default when nothing has been saved.
                        int choose_app_background = context.getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE).getInt(AllData.CHOOSE_APP_BACKGROUND, R.drawable.wp_0);

                        // The default wallpaper is set directly. Other saved choices are loaded
                        // through Glide.
                        if (choose_app_background == R.drawable.wp_0)
                            img_background.setImageResource(choose_app_background);
                        else {
                            Glide.with(context)
                                    .load(choose_app_background)
                                    .apply(new RequestOptions().skipMemoryCache(false))
                                    .into(img_background);
                        }
                    }
                }

                if (input != null) {
                    input.close();
                }
            }

        } catch (
                IOException ignore) {
            // An IOException can only come from closing the photo stream here. The background has
            // already been set by then.
            ignore.printStackTrace();
        }
    }

    /**
     * Removes whichever window is currently attached, chosen by isBack. The service itself keeps
     * running; callers that want it gone also call stopSelf().
     */
    public void finish() {

        if (isBack) {
            if (rootBack != null && mWindowManager != null) {
                mWindowManager.removeView(rootBack);
                rootBack = null;
                root = null;
            }
        } else {
            if (root != null && mWindowManager != null) {
                mWindowManager.removeView(root);
                root = null;
                rootBack = null;
            }
        }
    }

    public int getStatusBarHeight() {
        int height = 0;
        // Looks up the framework's status-bar height dimension by name. It returns 0 if the
        // resource is not found, and that value is used as the strip window's height.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) height = getResources().getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Returning null makes the service start-only; clients cannot bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * Reaches the hidden ITelephony interface by reflection. It first calls TelephonyManager's
     * private getITelephony, then calls endCall on the object that returns. Each step is skipped
     * if an earlier one failed, and failures are only printed.
     */
    static void endCall(Context context) {
        Class<?> c1 = null;
        Method getITelephony = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Resolves the runtime class of the TelephonyManager instance, which may be a
            // subclass.
            c1 = Class.forName(tm.getClass().getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (c1 != null) {
                getITelephony = c1.getDeclaredMethod("getITelephony");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (getITelephony != null) {
            // getITelephony is not public, so access must be opened before invoke.
            getITelephony.setAccessible(true);
        }
        Object object = null;
        try {
            if (getITelephony != null) {
                object = getITelephony.invoke(tm);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }

        // If the ITelephony object could not be obtained, c1 stays the TelephonyManager class.
        // Nothing is invoked then, because the final call needs a non-null object.
        try {
            if (object != null) {
                c1 = Class.forName(object.getClass().getName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Keeps the previously resolved method if "endCall" cannot be found
        Method endCall = getITelephony;
        try {
            if (c1 != null) {
                endCall = c1.getDeclaredMethod("endCall");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (endCall != null) {
            endCall.setAccessible(true);
        }
        try {
            // The call is ended only when both the method and the ITelephony object were resolved.
            if (endCall != null && object != null) {
                endCall.invoke(object);
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Runs on the main thread. The half-second sleeps in the mute, speaker and decline
        // branches block the UI while they wait.
        switch (v.getId()) {
            case R.id.btn_mute:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AudioManager audioMuteMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioMuteMgr != null) {
                    // Toggles on the current microphone state. Muting switches the audio mode to
                    // MODE_IN_CALL first; unmuting restores MODE_NORMAL. The icon and border show
                    // the new state.
                    if (!audioMuteMgr.isMicrophoneMute()) {
                        audioMuteMgr.setMode(AudioManager.MODE_IN_CALL);
                        audioMuteMgr.setMicrophoneMute(true);
                        Drawable imgMute = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_mute_select);
                        img_mute.setImageDrawable(imgMute);
                        ic_btn_mute_border.setBackgroundResource(R.drawable.number_fill);
                    } else {
                        audioMuteMgr.setMicrophoneMute(false);
                        audioMuteMgr.setMode(AudioManager.MODE_NORMAL);
                        Drawable imgMute = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_mute);
                        img_mute.setImageDrawable(imgMute);
                        ic_btn_mute_border.setBackgroundResource(R.drawable.number_border);
                    }
                }
                break;
            case R.id.btn_speaker:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    // Same toggle pattern as mute, keyed on whether the speakerphone is on now.
                    if (!audioManager.isSpeakerphoneOn()) {
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setSpeakerphoneOn(true);

                        Drawable imgSpeaker = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_speaker_select);
                        img_speaker.setImageDrawable(imgSpeaker);
                        ic_btn_speaker_border.setBackgroundResource(R.drawable.number_fill);
                    } else {
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        Drawable imgSpeaker = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_speaker);
                        img_speaker.setImageDrawable(imgSpeaker);
                        ic_btn_speaker_border.setBackgroundResource(R.drawable.number_border);
                    }
                }
                break;
            case R.id.btn_call_decline:
                // The call is ended first. Speaker, mute and audio mode are then reset, so the
                // device is not left muted or on speaker after the call.
                endCall(getApplicationContext());

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AudioManager audioCallEnd = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioCallEnd != null) {
                    audioCallEnd.setSpeakerphoneOn(false);
                    audioCallEnd.setMicrophoneMute(false);
                    audioCallEnd.setMode(AudioManager.MODE_NORMAL);
                }

                // Removes the overlay and stops this service before handing the number and name to
                // CallBackService. ContactName may be null for unknown numbers.
                finish();
                stopSelf();

                Intent intent = new Intent(getApplicationContext(), CallBackService.class);
                intent.putExtra("Number", Outgoing_Number);
                intent.putExtra("Name", ContactName);
                startService(intent);
                break;

            // Restores the full call screen from the strip. root is added before rootBack is
            // removed, so an overlay is always on screen.
            case R.id.TapToBackLayout:
                TapToBackLayout.setVisibility(View.GONE);
                mWindowManager.addView(root, mLayoutParams);
                mWindowManager.removeView(rootBack);
                isBack = false;
                break;

            // All four buttons do the same thing: collapse the call screen into the status-bar
            // strip. isBack then makes finish() remove the strip rather than root.
            case R.id.btn_facetime:
            case R.id.btn_contact:
            case R.id.btn_addcall:
            case R.id.btn_keypad:
                TapToBackLayout.setVisibility(View.VISIBLE);
                mWindowManager.removeView(root);
                mWindowManager.addView(rootBack, mLayoutParams_back);
                isBack = true;
                break;
        }
    }

    // The call screens' main window, for OutService and InService.
    static WindowManager.LayoutParams callScreenParams(Context context) {
        WindowManager.LayoutParams mLayoutParams;
        // Both branches build a full-size system-error-type window that shows over the lock screen
        // and turns the screen on. They differ only in one flag: FLAG_LAYOUT_IN_SCREEN when the
        // preference is true, FLAG_FULLSCREEN otherwise.
        if (Preferences.IsFullScreenActivity(context)) {
            mLayoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, PixelFormat.TRANSLUCENT);
        } else {
            mLayoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                            WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON, PixelFormat.TRANSLUCENT);
        }

        mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // Maps the stored animation choice 0 to 4 to a framework window animation. Any other value
        // falls back to the same animation as 0.
        switch (Preferences.getAnimation(context)) {

            case 0:
                mLayoutParams.windowAnimations = android.R.style.Animation_Activity;
                break;
            case 1:
                mLayoutParams.windowAnimations = android.R.style.Animation_Toast;
                break;
            case 2:
                mLayoutParams.windowAnimations = android.R.style.Animation_Dialog;
                break;
            case 3:
                mLayoutParams.windowAnimations = android.R.style.Animation_Translucent;
                break;
            case 4:
                mLayoutParams.windowAnimations = android.R.style.Animation_InputMethod;
                break;
            default:
                mLayoutParams.windowAnimations = android.R.style.Animation_Activity;

        }
        return mLayoutParams;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate() {
        super.onCreate();

        mLayoutParams = callScreenParams(getApplicationContext());


        // A strip the full width of the screen and the height of the status bar.
        // FLAG_NOT_FOCUSABLE keeps key input away from it.
        mLayoutParams_back = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(),
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        // Pins the strip to the top edge at offset 0,0, so it covers the status bar area.
        mLayoutParams_back.gravity = Gravity.TOP;
        mLayoutParams_back.x = 0;
        mLayoutParams_back.y = 0;
        mLayoutParams_back.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Both layouts are inflated once here and reused. onClick only attaches and detaches them.
        root = inflater.inflate(R.layout.activity_outgoing_layout, null);
        rootBack = inflater.inflate(R.layout.activity_outgoing_layout_back, null);

        // root must be focusable in touch mode to receive the back key through onKey.
        root.setOnKeyListener(this);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");


        img_mute = root.findViewById(R.id.ic_btn_mute);
        img_speaker = root.findViewById(R.id.ic_btn_speaker);
        ImageView btn_call_decline = root.findViewById(R.id.btn_call_decline);
        img_background = root.findViewById(R.id.img_background);
        RelativeLayout btn_mute = root.findViewById(R.id.btn_mute);
        RelativeLayout btn_speaker = root.findViewById(R.id.btn_speaker);
        // The tap target lives in the strip, not in the full call screen.
        TapToBackLayout = rootBack.findViewById(R.id.TapToBackLayout);
        txt_sec = root.findViewById(R.id.txt_contact_sec);
        txt_outgoing_number = root.findViewById(R.id.txt_contact_number);
        txt_outgoing_name = root.findViewById(R.id.txt_contact_name);
        ic_btn_mute_border = root.findViewById(R.id.ic_btn_mute_border);
        ic_btn_speaker_border = root.findViewById(R.id.ic_btn_speaker_border);

        RelativeLayout btn_keypad = root.findViewById(R.id.btn_keypad);
        RelativeLayout btn_addcall = root.findViewById(R.id.btn_addcall);
        RelativeLayout btn_facetime = root.findViewById(R.id.btn_facetime);
        RelativeLayout btn_contact = root.findViewById(R.id.btn_contact);

        txt_sec.setTypeface(typeface);
        txt_outgoing_number.setTypeface(typeface);
        txt_outgoing_name.setTypeface(typeface);

        btn_call_decline.setOnClickListener(this);
        btn_speaker.setOnClickListener(this);
        btn_mute.setOnClickListener(this);
        btn_keypad.setOnClickListener(this);
        btn_addcall.setOnClickListener(this);
        btn_facetime.setOnClickListener(this);
        btn_contact.setOnClickListener(this);
        TapToBackLayout.setOnClickListener(this);

        // Only root is attached at start. The strip is attached later, when one of the four
        // collapse buttons is pressed.
        if (root != null)
            mWindowManager.addView(root, mLayoutParams);

        mHandler = new Handler();
        // Registering a call-state listener makes it report the current state at once. If that
        // report were IDLE, the listener would stop the service immediately. Registration
        // therefore waits 2000 ms, which also leaves onDestroy a pending callback to cancel.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                mPhoneStateListener = new MyPhoneStateListener();
                TelephonyManager mTelephonyManager = (TelephonyManager)
                        getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyManager != null) {
                    mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }

            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the delayed registration, or unregisters the listener it made.
        mHandler.removeCallbacksAndMessages(null);
        // mPhoneStateListener is non-null only if the delayed registration has run.
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Removes whichever overlay is still attached when the service is stopped.
        finish();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key only removes the overlay, and only when the "Backpress" extra was true. The
        // service keeps running. Returning false leaves the event unconsumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mBakcpress) {
                    finish();
                }
                break;
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Without extras the number falls back to "0123456789", and the format and back-press
        // flags stay false.
        if (intent != null && intent.getExtras() != null) {
            // If extras exist but lack "OutNumber", the number is null rather than the fallback.
            Outgoing_Number = intent.getExtras().getString("OutNumber");
            mNumberFormt = intent.getExtras().getBoolean("NumberFormat");
            mBakcpress = intent.getExtras().getBoolean("Backpress");
        } else {
            Outgoing_Number = "0123456789";
        }

        // The photo lookup runs before the number and name are set. All three lookups query the
        // contacts provider on the main thread.
        retrieveContactPhoto(getApplicationContext(), img_background, Outgoing_Number);

        if (mNumberFormt) {
            txt_outgoing_number.setText(formatPhoneNumber(Outgoing_Number));
        } else {
            txt_outgoing_number.setText(Outgoing_Number);
        }

        ContactName = getContactName(getApplicationContext(), Outgoing_Number);

        if (ContactName == null) {
            txt_outgoing_name.setText("Unknown");
        } else {
            txt_outgoing_name.setText(ContactName);
        }

        txt_sec.setVisibility(View.VISIBLE);
        // The timer counts from this start command, not from when the call was placed.
        txt_sec.setBase(SystemClock.elapsedRealtime());
        txt_sec.start();

        // If the system kills the service, it is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Only the IDLE state is handled; ringing and off-hook reports are ignored.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:
                    /* Device call state: No activity */
                    AudioManager callEnd = (AudioManager) getSystemService(AUDIO_SERVICE);
                    if (callEnd != null) {
                        callEnd.setSpeakerphoneOn(false);
                        callEnd.setMicrophoneMute(false);
                        callEnd.setMode(AudioManager.MODE_NORMAL);
                    }
                    stopSelf();
                    break;

            }
        }
    }

    // Opens the full-size display photo of the contact with the given ID
    public static InputStream openDisplayPhoto(Context context, long contactId) {
        // Builds the contact URI from the ID and appends the display-photo path, which refers to
        // the full-size image rather than the thumbnail.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        try {
            // A contact without a display photo makes this throw FileNotFoundException, an
            // IOException. The method then returns null.
            AssetFileDescriptor fd =
                    context.getContentResolver().openAssetFileDescriptor(photoUri, "r");
            if (fd != null)
                return fd.createInputStream();
        } catch (IOException e) {
            return null;
        }
        // Reached when the provider returns no descriptor. Callers treat null as "no photo".
        return null;
    }
}
