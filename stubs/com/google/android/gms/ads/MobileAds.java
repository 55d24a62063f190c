/* Stand-in for the AdMob SDK (not served here): a plain ad that lets the app run, no real ads. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; AdMob's initialize starts the SDK.
     */
    public static void initialize(Context context) {
    }
}
