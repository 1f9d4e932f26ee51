package com.cytavex.hss;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.cytavex.hss.data.HSSError;
import com.cytavex.hss.listeners.HSSRequestListener;
import com.cytavex.hss.xml.IsAuthorizedNetworkHandler;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Class used for checking network connectivity.
 * 
 * It notifies its listeners of network authorization results.
 * 
 */
public class HSSConnectionManager implements HSSRequestListener {

	/**
	 * Listener interface receiving network authorization results.
	 *
	 */
	public interface ConnectionManagerListener {

		/** the callback method returning the authorization : 0=authorized, 1=unknown, 2=unauthorized**/
		void onAuthorizationResult(int bearer, String bssid, int authorized);
	};

	/** context **/
	Context appContext = null;
	
	/** android connectivity manager used to check the current network bearer **/
	private ConnectivityManager connectivityManager = null;
	
	/** wifi manager used to retrieve the current BSSID **/
	WifiManager wifiManager = null;

	/** android telephony manager used to check the nature of EDGE/3G network **/
	private TelephonyManager telephonyManager = null;
	/** android power manager **/
	PowerManager powerManager = null;
	/** hold a lock to be sure to not be turned off **/
	WifiManager.WifiLock wifiLock = null;
	/** current wake lock **/
	PowerManager.WakeLock wakeLock = null;
	/** stores the authorization status per bearer **/
	private HashMap<Integer, Integer> bearerAuthorizations = new HashMap<Integer, Integer>();
	
	/** stores the authorization status per wifi BSSID **/
	private HashMap<String, Integer> bssidAuthorizations = new HashMap<String, Integer>();

	/** track the network state **/
	private NetworkStateTracker networkTracker = null;

	/** list of delegated listeners **/
	private Set<ConnectionManagerListener> listeners = new HashSet<ConnectionManagerListener>();

	/** id of the pending authorization request **/
	private int pendingRequestId = -1;

	/** authorization currently waiting for result **/
	private int bearer = -1;
	/**
	 * Network of the pending authorization; when bearer is 6 this must be non-null, because
	 * onAuthorizationResponse calls equals on it.
	 */
	private String bssid = null;

	
	/**
	 * Keeps only the application context, so this long-lived singleton never holds on to an
	 * Activity.
	 */
	private HSSConnectionManager(Context context) {
		this.appContext = context.getApplicationContext();
		// initialize connectivity manager
		this.connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// initialize telephony manager
		this.telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

		// initialize power manager
		this.powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// wifi manager
		this.wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		
		// network tracker initialization
		this.networkTracker = new NetworkStateTracker();
	}

	/** Hold the singleton **/
	public static HSSConnectionManager sInstance = null;

	/**
	 * Get the singleton instance.
	 * 
	 * @return the singleton instance.
	 */
	synchronized static HSSConnectionManager getInstance() {
		// Returns null until init has been called.
		return sInstance;
	}
	
	
	private String getCurrentBssid() {
		if (wifiManager.getConnectionInfo() != null && wifiManager.getConnectionInfo().getBSSID() != null)
			return String.valueOf(wifiManager.getConnectionInfo().getBSSID());
		else
			return null;
	}

	/**
	 * Get current bearer type.
	 * 
	 * @return bearer type.
	 */
	public int getBearer() {
		return this.computeBearer();
	}

	/**
	 * Compute the current bearer type.
	 */
	final int computeBearer() {
		// 0 means no usable connection; it is also returned when there is no active or connected
		// network.
		int newBearer = 0;
		// On Android M and later, while the device dozes and the app is not exempt from battery
		// optimizations, report 0 (no connection) even if a network is shown as connected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PowerManager powermanager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
			if (powermanager.isDeviceIdleMode()) {
				boolean whitelisted = powermanager.isIgnoringBatteryOptimizations(appContext.getPackageName());
				if (!whitelisted) {
					HSSLog.d("HSSConnectionManager",
							"Fake connection OFF as device is in doze mode and we are not whitelisted");
					return 0;
				}
			}
		}

		// retrieve active network info
		NetworkInfo netInfo = this.connectivityManager.getActiveNetworkInfo();

		// if there is no active network, do nothing
		if (netInfo == null)
			return newBearer;
			

		// if not connected, do nothing
		if (!netInfo.isConnected())
			return newBearer;
		



		// map the connection type to a bearer: 6=wifi, 7=wimax, 8=ethernet, 9=bluetooth, 10=unknown
		if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			newBearer = 6;
		} else if (netInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
			newBearer = 7;
		} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
			newBearer = 8;
		} else if (netInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
			newBearer = 9;
		// if connection type is not MOBILE, it is UNKNOWN
		} else if (netInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
			newBearer = 10;
		
		// otherwise, it's a MOBILE, check the nature of the network
		} else {
			// Mobile subtypes: 1=GPRS, 2=EDGE, 3=UMTS/HSPA family, 4=LTE, 5=CDMA, and any other
			// subtype is 10.
			int networkType = this.telephonyManager.getNetworkType();
			switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				newBearer = 1;
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				newBearer = 2;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
	        case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				newBearer = 3;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				newBearer = 4;
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				newBearer = 5;
				break;
			default:
				newBearer = 10;
				break;
			}
		}
	
		return newBearer;
	}
	
	/**
	 * Release wifi and wake locks.
	 */
	final void releaseWifiLocks() {
		// release wifi lock
		if (wifiLock != null) {
			// Releases repeatedly so that a lock acquired several times is fully released, not
			// just decremented once.
			while (wifiLock.isHeld()) {
				wifiLock.release();
			}
			wifiLock = null;
		}
		// release wake lock
		if (wakeLock != null) {
			while (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}

	}

	/**
	 * Check network connection.
	 * 
	 * @return true if network is available, false otherwise.
	 */
	public boolean isConnected() {
		 // retrieve active network info (set only if we are connected to a
		// network)
		NetworkInfo netinfo = this.connectivityManager.getActiveNetworkInfo();

		// if we are not connected, return false
		if (netinfo == null || !netinfo.isConnected())
			return false;

		// otherwise return
		return true;
	}

	/**
	 * Initialize this component.
	 */
	static void init(Context context) {
		// Only the first call creates the instance; the context passed to later calls is ignored.
		if (sInstance != null)
			return;
		sInstance = new HSSConnectionManager(context);
	}

	/**
	 * Send authorization result to subscribed listeners.
	 */
	private void notifyListeners(int result) {
		// Copy the listeners under the lock and call them outside it, so a listener can subscribe
		// or unsubscribe from its callback without breaking the iteration.
		ArrayList<ConnectionManagerListener> tempListeners = null;
		synchronized (listeners) {
			tempListeners = new ArrayList<ConnectionManagerListener>(
					listeners);
		}
		for (ConnectionManagerListener listener : tempListeners) {
			// Reports the bearer and BSSID of the pending request, which can differ from the
			// current network.
			listener.onAuthorizationResult(bearer, bssid, result);
		}
	}

	@Override
	// backend, got the authorization, update user choice
	public void onRequestComplete(int requestId, byte[] response,
			String url) {
		// Responses for any other request are ignored, including ones arriving after
		// pendingRequestId was reset to -1.
		if (this.pendingRequestId != requestId) {
			return;
		}

		// A result is dropped if the network changed since the request; for wifi the access point
		// must also still be the same.
		if (this.bearer != getBearer()
				|| (this.bearer == 6 && !this.bssid.equals(getCurrentBssid()))) {
			return;
		}

		// parse xml
		SAXParserFactory factory = SaxParserFactoryProvider.getFactory();
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			IsAuthorizedNetworkHandler handler = new IsAuthorizedNetworkHandler();
			parser.parse(
					new ByteArrayInputStream(response), handler);
			// retrieve parsing result
			Boolean result = handler.getResult();
			// Only a definite answer is cached: 0 for authorized, 2 for unauthorized, keyed by
			// BSSID on wifi and by bearer otherwise.
			if (result != null) {
				// if authorization allowed, call listeners with "TRUE" param,
				// "FALSE" otherwise
				if (this.bearer == 6)
					this.bssidAuthorizations.put(this.bssid, result ? 0 : 2);
				else
					this.bearerAuthorizations.put(this.bearer, result ? 0 : 2);

				// remove listener
				HSSRequestManager.getInstance().removeListener(this);
				// Cleared before notifying, so a repeated response with the same id is ignored.
				this.pendingRequestId = -1;
				notifyListeners(result ? 0 : 2);
			} else {
				// remove listener
				HSSRequestManager.getInstance().removeListener(this);
				this.pendingRequestId = -1;
				// notify listeners we didn't get a valid authorization
				notifyListeners(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parsing failure is reported as 1 (unknown) and nothing is cached.
			pendingRequestId = -1;
			// remove listener
			HSSRequestManager.getInstance().removeListener(this);
			// notify listeners we didn't get a valid authorization
			notifyListeners(1);
		}
	}

	@Override
	public void onRequestError(int id, HSSError error) {
		// cancel
		if (this.pendingRequestId == id) {
			// Errors for requests other than the pending one are ignored.
			this.pendingRequestId = -1;
			// remove listener
			HSSRequestManager.getInstance().removeListener(this);
			// notify listeners we didn't get a valid authorization
			notifyListeners(1);
		}
	}
	
}
