package com.cytavex.hss.data;

import java.util.HashMap;

/**
 * One movie of an HSS movie list: its columns by name.
 */
public class Movie {

	private final HashMap<String, String> params;

	public Movie(HashMap<String, String> params) {
		this.params = params;
	}
}
