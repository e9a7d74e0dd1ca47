/*
 * Holds one rental listing in public fields plus matching getters and setters, so either route
 * reads or writes the same state. Two fields start non-null: community holds a new default object
 * and imgs an empty list. A fresh instance can therefore be read without null checks on those two
 * until a setter replaces them.
 */
package com.fenbelix.huiju.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Rental implements Serializable{
	
	
	public int houseRentalid;//id
	public String houseType;//房屋户型
	public String introduce;//房屋描述
	public int acreage;//面积
	/**
	 * ctime and price are long, so they hold values past the int limit of 2147483647.
	 */
	public long ctime;//添加时间
	public int rentalType;//租赁类型
	public int communityId;//小区id
	public String mobile;//联系电话
	public long price;//价格
	public String renovationType;//装修类型
	public String title;//标题
	public int state;//审核状态
	public String userName;//发布人
	public community community = new community();
	/**
	 * getImgs returns this same list object, so adding to it changes the listing directly; setImgs
	 * stores the given reference without copying.
	 */
	public List<String> imgs = new ArrayList<String>();
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public community getCommunity() {
		return community;
	}
	/**
	 * Passing null here drops the default object.
	 */
	public void setCommunity(community community) {
		this.community = community;
	}
	public List<String> getImgs() {
		return imgs;
	}
	/**
	 * A null argument replaces the default empty list, after which getImgs returns null.
	 */
	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}
	public long getPrice() {
		return price;
	}
	public void setPrice(long price) {
		this.price = price;
	}
	public String getRenovationType() {
		return renovationType;
	}
	public void setRenovationType(String renovationType) {
		this.renovationType = renovationType;
	}
	public int getHouseRentalid() {
		return houseRentalid;
	}
	public void setHouseRentalid(int houseRentalid) {
		this.houseRentalid = houseRentalid;
	}
	public String getHouseType() {
		return houseType;
	}
	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public int getAcreage() {
		return acreage;
	}
	public void setAcreage(int acreage) {
		this.acreage = acreage;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public int getRentalType() {
		return rentalType;
	}
	public void setRentalType(int rentalType) {
		this.rentalType = rentalType;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getCommunityId() {
		return communityId;
	}
	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}
	
	
}
