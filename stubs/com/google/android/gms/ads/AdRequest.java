// Stand-in for the Google Mobile Ads AdRequest: there is no ad network here, so a request
// carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    // The error code the stand-ins report to AdListener.onAdFailedToLoad: no fill.
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        /**
         * Always an empty request, unlike the real builder, which can also carry keywords, extras
         * and test devices.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
