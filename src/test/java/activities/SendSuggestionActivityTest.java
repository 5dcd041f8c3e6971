package activities;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import ga.jamly.jamlytracks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class SendSuggestionActivityTest {

    @Test
    public void aLinkThatIsNotYouTubeIsRefused() {
        SendSuggestionActivity activity = Robolectric.setupActivity(SendSuggestionActivity.class);
        ((EditText) activity.findViewById(R.id.youtubeLinkET)).setText("https://vimeo.com/watch?v=abc");
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals(activity.getString(R.string.not_a_youtube_link), Ui.latestDialogMessage());
    }
}
