/*
 * Holds a permit's number, expiry, psn, device type and state, each read and written through plain
 * accessors.
 */
package com.fenbelix.huiju.bean;

public class Permit {

	private String vno;// 通行证
	/**
	 * A long, unlike the String expire in VisitorPassBean, so it can be compared numerically.
	 */
	private long expire;// 过期日期
	private String psn;
	private int type;// 设备类型
	private int state;// 通行证状态
	 

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getVno() {
		return vno;
	}

	public void setVno(String vno) {
		this.vno = vno;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public String getPsn() {
		return psn;
	}

	public void setPsn(String psn) {
		this.psn = psn;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
