package com.cytavex.tools.requests.handlers;

import org.apache.http.conn.scheme.PlainSocketFactory;

/**
 * Plain (http) sockets of the request library.
 */
public class LgyPlainSocketFactory extends PlainSocketFactory {
}
