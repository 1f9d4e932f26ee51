package com.cytavex.hss.data;

/**
 * A request to the HSS itself, by type: 0 is connect.
 */
public class HSSRequest {

	public final int type;

	public HSSRequest(int type) {
		this.type = type;
	}

	public String getName() {
		return type == 0 ? "hss:connect" : "hss:" + type;
	}
}
