/*
 * Mapper removes a sink from its accepting set when that sink's filter returns false from accept.
 */
package com.calletro.xray.core.routing;

import androidx.annotation.NonNull;

/**
 * Filter by path/name/level
 */
public interface ISinkFilter {
    boolean accept(final @NonNull String path, final @NonNull String name, final int level);
}
