/*
 * Receives instance ID token refresh callbacks from Firebase and fetches the current token through
 * FirebaseInstanceId when it changes.
 */
package com.eldalio.coskun.profileanalysisforfacebook;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{
    private static final String TAG = "MyFirebaseInsIDService";

    @Override
    public void onTokenRefresh() {

        //Get updated InstanceID token.
        FirebaseInstanceId.getInstance().getToken();

    }
}
