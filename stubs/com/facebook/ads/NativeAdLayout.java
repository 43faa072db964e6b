// Stand-in for the Audience Network NativeAdLayout: a plain container that layouts inflate to
// hold a native ad.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
