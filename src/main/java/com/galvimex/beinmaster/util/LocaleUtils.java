/*
 * Formats numbers, match minutes and scores for display. When AppHelper reports a right-to-left
 * context, it uses Arabic (Egypt) number formatting, and otherwise plain string conversion. Of the
 * score methods, only getLocalizedScoreWithoutRtl keeps Latin digits in right-to-left layouts.
 */
package com.galvimex.beinmaster.util;

import android.content.Context;

import com.galvimex.beinmaster.helpers.AppHelper;

import java.text.NumberFormat;
import java.util.Locale;

public class LocaleUtils {
    private static final Locale AR_LOC = new Locale("ar", "EG");
    /**
     * One formatter for the Arabic (Egypt) locale, shared by every right-to-left formatting call
     * in this class.
     */
    private static final NumberFormat AR_NF = NumberFormat.getInstance(AR_LOC);

    public static String getLocalizedNumber(Context context, Object num) {
        if (AppHelper.isRtl(context)) {
            // NumberFormat.format throws for objects that are not numbers. In that case the plain
            // string form is returned instead.
            try {
                return AR_NF.format(num);
            } catch (Exception e) {
                return num.toString();
            }
        } else {
            return num.toString();
        }
    }

    public static String getLocalizedNumberFromString(Context context, String num) {
        // Handles stoppage-time minutes. "45+2'" splits into "45" and "2'", the apostrophes are
        // stripped, each part is localized, and the result is "45'+2'". A part that is not an
        // integer after stripping makes Integer.parseInt throw NumberFormatException.
        if (num.contains("+")) {
            final String[] times = num.split("[+]");
            return getLocalizedNumber(context, Integer.parseInt(times[0].replace("\'", ""))) + "\'+" + getLocalizedNumber(context, Integer.parseInt(times[1].replace("\'", ""))) + "\'";
        } else {
            // A plain minute such as "73'" comes back as "73", without the apostrophe.
            return getLocalizedNumber(context, Integer.parseInt(num.replace("\'", "")));
        }
    }

    public static String getLocalizedPenaltiesString(Context context, Object homePenaltiesScore, Object awayPenaltiesScore) {
        if (AppHelper.isRtl(context)) {
            return String.format(AR_LOC, "%s - %s", AR_NF.format(homePenaltiesScore), AR_NF.format(awayPenaltiesScore));
        } else {
            // Only the left-to-right form wraps the penalty scores in parentheses.
            return String.format(Locale.ENGLISH, "(%s - %s)", String.valueOf(homePenaltiesScore), String.valueOf(awayPenaltiesScore));
        }
    }

    public static String getLocalizedScoreString(Context context, Object homeScore, Object awayScore) {
        if (AppHelper.isRtl(context)) {
            return String.format(AR_LOC, "%s - %s", AR_NF.format(homeScore), AR_NF.format(awayScore));
        } else {
            return String.format(Locale.ENGLISH, "%s - %s", String.valueOf(homeScore), String.valueOf(awayScore));
        }
    }

    /**
     * Formats the score with Latin digits; in RTL layouts the text is wrapped in direction marks.
     */
    public static String getLocalizedScoreWithoutRtl(Context context, Object homeScore, Object awayScore) {
        if (AppHelper.isRtl(context)) {
            // U+200F is the right-to-left mark and U+202C is pop directional formatting. The
            // scores go straight to %s rather than through AR_NF.
            return String.format(Locale.ENGLISH, "\u200F%s - %s\u202C", homeScore, awayScore);
        } else {
            return String.format(Locale.ENGLISH, "%s - %s", String.valueOf(homeScore), String.valueOf(awayScore));
        }
    }
}
