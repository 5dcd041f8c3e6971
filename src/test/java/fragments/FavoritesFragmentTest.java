/*
 * Checks the favorites tab of MainActivity. When signed in with one favorite added through
 * SongsManager, the list shows that song, and tapping it opens the player with the song and the
 * whole list. When signed out, loading stops and an error toast appears.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import activities.MainActivity;
import activities.TrackPlayerActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.SongsManager;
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
public class FavoritesFragmentTest {

    @Rule
    public StubApi api = new StubApi();

    @Test
    public void listsTheSignedInUsersFavoritesAndOpensThePlayer() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.setUserInstrument(UserManager.INSTRUMENTS.GUITAR, context);
        StubApi.signUp(context, "ana");
        StubApi.Done added = new StubApi.Done();
        SongsManager.addFavorite(context, 2, added);
        // Waiting for the add to finish ensures the server already has the favorite when the
        // screen loads its list.
        Ui.waitFor(() -> added.finished);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.favoritesItem);
        // Idling runs the fragment change caused by the menu click, so songsRV belongs to the
        // favorites tab before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.songsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Slow River", ((TextView) Ui.row(list, 0).findViewById(R.id.songTitleTV)).getText().toString());

        Ui.row(list, 0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The tapped song goes in "mediaContent" and the list it came from, here one item, goes in
        // "mediaContents".
        assertEquals(2, ((MediaContent) player.getParcelableExtra("mediaContent")).getId());
        assertEquals(1, player.getParcelableArrayListExtra("mediaContents").size());
    }

    @Test
    public void signedOutTheFavoritesStopLoadingAndSaySo() {
        // No signUp here, so there is no token; the tab must stop its spinner and show the login
        // error as a toast.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.favoritesItem);
        shadowOf(Looper.getMainLooper()).idle();
        Ui.waitFor(() -> activity.getString(R.string.there_was_an_error_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.songsSwipe)).isRefreshing());
    }
}
