package com.dortedex.Nohay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dortedex.Nohay.activities.AlbumView;
import com.dortedex.Nohay.activities.AudioFilesView;
import com.dortedex.Nohay.activities.AuthorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The share and rate icons and the ad banner, on each of the three screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreenActionsTest extends ServerTestBase {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.dortedex.Nohay";

    private static List<Activity> screens() {
        Intent album = new Intent().putExtra("directory", "Ali Raza");
        return Arrays.asList(start(AuthorView.class, launch()), start(AlbumView.class, album),
                start(AudioFilesView.class, new Intent(album).putExtra("subDirectory", "Muharram")));
    }

    @Test
    public void shareIconOpensAChooserWithTheSharingTextAndStoreLink() {
        for (Activity screen : screens()) {
            screen.findViewById(R.id.imageViewShare).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();

            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            String text = share.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.startsWith(screen.getString(R.string.sharing_text)));
            assertTrue(text, text.endsWith(STORE_PAGE));
        }
    }

    @Test
    public void rateIconOpensTheStorePage() {
        for (Activity screen : screens()) {
            screen.findViewById(R.id.imageViewRating).performClick();
            Intent rate = shadowOf(screen).getNextStartedActivity();

            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals(STORE_PAGE, rate.getDataString());
        }
    }

    @Test
    public void eachScreenLoadsAnAdIntoItsBanner() {
        for (Activity screen : screens()) {
            assertEquals("Ad", ((TextView) screen.findViewById(R.id.adView)).getText().toString());
        }
    }
}
