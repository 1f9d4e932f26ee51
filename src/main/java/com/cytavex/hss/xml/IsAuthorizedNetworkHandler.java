package com.cytavex.hss.xml;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the network authorization answer: {@code <authorized>true</authorized>}. getResult() is
 * null when the answer holds no such element or neither true nor false.
 */
public class IsAuthorizedNetworkHandler extends DefaultHandler {

	private Boolean result;
	private StringBuilder text;

	@Override
	public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes attributes) {
		String name = localName != null && localName.length() > 0 ? localName : qName;
		if ("authorized".equals(name))
			text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null)
			text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (text != null) {
			String value = text.toString().trim();
			if (value.equalsIgnoreCase("true"))
				result = Boolean.TRUE;
			else if (value.equalsIgnoreCase("false"))
				result = Boolean.FALSE;
			text = null;
		}
	}

	public Boolean getResult() {
		return result;
	}
}
