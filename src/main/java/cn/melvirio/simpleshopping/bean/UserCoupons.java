/*
 * Holds one coupon owned by the user: price, coupon id, record id, name, image, add and end times,
 * state and a count. All values are strings except the count.
 */
package cn.melvirio.simpleshopping.bean;

public class UserCoupons {
	/**
	 * isChecked is public with no accessors and starts as false, so UI code reads and writes it
	 * directly.
	 */
	public boolean isChecked;
	private String price;
	/**
	 * coupid has a setter but no getter, unlike id.
	 */
	private String coupid;
	private String id;
	private String couponname;
	private String imgurl;
	private String addtime;
	private String endtime;
	private String state;
	/**
	 * num is an int and starts at 0 when never set.
	 */
	private int num;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCoupid(String coupid) {
		this.coupid = coupid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCouponname() {
		return couponname;
	}

	public void setCouponname(String couponname) {
		this.couponname = couponname;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
