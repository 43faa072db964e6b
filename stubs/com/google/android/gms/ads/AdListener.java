// Stand-in for the Google Mobile Ads AdListener: callbacks for banner and interstitial loads;
// with no ad network here only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
