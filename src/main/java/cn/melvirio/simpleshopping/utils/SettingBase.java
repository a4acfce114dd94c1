/*
 * String key names for message, login, address, payment-password and profile values. Each key is
 * the lowercase form of its constant's name, as in USER_ID → user_id.
 */
package cn.melvirio.simpleshopping.utils;

/**
 * Changing a key's text makes anything saved under the old text unreachable through that constant.
 */
public class SettingBase {
	// 0.公用
	public static final String MESSAGE = "message";

	// 1.登陆
	public static final String USER_NAME = "user_name";

	public static final String USER_PWD = "user_pwd";

	public static final String USER_ID = "user_id";

	public static final String USER_PHONE = "user_phone";

	public static final String SHOP_TEL = "shop_tel";
	// 12.收货地址
	public static final String USER_ADDRESS = "user_address";
	// 12.1是否是默认地址
	public static final String ISDEFAULT = "is_default";
	// 1.5是否有支付密码
	public static final String IS_PAY = "is_pay";

	// 3.修改用户信息
	public static final String USER_AMOUNT = "user_amount";

	public static final String USER_SEX = "user_sex";

	public static final String USER_NICK_NAME = "user_nick_name";

	public static final String USER_AVATOR = "user_avator";

	public static final String USER_BIRTHDAY = "user_birthday";

}
