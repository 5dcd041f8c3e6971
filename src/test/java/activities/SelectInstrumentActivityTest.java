/*
 * Checks the instrument picker. Tapping an instrument's layout should store it through
 * UserManager, set RESULT_OK and finish, while pressing back should leave RESULT_CANCELED and no
 * stored instrument. Drums and guitar are tried on two separate activity instances within one
 * test.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import backend.UserManager;

import ga.jamly.jamlytracks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelectInstrumentActivityTest {

    @Test
    public void eachChoiceStoresItsInstrumentAndReturnsOk() {
        SelectInstrumentActivity drums = Robolectric.setupActivity(SelectInstrumentActivity.class);
        drums.findViewById(R.id.drumsLayout).performClick();
        assertEquals(UserManager.USER_INSTRUMENT_DRUMS, UserManager.getUserInstrument(drums));
        assertEquals(Activity.RESULT_OK, shadowOf(drums).getResultCode());
        assertTrue(drums.isFinishing());

        // The second instance's choice overwrites the stored value, so guitar replaces the drums
        // saved just above.
        SelectInstrumentActivity guitar = Robolectric.setupActivity(SelectInstrumentActivity.class);
        guitar.findViewById(R.id.guitarLayout).performClick();
        assertEquals(UserManager.USER_INSTRUMENT_GUITAR, UserManager.getUserInstrument(guitar));
        assertEquals(Activity.RESULT_OK, shadowOf(guitar).getResultCode());
    }

    @Test
    public void backLeavesResultCanceledAndNoInstrument() {
        // buildActivity(...).setup() keeps the controller so the same activity can be read after
        // onBackPressed.
        ActivityController<SelectInstrumentActivity> controller = Robolectric.buildActivity(SelectInstrumentActivity.class).setup();
        controller.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        // NOT_SET holds only because nothing was stored earlier in this test.
        assertEquals(UserManager.USER_INSTRUMENT_NOT_SET, UserManager.getUserInstrument(controller.get()));
    }
}
