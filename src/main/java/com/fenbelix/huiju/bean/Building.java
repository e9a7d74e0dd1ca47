/*
 * Holds one buildingName String, readable directly or through its getter and setter, with no
 * checks.
 */
package com.fenbelix.huiju.bean;

/**
 * 楼栋实体类
 *
 */
public class Building{
	public String buildingName;

	public String getBuildingName() {
		return buildingName;
	}

	public void setBuildingName(String buildingName) {
		this.buildingName = buildingName;
	}
}
