// Stand-in for the Audience Network NativeBannerAd: there is no ad network here, so every load
// reports no fill, the ad is never loaded and it has no texts.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import java.util.List;

public class NativeBannerAd implements Ad {

    private NativeAdListener adListener;

    /**
     * Keeps neither argument, unlike the real ad.
     */
    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    // Answers later, on the main thread, with the listener set at that time.
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeAdListener listener = adListener;
            if (listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /**
     * Always false; the real ad reports true once a load succeeds.
     */
    public boolean isAdLoaded() {
        return false;
    }

    // An ad that never loads is never valid.
    public boolean isAdInvalidated() {
        return true;
    }

    public void unregisterView() {
    }

    public void registerViewForInteraction(View adView, AdIconView iconView, List<View> clickableViews) {
    }

    /**
     * Null here, where the real ad returns the loaded ad's call-to-action text.
     */
    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
