/*
 * Wraps the default SharedPreferences to read a small-images flag and to keep two counters, one
 * for launches and one for low-memory events. Each increment is written with commit, which saves
 * it synchronously before the method returns.
 */
package pt.rentalor.imagensfrases;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    public SharedPreferences prefs;

    public AppPreferences(Context ctx) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public boolean isSmallImages() {
        return prefs.getBoolean("imgs_pekenas", false);
    }

    public int incrementLaunchCount()
    {
        int currentCount=prefs.getInt("launch_count",0);
        prefs.edit().putInt("launch_count", currentCount+1).commit();
        // The value returned is the count from before the increment, so the first launch returns
        // 0.
        return currentCount;
    }

    public int getLowMemoryCount()
    {
        // This key is shared with incrementLowMemoryCount. When it has never been written, the
        // count is 0.
        int currentCount=prefs.getInt("getLowMemorys",0);
        return currentCount;
    }

    public void incrementLowMemoryCount()
    {
        int currentCount=prefs.getInt("getLowMemorys",0);
        prefs.edit().putInt("getLowMemorys", currentCount+1).commit();
    }
}
