/*
 * Ties a player view to an activity's lifecycle and to device rotation, so the player goes
 * fullscreen in landscape and back in portrait. The helper registers for application-wide activity
 * callbacks but reacts only to its own activity. On pause it stops the player and drops a
 * broadcast receiver. On resume it re-registers that receiver and may re-enable the orientation
 * sensor, and on destroy it releases the player. A fullscreen broadcast toggles the player and,
 * one second later, hands orientation back to the sensor. While rotation is disabled, fullscreen
 * changes only the player view and leaves screen orientation alone.
 */
package com.galvimex.andbeinconnect.view.palyerview;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.OrientationEventListener;

public class HSSPlayerHelper {
    private static final String TAG = HSSPlayerHelper.class.getSimpleName();
    /**
     * Degrees of tolerance around the portrait angles in isPortrait. isLandscape uses its own
     * fixed 20-degree windows instead.
     */
    private static final int THRESHOLD = 10;

    private PlayerViewInterface mPlayerViewInterface;
    private Activity mActivity;
    private InternalLifecycleListener mInternalLifeCycleListener;
    private ToggleFullscreenListener mListener;
    private OrientationEventListener myOrientationEventListener;

    /**
     * Runs one second after a fullscreen broadcast. It hands orientation to the sensor and clears
     * mDisableRotation, which turns on the orientation-forcing paths of toggleFullscreen and
     * changeConfiguration.
     */
    private Runnable mOrientationRunnable = new Runnable() {
        @Override
        public void run() {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            mDisableRotation = false;
        }
    };

    /**
     * Created on the thread that builds the helper, so that thread needs a Looper, and the
     * runnable runs there.
     */
    private Handler mOrientationHandler = new Handler();

    /**
     * Records which band the first usable sensor reading fell in. Both flags false means no such
     * reading yet.
     */
    private boolean mIsPortrait = false;
    private boolean mIsLandscape = false;

    /**
     * When true, onCreate creates no sensor listener and fullscreen switches only the player view,
     * never the screen orientation.
     */
    private boolean mDisableRotation = false;

    public HSSPlayerHelper(Activity activity, PlayerViewInterface playerViewInterface) {
        mActivity = activity;
        mPlayerViewInterface = playerViewInterface;
        // Registering at construction means pause, resume and destroy of the helper's activity
        // reach it from this point on.
        initActivityLifeCycleCallback();
    }

    public HSSPlayerHelper(Activity activity, PlayerViewInterface playerViewInterface, boolean isStartWithPlayerView, ToggleFullscreenListener listener) {
        this(activity, playerViewInterface);
        // Set after the base constructor, so a helper started with the player view skips listener
        // creation when onCreate runs later.
        mDisableRotation = isStartWithPlayerView;
        mListener = listener;
    }

    private void initActivityLifeCycleCallback() {
        mInternalLifeCycleListener = new InternalLifecycleListener();
        mActivity.getApplication().registerActivityLifecycleCallbacks(mInternalLifeCycleListener);
    }

    /**
     * Returns true when the press was used to leave fullscreen, false so the caller handles back
     * as usual.
     */
    public boolean onBackPressed() {
        if (mPlayerViewInterface != null && mPlayerViewInterface.isFullscreen()) {
            toggleFullscreen();
            return true;
        }

        return false;
    }

    public void onCreate() {
        if (!mDisableRotation) {
            // The screen starts locked to portrait, and the listener below lifts the lock once the
            // device is actually turned.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            myOrientationEventListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // The first reading only records the band. An angle in neither band, such as
                    // 45, leaves both flags false so the next reading tries again.
                    if (!mIsPortrait && !mIsLandscape) {
                        mIsPortrait = isPortrait(orientation);
                        if (!mIsPortrait) {
                            mIsLandscape = isLandscape(orientation);
                        }

                    } else {

                        if ((mIsPortrait && isLandscape(orientation)) ||
                                (mIsLandscape && isPortrait(orientation))) {

                            if (mActivity == null) {
                                disable();
                                return;
                            }

                            // E.g. a first reading of 5 marks portrait and a later 90 reaches
                            // here, so the system gets orientation back. The flags reset so a
                            // later enable starts fresh.
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                            mIsPortrait = false;
                            mIsLandscape = false;
                            disable();
                        }
                    }
                }
            };
        }
    }

    /**
     * With THRESHOLD 10 the portrait bands are 350 to 360, 0 to 10, and 170 to 190 for upside
     * down.
     */
    private static boolean isPortrait(int orientation) {
        return (orientation >= (360 - THRESHOLD) && orientation <= 360)
                || (orientation >= 0 && orientation <= THRESHOLD)
                || (orientation >= 170 && orientation <= (180 + THRESHOLD));
    }

    /**
     * The landscape bands are 80 to 100 and 260 to 280.
     */
    private static boolean isLandscape(int orientation) {
        return (orientation >= (80) && orientation <= (80 + 20))
                || (orientation >= (260) && orientation <= (260 + 20));
    }

    /**
     * Every activity in the app is passed in through the lifecycle callback, hence the identity
     * check.
     */
    public void onPause(Activity activity) {
        if (activity == mActivity) {
            if (!mDisableRotation) {
                if (myOrientationEventListener != null) {
                    myOrientationEventListener.disable();
                }
            }
            if (mPlayerViewInterface != null) {
                mPlayerViewInterface.stop();
            }
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is logged here and otherwise ignored.
            try {
                mActivity.unregisterReceiver(fullscreenReceiver);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }


    public void onResume(Activity activity) {
        if (activity == mActivity) {
            if (!mDisableRotation) {
                // The sensor is re-enabled only while orientation is still forced. After the
                // listener has set UNSPECIFIED, it stays off.
                if (myOrientationEventListener != null && myOrientationEventListener.canDetectOrientation() && mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    myOrientationEventListener.enable();
                }
            }
            // Registered on every resume and removed on every pause, so broadcasts arrive only
            // while the activity is in front.
            mActivity.registerReceiver(fullscreenReceiver, new IntentFilter("FULLSCREEN_CLICKED_ACTION"));
        }
    }

    private BroadcastReceiver fullscreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("FULLSCREEN_CLICKED_ACTION")) {
                toggleFullscreen();
                // Each click posts another run, so quick repeated clicks queue several delayed
                // hand-overs.
                mOrientationHandler.postDelayed(mOrientationRunnable, 1000);
            }

        }
    };

    /**
     * The activity forwards its configuration changes here. Landscape means fullscreen, portrait
     * means not, and other values are ignored.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        changeConfiguration(newConfig.orientation);
    }

    /**
     * Reached from onActivityDestroyed for the helper's own activity. The player gets onDestroy
     * before release.
     */
    public void onDestroy(Activity activity) {
        if (activity == mActivity) {
            if (mPlayerViewInterface != null) {
                mPlayerViewInterface.onDestroy();
                mPlayerViewInterface.release();
                if (mActivity != null) {
                    mActivity.getApplication().unregisterActivityLifecycleCallbacks(mInternalLifeCycleListener);
                }
            }
        }
    }

    private void toggleFullscreen() {
        if (!mDisableRotation) {
            // The player's toggleFullscreen returns the new state: true forces landscape and false
            // forces portrait. The sensor listener is then re-enabled to catch the next manual
            // rotation.
            if (mPlayerViewInterface.toggleFullscreen()) {
                if (mListener != null) {
                    mListener.toggleFullscreen(true);
                }
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                if (mListener != null) {
                    mListener.toggleFullscreen(false);
                }
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (myOrientationEventListener != null)
                myOrientationEventListener.enable();
        } else {

            // With rotation disabled, the orientation is left as it is and the player is told its
            // new mode explicitly.
            if (mPlayerViewInterface.toggleFullscreen()) {
                if (mListener != null) {
                    mListener.toggleFullscreen(true);
                }
                mPlayerViewInterface.setFullscreen();
            } else {
                if (mListener != null) {
                    mListener.toggleFullscreen(false);
                }
                mPlayerViewInterface.setNotFullscreen();
            }
        }
    }

    /**
     * Keeps the player mode matched to the orientation that results, whether the user rotated the
     * device or toggleFullscreen forced it.
     */
    private void changeConfiguration(int orientation) {
        if (!mDisableRotation) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mListener != null) {
                    mListener.toggleFullscreen(true);
                }
                mPlayerViewInterface.setFullscreen();
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mListener != null) {
                    mListener.toggleFullscreen(false);
                }
                mPlayerViewInterface.setNotFullscreen();
            }
        }
    }

    /**
     * Forwards pause, resume and destroy of any activity to the helper. The other callbacks do
     * nothing.
     */
    private class InternalLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            onDestroy(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            onPause(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            onResume(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }
    }

    /**
     * Switches the sensor listener at run time. If onCreate ran with rotation disabled there is no
     * listener, and only the flag changes.
     */
    public void setDisableRotation(boolean isDisable) {
        mDisableRotation = isDisable;

        if (myOrientationEventListener != null) {
            if (mDisableRotation) {
                myOrientationEventListener.disable();
            } else {
                myOrientationEventListener.enable();
            }
        }
    }

    /**
     * Told the new state from toggleFullscreen, and from changeConfiguration while rotation is
     * enabled.
     */
    public interface ToggleFullscreenListener {
        void toggleFullscreen(boolean isFullscreen);
    }
}
