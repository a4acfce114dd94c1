// Part of the shop server's replacement (see ShopServer): the methods for cart, orders, payment, pay password, addresses, coupons and collections (shared/inventory C).
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Seed (seed-orders.json): cart, addresses, coupons, collections and orders (each order with its order-goods rows
 * under "goods"). Kept while running: "comment_pictures" (id, user_id, goods_id, path, used), the pictures uploaded
 * for a comment until the comment takes them.
 */
public class OrderApi {
	private final Store store;

	public OrderApi(Store store) {
		this.store = store;
	}

	/** The user's cart lines; an empty cart answers 201 (the cart screen then shows its empty view). */
	public JSONObject car_list(Map<String, String> p) {
		JSONArray data = new JSONArray();
		for (JSONObject line : mine("cart", Store.str(p, "rID"))) {
			JSONObject g = store.find("goods", "id", line.optString("goods_id"));
			if (g == null) {
				continue;
			}
			JSONObject o = new JSONObject();
			Store.put(o, "gooid", g.optString("id"));
			Store.put(o, "id", line.optString("id"));
			Store.put(o, "good_name", g.optString("goods_name"));
			Store.put(o, "good_img", store.url(g.optString("img_src")));
			Store.put(o, "good_old_pric", g.optString("old_price"));
			Store.put(o, "good_price", line.optString("price"));
			Store.put(o, "num", line.optString("num"));
			Store.put(o, "goods_sku_id", line.optString("sku_id"));
			Store.put(o, "format_name", line.optString("format"));
			data.put(o);
		}
		if (data.length() == 0) {
			return Store.reply(201, "购物车是空的", null);
		}
		return Store.ok(data);
	}

	public JSONObject car_upd_num(Map<String, String> p) {
		JSONObject line = own("cart", Store.str(p, "catrid"), Store.str(p, "rID"));
		if (line == null) {
			return Store.reply(404, "购物车中没有该商品", null);
		}
		int num = Store.toInt(Store.str(p, "num"), 0);
		if (num < 1) {
			return Store.reply(201, "数量不能小于1", null);
		}
		Store.put(line, "num", String.valueOf(num));
		return Store.reply(200, "修改成功", null);
	}

	public JSONObject car_delete(Map<String, String> p) {
		int removed = removeOwn("cart", Store.str(p, "carid"), Store.str(p, "rID"));
		if (removed == 0) {
			return Store.reply(404, "购物车中没有这些商品", null);
		}
		return Store.reply(200, "删除成功", null);
	}

	/**
	 * Makes an order from cart lines (typ "1", carlistid = cart ids) or from one goods (typ "2", carlistid = goods id),
	 * at the store's own prices, less the member discount (not on panic goods, typ "1") and the coupon.
	 */
	public JSONObject order_add(Map<String, String> p) {
		String uid = Store.str(p, "rID");
		JSONObject user = store.user(uid);
		if (user == null) {
			return Store.reply(401, "请先登录", null);
		}
		JSONObject address = own("addresses", Store.str(p, "acceptid"), uid);
		if (address == null) {
			return Store.reply(201, "请选择收货地址", null);
		}
		List<JSONObject> taken = new ArrayList<JSONObject>();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if ("1".equals(Store.str(p, "typ"))) {
			for (String id : Store.str(p, "carlistid").split(",")) {
				JSONObject line = own("cart", id.trim(), uid);
				JSONObject g = line == null ? null : store.find("goods", "id", line.optString("goods_id"));
				if (g != null) {
					taken.add(line);
					rows.add(row(g, line.optString("sku_id"), Store.toInt(line.optString("num"), 1), line.optString("format")));
				}
			}
		} else {
			JSONObject g = store.find("goods", "id", Store.str(p, "carlistid"));
			if (g != null) {
				rows.add(row(g, Store.str(p, "sku_id"), Math.max(1, Store.toInt(Store.str(p, "num"), 1)), Store.str(p, "format")));
			}
		}
		if (rows.isEmpty()) {
			return Store.reply(201, "请选择商品", null);
		}
		JSONObject coupon = null;
		String coupid = Store.str(p, "coupid");
		if (coupid.length() > 0 && !"0".equals(coupid)) {
			coupon = own("coupons", coupid, uid);
			if (coupon == null || !usable(coupon)) {
				return Store.reply(201, "该优惠券不可用", null);
			}
		}
		int discount = store.level((int) user.optDouble("exp", 0)).optInt("discount", 100);
		double total = 0;
		double due = 0;
		for (JSONObject r : rows) {
			double amount = r.optDouble("goods_price") * r.optInt("num");
			total += amount;
			boolean panic = "1".equals(store.find("goods", "id", r.optString("goods_id")).optString("typ"));
			due += panic ? amount : amount * discount / 100;
		}
		double coupAmount = 0;
		if (coupon != null) {
			coupAmount = coupon.optDouble("Price", 0);
			Store.put(coupon, "State", "2");
		}
		due = Math.max(0, round(due - coupAmount));

		String orderNo;
		do {
			orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ (1000 + store.random.nextInt(9000));
		} while (store.find("orders", "order_no", orderNo) != null);
		String id = store.nextId("orders");
		int rowId = nextRowId();
		JSONArray goods = new JSONArray();
		for (JSONObject r : rows) {
			Store.put(r, "id", String.valueOf(rowId++));
			Store.put(r, "order_id", id);
			goods.put(r);
		}
		JSONObject shop = store.data.optJSONObject("shop");
		JSONObject order = new JSONObject();
		Store.put(order, "id", id);
		Store.put(order, "order_no", orderNo);
		Store.put(order, "user_id", uid);
		Store.put(order, "status", "1");
		Store.put(order, "order_amount", money(total));
		Store.put(order, "pay_amount", money(due));
		Store.put(order, "pay_integ", "0.00");
		Store.put(order, "coupid", coupon == null ? "0" : coupon.optString("id"));
		Store.put(order, "coup_amout", money(coupAmount));
		Store.put(order, "express_id", Store.str(p, "acceptyp"));
		Store.put(order, "express_fee", "0.00");
		Store.put(order, "express_code", "");
		Store.put(order, "express_name", "");
		Store.put(order, "express_no", "");
		Store.put(order, "add_time", Store.now());
		Store.put(order, "payment", Store.str(p, "payment"));
		Store.put(order, "payment_time", "");
		Store.put(order, "complete_time", "");
		Store.put(order, "trade_no", "");
		Store.put(order, "accept_name", address.optString("user_name"));
		Store.put(order, "accept_mobile", address.optString("user_tel"));
		Store.put(order, "accept_area", address.optString("area"));
		Store.put(order, "accept_address", address.optString("address"));
		Store.put(order, "accept_code", address.optString("post_code"));
		Store.put(order, "message", Store.str(p, "mark"));
		Store.put(order, "remark", "");
		Store.put(order, "shop_id", shop == null ? "1" : shop.optString("id"));
		Store.put(order, "user_name", user.optString("mobile"));
		Store.put(order, "goods", goods);
		if (due == 0) {
			Store.put(order, "status", "2");
			Store.put(order, "payment_time", Store.now());
		}
		store.list("orders").put(order);
		JSONArray cart = store.list("cart");
		for (int i = cart.length() - 1; i >= 0; i--) {
			if (taken.contains(cart.optJSONObject(i))) {
				cart.remove(i);
			}
		}
		JSONObject o = new JSONObject();
		Store.put(o, "order_no", orderNo);
		Store.put(o, "payment", Store.str(p, "payment"));
		Store.put(o, "isamount", Store.str(p, "isamount"));
		return Store.reply(200, due == 0 ? "订单支付成功" : "下单成功", Store.array(o));
	}

	/** The user's coupons in State; unused ones ("1") only while not expired. */
	public JSONObject Couponsto_list(Map<String, String> p) {
		String state = Store.str(p, "State");
		JSONArray data = new JSONArray();
		for (JSONObject c : mine("coupons", Store.str(p, "uID"))) {
			if (!c.optString("State").equals(state) || "1".equals(state) && !usable(c)) {
				continue;
			}
			JSONObject o = new JSONObject();
			String[] keys = { "id", "Coupid", "Couponname", "Price", "Addtime", "Endtime", "State" };
			for (String key : keys) {
				Store.put(o, key, c.optString(key));
			}
			Store.put(o, "Imgurl", store.url(c.optString("Imgurl")));
			Store.put(o, "num", c.optInt("num", 1));
			data.put(o);
		}
		return Store.reply(200, data.length() == 0 ? "您还没有优惠券" : "成功", data);
	}

	/** Pays an order of the user from the balance (payment "3"); Alipay and WeChat ("1", "2") are not available. */
	public JSONObject pay_order(Map<String, String> p) {
		String uid = Store.str(p, "rID");
		JSONObject user = store.user(uid);
		JSONObject order = store.find("orders", "order_no", Store.str(p, "order_no"));
		if (user == null || order == null || !order.optString("user_id").equals(uid)) {
			return Store.reply(404, "订单不存在", null);
		}
		if (!"1".equals(order.optString("status"))) {
			return Store.reply(201, "该订单不能支付", null);
		}
		if (user.optString("pay_pwd").length() == 0 || !user.optString("pay_pwd").equals(Store.str(p, "pay_pwd"))) {
			return Store.reply(201, "支付密码错误", null);
		}
		if (!"3".equals(Store.str(p, "payment"))) {
			return Store.reply(201, "暂不支持该支付方式", null);
		}
		double amount = order.optDouble("pay_amount", 0);
		if (store.balance(uid) + 0.001 < amount) {
			return Store.reply(201, "余额不足", null);
		}
		if (amount > 0) {
			store.money(uid, "2", amount);
		}
		Store.put(order, "status", "2");
		Store.put(order, "payment", "3");
		Store.put(order, "payment_time", Store.now());
		Store.put(order, "trade_no", "YE" + order.optString("order_no"));
		double exp = round(user.optDouble("exp", 0) + amount);
		Store.put(user, "exp", exp == Math.floor(exp) ? (Object) Long.valueOf((long) exp) : (Object) Double.valueOf(exp));
		if ((int) amount > 0) {
			store.point(uid, "6", (int) amount);
		}
		return Store.reply(200, "支付成功", null);
	}

	/** The user's orders, newest first; status "0" all, else that status. */
	public JSONObject orer_list(Map<String, String> p) {
		String status = Store.str(p, "status");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : mine("orders", Store.str(p, "uID"))) {
			if ("0".equals(status) || status.length() == 0 || o.optString("status").equals(status)) {
				found.add(o);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = b.optString("add_time").compareTo(a.optString("add_time"));
				return c != 0 ? c : (int) Math.signum(b.optLong("id") - a.optLong("id"));
			}
		});
		JSONArray data = new JSONArray();
		for (JSONObject o : Store.page(found, p)) {
			data.put(view(o));
		}
		return Store.ok(data);
	}

	/** One order of the user, with the shop's phone. */
	public JSONObject orer_count(Map<String, String> p) {
		JSONObject order = own("orders", Store.str(p, "orderid"), Store.str(p, "uID"));
		if (order == null) {
			return Store.reply(404, "订单不存在", null);
		}
		return Store.ok(Store.array(view(order)));
	}

	/** Cancels an unpaid order; its coupon can be used again. */
	public JSONObject delete_order(Map<String, String> p) {
		String uid = Store.str(p, "rID");
		JSONObject order = own("orders", Store.str(p, "orderid"), uid);
		if (order == null || !"1".equals(order.optString("status"))) {
			return Store.reply(201, "该订单不能取消", null);
		}
		Store.put(order, "status", "5");
		Store.put(order, "complete_time", Store.now());
		JSONObject coupon = own("coupons", order.optString("coupid"), uid);
		if (coupon != null) {
			Store.put(coupon, "State", "1");
		}
		return Store.reply(200, "订单已取消", null);
	}

	/** Confirms the receipt of a shipped order. */
	public JSONObject update_order(Map<String, String> p) {
		JSONObject order = own("orders", Store.str(p, "orderid"), Store.str(p, "rID"));
		if (order == null || !"3".equals(order.optString("status"))) {
			return Store.reply(201, "该订单不能确认收货", null);
		}
		Store.put(order, "status", "4");
		Store.put(order, "complete_time", Store.now());
		return Store.reply(200, "确认收货成功", null);
	}

	/** Keeps a picture for the user's next comment on the goods; its id goes back in message. */
	public JSONObject comment_add_img(Map<String, String> p) {
		String uid = Store.str(p, "uID");
		if (store.user(uid) == null) {
			return Store.reply(401, "请先登录", null);
		}
		JSONObject row = orderRow(Store.str(p, "goodid"));
		String goodsId = goodsId(Store.str(p, "goodid"), row);
		if (goodsId == null) {
			return Store.reply(404, "商品不存在", null);
		}
		byte[] bytes;
		try {
			bytes = java.util.Base64.getDecoder().decode(Store.str(p, "bas64img").replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (bytes.length == 0) {
			return Store.reply(201, "图片无效", null);
		}
		String id = store.nextId("comment_pictures");
		String name = "comment-" + id + ".jpg";
		store.addFile(name, bytes);
		JSONObject picture = new JSONObject();
		Store.put(picture, "id", id);
		Store.put(picture, "user_id", uid);
		Store.put(picture, "goods_id", goodsId);
		Store.put(picture, "path", "files/" + name);
		Store.put(picture, "used", false);
		store.list("comment_pictures").put(picture);
		return Store.reply(200, id, null);
	}

	/** Adds a comment on the goods (goodid: a goods id, or an order-goods row id) with the pictures kept for it. */
	public JSONObject comment_add(Map<String, String> p) {
		String uid = Store.str(p, "uID");
		if (store.user(uid) == null) {
			return Store.reply(401, "请先登录", null);
		}
		JSONObject row = orderRow(Store.str(p, "goodid"));
		String goodsId = goodsId(Store.str(p, "goodid"), row);
		if (goodsId == null) {
			return Store.reply(404, "商品不存在", null);
		}
		String text = Store.str(p, "conte").trim();
		if (text.length() == 0) {
			return Store.reply(201, "请输入评论内容", null);
		}
		String score = String.valueOf(Math.min(5, Math.max(0, Store.toInt(Store.str(p, "score"), 0))));
		JSONArray images = new JSONArray();
		JSONArray pictures = store.list("comment_pictures");
		for (int i = 0; i < pictures.length(); i++) {
			JSONObject picture = pictures.optJSONObject(i);
			if (!picture.optBoolean("used") && picture.optString("user_id").equals(uid)
					&& picture.optString("goods_id").equals(goodsId)) {
				images.put(picture.optString("path"));
				Store.put(picture, "used", true);
			}
		}
		String now = Store.now();
		JSONObject comment = new JSONObject();
		Store.put(comment, "id", store.nextId("comments"));
		Store.put(comment, "goods_id", goodsId);
		Store.put(comment, "user_id", uid);
		Store.put(comment, "score", score);
		Store.put(comment, "contents", text);
		Store.put(comment, "comment_time", now);
		Store.put(comment, "images", images);
		store.list("comments").put(comment);
		if (row == null || !ownsRow(row, uid) || !row.optString("goods_id").equals(goodsId)) {
			row = null;
			for (JSONObject o : mine("orders", uid)) {
				JSONArray goods = o.optJSONArray("goods");
				for (int i = 0; row == null && goods != null && i < goods.length(); i++) {
					JSONObject r = goods.optJSONObject(i);
					if ("4".equals(o.optString("status")) && r.optString("goods_id").equals(goodsId)
							&& r.optString("comment_time").length() == 0) {
						row = r;
					}
				}
			}
		}
		if (row != null) {
			Store.put(row, "desc_score", score);
			Store.put(row, "contents", text);
			Store.put(row, "comment_time", now);
			Store.put(row, "comment_user_id", uid);
		}
		return Store.reply(200, "评价成功", null);
	}

	public JSONObject Addpaypwd(Map<String, String> p) {
		JSONObject user = store.user(Store.str(p, "uID"));
		if (user == null) {
			return Store.reply(401, "请先登录", null);
		}
		if (!Store.str(p, "pwd").matches("\\d{6}")) {
			return Store.reply(201, "支付密码须为6位数字", null);
		}
		Store.put(user, "pay_pwd", Store.str(p, "pwd"));
		return Store.reply(200, "支付密码设置成功", null);
	}

	/** Changes the pay password; oldpwd "" (the SMS-checked forgotten-password path) skips the old one. */
	public JSONObject Editpaypwd(Map<String, String> p) {
		JSONObject user = store.user(Store.str(p, "uID"));
		if (user == null) {
			return Store.reply(401, "请先登录", null);
		}
		String old = Store.str(p, "oldpwd");
		if (old.length() > 0 && !old.equals(user.optString("pay_pwd"))) {
			return Store.reply(201, "原支付密码错误", null);
		}
		if (!Store.str(p, "newpwd").matches("\\d{6}")) {
			return Store.reply(201, "支付密码须为6位数字", null);
		}
		Store.put(user, "pay_pwd", Store.str(p, "newpwd"));
		return Store.reply(200, "修改成功", null);
	}

	/** The user's addresses, the default one first. */
	public JSONObject user_address_list(Map<String, String> p) {
		JSONArray data = new JSONArray();
		List<JSONObject> list = mine("addresses", Store.str(p, "uID"));
		for (int pass = 0; pass < 2; pass++) {
			for (JSONObject a : list) {
				if (a.optBoolean("is_default") == (pass == 0)) {
					JSONObject o = new JSONObject();
					String[] keys = { "id", "area", "post_code", "address", "user_name", "user_tel" };
					for (String key : keys) {
						Store.put(o, key, a.optString(key));
					}
					Store.put(o, "is_default", a.optBoolean("is_default"));
					data.put(o);
				}
			}
		}
		return Store.ok(data);
	}

	/** Adds (infoid "0") or changes an address of the user; the user always keeps one default address. */
	public JSONObject user_address(Map<String, String> p) {
		String uid = Store.str(p, "uID");
		if (store.user(uid) == null) {
			return Store.reply(401, "请先登录", null);
		}
		String[] keys = { "user_name", "user_tel", "area", "address", "post_code" };
		for (String key : keys) {
			if (Store.str(p, key).trim().length() == 0) {
				return Store.reply(201, "请完善信息", null);
			}
		}
		boolean adding = "0".equals(Store.str(p, "infoid"));
		JSONObject address = adding ? new JSONObject() : own("addresses", Store.str(p, "infoid"), uid);
		if (address == null) {
			return Store.reply(404, "地址不存在", null);
		}
		if (adding) {
			Store.put(address, "id", store.nextId("addresses"));
			Store.put(address, "user_id", uid);
			store.list("addresses").put(address);
		}
		for (String key : keys) {
			Store.put(address, key, Store.str(p, key).trim());
		}
		boolean isDefault = "true".equals(Store.str(p, "is_default"));
		Store.put(address, "is_default", isDefault);
		for (JSONObject a : mine("addresses", uid)) {
			if (isDefault && a != address) {
				Store.put(a, "is_default", false);
			}
		}
		if (defaultAddress(uid) == null) {
			Store.put(address, "is_default", true);
		}
		return Store.reply(200, adding ? "添加成功" : "修改成功", null);
	}

	/** Deletes an address of the user; when it was the default, the next one becomes the default. */
	public JSONObject dele_user_address(Map<String, String> p) {
		String uid = Store.str(p, "uID");
		if (removeOwn("addresses", Store.str(p, "infoid"), uid) == 0) {
			return Store.reply(404, "地址不存在", null);
		}
		List<JSONObject> left = mine("addresses", uid);
		if (!left.isEmpty() && defaultAddress(uid) == null) {
			Store.put(left.get(0), "is_default", true);
		}
		return Store.reply(200, "删除成功", null);
	}

	/** The user's collected goods, newest first. */
	public JSONObject colle_list(Map<String, String> p) {
		List<JSONObject> list = mine("collections", Store.str(p, "uID"));
		Collections.reverse(list);
		JSONArray data = new JSONArray();
		for (JSONObject c : list) {
			JSONObject g = store.find("goods", "id", c.optString("goods_id"));
			if (g == null) {
				continue;
			}
			JSONObject o = new JSONObject();
			Store.put(o, "id", c.optString("id"));
			Store.put(o, "add_time", c.optString("add_time"));
			Store.put(o, "good_sell", g.optString("sales_num"));
			Store.put(o, "goods_id", g.optString("id"));
			Store.put(o, "goods_img", store.url(g.optString("img_src")));
			Store.put(o, "goods_name", g.optString("goods_name"));
			Store.put(o, "goods_price", g.optString("price"));
			data.put(o);
		}
		return Store.ok(data);
	}

	public JSONObject dele_colle(Map<String, String> p) {
		if (removeOwn("collections", Store.str(p, "colleid"), Store.str(p, "uID")) == 0) {
			return Store.reply(404, "收藏不存在", null);
		}
		return Store.reply(200, "删除成功", null);
	}

	/** A new order-goods row for the goods (and its sku, when the id names one) at the store's price. */
	private JSONObject row(JSONObject g, String skuId, int num, String format) {
		JSONObject sku = null;
		JSONArray skus = g.optJSONArray("skus");
		for (int i = 0; skus != null && i < skus.length(); i++) {
			if (skus.optJSONObject(i).optString("Skuid").equals(skuId)) {
				sku = skus.optJSONObject(i);
			}
		}
		JSONObject r = new JSONObject();
		Store.put(r, "goods_id", g.optString("id"));
		Store.put(r, "goods_title", g.optString("goods_name"));
		Store.put(r, "goods_price", money((sku == null ? g : sku).optDouble("price", 0)));
		Store.put(r, "goods_old_price", money(g.optDouble("old_price", 0)));
		Store.put(r, "goods_img_src", g.optString("img_src"));
		Store.put(r, "num", String.valueOf(num));
		Store.put(r, "format_name", sku == null ? "" : format);
		Store.put(r, "desc_score", "");
		Store.put(r, "comment_time", "");
		Store.put(r, "contents", "");
		Store.put(r, "comment_user_id", "");
		Store.put(r, "is_lock", "0");
		return r;
	}

	/** An order as orer_list and orer_count send it. */
	private JSONObject view(JSONObject order) {
		JSONObject o = Store.copy(order);
		o.remove("goods");
		JSONArray rows = new JSONArray();
		JSONArray goods = order.optJSONArray("goods");
		for (int i = 0; goods != null && i < goods.length(); i++) {
			JSONObject r = Store.copy(goods.optJSONObject(i));
			Store.put(r, "goods_img_src", store.url(r.optString("goods_img_src")));
			rows.put(r);
		}
		Store.put(o, "orders_goods", rows);
		JSONObject shop = store.data.optJSONObject("shop");
		Store.put(o, "shop_tel", shop == null ? "" : shop.optString("tel"));
		return o;
	}

	/** The order-goods row of that id, or null. */
	private JSONObject orderRow(String id) {
		JSONArray orders = store.list("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONArray goods = orders.optJSONObject(i).optJSONArray("goods");
			for (int j = 0; goods != null && j < goods.length(); j++) {
				if (goods.optJSONObject(j).optString("id").equals(id)) {
					return goods.optJSONObject(j);
				}
			}
		}
		return null;
	}

	/** The goods id the app means: a goods id as it is, else the goods of the order-goods row; null if neither. */
	private String goodsId(String id, JSONObject row) {
		if (store.find("goods", "id", id) != null) {
			return id;
		}
		return row == null ? null : row.optString("goods_id");
	}

	private boolean ownsRow(JSONObject row, String uid) {
		JSONObject order = store.find("orders", "id", row.optString("order_id"));
		return order != null && order.optString("user_id").equals(uid);
	}

	private int nextRowId() {
		long max = 1000;
		JSONArray orders = store.list("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONArray goods = orders.optJSONObject(i).optJSONArray("goods");
			for (int j = 0; goods != null && j < goods.length(); j++) {
				max = Math.max(max, goods.optJSONObject(j).optLong("id"));
			}
		}
		return (int) max + 1;
	}

	/** An unused coupon that has not expired. */
	private static boolean usable(JSONObject coupon) {
		return "1".equals(coupon.optString("State")) && coupon.optString("Endtime").compareTo(Store.now()) > 0;
	}

	private JSONObject defaultAddress(String uid) {
		for (JSONObject a : mine("addresses", uid)) {
			if (a.optBoolean("is_default")) {
				return a;
			}
		}
		return null;
	}

	/** The objects of list key that belong to the user, in list order. */
	private List<JSONObject> mine(String key, String uid) {
		return store.select(key, "user_id", uid);
	}

	/** The object of list key with that id, when it belongs to the user. */
	private JSONObject own(String key, String id, String uid) {
		JSONObject o = store.find(key, "id", id);
		return o != null && o.optString("user_id").equals(uid) ? o : null;
	}

	/** Removes the user's objects of list key whose ids are in "id1,id2"; answers how many went. */
	private int removeOwn(String key, String ids, String uid) {
		List<String> wanted = new ArrayList<String>();
		for (String id : ids.split(",")) {
			wanted.add(id.trim());
		}
		int removed = 0;
		JSONArray list = store.list(key);
		for (int i = list.length() - 1; i >= 0; i--) {
			JSONObject o = list.optJSONObject(i);
			if (o.optString("user_id").equals(uid) && wanted.contains(o.optString("id"))) {
				list.remove(i);
				removed++;
			}
		}
		return removed;
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}
}
