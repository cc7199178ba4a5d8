/*
 * Data for one menu row: label, the key used to tell the rows apart, icon resource and colour
 * string.
 */
package pt.rentalor.imagensfrases.outros;

public class MenuItem2 {

	 public String title;
     public String key;
     public int iconRes;
     public String color;
     
     public MenuItem2(String title, String key, int iconRes, String color){
    	 
    	 this.title = title;
    	 this.key = key;
    	 this.iconRes = iconRes;
    	 this.color = color;
     }
}
