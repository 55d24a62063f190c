/* Stand-in for the AdMob SDK (not served here): a plain ad that lets the app run, no real ads. */
package com.google.android.gms.ads;

/**
 * Code only; AdMob's LoadAdError also carries a message and a domain.
 */
public class LoadAdError {
    private final int code;

    LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
