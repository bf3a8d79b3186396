// Stand-in for Firebase's FirebaseInstanceId (stubs/): this install's token is made once, here, with no push service.
package com.google.firebase.iid;

import android.util.Log;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here; the SDK's can give null before registration.
     */
    public String getToken() {
        Log.i("FirebaseInstanceId", "Token asked for: " + token);
        return token;
    }
}
