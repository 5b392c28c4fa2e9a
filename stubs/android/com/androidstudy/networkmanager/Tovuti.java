// Stand-in for Tovuti (com.androidstudy.networkmanager), written from the app's calls.
package com.androidstudy.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Watches connectivity for one context and reports each change to its listeners. */
public class Tovuti {
    private static final Map<Context, Tovuti> ALL = new WeakHashMap<>();
    private final Context context;
    private final List<Monitor.ConnectivityListener> listeners = new ArrayList<>();
    private BroadcastReceiver receiver;

    private Tovuti(Context context) {
        this.context = context;
    }

    /** Returns the monitor of {@code context}; the same one on every call. */
    public static synchronized Tovuti from(Context context) {
        Tovuti t = ALL.get(context);
        if (t == null) ALL.put(context, t = new Tovuti(context));
        return t;
    }

    /**
     * Adds {@code listener}. It hears the current state first (from the sticky connectivity broadcast,
     * or posted to the main looper when there is none) and then every change.
     */
    public Tovuti monitor(Monitor.ConnectivityListener listener) {
        listeners.add(listener);
        boolean sticky = false;
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent i) {
                    for (Monitor.ConnectivityListener l : new ArrayList<>(listeners)) tell(l);
                }
            };
            sticky = context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)) != null;
        }
        if (!sticky) new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) tell(listener);
        });
        return this;
    }

    /** Unregisters the receiver and drops all listeners. */
    public void stop() {
        if (receiver != null) context.unregisterReceiver(receiver);
        receiver = null;
        listeners.clear();
    }

    /** Reads the active network and reports it to {@code l}; Wi-Fi, Ethernet and 3G or better count as fast. */
    private void tell(Monitor.ConnectivityListener l) {
        NetworkInfo n = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean on = n != null && n.isConnected();
        int s = on ? n.getSubtype() : 0;
        boolean slow = n != null && n.getType() == ConnectivityManager.TYPE_MOBILE && (s == TelephonyManager.NETWORK_TYPE_GPRS
                || s == TelephonyManager.NETWORK_TYPE_EDGE || s == TelephonyManager.NETWORK_TYPE_CDMA
                || s == TelephonyManager.NETWORK_TYPE_1xRTT || s == TelephonyManager.NETWORK_TYPE_IDEN);
        l.onConnectivityChanged(n == null ? -1 : n.getType(), on, on && !slow);
    }
}
