package com.cytavex.hss;

final class HSSDownloadManager$5$3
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
