/*
 * Signs the user in through the Facebook SDK, or reuses a stored access token, then starts two
 * asynchronous Graph requests: one for the user's name and one for their recent feed with its
 * likes and comments. The feed answer is scored into per-person weighted totals kept in the static
 * maps of PostLikersClass, PostCommentersClass and BestFriendsClass. These maps are sorted by
 * descending score and copied into up to 50 UserProfileClass entries per public static array, and
 * a background thread then downloads profile photos for those entries. A Handler polls every 100
 * ms until both completion flags in GlobalClass are set and enough liker slots are filled, then
 * hides the spinner and adds a button that opens AnalysisOptionsActivity. On the first run the
 * user's id and name are also posted once to a server, and a private file records that this was
 * done.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Created only in the branch where no token is stored at start; onActivityResult hands the
     * login screen's result to it, which fires the login button's callback.
     */
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker; // Not Used

    /**
     * Looked up only once a session starts, just before its picture download begins.
     */
    ImageView userProfilePicture;

    TextView welcomeUser_Tv;
    TextView welcomingMessage_Tv;
    TextView neverPost_Tv;
    ProgressBar loadingAnimation_Pb;
    private LoginButton loginButton;

    /**
     * The handler and the runnable form the poll loop: the runnable reposts itself every 100 ms
     * until checkAllInitialDownloadsCompleted removes it.
     */
    Handler handler;
    Runnable run;

    public static UserProfileClass UserProfile;
    /**
     * Number of filled slots in LikerUsersProfiles, from 0 to 50; after parsing, slots 0 to
     * count-1 are non-null and later slots stay null.
     */
    public static int total_likers_count = 0;
    public static int total_commenters_count = 0;
    public static int total_best_friends_count = 0;
    /**
     * Each array holds 50 slots, filled in descending score order, so slot 0 is the
     * highest-scoring person in that list.
     */
    public static UserProfileClass [] LikerUsersProfiles;
    public static UserProfileClass [] CommenterUsersProfiles;
    public static UserProfileClass [] BestFriendsUsersProfiles;

    public static UserProfileClass [] currentRequestedUserProfiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised before setContentView because the layout inflates a LoginButton,
        // which needs an initialised SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_main);

        //Initialize Configuration Values
        GlobalClass.initializeAppMessages();
        //Initialize our Arrays
        LikerUsersProfiles = new UserProfileClass[50];
        CommenterUsersProfiles = new UserProfileClass[50];
        BestFriendsUsersProfiles = new UserProfileClass[50];
        currentRequestedUserProfiles = new UserProfileClass[50];
        // The counts, scores and flags are static and outlive a screen, e.g. on rotation, so a new
        // screen starts them afresh with its new arrays.
        total_likers_count = 0;
        total_commenters_count = 0;
        total_best_friends_count = 0;
        // Scores are summed into these maps with put, so leftover entries from an earlier screen
        // would otherwise add to the new totals.
        PostLikersClass.map.clear();
        PostCommentersClass.map.clear();
        BestFriendsClass.map.clear();
        // Reset so the poll waits for this screen's own requests and does not finish on flags left
        // by an earlier screen.
        GlobalClass.user_data_download_completed = false;
        GlobalClass.user_like_comment_statistics_download_completed = false;
        //Initialize our UI Elements
        welcomeUser_Tv = (TextView) findViewById(R.id.welcomeUser_Tv);
        welcomingMessage_Tv = (TextView) findViewById(R.id.welcomingMessage_Tv);
        neverPost_Tv = (TextView) findViewById(R.id.neverPost_Tv);

        // Texts are chosen by message number and the current language, through
        // returnMessageInCorrectLanguage.
        welcomeUser_Tv.setText(returnMessageInCorrectLanguage(GlobalClass.MSG_WELCOME_STRANGER));
        welcomingMessage_Tv.setText(returnMessageInCorrectLanguage(GlobalClass.MSG_CHECK_STALKERS));
        neverPost_Tv.setText(returnMessageInCorrectLanguage(GlobalClass.MSG_NEVER_POST));

        //Initiate User.
        UserProfile = new UserProfileClass();

        loginButton = (LoginButton) findViewById(R.id.login_button);
        loadingAnimation_Pb = (ProgressBar) findViewById(R.id.loadingAnimation_Pb);

        loadingAnimation_Pb.setVisibility(View.INVISIBLE);

        // Returns the token cached from an earlier login, or null when none is stored.
        AccessToken tok = AccessToken.getCurrentAccessToken();

        // A stored session skips the login button and starts both requests at once, following the
        // same steps as the login success callback below.
        if (tok != null) {
            loadingAnimation_Pb.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.INVISIBLE);
            // The id is set from the token before any request, because the picture address below
            // needs it and parsing compares each liker and commenter against it to skip the user's
            // own activity.
            UserProfile.user_fb_id = tok.getUserId();
            getUserInformation();
            collectPeopleLikingPostStatistics();

            // The image is set when its download ends. A failed download gives null.
            userProfilePicture = (ImageView) findViewById(R.id.userProfilePicture_Iv);
            LoadImageFromWebOperations("https://graph.facebook.com/"+UserProfile.user_fb_id+"/picture?type=large", userProfilePicture);
        }else{

            callbackManager = CallbackManager.Factory.create();

            // The user_posts permission is what lets the feed request read the user's posts and
            // their likes and comments.
            loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_posts"));

            // Callback registration
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    // Same sequence as the stored-token branch, now that login has produced a
                    // token.
                    loadingAnimation_Pb.setVisibility(View.VISIBLE);
                    loginButton.setVisibility(View.INVISIBLE);
                    AccessToken tok = AccessToken.getCurrentAccessToken();
                    UserProfile.user_fb_id = tok.getUserId();
                    getUserInformation();
                    collectPeopleLikingPostStatistics();

                    userProfilePicture = (ImageView) findViewById(R.id.userProfilePicture_Iv);
                    LoadImageFromWebOperations("https://graph.facebook.com/"+MainActivity.UserProfile.user_fb_id+"/picture?type=large", userProfilePicture);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException exception) {
                }
            });
        }

        // Poll every 100 ms until all initial downloads are completed,
        // then hide the progressbar and show the button
        handler = new Handler();

        run = new Runnable() {
            @Override
            public void run() {
                Log.i("Girdi","Valla Girdi");
                // The next run is posted before the check runs, so the removeCallbacks inside the
                // check cancels this just-posted call. In the reverse order the loop would repost
                // itself after being removed and never stop.
                handler.postDelayed(this, 100);
                // we call this function to make sure all network connection is completed.
                checkAllInitialDownloadsCompleted();
            }
        };

        // The first run is posted at once. A Handler made with no arguments uses the looper of the
        // thread that created it, here the main thread.
        handler.post(run);
    }
    public void getFirebaseNotificationToken(){
        // Returns without doing anything.
        return;
    }
    /**
     * fbinfo is an already URL-encoded form body. The send happens only while the private file is
     * empty or absent, so the server is told at most once per installation.
     */
    public void informServerAboutTheUser(String fbinfo){

        //Read if log exists
        String saved_string = readConfigurationDataFromFilesystem(this);

        // An absent file makes the reader return its initial empty string, which leads into this
        // block. Once the file holds data, nothing is sent again.
        if(saved_string==null || saved_string=="") {
            //If nothing has been saved yet, send the user information to the server.
            PostRequestClass postRequest = new PostRequestClass();
            try {
                // The request is started with the server address and the form body as its two
                // arguments; any exception raised while starting it is only printed.
                postRequest.execute("https://www.appserver.example/wvmfp/adduserpaff.php", fbinfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Write the debugconfiguration file
            writeConfigurationDataToFilesystem(fbinfo,this);
        }
    }
    /**
     * MODE_PRIVATE replaces any earlier content of the app-private file. Write failures are only
     * logged, so the next run finds no data and sends again.
     */
    private void writeConfigurationDataToFilesystem(String data, Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("debug_config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
    /**
     * Lines are joined without their line breaks. A missing file or a read error is only logged,
     * and the initial empty string is returned.
     */
    private String readConfigurationDataFromFilesystem(Context context) {
        String ret = "";
        try {
            InputStream inputStream = context.openFileInput("debug_config.txt");
            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        }catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }
    public String returnMessageInCorrectLanguage(int msg_num){
        // The messages sit in one flat array, one block per language. The index is the language's
        // position times the block size plus the message number; for example, language 1 with 20
        // messages per language and message 3 gives index 23. app_language must be a key of
        // available_languages_map, or unboxing the missing value throws.
        return GlobalClass.app_messages[GlobalClass.available_languages_map.get(GlobalClass.app_language) *GlobalClass.message_count_per_language+msg_num];
    }

    private View.OnClickListener showAnalysisOptionsActivity = new View.OnClickListener() {
        public void onClick(View v) {
            // Opens the analysis screen. The results it needs are left in this class's public
            // static fields.
            Intent intent = new Intent(MainActivity.this, AnalysisOptionsActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Reached only from the poll once all downloads are in. The poll is removed at that moment, so
     * the button is added once per screen.
     */
    public void createButtonInsideLayout(){
        LinearLayout layout = (LinearLayout)findViewById(R.id.InformationArea_Lo);

        Button seeFollowers_Bt = new Button(this);
        seeFollowers_Bt.setBackgroundColor(Color.rgb(78,172,254));
        seeFollowers_Bt.setText(returnMessageInCorrectLanguage(GlobalClass.MSG_SEE_FOLLOWERS));
        seeFollowers_Bt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        seeFollowers_Bt.setOnClickListener(showAnalysisOptionsActivity);
        layout.addView(seeFollowers_Bt );
    }


    //LOADMYIMAGEHERE
    public static void LoadImageFromWebOperations(String url, ImageView imageView) {
        // Any exception from starting the task is only printed, which leaves the view's image
        // unchanged.
        GetImageFromUrlClass downloadImage = new GetImageFromUrlClass(imageView);
        try {
            // The task downloads off the main thread and sets the image on the view when it ends.
            downloadImage.execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserInformation(){
        // The callback fills the user's first name and id and updates the greeting. Any failure,
        // such as an error response with no usable body or a missing field, is printed and leaves
        // user_data_download_completed false, so the poll keeps running.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me?fields=first_name,last_name,email",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.getRawResponse());
                            UserProfile.user_name = jsonObject.getString("first_name");
                            // Replaces the id taken from the token with the id the Graph API
                            // reports for the same user.
                            UserProfile.user_fb_id = jsonObject.getString("id");
                            welcomeUser_Tv.setText(returnMessageInCorrectLanguage(GlobalClass.MSG_WELCOME)+" "+MainActivity.UserProfile.user_name+"!");
                            // The flag is set before the server call, so a failure while encoding
                            // or sending cannot stop the poll from ending.
                            GlobalClass.user_data_download_completed = true;

                            //****************INFORM SERVER ABOUT THE USER********************
                            informServerAboutTheUser("fbid="+URLEncoder.encode(MainActivity.UserProfile.user_fb_id, "UTF-8")+"&fbname="+URLEncoder.encode(MainActivity.UserProfile.user_name+" "+jsonObject.getString("last_name"), "UTF-8"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        request.executeAsync();
    }

    public void collectPeopleLikingPostStatistics(){

        // Asks for the last 50 feed entries, each with up to 200 likes and 200 comments. The limit
        // of 50 matches the size of the weight table in parseLikeCommenInformation.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/feed?limit=50&fields=likes.limit(200),comments.limit(200)",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.getRawResponse());
                            parseLikeCommenInformation(jsonObject);
                            // parseLikeCommenInformation catches its own exceptions, so this flag
                            // is set even when parsing stopped partway. The flag stays false only
                            // when the raw response cannot be parsed at all.
                            GlobalClass.user_like_comment_statistics_download_completed = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        request.executeAsync();
    }

    //We need 3 maps and 3 id_name maps
    //1. PostLikersClass
    //2. PostCommentersClass
    //3. LikersAndCommenters _> Common
    void parseLikeCommenInformation(JSONObject jsonObject){



        //This is the array which contains the weights for certain likes and comments.
        //This will be consulted when adding like and comments
        int [] like_weights = new int[50];
        // The weight depends only on a post's index i in the returned data array: indices 0 to 9
        // give 5, 10 to 19 give 4, and so on down to 1 for 40 to 49. i must stay below 50; the
        // request's limit=50 keeps it there.
        like_weights[0] = 5;
        like_weights[1] = 5;
        like_weights[2] = 5;
        like_weights[3] = 5;
        like_weights[4] = 5;
        like_weights[5] = 5;
        like_weights[6] = 5;
        like_weights[7] = 5;
        like_weights[8] = 5;
        like_weights[9] = 5;
        like_weights[10] = 4;
        like_weights[11] = 4;
        like_weights[12] = 4;
        like_weights[13] = 4;
        like_weights[14] = 4;
        like_weights[15] = 4;
        like_weights[16] = 4;
        like_weights[17] = 4;
        like_weights[18] = 4;
        like_weights[19] = 4;
        like_weights[20] = 3;
        like_weights[21] = 3;
        like_weights[22] = 3;
        like_weights[23] = 3;
        like_weights[24] = 3;
        like_weights[25] = 3;
        like_weights[26] = 3;
        like_weights[27] = 3;
        like_weights[28] = 3;
        like_weights[29] = 3;
        like_weights[30] = 2;
        like_weights[31] = 2;
        like_weights[32] = 2;
        like_weights[33] = 2;
        like_weights[34] = 2;
        like_weights[35] = 2;
        like_weights[36] = 2;
        like_weights[37] = 2;
        like_weights[38] = 2;
        like_weights[39] = 2;
        like_weights[40] = 1;
        like_weights[41] = 1;
        like_weights[42] = 1;
        like_weights[43] = 1;
        like_weights[44] = 1;
        like_weights[45] = 1;
        like_weights[46] = 1;
        like_weights[47] = 1;
        like_weights[48] = 1;
        like_weights[49] = 1;

        String dataString = "";

        try{
            //Get the data JSON Object which contains both likes and comments
            dataString = jsonObject.getString("data");
            //Convert the String into JSON Array
            JSONArray arr = new JSONArray(dataString);

            // First pass adds like weights per person. The second pass below does the same for
            // comments, using the same per-post weights.
            for(int i=0;i<arr.length();i++){
                //Every post where the user is active is disintegrated into jsonPart
                JSONObject jsonPart = arr.getJSONObject(i);
                String likeItems="";
                try{

                    // A post without likes has no likes field, so getString throws. likeItems then
                    // keeps its initial empty string, and the check below skips the post.
                    likeItems = jsonPart.getString("likes");
                }catch(Exception e){
                    e.printStackTrace();
                }


                //If this post includes likes, then likeItems != "" empty
                if(likeItems!=""){
                    // getString returns the nested object as JSON text, which is parsed again here
                    // to reach its data array.
                    JSONObject likeItemsObject = new JSONObject(likeItems);
                    String nestedData = likeItemsObject.getString("data");
                    JSONArray likeItemsArr = new JSONArray(nestedData);
                    for(int j=0;j<likeItemsArr.length();j++){
                        JSONObject likeItemsArrJsonPart = likeItemsArr.getJSONObject(j);
                        String liker_id = likeItemsArrJsonPart.getString("id");
                        String liker_name = likeItemsArrJsonPart.getString("name");

                        //Check if liker_id is equal to self, if it is equal to self, do nothing
                        if(liker_id.equals(MainActivity.UserProfile.user_fb_id)){
                        }else{
                            //If liker_id is different than the current users' id,
                            // then add the liker_id to PostLikerClass objects' likers_map
                            PostLikersClass.id_name_map.put(liker_id,liker_name);
                            //If user already exists then increase their votes by post_like
                            if(PostLikersClass.map.containsKey(liker_id)){
                                // Scores add up across posts; for example, someone who liked posts
                                // 2 and 15 gets 5 + 4 = 9.
                                int current_weight = (Integer)PostLikersClass.map.get(liker_id);
                                PostLikersClass.map.put(liker_id,current_weight+like_weights[i]);
                            }else{
                                //If user doesn't exists them create the user and add the post_like to their value
                                PostLikersClass.map.put(liker_id,like_weights[i]);
                            }

                        }

                    }


                }

            }

            for(int i=0;i<arr.length();i++){
                //Every post where the user is active is disintegrated into jsonPart
                JSONObject jsonPart = arr.getJSONObject(i);
                String commentItems="";
                try{
                    // A post without comments throws here, and its commentItems stays empty as
                    // with likes.
                    commentItems = jsonPart.getString("comments");
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(commentItems!=""){
                    JSONObject commentItemsObject = new JSONObject(commentItems);
                    String nestedData = commentItemsObject.getString("data");
                    JSONArray commentItemsArr = new JSONArray(nestedData);
                    for(int j=0;j<commentItemsArr.length();j++){
                        JSONObject commentItemsArrJsonPart = commentItemsArr.getJSONObject(j);
                        // A comment's author id and name sit inside its from object, not on the
                        // comment itself.
                        String fromString = commentItemsArrJsonPart.getString("from");
                        JSONObject fromJson = new JSONObject(fromString);
                        String commenter_id = fromJson.getString("id");
                        String commenter_name = fromJson.getString("name");

                        //Check if commenter_id is equal to self.
                        if(commenter_id.equals(MainActivity.UserProfile.user_fb_id)){

                        }else{
                            //If commenter_id is different than current users' id just
                            // then add the commenter_id to PostLikerClass objects' commenters_map
                            PostCommentersClass.id_name_map.put(commenter_id,commenter_name);
                            if(PostCommentersClass.map.containsKey(commenter_id)){
                                int current_weight = (Integer)PostCommentersClass.map.get(commenter_id);
                                // A person commenting on posts 0 and 1 gets 5 + 5 = 10. Several
                                // comments by one person on the same post each add that post's
                                // weight.
                                PostCommentersClass.map.put(commenter_id,current_weight+like_weights[i]);
                            }else{
                                PostCommentersClass.map.put(commenter_id,like_weights[i]);
                            }
                        }
                    }
                }
            }

            //We need another map and id_map here, I am thinking we could achieve this by two different approaches
            //1. When crawling the posts, Post like, add them by id name for likers and post commenters,
            // so that we can have an id name map independent of ordering.
            //2. When doing the ordering, sort the keyset by leaving out the id names and add them to the new map by fetching
            // their names from either like name maps or comment name maps. I think 2. approach would be much more efficient.
            BestFriendsClass.map.putAll(PostLikersClass.map);
            BestFriendsClass.id_name_map.putAll(PostLikersClass.id_name_map);
            BestFriendsClass.id_name_map.putAll(PostCommentersClass.id_name_map);

            Iterator commenters_iterator = PostCommentersClass.map.keySet().iterator();
            while(commenters_iterator.hasNext()){
                String key = (String)commenters_iterator.next();
                if(BestFriendsClass.map.containsKey(key)){
                    BestFriendsClass.map.put(key,(Integer)PostCommentersClass.map.get(key)+BestFriendsClass.map.get(key));
                }else{
                    BestFriendsClass.map.put(key,(Integer)PostCommentersClass.map.get(key));
                }
            }



            //Sort the Likers HashMap
            PostLikersClass.map = sortHashmapByValue(PostLikersClass.map);
            //Sort the Commenters HashMap
            PostCommentersClass.map = sortHashmapByValue(PostCommentersClass.map);
            //Sort the Best_Friends HashMap
            BestFriendsClass.map = sortHashmapByValue(BestFriendsClass.map);

            //We do not need the user_id yet, we will only use it for the top analysis and
            // and statistical printdown

            Iterator likers_iterator = PostLikersClass.map.keySet().iterator();
            while(likers_iterator.hasNext()){
                String key = (String)likers_iterator.next();
                // Stops at 50 so the index never passes the end of the 50-slot array.
                if(total_likers_count>=50){
                    break;
                }
                LikerUsersProfiles[total_likers_count] = new UserProfileClass();
                LikerUsersProfiles[total_likers_count].user_fb_id = key;
                LikerUsersProfiles[total_likers_count].user_name = (String)PostLikersClass.id_name_map.get(key);
                LikerUsersProfiles[total_likers_count].user_profile_photo_url = "https://graph.facebook.com/"+LikerUsersProfiles[total_likers_count].user_fb_id+"/picture?type=large";

                // Visibility is chosen by rank: ranks 0 and 1 get RATE_FOR_USER_VISIBLE, ranks 2
                // and 3 get SHARE_FOR_USER_VISIBLE, and all later ranks get USER_VISIBLE.
                if(total_likers_count<2){
                    LikerUsersProfiles[total_likers_count].user_visibility = GlobalClass.UserVisibilityEnum.RATE_FOR_USER_VISIBLE;
                }else if(total_likers_count<4){
                    LikerUsersProfiles[total_likers_count].user_visibility = GlobalClass.UserVisibilityEnum.SHARE_FOR_USER_VISIBLE;
                }else{
                    LikerUsersProfiles[total_likers_count].user_visibility = GlobalClass.UserVisibilityEnum.USER_VISIBLE;
                }
                total_likers_count++;
            }

            // Same filling and tiering as the likers loop, applied to the commenter ranking.
            Iterator commenters_Iterator = PostCommentersClass.map.keySet().iterator();
            while(commenters_Iterator.hasNext()){
                String key = (String)commenters_Iterator.next();
                if(total_commenters_count>=50){
                    break;
                }
                CommenterUsersProfiles[total_commenters_count] = new UserProfileClass();
                CommenterUsersProfiles[total_commenters_count].user_fb_id = key;
                CommenterUsersProfiles[total_commenters_count].user_name = (String)PostCommentersClass.id_name_map.get(key);
                CommenterUsersProfiles[total_commenters_count].user_profile_photo_url = "https://graph.facebook.com/"+CommenterUsersProfiles[total_commenters_count].user_fb_id+"/picture?type=large";

                if(total_commenters_count<2){
                    CommenterUsersProfiles[total_commenters_count].user_visibility = GlobalClass.UserVisibilityEnum.RATE_FOR_USER_VISIBLE;
                }else if(total_commenters_count<4){
                    CommenterUsersProfiles[total_commenters_count].user_visibility = GlobalClass.UserVisibilityEnum.SHARE_FOR_USER_VISIBLE;
                }else{
                    CommenterUsersProfiles[total_commenters_count].user_visibility = GlobalClass.UserVisibilityEnum.USER_VISIBLE;
                }

                total_commenters_count++;
            }

            // Same again for the combined ranking, with names taken from the merged id-to-name
            // map.
            Iterator best_friends_Iterator = BestFriendsClass.map.keySet().iterator();
            while(best_friends_Iterator.hasNext()){
                String key = (String)best_friends_Iterator.next();
                if(total_best_friends_count>=50){
                    break;
                }
                BestFriendsUsersProfiles[total_best_friends_count] = new UserProfileClass();
                BestFriendsUsersProfiles[total_best_friends_count].user_fb_id = key;
                BestFriendsUsersProfiles[total_best_friends_count].user_name = (String)BestFriendsClass.id_name_map.get(key);
                BestFriendsUsersProfiles[total_best_friends_count].user_profile_photo_url = "https://graph.facebook.com/"+BestFriendsUsersProfiles[total_best_friends_count].user_fb_id+"/picture?type=large";


                if(total_best_friends_count<2){
                    BestFriendsUsersProfiles[total_best_friends_count].user_visibility = GlobalClass.UserVisibilityEnum.RATE_FOR_USER_VISIBLE;
                }else if(total_best_friends_count<4){
                    BestFriendsUsersProfiles[total_best_friends_count].user_visibility = GlobalClass.UserVisibilityEnum.SHARE_FOR_USER_VISIBLE;
                }else{
                    BestFriendsUsersProfiles[total_best_friends_count].user_visibility = GlobalClass.UserVisibilityEnum.USER_VISIBLE;
                }

                total_best_friends_count++;
            }

            //Create thread to load the profile photos of all listed users
            new Thread(new Runnable() {
                // Photos are fetched one at a time on a separate thread, so the main thread is
                // never blocked by the network. decodeStream yields null for data it cannot
                // decode.
                int i = 0;
                @Override
                public void run() {
                    // Maps a photo address to its bitmap, so a person who appears in more than one
                    // list is downloaded only once.
                    HashMap UserProfilePicturesMap = new HashMap();
                    // One try covers all three loops, so the first exception ends the thread, and
                    // every entry not yet reached keeps a null photo.
                    try{
                        for(i=0;i<LikerUsersProfiles.length;i++){
                            if(LikerUsersProfiles[i]!=null){

                                URL imageURL = new URL(LikerUsersProfiles[i].user_profile_photo_url);
                                LikerUsersProfiles[i].user_profile_photo = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
                                UserProfilePicturesMap.put(LikerUsersProfiles[i].user_profile_photo_url,LikerUsersProfiles[i].user_profile_photo);
                            }
                        }

                        for(i=0;i<CommenterUsersProfiles.length;i++){
                            if(CommenterUsersProfiles[i]!=null){
                                URL imageURL = new URL(CommenterUsersProfiles[i].user_profile_photo_url);
                                if(UserProfilePicturesMap.containsKey(CommenterUsersProfiles[i].user_profile_photo_url)){
                                    CommenterUsersProfiles[i].user_profile_photo = (Bitmap)UserProfilePicturesMap.get(CommenterUsersProfiles[i].user_profile_photo_url);
                                }else{
                                    CommenterUsersProfiles[i].user_profile_photo = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
                                }
                                UserProfilePicturesMap.put(CommenterUsersProfiles[i].user_profile_photo_url,CommenterUsersProfiles[i].user_profile_photo);
                            }
                        }


                        // This last loop reads the cache but adds nothing to it, since no later
                        // loop would use it.
                        for(i=0;i<BestFriendsUsersProfiles.length;i++){
                            if(BestFriendsUsersProfiles[i]!=null){
                                URL imageURL = new URL(BestFriendsUsersProfiles[i].user_profile_photo_url);
                                if(UserProfilePicturesMap.containsKey(BestFriendsUsersProfiles[i].user_profile_photo_url)){
                                    BestFriendsUsersProfiles[i].user_profile_photo = (Bitmap)UserProfilePicturesMap.get(BestFriendsUsersProfiles[i].user_profile_photo_url);
                                }else{
                                    BestFriendsUsersProfiles[i].user_profile_photo = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
                                }
                            }
                        }


                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();



        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns a LinkedHashMap typed as HashMap, so the static fields keep their declared type
     * while iterating in descending order of value.
     */
    private static HashMap sortHashmapByValue(HashMap hmap)
    {
        List list = new LinkedList(hmap.entrySet());
        // Defined Custom Comparator here
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                // Comparing o2 to o1 reverses the natural order; for example, {a=3, b=9, c=5}
                // sorts to b, c, a. Collections.sort is stable, so equal scores keep the HashMap's
                // own iteration order, which is unspecified.
                return ((Comparable)((Map.Entry)(o2)).getValue()).compareTo(((Map.Entry)(o1)).getValue());
            }
        });
        // Here I am copying the sorted list in HashMap
        // using LinkedHashMap to preserve the insertion order
        HashMap sortedHashMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }
    public void checkAllInitialDownloadsCompleted(){

        // Twenty-five likers wait for slot 9, three likers wait for slot 2, and zero likers wait
        // for no slot.
        int min_required_num = 0;
        if(total_likers_count < 10){
            min_required_num = total_likers_count;
        }else{
            min_required_num = 10;
        }
        // With zero likers there is no slot to wait for, so only the download flags are checked.
        // The slot min(total_likers_count, 10) - 1 is filled only after parsing has placed at
        // least that many likers, so this waits for up to the first 10 entries.
        if(min_required_num == 0 || LikerUsersProfiles[min_required_num-1]!=null){
            // Both flags are needed: the name request and the feed request finish independently
            // and in either order.
            if(GlobalClass.user_like_comment_statistics_download_completed == true
                    && GlobalClass.user_data_download_completed == true
                    && GlobalClass.user_like_comment_statistics_download_completed == true){
                // Stops the poll. The runnable had already posted its next call before calling
                // this method, so removing it here ends the loop.
                handler.removeCallbacks(run);
                loadingAnimation_Pb.setVisibility(View.INVISIBLE);
                createButtonInsideLayout();
            }
        }
    }


    //We will override this function to fetch the result from callbackManager
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Here we use callbackmanager to let loginButton load and
        // give us the response to Facebook for logging in
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the SDK match the login screen's result and call the success, cancel or error
        // callback registered on the login button.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The poll's runnable belongs to this activity, so it is removed here to keep it from
        // running after the screen is gone.
        super.onDestroy();
        // Ends the 100 ms poll if the screen closes before the downloads complete.
        handler.removeCallbacks(run);
    }

}
