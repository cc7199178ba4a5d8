package pt.rentalor.imagensfrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;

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
    public void settingsOpens() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(s.findPreference("imgs_pekenas") instanceof CheckBoxPreference);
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
