package pt.rentalor.imagensfrases;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;

import pt.rentalor.imagensfrases.outros.CategoryList;

/** Starts screens as the app does and idles the main looper while their loads run. */
public class TestUtil {

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!done.call() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return done.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Inicial startInicial() {
        CategoryList.getInstance().clear();
        CategoryList.loaded = false;
        final Inicial a = Robolectric.buildActivity(Inicial.class).setup().get();
        waitFor(() -> ((android.support.design.widget.TabLayout) a.findViewById(R.id.tablayout)).getTabCount() > 0);
        return a;
    }
}
