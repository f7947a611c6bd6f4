package com.dortedex.Nohay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dortedex.Nohay.activities.AuthorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {
    @Test
    public void launcherOpensAuthorViewListingTheServersAuthors() throws Exception {
        wav("Ali Raza/Muharram/Ya Hussain.wav", 1);
        wav("Ali Raza/Arbaeen/Labbaik.wav", 1);
        wav("Hasan Abbas/Ashura/Alam.wav", 1);

        Intent next = launch();
        assertEquals(AuthorView.class.getName(), next.getComponent().getClassName());
        List<View> rows = rows(start(AuthorView.class, next));

        assertEquals(2, rows.size());
        assertEquals("Ali Raza", text(rows.get(0), R.id.tvAuthorName));
        assertEquals("   2 Albums", text(rows.get(0), R.id.tvTotralNaats));
        assertEquals("Hasan Abbas", text(rows.get(1), R.id.tvAuthorName));
        assertEquals("   1 Albums", text(rows.get(1), R.id.tvTotralNaats));
    }
}
