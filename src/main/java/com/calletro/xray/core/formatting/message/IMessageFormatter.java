/*
 * Renders a message template into a String, with an optional data map and optional positional
 * arguments available to fill it.
 */
package com.calletro.xray.core.formatting.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface IMessageFormatter {
    @NonNull String format(final @NonNull String template, final @Nullable Map<String, Object> data, final @Nullable Object... args);
}
