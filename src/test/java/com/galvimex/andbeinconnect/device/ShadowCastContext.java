package com.galvimex.andbeinconnect.device;

import android.content.Context;
import android.view.KeyEvent;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The Cast framework of a device with Play services and no Cast device around: the framework's
 * own engine is a module of the Play services APK, which Robolectric does not have.
 */
@Implements(CastContext.class)
public class ShadowCastContext {

    private static CastContext sInstance;
    private SessionManager mSessionManager;

    @Implementation
    protected static CastContext getSharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = Shadow.newInstanceOf(CastContext.class);
        }
        return sInstance;
    }

    @Implementation
    protected SessionManager getSessionManager() {
        if (mSessionManager == null) {
            mSessionManager = Shadow.newInstanceOf(SessionManager.class);
        }
        return mSessionManager;
    }

    @Implementation
    protected int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    @Implementation
    protected void addCastStateListener(CastStateListener listener) {
    }

    @Implementation
    protected void removeCastStateListener(CastStateListener listener) {
    }

    @Implementation
    protected boolean onDispatchVolumeKeyEventBeforeJellyBean(KeyEvent event) {
        return false;
    }
}
