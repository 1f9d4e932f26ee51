/*
 * Holds one typed statistic from the XML feed: a Type attribute, optional first-half and
 * second-half values and a text value. Equality and hashing depend only on type, which is what
 * lets list operations such as removeAll replace stats by type. getAsFloat and getAsInt turn the
 * text value into a number, logging and returning 0 when it cannot be parsed. The constants list
 * the type strings that callers look up.
 */
package com.galvimex.models.opta;

import android.util.Log;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
public class Stat implements Serializable {

    /**
     * Type strings containing spaces; the others below mostly use underscores.
     */
    public static final String TYPE_F15_TOTAL_PASS = "total pass";
    public static final String TYPE_F15_TOTAL_PASS_RANKING = "total pass ranking";
    public static final String TYPE_F15_TOTAL_YELLOW_CARD = "total yellow card";
    public static final String TYPE_F15_TOTAL_YELLOW_CARD_RANKING = "total yellow card ranking";
    public static final String TYPE_F15_TOTAL_RED_CARD = "total red card";
    public static final String TYPE_F15_TOTAL_RED_CARD_RANKING = "total red card ranking";

    public static final String TYPE_TOTAL_ASSIST = "total assists";
    public static final String TYPE_TOTAL_ASSIST_RANKING = "total assists ranking";
    public static final String TYPE_TOTAL_CARD = "total card";
    public static final String TYPE_TOTAL_CARD_RANKING = "total card ranking";
    public static final String TYPE_TOTAL_GAMES = "total games";
    public static final String TYPE_TOTAL_GOALS = "total goals";
    public static final String TYPE_TOTAL_GOALS_RANKING = "total goals ranking";
    public static final String TYPE_MATCHDAY = "matchday";
    public static final String TYPE_POSSESSION_PERCENTAGE = "possession_percentage";
    public static final String TYPE_TOTAL_PASS = "total_pass";
    public static final String TYPE_ACCURATE_PASS = "accurate_pass";
    public static final String TYPE_ONTARGET_SCORING_ATT = "ontarget_scoring_att";
    public static final String TYPE_FK_FOUL_WON = "fk_foul_won";
    public static final String TYPE_TOTAL_YELLOW_CARD = "total_yel_card";
    public static final String TYPE_TOTAL_RED_CARD = "total_red_card";
    public static final String TYPE_TOTAL_OFFSIDE = "total_offside";
    public static final String TYPE_SEASON_ID = "season_id";
    public static final String TYPE_SEASON_NAME = "season_name";
    /**
     * Capitalised, unlike most types; MatchData matches these ignoring case, but equals is
     * case-sensitive.
     */
    public static final String TYPE_CITY = "City";
    public static final String TYPE_NEUTRAL = "Neutral";
    public static final String TYPE_VENUE = "Venue";

    public static final String STATS_FORMATION_USED = "formation_used";

    public static final String STATS_TIME_FIRST_HALF_START = "first_half_start";

    public static final String STATS_TIME_FIRST_HALF_STOP = "first_half_stop";

    public static final String STATS_TIME_SECOND_HALF_START = "second_half_start";

    public static final String STATS_TIME_SECOND_HALF_STOP = "second_half_stop";

    public static final String STATS_TIME_EXTRA_FIRST_HALF_START = "first_half_extra_start";

    public static final String STATS_TIME_EXTRA_FIRST_HALF_STOP = "first_half_extra_stop";

    public static final String STATS_TIME_EXTRA_SECOND_HALF_START = "second_half_extra_start";

    public static final String STATS_TIME_EXTRA_SECOND_HALF_STOP = "second_half_extra_stop";

    /**
     * Several constants repeat another's string, for example TYPE_TOTAL_PASS, STATS_TOTAL_PASSES
     * and STATS_PASSES_TOTAL all hold "total_pass", so any of them finds the same stat.
     */
    public static final String STATS_POSSESSION_PERCENTAGE = "possession_percentage";
    public static final String STATS_TOTAL_PASSES = "total_pass";
    public static final String STATS_SUCCESFULL_PASSES = "accurate_pass";
    public static final String STATS_SHOTS_ON_TARGET = "ontarget_scoring_att";
    public static final String STATS_SHOTS_OF_TARGET = "shot_off_target";
    public static final String STATS_TOTAL_SHOTS = "total_scoring_att";
    public static final String STATS_BLOCKED_SHOTS = "blocked_scoring_att";
    public static final String STATS_CLEARANCE = "total_clearance";
    public static final String STATS_DUELS_WON = "duel_won";
    public static final String STATS_DUELS_LOST = "duel_lost";
    public static final String STATS_FOULS = "fk_foul_lost";
    public static final String STATS_OFFSIDES = "total_offside";
    public static final String STATS_YELLOW_CARDS = "total_yel_card";
    public static final String STATS_RED_CARDS = "total_red_card";
    public static final String STATS_TOTAL_TACKLE = "total_tackle";
    public static final String STATS_CROSSES_TOTAL = "total_cross";
    public static final String STATS_SUCCESFULL_CROSES = "accurate_cross";
    public static final String STATS_CORNERS_TAKEN = "corner_taken";
    public static final String STATS_INTERCEPTION = "interception";
    public static final String STATS_PASSES_TOTAL = "total_pass";
    private static final String TAG = "Stat";
    public static final String TYPE_TOTAL_SCORING_ATT = "total_scoring_att";
    public static final String TYPE_TOTAL_CORNERS_INTOBOX = "total_corners_intobox";

    /**
     * Read from the FH and SH attributes and kept as unparsed text; null when the attribute is
     * absent.
     */
    @Attribute(name = "FH", required = false)
    private String firstHalfValue;

    @Attribute(name = "SH", required = false)
    private String secondHalfValue;

    @Attribute(name = "Type", required = false)
    private String type;

    /**
     * Element text; null when the element has no text.
     */
    @Text(required = false)
    private String value;

    /**
     * Two stats are equal when their types are equal, including both being null; the values are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Stat.class != o.getClass()) {
            return false;
        }
        Stat stat = (Stat) o;
        boolean equals = true;
        if (getType() != null) {
            equals = getType().equals(stat.getType());
        } else if (stat.getType() != null) {
            equals = false;
        }
        return equals;
    }

    /**
     * Float.parseFloat throws NullPointerException for null, so both exceptions are caught and a
     * null value gives 0.
     */
    public float getAsFloat() {
        try {
            return Float.parseFloat(value);
        } catch (final NumberFormatException | NullPointerException e) {
            Log.e(TAG, "getAsFloat can't parse value: " + value, e);
            return 0F;
        }
    }

    /**
     * Integer.parseInt reports a null value as NumberFormatException, so null also gives 0 here.
     */
    public int getAsInt() {
        try {
            return Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            Log.e(TAG, "getAsInt can't parse value: " + value, e);
            return 0;
        }
    }

    public String getFirstHalfValue() {
        return firstHalfValue;
    }

    public String getSecondHalfValue() {
        return secondHalfValue;
    }

    public String getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Hashes only type, consistent with equals, so stats of the same type land in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return getType() != null ? getType().hashCode() : 0;
    }

    /**
     * Replaces only the text value; type, and with it equality, stays unchanged.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
