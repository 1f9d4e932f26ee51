package com.cytavex.hss;

/**
 * Renews the license of an existing download. Each refusal calls the completion handler with false
 * without storing it on the download.
 */
final class HSSDownloadManager$8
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
