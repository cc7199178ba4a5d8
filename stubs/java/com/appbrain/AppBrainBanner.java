// Stand-in for the AppBrain ad SDK's banner (not served): an empty view 50 dp high.
package com.appbrain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AppBrainBanner extends View {
    public AppBrainBanner(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * context.getResources().getDisplayMetrics().density)));
    }
}
