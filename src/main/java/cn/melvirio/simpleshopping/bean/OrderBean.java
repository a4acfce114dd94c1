/*
 * Holds one order: its number, amounts, express details, coupon, times, receiver contact and
 * address, message, status, payment data, shop and user ids, plus listinfo with the order's goods
 * lines as OrderGoodsBean. Every value except the list is a String, so amounts, fees and times
 * must be parsed before any arithmetic or date comparison. Many fields, such as order_amount,
 * express_fee, express_code, coupon_id, coup_amount, complete_time, post_code, remark, payment,
 * shop_id, user_id, user_name and trade_no, have setters only, so they can be filled in but not
 * read back through this class.
 */
package cn.melvirio.simpleshopping.bean;

import java.util.List;

public class OrderBean {
	private String id;
	private String order_no;
	/**
	 * The order amount can be set but not read. pay_amount is the amount field that has a getter.
	 */
	private String order_amount;
	private String express_no;
	private String express_name;
	private String express_id;
	private String express_fee;
	private String express_code;
	private String coupon_id;
	private String coup_amount;
	private String add_time;
	private String complete_time;
	private String pay_integ;
	private String mobile;
	private String area;
	private String address;
	private String accept_name;
	private String post_code;
	private String message;
	private String remark;
	/**
	 * The status is a String, so it is compared by value with equals, not with ==.
	 */
	private String status;
	private String pay_amount;
	private String payment;
	private String payment_time;
	private String shop_id;
	private String user_id;
	private String user_name;
	private String trade_no;
	/**
	 * The list is null until setListinfo is called, so getListinfo returns null for an order whose
	 * goods were never set, and callers must check before iterating.
	 */
	private List<OrderGoodsBean> listinfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getExpress_no() {
		return express_no;
	}

	public void setExpress_no(String express_no) {
		this.express_no = express_no;
	}

	public String getExpress_name() {
		return express_name;
	}

	public void setExpress_name(String express_name) {
		this.express_name = express_name;
	}

	public String getExpress_id() {
		return express_id;
	}

	public void setExpress_id(String express_id) {
		this.express_id = express_id;
	}

	public void setExpress_fee(String express_fee) {
		this.express_fee = express_fee;
	}

	public void setExpress_code(String express_code) {
		this.express_code = express_code;
	}

	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}

	public void setCoup_amount(String coup_amount) {
		this.coup_amount = coup_amount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setComplete_time(String complete_time) {
		this.complete_time = complete_time;
	}

	public String getPay_integ() {
		return pay_integ;
	}

	public void setPay_integ(String pay_integ) {
		this.pay_integ = pay_integ;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAccept_name() {
		return accept_name;
	}

	public void setAccept_name(String accept_name) {
		this.accept_name = accept_name;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getPayment_time() {
		return payment_time;
	}

	public void setPayment_time(String payment_time) {
		this.payment_time = payment_time;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	public List<OrderGoodsBean> getListinfo() {
		return listinfo;
	}

	public void setListinfo(List<OrderGoodsBean> listinfo) {
		this.listinfo = listinfo;
	}
}
