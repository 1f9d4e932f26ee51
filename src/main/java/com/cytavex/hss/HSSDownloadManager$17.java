package com.cytavex.hss;

import com.cytavex.hss.downloads.HSSDownloadState;

/**
 * Pausing is skipped for downloads that are done, being removed or already paused. A missing
 * download is only logged and not reported to callers.
 */
final class HSSDownloadManager$17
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
