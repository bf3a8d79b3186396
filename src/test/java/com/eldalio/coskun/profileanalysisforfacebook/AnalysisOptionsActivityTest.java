/*
 * Checks the category screen after a full sign-in against the sample account: its labels, and that
 * each of the three buttons starts the table screen after pointing
 * MainActivity.currentRequestedUserProfiles and GlobalClass.currentAnalysisUserType at the
 * matching ranking.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;

public class AnalysisOptionsActivityTest extends AppTestBase {
    @Test
    public void eachCategoryOpensItsRanking() throws Exception {
        startServers(SAMPLE_ACCOUNT);
        AnalysisOptionsActivity options = openOptions(signIn());
        View screen = options.getWindow().getDecorView();
        assertEquals("Choose a category", text(screen, R.id.ChooseCategory_Tv));
        // The best-friends label is framed by rows of asterisks on separate lines, so it is
        // checked once here in full instead of in the loop.
        assertEquals("*****************\nBest Friends\n*****************", text(screen, R.id.SeeBestFriends_Bt));

        // Each row holds the button id, the expected label or null to skip that check, the
        // expected profile array and the expected category.
        Object[][] categories = {
                {R.id.SeeBestLikers_Bt, "Best Likers", MainActivity.LikerUsersProfiles, GlobalClass.AnalysisUserTypeEnum.LIKER_USERS_PROFILES},
                {R.id.SeeBestCommenters_Bt, "Best Commenters", MainActivity.CommenterUsersProfiles, GlobalClass.AnalysisUserTypeEnum.COMMENTER_USERS_PROFILES},
                {R.id.SeeBestFriends_Bt, null, MainActivity.BestFriendsUsersProfiles, GlobalClass.AnalysisUserTypeEnum.BEST_FRIEND_USERS_PROFILES}};
        for (Object[] category : categories) {
            if (category[1] != null) {
                assertEquals(category[1], text(screen, (Integer) category[0]));
            }
            screen.findViewById((Integer) category[0]).performClick();
            // Pops the intent this tap started, so the next round only sees its own.
            startedBy(options, LikersTableActivity.class);
            assertSame(category[2], MainActivity.currentRequestedUserProfiles);
            assertSame(category[3], GlobalClass.currentAnalysisUserType);
        }
    }
}
