/*
 * Plays the system's part for Robolectric tests. The constructor fills the media store with videos
 * and registers each one's sound with ShadowMediaPlayer. launch and settle keep a stack of
 * activities and a single ForegroundService, carrying out the starts, stops and finishes the app
 * asks for until nothing is left. notification renders the service's last foreground notification
 * into views, and drag sends synthetic touches to a view.
 */
package com.lorvitia.fullhdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The device's part under Robolectric, for the start and the tests: the media store's videos, and
 * what the system does with the intents the app starts: it opens and closes activities and runs,
 * stops and destroys ForegroundService.
 */
class Device {
    /**
     * Top is the front activity: a started activity is pushed, and a finishing one is popped.
     */
    final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /** Intents for other apps, such as the store page. */
    final List<Intent> outside = new ArrayList<>();
    /**
     * Null while no service runs; one controller serves every start, so the service is created
     * once and gets one start command per intent.
     */
    ServiceController<ForegroundService> service;

    /**
     * Each video is "title:duration in ms". Its sound is registered with the media player.
     */
    Device(String... videos) {
        // First_Fragment's list task runs at once, as if its thread were done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // ForegroundService's static fields outlive a test inside the same JVM, so each Device
        // resets them.
        ForegroundService.IS_SERVICE_RUNNING = false;
        ForegroundService.mediaPlayer = null;
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String video : videos) {
            // Blank entries are skipped, so start() with no videos leaves the store empty.
            if (video.trim().isEmpty()) {
                continue;
            }
            // Splits at the last colon: "City Lights:65000" gives "City Lights" and 65000. A
            // string with no colon throws.
            String title = video.substring(0, video.lastIndexOf(':')).trim();
            int duration = Integer.parseInt(video.substring(video.lastIndexOf(':') + 1).trim());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, title + ".mp4");
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.TITLE, title);
            values.put(MediaStore.Video.Media.DURATION, duration);
            values.put(MediaStore.Video.Media.SIZE, 1000000);
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // The store fills in the DATA path; the sound is registered under that path so the
            // media player can open it, with the given duration and no preparation delay.
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
                cursor.moveToFirst();
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cursor.getString(0)),
                        new ShadowMediaPlayer.MediaInfo(duration, 0));
            }
        }
    }

    <T extends Activity> T launch(Class<T> activity) {
        // setup takes the activity to resumed, and settle then carries out whatever it started.
        activities.push(Robolectric.buildActivity(activity).setup());
        settle();
        return activity.cast(front());
    }

    Activity front() {
        return activities.isEmpty() ? null : activities.peek().get();
    }

    /**
     * Runs the main looper and carries out what the app asked of the system, until nothing is left.
     */
    void settle() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Repeats while any pass changed something, because each step can start another.
        for (boolean busy = true; busy; ) {
            // Runs every main-looper task that is due now.
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent;
            // Stops are carried out before starts, so MainActivity's stop followed by a start ends
            // with a freshly created service.
            while ((intent = application.getNextStoppedService()) != null) {
                busy |= stopService();
            }
            // A service that called stopSelf is destroyed too.
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                busy |= stopService();
            }
            while ((intent = application.getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(ForegroundService.class, intent).create();
                }
                // Every start command uses start id 1.
                service.withIntent(intent).startCommand(0, 1);
                busy = true;
            }
            while ((intent = application.getNextStartedActivity()) != null) {
                // An intent with no component is meant for another app, such as a store page; it
                // is recorded and not opened.
                if (intent.getComponent() == null) {
                    outside.add(intent);
                    continue;
                }
                // The activity underneath is paused but not stopped before the new one is set up.
                activities.peek().pause();
                activities.push(Robolectric.buildActivity(activityClass(intent), intent).setup());
                busy = true;
            }
            // Only one finishing activity is removed per pass; the activity it uncovers is
            // resumed, and the loop runs again.
            if (front() != null && front().isFinishing()) {
                activities.pop().pause().stop().destroy();
                if (front() != null) {
                    activities.peek().resume();
                }
                busy = true;
            }
        }
    }

    /**
     * Returns whether anything was destroyed, so settle knows that the pass did some work.
     */
    private boolean stopService() {
        if (service == null) {
            return false;
        }
        service.destroy();
        service = null;
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The activity class is loaded from the intent's component name; an unknown name
            // becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The service's notification as its views.
     */
    View notification() {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The notification's content view is inflated into a throwaway FrameLayout, so tests can
        // find its views and click them.
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /**
     * A finger put down at (x1, y1) on the view, moved to (x2, y2) in the given number of moves,
     * and lifted; with no moves it is a tap.
     */
    static void drag(View view, float x1, float y1, float x2, float y2, int moves) {
        // Events are 10 ms apart. For example, 2 moves from (0, 0) to (100, 0) send moves to x 50
        // and x 100 at +10 and +20 ms, then the lift at +30 ms.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= moves; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * moves + 10, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
