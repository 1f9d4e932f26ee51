/*
 * Callback that takes one untyped argument and returns nothing.
 */
package com.cytavex.hss;

public interface ParameterRunnable {
    void accept(Object param);
}
