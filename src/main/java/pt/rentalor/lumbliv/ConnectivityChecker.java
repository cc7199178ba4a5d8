/*
 * Reports whether an active network is both available and connected. getInstance stores its
 * context in a static field and returns the single instance created eagerly, while isOnline uses
 * its own context argument. Each result is stored in connected, and after an exception the last
 * stored value is returned.
 */
package pt.rentalor.lumbliv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChecker {
  static Context mycontext;
  private static ConnectivityChecker instance = new ConnectivityChecker();
  ConnectivityManager connectivityManager;
  boolean connected =false;

  public static ConnectivityChecker getInstance(Context c){
    mycontext=c;
    return instance;
  }

  public boolean isOnline(Context c) {
    try{
      connectivityManager = (ConnectivityManager) c
              .getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
      // A null NetworkInfo, which means no active network, gives false.
      connected = ( (nwInfo != null) && (nwInfo.isAvailable()) && (nwInfo.isConnected()) );

      return connected;
    }catch(Exception e)
    {
      System.out.println("CheckConnectivity Exception: " + e.getMessage());
      Log.v("connectivity", e.toString());
    }


    // This is reached only after an exception, and gives false if no earlier check succeeded.
    return connected;
  }
}
