/*
 * Describes one menu entry in public fields with accessors. indexFuncId, order and router are
 * ints, while parentFunctionId is a String.
 */
package com.fenbelix.huiju.bean;

/**
 * 菜单
 *
 */
public class menus{
public String icon;
public int indexFuncId;
public String link;
public String name;
/**
 * Defaults to 0 when unset, so unset entries all share order 0.
 */
public int order;
public String parentFunctionId;
public int router;
/**
 * getIocn and setIocn read and write the icon field, and no accessor is named after icon itself.
 */
public String getIocn() {
	return icon;
}
public void setIocn(String iocn) {
	this.icon = iocn;
}
public int getOrder() {
	return order;
}
public void setOrder(int order) {
	this.order = order;
}
public int getRouter() {
	return router;
}
public void setRouter(int router) {
	this.router = router;
}
public String getLink() {
	return link;
}
public void setLink(String link) {
	this.link = link;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getParentFunctionId() {
	return parentFunctionId;
}
public void setParentFunctionId(String parentFunctionId) {
	this.parentFunctionId = parentFunctionId;
}
public int getIndexFuncId() {
	return indexFuncId;
}
public void setIndexFuncId(int indexFuncId) {
	this.indexFuncId = indexFuncId;
}
}
