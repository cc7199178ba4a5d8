package pt.rentalor.lumbliv;

/**
 * One app of the maker's list, as AdsCallbacks reads it.
 */
public class AppItem {
    public String packageName;
    public String title;
    public String description;
    public String iconUrl;
    public float rating;
}
