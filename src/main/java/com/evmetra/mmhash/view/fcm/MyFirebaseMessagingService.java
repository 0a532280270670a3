/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived reads the
 * "message" entry and uses its first character to pick one of four typed builders (1 promotion, 2
 * event, 3 movie, 4 news), or the plain builder for anything else, then passes the rest on. Each
 * typed builder splits that rest on "@#" into id, title, text and an optional image URL, and its
 * notification opens AdvAdapterActivity with the type and id as extras. The plain builder shows
 * the whole string and opens MainActivity. All five use channel "3000" and the static counter that
 * numbers both PendingIntents and notifications.
 */
package com.evmetra.mmhash.view.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.evmetra.mmhash.view.AdvAdapterActivity;
import com.evmetra.mmhash.view.MainActivity;
import com.evmetra.mmhash.view.R;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared by every message and started from the clock, so each notification, and the
     * PendingIntent its tap sends, gets a number of its own, also after the process restarts.
     */
    private static final AtomicInteger atomicInteger = new AtomicInteger((int) System.currentTimeMillis());

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("MEssage", remoteMessage.getData().toString());

        // A data message without a "message" entry produces no notification at all; it is only
        // logged.
        if (remoteMessage.getData().get("message") != null) {
            String msg = remoteMessage.getData().get("message");

            // Only the first character is tested, and substring(1) drops it before the body is
            // parsed. Example: "312@#Premiere@#Tonight" starts with "3", so
            // "12@#Premiere@#Tonight" goes to sendMovieNotification. An empty message matches no
            // prefix and reaches sendNormalNotification as empty text.
            if (msg.startsWith("1")) {// Promotion
                sendPromotionNotification(msg.substring(1, msg.length()));
            } else if (msg.startsWith("2")) { //Event
                sendEventMyNotification(msg.substring(1, msg.length()));
            } else if (msg.startsWith("3")) { //Movies
                sendMovieNotification(msg.substring(1, msg.length()));
            } else if (msg.startsWith("4")) { //News
                sendNewsNotification(msg.substring(1, msg.length()));
            } else {
                sendNormalNotification(msg);
            }

        }

    }

    /**
     * Shows a movie notification whose tap opens AdvAdapterActivity with Type "Movies". The body
     * must hold at least id, title and text separated by "@#", and a fourth field, when present,
     * is loaded as the large icon.
     */
    private void sendMovieNotification(String msgbody) {
        Log.e("Movie Item Name", msgbody);

        NotificationCompat.Builder mBuilder = null;

        final NotificationManager mNotifyMgr =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Android 8.0 and later need a channel for every notification, while older versions use
        // the channel-less builder. Creating channel "3000" again on each message does not add a
        // second channel, because the system keeps one channel per id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("3000", "Channel Name", importance);
            // Configure the notification channel.
            mChannel.setDescription("Chanel Description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);

            mNotifyMgr.createNotificationChannel(mChannel);

            mBuilder = new NotificationCompat.Builder(this, "3000");

        }else{
            mBuilder = new NotificationCompat.Builder(this);
        }


        Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        // String.split drops trailing empty fields, so "12@#Premiere@#" yields only two elements
        // and the read of splitString[2] below throws ArrayIndexOutOfBoundsException. A body with
        // no "@#" at all already fails at splitString[1].
        String[] splitString = msgbody.split("@#");

        Intent intent = new Intent(this, AdvAdapterActivity.class);
        intent.putExtra("Type", "Movies");
        intent.putExtra("Id", splitString[0]);
        // CLEAR_TOP closes any activities above an existing AdvAdapterActivity in the task, so the
        // back stack does not grow with each tapped notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A fresh request code per call keeps this PendingIntent distinct. Intents that differ
        // only in extras would otherwise share one PendingIntent, and FLAG_UPDATE_CURRENT would
        // then rewrite the Id seen by earlier notifications. FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, atomicInteger.incrementAndGet(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String title = splitString[1];
        String message = splitString[2];

        // Picasso's get() loads the image synchronously on the calling thread, which is allowed
        // here because onMessageReceived does not run on the main thread. On IOException, the
        // launcher bitmap decoded above stays as the large icon.
        if (splitString.length > 3) {
            String imagePath = splitString[3];
            try {
                bitmapIcon = Picasso.with(this).load(imagePath).get();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Icon Exception", e.getMessage());
            }

        }


        // setAutoCancel removes the notification when it is tapped, and the sound is the device's
        // default notification tone.
        mBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(bitmapIcon)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // get() reads back the value incrementAndGet produced above unless another message
        // advanced the counter in between. The notification id therefore normally matches the
        // request code, and each notification is posted beside earlier ones instead of replacing
        // them.
        notificationManager.notify(atomicInteger.get(), mBuilder.build());

    }

    /**
     * Same parsing and layout as sendMovieNotification, with three differences: the tap carries
     * Type "Information", the text is shortened, and fields are split before the intent is built.
     */
    private void sendNewsNotification(String msg) {
        Log.e("Movie Item Name", msg);

        NotificationCompat.Builder mBuilder = null;

        final NotificationManager mNotifyMgr =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("3000", "Channel Name", importance);
            // Configure the notification channel.
            mChannel.setDescription("Chanel Description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);

            mNotifyMgr.createNotificationChannel(mChannel);

            mBuilder = new NotificationCompat.Builder(this, "3000");

        }else{
            mBuilder = new NotificationCompat.Builder(this);
        }


        Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        String[] splitString = msg.split("@#");
        String title = splitString[1];
        String message = splitString[2];
        // Text longer than 100 characters is cut to its first 100 with no ellipsis; for example, a
        // 150-character text shows characters 0 to 99. Shorter text is left as is.
        if (message.length() > 100) {
            message = message.substring(0,100);
        }

        if (splitString.length > 3) {
            String imagePath = splitString[3];
            try {
                bitmapIcon = Picasso.with(this).load(imagePath).get();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Icon Exception", e.getMessage());
            }

        }

        Intent intent = new Intent(this, AdvAdapterActivity.class);
        intent.putExtra("Type", "Information");
        intent.putExtra("Id", splitString[0]);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, atomicInteger.incrementAndGet(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);



        mBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(bitmapIcon)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        notificationManager.notify(atomicInteger.get(), mBuilder.build());

    }


    /**
     * Promotion variant: the tap carries Type "Promotion", the full text is shown, and the same
     * three-field minimum and optional image field apply.
     */
    private void sendPromotionNotification(String msgbody) {
        Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        NotificationManager mNotifyMgr =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("3000", "Channel Name", importance);
            // Configure the notification channel.
            mChannel.setDescription("Chanel Description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);

            mNotifyMgr.createNotificationChannel(mChannel);

            mBuilder = new NotificationCompat.Builder(this, "3000");

        }else{
            mBuilder = new NotificationCompat.Builder(this);
        }


        String[] splitString = msgbody.split("@#");

        Intent intent = new Intent(this, AdvAdapterActivity.class);
        intent.putExtra("Type", "Promotion");
        intent.putExtra("Id", splitString[0]);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, atomicInteger.incrementAndGet(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        if (splitString.length > 3) {
            String imagePath = splitString[3];
            try {
                bitmapIcon = Picasso.with(this).load(imagePath).get();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Icon Exception", e.getMessage());
            }

        }


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(splitString[1])
                .setContentText(splitString[2])
                .setLargeIcon(bitmapIcon)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(atomicInteger.get(), mBuilder.build());


    }

    /**
     * Event variant with Type "Event". It builds the intent and loads the image before setting up
     * the channel; neither step depends on the other, so the order does not change the result.
     */
    private void sendEventMyNotification(String message) {
        Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Intent intent = new Intent(this, AdvAdapterActivity.class);


        String[] splitString = message.split("@#");

        intent.putExtra("Type", "Event");
        intent.putExtra("Id", splitString[0]);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, atomicInteger.incrementAndGet(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        if (splitString.length > 3) {
            String imagePath = splitString[3];
            try {
                bitmapIcon = Picasso.with(this).load(imagePath).get();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Icon Exception", e.getMessage());
            }

        }

        final NotificationManager mNotifyMgr =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("3000", "Channel Name", importance);
            // Configure the notification channel.
            mChannel.setDescription("Chanel Description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);

            mNotifyMgr.createNotificationChannel(mChannel);

            mBuilder = new NotificationCompat.Builder(this, "3000");

        }else{
            mBuilder = new NotificationCompat.Builder(this);
        }




        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        mBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(splitString[1])
                .setContentText(splitString[2])
                .setLargeIcon(bitmapIcon)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(atomicInteger.get(), mBuilder.build());
    }

    /**
     * Fallback for messages without a known prefix. The whole string, including a leading
     * character such as "5", becomes the text under the fixed title "Information", and a tap opens
     * MainActivity with no extras.
     */
    private void sendNormalNotification(String msgbody) {
        Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // No extras are attached and only FLAG_ONE_SHOT is set, so the distinct request code alone
        // keeps each of these PendingIntents separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, atomicInteger.incrementAndGet(), intent,
                PendingIntent.FLAG_ONE_SHOT);


        final NotificationManager mNotifyMgr =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("3000", "Channel Name", importance);
            // Configure the notification channel.
            mChannel.setDescription("Chanel Description");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);

            mNotifyMgr.createNotificationChannel(mChannel);

            mBuilder = new NotificationCompat.Builder(this, "3000");

        }else{
            mBuilder = new NotificationCompat.Builder(this);
        }



        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        mBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Information")
                .setContentText(msgbody)
                .setLargeIcon(bitmapIcon)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(atomicInteger.get(), mBuilder.build());
    }
}
