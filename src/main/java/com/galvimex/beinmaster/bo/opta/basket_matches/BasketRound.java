package com.galvimex.beinmaster.bo.opta.basket_matches;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler.XmlElement;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * One basketball round with its matches; matchesDays groups them by day once parsed.
 */
public class BasketRound implements XmlElement {
    public final String name;
    public final List<Match> match = new ArrayList<>();
    public ArrayList<MatchesDay> matchesDays = new ArrayList<>();

    public BasketRound(final Attributes attributes) {
        name = attributes.getValue("name");
    }

    @Override
    public XmlElement onChild(final String name, final Attributes attributes) {
        if ("match".equals(name)) {
            match.add(new Match(attributes));
        }
        return null;
    }
}
