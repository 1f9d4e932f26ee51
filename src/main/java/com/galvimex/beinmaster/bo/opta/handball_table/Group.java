package com.galvimex.beinmaster.bo.opta.handball_table;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler.XmlElement;

import org.xml.sax.Attributes;

/**
 * A group of a handball table ({@code <group group_id name>}) with its table; a table without
 * groups becomes group 0.
 */
public class Group implements XmlElement {
    public final long groupId;
    public final String name;
    public Resultstable resultstable;

    public Group(final Attributes attributes) {
        long id;
        try {
            id = Long.parseLong(attributes.getValue("group_id"));
        } catch (NumberFormatException e) {
            id = 0L;
        }
        groupId = id;
        name = attributes.getValue("name");
    }

    public Group(final long groupId, final Resultstable resultstable) {
        this.groupId = groupId;
        this.name = null;
        this.resultstable = resultstable;
    }

    @Override
    public XmlElement onChild(final String name, final Attributes attributes) {
        return "resultstable".equals(name) ? resultstable = new Resultstable(attributes) : null;
    }
}
