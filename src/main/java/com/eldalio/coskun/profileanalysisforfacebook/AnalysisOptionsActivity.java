/*
 * Builds the category-choice screen, where the header and three buttons get their texts from
 * GlobalClass.app_messages for the current language. Each button handler records the chosen
 * category in GlobalClass.currentAnalysisUserType and points
 * MainActivity.currentRequestedUserProfiles at the matching profile array. It then opens
 * LikersTableActivity, which reads that shared pointer in its own onCreate, so the pointer must be
 * set before startActivity is called.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AnalysisOptionsActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_options);
        TextView ChooseCategory_Tv = (TextView) findViewById(R.id.ChooseCategory_Tv);
        Button SeeBestLikers_Bt = (Button) findViewById(R.id.SeeBestLikers_Bt);
        Button SeeBestCommenters_Bt = (Button) findViewById(R.id.SeeBestCommenters_Bt);
        Button SeeBestFriends_Bt = (Button) findViewById(R.id.SeeBestFriends_Bt);

        //Initialization done, now set titles
        ChooseCategory_Tv.setText(returnMessageInCorrectLanguage(GlobalClass.MSG_HDR_CHOOSE_CATEGORY));
        SeeBestLikers_Bt.setText(returnMessageInCorrectLanguage(GlobalClass.MSG_HDR_BEST_LIKER));
        SeeBestCommenters_Bt.setText(returnMessageInCorrectLanguage(GlobalClass.MSG_HDR_BEST_COMMENTER));
        SeeBestFriends_Bt.setText("*****************\n" + returnMessageInCorrectLanguage(GlobalClass.MSG_HDR_BEST_FRIEND) + "\n*****************");
    }

    /**
     * Takes a View so it can act as a click handler; the view itself is unused. The three handlers
     * differ only in the enum value and the array they select.
     */
    public void seeBestLikers(View view){
        GlobalClass.currentAnalysisUserType = GlobalClass.AnalysisUserTypeEnum.LIKER_USERS_PROFILES;
        // The array is shared, not copied, so visibility changes the table screen makes to these
        // profiles also appear in MainActivity.LikerUsersProfiles.
        MainActivity.currentRequestedUserProfiles = MainActivity.LikerUsersProfiles; //Pointer will point to array that stores liker user profiles
        Intent intent = new Intent(this, LikersTableActivity.class);
        startActivity(intent);
    }

    public void seeBestCommenters(View view){
        GlobalClass.currentAnalysisUserType = GlobalClass.AnalysisUserTypeEnum.COMMENTER_USERS_PROFILES;
        MainActivity.currentRequestedUserProfiles = MainActivity.CommenterUsersProfiles; //Pointer will point to array that stores commenter user profiles
        Intent intent = new Intent(this, LikersTableActivity.class);
        startActivity(intent);
    }

    public void seeBestFriends(View view){
        GlobalClass.currentAnalysisUserType = GlobalClass.AnalysisUserTypeEnum.BEST_FRIEND_USERS_PROFILES;
        MainActivity.currentRequestedUserProfiles = MainActivity.BestFriendsUsersProfiles; //Pointer will point to array that stores best friend user profiles
        Intent intent = new Intent(this, LikersTableActivity.class);
        startActivity(intent);
    }

    /**
     * Messages are stored flat, one block per language. The index is the language's number from
     * available_languages_map times message_count_per_language, plus msg_num. For example, with 30
     * messages per language and a language mapped to 2, message 4 sits at index 64. An
     * app_language missing from the map yields null, and unboxing it throws NullPointerException.
     */
    public String returnMessageInCorrectLanguage(int msg_num){
        return GlobalClass.app_messages[GlobalClass.message_count_per_language*GlobalClass.available_languages_map.get(GlobalClass.app_language)+msg_num];
    }
}
