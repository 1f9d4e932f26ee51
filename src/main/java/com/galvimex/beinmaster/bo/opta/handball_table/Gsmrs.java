package com.galvimex.beinmaster.bo.opta.handball_table;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler.XmlElement;

import org.xml.sax.Attributes;

import java.util.ArrayList;

/**
 * Opta Sports handball table ("gsmrs"): competition, season, round, then groups or tables.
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
        public Round round;

        @Override
        public XmlElement onChild(final String name, final Attributes attributes) {
            return "round".equals(name) ? round = new Round() : null;
        }
    }

    public static class Round implements XmlElement {
        public final ArrayList<Group> group = new ArrayList<>();
        public final ArrayList<Resultstable> resultstable = new ArrayList<>();

        @Override
        public XmlElement onChild(final String name, final Attributes attributes) {
            if ("group".equals(name)) {
                final Group item = new Group(attributes);
                group.add(item);
                return item;
            }
            if ("resultstable".equals(name)) {
                final Resultstable table = new Resultstable(attributes);
                resultstable.add(table);
                return table;
            }
            return null;
        }
    }
}
