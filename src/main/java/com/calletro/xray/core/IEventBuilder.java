/*
 * Fluent builder for a logging Event. The chainable calls attach data, an exception, the call
 * stack, a level or data expansion. The chain then ends with a void message call or with build,
 * which returns the Event.
 */
package com.calletro.xray.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface IEventBuilder {

    @NonNull
    IEventBuilder putData(@NonNull final Map<String, ?> data);

    @NonNull
    IEventBuilder exception(@NonNull final Throwable exception);

    @NonNull
    IEventBuilder withCallStack();

    @NonNull IEventBuilder setLevel(final int level);

    @NonNull IEventBuilder expandData();

    void message(final @NonNull String message);

    void message(final @NonNull String message, final @Nullable Object... args);

    Event build();
}
