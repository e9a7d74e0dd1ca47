/*
 * Holds friend totals and a list of deeps entries in public fields with accessors.
 */
package com.fenbelix.huiju.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友实体类
 *
 */
public class Myfriend{
 public int totalIntegral;
 public int totalNum;
 /**
  * Starts as an empty list. getDeeps returns this same list, and setDeeps stores the passed
  * reference, null included.
  */
 public List<deeps> deeps = new ArrayList<deeps>();
public int getTotalIntegral() {
	return totalIntegral;
}
public void setTotalIntegral(int totalIntegral) {
	this.totalIntegral = totalIntegral;
}
public int getTotalNum() {
	return totalNum;
}
public void setTotalNum(int totalNum) {
	this.totalNum = totalNum;
}
public List<deeps> getDeeps() {
	return deeps;
}
public void setDeeps(List<deeps> deeps) {
	this.deeps = deeps;
}
 
 
}
