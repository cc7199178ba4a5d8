/*
 * Value holder for one category; CategoryList fills only id, title and url, passes null for the
 * rest, and reads back title and url.
 */
package pt.rentalor.imagensfrases.outros;

public class Category {
	
	Integer id = 0;
	String title = "";
	String url = "";
	String imageUrl = "";
	String thumbUrl = "";
	Integer position = 0;
	/**
	 * Unlike the other fields it has no default, so it stays null when the no-argument constructor
	 * is used.
	 */
	Integer postCount;

	public Category() {
	}
	
	public Category(Integer id, String title, String url, String imageUrl, String thumbUrl, Integer position,
			Integer postCount) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.imageUrl = imageUrl;
		this.thumbUrl = thumbUrl;
		this.position = position;
		this.postCount = postCount;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
	
}
