/*
 * Exercises the player screen with content passed in the intent under "mediaContent": Song items
 * carry a YouTube video id, and GenericSong backing tracks carry an MP3 URL. The helpers build
 * that content from flat pairs of type code and data. open then starts the activity and drains the
 * main looper, so work posted during setup has run before any assertion. The tests cover the
 * toolbar title, play and pause, a duration read from track tags, chords and tabs links, sharing,
 * favorites on the stub server, and a rating prompt counted over repeated setups. MP3 URLs are
 * made known before opening, through Ui.knowTrack or ShadowMediaPlayer.addMediaInfo.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import backend.PersistenceHelper;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;

import models.Artist;
import models.GenericSong;
import models.MediaContent;
import models.MusicianType;
import models.Resource;
import models.ResourceType;
import models.Song;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import support.StubApi;
import support.Ui;
import views.CustomMaskProgressView;

@RunWith(RobolectricTestRunner.class)
public class TrackPlayerActivityTest {

    @Rule
    public StubApi api = new StubApi();

    /**
     * Backing-track URL on the local stub server, shared by the MP3 tests.
     */
    static final String MP3 = "http://127.0.0.1:8000/media/tracks/blues-in-a.mp3";

    /**
     * Reads arguments as alternating type code and data, e.g. ("YOUVI", "a", "URLCHO", "b") gives
     * two resources. An odd count makes the last codesAndData[i + 1] read past the end and throw.
     */
    static ArrayList<Resource> resources(String... codesAndData) {
        ArrayList<Resource> list = new ArrayList<>();
        for (int i = 0; i < codesAndData.length; i += 2) {
            list.add(new Resource(new ResourceType(codesAndData[i]), codesAndData[i + 1]));
        }
        return list;
    }

    /**
     * Every song built here has id 1, title "Harbor Lights", artist "Blue Harbor" and a guitar
     * type, so expected titles like "Harbor Lights - Blue Harbor" come from these fixed values;
     * only the resources vary.
     */
    static Song song(String... codesAndData) {
        return new Song(1, "Harbor Lights", new ArrayList<>(), 1, new MusicianType("GUI", "Guitar"), true, 0,
                new ArrayList<>(), null, null, resources(codesAndData), new Artist(1, "Blue Harbor", ""), true);
    }

    /**
     * The single "GUIBT" resource holds the given MP3 URL; the artist is always "Nina Cortez".
     */
    static GenericSong backingTrack(int id, String title, String url) {
        return new GenericSong(id, title, new ArrayList<>(), 1, new MusicianType("GUI", "Guitar"), true, 0,
                new ArrayList<>(), null, null, resources("GUIBT", url), new Artist(2, "Nina Cortez", ""), false);
    }

    static TrackPlayerActivity open(MediaContent content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackPlayerActivity.class).putExtra("mediaContent", content);
        TrackPlayerActivity activity = Robolectric.buildActivity(TrackPlayerActivity.class, intent).setup().get();
        // Idling the main looper runs what setup posted, such as loading the fragment or showing
        // dialogs, before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aYouTubeVideoPlaysUnderTitleDashArtist() {
        TrackPlayerActivity activity = open(song("YOUVI", "hLvid00001"));
        YouTubePlayerSupportFragment player = (YouTubePlayerSupportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The player fragment's view is read as a TextView holding the loaded video id.
        assertEquals("hLvid00001", ((TextView) player.getView()).getText().toString());
        assertEquals("Harbor Lights - Blue Harbor", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void anMp3BackingTrackPlaysPausesAndTakesItsDurationFromTheTags() {
        Ui.knowTrack(MP3);
        TrackPlayerActivity activity = open(backingTrack(101, "Blues in A", MP3));
        CustomMaskProgressView progress = activity.findViewById(R.id.mpv);
        // The progress maximum changes from its default to 215 only once the track's tags have
        // been read, so this wait marks that the read has finished.
        Ui.waitFor(() -> progress.getMax() == 215);

        ImageButton play = activity.findViewById(R.id.playBtn);
        play.performClick();
        // The first click must show the pause icon and the second must bring back the play icon.
        assertEquals(R.drawable.ic_pause_white_48dp, Ui.resourceOf(play.getDrawable()));
        play.performClick();
        assertEquals(R.drawable.ic_play_white_48dp, Ui.resourceOf(play.getDrawable()));
    }

    @Test
    public void aTrackPausedByTheUserStaysPausedAsMoreOfItBuffers() {
        Ui.knowTrack(MP3);
        // A one-element array lets the lambda hand out the MediaPlayer that the activity creates,
        // since a lambda may not reassign a captured local.
        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        TrackPlayerActivity activity = open(backingTrack(101, "Blues in A", MP3));
        // The listener is taken by reflection so buffering progress can be fed in directly.
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(created[0], "mOnBufferingUpdateListener");
        // At 50% buffered the track is already playing; after the user pauses, a further update at
        // 60% must not start it again.
        buffering.onBufferingUpdate(created[0], 50);
        assertTrue(created[0].isPlaying());

        activity.findViewById(R.id.playBtn).performClick();
        buffering.onBufferingUpdate(created[0], 60);
        assertFalse(created[0].isPlaying());
    }

    @Test
    public void aTrackWithoutADurationTagKeepsTheDefaultLength() {
        String untagged = "http://127.0.0.1:8000/media/tracks/untagged.mp3";
        // The shadow player reports 215900 ms with no preparation delay, and overrideExecutor runs
        // async tasks inline, so tag reading has finished by the assertion; with no duration tag
        // the maximum still stays at the default 300.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(untagged), new ShadowMediaPlayer.MediaInfo(215900, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TrackPlayerActivity activity = open(backingTrack(102, "Untagged", untagged));
        assertEquals(300, ((CustomMaskProgressView) activity.findViewById(R.id.mpv)).getMax());
    }

    @Test
    public void chordsAndTabsOpenTheirPagesAndHideWithoutOne() {
        // URLCHO and URLTAB supply the chords and tabs pages; each click should start
        // WebViewActivity with that URL and the matching localized title as extras.
        TrackPlayerActivity activity = open(song("YOUVI", "hLvid00001", "URLCHO", "http://chords", "URLTAB", "http://tabs"));
        activity.findViewById(R.id.viewChordsView).performClick();
        Intent chords = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), chords.getComponent().getClassName());
        assertEquals("http://chords", chords.getStringExtra("url"));
        assertEquals(activity.getString(R.string.chords), chords.getStringExtra("title"));
        activity.findViewById(R.id.viewTabsView).performClick();
        Intent tabs = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://tabs", tabs.getStringExtra("url"));
        assertEquals(activity.getString(R.string.tabs), tabs.getStringExtra("title"));

        // With neither resource present, both entries are hidden rather than left pointing
        // nowhere.
        TrackPlayerActivity bare = open(song("YOUVI", "hLvid00001"));
        assertEquals(View.GONE, bare.findViewById(R.id.viewChordsView).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.viewTabsView).getVisibility());
    }

    @Test
    public void shareSendsTitleDashArtist() {
        TrackPlayerActivity activity = open(song("YOUVI", "hLvid00001"));
        shadowOf(activity).clickMenuItem(R.id.shareItem);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the share_track string filled with "title - artist".
        assertEquals(activity.getString(R.string.share_track, "Harbor Lights - Blue Harbor"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favoriteWithoutATokenOffersLogInOrSignUp() {
        // No token is stored in this test, so the favorite item asks the user to sign up, and the
        // positive button starts LoginActivity for a result.
        TrackPlayerActivity activity = open(song("YOUVI", "hLvid00001"));
        shadowOf(activity).clickMenuItem(R.id.favoriteItem);
        assertEquals(activity.getString(R.string.you_need_to_sign_up), Ui.latestDialogMessage());
        Ui.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theFavoriteMenuAddsAndRemovesTheFavoriteOnTheServer() {
        // Signing up first stores a token, so the favorite item reaches the server; a second click
        // removes what the first added, and StubApi.get checks the server's favorites each time.
        StubApi.signUp(RuntimeEnvironment.getApplication(), "ana");
        TrackPlayerActivity activity = open(song("YOUVI", "hLvid00001"));
        shadowOf(activity).clickMenuItem(R.id.favoriteItem);
        Ui.waitFor(() -> activity.getString(R.string.favorite_added).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubApi.get(activity, "favorites").contains("Harbor Lights"));

        shadowOf(activity).clickMenuItem(R.id.favoriteItem);
        Ui.waitFor(() -> activity.getString(R.string.favorite_removed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(StubApi.get(activity, "favorites").contains("Harbor Lights"));
    }

    @Test
    public void theRatingQuestionShowsOnTheSixthSetupUntilAnswered() {
        String question = RuntimeEnvironment.getApplication().getString(R.string.do_you_like_jamly);
        // Each open is one setup; the first five must not ask the question.
        for (int i = 0; i < 5; i++) {
            open(song("YOUVI", "hLvid00001"));
            assertNotEquals(question, Ui.latestDialogMessage());
        }
        TrackPlayerActivity sixth = open(song("YOUVI", "hLvid00001"));
        assertEquals(question, Ui.latestDialogMessage());
        // Answering with the negative button still stores KEY_RATE_BUTTON_HIT as true, and after
        // that a seventh setup must not ask again.
        Ui.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.KEY_RATE_BUTTON_HIT, sixth));

        // Clearing the recorded dialogs stops latestDialogMessage from returning the sixth setup's
        // question on the next check.
        ShadowDialog.reset();
        open(song("YOUVI", "hLvid00001"));
        assertNotEquals(question, Ui.latestDialogMessage());
    }
}
