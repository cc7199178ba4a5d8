/*
 * Creates a SlidingAdMenu tied to the activity and makes it the shared static
 * SlidingAdMenu.logger. It then starts the app-list load with that menu as the listener. setup
 * must run before build, because build passes the stored AQuery and language on to
 * AdsCallbacks.loadApps.
 */
package pt.rentalor.lumbliv;

import android.app.Activity;
import android.view.View;

import com.androidquery.AQuery;

/**
 * Builds the activity's SlidingAdMenu and loads the maker's app list into it.
 */
public class MenuHelper {

    Activity activity;
    AQuery aq;
    String language;

    public MenuHelper(Activity activity, View.OnClickListener listener, View header, String[] titles,
                      int backgroundColor, int textColor, boolean showApps) {
        this.activity = activity;
    }

    public void setup(AQuery aq, String language) {
        this.aq = aq;
        this.language = language;
    }

    public SlidingAdMenu build() {
        SlidingAdMenu menu = new SlidingAdMenu();
        menu.activity = activity;
        SlidingAdMenu.logger = menu;
        AdsCallbacks.loadApps(aq, language, menu);
        return menu;
    }
}
