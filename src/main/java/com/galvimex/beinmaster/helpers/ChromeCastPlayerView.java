package com.galvimex.beinmaster.helpers;

/**
 * A player view that follows the Cast session and the remote player's state.
 */
public interface ChromeCastPlayerView {

    void onApplicationConnected();

    void onApplicationDisconnected();

    void onDisconnected();

    void onRemoteProgressChanged(int progress, int duration);

    void onVideoBuffering();

    void onVideoFinished();

    void onVideoPaused();

    void onVideoPlaying();
}
