package pt.rentalor.imagensfrases.outros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.androidquery.AQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.rentalor.imagensfrases.CategoryData;
import pt.rentalor.imagensfrases.TestUtil;
import pt.rentalor.lumbliv.PrefsManager;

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
        prefs.putString2(URL, posts(3, 7));
        assertTrue(list.loadPosts(URL));
        assertEquals(3, list.size());
        assertEquals("f2", list.getFullUrls()[2]);
        java.lang.reflect.Field hasMore = PostList.class.getDeclaredField("hasMore");
        hasMore.setAccessible(true);
        assertTrue(hasMore.getBoolean(list));

        prefs.putString2(URL, posts(3, 3));
        assertTrue(list.loadPosts(URL));
        assertFalse(hasMore.getBoolean(list));
    }

    @Test
    public void storedCopyThatFailsToParseIsRemoved() {
        prefs.putString2(URL, "{\"count_total\":\"1\"}");
        assertFalse(list.loadPosts(URL));
        assertEquals("null", prefs.getString(URL));
    }

    @Test
    public void adsGoAfterTheEighthPost() {
        Post first = new Post(), ad = new Post();
        list.ads = new Post[]{first, ad};
        try {
            prefs.putString2(URL, posts(9, 9));
            assertTrue(list.loadPosts(URL));
            assertEquals(10, list.size());
            assertSame(ad, list.get(8));
            assertEquals(1, ad.adsShown);
            assertEquals(0, first.adsShown);
        } finally {
            list.ads = null;
        }
    }
}
