package com.valbedor.slidetoanswer.callscreenos10.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.RingtoneActivity;
import com.valbedor.slidetoanswer.callscreenos10.util.Preferences;

/**
 * Incoming call screen, the counterpart of OutService: same start extras, window, name, number
 * format and background. Sliding the bar to its end answers the call and hands it to OutService's
 * in-call screen; decline ends the call and offers CallBackService. The chosen ringtone plays
 * while the call rings, and the service stops when the line goes idle.
 */
public class InService extends Service implements View.OnClickListener, View.OnKeyListener {
    private View root;
    private boolean mBakcpress;
    private boolean mNumberFormt;
    private TextView txt_incoming_number, txt_incoming_name;
    private ImageView img_background;
    private SeekBar seek_answer;
    private WindowManager mWindowManager;
    private String Incoming_Number, ContactName;
    private MediaPlayer mMediaPlayer;
    private TelephonyManager mTelephonyManager;
    private MyPhoneStateListener mPhoneStateListener;

    /**
     * Plays the tone stored by RingtoneActivity, looping. With none stored (100) the phone's own
     * ringtone rings alone.
     */
    private void startRingtone() {
        stopRingtone();
        int ringtone = Preferences.getSelectedRingtone(getApplicationContext());
        if (ringtone >= 0 && ringtone < RingtoneActivity.RINGTONES.length) {
            mMediaPlayer = MediaPlayer.create(getApplicationContext(), RingtoneActivity.RINGTONES[ringtone]);
            if (mMediaPlayer != null) {
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            }
        }
    }

    private void stopRingtone() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Answers through TelecomManager, which needs Android O and the ANSWER_PHONE_CALLS permission.
     * The answered call goes on in OutService with the same extras. Without the permission the
     * call keeps ringing and the bar slides back.
     */
    private void answerCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                telecomManager.acceptRingingCall();
            }
            stopRingtone();
            finish();
            stopSelf();

            Intent intent = new Intent(getApplicationContext(), OutService.class);
            intent.putExtra("OutNumber", Incoming_Number);
            intent.putExtra("NumberFormat", mNumberFormt);
            intent.putExtra("Backpress", mBakcpress);
            startService(intent);
        } else {
            Toast.makeText(getApplicationContext(), "Please allow answer phone calls permission for call screen", Toast.LENGTH_LONG).show();
            seek_answer.setProgress(0);
        }
    }

    /**
     * Removes the screen; a second call does nothing. Decline, answer, back and onDestroy call
     * this.
     */
    public void finish() {
        if (root != null && mWindowManager != null) {
            mWindowManager.removeView(root);
            root = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ends the call and hands the number and contact name to CallBackService, as the
            // outgoing screen's decline does. The name is null when no contact matched.
            case R.id.btn_call_decline:
                stopRingtone();
                OutService.endCall(getApplicationContext());
                finish();
                stopSelf();

                Intent intent = new Intent(getApplicationContext(), CallBackService.class);
                intent.putExtra("Number", Incoming_Number);
                intent.putExtra("Name", ContactName);
                startService(intent);
                break;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate() {
        super.onCreate();

        // The same window and animation as the outgoing screen.
        WindowManager.LayoutParams layoutParams = OutService.callScreenParams(getApplicationContext());

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        root = LayoutInflater.from(this).inflate(R.layout.activity_incoming_layout, null);

        // Focusable so the BACK key reaches onKey.
        root.setOnKeyListener(this);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        img_background = root.findViewById(R.id.img_background);
        txt_incoming_number = root.findViewById(R.id.txt_contact_number);
        txt_incoming_name = root.findViewById(R.id.txt_contact_name);
        seek_answer = root.findViewById(R.id.seek_answer);
        ImageView btn_call_decline = root.findViewById(R.id.btn_call_decline);

        txt_incoming_number.setTypeface(typeface);
        txt_incoming_name.setTypeface(typeface);
        btn_call_decline.setOnClickListener(this);

        // Letting go at the end of the bar answers; anywhere else the knob slides back.
        seek_answer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() >= 90) {
                    answerCall();
                } else {
                    seekBar.setProgress(0);
                }
            }
        });

        mWindowManager.addView(root, layoutParams);

        // The receiver starts this service while the phone rings, so the state first reported
        // here is RINGING; unlike the outgoing screen no delay is needed before listening.
        mPhoneStateListener = new MyPhoneStateListener();
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRingtone();
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        finish();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // BACK removes the screen only when the start intent allowed it; the call keeps ringing.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBakcpress) {
            finish();
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            Incoming_Number = intent.getExtras().getString("OutNumber");
            mNumberFormt = intent.getExtras().getBoolean("NumberFormat");
            mBakcpress = intent.getExtras().getBoolean("Backpress");
        } else {
            Incoming_Number = "0123456789";
        }

        OutService.retrieveContactPhoto(getApplicationContext(), img_background, Incoming_Number);

        // Formatting applies to the shown text only; lookups and extras use the raw number.
        if (mNumberFormt) {
            txt_incoming_number.setText(OutService.formatPhoneNumber(Incoming_Number));
        } else {
            txt_incoming_number.setText(Incoming_Number);
        }

        ContactName = OutService.getContactName(getApplicationContext(), Incoming_Number);
        if (ContactName == null) {
            txt_incoming_name.setText("Unknown");
        } else {
            txt_incoming_name.setText(ContactName);
        }

        startRingtone();

        return START_NOT_STICKY;
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Answered some other way: the tone stops, the screen stays until the call ends.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    stopRingtone();
                    break;
                // The caller hung up or the call ended; onDestroy removes the screen.
                case TelephonyManager.CALL_STATE_IDLE:
                    stopSelf();
                    break;
            }
        }
    }
}
