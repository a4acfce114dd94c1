// Part of the shop server's replacement (see ShopServer): the methods for home, goods, news, messages, activities and help (shared/inventory B).
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seed (seed-goods.json): categories, goods, tiye (typ 1 network types, typ 2 price ranges), ads, panic (one object:
 * buy_time), news, messages, activities, signups, help, comments, config (one object), signin_points (a number).
 * Kept while running: message_reads (user_id, message_id), signups, and the shared cart and collections.
 */
public class GoodsApi {
	private final Store store;

	public GoodsApi(Store store) {
		this.store = store;
	}

	public JSONObject Advert_list(Map<String, String> p) {
		int cont = Store.toInt(p.get("cont"), 5);
		JSONArray data = new JSONArray();
		JSONArray ads = store.list("ads");
		for (int i = 0; i < ads.length() && data.length() < cont; i++) {
			JSONObject ad = ads.optJSONObject(i);
			if (ad.optString("typs").equals(p.get("typs")) && ad.optString("location").equals(p.get("location"))) {
				JSONObject o = new JSONObject();
				Store.put(o, "img_url", store.url(ad.optString("img_url")));
				Store.put(o, "link_url", ad.optString("link_url"));
				Store.put(o, "title", ad.optString("title"));
				data.put(o);
			}
		}
		return Store.ok(data);
	}

	/** The latest prize winners: big-draw records and won coupons, newest first. */
	public JSONObject index_Wheel_list(Map<String, String> p) {
		List<JSONObject> wins = new ArrayList<JSONObject>();
		JSONArray records = store.list("wheel_records");
		for (int i = 0; i < records.length(); i++) {
			JSONObject r = records.optJSONObject(i);
			wins.add(win(r.optString("user_id"), r.optString("title"), r.optString("add_time")));
		}
		JSONArray coupons = store.list("coupons");
		for (int i = 0; i < coupons.length(); i++) {
			JSONObject c = coupons.optJSONObject(i);
			if (c.optBoolean("won")) {
				wins.add(win(c.optString("user_id"), c.optString("Couponname"), c.optString("Addtime")));
			}
		}
		wins = Store.newest(wins, "time");
		JSONArray data = new JSONArray();
		for (int i = 0; i < wins.size() && i < 20; i++) {
			wins.get(i).remove("time");
			data.put(wins.get(i));
		}
		return Store.ok(data);
	}

	public JSONObject news_list(Map<String, String> p) {
		JSONArray data = new JSONArray();
		for (JSONObject n : Store.newest(store.select("news", "typs", p.get("typs")), "add_time")) {
			data.put(store.pick(n, "id", "title", "img_url", "tcount", "add_time"));
		}
		return Store.ok(data);
	}

	public JSONObject goods_list(Map<String, String> p) {
		JSONArray data = new JSONArray();
		for (JSONObject g : Store.page(store.select("goods", "typ", p.get("typ")), p)) {
			data.put(goods(g));
		}
		JSONObject reply = Store.ok(data);
		JSONObject panic = store.data.optJSONObject("panic");
		Store.put(reply, "buy_time", panic == null ? "" : panic.optString("buy_time"));
		return reply;
	}

	/** is_sku "1": every message; "0": those the user has not opened yet. */
	public JSONObject mes_list(Map<String, String> p) {
		String uid = p.get("uID");
		boolean unreadOnly = !"1".equals(p.get("is_sku"));
		JSONArray data = new JSONArray();
		JSONArray all = store.list("messages");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			list.add(all.optJSONObject(i));
		}
		for (JSONObject m : Store.newest(list, "add_time")) {
			if (!unreadOnly || !isRead(uid, m.optString("id"))) {
				data.put(store.pick(m, "id", "title", "summary", "img_url", "add_time"));
			}
		}
		return Store.ok(data);
	}

	public JSONObject massage_cont(Map<String, String> p) {
		JSONObject m = store.find("messages", "id", p.get("mesid"));
		if (m == null) {
			return Store.reply(404, "消息不存在", null);
		}
		String uid = p.get("uID");
		if (!isRead(uid, m.optString("id"))) {
			JSONObject read = new JSONObject();
			Store.put(read, "user_id", uid);
			Store.put(read, "message_id", m.optString("id"));
			store.list("message_reads").put(read);
		}
		return Store.ok(Store.array(store.pick(m, "title", "add_time", "tcont")));
	}

	public JSONObject news_count(Map<String, String> p) {
		JSONObject n = store.find("news", "id", p.get("newid"));
		if (n == null) {
			return Store.reply(404, "头条不存在", null);
		}
		return Store.ok(Store.array(store.pick(n, "title", "img_url", "add_time", "tcount")));
	}

	/** The day's sign-in. */
	public JSONObject point_log_ckick(Map<String, String> p) {
		String uid = p.get("rID");
		if (store.user(uid) == null) {
			return Store.reply(401, "请先登录", null);
		}
		String today = Store.now().substring(0, 10);
		JSONArray log = store.list("point_log");
		for (int i = 0; i < log.length(); i++) {
			JSONObject o = log.optJSONObject(i);
			if (o.optString("user_id").equals(uid) && "1".equals(o.optString("styles"))
					&& o.optString("add_time").startsWith(today)) {
				return Store.reply(201, "今天已经签到过了", null);
			}
		}
		int points = store.data.optInt("signin_points", 5);
		store.point(uid, "1", points);
		JSONObject o = new JSONObject();
		Store.put(o, "code", String.valueOf(points));
		return Store.reply(200, "签到成功", Store.array(o));
	}

	public JSONObject Config_list(Map<String, String> p) {
		JSONObject config = store.data.optJSONObject("config");
		if (config == null) {
			return Store.reply(404, "暂无抽奖时间", null);
		}
		return Store.ok(Store.array(Store.copy(config)));
	}

	public JSONObject Category_list(Map<String, String> p) {
		JSONArray data = new JSONArray();
		for (JSONObject c : store.select("categories", "parent_id", p.get("parent_id"))) {
			data.put(store.pick(c, "id", "title"));
		}
		return Store.ok(data);
	}

	/** Goods of a category and its descendants, filtered by network, price range and name; none at all answers 201. */
	public JSONObject pro_pen_list(Map<String, String> p) {
		Set<String> cats = new HashSet<String>();
		cats.add(p.get("Category") == null ? "1" : p.get("Category"));
		JSONArray categories = store.list("categories");
		for (boolean grew = true; grew;) {
			grew = false;
			for (int i = 0; i < categories.length(); i++) {
				JSONObject c = categories.optJSONObject(i);
				if (cats.contains(c.optString("parent_id")) && cats.add(c.optString("id"))) {
					grew = true;
				}
			}
		}
		String network = p.get("Network");
		double low = toDouble(p.get("price"));
		double high = toDouble(p.get("priceto"));
		String key = p.get("key") == null ? "" : p.get("key").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray goods = store.list("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.optJSONObject(i);
			double price = g.optDouble("price", 0);
			if (cats.contains(g.optString("category_id"))
					&& (network == null || network.length() == 0 || "0".equals(network) || network.equals(g.optString("network_id")))
					&& price >= low && (high == 0 || price <= high)
					&& g.optString("goods_name").contains(key)) {
				found.add(g);
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject g : Store.page(found, p)) {
			data.put(goods(g));
		}
		return found.isEmpty() ? Store.reply(201, "搜索结果为空", data) : Store.ok(data);
	}

	public JSONObject tiye_list(Map<String, String> p) {
		JSONArray data = new JSONArray();
		for (JSONObject t : store.select("tiye", "typ", p.get("typ"))) {
			JSONObject o = store.pick(t, "id", "title");
			Store.put(o, "start_amount", t.optInt("start_amount"));
			Store.put(o, "end_amount", t.optInt("end_amount"));
			data.put(o);
		}
		return Store.ok(data);
	}

	/** With Gooid: the goods' detail; with goodid: a page of its comments. */
	public JSONObject good_count(Map<String, String> p) {
		if (!p.containsKey("Gooid")) {
			List<JSONObject> page = Store.page(comments(p.get("goodid")), p);
			if (page.isEmpty()) {
				return Store.reply(201, "已加载全部", null);
			}
			JSONArray data = new JSONArray();
			for (JSONObject c : page) {
				data.put(comment(c));
			}
			return Store.ok(data);
		}
		JSONObject g = store.find("goods", "id", p.get("Gooid"));
		if (g == null) {
			return Store.reply(404, "商品不存在", null);
		}
		JSONObject o = store.pick(g, "id", "goods_name", "old_price", "price", "image_detail", "product_parameters", "customer_service");
		Store.put(o, "img_src", store.url(g.optString("img_src")));
		Store.put(o, "collection", collection(p.get("rID"), g.optString("id")) == null ? "0" : "1");
		Store.put(o, "quantity", String.valueOf(stock(g)));
		JSONArray images = new JSONArray();
		JSONArray paths = g.optJSONArray("image_list");
		for (int i = 0; paths != null && i < paths.length(); i++) {
			images.put(Store.put(new JSONObject(), "image_src", store.url(paths.optString(i))));
		}
		if (images.length() == 0) {
			images.put(Store.put(new JSONObject(), "image_src", store.url(g.optString("img_src"))));
		}
		Store.put(o, "image_list", images);
		JSONArray evalu = new JSONArray();
		for (JSONObject c : comments(g.optString("id"))) {
			evalu.put(comment(c));
		}
		Store.put(o, "Evalu", evalu);
		JSONArray specs = g.optJSONArray("specs");
		if (specs != null && specs.length() > 0) {
			JSONArray specsql = new JSONArray();
			for (int i = 0; i < specs.length(); i++) {
				JSONObject s = specs.optJSONObject(i);
				JSONObject spec = store.pick(s, "id", "Specname");
				JSONArray values = new JSONArray();
				JSONArray seedValues = s.optJSONArray("values");
				for (int j = 0; seedValues != null && j < seedValues.length(); j++) {
					values.put(store.pick(seedValues.optJSONObject(j), "Id", "Specname"));
				}
				Store.put(spec, "specvalue", values);
				specsql.put(spec);
			}
			Store.put(o, "specsql", specsql);
		}
		return Store.ok(Store.array(o));
	}

	/** The sku of the chosen spec values ("valueId,valueId" in spec order). */
	public JSONObject goot_spec(Map<String, String> p) {
		String specid = p.get("specid") == null ? "" : p.get("specid").replace(" ", "");
		JSONArray goods = store.list("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONArray skus = goods.optJSONObject(i).optJSONArray("skus");
			for (int j = 0; skus != null && j < skus.length(); j++) {
				JSONObject sku = skus.optJSONObject(j);
				if (sku.optString("specid").equals(specid)) {
					return Store.ok(Store.array(store.pick(sku, "price", "number", "Skuid")));
				}
			}
		}
		return Store.reply(404, "该规格暂无商品", null);
	}

	/** Adds a cart line, or raises the count of the same goods and sku; the price is the store's own. */
	public JSONObject car_add(Map<String, String> p) {
		String uid = p.get("rID");
		if (store.user(uid) == null) {
			return Store.reply(401, "请先登录", null);
		}
		JSONObject g = store.find("goods", "id", p.get("goodid"));
		if (g == null) {
			return Store.reply(404, "商品不存在", null);
		}
		JSONObject sku = sku(g, p.get("sku_id"));
		String skuId = sku == null ? "" : sku.optString("Skuid");
		int num = Math.max(1, Store.toInt(p.get("num"), 1));
		JSONArray cart = store.list("cart");
		for (int i = 0; i < cart.length(); i++) {
			JSONObject line = cart.optJSONObject(i);
			if (line.optString("user_id").equals(uid) && line.optString("goods_id").equals(g.optString("id"))
					&& line.optString("sku_id").equals(skuId)) {
				Store.put(line, "num", String.valueOf(line.optInt("num") + num));
				return Store.reply(200, "加入购物车成功", null);
			}
		}
		JSONObject line = new JSONObject();
		Store.put(line, "id", store.nextId("cart"));
		Store.put(line, "user_id", uid);
		Store.put(line, "goods_id", g.optString("id"));
		Store.put(line, "sku_id", skuId);
		Store.put(line, "num", String.valueOf(num));
		Store.put(line, "format", sku == null || p.get("format") == null ? "" : p.get("format"));
		Store.put(line, "price", (sku == null ? g : sku).optString("price"));
		Store.put(line, "add_time", Store.now());
		cart.put(line);
		return Store.reply(200, "加入购物车成功", null);
	}

	/** Collects the goods, or uncollects it when already collected. */
	public JSONObject colle_add(Map<String, String> p) {
		String uid = p.get("uID");
		if (store.user(uid) == null) {
			return Store.reply(401, "请先登录", null);
		}
		JSONObject g = store.find("goods", "id", p.get("goodid"));
		if (g == null) {
			return Store.reply(404, "商品不存在", null);
		}
		JSONObject c = collection(uid, g.optString("id"));
		JSONArray list = store.list("collections");
		if (c != null) {
			for (int i = 0; i < list.length(); i++) {
				if (list.optJSONObject(i) == c) {
					list.remove(i);
					break;
				}
			}
			return Store.reply(200, "取消收藏成功", null);
		}
		c = new JSONObject();
		Store.put(c, "id", store.nextId("collections"));
		Store.put(c, "user_id", uid);
		Store.put(c, "goods_id", g.optString("id"));
		Store.put(c, "add_time", Store.now());
		list.put(c);
		return Store.reply(200, "收藏成功", null);
	}

	/** Activities newest first, their text without its HTML tags (activity_cont keeps them); an empty page answers 201 (the app then says "已加载全部"). */
	public JSONObject activity_list(Map<String, String> p) {
		JSONArray all = store.list("activities");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			list.add(all.optJSONObject(i));
		}
		List<JSONObject> page = Store.page(Store.newest(list, "add_time"), p);
		if (page.isEmpty()) {
			return Store.reply(201, "暂无活动", null);
		}
		JSONArray data = new JSONArray();
		for (JSONObject a : page) {
			JSONObject o = store.pick(a, "id", "title", "imgurl", "activity_time", "tcontent", "add_time");
			Store.put(o, "people", String.valueOf(store.select("signups", "activity_id", a.optString("id")).size()));
			Store.put(o, "tcontent", a.optString("tcontent").replaceAll("<[^>]*>", ""));
			data.put(o);
		}
		return Store.ok(data);
	}

	public JSONObject signup_add(Map<String, String> p) {
		String uid = p.get("rID");
		if (store.user(uid) == null) {
			return Store.reply(401, "请先登录", null);
		}
		JSONObject a = store.find("activities", "id", p.get("activityid"));
		if (a == null) {
			return Store.reply(404, "活动不存在", null);
		}
		for (JSONObject s : store.select("signups", "activity_id", a.optString("id"))) {
			if (s.optString("user_id").equals(uid)) {
				return Store.reply(201, "您已报名", null);
			}
		}
		JSONObject s = new JSONObject();
		Store.put(s, "id", store.nextId("signups"));
		Store.put(s, "activity_id", a.optString("id"));
		Store.put(s, "user_id", uid);
		Store.put(s, "add_time", Store.now());
		store.list("signups").put(s);
		return Store.reply(200, "报名成功", null);
	}

	public JSONObject activity_cont(Map<String, String> p) {
		JSONObject a = store.find("activities", "id", p.get("activityid"));
		if (a == null) {
			return Store.reply(404, "活动不存在", null);
		}
		return Store.ok(Store.array(store.pick(a, "title", "imgurl", "add_time", "tcontent")));
	}

	public JSONObject help_list(Map<String, String> p) {
		String key = p.get("key") == null ? "" : p.get("key").trim();
		JSONArray data = new JSONArray();
		for (JSONObject h : store.select("help", "typ", p.get("typ"))) {
			if (h.optString("title").contains(key)) {
				data.put(store.pick(h, "title", "add_time", "tcontent"));
			}
		}
		return data.length() == 0 ? Store.reply(201, "搜索结果为空", data) : Store.ok(data);
	}

	/** The goods object the lists send. */
	private JSONObject goods(JSONObject g) {
		JSONObject o = store.pick(g, "id", "goods_name", "area", "price", "old_price", "sales_num", "disc");
		Store.put(o, "img_src", store.url(g.optString("img_src")));
		return o;
	}

	private JSONObject comment(JSONObject c) {
		JSONObject user = store.user(c.optString("user_id"));
		String avatar = user == null ? "" : user.optString("avatar");
		JSONObject o = new JSONObject();
		Store.put(o, "contents", c.optString("contents"));
		Store.put(o, "comment_time", c.optString("comment_time"));
		Store.put(o, "Evalu_img", avatar.length() == 0 ? "" : store.url(avatar));
		Store.put(o, "Evalu_name", user == null ? "" : user.optString("nick_name"));
		return o;
	}

	private List<JSONObject> comments(String goodsId) {
		return Store.newest(store.select("comments", "goods_id", goodsId), "comment_time");
	}

	private JSONObject win(String userId, String title, String time) {
		JSONObject user = store.user(userId);
		String tel = user == null ? "" : user.optString("mobile");
		JSONObject o = new JSONObject();
		Store.put(o, "accept_tel", tel.length() >= 11 ? tel : "");
		Store.put(o, "title", title);
		Store.put(o, "time", time);
		return o;
	}

	private JSONObject collection(String userId, String goodsId) {
		for (JSONObject c : store.select("collections", "goods_id", goodsId)) {
			if (c.optString("user_id").equals(userId)) {
				return c;
			}
		}
		return null;
	}

	private boolean isRead(String userId, String messageId) {
		for (JSONObject r : store.select("message_reads", "message_id", messageId)) {
			if (r.optString("user_id").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/** The goods' sku of that id, or null. */
	private static JSONObject sku(JSONObject g, String skuId) {
		JSONArray skus = g.optJSONArray("skus");
		for (int i = 0; skus != null && i < skus.length(); i++) {
			if (skus.optJSONObject(i).optString("Skuid").equals(skuId)) {
				return skus.optJSONObject(i);
			}
		}
		return null;
	}

	/** The total stock: the skus' when it has any. */
	private static int stock(JSONObject g) {
		JSONArray skus = g.optJSONArray("skus");
		if (skus == null || skus.length() == 0) {
			return g.optInt("quantity");
		}
		int sum = 0;
		for (int i = 0; i < skus.length(); i++) {
			sum += skus.optJSONObject(i).optInt("number");
		}
		return sum;
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
