package com.galvimex.beinmaster.bo.opta.basket_matches;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler.XmlElement;

import org.xml.sax.Attributes;

/**
 * Opta Sports basketball matches of one round ("gsmrs"): competition, season, round, matches.
 */
public class BasketMatchesGsmrs implements XmlElement {

    public Competition competition;

    public BasketMatchesGsmrs(final Attributes attributes) {
    }

    @Override
    public XmlElement onChild(final String name, final Attributes attributes) {
        return "competition".equals(name) ? competition = new Competition() : null;
    }

    public static class Competition implements XmlElement {
        public Season season;

        @Override
        public XmlElement onChild(final String name, final Attributes attributes) {
            return "season".equals(name) ? season = new Season() : null;
        }
    }

    public static class Season implements XmlElement {
        public BasketRound basketRound;

        @Override
        public XmlElement onChild(final String name, final Attributes attributes) {
            return "round".equals(name) ? basketRound = new BasketRound(attributes) : null;
        }
    }
}
