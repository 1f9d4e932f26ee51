package com.galvimex.beinmaster.chromecast;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * Reduces the cast session callbacks to two: a session that started or resumed is connected, and
 * one that ended or was suspended is disconnected. Failed starts and resumes end no session.
 */
public abstract class CastSessionManagerListener implements SessionManagerListener<CastSession> {

    public abstract void onApplicationConnected(CastSession castSession);

    public abstract void onApplicationDisconnected();

    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        onApplicationConnected(session);
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionEnding(CastSession session) {
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
        onApplicationDisconnected();
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        onApplicationConnected(session);
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
        onApplicationDisconnected();
    }
}
