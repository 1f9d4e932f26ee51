package com.cytavex.hss;

final class HSSDownloadManager$6$2
  implements ParameterRunnable
{
  final HSSDownloadManager$6 this$1;
  final ParameterRunnable val$callback;

  HSSDownloadManager$6$2(HSSDownloadManager$6 param6, ParameterRunnable paramParameterRunnable)
  {
    this.this$1 = param6;
    this.val$callback = paramParameterRunnable;
  }

  /**
   * Wraps the application's response as [body, null] and calls the handler on the caller's thread,
   * with no extra thread.
   */
  @Override
  public final void accept(Object paramObject)
  {
    Object[] arrayOfObject = new Object[2];
    arrayOfObject[0] = paramObject;
    this.val$callback.accept(arrayOfObject);
  }
}
