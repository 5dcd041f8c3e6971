package support;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.OnAPICallListener;
import backend.PersistenceHelper;
import backend.UserManager;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import models.RegisterUser;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/** Starts the API and YouTube stand-in with fresh data on the port the app's settings name. */
public class StubApi extends ExternalResource {

    private StubServer server;

    @Override
    protected void before() throws Exception {
        server = StubServer.start(8000);
        // Glide is a singleton that outlives Robolectric's app between tests; a load left running by
        // an earlier test would never finish, and a later test's load of the same picture joins it.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Takes the server away, as a lost network would. */
    public void stopServer() {
        server.stop();
    }

    /** A listener that notes when an API call has finished. */
    public static class Done implements OnAPICallListener<Object> {
        public boolean finished;

        @Override
        public void onFinish(Object results) {
            finished = true;
        }

        @Override
        public void onFail() {
        }
    }

    /** Signs a new user up through the app's own UserManager, which stores token and profile. */
    public static void signUp(Context context, String username) {
        Done done = new Done();
        UserManager.postRegistrationUser(context, new RegisterUser(username, username + "@example.com", "secret1", "secret1"), done);
        Ui.waitFor(() -> done.finished);
        assertTrue(UserManager.getCurrentUser(context) != null);
    }

    /** What the API answers to a GET for the signed-in user. */
    public static String get(Context context, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8000/api/" + path).openConnection();
            connection.setRequestProperty("Authorization", "Token " + PersistenceHelper.getInstance().getStringValue(PersistenceHelper.KEY_USER_TOKEN, context));
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
