package com.calletro.callbacks;

public interface CompletionCallback {
    void onComplete();
}
