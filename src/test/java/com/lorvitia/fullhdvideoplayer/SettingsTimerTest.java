/*
 * Tests SettingsTimer by reaching it as a user does: launching Drawer, firing its nav_menu4 item
 * and taking the activity that comes to the front. The switch and timer values live in
 * YourPreference, so each test stores any starting value before opening and reads the stored value
 * after clicking.
 */
package com.lorvitia.fullhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * SettingsTimer, opened from Drawer's settings item: the video timer's switch and its options.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTimerTest {
    YourPreference yourPreference = YourPreference.getInstance(RuntimeEnvironment.getApplication());

    /**
     * settle lets the activity started by the menu item come up, so front returns SettingsTimer;
     * the cast throws if another activity is on top.
     */
    SettingsTimer open() {
        Device device = new Device();
        Drawer drawer = device.launch(Drawer.class);
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_menu4, 0);
        device.settle();
        return (SettingsTimer) device.front();
    }

    /**
     * The timer button shows a dialog, and the latest dialog Robolectric recorded is that one.
     */
    Dialog openTimerDialog(SettingsTimer settings) {
        settings.findViewById(R.id.timer_btn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theSwitchShowsAndStoresItsState() {
        yourPreference.set_switch("switch", true);
        Switch aSwitch = open().findViewById(R.id.switch_btn);
        assertTrue(aSwitch.isChecked());

        aSwitch.performClick();
        assertFalse(yourPreference.get_switch("switch"));
        aSwitch.performClick();
        assertTrue(yourPreference.get_switch("switch"));
    }

    @Test
    public void aTimerOptionStoresItsSecondsAndClosesTheDialog() {
        Dialog dialog = openTimerDialog(open());
        // btn_fourt stores 2700 seconds, the 45 minutes the toast names.
        dialog.findViewById(R.id.btn_fourt).performClick();

        assertEquals(2700, yourPreference.get_timer("timer"));
        assertEquals("Video Timer Set For 45 minutes", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClosesTheDialogAndStoresNothing() {
        yourPreference.set_timer("timer", 900);
        Dialog dialog = openTimerDialog(open());
        // Cancelling keeps the 900 stored beforehand.
        dialog.findViewById(R.id.can_icon).performClick();

        assertEquals(900, yourPreference.get_timer("timer"));
        assertFalse(dialog.isShowing());
    }
}
