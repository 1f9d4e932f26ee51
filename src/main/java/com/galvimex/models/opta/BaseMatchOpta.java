/*
 * Models a match read from XML, working out status, live period and elapsed minute from a raw
 * period string and a list of Stat entries. getLivePeriod matches the period string against the
 * OptaLivePeriod constants and getStatus against the OptaStatus constants. getTime and
 * getDisplayTime take the minute from the "match_time" stat. Stats come from XML or through
 * mergeStats, which replaces entries of the same type. Both player lists come back empty here.
 */
package com.galvimex.models.opta;

import androidx.annotation.Nullable;

import com.galvimex.models.sport.Match;
import com.galvimex.models.sport.Player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML skips elements and attributes that have no mapped field
 * instead of failing the read.
 */
@Root(strict = false)
public abstract class BaseMatchOpta extends Match implements Serializable {

    /**
     * Raw period text, null until setPeriod is called; getLivePeriod and getStatus each read it
     * against their own constant set.
     */
    private String period;

    /**
     * Inline Stat children; null when the XML has none and no mergeStats call has run yet.
     */
    @Nullable
    @ElementList(entry = "Stat", inline = true, required = false)
    private List<Stat> stats;

    public BaseMatchOpta() {
        super();
    }

    /**
     * Collections.emptyList is immutable, so callers that try to add players get an
     * UnsupportedOperationException.
     */
    @Override
    public List<Player> getAwayPlayers() {
        return Collections.emptyList();
    }

    /**
     * A match_time stat of 45 gives "45'", while a missing stat gives -1 from getTime and so an
     * empty string.
     */
    @Override
    public String getDisplayTime() {
        if (getTime() != -1) {
            return getTime() + "\'";
        }

        return "";
    }

    @Override
    public List<Player> getHomePlayers() {
        return Collections.emptyList();
    }

    @Nullable
    @Override
    public LivePeriod getLivePeriod() {
        // A switch on a null String throws NullPointerException, so the null case must return
        // first.
        if (period == null) {
            return null;
        }
        // Any text not in OptaLivePeriod, matched case-sensitively, falls through to the final
        // null.
        switch (period) {
            case OptaLivePeriod.FIRST_HALF: {
                return LivePeriod.FIRST_HALF;
            }
            case OptaLivePeriod.SECOND_HALF: {
                return LivePeriod.SECOND_HALF;
            }
            case OptaLivePeriod.HALF_TIME: {
                return LivePeriod.HALF_TIME;
            }
            case OptaLivePeriod.EXTRA_FIRST_HALF: {
                return LivePeriod.EXTRA_FIRST_HALF;
            }
            case OptaLivePeriod.EXTRA_SECOND_HALF: {
                return LivePeriod.EXTRA_SECOND_HALF;
            }
            case OptaLivePeriod.EXTRA_HALF_TIME: {
                return LivePeriod.EXTRA_HALF_TIME;
            }
            case OptaLivePeriod.SHOOT_OUT: {
                return LivePeriod.SHOOT_OUT;
            }
            case OptaLivePeriod.FULL_TIME_90: {
                return LivePeriod.FULL_TIME90;
            }
            case OptaLivePeriod.FULL_TIME_PENS: {
                return LivePeriod.FULL_TIME_PENS;
            }
            case OptaLivePeriod.PRE_MATCH: {
                return LivePeriod.PRE_MATCH;
            }
            case OptaLivePeriod.FULL_TIME: {
                return LivePeriod.FULL_TIME;
            }
        }

        return null;
    }

    public String getPeriod() {
        return period;
    }

    /**
     * Returns the first stat whose type matches, ignoring case; a null type never matches, because
     * equalsIgnoreCase(null) is false.
     */
    @Nullable
    public Stat getStatByName(@Nullable String type) {
        if (stats != null) {
            for (Stat stat : stats) {
                if (stat.getType().equalsIgnoreCase(type)) {
                    return stat;
                }
            }
        }

        return null;
    }

    @Nullable
    public List<Stat> getStats() {
        return this.stats;
    }

    /**
     * A known period wins over the clock; the date-based fallback applies only when period is
     * null.
     */
    @Override
    public Status getStatus() {
        if (period != null) {
            switch (period) {
                case OptaStatus.PERIOD_PREMATCH: {
                    return Status.PREMATCH;
                }
                case OptaStatus.PERIOD_FULLTIME: {
                    return Status.POSTMATCH;
                }
                case OptaStatus.PERIOD_LIVE: {
                    return Status.LIVE;
                }
                case OptaStatus.PERIOD_ABANDONED: {
                    return Status.ABANDONED;
                }
                case OptaStatus.PERIOD_POSTPONED: {
                    return Status.POSTPONED;
                }
            }

            // A non-null period outside OptaStatus, such as "FirstHalf", counts as live.
            return Status.LIVE;
        }

        // matches that started more than two hours ago are considered finished
        if (getDate() < System.currentTimeMillis() - 7200000L) {
            return Status.POSTMATCH;
        }

        // A match whose start lies between two hours ago and now counts as live; a start of 0, as
        // left by a failed date parse, counts as finished.
        if (getDate() < System.currentTimeMillis()) {
            return Status.LIVE;
        }

        return Status.PREMATCH;
    }

    /**
     * Reads the elapsed minute from the text of the "match_time" stat and returns -1 when that
     * stat is absent.
     */
    @Override
    public int getTime() {
        Stat stat = getStatByName("match_time");

        if (stat != null) {
            return Integer.valueOf(stat.getValue());
        }

        return -1;
    }

    /**
     * Null input leaves the list untouched, and a null own list is created on the first merge.
     */
    public void mergeStats(List<Stat> stats) {
        if (stats != null) {
            if (this.stats == null) {
                this.stats = new ArrayList<>();
            }

            // Stat.equals compares only type, so an old "match_time" entry is removed before the
            // new one is appended, which leaves one entry per type.
            this.stats.removeAll(stats);
            this.stats.addAll(stats);
        }
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    /**
     * Period strings that getLivePeriod maps onto LivePeriod values.
     */
    public static final class OptaLivePeriod {
        public static final String FIRST_HALF = "FirstHalf";
        public static final String SECOND_HALF = "SecondHalf";
        public static final String HALF_TIME = "HalfTime";
        public static final String EXTRA_FIRST_HALF = "ExtraFirstHalf";
        public static final String EXTRA_SECOND_HALF = "ExtraSecondHalf";
        public static final String EXTRA_HALF_TIME = "ExtraHalfTime";
        public static final String SHOOT_OUT = "ShootOut";
        public static final String FULL_TIME_90 = "FullTime90";
        public static final String FULL_TIME_PENS = "FullTimePens";
        public static final String PRE_MATCH = "PreMatch";
        public static final String FULL_TIME = "FullTime";
    }

    /**
     * "PreMatch" and "FullTime" also appear in OptaLivePeriod, so the same period string can drive
     * both getStatus and getLivePeriod.
     */
    public static final class OptaStatus {
        public static final String PERIOD_PREMATCH = "PreMatch";
        public static final String PERIOD_LIVE = "Live";
        public static final String PERIOD_FULLTIME = "FullTime";
        public static final String PERIOD_ABANDONED = "Abandoned";
        public static final String PERIOD_POSTPONED = "Postponed";
    }
}
