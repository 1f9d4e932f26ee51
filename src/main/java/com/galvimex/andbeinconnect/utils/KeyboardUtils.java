package com.galvimex.andbeinconnect.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells listeners when the soft keyboard shows or hides, from the visible height of the activity's
 * content view.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    private static final Map<SoftKeyboardToggleListener, KeyboardUtils> sListeners = new HashMap<>();

    private final View mRootView;
    private final SoftKeyboardToggleListener mCallback;
    private Boolean mVisible = null;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        mCallback = listener;
        mRootView = activity.findViewById(android.R.id.content);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = mRootView.getRootView().getHeight();
        boolean visible = screenHeight - r.height() > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;
        if (mVisible == null || visible != mVisible) {
            mVisible = visible;
            mCallback.onToggleSoftKeyboard(visible);
        }
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        if (activity == null) return;
        removeKeyboardToggleListener(listener);
        sListeners.put(listener, new KeyboardUtils(activity, listener));
    }

    public static void removeKeyboardToggleListener(SoftKeyboardToggleListener listener) {
        KeyboardUtils utils = sListeners.remove(listener);
        if (utils != null) {
            utils.mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(utils);
        }
    }
}
