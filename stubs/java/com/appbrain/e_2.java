// Stand-in for the AppBrain ad SDK's entry point (not served): the members the app calls, showing no ads.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class e_2 {
    private static final e_2 INSTANCE = new e_2();
    /** Offer walls asked for, so a caller can see that the call was made. */
    public static int offerWallsRequested = 0;

    /** The SDK's instance. */
    public static e_2 a() {
        return INSTANCE;
    }

    /** Per-activity setup: nothing to do here. */
    public static void a(Context c) {
    }

    /** Application setup: nothing to do here. */
    public static void b(Context c) {
    }

    /** The click tracker. */
    public static e_2 c() {
        return INSTANCE;
    }

    /** Shows the offer wall: nothing is shown, the request is counted. */
    public void b(Activity activity) {
        offerWallsRequested++;
    }

    /** Records an app click: nothing to record here. */
    public void a(String packageName, int kind) {
    }
}
