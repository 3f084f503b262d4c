/*
 * One entry with id, description, icon, child name and linked file; three snake_case JSON keys map
 * onto camelCase fields.
 */
package com.normero.parent.model;

import com.google.gson.annotations.SerializedName;

public class NursingPal {

	public String id;
	@SerializedName("content_desc")
	public String contentDesc;
	public String icon;
	@SerializedName("child_name")
	public String childName;
	@SerializedName("link_file")
	public String linkFile;

	public NursingPal() {
		super();
	}

	/**
	 * Leaves id and contentDesc null.
	 */
	public NursingPal(String icon, String childName, String linkFile) {
		super();
		this.icon = icon;
		this.childName = childName;
		this.linkFile = linkFile;
	}

}
