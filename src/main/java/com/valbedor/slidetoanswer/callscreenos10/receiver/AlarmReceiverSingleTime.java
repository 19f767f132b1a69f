/*
 * Posts a call-back reminder when its broadcast fires, using the NUMBER and NAME extras of the
 * received intent. The notification offers Call and Message actions for that number. It shares the
 * channel and id 0 with MyFirebaseMessagingService, so it replaces any notification either class
 * posted before.
 */
package com.valbedor.slidetoanswer.callscreenos10.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valbedor.slidetoanswer.callscreenos10.R;

public class AlarmReceiverSingleTime extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        //CALL

        Intent intent1 = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL places the call without a dialer confirmation step, and this needs the
        // CALL_PHONE permission when the action is tapped.
        intent1.setData(Uri.parse("tel:" + intent.getStringExtra("NUMBER")));
        PendingIntent pIntent1 = PendingIntent.getActivity(context, 0, intent1, 0);

        //SMS

        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", intent.getStringExtra("NUMBER"), null));
        // The empty body opens the messaging app with the number filled in and no preset text.
        sendIntent.putExtra("sms_body", "");
        // Both PendingIntents use request code 0, but their intents differ in action and data, so
        // the system keeps them as two separate PendingIntents.
        PendingIntent pIntent2 = PendingIntent.getActivity(context, 0, sendIntent, 0);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // Uses the channel of MyFirebaseMessagingService, created below when no push has made it
        // yet: on Android O and later the system shows no notification without its channel.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "CallScreenSlideToAnswerV1");
        notificationBuilder
                .setContentTitle("Call back reminder for " + intent.getStringExtra("NAME"))
                .setContentText(intent.getStringExtra("NUMBER"));
        notificationBuilder.setSmallIcon(R.drawable.ic_call_white_24dp);
        notificationBuilder.setLargeIcon(largeIcon);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.ColorAccent));
        notificationBuilder.addAction(R.drawable.ic_call_grey600_24dp, "Call", pIntent1);
        notificationBuilder.addAction(R.drawable.ic_message_grey600_24dp, "Message", pIntent2);

        Notification notification = notificationBuilder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Set on the built object before notify, so they take effect; on Android O and later the
        // channel's settings take over.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel("CallScreenSlideToAnswerV1", "CallScreenSlideToAnswerV1", NotificationManager.IMPORTANCE_HIGH));
        }
        if (notificationManager != null) {
            notificationManager.notify(0, notification);
        }
    }
}
