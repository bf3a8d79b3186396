// Stand-in for Google Mobile Ads' MobileAds (stubs/): there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, where the SDK's call starts Mobile Ads.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
