/*
 * Singleton list of posts for the current screen, plus the fullUrls and thumbUrls arrays that
 * mirror it by position. loadPosts parses a posts JSON feed, or hands "language@theme" addresses
 * to loadFacebookImages; loadFavorites builds the list from FavoritesDatabase. fetchJson prefers
 * the copy stored in PrefsManager and sets currentUrl when it uses one. Otherwise fetchCached
 * downloads through AQuery, waits for the result and stores it. refreshTask later downloads
 * currentUrl again and notifies uiListener when the result is bigger.
 */
package pt.rentalor.imagensfrases.outros;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import pt.rentalor.imagensfrases.CategoryData;
import pt.rentalor.lumbliv.PrefsManager;
import pt.rentalor.lumbliv.model.Link;

@SuppressWarnings("serial")
public class PostList extends ArrayList<Post>
{
	private static volatile PostList instance = null;

	public static PostList getInstance()
	{
		if (instance == null)
		{
			synchronized (PostList.class)
			{
				if (instance == null)
					instance = new PostList();
			}
		}
		return instance;
	}

	protected PostList()
	{
	}


	/**
	 * Parallel to the list: index i holds the URLs of get(i) after a load or rebuildUrlArrays.
	 */
	private String[] fullUrls;
	private String[] thumbUrls;
	/**
	 * Used only to work out hasMore from the current page number.
	 */
	public static int pageSize = 100;
	
	public String[] getThumbUrls() {
		return thumbUrls;
	}

	private boolean hasMore = false;
	public boolean fromFavorites = false;

	public boolean loadPosts(String fullUrl)
	{
		hasMore = false;
		fromFavorites = false;
		// Reset before fetching; fetchJson sets it again when it serves a stored copy.
		fromCache = false;
		boolean success = true;

		// "language@theme" addresses a list of Facebook images
		if(fullUrl.contains("@")){
			return loadFacebookImages(fullUrl);
		}
		
		JSONObject json = fetchJson(fullUrl);

		try
		{
			// Cleared only after the fetch, so a null result returns false with an empty list.
			instance.clear();

			if(json == null)
				return false;
			
			posts = json.getJSONArray("posts");

			// getString also accepts a numeric count_total, which is then parsed back to an int.
			String c = json.getString("count_total");
			try
			{
				totalCount = Integer.parseInt(c);
				
			}
			catch (NumberFormatException nfe)
			{
				AppGlobals.showMessage("Erro ao carregar posts: " + nfe);
				fullUrls = new String[instance.size()];
				return false;
				
			}
		}
		catch (JSONException e)
		{
			AppGlobals.showMessage("Erro ao carregar posts: " + e);
			
			fullUrls = new String[instance.size()];
			
			// A stored copy that fails to parse is removed, so the next load of this URL downloads
			// it again.
			if(fromCache)
				AppGlobals.getCacheManager(AppGlobals.cache.getContext()).remove(fullUrl);
			return false;
		}
		


		for (int i = 0; i < posts.length(); i++)
		{
			try
			{
				JSONObject p = posts.getJSONObject(i);

				String id = p.getString("id");
				String title = p.getString("title");
				String url = p.getString("url");

				// Each post needs attachments[0].images with thumbnail.url and full.url; if any
				// key is missing, JSONException skips only that post.
				JSONArray attachments = p.getJSONArray("attachments");
				JSONObject att_dict = attachments.getJSONObject(0);
				JSONObject att_images = att_dict.getJSONObject("images");

				JSONObject att_thumb = att_images.getJSONObject("thumbnail");
				
				String smallUrl = att_thumb.getString("url");
				
				JSONObject att_full = att_images.getJSONObject("full");
				String imageUrl = att_full.getString("url");

				
				Post post = new Post(Integer.parseInt(id), title, url, imageUrl, smallUrl, false);
				
				
				instance.add(post);
				
				// Ads follow the posts at JSON indexes 7, 40 and 70, so the 8th, 41st and 71st
				// posts each get an ad after them when one is available.
				if(hasAds() && shouldShowAd(i, posts.length())){
					Post ad = nextAd();
					
					if(ad != null)
					instance.add(ad);
				}

			}
			catch (JSONException e)
			{
			AppGlobals.showMessage("Erro ao carregar 1 post: " + e);
			}
		}
		
		fullUrls = new String[instance.size()];
		thumbUrls = new String[instance.size()];
		
		int j = 0; 
		
		// Positions whose post has no display URL keep null in both arrays; j counts only the
		// filled ones.
		for(int i = 0; i<instance.size(); i++){
			
			Post post = instance.get(i);
			
			String displayUrl = (post == null) ? null : post.getDisplayUrl();
				
							
					if(displayUrl != null){
						
						// fullUrls gets the display URL and thumbUrls the full image URL, the same
						// mapping rebuildUrlArrays uses.
						fullUrls[i] = displayUrl;
						
						if(post.getDisplayUrl() != null)
							thumbUrls[i] = post.getImageUrl();
						
						j++;
					}
				
		}
		
		AppGlobals.showMessage(totalCount + " Posts Carregados com sucesso");
		
		// Earlier pages are full pages of pageSize. For example, page 2 with j = 100 and a total of
		// 250 gives 200 < 250, so hasMore is set; page 3 with j = 50 gives 250, so it is not.
		// j includes ads.
		if((CategoryData.page - 1) * pageSize + j < totalCount){
			hasMore = true;
			AppGlobals.showMessage("temMais = true;");
		}else
			AppGlobals.showMessage("temMais = false;");
			
		
		return success;
	}

	
	/**
	 * With no ads, or an empty array, hasAds is false and nothing is inserted.
	 */
	Post[] ads;

	private boolean hasAds() {
		return ads != null && ads.length > 0;
	}


	// picks the ad shown least often so far, skipping index 0
	private Post nextAd() {
		
		Post ad = null;
		
		boolean ignoreLimit = true;
		
		try{
			
			// Scans from the last index down to 1 and takes an ad only when its count is strictly
			// lower, so ties go to the highest index; for example, counts [_,3,1,1] pick index 3,
			// which goes to 2. With one ad the loop never runs, so the null dereference is caught
			// and null is returned.
			for(int i = ads.length -1; i>0; i--){
				
				Post a = ads[i];
				
				
				
				// Since ignoreLimit is true, the limit of five showings never excludes an ad.
				if(ad == null || a.adsShown < ad.adsShown)
					if(a == null || a.adsShown < 5 || ignoreLimit)
						ad = a;
			}
			
			ad.adsShown++;
			
		}catch(Exception e){
		AppGlobals.showMessage("Erro no get Ads lista posts"+e.getMessage());	
		ad = null;
		}
		return ad;
	}

	private boolean shouldShowAd(int i, int length) {
		if(i == 7 || i == 40 || i == 70 )
			return true;
		else
			return false;
		
			
	}


	public boolean loadFacebookImages(String fullUrl) {
		
		
		// Empties the list before the address is split, so a failed load leaves it empty.
		clear();
		
		String lang = fullUrl.split("@")[0];
		String theme = fullUrl.split("@")[1];
		
		String urlPattern = "http://www.app-content.example/JsonApi3/ImagensFacebook/imgs/[LING]/[TEMA]/[IMG]";
		// The language and theme parts are placed into the URL template once; each image file name
		// then fills [IMG].
		urlPattern = urlPattern.replace("[TEMA]", theme).replace("[LING]", lang);
		
		try {
		
		// Goes through fetchJson, so the image list is served from the stored copy when one
		// exists.
		JSONObject json = fetchJson("http://www.app-content.example/JsonApi3/ImagensFacebook/lista_imagens_fb.json");
		if(json == null)
			return false;
		
		JSONObject langs = json.getJSONObject(lang);
		JSONArray thumbs = langs.getJSONArray(theme);
		
		for(int i = 0; i<thumbs.length(); i++){
			Object object = thumbs.get(i);
			
			String url = urlPattern.replace("[IMG]", (String)object);
			// The same URL serves as both thumbnail and full image; ids are the order before
			// shuffling.
			Post p = new Post(i, false, url, url);
			instance.add(p);
		}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Shuffled before the URL arrays are rebuilt, so array positions still match the shuffled
		// order.
		Collections.shuffle(instance);
		
		rebuildUrlArrays();
		// Returns true even when the JSON could not be read; false only when none was fetched.
		return true;
	}

	/**
	 * Always returns true. One fixed drawable entry is appended after the database rows, so the
	 * list never ends up empty.
	 */
	public boolean loadFavorites(Context c)
	{
		
		
		clear();
		
		fromFavorites = true;
		FavoritesDatabase db = new FavoritesDatabase(c);
		ArrayList<Link> imgs = db.getFavorites();
		
		
		imgs.add(imgs.size(), new Link("drawable://2130837698", "drawable://2130837698"));
		
		final int total = imgs.size();

		AppGlobals.showMessage(total + " Imagens Favoritas Encontradas no ");

		if (total > 0)
		{

			for (int i = 0; i < imgs.size(); i++)
			{
				// A Link's label becomes the post's imageUrl and its URL becomes thumbUrl, through
				// the argument order of the Post constructor below.
				String imf = imgs.get(i).getUrl();
				String thumb = imgs.get(i).getLabel();
				
				if (imf == null)
					imf = "null";

				if (!(imf.contains("file:") || imf.contains("drawable:") || imf.contains("http"))){
					imf = "file:///" + imf;
				}
				
				if (thumb == null)
					thumb = "null";

				if (!(thumb.contains("file:") || thumb.contains("drawable:") || thumb.contains("http"))){
					thumb = "file:///" + thumb;
				}
				
				Post p = new Post(i, true, thumb, imf);
				instance.add(p);
				
				if(hasAds() && shouldShowAd(i, imgs.size())){
					Post ad = nextAd();
					
					if(ad != null)
					instance.add(ad);
				}
				
			}
			
			rebuildUrlArrays();
		}

		
		return true;
	}

	/**
	 * Refills both arrays in list order, including ads; unlike the loop in loadPosts it has no
	 * null checks, so every post must be non-null.
	 */
	public void rebuildUrlArrays() {
		instance.thumbUrls = new String[instance.size()];
		instance.fullUrls = new String[instance.size()];
		
		
		
		int j = 0; 
		for(Post post : instance){
			
				
					
						instance.thumbUrls[j] = post.getImageUrl();
						instance.fullUrls[j] = post.getDisplayUrl();
						j++;
				
		
		}
	}
	
	
	/**
	 * For each stored favorite, only the first post whose image URL exactly equals the favorite's
	 * label is flagged. Existing flags are never cleared, and the result is true whenever the
	 * database had at least one row, matched or not.
	 */
	public boolean markFavorites(Context c)
	{
		boolean markAny = false;
		
		FavoritesDatabase db = new FavoritesDatabase(c);
		ArrayList<Link> imgs = db.getFavorites();

		if (imgs == null || imgs.size() < 1)
		{
		}
		else
		{
			for (Link im : imgs)
			{
				for (Post info : instance)
				{
					
					if (info.getImageUrl() != null && im.getLabel() != null && 
							info.getImageUrl().contentEquals(im.getLabel()))
					{
						info.setFavorite(true);
						break;
					}
				}
			}
			markAny = true;
		}
		
		return markAny;
	}
	
	public String[] getFullUrls() {
		return instance.fullUrls;
	}

	private int totalCount = 0;

	JSONArray posts;
	String currentUrl;
	
	/**
	 * Positions include inserted ads, so they follow the same indexing as get().
	 */
	public boolean isFavoriteAt(int pos){
		return get(pos).isFavorite();
	}

	public boolean isFromFavorites() {
		return fromFavorites;
	}

	public void reset()
	{
	}

	
	JSONObject storedJson;
	
	/**
	 * Looks up the stored copy first, under the exact URL, and treats the text "null" as absent. A
	 * stored copy that fails to parse, or parses to an empty object, yields null without a
	 * download. A download happens only when nothing is stored.
	 */
	public JSONObject fetchJson(String fullUrl) {
		
		JSONObject json = null;
		
		final PrefsManager cacheManager = AppGlobals.getCacheManager(AppGlobals.cache.getContext());
		
		
		String result = cacheManager.getString(fullUrl);
		
		if (result != null && !result.contentEquals("null"))
			try {
				// Set only on this path, so refreshTask refreshes the last URL that was served
				// from a stored copy.
				currentUrl = fullUrl;
				storedJson = new JSONObject(result);
				
			if(storedJson != null && storedJson.length() > 0){
				json = storedJson;
				AppGlobals.showMessage("jo foi utilizado!!!");
				fromCache = true;
			}else
				AppGlobals.showMessage("jo is null buxa pelo aquery");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	else{
	
			
			json = fetchCached(fullUrl);
			
			
			
			
		}
		
		
		return json;
	}

	/**
	 * Written by the fetchCached callback and read afterwards by fetchCached and refreshTask.
	 */
	JSONObject fetchedJson;
	// downloads the current URL again and stores it when it is bigger than the stored copy
	public Runnable refreshTask = new Runnable(){   
		
		@Override
	       public void run() {

			String fullUrl = currentUrl;
			
			// fetchCached's callback already writes any non-null download to PrefsManager, so the
			// comparison below decides mainly whether onCacheUpdated fires.
			fetchCached(fullUrl);
			
			
			
			// The stored copy is replaced only when the download has more keys or longer text than
			// storedJson. uiListener must be set by then.
			if(fetchedJson != null && storedJson  != null ){
				
				// For example, stored 3 keys and 500 characters against downloaded 3 keys and 520
				// characters fails the second test, so uiListener is notified. storedJson itself
				// is not updated here.
				if(fetchedJson.length() <= storedJson.length() && fetchedJson.toString().length() <= storedJson.toString().length())
				AppGlobals.showMessage("verifica: são iguais n precisa updatel");
				else{
					AppGlobals.getCacheManager(AppGlobals.cache.getContext()).putString(fullUrl, fetchedJson.toString());
					AppGlobals.uiListener.onCacheUpdated(fullUrl);
				}
		}
			else
				AppGlobals.showMessage("verifica: fetchedJson ou storedJson null");
	    				
			
	     }
	};

	private boolean fromCache = false;

	/**
	 * Downloads through AQuery with a one-day expiry of 86,400,000 ms and waits for the callback
	 * before returning whatever it stored.
	 */
	JSONObject fetchCached(String fullUrl) {
		
		long expire = 1000*60*60*24;
		
		// A forced refresh swaps in -1 for one request only, because the flag is cleared straight
		// away.
		if(AppGlobals.forceRefresh){

			expire = -1;
			AppGlobals.forceRefresh = false;
		}
			
		 final long timeout = expire;
		
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jObj, AjaxStatus status)
			{			
				
				fetchedJson = jObj;
				
				// Non-null downloads are saved under the URL AQuery reports, so later fetchJson
				// calls find them.
				if(jObj != null)
					AppGlobals.getCacheManager(AppGlobals.cache.getContext()).putString(url, jObj.toString());
				
				AppGlobals.showMessage("isExpired: "+status.expired(timeout));
				
				
			}

		};

		AppGlobals.cache.ajax(fullUrl, JSONObject.class, expire, cb);
		cb.block();

		
	  return fetchedJson;
	}
	
	
	
	public HolderBase placeholder = new HolderBase() {
		
	};

}
