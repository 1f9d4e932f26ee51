package com.galvimex.beinmaster.bo.opta.handball_table;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler.XmlElement;

import org.xml.sax.Attributes;

import java.util.ArrayList;

/**
 * A handball standings table: {@code <resultstable type>} with one {@code <ranking .../>} per team.
 */
public class Resultstable implements XmlElement {

    public final String type;
    public final ArrayList<Ranking> ranking = new ArrayList<>();

    public Resultstable(final Attributes attributes) {
        type = attributes.getValue("type");
    }

    @Override
    public XmlElement onChild(final String name, final Attributes attributes) {
        if ("ranking".equals(name)) {
            ranking.add(new Ranking(attributes));
        }
        return null;
    }

    public static class Ranking {
        public final String rank;
        public final String teamName;
        public final String matchesTotal;
        public final String points;

        public Ranking(final Attributes attributes) {
            rank = attributes.getValue("rank");
            teamName = attributes.getValue("club_name") != null ? attributes.getValue("club_name") : attributes.getValue("team_name");
            matchesTotal = attributes.getValue("matches_total");
            points = attributes.getValue("points");
        }
    }
}
