package com.cytavex.hss;

import com.cytavex.hss.data.Lib;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the getLibs answer: {@code <response status="0"><lib id=".." name=".." type=".." url=".."
 * md5=".." sameUrl="true" encrypted="false" sob="a;b"/>...</response>}.
 */
class GetLibsHandler extends DefaultHandler {

	private int status = -1;
	private final List<Lib> libs = new ArrayList<Lib>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName != null && localName.length() > 0 ? localName : qName;
		if ("response".equals(name)) {
			status = Integer.parseInt(attributes.getValue("status"));
		} else if ("lib".equals(name)) {
			String sob = attributes.getValue("sob");
			libs.add(new Lib(Integer.parseInt(attributes.getValue("id")), attributes.getValue("name"),
					Integer.parseInt(attributes.getValue("type")), attributes.getValue("url"), attributes.getValue("md5"),
					!"false".equals(attributes.getValue("sameUrl")), "true".equals(attributes.getValue("encrypted")),
					sob != null ? sob.split(";") : null));
		}
	}

	int getStatus() {
		return status;
	}

	List<Lib> getLibs() {
		return libs;
	}
}
