/*
 * Mutable record for one listed person, read by the table adapter. New instances default to
 * USER_VISIBLE, so only hidden entries need their visibility set.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import android.graphics.Bitmap;

// Holds user profile information

public class UserProfileClass {
    GlobalClass.UserVisibilityEnum user_visibility;
    String user_name;
    Bitmap user_profile_photo;
    String user_profile_photo_url;
    String user_fb_id;

    UserProfileClass(){
        this.user_visibility = GlobalClass.UserVisibilityEnum.USER_VISIBLE;
    };
}
