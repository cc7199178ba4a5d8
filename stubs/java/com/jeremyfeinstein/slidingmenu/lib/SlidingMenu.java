// Stand-in for the SlidingMenu library (not served): no menu is attached to the activity.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;

public class SlidingMenu {
    public SlidingMenu(Activity activity, int slideStyle) {
    }

    public void toggle() {
    }
}
