/*
 * Carries one advertisement item in public fields with plain accessors, and implements
 * Serializable. playTime, startAdId and playType are ints that default to 0, and the rest are
 * Strings that default to null. No serialVersionUID is declared, so the runtime derives one from
 * the class shape, and adding or removing members changes it.
 */
package com.fenbelix.huiju.bean;

import java.io.Serializable;

public class  Advertisementitme  implements Serializable{
	public String imgs;
	public String link;
	/**
	 * router is a String here, whereas menus keeps router as an int.
	 */
	public String router;
	public String loadLink;
	public int  playTime;
	public String alertText;
	public int startAdId;
	public int playType;
	public String getLoadLink() {
		return loadLink;
	}
	public void setLoadLink(String loadLink) {
		this.loadLink = loadLink;
	}
	public int getStartAdId() {
		return startAdId;
	}
	public void setStartAdId(int startAdId) {
		this.startAdId = startAdId;
	}
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getRouter() {
		return router;
	}
	public void setRouter(String router) {
		this.router = router;
	}
	public int getPlayTime() {
		return playTime;
	}
	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
	public String getAlertText() {
		return alertText;
	}
	public void setAlertText(String alertText) {
		this.alertText = alertText;
	}
	public int getPlayType() {
		return playType;
	}
	public void setPlayType(int playType) {
		this.playType = playType;
	}
	
}
