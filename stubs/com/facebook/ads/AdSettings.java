// Stand-in for the Audience Network AdSettings: there is no ad network here, so test devices
// are ignored.
package com.facebook.ads;

public final class AdSettings {

    private AdSettings() {
    }

    /**
     * Ignored here; the real call registers the device.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
