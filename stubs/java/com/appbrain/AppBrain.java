// Stand-in for the AppBrain ad SDK's entry point (not served): the members the app calls, showing no ads.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class AppBrain {
    private static final AppBrain INSTANCE = new AppBrain();
    /** Offer walls asked for, so a caller can see that the call was made. */
    public static int offerWallsRequested = 0;

    /** The SDK's ad service. */
    public static AppBrain getAds() {
        return INSTANCE;
    }

    /** Per-activity setup: nothing to do here. */
    public static void init(Context c) {
    }

    /** Application setup: nothing to do here. */
    public static void initApp(Context c) {
    }

    /** The click tracker. */
    public static AppBrain getClickTracker() {
        return INSTANCE;
    }

    /** Shows the offer wall: nothing is shown, the request is counted. */
    public void showOfferWall(Activity activity) {
        offerWallsRequested++;
    }

    /** Records an app click: nothing to record here. */
    public void recordClick(String packageName, int kind) {
    }
}
