package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.CompletedYoutubeVideosManager;

import com.google.gson.Gson;

import ga.jamly.jamlytracks.R;

import models.YoutubeChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StubApi;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class ChannelVideosActivityTest {

    @Rule
    public StubApi api = new StubApi();

    private static ColorFilter doneMark(RecyclerView list, int position) {
        return ((ImageView) Ui.row(list, position).findViewById(R.id.doneIV)).getColorFilter();
    }

    private static ChannelVideosActivity open(Context context) {
        return open(context, "UCguitarEN");
    }

    private static ChannelVideosActivity open(Context context, String channelId) {
        YoutubeChannel channel = new Gson().fromJson("{\"channelId\":\"" + channelId + "\",\"name\":\"Guitar Lessons\"}", YoutubeChannel.class);
        Intent intent = new Intent(context, ChannelVideosActivity.class).putExtra("channel", channel);
        return Robolectric.buildActivity(ChannelVideosActivity.class, intent).setup().get();
    }

    @Test
    public void signedOutTheUploadsStillLoadWithoutMarks() {
        ChannelVideosActivity activity = open(RuntimeEnvironment.getApplication());
        RecyclerView list = activity.findViewById(R.id.videosRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3);
        PorterDuffColorFilter done = new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        assertNotEquals(done, doneMark(list, 1));
    }

    @Test
    public void listsTheUploadsMarksCompletedOnesAndRecordsAPlayedOne() {
        Context context = RuntimeEnvironment.getApplication();
        StubApi.signUp(context, "ana");
        StubApi.Done recorded = new StubApi.Done();
        CompletedYoutubeVideosManager.addCompletedYoutubeVideo(context, "gEN0002", recorded);
        Ui.waitFor(() -> recorded.finished);

        ChannelVideosActivity activity = open(context);
        RecyclerView list = activity.findViewById(R.id.videosRV);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Barre chords", ((TextView) Ui.row(list, 2).findViewById(R.id.lessonTitleTV)).getText().toString());
        PorterDuffColorFilter done = new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        assertEquals(done, doneMark(list, 1));
        assertNotEquals(done, doneMark(list, 2));

        Ui.row(list, 2).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=gEN0003", video.getDataString());
        Ui.waitFor(() -> StubApi.get(activity, "completed-youtube-videos").contains("gEN0003"));
    }

    @Test
    public void aChannelIdThatNamesNoChannelStopsTheSpinnerWithNoVideos() {
        ChannelVideosActivity activity = open(RuntimeEnvironment.getApplication(), "UCnoSuchChannel");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.videosSwipe);
        Ui.waitFor(() -> !swipe.isRefreshing());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.videosRV)).getAdapter().getItemCount());
    }
}
