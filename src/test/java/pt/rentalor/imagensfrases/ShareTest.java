/*
 * Robolectric tests of ImageShareActivity. It saves each shared image as a PNG with the first free
 * number under ExampleStudio on external storage and records it as a favourite labelled with the
 * file path. setUp registers ample free space for the storage root, and one test shrinks it to
 * reach the low-space dialog. Two tests call calculateSampleSize and saveBitmap directly.
 */
package pt.rentalor.imagensfrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import pt.rentalor.imagensfrases.outros.FavoritesDatabase;

/** Images shared to the app become numbered PNGs under ExampleStudio, each a favourite. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    File root;

    @Before
    public void setUp() {
        TestUtil.reset();
        root = Environment.getExternalStorageDirectory();
        // Registers 10000 blocks for the root, all free and available, so the free-space check
        // passes.
        ShadowStatFs.registerStats(root, 10000, 10000, 10000);
    }

    @After
    public void drain() {
        TestUtil.drain();
    }

    Uri image(String name) throws Exception {
        File f = new File(root, name);
        FileOutputStream out = new FileOutputStream(f);
        // Writes a real 40×30 PNG so the activity has an image to decode.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    Activity receive(Intent i) {
        final Activity s = Robolectric.buildActivity(ImageShareActivity.class, i).setup().get();
        // The test waits until the activity has finished by itself.
        TestUtil.waitFor(s::isFinishing);
        return s;
    }

    @Test
    public void oneAndSeveralImagesAreSavedAsFavouritesThenItFinishes() throws Exception {
        Activity s = receive(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image("a.png")));
        assertTrue(s.isFinishing());
        assertTrue(new File(root, "ExampleStudio/1a_A.png").length() > 0);

        ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(image("b.png"));
        uris.add(image("c.png"));
        s = receive(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris));
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // The two images of the multiple share take numbers 2 and 3, after the single share took
        // 1.
        assertTrue(new File(root, "ExampleStudio/3a_A.png").exists());
        assertEquals(3, new FavoritesDatabase(s).getFavorites().size());
        // Index 1 is the second saved file, so favourites come back in the order they were added.
        assertEquals(new File(root, "ExampleStudio/2a_A.png").getPath(), new FavoritesDatabase(s).getFavorites().get(1).getLabel());
    }

    @Test
    public void tooLittleSpaceShowsTheDialogAndTextLeavesItOpen() throws Exception {
        // 100 blocks is too little space, so the dialog shows and no file is written.
        ShadowStatFs.registerStats(root, 100, 100, 100);
        Activity s = Robolectric.buildActivity(ImageShareActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, image("a.png"))).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(root, "ExampleStudio/1a_A.png").exists());
        ShadowDialog.getLatestDialog().findViewById(pt.rentalor.lumbliv.R.id.dialog_tv_bt_ok).performClick();
        assertTrue(s.isFinishing());

        s = Robolectric.buildActivity(ImageShareActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "uma frase")).setup().get();
        assertFalse(s.isFinishing());
    }

    @Test
    public void sampleSizeKeepsThePowerOfTwoBeforeTheTarget() throws Exception {
        ImageShareActivity s = Robolectric.buildActivity(ImageShareActivity.class, new Intent()).setup().get();
        Method m = ImageShareActivity.class.getDeclaredMethod("calculateSampleSize", int.class, int.class, int.class, int.class);
        m.setAccessible(true);
        // 4000×3000 aimed at 1200×1200 gives 2: halving once leaves 2000×1500, still at least the
        // target, while 4 would give 1000×750.
        assertEquals(2, m.invoke(s, 4000, 3000, 1200, 1200));
        // 2400×1200 gives 1, since halving would take the height to 600, below the target. Smaller
        // images and a zero target also give 1.
        assertEquals(1, m.invoke(s, 2400, 1200, 1200, 1200));
        assertEquals(1, m.invoke(s, 100, 100, 1200, 1200));
        assertEquals(1, m.invoke(s, 4000, 3000, 0, 0));
    }

    @Test
    public void savedBitmapsTakeTheFirstFreeNumberAndTempReplacesItsFile() throws Exception {
        ImageShareActivity s = Robolectric.buildActivity(ImageShareActivity.class, new Intent()).setup().get();
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        new File(root, "ExampleStudio").mkdirs();
        // An existing 2a_A.png makes the first save take 1 and the second skip to 3.
        new File(root, "ExampleStudio/2a_A.png").createNewFile();
        assertEquals("1a_A.png", s.saveBitmap(b, false, null).getName());
        assertEquals("3a_A.png", s.saveBitmap(b, false, null).getName());
        File temp = s.saveBitmap(b, true, null);
        // Temporary saves go to tempa_A.png both times, replacing it, and add no favourite: only
        // the two numbered saves are counted.
        assertEquals(temp, s.saveBitmap(b, true, null));
        assertTrue(temp.getPath().endsWith("/files/tempa_A.png"));
        assertEquals(2, new FavoritesDatabase(s).getFavorites().size());
    }
}
