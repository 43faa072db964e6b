// Stand-in for the Google Mobile Ads AdView: there is no ad network here, so every load reports
// no fill and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    // Answers later, on the main thread, so a listener set after this call still hears it.
    public void loadAd(AdRequest request) {
        // Nothing is checked before the no-fill answer, unlike the real AdView, which throws
        // IllegalStateException when the ad size or ad unit ID is not set.
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
