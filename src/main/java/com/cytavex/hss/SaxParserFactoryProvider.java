package com.cytavex.hss;

import javax.xml.parsers.SAXParserFactory;

/**
 * One SAX parser factory for the HSS responses.
 */
class SaxParserFactoryProvider {

	private static SAXParserFactory factory;

	static synchronized void ensureInitialized() {
		if (factory == null)
			factory = SAXParserFactory.newInstance();
	}

	static synchronized SAXParserFactory getFactory() {
		ensureInitialized();
		return factory;
	}
}
