/*
 * Runs audio mode end to end under Robolectric, against three videos of different lengths. setUp
 * opens the list, plays row 1 ("City Lights", 65000 ms), seeks it to 20 s and presses the audio
 * button, so MainActivity finishes and Drawer is in front with the service playing. Each test then
 * drives Drawer's bar or the notification's buttons, and checks the service's MediaPlayer, the
 * stored keys and Drawer's views.
 */
package com.lorvitia.fullhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Audio mode end to end: the player's audio button starts ForegroundService, then Drawer's audio
 * bar and the notification drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioModeTest {
    /**
     * Titles and durations are all distinct, so playing() and the text checks can tell which video
     * is loaded.
     */
    Device device = new Device("Beach Walk:125000", "City Lights:65000", "Mountain Trail:3600000");
    Drawer drawer;
    YourPreference yourPreference;

    /**
     * Plays row 1 in the full player, seeks it to 20 s and switches to audio.
     */
    @Before
    public void setUp() {
        drawer = device.launch(Drawer.class);
        yourPreference = YourPreference.getInstance(drawer);
        drawer.findViewById(R.id.list_btn).performClick();
        device.settle();
        ((ListView) drawer.findViewById(R.id.song_list)).performItemClick(null, 1, 0);
        device.settle();
        ((VideoView) device.front().findViewById(R.id.video_view)).seekTo(20000);
        device.front().findViewById(R.id.audio_btn).performClick();
        device.settle();
    }

    String text(int id) {
        return ((TextView) drawer.findViewById(id)).getText().toString();
    }

    int barIcon() {
        // The resource id the button's current drawable was created from.
        return shadowOf(((ImageView) drawer.findViewById(R.id.play_pause_btn)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The videos' durations differ, so the sound's duration tells which one plays.
     */
    int playing() {
        return ForegroundService.mediaPlayer.getDuration();
    }

    /**
     * Lets time pass, and Drawer's label tick on its own thread in real time.
     */
    void waitFor(long millis) throws InterruptedException {
        // Moves the main looper's clock forward; the real sleep gives Drawer's timer thread time
        // to post its update, and settle runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(1500);
        device.settle();
    }

    @Test
    public void theServicePlaysFromThePositionWithItsNotificationAndTheBarTicks() throws Exception {
        assertTrue(device.front() instanceof Drawer);
        assertEquals(65000, playing());
        assertTrue(ForegroundService.mediaPlayer.isPlaying());
        // Within 100 ms of the 20 s the video was seeked to.
        assertEquals(20000, ForegroundService.get_cur_t(), 100);
        assertEquals(101, shadowOf(device.service.get()).getLastForegroundNotificationId());
        assertEquals("City Lights", ((TextView) device.notification().findViewById(R.id.status_bar_track_name)).getText().toString());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.aud_cont_layout).getVisibility());
        assertEquals("City Lights", text(R.id.file_name_txt));

        waitFor(6000);
        // 20 s plus the 6 s waited gives 26 s, shown with a trailing space; the bar reads 26000 /
        // 65000 = 0.4 as 40.
        assertEquals("00:26 ", text(R.id.time_txt));
        assertEquals(40, ((RoundCornerProgressBar) drawer.findViewById(R.id.progress_1)).getProgress(), 0.01);
    }

    @Test
    public void theBarsPlayPausePausesAndResumesTheSound() {
        drawer.findViewById(R.id.play_pause_btn).performClick();
        assertFalse(ForegroundService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_play, barIcon());

        drawer.findViewById(R.id.play_pause_btn).performClick();
        assertTrue(ForegroundService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_pause, barIcon());
    }

    @Test
    public void theBarsNextPlaysTheNextVideoUntilTheLast() {
        // From row 1 to row 2, starting at 0, with audio mode still on.
        drawer.findViewById(R.id.next_file_btn).performClick();
        device.settle();
        assertEquals(2, yourPreference.get_position("file_pos"));
        assertEquals(3600000, playing());
        assertEquals(0, ForegroundService.get_cur_t());
        assertEquals("Mountain Trail", text(R.id.file_name_txt));
        assertTrue(yourPreference.get_audio_player("audio_status"));

        // Row 2 is the last, so a toast is shown and the row and the sound stay as they were.
        drawer.findViewById(R.id.next_file_btn).performClick();
        device.settle();
        assertEquals("No More Vid Files", ShadowToast.getTextOfLatestToast());
        assertEquals(2, yourPreference.get_position("file_pos"));
        assertEquals(3600000, playing());
    }

    @Test
    public void aVideoThatCantBeOpenedLeavesTheServiceUpWithTheSoundStopped() {
        // Opening the path of row 2 will throw, so the next video cannot be prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(ForegroundService.get_path(2)), new IOException("missing"));
        drawer.findViewById(R.id.next_file_btn).performClick();
        device.settle();

        assertFalse(ForegroundService.mediaPlayer.isPlaying());
        // The notification already names the new video, although its sound is not playing.
        assertEquals("Mountain Trail", ((TextView) device.notification().findViewById(R.id.status_bar_track_name)).getText().toString());
    }

    @Test
    public void leavingDrawerStopsTheBarsTimer() {
        // Kept before Drawer is left; once Drawer has cancelled it, Timer.schedule throws
        // IllegalStateException.
        Timer ticking = drawer.timer;
        shadowOf(drawer).clickMenuItem(R.id.action_settings);
        device.settle();

        assertThrows(IllegalStateException.class, () -> ticking.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void tappingTheBarGoesBackToThePlayerWhereTheSoundWas() throws Exception {
        waitFor(5000);
        drawer.findViewById(R.id.touch_layout).performClick();
        device.settle();

        int cur_pos = yourPreference.get_cur_pos("cur_pos");
        // About 25 s, that is 20 s plus 5 s waited; the range leaves room for time that passes
        // between the steps.
        assertTrue(cur_pos >= 25000 && cur_pos < 26000);
        assertNull(device.service);
        assertFalse(yourPreference.get_audio_player("audio_status"));
        assertTrue(device.front() instanceof MainActivity);
        // The reopened player seeks to the stored position.
        assertEquals(cur_pos, ((VideoView) device.front().findViewById(R.id.video_view)).getCurrentPosition());
    }

    @Test
    public void theNotificationsButtonsDriveTheServiceAndTheBarFollows() {
        // The notification's views are rebuilt by device.notification() for every click; settle
        // delivers each click to the service and lets Drawer's bar catch up.
        device.notification().findViewById(R.id.status_bar_play).performClick();
        device.settle();
        assertFalse(ForegroundService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_play, barIcon());
        device.notification().findViewById(R.id.status_bar_play).performClick();
        device.settle();
        assertTrue(ForegroundService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_media_pause, barIcon());

        device.notification().findViewById(R.id.status_bar_next).performClick();
        device.settle();
        assertEquals(3600000, playing());
        assertEquals("Mountain Trail", text(R.id.file_name_txt));

        // Collapse stops the service, hides the bar and turns off "audio_status".
        device.notification().findViewById(R.id.status_bar_collapse).performClick();
        device.settle();
        assertEquals(View.GONE, drawer.findViewById(R.id.aud_cont_layout).getVisibility());
        assertNull(device.service);
        assertFalse(yourPreference.get_audio_player("audio_status"));
    }
}
