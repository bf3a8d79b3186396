// Stand-in for the Facebook SDK's AccessToken (stubs/): the token that the stand-in Graph server gave at sign-in,
// kept in the app's shared preferences like the SDK's cache.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessToken {
    private static final String CACHE = "com.facebook.AccessToken";
    private static AccessToken currentAccessToken;

    /**
     * Only the token and user id are kept, unlike the SDK's AccessToken, which also holds expiry,
     * permissions and application id.
     */
    final String token;
    private final String userId;

    AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public String getUserId() {
        return userId;
    }

    static void load(Context context) {
        SharedPreferences cache = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
        String token = cache.getString("token", null);
        currentAccessToken = token == null ? null : new AccessToken(token, cache.getString("user_id", null));
    }

    /** Takes the token from the sign-in's answer, {"access_token":…,"user_id":…}, and saves it. */
    public static void signedIn(Context context, String answer) throws JSONException {
        JSONObject json = new JSONObject(answer);
        currentAccessToken = new AccessToken(json.getString("access_token"), json.getString("user_id"));
        context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit()
                .putString("token", currentAccessToken.token).putString("user_id", currentAccessToken.userId).apply();
    }
}
