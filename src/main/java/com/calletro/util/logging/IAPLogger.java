/*
 * Logging contract with five severity levels, from verbose to error, each taking the name of the
 * calling class and a message. Every level has an overload that adds an optional map of extra
 * key-value details, and error also accepts an optional throwable, either alone or together with
 * the map.
 */
package com.calletro.util.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface IAPLogger {

    void verbose(@NonNull final String className, @NonNull final String message);

    /**
     * extraInfo is nullable, so callers with no extra details may pass null instead of an empty
     * map.
     */
    void verbose(@NonNull final String className,
                 @NonNull final String message,
                 @Nullable final Map<String, Object> extraInfo);

    void debug(@NonNull final String className, @NonNull final String message);

    void debug(@NonNull final String className,
               @NonNull final String message,
               @Nullable final Map<String, Object> extraInfo);

    void info(@NonNull final String className, @NonNull final String message);

    void info(@NonNull final String className,
              @NonNull final String message,
              @Nullable final Map<String, Object> extraInfo);

    void warn(@NonNull final String className, @NonNull final String message);

    void warn(@NonNull final String className,
              @NonNull final String message,
              @Nullable final Map<String, Object> extraInfo);

    void error(@NonNull final String className, @NonNull final String message);

    void error(@NonNull final String className,
               @NonNull final String message,
               @Nullable final Throwable throwable);

    void error(@NonNull final String className,
               @NonNull final String message,
               @Nullable final Map<String, Object> extraInfo);

    /**
     * Fullest error form: both throwable and extraInfo are nullable, so callers can supply either,
     * both or neither.
     */
    void error(@NonNull final String className,
               @NonNull final String message,
               @Nullable final Throwable throwable,
               @Nullable final Map<String, Object> extraInfo);
}
