// Stand-in for Google Mobile Ads' ad request (not served).
package com.google.android.gms.ads;

public class AdRequest {
    /** The emulator's test device id. */
    public static final String a = "EMULATOR";

    public static class Builder {
        /** Adds a test device. */
        public Builder b(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
