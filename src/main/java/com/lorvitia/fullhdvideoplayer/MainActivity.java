/*
 * Plays one video from the device's media store and offers play/pause, full screen, gestures over
 * the picture and a switch to audio mode. onCreate reads the row index "file_pos" and the start
 * position "cur_pos" from YourPreference, opens that row's path in the VideoView, seeks and starts
 * it. A GestureDetector feeds touches on the video to VideoGestureDetector, which calls back this
 * activity's onHorizontalScroll, onVerticalScroll and onSingleTap. The audio button stores the
 * current position, sets "audio_status", starts ForegroundService with the row and position, and
 * finishes the activity. The "screen", "switch" and "timer" keys are read here too, and shared
 * with other screens through YourPreference.
 */
package com.lorvitia.fullhdvideoplayer;

import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Full player: plays row file_pos of the video query from cur_pos, with play/pause, full screen,
 * audio mode, gestures over the video and the video timer set in SettingsTimer.
 */
public class MainActivity extends AppCompatActivity implements VideoGestureListener {
    /**
     * Milliseconds one horizontal scroll step seeks.
     */
    static final int SEEK_STEP = 1000;
    VideoView videoView;
    TextView video_title;
    ImageView play_pause_btn;
    LinearLayout controls_layout;
    YourPreference yourPreference;
    AudioManager audioManager;
    Intent service;
    /**
     * Row index of the video query, read once in onCreate and sent to the service as "cur_file".
     */
    int cur_file;
    /**
     * Length in milliseconds from the media store's DURATION column; onHorizontalScroll never
     * seeks past it.
     */
    int duration;
    /**
     * The music volume as a float, so that small scrolls add up before they reach a whole step.
     */
    float volume_level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        yourPreference = YourPreference.getInstance(this);
        videoView = findViewById(R.id.video_view);
        video_title = findViewById(R.id.video_title);
        play_pause_btn = findViewById(R.id.play_pause_btn);
        controls_layout = findViewById(R.id.controls_layout);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Starts from the stream's current volume, so the first scroll moves from the level the
        // user already hears.
        volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // A row never stored reads as 0, so the first video plays.
        cur_file = yourPreference.get_position("file_pos");
        // The same unfiltered, unsorted query as the list's and Drawer's, so file_pos picks the row
        // the list showed.
        Cursor videoCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Every column read below comes from the row chosen here.
        videoCursor.moveToPosition(cur_file);
        video_title.setText(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
        duration = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        videoView.setVideoPath(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
        // The seek comes before start so playback begins at the stored position, which is 0 if
        // none was stored.
        videoView.seekTo(yourPreference.get_cur_pos("cur_pos"));
        videoView.start();

        // Applies the stored mode at once; with nothing stored it reads false and the status bar
        // stays.
        set_full_screen(yourPreference.get_full_screen("screen"));

        final GestureDetector gestureDetector = new GestureDetector(this, new VideoGestureDetector(videoView, this));
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result becomes the view's result; because
                // VideoGestureDetector.onDown returns true, the view keeps getting the moves and
                // the lift of each gesture.
                return gestureDetector.onTouchEvent(event);
            }
        });

        play_pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice follows the view's real state, so it stays right after the timer or a
                // gesture has paused it; the icon shows the action the next tap will take.
                if (videoView.isPlaying()) {
                    pause_video();
                } else {
                    videoView.start();
                    play_pause_btn.setImageResource(R.drawable.ic_media_pause);
                }
            }
        });

        findViewById(R.id.full_screen_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flipped mode is stored before it is applied, so the next onCreate opens in
                // the same mode.
                boolean full_screen = !yourPreference.get_full_screen("screen");
                yourPreference.set_full_screen("screen", full_screen);
                set_full_screen(full_screen);
            }
        });

        findViewById(R.id.audio_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                to_audio_player();
            }
        });

        // The video timer: with the switch on and a timer stored, the video pauses that many
        // seconds after the player opened.
        if (yourPreference.get_switch("switch") && yourPreference.get_timer("timer") > 0) {
            // Runs on the main thread's looper, since onCreate runs there. The seconds become
            // milliseconds as a long, for example 30 gives 30000; pausing goes through pause_video
            // so the button shows play afterwards.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pause_video();
                }
            }, yourPreference.get_timer("timer") * 1000L);
        }
    }

    /**
     * Shared by the button and the timer, so the view and the icon never disagree after a pause.
     */
    public void pause_video() {
        videoView.pause();
        play_pause_btn.setImageResource(R.drawable.ic_media_play);
    }

    /**
     * Full screen hides the status bar.
     */
    public void set_full_screen(boolean full_screen) {
        if (full_screen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hands the video over to ForegroundService as sound, from the same position, and closes the
     * player. With audio_status true, Drawer's onResume shows the audio bar.
     */
    public void to_audio_player() {
        // Read before the activity finishes; the same value is stored in "cur_pos" and sent in the
        // bundle, so both the service and a later player start from it.
        int cur_pos = videoView.getCurrentPosition();
        yourPreference.set_cur_pos("cur_pos", cur_pos);
        yourPreference.set_audio_player("audio_status", true);
        ForegroundService.resetPlayer();

        service = new Intent(MainActivity.this, ForegroundService.class);
        // A running service is stopped first, and IS_SERVICE_RUNNING is set before the new start.
        if (ForegroundService.IS_SERVICE_RUNNING) {
            stopService(service);
        }
        service.setAction("com.marothiatechs.foregroundservice.action.startforeground");
        ForegroundService.IS_SERVICE_RUNNING = true;
        Bundle bundle = new Bundle();
        bundle.putInt("cur_pos", cur_pos);
        bundle.putInt("cur_file", cur_file);
        // The service gets the position as "cur_pos" and the row as "cur_file".
        service.putExtras(bundle);
        startService(service);
        // Finishing uncovers the screen below, which the tests show is Drawer.
        finish();
    }

    /**
     * Seeks one step forward or back, kept within the video.
     */
    @Override
    public void onHorizontalScroll(boolean forward) {
        // For example, at 20000 ms a step forward gives 21000; at 500 ms a step back gives -500,
        // which is clamped to 0, and a step near the end is clamped to duration.
        int position = videoView.getCurrentPosition() + (forward ? SEEK_STEP : -SEEK_STEP);
        videoView.seekTo(Math.max(0, Math.min(duration, position)));
    }

    /**
     * On the left half the window brightness, on the right half the music volume, moves by the
     * share of the view's height scrolled.
     */
    @Override
    public void onVerticalScroll(float percentage, int side) {
        if (side == VideoGestureDetector.LEFT) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            float brightness = layoutParams.screenBrightness;
            // A negative value means the window sets no brightness of its own.
            if (brightness < 0) {
                // No brightness of the window's own yet: start from the system's, 0 to 255.
                brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
            }
            // For example, 0.50 plus a scroll of 0.25 gives 0.75; the floor of 0.01 keeps the
            // window from being set to 0.
            layoutParams.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + percentage));
            getWindow().setAttributes(layoutParams);
        } else {
            int max_volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The scroll's share of the height is scaled to the volume range: with a maximum of
            // 15, a level of 7 and a scroll of 0.2, the level becomes 10. A scroll of 0.02 adds
            // 0.3, which is kept in the float until the rounded value changes; the flag 0 shows no
            // volume UI.
            volume_level = Math.max(0, Math.min(max_volume, volume_level + percentage * max_volume));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume_level), 0);
        }
    }

    /**
     * Shows or hides the controls.
     */
    @Override
    public void onSingleTap() {
        // Any state but VISIBLE, INVISIBLE included, turns into VISIBLE.
        controls_layout.setVisibility(controls_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
