/*
 * Drives the ranking table: paging ten ranks a page, the locked top ranks, and the two unlocks.
 * Rating opens the store page and, a minute later, lifts the rate locks in all three rankings;
 * sharing posts to the feed and lifts the share locks in all three rankings. Both unlocks are
 * saved to user_info_file.txt and applied again when a table opens, and leaving the table stops
 * the rating timer.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import stubs.StandInServers;

public class LikersTableActivityTest extends AppTestBase {
    static final GlobalClass.UserVisibilityEnum VISIBLE = GlobalClass.UserVisibilityEnum.USER_VISIBLE;
    static final GlobalClass.UserVisibilityEnum SHARE = GlobalClass.UserVisibilityEnum.SHARE_FOR_USER_VISIBLE;

    @Test
    public void tableShowsTenRanksAPageWithTheTopOnesLocked() throws Exception {
        startServers(SAMPLE_ACCOUNT);
        final LikersTableActivity table = openTable(signIn(), R.id.SeeBestLikers_Bt);
        // 14 likers make two pages, 10 rows and then 4, shown as "1 / 2".
        assertEquals(14, MainActivity.total_likers_count);
        assertEquals("1 / 2", table.PageCount_Tv.getText().toString());
        assertEquals(10, table.likers_Lv.getAdapter().getCount());
        View locked = row(table, 1);
        // The count column shows the one-based rank, so index 1 reads "2"; while locked, the name
        // is hidden behind "?".
        assertEquals("2", text(locked, R.id.liker_count_Tv));
        assertEquals("?", text(locked, R.id.liker_name_Tv));
        assertEquals("Rate five stars to see", text(locked, R.id.rateFiveStars_Tv));
        assertEquals(R.drawable.unlocked, shadowOf(((ImageView) locked.findViewById(R.id.liker_photo_Iv)).getDrawable()).getCreatedFromResId());
        // Index 3 is share-locked, while indexes 0 and 1 are rate-locked.
        assertEquals("Share the app to see", text(row(table, 3), R.id.rateFiveStars_Tv));

        // Photos arrive from background downloads, so the row is read only once index 5's bitmap
        // is set.
        waitFor(() -> MainActivity.LikerUsersProfiles[5].user_profile_photo != null);
        View visible = row(table, 5);
        assertEquals(MainActivity.LikerUsersProfiles[5].user_name, text(visible, R.id.liker_name_Tv));
        assertEquals("#6 Best Liker", text(visible, R.id.rateFiveStars_Tv));
        assertTrue(((ImageView) visible.findViewById(R.id.liker_photo_Iv)).getDrawable() instanceof BitmapDrawable);
        assertFalse(shown(visible.findViewById(R.id.imageLoading_Pb)));
        // With the photo cleared, the adapter shows the progress bar for that row instead of a
        // picture.
        MainActivity.LikerUsersProfiles[6].user_profile_photo = null;
        View loading = row(table, 6);
        assertEquals(MainActivity.LikerUsersProfiles[6].user_name, text(loading, R.id.liker_name_Tv));
        assertTrue(shown(loading.findViewById(R.id.imageLoading_Pb)));

        // The page label sits between the previous and next buttons in one parent, at children 0
        // and 2.
        View previous = ((ViewGroup) table.PageCount_Tv.getParent()).getChildAt(0);
        View next = ((ViewGroup) table.PageCount_Tv.getParent()).getChildAt(2);
        next.performClick();
        assertEquals("2 / 2", table.PageCount_Tv.getText().toString());
        assertEquals(4, table.likers_Lv.getAdapter().getCount());
        // Page 2 holds ranks 11 to 14, so its row 3 is rank 14.
        assertEquals("11", text(row(table, 0), R.id.liker_count_Tv));
        assertEquals("#14 Best Liker", text(row(table, 3), R.id.rateFiveStars_Tv));
        // Next on the last page keeps "2 / 2"; previous then brings back rank 1 at row 0.
        next.performClick();
        assertEquals("2 / 2", table.PageCount_Tv.getText().toString());
        previous.performClick();
        assertEquals("1 / 2", table.PageCount_Tv.getText().toString());
        assertEquals("1", text(row(table, 0), R.id.liker_count_Tv));
    }

    @Test
    public void ratingUnlocksTheTopRanksOfEveryRankingAfterAMinute() throws Exception {
        startServers(SAMPLE_ACCOUNT);
        LikersTableActivity table = openTable(signIn(), R.id.SeeBestCommenters_Bt);
        // Index 0 of the commenters is rate-locked, so the tap opens the information dialog, whose
        // positive button starts the store page.
        table.likers_Lv.performItemClick(row(table, 0), 0, 0);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Information", shadowOf(info).getTitle().toString());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted click work so the started intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent storePage = shadowOf(table).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.whoviewedmyfacebookprofile", storePage.getDataString());

        // After the first ten seconds the waiting dialog is up, but the five-star post has not
        // been sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Waiting for approval", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(StandInServers.received.contains("/wvmfp/addFiveStars.php fbid=1001"));
        // Blocks the AsyncTask serial executor so the five-star post, queued during the remaining
        // 50 seconds, can be seen to wait while the unlock itself is already applied and saved.
        CountDownLatch slowNetwork = slowNetwork();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        for (UserProfileClass[] ranking : new UserProfileClass[][] {
                MainActivity.LikerUsersProfiles, MainActivity.CommenterUsersProfiles, MainActivity.BestFriendsUsersProfiles}) {
            // Index 1, rate-locked before, is now visible, and index 2 keeps its share lock, in
            // every ranking.
            assertEquals(VISIBLE, ranking[1].user_visibility);
            assertEquals(SHARE, ranking[2].user_visibility);
        }
        assertEquals("FiveStarsGiven", read(table, "user_info_file.txt"));
        assertFalse(StandInServers.received.contains("/wvmfp/addFiveStars.php fbid=1001"));
        slowNetwork.countDown();
        // Releasing the latch lets the queued post run.
        waitFor(() -> StandInServers.received.contains("/wvmfp/addFiveStars.php fbid=1001"));
    }

    @Test
    public void leavingTheTableEndsItsUnlockTimer() throws Exception {
        startServers(SAMPLE_ACCOUNT);
        openTable(signIn(), R.id.SeeBestLikers_Bt);
        // A second table, built without an intent, is the one whose timer the tap starts and whose
        // destruction must stop it.
        ActivityController<LikersTableActivity> controller = Robolectric.buildActivity(LikersTableActivity.class).setup();
        controller.get().likers_Lv.performItemClick(row(controller.get(), 0), 0, 0);
        controller.pause().stop().destroy();
        // After a full minute the latest dialog is still the information dialog and index 0 keeps
        // its rate lock, so the destroyed table's timer never fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Information", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(GlobalClass.UserVisibilityEnum.RATE_FOR_USER_VISIBLE, MainActivity.LikerUsersProfiles[0].user_visibility);
    }

    @Test
    public void sharingUnlocksTheNextRanksOrShowsTheError() throws Exception {
        startServers(SAMPLE_ACCOUNT);
        final LikersTableActivity table = openTable(signIn(), R.id.SeeBestFriends_Bt);
        // With the servers down the share post fails: the app shows its error toast and the lock
        // stays.
        StandInServers.stop();
        table.likers_Lv.performItemClick(row(table, 2), 2, 2);
        waitFor(() -> ShadowToast.showedToast("An Error Ocured"));
        assertEquals(SHARE, MainActivity.BestFriendsUsersProfiles[2].user_visibility);

        StandInServers.start(SAMPLE_ACCOUNT);
        // After the restart a share succeeds and lifts the share locks in every ranking, while
        // rate-locked entries such as commenters' index 0 stay locked.
        table.likers_Lv.performItemClick(row(table, 3), 3, 3);
        waitFor(() -> MainActivity.BestFriendsUsersProfiles[3].user_visibility == VISIBLE);
        assertEquals(VISIBLE, MainActivity.LikerUsersProfiles[2].user_visibility);
        assertEquals(GlobalClass.UserVisibilityEnum.RATE_FOR_USER_VISIBLE, MainActivity.CommenterUsersProfiles[0].user_visibility);
        assertEquals("AppSharedToFacebook", read(table, "user_info_file.txt"));
        // The share is the first request the servers record since the restart, a feed post
        // carrying the access token.
        assertTrue(StandInServers.received.get(0).startsWith("/me/feed access_token="));
    }

    @Test
    public void savedUnlocksApplyWhenATableOpens() throws Exception {
        startServers(SAMPLE_ACCOUNT);
        MainActivity main = signIn();
        // Writes the saved share marker before the table exists, as if the share had happened in
        // an earlier run.
        try (OutputStreamWriter file = new OutputStreamWriter(main.openFileOutput("user_info_file.txt", Context.MODE_PRIVATE))) {
            file.write("AppSharedToFacebook");
        }
        LikersTableActivity table = openTable(main, R.id.SeeBestLikers_Bt);
        // Only the share locks lift: index 1 stays rate-locked and hidden while index 2 shows its
        // name.
        assertEquals("?", text(row(table, 1), R.id.liker_name_Tv));
        assertEquals(MainActivity.LikerUsersProfiles[2].user_name, text(row(table, 2), R.id.liker_name_Tv));
        assertEquals(VISIBLE, MainActivity.CommenterUsersProfiles[3].user_visibility);
    }

    @Test
    public void adsLoadAndTheInterstitialShowsFirstAndOnEachPageChange() throws Exception {
        startServers(SAMPLE_ACCOUNT);
        LikersTableActivity table = openTable(signIn(), R.id.SeeBestLikers_Bt);
        // Under the tests the ad view shows the text "Ad" and each interstitial appears as a
        // toast, so toasts count interstitials.
        assertEquals("Ad", text(table.getWindow().getDecorView(), R.id.adView));
        assertEquals(1, ShadowToast.shownToastCount());
        // The handlers are called directly with a null View; the opening interstitial plus one per
        // page change gives 1 + 2 = 3 toasts.
        table.showNextLikersPage(null);
        table.showPreviousLikersPage(null);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Interstitial ad", ShadowToast.getTextOfLatestToast());
    }

    static String read(Context context, String name) throws Exception {
        // Reads a file from the app-private directory that openFileOutput writes to, as UTF-8
        // text.
        return new String(Files.readAllBytes(context.getFileStreamPath(name).toPath()), StandardCharsets.UTF_8);
    }
}
