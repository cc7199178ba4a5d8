/*
 * Fetches a JSON app list for one language through AQuery and turns each entry of its "apps" array
 * into an AppItem. loadApps returns at once; when the request completes, the anonymous
 * AjaxCallback either sends a failure line to Listener.log or hands the full list to
 * Listener.showApps. The same AQuery goes along for loading images.
 */
package pt.rentalor.lumbliv;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the maker's app list and hands the parsed apps to a Listener.
 */
public class AdsCallbacks {

    /**
     * The language code is appended as given after "lang=", so it must already be safe to place in
     * a URL.
     */
    public static final String APPS_URL = "http://www.app-content.example/JsonApi3/minhas_apps.json?lang=";

    public interface Listener {
        void showApps(ArrayList<AppItem> apps, AQuery imageLoader);

        void log(String msg);
    }

    /**
     * Asynchronous: the listener gets the apps on the main thread, or a log line when the load
     * fails.
     */
    public static void loadApps(final AQuery aq, String language, final Listener listener) {
        aq.ajax(APPS_URL + language, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // AQuery passes a null object when the request did not yield a JSON object, so the
                // status code and message go into the log line instead.
                if (json == null) {
                    listener.log("Erro apps: " + status.getCode() + " " + status.getMessage());
                    return;
                }
                ArrayList<AppItem> apps = new ArrayList<AppItem>();
                // A reply with no "apps" array still reaches showApps, with an empty list.
                JSONArray list = json.optJSONArray("apps");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    AppItem app = new AppItem();
                    app.packageName = o.optString("package");
                    app.title = o.optString("title");
                    app.description = o.optString("description");
                    app.iconUrl = o.optString("icon");
                    // Missing string fields become empty strings under optString, and a missing or
                    // non-numeric rating becomes 0.
                    app.rating = (float) o.optDouble("rating", 0);
                    apps.add(app);
                }
                listener.showApps(apps, aq);
            }
        });
    }
}
