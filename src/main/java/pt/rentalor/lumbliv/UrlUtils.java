package pt.rentalor.lumbliv;

import android.net.Uri;

public class UrlUtils {

    /**
     * The url's last path segment, such as "a.png" for "http://host/imgs/a.png".
     */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
