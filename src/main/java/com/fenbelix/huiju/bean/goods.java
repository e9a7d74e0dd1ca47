/*
 * Holds a product's price, name, image and id in public fields with plain accessors.
 */
package com.fenbelix.huiju.bean;

public class goods {

	/**
	 * A float, so decimal prices are approximate; for example, 0.1f is not exactly 0.1.
	 */
	public float mallPcPrice;
	public String name;
	public String masterImg;
	public int productId;

	public float getMallPcPrice() {
		return mallPcPrice;
	}

	public void setMallPcPrice(float mallPcPrice) {
		this.mallPcPrice = mallPcPrice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMasterImg() {
		return masterImg;
	}

	public void setMasterImg(String masterImg) {
		this.masterImg = masterImg;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

}
