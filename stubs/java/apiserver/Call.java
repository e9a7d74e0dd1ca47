/* Part of the small working replacement of the app's backend: one API request (head, body) and its caller. */
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Call {
	public final ApiServer server;
	public final JSONObject head, body;

	Call(ApiServer server, JSONObject head, JSONObject body) {
		this.server = server;
		this.head = head;
		this.body = body;
	}

	public Db db() {
		return server.db();
	}

	private String token() {
		for (String k : new String[] {"token", "Token", "accessToken"}) {
			String t = head.getString(k);
			if (t != null && !t.isEmpty()) return t;
		}
		return "";
	}

	/** The logged-in user; fails for guests and for a token that is not the user's current one. */
	public JSONObject user() throws ApiException {
		JSONObject u = optUser();
		if (u == null) throw new ApiException("请先登录");
		return u;
	}

	/** The logged-in user, or null for a guest; a stale token still fails. */
	public JSONObject optUser() throws ApiException {
		String t = token();
		if (t.isEmpty()) return null;
		Integer id = db().sessions.get(t);
		JSONObject u = id == null ? null : db().find("users", "userId", id);
		if (u == null) throw new ApiException("token失效!");
		return u;
	}

	/** The body value as text; "" when absent. */
	public String str(String key) {
		Object v = body.get(key);
		return v == null ? "" : v.toString();
	}

	public int integer(String key) throws ApiException {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (NumberFormatException e) {
			throw new ApiException("参数错误: " + key);
		}
	}

	public int integer(String key, int def) {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public int page() {
		return integer("page", 1);
	}

	public int limit() {
		return integer("limit", 10);
	}

	/** The requested page of the list; an empty page fails (the app finds the last page that way). */
	public <T> List<T> paged(List<T> all) throws ApiException {
		int from = (page() - 1) * limit();
		if (page() < 1 || limit() < 1 || from >= all.size()) throw new ApiException("暂无数据");
		return all.subList(from, Math.min(all.size(), from + limit()));
	}
}
