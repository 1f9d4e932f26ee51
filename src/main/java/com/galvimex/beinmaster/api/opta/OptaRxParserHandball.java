/*
 * Converts handball XML feed bodies into standings groups and into result groups split by match
 * day, as RxJava Function constants. Both parse the body with a SAX XMLReader that has external
 * entities switched off. The handler is a BaseXmlHandler whose factory builds the root Gsmrs from
 * the root element's attributes. The standings and results packages each have their own Gsmrs
 * class, which is why the results one is written fully qualified. Unlike the basketball parsers,
 * both functions return null rather than an empty list when the feed holds nothing usable or
 * parsing fails. RxJava 2 reports a null returned from map as a NullPointerException error on the
 * stream.
 */
package com.galvimex.beinmaster.api.opta;

import android.util.Log;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler;
import com.galvimex.beinmaster.bo.opta.handball_results.DisplayDay;
import com.galvimex.beinmaster.bo.opta.handball_results.DisplayGroup;
import com.galvimex.beinmaster.bo.opta.handball_results.Match;
import com.galvimex.beinmaster.bo.opta.handball_results.Round;
import com.galvimex.beinmaster.bo.opta.handball_table.Group;
import com.galvimex.beinmaster.bo.opta.handball_table.Gsmrs;
import com.galvimex.beinmaster.bo.opta.handball_table.Resultstable;

import io.reactivex.functions.Function;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class OptaRxParserHandball {
    private static final String TAG = OptaRxParserHandball.class.getSimpleName();

    /**
     * Joins date_utc and time_utc into one text that the yyyy-MM-dd HH:mm:ss pattern can parse.
     */
    public static final String SPACE = " ";

    /*
     * METHODS-PARSE
     */
    public static final Function<String, ArrayList<Group>> PARSE_HANDBALL_STANDINGS = new Function<String, ArrayList<Group>>() {

        @Override
        public ArrayList<Group> apply(String body) throws Exception {
            // apply declares throws Exception, but every step runs inside this try, so failures
            // are only logged and null is returned.
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                final SAXParser parser = spf.newSAXParser();
                final XMLReader xmlreader = parser.getXMLReader();
                // external entities are never resolved
                xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                BaseXmlHandler<Gsmrs> h = new BaseXmlHandler<>(new BaseXmlHandler.CreateElementInterface<Gsmrs>() {
                    @Override
                    public Gsmrs createInstance(Attributes attributes) {
                        return new Gsmrs(attributes);
                    }
                });
                xmlreader.setContentHandler(h);
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(body));
                xmlreader.parse(is);

                Gsmrs standings = h.getResult();
                // Each level of the tree is checked for null before it is walked.
                if (standings != null && standings.competition != null && standings.competition.season != null) {
                    if (standings.competition.season.round != null) {
                        // Groups are preferred when present and non-empty. Otherwise every
                        // Resultstable is wrapped in its own Group, all sharing the same 0L value,
                        // so a feed with two tables yields two groups in table order.
                        if (standings.competition.season.round.group != null && standings.competition.season.round.group.size() > 0) {
                            return standings.competition.season.round.group;
                        } else if (standings.competition.season.round.resultstable != null && standings.competition.season.round.resultstable.size() > 0) {
                            ArrayList<Group> tmp = new ArrayList<Group>();
                            for (Resultstable table : standings.competition.season.round.resultstable) {
                                Group group = new Group(0L, table);
                                tmp.add(group);
                            }
                            return tmp;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "PARSE_HANDBALL_STANDINGS Json parse error", e);
            }
            // Reached on failure, when there is no season or round, or when both groups and tables
            // are missing or empty.
            return null;
        }
    };

    /**
     * Builds one DisplayGroup per group of each round, or one per round when the round has no
     * groups. Inside each display group there is one DisplayDay per calendar day on which its
     * matches fall.
     */
    public static final Function<String, ArrayList<DisplayGroup>> PARSE_HANDBALL_RESULTS = new Function<String, ArrayList<DisplayGroup>>() {

        @Override
        public ArrayList<DisplayGroup> apply(String body) throws Exception {
            // The formatters are created on each apply call rather than shared, since
            // SimpleDateFormat keeps mutable state and is not thread-safe; both read their text as
            // GMT.
            final SimpleDateFormat fullDateWithSpaceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            fullDateWithSpaceFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            fullDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                final SAXParser parser = spf.newSAXParser();
                final XMLReader xmlreader = parser.getXMLReader();
                // external entities are never resolved
                xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                BaseXmlHandler<com.galvimex.beinmaster.bo.opta.handball_results.Gsmrs> h = new BaseXmlHandler<>(new BaseXmlHandler.CreateElementInterface<com.galvimex.beinmaster.bo.opta.handball_results.Gsmrs>() {
                    @Override
                    public com.galvimex.beinmaster.bo.opta.handball_results.Gsmrs createInstance(Attributes attributes) {
                        return new com.galvimex.beinmaster.bo.opta.handball_results.Gsmrs(attributes);
                    }
                });
                xmlreader.setContentHandler(h);
                InputSource is = new InputSource();
                is.setCharacterStream(new StringReader(body));
                xmlreader.parse(is);

                com.galvimex.beinmaster.bo.opta.handball_results.Gsmrs json = h.getResult();
                if (json != null && json.competition != null && json.competition.season != null && json.competition.season.round != null && json.competition.season.round.size() > 0) {
                    ArrayList<DisplayGroup> displayGroups = new ArrayList<DisplayGroup>();
                    for (Round round : json.competition.season.round) {
                        // The two calendars are reused for every comparison in this round. They
                        // use the default time zone, so although the strings are parsed as GMT,
                        // year and day of year are compared in the device's zone.
                        Calendar matchCalendar = Calendar.getInstance();
                        Calendar dayCalendar = Calendar.getInstance();

                        if (round.group != null && round.group.size() > 0) {
                            for (com.galvimex.beinmaster.bo.opta.handball_results.Group group : round.group) {
                                // The display group takes the group's name but the round's start
                                // and end dates, so all groups of one round share the same dates.
                                DisplayGroup dispGroup = new DisplayGroup(group.name);
                                try {
                                    // Dates use yyyy-MM-dd; a ParseException is logged and leaves
                                    // the failing date, and any date after it, unset, while the
                                    // group is still built.
                                    dispGroup.start_date = fullDateFormat.parse(round.start_date);
                                    dispGroup.end_date = fullDateFormat.parse(round.end_date);
                                } catch (ParseException e) {
                                    Log.e(TAG, "PARSE_HANDBALL_RESULTS Json parse error", e);
                                }

                                // Each match is compared against the days collected so far for
                                // this group. Days need not be consecutive, so matches on days A,
                                // B, A give two days, with A holding the first and third match.
                                for (int i = 0; i < group.match.size(); i++) {
                                    Match match = group.match.get(i);
                                    boolean added = false;
                                    for (DisplayDay dd : dispGroup.displayDays) {
                                        try {
                                            // The match's date and time are joined with SPACE into
                                            // the yyyy-MM-dd HH:mm:ss form, and the day's
                                            // dateString is parsed with the same pattern.
                                            matchCalendar.setTime(fullDateWithSpaceFormat.parse(match.date_utc + SPACE + match.time_utc));
                                            dayCalendar.setTime(fullDateWithSpaceFormat.parse(dd.dateString));

                                            int year = matchCalendar.get(Calendar.YEAR);
                                            int yearDayCalendar = dayCalendar.get(Calendar.YEAR);

                                            // Same year and same day of year means the same
                                            // calendar day; the year check keeps day 5 of one year
                                            // from matching day 5 of another.
                                            if (year == yearDayCalendar && matchCalendar.get(Calendar.DAY_OF_YEAR) == dayCalendar.get(Calendar.DAY_OF_YEAR)) {
                                                dd.matchs.add(match);
                                                added = true;
                                                break;
                                            }
                                        } catch (Exception e) {
                                            // A failed parse only skips this day for this match;
                                            // the scan goes on with the next day.
                                            Log.e(TAG, "PARSE_HANDBALL_RESULTS Json parse error", e);
                                        }
                                    }
                                    // When no day matches, including the first match while the
                                    // list is still empty, a new DisplayDay is built from this
                                    // match and appended after the existing days.
                                    if (!added) {
                                        DisplayDay dd = new DisplayDay(match);
                                        dispGroup.displayDays.add(dd);
                                    }
                                }
                                displayGroups.add(dispGroup);
                            }
                        } else {
                            // A round without groups becomes a single display group with its own
                            // name and matches, run through the same day-grouping steps.
                            DisplayGroup dispGroup = new DisplayGroup(round.name);
                            try {
                                dispGroup.start_date = fullDateFormat.parse(round.start_date);
                                dispGroup.end_date = fullDateFormat.parse(round.end_date);
                            } catch (ParseException e) {
                                Log.e(TAG, "PARSE_HANDBALL_RESULTS Json parse error", e);
                            }

                            for (int i = 0; i < round.match.size(); i++) {
                                Match match = round.match.get(i);
                                boolean added = false;
                                for (DisplayDay dd : dispGroup.displayDays) {
                                    try {
                                        matchCalendar.setTime(fullDateWithSpaceFormat.parse(match.date_utc + SPACE + match.time_utc));
                                        dayCalendar.setTime(fullDateWithSpaceFormat.parse(dd.dateString));

                                        int year = matchCalendar.get(Calendar.YEAR);
                                        int yearDayCalendar = dayCalendar.get(Calendar.YEAR);

                                        if (year == yearDayCalendar && matchCalendar.get(Calendar.DAY_OF_YEAR) == dayCalendar.get(Calendar.DAY_OF_YEAR)) {
                                            dd.matchs.add(match);
                                            added = true;
                                            break;
                                        }
                                    } catch (Exception e) {
                                        Log.e(TAG, "PARSE_HANDBALL_RESULTS Json parse error", e);
                                    }
                                }
                                if (!added) {
                                    DisplayDay dd = new DisplayDay(match);
                                    dispGroup.displayDays.add(dd);
                                }
                            }
                            displayGroups.add(dispGroup);
                        }
                    }
                    if (displayGroups.size() > 0) {
                        return displayGroups;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "PARSE_HANDBALL_RESULTS Json parse error", e);
            }
            // Reached when the feed has no rounds or when an exception escapes the per-date
            // handling, for example when a match list is missing.
            return null;
        }
    };
}
