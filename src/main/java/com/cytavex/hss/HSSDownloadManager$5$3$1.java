package com.cytavex.hss;

/**
 * Runs the license callback with the response array on its own thread.
 */
final class HSSDownloadManager$5$3$1 extends Thread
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
