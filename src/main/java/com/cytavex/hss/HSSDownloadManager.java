package com.cytavex.hss;

import android.content.Context;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.hss.downloads.HSSDownloadState;
import com.cytavex.tools.requests.Request;
import com.cytavex.tools.requests.RequestManager;
import com.cytavex.tools.requests.handlers.RequestErrors;
import com.cytavex.tools.requests.listeners.IRequestStateChangeListener2;
import com.cytavex.tools.security.CryptoManager;
import com.cytavex.tools.security.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Keeps the downloads (their states, rights and flags, saved in the crypto store) and gets their
 * licences: the licence requests go through the application's delegate (HSSAgent.sendLicenseRequest)
 * or through RequestManager, and the answers come back to the request's callback.
 */
public class HSSDownloadManager implements IRequestStateChangeListener2 {

	/** Asked for a new licence url when a licence is renewed. */
	public interface Delegate {
		void refreshLicenseUrl(HSSDownload download);
	}

	private static final String DOWNLOADS_FILE = "HSSDownloads";
	private static HSSDownloadManager instance;

	final Handler mainHandler = new Handler(Looper.getMainLooper());
	final Handler drmHandler;
	final Map<Integer, HSSDownloadRequest> pendingRequests = new HashMap<Integer, HSSDownloadRequest>();
	final RequestManager requestManager;
	Delegate delegate;
	private final HSSAgent agent;
	private final List<HSSDownload> downloads = new ArrayList<HSSDownload>();

	private HSSDownloadManager(Context context, HSSAgent agent) {
		this.agent = agent;
		HandlerThread drmThread = new HandlerThread("HSSDrmThread");
		drmThread.setDaemon(true);
		drmThread.start();
		drmHandler = new Handler(drmThread.getLooper());
		requestManager = RequestManager.getInstance();
		requestManager.addStateChangeListener2(this);
		HSSDownloadManager$20 start = new HSSDownloadManager$20();
		start.manager = this;
		mainHandler.post(start);
	}

	static void initialize(Context context, HSSAgent agent) {
		if (instance == null)
			instance = new HSSDownloadManager(context, agent);
	}

	static HSSDownloadManager getInstance() {
		return instance;
	}

	HSSDownload findDownload(long id) {
		synchronized (downloads) {
			for (HSSDownload download : downloads) {
				if (download.getId() == id)
					return download;
			}
		}
		return null;
	}

	void setDownloadState(HSSDownload download, HSSDownloadState state) {
		download.setState(state);
		saveDownloads();
		if (state == HSSDownloadState.WAITING)
			processQueue();
	}

	/** Goes on with a download once its licence is there, unless it was paused, removed or done. */
	void continueDownload(HSSDownload download) {
		HSSDownloadState state = download.getState();
		if (state != HSSDownloadState.PAUSED && state != HSSDownloadState.REMOVING && state != HSSDownloadState.DONE)
			setDownloadState(download, HSSDownloadState.WAITING);
	}

	void saveDownloads() {
		ArrayList<HSSDownload> copy;
		synchronized (downloads) {
			copy = new ArrayList<HSSDownload>(downloads);
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(copy);
			oos.close();
			if (!CryptoManager.getInstance().saveFile(bos.toByteArray(), DOWNLOADS_FILE))
				HSSLog.e("HSSDownloadManager", "could not save downloads");
		} catch (Exception e) {
			HSSLog.e("HSSDownloadManager", "could not save downloads: " + e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private void loadDownloads() {
		try {
			CryptoManager cm = CryptoManager.getInstance();
			if (cm == null || !cm.fileExists(DOWNLOADS_FILE))
				return;
			byte[] data = cm.readFile(DOWNLOADS_FILE, false);
			if (data == null)
				data = cm.readFile(DOWNLOADS_FILE, true);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			List<HSSDownload> loaded = (List<HSSDownload>) ois.readObject();
			ois.close();
			synchronized (downloads) {
				downloads.clear();
				downloads.addAll(loaded);
			}
		} catch (Exception e) {
			HSSLog.e("HSSDownloadManager", "could not load downloads: " + e.getMessage());
		}
	}

	/** Starts the licence of the first waiting download that needs one and has none running. */
	private void processQueue() {
		HSSDownload next = null;
		synchronized (downloads) {
			for (HSSDownload download : downloads) {
				if (download.getState() == HSSDownloadState.WAITING && !download.hasCurrent(64L)
						&& download.getInstalledProtectionType() == 0 && download.getDRMHeaders() != null) {
					next = download;
					break;
				}
			}
		}
		if (next != null) {
			if (next.protectionIndex(5) != -1)
				launchWidevineLicense(next);
			else if (next.protectionIndex(2) != -1)
				launchPlayreadyLicense(next);
		}
	}

	private void loadPlaylists(HSSDownload download) {
		HSSLog.w("HSSDownloadManager", "no playlists for download " + download.getId());
	}

	private void downloadFailed(HSSDownload download, long current, HSSDownloadError error) {
		HSSLog.e("HSSDownloadManager", "download " + download.getId() + " failed: " + error);
		download.clearCurrent(current | 64L);
		download.setState(HSSDownloadState.ERROR);
		saveDownloads();
	}

	void launchWidevineLicense(HSSDownload download) {
		drmHandler.post(() -> new HSSDownloadManager$5(this, download, download.getDRMHeaders()).accept(null));
	}

	void launchPlayreadyLicense(HSSDownload download) {
		drmHandler.post(() -> new HSSDownloadManager$6(this, download.getDRMHeaders(), download).accept(null));
	}

	/** AES keys come with the content's key server, which this SDK build has no client for. */
	void launchAesLicense(HSSDownload download) {
		unsupportedProtection(download, "aes");
	}

	/** Marlin needs the Marlin agent library, which this SDK build does not carry. */
	void launchMarlinLicense(HSSDownload download) {
		unsupportedProtection(download, "marlin");
	}

	private void unsupportedProtection(HSSDownload download, String drm) {
		if (download.licenseCompletionHandler != null) {
			download.licenseCompletionHandler.run(false);
			download.licenseCompletionHandler = null;
		}
		HSSDownloadError error = new HSSDownloadError(11, "no " + drm + " agent available");
		error.addString("drm", drm);
		downloadFailed(download, 8L, error);
	}

	/** Installs a PlayReady licence; a licence the DRM refuses throws. */
	void processPlayreadyLicense(HSSDownload download, byte[] license, Request request) throws Exception {
		int result = LgyDRMHandler.getInstance().installDrmData(license, download.getDRMHeaders());
		if (result != 0)
			throw new Exception("license not installed: " + result);
		download.setRights(LgyDRMHandler.getInstance().readRights(download.getDRMHeaders()));
		download.setInstalledProtectionType(2);
		download.clearCurrent(64L);
		saveDownloads();
		if (download.licenseCompletionHandler != null) {
			download.licenseCompletionHandler.run(true);
			download.licenseCompletionHandler = null;
		}
		continueDownload(download);
	}

	/** Position of needle in haystack, -1 when it does not occur. */
	static int indexOf(byte[] haystack, byte[] needle) {
		if (haystack == null || needle == null)
			return -1;
		outer:
		for (int i = 0; i + needle.length <= haystack.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (haystack[i + j] != needle[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	static void access$7100(HSSDownloadManager manager, HSSDownload download, long current, HSSDownloadError error) {
		manager.downloadFailed(download, current, error);
	}

	static void access$7300(HSSDownloadManager manager) {
		manager.loadDownloads();
	}

	static void access$5200(HSSDownloadManager manager) {
		manager.processQueue();
	}

	static void access$4600(HSSDownloadManager manager, HSSDownload download) {
		manager.loadPlaylists(download);
	}

	private HSSDownloadRequest takeRequest(int requestId) {
		synchronized (pendingRequests) {
			return pendingRequests.remove(requestId);
		}
	}

	/** Hands the answer of a licence request to its callback as [body, Request]. */
	@Override
	public void onRequestCompleted(int requestId, byte[] payload, String url, Header[] headers, Request request) {
		HSSDownloadRequest pending = takeRequest(requestId);
		if (pending == null)
			return;
		if (pending.callback != null) {
			pending.callback.accept(new Object[]{payload, request});
			return;
		}
		new HSSDownloadManager$6$1(new HSSDownloadManager$6(this, pending.download.getDRMHeaders(), pending.download), url, null)
				.accept(new Object[]{payload, request});
	}

	@Override
	public void onRequestFailed(int requestId, RequestErrors error, String message, byte[] payload, Header[] headers, Request request) {
		HSSDownloadRequest pending = takeRequest(requestId);
		if (pending == null)
			return;
		HSSLog.e("HSSDownloadManager", "licence request failed: " + error + " " + message);
		if (pending.callback != null) {
			pending.callback.accept(new Object[]{null, request});
			return;
		}
		new HSSDownloadManager$6$1(new HSSDownloadManager$6(this, pending.download.getDRMHeaders(), pending.download), request.getUrl(), null)
				.accept(new Object[]{null, request});
	}

	@Override
	public void onRequestStarted(int requestId, String url) {
	}

	/** Collects the key ids a Widevine licence brings, and wakes whoever waits for them. */
	static class KeyStatusListener implements MediaDrm.OnKeyStatusChangeListener {

		final HSSDownload download;
		boolean keysReceived = false;
		Collection<byte[]> keyIds = new ArrayList<byte[]>();

		KeyStatusListener(HSSDownload download) {
			this.download = download;
		}

		@Override
		public void onKeyStatusChange(MediaDrm md, byte[] sessionId, List<MediaDrm.KeyStatus> keyInformation, boolean hasNewUsableKey) {
			synchronized (this) {
				for (MediaDrm.KeyStatus status : keyInformation)
					keyIds.add(status.getKeyId());
				keysReceived = true;
				notifyAll();
			}
		}
	}

/**
 * Widevine license retrieval for one download. A non-null argument means the application canceled,
 * which is reported as error 20.
 */
static final class HSSDownloadManager$5
  implements ParameterRunnable
{
  final HSSDownload val$download;
  final HSSDownloadManager val$manager;
  final byte[] val$widevine_initData;
  
  HSSDownloadManager$5(HSSDownloadManager paramHSSDownloadManager, HSSDownload paramHSSDownload, byte[] paramArrayOfByte)
  {
    this.val$manager = paramHSSDownloadManager;
    this.val$download = paramHSSDownload;
    this.val$widevine_initData = paramArrayOfByte;
  }
  
  @Override
  public final void accept(Object paramObject)
  {
    try
    {
      if (paramObject != null)
      {
        if (this.val$download.licenseCompletionHandler != null)
        {
          this.val$download.licenseCompletionHandler.run(false);
          this.val$download.licenseCompletionHandler = null;
        }
        HSSDownloadError localHSSDownloadError = new HSSDownloadError(20, "license retrieval canceled in onDownloadLicenseChallengeReady");
        localHSSDownloadError.addString("drm", "widevine");
        if (this.val$download.getWidevineLicenseUrl() != null) {
          localHSSDownloadError.addString("url", this.val$download.getWidevineLicenseUrl());
        } else if (this.val$download.getLicenseUrl() != null) {
          localHSSDownloadError.addString("url", this.val$download.getLicenseUrl());
        }
        if (this.val$download.getWidevineCustomData() != null) {
          localHSSDownloadError.addString("drm_custom_data", this.val$download.getWidevineCustomData());
        } else if (this.val$download.getLicenseCustomData() != null) {
          localHSSDownloadError.addString("drm_custom_data", this.val$download.getLicenseCustomData());
        }
        localHSSDownloadError.addString("nserror_description", paramObject.toString());
        HSSDownloadManager.access$7100(this.val$manager, this.val$download, 8L, localHSSDownloadError);
        return;
      }
      MediaDrm[] drms = new MediaDrm[1];
      // MediaDrm acquisition always happens on the main thread.
      if (Looper.myLooper() == Looper.getMainLooper())
      {
        drms[0] = MediaDrmHolder.getInstance().acquire();
      }
      else
      {
        // the MediaDrm is obtained on the main thread, wait for it
        Object lock = new Object();
        // The lock is held while posting, so the main-thread runnable cannot notify before wait()
        // has released it. The wait has no timeout.
        synchronized (lock)
        {
          this.val$manager.mainHandler.post(new HSSDownloadManager$5$1(this, drms, lock));
          try
          {
            lock.wait();
          }
          catch (Exception localException2) {}
        }
      }
      MediaDrm localMediaDrm = drms[0];
      HSSLog.d("HSSDownloadManager", "widevine_deviceModel: " + Build.MODEL);
      HSSDownloadManager.KeyStatusListener localKeyStatusListener;
      // The key status listener needs API 23. It is registered before the session opens, so no key
      // report for the session is missed.
      if (Build.VERSION.SDK_INT >= 23)
      {
        HSSLog.d("HSSDownloadManager", "widevine: setOnKeyStatusChangeListener");
        localKeyStatusListener = new HSSDownloadManager.KeyStatusListener(this.val$download);
        localMediaDrm.setOnKeyStatusChangeListener(localKeyStatusListener, this.val$manager.drmHandler);
      }
      else
      {
        localKeyStatusListener = null;
      }
      byte[] sessionId = null;
      byte[] requestData = null;
      String licenseUrl = null;
      boolean provisioning = false;
      try
      {
        sessionId = localMediaDrm.openSession();
        // Key type 2 is MediaDrm.KEY_TYPE_OFFLINE. The Widevine URL is preferred over the generic
        // license URL.
        requestData = localMediaDrm.getKeyRequest(sessionId, this.val$widevine_initData, "video/avc", 2, null).getData();
        licenseUrl = this.val$download.getWidevineLicenseUrl();
        if (licenseUrl == null) {
          licenseUrl = this.val$download.getLicenseUrl();
        }
      }
      catch (NotProvisionedException localNotProvisionedException)
      {
        provisioning = true;
      }
      // Provisioning sends an empty body, with the signed request appended to the default URL as a
      // query parameter.
      if (provisioning)
      {
        HSSLog.e("HSSDownloadManager", "widevine: must provision device");
        MediaDrm.ProvisionRequest localProvisionRequest = localMediaDrm.getProvisionRequest();
        requestData = "".getBytes();
        licenseUrl = localProvisionRequest.getDefaultUrl() + "&signedRequest=" + new String(localProvisionRequest.getData());
      }
      HashMap<String, String> localHashMap = new HashMap<>();
      // Custom headers go in first, so User-Agent and Content-Type below override same-named
      // custom ones. Empty custom data is not sent.
      if (this.val$download.getCustomHTTPHeaders() != null) {
        localHashMap.putAll(this.val$download.getCustomHTTPHeaders());
      }
      if (this.val$download.getUserAgent() != null) {
        localHashMap.put("User-Agent", this.val$download.getUserAgent());
      }
      if (provisioning) {
        localHashMap.put("Content-Type", "application/x-www-form-urlencoded");
      } else {
        localHashMap.put("Content-Type", "application/octet-stream");
      }
      if ((this.val$download.getWidevineCustomData() != null) && (this.val$download.getWidevineCustomData().length() > 0)) {
        localHashMap.put("customdata", this.val$download.getWidevineCustomData());
      }
      // The callback chooses between license and provisioning handling by whether sessionId is
      // null.
      HSSDownloadManager$5$2 licenseCallback = new HSSDownloadManager$5$2(this, sessionId, localMediaDrm, localKeyStatusListener);
      HSSDownloadManager$5$3 applicationCallback = new HSSDownloadManager$5$3(this, licenseCallback);
      // Without a session the application is never asked. A false return means the application
      // will deliver the response through applicationCallback.
      if (sessionId != null)
      {
        if (!HSSAgent.sendLicenseRequest(provisioning ? 1 : 2, requestData, null, this.val$download.getMainUrl(), licenseUrl, localHashMap, applicationCallback))
        {
          HSSLog.d("HSSDownloadManager", "license request handled by the application");
          return;
        }
      }
      HSSDownloadRequest localHSSDownloadRequest = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypeLicense, this.val$download, licenseCallback);
      HSSLog.d("HSSDownloadManager", "launch widevine request ourselves to url: " + licenseUrl + ", with data size " + (requestData != null ? Integer.valueOf(requestData.length) : "null"));
      synchronized (this.val$manager.pendingRequests)
      {
        // Sending and registering under the pendingRequests lock means anyone synchronizing on it
        // sees the request id only with its entry already stored.
        int i = this.val$manager.requestManager.enqueueRequestWithHeaders(provisioning ? "provision" : "license", licenseUrl, 1, requestData, 0, localHashMap);
        this.val$manager.pendingRequests.put(i, localHSSDownloadRequest);
        return;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      // Any failure before sending is reported as error 11. The completion handler, if set, is
      // told false and cleared so it fires only once.
      BooleanRunnable licenseCompletionHandler = this.val$download.licenseCompletionHandler;
      if (licenseCompletionHandler != null)
      {
        licenseCompletionHandler.run(false);
        this.val$download.licenseCompletionHandler = null;
      }
      HSSDownloadError localHSSDownloadError = new HSSDownloadError(11, "could not generate challenge: " + localException.getMessage());
      localHSSDownloadError.addString("drm", "widevine");
      if (this.val$download.getWidevineLicenseUrl() != null) {
        localHSSDownloadError.addString("url", this.val$download.getWidevineLicenseUrl());
      } else if (this.val$download.getLicenseUrl() != null) {
        localHSSDownloadError.addString("url", this.val$download.getLicenseUrl());
      }
      if (this.val$download.getWidevineCustomData() != null) {
        localHSSDownloadError.addString("drm_custom_data", this.val$download.getWidevineCustomData());
      } else if (this.val$download.getLicenseCustomData() != null) {
        localHSSDownloadError.addString("drm_custom_data", this.val$download.getLicenseCustomData());
      }
      localHSSDownloadError.addString("nserror_description", localException.getMessage());
      HSSDownloadManager.access$7100(this.val$manager, this.val$download, 8L, localHSSDownloadError);
      return;
    }
  }
}

static final class HSSDownloadManager$5$1
  implements Runnable
{
  final HSSDownloadManager$5 this$1;
  final MediaDrm[] val$drms;
  final Object val$lock;
  
  HSSDownloadManager$5$1(HSSDownloadManager$5 param5, MediaDrm[] paramArrayOfMediaDrm, Object paramObject)
  {
    this.this$1 = param5;
    this.val$drms = paramArrayOfMediaDrm;
    this.val$lock = paramObject;
  }

  @Override
  public final void run()
  {
    // This runs on the main thread. The array slot is written before the lock is taken, so the
    // notified thread sees the value.
    this.val$drms[0] = MediaDrmHolder.getInstance().acquire();
    synchronized (this.val$lock)
    {
      this.val$lock.notifyAll();
      return;
    }
  }
}

/**
 * Handles the Widevine license or provisioning response. The argument is [response bytes, Request
 * or null]. The MediaDrm is always released, and the session is closed when there is one.
 */
static final class HSSDownloadManager$5$2
  implements ParameterRunnable
{
  final HSSDownloadManager$5 this$1;
  final MediaDrm val$drm;
  final Object val$keyStatusListener;
  final byte[] val$sessionId;

  HSSDownloadManager$5$2(HSSDownloadManager$5 param5, byte[] paramArrayOfByte, MediaDrm paramMediaDrm, Object paramObject)
  {
    this.this$1 = param5;
    this.val$sessionId = paramArrayOfByte;
    this.val$drm = paramMediaDrm;
    this.val$keyStatusListener = paramObject;
  }

  @Override
  public final void accept(Object paramObject)
  {
    Object[] arrayOfObject = (Object[])paramObject;
    byte[] arrayOfByte = (byte[])arrayOfObject[0];
    Request localRequest = (Request)arrayOfObject[1];
    HSSDownload localHSSDownload = this.this$1.val$download;
    HSSDownloadError localHSSDownloadError = null;
    // A response is used only if it has a body and, when it came through our own request, an HTTP
    // status below 300. A null Request means the application supplied the body.
    if ((arrayOfByte != null) && ((localRequest == null) || (localRequest.getStatusCode() < 300)))
    {
      try
      {
        // A null session means openSession failed with NotProvisionedException, so the body is a
        // provisioning response handled in the branch below.
        if (this.val$sessionId != null)
        {
          HSSLog.d("HSSDownloadManager", "got license for download " + localHSSDownload.getId() + " with widevine session: " + Base64.encode(this.val$sessionId));
          // keySetId is stored both in the download rights and in WidevineLicenseStore.
          byte[] keySetId = this.val$drm.provideKeyResponse(this.val$sessionId, arrayOfByte);
          try
          {
            HSSLog.d("HSSDownloadManager", "result of widevine provideKeyResponse: " + Base64.encode(keySetId) + " for download " + localHSSDownload.getId());
          }
          catch (Exception localException) {}
          // The key-ID check needs the status listener, which only exists from API 23.
          if ((Build.VERSION.SDK_INT >= 23) && (this.val$keyStatusListener != null))
          {
            HSSDownloadManager.KeyStatusListener localKeyStatusListener = (HSSDownloadManager.KeyStatusListener)this.val$keyStatusListener;
            // wait until the key status listener has reported the key ids of the license
            HSSLog.d("HSSDownloadManager", "widevine: wait for KID");
            synchronized (localKeyStatusListener)
            {
              // The flag is tested under the listener's lock so a report that arrives before
              // wait() is not missed. The wait gives up after 10 seconds and carries on
              // regardless.
              if (!localKeyStatusListener.keysReceived)
              {
                try
                {
                  localKeyStatusListener.wait(10000L);
                }
                catch (Exception localException) {}
              }
            }
            HSSLog.d("HSSDownloadManager", "widevine: got KID(s): " + (localKeyStatusListener.keyIds != null ? Integer.valueOf(localKeyStatusListener.keyIds.size()) : "none"));
            HSSLog.d("HSSDownloadManager", "widevine: pssh is: " + Base64.encode(this.this$1.val$widevine_initData));
            Iterator iterator = localKeyStatusListener.keyIds.iterator();
            boolean found = false;
            while (iterator.hasNext())
            {
              byte[] keyId = (byte[])iterator.next();
              HSSLog.d("HSSDownloadManager", "widevine: one KID is: " + Base64.encode(keyId));
              // The license is accepted if any reported key ID occurs as a byte sequence inside
              // the PSSH init data.
              if (HSSDownloadManager.indexOf(this.this$1.val$widevine_initData, keyId) != -1)
              {
                HSSLog.d("HSSDownloadManager", "widevine: found kid in license inside PSSH");
                found = true;
              }
            }
            // On error 21 the session is closed and the MediaDrm released here, because the return
            // skips the shared cleanup at the end.
            if (!found)
            {
              HSSLog.d("HSSDownloadManager", "widevine: KID not found in license");
              if (localHSSDownload.licenseCompletionHandler != null)
              {
                localHSSDownload.licenseCompletionHandler.run(false);
                localHSSDownload.licenseCompletionHandler = null;
              }
              HSSDownloadError localKidError = new HSSDownloadError(21, "received widevine license is for a different content");
              localKidError.addString("drm", "widevine");
              if (localHSSDownload.getWidevineLicenseUrl() != null) {
                localKidError.addString("url", localHSSDownload.getWidevineLicenseUrl());
              } else if (localHSSDownload.getLicenseUrl() != null) {
                localKidError.addString("url", localHSSDownload.getLicenseUrl());
              }
              if (localHSSDownload.getWidevineCustomData() != null) {
                localKidError.addString("drm_custom_data", localHSSDownload.getWidevineCustomData());
              } else if (localHSSDownload.getLicenseCustomData() != null) {
                localKidError.addString("drm_custom_data", localHSSDownload.getLicenseCustomData());
              }
              localKidError.addPayload(arrayOfByte);
              localKidError.addRequest(localRequest);
              HSSDownloadManager.access$7100(this.this$1.val$manager, localHSSDownload, 8L, localKidError);
              if (this.val$sessionId != null)
              {
                try
                {
                  HSSLog.d("HSSDownloadManager", "close widevine session for download " + localHSSDownload.getId());
                  this.val$drm.closeSession(this.val$sessionId);
                }
                catch (Exception localException) {}
              }
              MediaDrmHolder.getInstance().release(this.val$drm);
              return;
            }
          }
          // Only PlayAllowed, PersistAllowed and LicenseDurationRemaining drive the decision. The
          // other lookups have no effect, and every entry is logged.
          HashMap<String, String> keyStatus = this.val$drm.queryKeyStatus(this.val$sessionId);
          String playbackDurationRemaining = keyStatus.get("PlaybackDurationRemaining");
          String playAllowed = keyStatus.get("PlayAllowed");
          keyStatus.get("RenewAllowed");
          String licenseDurationRemaining = keyStatus.get("LicenseDurationRemaining");
          keyStatus.get("LicenseType");
          String persistAllowed = keyStatus.get("PersistAllowed");
          keyStatus.get("RenewalServerUrl");
          for (String key : keyStatus.keySet()) {
            HSSLog.d("HSSDownloadManager", "widevine_" + key + ": " + keyStatus.get(key));
          }
          // The license must be playable and persistent and must have produced a keySetId.
          // Otherwise it is reported as error 12.
          if ((keySetId != null) && (playAllowed != null) && (playAllowed.equalsIgnoreCase("true")) && (persistAllowed != null) && (persistAllowed.equalsIgnoreCase("true")))
          {
            if (playbackDurationRemaining != null) {
              // A non-numeric value throws here and is reported through the catch below as error
              // 12.
              Long.parseLong(playbackDurationRemaining);
            }
            long licenseDuration;
            // Missing, negative and Long.MAX_VALUE durations become -1. Example: "3600" gives an
            // expiry of now + 3,600,000 ms, while 0 or -1 gives an expiry of -1.
            if ((licenseDurationRemaining == null) || ((licenseDuration = Long.parseLong(licenseDurationRemaining)) < 0L) || (licenseDuration == Long.MAX_VALUE)) {
              licenseDuration = -1L;
            }
            HSSDownloadRights localHSSDownloadRights = new HSSDownloadRights(-1, -1L, licenseDuration <= 0L ? -1L : licenseDuration * 1000L + System.currentTimeMillis(), Base64.encode(keySetId), playbackDurationRemaining != null);
            localHSSDownload.setRights(localHSSDownloadRights);
            HSSLog.d("HSSDownloadManager", "widevine license retrieved:\n" + localHSSDownloadRights.toString());
            this.this$1.val$manager.saveDownloads();
            WidevineLicenseStore.put(this.this$1.val$widevine_initData, keySetId, licenseDuration > 0L ? licenseDuration * 1000L + System.currentTimeMillis() : -1L);
            // Protection type 5 is the Widevine case in forceUpdateLicense, and property 8192 is
            // what that renewal requires. Clearing current flag 64 ends the retrieving state.
            localHSSDownload.setInstalledProtectionType(5);
            localHSSDownload.setProperty(8192L);
            localHSSDownload.clearCurrent(64L);
            if (localHSSDownload.licenseCompletionHandler != null)
            {
              try
              {
                // The handler runs at most once: it is guarded here and cleared right after, even
                // if it throws.
                localHSSDownload.licenseCompletionHandler.run(true);
              }
              catch (Exception localException)
              {
                localException.printStackTrace();
                HSSLog.e("HSSDownloadManager", "exception in download.licenseCompletionHandler: " + localException.getMessage());
              }
              localHSSDownload.licenseCompletionHandler = null;
            }
            // The download resumes only after the rights are saved and the completion handler has
            // run.
            this.this$1.val$manager.continueDownload(localHSSDownload);
          }
          else
          {
            HSSLog.w("HSSDownloadManager", "invalid widevine license retrieved");
            if (localHSSDownload.licenseCompletionHandler != null)
            {
              localHSSDownload.licenseCompletionHandler.run(false);
              localHSSDownload.licenseCompletionHandler = null;
            }
            HSSDownloadError localInvalidError = new HSSDownloadError(12, "license is not valid or not persistent");
            localInvalidError.addString("drm", "widevine");
            if (localHSSDownload.getWidevineLicenseUrl() != null) {
              localInvalidError.addString("url", localHSSDownload.getWidevineLicenseUrl());
            } else if (localHSSDownload.getLicenseUrl() != null) {
              localInvalidError.addString("url", localHSSDownload.getLicenseUrl());
            }
            if (localHSSDownload.getWidevineCustomData() != null) {
              localInvalidError.addString("drm_custom_data", localHSSDownload.getWidevineCustomData());
            } else if (localHSSDownload.getLicenseCustomData() != null) {
              localInvalidError.addString("drm_custom_data", localHSSDownload.getLicenseCustomData());
            }
            localInvalidError.addPayload(arrayOfByte);
            localInvalidError.addRequest(localRequest);
            HSSDownloadManager.access$7100(this.this$1.val$manager, localHSSDownload, 8L, localInvalidError);
          }
        }
        else
        {
          // without a session the response answers a provisioning request
          HSSLog.d("HSSDownloadManager", "widevine, received provision response");
          // After provisioning there is no session to close. The early return skips the shared
          // cleanup below.
          this.val$drm.provideProvisionResponse(arrayOfByte);
          MediaDrmHolder.getInstance().release(this.val$drm);
          localHSSDownload.clearCurrent(64L);
          this.this$1.val$manager.continueDownload(localHSSDownload);
          return;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        HSSLog.e("HSSDownloadManager", "invalid widevine license received for download " + localHSSDownload.getId());
        try
        {
          HSSLog.e("HSSDownloadManager", "received license was: " + new String(arrayOfByte));
        }
        catch (Exception localException2)
        {
          HSSLog.e("HSSDownloadManager", "received license was (base64 encoded): " + Base64.encode(arrayOfByte));
        }
        BooleanRunnable licenseCompletionHandler = localHSSDownload.licenseCompletionHandler;
        if (licenseCompletionHandler != null)
        {
          licenseCompletionHandler.run(false);
          localHSSDownload.licenseCompletionHandler = null;
        }
        localHSSDownloadError = new HSSDownloadError(12, "an exception occurred: " + localException.getMessage());
        localHSSDownloadError.addString("drm", "widevine");
        if (localHSSDownload.getWidevineLicenseUrl() != null) {
          localHSSDownloadError.addString("url", localHSSDownload.getWidevineLicenseUrl());
        } else if (localHSSDownload.getLicenseUrl() != null) {
          localHSSDownloadError.addString("url", localHSSDownload.getLicenseUrl());
        }
        if (localHSSDownload.getWidevineCustomData() != null) {
          localHSSDownloadError.addString("drm_custom_data", localHSSDownload.getWidevineCustomData());
        } else if (localHSSDownload.getLicenseCustomData() != null) {
          localHSSDownloadError.addString("drm_custom_data", localHSSDownload.getLicenseCustomData());
        }
        localHSSDownloadError.addString("nserror_description", localException.getMessage());
      }
    }
    else
    {
      String requestName;
      // A failed request whose name is set and is not "license" is reported as provisioning, error
      // 15. Otherwise it is error 20, and a null Request counts as license.
      if ((localRequest != null) && (localRequest.getName() != null) && (!localRequest.getName().equals("license"))) {
        requestName = "provisioning";
      } else {
        requestName = "license";
      }
      HSSLog.e("HSSDownloadManager", "no response or error when retrieving a widevine " + requestName + " for download " + localHSSDownload.getId());
      BooleanRunnable licenseCompletionHandler = localHSSDownload.licenseCompletionHandler;
      if (licenseCompletionHandler != null)
      {
        licenseCompletionHandler.run(false);
        localHSSDownload.licenseCompletionHandler = null;
      }
      localHSSDownloadError = new HSSDownloadError(requestName.equals("provisioning") ? 15 : 20);
      localHSSDownloadError.addString("drm", "widevine");
      if (localHSSDownload.getWidevineLicenseUrl() != null) {
        localHSSDownloadError.addString("url", localHSSDownload.getWidevineLicenseUrl());
      } else if (localHSSDownload.getLicenseUrl() != null) {
        localHSSDownloadError.addString("url", localHSSDownload.getLicenseUrl());
      }
      if (localHSSDownload.getWidevineCustomData() != null) {
        localHSSDownloadError.addString("drm_custom_data", localHSSDownload.getWidevineCustomData());
      } else if (localHSSDownload.getLicenseCustomData() != null) {
        localHSSDownloadError.addString("drm_custom_data", localHSSDownload.getLicenseCustomData());
      }
    }
    // Only the exception and failed-response paths leave an error here. The other paths report
    // their own errors or succeed.
    if (localHSSDownloadError != null)
    {
      localHSSDownloadError.addPayload(arrayOfByte);
      localHSSDownloadError.addRequest(localRequest);
      HSSDownloadManager.access$7100(this.this$1.val$manager, localHSSDownload, 8L, localHSSDownloadError);
    }
    // This is shared cleanup for every path that did not return early.
    if (this.val$sessionId != null)
    {
      try
      {
        HSSLog.d("HSSDownloadManager", "close widevine session for download " + localHSSDownload.getId());
        this.val$drm.closeSession(this.val$sessionId);
      }
      catch (Exception localException) {}
    }
    MediaDrmHolder.getInstance().release(this.val$drm);
  }
}

static final class HSSDownloadManager$5$3
  implements ParameterRunnable
{
  final HSSDownloadManager$5 this$1;
  final ParameterRunnable val$callback;

  HSSDownloadManager$5$3(HSSDownloadManager$5 param5, ParameterRunnable paramParameterRunnable)
  {
    this.this$1 = param5;
    this.val$callback = paramParameterRunnable;
  }

  @Override
  public final void accept(Object paramObject)
  {
    // Slot 1 stays null because an application-supplied response has no Request, so the callback
    // skips its status-code check.
    Object[] arrayOfObject = new Object[2];
    arrayOfObject[0] = paramObject;
    // the response is processed on a background thread
    Thread localThread = new HSSDownloadManager$5$3$1(this, arrayOfObject);
    // The thread is a daemon, so a pending callback never keeps the VM alive.
    localThread.setDaemon(true);
    localThread.start();
  }
}

/**
 * Runs the license callback with the response array on its own thread.
 */
static final class HSSDownloadManager$5$3$1 extends Thread
{
  final HSSDownloadManager$5$3 this$2;
  final Object[] val$args;

  HSSDownloadManager$5$3$1(HSSDownloadManager$5$3 param3, Object[] paramArrayOfObject)
  {
    this.this$2 = param3;
    this.val$args = paramArrayOfObject;
  }

  @Override
  public final void run()
  {
    this.this$2.val$callback.accept(this.val$args);
  }
}

/**
 * PlayReady license retrieval for one download. A non-null argument means the application
 * canceled, which is reported as error 20 without calling the completion handler.
 */
static final class HSSDownloadManager$6
  implements ParameterRunnable
{
  final HSSDownload val$download;
  final HSSDownloadManager val$manager;
  private byte[] wmdrmHeader;
  final byte[] val$wmdrm_header;
  
  HSSDownloadManager$6(HSSDownloadManager paramHSSDownloadManager, byte[] paramArrayOfByte, HSSDownload paramHSSDownload)
  {
    this.val$manager = paramHSSDownloadManager;
    this.val$wmdrm_header = paramArrayOfByte;
    this.val$download = paramHSSDownload;
    this.wmdrmHeader = this.val$wmdrm_header;
  }
  
  @Override
  public final void accept(Object paramObject)
  {
    if (paramObject != null)
    {
      HSSDownloadError localHSSDownloadError = new HSSDownloadError(20, "license request canceled by onDownloadLicenseChallengeReady");
      if (this.val$download.getPlayreadyLicenseUrl() != null)
        localHSSDownloadError.addString("url", this.val$download.getPlayreadyLicenseUrl());
      else if (this.val$download.getLicenseUrl() != null)
        localHSSDownloadError.addString("url", this.val$download.getLicenseUrl());
      localHSSDownloadError.addString("drm", "playready");
      if (this.val$download.getPlayreadyCustomData() != null)
        localHSSDownloadError.addString("drm_custom_data", this.val$download.getPlayreadyCustomData());
      else if (this.val$download.getLicenseCustomData() != null)
        localHSSDownloadError.addString("drm_custom_data", this.val$download.getLicenseCustomData());
      HSSDownloadManager.access$7100(this.val$manager, this.val$download, 8L, localHSSDownloadError);
      return;
    }
    if (this.wmdrmHeader != null)
      HSSLog.d("HSSDownloadManager", "retrieveLicense runnable, has drm data");
    else
      HSSLog.w("HSSDownloadManager", "retrieveLicense runnable, no drm data available");
    try
    {
      StringBuffer localStringBuffer = new StringBuffer();
      String customData;
      // Empty custom data strings count as absent, so the generic value or none is used instead.
      if ((this.val$download.getPlayreadyCustomData() != null) && (this.val$download.getPlayreadyCustomData().length() > 0))
        customData = this.val$download.getPlayreadyCustomData();
      else if ((this.val$download.getLicenseCustomData() != null) && (this.val$download.getLicenseCustomData().length() > 0))
        customData = this.val$download.getLicenseCustomData();
      else
        customData = null;
      // Besides returning the challenge, generateChallenge fills localStringBuffer, which is used
      // as the URL only when neither license URL is set.
      String str2 = LgyDRMHandler.getInstance().generateChallenge(this.wmdrmHeader, customData != null ? customData.getBytes() : null, localStringBuffer);
      HashMap<String, String> localHashMap = new HashMap<>();
      localHashMap.put("Content-Type", "text/xml; charset=utf-8");
      localHashMap.put("SOAPAction", "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense");
      // Custom headers are added after the SOAP headers, so they can override Content-Type and
      // SOAPAction. User-Agent overrides both.
      if (this.val$download.getCustomHTTPHeaders() != null)
        localHashMap.putAll(this.val$download.getCustomHTTPHeaders());
      if (this.val$download.getUserAgent() != null)
        localHashMap.put("User-Agent", this.val$download.getUserAgent());
      String localObject = this.val$download.getPlayreadyLicenseUrl();
      if (localObject == null)
        localObject = this.val$download.getLicenseUrl();
      if (localObject == null)
        localObject = localStringBuffer.toString();
      HSSDownloadManager$6$1 local1 = new HSSDownloadManager$6$1(this, localObject, str2);
      HSSLog.d("HSSDownloadManager", "challenge is: " + str2);
      if (this.wmdrmHeader == null)
        HSSLog.w("HSSDownloadManager", "WMDRM header null");
      else
        HSSLog.d("HSSDownloadManager", "WMDRM header: " + Base64.encode(this.wmdrmHeader));
      HSSDownloadManager$6$2 local2 = new HSSDownloadManager$6$2(this, local1);
      // Here true means the manager sends the request itself, while false means the application
      // took it and will call local2.
      if (HSSAgent.sendLicenseRequest(0, str2.getBytes(), null, this.val$download.getMainUrl(), localObject, localHashMap, local2))
      {
        // The pending request carries no callback, unlike the Widevine path.
        HSSDownloadRequest localHSSDownloadRequest = new HSSDownloadRequest(HSSDownloadRequest.RequestType.RequestTypeLicense, this.val$download, null);
        synchronized (this.val$manager.pendingRequests)
        {
          int i = this.val$manager.requestManager.enqueueRequestWithHeaders("license", localObject, 1, str2.getBytes(), 0, localHashMap);
          this.val$manager.pendingRequests.put(i, localHSSDownloadRequest);
          HSSLog.d("HSSDownloadManager", "launchLicenseForDownload " + this.val$download.getId() + ", license sent with request ID " + i);
          return;
        }
      }
      HSSLog.d("HSSDownloadManager", "license request handled by the application");
      return;
    }
    catch (Exception localException)
    {
      // Challenge generation or send failures become error 11, and the completion handler is told
      // false once and cleared.
      localException.printStackTrace();
      if (this.val$download.licenseCompletionHandler != null)
      {
        this.val$download.licenseCompletionHandler.run(false);
        this.val$download.licenseCompletionHandler = null;
      }
      HSSDownloadError localHSSDownloadError = new HSSDownloadError(11, "could not generate challenge");
      if (this.val$download.getPlayreadyLicenseUrl() != null)
        localHSSDownloadError.addString("url", this.val$download.getPlayreadyLicenseUrl());
      else if (this.val$download.getLicenseUrl() != null)
        localHSSDownloadError.addString("url", this.val$download.getLicenseUrl());
      localHSSDownloadError.addString("nserror_description", localException.getMessage());
      localHSSDownloadError.addString("drm", "playready");
      if (this.val$download.getPlayreadyCustomData() != null)
        localHSSDownloadError.addString("drm_custom_data", this.val$download.getPlayreadyCustomData());
      else if (this.val$download.getLicenseCustomData() != null)
        localHSSDownloadError.addString("drm_custom_data", this.val$download.getLicenseCustomData());
      HSSDownloadManager.access$7100(this.val$manager, this.val$download, 8L, localHSSDownloadError);
      return;
    }
  }
}

/**
 * Handles the PlayReady license response; the argument is [body, Request or null]. Unlike the
 * Widevine path, any HTTP status below 400 is accepted, and a null Request means the application
 * supplied the body.
 */
static final class HSSDownloadManager$6$1
  implements ParameterRunnable
{
  final HSSDownloadManager$6 this$1;
  final String val$challenge;
  final String val$licenseUrl;

  HSSDownloadManager$6$1(HSSDownloadManager$6 param6, String paramString1, String paramString2)
  {
    this.this$1 = param6;
    this.val$licenseUrl = paramString1;
    this.val$challenge = paramString2;
  }

  @Override
  public final void accept(Object paramObject)
  {
    HSSLog.i("HSSDownloadManager", "got PR response");
    Object[] arrayOfObject = (Object[])paramObject;
    byte[] arrayOfByte = (byte[])arrayOfObject[0];
    Request localRequest = (Request)arrayOfObject[1];
    if ((arrayOfByte != null) && ((localRequest == null) || (localRequest.getStatusCode() < 400)))
    {
      try
      {
        // Success is handled entirely by processPlayreadyLicense, and this callback reports
        // nothing further.
        this.this$1.val$manager.processPlayreadyLicense(this.this$1.val$download, arrayOfByte, localRequest);
        return;
      }
      catch (Exception localException)
      {
        HSSLog.e("HSSDownloadManager", "exception in process PR license for download");
        localException.printStackTrace();
        // The error URL falls back from the PlayReady URL to the generic one, then to the URL the
        // request was sent to.
        HSSDownloadError localHSSDownloadError = new HSSDownloadError(12, "an exception occurred");
        if (this.this$1.val$download.getPlayreadyLicenseUrl() != null)
          localHSSDownloadError.addString("url", this.this$1.val$download.getPlayreadyLicenseUrl());
        else if (this.this$1.val$download.getLicenseUrl() != null)
          localHSSDownloadError.addString("url", this.this$1.val$download.getLicenseUrl());
        else
          localHSSDownloadError.addString("url", this.val$licenseUrl);
        localHSSDownloadError.addString("drm_challenge", this.val$challenge);
        localHSSDownloadError.addPayload(arrayOfByte);
        localHSSDownloadError.addRequest(localRequest);
        localHSSDownloadError.addString("nserror_description", localException.getMessage());
        localHSSDownloadError.addString("drm", "playready");
        if (this.this$1.val$download.getPlayreadyCustomData() != null)
          localHSSDownloadError.addString("drm_custom_data", this.this$1.val$download.getPlayreadyCustomData());
        else if (this.this$1.val$download.getLicenseCustomData() != null)
          localHSSDownloadError.addString("drm_custom_data", this.this$1.val$download.getLicenseCustomData());
        if (this.this$1.val$download.licenseCompletionHandler != null)
        {
          this.this$1.val$download.licenseCompletionHandler.run(false);
          this.this$1.val$download.licenseCompletionHandler = null;
        }
        HSSDownloadManager.access$7100(this.this$1.val$manager, this.this$1.val$download, 8L, localHSSDownloadError);
        return;
      }
    }
    // Reached when the body is missing or the status is 400 or higher. It is reported as error 20,
    // with the challenge and response attached.
    if (this.this$1.val$download.licenseCompletionHandler != null)
    {
      this.this$1.val$download.licenseCompletionHandler.run(false);
      this.this$1.val$download.licenseCompletionHandler = null;
    }
    HSSDownloadError localHSSDownloadError = new HSSDownloadError(20, "license request failed");
    if (this.this$1.val$download.getPlayreadyLicenseUrl() != null)
      localHSSDownloadError.addString("url", this.this$1.val$download.getPlayreadyLicenseUrl());
    else if (this.this$1.val$download.getLicenseUrl() != null)
      localHSSDownloadError.addString("url", this.this$1.val$download.getLicenseUrl());
    else
      localHSSDownloadError.addString("url", this.val$licenseUrl);
    localHSSDownloadError.addString("drm_challenge", this.val$challenge);
    localHSSDownloadError.addPayload(arrayOfByte);
    localHSSDownloadError.addRequest(localRequest);
    localHSSDownloadError.addString("drm", "playready");
    if (this.this$1.val$download.getPlayreadyCustomData() != null)
      localHSSDownloadError.addString("drm_custom_data", this.this$1.val$download.getPlayreadyCustomData());
    else if (this.this$1.val$download.getLicenseCustomData() != null)
      localHSSDownloadError.addString("drm_custom_data", this.this$1.val$download.getLicenseCustomData());
    HSSDownloadManager.access$7100(this.this$1.val$manager, this.this$1.val$download, 8L, localHSSDownloadError);
  }
}

static final class HSSDownloadManager$6$2
  implements ParameterRunnable
{
  final HSSDownloadManager$6 this$1;
  final ParameterRunnable val$callback;

  HSSDownloadManager$6$2(HSSDownloadManager$6 param6, ParameterRunnable paramParameterRunnable)
  {
    this.this$1 = param6;
    this.val$callback = paramParameterRunnable;
  }

  /**
   * Wraps the application's response as [body, null] and calls the handler on the caller's thread,
   * with no extra thread.
   */
  @Override
  public final void accept(Object paramObject)
  {
    Object[] arrayOfObject = new Object[2];
    arrayOfObject[0] = paramObject;
    this.val$callback.accept(arrayOfObject);
  }
}

/**
 * Renews the license of an existing download. Each refusal calls the completion handler with false
 * without storing it on the download.
 */
static final class HSSDownloadManager$8
  implements Runnable
{
  BooleanRunnable completionHandler;
  long downloadId;
  HSSDownloadManager manager;
  
  @Override
  public final void run()
  {
    HSSDownload localHSSDownload = this.manager.findDownload(this.downloadId);
    HSSLog.d("HSSDownloadManager", "forceUpdateLicense for download " + this.downloadId);
    if (localHSSDownload == null)
    {
      HSSLog.w("HSSDownloadManager", "forceUpdateLicense: the download with id " + this.downloadId + " does not exist");
      if (this.completionHandler != null) {
        this.completionHandler.run(false);
      }
      return;
    }
    // Only downloads with property 8192, which the Widevine path sets on success, can be renewed.
    if (!localHSSDownload.hasProperty(8192L))
    {
      HSSLog.w("HSSDownloadManager", "forceUpdateLicense: the download with id " + this.downloadId + " must already have a license to renew it");
      if (this.completionHandler != null) {
        this.completionHandler.run(false);
      }
      return;
    }
    // Current flag 64 means a license retrieval is already running.
    if (localHSSDownload.hasCurrent(64L))
    {
      HSSLog.w("HSSDownloadManager", "forceUpdateLicense: the download with id " + this.downloadId + " is already retrieving " + "a license");
      if (this.completionHandler != null) {
        this.completionHandler.run(false);
      }
      return;
    }
    if ((localHSSDownload.getPlaylists() == null) || (localHSSDownload.getDRMHeaders() == null))
    {
      HSSLog.w("HSSDownloadManager", "forceUpdateLicense: must load playlists for download " + localHSSDownload.getId());
      HSSDownloadManager.access$4600(this.manager, localHSSDownload);
    }
    // The handler is stored on the download so that whichever license path finishes calls it and
    // clears it.
    localHSSDownload.licenseCompletionHandler = this.completionHandler;
    if (this.manager.delegate != null)
    {
      HSSLog.d("HSSDownloadManager", "forceUpdateLicense for download " + this.downloadId + ", ask delegate for updated license url");
      this.manager.delegate.refreshLicenseUrl(localHSSDownload);
      // Property 4096 is cleared only when the delegate was asked for a new license URL.
      localHSSDownload.clearProperty(4096L);
    }
    else
    {
      HSSLog.w("HSSDownloadManager", "forceUpdateLicense: no delegate to update license url");
    }
    // The installed protection type selects the license path: 2 PlayReady, 3 AES (current key
    // reset to -1), 4 Marlin, 5 Widevine.
    localHSSDownload.curProtectionIndex = localHSSDownload.protectionIndex(localHSSDownload.getInstalledProtectionType());
    switch (localHSSDownload.getInstalledProtectionType())
    {
    case 2: 
      HSSLog.d("HSSDownloadManager", "launch Playready license for download " + localHSSDownload.getId());
      this.manager.launchPlayreadyLicense(localHSSDownload);
      return;
    case 3: 
      localHSSDownload.mCurrentKey = -1;
      HSSLog.d("HSSDownloadManager", "launch AES license for download " + localHSSDownload.getId());
      this.manager.launchAesLicense(localHSSDownload);
      return;
    case 4: 
      HSSLog.d("HSSDownloadManager", "launch Marlin license for download " + localHSSDownload.getId());
      this.manager.launchMarlinLicense(localHSSDownload);
      return;
    case 5: 
      HSSLog.d("HSSDownloadManager", "launch Widevine license for download " + localHSSDownload.getId());
      this.manager.launchWidevineLicense(localHSSDownload);
      return;
    default: 
      // Any other protection type fails immediately.
      if (localHSSDownload.licenseCompletionHandler != null)
      {
        localHSSDownload.licenseCompletionHandler.run(false);
        localHSSDownload.licenseCompletionHandler = null;
      }
      return;
    }
  }
}

/**
 * Pausing is skipped for downloads that are done, being removed or already paused. A missing
 * download is only logged and not reported to callers.
 */
static final class HSSDownloadManager$17
  implements Runnable
{
  long downloadId;
  HSSDownloadManager manager;
  
  @Override
  public final void run()
  {
    HSSDownload localHSSDownload = this.manager.findDownload(this.downloadId);
    if (localHSSDownload == null) {
      HSSLog.e("HSSDownloadManager", "trying to pause a download which does not exist");
    }
    if ((localHSSDownload != null) && (localHSSDownload.getState() != HSSDownloadState.DONE) && (localHSSDownload.getState() != HSSDownloadState.REMOVING) && (localHSSDownload.getState() != HSSDownloadState.PAUSED))
    {
      HSSLog.d("HSSDownloadManager", "will change download state to paused");
      this.manager.setDownloadState(localHSSDownload, HSSDownloadState.PAUSED);
    }
  }
}

static final class HSSDownloadManager$18
  implements Runnable
{
  long downloadId;
  HSSDownloadManager manager;
  
  @Override
  public final void run()
  {
    HSSDownload localHSSDownload = this.manager.findDownload(this.downloadId);
    if (localHSSDownload == null) {
      HSSLog.e("HSSDownloadManager", "trying to unpause a download which does not exist");
    }
    // Only a paused download is resumed, and it goes back to WAITING rather than straight to
    // downloading. Other states are left untouched.
    if ((localHSSDownload != null) && (localHSSDownload.getState() == HSSDownloadState.PAUSED))
    {
      HSSLog.d("HSSDownloadManager", "unpausing download " + localHSSDownload.getId() + ", will change state to waiting");
      this.manager.setDownloadState(localHSSDownload, HSSDownloadState.WAITING);
    }
  }
}

static final class HSSDownloadManager$20
  implements Runnable
{
  HSSDownloadManager manager;
  
  @Override
  public final void run()
  {
    // The two manager calls always run in this order, on this runnable's thread.
    HSSDownloadManager.access$7300(this.manager);
    HSSDownloadManager.access$5200(this.manager);
  }
}
}
