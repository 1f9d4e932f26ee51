package com.galvimex.beinmaster.bo.opta.basket_matches;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches of one day ("date_utc") of a basketball round.
 */
public class MatchesDay {
    public final String date;
    public final List<Match> matches = new ArrayList<>();

    public MatchesDay(final Context context, final Match first) {
        date = first.date_utc;
        matches.add(first);
    }
}
