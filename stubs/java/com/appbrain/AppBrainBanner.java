// Stand-in for the AppBrain ad SDK's banner (not served): an empty view.
package com.appbrain;

import android.content.Context;
import android.view.View;

public class AppBrainBanner extends View {
    public AppBrainBanner(Context context) {
        super(context);
    }
}
