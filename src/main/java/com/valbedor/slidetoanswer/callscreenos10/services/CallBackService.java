/*
 * Shows a card over other apps after a call, with the caller's name and number and three buttons.
 * onCreate builds and adds the window, so it must run before onStartCommand fills the two text
 * views; each start reads the extras again. Call again dials the number, remind me sets a one-shot
 * wake-up alarm, and close only dismisses. Every button then removes the window and stops the
 * service, whose onDestroy calls finish once more to no effect.
 */
package com.valbedor.slidetoanswer.callscreenos10.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valbedor.slidetoanswer.callscreenos10.R;
import com.valbedor.slidetoanswer.callscreenos10.receiver.AlarmReceiverSingleTime;

/**
 * Small window shown after a declined call with the "Number" and "Name" extras. It calls the
 * number again, or sets AlarmReceiverSingleTime to remind about it in ten minutes.
 */
public class CallBackService extends Service implements View.OnClickListener {
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes; the toast text states the same delay, so the two
     * change together.
     */
    static final long REMIND_DELAY = 10 * 60 * 1000;
    private View root;
    private WindowManager mWindowManager;
    private TextView txt_callback_name, txt_callback_number;
    private String Number, Name;

    /**
     * Removes the window; a second call does nothing.
     */
    public void finish() {
        // Both fields must be set; clearing root makes repeat calls, such as onDestroy after a
        // button press, do nothing.
        if (root != null && mWindowManager != null) {
            mWindowManager.removeView(root);
            root = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onClick(View v) {
        // The close button has no case of its own and goes straight to the closing steps below.
        switch (v.getId()) {
            case R.id.btn_call_again:
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Number));
                // Starting an activity from a service, outside any activity task, needs a new
                // task.
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
                break;

            // The reminder carries the same NAME and NUMBER the receiver puts in its notification.
            case R.id.btn_remind_me:
                Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiverSingleTime.class);
                alarmIntent.putExtra("NAME", Name);
                alarmIntent.putExtra("NUMBER", Number);
                // Request code 0 and an equal intent give the same PendingIntent each time.
                // FLAG_UPDATE_CURRENT then swaps in the newest extras, and AlarmManager.set
                // replaces any reminder still pending, so only one reminder waits at a time.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // FLAG_IMMUTABLE exists from Android M on, so older versions get only
                    // FLAG_UPDATE_CURRENT.
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, flags);
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    // Uses wall-clock time and wakes the device when the reminder is due.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMIND_DELAY, pendingIntent);
                }
                Toast.makeText(getApplicationContext(), "You will be reminded in 10 minutes", Toast.LENGTH_SHORT).show();
                break;
        }
        // Every button closes the window.
        finish();
        stopSelf();
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate() {
        super.onCreate();

        // A card across the middle of the screen; touches outside it reach the apps behind.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Inflated without a parent, so the card's size and place come only from layoutParams
        // given to addView.
        root = LayoutInflater.from(this).inflate(R.layout.activity_call_back, null);

        txt_callback_name = root.findViewById(R.id.txt_callback_name);
        txt_callback_number = root.findViewById(R.id.txt_callback_number);
        root.findViewById(R.id.btn_call_again).setOnClickListener(this);
        root.findViewById(R.id.btn_remind_me).setOnClickListener(this);
        root.findViewById(R.id.btn_callback_close).setOnClickListener(this);

        mWindowManager.addView(root, layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without extras, Number and Name keep any values from an earlier start of the running
        // service.
        if (intent != null && intent.getExtras() != null) {
            Number = intent.getExtras().getString("Number");
            Name = intent.getExtras().getString("Name");
        }
        // No contact matched the number: the window and the reminder say "Unknown".
        if (Name == null) {
            Name = "Unknown";
        }
        txt_callback_name.setText(Name);
        txt_callback_number.setText(Number);
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY;
    }
}
