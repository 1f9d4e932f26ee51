/*
 * Turns an Event into a non-null String for output.
 */
package com.calletro.xray.core.formatting.event;

import com.calletro.xray.core.Event;

import androidx.annotation.NonNull;

public interface IEventFormatter {
    @NonNull
    String format(final @NonNull Event event);
}
