/*
 * Builds three fixed request categories keyed by id: 0 for images created with 3, 1 for xml with
 * the two-argument constructor, and 2 for movies with the caller's limitNumber. Lookups go through
 * the map, so unknown ids give null, and id 0 is the default.
 */
package com.cytavex.hss;

import com.cytavex.tools.requests.RequestCategory;
import com.cytavex.tools.requests.handlers.RequestCategoryHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class HSSRequestCategoryHandler extends RequestCategoryHandler {

	private HashMap<Integer, RequestCategory> categories = null;

	public HSSRequestCategoryHandler(int limitNumber) {
		categories = new HashMap<Integer, RequestCategory>();

		RequestCategory cat = new RequestCategory(0, "images", 3);
		categories.put(0, cat);

		cat = new RequestCategory(1, "xml");
		categories.put(1, cat);
		
		cat = new RequestCategory(2, "Movies", limitNumber);
		categories.put(2, cat);
	}
	
	@Override
	public RequestCategory getCategory(int categoryId) {
		return categories.get(categoryId);
	}

	@Override
	public ArrayList<RequestCategory> getCategories() {
		// Returns a new list on each call, in HashMap order, so callers may modify it without
		// changing the map.
		return new ArrayList<RequestCategory>(categories.values());
	}

	@Override
	public int getDefaultCategoryId() {
		return 0;
	}
}
