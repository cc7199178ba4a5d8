// Stand-in for the AppBrain ad SDK's interstitial builder (not served): its exit ad is never shown.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class InterstitialBuilder {
    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    /** Sets the placement. */
    public InterstitialBuilder setAdId(AdId placement) {
        return this;
    }

    /** Sets the activity that the ad finishes. */
    public InterstitialBuilder setFinishOnExit(Activity activity) {
        return this;
    }

    /** Shows the ad: answers false, "not shown". */
    public boolean show(Context context) {
        return false;
    }
}
