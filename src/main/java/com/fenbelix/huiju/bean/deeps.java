/*
 * Holds three int counters, deepId, deepIntegral and deepNum, each defaulting to 0 and set without
 * range checks; Myfriend keeps a list of these.
 */
package com.fenbelix.huiju.bean;

/**
 * 邀请好友数量  人数
 *
 */
public class deeps{
	public int deepId;
	public int deepIntegral;
	public int deepNum;

	public int getDeepId() {
		return deepId;
	}

	public void setDeepId(int deepId) {
		this.deepId = deepId;
	}

	public int getDeepNum() {
		return deepNum;
	}

	public void setDeepNum(int deepNum) {
		this.deepNum = deepNum;
	}

	public int getDeepIntegral() {
		return deepIntegral;
	}

	public void setDeepIntegral(int deepIntegral) {
		this.deepIntegral = deepIntegral;
	}

}
