/* Stand-in for the AdColony SDK (not served here): a plain ad that lets the app run, no real ads. */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    private static final Set<String> zones = new HashSet<>();
    private static Activity activity;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        AdColony.activity = activity;
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    /** Filled on the main looper when the zone was configured and is not empty. */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Every configured zone fills here with no network call; AdColony's fills depend on
            // its ad server.
            if (zoneId != null && !zoneId.isEmpty() && zones.contains(zoneId)) {
                listener.onRequestFilled(new AdColonyInterstitial(activity, listener));
            } else {
                listener.onRequestNotFilled(new AdColonyZone());
            }
        });
        return true;
    }
}
