/*
 * Shows a one-time rating prompt after enough launches, with its counters kept in the private
 * SharedPreferences file "apprater". checkAndPrompt counts the launch and records the first-launch
 * time. Once both thresholds are met it passes its uncommitted editor to showRatingDialog. Only
 * the rate and decline buttons commit that editor, together with the dontshowagain flag; every
 * button finishes the stored activity.
 */
package pt.rentalor.imagensfrases.outros;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import pt.rentalor.imagensfrases.R;

public class AppRater {
	
	
	
	    private static String appName = "Frases @ Imagens";
	    private static String packageName = "pt.rentalor.imagensfrases";
	    /**
	     * Kept in a static field so the dialog's click listeners can finish the activity that
	     * asked for the prompt.
	     */
	    private static Activity activity;
	    
	    public static boolean checkAndPrompt(final Activity activitySelected) {
	    	
	    	// With zero days the time condition holds from the first launch, so only the launch
	    	// count decides; for example, the fifth launch takes the stored count from 4 to 5 and
	    	// the prompt shows.
	    	Integer daysUntilPrompt = 0;
	    	Integer launchesUntilPrompt = 5;
	       boolean pop = false;
	       activity = activitySelected;
	       appName = activitySelected.getString(R.string.app_name);
	       packageName = activitySelected.getPackageName();
	       
	       
	       final SharedPreferences prefs = activitySelected.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	       // After the user rates or declines, this flag ends all counting, and later calls return
	       // false without touching the preferences.
	       if (prefs.getBoolean("dontshowagain", false)) { 
	    	   return pop;
	       }
	        
	        final SharedPreferences.Editor editor = prefs.edit();
	            
	        long launch_count = prefs.getLong("launch_count", 0) + 1;
	        editor.putLong("launch_count", launch_count);
	
	        // A stored value of 0 means no first launch was recorded yet, so the current time is
	        // written once and then kept.
	        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
	        if (date_firstLaunch == 0) {
	        	date_firstLaunch = System.currentTimeMillis();
	            editor.putLong("date_firstlaunch", date_firstLaunch);
	        }
	
	        if (launch_count >= launchesUntilPrompt && System.currentTimeMillis() >= date_firstLaunch + 
	                        (daysUntilPrompt * 24 * 60 * 60 * 1000)) {
	                
	            	// In this branch the incremented launch count is saved only if the user
	            	// presses a button that commits the editor.
	            	pop = showRatingDialog(activity, editor);

	        }else{
		        // Persists the new launch count, and the first-launch time if it was just set,
		        // when no prompt is due.
		        editor.commit();
	        }
	        
	       return pop;
	    }
	    
	    public static boolean showRatingDialog(final Context mContext, final SharedPreferences.Editor editor){
	    	// The string array must have at least four entries: [0] is the message, [1] is both
	    	// the title prefix and the rate button label, [2] is the later button and [3] is the
	    	// decline button.
	    	String[] array = mContext.getResources().getStringArray(R.array.avaliar_dialog);
	        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	        
	        builder.setMessage(array[0]).setTitle(array[1]+appName)
	        	   .setIcon(mContext.getApplicationInfo().icon)
	               .setCancelable(false)
	               .setPositiveButton(array[1], 
	            		   new DialogInterface.OnClickListener() {
            				   public void onClick(final DialogInterface dialog, final int id) {                       
            					   if (editor != null) {
            						   editor.putBoolean("dontshowagain", true);
            						   editor.commit();
            					   }
    	            		    	mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
                					dialog.dismiss();
                					activity.finish();
            						}
            				   })
	               .setNeutralButton(array[2], new DialogInterface.OnClickListener() {
				        	   			public void onClick(DialogInterface dialog, int id) {
				        	   				dialog.dismiss();
				        	   				activity.finish();
				        	   	           }
						           	})
	               .setNegativeButton(array[3], new DialogInterface.OnClickListener() {
            				   	   			public void onClick(DialogInterface dialog, int which) {
            						   			if (editor != null) {
            						   				editor.putBoolean("dontshowagain", true);
            						   				editor.commit();
            						   			}
            						   			dialog.dismiss();
            						   			activity.finish();
            						   }
            					   });
	        AlertDialog alert = builder.create();
	        alert.show();
	        
	       // Returns true once the dialog is shown; checkAndPrompt returns false on every path
	       // that does not reach here.
	       return true;
	   }
      
}
