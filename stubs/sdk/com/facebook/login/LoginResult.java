// Stand-in for the Facebook SDK's LoginResult (stubs/): the app reads the new token from AccessToken instead.
package com.facebook.login;

public class LoginResult {
}
