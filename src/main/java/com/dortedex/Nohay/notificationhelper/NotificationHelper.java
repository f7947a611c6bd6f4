/*
 * Keeps one status-bar notification for a single download. createNotification posts an ongoing "0%
 * complete" entry, progressUpdate rewrites its percentage, and then either failed removes it or
 * completed swaps it for a dismissable entry that opens the file in an audio player. Every post
 * uses the same id, so each one replaces the last. createNotification must run first, because it
 * sets the manager, notification and title that the other methods read. When any of the three tone
 * flags is set, completed also registers the downloaded file with the media store and makes it the
 * default for each chosen sound type.
 */
package com.dortedex.Nohay.notificationhelper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dortedex.Nohay.R;

import java.io.File;

public class NotificationHelper {

    /**
     * Every post from this helper, and from any other instance, uses this id, so a new post
     * replaces the current one instead of adding a second notification.
     */
    private int NOTIFICATION_ID = 1;
    /**
     * Replaced by a freshly built Notification on every call to setLatestEventInfo.
     */
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private PendingIntent mContentIntent;
    private Context mContext;
    /**
     * Holds the naatName passed to createNotification. It is used both as the visible title and as
     * the file name that completed and setRingTone join onto the download folder path.
     */
    private CharSequence mContentTitle;
    /**
     * Pick the default sound types that setRingTone assigns the downloaded file to; all three
     * false means no tone is set.
     */
    boolean statusRingTone, statusAlarmTone, statusNotificationTone;


    public NotificationHelper(Context context,boolean statusRingTone,boolean statusAlarmTone,boolean statusNotificationTone) {
        this.mContext = context;
        this.statusRingTone=statusRingTone;
        this.statusAlarmTone=statusAlarmTone;
        this.statusNotificationTone=statusNotificationTone;

    }

    /**
     * Sets the fields that progressUpdate, failed and completed depend on; calling those first
     * finds a null manager.
     */
    public void createNotification(String naatName) {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = android.R.drawable.stat_sys_download;
        CharSequence tickerText = "Downloading";
        long when = System.currentTimeMillis();
        // Built with the old constructor only to hold the icon, ticker and time, which
        // setLatestEventInfo copies into the builder.
        mNotification = new Notification(icon, tickerText, when);
        mContentTitle = naatName;
        CharSequence contentText = "0% complete";
        Intent notificationIntent = new Intent();
        // The intent is empty, so tapping the progress entry opens nothing.
        mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        setLatestEventInfo(mContentTitle, contentText, mContentIntent);
        // Set after setLatestEventInfo, since that call only keeps the flags the notification
        // already had, which at this point are zero.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Does what Notification.setLatestEventInfo did before it left the platform: keeps the icon,
     * ticker, time and flags, and sets the title, text and intent.
     */
    private void setLatestEventInfo(CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent) {
        // Saved first, because build() returns a Notification with fresh flags, which would drop
        // the ongoing or auto-cancel state.
        int flags = mNotification.flags;
        // Icon, ticker and time are read from the previous notification, so they carry over
        // unchanged through every update.
        mNotification = new Notification.Builder(mContext).setSmallIcon(mNotification.icon)
                .setTicker(mNotification.tickerText).setWhen(mNotification.when).setContentTitle(contentTitle)
                .setContentText(contentText).setContentIntent(contentIntent).build();
        mNotification.flags = flags;
    }

    public void progressUpdate(int percentageComplete) {
        // For example, 42 gives "42% complete". The value is shown as passed, with no range check.
        CharSequence contentText = percentageComplete + "% complete";
        setLatestEventInfo(mContentTitle, contentText, mContentIntent);
        // The same id replaces the entry in place, so the status bar keeps only one download
        // notification.
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Ends a download that failed: the progress notification is removed and a toast says so.
     */
    public void failed() {
        mNotificationManager.cancel(NOTIFICATION_ID);
        Toast.makeText(mContext, R.string.download_failed, Toast.LENGTH_LONG).show();
    }

    public void completed() {
        Intent notificationIntent = new Intent();
        // A plain path with no scheme, the external storage root, then the download folder name,
        // then mContentTitle, so the saved file must be named exactly as the title.
        Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath()
                + File.separator + mContext.getString(R.string.download_folder_name) +
                File.separator + mContentTitle);


        final Toast toastDownload = Toast.makeText(mContext, String.valueOf(uri), Toast.LENGTH_LONG);
        toastDownload.show();

         // Showing the toast again about once a second for nine seconds keeps the path on screen
         // longer than one long toast would.
         CountDownTimer cdt = new CountDownTimer(9000, 1000 /* Tick duration */) {
            public void onTick(long millisUntilFinished) {
                toastDownload.show();
            }

            public void onFinish() {
                toastDownload.show();
            }
        };
        cdt.start();

        notificationIntent.setAction(android.content.Intent.ACTION_VIEW);

        File file = new File(String.valueOf(uri));
        notificationIntent.setDataAndType(Uri.fromFile(file), "audio/*");


        mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
        CharSequence contentText = mContext.getString(R.string.download_complete_text);
        CharSequence dialogTitle = mContext.getString(R.string.download_completed_noti_title);

        // The finished title and text come from string resources. mContentTitle still holds the
        // file name, which setRingTone needs.
        setLatestEventInfo(dialogTitle, contentText, mContentIntent);
        // Replaces FLAG_ONGOING_EVENT, so the user can swipe the entry away and it clears when
        // tapped.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

        // Tones are only touched when at least one type was asked for.
        if (statusRingTone||statusAlarmTone||statusNotificationTone)
        {
            setRingTone();

        }

    }

    public void setRingTone()
    {
        // Built the same way as the path in completed, so both point at one file.
        File downloadFilePath = new File(Environment.getExternalStorageDirectory().getPath()
                + File.separator + mContext.getString(R.string.download_folder_name) +
                File.separator + mContentTitle);


        // The chain tests all three flags, then each pair, then each single flag, so exactly the
        // requested set of types is written when any flag is true.
        if (statusRingTone && statusAlarmTone && statusNotificationTone)
        {
            if (downloadFilePath != null)
            {
                // The row marks the file as audio/mpeg and turns on only the IS_ flags for the
                // types being set.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, "" + mContentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, mContext.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

                // Resolves to the external or internal audio table, depending on whether the path
                // lies under external storage.
                final Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath.getAbsolutePath());

                // Removing any row that already has this path stops the same file from being
                // registered twice when it is set again.
                mContext.getContentResolver().delete(uriDownloadFile, MediaStore.MediaColumns.DATA + "=?", new String[]{downloadFilePath.getAbsolutePath()});


                // The new row's Uri is what each default sound below points to.
                final Uri newUri = mContext.getContentResolver().insert(uriDownloadFile,values);

                //  Now set the new ringtone

                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_ALARM, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_NOTIFICATION, newUri);

            }
        }
        else if (statusRingTone && statusAlarmTone)
        {
            if (downloadFilePath != null)
            {
                // Same steps as above, but IS_NOTIFICATION is false and only the ringtone and
                // alarm defaults change.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, "" + mContentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, mContext.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

                final Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath.getAbsolutePath());

                mContext.getContentResolver().delete(uriDownloadFile, MediaStore.MediaColumns.DATA + "=?", new String[]{downloadFilePath.getAbsolutePath()});


                final Uri newUri = mContext.getContentResolver().insert(uriDownloadFile,values);

                //  Now set the new ringtone
                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_ALARM, newUri);

            }
        }

        else if (statusRingTone && statusNotificationTone)
        {
            if (downloadFilePath != null)
            {
                // Ringtone and notification defaults only; IS_ALARM is false.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, "" + mContentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, mContext.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

                final Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath.getAbsolutePath());

                mContext.getContentResolver().delete(uriDownloadFile, MediaStore.MediaColumns.DATA + "=?", new String[]{downloadFilePath.getAbsolutePath()});


                final Uri newUri = mContext.getContentResolver().insert(uriDownloadFile,values);

                //  Now set the new ringtone
                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_NOTIFICATION, newUri);

            }
        }


        else if (statusAlarmTone && statusNotificationTone)
        {
            if (downloadFilePath != null)
            {
                // Alarm and notification defaults only; IS_RINGTONE is false.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, "" + mContentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, mContext.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

                final Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath.getAbsolutePath());

                mContext.getContentResolver().delete(uriDownloadFile, MediaStore.MediaColumns.DATA + "=?", new String[]{downloadFilePath.getAbsolutePath()});


                final Uri newUri = mContext.getContentResolver().insert(uriDownloadFile,values);

                //  Now set the new ringtone

                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_ALARM, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_NOTIFICATION, newUri);

            }
        }


        else if (statusRingTone)
        {
            if (downloadFilePath != null)
            {
                // Ringtone only; the other two IS_ flags are false.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, "" + mContentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, mContext.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

                final Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath.getAbsolutePath());

                mContext.getContentResolver().delete(uriDownloadFile, MediaStore.MediaColumns.DATA + "=?", new String[]{downloadFilePath.getAbsolutePath()});


                final Uri newUri = mContext.getContentResolver().insert(uriDownloadFile,values);

                //  Now set the new ringtone

                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, newUri);

            }
        }
        else if (statusAlarmTone)
        {
            if (downloadFilePath != null)
            {
                // Alarm only; the other two IS_ flags are false.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, "" + mContentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, mContext.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);

                final Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath.getAbsolutePath());

                mContext.getContentResolver().delete(uriDownloadFile, MediaStore.MediaColumns.DATA + "=?", new String[]{downloadFilePath.getAbsolutePath()});


                final Uri newUri = mContext.getContentResolver().insert(uriDownloadFile,values);

                //  Now set the new ringtone

                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_ALARM, newUri);

            }
        }

        else if (statusNotificationTone)
        {
            if (downloadFilePath != null)
            {
                // Notification sound only; the other two IS_ flags are false.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, "" + mContentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, mContext.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);

                final Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath.getAbsolutePath());

                mContext.getContentResolver().delete(uriDownloadFile, MediaStore.MediaColumns.DATA + "=?", new String[]{downloadFilePath.getAbsolutePath()});


                final Uri newUri = mContext.getContentResolver().insert(uriDownloadFile,values);

                //  Now set the new ringtone

                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_NOTIFICATION, newUri);

            }
        }






        // Shown after whichever branch ran, without checking the Uri that insert returned. If
        // setRingTone is called directly with all three flags false, no branch runs and this toast
        // still appears.
        Toast.makeText(mContext, R.string.ringtone_set_successfully, Toast.LENGTH_LONG).show();

    }
}
