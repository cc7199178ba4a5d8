// Stand-in for the AppBrain ad SDK's interstitial builder (not served): its exit ad is never shown.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class h_2 {
    public static h_2 a() {
        return new h_2();
    }

    /** Sets the placement. */
    public h_2 a(a_2 placement) {
        return this;
    }

    /** Sets the activity that the ad finishes. */
    public h_2 a(Activity activity) {
        return this;
    }

    /** Shows the ad: answers false, "not shown". */
    public boolean a(Context context) {
        return false;
    }
}
