package com.cytavex.hss;

import android.os.Build;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The parameters used to initialize {@link HSSAgent}
 */
public class HSSParams implements Serializable {
	
	private static final long serialVersionUID = -7044597415078512928L;

	/**
	 * Use MediaDrm API when Verimatrix original SDK is used?
	 */
	public static boolean cacheMediaDrm = false;

	/**
	 * If true, the downloads for which expiration date is passed will be deleted at startup
	 * Default to false
	 */
	public boolean autoDeleteExpired = false;

	/**
	 * Should we pause downloads when playing some content ?
	 * Default to true
	 */
	public boolean pauseDownloadsWhenPlaying = true;

	
	/**
	 * The maximum simultaneous downloads you want to allow.
	 * Default to 1.
	 */
	public int maxSimultaneousDownloads = 1;

	/**
	 * The certstore resource to check certificates for https
	 */
	public int certStoreResource = 0;

	/**
	 * If true, all the libs will be downloaded right away when initializing HSSAgent.
	 * Default value to false.
	 */
	public boolean downloadLibsRightAway = false;

	/**
	 * If true, autoSelectSaveLocation will check where it has the most space.
	 * Otherwise, will use your default path : context.getFilesDir()
	 * Default to false.
	 */
	public boolean autoSelectSaveLocation = false;

	/**
	 * The path of the forced save location (if autoSelectSaveLocation is set to false).
	 * Default to null, which would result in using the internal value (very unlikely to be good...)
	 */
	public String forcedSaveLocation = null;

	/**
	 * Information about which network to use by default.
	 * To be used in conjunction with the getHighestBitrateDownloadable function.
	 * Default to 8.
	 * Constraints :
	 * 	- 1 : Wifi only ? 
	 *  - 2 : Ethernet => AND in 4.0+ !
	 *  - 4 : Wimax ? 
	 *  - 8 : Mobile
	 */
	public int defaultNetworkConstraints = 8;

	/**
	 * Use this to display hss logs (in debug mode only)
	 */
	public boolean hssLogsEnabled = false;

	/**
	 * Use this to display player logs (Verimatrix) (in debug mode only)
	 */
	public boolean playerLogsEnabled = false;
	
	/**
	 * Use this to store verimatrix keys for download protection
	 */
	public boolean storeVerimatrixKeysForDownloads = false;
	
	/**
	 * This can be either the name of the verimatrix address of multiDRM address of the verimatrix watermarking to use
	 * for new downloads.
	 */
	public String verimatrixAddress = null;

	/**
	 * The verimatrix company to use
	 */
	public String verimatrixCompany = null;

	/**
	 * If the MS3 url needs the KID to be added to the URL as a parameter (Marlin)
	 */
	public boolean appendKIDToMarlinMS3Url = false;

	/**
     * This value is used for some stats purpose. Stats payload cannot exceed this value
     */
	public int maxPayloadSizeForStats = 300;
	
	/**
	 * In case you would like to force Widevine level to L3 (experimental)
	 */
	public boolean forceWidevineL3 = false;

	/**
	 * To be set to replace the default list of devices for which Widevine L3 is forced 
	 *   (when forceWidevineL3 is at true)
	 */
	public ArrayList<String> modelsForcedWidevineL3 = new ArrayList<>();
	
	/**
	 * The number of download threads to create.
	 */
	public int downloadThreads = 4;
	
	/**
	 * To set to true to make HSSAgent check the space available before 
	 * launching the download library at startup
	 */
	public boolean checkFreeSpaceAtStartup = false;

	/**
	 * Default constructor. Is used to set some default values
	 */
	public HSSParams() {
		super();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			modelsForcedWidevineL3.add("LG-H850");
		}
	}
}
