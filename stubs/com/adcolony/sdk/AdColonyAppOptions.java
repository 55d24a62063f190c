/* Stand-in for the AdColony SDK (not served here): a plain ad that lets the app run, no real ads. */
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }
}
