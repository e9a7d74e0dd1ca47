/*
 * Pairs an int tag id with a name String, both public and also reachable through getters and
 * setters.
 */
package com.fenbelix.huiju.bean;

public class occupationTags {

	public int occupationTagsId;
	public String name;

	public int getOccupationTagsId() {
		return occupationTagsId;
	}

	public void setOccupationTagsId(int occupationTagsId) {
		this.occupationTagsId = occupationTagsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
