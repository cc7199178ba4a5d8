package pt.rentalor.imagensfrases;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import pt.rentalor.imagensfrases.outros.AppGlobals;
import pt.rentalor.imagensfrases.outros.CategoryList;
import pt.rentalor.imagensfrases.outros.PostList;
import pt.rentalor.lumbliv.PrefsManager;

/** Starts screens as the app does and runs the main looper while their loads go on. */
public class TestUtil {

    /** Runs the main looper, its clock 200 ms on at a time, until done holds or 20 s have passed. */
    public static boolean waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!done.call() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
            }
            return done.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Waits for the loads in flight: a load left blocked when its test ends would hold the
     * AsyncTask queue of the next test.
     */
    public static void drain() {
        final boolean[] done = {false};
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Runs a load on a worker thread, as the app's tasks do, running the main looper meanwhile. */
    public static <T> T inBackground(Callable<T> load) {
        FutureTask<T> task = new FutureTask<T>(load);
        new Thread(task).start();
        waitFor(task::isDone);
        try {
            return task.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The app's singletons outlive a test: each test starts from none. */
    public static void reset() {
        PostList.getInstance().clear();
        PostList.getInstance().fromFavorites = false;
        CategoryList.getInstance().clear();
        CategoryList.loaded = false;
        CategoryList.language = "portugues";
        AppGlobals.useThumbs = false;
        new PrefsManager(RuntimeEnvironment.getApplication());
        Crouton.cancelAllCroutons();
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
    }

    /** Inicial once its tabs are made and the first category fills the grid. */
    public static Inicial startInicial() {
        reset();
        final Inicial a = Robolectric.buildActivity(Inicial.class).setup().get();
        waitFor(() -> ((TabLayout) a.findViewById(R.id.tablayout)).getTabCount() > 0 && a.imageUrls != null);
        return a;
    }

    /** Whether a view under the activity's window shows text holding s, as a Crouton message does. */
    public static boolean shows(Activity a, String s) {
        return find(a.getWindow().getDecorView(), s);
    }

    private static boolean find(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (find(((ViewGroup) v).getChildAt(i), s))
                    return true;
        return false;
    }
}
