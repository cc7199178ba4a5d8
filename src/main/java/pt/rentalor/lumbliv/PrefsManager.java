/*
 * Wraps the default SharedPreferences in a singleton created lazily, using double-checked locking
 * on a volatile field. getString returns the literal text "null" for a missing key, so callers
 * compare with that string rather than with null. Writes use commit(), which blocks until saved.
 * The public constructor also overwrites instance.
 */
package pt.rentalor.lumbliv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsManager {

    SharedPreferences prefs;
    private static volatile PrefsManager instance;


    public static PrefsManager getInstance(Context c){
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager(c);

                }
            }
        }

        return instance;
    }

    public PrefsManager(Context context){
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        instance = this;
    }

    public String getString(String key){
        return prefs.getString(key,"null");
    }

    public void putString(String key,String t){
        prefs.edit().putString(key, t).commit();
    }

    public void remove(String key){
        prefs.edit().remove(key).commit();
    }

}
