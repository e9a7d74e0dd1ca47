/*
 * Holds one key record as 25 String fields, each set and read through a plain setter and getter
 * with no parsing or checking. Dates, counts, distances and flags therefore stay in whatever text
 * form the caller stores, and turning them into numbers or times is left to the code that reads
 * them. It is Serializable with a fixed version id, and toString joins all 25 fields into one
 * line.
 */
package com.fenbelix.huiju.bean;

import java.io.Serializable;

/**
 * 蓝牙钥匙
 *
 */
public class BluetoothKeyInfo implements Serializable{
	
	/**
	 * Fixed at 1L so serialized instances stay readable while this value is unchanged; changing it
	 * makes older serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The first four fields form one group apart from the underscore-named fields below, and
	 * nothing in the class ties the two groups together.
	 */
	private String communityUuid;//控制器uuid
	private String fastMode;//快速模式
	private String lockUuid;//锁uuid
	/**
	 * A plain String here, separate from the Permit class in this package, which holds its own
	 * typed fields.
	 */
	private String permit;//通行证
	
	/**
	 * Each accessor repeats the underscore spelling of its field, e.g. getDev_id and setDev_id.
	 */
	private String dev_id;//设备id
	private String dev_mac;//设备mac
	private String dev_sn;//设备序列号
	private String cardno;//卡号
	private String comm_key;//通信密钥
	private String dev_type;//设备类型
	private String ekey;
	private String encryption;//是否加密
	/**
	 * Kept as text alongside start_date, and no comparison between the two is made here, so an end
	 * before the start is stored as given.
	 */
	private String end_date;//结束时间
	private String open_distance;//开锁距离
	private String open_pwd;//开锁密码
	private String open_type;//开锁类型
	private String privilege;//权限
	private String reader_mac;//读写器mac
	private String reader_sn;//读写器序列号
	private String show_name;//显示名称
	private String start_date;//开始时间 
	/**
	 * Stored as a String, so a value like "3" is not counted down or range-checked by this class.
	 */
	private String use_count;//使用次数
	private String userID;//用户id
	private String valid_type;//有效类型 
	private String verified;//校验和
	public String getCommunityUuid() {
		return communityUuid;
	}
	public void setCommunityUuid(String communityUuid) {
		this.communityUuid = communityUuid;
	}
	public String getFastMode() {
		return fastMode;
	}
	public void setFastMode(String fastMode) {
		this.fastMode = fastMode;
	}
	public String getLockUuid() {
		return lockUuid;
	}
	public void setLockUuid(String lockUuid) {
		this.lockUuid = lockUuid;
	}
	public String getPermit() {
		return permit;
	}
	public void setPermit(String permit) {
		this.permit = permit;
	}
	public String getDev_id() {
		return dev_id;
	}
	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}
	public String getDev_mac() {
		return dev_mac;
	}
	public void setDev_mac(String dev_mac) {
		this.dev_mac = dev_mac;
	}
	public String getDev_sn() {
		return dev_sn;
	}
	public void setDev_sn(String dev_sn) {
		this.dev_sn = dev_sn;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getComm_key() {
		return comm_key;
	}
	public void setComm_key(String comm_key) {
		this.comm_key = comm_key;
	}
	public String getDev_type() {
		return dev_type;
	}
	public void setDev_type(String dev_type) {
		this.dev_type = dev_type;
	}
	public String getEkey() {
		return ekey;
	}
	public void setEkey(String ekey) {
		this.ekey = ekey;
	}
	public String getEncryption() {
		return encryption;
	}
	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getOpen_distance() {
		return open_distance;
	}
	public void setOpen_distance(String open_distance) {
		this.open_distance = open_distance;
	}
	public String getOpen_pwd() {
		return open_pwd;
	}
	public void setOpen_pwd(String open_pwd) {
		this.open_pwd = open_pwd;
	}
	public String getOpen_type() {
		return open_type;
	}
	public void setOpen_type(String open_type) {
		this.open_type = open_type;
	}
	public String getPrivilege() {
		return privilege;
	}
	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
	public String getReader_mac() {
		return reader_mac;
	}
	public void setReader_mac(String reader_mac) {
		this.reader_mac = reader_mac;
	}
	public String getReader_sn() {
		return reader_sn;
	}
	public void setReader_sn(String reader_sn) {
		this.reader_sn = reader_sn;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getUse_count() {
		return use_count;
	}
	public void setUse_count(String use_count) {
		this.use_count = use_count;
	}
	public String getValid_type() {
		return valid_type;
	}
	public void setValid_type(String valid_type) {
		this.valid_type = valid_type;
	}
	public String getVerified() {
		return verified;
	}
	public void setVerified(String verified) {
		this.verified = verified;
	}
	 
	/**
	 * The show_name and userID accessors sit after the others but behave the same way: they store
	 * and return the value as given, null included.
	 */
	public String getShow_name() {
		return show_name;
	}
	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	/**
	 * Lists every instance field as name=value. The order follows declaration except that
	 * show_name and userID come last, and a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "BluetoothKeyInfo [communityUuid=" + communityUuid
				+ ", fastMode=" + fastMode + ", lockUuid=" + lockUuid
				+ ", permit=" + permit + ", dev_id=" + dev_id + ", dev_mac="
				+ dev_mac + ", dev_sn=" + dev_sn + ", cardno=" + cardno
				+ ", comm_key=" + comm_key + ", dev_type=" + dev_type
				+ ", ekey=" + ekey + ", encryption=" + encryption
				+ ", end_date=" + end_date + ", open_distance=" + open_distance
				+ ", open_pwd=" + open_pwd + ", open_type=" + open_type
				+ ", privilege=" + privilege + ", reader_mac=" + reader_mac
				+ ", reader_sn=" + reader_sn + ", start_date=" + start_date
				+ ", use_count=" + use_count + ", valid_type=" + valid_type
				+ ", verified=" + verified + ", show_name=" + show_name
				+ ", userID=" + userID + "]";
	}

 
	
}
