/*
 * Callback with one method, startMath, that takes no arguments.
 */
package com.galvimex.andbeinconnect.fragment.live.base;

public interface StartMatchListener {
    void startMath();
}
