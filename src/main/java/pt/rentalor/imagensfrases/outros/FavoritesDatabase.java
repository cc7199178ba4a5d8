/*
 * SQLite helper for the favorites table. A Link's label goes into frase and its URL into Autor,
 * and getFavorites maps them back by column position. Each method opens the database and closes it
 * before returning. A second table with the same columns is created and dropped alongside
 * favoritas.
 */
package pt.rentalor.imagensfrases.outros;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import pt.rentalor.lumbliv.model.Link;

public class FavoritesDatabase extends SQLiteOpenHelper{
 
     
    /**
     * Raising this makes onUpgrade drop both tables and recreate them, which deletes every stored
     * favorite.
     */
    private static final int DATABASE_VERSION = 2;
 
    private static final String DATABASE_NAME = "FrasesImagens";
    
    
    private static String tableName = "favoritas";
    
    public FavoritesDatabase(Context context ) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert; getFavorites depends on
        // this column order (0 id, 1 frase, 2 Autor).
        String CREATE_FAVORITES_TABLE = "CREATE TABLE " + tableName + "("
                + "id INTEGER PRIMARY KEY,"
                + "frase TEXT,"
                + "Autor TEXT,"
        		+ "quatro TEXT,"
        		+ "cinco TEXT"                  
                + ")";
        db.execSQL(CREATE_FAVORITES_TABLE);
        
        String CREATE_OTHER_TABLE = "CREATE TABLE " + "OUTRA" + "("
                + "id INTEGER PRIMARY KEY,"
                + "frase TEXT,"
                + "Autor TEXT,"
        		+ "quatro TEXT,"
        		+ "cinco TEXT"                  
                + ")";
        db.execSQL(CREATE_OTHER_TABLE);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        db.execSQL("DROP TABLE IF EXISTS OUTRA");
        
        onCreate(db);
    }
    

    public void addFavorite(Link link) {
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put("frase", link.getLabel());
        values.put("Autor",link.getUrl());
        
        
        // No uniqueness check, so adding the same link twice stores two rows, and removeFavorite
        // then deletes both.
        db.insert(tableName, null, values);
        db.close();
    }

    public ArrayList<Link> getFavorites() {
    	ArrayList<Link> favorites = new ArrayList<Link>();
        String selectQuery = "SELECT  * FROM " + tableName;
 
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        if (cursor.moveToFirst()) {
            do {
            	Link favorite = new Link();
            	
            	
                // Index 1 is frase, the label, and index 2 is Autor, the URL, matching what
                // addFavorite stored.
                favorite.setLabel(cursor.getString(1));
                favorite.setUrl(cursor.getString(2));
                
              
                favorites.add(favorite);
              
            } while (cursor.moveToNext());
        }
        cursor.close();
 
        db.close();
        return favorites;
    }
    
    

    
    public void removeFavorite(Link link){
		SQLiteDatabase db = this.getWritableDatabase();
		
		   // Deletes every row whose frase equals the label; a null label becomes the string
		   // "null" through String.valueOf, so only rows holding that literal text would match.
		   db.delete(tableName, "frase = ?",
		          new String[] { String.valueOf(link.getLabel()) });
		    db.close();
    	
    }

    
}
