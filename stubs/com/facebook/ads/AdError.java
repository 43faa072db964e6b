// Stand-in for the Audience Network AdError: there is no ad network here, so the only error is
// "no fill".
package com.facebook.ads;

/**
 * Carries no error code, unlike the real getErrorCode.
 */
public final class AdError {

    // The error the stand-ins report to their listeners' onError.
    static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
