/*
 * Tests CategoryList by loading from a URL the content server lacks, so each load ends on the
 * bundled list. setUp clears the shared singletons and gives AppGlobals a fresh AQuery; tearDown
 * puts the static language back to "portugues", since tests here change it.
 */
package pt.rentalor.imagensfrases.outros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.androidquery.AQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pt.rentalor.imagensfrases.TestUtil;

/** CategoryList's rules, on the bundled list that a failed load falls back to. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    // the server has no such file: the load fails
    static final String MISSING = "http://www.quotesite.example/JsonApi3/nothing.json";
    CategoryList list;

    @Before
    public void setUp() {
        TestUtil.reset();
        AppGlobals.cache = new AQuery(RuntimeEnvironment.getApplication());
        list = CategoryList.getInstance();
    }

    @After
    public void tearDown() {
        CategoryList.language = "portugues";
    }

    @Test
    public void failedLoadFallsBackToBundledListWithShortLinksOnTheCacheServer() {
        // The load runs on a worker thread, as in the app, while the main looper turns; it still
        // answers true, since the bundled list takes over.
        assertTrue(TestUtil.inBackground(() -> list.loadCategories(MISSING)));
        assertTrue(list.isLoaded());
        assertEquals(8, list.size());
        assertEquals("Vida", list.get(0).getTitle());
        assertEquals("http://www.app-content.example/JsonApi3/cache/188.json", list.get(0).getUrl());
        // a loaded list is not fetched again
        CategoryList.language = "ingles";
        // loaded is still set, so the new language is ignored and "Vida" stays first.
        assertTrue(TestUtil.inBackground(() -> list.loadCategories(MISSING)));
        assertEquals("Vida", list.get(0).getTitle());
    }

    @Test
    public void languageChoosesTheKeyAndLifeGivesTheDefaultLink() {
        CategoryList.language = "ingles";
        assertTrue(TestUtil.inBackground(() -> list.loadCategories(MISSING)));
        assertEquals("Love", list.get(0).getTitle());
        assertEquals("759953220694853", list.get(0).getUrl());
        assertEquals("759951560695019", CategoryList.defaultLink);

        // loaded must be cleared by hand, or this load would keep the "ingles" list.
        CategoryList.loaded = false;
        CategoryList.language = "espanhol";
        assertTrue(TestUtil.inBackground(() -> list.loadCategories(MISSING)));
        // The "espanhol" entry has one category, and defaultLink follows the language too.
        assertEquals(1, list.size());
        assertEquals("Todas", list.get(0).getTitle());
        assertEquals("1437828413118183", CategoryList.defaultLink);
    }

    @Test
    public void shownTrackerAnswersFalseOnlyTheFirstTime() {
        ShownTracker t = new ShownTracker();
        // The first call for a key answers false and marks it; later calls for that key answer
        // true.
        assertFalse(t.checkAndMarkShown("a"));
        assertTrue(t.checkAndMarkShown("a"));
        assertFalse(t.checkAndMarkShown("b"));
    }
}
