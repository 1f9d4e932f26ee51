/*
 * Supplies fixed request settings and one shared Apache HTTP client setup. The constructor
 * resolves a process-wide user agent, registers socket factories for http and https, and builds a
 * thread-safe connection manager from getHttpParams. getHttpClient lazily wraps that manager with
 * the same cached params, so timeouts and user agent are fixed when getHttpParams first runs.
 * Cookie store and credentials stay null unless a subclass assigns them.
 */
package com.cytavex.tools.requests.handlers;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.util.HashMap;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DefaultRequestSettingsHandler extends RequestSettingsHandler {
	
	/**
	 * Static, so every instance shares one value; it is filled only when running in the app's main
	 * process.
	 */
	private static String userAgent = null;
	
	private HttpParams httpParams = null;
	
	private ThreadSafeClientConnManager connectionManager = null;
	protected BasicCookieStore cookieStore = null;
	protected CredentialsProvider credentialsProvider = null;
	
	private DefaultHttpClient httpClient = null;
	
	/**
	 * getHttpParams and its timeout getters are called from here, so a subclass overriding them
	 * runs before its own fields are initialised.
	 */
	public DefaultRequestSettingsHandler(Context context, int maxParallel) {
		
		// Once the main process sets the agent, later instances skip this lookup; in other
		// processes it stays null and is looked up again for each new instance.
		if (userAgent == null) {
			
			//check whether this is the app's main process
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			boolean isMainProcess = false;
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
			if(runningAppProcesses != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
					// Only a process with this pid whose name equals the package name counts. Any
					// other process leaves isMainProcess false.
					if ((appProcess.pid == android.os.Process.myPid()) && appProcess.processName.equals(context.getPackageName())) {
						isMainProcess = true;
						break;
					}
				}
			}
			// Outside the main process userAgent stays null, so getHttpParams passes a null user
			// agent unless setUserAgent ran first.
			if(isMainProcess) {
				userAgent = System.getProperty("http.agent");
				if(userAgent == null){
					userAgent = "SampleClient/RequestManagementLibrary";
				}
			}
		}
		
		//register custom sockets
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		
		// Each scheme is mapped to its default port; the connection manager picks the factory by
		// the URL's scheme.
		schemeRegistry.register(new Scheme("http", new LgyPlainSocketFactory(), 80));
		
		//enable SNI
		schemeRegistry.register(new Scheme("https", new TlsSniSocketFactory(), 443));
				
		//get connection manager
		connectionManager = new ThreadSafeClientConnManager(getHttpParams(), schemeRegistry);
		
	}
	
	@Override
	public void reset() {
	}

	/**
	 * Returning null means no extra headers are added, per the base contract.
	 */
	@Override
	public HashMap<String, String> getHeaders() {
		return null;
	}

	/**
	 * 28 * 1024 = 28672 bytes per read/write.
	 */
	@Override
	public int getBufferSize() {
		//28*1024 bytes
		return 28*1024;
	}

	@Override
	public boolean isCacheEnabled() {
		return true;
	}
	
	@Override
	public String getDownloadDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	@Override
	public RequestFilePolicies getFilePolicy() {
		return RequestFilePolicies.RESUME;
	}

	@Override
	public int getRetryCount() {
		//retry 3 times
		return 3;
	}

	@Override
	public boolean isKeepAliveEnabled() {
		return true;
	}

	@Override
	public boolean isResumeEnabled() {
		return true;
	}

	@Override
	public boolean isCompressionEnabled() {
		return false;
	}

	@Override
	public DataProcessor createProcessor(String filename) {
		return null;
	}
	
	public ClientConnectionManager getConnectionManager() {
		return connectionManager;
	}

	/**
	 * Rejects every host; combined with isRedirectFollowed returning false, redirects are not
	 * followed by default.
	 */
	@Override
	public boolean isHostAllowed(String host) {
		return false;
	}

	@Override
	public boolean isRedirectFollowed() {
		return false;
	}

	@Override
	public DefaultHttpClient getHttpClient() {
		//return it if already set
		if(httpClient == null) {
			// Not synchronized; the client shares the pooled connection manager and the cached
			// params, so all requests reuse both.
			httpClient = new DefaultHttpClient(getConnectionManager(), getHttpParams());
		}
		return httpClient;
	}

	@Override
	public CookieStore getCookieStore() {
		return cookieStore;
	}

	@Override
	public CredentialsProvider getCredentials() {
		return credentialsProvider;
	}
	
	public int getConnectionTimeout() {
		// 10 * 1000 = 10000 ms to establish a connection.
		return 10*1000;
	}
	
	public int getSocketTimeout() {
		// 20 * 1000 = 20000 ms of read inactivity before a timeout.
		return 20*1000;
	}
	
	public String getUserAgent() {
		return userAgent;
	}
	
	public synchronized HttpParams getHttpParams() {
		
		// Built once and cached; later changes to timeouts or the user agent do not reach params
		// already created.
		if(httpParams == null) {
			//set custom parameters
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, getConnectionTimeout());
			HttpConnectionParams.setSoTimeout(params, getSocketTimeout());
			HttpProtocolParams.setUserAgent(params, getUserAgent());
			httpParams = params;
		}
		
		return httpParams;
	}
	
	public void setUserAgent(String userAgent) {
		// Changes the static field for all instances, but only params built after this call use
		// it.
		DefaultRequestSettingsHandler.userAgent = userAgent;
	}

}
