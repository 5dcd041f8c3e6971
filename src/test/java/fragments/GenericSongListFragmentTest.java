/*
 * Checks the backing-tracks tab of MainActivity. It lists the tracks for the stored instrument:
 * two rows for drums and three for guitar from the stub server. Tapping a row opens the player
 * with that item. A player opened from the list steps through it with previous and next, and it
 * does not wrap past the end. A refresh with the server stopped must keep the old rows, stop the
 * spinner and show an error toast.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import activities.MainActivity;
import activities.TrackPlayerActivity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import backend.UserManager;

import ga.jamly.jamlytracks.R;

import models.MediaContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.StubApi;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class GenericSongListFragmentTest {

    @Rule
    public StubApi api = new StubApi();

    @Test
    public void listsTheBackingTracksOfTheStoredInstrumentAndOpensThePlayer() {
        // Drums gives two rows, and the second, "Rock Groove 120", carries id 103.
        UserManager.setUserInstrument(UserManager.INSTRUMENTS.DRUMS, RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.backingTracksItem);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.songsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Rock Groove 120", ((TextView) Ui.row(list, 1).findViewById(R.id.songTitleTV)).getText().toString());

        Ui.row(list, 1).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(103, ((MediaContent) player.getParcelableExtra("mediaContent")).getId());
    }

    @Test
    public void nextOnATrackOpenedFromTheListPlaysTheFollowingTrackWithoutWrapping() {
        UserManager.setUserInstrument(UserManager.INSTRUMENTS.GUITAR, RuntimeEnvironment.getApplication());
        // Both MP3s are made known before the player opens, because previous and next each load
        // one of them.
        Ui.knowTrack("http://127.0.0.1:8000/media/tracks/blues-in-a.mp3");
        Ui.knowTrack("http://127.0.0.1:8000/media/tracks/funk-in-e.mp3");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.backingTracksItem);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.songsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3);
        Ui.row(list, 1).performClick();

        // The player is built from the very intent the list click started, so it receives the list
        // to step through.
        TrackPlayerActivity player = Robolectric.buildActivity(TrackPlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = player.findViewById(R.id.toolbar);
        // Each click is followed by idling the main looper so the title change posted by the
        // switch has run before the title is read.
        player.findViewById(R.id.previousBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blues in A - Nina Cortez", toolbar.getTitle().toString());
        player.findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Funk in E - The Quiet Engines", toolbar.getTitle().toString());
        // A second next leaves the title unchanged, so the player stays on this track instead of
        // wrapping to the first.
        player.findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Funk in E - The Quiet Engines", toolbar.getTitle().toString());
    }

    @Test
    public void aRefreshWithoutTheServerLeavesTheOldRowsScrollableStopsTheSpinnerAndSaysSo() {
        UserManager.setUserInstrument(UserManager.INSTRUMENTS.GUITAR, RuntimeEnvironment.getApplication());
        // Signing in gives the star on each row something to act on during the failed refresh.
        StubApi.signUp(RuntimeEnvironment.getApplication(), "ana");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.backingTracksItem);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.songsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The star on the third row is found before the refresh, while the rows are known to be
        // bound.
        View star = Ui.row(list, 2).findViewById(R.id.favoriteView);
        // With the list shrunk and the server stopped, the refresh fails while the star is tapped
        // and the old rows are scrolled by 300 pixels; neither action may break while the failure
        // is pending.
        Ui.shrink(list);
        api.stopServer();

        SwipeRefreshLayout swipe = activity.findViewById(R.id.songsSwipe);
        Ui.pullToRefresh(swipe);
        star.performClick();
        list.scrollBy(0, 300);
        // Both conditions are awaited together, because the toast and the spinner stopping may not
        // happen in the same step.
        Ui.waitFor(() -> !swipe.isRefreshing() && activity.getString(R.string.there_was_an_error_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
    }
}
