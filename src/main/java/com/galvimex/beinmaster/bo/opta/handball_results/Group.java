package com.galvimex.beinmaster.bo.opta.handball_results;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler.XmlElement;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of a handball round ({@code <group name>}) with its matches.
 */
public class Group implements XmlElement {
    public final String name;
    public final List<Match> match = new ArrayList<>();

    public Group(final Attributes attributes) {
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
