/*
 * Static logging facade that forwards every call to one replaceable IAPLogger. The logger starts
 * as DefaultLogger, which writes to android.util.Log. setLogger swaps the implementation at
 * runtime, and the volatile field makes the swap visible to calls on any thread. DefaultLogger
 * drops the map arguments by forwarding to its overloads that take no map.
 */
package com.calletro.util;

import android.util.Log;

import com.calletro.util.logging.IAPLogger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public class APLogger {

    /**
     * Starts as DefaultLogger, so logging works before any setLogger call. Being volatile, a
     * logger set on one thread is seen by the others without locking.
     */
    @NonNull
    private static volatile IAPLogger logger = new DefaultLogger();

    public static void error(String tag, String message) {
        getLogger().error(tag, message);
    }

    public static void setLogger(@NonNull IAPLogger aLogger) {
        // A null argument is reported through the logger that is still current, and that logger
        // stays in place.
        if(aLogger == null) {
            error("APLogger", "Trying to set null logger implementation");
            return;
        }
        logger = aLogger;
    }

    public static void error(String tag, String message, Exception e) {
        getLogger().error(tag, message, e);
    }

    public static void error(String tag, String message, Throwable e) {
        getLogger().error(tag, message, e);
    }

    public static void debug(String tag, String message) {
        getLogger().debug(tag, message);
    }

    /**
     * Reads the volatile field on each call, so a forwarding call uses whichever logger was set
     * most recently.
     */
    @NonNull
    public static IAPLogger getLogger() { return logger; }

    public static void info(String tag, String message) {
        getLogger().info(tag, message);
    }

    public static void verbose(String tag, String message) {getLogger().verbose(tag, message);}

    public static void warn(String tag, String message) {getLogger().warn(tag, message);}

    /**
     * Maps each level one-to-one onto the matching android.util.Log method, under the given key as
     * the tag.
     */
    public static class DefaultLogger implements IAPLogger{

        public DefaultLogger() {}

        @Override
        public void debug(@NonNull String key, @NonNull String message) {
            Log.d(key, message);
        }

        @Override
        public void error(@NonNull String key, @NonNull String message) {
            Log.e(key, message);
        }

        @Override
        public void info(@NonNull String key, @NonNull String message) {
            Log.i(key, message);
        }

        @Override
        public void verbose(@NonNull String key, @NonNull String message) {
            Log.v(key, message);
        }

        @Override
        public void warn(@NonNull String key, @NonNull String message) {
            Log.w(key, message);
        }

        /**
         * Each overload that takes a map ignores it, so only the key and message reach Log.
         */
        @Override
        public void debug(@NonNull String key, @NonNull String message, @Nullable Map<String, Object> map) {
            debug(key, message);
        }

        @Override
        public void error(@NonNull String key, @NonNull String message, Throwable t) {
            Log.e(key, message, t);
        }

        @Override
        public void info(@NonNull String key, @NonNull String message, @Nullable Map<String, Object> map) {
            info(key, message);
        }

        @Override
        public void verbose(@NonNull String key, @NonNull String message, @Nullable Map<String, Object> map) {
            verbose(key, message);
        }

        @Override
        public void warn(@NonNull String key, @NonNull String message, @Nullable Map<String, Object> map) {
            warn(key, message);
        }

        @Override
        public void error(@NonNull String key, @NonNull String message, @Nullable Map<String, Object> map) {
            error(key, message);
        }

        /**
         * The map is dropped, but the throwable is kept so that Log.e still prints its stack
         * trace.
         */
        @Override
        public void error(@NonNull String key, @NonNull String message, @Nullable Throwable t, @Nullable Map<String, Object> map) {
            error(key, message, t);
        }
    }
}
