/* Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart, served only by JitPack): the members the app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IPieDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor(int index);

    float getSliceSpace();

    boolean isDrawValuesEnabled();
}
