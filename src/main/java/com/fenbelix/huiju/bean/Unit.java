/*
 * Holds one unitName String, readable directly or through its getter and setter.
 */
package com.fenbelix.huiju.bean;

public class Unit{
	public String unitName;

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
}
