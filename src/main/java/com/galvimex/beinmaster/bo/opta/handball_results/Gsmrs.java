package com.galvimex.beinmaster.bo.opta.handball_results;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler.XmlElement;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Opta Sports handball matches of a season ("gsmrs"): competition, season, rounds.
 */
public class Gsmrs implements XmlElement {

    public Competition competition;

    public Gsmrs(final Attributes attributes) {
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
        public final List<Round> round = new ArrayList<>();

        @Override
        public XmlElement onChild(final String name, final Attributes attributes) {
            if ("round".equals(name)) {
                final Round item = new Round(attributes);
                round.add(item);
                return item;
            }
            return null;
        }
    }
}
