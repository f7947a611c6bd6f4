package com.dortedex.Nohay;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortedex.Nohay.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import mediaserver.MediaServer;

/** Starts the stub media server on port 8080 (the app's api_url) over a folder that each test fills. */
public abstract class ServerTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File library;
    protected MediaServer server;

    @Before
    public void startServer() throws IOException {
        library = folder.newFolder("library");
        server = new MediaServer(library, 8080);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Writes a WAV of the given length in seconds at 8000 frames a second. */
    protected File wav(String path, int seconds) throws IOException {
        File file = new File(library, path);
        file.getParentFile().mkdirs();
        byte[] samples = new byte[8000 * seconds];
        AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /** Idles the main looper, moving the clock on, until the condition holds, for up to about ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the launcher as a user does and returns the activity it opens. */
    protected static Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the list to fill, then returns each row's text views, laid out. */
    protected static List<View> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listViewAuthor);
        waitFor(() -> list.getAdapter() != null);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
