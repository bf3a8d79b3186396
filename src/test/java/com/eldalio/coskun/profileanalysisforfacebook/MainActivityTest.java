/*
 * Covers the main screen from launch to the "See followers" button: the login invitation, sign-in,
 * a returning user who skips the login, and how the feed is scored into the three rankings.
 * Accounts come from StandInServers; startServersWithPosts builds small feeds in which post order,
 * the user's own id "1" and the cut at fifty entries can be traced by hand.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import stubs.StandInServers;

public class MainActivityTest extends AppTestBase {
    @Test
    public void mainScreenInvitesToLogIn() throws Exception {
        startServers(SAMPLE_ACCOUNT);
        // Only built and resumed, with no tap, so the screen stays in its logged-out state.
        View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        assertEquals("Welcome stranger!", text(screen, R.id.welcomeUser_Tv));
        assertEquals("Log in to see who checks you out the most.", text(screen, R.id.welcomingMessage_Tv));
        assertEquals("We never post anything without your permission.", text(screen, R.id.neverPost_Tv));
        assertTrue(shown(screen.findViewById(R.id.login_button)));
        assertFalse(shown(screen.findViewById(R.id.loadingAnimation_Pb)));
    }

    @Test
    public void logInGreetsTheUserAndShowsThePicture() throws Exception {
        startServers(SAMPLE_ACCOUNT);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Holds back the background downloads so the in-between state, with the button hidden, the
        // spinner shown and no picture yet, can be checked before the latch opens.
        CountDownLatch slowNetwork = slowNetwork();
        main.findViewById(R.id.login_button).performClick();
        waitFor(() -> !shown(main.findViewById(R.id.login_button)));
        assertTrue(shown(main.loadingAnimation_Pb));
        final ImageView picture = (ImageView) main.findViewById(R.id.userProfilePicture_Iv);
        assertNull(picture.getDrawable());
        slowNetwork.countDown();
        waitFor(() -> picture.getDrawable() != null);
        waitFor(() -> main.welcomeUser_Tv.getText().toString().equals("Welcome Ada!"));
        // The first request is the token request, with its three permissions URL-encoded.
        assertEquals("/oauth/access_token scope=public_profile%2Cemail%2Cuser_posts", StandInServers.received.get(0));
    }

    @Test
    public void returningUserSkipsLogInAndIsRegisteredOnlyOnce() throws Exception {
        startServers(SAMPLE_ACCOUNT);
        signIn();
        String registration = "/wvmfp/adduserpaff.php fbid=1001&fbname=Ada+Lovelace";
        // Registration is a background post, so it is awaited before being counted.
        waitFor(() -> StandInServers.received.contains(registration));
        assertEquals(1, Collections.frequency(StandInServers.received, registration));

        // Clears the statics but not the app's stored login, so the next activity is created as
        // for a user already signed in.
        newProcess();
        // The load starts from create() alone, with no resume and no login tap.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertFalse(shown(main.findViewById(R.id.login_button)));
        assertTrue(shown(main.loadingAnimation_Pb));
        waitForLoading(main);
        assertEquals("Welcome Ada!", main.welcomeUser_Tv.getText().toString());
        assertEquals(1, Collections.frequency(StandInServers.received, registration));
        // Neither the registration nor the token request is sent again.
        assertEquals(1, StandInServers.received.stream().filter(post -> post.startsWith("/oauth")).count());
    }

    @Test
    public void aNewMainScreenRanksTheFeedAfresh() throws Exception {
        startServers(SAMPLE_ACCOUNT);
        signIn();
        Object topScore = PostLikersClass.map.get(MainActivity.LikerUsersProfiles[0].user_fb_id);
        // A second main screen scores the same feed again; the unchanged count and top score show
        // it rebuilt the rankings rather than adding to the old totals.
        waitForLoading(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(14, MainActivity.total_likers_count);
        assertEquals(topScore, PostLikersClass.map.get(MainActivity.LikerUsersProfiles[0].user_fb_id));
    }

    @Test
    public void loadingEndsWithTheSeeFollowersButton() throws Exception {
        startServers(SAMPLE_ACCOUNT);
        MainActivity main = signIn();
        assertFalse(shown(main.loadingAnimation_Pb));
        LinearLayout area = (LinearLayout) main.findViewById(R.id.InformationArea_Lo);
        // Loading ends with exactly one child in the information area, the button that openOptions
        // taps.
        assertEquals(1, area.getChildCount());
        assertEquals("See followers", ((Button) area.getChildAt(0)).getText().toString());
        openOptions(main);
    }

    @Test
    public void feedRanksByPostIndexWithoutTheUserAndKeepsTheTopFifty() throws Exception {
        // 46 posts, mostly empty, so that p0, p12 and p45 sit far apart in the order.
        String[] posts = new String[46];
        for (int i = 0; i < posts.length; i++) {
            posts[i] = "{\"id\":\"p" + i + "\"}";
        }
        StringBuilder fans = new StringBuilder();
        for (int i = 0; i < 54; i++) {
            fans.append(",").append(person("f" + i));
        }
        // p0 is liked by b, by the user "1" and by 54 others, and commented on by c and by the
        // user.
        posts[0] = "{\"id\":\"p0\",\"likes\":[" + person("b") + "," + person("1") + fans + "],\"comments\":[" + comment("c") + "," + comment("1") + "]}";
        posts[12] = "{\"id\":\"p12\",\"likes\":[" + person("b") + "," + person("d") + "]}";
        posts[45] = "{\"id\":\"p45\",\"likes\":[" + person("d") + "," + person("c") + "],\"comments\":[" + comment("c") + "]}";
        startServersWithPosts(posts);
        signIn();

        // Later posts weigh less: b likes p0 and p12 for 9, while d likes p12 and p45 for only 5.
        assertEquals(9, PostLikersClass.map.get("b"));
        assertEquals(5, PostLikersClass.map.get("d"));
        assertEquals(6, PostCommentersClass.map.get("c"));
        // c's best-friend score of 7 is one more than its comment score of 6, because its like on
        // p45 counts too.
        assertEquals(7, (int) BestFriendsClass.map.get("c"));
        // The signed-in user's own id never enters a ranking.
        assertFalse(PostLikersClass.map.containsKey("1") || PostCommentersClass.map.containsKey("1"));
        // 57 distinct likers are cut to the top 50; apart from the user only c comments, so there
        // is one commenter.
        assertEquals(50, MainActivity.total_likers_count);
        assertEquals(1, MainActivity.total_commenters_count);
        assertEquals("b", MainActivity.LikerUsersProfiles[0].user_fb_id);
        assertEquals("c", MainActivity.CommenterUsersProfiles[0].user_fb_id);
        // c's 7 places it second, below b's 9.
        assertEquals("Person c", MainActivity.BestFriendsUsersProfiles[1].user_name);
        // Indexes 0 and 1 are rate-locked, 2 and 3 share-locked, and 4 onwards visible.
        GlobalClass.UserVisibilityEnum[] locks = {GlobalClass.UserVisibilityEnum.RATE_FOR_USER_VISIBLE, GlobalClass.UserVisibilityEnum.RATE_FOR_USER_VISIBLE,
                GlobalClass.UserVisibilityEnum.SHARE_FOR_USER_VISIBLE, GlobalClass.UserVisibilityEnum.SHARE_FOR_USER_VISIBLE, GlobalClass.UserVisibilityEnum.USER_VISIBLE};
        for (int rank = 0; rank < locks.length; rank++) {
            assertEquals(locks[rank], MainActivity.BestFriendsUsersProfiles[rank].user_visibility);
        }
        // The test ends only once the photo of the 50th entry, the last one kept, has been
        // downloaded.
        waitFor(() -> MainActivity.BestFriendsUsersProfiles[49].user_profile_photo != null);
    }

    @Test
    public void postsWithOnlyCommentsStillEndTheLoading() throws Exception {
        // Five distinct commenters on one post and a second, empty post: the feed has no likes at
        // all.
        StringBuilder comments = new StringBuilder(comment("c0"));
        for (int i = 1; i < 5; i++) {
            comments.append(",").append(comment("c" + i));
        }
        startServersWithPosts("{\"id\":\"p0\",\"comments\":[" + comments + "]}", "{\"id\":\"p1\"}");
        LikersTableActivity table = openTable(signIn(), R.id.SeeBestCommenters_Bt);
        // Having no likers must not stop the loading; the commenters table shows all five on one
        // page.
        assertEquals(0, MainActivity.total_likers_count);
        assertEquals(5, table.likers_Lv.getAdapter().getCount());
        assertEquals(MainActivity.CommenterUsersProfiles[4].user_name, text(row(table, 4), R.id.liker_name_Tv));
    }

    /**
     * A JSON person object whose name is "Person " followed by the id.
     */
    static String person(String id) {
        return "{\"id\":\"" + id + "\",\"name\":\"Person " + id + "\"}";
    }

    /**
     * A comment object from the given person, with a fixed message.
     */
    static String comment(String id) {
        return "{\"from\":" + person(id) + ",\"message\":\"Hi\"}";
    }
}
