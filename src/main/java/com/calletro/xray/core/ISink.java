/*
 * Destination that receives each finished Event through log.
 */
package com.calletro.xray.core;

import androidx.annotation.NonNull;

public interface ISink {
    void log(final @NonNull Event event);
}
