/*
 * Singleton list of categories parsed from a JSON object that holds one array per language code.
 * loadCategories fetches the JSON through the shared AQuery cache and waits for it, falls back to
 * the bundled CategoryData JSON, then adds one Category per entry and updates defaultLink.
 * buildMenu then builds the fixed side menu and passes the category entries to
 * AppGlobals.uiListener. The static loaded flag ties these steps together.
 */
package pt.rentalor.imagensfrases.outros;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import pt.rentalor.imagensfrases.CategoryData;
import pt.rentalor.imagensfrases.R;

@SuppressWarnings("serial")
public class CategoryList extends ArrayList<Category>
{
	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully built list.
	 */
	private static volatile CategoryList instance = null;
	/**
	 * Static and shared: cleared when the singleton is created, set by loadCategories when any
	 * category was added, and set by buildMenu.
	 */
	public static boolean loaded = false;
	public static String language = "portugues";
	/**
	 * Static, so when language matches none of the checked substrings the key from the previous
	 * load, or the initial "categories", is used.
	 */
	private static String languageKey = "categories";
	/**
	 * Replaced during loading by the link of the last category titled Outras, Life or Todas.
	 */
	public static String defaultLink = "735237646495599";

    public static CategoryList getInstance() {
        if(instance == null) {
            synchronized (CategoryList.class) {
                if(instance == null) {
                    instance = new CategoryList();
                    loaded = false;
                }
            }
        }
        return instance;
    }
	
    
	
	protected CategoryList(){		
		
	}


	JSONObject cachedJson;
	
	/**
	 * cb.block() waits for the AQuery callback, so cachedJson holds whatever object it delivered,
	 * possibly null, before the method returns.
	 */
	JSONObject fetchJson(String fullUrl) {
		
		// two weeks, or almost immediate expiry when a refresh is forced
		long expire = 1000*60*60*24*14;

		// This reads the instance field forceRefresh declared below, not AppGlobals.forceRefresh.
		if(forceRefresh)
			expire = 1;
		
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jObj, AjaxStatus status)
			{
				cachedJson = jObj;
			}

		};

		AppGlobals.cache.ajax(fullUrl, JSONObject.class, expire, cb);
		cb.block();

		
	  return cachedJson;
	}

	
	
	JSONArray categories = null;
	private int categoryCount = 0;

	public boolean forceRefresh = false;

	public boolean loadCategories(String fullUrl)
	{
		
		// Already-loaded lists are reused; loaded must be false for a new fetch to happen.
		if(instance.size() > 0 && loaded)	{	
			return true;
		}
		
		boolean success= false;
	
		// Cleared before fetching, so any failure below leaves the list empty.
		instance.clear();

		JSONObject json = fetchJson(fullUrl);

		categoryCount = 0;

		try {
			
			// Without a download the bundled JSON is used, so categories can still load offline.
			if(json == null)
				json = new JSONObject(CategoryData.getCategoriesJson());
		
			
			// Substring matching on the language name, for example "portugues" gives PT; the
			// English check is separate and runs last, so it wins if several match.
			if(language.contains("port")){
				languageKey = "PT";
			}else if(language.contains("espa")){
				languageKey = "ES";
				
			}
			if(language.contains("ingle")){
				languageKey = "EN";
			}
			
			// A missing language key throws JSONException and the method returns false with an
			// empty list.
			categories = json.getJSONArray(languageKey);

		} catch (JSONException e)
		{
			e.printStackTrace();
			AppGlobals.showMessage("Erro ao carregar categorias: " + e);
			return false;
		}

		// A malformed entry is skipped; ids are JSON indexes, so the ids that remain can have
		// gaps.
		for (int i = 0; i < categories.length(); i++)
		{
			try {
				JSONObject c = categories.getJSONObject(i);
				String  catLink = c.getString("link");
				String catTitle 	= c.getString("Titulo");

				// short links are cache names on the content server
				if(catLink.length() < 5){
					catLink = "http://www.app-content.example/JsonApi3/cache/"+catLink+".json";	
				}
				
				Category category = new Category(
						i,
						catTitle,
						catLink,
						null,
						null,
						null,
						null
			
						);

				
				instance.add(category);
				

				if(catTitle != null && (catTitle.equals("Outras") || catTitle.equals("Life") || catTitle.equals("Todas") ))
					if(catLink != null)
					defaultLink = catLink;

				categoryCount++;
			} catch (JSONException e) {
				AppGlobals.showMessage("Erro ao carregar 1 Categoria: " + e);
			}
		}

		AppGlobals.showMessage(categoryCount + " Categorias Carregadas com sucesso");
		
		// The return value is true even when no category was parsed; loaded and isLoaded report
		// whether any were added.
		success = instance.size() > 0;
		
		loaded = success;
		
		return true;
	}

	/**
	 * The returned menu holds only the fixed items, in this order; the category entries plus a
	 * final "frases" entry go to uiListener instead. buildMenu uses the categories already loaded,
	 * so it needs loadCategories first.
	 */
	public ArrayList<MenuItem2> buildMenu(Context c){
		
		ArrayList<MenuItem2> menu = new ArrayList<MenuItem2>();
		
		String itemTitle = c.getResources().getString(R.string.favoritas);
		menu.add(createMenuItem(itemTitle, "favoritas", R.drawable.star_on, "#FF9966"));
		
		itemTitle = c.getResources().getString(R.string.mais_apps);
		menu.add(createMenuItem(itemTitle, "mais_apps",  R.drawable.mais, "#FFCC00"));
		
		itemTitle = c.getResources().getString(R.string.escolhe_lingua);
		menu.add(createMenuItem(itemTitle, "escolhe_lingua",  R.drawable.globe_min, "#FFCC00"));
		
		String atuallingua = c.getResources().getString(R.string.linguagem);
		
		
		
		itemTitle = c.getResources().getString(R.string.texto_frases);
		menu.add(createMenuItem(itemTitle, "frases", R.drawable.ic_frases, "#9999FF"));
		
		
		itemTitle = c.getResources().getString(R.string.texto_factory);
		menu.add(createMenuItem(itemTitle, "factory", R.drawable.mais_quotefactory,  "#9999FF"));

		
		
		itemTitle = c.getResources().getString(R.string.pagina_facebook);
		menu.add(createMenuItem(itemTitle,"pfacebook", R.drawable.facebook_icon_pik, "#0060b6"));
		
		
		
		// The G+ item is added only when the app's language string is exactly "portugues".
		if(atuallingua.contentEquals("portugues"))
		menu.add(createMenuItem("Pagina no G+","gplus", R.drawable.g_plus_icone_pik, "#FF0033"));
		
		itemTitle = c.getResources().getString(R.string.avaliar);
		menu.add(createMenuItem(itemTitle,"avaliar", R.drawable.star_on, "#FF9966"));
		
		itemTitle = c.getResources().getString(R.string.partilhar_app);
		menu.add(createMenuItem(itemTitle,"partilhar_app", R.drawable.partilhar_ic, "#99FF00"));
		
		itemTitle = c.getResources().getString(R.string.sobre);
		menu.add(createMenuItem(itemTitle, "sobre", R.drawable.text_ic, "#FF9966"));
		
		itemTitle = c.getResources().getString(R.string.opcoes);
		menu.add(createMenuItem(itemTitle, "opcoes", R.drawable.opcoes_ic, "#FF9966"));
		
	
		
		final ArrayList<MenuItem2> cats = new ArrayList<MenuItem2>();
		
		for(Category category: this)
		{
			String title = category.getTitle();
			// Category menu entries use the category URL as their key, while fixed items use names
			// such as "favoritas".
			cats.add(new MenuItem2(title, category.getUrl(), R.drawable.pasta_lar, "#FF9966"));
		}
		
		cats.add(new MenuItem2(c.getString(R.string.texto_frases),"frases", R.drawable.ic_frases, "#FF9966"));
		
		if(AppGlobals.uiListener != null)
			AppGlobals.uiListener.onMenuReady(cats);
		
		if(menu.size() > 1)
			loaded = true;
		else
			menu = null;
		
		return menu;
	}
	
	
	// the given colour is ignored, every menu item gets the same one
	public MenuItem2 createMenuItem(String title, String key, Integer iconRes, String color){
			
		return new MenuItem2(title, key, iconRes, "#f10f0f");
	}




	public boolean isLoaded() {
		return loaded;
	}


}
