/*
 * Carries two Strings, quesstion and contactWay, through plain getters and setters; neither setter
 * checks for null or empty input.
 */
package com.fenbelix.huiju.bean;

public class FeedbackBean {

	private String quesstion;//问题
	private String contactWay;//联系方式

	public String getQuesstion() {
		return quesstion;
	}

	public void setQuesstion(String quesstion) {
		this.quesstion = quesstion;
	}

	public String getContactWay() {
		return contactWay;
	}

	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}

 
}
