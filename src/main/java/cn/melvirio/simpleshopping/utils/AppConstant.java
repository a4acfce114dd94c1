/*
 * Central table of the app's server endpoint URLs, plus a debug-gated logger and one login flag.
 * Every URL is SERVER_IP followed by a service method name, so loginURL is NetConstant.IP followed
 * by AppService.asmx/Login. SERVER_IP is declared above every URL field so that it is already set
 * when they are built. All the URLs are fixed once, when the class is first initialized. ISDEBUG
 * and isLoginFlag are the only mutable statics, and each is a single value for the whole process.
 */
package cn.melvirio.simpleshopping.utils;

import android.util.Log;

import cn.melvirio.simpleshopping.constant.NetConstant;

/**
 * All members are static, so callers use them without creating an instance.
 */
public class AppConstant {
	
	/**
	 * 提示信息
	 */
	public static void output(Object obj, String msg) {
		// ISDEBUG is read on every call, so switching it off at run time silences logging at once.
		// While it is false, obj is never touched.
		if(ISDEBUG) {
			// The message is built from obj.toString(), so a null obj throws here when debugging
			// is on. Output goes to verbose level under the tag applog.
			Log.v("applog", obj.toString() + "提示信息：" + msg);
		}
	}
	
	
	/**
	 * 公用常量
	 */
	public static final String SERVER_IP = NetConstant.IP + "AppService.asmx/";
	/**
	 * Unlike the URLs, this is not final, so code can turn debug logging on or off while the app
	 * runs. It starts as true.
	 */
	public static boolean ISDEBUG = true;
	
	/**
	 * 1.登陆接口   Login
	 */
	public static final String loginURL = SERVER_IP + "Login";
	/**
	 * Starts false in each new process. As a mutable static, it is one value shared by all code in
	 * the process.
	 */
	public static boolean isLoginFlag = false;
	
	/**
	 * 2.注册接口   Regiser_tel
	 */
	public static final String registURL = SERVER_IP + "Regiser";
	/**
	 * This is a separate endpoint from registURL above. Both start with Regiser, but this one
	 * appends _tel, so the URL ends in AppService.asmx/Regiser_tel.
	 */
	public static final String registerTelURL = SERVER_IP + "Regiser_tel";
	
	/**
	 * 3.获取验证码接口 
	 */
	public static final String getVerifyCodeURL = SERVER_IP + "GetVerifyCode";
	
	/**
	 * 4.购物车列表接口
	 */
	public static final String purchaseListURL = SERVER_IP + "CartList";
	
	/**
	 * 5.商品列表接口
	 */
	public static final String productListURL = SERVER_IP + "ProductList";
	
	/**
	 * 9.帮助列表接口 
	 */
	public static final String helpListURL = SERVER_IP + "help_list";
	
	/**
	 * 10.信息列表接口  
	 */
	public static final String messageListURL = SERVER_IP + "massage_list";
	
	/**
	 * 11.优惠券接口 
	 */
	public static final String couponsListURL = SERVER_IP + "Couponsto_list";
	
	/**
	 * 12.收藏列表接口
	 */
	public static final String collectionListURL = SERVER_IP + "colle_list";
	
	/**
	 * 购物车数量接口
	 */
	public static final String  carUpdNumURL= SERVER_IP + "car_upd_num";
	
	/**
	 * 订单统计
	 *  orer_count
	 */
	public static final String orderCountURL =SERVER_IP +"orer_count";
	/**
	 * 帮助中心
	 */
	public static final String helpCountURL =SERVER_IP+"help_cont";
	
	/**
	 * 收藏数量
	 */
	public static final String groupCountURL=SERVER_IP+"groups_cont";
	
	
	/**
	 * 修改密码
	 */
	public static final String changePwdURL=SERVER_IP+"PwdChange";
	
	/**
	 * 订单接口
	 */
	public static final String orderlistURL=SERVER_IP+"orer_list";
	
	/**
	 * 获取用户地址列表
	 */
	public static final String UserAddressListURL =SERVER_IP+"user_address_list";
	
	/**
	 * 修改或添加收货地址
	 */
	public static final String editUserAddressURL =SERVER_IP+"user_address";
	
	/**
	 * 删除收货地址
	 */
	
	public static final String deleteUserAddressURL=SERVER_IP+ "dele_user_address";
	
	/**
	 * 修改手机号
	 */
	public static final String editMobileURL =SERVER_IP+"Editmobile";
	
	/**
	 * 修改尼称
	 */
	public static final String editUserURL=SERVER_IP+"EditUser";
	
	/**
	 * 修改密码
	 */
	public static final String modifyPwdURL =SERVER_IP+ "EditPwd";
	
	/**
	 * 领优惠券
	 */
	public static final String choujiangAddressURL =SERVER_IP+"Wheel_addres";
	
	/**
	* 修改用户获取用户信息
	*/
	public static final String  getUserInfoURL=SERVER_IP+"GetUserInfo";
	
	/**
	 *购物车列表 
	 */
	public static final String shoppingCartListURL=SERVER_IP+"car_list";
	
	/**
	 * 上传头像
	 */
	public static final String uPHeadPicURL=SERVER_IP+"UPHeadPic";
	
	/**
	 * 意见反馈
	 */
	public static final String feedbackURL=SERVER_IP+"Suggest";
	
	/**
	 * 订单结算接口
	 */
	public static final String orderPayURL=SERVER_IP+"pay_order";
	
	/**
	 * 添加订单接口
	 */
	public static final String orderAddURL=SERVER_IP+"order_add";
	
	/**
	 * 修改订单接口
	 */
	public static final String updateOrderURL=SERVER_IP+"update_order";
	
	/**
	 * 商家注册接口
	 */
	public static final String siginURL=SERVER_IP+"BusinessSign";
	
	/**
	 * 商家修改信息接口
	 */
	public static final String businessEditURL=SERVER_IP+"BusinessEdit";

	/**
	 * 购物车删除接口
	 */
	public static final String shoppingCartDeleteURL=SERVER_IP+"car_delete"; 
	
	/**
	 * 点击立刻购买，获取推荐信息
	 */
	public static final String BuyrecommendURL=SERVER_IP+"BuyHistory";
	
	/**
	 * 收货地址列表接口
	 */
	public static final String receiveAddresslistURL=SERVER_IP+"BusinessReceiptInfoList";
	
	/**
	 * 收货地址添加接口	
	 */
	public static final String receiveAddressAddURL=SERVER_IP+"BusinessReceiptAdd";
	
	/**
	 *  收货地址删除接口	
	 */
	public static final String receiveAddressDelURL=SERVER_IP+"BusinessReceiptInfoDel";
	
	/**
	 * 收货地址编辑接口
	 */
	public static final String receiveAddressEditURL=SERVER_IP+"BusinessReceiptEdit";
	
	/**
	 * 订单的支付密码接口addpaypwd
	 */
	public static final String addpaypwdURL=SERVER_IP+"Addpaypwd";

	/**
	 * 修改支付密码
	 */
	public static final String editpaypwdURL=SERVER_IP+"Editpaypwd";
	
	/**
	 * 订单取消
	 */
	public static final String ordercancelURL=SERVER_IP+"OrderCancel";
	
	
	/**
	 * 删除订单
	 */
	public static final String deleteOrderURL=SERVER_IP+"delete_order";
	
	
	/**
	 * 删除订单
	 */
	public static final String orderDelURL=SERVER_IP+"OrderDel";
	
	/**
	 * 删除收藏
	 */
	public static final String deleCollectURL=SERVER_IP+"dele_colle";
	
	/**
	 * 订单确认收货
	 */
	public static final String orderreceiveURL=SERVER_IP+"OrderReceipt";
	/**
	 * 评价
	 */
	public static final String commentAddURL=SERVER_IP+"comment_add";
	/**
	 * 图片评价接口
	 */
	public static final String commentAddImgURL=SERVER_IP+"comment_add_img";
	
}
