package com.galvimex.beinmaster.bo.opta.basket_rounds;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler.XmlElement;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Opta Sports basketball rounds ("gsmrs"): the rounds of the competition's season.
 */
public class BasketRoundsGsmrs implements XmlElement {

    public Competition competition;

    public BasketRoundsGsmrs(final Attributes attributes) {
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
                round.add(new Round(attributes));
            }
            return null;
        }
    }
}
