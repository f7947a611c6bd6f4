/*
 * Backs a list view of audio files in which each row shows a trimmed name and a duration, plays
 * the file's remote URL in an outside player, and offers download and tone-setting actions. A
 * download or settings tap records its row in the shared position field. The confirmation or Done
 * handler then builds a DownloadTask, which fixes that row's file when it is created, streams it
 * into the download folder on external storage, and reports through NotificationHelper, passing it
 * the chosen tone flags. setRingTone registers a downloaded file with MediaStore and makes it the
 * default for the checked tone types. filter narrows the rows against a snapshot taken in the
 * constructor.
 */
package com.dortedex.Nohay.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortedex.Nohay.R;
import com.dortedex.Nohay.models.AudioFilesModel;
import com.dortedex.Nohay.notificationhelper.NotificationHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioFilesViewAdapter extends BaseAdapter {
    Context context;
    List<AudioFilesModel.File> listAudioFiles;
    /**
     * Snapshot of the starting items, which filter copies from. listAudioFiles is the caller's own
     * list; it is the one the rows show and the one filter clears.
     */
    List<AudioFilesModel.File> arraylist;
    /**
     * The index of the row last tapped for download or settings. The settings Done handler reads
     * it when it runs, and each DownloadTask takes that row's file when it is created, so it must
     * be set before either starts.
     */
    int position;

    public AudioFilesViewAdapter(Context context, List<AudioFilesModel.File> listAudioFiles) {
        this.context = context;
        this.listAudioFiles = listAudioFiles;
        this.arraylist = new ArrayList<AudioFilesModel.File>();
        this.arraylist.addAll(listAudioFiles);
    }

    @Override
    public int getCount() {
        return listAudioFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Cached views of one row, stored in its tag so that a reused row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView textViewDuration, textViewNaatName;
        ImageView imageViewDownload, imageViewPlay;
        RelativeLayout layoutNaat;
        ImageView imageViewSetting;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            holder = new ViewHolder();
            // Only the exact resource text "true" picks the layout with the settings icon. The
            // choice is made only when a row is inflated, so a reused row keeps the layout it was
            // built with.
            if (context.getString(R.string.setting_icon_display).equals("true")) {
                convertView = inflater.inflate(R.layout.singlerow_audiofile_seting, null);
            } else {
                convertView = inflater.inflate(R.layout.singlerow_audiofile, null);
            }

            holder.textViewDuration = convertView.findViewById(R.id.tvAuthorName);
            holder.textViewDuration.setText("   " + listAudioFiles.get(i).getDuration());

            holder.textViewNaatName = convertView.findViewById(R.id.tvNaatName);
            holder.imageViewDownload = convertView.findViewById(R.id.imageViewDownload);
            holder.imageViewPlay = convertView.findViewById(R.id.imageView_play);
            holder.layoutNaat = convertView.findViewById(R.id.layoutNaat);
            holder.imageViewSetting = convertView.findViewById(R.id.imageView_setting);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, because a reused row still shows the text of the file it held before.
        holder.textViewDuration.setText("   " + listAudioFiles.get(i).getDuration());
        // Names longer than five characters lose their last four: "Salam.mp3", 9 characters, shows
        // as "Salam". Names of five characters or fewer are shown whole.
        if (listAudioFiles.get(i).getName().length() > 5) {
            holder.textViewNaatName.setText(listAudioFiles.get(i).getName()
                    .subSequence(0, listAudioFiles.get(i).getName().length() - 4));
        } else {
            holder.textViewNaatName.setText(listAudioFiles.get(i).getName());
        }
        // Listeners are set again on each call, so each closure captures this call's index i
        // rather than the index the reused row was first built for.
        holder.imageViewDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                position = i;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("Downloading");
                alertDialog.setMessage("Are you sure you want download this file?");
                alertDialog.setIcon(R.mipmap.ic_launcher);
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only mounted external storage counts as writable; otherwise a toast is
                        // shown and no task starts. The three false flags pass no tone choice to
                        // the helper.
                        if (isExternalStorageWritable()) {
                            new DownloadTask(context, false, false, false).execute();
                        } else {
                            Toast.makeText(context, R.string.enough_space, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
        // When a network is up, spaces in the stored URL are encoded as %20 and its server path
        // prefix is rewritten to an HTTP base. An ACTION_VIEW intent of type audio/mp3 then hands
        // the URL to any app that can play it.
        holder.imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri path = Uri.parse(listAudioFiles.get(i).getUrl()
                            .replaceAll(" ", "%20")
                            .replace("//home/mediauser/public_html/", "http://media.example/"));
                    intent.setDataAndType(path, "audio/mp3");
                    try {
                        // If no app can handle the intent, the exception is only logged and the
                        // tap does nothing visible.
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(context, "Not connected to internet", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Tapping the whole row behaves exactly like the play icon above, so the two handlers must
        // be kept in step.
        holder.layoutNaat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri path = Uri.parse(listAudioFiles.get(i).getUrl()
                            .replaceAll(" ", "%20")
                            .replace("//home/mediauser/public_html/", "http://media.example/"));
                    intent.setDataAndType(path, "audio/mp3");
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(context, "Not connected to internet", Toast.LENGTH_LONG).show();
                }
            }
        });
        holder.imageViewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = i;
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_screen);

                // Looks up the platform title divider by name. When no view has that id, divider
                // is null and this step is skipped.
                int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }

                // The transparent window background and MATCH_PARENT width and height let the
                // popup layout fill the screen with its own look.
                Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(lp);
                dialog.setCancelable(true);

                // The checkboxes are read only when Done is tapped, so their state at that moment
                // decides what is set.
                CheckBox checkBoxRingTone = dialog.findViewById(R.id.checkbox_ring_tone);
                CheckBox checkBoxAlarmTone = dialog.findViewById(R.id.checkbox_alarm_tone);
                CheckBox checkBoxNotificationTone = dialog.findViewById(R.id.checkbox_notification_tone);
                ImageView imageViewDone = dialog.findViewById(R.id.imageView_done);
                imageViewDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built the same way as in DownloadTask and setRingTone, so the file
                        // checked here is the one those methods write and register. The folder is
                        // created if it is absent.
                        File downloadFilePath = new File(Environment.getExternalStorageDirectory().getPath(), File.separator +
                                context.getString(R.string.download_folder_name));
                        if (!downloadFilePath.exists()) {
                            downloadFilePath.mkdir();
                        }
                        String pathFile = downloadFilePath
                                + File.separator + listAudioFiles.get(position).getName();
                        File downloadedFile = new File(pathFile);
                        // An existing file is registered at once. A missing file is downloaded
                        // first, with the checked flags passed to the helper. If no box is
                        // checked, neither happens and the dialog just closes.
                        if (downloadedFile.exists()) {
                            if (checkBoxRingTone.isChecked() || checkBoxAlarmTone.isChecked()
                                    || checkBoxNotificationTone.isChecked()) {
                                setRingTone(context, checkBoxRingTone.isChecked(), checkBoxAlarmTone.isChecked(),
                                        checkBoxNotificationTone.isChecked(), listAudioFiles.get(position).getName());
                            }
                        }else {
                            // Storage is checked before the checkboxes, so unmounted storage shows
                            // the space toast even when no box is checked.
                            if (isExternalStorageWritable()) {
                                if (checkBoxRingTone.isChecked() || checkBoxAlarmTone.isChecked()
                                        || checkBoxNotificationTone.isChecked()) {
                                    Toast.makeText(context, R.string.ringtone_willbe_set, Toast.LENGTH_LONG).show();
                                    new DownloadTask(context, checkBoxRingTone.isChecked(), checkBoxAlarmTone.isChecked(),
                                            checkBoxNotificationTone.isChecked()).execute();
                                }
                            } else {
                                Toast.makeText(context, R.string.enough_space, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                        // Dismissed on every path, including when nothing was checked or storage
                        // was not mounted.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        return convertView;
    }

    /**
     * True only when there is an active network that reports itself connected. With no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    private boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Only MEDIA_MOUNTED counts, so a read-only mount or removed storage gives false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Matching ignores case in the default locale: the query and each name are lower-cased and
     * compared as substrings, so "sal" keeps "Salam.mp3". An empty query restores all rows from
     * the snapshot, and charText must not be null. Because listAudioFiles is the caller's list,
     * that list changes as well.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        listAudioFiles.clear();
        if (charText.length() == 0) {
            listAudioFiles.addAll(arraylist);
        } else {
            for (AudioFilesModel.File wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    listAudioFiles.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Downloads listAudioFiles.get(position), as it is when the task is created, into the download
     * folder and reports progress through NotificationHelper. The three tone flags are passed to
     * that helper.
     */
    public class DownloadTask extends AsyncTask<Integer, Integer, Void> {
        Context context;
        private static final String ISDOWNLOADED = "isdownloaded";
        private static final String PREFERENCE_FILE = "preference";
        private NotificationHelper mNotificationHelper;
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        /**
         * This initializer runs when the task is constructed, before the constructor body.
         * position must therefore index a row in the list as currently filtered, or construction
         * throws IndexOutOfBoundsException.
         */
        AudioFilesModel.File audioFile = listAudioFiles.get(position);
        /**
         * Set only in the catch block. onPostExecute reads it to choose between failed and
         * completed.
         */
        boolean downloadFailed;

        public DownloadTask(Context context, boolean statusRingTone, boolean statusAlarmTone,
                            boolean statusNotificationTone) {
            this.context = context;
            // The tone flags go only to the helper; the task itself never reads them.
            mNotificationHelper = new NotificationHelper(context, statusRingTone, statusAlarmTone,
                    statusNotificationTone);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, naming the same file.
            mNotificationHelper.createNotification(audioFile.getName());
        }

        @Override
        protected Void doInBackground(Integer... arg0) {
            int count;
            File outFile = null;
            OutputStream output = null;
            try {
                // Uses the same URL rewriting as the play handlers, so the download fetches the
                // same address the player would stream.
                String mURL = audioFile.getUrl()
                        .replaceAll(" ", "%20")
                        .replace("//home/mediauser/public_html/", "http://media.example/");
                Log.e("PAth", mURL);
                URL url = new URL(mURL);
                // This connection supplies only the content length. The bytes come from a second
                // connection that url.openStream opens below.
                URLConnection connection = url.openConnection();
                connection.connect();
                int lengthOfFile = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lengthOfFile);

                File dir = new File(Environment.getExternalStorageDirectory().getPath(), File.separator +
                        context.getString(R.string.download_folder_name));
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // A name that would resolve outside dir throws here, before any output file is
                // created.
                outFile = resolveDownloadFile(dir, audioFile.getName());
                InputStream input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(outFile);
                // Reads in 1024-byte chunks until read returns -1 at the end of the stream. Each
                // write uses that chunk's count, which can be less than 1024.
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percentage uses long arithmetic before the int cast. For example, 300000
                    // bytes read of 1200000 gives 300000*100/1200000 = 25. With no length given
                    // (-1 or 0) the progress is not updated.
                    if (lengthOfFile > 0) {
                        Log.d("%Percentage%", "" + (int) ((total * 100) / lengthOfFile));
                        onProgressUpdate((int) ((total * 100) / lengthOfFile));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("ZIP UTILL", e.toString());
                // A failed download is not reported as completed, and the file it began is removed.
                downloadFailed = true;
                // output is non-null only after FileOutputStream has created outFile. A failure
                // before that point, such as a rejected name, leaves nothing to remove.
                if (output != null) {
                    outFile.delete();
                }
            }
            return null;
        }

        /**
         * Passes the percentage to the helper. doInBackground calls this method itself with each
         * computed value.
         */
        protected void onProgressUpdate(Integer... progress) {
            mNotificationHelper.progressUpdate(progress[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs after doInBackground and shows exactly one final state, failed or completed.
            if (downloadFailed) {
                mNotificationHelper.failed();
                return;
            }
            mNotificationHelper.completed();
        }
    }

    /**
     * Joins name to dir and requires its canonical path to start with dir's canonical path plus a
     * separator. With dir /sdcard/Music, "a.mp3" gives /sdcard/Music/a.mp3 and passes, while
     * "../a.mp3" resolves to /sdcard/a.mp3 and throws IOException. Resolving a canonical path can
     * itself throw IOException.
     */
    private File resolveDownloadFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Registers the downloaded file named contentTitle and sets it as the default for each checked
     * tone type. The branches run from all three flags down to single flags, so exactly one branch
     * matches any non-empty combination. For example, ringtone plus notification skips the first
     * two branches and takes the third, with IS_ALARM false. With no flag set, no branch runs, yet
     * the success toast still shows.
     */
    public void setRingTone(Context context,boolean statusRingTone, boolean statusAlarmTone,
                            boolean statusNotificationTone,String contentTitle) {
        // The path is the download folder plus contentTitle, the same folder that DownloadTask
        // writes into.
        File downloadFilePath = new File(Environment.getExternalStorageDirectory().getPath() + File.separator +
                context.getString(R.string.download_folder_name) + File.separator + contentTitle);
        if ((statusRingTone && statusAlarmTone) && statusNotificationTone) {
            if (downloadFilePath != null) {
                // The IS_* columns mirror the checked flags, and the same flags decide which
                // defaults are set below.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ""
                        + contentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

                // Picks the MediaStore audio table that matches the storage holding this path.
                Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath
                        .getAbsolutePath());
                // Any earlier row for the same file path is removed first, so the insert below
                // does not leave a second entry for that file.
                context.getContentResolver().delete(
                        uriDownloadFile,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{downloadFilePath.getAbsolutePath()});
                Uri newUri = context.getContentResolver().insert(uriDownloadFile,
                        values);
                // The new row's URI becomes the system default for each checked type, here all
                // three.
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_ALARM, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_NOTIFICATION, newUri);
            }
        } else if (statusRingTone && statusAlarmTone) {
            // Ringtone and alarm only; the notification default is left unchanged.
            if (downloadFilePath != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ""
                        + contentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

                Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath
                        .getAbsolutePath());
                context.getContentResolver().delete(
                        uriDownloadFile,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{downloadFilePath.getAbsolutePath()});
                Uri newUri = context.getContentResolver().insert(uriDownloadFile,
                        values);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_ALARM, newUri);
            }
        } else if (statusRingTone && statusNotificationTone) {
            // Ringtone and notification only; the alarm default is left unchanged.
            if (downloadFilePath != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ""
                        + contentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

                Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath
                        .getAbsolutePath());
                context.getContentResolver().delete(
                        uriDownloadFile,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{downloadFilePath.getAbsolutePath()});
                Uri newUri = context.getContentResolver().insert(uriDownloadFile,
                        values);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_NOTIFICATION, newUri);
            }
        } else if (statusAlarmTone && statusNotificationTone) {
            // Alarm and notification only; the ringtone default is left unchanged.
            if (downloadFilePath != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ""
                        + contentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);

                Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath
                        .getAbsolutePath());
                context.getContentResolver().delete(
                        uriDownloadFile,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{downloadFilePath.getAbsolutePath()});
                Uri newUri = context.getContentResolver().insert(uriDownloadFile,
                        values);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_ALARM, newUri);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_NOTIFICATION, newUri);
            }
        } else if (statusRingTone) {
            // Ringtone only; the other two defaults are left unchanged.
            if (downloadFilePath != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ""
                        + contentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

                Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath
                        .getAbsolutePath());
                context.getContentResolver().delete(
                        uriDownloadFile,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{downloadFilePath.getAbsolutePath()});
                Uri newUri = context.getContentResolver().insert(uriDownloadFile,
                        values);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_RINGTONE, newUri);
            }
        } else if (statusAlarmTone) {
            // Alarm only, with the same delete-then-insert steps as the other branches.
            if (downloadFilePath != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ""
                        + contentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);

                Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath
                        .getAbsolutePath());
                context.getContentResolver().delete(
                        uriDownloadFile,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{downloadFilePath.getAbsolutePath()});
                Uri newUri = context.getContentResolver().insert(uriDownloadFile,
                        values);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_ALARM, newUri);
            }
        } else if (statusNotificationTone) {
            // Notification only; the ringtone and alarm defaults are left unchanged.
            if (downloadFilePath != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, downloadFilePath.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ""
                        + contentTitle);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.artist_name));
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);

                Uri uriDownloadFile = MediaStore.Audio.Media.getContentUriForPath(downloadFilePath
                        .getAbsolutePath());
                context.getContentResolver().delete(
                        uriDownloadFile,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{downloadFilePath.getAbsolutePath()});
                context.getContentResolver().delete(
                        uriDownloadFile,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{downloadFilePath.getAbsolutePath()});
                Uri newUri = context.getContentResolver().insert(uriDownloadFile,
                        values);
                RingtoneManager.setActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_NOTIFICATION, newUri);
            }
        }
        Toast.makeText(context, R.string.ringtone_set_successfully, Toast.LENGTH_LONG)
                .show();
    }
}
