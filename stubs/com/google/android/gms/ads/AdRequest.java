/* Stand-in for the AdMob SDK (not served here): a plain ad that lets the app run, no real ads. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    /** No fill, as AdMob's error code 3. */
    static final int ERROR_CODE_NO_FILL = 3;

    /** A load is filled on the main looper unless the ad unit is empty or not an AdMob unit. */
    static void load(String adUnitId, AdListener listener, Runnable filled) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any unit with this prefix fills here; AdMob fills only when the network returns an
            // ad.
            if (adUnitId != null && adUnitId.startsWith("ca-app-pub-")) {
                filled.run();
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL));
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
