package pt.rentalor.imagensfrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.support.design.widget.TabLayout;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pt.rentalor.imagensfrases.outros.Post;
import pt.rentalor.imagensfrases.outros.PostList;

/** Every screen opens as the manifest declares it, with its real layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void inicialShowsBundledCategoriesWithoutServer() {
        Inicial a = TestUtil.startInicial();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tablayout);
        // CategoryData's PT list has 8 categories, then "frases" and favourites
        assertEquals(10, tabs.getTabCount());
        assertEquals("Favoritas", tabs.getTabAt(9).getText());
        ListView drawer = (ListView) a.findViewById(R.id.listViewMenu);
        assertTrue(drawer.getAdapter().getCount() > 5);
        assertNotNull(((GridView) a.findViewById(R.id.gridview)));
        assertNotNull(a.getSupportActionBar());
    }

    @Test
    public void settingsAndMAppsOpen() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(s.findPreference("imgs_pekenas") instanceof CheckBoxPreference);
        MApps m = Robolectric.buildActivity(MApps.class).setup().get();
        assertNotNull(m.findViewById(R.id.lv_minhas_apps));
    }

    @Test
    public void pagerOpensOverPosts() {
        PostList.getInstance().clear();
        PostList.getInstance().add(new Post(1, false, "http://www.app-content.example/a.png", "http://www.app-content.example/a.png"));
        PostList.getInstance().rebuildUrlArrays();
        ImagePagerActivity p = Robolectric.buildActivity(ImagePagerActivity.class).setup().get();
        assertEquals(1, p.pager.getAdapter().getCount());
    }

    @Test
    public void shareActivityOpensWithImageIntent() {
        Intent i = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://nothing/1.png"));
        ImageShareActivity s = Robolectric.buildActivity(ImageShareActivity.class, i).setup().get();
        assertTrue(s.skipInit);
    }
}
