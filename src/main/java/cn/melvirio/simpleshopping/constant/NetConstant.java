/*
 * Builds every server endpoint the app uses from a single base address. IP is read from the
 * simpleshopping.server system property when the class initialises, and a default is used if the
 * property is absent. It must end with "/" because page paths are appended to it directly. BaseUrl
 * adds the service path, and each API constant adds "/" and a method name to that. The share and
 * lottery page URLs end in an open query parameter, so callers append an id.
 */
package cn.melvirio.simpleshopping.constant;

public class NetConstant {
	// 服务器地址：系统属性 simpleshopping.server（以 / 结尾）可另行指定
	public static final String IP = System.getProperty("simpleshopping.server", "http://203.0.113.10/");
	/**
	 * IP is evaluated only once, at class load, so the property must be set before the first use.
	 * A value without a trailing slash would be joined straight onto appService.asmx, and through
	 * it onto every endpoint below. For example, VERSION is IP + "appService.asmx/version".
	 */
	public static final String BaseUrl = IP + "appService.asmx";
	// 登录分享的地址
	public static final String LOGIN_URL = IP + "webapp/index.aspx";
	// app版本
	public static final String VERSION = BaseUrl + "/version";

	// 分享的地址
	public static final String PRODUCT_SHARED_URL = IP + "webapp/product_info.aspx?id=";
	/**
	 * The share URLs end with an open id parameter. SharedPop appends the raw id string without
	 * encoding, so an empty id leaves the parameter blank.
	 */
	public static final String ACTIVE_SHARED_URL = IP + "webapp/activity_details.aspx?id=";
	public static final String TOPNEWS_SHARED_URL = IP + "webapp/headline_details.aspx?id=";
	// 抽奖
	public static final String CHOUJIANG_URL = IP + "webapp/user_Wheel.aspx?userid=";

	// 抽奖时间
	public static final String LOTTERYDURATIONTIME_URL = BaseUrl + "/Config_list";

	// 中奖列表
	public static final String WINNINGLIST_URL = BaseUrl + "/index_Wheel_list";

	// 取消收藏商品
	public static final String UNCOLLECT_GOODS_URL = BaseUrl + "/dele_colle";

	// 收藏商品
	public static final String COLLECT_GOODS_URL = BaseUrl + "/colle_add";

	// 获取数码详情
	public static final String NUMCATEGORY_URL = BaseUrl + "/tiye_list";

	// 商品具体信息？？？
	public static final String GOODSDETAIL_URL = BaseUrl + "/good_count";

	// 根据商品款式获取商品具体信息？？？
	public static final String GOODSFORMATPRICE_URL = BaseUrl + "/goot_spec";

	// 商品一级分类
	public static final String CATEGORYLIST_URL = BaseUrl + "/Category_list";
	
	// 商品二、三级分类
	public static final String MOBILELIST_URL = BaseUrl + "/pro_pen_list";

	// 首页商品列表
	public static final String FIRSTPAGEGOODSLIST_URL = BaseUrl + "/goods_list";

	// 商品评论信息...
	public static final String GOODSCRITICALLIST_URL = BaseUrl + "/good_count";

	// 积分兑换商品的详情
	public static final String EXCHANGEDETAILSLIST2_URL = BaseUrl + "/change_point_list";

	// 积分兑换
	public static final String EXCHANGEBOUNSGOODS_URL = BaseUrl + "/change_point";

	// 其它联盟会员
	public static final String GETOTHERMEMBER_URL = BaseUrl + "/Recommended_list";

	// 充值提现记录
	public static final String INCOUNTOUTCOUNTLIST_URL = BaseUrl + "/recharge_list";

	// 朋友圈列表
	public static final String FRIENDAROUND_LIST_URL = BaseUrl + "/community_list";
	
	//获取好友消息列表....
	public static final String FRIENDAROUND_NEWLIST_URL = BaseUrl + "/massg_unity_list";

	// 发送一条评论
	public static final String CRITICALFRIENDAROUND_URL = BaseUrl + "/Evaluation_community";

	// 增加一条朋友圈条目信息
	public static final String ADDFRIENDAROUND_URL = BaseUrl + "/Addcommunity";

	// 朋友圈详情
	public static final String FRIENDAROUND_DETAIL_URL = BaseUrl + "/community_cont";

	// 积分签到
	public static final String SIGNIN_URL = BaseUrl + "/point_log_ckick";

	// 兑换记录
	public static final String EXCHANGEDETAILSLIST_URL = BaseUrl + "/point_log_list";

	public static final String CHOUDAJIANGRECORD_URL = BaseUrl + "/user_Wheel_list";

	// 朋友圈上传图片全名addprice
	public static final String UPLOADFRIENDIMG_URL = BaseUrl + "/community_addprice";

	// 是否中奖
	public static final String LOTTERY_URL = BaseUrl + "/lottery";

	public static final String GETUSERINFO_URL = BaseUrl + "/GetUserInfo";

	// 积分兑换商品列表
	public static final String BOUNSEXCHANGEGOODSLIST_URL = BaseUrl + "/change_good_list";

	// 积分兑换商品详情
	public static final String BOUNSEXCHANGEGOODSDETAILS_URL = BaseUrl + "/change_good_count";

	/**
	 * BOUNSEXCHANGEGOODSDETAILS_URL and BOUNSGOODSDETAILS_URL both resolve to the
	 * change_good_count path. Likewise, the two news_count constants share one path, as do
	 * GOODSDETAIL_URL and GOODSCRITICALLIST_URL. Each is still a separate constant, so editing one
	 * path leaves its twin unchanged.
	 */
	public static final String USERVIP_URL = BaseUrl + "/groups_cont";

	// 添加到购物车
	public static final String ADD2SHOPPINGCART_URL = BaseUrl + "/car_add";

	// 帮助列表
	public static final String HELPLIST_URL = BaseUrl + "/help_list";

	// 点赞
	public static final String ZANFRIENDAROUND_URL = BaseUrl + "/community_clik";

	// 获取济南头条列表
	public static final String MSGTOPNEWSLIST_URL = BaseUrl + "/news_list";

	// 头条详情
	public static final String MSGTOPNEWSDETAIL_URL = BaseUrl + "/news_count";

	// 删除朋友圈
	public static final String REMOVEFRIENDSHIP_URL = BaseUrl + "/community_delet";

	// 积分兑换具体商品信息
	public static final String BOUNSGOODSDETAILS_URL = BaseUrl + "/change_good_count";

	// 广告
	public static final String ADVERTISEMENTLIST_URL = BaseUrl + "/Advert_list";

	// 消息列表
	public static final String MSGLIST_URL = BaseUrl + "/mes_list";

	// 消息详情
	public static final String MSGDETAIL_URL = BaseUrl + "/massage_cont";

	// 新闻
	public static final String TOPNEWSDETAILS_URL = BaseUrl + "/news_count";

	// 活动列表
	public static final String NEWACTIVITYLIST_URL = BaseUrl + "/activity_list";

	// 活动报名详情
	public static final String ACTIVEENROLLDETAIL_URL = BaseUrl + "/activity_cont";

	// 活动报名
	public static final String ACTIVEENROLL_URL = BaseUrl + "/signup_add";

}
