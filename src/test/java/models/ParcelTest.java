/*
 * Checks that a Song and a channel keep their data through a Parcel. Both are parsed with Gson
 * from JSON in the API's shape, then written to a Parcel and read back through their CREATOR, and
 * each part of the copy is compared.
 */
package models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import backend.UserManager;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Songs and channels travel between screens as parcels, in the shape the API gives them. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    private static <T> T throughParcel(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data. Reading starts from the current
        // position, so it must be rewound to 0 before the copy is built.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void aSongFromTheApiKeepsEveryPartThroughAParcel() {
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        // The stored current user has id 7, which the song's favourite list also holds, so
        // isFavorite on the copy has a user to match.
        User user = gson.fromJson("{\"id\":7,\"username\":\"ana\",\"email\":\"ana@example.com\"}", User.class);
        UserManager.setCurrentUser(context, user);
        // The mp3 path and chords URL checked below come out of the resources list, one entry
        // each, so the list must survive the parcel in full.
        Song song = gson.fromJson("{\"id\":2,\"title\":\"Slow River\",\"genres\":[{\"id\":2,\"name\":\"Blues\"}],"
                + "\"musicianType\":{\"code\":\"GUI\",\"name\":\"Guitar\"},\"usersAddedAsFavorite\":[{\"id\":7,\"username\":\"ana\"}],"
                + "\"created_at\":\"2026-01-03\",\"resources\":[{\"resourceType\":{\"code\":\"GUIBT\"},\"data\":\"http://mp3\"},"
                + "{\"resourceType\":{\"code\":\"URLCHO\"},\"data\":\"http://chords\"}],"
                + "\"artist\":{\"id\":2,\"name\":\"Nina Cortez\",\"artistCover\":\"http://cover\"},\"hasVocals\":true}", Song.class);

        Song copy = throughParcel(song, Song.CREATOR);
        assertEquals(2, copy.getId());
        assertEquals("Slow River", copy.getTitle());
        assertEquals(1, copy.getGenres().size());
        assertEquals("GUI", copy.getMusicianType().getCode());
        assertEquals("2026-01-03", copy.getCreatedAt());
        assertEquals("http://mp3", copy.getMP3Path());
        assertEquals("http://chords", copy.getChordsUrl());
        assertEquals("Nina Cortez", copy.getArtist().getName());
        assertEquals("http://cover", copy.getArtist().getArtistCover());
        assertTrue(copy.isHasVocals());
        // This only holds if the list of users who favourited the song came through the parcel.
        assertTrue(copy.isFavorite(context));
        assertEquals("ana", UserManager.getCurrentUser(context).getUsername());
    }

    @Test
    public void aChannelKeepsItsLanguageInstrumentAndYouTubeDataThroughAParcel() {
        YoutubeChannel channel = new Gson().fromJson("{\"id\":2,\"channelId\":\"UCguitarES\",\"name\":\"Lecciones de Guitarra\","
                + "\"language\":{\"code\":\"ES\"},\"musicianType\":{\"code\":\"GUI\",\"name\":\"Guitar\"}}", YoutubeChannel.class);
        // Description and image are not in the API JSON. They are set here so the parcel is also
        // checked for fields the app fills in later.
        channel.setDescription("Clases");
        channel.setProfileImageURL("http://thumb");

        YoutubeChannel copy = throughParcel(channel, YoutubeChannel.CREATOR);
        assertEquals("UCguitarES", copy.getChannelId());
        assertEquals("Lecciones de Guitarra", copy.getName());
        assertEquals("ES", copy.getLanguage().getCode());
        assertEquals("GUI", copy.getMusicianType().getCode());
        assertEquals("Clases", copy.getDescription());
        assertEquals("http://thumb", copy.getProfileImageURL());
    }
}
