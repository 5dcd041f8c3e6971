/*
 * Checks ArtistManager.getArtists through the two OnAPICallListener callbacks. With the stub
 * server running, onFinish receives three artists; once stopServer has been called, onFail runs
 * instead. Callbacks arrive later, so they write into final holders that the test waits on.
 */
package backend;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import models.Artist;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StubApi;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class ArtistManagerTest {

    @Rule
    public StubApi api = new StubApi();

    @Test
    public void getArtistsReturnsTheApisArtists() {
        // A final list lets the anonymous listener hand back its results, since it can only
        // capture effectively final locals.
        final ArrayList<Artist> artists = new ArrayList<>();
        ArtistManager.getArtists(RuntimeEnvironment.getApplication(), new OnAPICallListener<ArrayList<Artist>>() {
            @Override
            public void onFinish(ArrayList<Artist> results) {
                artists.addAll(results);
            }

            @Override
            public void onFail() {
            }
        });
        // Waiting until the list is non-empty marks that onFinish has run; the size, first name
        // and cover URL are then checked.
        Ui.waitFor(() -> !artists.isEmpty());
        assertEquals(3, artists.size());
        assertEquals("Blue Harbor", artists.get(0).getName());
        assertEquals("http://127.0.0.1:8000/media/artists/1.png", artists.get(0).getArtistCover());
    }

    @Test
    public void withoutTheServerGetArtistsFails() {
        api.stopServer();
        // The one-element array is a flag the listener can set; the wait ends only after onFail
        // has run.
        final boolean[] failed = {false};
        ArtistManager.getArtists(RuntimeEnvironment.getApplication(), new OnAPICallListener<ArrayList<Artist>>() {
            @Override
            public void onFinish(ArrayList<Artist> results) {
            }

            @Override
            public void onFail() {
                failed[0] = true;
            }
        });
        Ui.waitFor(() -> failed[0]);
    }
}
