package com.galvimex.beinmaster.bo.opta.basket_table;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler.XmlElement;

import org.xml.sax.Attributes;

import java.util.ArrayList;

/**
 * Opta Sports basketball table ("gsmrs"): competition, season, round, then either groups with their
 * tables or one results table.
 */
public class BasketTableGsmrs implements XmlElement {

    public Competition competition;

    public BasketTableGsmrs(final Attributes attributes) {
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
        public ArrayList<BasketTabeGroup> basketTabeGroup = new ArrayList<>();
        public Resultstable resultstable;

        @Override
        public XmlElement onChild(final String name, final Attributes attributes) {
            if ("group".equals(name)) {
                final BasketTabeGroup group = new BasketTabeGroup(attributes);
                basketTabeGroup.add(group);
                return group;
            }
            return "resultstable".equals(name) ? resultstable = new Resultstable() : null;
        }
    }
}
