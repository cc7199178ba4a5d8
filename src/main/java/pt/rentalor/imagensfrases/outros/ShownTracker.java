/*
 * Records string keys on first sight: the first call for a key returns false and stores an entry
 * marked seen. Later calls return that entry's flag, which is true for every entry added here.
 * Lookup is a linear scan, and entries are never removed.
 */
package pt.rentalor.imagensfrases.outros;

import java.util.ArrayList;

public class ShownTracker {

	ArrayList<Entry> shownItems = new ArrayList<Entry>();
	
	public boolean checkAndMarkShown(String s) {
		boolean shown = false;
		
		for(int i =0; i<shownItems.size(); i++){
			
			Entry entry = shownItems.get(i);
			if(entry.key.equals(s))
				return entry.seen;
			
		}
		
		shownItems.add(new Entry(s, true));
		
		return shown;
	}
	
	public class Entry {
		
		public String key = "";
		public boolean seen = false;
		
		public Entry(String s, boolean b){
			key = s;
			seen = b;
		}
	}
}
