/*
 * Static state shared across the process: refresh and thumbnail flags, the AQuery instance used
 * for every download, the loaded preferences, and the listeners that InternetReceiver,
 * CategoryList and PostList call back. Nothing here is initialised beyond defaults, so cache must
 * be assigned before any PostList or CategoryList fetch runs.
 */
package pt.rentalor.imagensfrases.outros;

import android.content.Context;

import java.util.ArrayList;

import com.androidquery.AQuery;

import pt.rentalor.imagensfrases.AppPreferences;
import pt.rentalor.lumbliv.PrefsManager;

public class AppGlobals {
	
	public static boolean forceRefresh = false;
	public static boolean useThumbs = false;
	public static int counter = 0;
	
	public static ConnectivityListener connectionListener;
	public static UiListener uiListener;
	public static AQuery cache;
	public static AppPreferences appPreferences;
	
	
	/**
	 * Returns the PrefsManager singleton for the context; PostList keeps downloaded JSON in it,
	 * keyed by URL.
	 */
	public static PrefsManager getCacheManager(Context c){
		
		return PrefsManager.getInstance(c);
		
		
	}
	
	public static boolean debugMode = false;

	public static void showMessage(String s) {
	}

	/**
	 * CategoryList.buildMenu hands the category entries to onMenuReady, and PostList.refreshTask
	 * calls onCacheUpdated with the URL whose download was newer.
	 */
	public interface UiListener{
		public void onMenuReady(ArrayList<MenuItem2> menu);

		public void onCacheUpdated(String url);
	}
	
}
