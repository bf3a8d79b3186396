/*
 * Static, app-wide maps keyed by user ID: one holds a count per user, the other the user's name.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import java.util.HashMap;

public class BestFriendsClass {
    public static HashMap<String, Integer> map = new HashMap<>();   //<UserID, counts>
    public static HashMap<String, String> id_name_map = new HashMap<>();   //<UserID, UserName>
}
