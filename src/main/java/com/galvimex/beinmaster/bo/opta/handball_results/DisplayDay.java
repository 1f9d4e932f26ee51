package com.galvimex.beinmaster.bo.opta.handball_results;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches of one day, keyed by the first match's "date_utc time_utc".
 */
public class DisplayDay {
    public final String dateString;
    public final List<Match> matchs = new ArrayList<>();

    public DisplayDay(final Match first) {
        dateString = first.date_utc + " " + first.time_utc;
        matchs.add(first);
    }
}
