// Part of the shop server's replacement (see ShopServer): the methods for money, referrals, points, exchange and lottery (shared/inventory E).
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps "exchange_goods" (id, title, integ, img_src, typs "1" no address / "2" needs one, tcount and notice (HTML)),
 * "exchanges" (user_id, goods_id, goods_name, integ, order_no = the exchange code, add_time, acceptid), "lottery"
 * (one object: odds = the chance to win, prices = the coupon values in yuan) and "wheel_records" (the big draw's
 * prizes, drawn on a web page outside the app: id, user_id, title, point, add_time, accept_name, accept_tel,
 * accept_area, accept_address, accept_postcode, "" until filled in).
 */
public class PointsApi {
	private final Store store;

	public PointsApi(Store store) {
		this.store = store;
	}

	/** The user's money_log, newest first. */
	public JSONObject recharge_list(Map<String, String> p) {
		JSONArray data = new JSONArray();
		for (JSONObject o : Store.page(mine("money_log", "user_id", Store.str(p, "uID"), "complete_time"), p)) {
			JSONObject item = new JSONObject();
			Store.put(item, "types", o.optString("types"));
			Store.put(item, "complete_time", o.optString("complete_time"));
			Store.put(item, "amount", String.format("%.2f", o.optDouble("amount", 0)));
			data.put(item);
		}
		return Store.ok(data);
	}

	/** typs "1": the users this one recommended; "2": the users those recommended. */
	public JSONObject Recommended_list(Map<String, String> p) {
		String uid = Store.str(p, "uID");
		JSONArray users = store.list("users");
		JSONArray data = new JSONArray();
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.optJSONObject(i);
			boolean level1 = u.optString("rID").equals(uid);
			JSONObject r = store.user(u.optString("rID"));
			boolean level2 = !level1 && r != null && r.optString("rID").equals(uid);
			if ("2".equals(Store.str(p, "typs")) ? level2 : level1) {
				JSONObject item = new JSONObject();
				Store.put(item, "id", u.optString("id"));
				Store.put(item, "user_name", u.optString("mobile"));
				Store.put(item, "nick_name", u.optString("nick_name"));
				data.put(item);
			}
		}
		return Store.ok(data);
	}

	public JSONObject change_good_list(Map<String, String> p) {
		List<JSONObject> goods = new ArrayList<JSONObject>();
		JSONArray all = store.list("exchange_goods");
		for (int i = 0; i < all.length(); i++) {
			goods.add(all.optJSONObject(i));
		}
		JSONArray data = new JSONArray();
		for (JSONObject g : Store.page(goods, p)) {
			JSONObject item = new JSONObject();
			Store.put(item, "id", g.optString("id"));
			Store.put(item, "title", g.optString("title"));
			Store.put(item, "integ", g.optString("integ"));
			Store.put(item, "img_src", store.url(g.optString("img_src")));
			Store.put(item, "typs", g.optString("typs"));
			data.put(item);
		}
		return Store.ok(data);
	}

	public JSONObject change_good_count(Map<String, String> p) {
		JSONObject g = store.find("exchange_goods", "id", Store.str(p, "chang_id"));
		if (g == null) {
			return Store.reply(201, "商品不存在", null);
		}
		JSONObject item = Store.copy(g);
		Store.put(item, "img_src", store.url(g.optString("img_src")));
		return Store.ok(Store.array(item));
	}

	/** Spends the points on an exchange good; goods of typs "2" go to one of the user's addresses. */
	public JSONObject change_point(Map<String, String> p) {
		String uid = Store.str(p, "uID");
		String acceptid = Store.str(p, "acceptid");
		JSONObject g = store.find("exchange_goods", "id", Store.str(p, "goo_id"));
		if (store.user(uid) == null) {
			return Store.reply(201, "请先登录", null);
		}
		if (g == null) {
			return Store.reply(201, "商品不存在", null);
		}
		int integ = g.optInt("integ");
		if (store.points(uid) < integ) {
			return Store.reply(201, "积分不足", null);
		}
		if ("2".equals(g.optString("typs"))) {
			JSONObject address = store.find("addresses", "id", acceptid);
			if (address == null || !address.optString("user_id").equals(uid)) {
				return Store.reply(201, "请选择收货地址", null);
			}
		}
		store.point(uid, "4", integ);
		String orderNo;
		do {
			orderNo = "DH" + (10000000 + store.random.nextInt(90000000));
		} while (store.find("exchanges", "order_no", orderNo) != null);
		JSONObject exchange = new JSONObject();
		Store.put(exchange, "user_id", uid);
		Store.put(exchange, "goods_id", g.optString("id"));
		Store.put(exchange, "goods_name", g.optString("title"));
		Store.put(exchange, "integ", String.valueOf(integ));
		Store.put(exchange, "order_no", orderNo);
		Store.put(exchange, "add_time", Store.now());
		Store.put(exchange, "acceptid", acceptid);
		store.list("exchanges").put(exchange);
		JSONObject o = new JSONObject();
		Store.put(o, "order_no", orderNo);
		return Store.reply(200, "兑换成功", Store.array(o));
	}

	/** The user's point_log, newest first. */
	public JSONObject point_log_list(Map<String, String> p) {
		JSONArray data = new JSONArray();
		for (JSONObject o : Store.page(mine("point_log", "user_id", Store.str(p, "uID"), "add_time"), p)) {
			data.put(store.pick(o, "add_time", "styles", "value"));
		}
		return Store.ok(data);
	}

	/** The user's exchanges, newest first. */
	public JSONObject change_point_list(Map<String, String> p) {
		JSONArray data = new JSONArray();
		for (JSONObject o : Store.page(mine("exchanges", "user_id", Store.str(p, "uID"), "add_time"), p)) {
			data.put(store.pick(o, "add_time", "goods_name", "order_no", "integ"));
		}
		return Store.ok(data);
	}

	/** The shake draw: a win gives the user a coupon of one of the prices. */
	public JSONObject lottery(Map<String, String> p) {
		String uid = Store.str(p, "rID");
		if (store.user(uid) == null) {
			return Store.reply(201, "请先登录", null);
		}
		JSONObject lottery = store.data.optJSONObject("lottery");
		if (store.random.nextDouble() >= lottery.optDouble("odds", 0)) {
			return Store.reply(201, "很遗憾，没有抽中", null);
		}
		JSONArray prices = lottery.optJSONArray("prices");
		String price = prices.optString(store.random.nextInt(prices.length()));
		String id = store.nextId("coupons");
		JSONObject coupon = new JSONObject();
		Store.put(coupon, "id", id);
		Store.put(coupon, "user_id", uid);
		Store.put(coupon, "Coupid", id);
		Store.put(coupon, "Couponname", price + "元优惠券");
		Store.put(coupon, "Price", price);
		Store.put(coupon, "Imgurl", "img/coupon" + price + ".png");
		Store.put(coupon, "Addtime", Store.now());
		Store.put(coupon, "Endtime", Store.time(System.currentTimeMillis() + 30 * 86400000L));
		Store.put(coupon, "State", "1");
		Store.put(coupon, "won", true);
		Store.put(coupon, "num", "1");
		store.list("coupons").put(coupon);
		JSONObject o = new JSONObject();
		Store.put(o, "Price", price);
		return Store.reply(200, "恭喜您抽中" + price + "元优惠券", Store.array(o));
	}

	/** The user's big-draw prizes, newest first. */
	public JSONObject user_Wheel_list(Map<String, String> p) {
		JSONArray data = new JSONArray();
		for (JSONObject o : Store.page(mine("wheel_records", "user_id", Store.str(p, "rID"), "add_time"), p)) {
			data.put(store.pick(o, "id", "title", "point", "add_time", "accept_name", "accept_tel", "accept_area",
					"accept_address", "accept_postcode"));
		}
		return Store.ok(data);
	}

	/** Keeps the delivery address of one of the user's big-draw prizes. */
	public JSONObject Wheel_addres(Map<String, String> p) {
		JSONObject record = store.find("wheel_records", "id", Store.str(p, "whereid"));
		if (record == null || !record.optString("user_id").equals(Store.str(p, "rID"))) {
			return Store.reply(201, "中奖记录不存在", null);
		}
		String[] keys = { "accept_name", "accept_tel", "accept_area", "accept_address", "accept_postcode" };
		for (String key : keys) {
			Store.put(record, key, Store.str(p, key));
		}
		return Store.reply(200, "提交成功", null);
	}

	/** The objects of list key whose field is value, newest first by the time field (later lines first on a tie). */
	private List<JSONObject> mine(String key, String field, String value, String time) {
		List<JSONObject> items = store.select(key, field, value);
		Collections.reverse(items);
		return Store.newest(items, time);
	}
}
