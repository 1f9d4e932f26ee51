/*
 * Holds a request category's id, name and priority; the two-argument constructor sets priority to
 * 1, which is also the field default.
 */
package com.cytavex.tools.requests;

import java.util.Comparator;

public class RequestCategory
{
	private int id = -1;
	private String name = "";
	private int priority = 1;
	private Comparator<Request> comparator = null;

	public int getPriority() {
		return priority;
	}
	
	
	public int getId() {
		return id;
	}


	public String getName() {
		return name;
	}


	public RequestCategory(int id, String name)
	{
		this(id, name, 1);
	}

	public RequestCategory(int cid, String cname, int cpriority) {
		this.id=cid;
		this.name=cname;
		this.priority=cpriority;
	}

}
