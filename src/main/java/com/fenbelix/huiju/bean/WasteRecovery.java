/*
 * Holds one waste-recovery service record: timestamps as longs, state and liveServiceId as ints, a
 * type name, and two nested objects.
 */
package com.fenbelix.huiju.bean;

public class WasteRecovery {

	public long ctime;
	public int liveServiceId;
	public long recoveryTime;
	public int state;
	public long utime;
	public String typeName;
	/**
	 * content and user start as new default objects, so they are non-null on a fresh instance
	 * until a setter stores null.
	 */
	public content content = new content();
	/**
	 * The field is named user while its type is users, and the accessors are getUser and setUser.
	 */
	public users user = new users();
	public users getUser() {
		return user;
	}
	public void setUser(users user) {
		this.user = user;
	}
	public content getContent() {
		return content;
	}
	public void setContent(content content) {
		this.content = content;
	}
	public long getRecoveryTime() {
		return recoveryTime;
	}
	public void setRecoveryTime(long recoveryTime) {
		this.recoveryTime = recoveryTime;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public long getUtime() {
		return utime;
	}
	public void setUtime(long utime) {
		this.utime = utime;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public int getLiveServiceId() {
		return liveServiceId;
	}
	public void setLiveServiceId(int liveServiceId) {
		this.liveServiceId = liveServiceId;
	}
	 
	
	
}
