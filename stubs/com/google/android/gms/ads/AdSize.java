/* Stand-in for the AdMob SDK (not served here): a plain ad that lets the app run, no real ads. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
