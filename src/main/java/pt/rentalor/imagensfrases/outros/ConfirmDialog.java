/*
 * Shows an OK/Cancelar confirmation as soon as a subclass is constructed and routes each button to
 * the matching abstract callback. Because show() runs inside this constructor, subclass fields are
 * assigned only afterwards, but the callbacks run later, on a click.
 */
package pt.rentalor.imagensfrases.outros;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;


public abstract class ConfirmDialog {
	
	
	public ConfirmDialog(Activity activity, String s){
	       AlertDialog.Builder builder = new AlertDialog.Builder(activity);
           builder.setMessage(s)
           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   
                   onConfirm();
                       
               }
           })
           .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   
            	   onCancel();  

               	}
           });

           // The dialog stays cancelable, so dismissing it with back or an outside touch calls
           // neither callback.
           builder.create().show();

	}
	
	public abstract void onConfirm();
	public abstract void onCancel();

}
