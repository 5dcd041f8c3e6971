/*
 * Exercises the settings screen of MainActivity under Robolectric. Before each test the screen is
 * opened from the toolbar menu. A test then changes one setting through its list dialog or switch,
 * and checks both the stored value, read back through UserManager or PersistenceHelper, and what
 * the screen or toolbar shows afterwards.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.MainActivity;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import backend.PersistenceHelper;
import backend.UserManager;

import ga.jamly.jamlytracks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Ui;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private MainActivity activity;

    @Before
    public void openSettings() {
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.settingsItem);
        // The menu click only posts the change of screen, and idling the main looper runs it, so
        // the settings views exist before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a row of whichever dialog was shown last. performItemClick needs a row view, so one is
     * built from the adapter, and the position doubles as the row id. The idle lets the work the
     * tap posts reach the screen before the caller asserts.
     */
    private static void pick(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void instrumentChoiceIsStoredAndTheToolbarIconFollows() {
        activity.findViewById(R.id.instrumentOption).performClick();
        // Row 1 of the instrument dialog is drums and row 0 is guitar, as the assertions below
        // show.
        pick(1);
        assertEquals(UserManager.USER_INSTRUMENT_DRUMS, UserManager.getUserInstrument(activity));
        assertEquals(activity.getString(R.string.drums), shown(R.id.instrumentTV));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // resourceOf reads which drawable resource the menu icon was created from, so the icon is
        // checked without comparing images.
        assertEquals(R.drawable.ic_instrument_drums, Ui.resourceOf(toolbar.getMenu().findItem(R.id.userIconItem).getIcon()));

        activity.findViewById(R.id.instrumentOption).performClick();
        pick(0);
        assertEquals(UserManager.USER_INSTRUMENT_GUITAR, UserManager.getUserInstrument(activity));
        assertEquals(R.drawable.ic_instrument_guitar, Ui.resourceOf(toolbar.getMenu().findItem(R.id.userIconItem).getIcon()));
    }

    @Test
    public void languageTogglesAreStoredAndShown() {
        assertEquals("EN,ES", shown(R.id.lessonsLanguagesTV));
        activity.findViewById(R.id.languageOption).performClick();
        // The dialog stays open between picks, so each pick toggles one language. Starting from
        // EN,ES, row 0 drops EN and leaves ES, and row 1 then leaves an empty label and an empty
        // stored list. Picking both rows again restores EN,ES.
        pick(0);
        assertEquals("ES", shown(R.id.lessonsLanguagesTV));
        pick(1);
        assertEquals("", shown(R.id.lessonsLanguagesTV));
        assertTrue(UserManager.getUserLessonLanguages(activity).isEmpty());
        pick(0);
        pick(1);
        assertEquals("EN,ES", shown(R.id.lessonsLanguagesTV));
        assertEquals(2, UserManager.getUserLessonLanguages(activity).size());
    }

    @Test
    public void notificationsSwitchStoresItsStateAndSaysSo() {
        SwitchCompat notifications = activity.findViewById(R.id.notificationsSwitch);
        // In a fresh app the switch starts on, so the first tap turns notifications off and the
        // second turns them back on, each with its own toast.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        assertFalse(PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.KEY_SHOW_NOTIFICATIONS, activity));
        assertEquals(activity.getString(R.string.notifications_off), ShadowToast.getTextOfLatestToast());
        notifications.performClick();
        assertTrue(PersistenceHelper.getInstance().getBooleanValue(PersistenceHelper.KEY_SHOW_NOTIFICATIONS, activity));
        assertEquals(activity.getString(R.string.notifications_on), ShadowToast.getTextOfLatestToast());
    }
}
