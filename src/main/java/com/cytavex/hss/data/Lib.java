package com.cytavex.hss.data;

import java.io.Serializable;

/**
 * A library the HSS hands out for download. Type 2 is kept in the crypto store, 98 is a bundle
 * (SOB) of several libraries. Two libs are the same when their names are.
 */
public class Lib implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int id;
	private final String name;
	private final int type;
	private final boolean alwaysSameUrl;
	private final boolean encrypted;
	private final String[] sobNames;
	private String url;
	private String md5;
	private String path;
	private boolean retrieved;
	private long startTime;

	public Lib(int id, String name, int type, String url, String md5, boolean alwaysSameUrl, boolean encrypted, String[] sobNames) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.url = url;
		this.md5 = md5;
		this.alwaysSameUrl = alwaysSameUrl;
		this.encrypted = encrypted;
		this.sobNames = sobNames;
	}

	public int getId() { return id; }
	public String getName() { return name; }
	public int getType() { return type; }
	public boolean hasAlwaysSameUrl() { return alwaysSameUrl; }
	public boolean isEncrypted() { return encrypted; }
	public String[] getSobNames() { return sobNames; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getMd5() { return md5; }
	public void setMd5(String md5) { this.md5 = md5; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public boolean isRetrieved() { return retrieved; }
	public void setRetrieved(boolean retrieved) { this.retrieved = retrieved; }
	public void setStartTime(long startTime) { this.startTime = startTime; }

	@Override
	public boolean equals(Object o) {
		return o instanceof Lib && name != null && name.equals(((Lib) o).name);
	}

	@Override
	public int hashCode() {
		return name != null ? name.hashCode() : 0;
	}
}
