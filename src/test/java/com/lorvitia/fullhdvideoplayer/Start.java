/*
 * Runs the app as a scripted user session and prints what appears. start builds the Device from
 * -Dvideos and launches Drawer, then for each step of -Dsteps calls step, settles the device and
 * calls show. show prints and draws the open dialog, or else the front activity. NATIVE graphics
 * mode is what lets root.draw paint real pixels into the bitmap.
 */
package com.lorvitia.fullhdvideoplayer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, with Robolectric as its host. The README's command runs it; `mvn test` does
 * not. It puts the videos of -Dvideos into the device's media store, launches Drawer, then does
 * each step of -Dsteps as a user would. After the start and after each step it prints the texts
 * on the screen, a new toast, an intent for another app and the notification, and writes
 * target/screen-N.png.
 * <p>
 * Steps, split by spaces: an id to click (in an open dialog first); id:row to click a list's row;
 * menu:id for an item of the drawer or the options menu; notification:id to click in the
 * notification; drag:x1,y1,x2,y2 in pixels on the screen (one point twice is a tap); wait:ms;
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Number of toasts already printed; only a higher count prints the latest toast.
     */
    int toasts;

    @Test
    public void start() throws Exception {
        Device device = new Device(System.getProperty("videos", "").split(","));
        device.launch(Drawer.class);
        show(device, 0, "start");
        int n = 0;
        // A blank -Dsteps leaves one empty string, which the isEmpty check skips; once the last
        // activity closes, the remaining steps are skipped.
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (step.isEmpty() || device.front() == null) {
                continue;
            }
            step(device, step);
            device.settle();
            show(device, ++n, step);
        }
    }

    void step(Device device, String step) throws InterruptedException {
        Activity front = device.front();
        // Splits only at the first colon, so drag coordinates stay whole in parts[1] and a plain
        // id gives one part.
        String[] parts = step.split(":", 2);
        if (step.equals("back")) {
            front.onBackPressed();
        } else if (parts[0].equals("wait")) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
            // Drawer's time label ticks on a thread of its own, each second of real time.
            Thread.sleep(1100);
        } else if (parts[0].equals("menu")) {
            // Drawer items go through its NavigationView; any other name, or an activity without
            // one, goes to the options menu through the activity's shadow.
            NavigationView navigationView = front.findViewById(R.id.nav_view);
            if (navigationView != null && navigationView.getMenu().findItem(id(parts[1])) != null) {
                navigationView.getMenu().performIdentifierAction(id(parts[1]), 0);
            } else {
                shadowOf(front).clickMenuItem(id(parts[1]));
            }
        } else if (parts[0].equals("notification")) {
            device.notification().findViewById(id(parts[1])).performClick();
        } else if (parts[0].equals("drag")) {
            String[] p = parts[1].split(",");
            // Equal points give zero moves, a tap; otherwise the drag spreads over five moves.
            // Dragging the decor view makes the coordinates screen pixels.
            boolean tap = p[0].equals(p[2]) && p[1].equals(p[3]);
            Device.drag(front.getWindow().getDecorView(), Float.parseFloat(p[0]), Float.parseFloat(p[1]),
                    Float.parseFloat(p[2]), Float.parseFloat(p[3]), tap ? 0 : 5);
        } else {
            // A showing dialog is searched first, so an id it shares with the activity behind it
            // clicks the dialog's view.
            Dialog dialog = dialog();
            View view = dialog != null ? dialog.findViewById(id(parts[0])) : null;
            if (view == null) {
                view = front.findViewById(id(parts[0]));
            }
            if (parts.length > 1) {
                ListView list = (ListView) view;
                int row = Integer.parseInt(parts[1]);
                // getView builds the row's view fresh from the adapter, and performItemClick
                // passes it, its position and its id to the list's item-click listener.
                list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
            } else {
                view.performClick();
            }
        }
    }

    void show(Device device, int n, String step) throws Exception {
        // A user takes a moment between steps: two taps are not one double tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity front = device.front();
        System.out.println("== " + n + ". " + step + ": " + (front == null ? "the app is closed" : front.getClass().getSimpleName()));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent intent : device.outside) {
            System.out.println("opened outside the app: " + intent.getAction() + " " + intent.getDataString());
        }
        // Cleared so each intent prints only after the step that opened it.
        device.outside.clear();
        if (device.service != null) {
            System.out.println("notification: " + texts(device.notification(), new ArrayList<String>()));
        }
        // With no activity left there is no screen to print or draw.
        if (front == null) {
            return;
        }
        Dialog dialog = dialog();
        View root = (dialog != null ? dialog.getWindow() : front.getWindow()).getDecorView();
        System.out.println("screen: " + texts(root, new ArrayList<String>()));
        // The bitmap takes the root's laid-out size; screen-N.png carries the printed step number,
        // 0 for the start.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Only a dialog still showing counts, so a dismissed one neither takes clicks nor replaces the
     * screen.
     */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Collects non-empty texts depth-first in child order; an invisible or gone view hides its
     * whole subtree.
     */
    static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /**
     * Resolves an id name in the app's package; getIdentifier gives 0 when no id has that name.
     */
    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.lorvitia.fullhdvideoplayer");
    }
}
