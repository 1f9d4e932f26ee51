package com.cytavex.hss;

import com.cytavex.hss.downloads.HSSDownloadState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One download: its urls, licence settings, DRM header, state, rights and flags. Properties are
 * lasting flags (8192: has a Widevine licence), current flags tell what runs now (64: retrieving a
 * licence).
 */
public class HSSDownload implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long id;
	private final String mainUrl;
	private String licenseUrl;
	private String licenseCustomData;
	private String widevineLicenseUrl;
	private String widevineCustomData;
	private String playreadyLicenseUrl;
	private String playreadyCustomData;
	private String userAgent;
	private HashMap<String, String> customHTTPHeaders;
	private HSSDownloadState state = HSSDownloadState.WAITING;
	private HSSDownloadRights rights;
	private int installedProtectionType;
	/** the protection types the content offers (2 PlayReady, 3 AES, 4 Marlin, 5 Widevine) */
	private int[] protectionTypes = new int[0];
	private byte[] drmHeaders;
	private List<String> playlists;
	private long properties;
	private transient long current;
	int curProtectionIndex = -1;
	int mCurrentKey = -1;
	transient BooleanRunnable licenseCompletionHandler;

	public HSSDownload(long id, String mainUrl) {
		this.id = id;
		this.mainUrl = mainUrl;
	}

	public long getId() { return id; }
	public String getMainUrl() { return mainUrl; }
	public String getLicenseUrl() { return licenseUrl; }
	public String getLicenseCustomData() { return licenseCustomData; }
	public String getWidevineLicenseUrl() { return widevineLicenseUrl; }
	public String getWidevineCustomData() { return widevineCustomData; }
	public String getPlayreadyLicenseUrl() { return playreadyLicenseUrl; }
	public String getPlayreadyCustomData() { return playreadyCustomData; }
	public String getUserAgent() { return userAgent; }
	public Map<String, String> getCustomHTTPHeaders() { return customHTTPHeaders; }
	public HSSDownloadState getState() { return state; }
	void setState(HSSDownloadState state) { this.state = state; }
	public HSSDownloadRights getRights() { return rights; }
	void setRights(HSSDownloadRights rights) { this.rights = rights; }
	int getInstalledProtectionType() { return installedProtectionType; }
	void setInstalledProtectionType(int type) { installedProtectionType = type; }
	byte[] getDRMHeaders() { return drmHeaders; }
	List<String> getPlaylists() { return playlists; }

	/** Index of the protection type among those the content offers, -1 when it offers none of it. */
	int protectionIndex(int type) {
		for (int i = 0; i < protectionTypes.length; i++) {
			if (protectionTypes[i] == type)
				return i;
		}
		return -1;
	}

	boolean hasProperty(long flag) { return (properties & flag) != 0; }
	void setProperty(long flag) { properties |= flag; }
	void clearProperty(long flag) { properties &= ~flag; }
	boolean hasCurrent(long flag) { return (current & flag) != 0; }
	void clearCurrent(long flag) { current &= ~flag; }
}
