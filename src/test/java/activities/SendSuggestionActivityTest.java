/*
 * Checks the suggestion form. A link that is not a YouTube link is refused with a dialog. A
 * YouTube link is posted to the stub server and confirmed with a dialog, and the screen closes
 * once that dialog's positive button is pressed.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import ga.jamly.jamlytracks.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StubApi;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class SendSuggestionActivityTest {

    @Rule
    public StubApi api = new StubApi();

    @Test
    public void aLinkThatIsNotYouTubeIsRefused() {
        SendSuggestionActivity activity = Robolectric.setupActivity(SendSuggestionActivity.class);
        ((EditText) activity.findViewById(R.id.youtubeLinkET)).setText("https://vimeo.com/watch?v=abc");
        activity.findViewById(R.id.submitBtn).performClick();
        // The refusal is asserted straight after the click with no wait, so the check must show
        // its dialog before anything is sent.
        assertEquals(activity.getString(R.string.not_a_youtube_link), Ui.latestDialogMessage());
    }

    @Test
    public void aYouTubeLinkIsPostedConfirmedAndTheScreenCloses() {
        SendSuggestionActivity activity = Robolectric.setupActivity(SendSuggestionActivity.class);
        ((EditText) activity.findViewById(R.id.youtubeLinkET)).setText("https://www.youtube.com/watch?v=abc123");
        activity.findViewById(R.id.submitBtn).performClick();
        Ui.waitFor(() -> activity.getString(R.string.suggestion_added).equals(Ui.latestDialogMessage()));
        // Finishing is asserted after the confirmation is clicked, not after the message appears,
        // because closing is tied to that button.
        Ui.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
