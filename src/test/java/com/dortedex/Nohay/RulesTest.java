/*
 * Plain Robolectric tests, with no server. They map each Volley error code to its message through
 * ReadApiMessageCode.validateMessage, and check that the three list adapters filter from their
 * full list. One JSON text is parsed again for each adapter, giving a two-item list with one
 * matching name per search.
 */
package com.dortedex.Nohay;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dortedex.Nohay.adapter.AlbumViewAdapter;
import com.dortedex.Nohay.adapter.AudioFilesViewAdapter;
import com.dortedex.Nohay.adapter.AutherViewAdapter;
import com.dortedex.Nohay.models.AudioFilesModel;
import com.dortedex.Nohay.models.AuthorNamesModel;
import com.dortedex.Nohay.volley.ReadApiMessageCode;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachErrorCodeGetsItsMessageAndUnknownCodesGetTheNetworkError() {
        // Each code lines up with the string resource at the same index in messages.
        String[] codes = {"TIME_OUT_ERROR", "NO_CONNECTION_ERROR", "AUTH_FAILURE_ERROR", "SERVER_ERROR",
                "NETWORK_ERROR", "PARSE_ERROR"};
        int[] messages = {R.string.TIME_OUT_ERROR, R.string.NO_CONNECTION_ERROR, R.string.AUTH_FAILURE_ERROR,
                R.string.SERVER_ERROR, R.string.NETWORK_ERROR, R.string.PARSE_ERROR};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], context.getString(messages[i]), ReadApiMessageCode.validateMessage(context, codes[i]));
        }
        // A code outside the list falls back to the network-error message.
        assertEquals(context.getString(R.string.NETWORK_ERROR), ReadApiMessageCode.validateMessage(context, "SOMETHING_WRONG"));
    }

    /** Narrows to one row, then to another that the first search had dropped, then back to all. */
    private static void narrowsAndWidensFromTheFullList(BaseAdapter adapter, Consumer<String> filter, List<?> shown) {
        filter.accept("hasan");
        assertEquals(1, adapter.getCount());
        // "ali" finds the row that "hasan" had dropped, so each search starts again from the full
        // list.
        filter.accept("ali");
        assertEquals(1, adapter.getCount());
        // The list handed to the adapter is the one it narrows, so its size follows the filter.
        assertEquals(1, shown.size());
        filter.accept("");
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void eachAdapterFilterRebuildsFromTheFullList() {
        // One text serves all three models: the folder models read folders, the file model reads
        // files, and each ignores the other key.
        String json = "{code:200,result:{folders:[{name:'Ali Raza'},{name:'Hasan Abbas'}],"
                + "files:[{name:'Ali Raza.wav'},{name:'Hasan Abbas.wav'}]}}";
        List<AuthorNamesModel.Folder> authors = new Gson().fromJson(json, AuthorNamesModel.class).getResult().getFolders();
        AutherViewAdapter authorAdapter = new AutherViewAdapter(context, authors);
        narrowsAndWidensFromTheFullList(authorAdapter, authorAdapter::filter, authors);

        // It is parsed again because the author adapter has already narrowed and refilled its own
        // list.
        List<AuthorNamesModel.Folder> albums = new Gson().fromJson(json, AuthorNamesModel.class).getResult().getFolders();
        AlbumViewAdapter albumAdapter = new AlbumViewAdapter(context, albums);
        narrowsAndWidensFromTheFullList(albumAdapter, albumAdapter::filter, albums);

        List<AudioFilesModel.File> files = new Gson().fromJson(json, AudioFilesModel.class).getResult().getFiles();
        AudioFilesViewAdapter fileAdapter = new AudioFilesViewAdapter(context, files);
        narrowsAndWidensFromTheFullList(fileAdapter, fileAdapter::filter, files);
    }
}
