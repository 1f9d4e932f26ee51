package com.galvimex.beinmaster.bo.opta;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler that builds an Opta Sports document as a tree of model objects: the root element is
 * made by the given factory, and each model makes the children it keeps (see XmlElement); the
 * elements nobody keeps are skipped with their content.
 */
public class BaseXmlHandler<T> extends DefaultHandler {

    public interface CreateElementInterface<T> {
        T createInstance(Attributes attributes);
    }

    /**
     * A model of one element: returns the model of a nested element it keeps, or null.
     */
    public interface XmlElement {
        XmlElement onChild(String name, Attributes attributes);
    }

    private final CreateElementInterface<T> factory;
    private final List<XmlElement> open = new ArrayList<>();
    private T result;

    public BaseXmlHandler(final CreateElementInterface<T> factory) {
        this.factory = factory;
    }

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
        final String name = qName == null || qName.isEmpty() ? localName : qName;
        XmlElement element = null;
        if (result == null) {
            result = factory.createInstance(attributes);
            if (result instanceof XmlElement) {
                element = (XmlElement) result;
            }
        } else {
            final XmlElement parent = open.get(open.size() - 1);
            element = parent == null ? null : parent.onChild(name, attributes);
        }
        open.add(element);
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        open.remove(open.size() - 1);
    }

    public T getResult() {
        return result;
    }
}
