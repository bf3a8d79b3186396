// Stand-in for the Facebook SDK's AccessTokenTracker (stubs/): the type only, as the app never creates one.
package com.facebook;

/**
 * Has no members here, unlike the SDK's class, which reports token changes.
 */
public abstract class AccessTokenTracker {
}
