package com.cytavex.hss;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time of the HSS: the device clock corrected by the offset to the Date the HSS last sent.
 */
class HSSClockManager {

	private static HSSClockManager instance;
	private long offset = 0;

	static void createInstance() {
		if (instance == null)
			instance = new HSSClockManager();
	}

	static HSSClockManager getInstance() {
		return instance;
	}

	long getSecureTimeMillis() {
		return System.currentTimeMillis() + offset;
	}

	/**
	 * Takes an HTTP Date header ("Tue, 15 Nov 1994 08:12:31 GMT"); one that does not parse leaves
	 * the offset as it was.
	 */
	void setSecureDateFromHSS(String date) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Date serverDate = format.parse(date);
			offset = serverDate.getTime() - System.currentTimeMillis();
		} catch (Exception e) {
			HSSLog.w("HSSClockManager", "could not parse date " + date);
		}
	}
}
