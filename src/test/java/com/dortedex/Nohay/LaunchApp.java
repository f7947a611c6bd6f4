package com.dortedex.Nohay;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dortedex.Nohay.activities.AuthorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import mediaserver.MediaServer;

/**
 * Starts the app as a user does, on the sample library in stubs/library, and prints its first
 * screen. Not part of the test run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void start() throws Exception {
        MediaServer server = new MediaServer(new File("stubs/library"), 8080);
        try {
            Activity screen = ServerTestBase.start(AuthorView.class, ServerTestBase.launch());
            System.out.println(((TextView) screen.findViewById(R.id.textView_title)).getText());
            for (View row : ServerTestBase.rows(screen)) {
                System.out.println("  " + ServerTestBase.text(row, R.id.tvAuthorName) + " -"
                        + ServerTestBase.text(row, R.id.tvTotralNaats));
            }
        } finally {
            server.stop();
        }
    }
}
