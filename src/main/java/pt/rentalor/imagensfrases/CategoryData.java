/*
 * Keeps the page counter shared by paged post loads, which Inicial resets to 1 for each category
 * and increments for "load more". Also returns a constant JSON object that maps the language codes
 * EN, PT and ES to lists of categories, each holding a title and a link.
 */
package pt.rentalor.imagensfrases;

public class CategoryData {
	public static int page = 1;

	public static String getCategoriesJson() {
		return "{\"EN\":[{\"link\":\"759953220694853\",\"Titulo\":\"Love\"},{\"link\":\"759951560695019\",\"Titulo\":\"Life\"},{\"link\":\"759945384028970\",\"Titulo\":\"Miss\"},{\"link\":\"759950714028437\",\"Titulo\":\"Hapiness\"}],\"PT\":[{\"Titulo\":\"Vida\",\"link\":\"188\"},{\"Titulo\":\"Amizade\",\"link\":\"184\"},{\"Titulo\":\"Amor\",\"link\":\"10\"},{\"Titulo\":\"Fotos Capa\",\"link\":\"193\"},{\"Titulo\":\"Saudade\",\"link\":\"182\"},{\"Titulo\":\"Motiva\u00e7\u00e3o\",\"link\":\"179\"},{\"Titulo\":\"Inteligentes\",\"link\":\"181\"},{\"Titulo\":\"Ironicas\",\"link\":\"186\"}],\"ES\":[{\"link\":\"1437828413118183\",\"Titulo\":\"Todas\"}]}";
	}

}
