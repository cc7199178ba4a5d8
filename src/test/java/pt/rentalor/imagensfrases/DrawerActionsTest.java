/*
 * Robolectric tests that start Inicial through TestUtil and drive its navigation drawer by each
 * entry's view tag. They check what follows: the intents started, the dialogs shown, stored
 * preferences, the grid layout and the ad views' lifecycle. The helpers tap, next and drawerOpen
 * stand in for the user and read the results, and drain runs after each test.
 */
package pt.rentalor.imagensfrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pt.rentalor.imagensfrases.outros.AppGlobals;

/** The drawer's actions, settings, the rating prompt, low memory and the ads. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActionsTest {

    @After
    public void drain() {
        TestUtil.drain();
    }

    /** Taps the drawer entry whose key is given, as a user does. */
    static void tap(Inicial a, String key) {
        // Each row view is built fresh through getView to read its tag, and every row whose tag
        // matches is clicked. An unknown key clicks nothing and raises no error.
        ListView drawer = (ListView) a.findViewById(R.id.listViewMenu);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++)
            if (key.equals(drawer.getAdapter().getView(i, null, drawer).getTag()))
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
    }

    static Intent next(Inicial a) {
        // Pops the oldest started intent not yet read, so each call sees a newer one; it returns
        // null when nothing more was started.
        return shadowOf(a).getNextStartedActivity();
    }

    static boolean drawerOpen(Inicial a) {
        DrawerLayout d = (DrawerLayout) a.findViewById(R.id.drawer_main_activity);
        // Advances the main looper's clock 30 × 50 ms = 1.5 s and calls computeScroll at each
        // step, so the drawer's slide has finished before its state is read.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            d.computeScroll();
        }
        return d.isDrawerOpen(8388611);
    }

    @Test
    public void shareRateFacebookGplusAndWifiStartTheirIntents() {
        Inicial a = TestUtil.startInicial();
        tap(a, "partilhar_app");
        // Sharing starts a chooser whose EXTRA_INTENT holds the actual send intent. That intent's
        // text is the share prompt followed by the web store address.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.conversa_share_app) + "https://play.google.com/store/apps/details?id=pt.rentalor.imagensfrases",
                share.getStringExtra(Intent.EXTRA_TEXT));
        tap(a, "avaliar");
        assertEquals("market://details?id=pt.rentalor.imagensfrases", next(a).getDataString());
        tap(a, "pfacebook");
        assertEquals("https://www.facebook.com/" + a.getString(R.string.fb_page_id), next(a).getDataString());
        tap(a, "gplus");
        assertEquals("https://plus.google.com/+ExamplePage/", next(a).getDataString());
        a.findViewById(R.id.ligar_internet_bt).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next(a).getAction());
    }

    @Test
    public void aboutShowsTheLinkedText() {
        Inicial a = TestUtil.startInicial();
        tap(a, "sobre");
        // The About dialog uses the lumbliv library's layout ids, hence the fully qualified R
        // class.
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(pt.rentalor.lumbliv.R.id.dialog_tv_msg);
        assertTrue(text.getText().toString().startsWith("Frases @ Imagens"));
        assertEquals("http://www.quotesite.example", ((android.text.Spanned) text.getText())
                .getSpans(0, text.length(), URLSpan.class)[0].getURL());
    }

    @Test
    public void sisterAppsLaunchWhenInstalledElseOfferTheStore() {
        Inicial a = TestUtil.startInicial();
        ComponentName main = new ComponentName("pt.rentalor.frases", "pt.rentalor.frases.Main");
        // Registering a MAIN/LAUNCHER activity for pt.rentalor.frases makes the shadow package
        // manager report the package as installed, so getLaunchIntentForPackage finds that
        // component.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, launcher);
        tap(a, "frases");
        assertEquals(main, next(a).getComponent());

        // pt.rentalor.quotefactory gets no such registration, so a dialog appears and its OK
        // button starts the market intent.
        tap(a, "factory");
        ShadowDialog.getLatestDialog().findViewById(pt.rentalor.lumbliv.R.id.dialog_tv_bt_ok).performClick();
        assertEquals("market://details?id=pt.rentalor.quotefactory", next(a).getDataString());
    }

    @Test
    public void moreAppsLeavesTheDrawerOpenAndBackLeavesWithoutExitAd() {
        Inicial a = TestUtil.startInicial();
        // offerWallsRequested counts offer-wall requests, which lets the test check that
        // "mais_apps" asks for exactly one.
        int before = com.appbrain.AppBrain.offerWallsRequested;
        // The menu key opens the drawer; the home item below closes it again.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(drawerOpen(a));
        tap(a, "mais_apps");
        assertEquals(before + 1, com.appbrain.AppBrain.offerWallsRequested);
        assertTrue(drawerOpen(a));
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(drawerOpen(a));

        // Back then finishes at once, with no exit ad shown first.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fifthLaunchBackAsksForARatingWhoseButtonsFinish() {
        // Each pass presses one rating button. stopAsking holds the dontshowagain value expected
        // afterwards: the positive and negative buttons set it, and the neutral button leaves it
        // false.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        boolean[] stopAsking = {true, false, true};
        for (int i = 0; i < 3; i++) {
            Inicial a = TestUtil.startInicial();
            // With the store cleared and launch_count preset to 4, this back press shows the
            // rating dialog instead of finishing.
            a.getSharedPreferences("apprater", 0).edit().clear().putLong("launch_count", 4).commit();
            a.onBackPressed();
            assertFalse(a.isFinishing());
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            d.getButton(buttons[i]).performClick();
            // Idling the main looper lets the work posted by the click run before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
            assertEquals(stopAsking[i], a.getSharedPreferences("apprater", 0).getBoolean("dontshowagain", false));
            Intent started = next(a);
            // Only the positive button, pressed in pass 0, opens the market page.
            assertEquals(i == 0, started != null && "market://details?id=pt.rentalor.imagensfrases".equals(started.getDataString()));
        }
    }

    @Test
    public void smallImagesSettingMakesTheGridShowThumbnails() {
        final Inicial a = TestUtil.startInicial();
        tap(a, "opcoes");
        assertEquals(SettingsActivity.class.getName(), next(a).getComponent().getClassName());
        // Robolectric does not launch the started intent, so SettingsActivity is built separately.
        // Clicking its checkbox sets the global AppGlobals.useThumbs.
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBoxPreference pref = (CheckBoxPreference) s.findPreference("imgs_pekenas");
        pref.performClick(s.getPreferenceScreen());
        assertTrue(AppGlobals.useThumbs);
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(1).select();
        // With thumbnails on, the second tab's addresses gain a thumb/ segment before the file
        // name.
        assertTrue(TestUtil.waitFor(() -> a.imageUrls.length == 3));
        assertEquals(InicialTest.SITE + "posts/10/thumb/1.png", a.imageUrls[0]);
    }

    @Test
    public void lowMemoryGoesToOneColumnAndIsCounted() {
        final Inicial a = TestUtil.startInicial();
        // Three low-memory calls are each counted in AppPreferences, and the grid drops to one
        // column.
        for (int i = 0; i < 3; i++)
            a.onLowMemory();
        assertTrue(TestUtil.waitFor(() -> a.gridView.getNumColumns() == 1));
        assertEquals(3, new AppPreferences(a).getLowMemoryCount());
    }

    @Test
    public void adsLandAndThePagerBannerFollowsTheActivity() {
        Inicial a = TestUtil.startInicial();
        LinearLayout banner = (LinearLayout) a.findViewById(R.id.linAdsInicial);
        // The home banner holds a Facebook AdView. The pager's banner is a Google Mobile Ads
        // AdView whose paused and destroyed flags follow the pager's pause, resume and destroy.
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        a.showInterstitial();
        assertNotNull(a.interstitialAd);

        a.gridView.performItemClick(null, 0, 0);
        // A grid tap starts ImagePagerActivity for a result. That intent is replayed to build the
        // pager, since Robolectric starts no activity by itself.
        ActivityController<ImagePagerActivity> pc = Robolectric.buildActivity(ImagePagerActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup();
        com.google.android.gms.ads.AdView ad = (com.google.android.gms.ads.AdView) pc.get().findViewById(R.id.adView_pager);
        pc.pause();
        assertTrue(ad.paused);
        pc.resume();
        assertFalse(ad.paused);
        pc.pause().stop().destroy();
        assertTrue(ad.destroyed);
    }
}
