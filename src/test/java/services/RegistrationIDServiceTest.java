/*
 * Runs the token registration service once against the local API server, then checks that a token
 * was stored and that starting MainActivity afterwards requests no new service start.
 */
package services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import activities.MainActivity;

import android.content.Context;
import android.content.Intent;

import backend.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.StubApi;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIDServiceTest {

    @Rule
    public StubApi api = new StubApi();

    @Test
    public void postsTheTokenStoresItAndIsNotStartedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // handleIntent runs the service's work at once on the test thread, so the token is stored
        // before the next line checks it.
        Robolectric.buildIntentService(RegistrationIDService.class, new Intent(context, RegistrationIDService.class))
                .create().handleIntent();
        assertFalse(UserManager.getDeviceGCMToken(context).isEmpty());

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A null means the activity's setup asked for no service, because a token is already
        // stored.
        assertNull(shadowOf(activity).getNextStartedService());
    }
}
