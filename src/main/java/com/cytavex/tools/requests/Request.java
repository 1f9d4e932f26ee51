/*
 * Runs one HTTP request through Apache HttpClient and sends the response body to a DataProcessor,
 * a file in the download directory, or an in-memory byte array. run() configures the client once
 * and then calls performRequest in a loop. Each attempt either finishes, follows a redirect by
 * storing mRedirectedUrl for the next attempt, or records an error that counts against the retry
 * limit. readResponse streams the body in chunks, reports progress and throttles to a static
 * maximum speed. Status changes go through setStatus, which notifies the listener and never moves
 * away from CANCELED, so cancel() can stop the loop from another thread.
 */
package com.cytavex.tools.requests;

import android.net.Uri;
import android.os.StatFs;

import com.cytavex.tools.requests.exceptions.FileIOException;
import com.cytavex.tools.requests.exceptions.NotEnoughSpaceException;
import com.cytavex.tools.requests.handlers.DataProcessor;
import com.cytavex.tools.requests.handlers.RequestErrors;
import com.cytavex.tools.requests.handlers.RequestFilePolicies;
import com.cytavex.tools.requests.handlers.RequestSettingsHandler;
import com.cytavex.tools.requests.listeners.IRequestListener;
import com.cytavex.tools.requests.listeners.IRequestProgressListener;
import com.cytavex.tools.requests.listeners.IRequestRedirectionListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;

/**
 * Class modeling a network request.
 *
 */
public class Request implements Runnable {
	
	/**
	 * Ids start at 100 and go up by one for each constructed Request. The static counter is
	 * initialized when the class loads, before any instance initializer runs, so its later
	 * declaration does not matter.
	 */
	private int mRequestId = nextRequestId++;
	private static int nextRequestId = 100;
	private RequestErrors mRequestError = RequestErrors.NO_ERROR;
	private String mErrorMessage = "";
	
	private static final String LOG_TAG = "Request";
	/**
	 * Status values passed to onRequestStatusChanged and returned by getStatus. They normally move
	 * from INIT to PROCESSING, then to FINISHED, FAILED or CANCELED.
	 */
	private static final int INIT = 0;
	private static final int PROCESSING = 1;
	private static final int FINISHED = 2;
	private static final int FAILED = 3;
	private static final int CANCELED = 4;
	
	/**
	 * The method int given to the constructor is matched against these in performRequest to pick
	 * the HttpRequestBase subclass for each attempt.
	 */
	private static final int GET = 0;
	private static final int POST = 1;	
	private static final int HEAD = 2;	
	private static final int PUT = 3;	
	private static final int DELETE = 4;	
	
	private int mMethod = GET;
	private int mRequestStatus = INIT;
	/**
	 * mRetryCount counts failed non-redirect attempts and is compared with getRetryCount() in
	 * run() and performRequest. mRedirectCount counts redirects and is passed to the redirection
	 * listener.
	 */
	private int mRetryCount = 0;
	private int mRedirectCount = 0;	
	private String mUrl = null;
	/**
	 * Once set, mRedirectedUrl replaces mUrl as the target of every later attempt. mRedirected
	 * marks the last attempt as a redirect so it is not counted as a retry.
	 */
	private String mRedirectedUrl = null;
	private boolean mRedirected = false;
	private String mRequestName = null;
	
	private byte mRequestBody[] = null;
	private byte[] mResponseBytes = null;
	/**
	 * In file mode performRequest sets this to the existing file length, or to -1 when there is no
	 * file or it was deleted. readResponse then adds the bytes received, which feeds progress
	 * reports and the resume Range.
	 */
	private long mDownloaded = 0;

    /**
     * Kept as fields so cancel() and the finally block of performRequest can close whatever stream
     * is open.
     */
    private InputStream mInputStream = null;
	private OutputStream mOutputStream = null;
	
	private DataProcessor mProcessor = null;
	private IRequestListener mRequestListener = null;
	private IRequestProgressListener mProgressListener = null;
	private IRequestRedirectionListener mRedirectionListener = null;
	private RequestSettingsHandler mRequestConfigHandler = null;
	private RequestCategory mCategory = null;	
	private DefaultHttpClient mHttpClient;
	private HashMap<String, String> mHeaders = null;
	private HttpRequestBase mHttpRequest;
	private HttpResponse mHttpResponse = null;	
	private CredentialsProvider mCredentialProvider = null;
	/**
	 * Holds the status code of the latest response, and 0 until a response arrives.
	 */
	private int responseStatus=0;
	/**
	 * Counts compressed bytes. It is updated by the stream wrapper in readResponse and read back
	 * there to measure progress on gzip responses.
	 */
	private long mBytesRead=0;
	
	private boolean initized=false;
	
	/**
	 * construct a new <code>Request</code>
	 * @param name the name of the file to download
	 * @param url the source url with scheme
	 * @param method the http method to be used
	 * @param body the request body for post requests
	 * @param category the category it should belongs to
	 * @param configuration the request specific configuration to use
	 * @param requestListener the request listener
	 * @param redirectionListener the listener to be called when a redirect occurs
	 * @param progressListener the listener to be called when data is received
	 * @param headers the additional headers to send with the request
	 */
	public Request(String name, String url, int method, byte body[],RequestCategory category, RequestSettingsHandler configuration, IRequestListener requestListener, IRequestRedirectionListener redirectionListener, IRequestProgressListener progressListener, HashMap<String, String> headers){
		mRequestName = name;
		mUrl = url;
		mMethod = method;
		mRequestBody = body;
		mCategory = category;
		mRequestConfigHandler = configuration;
		mRequestListener =requestListener;
		mRedirectionListener = redirectionListener;
		// The configuration must not be null. The progress listener is kept only when compression
		// is enabled, otherwise mProgressListener stays null and no progress is reported.
		if(mRequestConfigHandler.isCompressionEnabled()){
			mProgressListener  = progressListener;
		}
		mHeaders = headers;
	}
	
	/**
	 * Shared by every Request. A value of 0 or less turns throttling off. It is compared with a
	 * rate measured in bytes per millisecond in readResponse.
	 */
	private static int maxSpeed;
	public static void setMaxSpeed(int speed) {
		maxSpeed = speed;
	}
	
	/**
	 * @return the directory used for saving the downloaded file
	 */
	public String getSaveDirectory(){
		// Returns null in cache mode, where the response stays in memory. Otherwise it returns the
		// download directory, always ending in "/".
		if (mRequestConfigHandler.isCacheEnabled()) return null;
		String directory=mRequestConfigHandler.getDownloadDirectory();
		if(!directory.endsWith("/")){
			directory+="/";
		}
		return directory;
	}
	
	/**
	 * @return the absolute path of the downloaded file.
	 */
	public String getFilePath(){
		if (mRequestConfigHandler.isCacheEnabled()) return null;
		String directory=mRequestConfigHandler.getDownloadDirectory();
		if(!directory.endsWith("/")){
			directory+="/";
		}
		// Without a name, the file name is the last URL path segment. For example, an URL ending
		// in "/a/b/" gives "b" and one ending in "/a/file.zip" gives "file.zip", placed after the
		// directory, as in "/dl/file.zip".
		if(mRequestName!=null && mRequestName.length()>0){
			directory+=mRequestName;
		}else{
			if(mUrl.endsWith("/")){
				String tmp = mUrl.substring(0, mUrl.length()-1);
				directory+=tmp.substring(tmp.lastIndexOf("/")+1);
			}else{
				directory+=(mUrl.substring(mUrl.lastIndexOf("/")+1));
			}
		}
		return directory;
	}

	/**
	 * @return the error that occurred during the request
	 */
	public RequestErrors getError() {
		return mRequestError;	
	}
	
	/**
	 * @return a displayable message corresponding to the error returned by {@link #getError()}
	 */
	public String getErrorMessage() {
		return mErrorMessage;
	}
	

	/**
	 * @return the current status of the <code>Request</code>
	 */
	synchronized public int getStatus(){
		return mRequestStatus;
	}
	
	public byte[] getResponseBytes(){
		return mResponseBytes;
	}
	
	public synchronized void setStatus(int status){
		// Does nothing when the status is unchanged or already CANCELED, which makes CANCELED
		// final. The listener is called while this object's lock is held, on whichever thread
		// changed the status.
		if(mRequestStatus!=status){
			if(mRequestStatus!=CANCELED){
				RQMLog.d(LOG_TAG, "changeStatus: "+status);
				mRequestStatus=status;
				mRequestListener.onRequestStatusChanged(this, mRequestStatus);
			}
		}
	}
	
	/**
	 * cancel the <code>Request</code>
	 * @param cancelled whether the running http request should also be aborted
	 */
	public void cancel(boolean cancelled){
		// The status is set first, so the read loop in readResponse stops at its next CANCELED
		// check. Aborting the HTTP request closes its connection, so a read blocked on it ends
		// with an exception. The output stream is closed only when a request object exists.
		setStatus(CANCELED);
		if(cancelled){
			if(mHttpRequest!=null){
				mHttpRequest.abort();
				
				if(mOutputStream!=null){
					try {
						mOutputStream.close();
						mOutputStream = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * 
	 * @return the category used for the Request
	 */
	public RequestCategory getCategory() {
		return mCategory;
	}
	
	/**
	 * 
	 * @return the id of the Request
	 */
	public int getId(){
		return mRequestId;
	}
	
	/**
	 * 
	 * @return the name of the file
	 */
	public String getName(){
		return mRequestName;
	}
	
	/**
	 * 
	 * @return the redirected url
	 */
	public String getRedirectedUrl(){
		return mRedirectedUrl;
	}
	
	/**
	 * 
	 * @return the headers of the Response
	 */
	public Header[] getResponseHeaders(){
		// performRequest clears mHttpResponse at the end of each attempt, so headers are returned
		// only while an attempt is under way, and null otherwise.
		if(mHttpResponse!=null){
			return mHttpResponse.getAllHeaders();
		}
		return null;
	}
	
	/**
	 * 
	 * @return the status code received by the server.
	 */
	public int getStatusCode(){
		return responseStatus;
	}
	
	/**
	 * 
	 * @return the source url of the <code>Request</code>
	 */
	public String getUrl(){
		return mUrl;
	}
	
	@Override
	public void run() {
		synchronized(this){
			// A Request runs only once from INIT. A second call, or a call after cancel(), returns
			// at once.
			if(mRequestStatus!=INIT){
				return;
			}
		}
		try{
		    // If the priority cannot be changed, the request runs at its current priority.
		    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		}catch(Exception e){}
		
		
		setStatus(PROCESSING);
		// The client is configured once per Request. Connections idle for 10 seconds are closed,
		// and the retry handler allows one retry and does not retry requests already sent.
		// Redirect statuses are handled by the switch in performRequest.
		if(mHttpClient==null){
			mHttpClient = mRequestConfigHandler.getHttpClient();
			mHttpClient.getConnectionManager().closeIdleConnections(10 ,TimeUnit.SECONDS);
			mHttpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(1, false));
			mHttpClient.setRedirectHandler(new RequestNoRedirectHandler());
			if(mRequestConfigHandler.isRedirectFollowed()){
				mHttpClient.setCookieStore(mRequestConfigHandler.getCookieStore());
				mRequestConfigHandler.getCookieStore().getCookies();
			}
			if(mCredentialProvider!=null){
				mHttpClient.setCredentialsProvider(mCredentialProvider);
			}
		}
		// Redirects never increment mRetryCount, so a chain of redirects is stopped by the
		// redirection listener, or without one by the client's redirect limit. Errors that leave
		// the status at PROCESSING are retried until getRetryCount() attempts have failed.
		while(mRequestStatus==PROCESSING && mRetryCount<mRequestConfigHandler.getRetryCount()){
			 performRequest();
		}
	}
	
	/**
	 * Reads one response body. The sink is the processor when the host is allowed for
	 * mRequestName. Otherwise it is a file, appended to only under RESUME with a non-200 status,
	 * or, in cache mode, a memory buffer. A failed write becomes NotEnoughSpaceException or
	 * FileIOException in file mode and is rethrown as it is in cache mode.
	 */
	private void readResponse(HttpResponse response)throws NotEnoughSpaceException, IOException, FileIOException{
		Header[] headers=response.getAllHeaders();
		if(headers!=null){
			for(int i=0;i<headers.length;i++){
				RQMLog.d(LOG_TAG, "response header : "+headers[i].getName()+" : "+headers[i].getValue());
			}
		}
		mProcessor=null;
		HttpEntity entity=null;
		long toDownload = 0;
		
		if(response.getEntity()!=null){
			// getContentLength() returns -1 when the length is unknown, which makes the progress
			// total mDownloaded - 1.
			toDownload = response.getEntity().getContentLength();
		}
		RQMLog.d(LOG_TAG, "to download for request is "+toDownload);
		// The parent directories are created only when the body will go to a file.
		if (!mRequestConfigHandler.isCacheEnabled() && !mRequestConfigHandler.isHostAllowed(mRequestName)) {
			File file = new File(getFilePath());
			
			if(!file.getParentFile().exists()){
				file.getParentFile().mkdirs();
			}
		}
		Header encodingHeader = response.getFirstHeader("Content-Encoding");
		boolean isCompressed = false;
		mBytesRead=0;
		if(encodingHeader!=null  && encodingHeader.getValue().equalsIgnoreCase("gzip")){
			RQMLog.d(LOG_TAG, "response is gzip encoded, using a gzipinputstream");
			isCompressed = true; 
			// counts the compressed bytes read from the network
			mInputStream=new GZIPInputStream(new FilterInputStream(response.getEntity().getContent()){
				@Override
				public final synchronized int read() throws IOException {
				    mBytesRead ++;
				    return super.read();
				}
				@Override
				public final synchronized int read(byte[] buffer, int offset, int length) throws IOException {
				    int b = super.read(buffer, offset, length);
				    mBytesRead += b;
				    return b;
				}
			});
		}else{
			entity=response.getEntity();
			if(entity!=null){
				mInputStream = new BufferedInputStream(entity.getContent());
			}else{
				mInputStream = null;
			}
		}
		FileOutputStream fileOutputStream = null;
		
		// The processor gets prepare() before any data and end() after the loop, and
		// performRequest's finally calls release(). Its writes replace writes to mOutputStream.
		if(mInputStream!=null && mRequestConfigHandler.isHostAllowed(mRequestName)){
			mProcessor = mRequestConfigHandler.createProcessor(mRequestName);
			mProcessor.prepare();
		}else{
			if(!mRequestConfigHandler.isCacheEnabled() ){
				RQMLog.d(LOG_TAG, "creating file output stream");
				// Appends to the existing file only under the RESUME policy, and never for a full 200 body.
				fileOutputStream = new FileOutputStream(getFilePath(), mRequestConfigHandler.getFilePolicy().equals(RequestFilePolicies.RESUME) && response.getStatusLine().getStatusCode()!=HttpStatus.SC_OK );
				mOutputStream = new BufferedOutputStream(fileOutputStream);
			}else{
				RQMLog.d(LOG_TAG, "creating memory output stream with size : "+(toDownload>0l?toDownload:100));
				// Example: a Content-Length of 5000 starts a 5000-byte buffer. An unknown or zero
				// length starts at 100 bytes, and ByteArrayOutputStream grows as needed.
				mOutputStream = new ByteArrayOutputStream((int) (toDownload>0l?toDownload:100));
			}
		}
		
		if(mInputStream!=null){
			int chunkSize = mRequestConfigHandler.getBufferSize();
			int readCount = 0;
			byte[] buffer=new byte[chunkSize];
			float currentRate = 0;
			long currentDelay = 0;
			long start = System.currentTimeMillis();
			long elapsed = System.currentTimeMillis();
			long previouslyRead = 0;
			int throttleRestore = 0;
			int progressStep = 0;
			RQMLog.d(LOG_TAG, "will start reading from input stream");
			// Stops at end of stream, or when the request is canceled, in which case the chunk
			// just read is not written.
			do {
				readCount = mInputStream.read(buffer,0,chunkSize);
				if(readCount<0) break;
				if(mRequestStatus==CANCELED){
					break;
				}
				
				// currentDelay is the time in milliseconds since the previous chunk was handled.
				// The rate uses the full chunkSize, so 8192 bytes over 4 ms gives 2048.0.
				start = System.currentTimeMillis();
				currentDelay = start-elapsed;
				currentRate = (float)chunkSize/(start-elapsed);
				try {
					if(mProcessor!=null){
						mProcessor.write(buffer, 0, readCount);
					}else{
						mOutputStream.write(buffer, 0, readCount);
					}
					// For gzip, readCount becomes the compressed bytes used since the last chunk,
					// so progress matches the compressed Content-Length. For example, totals of
					// 1000 and then 3000 give 2000, and previouslyRead keeps the latest total.
					if(isCompressed){
						previouslyRead=mBytesRead - previouslyRead;
						readCount = (int) previouslyRead;
						previouslyRead = mBytesRead;
					}
					mDownloaded += readCount;	
					toDownload-=readCount;
					throttleRestore+=readCount;
                    
					if(mProgressListener!=null && (throttleRestore>progressStep || toDownload == 0)){
						progressStep = mProgressListener.onProgress(mRequestId, mDownloaded, mDownloaded+toDownload);
                        if (getStatus() != PROCESSING) {
                            mHttpRequest.abort();
                        }
						throttleRestore = 0;
					}
					
					// The cast applies before the integer division. With a rate of 900, maxSpeed
					// 300 and a delay of 10 ms, the sleep is 600/300*10 = 20 ms, and a difference
					// under 300 gives no sleep.
					if ((maxSpeed > 0) && (currentRate > maxSpeed)) {
						try {
							Thread.sleep( (long)(currentRate - maxSpeed)/300 * currentDelay);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Taken after the write and any sleep, so the next delay covers the read time
					// plus this handling.
					elapsed = System.currentTimeMillis();
						
				}catch(IOException e){
					mHttpRequest.abort();
					RQMLog.d(LOG_TAG, "exception when reading input stream: "+e.getMessage());
					if(mOutputStream!=null){
						mOutputStream.close();
						mOutputStream = null;
					}
					if(mRequestConfigHandler.isCacheEnabled()){
						throw e;
					}else{
						StatFs stat = new StatFs(mRequestConfigHandler.getDownloadDirectory());
					    long available = ((long)stat.getAvailableBlocks()
					                       * (long)stat.getBlockSize());
					    if(available < chunkSize){
					    	throw new NotEnoughSpaceException("There is not enough space left to finish the download");
					    }
						throw new FileIOException("An error occured while writting data on file");
					}
				}
			} while (true);
			RQMLog.d(LOG_TAG, "done reading input stream, downloaded= "+mDownloaded);
			mInputStream.close();
			mInputStream = null;
		}
		if(mOutputStream!=null){
			// A memory sink becomes mResponseBytes. A file sink is flushed and its descriptor
			// synced to disk, and a sync failure is ignored.
			if(mOutputStream instanceof ByteArrayOutputStream){
				mResponseBytes = ((ByteArrayOutputStream)mOutputStream).toByteArray();
			}else{
				mOutputStream.flush();
				try {
					fileOutputStream.getFD().sync();
				}catch(Exception e){
					
				}
			}
			mOutputStream.close();
			mOutputStream=null;
		}
		if(mProcessor!=null){
			mProcessor.end();
		}
	}
	
	/**
	 * Performs one attempt. It may set FINISHED or FAILED, or leave PROCESSING so the loop in
	 * run() tries again with the current URL, redirect or retry count.
	 */
	private void performRequest(){
		try {
			RQMLog.d(LOG_TAG, "launching request for url : "+(mRedirectedUrl!=null?mRedirectedUrl:mUrl));
			
			// A new request object is built for each attempt, aimed at the redirect target when
			// one is known.
			switch (mMethod) {
				case GET:
				{
					mHttpRequest = new HttpGet();
				}
				break;
				
				case POST:
				{
					mHttpRequest = new HttpPost();
				}
				break;
				
				case HEAD:
				{
					mHttpRequest = new HttpHead();
				}
				break;
				
				case PUT:
				{
					mHttpRequest = new HttpPut();
				}
				break;
				
				case DELETE:
				{
					mHttpRequest = new HttpDelete();
				}
				break;
			}
			mHttpRequest.setURI(URI.create(mRedirectedUrl!=null?mRedirectedUrl:mUrl));
			
			// Configuration headers are applied first and then the request's own headers.
			// setHeader replaces earlier values, so the request's own value wins for a shared
			// name.
			HashMap<String, String> headers=mRequestConfigHandler.getHeaders();
			if(headers!=null){
				Iterator<Map.Entry<String, String>>iter = headers.entrySet().iterator();
				while(iter.hasNext()){
					Map.Entry<String, String> entry = iter.next();
					mHttpRequest.setHeader(entry.getKey(), entry.getValue());
					RQMLog.d(LOG_TAG, "one header is "+entry.getKey()+" : "+entry.getValue());
				}
			}
			if(mHeaders!=null){
				Iterator<Map.Entry<String, String>>iter = mHeaders.entrySet().iterator();
				while(iter.hasNext()){
					Map.Entry<String, String> entry = iter.next();
					mHttpRequest.setHeader(entry.getKey(), entry.getValue());
					RQMLog.d(LOG_TAG, "one header is "+entry.getKey()+" : "+entry.getValue());
				}
			}
			if(!mRequestConfigHandler.isCacheEnabled()){
				HttpRequestBase request =mHttpRequest;
				RQMLog.d(LOG_TAG, "request response will be stored in a file");
				String saveDir=getSaveDirectory();
				File fileToWrite= new File(saveDir);
				if(!fileToWrite.exists()){
					boolean success = fileToWrite.mkdirs();
					if(!success && !fileToWrite.exists()){
						throw new FileIOException("Could not create directory receiving the file: "+saveDir);
					}
				}
				fileToWrite= new File(getFilePath());
				
				RQMLog.d(LOG_TAG, "name of the file : "+fileToWrite.getAbsolutePath());
				// When resuming, mDownloaded becomes the length of the existing file, or -1 when
				// there is no file. With -1, the already-complete check for 200/206 never matches.
				// Under OVERRIDE an existing file is deleted and mDownloaded is set to -1.
				if(!fileToWrite.exists() || mRequestConfigHandler.getFilePolicy()!=RequestFilePolicies.OVERRIDE){
					if(fileToWrite.exists()){
						mDownloaded = fileToWrite.length();
					}else{
						mDownloaded  = -1;
					}
				}else{
					try{
                        fileToWrite.delete();
                    }catch(Exception e){

                    }
					mDownloaded = -1;
				}
				// A Range header is added only when the caller supplied none. A 2048-byte file
				// gives "bytes=2048-", and the 206 reply is then appended under RESUME.
				if(mDownloaded>0 && request.getFirstHeader("Range")==null){
					request.setHeader("Range", "bytes="+(mDownloaded)+"-");
				}
				if(mDownloaded>0){
					RQMLog.d(LOG_TAG, "will ask a start range of "+mDownloaded);
				}
			}
			// Only POST sends a body. For other methods the body given to the constructor is
			// ignored.
			if(this.mMethod==POST && this.mRequestBody!=null){
				((HttpPost)mHttpRequest).setEntity(new ByteArrayEntity(mRequestBody));
			}
			RQMLog.d(LOG_TAG, "request host: "+mHttpRequest.getURI().getHost());
			mHttpResponse = mHttpClient.execute(mHttpRequest);
			responseStatus = mHttpResponse.getStatusLine().getStatusCode();
			RQMLog.d(LOG_TAG, "request status code: "+responseStatus);
			if(mHttpResponse!=null && mRequestConfigHandler!=null && mRequestConfigHandler.isRedirectFollowed()){
				try {
					// Exceptions from reset() are ignored, so they do not fail an attempt that
					// already has a response.
					mRequestConfigHandler.reset();
				} catch (Exception e) {
				}
			}
			switch(responseStatus){
				case HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE:
				{
					// A 416 with bytes already on disk means nothing is left to fetch, so it
					// counts as success.
					if(mDownloaded>0){
						setStatus(FINISHED);
						break;
					}else{
						//resuming, or caching response:
						if(mRequestConfigHandler.isResumeEnabled() || mRequestConfigHandler.isCacheEnabled()){
							readResponse(mHttpResponse);
						}
						mRequestError = RequestErrors.HTTP_ERROR_CODE;
						mErrorMessage = String.valueOf(responseStatus)+":"+mHttpResponse.getStatusLine().getReasonPhrase();
						if(mRequestStatus!=CANCELED)
							setStatus(FAILED);
						break;
					}
				}
				// The status stays PROCESSING, so run() tries again at mRedirectedUrl. The
				// redirect is not counted as a retry, and the listener can veto it by returning
				// false.
				case HttpStatus.SC_TEMPORARY_REDIRECT:
				case HttpStatus.SC_MOVED_PERMANENTLY:
				case HttpStatus.SC_MOVED_TEMPORARILY:
				case HttpStatus.SC_SEE_OTHER:
				{
					mRedirected = true;	
					mRedirectedUrl = getRedirectLocation(mHttpResponse);
					// the redirect's body is not read: consuming it hands its connection back to the pool
					if(mHttpResponse.getEntity()!=null){
						mHttpResponse.getEntity().consumeContent();
					}
					
					RQMLog.d(LOG_TAG, "request redirected");
					if(mRedirectionListener!=null){
						RQMLog.d(LOG_TAG, "request redirected, ask listener");
						if(!mRedirectionListener.onRedirect(mRequestId, mRedirectCount, mRedirectedUrl)){
							mRequestError = RequestErrors.REDIRECTION_CANCELLED;
							mErrorMessage = "Redirection cancelled by listener";
							setStatus(FAILED);
							break;
						}
					}else if(mRedirectCount>=mHttpClient.getParams().getIntParameter(ClientPNames.MAX_REDIRECTS, 100)){
						// without a listener, the client's redirect limit ends a chain of redirects
						mRequestError = RequestErrors.CLIENT_PROTOCOL_ERROR;
						mErrorMessage = "Maximum redirects exceeded";
						setStatus(FAILED);
						break;
					}
					mRedirectCount++;
				}
				break;
				
				case HttpStatus.SC_OK:
				case HttpStatus.SC_PARTIAL_CONTENT:
				{
					// For a 200, a Content-Length equal to the bytes already on disk means the file is
					// complete. In that case the connection is aborted without reading the body.
					// For example, a 2048-byte file and a Content-Length of 2048.
					if(responseStatus==HttpStatus.SC_OK && mHttpResponse.getEntity()!=null && mDownloaded>=0 && mHttpResponse.getEntity().getContentLength()==mDownloaded){
						if(mProgressListener!=null){
							mProgressListener.onProgress(mRequestId, mDownloaded, mDownloaded);
						}
						//we got a http 200 on a already fully downloaded request, consider it as a success by default
						Header[] responseHeaders=mHttpResponse.getAllHeaders();
						if(responseHeaders!=null){
							for(int i=0;i<responseHeaders.length;i++){
								RQMLog.d(LOG_TAG, "response header : "+responseHeaders[i].getName()+" : "+responseHeaders[i].getValue());
							}
						}
						setStatus(FINISHED);
						mHttpRequest.abort();
						mHttpResponse =null;
						return;
					}else{
						// A 206, or a 200 whose length does not match the file, is read in full
						// and then finished unless it was canceled during the read.
						readResponse(mHttpResponse);
						RQMLog.d(LOG_TAG, "readResponse complete, mRequestStatus: "+mRequestStatus);
						if(mRequestStatus!=CANCELED)
							setStatus(FINISHED);
						break;
					}
				}
				
				// In resume or cache mode the error body is still read, so in cache mode it can be
				// read through getResponseBytes(). The status code and reason phrase are recorded.
				default:
					if(mRequestConfigHandler.isResumeEnabled() || mRequestConfigHandler.isCacheEnabled()){
						readResponse(mHttpResponse);
					}
					mRequestError = RequestErrors.HTTP_ERROR_CODE;
					mErrorMessage = String.valueOf(responseStatus)+":"+mHttpResponse.getStatusLine().getReasonPhrase();
					if (mRequestStatus!=CANCELED)
						setStatus(FAILED);
				
			}
			
		} catch (SocketTimeoutException e) {
			if(mHttpRequest!=null)
				mHttpRequest.abort();
			mHttpResponse = null;
			mRequestError = RequestErrors.IO_ERROR;
			mErrorMessage = e.getMessage();
			e.printStackTrace();
		} catch (SocketException e) {
			if(mOutputStream!=null){
				try{
					mOutputStream.close();
					mOutputStream = null;
				}catch(IOException ex){
					ex.printStackTrace();
				}
			}
			if(mHttpRequest!=null)
				mHttpRequest.abort();
			mHttpResponse = null;
			mRequestError = RequestErrors.IO_ERROR;
			mErrorMessage = e.getMessage();
			e.printStackTrace();
		} catch (UnknownHostException e) {
			if(mHttpRequest!=null)
				mHttpRequest.abort();
			mHttpResponse = null;
			
			//we check if we are able to resolve the hostname
			try {
				Uri uri = Uri.parse(mUrl);
				InetAddress.getByName(uri.getHost());
			} catch (UnknownHostException ex) {
				ex.printStackTrace();
			} catch (Exception ex){
				ex.printStackTrace();
			}
			mRequestError = RequestErrors.IO_ERROR;
			mErrorMessage = e.getMessage();
			e.printStackTrace();
		}catch(ClientProtocolException e){
			if(mHttpRequest!=null)
				mHttpRequest.abort();
			mHttpResponse = null;
			mRequestError = RequestErrors.CLIENT_PROTOCOL_ERROR;
			mErrorMessage = e.getMessage();
			e.printStackTrace();
		}catch (FileIOException e){
			mRequestError = RequestErrors.FILE_IO_ERROR;
			mErrorMessage = e.getMessage();
			e.printStackTrace();
			if(mHttpRequest!=null)
				mHttpRequest.abort();
			mHttpResponse = null;
			if(mRequestStatus!=CANCELED)
				setStatus(FAILED);
		}catch(IOException e){
			mRequestError = RequestErrors.IO_ERROR;
			// A message such as "Read timed out" or "Connection timed out" becomes TIMEOUT_ERROR.
			// This is checked before the FileNotFoundException case.
			if(e.getMessage()!=null && e.getMessage().toLowerCase().contains("time")){
				mRequestError = RequestErrors.TIMEOUT_ERROR;
			}else if(e instanceof FileNotFoundException){
				mRequestError = RequestErrors.FILE_IO_ERROR;
			}
			mErrorMessage = e.getMessage();
			if(mHttpRequest!=null)
				mHttpRequest.abort();
			mHttpResponse = null;
			e.printStackTrace();
		}catch(ProtocolException e){
			if(mHttpRequest!=null)
				mHttpRequest.abort();
			mHttpResponse = null;
			mRequestError = RequestErrors.SERVER_PROTOCOL_ERROR;
			mErrorMessage = e.getMessage();
			e.printStackTrace();
		}catch(IllegalArgumentException e){
			if(mHttpRequest!=null)
				mHttpRequest.abort();
			mHttpResponse = null;
			mRequestError = RequestErrors.ILLEGAL_ARGUMENT_ERROR;
			mErrorMessage = e.getMessage();
			e.printStackTrace();
		} catch (NotEnoughSpaceException e) {
			mRequestError = RequestErrors.NOT_ENOUGH_SPACE_ERROR;
			mErrorMessage = e.getMessage();
			if(mHttpRequest!=null)
				mHttpRequest.abort();
			mHttpResponse = null;
			if(mRequestStatus!=CANCELED)
				setStatus(FAILED);
			e.printStackTrace();	
		} catch(IllegalStateException e){
			if(mHttpRequest!=null)
				mHttpRequest.abort();
			mHttpResponse = null;
			e.printStackTrace();
			mRequestError = RequestErrors.ILLEGAL_ARGUMENT_ERROR;
			mErrorMessage = e.getMessage();
		}catch (Exception e) {
			e.printStackTrace();
			if(mHttpRequest!=null)
				mHttpRequest.abort();
			mHttpResponse = null;
			mRequestError = RequestErrors.ILLEGAL_ARGUMENT_ERROR;
			mErrorMessage = e.getMessage();
		}finally{
			// Runs after every attempt, whatever the outcome: it closes any open streams, releases
			// the processor and drops the response.
			try{
				if(mInputStream!=null)
					mInputStream.close();
			}catch(Exception e){}
			
			try{
				if(mOutputStream!=null)
					mOutputStream.close();
			}catch(Exception e){}
			
			if(mProcessor!=null){
				mProcessor.release();
			}
			if(mHttpResponse!=null){
				try {
					mHttpResponse = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		// A redirect clears its flag without touching mRetryCount. Other attempts count as retries
		// when an error is recorded.
		if(mRedirected){
			mRedirected = false;
		}else{
			if(mRequestError!=RequestErrors.NO_ERROR){
				mRetryCount++;
			}
		}
		if(mRequestStatus != FINISHED) {
			RQMLog.d(LOG_TAG, "an error occured?, mRequestStatus:" + mRequestStatus);
		}
		// For example, with a retry count of 3, the third counted failure sets FAILED, which ends
		// the loop in run().
		if(mRetryCount>=mRequestConfigHandler.getRetryCount() && mRequestStatus!=FINISHED && mRequestStatus!=CANCELED){
            setStatus(FAILED);
		}
	}
	
	/**
	 * The Location value is resolved against the current request URI. For example, a base path
	 * /a/b and Location "../c" give /c on the same host. Without a base request, the raw value is
	 * returned.
	 */
	public String getRedirectLocation(HttpResponse response) throws ProtocolException, IllegalArgumentException   {
        if (response == null) {
            throw new IllegalArgumentException("HTTP response may not be null");
        }
        // Header lookup in HttpCore ignores case, so "location" matches "Location". The value is
        // resolved against the current request URI.
        Header locationHeader = response.getFirstHeader("location");
        if (locationHeader == null) {
            throw new ProtocolException("Received redirect response " + response.getStatusLine()
                                    + " but no location header");
        }
        URI base = mHttpRequest!=null ? mHttpRequest.getURI() : null;
        try {
            return base!=null ? base.resolve(locationHeader.getValue()).toString() : locationHeader.getValue();
        } catch (IllegalArgumentException e) {
            // a value URI cannot parse is kept as it is: the next attempt fails on it and counts as a retry
            return locationHeader.getValue();
        }
    }

	/**
	 * Applied only when run() first builds the client, so it must be set before run() starts.
	 */
	public void setCredentialsProvider(CredentialsProvider credentialProvider) {
		mCredentialProvider = credentialProvider;
	}

}
