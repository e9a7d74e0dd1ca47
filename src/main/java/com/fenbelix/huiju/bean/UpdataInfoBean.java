/*
 * Carries an update check result as an int flag and two URL Strings, with plain accessors and no
 * validation.
 */
package com.fenbelix.huiju.bean;

/**
 * 
 * 更新信息
 *
 */
public class UpdataInfoBean {

	/**
	 * An int rather than a boolean, so any value can be stored, and 0 is the default.
	 */
	private int     isUpdate ;                 // 是否需要更新
	private String  apiUrl ;                   // 升级包 下载url
	private String  download  ;                // 页面下载跳转url
	public int getIsUpdate() {
		return isUpdate;
	}
	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}
	public String getApiUrl() {
		return apiUrl;
	}
	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}

	 
	 
}
