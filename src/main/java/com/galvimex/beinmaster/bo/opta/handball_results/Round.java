package com.galvimex.beinmaster.bo.opta.handball_results;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler.XmlElement;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * A handball round ({@code <round name start_date end_date>}) with its groups or its matches.
 */
public class Round implements XmlElement {
    public final String name;
    public final String start_date;
    public final String end_date;
    public final List<Group> group = new ArrayList<>();
    public final List<Match> match = new ArrayList<>();

    public Round(final Attributes attributes) {
        name = attributes.getValue("name");
        start_date = attributes.getValue("start_date");
        end_date = attributes.getValue("end_date");
    }

    @Override
    public XmlElement onChild(final String name, final Attributes attributes) {
        if ("group".equals(name)) {
            final Group item = new Group(attributes);
            group.add(item);
            return item;
        }
        if ("match".equals(name)) {
            match.add(new Match(attributes));
        }
        return null;
    }
}
