package com.cytavex.hss;

import android.content.Context;

import com.cytavex.tools.requests.handlers.DefaultRequestSettingsHandler;
import com.cytavex.tools.requests.handlers.RequestFilePolicies;
import com.cytavex.tools.security.CryptoManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.http.impl.client.BasicCookieStore;

/**
 * A default {@link DefaultRequestSettingsHandler}.
 */
public class HSSDefaultRequestSettings extends DefaultRequestSettingsHandler {

	/** crypto manager to encrypt/decrypt cookies **/
	private CryptoManager cryptoManager = null;
	
	/** enabled cookies **/
	private boolean cookiesEnabled = true;

	/**
	 * Default request settings handler constructor.
	 * 
	 * @param ctx application context
	 * @param maxSimultaneousRequests maximum simultaneous requests
	 */
	public HSSDefaultRequestSettings(Context ctx, int maxSimultaneousRequests) {
		super(ctx, maxSimultaneousRequests);
		this.cryptoManager = CryptoManager.getInstance();
		// initialize cookies from encrypted file hss_default_cookies
		this.cookieStore = new BasicCookieStore();
		if(this.cryptoManager.fileExists("hss_default_cookies")) {
			ByteArrayInputStream bais = null;
			ObjectInputStream ois = null;
			// first attempt
			try {
				// First read uses false as the second readFile argument; on any failure the read
				// is retried with true.
				bais = new ByteArrayInputStream(this.cryptoManager.readFile("hss_default_cookies", false));
				ois = new ObjectInputStream(bais);
				this.cookieStore = (BasicCookieStore) ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
				// retry with the other read mode
				try {
					bais = new ByteArrayInputStream(this.cryptoManager.readFile("hss_default_cookies", true));
					ois = new ObjectInputStream(bais);
					this.cookieStore = (BasicCookieStore) ois.readObject();
				} catch (Exception e2) {
					e2.printStackTrace();
					// start with an empty cookie store
					this.cookieStore = new BasicCookieStore();
				}
			} finally {
				if (bais != null) {
					try {
						bais.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (ois != null) {
					try {
						ois.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	}

	/**
	 * Set whether http caches are enabled of not.
	 * 
	 * Default value is true.
	 * 
	 * @param enabled true to enable caches, false otherwise
	 */
	public void setCookiesEnabled(boolean enabled) {
		this.cookiesEnabled = enabled;
	}
	
	@Override
	public RequestFilePolicies getFilePolicy() {
		return RequestFilePolicies.OVERRIDE;
	}
	
	@Override
	public boolean isCacheEnabled() {
		// The cookie flag also answers the cache query, so setCookiesEnabled(false) also disables
		// caching.
		return this.cookiesEnabled;
	}
	
	@Override
	public boolean isRedirectFollowed() {
		return true;
	}
	
	@Override
	public synchronized void reset() {
		// After the base reset, the cookie store is serialized into the same file the constructor
		// reads back; failures are only logged.
		super.reset();
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(this.cookieStore);
			// Flush before toByteArray so that buffered object data is in the byte array.
			oos.flush();
			this.cryptoManager.saveFile(baos.toByteArray(), "hss_default_cookies");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public String getDownloadDirectory() {
		return "";
	}


}
