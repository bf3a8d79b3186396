package com.eldalio.coskun.profileanalysisforfacebook;

import java.util.HashMap;

// This class stores data of users who comment on a user's post

public class PostCommentersClass {
    /**
     * Static maps shared app-wide and keyed by the same user ID.
     */
    public static HashMap map = new HashMap<String, Integer>();             //<UserId, NumberOfComments>
    public static HashMap id_name_map = new HashMap<String, String>();      //<UserId, User Name>
}
