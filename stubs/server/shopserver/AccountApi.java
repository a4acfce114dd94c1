// Part of the shop server's replacement (see ShopServer): the methods for accounts, sign-in and the user's figures (shared/inventory A1 and E).
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Keeps "verify_codes" (tel, code, add_time: the last code sent to each phone, in memory only; the SMS is the server's
 * log line) and "suggestions" (id, user_id, content, add_time). Reads "version" (one object: vers, file) and "shop".
 */
public class AccountApi {
	/** The bytes served as the app's download. */
	private static final String APK_TEXT = "simpleshopping update package (stand-in)";

	private final Store store;

	public AccountApi(Store store) {
		this.store = store;
	}

	public JSONObject Login(Map<String, String> p) {
		JSONObject user = store.userByPhone(Store.str(p, "username"));
		if (user == null || !user.optString("password").equals(Store.str(p, "password"))) {
			return Store.reply(201, "用户名或密码错误", null);
		}
		return Store.reply(200, "登录成功", Store.array(info(user)));
	}

	/** Code 200 when the phone belongs to a user. */
	public JSONObject Regiser_tel(Map<String, String> p) {
		if (store.userByPhone(Store.str(p, "tel")) != null) {
			return Store.reply(200, "该手机号已注册", null);
		}
		return Store.reply(201, "该手机号未注册", null);
	}

	public JSONObject GetVerifyCode(Map<String, String> p) {
		String tel = Store.str(p, "tel");
		String code = String.valueOf(100000 + store.random.nextInt(900000));
		JSONObject kept = store.find("verify_codes", "tel", tel);
		if (kept == null) {
			kept = new JSONObject();
			Store.put(kept, "tel", tel);
			store.list("verify_codes").put(kept);
		}
		Store.put(kept, "code", code);
		Store.put(kept, "add_time", Store.now());
		ShopServer.log("SMS to " + tel + ": 您的验证码是" + code);
		JSONObject o = new JSONObject();
		Store.put(o, "code", code);
		return Store.reply(200, "发送成功", Store.array(o));
	}

	/** rID is the recommender's phone; the new user keeps the recommender's id, or "0". */
	public JSONObject Regiser(Map<String, String> p) {
		String mobile = Store.str(p, "username");
		if (store.userByPhone(mobile) != null) {
			return Store.reply(201, "该手机号已注册", null);
		}
		JSONObject recommender = store.userByPhone(Store.str(p, "rID"));
		JSONObject user = new JSONObject();
		Store.put(user, "id", store.nextId("users"));
		Store.put(user, "mobile", mobile);
		Store.put(user, "password", Store.str(p, "password"));
		Store.put(user, "pay_pwd", "");
		Store.put(user, "nick_name", mobile);
		Store.put(user, "avatar", "");
		Store.put(user, "sex", "");
		Store.put(user, "address", "");
		Store.put(user, "rID", recommender == null ? "0" : recommender.optString("id"));
		Store.put(user, "exp", 0);
		store.list("users").put(user);
		return Store.reply(200, "注册成功", null);
	}

	/** Sets a new password for the phone (the forgotten-password screens). */
	public JSONObject EditPwd(Map<String, String> p) {
		JSONObject user = store.userByPhone(Store.str(p, "username"));
		if (user == null) {
			return Store.reply(201, "该手机号未注册", null);
		}
		Store.put(user, "password", Store.str(p, "password"));
		return Store.reply(200, "密码修改成功", null);
	}

	public JSONObject PwdChange(Map<String, String> p) {
		JSONObject user = store.user(Store.str(p, "uID"));
		if (user == null || !user.optString("password").equals(Store.str(p, "oldPwd"))) {
			return Store.reply(201, "原密码错误", null);
		}
		Store.put(user, "password", Store.str(p, "newPwd"));
		return Store.reply(200, "密码修改成功", null);
	}

	public JSONObject Editmobile(Map<String, String> p) {
		JSONObject user = store.user(Store.str(p, "uID"));
		String mobile = Store.str(p, "mobile");
		if (user == null) {
			return Store.reply(201, "用户不存在", null);
		}
		JSONObject owner = store.userByPhone(mobile);
		if (owner != null && owner != user) {
			return Store.reply(201, "该手机号已注册", null);
		}
		Store.put(user, "mobile", mobile);
		return Store.reply(200, "手机号修改成功", null);
	}

	/** Every figure any screen reads, in one data[0]. */
	public JSONObject GetUserInfo(Map<String, String> p) {
		String uid = Store.str(p, "uID");
		JSONObject user = store.user(uid);
		if (user == null) {
			return Store.reply(201, "用户不存在", null);
		}
		JSONObject o = info(user);
		Store.put(o, "amount", String.format("%.2f", store.balance(uid)));
		Store.put(o, "point", String.valueOf(store.points(uid)));
		Store.put(o, "save_exp", String.format("%.2f", saved(uid)));
		int level1 = 0;
		int level2 = 0;
		JSONArray users = store.list("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.optJSONObject(i);
			if (u.optString("rID").equals(uid)) {
				level1++;
			} else {
				JSONObject r = store.user(u.optString("rID"));
				if (r != null && r.optString("rID").equals(uid)) {
					level2++;
				}
			}
		}
		Store.put(o, "Recom1_cont", level1);
		Store.put(o, "Recom2_cont", level2);
		Store.put(o, "income", String.format("%.2f", income(uid, false)));
		Store.put(o, "incometwo", String.format("%.2f", income(uid, true)));
		JSONObject recommender = store.user(user.optString("rID"));
		Store.put(o, "Recom1_tel", recommender == null ? "" : recommender.optString("mobile"));
		return Store.ok(Store.array(o));
	}

	/** The member level the user's experience reaches. */
	public JSONObject groups_cont(Map<String, String> p) {
		JSONObject user = store.user(Store.str(p, "uID"));
		if (user == null) {
			return Store.reply(201, "用户不存在", null);
		}
		JSONObject group = store.level(user.optInt("exp"));
		JSONObject o = new JSONObject();
		Store.put(o, "title", group.optString("title"));
		Store.put(o, "img_url", store.url(group.optString("img_url")));
		return Store.ok(Store.array(o));
	}

	public JSONObject version(Map<String, String> p) {
		JSONObject version = store.data.optJSONObject("version");
		JSONObject o = new JSONObject();
		Store.put(o, "vers", version.optString("vers"));
		try {
			// The download is always the fixed APK_TEXT bytes, never an installable package.
			Store.put(o, "webpath", store.addFile(version.optString("file"), APK_TEXT.getBytes("UTF-8")));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return Store.ok(Store.array(o));
	}

	public JSONObject Suggest(Map<String, String> p) {
		String content = Store.str(p, "content").trim();
		if (content.length() == 0) {
			return Store.reply(201, "反馈内容不能为空", null);
		}
		JSONObject o = new JSONObject();
		Store.put(o, "id", store.nextId("suggestions"));
		Store.put(o, "user_id", Store.str(p, "uID"));
		Store.put(o, "content", content);
		Store.put(o, "add_time", Store.now());
		store.list("suggestions").put(o);
		return Store.reply(200, "反馈成功", null);
	}

	/** The keys Login and GetUserInfo share: the user, the shop and the member level. */
	private JSONObject info(JSONObject user) {
		JSONObject shop = store.data.optJSONObject("shop");
		double exp = user.optDouble("exp", 0);
		JSONObject level = store.level((int) exp);
		JSONObject next = null;
		JSONArray groups = store.list("groups");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.optJSONObject(i);
			if (g.optInt("exp") > exp && (next == null || g.optInt("exp") < next.optInt("exp"))) {
				next = g;
			}
		}
		JSONObject o = new JSONObject();
		Store.put(o, "id", user.optString("id"));
		Store.put(o, "mobile", user.optString("mobile"));
		Store.put(o, "password", user.optString("password"));
		Store.put(o, "user_name", user.optString("mobile"));
		Store.put(o, "nick_name", user.optString("nick_name"));
		Store.put(o, "avatar", user.optString("avatar").length() == 0 ? "" : store.url(user.optString("avatar")));
		Store.put(o, "address", user.optString("address"));
		Store.put(o, "sex", user.optString("sex"));
		Store.put(o, "shop_tel", shop.optString("tel"));
		Store.put(o, "shopid", shop.optString("id"));
		Store.put(o, "exp", user.optString("exp"));
		if (next == null) {
			Store.put(o, "upgrade_exp", level.optString("exp"));
			Store.put(o, "exphtml", "您已是最高等级<font color='#E0002C'>" + level.optString("title") + "</font>");
		} else {
			Store.put(o, "upgrade_exp", next.optString("exp"));
			Store.put(o, "exphtml", "再消费<font color='#E0002C'>" + (long) Math.ceil(next.optInt("exp") - exp)
					+ "</font>经验升级为" + next.optString("title"));
		}
		Store.put(o, "discount", level.optString("discount"));
		Store.put(o, "is_pay", user.optString("pay_pwd").length() > 0);
		return o;
	}

	/** Money saved: order_amount - pay_amount over the user's paid, shipped and received orders. */
	private double saved(String uid) {
		double sum = 0;
		JSONArray orders = store.list("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.optJSONObject(i);
			String status = o.optString("status");
			if (o.optString("user_id").equals(uid)
					&& ("2".equals(status) || "3".equals(status) || "4".equals(status))) {
				sum += o.optDouble("order_amount", 0) - o.optDouble("pay_amount", 0);
			}
		}
		return sum;
	}

	/** Referral income (money_log types 3) at level 2, or at level 1 (any line not marked level "2"). */
	private double income(String uid, boolean second) {
		double sum = 0;
		JSONArray log = store.list("money_log");
		for (int i = 0; i < log.length(); i++) {
			JSONObject o = log.optJSONObject(i);
			if (o.optString("user_id").equals(uid) && "3".equals(o.optString("types"))
					&& "2".equals(o.optString("level")) == second) {
				sum += o.optDouble("amount", 0);
			}
		}
		return sum;
	}
}
