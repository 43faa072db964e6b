// Stand-in for the Audience Network AdIconView: an empty view, since no ad icon ever loads.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
