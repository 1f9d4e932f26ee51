/*
 * Builds and holds the single agent that starts the SDK. initialize() imports the application key
 * and creates the instance. The constructor validates the context, runs a native license check,
 * then sets up crypto, request, clock, connection, stats, policy, DRM, download and protection
 * singletons in a fixed order and registers a connectivity receiver. Most configuration getters
 * call native methods from libraries loaded in the static block. License requests may go through a
 * delegate, with callbacks held in a lock-guarded map keyed by request id until
 * processLicenseResponse() takes them.
 */
package com.cytavex.hss;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.cytavex.hss.handlers.HSSSecurityHandler;
import com.cytavex.hss.receivers.ConnectionChangeReceiver;
import com.cytavex.tools.key.LgyKeyTool;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.security.CryptoManager;
import com.cytavex.tools.security.utils.CUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class allowing the initialization of the HSS and the acquisition flow to start.
 * @see HSSDownloadManager
 *
 */
public class HSSAgent {

	/**
	 * Resolved once by reflection in the static block and null when the class is absent;
	 * getSystemProperty then returns null for every property.
	 */
	private static final Class<?> systemPropertiesClass;
	protected HSSParams mParams;
	// enable full drm detection (widevine level, etc) logging
	static final boolean logDrmDetails = true;
	/**
	 * -1 means not yet computed; getSupportedDrmAgents caches its bit mask here while holding the
	 * instance monitor.
	 */
	private int drmSupportLevel = -1;
	/**
	 * Assigned only by initialize() after the constructor returns, so the static getters that
	 * check it throw IllegalStateException until then.
	 */
	static HSSAgent sharedInstance;
	static boolean drmChecked;
	Context appContext;
	static final boolean isTestBuild = true;
	/**
	 * Static, so it keeps its value after a failed attempt; initialize() writes -1 only when
	 * nothing earlier has set a code.
	 */
	private static int errorCode;
	private static HSSLicenseAcquisitionDeledate licenseDelegate = null;
	/**
	 * Starts at 1 and only advances inside sendLicenseRequest while lock is held.
	 */
	private static int nextRequestId = 1;
	private static Object lock = new Object();
	/**
	 * Maps request ids to the callbacks waiting for license responses; each access in this file
	 * happens while holding lock.
	 */
	private static HashMap<Integer, ParameterRunnable> pendingRequests = new HashMap<Integer, ParameterRunnable>();
	protected DRMHandlerBase drmHandler;

    protected HSSSecurityHandler securityHandler;

	static {
		try {
			// preload dependencies
			System.loadLibrary("c++_shared");
			System.loadLibrary("lgykeytool");
			System.loadLibrary("lgys");
			System.loadLibrary("lgyhss");
		} catch(Exception e) {}

		// Runs after the library loads, whether or not they succeeded.
		systemPropertiesClass = loadSystemPropertiesClass();
	}

	/**
	 * Checks run in this order: context, main process, params, security handler. Each rejection
	 * sets errorCode before throwing, so initialize() can report why construction failed.
	 */
	private HSSAgent(Context context, HSSParams params, HSSSecurityHandler securityHandler) {
		this.mParams = params;
		this.securityHandler = securityHandler;

		if(context == null) {
			errorCode = 4;
			throw new IllegalArgumentException("Context must not be null");
		}

		if(!HSSAgent.isMainProcess(context)) {
			errorCode = 7;
			throw new IllegalStateException("HSS cannot be initialized from a secondary process");
		}

		if(this.mParams == null) {
			errorCode = 4;
			throw new IllegalArgumentException("A HSSParams instance must be provided");
		}

		drmChecked = false;

		if(this.securityHandler == null) {
			errorCode = 4;
			throw new IllegalArgumentException("A HSSSecurityHandler instance must be provided");
		}

		appContext = context.getApplicationContext();


		HSSLog.d("HSSAgent", "files dir: "+appContext.getFilesDir().toString());

		// The native check gets the package name, device model and files directory; any nonzero
		// result becomes errorCode as is and stops construction.
		int checkFlags = this.check_context(appContext.getPackageName(), android.os.Build.MODEL, appContext.getFilesDir().toString());
		if(checkFlags != 0) {
			errorCode = checkFlags;
			throw new IllegalStateException("No valid license found");
		}

		String CERT_STORE = appContext.getFilesDir().getAbsolutePath()+File.separator+"hss";
		try {
			CryptoManager.initialize(appContext, CERT_STORE);

		}
		catch(Exception e) {
			// A CryptoManager failure is logged, not rethrown. Construction goes on and
			// initialize() still returns true, so the code set here is visible only through
			// getErrorCode().
			if(e instanceof IllegalStateException && e.getMessage() != null && e.getMessage().contains("DataLib")) {
				errorCode = 6;
			}
			else {
				errorCode = 5;
			}
			e.printStackTrace();
			Log.e("HSSAgent", "Could not initialize CryptoManager");
		}
		
		// Must run before getInstance() on the next line; the category handler is sized by
		// mParams.downloadThreads.
		RequestManager.initialize(appContext, mParams.certStoreResource);
		RequestManager.getInstance().setCategoryHandler(new HSSRequestCategoryHandler(mParams.downloadThreads));
				
				// The singletons below receive HSSAgent.this while sharedInstance is still null,
				// so static getters such as getTime() would throw if called during this phase.
				HSSClockManager.createInstance();
				HSSConnectionManager.init(appContext);
				// creates the stat manager instance
				HSSStatsManager.create(appContext, HSSAgent.this);
				HSSAuthentManager.initInstance(appContext, HSSAgent.this);
				// initialize HssPolicy singleton
				HssPolicy.initialize(appContext, HSSAgent.this);
				// initialize the HSSRequest manager instance (singleton)
				HSSRequestManager.init(HSSAgent.this);
				// initialize the library manager
				HSSLibraryManager.init(HSSAgent.this, mParams);
				LgyDRMHandler.initInstance(appContext);
				// drmHandler is read from the singleton that the previous line has just created.
				drmHandler = LgyDRMHandler.getInstance();

				HSSDownloadManager.initialize(appContext, HSSAgent.this);

				ProtectionManager.initialize(appContext, HSSAgent.this);
				
				// check connectivity when idle and each time connectivity changes
				try {
					// A failed registration is only logged; initialization continues without the
					// connectivity callback.
					appContext.registerReceiver(ConnectionChangeReceiver.getInstance(), 
							new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
				}
				catch(Exception e) {
					HSSLog.e("HSSAgent", "could not register ConnectionChangeReceiver: "+e.getMessage());
					e.printStackTrace();
				}

				// The idle-mode action exists only from API 23. The same receiver instance is
				// registered for both actions.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					try {
						appContext.registerReceiver(ConnectionChangeReceiver.getInstance(),
								new IntentFilter("android.os.action.DEVICE_IDLE_MODE_CHANGED"));
					}
					catch(Exception e) {
						HSSLog.e("HSSAgent", "could not register ConnectionChangeReceiver for idle mode change: "+e.getMessage());
						e.printStackTrace();
					}
				}
		}

	/**
	 * Requires both the agent and the connection manager, because the connection manager is
	 * created partway through the constructor.
	 */
	public static HSSDownloadManager getDownloadManager() {
		if(sharedInstance == null || HSSConnectionManager.getInstance() == null) {
			throw new IllegalStateException();
		}

		return HSSDownloadManager.getInstance();
	}

	public static int getErrorCode() {
		return errorCode;
	}

	/**
	 * Reports rooted if either the Java environment check or the native CUtils check says so.
	 */
	public static boolean isDeviceRooted() {
		HSSAgent agent = sharedInstance;
		if(agent == null)
			throw new IllegalStateException();

		return EnvironmentChecker.isRooted(agent.appContext) || CUtils.nCR();
	}
	
	static String getHssUrl() {
		return HSSAgent.hss_url();
	}

	static String getHssServiceId() {
		return HSSAgent.hss_service_id();
	}

	static boolean isRootAllowed() {
		return HSSAgent.is_root_allowed();
	}
	
	static int getFingerprintFrequency() {
		return HSSAgent.fingerprint_frequency();
	}
	
	static int getFingerprintTolerance() {
		return HSSAgent.fingerprint_tolerance();
	}
	
	static boolean isFingerprintMandatory() {
		return HSSAgent.fingerprint_mandatory();
	}
	
	public static HSSConnectionManager getConnectionManager() {

		if(sharedInstance == null || HSSConnectionManager.getInstance() == null) {
			throw new IllegalStateException();
		}

		return HSSConnectionManager.getInstance();
	}
	
	public static HSSAgent getInstance() {
		return sharedInstance;
	}
	
	public static long getTime() {

		if(sharedInstance == null || HSSConnectionManager.getInstance() == null) {
			throw new IllegalStateException();
		}

		return HSSClockManager.getInstance().getSecureTimeMillis();
	}
	
	static int getStatsLevel() {
		return HSSAgent.stats_level();
	}
	
	static boolean hasLocalCertificates() {
		return HSSAgent.local_certificates();
	}
	
	public static HSSAgent instance() {
		return sharedInstance;
	}
	
	public static boolean isInitialized() {
		return (sharedInstance != null);
	}
	
	static boolean isTvOutputAllowed() {
		return HSSAgent.is_tv_output_allowed();
	}

	static boolean areStatsAfterPremiumContent() {
		return HSSAgent.are_stats_after_premium_content();
	}

	private static Class<?> loadSystemPropertiesClass() {
		try {
			return Class.forName("android.os.SystemProperties");
		}
		catch(ClassNotFoundException e) {
			// ignore
		}
		return null;
	}
	
	/**
	 * Detects once and caches a bit mask: 64, 32 or 8 for the Widevine level, combined with 2, 1
	 * and 4 for the agents whose allow flag is set and whose .so file is present. For example, an
	 * L1 device with only the isPlayReadyAllowed library gives 64|1 = 65, and a forced-L3 device
	 * with all three libraries gives 8|1|2|4 = 15. Below API 19, or when Widevine is unsupported,
	 * the Widevine part stays 0.
	 */
	@TargetApi(18)
	public int getSupportedDrmAgents() {

		synchronized(this) {
			if(drmSupportLevel == -1) {
				// An agent counts only if the native configuration allows it and its library
				// exists in the app's nativeLibraryDir.
				boolean mSupportsMarlin = (this.isMarlinAllowed() && (new File(appContext.getApplicationInfo().nativeLibraryDir+"/libWasabiJni.so")).exists());
				boolean mSupportsPlayready = (this.isPlayReadyAllowed() && (new File(appContext.getApplicationInfo().nativeLibraryDir+"/liblgymsdrm.so")).exists());
				int widevineAgents = 0;
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					try
					{
						if(logDrmDetails) {
							HSSLog.d("HSSAgent", "getSupportedDrmAgents: this SDK supports Widevine, check device now");
						}
						boolean supported = logDrmDetails && MediaDrmHolder.getInstance().widevineSupported;
						
						if(supported) {
							HSSLog.d("HSSAgent", "getSupportedDrmAgents: this device supports Widevine");
						}
						
						if(supported)
						{
							// Upper-cased so that the "L1"/"L2" comparisons below ignore case; any
							// other value falls through to 8.
							String maxLevel = MediaDrmHolder.getInstance().mediaDrm.getPropertyString("securityLevel").toUpperCase();
							
							if(logDrmDetails) {
								HSSLog.d("HSSAgent", "getSupportedDrmAgents: maximum widevine level: "+maxLevel);
							}
							
							// force Widevine L3 if it is forced by configuration or if model is forced L3
							boolean force3 = mParams.forceWidevineL3 || mParams.modelsForcedWidevineL3.contains(android.os.Build.MODEL);

                            if(logDrmDetails) {
                                HSSLog.d("HSSAgent", "getSupportedDrmAgents: androidboot_locked="+getSystemProperty("androidboot.flash.locked"));
                            }
                            
                            // look up the PersistentDataBlockManager system service when it exists
                            try {
                            	// The outcome only affects logging; any failure, including a
                            	// missing class, is swallowed and leaves force3 unchanged.
                            	Class wdbm = Class.forName("PersistentDataBlockManager");
                            	if(wdbm != null) {
                            		HSSLog.d("HSSAgent", "getSupportedDrmAgents: PersistentDataBlockManager found");
		                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            			appContext.getSystemService(wdbm);
                            			HSSLog.d("HSSAgent", "getSupportedDrmAgents: we have the PersistentDataBlockManager instance");
                            		}
                            	}
                            }
                            catch(Exception ee) {}
                            
                            // With isTestBuild set, any one of three signals forces L3: test-keys
                            // in Build.TAGS, test-keys in the boot image fingerprint, or no
                            // ro.bootloader value. The last also happens whenever
                            // systemPropertiesClass could not be loaded.
                            if(isTestBuild) {
								if(Build.TAGS.contains("test-keys")) {
									if(logDrmDetails) {
										HSSLog.d("HSSAgent", "getSupportedDrmAgents: this is not a release build ("+Build.TAGS+"), forcing widevine L3");
									}
									force3 = true;
								} else if(getSystemProperty("ro.bootimage.build.fingerprint") != null && getSystemProperty("ro.bootimage.build.fingerprint").contains("test-keys")) {
									if(logDrmDetails) {
										HSSLog.d("HSSAgent", "getSupportedDrmAgents: this is not a release build (bootimage: "+getSystemProperty("ro.bootimage.build.fingerprint")+"), forcing widevine L3");
									}
									force3 = true;
								} else if(getSystemProperty("ro.bootloader") == null) {
									HSSLog.d("HSSAgent", "getSupportedDrmAgents: this is not a release build (bootloader null), forcing widevine L3");
									force3 = true;
								}
							}

							// Widevine flags: 64 for L1, 32 for L2, 8 for any other level or forced L3
							if(maxLevel != null && maxLevel.equals("L1") && !force3) {
								widevineAgents = 64;
							}
							else if(maxLevel != null && (maxLevel.equals("L2") && !force3)) {
								widevineAgents = 32;
							}
							else {
								widevineAgents = 8;
							}
							
							// The holder is switched to L3 as well, so its state matches the
							// reported flag of 8.
							if(force3) {
								MediaDrmHolder.getInstance().forceSecurityLevelL3();
							}
						}
						
					}
					catch(Exception ee) {
						// An exception is logged and keeps whatever Widevine bits were set before
						// it; the other agents are still checked.
						HSSLog.e("HSSAgent", "getSupportedDrmAgents: exception when checking widevine support: "+ee.getMessage());
					}
				}
				
				// Checked outside the Widevine branch, so it applies on every API level.
				boolean mSupportsVerimatrix = (this.isVerimatrixAllowed() && (new File(appContext.getApplicationInfo().nativeLibraryDir+"/libViewRightWebClient.so")).exists());
				
				// other flags: 1 for PlayReady, 2 for Marlin, 4 for Verimatrix
				int agents = widevineAgents;
				if(mSupportsMarlin)
				{
					agents |= 2;
				}
				if(mSupportsPlayready)
				{
					agents |= 1;
				}
				if(mSupportsVerimatrix)
				{
					agents |= 4;
				}
				// Cached even when 0, so later calls skip detection; only -1 triggers it again.
				drmSupportLevel = agents;
			}
			return drmSupportLevel;
		}
	}
	
	public boolean isMarlinAllowed() {
		return HSSAgent.is_marlin_allowed();
	}
	
	public boolean isPlayReadyAllowed() {
		return HSSAgent.is_playready_allowed();
	}

    /**
     * Policy settings take precedence once HssPolicy exists; before that, the native default
     * applies.
     */
    public boolean isRootPermitted() {
        HssPolicy hssp = HssPolicy.getInstance();
        if(hssp != null)
            return hssp.isRootAllowed();
        // default from the native configuration
        return HSSAgent.is_root_allowed();
    }
	
	/**
	 * The policy is used only when it actually contains the key, so an absent key falls back to
	 * the native value rather than to false.
	 */
	public boolean isTvOutputPermitted() {
		HssPolicy hssp = HssPolicy.getInstance();
		if(hssp != null) {
			if(hssp.settings.contains("fp_tv_allowed"))
				return hssp.settings.getBoolean("fp_tv_allowed", false);
		}
		// default from the native configuration
		return HSSAgent.is_tv_output_allowed();
	}
	
	public boolean isVerimatrixAllowed() {
		return HSSAgent.is_verimatrix_allowed();
	}

    public HSSParams getParams() {
        return mParams;
    }
	
	private static native String client_version();

    static native String client();

    private static native String hss_url();
	
	private static native String hss_service_id();

    private static native boolean is_root_allowed();
	
	private static native boolean is_marlin_allowed();
	
	private static native boolean is_playready_allowed();
	
	private static native boolean is_verimatrix_allowed();

	private static native boolean is_tv_output_allowed();

	private static native boolean are_stats_after_premium_content();
	
	private static native int fingerprint_frequency();
	
	private static native int fingerprint_tolerance();

	private static native int check_context(String packageName, String deviceModel, String keyPath);
	
	private static native boolean fingerprint_mandatory();

	private static native int stats_level();

    private static native boolean local_certificates();

    static native boolean is_hd_root_allowed();

    static native boolean is_hd_root_overridable();

    static native long get_hd_root_max_pixels();

    static native long get_hd_root_max_bitrate();

    /**
     * The main process is the one whose process name equals the package name, so a named secondary
     * process such as "package:remote" returns false. A null process list also returns false.
     */
    private static boolean isMainProcess(Context appContext) {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if(processes != null) {
            for(RunningAppProcessInfo pi : processes) {
                 if(pi.pid == Process.myPid()) {
                     if(pi.processName.equals(appContext.getPackageName())) {
                         return true;
                     }
                 }
            }
        }
        return false;
    }

	/**
	 * The callback is removed while holding the lock but run outside it. Each id is answered at
	 * most once; a repeated or unknown id is only logged.
	 */
	public static void processLicenseResponse(int requestId, byte[] responseBytes) {
		ParameterRunnable callback = null;
		synchronized(lock) {
			callback = pendingRequests.remove(requestId);
		}
		if(callback != null) {
			try {
				callback.accept(responseBytes);
			}
			catch(Exception e) {
				e.printStackTrace();
				HSSLog.e("HSSAgent", "processLicenseResponse: exception when trying to process response with id "+requestId);
			}
		}
		else {
			HSSLog.e("HSSAgent", "processLicenseResponse: could not find request id "+requestId);
		}
	}

	/**
	 * Passing null turns delegation off; sendLicenseRequest then returns true for every request.
	 */
	public static void setLicenseDelegate(HSSLicenseAcquisitionDeledate delegate) {
		licenseDelegate = delegate;
	}

	/**
	 * Once an instance exists, returns true without using the arguments. Otherwise any exception
	 * from key import or construction makes it return false. A null or empty key is only logged
	 * here, and the import still runs with it.
	 */
	public static boolean initialize(Context context, HSSParams hssParams, HSSSecurityHandler securityHandler, byte[] applicationKey) {
		if(sharedInstance == null) {
			try {
				if(applicationKey == null) {
					HSSLog.e("HSSAgent", "no application.key was found/provided to HSSAgent");
				}
				else if(applicationKey.length == 0) {
					HSSLog.e("HSSAgent", "empty application.key was found/provided to HSSAgent");
				}
				LgyKeyTool.importKey(context, new ByteArrayInputStream(applicationKey));
				sharedInstance = new HSSAgent(context, hssParams, securityHandler);
				return true;
			}
			catch(Exception e) {
				if(getErrorCode() == 0)
					errorCode = -1;
				e.printStackTrace();
			}
		}
		else {
			return true;
		}
		return false;
	}

	/**
	 * true means the caller must send the request itself: either there is no delegate or the
	 * delegate declined. The callback is registered before the delegate is called, so a response
	 * delivered synchronously on the same thread can find it, since the monitor is reentrant. On
	 * decline, removal uses nextRequestId - 1 because the id was already incremented: the first
	 * request uses id 1, the counter becomes 2, and entry 1 is removed.
	 */
	static boolean sendLicenseRequest(int type, byte[] request, byte[] customData, String requestUrl, String customHeaderName, Map<String, String> customHeaderParams, ParameterRunnable callback) {
		synchronized(lock) {
			if(licenseDelegate != null) {
				pendingRequests.put(nextRequestId, callback);
				boolean delegateDidSend = licenseDelegate.onHSSShouldSendLicenseRequest(nextRequestId++, type, request, customData, requestUrl, customHeaderName, customHeaderParams);
				// the delegate handles the request: return false
				if(delegateDidSend) {
					return false;
				}
				pendingRequests.remove(nextRequestId - 1);
			}
		}
		return true;
	}

	final HSSSecurityHandler getSecurityHandler() {
		return securityHandler;
	}

	/**
	 * Returns null on any reflection failure, including when systemPropertiesClass is null.
	 */
	private static String getSystemProperty(String prop) {
		try {
			Method getMethod = systemPropertiesClass.getMethod("get", new Class[]{String.class});
			return (String)getMethod.invoke(null, new Object[] {prop});
		}
		catch(Exception e) {
			return null;
		}
	}

	public static String getVersion() {
		return "HSS 4.9.48";
	}
}
