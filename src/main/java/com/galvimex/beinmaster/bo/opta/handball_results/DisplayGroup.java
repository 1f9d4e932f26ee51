package com.galvimex.beinmaster.bo.opta.handball_results;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A round or group of handball results as shown: its dates and its matches by day.
 */
public class DisplayGroup {
    public final String name;
    public Date start_date;
    public Date end_date;
    public final List<DisplayDay> displayDays = new ArrayList<>();

    public DisplayGroup(final String name) {
        this.name = name;
    }
}
