package com.galvimex.beinmaster.helpers;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.widget.MiniControllerFragment;
import com.galvimex.beinmaster.R;
import com.galvimex.beinmaster.util.ChromeCastUtils;

/**
 * Shows the Cast mini controller at the bottom of a screen (in R.id.mini_controller_container)
 * while a Cast session is connected.
 */
public class MiniControllerHelper {

    private static final String TAG_MINI_CONTROLLER = "mini_controller";

    public static void initMinicontroller(Activity activity) {
        if (!(activity instanceof FragmentActivity) || activity.findViewById(R.id.mini_controller_container) == null) {
            return;
        }
        CastContext castContext;
        try {
            castContext = CastContext.getSharedInstance(activity);
        } catch (Exception e) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        if (ChromeCastUtils.isChromeCastConnectedOrConnecting(castContext) && fm.findFragmentByTag(TAG_MINI_CONTROLLER) == null) {
            fm.beginTransaction().replace(R.id.mini_controller_container, new MiniControllerFragment(), TAG_MINI_CONTROLLER)
                    .commitAllowingStateLoss();
        }
    }

    public static void initMinicontroller(Fragment fragment) {
        initMinicontroller(fragment.getActivity());
    }

    public static void resetMiniController(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment miniController = fm.findFragmentByTag(TAG_MINI_CONTROLLER);
        if (miniController != null && !fm.isStateSaved()) {
            fm.beginTransaction().remove(miniController).commitAllowingStateLoss();
        }
    }

    public static void resetMiniController(Fragment fragment) {
        resetMiniController(fragment.getActivity());
    }
}
