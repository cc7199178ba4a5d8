/*
 * Checks that MApps lists the two apps from the content server and that a tap opens the tapped
 * app's market page. Also checks that a failed load for an unknown language shows an error
 * message.
 */
package pt.rentalor.imagensfrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.androidquery.AQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.rentalor.lumbliv.AdsCallbacks;

/** MApps lists the maker's apps from the content server. */
@RunWith(RobolectricTestRunner.class)
public class MAppsTest {

    @Test
    public void listsAppsThatOpenTheirStorePage() {
        TestUtil.reset();
        final MApps m = Robolectric.buildActivity(MApps.class).setup().get();
        final ListView list = (ListView) m.findViewById(R.id.lv_minhas_apps);
        assertTrue(TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // Row 1 is the second app, pt.rentalor.quotefactory, which is not installed, so its market
        // page opens.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("market://details?id=pt.rentalor.quotefactory", shadowOf(m).getNextStartedActivity().getDataString());
    }

    @Test
    public void failedLoadShowsTheError() {
        TestUtil.reset();
        // The activity itself is passed as the listener below, so the failure reaches it through
        // its log method.
        final MApps m = Robolectric.buildActivity(MApps.class).setup().get();
        // the server has no list for this language
        AdsCallbacks.loadApps(new AQuery(m), "klingon", m);
        assertTrue(TestUtil.waitFor(() -> TestUtil.shows(m, "Ocorreu um erro")));
    }
}
