/*
 * Holds one goods line as strings: product and cart ids, name, image, current and old price,
 * quantity, SKU id, format and selection mark. Being Serializable, it can be put into an Intent or
 * Bundle. With no serialVersionUID declared, the JVM derives one from the class shape, so adding
 * or removing fields changes it.
 */
package cn.melvirio.simpleshopping.bean;

import java.io.Serializable;

public class GoodsInfoBean implements Serializable {
	private String product_id;
	private String shoppingCartId;
	private String product_name;
	private String product_img;
	/**
	 * The old price has a setter but no getter.
	 */
	private String product_old_price;
	private String product_price;
	/**
	 * The quantity is stored as a String, so arithmetic on it needs parsing, and a null or
	 * non-numeric value makes Integer.parseInt throw.
	 */
	private String productNumber;
	private String product_sku_id;
	private String product_format;
	/**
	 * Selection is a String, not a boolean, so it is compared by value with equals.
	 */
	private String product_selected;

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getShoppingCartId() {
		return shoppingCartId;
	}

	public void setShoppingCartId(String shoppingCartId) {
		this.shoppingCartId = shoppingCartId;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_img() {
		return product_img;
	}

	public void setProduct_img(String product_img) {
		this.product_img = product_img;
	}

	public void setProduct_old_price(String product_old_price) {
		this.product_old_price = product_old_price;
	}

	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public String getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	public String getProduct_sku_id() {
		return product_sku_id;
	}

	public void setProduct_sku_id(String product_sku_id) {
		this.product_sku_id = product_sku_id;
	}

	public String getProduct_format() {
		return product_format;
	}

	public void setProduct_format(String product_format) {
		this.product_format = product_format;
	}

	public String getProduct_selected() {
		return product_selected;
	}

	public void setProduct_selected(String product_selected) {
		this.product_selected = product_selected;
	}
}
