/*
 * Turns JSON the server sends into the app's bean objects: ads, activities, goods and their
 * details, categories, posts, articles, ledger entries and messages. All callers share one
 * instance that getInstance creates lazily. Each method walks an already parsed JSONArray or
 * JSONObject in order and returns new beans, and nothing is kept between calls. Fields read with
 * getString or getJSONArray throw JSONException if the key is missing, which aborts the whole
 * result, while optString and optInt fields fall back to "" or 0. Some values are reshaped for
 * display: labels are added, timestamps are cut to ten characters, phone numbers are masked and
 * HTML is prefixed with BaseApplication.htmlImageStyle.
 */
package cn.melvirio.simpleshopping.protocol;

import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.Ad;
import cn.melvirio.simpleshopping.bean.Critical;
import cn.melvirio.simpleshopping.bean.DetailsBean;
import cn.melvirio.simpleshopping.bean.FormatBean;
import cn.melvirio.simpleshopping.bean.Friendship;
import cn.melvirio.simpleshopping.bean.Mobile;
import cn.melvirio.simpleshopping.bean.MobileCategory;
import cn.melvirio.simpleshopping.bean.MsgBean;
import cn.melvirio.simpleshopping.bean.Sense;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProtocol {
	/**
	 * The shared instance, left null until the first getInstance call.
	 */
	private static MyProtocol protocol;

	private MyProtocol() {

	}

	/**
	 * Synchronized, so two threads making the first call cannot both construct an instance; every
	 * later call returns the same object.
	 */
	public static synchronized MyProtocol getInstance() {
		if (protocol == null)
			protocol = new MyProtocol();
		return protocol;
	}

	// ===========================协议===========================

	public List<MsgBean> getActivityList(JSONArray json) throws JSONException {
		// Makes one MsgBean per element, in array order. duration and peopleCount are stored as
		// ready-made display text: the count gets a label in front and a unit after it.
		List<MsgBean> actives = new ArrayList<MsgBean>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			MsgBean act = new MsgBean();
			act.id = jsonObject.getString("id");
			act.title = jsonObject.getString("title");
			act.img_url = jsonObject.getString("imgurl");
			act.duration = "活动时间：" + jsonObject.getString("activity_time");
			act.content = jsonObject.getString("tcontent");
			act.peopleCount = "已报名人数：" + jsonObject.getString("people") + "人";
			act.date = jsonObject.getString("add_time");
			actives.add(act);
		}
		return actives;
	}

	public List<Ad> getAds(JSONArray json) throws JSONException {
		// img_url and link_url are required, so an element without either aborts the list. title
		// uses optString, so a missing title becomes "".
		List<Ad> ads = new ArrayList<Ad>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			Ad ad = new Ad();
			ad.img_url = jsonObject.getString("img_url");
			ad.link_url = jsonObject.getString("link_url");
			ad.title = jsonObject.optString("title");
			ads.add(ad);
		}
		return ads;
	}

	public List<Ad> getZhongJiangMingDan(JSONArray json) throws JSONException {
		List<Ad> ads = new ArrayList<Ad>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			Ad ad = new Ad();
			// Here the img_url key holds a phone number, not an image address.
			String telnum = jsonObject.getString("img_url");
			// Keeps characters 0–3 and 8–10 and replaces the middle with four asterisks, so
			// "13812345678" becomes "1381****678". A value shorter than 11 characters throws
			// StringIndexOutOfBoundsException, which is not a JSONException.
			String start = telnum.substring(0, 4);
			String end = telnum.substring(8, 11);
			ad.img_url = start + "****" + end;
			ad.link_url = jsonObject.getString("link_url");
			ads.add(ad);
		}
		return ads;
	}

	public Mobile getGoodsDetail(JSONObject datajson) throws JSONException {
		Mobile mobile = new Mobile();
		mobile.title = datajson.getString("goods_name");
		mobile.imgUrl = datajson.getString("img_src");
		mobile.old_price = datajson.getString("old_price");
		mobile.price = datajson.getString("price");
		mobile.id = datajson.getString("id");
		mobile.collection = datajson.getString("collection");
		// These three detail fields are stored with BaseApplication.htmlImageStyle prefixed to the server
		// value.
		mobile.image_detail = BaseApplication.htmlImageStyle
				+ datajson.getString("image_detail");
		mobile.product_parameters = BaseApplication.htmlImageStyle
				+ datajson.getString("product_parameters");
		mobile.customer_service = BaseApplication.htmlImageStyle
				+ datajson.getString("customer_service");
		// quantity is optional and becomes "" when absent, unlike the required fields above it.
		mobile.quantity = datajson.optString("quantity");

		// [{"image_src":"\/Public\/Uploads\/image\/20160113\/17\/6414e8d1d12b5479ea14c097bd985ddc.jpg"}]
		JSONArray imgJsonList = datajson.getJSONArray("image_list");
		// Image sources keep the server's order. The image_list key must be present, but an empty
		// array gives an empty list.
		mobile.image_list = new ArrayList<String>();
		for (int i = 0; i < imgJsonList.length(); i++) {
			JSONObject imgJsonObj = imgJsonList.getJSONObject(i);
			mobile.image_list.add(imgJsonObj.getString("image_src"));
		}

		// Evalu must be present. Only its first entry is kept, as a single preview, and an empty
		// array leaves mobile.critical unassigned here.
		JSONArray criticalList = datajson.getJSONArray("Evalu");
		if (criticalList.length() != 0) {
			JSONObject criticalJson = criticalList.getJSONObject(0);
			mobile.critical = new Critical();
			mobile.critical.content = criticalJson.getString("contents");
			// The comment time is cut to its first ten characters, so "YYYY-MM-DD hh:mm:ss"
			// becomes "YYYY-MM-DD". A shorter value throws.
			mobile.critical.time = criticalJson.getString("comment_time")
					.substring(0, 10);
			mobile.critical.userava = criticalJson.getString("Evalu_img");
			mobile.critical.credUsername = criticalJson.getString("Evalu_name");
		}

		// 商品规格
		mobile.specsql = new ArrayList<FormatBean>();
		// Any exception in this block, including a missing specsql key, is caught and ignored.
		// specsql then keeps the formats added before the failure, which may be none, and is never
		// null.
		try {
			JSONArray formatJsonList = datajson.getJSONArray("specsql");
			for (int i = 0; i < formatJsonList.length(); i++) {
				JSONObject formatJsonObj = formatJsonList.getJSONObject(i);
				FormatBean format = new FormatBean();
				format.id = formatJsonObj.getString("id");
				format.Specname = formatJsonObj.getString("Specname");
				format.cates = new ArrayList<MobileCategory>();
				JSONArray jsonArray = formatJsonObj.getJSONArray("specvalue");
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					MobileCategory ca = new MobileCategory();
					ca.id = jsonObject.getString("Id");
					ca.title = jsonObject.getString("Specname");
					// The first value of each spec starts out selected, so every spec has a
					// default choice.
					if (j == 0) {
						ca.isChecked = true;
					}
					format.cates.add(ca);
				}
				mobile.specsql.add(format);
			}
		} catch (Exception e) {

		}

		return mobile;
	}

	/**
	 * List entries carry area and sales_num, which getGoodsDetail does not read, and have no
	 * detail HTML or images.
	 */
	public List<Mobile> getGoods(JSONArray jsonArr) throws JSONException {
		List<Mobile> mobiles = new ArrayList<Mobile>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObject = jsonArr.getJSONObject(i);
			Mobile mobi = new Mobile();
			mobi.id = jsonObject.getString("id");
			mobi.title = jsonObject.getString("goods_name");
			mobi.imgUrl = jsonObject.getString("img_src");
			mobi.area = jsonObject.getString("area");
			mobi.price = jsonObject.getString("price");
			mobi.old_price = jsonObject.getString("old_price");
			mobi.sales_num = jsonObject.getString("sales_num");
			// The discount is optional and becomes "" when absent.
			mobi.disc = jsonObject.optString("disc");
			mobiles.add(mobi);
		}
		return mobiles;
	}

	public List<MobileCategory> getCategorys(JSONArray jsonArr)
			throws JSONException {
		List<MobileCategory> categorys = new ArrayList<MobileCategory>();
		for (int i = 0; i < jsonArr.length(); i++) {
			// For a non-empty array, a synthetic entry with id "1" and the "all" title is put
			// first and marked checked. Three elements therefore give four categories, while an
			// empty array gives an empty list with no synthetic entry.
			if (i == 0) {
				MobileCategory cate = new MobileCategory();
				cate.id = "1";
				cate.title = "全部";
				cate.isChecked = true;
				categorys.add(cate);
			}
			JSONObject jsonObject = jsonArr.getJSONObject(i);
			MobileCategory cate = new MobileCategory();
			cate.id = jsonObject.getString("id");
			cate.title = jsonObject.getString("title");
			categorys.add(cate);
		}
		return categorys;
	}

	public List<MobileCategory> getCategorys2(JSONArray jsonArr)
			throws JSONException {
		List<MobileCategory> categorys = new ArrayList<MobileCategory>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObject = jsonArr.getJSONObject(i);
			MobileCategory cate = new MobileCategory();
			cate.id = jsonObject.getString("id");
			cate.title = jsonObject.getString("title");
			// Missing price bounds default to 0.
			cate.startPrice = jsonObject.optInt("start_amount", 0);
			cate.endPrice = jsonObject.optInt("end_amount", 0);
			categorys.add(cate);
		}
		return categorys;
	}

	public List<MobileCategory> getCategorys3(JSONArray jsonArr)
			throws JSONException {
		List<MobileCategory> categorys = new ArrayList<MobileCategory>();
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jsonObject = jsonArr.getJSONObject(i);
			MobileCategory cate = new MobileCategory();
			cate.id = jsonObject.getString("id");
			// The title is built from the bounds: 100 and 500 give "100 - 500", and missing bounds
			// give "0 - 0".
			cate.title = jsonObject.optInt("start_amount", 0) + " - "
					+ jsonObject.optInt("end_amount", 0);
			cate.startPrice = jsonObject.optInt("start_amount", 0);
			cate.endPrice = jsonObject.optInt("end_amount", 0);
			categorys.add(cate);
		}
		return categorys;
	}

	public List<Friendship> getFrsList(JSONArray jsonArr) throws JSONException {
		List<Friendship> friends = new ArrayList<Friendship>();
		for (int i = 0; i < jsonArr.length(); i++) {
			// Each element goes through getFriendshipData, so one bad element throws and no list
			// is returned.
			friends.add(getFriendshipData(jsonArr.getJSONObject(i)));
		}
		return friends;
	}

	// 提取数据
	public Friendship getFriendshipData(JSONObject dataObj)
			throws JSONException {
		// image_list, click_list and Evaluation_list must all be present, even if empty, or
		// getJSONArray throws.
		Friendship friend = new Friendship();
		friend.id = dataObj.getString("id");
		friend.msg = dataObj.getString("tcontent");
		friend.add_time = dataObj.getString("add_time");
		friend.userid = dataObj.getString("user_id");
		friend.username = dataObj.getString("user_name");
		friend.userAva = dataObj.getString("user_img");

		JSONArray image_list = dataObj.getJSONArray("image_list");
		friend.imgList = new ArrayList<String>();
		for (int i = 0; i < image_list.length(); i++) {
			friend.imgList.add(image_list.getJSONObject(i).getString("image_src"));
		}

		// {user_id: "...", user_name: "..."}
		JSONArray click_list = dataObj.getJSONArray("click_list");
		friend.zanList = new ArrayList<String>();
		for (int i = 0; i < click_list.length(); i++) {
			// Only the names of the users who clicked are kept, in server order; their ids are
			// dropped.
			friend.zanList.add(click_list.getJSONObject(i).getString("user_name"));
		}
		// {"Evaluation_list":[{"user_id":"...","user_name":"...",
		// "original_id":"...","original_name":"...",
		// "tcount":"..."}]}
		JSONArray Evaluation_list = dataObj.getJSONArray("Evaluation_list");
		friend.criticalList = new ArrayList<Critical>();
		for (int i = 0; i < Evaluation_list.length(); i++) {
			JSONObject evaluation = Evaluation_list.getJSONObject(i);
			// Each entry is mapped as follows: user_name goes to criticalUsername, original_name
			// to credUsername, tcount to content and user_id to id.
			Critical cri = new Critical();
			cri.criticalUsername = evaluation.getString("user_name");
			cri.credUsername = evaluation.getString("original_name");
			cri.content = evaluation.getString("tcount");
			cri.id = evaluation.getString("user_id");
			friend.criticalList.add(cri);
		}
		return friend;
	}

	public List<Sense> getSensesList(JSONArray jsonArray) throws JSONException {
		List<Sense> senses = new ArrayList<Sense>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Sense sens = new Sense();
			sens.title = jsonObject.getString("title");
			sens.date = jsonObject.getString("add_time");
			// Content is prefixed with htmlImageStyle, the same way as the goods detail HTML.
			sens.content = BaseApplication.htmlImageStyle
					+ jsonObject.getString("tcontent");
			senses.add(sens);
		}
		return senses;
	}

	public List<DetailsBean> getBounsList(JSONArray jsonArray)
			throws JSONException {
		List<DetailsBean> beans = new ArrayList<DetailsBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			DetailsBean bean = new DetailsBean();
			// add_time is cut to its first ten characters and must be at least that long.
			bean.time = jsonObject.getString("add_time").substring(0, 10);
			bean.type = jsonObject.getString("styles");
			bean.price = jsonObject.getString("value");
			beans.add(bean);
		}
		return beans;
	}

	public List<DetailsBean> getBounsList2(JSONArray jsonArray)
			throws JSONException {
		List<DetailsBean> beans = new ArrayList<DetailsBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			DetailsBean bean = new DetailsBean();
			// Unlike getBounsList, the full add_time is kept without truncation.
			bean.time = jsonObject.getString("add_time");
			bean.desc = jsonObject.getString("goods_name");
			bean.id = jsonObject.getString("order_no");
			// The points value is stored with the points label appended, so "20" gets the label
			// right after it.
			bean.integ = jsonObject.getString("integ") + "积分";
			beans.add(bean);
		}
		return beans;
	}

	public List<Ad> getMsgs(JSONArray json) throws JSONException {
		List<Ad> ads = new ArrayList<Ad>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			Ad ad = new Ad();
			ad.img_url = jsonObject.optString("img_url");
			ad.content = jsonObject.optString("tcount");
			ad.title = jsonObject.optString("title");
			// optString returns "" for a missing add_time, and substring(0, 10) then throws. So
			// add_time is in effect required and needs at least ten characters, even though the
			// other fields are optional.
			ad.time = jsonObject.optString("add_time").substring(0, 10);
			ad.id = jsonObject.optString("id");
			ads.add(ad);
		}
		return ads;
	}

	public List<Ad> getMsgs2(JSONArray json) throws JSONException {
		List<Ad> ads = new ArrayList<Ad>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObject = json.getJSONObject(i);
			Ad ad = new Ad();
			ad.img_url = jsonObject.optString("img_url");
			// Same as getMsgs, except that the body text comes from "summary" instead of "tcount".
			ad.content = jsonObject.optString("summary");
			ad.title = jsonObject.optString("title");
			ad.time = jsonObject.optString("add_time").substring(0, 10);
			ad.id = jsonObject.optString("id");
			ads.add(ad);
		}
		return ads;
	}

}
