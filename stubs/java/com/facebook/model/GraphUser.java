// Stand-in for the Facebook SDK 3.x GraphUser: a user's id and name, first and last name split at the first space.
package com.facebook.model;

public class GraphUser {
	private final String id;
	private final String name;

	public GraphUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFirstName() {
		int space = name.indexOf(' ');
		return space < 0 ? name : name.substring(0, space);
	}

	public String getLastName() {
		int space = name.indexOf(' ');
		return space < 0 ? "" : name.substring(space + 1);
	}
}
