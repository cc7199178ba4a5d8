/*
 * Receives connectivity broadcasts and forwards them to AppGlobals.connectionListener, doing
 * nothing while no listener is set or the intent has no extras.
 */
package pt.rentalor.imagensfrases.outros;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class InternetReceiver extends BroadcastReceiver 
{

        @Override
        public void onReceive(Context context, Intent intent) {

        	
        	if(AppGlobals.connectionListener == null)
        		return;
        	
                Bundle extras = intent.getExtras();
                if(extras == null)
                        return;

                AppGlobals.showMessage("Ligou-se \ufffd internet");
                // Only a CONNECTED state calls onConnected; otherwise onDisconnected fires only
                // when the broadcast says there is no connectivity at all, so intermediate states
                // call neither.
                NetworkInfo info = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                if(info != null && info.getState() == NetworkInfo.State.CONNECTED) {
                        AppGlobals.showMessage("Network " + info.getTypeName() + " connected");
                        
                        if(AppGlobals.connectionListener != null)
                        	AppGlobals.connectionListener.onConnected();
                }
                else if(intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                	 AppGlobals.showMessage("There's no network connectivity");
                	 if(AppGlobals.connectionListener != null)
                		 AppGlobals.connectionListener.onDisconnected();
                }
        }
}
