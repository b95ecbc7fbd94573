package network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.topics.RequestQueue;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the network for App: when a network with validated internet appears, the queued FCM
 * requests are sent (RequestQueue.drain checks the same capabilities).
 */
public final class NetworkMonitor {
    public static NetworkMonitor instance;
    public static ConnectivityManager connectivityManager;
    public static final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();

    public static final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                onOnline();
            }
        }
    };

    static void onOnline() {
        if (RequestQueue.handler != null) {
            RequestQueue.handler.post(RequestQueue::drain);
        } else {
            RequestQueue.drain();
        }
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
