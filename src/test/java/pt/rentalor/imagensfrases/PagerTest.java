/*
 * Robolectric tests of ImagePagerActivity as opened from Inicial's grid. They cover moving between
 * images, adding and removing favourites, saving and sharing the image, and the result codes
 * returned to Inicial. open replays the started intent to build the pager, click finds buttons by
 * view tag, confirm accepts the latest alert, and star reads which drawable the star button shows.
 */
package pt.rentalor.imagensfrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import pt.rentalor.imagensfrases.outros.FavoritesDatabase;
import pt.rentalor.imagensfrases.outros.PostList;
import pt.rentalor.lumbliv.model.Link;

/** The image pager as Inicial opens it (request 12), its buttons and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    static final String SITE = InicialTest.SITE;
    /**
     * Intent of the last pager started, kept so its result can be fed back to Inicial with
     * receiveResult.
     */
    Intent opened;

    @After
    public void drain() {
        TestUtil.drain();
    }

    ActivityController<ImagePagerActivity> open(Inicial a, int pos) {
        a.gridView.performItemClick(null, pos, pos);
        opened = shadowOf(a).getNextStartedActivityForResult().intent;
        // The for-result start is also listed among plain started activities, so it is taken here
        // to keep later getNextStartedActivity checks from seeing it.
        shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(ImagePagerActivity.class, opened).setup();
    }

    static void click(Activity p, String tag) {
        p.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the button before the test checks its effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static int star(ImagePagerActivity p) {
        // Returns the resource id the star's drawable was created from, so the on and off states
        // can be told apart.
        return shadowOf(p.starButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensAtTheTappedImageAndMoves() throws Exception {
        Inicial a = TestUtil.startInicial();
        ImagePagerActivity p = open(a, 2).get();
        assertEquals(2, p.pager.getCurrentItem());
        // dir moves one image forward and esq one image back: 2, then 3, then 1.
        click(p, "dir");
        assertEquals(3, p.pager.getCurrentItem());
        click(p, "esq");
        click(p, "esq");
        assertEquals(1, p.pager.getCurrentItem());

        // sponsored is reached by reflection. Marking the first post this way makes a tap on it
        // open no pager.
        java.lang.reflect.Field sponsored = pt.rentalor.imagensfrases.outros.Post.class.getDeclaredField("sponsored");
        sponsored.setAccessible(true);
        sponsored.setBoolean(PostList.getInstance().get(0), true);
        a.gridView.performItemClick(null, 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void favouriteIsStoredThenRemovedAfterConfirming() {
        Inicial a = TestUtil.startInicial();
        ImagePagerActivity p = open(a, 1).get();
        click(p, "fav");
        // The favourite's label is the image address, here posts/188/2.png for grid position 1.
        assertEquals(SITE + "posts/188/2.png", new FavoritesDatabase(p).getFavorites().get(0).getLabel());
        assertEquals(R.drawable.star_on, star(p));

        // A second tap removes the favourite, but only after the confirmation dialog is accepted.
        click(p, "fav");
        confirm();
        assertEquals(0, new FavoritesDatabase(p).getFavorites().size());
        assertEquals(R.drawable.star_off, star(p));
    }

    @Test
    public void favouritesTabShowsThemAndTheQuoteFactoryTile() {
        final Inicial a = TestUtil.startInicial();
        // The Link uses the image address as both its address and its label.
        new FavoritesDatabase(a).addFavorite(new Link(SITE + "posts/10/1.png", SITE + "posts/10/1.png"));
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(4).select();
        assertTrue(TestUtil.waitFor(() -> a.imageUrls.length == 2));
        assertEquals(SITE + "posts/10/1.png", a.imageUrls[0]);
        assertEquals("drawable://2130837698", a.imageUrls[1]);
        // the tile shows the image decoded from the drawable at that id, not the loading or failure one
        assertTrue(TestUtil.waitFor(() -> a.gridView.getChildCount() == 2 && ((ImageView) a.gridView.getChildAt(1)).getDrawable() != null
                && shadowOf(((ImageView) a.gridView.getChildAt(1)).getDrawable()).getCreatedFromResId() == -1));

        // Tapping the tile opens a dialog whose OK button starts the quote-factory market page.
        a.gridView.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(pt.rentalor.lumbliv.R.id.dialog_tv_bt_ok).performClick();
        assertEquals("market://details?id=pt.rentalor.quotefactory", shadowOf(a).getNextStartedActivity().getDataString());

        // deleting the only favourite in its pager answers 99: the message, then the first category
        ActivityController<ImagePagerActivity> pc = open(a, 0);
        click(pc.get(), "fav");
        confirm();
        // Feeding this 99 back through receiveResult is what makes Inicial show the message and
        // reload posts/188.
        assertEquals(99, shadowOf(pc.get()).getResultCode());
        assertTrue(pc.get().isFinishing());
        pc.pause().stop().destroy();
        shadowOf(a).receiveResult(opened, 99, null);
        assertTrue(TestUtil.waitFor(() -> TestUtil.shows(a, a.getString(R.string.nao_ha_favoritas))));
        assertTrue(TestUtil.waitFor(() -> a.imageUrls.length == 4 && a.imageUrls[0].equals(SITE + "posts/188/1.png")));
    }

    @Test
    public void saveDownloadsIntoTheAppFolderOrShowsTheError() {
        final Inicial a = TestUtil.startInicial();
        final ImagePagerActivity p = open(a, 0).get();
        click(p, "save");
        // Position 0 is posts/188/1.png, which is saved under the same name, 1.png, in the "Frases
        // @ Imagens" folder.
        final File saved = new File(Environment.getExternalStorageDirectory(), "Frases @ Imagens/1.png");
        assertTrue(TestUtil.waitFor(() -> TestUtil.shows(p, a.getString(R.string.ficheiro_guardado_em) + saved.getAbsolutePath())));
        assertTrue(saved.length() > 0);

        // Replacing post 0 with an address the server lacks makes the next save fail and show the
        // export error.
        PostList.getInstance().set(0, new pt.rentalor.imagensfrases.outros.Post(9, false, SITE + "posts/188/none.png", null));
        click(p, "save");
        assertTrue(TestUtil.waitFor(() -> TestUtil.shows(p, a.getString(R.string.erro_a_export_img))));
    }

    @Test
    public void shareWritesTheTempFileAndOffersAChooser() {
        Inicial a = TestUtil.startInicial();
        final ImagePagerActivity p = open(a, 0).get();
        click(p, "share");
        assertTrue(TestUtil.waitFor(() -> shadowOf(p).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is the temporary PNG in the app's files directory, written before the
        // chooser starts.
        assertTrue(stream.getPath().endsWith("/files/tempa_A.png"));
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void backOrHomeWithNoActionAnswers33AndAsksForTheInterstitial() {
        Inicial a = TestUtil.startInicial();
        ImagePagerActivity p = open(a, 0).get();
        p.onBackPressed();
        // Leaving with no action answers 33, and Inicial answers a 33 result by requesting a new
        // interstitial.
        assertEquals(33, shadowOf(p).getResultCode());
        Object before = a.interstitialAd;
        shadowOf(a).receiveResult(opened, 33, null);
        assertNotSame(before, a.interstitialAd);

        p = open(a, 0).get();
        // The home item gives the same 33 and finishes the pager.
        shadowOf(p).clickMenuItem(android.R.id.home);
        assertEquals(33, shadowOf(p).getResultCode());
        assertTrue(p.isFinishing());
    }
}
