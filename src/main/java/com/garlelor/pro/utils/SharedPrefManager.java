/*
 * Stores the signed-in user and each task's progress in one private preference file. Login writes
 * the mobile, username and hash, and requests read the mobile and hash back as credentials. A
 * stored mobile is what counts as signed in. Logout empties the file, which resets the task
 * positions to 0.
 */
package com.garlelor.pro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class SharedPrefManager {
    private static final String SHARED_PREF_NAME = "garlelor_user";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_HASH = "hash";
    private static final String KEY_SPIN_POS = "spin_pos";
    private static final String KEY_WATCH_POS = "watch_pos";
    private static final String KEY_CAP_POS = "cap_pos";

    private final SharedPreferences prefs;

    private SharedPrefManager(Context context) {
        prefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new object on every call, but each one reads the same named file, so writes made
     * through one object are seen by all of them.
     */
    public static SharedPrefManager getInstance(Context context) {
        return new SharedPrefManager(context);
    }

    public void userLogin(String mobile, String username, String hash) {
        // All three values go in a single edit, so they are written together.
        prefs.edit().putString(KEY_MOBILE, mobile).putString(KEY_USERNAME, username).putString(KEY_HASH, hash).apply();
    }

    public void logout() {
        // clear removes every key, including the spin, watch and cap positions, not just the
        // login.
        prefs.edit().clear().apply();
    }

    public boolean isLoggedIn() {
        // Only the mobile decides the signed-in state. A stored empty string still counts as
        // signed in.
        return prefs.getString(KEY_MOBILE, null) != null;
    }

    public String getMobile() {
        // An empty string is returned when nothing is stored, so callers never receive null.
        return prefs.getString(KEY_MOBILE, "");
    }

    public String getUserHash() {
        return prefs.getString(KEY_HASH, "");
    }

    /** The query of an invalid click report: ?username=...&hash=... */
    public String getUsernameHash() {
        // Both values are URI-encoded. For example, username "a b" and hash "x&y" give
        // "?username=a%20b&hash=x%26y".
        return "?username=" + Uri.encode(prefs.getString(KEY_USERNAME, "")) + "&hash=" + Uri.encode(getUserHash());
    }

    /**
     * Each position starts at 0 when nothing is stored, and the update methods overwrite the value
     * rather than add to it.
     */
    public int getSpinPos() {
        return prefs.getInt(KEY_SPIN_POS, 0);
    }

    public void updateSpinPos(int pos) {
        prefs.edit().putInt(KEY_SPIN_POS, pos).apply();
    }

    public int getWatchPos() {
        return prefs.getInt(KEY_WATCH_POS, 0);
    }

    public void updateWatchPos(int pos) {
        prefs.edit().putInt(KEY_WATCH_POS, pos).apply();
    }

    public int getCapPos() {
        return prefs.getInt(KEY_CAP_POS, 0);
    }

    public void updateCapPos(int pos) {
        prefs.edit().putInt(KEY_CAP_POS, pos).apply();
    }
}
