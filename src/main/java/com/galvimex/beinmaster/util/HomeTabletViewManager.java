package com.galvimex.beinmaster.util;

/**
 * Remembers whether the tablet home screen is the one shown, so ads pick their home slots.
 */
public class HomeTabletViewManager {

    private static final HomeTabletViewManager INSTANCE = new HomeTabletViewManager();

    private boolean mIsHome;

    public static HomeTabletViewManager getInstance() {
        return INSTANCE;
    }

    public boolean isHome() {
        return mIsHome;
    }

    public void setHome(boolean isHome) {
        mIsHome = isHome;
    }
}
