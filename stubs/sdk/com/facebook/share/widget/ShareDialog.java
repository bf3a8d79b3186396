// Stand-in for the Facebook SDK's ShareDialog (stubs/): show posts the link to the user's feed on the stand-in Graph
// server at once, with no dialog, and reports whether that worked.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    /**
     * The activity is ignored, and show never puts anything on screen, unlike the SDK's dialog.
     */
    public ShareDialog(Activity activity) {
    }

    /** A link can always be shared. */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    /**
     * The callbackManager is ignored here; the SDK routes the share result through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        Bundle parameters = new Bundle();
        parameters.putString("link", String.valueOf(content.contentUrl));
        parameters.putString("name", content.contentTitle);
        parameters.putString("description", content.contentDescription);
        parameters.putString("picture", String.valueOf(content.imageUrl));
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", parameters, HttpMethod.POST, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                if (response.getRawResponse() == null) {
                    callback.onError(new FacebookException("Share failed"));
                } else {
                    callback.onSuccess(new Sharer.Result());
                }
            }
        }).executeAsync();
    }
}
