package pt.rentalor.lumbliv.model;

/**
 * A url with its label; FavoritesDatabase stores the label in "frase" and the url in "Autor".
 */
public class Link {

    private String url;
    private String label;

    public Link() {
    }

    public Link(String url, String label) {
        this.url = url;
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
