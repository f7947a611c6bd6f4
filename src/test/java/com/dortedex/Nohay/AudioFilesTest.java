/*
 * Robolectric tests for one album's file list, covering the play intent, the download confirmation
 * and its progress notification, and the tone-settings popup. Each test starts AudioFilesView on a
 * two-file folder and clears the three system tones first. Results are read back through shadows:
 * started activities, notification id 1, toasts, the file under external storage's Nohay folder,
 * and a three-digit string from tonesSet. Background downloads are either left to run or held in a
 * PausedExecutorService, so that a test can look at the notification before and after the
 * transfer.
 */
package com.dortedex.Nohay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dortedex.Nohay.activities.AudioFilesView;
import com.dortedex.Nohay.adapter.AudioFilesViewAdapter;
import com.dortedex.Nohay.models.AudioFilesModel;
import com.dortedex.Nohay.notificationhelper.NotificationHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Play, download and set-a-tone on AudioFilesView's rows, against the stub media server. */
@RunWith(RobolectricTestRunner.class)
public class AudioFilesTest extends ServerTestBase {
    /**
     * The play intent must carry this exact address, with the space in the folder name sent as
     * %20.
     */
    private static final String URL = "http://localhost:8080/Ali%20Raza/Muharram/Karbala.wav";
    /**
     * The order here fixes the digit order of tonesSet: ring, alarm, notification.
     */
    private static final String[] SETTINGS = {Settings.System.RINGTONE, Settings.System.ALARM_ALERT,
            Settings.System.NOTIFICATION_SOUND};
    /**
     * Kept so that the downloaded copy can be compared byte for byte with what the server sent.
     */
    private File served;
    private AudioFilesView screen;

    @Before
    public void openFiles() throws Exception {
        served = wav("Ali Raza/Muharram/Karbala.wav", 1);
        wav("Ali Raza/Muharram/Ya Hussain.wav", 2);
        screen = start(AudioFilesView.class,
                new Intent().putExtra("directory", "Ali Raza").putExtra("subDirectory", "Muharram"));
        // Every tone starts as "none" so that tonesSet reads "000" until the app changes
        // something.
        resetTones();
    }

    private void resetTones() {
        for (String setting : SETTINGS) {
            Settings.System.putString(screen.getContentResolver(), setting, "none");
        }
    }

    private View row() {
        // Row 0 is Karbala, which lists before Ya Hussain.
        return rows(screen).get(0);
    }

    private File downloaded(String name) {
        // downloaded("") is the download folder itself.
        return new File(Environment.getExternalStorageDirectory(), "Nohay/" + name);
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }

    private void waitForDownload() {
        // The ongoing notification has only FLAG_ONGOING_EVENT. The auto-cancel bit appears only
        // on the completed one, so it marks the end of the download.
        waitFor(() -> notification() != null && (notification().flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    /** Which of ringtone, alarm and notification sound point at a new MediaStore row. */
    private String tonesSet() {
        StringBuilder set = new StringBuilder();
        for (String setting : SETTINGS) {
            String value = Settings.System.getString(screen.getContentResolver(), setting);
            // A MediaStore content URI counts as "1" and "none" as "0". Any other value is
            // appended as it is, so a surprise shows in the failure message. Ring and alarm set
            // gives "110".
            set.append(value.startsWith("content://media/") ? "1" : value.equals("none") ? "0" : value);
        }
        return set.toString();
    }

    private void setTones(boolean ring, boolean alarm, boolean notification) {
        // The setting icon opens the popup; the boxes are then ticked as asked before done is
        // pressed.
        row().findViewById(R.id.imageView_setting).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((CheckBox) popup.findViewById(R.id.checkbox_ring_tone)).setChecked(ring);
        ((CheckBox) popup.findViewById(R.id.checkbox_alarm_tone)).setChecked(alarm);
        ((CheckBox) popup.findViewById(R.id.checkbox_notification_tone)).setChecked(notification);
        popup.findViewById(R.id.imageView_done).performClick();
        // Pressing done must close the popup whatever was ticked.
        assertFalse(popup.isShowing());
    }

    private void downloadWithYes(View row) {
        row.findViewById(R.id.imageViewDownload).performClick();
        // Download asks for confirmation first; the positive button accepts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void playIconAndRowTapPlayTheFileAndOfflineSaysSo() {
        View row = row();
        // The play icon and a tap anywhere on the row must each start the same viewer intent.
        for (int id : new int[]{R.id.imageView_play, R.id.layoutNaat}) {
            row.findViewById(id).performClick();
            Intent play = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals(URL, play.getDataString());
            assertEquals("audio/mp3", play.getType());
        }

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row.findViewById(R.id.imageView_play).performClick();
        // Offline, no activity is started, only a toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Not connected to internet", ShadowToast.getTextOfLatestToast());
    }

    private void assertOngoing(String text) {
        Notification ongoing = notification();
        assertEquals("Karbala.wav", ongoing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The flags must be exactly ongoing, with no auto-cancel, which is what waitForDownload
        // tells apart.
        assertEquals(Notification.FLAG_ONGOING_EVENT, ongoing.flags);
    }

    @Test
    public void downloadWritesTheFileAndEndsWithTheCompletedNotification() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work now waits until the test runs it, so the notification can be seen at 0%
        // before any byte is fetched.
        ShadowPausedAsyncTask.overrideExecutor(background);
        downloadWithYes(row());
        // Running the main looper lets the task post its first progress notification.
        shadowOf(getMainLooper()).idle();
        assertOngoing("0% complete");
        // Tapping another row's download before this one runs, and saying no, leaves it as it was.
        rows(screen).get(1).findViewById(R.id.imageViewDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Only now does the transfer run, so the declined second row never queued anything.
        background.runAll();
        assertOngoing("100% complete");
        waitForDownload();

        File file = downloaded("Karbala.wav");
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(file.toPath()));
        Notification done = notification();
        assertEquals(screen.getString(R.string.download_completed_noti_title), done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(screen.getString(R.string.download_complete_text), done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(android.R.drawable.stat_sys_download, done.icon);
        assertEquals("Downloading", done.tickerText.toString());
        assertEquals(Notification.FLAG_AUTO_CANCEL, done.flags);
        assertEquals(file.getPath(), ShadowToast.getTextOfLatestToast());
        // A plain download sets no tone.
        assertEquals("000", tonesSet());
        // Saying no to the second row's download left its file unwritten.
        assertFalse(downloaded("Ya Hussain.wav").exists());
    }

    @Test
    public void aDownloadThatFailsIsNotReportedAsDoneAndSetsNoTone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Ticking ring for a file not yet on disk queues a download. The server is stopped before
        // that download runs, so it fails.
        setTones(true, false, false);
        server.stop();
        server = null;
        background.runAll();
        shadowOf(getMainLooper()).idle();

        // A failed download leaves no notification behind, not even the ongoing one.
        assertNull(notification());
        assertEquals(screen.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(downloaded("Karbala.wav").exists());
        // The tone that was waiting on the download is never set.
        assertEquals("000", tonesSet());
    }

    @Test
    public void downloadWithStorageNotMountedSaysSoAndWritesNothing() {
        // External storage is never marked mounted here, so both the download and the tone request
        // are refused.
        downloadWithYes(row());
        setTones(true, false, false);

        assertEquals(screen.getString(R.string.enough_space), ShadowToast.getTextOfLatestToast());
        // Each of the two attempts shows one toast, the last one being the storage message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(notification());
        assertFalse(downloaded("Karbala.wav").exists());
    }

    @Test
    public void tonesForANewFileAreSetOnceItIsDownloaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Without a paused executor the download runs by itself; the toast only promises that the
        // tones will follow.
        setTones(true, true, false);
        assertEquals(screen.getString(R.string.ringtone_willbe_set), ShadowToast.getTextOfLatestToast());
        waitForDownload();

        assertTrue(downloaded("Karbala.wav").exists());
        // Once the file lands, ring and alarm point at a MediaStore entry and notification is
        // untouched.
        assertEquals("110", tonesSet());
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.ringtone_set_successfully)));
    }

    @Test
    public void tonesForAFileOnDiskAreSetAtOnceAndNoTickSetsNothing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No boxes ticked means no tone and no download.
        setTones(false, false, false);
        assertEquals("000", tonesSet());
        assertNull(notification());

        downloaded("").mkdirs();
        // With the file already in the download folder, ticking sets the tones at once, with no
        // download notification.
        Files.copy(served.toPath(), downloaded("Karbala.wav").toPath());
        setTones(true, true, false);

        assertEquals("110", tonesSet());
        assertEquals(screen.getString(R.string.ringtone_set_successfully), ShadowToast.getTextOfLatestToast());
        assertNull(notification());
    }

    @Test
    public void bothSetRingTonesSetExactlyTheTickedKinds() {
        ListView list = screen.findViewById(R.id.listViewAuthor);
        // Waiting for the rows makes sure the adapter is in place before it is read.
        rows(screen);
        AudioFilesViewAdapter adapter = (AudioFilesViewAdapter) list.getAdapter();
        for (int ticks = 0; ticks < 8; ticks++) {
            // The three bits of ticks choose ring, alarm and notification, so ticks=5 is ring and
            // notification, expected "101".
            boolean ring = (ticks & 4) != 0, alarm = (ticks & 2) != 0, notification = (ticks & 1) != 0;
            String expected = (ring ? "1" : "0") + (alarm ? "1" : "0") + (notification ? "1" : "0");

            // The tones are reset before each path, so each result reflects that call alone.
            resetTones();
            adapter.setRingTone(screen, ring, alarm, notification, "Karbala.wav");
            assertEquals("adapter " + expected, expected, tonesSet());

            resetTones();
            NotificationHelper helper = new NotificationHelper(screen, ring, alarm, notification);
            // The helper learns the file name through createNotification and only then is asked to
            // set the tones.
            helper.createNotification("Karbala.wav");
            helper.setRingTone();
            assertEquals("helper " + expected, expected, tonesSet());
        }
    }

    @Test
    public void aNameLeadingOutOfTheDownloadFolderWritesNothingOutsideIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Parsing a bare Result gives a single file whose name climbs out of the download folder.
        List<AudioFilesModel.File> files = new Gson().fromJson(
                "{files:[{name:'../x.wav',url:'" + URL + "'}]}", AudioFilesModel.Result.class).getFiles();
        AudioFilesViewAdapter adapter = new AudioFilesViewAdapter(screen, files);
        // getView with no recycled view builds the row that the confirmation is tapped on.
        downloadWithYes(adapter.getView(0, null, screen.findViewById(R.id.listViewAuthor)));
        waitFor(() -> notification() == null);

        // Nothing lands one level up, and the download folder exists but stays empty.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "x.wav").exists());
        assertNotNull(downloaded("").list());
        assertEquals(0, downloaded("").list().length);
    }
}
