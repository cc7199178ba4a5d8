/*
 * Robolectric tests of Inicial's browsing: tabs and drawer at start, category and language
 * switches, paging, load failures, connectivity broadcasts and the cross-promotion strip. Each
 * test starts a fresh Inicial through TestUtil. It waits with TestUtil.waitFor for asynchronous
 * loads and reads the loaded addresses from a.imageUrls; drain runs after each test.
 */
package pt.rentalor.imagensfrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

/** Browsing jobs of Inicial against the content server replacement. */
@RunWith(RobolectricTestRunner.class)
public class InicialTest {

    /**
     * Base address of the content server; it matches the start of AdsCallbacks.APPS_URL, and
     * PagerTest reuses it.
     */
    static final String SITE = "http://www.app-content.example/JsonApi3/";

    @After
    public void drain() {
        TestUtil.drain();
    }

    @Test
    public void startShowsTabsDrawerAndFirstCategory() {
        Inicial a = TestUtil.startInicial();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tablayout);
        // Four categories plus Favoritas, which comes last at index 4.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Vida", tabs.getTabAt(0).getText());
        assertEquals("Favoritas", tabs.getTabAt(4).getText());
        ListView drawer = (ListView) a.findViewById(R.id.listViewMenu);
        assertEquals(11, drawer.getAdapter().getCount());
        // The first tab's category loads first, giving four images from posts/188.
        assertEquals(Arrays.asList(SITE + "posts/188/1.png", SITE + "posts/188/2.png", SITE + "posts/188/3.png",
                SITE + "posts/188/4.png"), Arrays.asList(a.imageUrls));
        assertEquals(4, a.gridView.getAdapter().getCount());
    }

    @Test
    public void tabAndDrawerEntryLoadTheirImagesAndTitle() {
        final Inicial a = TestUtil.startInicial();
        ListView drawer = (ListView) a.findViewById(R.id.listViewMenu);
        // Drawer row 0 opens the favourites, which here show a single tile and retitle the
        // activity.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        assertTrue(TestUtil.waitFor(() -> a.imageUrls.length == 1));
        assertEquals("drawable://2130837698", a.imageUrls[0]);
        assertEquals("Favoritas", a.getTitle().toString());

        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertTrue(TestUtil.waitFor(() -> a.imageUrls.length == 3));
        assertEquals(SITE + "posts/10/1.png", a.imageUrls[0]);
    }

    @Test
    public void loadMoreAsksForTheNextPage() {
        final Inicial a = TestUtil.startInicial();
        // Each click on pagesButton asks for the next page of the current category: images 5 and 6
        // come next, then an empty page.
        a.pagesButton.performClick();
        assertTrue(TestUtil.waitFor(() -> a.imageUrls.length == 2));
        assertEquals(SITE + "posts/188/5.png", a.imageUrls[0]);
        assertEquals(SITE + "posts/188/6.png", a.imageUrls[1]);
        a.pagesButton.performClick();
        assertTrue(TestUtil.waitFor(() -> a.imageUrls.length == 0));

        final View loading = a.findViewById(R.id.rela_carrega);
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(4).select();
        assertTrue(TestUtil.waitFor(() -> a.imageUrls.length == 1 && loading.getVisibility() == View.GONE));
        // On the favourites tab the button starts no load, so the loading view stays gone.
        a.pagesButton.performClick();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void languageThemeCategoryShowsThatThemesImages() {
        final Inicial a = TestUtil.startInicial();
        View v = new View(a);
        // A tag of the form language@theme selects that theme's images.
        v.setTag("es@todas");
        a.onClick(v);
        assertTrue(TestUtil.waitFor(() -> a.imageUrls.length == 2));
        // Sorting makes the check independent of the order in which the server lists the files.
        Arrays.sort(a.imageUrls);
        assertEquals(SITE + "ImagensFacebook/imgs/es/todas/todas1.png", a.imageUrls[0]);
    }

    @Test
    public void chosenLanguageGivesItsCategories() {
        final Inicial a = TestUtil.startInicial();
        a.showLanguageDialog();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the language dialog switches the tab titles and tab count to that language's
        // categories.
        shadowOf(d).clickOnItem(1);
        final TabLayout tabs = (TabLayout) a.findViewById(R.id.tablayout);
        assertTrue(TestUtil.waitFor(() -> "Life".equals(tabs.getTabAt(0).getText())));
        assertEquals(4, tabs.getTabCount());
        // Life is en@life: the theme's images
        assertTrue(TestUtil.waitFor(() -> a.imageUrls.length == 3 && a.imageUrls[0].contains("/imgs/en/life/")));
    }

    @Test
    public void failedLoadRetriesThenShowsErrorThatReloads() {
        final Inicial a = TestUtil.startInicial();
        View v = new View(a);
        // A tag holding a full address loads that address directly; this one answers 404.
        v.setTag(SITE + "cache/404.json");
        a.onClick(v);
        final TextView text = (TextView) a.findViewById(R.id.txt_carrega);
        // The failure first shows the retry message. After the retries it shows the give-up text,
        // which becomes clickable and keeps the failed address in its tag.
        assertTrue(TestUtil.waitFor(() -> TestUtil.shows(a, a.getString(R.string.erro_a_tentar_novamente))));
        assertTrue(TestUtil.waitFor(() -> text.getText().equals(a.getString(R.string.erro_tente_mais_tarde))));
        assertTrue(text.isClickable());
        assertEquals(SITE + "cache/404.json", text.getTag());

        // Clicking the error text reloads that address, showing the loading text and turning
        // clickability off.
        text.performClick();
        assertFalse(text.isClickable());
        assertEquals(a.getString(R.string.a_carregar), text.getText().toString());
    }

    @Test
    public void connectivityChangesReloadOrWarn() {
        final Inicial a = TestUtil.startInicial();
        // The grid is made unclickable first, so seeing it clickable again shows that the
        // connected broadcast took effect.
        a.findViewById(R.id.gridview).setClickable(false);
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        a.sendBroadcast(connected);
        assertTrue(TestUtil.waitFor(() -> a.gridView.isClickable()));

        // A broadcast carrying EXTRA_NO_CONNECTIVITY produces the connection-problem message.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true).putExtra("x", 1));
        assertTrue(TestUtil.waitFor(() -> TestUtil.shows(a, a.getString(R.string.problemas_conexao))));
    }

    @Test
    public void crossPromotionStripShowsAppsThatOpen() {
        final Inicial a = TestUtil.startInicial();
        final FrameLayout frame = (FrameLayout) a.findViewById(R.id.frame_ads);
        assertTrue(TestUtil.waitFor(() -> frame.getChildCount() > 0));
        assertEquals(View.VISIBLE, frame.getVisibility());
        LinearLayout lin = (LinearLayout) frame.findViewById(R.id.ads_layout_lin);
        // Two apps appear. Tapping the first opens the store page of pt.rentalor.frases, which is
        // not installed here.
        assertEquals(2, lin.getChildCount());
        lin.getChildAt(0).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=pt.rentalor.frases", started.getDataString());
    }
}
