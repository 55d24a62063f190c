/* Stand-in for the AdColony SDK (not served here): a plain ad that lets the app run, no real ads. */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onClicked(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }
}
