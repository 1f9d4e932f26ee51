package com.cytavex.hss;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the bodies of the hss-lite requests: the request name with its parameters and keys, in
 * XML.
 */
class NetworkStateTracker {

	static byte[] buildRequest(String name, HashMap<String, String> params, HashMap<String, String> keys) {
		StringBuilder builder = new StringBuilder();
		builder.append("<request name=\"").append(TextUtils.htmlEncode(name)).append("\">");
		append(builder, "param", params);
		append(builder, "key", keys);
		builder.append("</request>");
		return builder.toString().getBytes();
	}

	private static void append(StringBuilder builder, String element, Map<String, String> values) {
		if (values == null)
			return;
		for (Map.Entry<String, String> entry : values.entrySet()) {
			builder.append('<').append(element).append(" name=\"").append(TextUtils.htmlEncode(entry.getKey())).append("\">");
			builder.append(entry.getValue() == null ? "" : TextUtils.htmlEncode(entry.getValue()));
			builder.append("</").append(element).append('>');
		}
	}
}
