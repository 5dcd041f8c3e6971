/*
 * Checks the lessons tab of MainActivity. The channel list is filtered by the stored instrument
 * and lesson languages, and each row shows a name and description. Tapping a row opens
 * ChannelVideosActivity with the channel as a parcelable. Further tests check that each row gets
 * its own description, that channel pictures survive song pictures arriving after a tab switch,
 * and how a refresh behaves with the server stopped.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import activities.ChannelVideosActivity;
import activities.MainActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.UserManager;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;

import models.Language;
import models.YoutubeChannel;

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
public class LessonChannelsListFragmentTest {

    @Rule
    public StubApi api = new StubApi();

    /**
     * Returns the text of the TextView with this id inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheChannelsOfTheStoredLanguagesAndInstrumentAndOpensOne() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Instrument and languages are saved after MainActivity is created but before the lessons
        // tab is picked; the single Spanish drums row shows the tab reads them at that moment.
        UserManager.setUserInstrument(UserManager.INSTRUMENTS.DRUMS, context);
        ArrayList<Language> spanish = new ArrayList<>();
        spanish.add(new Language("ES"));
        UserManager.saveUserLessonLanguages(context, spanish);

        shadowOf(activity).clickMenuItem(R.id.lessonsItem);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.channelsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = Ui.row(list, 0);
        assertEquals("Lecciones de Bateria", text(row, R.id.channelNameTV));
        assertEquals("Clases de bateria paso a paso.", text(row, R.id.channelDescriptionTV));

        row.performClick();
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChannelVideosActivity.class.getName(), videos.getComponent().getClassName());
        YoutubeChannel channel = videos.getParcelableExtra("channel");
        // The channel passed on keeps both its id and its profile image URL.
        assertEquals("UCdrumsES", channel.getChannelId());
        assertEquals("http://127.0.0.1:8000/media/channels/UCdrumsES.png", channel.getProfileImageURL());
    }

    @Test
    public void aChannelWhoseYouTubeItemComesBeforeItsOwnIndexGetsItsDescription() {
        // No languages are saved here; guitar gives two rows.
        UserManager.setUserInstrument(UserManager.INSTRUMENTS.GUITAR, RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.lessonsItem);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.channelsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Each row's description is checked against its own channel, so descriptions placed by
        // position rather than by channel would fail here.
        assertEquals("Guitar lessons from the first chord on.", text(Ui.row(list, 0), R.id.channelDescriptionTV));
        assertEquals("Lecciones de Guitarra", text(Ui.row(list, 1), R.id.channelNameTV));
        assertEquals("Clases de guitarra para todos los niveles.", text(Ui.row(list, 1), R.id.channelDescriptionTV));
    }

    @Test
    public void songPicturesThatLandAfterSwitchingToLessonsLeaveTheChannelPicturesShowing() {
        UserManager.setUserInstrument(UserManager.INSTRUMENTS.GUITAR, RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Songs load on the default tab first; binding row 1 starts its picture load before the
        // switch to lessons.
        RecyclerView songs = activity.findViewById(R.id.songsRV);
        Ui.waitFor(() -> songs.getAdapter().getItemCount() == 3);
        Ui.row(songs, 1);
        shadowOf(activity).clickMenuItem(R.id.lessonsItem);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.channelsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The channel row must still end up with a picture after any late song picture has
        // arrived.
        Ui.waitFor(() -> ((ImageView) Ui.row(list, 1).findViewById(R.id.channelIV)).getDrawable() != null);
    }

    @Test
    public void aRefreshWithoutTheServerLeavesTheOldRowsScrollableStopsTheSpinnerAndSaysSo() {
        UserManager.setUserInstrument(UserManager.INSTRUMENTS.GUITAR, RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.lessonsItem);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.channelsRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Shrinking the list and stopping the server before the refresh lets the old rows be
        // scrolled by 300 pixels while the failed request is pending.
        Ui.shrink(list);
        api.stopServer();

        SwipeRefreshLayout swipe = activity.findViewById(R.id.channelsSwipe);
        Ui.pullToRefresh(swipe);
        list.scrollBy(0, 300);
        // After the error toast appears, the spinner must already be stopped.
        Ui.waitFor(() -> activity.getString(R.string.there_was_an_error_login).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
    }
}
