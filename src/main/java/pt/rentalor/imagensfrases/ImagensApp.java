package pt.rentalor.imagensfrases;

import android.app.Application;

import com.appbrain.AppBrain;

import pt.rentalor.imagensfrases.outros.AppGlobals;

public class ImagensApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

                // Runs once per process, before any activity starts, so appPreferences is ready.
                AppBrain.initApp(this);
		AppGlobals.appPreferences = new AppPreferences(this);

	}

}
