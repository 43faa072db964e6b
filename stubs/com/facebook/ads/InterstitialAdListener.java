// Stand-in for the Audience Network InterstitialAdListener: callbacks for an interstitial load;
// with no ad network here only onError is ever called.
package com.facebook.ads;

public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
