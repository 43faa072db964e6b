// Stand-in for the Google Mobile Ads InterstitialAd: there is no ad network here, so every load
// reports no fill and nothing is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored, unlike the real InterstitialAd, which keeps it and throws
     * IllegalStateException from loadAd when none was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    // Answers later, on the main thread, so a listener set after this call still hears it.
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    // Nothing is ever loaded, so there is nothing to show.
    public void show() {
    }
}
