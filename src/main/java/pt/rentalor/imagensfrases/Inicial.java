/*
 * Main screen: shows a grid of quote images loaded from a remote post API, with categories offered
 * both as tabs and as drawer entries. Each category tap, tab selection or "load more" press ends
 * in loadUrl, which runs LoadPostsTask. That task fetches categories or posts into the
 * CategoryList and PostList singletons in the background, then hands the results to the UI thread
 * through showCategories, onMenuReady and updateImages. currentUrl, CategoryData.page and
 * loadCount are shared between these paths, and loading overlays, retries and interstitials follow
 * from each task's outcome. onCreate must find the views before loadInitialData, because the first
 * load touches them at once.
 */
package pt.rentalor.imagensfrases;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import pt.rentalor.imagensfrases.outros.AppGlobals;
import pt.rentalor.imagensfrases.outros.AppRater;
import pt.rentalor.imagensfrases.outros.CategoryList;
import pt.rentalor.imagensfrases.outros.ConnectivityListener;
import pt.rentalor.imagensfrases.outros.MenuItem2;
import pt.rentalor.imagensfrases.outros.PostList;
import pt.rentalor.imagensfrases.outros.ShownTracker;
import pt.rentalor.lumbliv.ConfirmDialog;
import pt.rentalor.lumbliv.ConnectivityChecker;
import pt.rentalor.lumbliv.FacebookLinks;
import pt.rentalor.lumbliv.LinkDialog;
import pt.rentalor.lumbliv.MenuHelper;

/**
 * Registers itself with AppGlobals both as UI listener and as connection listener, so shared code
 * outside the activity calls back into it.
 */
public class Inicial extends AdsActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ConnectivityListener, AppGlobals.UiListener {

    /**
     * Overwritten in onCreate from the linguagem string resource and copied into
     * CategoryList.language; the language dialog later changes only CategoryList.language.
     */
    public static String language = "portugues";

    /**
     * Drawer position of the click being handled; it is non-null only while onItemClick runs, so
     * onClick can tell a drawer or tab selection from a plain view click.
     */
    Integer selectedIndex = null;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        onClick(view);
        // Cleared again so that later direct onClick calls, such as button taps or txtErro
        // retries, see null and skip the title and interstitial steps.
        selectedIndex = null;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicial);

        pagesButton = (Button) findViewById(R.id.btpaginas);

        // The image loader must be initialised before the grid adapter asks it to display any
        // cell.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        this.helper = new MenuHelper(this, this, null, drawerTitles, getResources().getColor(R.color.tema_fundo_escuro),
                getResources().getColor(R.color.Black), true);
        helper.setup(AppGlobals.cache, this.getString(R.string.linguagem));
        helper.build();

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(
        ) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab selections reuse the drawer path: a throwaway View carries the tab's tag (a
                // category key or "favoritas"), and position 0 makes onClick load it and take the
                // title from drawerItems entry 0.
                View v = new View(Inicial.this);
                v.setTag(tab.getTag());
                onItemClick(null, v, 0, 30);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab reloads it the same way, which also resets the page
                // counter to 1.
                View v = new View(Inicial.this);
                v.setTag(tab.getTag());
                onItemClick(null, v, 0, 30);
            }
        });

        drawerList = (ListView) findViewById(R.id.listViewMenu);
        drawerList.setOnItemClickListener(this);

        internetButton = (Button) findViewById(R.id.ligar_internet_bt);
        internetButton.setOnClickListener(this);
        loadingText = (TextView) findViewById(R.id.txt_carrega);
        progressBar = (ProgressBar) findViewById(R.id.loading_carrega);
        loadingLayout = (RelativeLayout) findViewById(R.id.rela_carrega);
        gridView = (GridView) findViewById(R.id.gridview);
        // Counts from zero for each activity instance; it gates the category retry in onLoaded and
        // the interstitials shown when loadCount is 4, 9 or 15.
        loadCount = 0;

        language = getString(R.string.linguagem);
        CategoryList.language = language;

        // Copied into the shared flag; SettingsActivity updates the same flag whenever the
        // preference changes.
        AppGlobals.useThumbs = new AppPreferences(this).isSmallImages();

        AppGlobals.uiListener = this;

        dataStore = PostList.getInstance();
        categoryStore = CategoryList.getInstance();
        // The page counter is static and survives activity recreation, so it is reset before the
        // first load.
        CategoryData.page = 1;

        // Used for every grid cell: fade-in, a placeholder while loading, a fallback image for
        // empty or failed URIs, disk-only caching, and RGB_565, which uses half the bitmap memory
        // of ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder().displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(900)).showImageOnLoading(R.drawable.waitb2128)
                .showImageForEmptyUri(R.drawable.img).showImageOnFail(R.drawable.img).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        setupGridView();

        AppGlobals.connectionListener = this;

        // Comes after the view lookups and the data stores, since it shows the loading overlay and
        // starts a task that uses both.
        loadInitialData();

        loadBanner();

        // Launch count after incrementing; onLoaded shows the first interstitial only in sessions
        // where this number is even.
        sessionCount = new AppPreferences(this).incrementLaunchCount();
        this.setupDrawer();

    }

    /**
     * The two arrays are parallel: the display name at index which maps to the constant at the
     * same index, so both resources must keep the same length and order. Choosing one clears
     * CategoryList.loaded and reloads the category list in the new language.
     */
    public void showLanguageDialog() {

        String[] linguagens = this.getResources().getStringArray(R.array.linguagens);
        final String[] linguagens_contantes = getResources().getStringArray(R.array.linguagens_contantes);

        AlertDialog.Builder caixa = new AlertDialog.Builder(this);
        caixa.setTitle(this.getString(R.string.escolhe_lingua)).setIcon(R.drawable.globe_min).setItems(linguagens, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                CategoryList.language = linguagens_contantes[which];
                CategoryList.loaded = false;
                loadUrl("http://www.quotesite.example/JsonApi3/ImagensFacebook/lista_todas_categorias.json");
            }
        });
        caixa.show();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Ad views are released before super.onDestroy; either may be null if it was never
        // created.
        if (this.bannerAd != null)
            this.bannerAd.destroy();
        if (this.interstitialAd != null)
            this.interstitialAd.destroy();

        super.onDestroy();

    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     * Dispatches on the view's tag, and the first match wins: most keys are tested with contains,
     * so a tag holding a keyword anywhere triggers that action, while "frases" and "factory" need
     * an exact match. Any other tag is taken as a URL or category key and loaded from page 1.
     * Every branch except the offer wall ends by closing the drawer. The view must carry a tag,
     * since getTag().toString() is called before any check.
     */
    @Override
    public void onClick(View view) {
        if ((view.getTag().toString()).contains("mais_apps")) {
            AppBrain.getAds().showOfferWall(this);
            return;
        } else if ((view.getTag().toString()).contains("partilhar_app")) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            String shareBody = getString(R.string.conversa_share_app) + FacebookLinks.getStoreUrl(this.getPackageName());
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.partilhar_app)));
        } else if ((view.getTag().toString()).contains("escolhe_lingua")) {
            this.showLanguageDialog();
        } else if ((view.getTag().toString()).contains("enviar_imagens")) {
            // sending images is not available: only the drawer is closed
        } else if ((view.getTag().toString()).contains("gplus")) {
            startActivity(FacebookLinks.getViewIntent("https://plus.google.com/+ExamplePage/"));
        } else if ((view.getTag().toString()).contains("ligar_internet")) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } else if ((view.getTag().toString()).contains(("opcoes"))) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
        } else if ((view.getTag().toString()).contentEquals("frases")) {
            this.launchOrInstallApp(this, "pt.rentalor.frases",
                    this.getString(R.string.teaser_texto_frases));
        } else if ((view.getTag().toString()).contentEquals("factory")) {
            this.launchOrInstallApp(this, "pt.rentalor.quotefactory",
                    this.getString(R.string.teaser_quotefactory));
        } else if ((view.getTag().toString()).contains("avaliar")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=pt.rentalor.imagensfrases")));
        } else if ((view.getTag().toString()).contains("pfacebook")) {
            this.openFacebookPage();
        } else if ((view.getTag().toString()).contains("sobre")) {
            LinkDialog ld = new LinkDialog(this, this.getString(R.string.sobre_txt)) {
                @Override
                public void onOkClicked() {
                }
            };
            ld.linkify();
        } else {

            // A new category always restarts paging; btCarregaMais counts up from here.
            CategoryData.page = 1;
            currentUrl = view.getTag().toString();
            showLoading();
            loadUrl(currentUrl);
            AppGlobals.showMessage("A carregar posts de " + currentUrl);
            // Only drawer and tab selections retitle the screen and may show an interstitial; a
            // missing drawerItems entry is ignored.
            if (null != selectedIndex) {
                try {
                    this.setTitle(drawerItems.get(selectedIndex).title);
                } catch (Exception e) {
                }
                // Example: with four loads already finished, loadCount is 4 and this selection
                // shows an interstitial.
                if (loadCount == 4 || loadCount == 9 || loadCount == 15) {
                    this.showInterstitial();
                }
            }
        }
        this.closeDrawer();
    }

    /**
     * Incremented by LoadPostsTask after each load whose results reached the UI without an
     * exception, category loads included.
     */
    int loadCount = 0;

    /**
     * Replaces the page number at the end of currentUrl with the next one. Starting from page 1,
     * the first press requests "&page=2". Favourites are all shown at once and have no next page.
     */
    public void btCarregaMais(View view) {
        AppGlobals.showMessage("bt carrega mais clicado");
        // A null currentUrl falls back to the same default posts URL the field starts with.
        if (null == currentUrl) {
            currentUrl = "http://www.quotesite.example/json_api__2/get_posts?cat=9&posts_per_page=-1";
        }

        if ("favoritas".equals(currentUrl)) {
            return;
        }

        // The regex strips only a trailing page parameter. With page 1, "...posts_per_page=-1"
        // becomes "...posts_per_page=-1&page=2", and the next press turns "...&page=2" into
        // "...&page=3". The counter is incremented before use, so CategoryData.page matches the
        // last page requested.
        currentUrl = currentUrl.replaceFirst("&page=\\d+$", "") + "&page=" + (++CategoryData.page);
        showLoading();
        loadUrl(currentUrl);

        AppGlobals.showMessage("BtCarregaMais - A carregar posts de " + currentUrl);

    }

    private RelativeLayout loadingLayout;
    private TextView loadingText;
    private ProgressBar progressBar;
    GridView gridView;
    PostList dataStore;
    CategoryList categoryStore;

    /**
     * Full image URLs for the grid, replaced by updateImages; the adapter and the image pager
     * index it by grid position, and openImagePager reads dataStore at that same position.
     */
    String[] imageUrls;

    Button pagesButton;

    DisplayImageOptions imageOptions;
    TabLayout tabLayout;

    private void setupGridView() {
        gridView.setOnScrollListener(this);

        imageAdapter = new ImageAdapter();

        // Replaces the listener set just above, so only the pause-on-scroll listener stays active:
        // image loading pauses during flings but not during slow scrolls.
        gridView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(imageLoader, false, true));
        // Low-memory counts above 2 use a single column. onLowMemory raises the count.
        if (AppGlobals.appPreferences.getLowMemoryCount() > 2) {
            gridView.setNumColumns(1);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks do nothing until images have loaded. An entry whose URL is a bundled
                // drawable resource rather than a web image opens or offers the other app instead
                // of the pager.
                if (imageAdapter != null && imageUrls != null) {
                    if (imageAdapter.getImageUrl(position) != null
                            && imageAdapter.getImageUrl(position).contains("drawable://2130837698")) {
                        launchOrInstallApp(Inicial.this, "pt.rentalor.quotefactory",
                                Inicial.this.getString(R.string.teaser_quotefactory));
                    } else {
                        openImagePager(position);
                    }
                }
            }
        });
    }

    ImageAdapter imageAdapter;

    /**
     * Starts the installed app's launch intent. A null intent is turned into NameNotFoundException
     * so the not-installed case shares the catch, which asks through ConfirmDialog before opening
     * the store page for the package.
     */
    protected void launchOrInstallApp(Activity act, String packageName, String message) {
        PackageManager manager = act.getPackageManager();
        final String pname = packageName;
        final Activity activity = act;
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                throw new PackageManager.NameNotFoundException();

            }
            activity.startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            ConfirmDialog cd = new ConfirmDialog(this, message) {
                @Override
                public void cancel() {
                }

                @Override
                public void onOkClicked() {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pname)));
                }
            };
            cd.showAndReturn();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens or closes the drawer instead of showing the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleDrawer();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onBackPressed() {
        // Back is consumed by the first of these that acts: closing an open drawer, the rating
        // prompt, or the exit interstitial configured with setFinishOnExit. Only when none acts
        // does the default back run.
        boolean handled = closeDrawerIfOpen();

        if (!handled && !AppRater.checkAndPrompt(this)
                && !InterstitialBuilder.create().setAdId(AdId.EXIT).setFinishOnExit(this).show(this)) {
            super.onBackPressed();
        }

    }

    Button internetButton;

    private void loadInitialData() {
        // Resets the overlay, hides the internet button, then shows loading and requests the
        // category list. The offline check runs after the request is queued, so an offline start
        // shows the internet button and a message while the task's failure leads to retryLoad.
        this.hideLoading();
        internetButton.setVisibility(View.GONE);
        showLoading();

        loadUrl("http://www.quotesite.example/JsonApi3/ImagensFacebook/lista_todas_categorias.json");

        ConnectivityChecker conx = ConnectivityChecker.getInstance(this);
        if (conx.isOnline(this) == false) {
            internetButton.setVisibility(View.VISIBLE);
            showConnectionError();

        }
    }

    private void openImagePager(int pos) {
        // Sponsored entries do not open the pager. The whole URL array is passed with the start
        // position; request code 12 is matched in onActivityResult.
        if (!dataStore.get(pos).isSponsored()) {

            Intent imageIntent = new Intent(this, ImagePagerActivity.class);
            imageIntent.setAction("eMeuIntent");
            imageIntent.putExtra("pt.rentalor.imagensfrases.IMAGES", imageUrls);
            imageIntent.putExtra("pt.rentalor.imagensfrases.IMAGE_POSITION", pos);
            startActivityForResult(imageIntent, 12);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // From the pager, result 33 triggers an interstitial, and 99 means there are no
        // favourites, so a message is shown and the first tab is selected again.
        if (requestCode == 12) {
            if (resultCode == 33) {
                this.showInterstitial();
            }
            if (resultCode == 99) {
                showNoFavoritesAndReload();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showNoFavoritesAndReload() {
        showMessage(this.getString(R.string.nao_ha_favoritas));
        // Selecting tab 0 after 300 ms reloads the first category through the tab listener; a
        // missing tab is only logged.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    tabLayout.getTabAt(0).select();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 300);

    }

    @Override
    public void onLowMemory() {
        AppGlobals.showMessage("LOW MEMORY!");
        // Frees image memory, then switches to one column and counts the low-memory event to
        // reduce later use.
        this.imageLoader.clearMemoryCache();
        if (null != gridView) {
            imageLoader.stop();
            imageLoader.clearMemoryCache();
            gridView.setNumColumns(1);
            AppGlobals.appPreferences.incrementLowMemoryCount();
        }
        super.onLowMemory();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Serves the grid straight from imageUrls: the count is 0 until the first updateImages, and
     * each cell reuses its ImageView through a ViewHolder kept in the view's tag.
     */
    public class ImageAdapter extends BaseAdapter {

        // consumes every touch event
        View.OnTouchListener touchBlocker = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        };

        class ViewHolder {
            ImageView imageView;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public Object getItem(int position) {

            return getImageUrl(position);
        }

        public String getImageUrl(int pos) {
            // Returns null before any load; a position outside the array throws.
            return imageUrls == null ? null : imageUrls[pos];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            // Any failure is logged and the view is still returned, so one bad cell does not stop
            // the grid from drawing.
            try {
                if (convertView == null) {
                    view = getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);

                    holder = new ViewHolder();

                    holder.imageView = (ImageView) view.findViewById(R.id.image);

                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                imageLoader.displayImage(imageUrls[position], holder.imageView, imageOptions);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Last URL or key loaded; onClick and LoadPostsTask set it, and btCarregaMais appends page
     * numbers to it.
     */
    private String currentUrl = "http://www.quotesite.example/json_api__2/get_posts?cat=9&posts_per_page=-1";
    private int pageIndex = 0;

    /**
     * retryLoad uses it to choose, per URL, between a delayed retry and the error state.
     */
    private ShownTracker errorTracker = new ShownTracker();

    int sessionCount = 0;

    /**
     * Touches views directly, so it must run on the UI thread, unlike hideLoading and
     * showNetworkError. Grid clicks stay disabled until hideLoading, and onConnected reads that
     * state as "still pending".
     */
    private void showLoading() {
        gridView.setClickable(false);
        gridView.setBackgroundColor(this.getResources().getColor(R.color.cinzae7));
        gridView.setNumColumns(3);
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(RelativeLayout.VISIBLE);
        loadingText.setText(Inicial.this.getString(R.string.a_carregar));

    }

    /**
     * Posted to the UI thread because LoadPostsTask calls it from doInBackground. The spinner
     * hides and the text becomes tappable; retryLoad tags it with the failed URL so that txtErro
     * can retry it.
     */
    public void showNetworkError() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                loadingText.setText(Inicial.this.getString(R.string.erro_tente_mais_tarde));
                loadingText.setClickable(true);
                ConnectivityChecker conx = ConnectivityChecker.getInstance(Inicial.this);
                if (conx.isOnline(Inicial.this) == false) {
                    internetButton.setVisibility(View.VISIBLE);
                } else {
                    internetButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Handler for taps on the error text: it blocks further taps, updates the internet button,
     * then passes the view to onClick, where the failed URL in its tag is loaded again from page
     * 1.
     */
    public void txtErro(View v) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                v.setClickable(false);

                ConnectivityChecker conx = ConnectivityChecker.getInstance(Inicial.this);
                if (conx.isOnline(Inicial.this) == false) {
                    internetButton.setVisibility(View.VISIBLE);
                } else {
                    internetButton.setVisibility(View.GONE);
                }
                onClick(v);
            }
        });
    }

    /**
     * When checkAndMarkShown returns false, it shows a retry message and loads the URL again after
     * 5000 ms. Otherwise, after 500 ms, it shows the no-connection message and the tappable error
     * text carrying the URL.
     */
    private void retryLoad(final String url) {

        if (!(errorTracker.checkAndMarkShown(url))) {
            showMessage(this.getString(R.string.erro_a_tentar_novamente));
            showLoading();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    loadUrl(url);
                }
            }, 5000);

        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    showMessage(Inicial.this.getString(R.string.sem_ligacao));
                    loadingText.setTag(url);
                    showNetworkError();
                }
            }, 500);

        }
    }

    /**
     * Goes through runOnUiThread so the background task can call it; it restores grid clicks,
     * three columns and the normal background.
     */
    public void hideLoading() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                gridView.setClickable(true);
                gridView.setNumColumns(3);

                gridView.setBackgroundColor(Inicial.this.getResources().getColor(R.color.tema_fundo_blue));


            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.inicial, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                toggleDrawer();
                handled = true;
                break;

            default:

                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Restarts the initial load only while something is still pending: the grid is unclickable
     * during loading or after an error, or the internet button is showing.
     */
    @Override
    public void onConnected() {
        if ((gridView != null && gridView.isClickable() == false) || internetButton != null && internetButton.getVisibility() == View.VISIBLE) {
            loadInitialData();
        }
    }

    @Override
    public void onDisconnected() {
        this.showConnectionError();
    }

    private void showConnectionError() {
        this.showMessage(this.getString(R.string.problemas_conexao));

    }

    @Override
    public void onCacheUpdated(final String imageUrl) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageUrl == currentUrl) {
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {

        // Every title passes through here and is wrapped in a font tag, so the action bar shows it
        // in that colour.
        super.setTitle(Html.fromHtml("<font color='#f10f0f'>" + title + "</font>"));
    }

    /**
     * drawerItems keeps the items so onClick can title the screen by position; the adapter itself
     * is built from drawerTitles.
     */
    public void showCategories(ArrayList<MenuItem2> cats) {
        drawerItems = cats;
        DrawerAdapter adapter = new DrawerAdapter(this, R.layout.drawer_list_item, drawerTitles);
        drawerList.setAdapter(adapter);

    }

    /**
     * Each call starts a new LoadPostsTask; the argument to execute is unused, because the task
     * reads the URL given to its constructor.
     */
    public void loadUrl(String s) {

        new LoadPostsTask(s).execute("");

    }

    /**
     * Returns "erro" when a fetch fails and otherwise the key it handled; onLoaded acts on that
     * result on the UI thread.
     */
    private class LoadPostsTask extends AsyncTask<String, String, String> {

        public LoadPostsTask(String s) {
            url = s;
        }

        private String url;

        @Override
        protected void onPreExecute() {
            showLoading();

        }

        @Override
        protected String doInBackground(String... args) {
            return loadInBackground(args);
        }

        /**
         * Handles three kinds of request: the category list URL, the "favoritas" key (served from
         * saved favourites with no fetch), and any other post URL. A failed fetch returns "erro"
         * before any UI work. Since this runs off the main thread, UI changes go through
         * runOnUiThread or methods that post to it.
         */
        protected String loadInBackground(String... params) {
            String url2load = url;
            if (url.contains("http://www.quotesite.example/JsonApi3/ImagensFacebook/lista_todas_categorias.json")) {
                if (!categoryStore.loadCategories(url)) {
                    return "erro";
                }
            } else {
                if (url == "favoritas") {
                    url2load = "favoritas";
                } else {
                    if (!dataStore.loadPosts(url)) {
                        return "erro";
                    }
                }
            }
            // Frees decoded bitmaps before the grid is refilled with new URLs.
            ImageLoader.getInstance().clearMemoryCache();
            try {
                if (url2load == "http://www.quotesite.example/JsonApi3/ImagensFacebook/lista_todas_categorias.json") {
                    Inicial.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCategories(categoryStore.buildMenu(Inicial.this));
                        }
                    });
                } else if (url2load == "favoritas") {
                    if (dataStore.loadFavorites(Inicial.this)) {

                        updateImages();
                    }
                } else {
                    // Both branches set currentUrl and refresh the grid; only regular posts also
                    // start the PostList refresh task on a new thread.
                    if (url2load.equals("imagens_enviadasPT")) {
                        currentUrl = url2load;
                        updateImages();

                    } else {
                        currentUrl = url2load;
                        updateImages();
                        new Thread(dataStore.refreshTask).start();

                    }

                }
                // A category load leaves the loading overlay visible; only post and favourite
                // loads hide it.
                if (url2load != "http://www.quotesite.example/JsonApi3/ImagensFacebook/lista_todas_categorias.json") {
                    hideLoading();
                }
                // Counted only when no exception occurred. A JSON error shows the network error
                // instead and still returns url2load, so onLoaded does not retry.
                loadCount++;

            } catch (Exception e1) {
                AppGlobals.showMessage("Erro no resultado json" + e1.getMessage());
                e1.printStackTrace();
                showNetworkError();
            }
            return url2load;
        }

        @Override
        protected void onPostExecute(String result) {
            onLoaded(result);
        }

        /**
         * A failed fetch goes to retryLoad. While fewer than two loads have finished, missing
         * categories are requested again with forceRefresh. In sessions with an even launch count,
         * the first successful load turns ads on and shows an interstitial, and later loads find
         * adsEnabled already true.
         */
        protected void onLoaded(String result) {
            if (result == "erro") {
                retryLoad(url);
            } else {

                if (loadCount < 2) {
                    if (!categoryStore.isLoaded()) {
                        categoryStore.forceRefresh = true;
                        loadUrl("http://www.quotesite.example/JsonApi3/ImagensFacebook/lista_todas_categorias.json");
                    }
                }
                if (sessionCount % 2 == 0) {
                    if (adsEnabled == false) {
                        adsEnabled = true;
                        showInterstitial();
                    }
                }
            }

        }

    }

    /**
     * Copies the full URLs from PostList and re-attaches the adapter on the UI thread, because its
     * callers run in the background task.
     */
    public void updateImages() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                imageUrls = PostList.getInstance().getFullUrls();
                imageAdapter.notifyDataSetChanged();
                gridView.setAdapter(imageAdapter);
            }
        });
    }

    /**
     * Rebuilds the tabs: old ones are removed, then one tab is added per item, tagged with its
     * key, and a Favourites tab tagged "favoritas" follows the last item. An empty list adds no
     * tabs, not even Favourites. If any addTab throws, i never reaches items.size() and Favourites
     * is not added.
     */
    @Override
    public void onMenuReady(final ArrayList<MenuItem2> items) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (tabLayout.getTabCount() > 0) {
                        tabLayout.removeAllTabs();
                    }
                } catch (Exception t) {
                    t.printStackTrace();
                }
                int i=0;
                for (MenuItem2 mi : items) {
                    try {
                        tabLayout.addTab(tabLayout.newTab().setText(mi.title).setTag(mi.key));
                        i++;
                        if(i ==items.size()){
                            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.favoritas)).setTag("favoritas"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
