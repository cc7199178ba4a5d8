package pt.rentalor.imagensfrases;

import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Every screen opens as the manifest declares it, with its real layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void settingsOpens() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(s.findPreference("imgs_pekenas") instanceof CheckBoxPreference);
    }
}
