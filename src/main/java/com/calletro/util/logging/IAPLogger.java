package com.calletro.util.logging;

import h.n0_2;
import h.p0_2;

import java.util.Map;

/**
 * Each level takes a class name and a message, plus an overload with a map of extra info.
 */
public interface IAPLogger {

    void verbose(@n0_2 final String className, @n0_2 final String message);

    void verbose(@n0_2 final String className,
                 @n0_2 final String message,
                 @p0_2 final Map<String, Object> extraInfo);

    void debug(@n0_2 final String className, @n0_2 final String message);

    void debug(@n0_2 final String className,
               @n0_2 final String message,
               @p0_2 final Map<String, Object> extraInfo);

    void info(@n0_2 final String className, @n0_2 final String message);

    void info(@n0_2 final String className,
              @n0_2 final String message,
              @p0_2 final Map<String, Object> extraInfo);

    void warn(@n0_2 final String className, @n0_2 final String message);

    void warn(@n0_2 final String className,
              @n0_2 final String message,
              @p0_2 final Map<String, Object> extraInfo);

    /**
     * Only error has overloads that take a Throwable; the other levels add context only through
     * extraInfo.
     */
    void error(@n0_2 final String className, @n0_2 final String message);

    void error(@n0_2 final String className,
               @n0_2 final String message,
               @p0_2 final Throwable throwable);

    void error(@n0_2 final String className,
               @n0_2 final String message,
               @p0_2 final Map<String, Object> extraInfo);

    /**
     * Takes both a throwable and extraInfo; the overloads above accept each one alone.
     */
    void error(@n0_2 final String className,
               @n0_2 final String message,
               @p0_2 final Throwable throwable,
               @p0_2 final Map<String, Object> extraInfo);
}
