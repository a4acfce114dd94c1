/*
 * Holds the user's id, mobile, user name, avatar, nick name and shop phone. user_name has a setter
 * only.
 */
package cn.melvirio.simpleshopping.bean;

public class UserBean {
	private String id;
	private String mobile;
	private String user_name;
	/**
	 * avatar and nick_name are public, so direct field access and the getters and setters all read
	 * and write the same storage.
	 */
	public String avatar;
	public String nick_name;
	private String shop_tel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getShop_tel() {
		return shop_tel;
	}

	public void setShop_tel(String shop_tel) {
		this.shop_tel = shop_tel;
	}
}
