package com.cytavex.hss;

import com.cytavex.hss.downloads.HSSDownloadError;
import com.cytavex.tools.requests.Request;

/**
 * Handles the PlayReady license response; the argument is [body, Request or null]. Unlike the
 * Widevine path, any HTTP status below 400 is accepted, and a null Request means the application
 * supplied the body.
 */
final class HSSDownloadManager$6$1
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
