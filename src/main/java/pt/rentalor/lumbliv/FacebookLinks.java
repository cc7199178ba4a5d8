/*
 * Builds ACTION_VIEW intents and addresses for an app's store page and a Facebook page.
 * getStoreUrl gives the https web page, while getStoreIntent uses the market: scheme.
 */
package pt.rentalor.lumbliv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents and addresses of the store and Facebook pages.
 */
public class FacebookLinks {

    public static String getStoreUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static Intent getStoreIntent(Context c, String packageName) {
        return getViewIntent("market://details?id=" + packageName);
    }

    public static Intent getPageIntent(Context c, String pageId) {
        return getViewIntent("https://www.facebook.com/" + pageId);
    }

    public static Intent getViewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
