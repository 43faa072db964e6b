// Stand-in for Audience Network AudienceNetworkAds: there is no ad network here, so there is
// nothing to initialise.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    /**
     * Empty here; the real call starts SDK initialisation.
     */
    public static void initialize(Context context) {
    }
}
