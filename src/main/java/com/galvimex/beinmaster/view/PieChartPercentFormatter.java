package com.galvimex.beinmaster.view;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A slice value as a whole percentage, e.g. 57.6 gives "58%".
 */
public class PieChartPercentFormatter implements ValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return Math.round(value) + "%";
    }
}
