/*
 * Checks Drawer's navigation under Robolectric through Device: the home button and the video list,
 * the platform list fragment, Back, the drawer's store and settings items, the options menu, and
 * opening the player from a row. Each test calls start with its own videos, so every test gets a
 * fresh media store and a fresh Drawer. Results are read from views, from Device's stack and
 * recorded intents, and from YourPreference.
 */
package com.lorvitia.fullhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What a user does in Drawer: home, the list, Back, the drawer's items and the options
 * menu.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    Device device;
    Drawer drawer;
    YourPreference yourPreference;

    /**
     * A new Device resets ForegroundService's static fields and fills a new media store before
     * Drawer launches.
     */
    void start(String... videos) {
        device = new Device(videos);
        drawer = device.launch(Drawer.class);
        yourPreference = YourPreference.getInstance(drawer);
    }

    ListView openList() {
        drawer.findViewById(R.id.list_btn).performClick();
        // settle carries out the fragment switch and runs the list's loading task.
        device.settle();
        return drawer.findViewById(R.id.song_list);
    }

    void navigate(int id) {
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        device.settle();
    }

    @Test
    public void homeButtonOpensTheListWithOneRowPerVideoAndStoresTheCount() {
        start("Beach Walk:125000", "City Lights:65000", "Mountain Trail:3600000");
        ListView list = openList();

        assertEquals(3, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row; 65000 ms shows as "01:05".
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("City Lights", ((TextView) row.findViewById(R.id.song_title)).getText().toString());
        assertEquals("01:05", ((TextView) row.findViewById(R.id.song_dur)).getText().toString());
        assertEquals(3, yourPreference.get_count("count"));
    }

    @Test
    public void thePlatformListFragmentListsTheVideosToo() {
        start("Beach Walk:125000", "City Lights:65000");
        FirstFragment list = new FirstFragment();
        // Uses the platform fragment manager; commitNow adds the fragment synchronously.
        drawer.getFragmentManager().beginTransaction().add(R.id.content_frame, list).commitNow();

        assertEquals(2, list.listView.getAdapter().getCount());
        assertEquals("City Lights", ((Song) list.listView.getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void leavingTheListWhileItLoadsClosesItsDialog() {
        start("Beach Walk:125000");
        drawer.findViewById(R.id.list_btn).performClick();
        // Shows the list fragment while the loaded list still waits on the main looper.
        drawer.getSupportFragmentManager().executePendingTransactions();
        First_Fragment list = (First_Fragment) drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // Back before the loaded list reaches the main thread.
        drawer.onBackPressed();
        drawer.getSupportFragmentManager().executePendingTransactions();
        device.settle();
        // The list's progress dialog is no longer showing once the list is left, and home is back.
        assertFalse(list.pd.isShowing());
        assertNotNull(drawer.findViewById(R.id.list_btn));
    }

    @Test
    public void anEmptyMediaStoreListsNothingAndKeepsTheCount() {
        start();
        // A count stored beforehand; an empty store lists nothing and leaves it at 2.
        yourPreference.set_count("count", 2);

        assertEquals(0, openList().getAdapter().getCount());
        assertEquals(2, yourPreference.get_count("count"));
    }

    @Test
    public void backReturnsFromTheListToHomeThenLeaves() {
        start("Beach Walk:125000");
        openList();

        // The first Back goes from the list to home, and the second finishes Drawer.
        drawer.onBackPressed();
        device.settle();
        assertNotNull(drawer.findViewById(R.id.list_btn));
        assertNull(drawer.findViewById(R.id.song_list));
        assertFalse(drawer.isFinishing());

        drawer.onBackPressed();
        assertTrue(drawer.isFinishing());
    }

    @Test
    public void bothStoreLinksOpenThisAppsStorePage() {
        start();
        for (int id : new int[]{R.id.nav_menu2, R.id.nav_menu3}) {
            navigate(id);
            // Each link records one implicit intent, taken here in order; Drawer stays in front.
            Intent intent = device.outside.remove(0);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("market://details?id=com.lorvitia.fullhdvideoplayer", intent.getDataString());
        }
        assertTrue(device.front() instanceof Drawer);
    }

    @Test
    public void drawerSettingsAndTheOptionsMenuOpenSettingsTimer() {
        start();
        navigate(R.id.nav_menu4);
        assertTrue(device.front() instanceof SettingsTimer);

        // Finishing SettingsTimer lets settle pop it and resume Drawer before the menu is tried.
        device.front().onBackPressed();
        device.settle();
        shadowOf(drawer).clickMenuItem(R.id.action_settings);
        device.settle();
        assertTrue(device.front() instanceof SettingsTimer);
    }

    @Test
    public void tappingARowStoresItAndOpensThePlayer() {
        start("Beach Walk:125000", "City Lights:65000", "Mountain Trail:3600000");
        // Values other than the defaults, so the test shows that tapping a row resets all three.
        yourPreference.set_cur_pos("cur_pos", 5000);
        yourPreference.set_full_screen("screen", true);
        yourPreference.set_audio_player("audio_status", true);

        openList().performItemClick(null, 2, 0);
        device.settle();

        assertEquals(2, yourPreference.get_position("file_pos"));
        // The new video starts from 0, with full screen and audio mode off.
        assertEquals(0, yourPreference.get_cur_pos("cur_pos"));
        assertFalse(yourPreference.get_full_screen("screen"));
        assertFalse(yourPreference.get_audio_player("audio_status"));
        assertTrue(device.front() instanceof MainActivity);
    }
}
