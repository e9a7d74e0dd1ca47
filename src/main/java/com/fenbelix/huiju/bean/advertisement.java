/*
 * Holds one advertisement entry in public fields with a getter and setter for each, and no logic
 * beyond storing values. Identifiers and paths are Strings, while communityId, state, isPop and
 * advertTime are ints. Those four therefore default to 0 rather than null on a fresh instance.
 * Unlike Advertisementitme, it does not implement Serializable.
 */
package com.fenbelix.huiju.bean;

public class advertisement {

	/**
	 * A String id, so equality checks need equals rather than ==.
	 */
	public String admAdvertId;
	public String advertName;
	public String advertType;
	public String absolutePath;
	/**
	 * An int flag with no meaning fixed here; 0 is both the default and any value the caller
	 * stores.
	 */
	public int isPop;
	/**
	 * Each path comes in a plain and a Detail form that are set independently, and setting one
	 * never updates its pair.
	 */
	public String absolutePathDetail;
	public String filePath;
	public String filePathDetail;
	public int communityId;
	public int state;
	public String advertContent;
	public int advertTime;
	public String funcPath;
	public String getFuncPath() {
		return funcPath;
	}
	public void setFuncPath(String funcPath) {
		this.funcPath = funcPath;
	}
	public String getAdvertContent() {
		return advertContent;
	}
	public void setAdvertContent(String advertContent) {
		this.advertContent = advertContent;
	}
	public int getAdvertTime() {
		return advertTime;
	}
	public void setAdvertTime(int advertTime) {
		this.advertTime = advertTime;
	}
	public String getAbsolutePath() {
		return absolutePath;
	}
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}
	public int getIsPop() {
		return isPop;
	}
	public void setIsPop(int isPop) {
		this.isPop = isPop;
	}
	public String getAbsolutePathDetail() {
		return absolutePathDetail;
	}
	public void setAbsolutePathDetail(String absolutePathDetail) {
		this.absolutePathDetail = absolutePathDetail;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getAdvertName() {
		return advertName;
	}
	public void setAdvertName(String advertName) {
		this.advertName = advertName;
	}
	public String getAdmAdvertId() {
		return admAdvertId;
	}
	public void setAdmAdvertId(String admAdvertId) {
		this.admAdvertId = admAdvertId;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getFilePathDetail() {
		return filePathDetail;
	}
	public void setFilePathDetail(String filePathDetail) {
		this.filePathDetail = filePathDetail;
	}
	public String getAdvertType() {
		return advertType;
	}
	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}
	public int getCommunityId() {
		return communityId;
	}
	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}
	
}
