/*
 * Runs the app interactively from the console. main starts a StandInServer, points isipo.server at
 * it, and runs the run test through JUnit so that Robolectric sets up the Android environment. run
 * keeps a stack of activities: each pass lets the app work for a while, follows any activity it
 * started or finished, prints the visible views of the top activity or of its showing dialog, and
 * carries out one typed action. It returns on quit or end of input, or when the app goes to the
 * home screen or finishes its last activity.
 */
package com.mellaro.isipo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the stand-in server and runs the app in Robolectric, its host: MainActivity first, then
 * each activity that the app starts. It prints what the screen shows (views by id or tag) and
 * reads one action a line: type ID TEXT, click ID, pick ID N (a spinner's item), menu ID (a drawer
 * item), back, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) throws Exception {
        // An optional first argument fixes the port; without it, 0 is passed.
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, "stubs/server/standin/seed.txt");
        System.setProperty("isipo.server", "http://127.0.0.1:" + server.port());
        System.out.println("stand-in server on " + System.getProperty("isipo.server"));
        // runClasses returns only after run ends; failure traces are printed here because nothing
        // else reports them.
        JUnitCore.runClasses(Launcher.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        // Exits explicitly so that threads still alive after the test can't keep the process
        // running.
        System.exit(0);
    }

    Activity activity;
    /** The activities under the one on screen, which back or finish() reveals. */
    Deque<Activity> below = new ArrayDeque<>();
    /**
     * The last toast already printed; toasts are compared by identity, so each one is printed
     * once.
     */
    Toast toast;

    @Test
    public void run() throws Exception {
        // A fixed ANDROID_ID for Fragment_login to send.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "launcher");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (true) {
            // 60 frames of 16 ms, about 1 s of both looper clock and real time, so answers from
            // the network threads get delivered and animations advance.
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                View decor = activity.getWindow().getDecorView();
                // Drawing is skipped until the window has been laid out with a width, because a
                // bitmap of zero size can't be created.
                if (decor.getWidth() > 0) decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
                Thread.sleep(16);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with CATEGORY_HOME means the app sent the user out to the home screen, so
            // the session ends.
            if (next != null && next.hasCategory(Intent.CATEGORY_HOME)) {
                System.out.println("== the home screen");
                return;
            }
            if (next != null) {
                // The current activity goes on the stack and the started one is built from its
                // intent, as the system would; the loop then lets it settle before printing.
                below.push(activity);
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                continue;
            }
            // A finished activity reveals the one below it; with none left, the app has closed.
            if (activity.isFinishing()) {
                if (below.isEmpty()) {
                    System.out.println("== the home screen");
                    return;
                }
                activity = below.pop();
                continue;
            }
            Dialog dialog = ShadowAlertDialog.getLatestDialog();
            // A showing dialog covers the activity, so its views are printed and searched instead.
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName() + (root == activity.getWindow().getDecorView() ? "" : ", a dialog"));
            print(root, "  ");
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.print("> ");
            System.out.flush();
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) return;
            // The line is split into at most three parts, so type keeps the spaces in its text:
            // "type textin a b" gives TEXT "a b", and "type textin" alone clears the field.
            String[] word = line.trim().split(" ", 3);
            try {
                switch (word[0]) {
                    case "type": ((TextView) find(root, word[1])).setText(word.length > 2 ? word[2] : ""); break;
                    case "click": find(root, word[1]).performClick(); break;
                    case "pick": ((Spinner) find(root, word[1])).setSelection(Integer.parseInt(word[2])); break;
                    case "menu": navigation().getMenu().performIdentifierAction(id(word[1], "id"), 0); break;
                    case "back": activity.onBackPressed(); break;
                    default: System.out.println("type ID TEXT | click ID | pick ID N | menu ID | back | quit");
                }
            } catch (RuntimeException e) {
                System.out.println("can't: " + e);
            }
        }
    }

    NavigationView navigation() {
        return activity.findViewById(R.id.navigation_view2);
    }

    int id(String name, String type) {
        // getIdentifier returns 0 for an unknown name, so the app's own ids are tried first and
        // then the platform's.
        int id = activity.getResources().getIdentifier(name, type, activity.getPackageName());
        return id != 0 ? id : activity.getResources().getIdentifier(name, type, "android");
    }

    View find(View root, String name) {
        View view = root.findViewById(id(name, "id"));
        // Views with no resource id, such as the form's tagged fields, are found by tag instead.
        return view != null ? view : root.findViewWithTag(name);
    }

    String name(View view) {
        // Ids made at runtime have no resource entry, so getResourceEntryName throws and the tag
        // is used; a view with neither gets no name.
        if (view.getId() == View.NO_ID) return view.getTag() instanceof String ? (String) view.getTag() : null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getTag() instanceof String ? (String) view.getTag() : null;
        }
    }

    void print(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        String name = name(view);
        if (view instanceof NavigationView) {
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            // The menu is listed only while the drawer is open, as on a device; its items are
            // printed first, then the header's views.
            if (!drawer.isDrawerOpen(Gravity.RIGHT)) return;
            for (int i = 0; i < navigation().getMenu().size(); i++) {
                MenuItem item = navigation().getMenu().getItem(i);
                System.out.println(indent + "menu " + view.getResources().getResourceEntryName(item.getItemId()) + ": " + item.getTitle());
            }
            print(navigation().getHeaderView(0), indent);
            return;
        }
        // Checked before ViewGroup, which a Spinner also is, so it prints as one line: the
        // selection in brackets, then each "index item |", as in "[A] 0 A | 1 B | ", where the
        // index is what pick takes.
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < spinner.getCount(); i++) items.append(i).append(' ').append(spinner.getItemAtPosition(i)).append(" | ");
            System.out.println(indent + name + ": [" + spinner.getSelectedItem() + "] " + items);
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Newlines become " / " to keep one line per view; an empty field shows its hint in
            // parentheses.
            String shown = text.getText().length() > 0 ? text.getText().toString().replace("\n", " / ") : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (view instanceof CompoundButton) shown = (((CompoundButton) view).isChecked() ? "(o) " : "( ) ") + shown;
            // Buttons are TextViews too, so named buttons print here with their labels; a view
            // with no name and no text is left out.
            if (name != null || text.getText().length() > 0) System.out.println(indent + (name == null ? "" : name + ": ") + shown);
        } else if (view instanceof ImageView && name != null) {
            System.out.println(indent + name + ": (image)");
        } else if (view instanceof ViewGroup) {
            // Only plain groups are walked; any other view type prints nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
