package com.galvimex.beinmaster.bo.opta.basket_table;

import com.galvimex.beinmaster.bo.opta.BaseXmlHandler.XmlElement;

import org.xml.sax.Attributes;

/**
 * A group of a basketball table ({@code <group name>}) with its results table; a table without
 * groups becomes one unnamed group.
 */
public class BasketTabeGroup implements XmlElement {

    public final String name;
    public Resultstable resultstable;

    public BasketTabeGroup(final Attributes attributes) {
        name = attributes.getValue("name");
    }

    public BasketTabeGroup(final Resultstable resultstable) {
        name = null;
        this.resultstable = resultstable;
    }

    @Override
    public XmlElement onChild(final String name, final Attributes attributes) {
        return "resultstable".equals(name) ? resultstable = new Resultstable() : null;
    }
}
