package com.galvimex.beinmaster.analitycs;

import com.comscore.Analytics;

/**
 * Reports the app's foreground time to comScore.
 */
public class ComScoreManager {

    private static final ComScoreManager INSTANCE = new ComScoreManager();

    public static ComScoreManager getInstance() {
        return INSTANCE;
    }

    public static void disable() {
        Analytics.disable();
    }

    public void enterForeground() {
        Analytics.notifyEnterForeground();
    }

    public void exitForeground() {
        Analytics.notifyExitForeground();
    }
}
