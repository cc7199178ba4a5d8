/*
 * Callback that InternetReceiver drives through AppGlobals.connectionListener when the network
 * connects or drops.
 */
package pt.rentalor.imagensfrases.outros;

public interface ConnectivityListener {

	public void onConnected();
	public void onDisconnected();
}
