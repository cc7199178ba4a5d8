package pt.rentalor.imagensfrases;

import android.app.Application;

import com.appbrain.e_2;

import pt.rentalor.imagensfrases.outros.AppGlobals;

public class ImagensApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

                // Runs once per process, before any activity starts, so adSource is ready.
                e_2.b(this);
		AppGlobals.adSource = new AppPreferences(this);

	}

}
