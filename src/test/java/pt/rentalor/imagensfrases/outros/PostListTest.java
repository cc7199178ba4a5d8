/*
 * Tests PostList against JSON copies stored in the PrefsManager cache under URLs the server does
 * not serve, so each load reads what the test stored. setUp clears the shared singletons, gives
 * AppGlobals a fresh AQuery and sets CategoryData.page back to 1, which one test changes. The rest
 * checks FavoritesDatabase and how favourites load into and mark the list.
 */
package pt.rentalor.imagensfrases.outros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.androidquery.AQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.rentalor.imagensfrases.CategoryData;
import pt.rentalor.imagensfrases.TestUtil;
import pt.rentalor.lumbliv.PrefsManager;
import pt.rentalor.lumbliv.model.Link;

/** Rules of PostList's loads, on stored copies under URLs the server does not serve. */
@RunWith(RobolectricTestRunner.class)
public class PostListTest {

    static final String URL = "http://www.app-content.example/JsonApi3/cache/stored.json";
    PostList list;
    PrefsManager prefs;

    @Before
    public void setUp() {
        TestUtil.reset();
        AppGlobals.cache = new AQuery(RuntimeEnvironment.getApplication());
        prefs = AppGlobals.getCacheManager(RuntimeEnvironment.getApplication());
        list = PostList.getInstance();
        CategoryData.page = 1;
    }

    /**
     * Builds count_total as a string and n posts, post i with id i, thumbnail "s<i>" and full
     * "f<i>"; posts(1, 7) gives
     * {"count_total":"7","posts":[{"id":"0",...,"thumbnail":{"url":"s0"},"full":{"url":"f0"}}]}.
     */
    static String posts(int n, int total) {
        StringBuilder sb = new StringBuilder("{\"count_total\":\"" + total + "\",\"posts\":[");
        for (int i = 0; i < n; i++)
            sb.append(i > 0 ? "," : "").append("{\"id\":\"").append(i).append("\",\"title\":\"t\",\"url\":\"u\",")
                    .append("\"attachments\":[{\"images\":{\"thumbnail\":{\"url\":\"s").append(i)
                    .append("\"},\"full\":{\"url\":\"f").append(i).append("\"}}}]}");
        return sb.append("]}").toString();
    }

    @Test
    public void storedCopyIsReusedAndHasMoreFollowsTheCount() throws Exception {
        prefs.putString(URL, posts(3, 7));
        assertTrue(list.loadPosts(URL));
        assertEquals(3, list.size());
        assertEquals("f2", list.getFullUrls()[2]);
        // hasMore is private, so reflection reads it; renaming that field breaks this test.
        java.lang.reflect.Field hasMore = PostList.class.getDeclaredField("hasMore");
        hasMore.setAccessible(true);
        assertTrue(hasMore.getBoolean(list));

        prefs.putString(URL, posts(3, 3));
        assertTrue(list.loadPosts(URL));
        assertFalse(hasMore.getBoolean(list));

        // Page 3 with 50 posts of 250 still gives false, so hasMore is not just this page's count
        // against count_total.
        CategoryData.page = 3;
        prefs.putString(URL, posts(50, 250));
        assertTrue(list.loadPosts(URL));
        assertFalse(hasMore.getBoolean(list));
    }

    @Test
    public void storedCopyThatFailsToParseIsRemovedAndAnEmptyOneFailsTheLoad() {
        prefs.putString(URL, "{\"count_total\":\"1\"}");
        assertFalse(list.loadPosts(URL));
        // The copy without posts fails to parse and is removed: the cache then answers the text
        // "null", not a null reference.
        assertEquals("null", prefs.getString(URL));

        prefs.putString("http://www.app-content.example/JsonApi3/ImagensFacebook/lista_imagens_fb.json", "{}");
        // This key reads the copy stored under the lista_imagens_fb.json URL; an empty object
        // there makes the load answer false.
        assertFalse(list.loadPosts("portugues@amor"));
    }

    @Test
    public void adsGoAfterTheEighthPost() {
        Post first = new Post(), ad = new Post();
        // ads is shared through the singleton, so finally sets it back to null and later loads run
        // without ads.
        list.ads = new Post[]{first, ad};
        try {
            prefs.putString(URL, posts(9, 9));
            assertTrue(list.loadPosts(URL));
            // Nine posts plus one ad make ten; the ad sits at index 8, right after the eighth
            // post, and only the second entry of ads is counted.
            assertEquals(10, list.size());
            assertSame(ad, list.get(8));
            assertEquals(1, ad.adsShown);
            assertEquals(0, first.adsShown);
        } finally {
            list.ads = null;
        }
    }

    @Test
    public void favouritesAreRemovedByLabel() {
        FavoritesDatabase db = new FavoritesDatabase(RuntimeEnvironment.getApplication());
        db.addFavorite(new Link("u1", "L"));
        db.addFavorite(new Link("u2", "L"));
        db.addFavorite(new Link("u3", "M"));
        assertEquals("u1", db.getFavorites().get(0).getUrl());
        // Removal goes by label alone: "other" was never stored, yet both "L" rows go and the "M"
        // row stays.
        db.removeFavorite(new Link("other", "L"));
        assertEquals(1, db.getFavorites().size());
        assertEquals("M", db.getFavorites().get(0).getLabel());
    }

    @Test
    public void upgradeFromVersionOneRecreatesBothTables() {
        Context c = RuntimeEnvironment.getApplication();
        c.getDatabasePath("FrasesImagens").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(c.getDatabasePath("FrasesImagens"), null);
        old.execSQL("CREATE TABLE favoritas(id INTEGER PRIMARY KEY, frase TEXT, Autor TEXT)");
        old.execSQL("CREATE TABLE OUTRA(id INTEGER PRIMARY KEY)");
        old.setVersion(1);
        old.close();
        // Opening the version-1 file goes through FavoritesDatabase's upgrade; adding and reading
        // a favourite then needs its tables rebuilt.
        FavoritesDatabase db = new FavoritesDatabase(c);
        db.addFavorite(new Link("u", "L"));
        assertEquals("u", db.getFavorites().get(0).getUrl());
    }

    @Test
    public void favouritesLoadAsFilesOrUrlsThenTheTile() {
        FavoritesDatabase db = new FavoritesDatabase(RuntimeEnvironment.getApplication());
        db.addFavorite(new Link("/sd/t.png", "/sd/f.png"));
        db.addFavorite(new Link("http://h/t.png", "http://h/f.png"));
        assertTrue(list.loadFavorites(RuntimeEnvironment.getApplication()));
        assertTrue(list.isFromFavorites());
        assertEquals(3, list.size());
        assertEquals("file:////sd/f.png", list.getFullUrls()[0]);
        assertEquals("http://h/f.png", list.getThumbUrls()[1]);
        assertEquals("drawable://2130837698", list.getFullUrls()[2]);
        assertTrue(list.isFavoriteAt(1));
    }

    @Test
    public void markFavoritesMatchesLabelsAndRebuildFollowsThumbs() {
        list.add(new Post(1, "a", "u", "http://h/1.png", "http://h/s1.png", false));
        list.add(new Post(2, "b", "u", "http://h/2.png", "http://h/s2.png", false));
        // markFavorites answers false while no stored favourite matches; a favourite matches a
        // post whose full URL equals its label, so only index 1 is marked.
        assertFalse(list.markFavorites(RuntimeEnvironment.getApplication()));
        new FavoritesDatabase(RuntimeEnvironment.getApplication()).addFavorite(new Link("x", "http://h/2.png"));
        assertTrue(list.markFavorites(RuntimeEnvironment.getApplication()));
        assertFalse(list.isFavoriteAt(0));
        assertTrue(list.isFavoriteAt(1));

        // With useThumbs on, the full array takes the last URL given to Post and the thumb array
        // the one before it; reset turns useThumbs off again.
        AppGlobals.useThumbs = true;
        list.rebuildUrlArrays();
        assertEquals("http://h/s2.png", list.getFullUrls()[1]);
        assertEquals("http://h/2.png", list.getThumbUrls()[1]);
    }
}
