/*
 * Launches Inicial through the test helpers, waits until its tabs and grid have filled, then
 * prints the window title, each tab label and each grid image URL to standard output.
 */
package pt.rentalor.imagensfrases;

import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: launches the app and prints what its main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        final Inicial a = TestUtil.startInicial();
        TestUtil.waitFor(() -> a.imageUrls != null && a.gridView.getChildCount() > 0);
        System.out.println("Title: " + a.getTitle());
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tablayout);
        StringBuilder sb = new StringBuilder("Tabs:");
        // For tabs A and B this builds "Tabs: A | B": one space before the first label and " | "
        // before each later one.
        for (int i = 0; i < tabs.getTabCount(); i++)
            sb.append(i > 0 ? " | " : " ").append(tabs.getTabAt(i).getText());
        System.out.println(sb);
        System.out.println("Grid:");
        for (int i = 0; a.imageUrls != null && i < a.imageUrls.length; i++)
            System.out.println("  " + a.imageUrls[i]);
    }
}
