/*
 * Drives the song list of MainActivity against a local API server that the StubApi rule starts
 * fresh for every test. Each test stores guitar as the instrument, starts the activity and waits
 * until the list holds three items. Row 0 holds the search controls and the songs follow from row
 * 1. The tests then cover searching, opening the player, favouriting signed in and signed out, a
 * refresh racing a tap, an answer that arrives after leaving the list, and a refresh with the
 * server gone.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.MainActivity;
import activities.RegisterActivity;
import activities.TrackPlayerActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.UserManager;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;

import models.MediaContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import support.StubApi;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class SongListFragmentTest {

    /**
     * As a JUnit rule the server starts before and stops after each test, and the field stays
     * reachable so a test can drop the server partway through.
     */
    @Rule
    public StubApi api = new StubApi();

    /**
     * The instrument is stored before the activity starts, so the list's first load already asks
     * for guitar songs.
     */
    private MainActivity startWithGuitar() {
        UserManager.setUserInstrument(UserManager.INSTRUMENTS.GUITAR, RuntimeEnvironment.getApplication());
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) Ui.row(list, position).findViewById(R.id.songTitleTV)).getText().toString();
    }

    @Test
    public void listsTheStoredInstrumentsSongsSearchesAndOpensThePlayer() {
        MainActivity activity = startWithGuitar();
        RecyclerView list = activity.findViewById(R.id.songsRV);
        // The count of 3 is the search row at position 0 plus two songs. The waits run the main
        // looper until the network answers arrive.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Harbor Lights", title(list, 1));
        assertEquals("Slow River", title(list, 2));
        Ui.waitFor(() -> ((ImageView) Ui.row(list, 1).findViewById(R.id.artistIV)).getDrawable() != null);

        Ui.row(list, 0).findViewById(R.id.searchBtn).performClick();
        ((EditText) Ui.row(list, 0).findViewById(R.id.searchET)).setText("cortez");
        // After the query only one song is left, so the item count drops to 2: the search row plus
        // that song at position 1.
        Ui.row(list, 0).findViewById(R.id.executeQueryBtn).performClick();
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Slow River", title(list, 1));

        Ui.row(list, 1).performClick();
        // A tap on a row starts the player with the tapped song as "mediaContent" and the current
        // list as "mediaContents". That list has one entry because it follows the search, not the
        // first load.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Slow River", ((MediaContent) player.getParcelableExtra("mediaContent")).getTitle());
        ArrayList<MediaContent> contents = player.getParcelableArrayListExtra("mediaContents");
        assertEquals(1, contents.size());
    }

    @Test
    public void aStarTapAddsAndRemovesTheFavoriteOnTheServer() {
        // Signing up first gives the app a stored token, so the star tap goes to the server
        // instead of asking the user to sign up.
        StubApi.signUp(RuntimeEnvironment.getApplication(), "ana");
        MainActivity activity = startWithGuitar();
        RecyclerView list = activity.findViewById(R.id.songsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // A favourite star is tinted with the accent colour in SRC_ATOP mode. An equal filter is
        // built here so the waits can tell when the tint has come on or gone.
        PorterDuffColorFilter accent = new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        Ui.row(list, 1).findViewById(R.id.favoriteView).performClick();
        Ui.waitFor(() -> accent.equals(((ImageView) Ui.row(list, 1).findViewById(R.id.starsIV)).getColorFilter()));
        // StubApi.get returns the raw body of the favourites answer, so a title check is enough.
        assertTrue(StubApi.get(activity, "favorites").contains("Harbor Lights"));

        Ui.row(list, 1).findViewById(R.id.favoriteView).performClick();
        Ui.waitFor(() -> !accent.equals(((ImageView) Ui.row(list, 1).findViewById(R.id.starsIV)).getColorFilter()));
        assertFalse(StubApi.get(activity, "favorites").contains("Harbor Lights"));
    }

    @Test
    public void signedOutAStarTapOffersSignUpOrLogIn() {
        MainActivity activity = startWithGuitar();
        RecyclerView list = activity.findViewById(R.id.songsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3);

        Ui.row(list, 1).findViewById(R.id.favoriteView).performClick();
        assertEquals(activity.getString(R.string.you_need_to_sign_up), Ui.latestDialogMessage());
        // Without a signed-in user the tap only opens a dialog. Its positive button opens
        // registration for a result under MainActivity's auth request code.
        Ui.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), signUp.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_CODE_AUTH, signUp.requestCode);
    }

    @Test
    public void duringARefreshTheOldRowsScrollAndTheirStarsKeepTheirOwnSongs() {
        StubApi.signUp(RuntimeEnvironment.getApplication(), "ana");
        MainActivity activity = startWithGuitar();
        RecyclerView list = activity.findViewById(R.id.songsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The star is fetched before the refresh and the scroll, so the tap below lands on the
        // view that was showing Slow River at position 2.
        View slowRiverStar = Ui.row(list, 2).findViewById(R.id.favoriteView);
        // Laying the list out 40 px high leaves room for little more than the search row. The
        // later 300 px scroll therefore moves rows out of view and back, which binds them again
        // while the refresh is running.
        Ui.shrink(list);

        Ui.pullToRefresh(activity.findViewById(R.id.songsSwipe));
        slowRiverStar.performClick();
        list.scrollBy(0, 300);
        // The toast means the server has answered the tap. The checks then show that the favourite
        // went to the song the star showed when tapped, and not to Harbor Lights.
        Ui.waitFor(() -> activity.getString(R.string.favorite_added).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubApi.get(activity, "favorites").contains("Slow River"));
        assertFalse(StubApi.get(activity, "favorites").contains("Harbor Lights"));
    }

    @Test
    public void aStarAnswerThatLandsAfterLeavingTheSongsIsLeftAlone() {
        StubApi.signUp(RuntimeEnvironment.getApplication(), "ana");
        MainActivity activity = startWithGuitar();
        RecyclerView list = activity.findViewById(R.id.songsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3);

        Ui.row(list, 1).findViewById(R.id.favoriteView).performClick();
        shadowOf(activity).clickMenuItem(R.id.settingsItem);
        // Runs the pending switch to settings at once, so the song list is gone before the
        // favourite answer comes back.
        activity.getSupportFragmentManager().executePendingTransactions();
        Ui.waitFor(() -> StubApi.get(activity, "favorites").contains("Harbor Lights"));
        // The server has stored the favourite, and the main looper keeps running another 300 ms so
        // that the app's late answer is handled while settings are shown. The test passes if
        // nothing throws.
        long answered = System.currentTimeMillis() + 300;
        Ui.waitFor(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void aRefreshWithoutTheServerStopsTheSpinnerAndSaysSo() {
        MainActivity activity = startWithGuitar();
        RecyclerView list = activity.findViewById(R.id.songsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The first load has already succeeded, so only the refresh meets the missing server. It
        // must end with the error toast and the spinner stopped.
        api.stopServer();

        SwipeRefreshLayout swipe = activity.findViewById(R.id.songsSwipe);
        Ui.pullToRefresh(swipe);
        Ui.waitFor(() -> activity.getString(R.string.there_was_an_error_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
    }
}
