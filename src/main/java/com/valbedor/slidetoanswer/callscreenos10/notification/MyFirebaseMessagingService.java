/*
 * Turns incoming Firebase data messages into a system notification that opens MainActivity when
 * tapped. onMessageReceived hands the data map on only when it holds both the title and message
 * keys. Each notification is posted as id 0 on the same channel AlarmReceiverSingleTime uses, so a
 * new one replaces whichever notification from either class is showing.
 */
package com.valbedor.slidetoanswer.callscreenos10.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.valbedor.slidetoanswer.callscreenos10.MainActivity;
import com.valbedor.slidetoanswer.callscreenos10.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * This string serves as both the channel id and its visible name. AlarmReceiverSingleTime
     * repeats it literally, so both must change together; a new id creates a new channel.
     */
    private static final String CHANNEL_ID = "CallScreenSlideToAnswerV1";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with no data payload, or missing either key, are dropped silently.
        if (remoteMessage.getData().size() > 0) {
            if (remoteMessage.getData().containsKey("CallScreenSlideToAnswerTitle") && remoteMessage.getData().containsKey("CallScreenSlideToAnswerMessage")) {
                sendNotification(remoteMessage.getData());
            }

        }

    }

    private void sendNotification(Map<String, String> data) {


        String Des = data.get("CallScreenSlideToAnswerMessage");

        String Tit = data.get("CallScreenSlideToAnswerTitle");


        Intent intent = new Intent(this, MainActivity.class);
        // Activities above an existing MainActivity are cleared, and it receives the intent itself
        // instead of a new instance being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every push and
        // refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        notificationBuilder
                .setTicker(Tit)
                .setContentTitle(Tit)
                .setContentText(Des)
                .setContentIntent(pendingIntent);
        bigText.bigText(Des);
        notificationBuilder.setStyle(bigText);

        notificationBuilder.setColor(ContextCompat.getColor(this, R.color.ColorAccent));

        notificationBuilder.setSmallIcon(R.drawable.ic_call_white_24dp);
        notificationBuilder.setLargeIcon(largeIcon);

        notificationBuilder.setAutoCancel(true);

        Notification notification = notificationBuilder.build();


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Creating channel for Android O+

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel must exist before notify, or Android O and later drops the notification.
            // Re-creating an existing id does not reset settings the user changed.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);
        }


        // These legacy fields are set on the built object before notify, so they still apply; on
        // Android O and later the channel's settings govern sound and vibration.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;


        if (notificationManager != null) {

            notificationManager.notify(0, notification);
        }

    }
}
