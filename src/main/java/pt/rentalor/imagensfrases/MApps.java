/*
 * Lists other apps on top of MinhasApps: creation initialises AppBrain, shows a loading notice and
 * hands a banner to the base class. A result other than "ok" shows an error notice before the base
 * handler runs, and choosing an app opens its store page before the base handling runs.
 */
package pt.rentalor.imagensfrases;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.appbrain.AppBrainBanner;
import com.appbrain.AppBrain;

import pt.rentalor.lumbliv.FacebookLinks;
import pt.rentalor.lumbliv.MinhasApps;

public class MApps extends MinhasApps {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        AppBrain.init(this);
        AppBrainBanner banner = new AppBrainBanner(this);
        this.showMessageDialog("A carregar...");
        super.addBanner(banner);
    }
	
	

	@SuppressLint("ResourceAsColor")
	public void showMessageDialog(String text2show) {
		try {
            de.keyboardsurfer.android.widget.crouton.Crouton.makeText(this,
					text2show, de.keyboardsurfer.android.widget.crouton.Style.INFO)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(String rawResult) {
		// The check ignores case, so "OK" also counts as success; a null result throws here.
		if (!rawResult.equalsIgnoreCase("ok")) {
			this.showMessageDialog("Ocorreu um erro, tente novamente mais tarde...");
		}
		super.onResult(rawResult);
	}

	@Override
	protected void onDestroy() {

		// Pending notices are cancelled so none stay queued for this finished activity.
		de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
		super.onDestroy();
	}

	@Override
	protected void openResultActivity(String pkgName) {
		startActivity(FacebookLinks.getStoreIntent(this, pkgName));
		super.openResultActivity(pkgName);
	}
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}
	
	@Override
	protected void onViewClick(View v) {
		super.onViewClick(v);
	}

}
