/* Stand-in for the AdColony SDK (not served here): a plain ad that lets the app run, no real ads. */
package com.adcolony.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/** show() puts up a dialog marked "Ad": shown is opened, a tap is the click, dismissed is closed. */
public class AdColonyInterstitial {
    private final Activity activity;
    private final AdColonyInterstitialListener listener;

    AdColonyInterstitial(Activity activity, AdColonyInterstitialListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public boolean show() {
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextSize(48);
        ad.setOnClickListener(v -> listener.onClicked(this));
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> listener.onClosed(this));
        dialog.show();
        listener.onOpened(this);
        return true;
    }
}
