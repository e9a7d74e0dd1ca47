/*
 * Declares a Serializable class whose only member is a fixed serialVersionUID, and it carries no
 * data.
 */
package com.fenbelix.huiju.bean;

import java.io.Serializable;

/**
 * 热兑实体类
 *
 */
public class ShopHotExchange implements Serializable{
	
	private static final long serialVersionUID = 1L;

}
