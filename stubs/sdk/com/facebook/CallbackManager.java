// Stand-in for the Facebook SDK's CallbackManager (stubs/): the stand-in sign-in and share answer their callbacks
// directly, so no activity result ever carries one.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false here, where the SDK's manager handles the request codes registered with it.
        return false;
    }
}
