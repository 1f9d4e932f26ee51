package com.calletro.xray.core;

import nullness.NonNull;
import nullness.Nullable;

import java.util.Map;

import markers.Annotated;

/**
 * putData, exception, withCallStack, setLevel and expandData return the builder for chaining.
 * message returns nothing.
 */
public interface IEventBuilder {

    @Annotated
    IEventBuilder putData(@Annotated final Map<String, ?> data);

    @Annotated
    IEventBuilder exception(@Annotated final Throwable exception);

    @Annotated
    IEventBuilder withCallStack();

    @Annotated IEventBuilder setLevel(final int level);

    @NonNull IEventBuilder expandData();

    void message(final @NonNull String message);

    void message(final @NonNull String message, final @Nullable Object... args);

    Event build();
}
