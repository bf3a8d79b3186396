/*
 * Shows the profiles of the category chosen earlier as a paged list of ten rows, read from the
 * shared MainActivity.currentRequestedUserProfiles array, with banner and interstitial ads around
 * it. Some rows start locked. Tapping a rate-locked row starts a 60-second timer, and tapping a
 * share-locked row opens the Facebook share dialog. When either completes,
 * convertUserVisibilityTypes turns that lock into USER_VISIBLE across all profile arrays and a
 * comma-separated token is saved in a private app file. onCreate reads those tokens back before
 * filling the table, and the page position lives in a static counter that onCreate resets.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class LikersTableActivity extends AppCompatActivity {

    /************************************* Ad SECTION **********************************************/
    InterstitialAd mInterstitialAd;
    /************************************* Ad SECTION  **********************************************/

    public int max_number_of_table_page = 0;
    /**
     * Zero-based index of the page shown. It is static, so every instance shares one value, which
     * is why onCreate sets it back to 0.
     */
    static public int analysis_user_table_page_count = 0;
    /**
     * Lets onAdLoaded show only the first interstitial automatically; later loads wait for a page
     * change.
     */
    boolean initial_ad_has_been_shown = false;

    TextView PageCount_Tv;
    ListView likers_Lv;
    LikersTableAdapter likersTableAdapter;

    /**
     * Created on the first tap of a rate-locked row and reused on later taps; onDestroy cancels
     * it.
     */
    public CountDownTimer countDownTimer;
    /**
     * Length of the unlock countdown; onTick also uses it to work out elapsed seconds.
     */
    final int seconds_to_unlock = 60;
    boolean five_stars_info_shown = false;
    boolean five_stars_approval_info_shown = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likers_table);

        /************************************* Ad SECTION **********************************************/
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        // Banner ad in the layout's adView; it loads independently of the interstitial set up
        // below.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // clean table page count
        analysis_user_table_page_count = 0;

        //initialization done check if some files is present to use.
        String all_user_info = readInfoFromFilesystem(this);
        // The file holds tokens joined by commas; a missing file gives no matching token, so all
        // locks stay as they are.
        String[] tempStr = all_user_info.split(",");
        for (int i = 0; i < tempStr.length; i++) {
            // Applying stored tokens here, before the adapter is filled, makes rows unlocked in an
            // earlier session render as visible from the start. A token stored twice only repeats
            // a conversion that is already done.
            if (tempStr[i].equals("FiveStarsGiven")) {
                //Make all users locked for rating actually visible.
                convertUserVisibilityTypes(GlobalClass.UserVisibilityEnum.RATE_FOR_USER_VISIBLE, GlobalClass.UserVisibilityEnum.USER_VISIBLE);
            }
            if (tempStr[i].equals("AppSharedToFacebook")) {
                //Make all users locked for sharing actually visible.
                convertUserVisibilityTypes(GlobalClass.UserVisibilityEnum.SHARE_FOR_USER_VISIBLE, GlobalClass.UserVisibilityEnum.USER_VISIBLE);

            }
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // listen to dismiss event of ad in order to request
        // a new one
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                // Each close immediately loads the next ad, so showInterstitialAd has one ready on
                // later page changes.
                requestNewInterstitial();
            }

            public void onAdLoaded() {
                // Only the first load is shown at once; ads loaded after a close wait until a page
                // change calls showInterstitialAd.
                if (initial_ad_has_been_shown == false) {
                    //show first ad as soon as it is loaded
                    initial_ad_has_been_shown = true;
                    showInterstitialAd();
                }
            }
        });
        // The listener is attached before this first request so the first onAdLoaded is not
        // missed.
        requestNewInterstitial();

        /************************************* Ad SECTION ***********************************************/

        PageCount_Tv = (TextView) findViewById(R.id.PageCount_Tv);

        try {
            // Calculate maximum number of page.
            int real_length = 0;
            // Counts entries only up to the first null; any profiles after a gap are not counted
            // toward the pages.
            for (int i = 0; i < MainActivity.currentRequestedUserProfiles.length; i++) {
                if (MainActivity.currentRequestedUserProfiles[i] != null) {
                    real_length++;
                } else { break;}
            }
            // Gives the zero-based index of the last page. For 25 profiles, 25/10 = 2 and 25%10 =
            // 5, so the result is 2 and the label reads 1 / 3. For 20 profiles it is 2 - 1 = 1 (1
            // / 2), and for 0 profiles it is -1, so the label reads 1 / 0.
            max_number_of_table_page = (real_length / 10) - (((real_length % 10)==0)? 1:0); //decrement by one if total count is multiple of 10.

            // Page index and maximum are both zero-based, so one is added to each for display.
            String msg = (analysis_user_table_page_count+1) + " / " + (max_number_of_table_page+1);

            PageCount_Tv.setText(msg);

            likers_Lv = (ListView) findViewById(R.id.likers_Lv);

            likersTableAdapter = new LikersTableAdapter(getApplicationContext(), R.layout.likers_custom_row_layout);
            // Fills the first page from slots page*10 through page*10+9, skipping nulls. An index
            // past the array end throws, and the catch below prints it, leaving the list and its
            // click listener unset.
            for (int i = 0; i < 10; i++) {
                if (MainActivity.currentRequestedUserProfiles[analysis_user_table_page_count*10+i] != null){
                    likersTableAdapter.add(MainActivity.currentRequestedUserProfiles[analysis_user_table_page_count*10+i]);
                }
            }
            likers_Lv.setAdapter(likersTableAdapter);

            likers_Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    // Rows whose visibility is neither lock type do nothing when tapped.
                    UserProfileClass theEntry = (UserProfileClass) adapter.getItemAtPosition(position);
                    if (theEntry.user_visibility == GlobalClass.UserVisibilityEnum.RATE_FOR_USER_VISIBLE) {
                        // The alert appears on every tap. The timer below runs whether or not the
                        // user presses the alert's button.
                        showInfoAlertToUser();
                        // Timer is needed, check if timer has been created or not
                        if (countDownTimer == null) {
                            // Counts down 60000 ms with a tick every 1000 ms.
                            countDownTimer = new CountDownTimer(seconds_to_unlock * 1000, 1000) {
                                public void onTick(long milisecondsUntilDone) {
                                    // Elapsed seconds are seconds_to_unlock minus the remaining
                                    // whole seconds. For example, 50999 ms left gives 60 - 50 =
                                    // 10, so the approval alert appears about ten seconds in.
                                    if ((seconds_to_unlock-(milisecondsUntilDone/1000)) == 10) {
                                        showAprovalAlertToUser();
                                    }
                                    Log.i("Seconds left", String.valueOf((milisecondsUntilDone / 1000)));
                                }

                                // Runs after the full countdown: it unlocks rate-locked rows in
                                // every array, stores the token that onCreate reads back, reports
                                // the user's id, and redraws the list.
                                public void onFinish() {
                                    // user should now be visible
                                    convertUserVisibilityTypes(GlobalClass.UserVisibilityEnum.RATE_FOR_USER_VISIBLE, GlobalClass.UserVisibilityEnum.USER_VISIBLE);
                                    //store on file system that five stars have been given.
                                    writeInfoToFilesystem("FiveStarsGiven", getApplicationContext());
                                    //send for server request to add this new user to the list.
                                    informServerAboutFiveStarsSubmission("fbid=" + MainActivity.UserProfile.user_fb_id);
                                    // Redraws the visible rows so the cleared lock shows without
                                    // rebuilding the adapter.
                                    likers_Lv.invalidateViews();
                                    cancel();
                                }
                            }.start();
                        } else {
                            //Timer already counting an actual timer and user clicked another user so start timer for newly selected user
                            countDownTimer.cancel(); // cancel the already existing timer
                            // Restarting the same timer object begins the full 60 seconds again,
                            // and progress from the earlier tap is lost.
                            countDownTimer.start(); //start timer for newly selected user
                        }
                    } else if (theEntry.user_visibility == GlobalClass.UserVisibilityEnum.SHARE_FOR_USER_VISIBLE) {
                        // The row is unlocked only in the share callback's onSuccess, not here.
                        shareToFacebook();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building the table ends up here; the ads set up above keep
            // running.
            e.printStackTrace();
        }
    }

    /**
     * Checks every non-null slot of the current array and of all three category arrays, changing
     * visibility from old_type to new_type. So an unlock applies to every category, not only the
     * one on screen. Since currentRequestedUserProfiles refers to one of the three arrays, the
     * later loop over that array finds nothing left to change. Unlike the page count, these loops
     * do not stop at the first null.
     */
    public void convertUserVisibilityTypes(GlobalClass.UserVisibilityEnum old_type, GlobalClass.UserVisibilityEnum new_type) {
        //Search all lists and set users of the old type to the new type.
        for (int i = 0; i < MainActivity.currentRequestedUserProfiles.length; i++) {
            if (MainActivity.currentRequestedUserProfiles[i] != null && MainActivity.currentRequestedUserProfiles[i].user_visibility == old_type) {
                MainActivity.currentRequestedUserProfiles[i].user_visibility = new_type;
            }
        }
        //search liker list
        for (int i = 0; i < MainActivity.LikerUsersProfiles.length; i++) {
            if (MainActivity.LikerUsersProfiles[i] != null && MainActivity.LikerUsersProfiles[i].user_visibility == old_type) {
                MainActivity.LikerUsersProfiles[i].user_visibility = new_type;
            }
        }
        //search commenter list
        for (int i = 0; i < MainActivity.CommenterUsersProfiles.length; i++) {
            if (MainActivity.CommenterUsersProfiles[i] != null && MainActivity.CommenterUsersProfiles[i].user_visibility == old_type) {
                MainActivity.CommenterUsersProfiles[i].user_visibility = new_type;
            }
        }
        //search best friend list
        for (int i = 0; i < MainActivity.BestFriendsUsersProfiles.length; i++) {
            if (MainActivity.BestFriendsUsersProfiles[i] != null && MainActivity.BestFriendsUsersProfiles[i].user_visibility == old_type) {
                MainActivity.BestFriendsUsersProfiles[i].user_visibility = new_type;
            }
        }
    }

    /**
     * Replaced on each shareToFacebook call; onActivityResult hands results to it.
     */
    CallbackManager callbackManager;

    public void shareToFacebook() {
        ShareDialog shareDialog = new ShareDialog(this);
        callbackManager = CallbackManager.Factory.create();

        // If the dialog cannot show link content, nothing happens and the row stays locked.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle("Discover Who Follows You The Most")
                    .setImageUrl(Uri.parse("http://www.app-developer.example/wvmfp/FaceAppLogo.jpg"))
                    .setContentDescription("Who Viewed My Facebook Profile")
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.whoviewedmyfacebookprofile"))
                    .build();

            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    // Unlocks share-locked rows in every array, redraws them, and stores the token
                    // that onCreate reads on later visits.
                    convertUserVisibilityTypes(GlobalClass.UserVisibilityEnum.SHARE_FOR_USER_VISIBLE, GlobalClass.UserVisibilityEnum.USER_VISIBLE);
                    likers_Lv.invalidateViews();
                    writeInfoToFilesystem("AppSharedToFacebook", getApplicationContext());
                }

                @Override
                public void onCancel() {
                    Toast.makeText(getApplicationContext(), "Share Cancelled", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException error) {
                    Toast.makeText(getApplicationContext(), "An Error Ocured", Toast.LENGTH_SHORT).show();
                }
            });

            shareDialog.show(linkContent);

        }
    }

    // following method should be overriden for Facebook share
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The share dialog reports its outcome through the activity result, and forwarding it here
        // is what triggers onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    //inform server about five stars submissions
    public void informServerAboutFiveStarsSubmission(String fbinfo) {
        String saved_string = "";
        if (saved_string == null || saved_string == "") {

            // The endpoint and the fbid=... string go to PostRequestClass.execute; an exception
            // thrown while starting it is printed and ignored.
            PostRequestClass postRequest = new PostRequestClass();
            try {
                postRequest.execute("http://www.app-developer.example/wvmfp/addFiveStars.php", fbinfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Deletes the five star config file from the filesystem.
    private void deleteFilesystemFiles(Context context) {
        // Targets five_star_config.txt in the app's files directory. File.delete returns false
        // instead of throwing when the file is missing, and that result is ignored.
        File file = new File(context.getFilesDir(), "five_star_config.txt");
        file.delete();
    }

    //This app stores user info (five stars given, app shared) in a file stored in filesystem, Following function reads this file.
    private String readInfoFromFilesystem(Context context) {
        // Stays empty when the file is missing or unreadable, so callers always get a non-null
        // string.
        String ret = "";
        try {
            InputStream inputStream = context.openFileInput("user_info_file.txt");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                // Lines are joined without separators; writeInfoToFilesystem writes everything as
                // one line, so the tokens stay comma-separated.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }


    //This app stores user info (five stars given, app shared) in a file stored in filesystem, Following function appends to this file.
    private void writeInfoToFilesystem(String data, Context context) {
        // to keep this information in permanent memory, write file to file system.
        String currentStr = readInfoFromFilesystem(this);
        // A comma is added only between tokens. Storing FiveStarsGiven and then
        // AppSharedToFacebook gives FiveStarsGiven,AppSharedToFacebook.
        if (currentStr == null || currentStr == "") {
            currentStr = "";
        } else {
            currentStr += ",";
        }
        try {
            // MODE_PRIVATE replaces the file, so the earlier contents read above are written back
            // in full together with the new token.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("user_info_file.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(currentStr + data);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Its yes button opens the store page through openAppWebPage.
     */
    public void showInfoAlertToUser() {
        new AlertDialog.Builder(this)
                .setTitle(returnMessageInCorrectLanguage(GlobalClass.MSG_INFORMATION))
                .setMessage(returnMessageInCorrectLanguage(GlobalClass.MSG_UNLOCK_INFO))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openAppWebPage();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Shown by the unlock timer about ten seconds into the countdown; the button only dismisses
     * it.
     */
    public void showAprovalAlertToUser() {
            new AlertDialog.Builder(this)
                    .setTitle(returnMessageInCorrectLanguage(GlobalClass.MSG_WAITING_FOR_APPROVAL))
                    .setMessage(returnMessageInCorrectLanguage(GlobalClass.MSG_CHECK_OTHER_FOLLOWERS))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
    }

    /**
     * Same flat lookup as on the options screen: the language number times
     * message_count_per_language, plus msg_num.
     */
    public String returnMessageInCorrectLanguage(int msg_num) {
        return GlobalClass.app_messages[GlobalClass.message_count_per_language*GlobalClass.available_languages_map.get(GlobalClass.app_language)+msg_num];
    }

    public void openAppWebPage() {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.whoviewedmyfacebookprofile"));
            // ACTION_VIEW with a web URI lets the system choose which app opens the store page.
            startActivity(browserIntent);
    }

    /** Ad Methods*/

    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // What happens after loading is driven by the listener's onAdLoaded and onAdClosed.
        mInterstitialAd.loadAd(adRequest);
    }

    public void showInterstitialAd(){
        // If no ad has finished loading, the page change goes ahead without one.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void fillLikersTable() {
        try{
            // Clears the rows, then adds slots page*10 to page*10+9, skipping nulls. An index past
            // the array end is caught and printed, leaving the page partly filled.
            likersTableAdapter.removeAllObjectsFromTheTable();

            for (int i = 0; i < 10; i++) {
                if (MainActivity.currentRequestedUserProfiles[analysis_user_table_page_count*10+i] != null){
                    likersTableAdapter.add(MainActivity.currentRequestedUserProfiles[analysis_user_table_page_count*10+i]);
                }
            }
            likers_Lv.setAdapter(likersTableAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNextLikersPage(View view) {
        // Stops at max_number_of_table_page. With 25 profiles the maximum is 2, so pages 0, 1 and
        // 2 can be reached.
        if (analysis_user_table_page_count < max_number_of_table_page ){
            //go to next page
            analysis_user_table_page_count = analysis_user_table_page_count + 1;
            fillLikersTable();
            // The label is refreshed only after the counter changes, so it shows the new page.
            PageCount_Tv.setText((analysis_user_table_page_count+1) + " / " + (max_number_of_table_page+1));
            showInterstitialAd();
        }
    }

    public void showPreviousLikersPage(View view) {
        // Page 0 is the lower bound; at that page the button does nothing and no ad is shown.
        if (analysis_user_table_page_count > 0 ){
            //go to previous page
            analysis_user_table_page_count = analysis_user_table_page_count - 1;
            fillLikersTable();
            PageCount_Tv.setText((analysis_user_table_page_count+1) + " / " + (max_number_of_table_page+1));
            showInterstitialAd();
        }
    }


    /** Ad Methods*/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unlock timer belongs to this screen, so it ends with it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
