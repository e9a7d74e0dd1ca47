/*
 * Holds a single String field, base64Qr, readable directly or through its getter and setter.
 */
package com.fenbelix.huiju.bean;

public class Aboutus{
	public String base64Qr;

	public String getBase64Qr() {
		return base64Qr;
	}

	public void setBase64Qr(String base64Qr) {
		this.base64Qr = base64Qr;
	}
	
}
