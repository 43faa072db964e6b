// Stand-in for the Audience Network AdError: there is no ad network here, so the only error is
// "no fill".
package com.facebook.ads;

public final class AdError {

    // The error the stand-ins report to their listeners' onError.
    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    private AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
