package com.cytavex.tools.requests.handlers;

import com.cytavex.tools.requests.RequestCategory;

import java.util.ArrayList;

/**
 * Each category's id keys one thread pool in RequestExecutorService, and its priority sets that
 * pool's thread count.
 */
public abstract class RequestCategoryHandler {
	
	/**
	 * Gets the handler's default category id 
	 * @return The default category's id
	 */
	public abstract int getDefaultCategoryId();
	
	/**
	 * Gets a category by its id
	 * @param categoryId The category's id
	 * @return A RequestCategory object
	 */
	public abstract RequestCategory getCategory(int categoryId);
	
	/**
	 * Override this method to create your categories
	 * @return A list of the categories
	 */
	public abstract ArrayList<RequestCategory> getCategories();

}
