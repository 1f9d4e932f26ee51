package com.galvimex.beinmaster.util;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;

public class ChromeCastUtils {

    /**
     * False for a null context (Cast not available).
     */
    public static boolean isChromeCastConnectedOrConnecting(CastContext castContext) {
        if (castContext == null) {
            return false;
        }
        int state = castContext.getCastState();
        return state == CastState.CONNECTED || state == CastState.CONNECTING;
    }
}
