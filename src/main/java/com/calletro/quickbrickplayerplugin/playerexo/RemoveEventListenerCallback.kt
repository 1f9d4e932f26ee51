/*
 * Packages removing a media source event listener from an AutoMediaSource's wrapped media source
 * as a callable, yielding null when mediaSource is null.
 */
package com.calletro.quickbrickplayerplugin.playerexo

import com.google.android.exoplayer2.source.MediaSourceEventListener

internal class RemoveEventListenerCallback(
    private val source: AutoStreamFactory.AutoMediaSource,
    private val eventListener: MediaSourceEventListener
) : () -> Unit? {
    override fun invoke(): Unit? = source.mediaSource?.removeEventListener(eventListener)
}
