package com.galvimex.beinmaster.bo.opta.basket_rounds;

import org.xml.sax.Attributes;

/**
 * One round of a basketball season: {@code <round round_id name start_date end_date/>}.
 */
public class Round {
    public final int round_id;
    public final String name;
    public final String start_date;
    public final String end_date;

    public Round(final Attributes attributes) {
        int id;
        try {
            id = Integer.parseInt(attributes.getValue("round_id"));
        } catch (NumberFormatException e) {
            id = 0;
        }
        round_id = id;
        name = attributes.getValue("name");
        start_date = attributes.getValue("start_date");
        end_date = attributes.getValue("end_date");
    }
}
