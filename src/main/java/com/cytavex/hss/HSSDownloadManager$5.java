package com.cytavex.hss;

import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.os.Build;
import android.os.Looper;

import com.cytavex.hss.downloads.HSSDownloadError;

import java.util.HashMap;

/**
 * Widevine license retrieval for one download. A non-null argument means the application canceled,
 * which is reported as error 20.
 */
final class HSSDownloadManager$5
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
        int i = this.val$manager.requestManager.sendRequest(provisioning ? "provision" : "license", licenseUrl, 1, requestData, 0, localHashMap);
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
