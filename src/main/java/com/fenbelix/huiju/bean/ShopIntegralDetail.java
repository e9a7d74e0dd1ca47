/*
 * Declares a Serializable class whose only member is a fixed serialVersionUID, and it carries no
 * data.
 */
package com.fenbelix.huiju.bean;

import java.io.Serializable;

/**
 *	积分明细
 */
public class ShopIntegralDetail implements Serializable{

	private static final long serialVersionUID = 1L;

}
