package com.cytavex.hss;

import com.cytavex.hss.downloads.HSSDownloadState;

final class HSSDownloadManager$18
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
