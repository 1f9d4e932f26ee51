package com.cytavex.tools.requests.handlers;

import com.cytavex.tools.requests.RequestCategory;

import java.util.ArrayList;

/**
 * This is the default category handler, it will create a single category with ID 0 and named 'Default' with a priority of 3.
 */
public class DefaultRequestCategoryHandler extends RequestCategoryHandler {
	
	/** This is the default category, it will be used when no other are defined */
	private RequestCategory defaultCategory = new RequestCategory(0, "Default", 3);

	@Override
	public int getDefaultCategoryId() {
		return 0;
	}

	@Override
	public RequestCategory getCategory(int id) {
		// Only id 0 resolves to a category. Every other id gets null, so callers must check the
		// result.
		if(id == 0){
			return defaultCategory;
		}
		return null;
	}
	
	@Override
	public ArrayList<RequestCategory> getCategories() {
		// A new list is built on each call, so callers may change it without affecting this
		// handler.
		ArrayList<RequestCategory> list = new ArrayList<RequestCategory>();
		list.add(defaultCategory);
		return list;
	}

}
