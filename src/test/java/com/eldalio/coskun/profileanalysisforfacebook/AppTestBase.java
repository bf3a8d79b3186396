/*
 * Shared groundwork for the app's Robolectric tests: each test first calls startServers or
 * startServersWithPosts, which clears the static state and has StandInServers serve an account,
 * and stopServers shuts them down after the test. The helpers then drive screens as a user would,
 * signIn, openOptions and openTable, each building on the one before, while waitFor and
 * slowNetwork control timing between the main looper and the app's background tasks.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.StandInServers;

/** Starts each test as a new process would: the app's static state cleared, the stand-in servers serving an account. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Resource path of the account most tests use; it yields 14 likers in the table tests.
     */
    static final String SAMPLE_ACCOUNT = "stubs/sample-account.json";

    /**
     * newProcess runs first so no ranking or flag from an earlier test leaks into this one.
     */
    void startServers(String accountFile) throws Exception {
        newProcess();
        StandInServers.start(accountFile);
    }

    /** An account {"id":"1", Ada Lovelace} whose posts, newest first, are the given JSON objects. */
    void startServersWithPosts(String... posts) throws Exception {
        // The temp file is handed to StandInServers by path; posts must already be valid JSON
        // objects, which are joined with commas into the posts array.
        File file = File.createTempFile("account", ".json");
        Files.write(file.toPath(), ("{\"id\":\"1\",\"first_name\":\"Ada\",\"last_name\":\"Lovelace\",\"posts\":["
                + String.join(",", posts) + "]}").getBytes(StandardCharsets.UTF_8));
        startServers(file.getPath());
    }

    @After
    public void stopServers() {
        StandInServers.stop();
    }

    /**
     * Static fields outlive a test within the JVM, so each one the app fills is set back to its
     * start value here; any new field of that kind has to be reset here too.
     */
    static void newProcess() {
        MainActivity.total_likers_count = 0;
        MainActivity.total_commenters_count = 0;
        MainActivity.total_best_friends_count = 0;
        PostLikersClass.map = new HashMap();
        PostLikersClass.id_name_map = new HashMap();
        PostCommentersClass.map = new HashMap();
        PostCommentersClass.id_name_map = new HashMap();
        BestFriendsClass.map = new HashMap<>();
        BestFriendsClass.id_name_map = new HashMap<>();
        GlobalClass.user_data_download_completed = false;
        GlobalClass.user_like_comment_statistics_download_completed = false;
        GlobalClass.app_language = "English";
    }

    /** Runs the main looper's tasks one by one, its clock running on, while the app's other threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 2000 rounds of 5 ms, about ten seconds of real time plus the tasks run, before
        // the assertion fails.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            // Main-looper work posted from other threads, such as onPostExecute, runs only when
            // pumped here, one task at a time.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Holds the app's downloads and posts back, as a slow network would, for five seconds or until counted down. */
    static CountDownLatch slowNetwork() {
        final CountDownLatch network = new CountDownLatch(1);
        // AsyncTask.execute queues on the serial executor, so every task started later with
        // execute() waits behind this blocking runnable until the latch is counted down or five
        // seconds pass.
        AsyncTask.execute(() -> {
            try {
                network.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return network;
    }

    /** Opens the main screen and taps the login button, until the loading ends. */
    static MainActivity signIn() throws InterruptedException {
        // setup() takes the activity through create, start and resume, as a launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.login_button).performClick();
        waitForLoading(main);
        return main;
    }

    /** Waits for the "See followers" button. */
    static void waitForLoading(final MainActivity main) throws InterruptedException {
        waitFor(() -> ((LinearLayout) main.findViewById(R.id.InformationArea_Lo)).getChildCount() > 0);
    }

    /** The activity that `from` started, checked to be of that type, opened with its intent as Android would. */
    static <T extends Activity> T startedBy(Activity from, Class<T> type) {
        // Each call consumes one started intent; if nothing was started the next line throws a
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the captured intent passes its extras to the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps "See followers". */
    static AnalysisOptionsActivity openOptions(MainActivity main) {
        ((LinearLayout) main.findViewById(R.id.InformationArea_Lo)).getChildAt(0).performClick();
        return startedBy(main, AnalysisOptionsActivity.class);
    }

    /** Taps "See followers" and the category button, and opens the table it starts. */
    static LikersTableActivity openTable(MainActivity main, int categoryButton) {
        AnalysisOptionsActivity options = openOptions(main);
        options.findViewById(categoryButton).performClick();
        return startedBy(options, LikersTableActivity.class);
    }

    static View row(LikersTableActivity table, int position) {
        // A null convertView makes the adapter inflate a fresh row, so it reflects the current
        // profile data, including changes made after the table opened.
        return table.likers_Lv.getAdapter().getView(position, null, table.likers_Lv);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
