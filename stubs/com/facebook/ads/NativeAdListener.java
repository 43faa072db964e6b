// Stand-in for the Audience Network NativeAdListener: callbacks for a native banner load; with
// no ad network here only onError is ever called.
package com.facebook.ads;

public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
