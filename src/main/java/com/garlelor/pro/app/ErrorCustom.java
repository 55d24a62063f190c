/*
 * Builds and shows an error dialog with a single OK button, as soon as the object is constructed.
 */
package com.garlelor.pro.app;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class ErrorCustom {

    /** An error dialog; with closeScreen its OK closes the screen. */
    public ErrorCustom(final Activity activity, boolean cancelable, final boolean closeScreen, String message) {
        // With cancelable false, Back and outside taps cannot dismiss the dialog, so OK is the
        // only way out. This matters when closeScreen must run.
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without closeScreen, OK only dismisses the dialog and the screen stays
                        // open.
                        if (closeScreen) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
