package com.cytavex.hss.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the getLibUrl answer: {@code <response status="0"><url md5="..">http://...</url></response>}.
 */
public class URLHandler extends DefaultHandler {

	private int status = -1;
	private String url;
	private String md5;
	private StringBuilder text;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName != null && localName.length() > 0 ? localName : qName;
		if ("response".equals(name)) {
			status = Integer.parseInt(attributes.getValue("status"));
		} else if ("url".equals(name)) {
			md5 = attributes.getValue("md5");
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (text != null)
			text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName != null && localName.length() > 0 ? localName : qName;
		if ("url".equals(name) && text != null) {
			url = text.toString().trim();
			text = null;
		}
	}

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}
}
