package com.cytavex.hss;

final class HSSDownloadManager$20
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
