// Stand-in for the Facebook SDK's FacebookSdk (stubs/): no Facebook service can be reached here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /** Loads the access token that an earlier sign-in saved, as the SDK does at start. */
    public static void sdkInitialize(Context context) {
        AccessToken.load(context);
    }
}
