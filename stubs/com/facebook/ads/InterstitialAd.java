// Stand-in for the Audience Network InterstitialAd: there is no ad network here, so every load
// reports no fill and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener adListener;

    /**
     * Keeps neither argument, unlike the real ad, which holds the placement id.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    // Answers later, on the main thread, with the listener set at that time.
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdListener listener = adListener;
            if (listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    // Nothing is ever loaded, so there is nothing to show.
    public void show() {
    }
}
