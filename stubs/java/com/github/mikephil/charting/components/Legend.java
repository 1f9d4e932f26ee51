/* Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, served only by JitPack): the members the app calls. */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
