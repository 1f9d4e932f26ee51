package com.cytavex.hss;

import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.tools.security.utils.Base64;

import java.util.HashMap;

/**
 * PlayReady license retrieval for one download. A non-null argument means the application
 * canceled, which is reported as error 20 without calling the completion handler.
 */
final class HSSDownloadManager$6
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
          int i = this.val$manager.requestManager.sendRequest("license", localObject, 1, str2.getBytes(), 0, localHashMap);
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
