/*
 * Packages releasing an AutoMediaSource's wrapped media source for the given caller as a callable,
 * yielding null when mediaSource is null.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import com.google.android.exoplayer2.source.MediaSource

internal class ReleaseSourceCallback(
    private val source: AutoStreamFactory.AutoMediaSource,
    private val caller: MediaSource.MediaSourceCaller
) : () -> Unit? {
    override fun invoke(): Unit? = source.mediaSource?.releaseSource(caller)
}
