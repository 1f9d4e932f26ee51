package com.cytavex.hss.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered by HSSAgent for connectivity and idle-mode changes; tells its listeners whether the
 * device is connected (1) or not (0).
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	public interface ConnectionChangeListener {
		void onConnectionChanged(int connected);
	}

	private static ConnectionChangeReceiver instance;
	private final List<ConnectionChangeListener> listeners = new ArrayList<ConnectionChangeListener>();

	public static synchronized ConnectionChangeReceiver getInstance() {
		if (instance == null)
			instance = new ConnectionChangeReceiver();
		return instance;
	}

	public synchronized void addListener(ConnectionChangeListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		int connected = (info != null && info.isConnected()) ? 1 : 0;
		List<ConnectionChangeListener> copy;
		synchronized (this) {
			copy = new ArrayList<ConnectionChangeListener>(listeners);
		}
		for (ConnectionChangeListener listener : copy)
			listener.onConnectionChanged(connected);
	}
}
