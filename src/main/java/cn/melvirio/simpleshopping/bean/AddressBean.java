/*
 * Holds one delivery address as strings: area, post code, street address, receiver name and phone,
 * and a flag for the default address, each with a getter and setter.
 */
package cn.melvirio.simpleshopping.bean;

public class AddressBean {
	private String id;
	private String area;
	private String post_code;
	private String address;
	private String user_name;
	private String user_tel;
	/**
	 * The flag starts as false. Its getter is named isIs_default, so code looking it up by
	 * property name must use that name.
	 */
	private boolean is_default;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPost_code() {
		return post_code;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public boolean isIs_default() {
		return is_default;
	}

	public void setIs_default(boolean is_default) {
		this.is_default = is_default;
	}
}
