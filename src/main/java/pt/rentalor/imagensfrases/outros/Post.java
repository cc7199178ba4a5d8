/*
 * One image entry in PostList: a JSON post, a Facebook image, a favorite or an ad. getDisplayUrl
 * picks the thumbnail or the full image according to AppGlobals.useThumbs.
 */
package pt.rentalor.imagensfrases.outros;

public class Post {

	int id = 0;
	String title = "";
	String url = "";
	String imageUrl = "";
	/**
	 * Defaults to null, so getDisplayUrl returns null with thumbnails enabled until a thumbnail is
	 * set.
	 */
	String thumbUrl = null;
	 
	boolean favorite = false;
	String label = "";
	boolean sponsored = false;
	
	/**
	 * Incremented by PostList.nextAd each time this post is chosen as an ad.
	 */
	int adsShown = 0;
	
	public Post(){
		
	}
	
	public Post(int id, String title, String url, String fullUrl, String smallUrl,
			boolean fromCache) {
		this.id = id;
		this.title = title;
		this.url =url;
		imageUrl = fullUrl;
		thumbUrl = smallUrl;
	}
	
	/**
	 * Used for favorites and Facebook images; url becomes imageUrl and thumb becomes thumbUrl.
	 */
	public Post(int id, boolean favorite, String url, String thumb) {
		this.id = id;
		this.favorite= favorite;
		imageUrl = url;
		thumbUrl = thumb;
	}


	public boolean isSponsored() {
		
		return sponsored;
	}

	public boolean isFavorite()
	{
		return favorite;
	}
	
	public void setFavorite(boolean b){
		favorite = b;
	}

	public String getDisplayUrl()
	{
		return (AppGlobals.useThumbs) ? thumbUrl : imageUrl;
	}
	
	public String getImageUrl()
	{
		return imageUrl;
	}
	
	/**
	 * Each post gets its own holder instance.
	 */
	public HolderBase.Value holder =  new HolderBase.Value();
}
