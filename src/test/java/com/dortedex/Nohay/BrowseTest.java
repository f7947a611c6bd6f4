/*
 * Robolectric tests that walk the library from authors to albums to files against a served folder
 * tree. Each screen is started from the intent that the previous screen's row tap produced, so the
 * extras passed between screens are exercised too. The tests check row text, the circular author
 * picture, case-insensitive search, and the error and retry layout when the device is offline, the
 * server is down, a folder is missing or a folder is still uploading. One test also counts
 * Volley's dispatcher threads to show that a screen reuses a single request queue and releases it
 * when destroyed.
 */
package com.dortedex.Nohay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.dortedex.Nohay.activities.AlbumView;
import com.dortedex.Nohay.activities.AudioFilesView;
import com.dortedex.Nohay.activities.AuthorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends ServerTestBase {
    @Before
    public void fillLibrary() throws Exception {
        // Two authors, the first with two albums. The number given to wav becomes the length in
        // the file list, so 65 shows as 1:05 and 2 as 0:02.
        wav("Ali Raza/Muharram/Ya Hussain.wav", 2);
        wav("Ali Raza/Muharram/Karbala.wav", 65);
        wav("Ali Raza/Arbaeen/Labbaik.wav", 1);
        wav("Hasan Abbas/Ashura/Alam.wav", 1);
    }

    /** Taps a row once the list has loaded, and returns the screen that the tap starts. */
    private static Intent tap(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listViewAuthor);
        // A row tap is simulated with the row's view and its position. The activity it starts is
        // read back rather than launched.
        list.performItemClick(rows(screen).get(position), position, 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String names(Activity screen, int id) {
        StringBuilder names = new StringBuilder();
        for (View row : rows(screen)) {
            // A comma goes before every name but the first.
            names.append(names.length() > 0 ? "," : "").append(text(row, id));
        }
        return names.toString();
    }

    @Test
    public void authorRowShowsItsPictureCroppedToTheCircleSquare() throws Exception {
        // A 96×64 picture in the author's folder becomes that author's image.
        ImageIO.write(new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB), "png", new File(library, "Ali Raza/picture.png"));
        View row = rows(start(AuthorView.class, launch())).get(0);
        ImageView image = row.findViewById(R.id.imageViewAuthor);

        waitFor(() -> row.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, image.getVisibility());
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // 64 is the shorter side, so the picture was cut to the square of the circle crop.
        assertEquals(64, bitmap.getWidth());
        assertEquals(64, bitmap.getHeight());
    }

    @Test
    public void tappingAnAuthorListsItsAlbums() {
        AlbumView albums = start(AlbumView.class, tap(start(AuthorView.class, launch()), 0));

        assertEquals("Ali Raza", shown(albums, R.id.textView_title));
        List<View> rows = rows(albums);
        // Albums come sorted, and each shows its file count with three leading spaces.
        assertEquals("Arbaeen,Muharram", names(albums, R.id.tvAuthorName));
        assertEquals("   1 Nohay", text(rows.get(0), R.id.tvTotralNaats));
        assertEquals("   2 Nohay", text(rows.get(1), R.id.tvTotralNaats));
    }

    @Test
    public void tappingAnAlbumListsItsFilesWithoutExtensionAndWithDuration() {
        AlbumView albums = start(AlbumView.class, tap(start(AuthorView.class, launch()), 0));
        // Position 1 is the second album, which holds two files.
        AudioFilesView files = start(AudioFilesView.class, tap(albums, 1));

        assertEquals("Muharram", shown(files, R.id.textView_title));
        List<View> rows = rows(files);
        assertEquals("Karbala,Ya Hussain", names(files, R.id.tvNaatName));
        assertEquals("   1:05", text(rows.get(0), R.id.tvAuthorName));
        assertEquals("   0:02", text(rows.get(1), R.id.tvAuthorName));
    }

    /** Types into the search box once the list has loaded. */
    private static void search(Activity screen, String text) {
        rows(screen);
        ((EditText) screen.findViewById(R.id.editText_search)).setText(text);
    }

    @Test
    public void searchNarrowsEachListWhateverTheCaseAndClearingItBringsAllBack() {
        AuthorView authors = start(AuthorView.class, launch());
        // Upper-case input still matches, so search ignores case.
        search(authors, "HASAN");
        assertEquals("Hasan Abbas", names(authors, R.id.tvAuthorName));
        search(authors, "");
        assertEquals("Ali Raza,Hasan Abbas", names(authors, R.id.tvAuthorName));

        AlbumView albums = start(AlbumView.class, tap(start(AuthorView.class, launch()), 0));
        // The file screen is started before the album search, and each screen filters only its own
        // list.
        AudioFilesView files = start(AudioFilesView.class, tap(albums, 1));
        search(albums, "arb");
        assertEquals("Arbaeen", names(albums, R.id.tvAuthorName));
        search(albums, "");
        assertEquals("Arbaeen,Muharram", names(albums, R.id.tvAuthorName));
        search(files, "ya h");
        assertEquals("Ya Hussain", names(files, R.id.tvNaatName));
        search(files, "");
        assertEquals("Karbala,Ya Hussain", names(files, R.id.tvNaatName));
    }

    @Test
    public void offlineScreenSaysSoAndOffersRetry() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network the screen shows the offline message without asking the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AuthorView authors = start(AuthorView.class, launch());

        assertEquals(authors.getString(R.string.internet_is_not_connected), shown(authors, R.id.notification_text));
        assertEquals(View.VISIBLE, authors.findViewById(R.id.retry).getVisibility());
        assertEquals(View.GONE, authors.findViewById(R.id.listViewAuthor).getVisibility());
    }

    /** Volley's dispatcher threads now running: each request queue starts five. */
    private static long volleyThreads() {
        // Volley's default queue runs one cache dispatcher and four network dispatchers.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher).count();
    }

    @Test
    public void serverDownShowsNoConnectionAndRetryLoadsOnceItIsBack() throws Exception {
        // A baseline is taken because threads from other screens may still be alive.
        long threadsBefore = volleyThreads();
        server.stop();
        // The activity is built by hand so its controller can destroy it later.
        ActivityController<AuthorView> screen = Robolectric.buildActivity(AuthorView.class, launch()).setup();
        AuthorView authors = screen.get();
        View retry = authors.findViewById(R.id.retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        // A refused connection is Volley's NoConnectionError, a NetworkError that is checked first.
        assertEquals(authors.getString(R.string.NO_CONNECTION_ERROR), shown(authors, R.id.notification_text));
        // The server is restarted on the same port and library before retry is pressed.
        server = new mediaserver.MediaServer(library, 8080);
        retry.performClick();
        assertEquals(2, rows(authors).size());
        assertEquals(View.VISIBLE, authors.findViewById(R.id.listViewAuthor).getVisibility());
        assertEquals(View.GONE, authors.findViewById(R.id.no_data_internet_layout).getVisibility());

        // The retry reused the screen's queue, and leaving the screen stops its threads.
        assertEquals(threadsBefore + 5, volleyThreads());
        screen.pause().stop().destroy();
        // Dispatcher threads end on their own schedule after the queue stops, so the count is
        // waited for.
        waitFor(() -> volleyThreads() == threadsBefore);
        assertEquals(threadsBefore, volleyThreads());
    }

    @Test
    public void missingFolderShowsServerError() {
        // A directory the server does not have is reported with the server-error message.
        AlbumView albums = start(AlbumView.class, new Intent().putExtra("directory", "Nobody"));
        View retry = albums.findViewById(R.id.retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        assertEquals(albums.getString(R.string.SERVER_ERROR), shown(albums, R.id.notification_text));
    }

    @Test
    public void folderStillUploadingShowsSoAndOffersRetry() throws Exception {
        // A .part file in the folder means it is still being uploaded, which gets its own message.
        new File(library, "Ali Raza/Muharram/Matam.wav.part").createNewFile();
        AudioFilesView files = start(AudioFilesView.class,
                new Intent().putExtra("directory", "Ali Raza").putExtra("subDirectory", "Muharram"));
        View retry = files.findViewById(R.id.retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        assertEquals(files.getString(R.string.directory_uploading), shown(files, R.id.notification_text));
    }
}
