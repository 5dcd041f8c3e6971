package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import backend.PersistenceHelper;
import backend.UserManager;

import ga.jamly.jamlytracks.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StubApi;
import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StubApi api = new StubApi();

    /** An account on the server, signed out again on this device. */
    @Before
    public void existingAccount() {
        Context context = RuntimeEnvironment.getApplication();
        StubApi.signUp(context, "ana");
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static LoginActivity logIn(String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.usernameET)).setText("ana");
        ((EditText) activity.findViewById(R.id.passwordET)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    @Test
    public void logInStoresTokenAndProfileAndReturnsOk() {
        LoginActivity activity = logIn("secret1");
        Ui.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(PersistenceHelper.getInstance().getStringValue(PersistenceHelper.KEY_USER_TOKEN, activity).isEmpty());
        Ui.waitFor(() -> UserManager.getCurrentUser(activity) != null);
        assertEquals("ana", UserManager.getCurrentUser(activity).getUsername());
    }

    @Test
    public void aWrongPasswordSaysSo() {
        LoginActivity activity = logIn("wrong-password");
        Ui.waitFor(() -> activity.getString(R.string.there_was_an_error_login).equals(Ui.latestDialogMessage()));
        assertFalse(activity.isFinishing());
        assertEquals("", PersistenceHelper.getInstance().getStringValue(PersistenceHelper.KEY_USER_TOKEN, activity));
    }

    @Test
    public void withoutTheServerLogInSaysSo() {
        api.stopServer();
        LoginActivity activity = logIn("secret1");
        Ui.waitFor(() -> activity.getString(R.string.there_was_an_error_login).equals(Ui.latestDialogMessage()));
    }
}
