/*
 * Drives the sign-up screen under Robolectric with the StubApi rule in place. Each test fills the
 * four fields through fill, which also presses register, and then checks the dialog, stored token,
 * current user or result code that the screen leaves behind. Field errors are expected to stop the
 * form before any request is made. A valid form and a username already taken through
 * StubApi.signUp exercise the server paths. Results that arrive later are awaited with Ui.waitFor
 * instead of being asserted at once.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import backend.PersistenceHelper;
import backend.UserManager;

import ga.jamly.jamlytracks.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StubApi;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public StubApi api = new StubApi();

    /**
     * All four fields are set before every click, so each call replaces whatever the previous call
     * left in them; the first test relies on this to present one fault at a time.
     */
    private static void fill(RegisterActivity activity, String username, String email, String password1, String password2) {
        ((EditText) activity.findViewById(R.id.usernameET)).setText(username);
        ((EditText) activity.findViewById(R.id.emailET)).setText(email);
        ((EditText) activity.findViewById(R.id.password1ET)).setText(password1);
        ((EditText) activity.findViewById(R.id.password2ET)).setText(password2);
        activity.findViewById(R.id.registerBtn).performClick();
    }

    @Test
    public void fieldChecksSayWhatIsWrongAndSendNothing() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);

        // The three forms each carry exactly one fault: a blank email, then a five-character
        // password ("abc12"), then passwords that differ; each should bring up only the message
        // for that fault.
        fill(activity, "ana", "", "secret1", "secret1");
        assertEquals(activity.getString(R.string.please_complete_all_fields), Ui.latestDialogMessage());

        fill(activity, "ana", "ana@example.com", "abc12", "abc12");
        assertEquals(activity.getString(R.string.password_must_be_six_characters_long), Ui.latestDialogMessage());

        fill(activity, "ana", "ana@example.com", "secret1", "secret2");
        assertEquals(activity.getString(R.string.passwords_dont_match), Ui.latestDialogMessage());

        // The progress bar staying gone is how this test sees that none of the three invalid forms
        // started a request.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void signUpStoresTokenAndProfileAndReturnsOk() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        fill(activity, "ana", "ana@example.com", "secret1", "secret1");
        // The result is only set after the sign-up reply arrives, so the result code is read once
        // the activity reports it is finishing.
        Ui.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(PersistenceHelper.getInstance().getStringValue(PersistenceHelper.KEY_USER_TOKEN, activity).isEmpty());
        // The stored profile is awaited separately from finishing, since the test does not assume
        // it is saved before the screen closes.
        Ui.waitFor(() -> UserManager.getCurrentUser(activity) != null);
        assertEquals("ana@example.com", UserManager.getCurrentUser(activity).getEmail());
    }

    @Test
    public void aTakenUsernameClearsTheFieldsAndSaysSo() {
        // Registering "ana" before the screen opens makes the form's sign-up with the same name
        // collide with an existing user.
        StubApi.signUp(RuntimeEnvironment.getApplication(), "ana");
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        fill(activity, "ana", "other@example.com", "secret1", "secret1");
        Ui.waitFor(() -> activity.getString(R.string.there_was_an_error_login).equals(Ui.latestDialogMessage()));
        // After the refusal the username and first password fields are expected to be emptied,
        // while the activity stays open for another try.
        assertEquals("", ((EditText) activity.findViewById(R.id.usernameET)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.password1ET)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
