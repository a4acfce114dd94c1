/*
 * Holds one collected goods entry. The id, goods id, image, name, price, sales figure and
 * selection mark are all strings, and add_time has a setter but no getter.
 */
package cn.melvirio.simpleshopping.bean;

public class CollectBean {
	private String id;
	private String add_time;
	private String good_sell;
	private String goods_id;
	private String goods_img;
	private String goods_name;
	/**
	 * The price is a String, so any sum or comparison must parse it first.
	 */
	private String goods_price;
	/**
	 * Selection is kept as a String rather than a boolean, so callers compare it by value with
	 * equals.
	 */
	private String collect_selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getGood_sell() {
		return good_sell;
	}

	public void setGood_sell(String good_sell) {
		this.good_sell = good_sell;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getCollect_selected() {
		return collect_selected;
	}

	public void setCollect_selected(String collect_selected) {
		this.collect_selected = collect_selected;
	}
}
