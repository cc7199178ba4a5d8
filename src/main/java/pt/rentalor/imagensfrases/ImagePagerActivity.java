/*
 * Shows the posts of the shared PostList one per page in a swipeable pager, loading each image
 * with Universal Image Loader, and lets the user star, save to external storage or export the
 * current one. onCreate runs setupPager unless skipInit is set. setupPager resets the list, picks
 * the start page, builds the adapter and starts the banner and interstitial ads. onClick
 * dispatches on the tapped view's tag, onPageSelected keeps the star button in step with the page,
 * and onFavoriteChanged rebuilds the adapter when a post is removed. The result sent back is 99
 * for an empty or emptied list and 33 on back or home while returnCount is zero.
 */
package pt.rentalor.imagensfrases;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

import pt.rentalor.imagensfrases.outros.AppGlobals;
import pt.rentalor.imagensfrases.outros.Post;
import pt.rentalor.imagensfrases.outros.PostList;
import pt.rentalor.lumbliv.UrlUtils;

public class ImagePagerActivity extends ImageShareActivity implements ViewPager.OnPageChangeListener {
	/**
	 * The shared PostList singleton; its positions match pager pages and imageUrls entries.
	 */
	private PostList imageList;
	String[] imageUrls;
	private AdView adView;

	/**
	 * Counts resumes that followed an export started from onClick; while it is zero, back and home
	 * report result 33.
	 */
	private int returnCount = 0;
	/**
	 * Set by the export branch of onClick and cleared by the next onResume, so leaving for the
	 * export flow and coming back counts once.
	 */
	private boolean adPending = false;
	final Handler handler = new Handler();

	
	ViewPager pager;
	Integer starOnIcon, starOffIcon;
	Toolbar toolbar;
	 ImageButton starButton;
	DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	
	private String commentText = "uma Imagem";
	private InterstitialAd interstitialAd;
	/**
	 * Page shown first: the saved-state value wins over the intent extra, which wins over 0.
	 */
	int currentPosition;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		overridePendingTransition(R.anim.slideinright, R.anim.zoom_exit);
		super.onCreate(savedInstanceState);

		// skipInit comes from the parent class and is read only after super.onCreate has run.
		if (!skipInit)
			setupPager(savedInstanceState);

		toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		toolbar.setLogo(R.drawable.ic_grid);
		toolbar.setTitle("");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");

	}

	private void setupPager(Bundle savedInstanceState) {

		Bundle extras = getIntent().getExtras();
		
		// The shared list is reset before its size and thumbnail URLs are read, so both checks
		// below see the reset state.
		PostList.getInstance().reset();

		imageList = PostList.getInstance();

		imageUrls = imageList.getThumbUrls();

		// An empty list ends the activity with result 99 through returnToList, and nothing else is
		// set up, leaving pager, imageLoader and starButton null.
		if (imageList.size() == 0) {
			returnToList();
		} else {

			if (extras != null) {
				currentPosition = extras.getInt("pt.rentalor.imagensfrases.IMAGE_POSITION", 0);
			} else {
				currentPosition = 0;
			}

			if (savedInstanceState != null) {
				currentPosition = savedInstanceState.getInt(STATE_POSITION);
			}

			imageLoader = ImageLoader.getInstance();
			// The global loader is initialised only once per process; if another screen already
			// did it, init is skipped.
			if (!imageLoader.isInited()) {
				imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			}

			commentText = getString(R.string.comentar_imagem);

			// Images are cached on disk but not in memory, decoded as RGB_565 (2 bytes per pixel
			// against 4 for ARGB_8888, so a 1000x1000 image takes about 2 MB), scaled exactly to
			// the view and faded in over 900 ms; empty URIs and failures show R.drawable.img.
			displayOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.img)
					.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(900))
					.showImageOnFail(R.drawable.img)
					.resetViewBeforeLoading(true).cacheInMemory(false).cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();

			pager = (ViewPager) findViewById(R.id.pager);

			// A failure to mark favorites is only reported; the pager still opens, possibly with
			// stars shown off.
			try {
				imageList.markFavorites(this);
			} catch (Exception e) {
				AppGlobals.showMessage("Erro no reload favoritos");
			}

			// finish is called before the message, and return stops the setup so no adapter or ads
			// are created.
			if (imageUrls == null || imageUrls.length == 0) {
				finish();
				AppGlobals
						.showMessage("Pager Activity null pointer na imageUrls ou = 0 o tamanho");
				return;
			}

			initAds();
	

			pagerAdapter = new ImagePagerAdapter(imageUrls);
			pager.setAdapter(pagerAdapter);
			
			AppGlobals.showMessage("Pager Aberto com " + imageUrls.length + " Urls.");

			pager.setOnPageChangeListener(this);

			starOffIcon = R.drawable.star_off;
			starOnIcon = R.drawable.star_on;
			starButton = (ImageButton) findViewById(R.id.btestrela);

			// Jumping to currentPosition fires onPageSelected when the page changes, which updates
			// the star button.
			pager.setCurrentItem(currentPosition);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// pager is null when setupPager was skipped or stopped early; the catch keeps that
			// from ending the save.
			outState.putInt(STATE_POSITION, pager.getCurrentItem());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the exit animation on every finish, including those from returnToList and the home
	 * button.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.pop_enter, R.anim.slideoutright);

	}

	/**
	 * num must be a valid index into imageList; the icon follows that post's favorite flag.
	 */
	public void updateStarButton(int num) {
		if (imageList.get(num).isFavorite()) {
			starButton.setImageResource(starOnIcon);
		} else {
			starButton.setImageResource(starOffIcon);
		}
	}

	public void onClick(View v) {

		String clicktag = v.getTag().toString();

		if (clicktag == null)
			return;

		// Tags dir and esq step one page; ViewPager clamps the index, so stepping past either end
		// leaves the page where it is.
		if (clicktag.contentEquals("dir")) {
			pager.setCurrentItem((pager.getCurrentItem() + 1));
		} else if (clicktag.contentEquals("esq")) {
			pager.setCurrentItem((pager.getCurrentItem() - 1));
		} else if (clicktag.contentEquals("fav")) {
			// The star toggles: a current favorite asks for confirmation before removal, and any
			// other post is saved directly.
			if (imageList.isFavoriteAt(pager.getCurrentItem()))
				confirmDeleteFavorite(pager.getCurrentItem());
			else
				saveFavorite(pager.getCurrentItem());
		} else if (clicktag.contentEquals("save")) {

			String urlsemFormatacao = PostList.getInstance().get(pager.getCurrentItem()).getImageUrl();
			AQuery cache = new AQuery(this);
			// Saves into a folder named after the app on external storage; mkdirs changes nothing
			// when the folder already exists.
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/" + getString(R.string.app_name) + "/");
			dir.mkdirs();
			// If UrlUtils.getFileName throws, the placeholder name fname is kept as a relative
			// path.
			String fname = "fname";
			try {
				fname = dir.toString() + "/"
						+ UrlUtils.getFileName(urlsemFormatacao);
			} catch (Exception e) {
				e.printStackTrace();
			}

			AQuery query = cache.id(urlsemFormatacao);

			File f = new File(fname);

			query.download(urlsemFormatacao, f, new AjaxCallback() {
				@Override
				public void callback(String url, Object result,
						AjaxStatus status) {

					final File file = (File) result;

					// The save only counts as successful if a non-empty file exists afterwards; a
					// failed download hands no file.
					if (file != null && file.exists() && file.length() > 0) {
						showMessage(getString(R.string.ficheiro_guardado_em)+file.getAbsolutePath());
					} else
						onMessage(getString(R.string.erro_a_export_img)+": "
								+ status.getMessage());

					// Hands the result on to AjaxCallback's own handling after the message is
					// shown.
					super.callback(url, result, status);
				}
			});

		} else {
			// Any other tag exports the current image: adPending makes the next onResume count a
			// return, the image is loaded into the imageView inherited from the parent, and
			// ExportTask runs only once loading completes.
			adPending = true;
			// Shadows the field with a fresh read of the shared list, indexed by the current page.
			final String[] imageUrls = PostList.getInstance().getThumbUrls();
			imageLoader.displayImage(imageUrls[pager.getCurrentItem()], this.imageView,
					new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							ImagePagerActivity.this.new ExportTask().execute(new String[]{""});
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

							onMessage(getString(R.string.erro_inesp)
									+ failReason.toString());
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
					});

		}

	}
	@Override
	protected void onFavoriteChanged(String did, int position) {
		super.onFavoriteChanged(did, position);
		
		
		// Removing a post from a favorites-only list closes the screen with result 99 when it was
		// at position 0; otherwise the arrays are rebuilt and the pager restarts at the first
		// page.
		if (did=="apagado" && imageList.isFromFavorites())
		{
			if (position==0)
			{
				returnToList();
			} else
			{
				imageList.rebuildUrlArrays();
				imageUrls = imageList.getThumbUrls();
				pagerAdapter.notifyDataSetChanged();
				// A new adapter is set because getItemPosition keeps the default answer that pages
				// are unchanged, so notifyDataSetChanged alone would not redraw existing pages.
				pagerAdapter = new ImagePagerAdapter(imageUrls);
				pager.setAdapter(pagerAdapter);
				pager.setCurrentItem(0);
			}
		} else 	if (did=="apagado" && !imageList.isFromFavorites())
		{

			// Outside the favorites view the pager is rebuilt from the current URLs and stays on
			// the same position.
			imageUrls = imageList.getThumbUrls();
			pagerAdapter.notifyDataSetChanged();
			pagerAdapter = new ImagePagerAdapter(imageUrls);
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(position);

				
			
		} else if (did=="adicionado")
		{
        // pager is null when setupPager did not build it.
        if (pager!=null)    
		pager.setCurrentItem(position);
		
        updateStarButton(position);
		}
	}

	@Override
	public void onMessage(String message) {
		showMessage(message);
	}

	/**
	 * Result 99 tells the caller the list was empty or emptied; the action is set on this
	 * activity's own intent, not sent with the result.
	 */
	private void returnToList() {
		getIntent().setAction("eMeuIntent");
		setResult(99);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
    protected void onResume() {
        super.onResume();
        if (adView!=null)
            adView.resume();
        // Only the first resume after an export increments returnCount.
        if (adPending)
        {
            adPending = false;
            returnCount++;
            
	    showInterstitial();
	    
        }
	}
		
	@Override
	public void onDestroy() {

		if (adView != null)
			adView.destroy();
		
		super.onDestroy();
	}

	/**
	 * Each closed interstitial triggers loading the next, so a new one is requested after every
	 * display; any exception during setup is only printed.
	 */
	public void loadInterstitial() {
		
		try {
			 interstitialAd = new InterstitialAd(this);
		    interstitialAd.setAdUnitId(getResources().getString(R.string.idads_inter));
		    AdRequest adRequest = new AdRequest.Builder()
		    
		        .build();

		    interstitialAd.setAdListener(new AdListener() {
		        @Override
		        public void onAdClosed() {
		        	super.onAdClosed();		        	
		        	loadInterstitial();
		        }
		    });

		    interstitialAd.loadAd(adRequest);
		
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
		}
        
	}
	
	public void showInterstitial() {
		
		
		
	}

	
	/**
	 * The AdView lookup, AppBrain and AdMob initialisation and the banner request share one try
	 * block, so a failure at any step skips the ones after it.
	 */
	public void initAds() {

		try {
			adView = (AdView) findViewById(R.id.adView_pager);

			com.appbrain.AppBrain.init(this);

			loadInterstitial();
			MobileAds.initialize(getApplicationContext(), getString(R.string.idads)); // idAppAdMob
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
			adView.loadAd(adRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
    public void onBackPressed() {
      
        // Stops the loader's pending display tasks before leaving.
        imageLoader.stop();

        // Result 33 with an action-only intent is sent only while no export return has been
        // counted.
        if (returnCount==0)
        {
        	Intent returnIntent = new Intent();
            returnIntent.setAction("eMeuIntent");
            setResult(33, returnIntent);
        }
	    super.onBackPressed();
	}
   
	@Override
	public void onLowMemory() {
	    imageLoader.clearMemoryCache();
	    super.onLowMemory();
	}


	/**
	 * Bundle key for the current page, written in onSaveInstanceState and read in setupPager.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	PagerAdapter pagerAdapter;


	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {			    	
		// Pages 15 and 75 are the only ones that call showInterstitial.
		if (position==15 || position==75)
		{
        showInterstitial();
		}
			{
			if (starButton != null && imageUrls.length > position)
			{
				updateStarButton(position);
			}
		}
	}


	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		{
			// Same result rule as onBackPressed, but here the result carries no data intent.
			if (returnCount==0)
	        {
				getIntent().setAction("eMeuIntent");
				setResult(33);
	        }
			finish();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Pages are keyed by their own root view: instantiateItem returns the inflated layout and
	 * isViewFromObject compares by equals, so destroyItem can remove that object directly. The
	 * adapter keeps the URL array it was given, which is why onFavoriteChanged builds a new
	 * adapter after the array changes.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] imageUrls;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] imageUrls) {
			this.imageUrls = imageUrls;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageUrls == null ? 0 : imageUrls.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {

			// Inflated with a null parent, then added to the container at index 0 below.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			final TextView tv = (TextView) imageLayout.findViewById(R.id.tv_enviada_por);
			
			// The sender line is shown only when p.holder.text is non-null. It is hidden again after
			// loading for the other items.
			final Post p = imageList.get(position);
			if (p.holder.text != null)
			{
				tv.setVisibility(View.VISIBLE);
				tv.setText(getString(R.string.imagem_enviada_por) + " " + p.holder.text);
			}
			
			
			// The spinner replaces the image while loading, and the image comes back on both
			// success and failure.
			imageLoader.displayImage(imageUrls[position], imageView, displayOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
							imageView.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Error loading image";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = getString(R.string.sem_ligacao) ;
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							onMessage(message);
							progressBar.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);

							if (p.holder.text == null)
								tv.setVisibility(View.GONE);

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);
							if (p.holder.text == null)
								tv.setVisibility(View.GONE);
						}

					}, new com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener() {
				        @Override
				        public void onProgressUpdate(String imageUri, View view, int current,
				                int total) {
				            // Converts bytes to a percentage, for example 512 of 2048 gives 25;
				            // the float math keeps integer division from truncating it to 0.
				            progressBar.setProgress(Math.round(100.0f * current
				                    / total));
				        }
			        });

			view.addView(imageLayout, 0);

			return imageLayout;
		}

		

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * No adapter state is saved or restored; after recreation the page comes from
		 * STATE_POSITION instead.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}



}
