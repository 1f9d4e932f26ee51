package com.cytavex.hss;

import android.media.MediaDrm;

final class HSSDownloadManager$5$1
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
