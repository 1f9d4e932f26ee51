package com.calletro.util;

import android.util.Log;

import com.calletro.util.logging.IAPLogger;

import h.n0_2;
import h.p0_2;

import java.util.Map;

/**
 * Static facade. Each call goes through whichever IAPLogger is current, and that is DefaultLogger
 * until setLogger replaces it.
 */
public class APLogger {

    /**
     * The field is volatile so a logger set on one thread is seen by others without locking.
     */
    @n0_2
    private static volatile IAPLogger logger = new DefaultLogger();

    public static void error(String tag, String message) {
        getLogger().error(tag, message);
    }

    public static void setLogger(@n0_2 IAPLogger aLogger) {
        // A null logger is rejected and reported through the current logger, which stays in place.
        if(aLogger == null) {
            error("APLogger", "Trying to set null logger implementation");
            return;
        }
        logger = aLogger;
    }

    public static void error(String tag, String message, Exception e) {
        getLogger().error(tag, message, e);
    }

    /**
     * The Exception and Throwable overloads both forward to the same three-argument error.
     */
    public static void error(String tag, String message, Throwable e) {
        getLogger().error(tag, message, e);
    }

    public static void debug(String tag, String message) {
        getLogger().debug(tag, message);
    }

    @n0_2
    public static IAPLogger getLogger() { return logger; }

    public static void info(String tag, String message) {
        getLogger().info(tag, message);
    }

    public static void verbose(String tag, String message) {getLogger().verbose(tag, message);}

    public static void warn(String tag, String message) {getLogger().warn(tag, message);}

    /**
     * Maps each level onto android.util.Log with the key as the tag. The map overloads drop the
     * map.
     */
    public static class DefaultLogger implements IAPLogger{

        public DefaultLogger() {}

        @Override
        public void debug(@n0_2 String key, @n0_2 String message) {
            Log.d(key, message);
        }

        @Override
        public void error(@n0_2 String key, @n0_2 String message) {
            Log.e(key, message);
        }

        @Override
        public void info(@n0_2 String key, @n0_2 String message) {
            Log.i(key, message);
        }

        @Override
        public void verbose(@n0_2 String key, @n0_2 String message) {
            Log.v(key, message);
        }

        @Override
        public void warn(@n0_2 String key, @n0_2 String message) {
            Log.w(key, message);
        }

        @Override
        public void debug(@n0_2 String key, @n0_2 String message, @p0_2 Map<String, Object> map) {
            debug(key, message);
        }

        @Override
        public void error(@n0_2 String key, @n0_2 String message, Throwable t) {
            Log.e(key, message, t);
        }

        @Override
        public void info(@n0_2 String key, @n0_2 String message, @p0_2 Map<String, Object> map) {
            info(key, message);
        }

        @Override
        public void verbose(@n0_2 String key, @n0_2 String message, @p0_2 Map<String, Object> map) {
            verbose(key, message);
        }

        @Override
        public void warn(@n0_2 String key, @n0_2 String message, @p0_2 Map<String, Object> map) {
            warn(key, message);
        }

        @Override
        public void error(@n0_2 String key, @n0_2 String message, @p0_2 Map<String, Object> map) {
            error(key, message);
        }

        /**
         * The map is dropped and the throwable is passed on to Log.e.
         */
        @Override
        public void error(@n0_2 String key, @n0_2 String message, @p0_2 Throwable t, @p0_2 Map<String, Object> map) {
            error(key, message, t);
        }
    }
}
