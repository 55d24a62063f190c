/*
 * Reads the stored ad unit ids from their own preference file. When no id has been stored, it
 * falls back to the sample units named below.
 */
package com.garlelor.pro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPrefManager {
    private static final String SHARED_PREF_NAME = "garlelor_ads";
    private static final String KEY_INT_ONE = "int_one";
    private static final String KEY_BAN_ONE = "ban_one";
    // AdMob's published sample ad units, used until the app's own units are stored
    private static final String SAMPLE_INTERSTITIAL = "ca-app-pub-3940256099942544/1033173712";
    private static final String SAMPLE_BANNER = "ca-app-pub-3940256099942544/6300978111";

    private final SharedPreferences prefs;

    private AdsPrefManager(Context context) {
        prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new object on every call. It is light, because the preference file it reads is
     * shared.
     */
    public static AdsPrefManager getInstance(Context context) {
        return new AdsPrefManager(context);
    }

    public String getIntOne() {
        // Any stored value, including one that is blank, takes the place of the default. The
        // default applies only when the key is absent.
        return prefs.getString(KEY_INT_ONE, SAMPLE_INTERSTITIAL);
    }

    public String getBanOne() {
        return prefs.getString(KEY_BAN_ONE, SAMPLE_BANNER);
    }
}
