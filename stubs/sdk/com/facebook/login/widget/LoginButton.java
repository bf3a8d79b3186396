// Stand-in for the Facebook SDK's LoginButton (stubs/): a tap signs in at the stand-in Graph server with the read
// permissions, which answers the account's token and id.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    private List<String> readPermissions;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    /**
     * The callbackManager is ignored: a tap posts to the Graph server itself and calls back
     * directly, unlike the SDK, which opens a login activity and reports through onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Bundle parameters = new Bundle();
                parameters.putString("scope", String.join(",", readPermissions));
                new GraphRequest(null, "/oauth/access_token", parameters, HttpMethod.POST, new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        try {
                            AccessToken.signedIn(getContext(), response.getRawResponse());
                        } catch (Exception e) {
                            callback.onError(new FacebookException("Sign-in failed: " + e));
                            return;
                        }
                        callback.onSuccess(new LoginResult());
                    }
                }).executeAsync();
            }
        });
    }
}
