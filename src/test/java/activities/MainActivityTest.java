package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import backend.PersistenceHelper;
import backend.UserManager;

import fragments.SongListFragment;

import ga.jamly.jamlytracks.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import services.RegistrationIDService;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartStoresDefaultsAsksForInstrumentAndShowsSongs() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertTrue(PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.KEY_SET_NEW_DEFAULTS, activity));
        assertTrue(PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.KEY_SHOW_NOTIFICATIONS, activity));
        assertEquals(UserManager.USER_INSTRUMENT_NOT_SET, UserManager.getUserInstrument(activity));
        assertEquals(2, UserManager.getUserLessonLanguages(activity).size());

        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(RegistrationIDService.class.getName(), service.getComponent().getClassName());
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectInstrumentActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SongListFragment);
    }

    @Test
    public void screensSendTheirNamesThroughTheApplicationsTracker() {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.add(item.msg);
        }
        assertTrue(hits.toString(), hits.contains("UA-00000000-0 screenview MAIN_SCREEN"));
        assertTrue(hits.toString(), hits.contains("UA-00000000-0 screenview SONG_LIST_SCREEN"));
    }

    @Test
    public void anOkFromTheInstrumentOrAuthScreenRefreshesIconAndSection() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        UserManager.setUserInstrument(UserManager.INSTRUMENTS.GUITAR, activity);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(R.drawable.ic_instrument_guitar, Ui.resourceOf(toolbar.getMenu().findItem(R.id.userIconItem).getIcon()));
        Fragment afterInstrument = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertNotSame(before, afterInstrument);

        shadowOf(activity).clickMenuItem(R.id.logInItem);
        ShadowActivity.IntentForResult logIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CODE_AUTH, logIn.requestCode);
        shadowOf(activity).receiveResult(logIn.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(afterInstrument, activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SongListFragment);
    }
}
