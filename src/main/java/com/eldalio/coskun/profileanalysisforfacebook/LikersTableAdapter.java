/*
 * Adapts a page of ranked people into rows of the likers table. Items passed to add go both to the
 * ArrayAdapter store and to a private mirror list, and the count and item lookups read only the
 * mirror. getView recycles rows through a cached DataHandler and picks the shared profile array
 * and ranking message that match GlobalClass.currentAnalysisUserType. It then fills each row from
 * that array at the page offset, showing a lock with a prompt, a loaded photo, or a placeholder
 * with a loading spinner.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// ****************************************************** //
// ** This class holds fill likers table with users in it ** //
// ****************************************************** //

public class LikersTableAdapter extends ArrayAdapter{

    /**
     * Mirror of the added items; getCount and getItem read this list, so it alone decides how many
     * rows appear and what each position returns.
     */
    List list = new ArrayList();

    public LikersTableAdapter(Context context, int resource) {
        // The row layout is fixed here, and the caller's resource argument goes into
        // ArrayAdapter's text view id slot; rows are actually built by getView below, not by the
        // base class.
        super(context, R.layout.likers_custom_row_layout, resource);

    }
    @Override
    public void add(Object object) {
        // super.add keeps the base adapter's change notification, and the mirror must receive the
        // item too because getCount reads only the mirror.
        super.add(object);
        list.add(object);
    }
    /**
     * Empties only the mirror list.
     */
    public void removeAllObjectsFromTheTable() {
        // Removes entries one at a time through the iterator, which avoids a concurrent
        // modification error while walking the list.
        Iterator<UserProfileClass> iter = list.listIterator();
        while(iter.hasNext()){
            iter.next();
            iter.remove();
        }
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row;
        row = convertView;
        DataHandler handler;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached once in the tag; recycled rows reuse that tag instead.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.likers_custom_row_layout, parent, false);
            handler = new DataHandler();
            handler.liker_count = (TextView) row.findViewById(R.id.liker_count_Tv);
            handler.liker_name = (TextView) row.findViewById(R.id.liker_name_Tv);
            handler.liker_photo = (ImageView) row.findViewById(R.id.liker_photo_Iv);
            handler.imageLoading_Pb = (ProgressBar) row.findViewById(R.id.imageLoading_Pb);
            handler.rateFiveStars_Tv = (TextView) row.findViewById(R.id.rateFiveStars_Tv);
            row.setTag(handler);
        } else {
            handler = (DataHandler) row.getTag();
        }

        UserProfileClass liker_entry = (UserProfileClass) this.getItem(position);

        // Rows are numbered across pages of ten: on page 2, position 3 shows 24.
        handler.liker_count.setText(String.valueOf(position + 10*LikersTableActivity.analysis_user_table_page_count + 1));

        // Sets the shared profile array that the rows read and the ranking message shown after
        // each rank. If the type matches none of the three, the liker message is used and
        // MainActivity.currentRequestedUserProfiles keeps whatever it held.
        int current_friend_msg_num_type = GlobalClass.MSG_BEST_LIKER_NUM;
        if(GlobalClass.currentAnalysisUserType == GlobalClass.AnalysisUserTypeEnum.LIKER_USERS_PROFILES){
            MainActivity.currentRequestedUserProfiles = MainActivity.LikerUsersProfiles;
            current_friend_msg_num_type = GlobalClass.MSG_BEST_LIKER_NUM;
        }else if(GlobalClass.currentAnalysisUserType == GlobalClass.AnalysisUserTypeEnum.COMMENTER_USERS_PROFILES){
            MainActivity.currentRequestedUserProfiles = MainActivity.CommenterUsersProfiles;
            current_friend_msg_num_type = GlobalClass.MSG_BEST_COMMENTER_NUM;
        }else if(GlobalClass.currentAnalysisUserType == GlobalClass.AnalysisUserTypeEnum.BEST_FRIEND_USERS_PROFILES){
            MainActivity.currentRequestedUserProfiles = MainActivity.BestFriendsUsersProfiles;
            current_friend_msg_num_type = GlobalClass.MSG_BEST_FOLLOWER_NUM;
        }

        // A null item gets an empty placeholder row with the unknown-person image and no spinner.
        if(liker_entry == null){
            handler.liker_name.setText("");
            handler.liker_photo.setImageResource(R.drawable.table_unknown_person);
            handler.imageLoading_Pb.setVisibility(View.INVISIBLE);
            handler.rateFiveStars_Tv.setText("");
        } else {
            // Visibility, name and photo are read from the shared array at index 10*page+position,
            // not from liker_entry, so that array must have an entry at that index for the current
            // page.
            if(MainActivity.currentRequestedUserProfiles[10*LikersTableActivity.analysis_user_table_page_count + position].user_visibility != GlobalClass.UserVisibilityEnum.USER_VISIBLE){

                //user name is not visible, so lock image
                handler.liker_photo.setImageResource(R.drawable.unlocked);
                handler.imageLoading_Pb.setVisibility(View.INVISIBLE);
                handler.liker_name.setText("?");
                // A hidden entry shows a different prompt depending on whether it is unlocked by
                // rating or by sharing.
                if(MainActivity.currentRequestedUserProfiles[10*LikersTableActivity.analysis_user_table_page_count + position].user_visibility == GlobalClass.UserVisibilityEnum.RATE_FOR_USER_VISIBLE){
                    handler.rateFiveStars_Tv.setText(returnMessageInCorrectLanguage(GlobalClass.MSG_RATE_FIVE_STARS));
                }
                if(MainActivity.currentRequestedUserProfiles[10*LikersTableActivity.analysis_user_table_page_count + position].user_visibility == GlobalClass.UserVisibilityEnum.SHARE_FOR_USER_VISIBLE){
                    handler.rateFiveStars_Tv.setText(returnMessageInCorrectLanguage(GlobalClass.MSG_SHARE_APP_TO_SEE));
                }

            }else if(MainActivity.currentRequestedUserProfiles[10*LikersTableActivity.analysis_user_table_page_count + position].user_profile_photo != null){

                //user profile photo has been downloaded earlier, so show it immediately
                handler.liker_photo.setImageBitmap(MainActivity.currentRequestedUserProfiles[10*LikersTableActivity.analysis_user_table_page_count + position].user_profile_photo);
                handler.imageLoading_Pb.setVisibility(View.INVISIBLE);
                handler.liker_name.setText(MainActivity.currentRequestedUserProfiles[10*LikersTableActivity.analysis_user_table_page_count + position].user_name);
                // Combines the overall rank with the localized ranking message; index 23 gives
                // "#24 " followed by that message.
                handler.rateFiveStars_Tv.setText("#" + (10*LikersTableActivity.analysis_user_table_page_count + position + 1) + " " + returnMessageInCorrectLanguage(current_friend_msg_num_type));

            } else {

                //user name is visible but photo is not downloaded, so show loading indicator
                handler.liker_photo.setImageResource(R.drawable.table_unknown_person);
                handler.imageLoading_Pb.setVisibility(View.VISIBLE);
                handler.liker_name.setText(MainActivity.currentRequestedUserProfiles[10*LikersTableActivity.analysis_user_table_page_count + position].user_name);
                handler.rateFiveStars_Tv.setText("#" + (10*LikersTableActivity.analysis_user_table_page_count + position + 1) + " " + returnMessageInCorrectLanguage(current_friend_msg_num_type));

            }
        }
        return row;
    }
    public String returnMessageInCorrectLanguage(int msg_num) {
        // Messages sit in one flat array grouped by language: with 40 messages per language,
        // message 3 for the language mapped to 2 is element 83.
        return(GlobalClass.app_messages[msg_num + GlobalClass.available_languages_map.get(GlobalClass.app_language)*GlobalClass.message_count_per_language]);
    }

    /**
     * Holds a row's child views and is stored as that row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    static class DataHandler {
        TextView liker_count, liker_name, rateFiveStars_Tv;
        ImageView liker_photo;
        ProgressBar imageLoading_Pb;
    }
}
