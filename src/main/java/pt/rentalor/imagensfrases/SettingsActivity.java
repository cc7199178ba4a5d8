/*
 * Preference screen loaded from XML; its one listener copies the small-images preference into
 * AppGlobals.useThumbs, so the flag changes while the app runs.
 */
package pt.rentalor.imagensfrases;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import pt.rentalor.imagensfrases.outros.AppGlobals;

public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);
		
		// update AppGlobals when the small images setting is changed
		Preference prefSmallImgs = findPreference("imgs_pekenas");
		prefSmallImgs.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The cast requires the preference to deliver a Boolean; returning true lets the
				// new value be saved.
				AppGlobals.useThumbs = (Boolean) newValue;
				return true;
			}
		});
	}
}
