package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.PersistenceHelper;
import backend.UserManager;

import fragments.SongListFragment;

import ga.jamly.jamlytracks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import services.RegistrationIDService;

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
}
