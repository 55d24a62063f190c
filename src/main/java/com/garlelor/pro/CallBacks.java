/*
 * Static helpers shared by the screens. One is a sign-in guard that replaces a signed-out user's
 * screen with LoginActivity. The other is a one-call way to raise an ErrorCustom dialog.
 */
package com.garlelor.pro;

import android.app.Activity;
import android.content.Intent;

import com.garlelor.pro.app.ErrorCustom;
import com.garlelor.pro.utils.SharedPrefManager;

public class CallBacks {

    /** A signed-out user's screen closes and the sign-in screen opens. */
    public static void loginAuth(Activity activity) {
        if (!SharedPrefManager.getInstance(activity).isLoggedIn()) {
            activity.finish();
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * This only builds the ErrorCustom, whose constructor shows the dialog at once, so nothing is
     * kept or returned.
     */
    public static void showError(Activity activity, String message, boolean cancelable, boolean closeScreen) {
        new ErrorCustom(activity, cancelable, closeScreen, message);
    }
}
