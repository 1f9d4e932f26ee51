package com.cytavex.hss;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cytavex.hss.data.HSSRequest;
import com.cytavex.hss.data.HSSUpdate;
import com.cytavex.hss.exceptions.DeviceIdUnavailableException;
import com.cytavex.hss.listeners.HSSRequestListener;
import com.cytavex.hss.listeners.HSSRequestListener2;
import com.cytavex.hss.utils.HSSUtils;
import com.cytavex.tools.requests.Request;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.requests.handlers.RequestErrors;
import com.cytavex.tools.requests.listeners.IRequestStateChangeListener2;
import com.cytavex.tools.security.CryptoManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.Header;

/**
 * Manages all HSS requests and stuff
 */
public class HSSRequestManager implements IRequestStateChangeListener2 {

	/**
	 * Ids handed out by enqueue(): the first request gets 0 and each call adds one.
	 */
	private int requestCounter;
	/**
	 * -1 means nothing is in flight. Otherwise the low 32 bits hold the id returned by
	 * requestManager. Bit 61 (0x2000000000000000) marks an HSS request and bit 60
	 * (0x1000000000000000) a queued service request. Bit 59 (0x0800000000000000) marks a type 2
	 * request, and bits 32-39 hold the HSS request type. Example: service request id 7 of type 2
	 * gives 0x1800000000000007.
	 */
	private long pendingRequestToken;
	private LinkedBlockingQueue<PendingRequest> requestQueue;
	
	private HashMap<HSSRequestListener, HSSRequestListener> listeners;
	private HashMap<HSSRequestListener2, HSSRequestListener2> listeners2;
	
	protected HSSAuthentManager authentManager = null;

	private RequestManager requestManager = null;
	private NetworkStateTracker stateTracker = null;
	private HSSAgent agent = null;

	private int errorCount = 0;
	private RequestError lastError = null;
	private boolean updateRequired = false;
	private boolean needsRefresh = false;
	private boolean activationRequired = false;
	private boolean firstTime = true;
	
	
	private int unusedCounter = 0;
	
	private String pendingHost = null;
	private List<Device> devices = null;

	protected HashMap<String, String> customValues = null;	
	protected String hssUrl = null;

	private HSSUpdate pendingUpdate = null;
	
	private String salt = null;

	private static final int MSG_PROCESS_QUEUE = 228400;
	
	private HssPolicy securityManager = null;
	
	private HSSClockManager clockManager = null;
	
	/**
	 * singleton
	 */
	protected static HSSRequestManager sInstance = null;
	private HSSDefaultRequestSettings requestSettings = null;
	private int securityWaitCount = 0;



	/**
	 * Constructor, use init() to create the singleton
	 */
	protected HSSRequestManager(HSSAgent agent) {
		// loadPreferences() must run last, because it may call authentManager.clearNonce().
		super();
	
		requestCounter = 0;	
		pendingRequestToken = -1;
		requestQueue = null;
		
		listeners = new HashMap<HSSRequestListener, HSSRequestListener>();
		listeners2 = new HashMap<HSSRequestListener2, HSSRequestListener2>();
		clockManager = HSSClockManager.getInstance();

		authentManager = HSSAuthentManager.getInstance();
		securityManager = HssPolicy.getInstance();
		

		// singleton
		requestManager = RequestManager.getInstance();
		
		requestManager.addStateChangeListener2(this);
		
		stateTracker = new NetworkStateTracker();
		
		requestQueue = new LinkedBlockingQueue<PendingRequest>();
		
		this.ready = true;
		
		this.needsRefresh = false;
		this.activationRequired = false;
				
		requestSettings = new HSSDefaultRequestSettings(agent.appContext, agent.getParams().certStoreResource);
		this.agent = agent;
		
		loadPreferences();
	}


	/**
	 * 
	 * @param agent
	 */
	static void init(HSSAgent agent) {		
		// Only the first call creates the instance; the agent passed to any later call is ignored.
		if(sInstance != null)
			return;
		
		sInstance = new HSSRequestManager(agent);
	}
	
	private void scheduleProcessing() {
		// Removing the earlier message first means repeated calls give one processQueue() run, 500
		// ms after the last call.
		handler.removeMessages(MSG_PROCESS_QUEUE);
		handler.sendEmptyMessageDelayed(MSG_PROCESS_QUEUE, 500);
	}
	
	
	// used to check if a request is already sent and not yet finished
	private synchronized boolean hasPendingRequest() {
		return (pendingRequestToken != -1);
	}
	
	
	// used to check if there are still some queued requests awaiting a hss response
	private synchronized boolean hasQueuedRequests() {
		return !requestQueue.isEmpty();
	}
		
	
	/**
	 * Converts a response status to a RequestError if necessary
	 * 
	 * @param status
	 * @return RequestError corresponding to this status, null if it is all OK
	 */
	protected RequestError statusToError(long status) {
		RequestError error = null;
		
		
		// If bit 31 is set, the status is a hard error. Every queued request is failed and the
		// queue is cleared (notifyListeners(false, ...)). Bit 30 takes precedence over bit 29.
		// Otherwise the low 16 bits become the code, e.g. 0x80000012 gives RequestError(4, 18).
		if (((status >>> 31) & 0x1) == 0x1) {
			if (((status >>> 30) & 0x1) == 0x1) {
				error = new RequestError(1, 0, null);
				notifyListeners(false, error);
				markUpdateRequired();
			} else if (((status >>> 29) & 0x1) == 0x1) {
				error = new RequestError(2, 0, null);
				notifyListeners(false, error);
				markNeedsRefresh();
			} else
			{
				int code = (int)(status & 0x0000FFFF);
				error = new RequestError(4, code, null);
				notifyListeners(false, error);
			}
			
			return error;
		} else {
			// If bit 31 is clear, bits 30, 29 and 28 are independent flags. Only bit 28 turns into
			// an error.
			if (((status >>> 30) & 0x1) == 0x1) {				
				markUpdateRequired();				
			}
			if (((status >>> 29) & 0x1) == 0x1) {
				markNeedsRefresh();
			}
			if (((status >>> 28) & 0x1) == 0x1) {
				markActivationRequired();
				error = new RequestError(5, 0, "activation required");
			}
		}
		
		// An error already set from bit 28 is kept for codes 2 and 3, and replaced for codes 4 to
		// 8.
		int code = (int) (status & 0x0000FFFF);
		
		switch(code) {
			case 2:
				authentManager.clearNonce();
				break;
			case 3:
				authentManager.clearNonce();
				break;
			case 4:
				error = new RequestError(12, 0, null);
				break;
			case 5:
				error = new RequestError(12, 1, null);
				break;
			case 6:
				error = new RequestError(3, 0, null);
				// Setting the count to 4 passes the threshold of 3, so the next send attempt fails
				// the whole queue with lastError.
				errorCount = 4;
				break;
			case 7:
				error = new RequestError(10, 0, null);
				break;
			case 8:
				error = new RequestError(11, 0, null);
				errorCount = 4;
				securityManager.report(12, "Server refused the app");
				break;
			default:
				break;
		}
		
		// Any other non-zero code still counts as an error. Code 0 with no flags returns null.
		if ((code != 0) && (error == null)) {
			error = new RequestError(4, code, null);
		}
		
		return error;
	}
		
	
	/**
	 * Remove a listener
	 * 
	 * @param listener
	 */
	public void removeListener(HSSRequestListener listener) {
		listeners.remove(listener);
	}

	
	/**
	 * Checks if we are ready to send the first awaiting request.
	 * processNextRequest may be called here
	 * 
	 * @return true if we can send now, false otherwise
	 */
	protected synchronized boolean isReadyToSend() {
		
		// can't send requests without an alive auth nonce
		if (!authentManager.hasNonce()) {			
			// Without a nonce, processNextRequest() sends a connect instead of a queued request,
			// so this does not loop back here.
			if(hasQueuedRequests())
				processNextRequest();
			return false;
		}
		
		return true;		

	}
		

	// returns the connect request to send first, or null if no connect is needed
	protected HSSRequest createPendingRequest() {		
		
		// A connect (type 0) is needed when either the nonce or the HSS host is missing. An empty
		// hssUrl counts as missing.
		if (authentManager.hasNonce() && !TextUtils.isEmpty(hssUrl)) {
			return null;
		}
		else {
			return new HSSRequest(0);
		}
	}
		

	/**
	 * Updates the headers map with the required "auth" headers (everyone except hss:connect)
	 * 
	 * @param headers
	 * @throws DeviceIdUnavailableException 
	 */
	protected void addAuthHeaders(HashMap<String, String> headers) throws DeviceIdUnavailableException {
		
		// This also regenerates salt. The body and signature below must be computed after this
		// call so they use the salt that was sent.
		addCommonHeaders(headers);		
				
		String signature = authentManager.computeRequestSignature(salt);		
		
		headers.put("X-Lgy-Hss-Password", signature);				
		
	}

	
	
	protected void incrementErrorCount() {
		errorCount++;
	}
	
	
	// sends a connect request if needed, else processes the queue

	protected synchronized void processNextRequest() {
		
		if (hasPendingRequest()) {
			return;
		}
		
		if(!authentManager.isDeviceIdValid()) {
			return;
		}
		
		//maybe too many errors
		if (errorCount >= 3) {
			authentManager.clearNonce();
			notifyListeners(false, lastError);	
			resetErrorCount();
			return;
		}
		
		HSSRequest next = createPendingRequest();
		
		if(next == null)
			processQueue();
		else
			sendRequest(next);
		
	}
	
	protected synchronized void processQueue() {
		if(pendingRequestToken != -1) {
			//request is being processed already			
			return;
		}
		
		// Retries every 500 ms while a policy action is pending. The ten-wait limit counts across
		// all calls; past it, every queued request fails with error 2.
		if(securityManager.pending) {
			if(securityWaitCount++ < 10)
				scheduleProcessing();
			else {
				HSSLog.e("HSSRequestManager", "Security action pending");
				notifyListeners(false, new RequestError(2, 0, null));
			}
				
			return;
		}
		
		if(!securityManager.initialized) {
			HSSLog.e("HSSRequestManager", "Security manager not initialized");
			notifyListeners(false, new RequestError(2, 0, null));		
			return;
		}
		
		if(!authentManager.isDeviceIdValid()) {
			HSSLog.e("HSSRequestManager", "no A available");
			HSSAuthentManager.getInstance().initDeviceId();
			notifyListeners(false, new RequestError(7, 0, null));	
			return;
		}
		
		// While an update with status 1 is pending, nothing is sent. Queued requests fail with
		// error 1 only if the queue is non-empty.
		if(pendingUpdate != null && pendingUpdate.getStatusCode() == 1) {
			HSSLog.e("HSSRequestManager", "update pending");
			if(requestQueue.size() > 0)
				notifyListeners(false, new RequestError(1, 0, null));
			return;
		}
		
		if(isReadyToSend()) {
			sendQueuedRequest();
		}
	}
	
	private static final String NODE_NAME = "hssReqManData";
	private static final int HSS_VERSION = 5;
	
	protected void loadPreferences() {
		
		CryptoManager securityMan = CryptoManager.getInstance();		
		if(securityMan==null)
			return;
		
		
		try {			
			// nothing stored yet, nothing to load
			if (!securityMan.fileExists(NODE_NAME))
				return;
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		try {
		
			// If the first read returns null, the file is read again with the flag set. If both
			// reads return null, the ByteArrayInputStream constructor throws and the outer catch
			// keeps the defaults.
			byte[] bits = securityMan.readFile(NODE_NAME, false);
			
			if(bits == null) {
				bits = securityMan.readFile(NODE_NAME, true);
				if(bits == null) {					
					if(HssPolicy.getInstance()!=null)
						HssPolicy.getInstance().report(3, "HSSRequestManager could not load its preferences");
					
				}
			}
			
			ByteArrayInputStream bais = new ByteArrayInputStream(bits);
			ObjectInputStream stream = new ObjectInputStream(bais);
		
			// The stored layout is: int version; then, from version 4, hssUrl, customValues and
			// firstTime; then, from version 5, the HSS url in use at save time. savePreferences()
			// must write in the same order.
			int version = stream.readInt();
			
			if( version >= 4)
			{
				hssUrl = (String)stream.readObject();
				HSSLog.d("HSSRequestManager", "loaded cu name");
				
				//custom values
				try {
					customValues = (HashMap<String, String>) stream.readObject();				
				}
				catch(Exception e) {
					//not saved properly, no need to crash
					HSSLog.e("HSSRequestManager", "could not load customs");
				}
				
				try {
					firstTime = stream.readBoolean();
				}
				catch(Exception e) {
					//not saved properly, no need to crash
					HSSLog.e("HSSRequestManager", "could not load first time");
				}
			}
				
			if(version>=5) {
				String oldHssUrl = null;
				try {					
					oldHssUrl = (String)stream.readObject();		
				}
				catch(Exception e) {
					//not saved properly, no need to crash
					HSSLog.e("HSSRequestManager", "could not load old hss url");
				}
				
				// A stored url that differs (ignoring case) from the current one invalidates the
				// host and nonce, forcing a new connect.
				if(oldHssUrl == null || !oldHssUrl.equalsIgnoreCase(HSSAgent.getHssUrl())) {
					//new custom url, must reconnect
					HSSLog.d("HSSRequestManager", "new HSS url, will need to do connect again");
					
					hssUrl=null;
					authentManager.clearNonce();
				}
			}
			else{
				//reset hss
				HSSLog.d("HSSRequestManager", "old version, will need to do connect again");
				
				hssUrl=null;
				authentManager.clearNonce();				
			}
			
			stream.close();
		}
		catch(Exception e) {
			HSSLog.e("HSSRequestManager", "error loading preferences");
		}
	}
	
	
	protected void savePreferences() {
		// Writes version HSS_VERSION in the layout that loadPreferences() reads. A null hssUrl is
		// stored as an empty string, which createPendingRequest() treats as missing.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			CryptoManager securityManager = CryptoManager.getInstance();
			
			Map test = new HashMap();
			test.put("empty", "empty");			
			
			ObjectOutputStream stream = new ObjectOutputStream(bos);
			
			int version = HSS_VERSION;
			stream.writeInt(version);
			
			//save url
			stream.writeObject(hssUrl == null ? new String() : hssUrl);
			

			// A null customValues is stored as a one-entry placeholder map, so after loading,
			// customValues holds that entry instead of null.
			stream.writeObject((customValues == null || test.size() == 0) ? test : customValues);
			stream.writeBoolean(firstTime);
			
			stream.writeObject(HSSAgent.getHssUrl() != null ? HSSAgent.getHssUrl() : "");			
			
			// ObjectOutputStream buffers primitive data, so flush() is needed before toByteArray()
			// to capture the int and boolean.
			stream.flush();
			
			securityManager.saveFile(bos.toByteArray(), NODE_NAME);
								
			stream.close();
				
		}
		catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	// sends the first awaiting request
	protected synchronized void sendQueuedRequest() {
		//prevent requests from being sent in parallel		
		if (hasPendingRequest()) {
			return;
		}
				
		// abort if the queue is empty
		if (requestQueue.isEmpty()) {
			return;
		}
				
		// get the request, but not remove it from the top of the queue
		PendingRequest pendingRequest = requestQueue.peek();
		
		// this is the target url
		String url = pendingRequest.url;
		
		// if no hss host is set, a connect must be sent first
		if (this.hssUrl == null)
		{
			// With no host, a connect is sent instead of the queued request.
			processNextRequest();
			return;
		}
		// if we have a full url, we just keep it
		else if ((url != null) && (url.startsWith("http"))) {
			//keep the url
		}
		// the url is a relative url, it is appended to the hss host
		else {			
						
			if(this.hssUrl.endsWith("/")) {				
				url = String.format("https://%s%s", this.hssUrl, TextUtils.isEmpty(url) ? "device" : url);
			}
			else {			
				url = String.format("https://%s/%s", this.hssUrl, TextUtils.isEmpty(url) ? "device" : url);
			}
			
		}
		
		if(url == null)
			url = new String();
		
		// handle too many errors
		if (errorCount >= 3) {
			// something's gone wrong, don't try to send
			HSSLog.e("HSSRequestManager", "too many HSS errors");
			notifyListeners(false, lastError);
			
			resetErrorCount();
			return;
		}
		
		HashMap<String, String> headers = new HashMap<String, String>();
		
		
		
		try {
			// Must come before any ciphering, since it sets the salt used by transformBytes and
			// computeKeyedSha1.
			addAuthHeaders(headers);
		} catch (DeviceIdUnavailableException e) {
			notifyListeners(false, new RequestError(7, 0, null));
			return;
			
		}
		
		// Headers given with the request are applied last, so they override the common and auth
		// headers.
		if (pendingRequest.headers != null)
			headers.putAll(pendingRequest.headers);
		
		
		// cookies are only enabled for requests without a tag
		if (pendingRequest.tag == null)
			requestSettings.setCookiesEnabled(true);
		else
			requestSettings.setCookiesEnabled(false);
		
					
		byte[] encodedContent = null;
				
		HSSLog.i("HSSRequestManager", "Sending request " + pendingRequest.name + " to url " + url);	
		HSSLog.i("HSSRequestManager", "content : ");
		
		if(pendingRequest.data != null) {
			HSSLog.i("HSSRequestManager", new String(pendingRequest.data));			
		}		
		
		String getParams = new String();
		if(pendingRequest.getParams != null) {
			
			StringBuilder builder = new StringBuilder();
		
			for(String key : pendingRequest.getParams.keySet()) {
				if(builder.length() > 0)
					builder.append("&");
				String value = pendingRequest.getParams.get(key);
				if(value != null)
					builder.append(String.format("%s=%s", URLEncoder.encode(key), URLEncoder.encode(value)));
			}
			
			//cipher and encode the parameters unless the request is of type 2
			if(pendingRequest.type != 2) {
				// The query string is ciphered with the current salt, then encoded, and then used
				// as a single value after "?".
				byte[] cipheredParams = HSSAuthentManager.transformBytes(builder.toString().getBytes(), salt);
				
				HSSLog.i("HSSRequestManager", "added get params : " + builder.toString());
								
				getParams = HSSUtils.encode(cipheredParams);
				
				url+="?"+getParams;
			}
			else {
				//type 2, parameters are sent as is
				url+="?"+builder.toString();
			}
			
			
			HSSLog.i("HSSRequestManager", "url will be : "+url);
		}
		
		if (pendingRequest.type != 2 && pendingRequest.data != null) {
			byte[]cipheredContent = HSSAuthentManager.transformBytes(pendingRequest.data, salt);
			encodedContent = HSSUtils.encode(cipheredContent).getBytes();
			
			// The signature covers the encoded query (empty when there is none) followed by the
			// encoded body. Type 2 requests get no signature header.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(getParams.length() + encodedContent.length);
			try {
				baos.write(getParams.getBytes());
				baos.write(encodedContent);				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			headers.put("X-Lgy-Hss-Signature", HSSAuthentManager.computeKeyedSha1(salt, baos.toByteArray()));
		}
		else if(pendingRequest.type != 2) {
			headers.put("X-Lgy-Hss-Signature", HSSAuthentManager.computeKeyedSha1(salt, getParams.getBytes()));
		}
		
		HSSLog.i("HSSRequestManager", "headers are : ");
		for(String key : headers.keySet())
		{
			HSSLog.i("HSSRequestManager", key+" : "+("X-Lgy-Hss-Password".equals(key) ? "***" : headers.get(key)));
		}		
		
		// the token carries the request id and flags telling how the request was sent
		if(pendingRequest.tag == null) {		
			// A tagged request is enqueued under its tag instead of its name. enqueueRequestFull()
			// receives the ciphered body, or the raw data for type 2.
			pendingRequestToken = 0x1000000000000000L | requestManager.enqueueRequestFull(pendingRequest.name, url, pendingRequest.data == null ? 0 : 1, pendingRequest.type != 2 ? encodedContent:pendingRequest.data, 0, requestSettings, true, headers);
		}
		else {
			pendingRequestToken = 0x1000000000000000L | requestManager.enqueueRequestFull(pendingRequest.tag, url, pendingRequest.data == null ? 0 : 1, pendingRequest.type != 2 ? encodedContent:pendingRequest.data, 0, requestSettings, true, headers);
		}
		
		if(pendingRequest.type == 2)
			pendingRequestToken |= 0x0800000000000000L;
	}

	protected void resetErrorCount() {
		
		errorCount = 0;
		
	}

	protected void markActivationRequired() {
		
		activationRequired = true;
		
	}

	protected void markNeedsRefresh() {
		
		needsRefresh = true;		
		
	}


	protected void markUpdateRequired() {
		updateRequired = true;
		
		postProcessQueue();
	
	}

	private void postProcessQueue() {
		handler.sendEmptyMessage(MSG_PROCESS_QUEUE);
	}


	static HSSRequestManager getInstance() {
		return sInstance;
	}


	
	
	/**
	 * Return the appropriate url to call for the given request
	 * 
	 * @param request
	 * @return
	 */
	protected synchronized String getDeviceUrl(HSSRequest request) {
		
		// Only connect (type 0) has a url. Other types get null.
		if (request.type != 0) {
			return null;
		}
		
		return HSSAgent.getHssUrl() + "/device";			
	}
	
		
	// sends a hss request to the appropriate url.
	protected synchronized void sendRequest(HSSRequest request) {
		
		// Only one request may be in flight at a time, whether it is a connect or a service
		// request.
		if (hasPendingRequest()) {
			return;
		}
		
		HashMap<String, String> headers = new HashMap<String, String>();
		try {
			// Builds the headers and the salt before the body is ciphered and signed with that
			// salt.
			headers = addRequestHeaders(request, headers);
		} catch (DeviceIdUnavailableException e1) {
			HSSLog.e("HSSRequestManager", "device id unavailable");
			notifyListeners(false, new RequestError(7, 0, null));
			return;
		}
		
		
		
		try {
			byte[] requestData = buildRequestBody(request);

			String url = getDeviceUrl(request);						
			
			HSSLog.i("HSSRequestManager", "Sending request " + request.getName() + " to url " + url);
			HSSLog.i("HSSRequestManager", "content : ");
			
			if(requestData != null)
				HSSLog.i("HSSRequestManager", new String(requestData));
			
			byte[] encodedContent = HSSUtils.encode(HSSAuthentManager.transformBytes(requestData, this.salt)).getBytes();
			
			headers.put("X-Lgy-Hss-Signature", HSSAuthentManager.computeKeyedSha1(this.salt, encodedContent));

			
			HSSLog.i("HSSRequestManager", "headers are : ");
			for(String key : headers.keySet())
			{
				HSSLog.i("HSSRequestManager", key+" : "+headers.get(key));
			}
			
			requestSettings.setCookiesEnabled(true);
			
			pendingRequestToken = 0x2000000000000000L | requestManager.enqueueRequestFull(request.getName(), url, requestData == null ? 0 : 1, encodedContent, 0, requestSettings, true, headers);
			// The type is read back with an 8-bit mask, so only types 0 to 255 survive the round
			// trip.
			pendingRequestToken |= (((long)request.type)<<32);
			
		} catch (DeviceIdUnavailableException e) {
			e.printStackTrace();
			HSSLog.e("HSSRequestManager", "device id unavailable");
			notifyListeners(false, new RequestError(7, 0, null));
			return;
		}
 
	}


	/**
	 * Add a new listener 
	 * 
	 * @param listener
	 */
	public void addListener(HSSRequestListener listener) {
		listeners.put(listener, listener);		
	}
	
	/**
	 * Add a new listener (version 2 with more details)
	 * 
	 * @param listener
	 */
	public void addListener2(HSSRequestListener2 listener) {
		listeners2.put(listener, listener);		
	}
	
	private static HashMap<String, String> headersToMap(Header[] headers) {
		HashMap<String, String> map = new HashMap<String, String>();
		 if(headers != null)
		 {
			 for( Header h: headers) {
				
				 map.put(h.getName(), h.getValue());
			 }
		 }
		 
		 return map;
	}
	

	/**
	 * Queues a request to be sent through the HSS.
	 * 
	 * @param url the url to call, or a path relative to the HSS host
	 * @param requestData the request content
	 * @param requestType request type, 2 sends the request without HSS ciphering
	 * @return the request id
	 */
	public synchronized int enqueue(String tag, String url, byte[] requestData, HashMap<String, String> headers, HashMap<String, String> getParams, String certStore, int requestType) {
		
		PendingRequest request = new PendingRequest(requestCounter, tag, url, requestData, getParams, certStore, headers, requestType);
		
	
		// add the new request at the end of the queue
		try {
			// The queue is unbounded, so put() does not block here.
			requestQueue.put(request);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// if nothing is pending, it means we can reset our error count here
		if (!hasPendingRequest()) {
			resetErrorCount();
		}
		
		postProcessQueue();

		// update the last request counter		
		return requestCounter++;
	}
	
	
	/**
	 * Simplified version of the request enqueuing, with request type 0
	 * 
	 * @return the request id
	 */
	public synchronized int enqueue(String tag, String url, byte[] requestData, HashMap<String, String> headers, HashMap<String, String> getParams, String certStore) {
		return enqueue(tag, url, requestData, headers, getParams, certStore, 0);
	}
	
	
	/**
	 * Simplified version of the request enqueuing, without get parameters
	 * 
	 * @return the request id
	 */
	public synchronized int enqueue(String tag, String url, byte[] requestData, HashMap<String, String> headers) {
		return enqueue(tag, url, requestData, headers, null, null);
	}
	

	
	protected void notifyListeners(boolean queued, RequestError error) {
		
		// With queued true, only the head request is failed and removed. Otherwise every queued
		// request is failed and the queue is emptied.
		if(queued) {
			//notify only the first request in queue
			PendingRequest request = requestQueue.poll();
			if(request != null) {
				// Listeners are copied first, so a listener may add or remove listeners during its
				// callback.
				for(HSSRequestListener listener : new ArrayList<HSSRequestListener>(listeners.values())) {
					
					listener.onRequestError(request.requestId, RequestError.toCode(error));
					
				}
				
				for(HSSRequestListener2 listener : new ArrayList<HSSRequestListener2>(listeners2.values())) {
					
					listener.onRequestFailed(request.requestId, RequestError.toCode(error), lastResponseBody, lastRequestUrl, lastStatusCode, lastResponseHeaders, lastRequest);
					
				}
			}
			
			return;
		}
		
		ArrayList<HSSRequestListener> v1 = new ArrayList<HSSRequestListener>(listeners.values());
		ArrayList<HSSRequestListener2> v2 = new ArrayList<HSSRequestListener2>(listeners2.values());
		
		for(PendingRequest request : requestQueue) {
			
			for(HSSRequestListener listener : v1) {
				
				listener.onRequestError(request.requestId, RequestError.toCode(error));
				
			}
			
			for(HSSRequestListener2 listener : v2) {
				
				listener.onRequestFailed(request.requestId, RequestError.toCode(error), lastResponseBody, lastRequestUrl, lastStatusCode, lastResponseHeaders, lastRequest);
				
			}
		}
		
		//then clear the queue
		requestQueue.clear();
	}
	
	

	/**
	 * Builds the required body for the request type
	 * 
	 * @param request
	 * @return a byte array containing the request data
	 * @throws DeviceIdUnavailableException 
	 */
	protected synchronized byte[] buildRequestBody(HSSRequest request) throws DeviceIdUnavailableException {
			
		// Only connect has a body. Other types send an empty one.
		if (request.type != 0) {
			return "".getBytes();
		}
		
		
			
		// The body is made of "Name: value" lines joined by '\n', with no newline after the last
		// line. Initial reflects firstTime, which becomes false after the first successful
		// connect.
		StringBuffer body = new StringBuffer();
		
		body.append("X-Lgy-Hss-Device-Id"); body.append(": "); body.append(authentManager.getRawDeviceId()); body.append('\n');
		body.append("X-Lgy-Hss-Initial"); body.append(": ");  body.append(firstTime); body.append('\n');
		body.append("X-Lgy-Hss-Rom-Id"); body.append(": ");  body.append(authentManager.buildUserAgent()); body.append('\n');
		body.append("X-Lgy-Hss-Version"); body.append(": ");  body.append("4"); body.append('\n');
		body.append("X-Lgy-Hss-Sdk-Version"); body.append(": ");	body.append("4.9.48(2182d4c)");

		return body.toString().getBytes();
	}

	
	
	private void addCommonHeaders(HashMap<String, String> headers) throws DeviceIdUnavailableException {
		headers.put("X-Lgy-Hss-Lang", Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry());
		headers.put("Accept-Encoding", "gzip;q=1.0, identity; q=0.5, *;q=0.2");
		headers.put("X-Lgy-Hss-A", authentManager.getDeviceId());	
		
		headers.put("X-Lgy-Hss-Aid", HSSAuthentManager.decryptString(HSSAuthentManager.aid_crypted()));

		headers.put("X-Lgy-Hss-Service-Id", HSSAgent.getHssServiceId());
		
		headers.put("X-Lgy-Hss-Sdk-Version", "4.9.48(2182d4c)");
		
		// A new salt is set on every send. The response handlers decipher with the salt of the
		// latest send, which matches because only one request is in flight.
		salt = HSSAuthentManager.getSecureTimeSeconds();
		headers.put("X-Lgy-Hss-Salt", salt);		
		
	}

	
	
	/**
	 * Adds the common headers, plus the request name for a connect request
	 * 
	 * @param request
	 * @param headers
	 * @return headers with the added headers on it
	 * @throws DeviceIdUnavailableException 
	 */
	protected synchronized HashMap<String, String> addRequestHeaders(HSSRequest request, HashMap<String, String> headers) throws DeviceIdUnavailableException {
		
		addCommonHeaders(headers);
				
		

		// the request name is only sent for connect
		if (request.type == 0) {
			// The request name header is only added for connect (type 0).
			headers.put("X-Lgy-Hss-Request", request.getName());
		} 
		

		return headers;

	}


	/**
	 * Processes HSS headers and returns an error if one of the headers contains one
	 * 
	 * @param headers
	 * @param payload
	 * @return generated error or null
	 */
	protected RequestError handleResponseHeaders(Header[] headers,
			byte[] payload) {
		
		RequestError headerError = null;
		boolean foundStatus = false;
		
		if (headers != null) {
			try {
				// check for nonce, status, date and stored id 
				for (Header header : headers) {					
					if (header.getName().equalsIgnoreCase("X-Lgy-Hss-Nonce")) {
						authentManager.setNonce(header.getValue());						
					} else if (header.getName().equalsIgnoreCase("X-Lgy-Hss-Status")) {	
						String headerStr = header.getValue();
						
						//compute error
						headerError = statusToError(Long.valueOf(headerStr));
						foundStatus = true;
						
					} else if (header.getName().equalsIgnoreCase("Date")) {	
					
						clockManager.setSecureDateFromHSS(header.getValue());
					} 
					else if (header.getName().equalsIgnoreCase("X-Lgy-Hss-I")) {						
						authentManager.setStoredIdentifier(header.getValue());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(!foundStatus) {
			// Error 8 is treated as success for service requests in onRequestCompleted().
			headerError = new RequestError(8, -1, "No response status");			
		}
		
		
		return headerError;
		
	}


	private boolean extractHostname(byte[] payload) {
		
		String key = null, value = null;
		int couple_separator = 0;

		/* parses lines of the form "Hostname: <host>" and keeps the host */
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(payload)));
	
				while (true) {
	
					String line = reader.readLine();
					// Parsing stops at the first empty line.
					if (TextUtils.isEmpty(line)) {
						break;
					}
	
					couple_separator = line.indexOf(':');
					if (couple_separator < 0) {
						continue;
					}
	
					// The value starts two characters after the colon, so "Hostname: h" gives "h".
					// Lines that have nothing after ": " are skipped.
					if ((couple_separator + 2) >= line.length()) {
						continue;
					}
	
					key = line.substring(0, couple_separator);
					value = line.substring(couple_separator + 2);
	
					if (key.equalsIgnoreCase("Hostname")) {
						if (value != null && value.length() > 0) {
							
							// Setting hssUrl here is what makes createPendingRequest() consider
							// the connect done.
							hssUrl = value;
							
							new StringBuilder().append("Found hostname : ").append(hssUrl);
							
							return true;
						}
					}
				}
	
			} catch (Exception e) {
				//ignored
			}
			
			return false;
	}
	
	
	/**
	 * Parses the HSS response of a HSS request
	 * 
	 * @param request       HSS request
	 * @param payload       HTTP response payload
	 * @param headers       HTTP response headers
	 * @param req           the finished request
	 * @return generated error or null
	 */	
	protected RequestError handleHssResponse(HSSRequest request, byte[] payload,
			Header[] headers, Request req) {
		
		SaxParserFactoryProvider.ensureInitialized();
		
		RequestError error = null;
		
		try {
			if (request.type == 0) {
				// A null or unreadable payload returns false here, so the connect fails with error
				// 4.
				if (!extractHostname(payload))
				{
					return new RequestError(4, 0, "No Hostname received from proxy");				
				}
				
				// Clearing firstTime before saving means later connects send Initial false.
				if(firstTime)
					firstTime = false;
				
				//save, it's after hss:connect success
				savePreferences();
			}	
		
		} catch (Exception e) {
			e.printStackTrace();			
			
			error = new RequestError(6, 0, e.getMessage());
			//connect request failed, clean url
			if (request.type == 0) {
				//reset
				hssUrl = null;
				authentManager.clearNonce();
			}
			
			
		}
		
		return error;
	}
		
	
	
	private byte[] lastResponseBody = null;
	private int lastStatusCode = 0;
	private Map<String, String> lastResponseHeaders = null;
	private Request lastRequest = null;
	private String lastRequestUrl = null;
	
	/**
	 * HTTP Request completion handling
	 * 
	 */
	@Override
	public void onRequestCompleted(int requestId, byte[] payload, String url, Header[] headers, Request hssRequest) {
		
		// Responses for other ids are ignored. The idle value -1 masks to 0xFFFFFFFF, which no int
		// id equals.
		if((pendingRequestToken & 0xFFFFFFFFL) == requestId) {			
		
			HSSLog.d("HSSRequestManager", "new hss request received with content :\n");
			
			lastResponseBody = payload;
			lastResponseHeaders = headersToMap(headers);
			lastRequest = hssRequest;
			lastRequestUrl = hssRequest.getUrl();
			lastError = null;
			lastStatusCode = 200;
			
			//unencrypt in non-https
			if(payload != null && (pendingRequestToken & 0x800000000000000L) == 0) {				
				payload = HSSUtils.decode(new String(payload));
				payload = HSSAuthentManager.transformBytes(payload, salt);								
						
				
				if(payload!=null) {
					try {
						HSSLog.d("HSSRequestManager", ""+new String(payload));
					}
					catch(Exception e) {
						
					}
				}
				
				lastResponseBody = payload;
			}
			
			if(headers != null) {
				HSSLog.i("HSSRequestManager", "headers for this request were :");
				for( Header h: headers) {
					HSSLog.i("HSSRequestManager", "nname : "+h.getName()+" : "+h.getValue());
				}
			}
			
			RequestError headerError = handleResponseHeaders(headers, payload);
			
			
			// For an HSS request, a header error takes precedence. The connect body is only parsed
			// when the headers are clean.
			if ((pendingRequestToken & (0x2000000000000000L)) == (0x2000000000000000L)) {
				HSSLog.i("HSSRequestManager", "this was a HSS request");
				HSSRequest hssRequestType = new HSSRequest((int)((pendingRequestToken & 0x000000FF00000000L) >>> 32));
				
				if(headerError == null) {
					headerError = handleHssResponse(hssRequestType, payload, headers, hssRequest);
				}
				
				if (headerError != null) {
					lastError = headerError;
					incrementErrorCount();
				}
					
				pendingRequestToken = -1;	
				
				postProcessQueue();
			} 
			else {
				HSSLog.i("HSSRequestManager", "this was a service request");
				
				// If an update is required and none is pending, the request stays at the head of
				// the queue and is resent after the delay.
				if(updateRequired && pendingUpdate == null) {
					pendingRequestToken = -1;
					
					HSSLog.i("HSSRequestManager", "should send update, try again");
					
					scheduleProcessing();
				}				
				else {
					
					final ArrayList<HSSRequestListener> lst = new ArrayList<HSSRequestListener>(listeners.values());
					final ArrayList<HSSRequestListener2> lst2 = new ArrayList<HSSRequestListener2>(listeners2.values());			
							
					// On failure, the request stays at the head and is resent on the next run,
					// until errorCount reaches 3.
					if((headerError != null) && (headerError.code != 8)) {
						HSSLog.i("HSSRequestManager", "service request failed: "+headerError);
						lastError = headerError;
						incrementErrorCount();		
					}
					else {
						HSSLog.i("HSSRequestManager", "service request succeeded");
						//headerError can be null in case of success
						
						resetErrorCount();
						
						PendingRequest request = requestQueue.poll();
						if(request == null)
							return;					
						
						//Notify success
						for(HSSRequestListener listener : lst) {
							// Listener exceptions are swallowed, so one listener cannot stop the
							// others from being notified.
							try {
								listener.onRequestComplete(request.requestId, payload, request.tag);
							}catch(Exception e) {
								
							}
						}
						
						for(HSSRequestListener2 listener : lst2) {
							try {
								listener.onRequestCompleted(request.requestId, payload, request.tag, lastRequestUrl, lastResponseHeaders, lastRequest);
							}catch(Exception e) {
								
							}
						}
					}
					
					pendingRequestToken = -1;
					
					postProcessQueue();
				}
			}
		}
	}



	private static final int MSG_NEXT_REQUEST = 229401;
	private boolean ready = true;
		
	@Override
	public void onRequestStarted(int requestId, String url) {
		
		
	}
	
	
	/**
	 * Uses the main looper, so queue processing always runs on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
			
			@Override
			public final void handleMessage(Message msg) {
				
				switch (msg.what) {
				case MSG_NEXT_REQUEST:
					processNextRequest();
					break;
				case MSG_PROCESS_QUEUE:
					processQueue();
					break;
				default:
					break;
				}
			};
		};

	
	@Override
	public void onRequestFailed(int requestId, RequestErrors error,
			String message, byte[] payload, Header[] headers, Request hssRequest) {
		
		// These are recorded before the id check, so they describe the latest failure of any
		// request.
		lastResponseBody = payload;
		lastResponseHeaders = headersToMap(headers);
		lastRequest = hssRequest;
		lastRequestUrl = hssRequest.getUrl();
		lastError = null;
		lastStatusCode = hssRequest.getStatusCode();
		
		
		if((pendingRequestToken & 0xFFFFFFFFL) == requestId) {
			
			HSSLog.w("HSSRequestManager", "new hss request received, but in error :\n");
				
			//decipher the payload
			if(payload!=null && (pendingRequestToken & 0x0800000000000000L) == 0) {
				payload = HSSUtils.decode(new String(payload));
				payload = HSSAuthentManager.transformBytes(payload, salt);
						
				
				if(payload!=null) {
					try {
						HSSLog.d("HSSRequestManager", ""+new String(payload));
						lastResponseBody = payload;
					}
					catch(Exception e) {
						
					}
				}
				
				
			}
			
			if(headers != null) {
				HSSLog.i("HSSRequestManager", "headers for this request were :");
				for( Header h: headers) {
					HSSLog.i("HSSRequestManager", "nname : "+h.getName()+" : "+h.getValue());
				}
				
				handleResponseHeaders(headers, payload);
				
			}
				
			//check if this was a HSS request or a service request
				if((pendingRequestToken & 0x2000000000000000L) == 0x2000000000000000L) {
					HSSLog.i("HSSRequestManager", "this was a HSS request - error");
					new HSSRequest((int)((pendingRequestToken & 0x000000FF00000000L) >>> 32));
					// Counts toward the threshold of 3. The next processNextRequest() either
					// retries the connect or fails the queue.
					incrementErrorCount();
					
					lastError = new RequestError(0, error.ordinal(), message);
					
					pendingRequestToken = -1;					
					handler.sendEmptyMessage(MSG_NEXT_REQUEST);
					
				} else {	
					
					requestQueue.peek();
					
					pendingRequestToken = -1;
					
					HSSLog.i("HSSRequestManager", "this was a service request in error");
					
					// If the error payload carries a Hostname, it replaces the host. Otherwise the
					// host and nonce are dropped, so a connect runs before the head request is
					// retried.
					if(payload!=null) {						
						//extract possible hostname, or treat as connect fail
						boolean foundHostname = extractHostname(payload);	
						if(!foundHostname) {
							hssUrl = null;
							authentManager.clearNonce();
						}
					}
					else {
						hssUrl = null;
						authentManager.clearNonce();
					}

					lastError = new RequestError(0, error.ordinal(), message);
					incrementErrorCount();
					
					postProcessQueue();
			}
		}
	}

}
