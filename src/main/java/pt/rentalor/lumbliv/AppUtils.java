package pt.rentalor.lumbliv;

import android.app.Activity;
import android.content.Intent;

public class AppUtils {

    /**
     * The package's launch intent when it is installed, else its store page.
     */
    public static Intent buildAppIntent(Activity activity, String packageName) {
        Intent i = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        return (i != null) ? i : FacebookLinks.getStoreIntent(activity, packageName);
    }

    /**
     * Cuts text longer than max characters and marks the cut with "...".
     */
    public static String truncate(String text, int max) {
        if (text == null || text.length() <= max)
            return text;
        return text.substring(0, max) + "...";
    }
}
