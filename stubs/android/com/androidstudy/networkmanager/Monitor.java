// Stand-in for Tovuti's Monitor (com.androidstudy.networkmanager), written from the app's calls.
package com.androidstudy.networkmanager;

/** Holds the listener type that {@link Tovuti#monitor} reports to. */
public interface Monitor {
    /** Hears the connection type (a ConnectivityManager.TYPE_*, -1 for none), whether it is up and whether it is fast. */
    interface ConnectivityListener {
        void onConnectivityChanged(int connectionType, boolean isConnected, boolean isFast);
    }
}
