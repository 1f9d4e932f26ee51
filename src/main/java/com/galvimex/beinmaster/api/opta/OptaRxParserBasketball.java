/*
 * Turns basketball XML feed bodies into lists of model objects, as RxJava Function instances
 * usable with operators such as map. Each function runs the same steps: it builds a SAX XMLReader
 * with external general and parameter entities switched off, and a BaseXmlHandler whose factory
 * builds the root object from the root element's attributes. It then parses the body from a
 * StringReader and takes the tree from getResult. The standings function is one shared constant,
 * while the results and round functions are built per call because they capture a Context and, for
 * results, a league. None of them throws: errors are logged and an empty list comes back.
 */
package com.galvimex.beinmaster.api.opta;

import android.content.Context;
import android.util.Log;

import com.galvimex.beinmaster.AppSettings;
import com.galvimex.beinmaster.bo.opta.BaseXmlHandler;
import com.galvimex.beinmaster.bo.opta.basket_matches.BasketMatchesGsmrs;
import com.galvimex.beinmaster.bo.opta.basket_matches.BasketRound;
import com.galvimex.beinmaster.bo.opta.basket_matches.Match;
import com.galvimex.beinmaster.bo.opta.basket_matches.MatchesDay;
import com.galvimex.beinmaster.bo.opta.basket_rounds.BasketRoundsGsmrs;
import com.galvimex.beinmaster.bo.opta.basket_rounds.BasketballRounds;
import com.galvimex.beinmaster.bo.opta.basket_rounds.Round;
import com.galvimex.beinmaster.bo.opta.basket_table.BasketTabeGroup;
import com.galvimex.beinmaster.bo.opta.basket_table.BasketTableGsmrs;
import com.galvimex.beinmaster.helpers.ActivityHelper;

import io.reactivex.functions.Function;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class OptaRxParserBasketball {
    private static final String TAG = OptaRxParserBasketball.class.getSimpleName();

    /*
     * METHODS-PARSE
     */

    public static final Function<String, ArrayList<BasketTabeGroup>> PARSE_BASKETBALL_STANDINGS = new Function<String, ArrayList<BasketTabeGroup>>() {
        @Override
        public ArrayList<BasketTabeGroup> apply(String body) {

            // Parser setup, parsing and the tree walk all sit inside the try, so an unsupported
            // feature, malformed XML or a null step in the tree is logged and ends in the empty
            // list at the bottom.
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                final SAXParser parser = spf.newSAXParser();
                final XMLReader xmlreader = parser.getXMLReader();
                // external entities are never resolved
                xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                BaseXmlHandler<BasketTableGsmrs> h = new BaseXmlHandler<>(new BaseXmlHandler.CreateElementInterface<BasketTableGsmrs>() {
                    @Override
                    public BasketTableGsmrs createInstance(Attributes attributes) {
                        return new BasketTableGsmrs(attributes);
                    }
                });
                xmlreader.setContentHandler(h);
                InputSource is = new InputSource();
                // The body is handed over as characters, so it was already decoded into the String
                // and any encoding declared in the XML prolog is not used.
                is.setCharacterStream(new StringReader(body));
                xmlreader.parse(is);

                final BasketTableGsmrs tmp = h.getResult();
                // Only competition is null-checked before season and round are dereferenced; if
                // either is absent, the NullPointerException is caught below and the empty list is
                // returned.
                if (tmp != null && tmp.competition != null && (tmp.competition.season.round.basketTabeGroup != null || tmp.competition.season.round.resultstable != null)) {
                    // Groups win when present and non-empty; an empty group list falls through to
                    // the single results table, which is wrapped as one BasketTabeGroup so callers
                    // still get a list of groups.
                    if (tmp.competition.season.round.basketTabeGroup != null && tmp.competition.season.round.basketTabeGroup.size() != 0) {
                        return tmp.competition.season.round.basketTabeGroup;
                    } else if (tmp.competition.season.round.resultstable != null) {
                        ArrayList<BasketTabeGroup> groups = new ArrayList<BasketTabeGroup>();
                        groups.add(new BasketTabeGroup(tmp.competition.season.round.resultstable));
                        return groups;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "PARSE_BASKETBALL_STANDINGS Json parse error", e);
            }
            // Reached on any failure and also when neither groups nor a results table exist, so
            // callers get an empty list, not null.
            return new ArrayList<BasketTabeGroup>();
        }
    };

    /**
     * A fresh function is built for each league and Context; its list holds at most one
     * BasketballRounds, with the season's rounds split into playoff and regular ones.
     */
    public static Function<String, List<BasketballRounds>> PARSE_BASKETBALL_RESULTS(final Context context, final AppSettings.LEAGUES league) {
        return new Function<String, List<BasketballRounds>>() {
            @Override
            public List<BasketballRounds> apply(String body) {
                final ArrayList<BasketballRounds> bbras = new ArrayList<BasketballRounds>();
                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    final SAXParser parser = spf.newSAXParser();
                    final XMLReader xmlreader = parser.getXMLReader();
                    // external entities are never resolved
                    xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    BaseXmlHandler<BasketRoundsGsmrs> h = new BaseXmlHandler<>(new BaseXmlHandler.CreateElementInterface<BasketRoundsGsmrs>() {
                        @Override
                        public BasketRoundsGsmrs createInstance(Attributes attributes) {
                            return new BasketRoundsGsmrs(attributes);
                        }
                    });
                    xmlreader.setContentHandler(h);
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(body));
                    xmlreader.parse(is);

                    final BasketRoundsGsmrs tmp = h.getResult();
                    if (tmp != null && tmp.competition != null && tmp.competition.season != null) {
                        // Rounds whose round_id appears in the league's playoff ids go to
                        // playoffs, all others to regulars, keeping feed order; with playoff ids
                        // {12, 13}, rounds 10, 12, 11, 13 give playoffs [12, 13] and regulars [10,
                        // 11].
                        int[] playoffIds = league.getPlayOffs(context);
                        ArrayList<Round> playoffs = new ArrayList<Round>();
                        ArrayList<Round> regulars = new ArrayList<Round>();
                        for (Round basketRound : tmp.competition.season.round) {
                            if (ActivityHelper.contains(basketRound.round_id, playoffIds)) {
                                playoffs.add(basketRound);
                            } else {
                                regulars.add(basketRound);
                            }
                        }
                        // When the context is Arabic, only the regular rounds are reversed, so the
                        // example's regulars become [11, 10] while the playoffs stay [12, 13].
                        if (ActivityHelper.isArabic(context)) {
                            Collections.reverse(regulars);
                        }
                        BasketballRounds round = new BasketballRounds();
                        round.setPlayoffRounds(playoffs);
                        round.setRegular(regulars);
                        // The wrapper is only added when a season exists; otherwise the returned
                        // list stays empty.
                        bbras.add(round);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "PARSE_BASKETBALL_RESULTS Error parse json", e);
                }
                return bbras;
            }
        };
    }

    /**
     * Builds the round-detail function; its list holds at most one BasketRound, the season's
     * round, with its matches also grouped by day into matchesDays.
     */
    public static Function<String, ArrayList<BasketRound>> PARSE_BASKETBALL_ROUND_RESULTS(final Context context) {
        return new Function<String, ArrayList<BasketRound>>() {
            @Override
            public ArrayList<BasketRound> apply(String body) {
                final ArrayList<BasketRound> bbr = new ArrayList<BasketRound>();
                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    final SAXParser parser = spf.newSAXParser();
                    final XMLReader xmlreader = parser.getXMLReader();
                    // external entities are never resolved
                    xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                    BaseXmlHandler<BasketMatchesGsmrs> h = new BaseXmlHandler<>(new BaseXmlHandler.CreateElementInterface<BasketMatchesGsmrs>() {
                        @Override
                        public BasketMatchesGsmrs createInstance(Attributes attributes) {
                            return new BasketMatchesGsmrs(attributes);
                        }
                    });
                    xmlreader.setContentHandler(h);
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(body));
                    xmlreader.parse(is);

                    final BasketMatchesGsmrs tmp = h.getResult();
                    if (tmp != null && tmp.competition != null && tmp.competition.season != null && tmp.competition.season.basketRound != null) {
                        final BasketRound basketRound = tmp.competition.season.basketRound;
                        final ArrayList<MatchesDay> md = new ArrayList<MatchesDay>();

                        // Matches are grouped by runs of equal date_utc strings in feed order;
                        // only consecutive equal dates share a day, so dates A, A, B, A give three
                        // days: A with two matches, then B, then A again.
                        MatchesDay matchesDay = null;
                        // The empty string marks that no day has been started yet, so the first
                        // match never closes a previous day.
                        String strDate = "";
                        for (final Match m : basketRound.match) {
                            // A changed date first closes the current day, then starts a new
                            // MatchesDay built from this match; an unchanged date just appends the
                            // match to the current day.
                            if (!strDate.equals(m.date_utc) && !strDate.equals("")) {
                                md.add(matchesDay);
                            }
                            if (!strDate.equals(m.date_utc)) {
                                strDate = m.date_utc;
                                matchesDay = new MatchesDay(context, m);
                            } else {
                                matchesDay.matches.add(m);
                            }
                        }
                        // the last day is only added after the loop
                        if (matchesDay != null) {
                            // matchesDay is still null only when the round has no matches, which
                            // leaves matchesDays empty.
                            md.add(matchesDay);
                        }
                        // The grouping is stored on the parsed round itself, and that same object
                        // is the one returned in the list.
                        basketRound.matchesDays = md;
                        bbr.add(tmp.competition.season.basketRound);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "PARSE_BASKETBALL_ROUND_RESULTS Json parse error", e);
                }
                return bbr;
            }
        };
    }
}
