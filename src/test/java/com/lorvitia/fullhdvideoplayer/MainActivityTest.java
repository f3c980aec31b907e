/*
 * Drives MainActivity under Robolectric on a Device holding three titled videos, then checks the
 * video view, window flags, music volume and stored preferences after clicks, drags or advancing
 * the main looper's clock. open assigns player and videoView, so it must run before every helper
 * that reads them. Settings such as the screen mode, timer and switch must be stored before open,
 * because the activity reads them when it starts.
 */
package com.lorvitia.fullhdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/**
 * The full player, opened as Drawer's list and audio bar open it: with file_pos and cur_pos
 * stored.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each entry pairs a title with its length in milliseconds, as the seek test's stop at 65000
     * for City Lights shows.
     */
    Device device = new Device("Beach Walk:125000", "City Lights:65000", "Mountain Trail:3600000");
    YourPreference yourPreference = YourPreference.getInstance(RuntimeEnvironment.getApplication());
    MainActivity player;
    VideoView videoView;

    /**
     * Both positions are stored before launching because the activity reads them at start; open(1,
     * 3000) plays City Lights from 3000 ms.
     */
    void open(int file_pos, int cur_pos) {
        yourPreference.set_position("file_pos", file_pos);
        yourPreference.set_cur_pos("cur_pos", cur_pos);
        player = device.launch(MainActivity.class);
        videoView = player.findViewById(R.id.video_view);
    }

    /**
     * Advances the main looper's clock, so delayed tasks such as the video timer run without real
     * waiting.
     */
    void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    boolean fullScreen() {
        return (player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Gives the drawable resource the play/pause button currently shows, read through
     * Robolectric's shadow.
     */
    int icon() {
        return shadowOf(((ImageView) player.findViewById(R.id.play_pause_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheStoredRowFromTheStoredPositionAndShowsItsTitle() {
        open(1, 3000);
        ShadowVideoView shadowVideoView = shadowOf(videoView);

        assertTrue(shadowVideoView.getVideoPath().contains("City Lights"));
        assertEquals(3000, videoView.getCurrentPosition());
        // START means start() was called on the view, not only that a path was set.
        assertEquals(ShadowVideoView.START, shadowVideoView.getCurrentVideoState());
        assertEquals("City Lights", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void playPauseToggles() {
        open(0, 0);
        // Playback starts on open, so the first click pauses and shows the play icon.
        player.findViewById(R.id.play_pause_btn).performClick();
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.ic_media_play, icon());

        player.findViewById(R.id.play_pause_btn).performClick();
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.ic_media_pause, icon());
    }

    @Test
    public void opensInTheStoredModeAndTheButtonStoresAndAppliesIt() {
        yourPreference.set_full_screen("screen", true);
        open(0, 0);
        assertTrue(fullScreen());

        // Each click flips the stored mode and the window flag together.
        player.findViewById(R.id.full_screen_btn).performClick();
        assertFalse(yourPreference.get_full_screen("screen"));
        assertFalse(fullScreen());
        player.findViewById(R.id.full_screen_btn).performClick();
        assertTrue(yourPreference.get_full_screen("screen"));
        assertTrue(fullScreen());
    }

    @Test
    public void horizontalScrollsSeekAndStayWithinTheVideo() {
        open(1, 3000);
        // One rightward move seeks forward by exactly one SEEK_STEP.
        Device.drag(videoView, 50, 200, 250, 200, 1);
        assertEquals(3000 + MainActivity.SEEK_STEP, videoView.getCurrentPosition());

        // Six leftward moves end clamped at 0, never at a negative position.
        Device.drag(videoView, 250, 200, 20, 200, 6);
        assertEquals(0, videoView.getCurrentPosition());

        // From 500 ms before City Lights' end, one forward step stops at its 65000 ms length.
        videoView.seekTo(64500);
        Device.drag(videoView, 50, 200, 250, 200, 1);
        assertEquals(65000, videoView.getCurrentPosition());
    }

    @Test
    public void verticalScrollsChangeTheVolumeOnTheRightAndTheBrightnessOnTheLeft() {
        open(0, 0);
        AudioManager audioManager = (AudioManager) player.getSystemService(AudioManager.class);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int width = videoView.getWidth();
        int height = videoView.getHeight();

        // An upward drag on the right quarter raises the music volume and leaves screenBrightness
        // negative, meaning no override.
        Device.drag(videoView, width * 3 / 4, height * 3 / 4, width * 3 / 4, height / 4, 1);
        int louder = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(louder > volume);
        assertTrue(player.getWindow().getAttributes().screenBrightness < 0);

        // A downward drag on the left quarter sets a brightness above 0 and below 128/255 and
        // leaves the volume unchanged.
        Device.drag(videoView, width / 4, height / 4, width / 4, height * 3 / 4, 1);
        float brightness = player.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0 && brightness < 128 / 255f);
        assertEquals(louder, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aTapHidesThenShowsTheControls() {
        open(0, 0);
        View controls = player.findViewById(R.id.controls_layout);
        // Zero moves from one point is a tap; the first tap hides the controls.
        Device.drag(videoView, 100, 100, 100, 100, 0);
        assertEquals(View.GONE, controls.getVisibility());

        // The pause keeps the two taps from counting as one double tap.
        idle(1000);
        Device.drag(videoView, 100, 100, 100, 100, 0);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void theVideoTimerPausesOnlyWithTheSwitchOn() {
        // The timer is in seconds: 900 is tested against 899 s and 901 s of idling.
        yourPreference.set_timer("timer", 900);
        open(0, 0);
        idle(901000);
        assertTrue(videoView.isPlaying());

        // With the switch on and a fresh launch, the pause falls between 899 s and 901 s.
        yourPreference.set_switch("switch", true);
        open(0, 0);
        idle(899000);
        assertTrue(videoView.isPlaying());
        idle(2000);
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.ic_media_play, icon());
    }

    @Test
    public void theAudioButtonHandsThePositionToForegroundServiceAndCloses() {
        open(1, 3000);
        player.findViewById(R.id.audio_btn).performClick();

        assertEquals(3000, yourPreference.get_cur_pos("cur_pos"));
        assertTrue(yourPreference.get_audio_player("audio_status"));
        // peekNextStartedService reads the started intent without removing it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals("com.marothiatechs.foregroundservice.action.startforeground", service.getAction());
        assertEquals(3000, service.getIntExtra("cur_pos", -1));
        assertEquals(1, service.getIntExtra("cur_file", -1));
        assertTrue(player.isFinishing());
    }
}
