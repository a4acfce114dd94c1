/*
 * Holds one goods line within an order: product id, name, prices, image, quantity, format, and
 * comment fields such as score, time, text, commenter and lock flag. The comment fields, order_id
 * and old price have setters only.
 */
package cn.melvirio.simpleshopping.bean;

public class OrderGoodsBean {
	private String id;
	private String order_id;
	private String product_id;
	private String product_name;
	private String product_price;
	private String product_old_price;
	private String product_img;
	/**
	 * The quantity is a String, so a null or non-numeric value makes Integer.parseInt throw.
	 */
	private String product_num;
	private String format_name;
	private String desc_score;
	private String comment_time;
	private String contents;
	private String comment_user_id;
	private String is_lock;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public void setProduct_old_price(String product_old_price) {
		this.product_old_price = product_old_price;
	}

	public String getProduct_img() {
		return product_img;
	}

	public void setProduct_img(String product_img) {
		this.product_img = product_img;
	}

	public String getProduct_num() {
		return product_num;
	}

	public void setProduct_num(String product_num) {
		this.product_num = product_num;
	}

	/** 商品数量，与getProduct_num()读同一字段 */
	public String getProductNumber() {
		// Since both getters read product_num, a value set with setProduct_num is what
		// getProductNumber returns.
		return product_num;
	}

	public String getFormat_name() {
		return format_name;
	}

	public void setFormat_name(String format_name) {
		this.format_name = format_name;
	}

	public void setDesc_score(String desc_score) {
		this.desc_score = desc_score;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setComment_user_id(String comment_user_id) {
		this.comment_user_id = comment_user_id;
	}

	public void setIs_lock(String is_lock) {
		this.is_lock = is_lock;
	}
}
