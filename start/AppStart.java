/*
 * The start: Robolectric is the Android host here. This runs the app from its launcher activity, with the stand-in
 * servers (stubs/) serving an account, starts each activity that the app starts, taps what the steps name and prints
 * each screen; the app's own log goes to target/app.log. It is no test: `mvn test` leaves it out.
 *   mvn -q test -Dtest=AppStart -Dsteps='Log in;See followers;Best Likers;Next' [-Daccount=stubs/sample-account.json]
 * A step is the visible text (or a line of it) of a view, list row or dialog button to tap, "wait N" to let N seconds
 * pass, or "back".
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import stubs.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * This is read when the object is built, before run redirects System.out, so screen output
     * still reaches the console while the app's own prints go to target/app.log.
     */
    private final PrintStream screen = System.out;
    /**
     * The app's back stack, top first: open pushes and back pops, and tap and print work only on
     * the top entry.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    /**
     * Lines that settle gathers between prints, such as intents that leave the app; print writes
     * them and then clears them.
     */
    private final List<String> notes = new ArrayList<>();
    /**
     * How many toasts print has already reported; if two toasts come within one step, only the
     * latest one's text is printed.
     */
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        // Autoflush writes each line out at once, so the log holds everything up to the point
        // where a run fails.
        PrintStream appLog = new PrintStream(new FileOutputStream("target/app.log"), true);
        System.setOut(appLog);
        System.setErr(appLog);
        StandInServers.start(System.getProperty("account", "stubs/sample-account.json"));
        try {
            // Asks the package manager which activity of this package the manifest marks as MAIN
            // and LAUNCHER, so the run starts where a home screen would.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            launcher.setClassName(launcher.getPackage(), RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(launcher, 0).activityInfo.name);
            open(launcher);
            print("launch");
            settle();
            print("three seconds later");
            // An empty steps property splits into one empty step, which is skipped, so the run
            // then prints only the launch screens; "a;;b" likewise skips the empty middle step.
            for (String step : System.getProperty("steps", "").split(";")) {
                step = step.trim();
                // Once back has closed the last activity, the remaining steps are dropped.
                if (activities.isEmpty()) {
                    break;
                }
                if (step.isEmpty()) {
                    continue;
                }
                // For example, "wait 10" moves the main looper's clock on by ten seconds without
                // sleeping the real thread; settle still runs afterwards.
                if (step.matches("wait \\d+")) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(step.substring(5))));
                } else if (step.equals("back")) {
                    // back finishes the top activity directly and never calls onBackPressed, so
                    // the app's own back handling does not run.
                    activities.pop().pause().stop().destroy();
                    if (!activities.isEmpty()) {
                        // The activity below was stopped by open, so it goes through restart and
                        // resume as it would on Android.
                        activities.peek().restart().resume();
                    }
                } else {
                    tap(step);
                }
                settle();
                print(step);
            }
            // This comes after the final settle, so it lists every POST from launch onwards.
            screen.println("== What the stand-in servers received (POST) ==");
            StandInServers.received.forEach(screen::println);
        } finally {
            // Stops both servers even when a step throws, so their ports are freed for the next
            // run.
            StandInServers.stop();
        }
    }

    /** Starts an activity of the app's with its intent, over the one on top, as Android would. */
    private void open(Intent intent) throws ClassNotFoundException {
        if (!activities.isEmpty()) {
            // The activity below is paused and stopped but not destroyed, so back can bring it
            // back.
            activities.peek().pause().stop();
        }
        // Only intents that name a component reach here, and the named class must be on the
        // classpath.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the new activity through create, start and resume and makes it visible.
        activities.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Lets the main looper, the clock and the app's threads run for three seconds, opening what the app starts. */
    private void settle() throws Exception {
        // Thirty rounds of 100 ms make the three seconds; each round moves the looper clock and
        // also sleeps in real time, so that GraphRequest threads can finish and post their
        // callbacks.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // opened once, and later rounds check the new top.
            Intent started = activities.isEmpty() ? null : shadowOf(activities.peek().get()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                open(started);
            } else if (started != null) {
                notes.add("Opens outside the app: " + started.getDataString());
            }
        }
    }

    private void tap(String text) {
        // Dialog buttons are tried first, so a dialog's button wins over a view behind it that
        // shows the same text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                // getShownDialogs also keeps dialogs that have since been dismissed; isShowing
                // filters those out.
                Button button = dialog.isShowing() && dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
                if (button != null && button.getText().toString().equals(text)) {
                    button.performClick();
                    return;
                }
            }
        }
        // activities is not empty here, because the step loop stops once it is.
        if (!tap(activities.peek().get().getWindow().getDecorView(), text)) {
            throw new AssertionError("Nothing to tap shows the text \"" + text + "\"");
        }
    }

    /**
     * The search goes depth first in child order, and the first match it finds is clicked.
     */
    private boolean tap(View view, String text) {
        // isShown is false when this view or any of its parents is hidden, so whole hidden
        // subtrees are skipped.
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Rows are built fresh from the adapter, so a row scrolled out of view can be
                // tapped too, through performItemClick with its position and id.
                View row = list.getAdapter().getView(i, null, list);
                if (texts(row).contains(text)) {
                    list.performItemClick(row, i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        } else if (view instanceof TextView && ("\n" + ((TextView) view).getText() + "\n").contains("\n" + text + "\n")) {
            view.performClick();
            return true;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void print(String step) {
        screen.println("== " + step + " ==");
        if (activities.isEmpty()) {
            screen.println("(the app is closed)");
            return;
        }
        Activity top = activities.peek().get();
        screen.println("Screen: " + top.getClass().getSimpleName());
        print(top.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                screen.println("Dialog: " + shadowOf(alert).getTitle() + " | " + shadowOf(alert).getMessage()
                        + (ok == null ? "" : " [" + ok.getText() + "]"));
            }
        }
        notes.forEach(screen::println);
        notes.clear();
        // shownToastCount only grows, so a count above toastsSeen means a toast has shown since
        // the last print.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            screen.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Each row prints as one line with its texts joined, for example "  row: Ann |
                // [picture] | 3 likes".
                screen.println("  row: " + String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else {
            texts(view).forEach(text -> screen.println("  " + text));
        }
    }

    /** The texts of a view and its children, with [picture] and [progress] for a visible image and spinner. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // This uses getVisibility, not isShown, because rows built by getView have no parent and
        // would never count as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button texts are bracketed, as in "[Log in]", and newlines become spaces, so that
            // each text stays on one line.
            texts.add((view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText().toString()).replace('\n', ' '));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            texts.add("[picture]");
        } else if (view instanceof ProgressBar) {
            texts.add("[progress]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
