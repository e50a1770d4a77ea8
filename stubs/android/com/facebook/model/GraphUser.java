/* Stand-in for the Facebook SDK's GraphUser: the account a host gives to Session.setAccount. */
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

public class GraphUser {

	private final String id;
	private final Map<String, Object> map = new HashMap<String, Object>();

	/** email or firstName may be null: that field is then missing, as Facebook leaves it out. */
	public GraphUser(String id, String email, String firstName) {
		this.id = id;
		map.put("id", id);
		if (email != null)
			map.put("email", email);
		if (firstName != null)
			map.put("first_name", firstName);
	}

	public String getId() {
		return id;
	}

	public Map<String, Object> asMap() {
		return map;
	}
}
