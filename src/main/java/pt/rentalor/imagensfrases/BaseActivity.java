/*
 * Base AppCompat activity with a navigation drawer tied to the toolbar, plus message helpers and a
 * list adapter for drawer rows. setupDrawer must run after setContentView, on a layout that has
 * drawer_main_activity and app_bar. The drawer helpers rely on the drawerLayout that setupDrawer
 * sets. The drawer toggle is synced in onPostCreate and on configuration changes, but only when it
 * exists. Messages appear as Crouton banners, fall back to a Toast if that fails, and are cleared
 * when the activity stops or is destroyed.
 */
package pt.rentalor.imagensfrases;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import pt.rentalor.imagensfrases.outros.MenuItem2;
import pt.rentalor.lumbliv.MenuHelper;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {
    protected String[] drawerTitles = new String[]{" "};
    /**
     * DrawerAdapter takes both its row count and each row's content from this list.
     */
    protected ArrayList<MenuItem2> drawerItems = new ArrayList<MenuItem2>();
    protected MenuHelper helper;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    ListView drawerList;
    android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    Style messageConfig;
    String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Close the drawer if it is open
     */
    public void closeDrawer() {
        // Precondition: setupDrawer has already run. The same holds for toggleDrawer and
        // closeDrawerIfOpen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Open or close the drawer
     */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Close the drawer if it was opened.
     *
     * @return True if the drawer was open, false if it was already closed
     */
    public boolean closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    public void setupDrawer() {
        // Both ids are looked up in the current content view, so this must be called after
        // setContentView.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_main_activity);
        toolbar = (Toolbar) findViewById(R.id.app_bar);

        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.empty_string,
                R.string.empty_string) {

            /**
             * Called when a drawer has settled in a completely open state.*/

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // With the toggle registered as the listener, the toolbar's drawer indicator follows the
        // drawer as it opens and closes.
        drawerLayout.setDrawerListener(drawerToggle);
        setSupportActionBar(toolbar);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle is null in subclasses that never call setupDrawer. syncState runs here, after
        // any saved state is restored, so the indicator matches whether the drawer is open.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null)
            drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

    @SuppressLint("ResourceAsColor")
    public void showMessage(final String message) {
        // Posting to the UI thread lets callers invoke this from background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The style is built once, on first use, and then reused for every later
                    // message.
                    if (messageConfig == null)
                        messageConfig = new Style.Builder()
                                .setTextColor(R.color.Seashell)
                                .setBackgroundColor(R.color.tema_vermelho)
                                .build();

                    Crouton.makeText(BaseActivity.this, message, messageConfig)
                            .show();
                } catch (Exception e) {
                    // If the Crouton cannot be shown for any reason, the same text appears as a
                    // long Toast instead.
                    showToast(message);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Croutons still queued for this activity are cleared here so they do not appear after it
        // leaves the screen.
        Crouton.clearCroutonsForActivity(this);
        super.onStop();
    }


    /**
     * Empty hook for subclasses. AdsActivity passes banner setup errors to it.
     */
    public void onMessage(String message) {
    }

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    class DrawerAdapter extends ArrayAdapter<String> {

        Context context;

        @Override
        public int getCount() {

            // The count comes from drawerItems, not from the array given to the constructor, so
            // the list length always matches drawerItems.
            return drawerItems.size();
        }

        public DrawerAdapter(Context c, int resource, String[] objects) {
            super(c, resource, objects);
            this.context = c;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View row = convertView;
            // A recycled row is reused when one is given. Otherwise a new row is inflated without
            // a parent.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.drawer_list_item, null);
            }

            final TextView title_drawer = (TextView) row.findViewById(R.id.title_drawer);
            final ImageView icon_drawer = (ImageView) row.findViewById(R.id.icon_drawer);
            MenuItem2 d = drawerItems.get(position);

            if (d != null) {
                title_drawer.setText(d.title);
                // The item's key is stored as the row's tag, so code that gets the view can tell
                // which item it belongs to.
                row.setTag(d.key);

                // An iconRes of 0 means the item has no icon. The image is cleared explicitly so a
                // recycled row does not keep the previous row's icon.
                if (d.iconRes != 0)
                    icon_drawer.setImageResource(d.iconRes);
                else
                    icon_drawer.setImageDrawable(null);

                // color is a string for Color.parseColor, such as "#FF0000". A null color resets a
                // recycled row to the tema_verde default.
                if (d.color != null)
                    title_drawer.setTextColor(Color.parseColor(d.color));
                else
                    title_drawer.setTextColor(getResources().getColor(R.color.tema_verde));
            }

            return row;
        }
    }
}
