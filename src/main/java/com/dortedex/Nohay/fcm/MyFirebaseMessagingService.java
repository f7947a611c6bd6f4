package com.dortedex.Nohay.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.dortedex.Nohay.R;
import com.dortedex.Nohay.activities.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * Turns each incoming FCM message with a data payload into a notification. The payload sits in
 * instance fields, and each message's task takes its own copy of them, so a later message can't
 * change an earlier one's notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";
    Context mContext;
    String title, message, newAppName, newAppImage;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        mContext = getApplicationContext();
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            // A key missing from the payload leaves its field null.
            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("message");
            newAppName = remoteMessage.getData().get("newAppName");
            newAppImage = remoteMessage.getData().get("newAppImage");

            Log.e(TAG, "Data: " + remoteMessage.getData());
            //Calling method to generate notification
            sendBigPictureNotification();
        }
    }


    private void sendBigPictureNotification() {
        // The image download can't run on the main thread, so each message starts its own task.
        // The notification is posted when that task ends.
        new generatePictureStyleNotification().execute();
    }




    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bigPictureNotification(String title, String message, String newAppName, Bitmap bitmapNewAppImage) {

                // Seconds since the epoch, reduced to fit an int, e.g. 1,700,000,123 s stays as
                // is. Two messages in the same second share an id, and the later one replaces the
                // earlier.
                int randomNotificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
                Log.e("Notificaiton", "PostExecute");
                final Intent notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);
                notificationIntent.putExtra("newAppName", newAppName);
                // The notification id is the request code, so each notification keeps its own
                // PendingIntent and opens the splash screen with its own newAppName.
                final PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), randomNotificationId, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                final NotificationManager notificationManager = (NotificationManager)
                        mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                Notification.Builder mNotifyBuilder = new Notification.Builder(mContext)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSound(defaultSoundUri)
                        .setStyle(new Notification.BigTextStyle().bigText(message))
                        .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                        .setWhen(System.currentTimeMillis());

                if (bitmapNewAppImage != null) {
                    // When the image was fetched, the big-picture style replaces the big-text
                    // style set above, and the message becomes its summary.
                    mNotifyBuilder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmapNewAppImage).setSummaryText(message));
                }

                    Notification notif = mNotifyBuilder.build();
                // Removes the notification once the user taps it.
                notif.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(randomNotificationId, notif);
            }



    // This asyntask class generate the image in background and display it in the Notification.....
    class generatePictureStyleNotification extends AsyncTask<String, Void, String> {
        String title = MyFirebaseMessagingService.this.title, message = MyFirebaseMessagingService.this.message,
                newAppName = MyFirebaseMessagingService.this.newAppName, newAppImage = MyFirebaseMessagingService.this.newAppImage;
        Bitmap bitmapNewAppImage;

        public generatePictureStyleNotification() {
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream in;
            try {
                // Nothing is fetched without an image URL.
                if (newAppImage != null && !newAppImage.equals("")) {
                    URL productImageUrl = new URL(newAppImage);
                    HttpURLConnection productPicConnection = (HttpURLConnection) productImageUrl.openConnection();
                    productPicConnection.setDoInput(true);
                    productPicConnection.connect();
                    in = productPicConnection.getInputStream();
                    bitmapNewAppImage = BitmapFactory.decodeStream(in);
                    in.close();
                    productPicConnection.disconnect();
                }
                Log.e("Notificaiton", "Doinbackground complete");
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        // Hit the method which will display the big picture style image...
            @Override
            protected void onPostExecute(String response) {
                // Runs on the main thread after doInBackground, whether the download succeeded or
                // not.
                bigPictureNotification(title, message, newAppName, bitmapNewAppImage);
            }
        }
    }
