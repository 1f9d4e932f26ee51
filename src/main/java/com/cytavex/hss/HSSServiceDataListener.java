/*
 * Marker interface that declares no methods.
 */
package com.cytavex.hss;

public interface HSSServiceDataListener {
}
