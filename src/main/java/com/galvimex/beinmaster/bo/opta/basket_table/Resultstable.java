package com.galvimex.beinmaster.bo.opta.basket_table;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler.XmlElement;

import org.xml.sax.Attributes;

import java.util.ArrayList;

/**
 * A standings table: one ranking row per team ({@code <ranking rank team_name points .../>}).
 */
public class Resultstable implements XmlElement {

    public final ArrayList<Ranking> ranking = new ArrayList<>();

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
        public final String matchesWon;
        public final String matchesLost;
        public final String points;

        public Ranking(final Attributes attributes) {
            rank = attributes.getValue("rank");
            teamName = attributes.getValue("club_name") != null ? attributes.getValue("club_name") : attributes.getValue("team_name");
            matchesTotal = attributes.getValue("matches_total");
            matchesWon = attributes.getValue("matches_won");
            matchesLost = attributes.getValue("matches_lost");
            points = attributes.getValue("points");
        }
    }
}
