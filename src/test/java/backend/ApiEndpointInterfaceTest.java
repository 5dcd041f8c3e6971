/*
 * Builds the Retrofit service directly from API_BASE_URL with the Gson converter, without going
 * through any manager class. It then checks getSong against the stub server: the fields and
 * resources of song 2, and a 404 for an unknown id.
 */
package backend;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import ga.jamly.jamlytracks.R;

import models.Song;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import support.StubApi;

@RunWith(RobolectricTestRunner.class)
public class ApiEndpointInterfaceTest {

    @Rule
    public StubApi api = new StubApi();

    @Test
    public void getSongAnswersTheSongWithItsResources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ApiEndpointInterface service = new Retrofit.Builder().baseUrl(context.getString(R.string.API_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiEndpointInterface.class);
        // execute() runs the call on this thread, so no waiting is needed before reading the body.
        Response<Song> response = service.getSong(2).execute();
        Song song = response.body();
        assertEquals("Slow River", song.getTitle());
        assertEquals("Nina Cortez", song.getArtist().getName());
        assertEquals("http://127.0.0.1:8000/media/tracks/slow-river.mp3", song.getMP3Path());
        // With no tabs resource the URL comes back as an empty string, not null.
        assertEquals("", song.getTabsUrl());
        // An unknown id shows up as a 404 response code rather than as an exception.
        assertEquals(404, service.getSong(999).execute().code());
    }
}
