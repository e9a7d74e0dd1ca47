/*
 * Holds a visitor pass as five String fields with plain accessors. It is Serializable with a fixed
 * version id.
 */
package com.fenbelix.huiju.bean;

import java.io.Serializable;

/**
 *	访客通行证
 *
 */
public class VisitorPassBean implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String psn;
	private String psnType;
	private String psnCode;
	private String address;
	/**
	 * A String here, so any date format the caller stores is kept unparsed, unlike the long expire
	 * in Permit.
	 */
	private String expire;
	public String getPsn() {
		return psn;
	}
	public void setPsn(String psn) {
		this.psn = psn;
	}
	public String getPsnType() {
		return psnType;
	}
	public void setPsnType(String psnType) {
		this.psnType = psnType;
	}
	public String getPsnCode() {
		return psnCode;
	}
	public void setPsnCode(String psnCode) {
		this.psnCode = psnCode;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getExpire() {
		return expire;
	}
	public void setExpire(String expire) {
		this.expire = expire;
	}
 

 
}
