// Part of the shop server's replacement (see ShopServer): the methods for the friends circle (shared/inventory D).
package shopserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Keeps "posts" (id, user_id, shop_id, tcontent, add_time, images = relative paths, likes = [{user_id, add_time}],
 * comments = [{id, user_id, evalid "0" or the replied-to user's id, tcount, add_time}] in the order made) and
 * "circle_pictures" (id, user_id, path: the uploaded pictures, kept as files until a post takes them).
 */
public class CircleApi {
	/** Likes and comments younger than this are "new" in massg_unity_list. */
	private static final long NEW_MILLIS = 7 * 86400000L;

	private final Store store;

	public CircleApi(Store store) {
		this.store = store;
	}

	/** The shop's posts (user_id "0") or one user's, newest first, a page at a time. */
	public JSONObject community_list(Map<String, String> p) {
		String userId = Store.str(p, "user_id");
		List<JSONObject> posts = new ArrayList<JSONObject>();
		JSONArray all = store.list("posts");
		for (int i = 0; i < all.length(); i++) {
			JSONObject post = all.optJSONObject(i);
			if (post.optString("shop_id").equals(Store.str(p, "shop_id"))
					&& ("0".equals(userId) || post.optString("user_id").equals(userId))) {
				posts.add(post);
			}
		}
		Collections.sort(posts, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = b.optString("add_time").compareTo(a.optString("add_time"));
				return c != 0 ? c : (int) Math.signum(b.optLong("id") - a.optLong("id"));
			}
		});
		int size = Store.toInt(Store.str(p, "pageSize"), 20);
		int from = (Store.toInt(Store.str(p, "pageIndex"), 1) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = Math.max(from, 0); i < posts.size() && i < from + size; i++) {
			page.put(view(posts.get(i)));
		}
		if (page.length() == 0) {
			return Store.reply(400, "没有更多数据", null);
		}
		return Store.ok(page);
	}

	public JSONObject community_cont(Map<String, String> p) {
		JSONObject post = store.find("posts", "id", Store.str(p, "communityid"));
		if (post == null) {
			return Store.reply(400, "动态不存在", null);
		}
		return Store.ok(Store.array(view(post)));
	}

	/** A comment (evalid "0") or a reply to the commenter whose user id is evalid. */
	public JSONObject Evaluation_community(Map<String, String> p) {
		String userId = Store.str(p, "rID");
		String evalid = Store.str(p, "evalid").length() == 0 ? "0" : Store.str(p, "evalid");
		String text = Store.str(p, "tcont").trim();
		JSONObject post = store.find("posts", "id", Store.str(p, "communityid"));
		if (store.user(userId) == null) {
			return Store.reply(400, "请先登录", null);
		}
		if (post == null) {
			return Store.reply(400, "动态不存在", null);
		}
		if (text.length() == 0) {
			return Store.reply(400, "请输入评论内容", null);
		}
		if (!"0".equals(evalid) && store.user(evalid) == null) {
			return Store.reply(400, "回复的用户不存在", null);
		}
		JSONObject comment = new JSONObject();
		Store.put(comment, "id", nextCommentId());
		Store.put(comment, "user_id", userId);
		Store.put(comment, "evalid", evalid);
		Store.put(comment, "tcount", text);
		Store.put(comment, "add_time", Store.now());
		post.optJSONArray("comments").put(comment);
		return Store.reply(200, "0".equals(evalid) ? "评论成功" : "回复成功", null);
	}

	/** Toggles the user's like; data[0].clic is "0" when the post is now liked, "1" when not. */
	public JSONObject community_clik(Map<String, String> p) {
		String userId = Store.str(p, "rID");
		JSONObject post = store.find("posts", "id", Store.str(p, "communityid"));
		if (store.user(userId) == null) {
			return Store.reply(400, "请先登录", null);
		}
		if (post == null) {
			return Store.reply(400, "动态不存在", null);
		}
		JSONArray likes = post.optJSONArray("likes");
		JSONObject result = new JSONObject();
		for (int i = 0; i < likes.length(); i++) {
			if (likes.optJSONObject(i).optString("user_id").equals(userId)) {
				likes.remove(i);
				Store.put(result, "clic", "1");
				return Store.reply(200, "取消点赞", Store.array(result));
			}
		}
		JSONObject like = new JSONObject();
		Store.put(like, "user_id", userId);
		Store.put(like, "add_time", Store.now());
		likes.put(like);
		Store.put(result, "clic", "0");
		return Store.reply(200, "点赞成功", Store.array(result));
	}

	/** Deletes a post, only its author's own. */
	public JSONObject community_delet(Map<String, String> p) {
		JSONArray posts = store.list("posts");
		for (int i = 0; i < posts.length(); i++) {
			if (posts.optJSONObject(i).optString("id").equals(Store.str(p, "communityid"))) {
				if (!posts.optJSONObject(i).optString("user_id").equals(Store.str(p, "rID"))) {
					return Store.reply(400, "只能删除自己的动态", null);
				}
				posts.remove(i);
				return Store.reply(200, "删除成功", null);
			}
		}
		return Store.reply(400, "动态不存在", null);
	}

	/** The likes (data1) and comments (data2) other users left on this user's posts in the last days, newest first. */
	public JSONObject massg_unity_list(Map<String, String> p) {
		String userId = Store.str(p, "rID");
		String since = Store.time(System.currentTimeMillis() - NEW_MILLIS);
		List<JSONObject> likes = new ArrayList<JSONObject>();
		List<JSONObject> comments = new ArrayList<JSONObject>();
		JSONArray posts = store.list("posts");
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = posts.optJSONObject(i);
			if (!post.optString("user_id").equals(userId)) {
				continue;
			}
			for (int j = 0; j < post.optJSONArray("likes").length(); j++) {
				JSONObject like = post.optJSONArray("likes").optJSONObject(j);
				if (!like.optString("user_id").equals(userId) && like.optString("add_time").compareTo(since) >= 0) {
					likes.add(message(like, post));
				}
			}
			for (int j = 0; j < post.optJSONArray("comments").length(); j++) {
				JSONObject comment = post.optJSONArray("comments").optJSONObject(j);
				if (!comment.optString("user_id").equals(userId)
						&& comment.optString("add_time").compareTo(since) >= 0) {
					comments.add(Store.put(message(comment, post), "tcount", comment.optString("tcount")));
				}
			}
		}
		JSONObject reply = Store.ok(null);
		Store.put(reply, "data1", newestFirst(likes));
		Store.put(reply, "data2", newestFirst(comments));
		return reply;
	}

	/** Keeps one uploaded picture (base64 of a JPEG); its id goes back in message. */
	public JSONObject community_addprice(Map<String, String> p) {
		byte[] bytes;
		try {
			bytes = java.util.Base64.getDecoder().decode(Store.str(p, "bas64img").replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (store.user(Store.str(p, "rID")) == null) {
			return Store.reply(400, "请先登录", null);
		}
		if (bytes.length == 0) {
			return Store.reply(400, "图片无效", null);
		}
		String id = store.nextId("circle_pictures");
		String name = "circle-" + id + ".jpg";
		store.addFile(name, bytes);
		JSONObject picture = new JSONObject();
		Store.put(picture, "id", id);
		Store.put(picture, "user_id", Store.str(p, "rID"));
		Store.put(picture, "path", "files/" + name);
		store.list("circle_pictures").put(picture);
		return Store.reply(200, id, null);
	}

	/** Publishes a post with the text and the uploaded pictures named in imageid ("1,2,3" or ""). */
	public JSONObject Addcommunity(Map<String, String> p) {
		String userId = Store.str(p, "rID");
		if (store.user(userId) == null) {
			return Store.reply(400, "请先登录", null);
		}
		JSONArray images = new JSONArray();
		for (String id : Store.str(p, "imageid").split(",")) {
			JSONObject picture = store.find("circle_pictures", "id", id.trim());
			if (picture != null && picture.optString("user_id").equals(userId)) {
				images.put(picture.optString("path"));
			}
		}
		String text = Store.str(p, "tcont").trim();
		if (text.length() == 0 && images.length() == 0) {
			return Store.reply(400, "请输入内容", null);
		}
		JSONObject shop = store.data.optJSONObject("shop");
		JSONObject post = new JSONObject();
		Store.put(post, "id", store.nextId("posts"));
		Store.put(post, "user_id", userId);
		Store.put(post, "shop_id", shop == null ? "1" : shop.optString("id"));
		Store.put(post, "tcontent", text);
		Store.put(post, "add_time", Store.now());
		Store.put(post, "images", images);
		Store.put(post, "likes", new JSONArray());
		Store.put(post, "comments", new JSONArray());
		store.list("posts").put(post);
		return Store.reply(200, "发布成功", null);
	}

	/** A post as the app reads it (MyProtocol.getFriendshipData). */
	private JSONObject view(JSONObject post) {
		JSONObject o = new JSONObject();
		Store.put(o, "id", post.optString("id"));
		Store.put(o, "tcontent", post.optString("tcontent"));
		Store.put(o, "add_time", post.optString("add_time"));
		Store.put(o, "user_id", post.optString("user_id"));
		Store.put(o, "user_name", name(post.optString("user_id")));
		Store.put(o, "user_img", avatar(post.optString("user_id")));
		JSONArray images = new JSONArray();
		for (int i = 0; i < post.optJSONArray("images").length(); i++) {
			images.put(Store.put(new JSONObject(), "image_src", store.url(post.optJSONArray("images").optString(i))));
		}
		Store.put(o, "image_list", images);
		JSONArray clicks = new JSONArray();
		for (int i = 0; i < post.optJSONArray("likes").length(); i++) {
			String liker = post.optJSONArray("likes").optJSONObject(i).optString("user_id");
			clicks.put(Store.put(new JSONObject(), "user_name", name(liker)));
		}
		Store.put(o, "click_list", clicks);
		JSONArray evaluations = new JSONArray();
		for (int i = 0; i < post.optJSONArray("comments").length(); i++) {
			JSONObject c = post.optJSONArray("comments").optJSONObject(i);
			JSONObject e = new JSONObject();
			Store.put(e, "user_id", c.optString("user_id"));
			Store.put(e, "user_name", name(c.optString("user_id")));
			Store.put(e, "original_name", "0".equals(c.optString("evalid")) ? "" : name(c.optString("evalid")));
			Store.put(e, "tcount", c.optString("tcount"));
			evaluations.put(e);
		}
		Store.put(o, "Evaluation_list", evaluations);
		return o;
	}

	/** A like or comment as massg_unity_list answers it (without tcount). */
	private JSONObject message(JSONObject item, JSONObject post) {
		JSONObject o = new JSONObject();
		Store.put(o, "user_img", avatar(item.optString("user_id")));
		Store.put(o, "user_name", name(item.optString("user_id")));
		Store.put(o, "add_time", item.optString("add_time"));
		Store.put(o, "community_id", post.optString("id"));
		return o;
	}

	private static JSONArray newestFirst(List<JSONObject> items) {
		JSONArray a = new JSONArray();
		for (JSONObject o : Store.newest(items, "add_time")) {
			a.put(o);
		}
		return a;
	}

	private String nextCommentId() {
		long max = 0;
		JSONArray posts = store.list("posts");
		for (int i = 0; i < posts.length(); i++) {
			JSONArray comments = posts.optJSONObject(i).optJSONArray("comments");
			for (int j = 0; j < comments.length(); j++) {
				max = Math.max(max, comments.optJSONObject(j).optLong("id"));
			}
		}
		return String.valueOf(max + 1);
	}

	private String name(String userId) {
		JSONObject user = store.user(userId);
		return user == null ? "" : user.optString("nick_name");
	}

	private String avatar(String userId) {
		JSONObject user = store.user(userId);
		return user == null || user.optString("avatar").length() == 0 ? "" : store.url(user.optString("avatar"));
	}
}
