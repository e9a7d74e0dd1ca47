/*
 * Part of the small working replacement of the app's backend: the community circle (posts). Tables: sections
 * (seed: sectionId, name, sort, colorValue, communityId 0 = all, postable 1 = users may post there) and posts
 * (tid, userId, communityId, topicType 0 my community / 1 same city, sectionId, content{text, imgs[names]}, ctime,
 * isTop, goodUsers[userIds], comment[{userId, content, ctime}]). Posts go out as the app's Life bean.
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CircleApi {

	static void register(ApiServer s) {
		s.on(321, c -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject t : c.db().table("sections")) {
				if (HomeApi.inCommunity(t, c) && (c.integer("state", 0) != 1 || t.getIntValue("postable") == 1)) {
					l.add(AccountApi.pick(t, "sectionId", "name", "sort", "colorValue"));
				}
			}
			l.sort(Comparator.comparingInt((JSONObject t) -> t.getIntValue("sort")));
			return l;
		});
		s.on(304, c -> {
			JSONObject here = c.db().find("communities", "communityId", c.integer("communityId", 0));
			int type = c.integer("topicType", 0), section = c.integer("sectionId", 0);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject p : newest(c)) {
				JSONObject m = c.db().find("communities", "communityId", p.get("communityId"));
				boolean scope = type == 0 ? p.getIntValue("communityId") == c.integer("communityId", 0)
						: here != null && m != null && here.getIntValue("communityCityId") == m.getIntValue("communityCityId");
				if (p.getIntValue("topicType") == type && scope && (section == 0 || p.getIntValue("sectionId") == section)) l.add(p);
			}
			l.sort(Comparator.comparingInt((JSONObject p) -> -p.getIntValue("isTop")));
			return out(c, c.paged(l));
		});
		s.on(303, c -> {
			int me = c.user().getIntValue("userId");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject p : newest(c)) if (p.getIntValue("userId") == me) l.add(p);
			return out(c, c.paged(l));
		});
		s.on(320, c -> {
			int me = c.user().getIntValue("userId");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject p : c.db().table("posts")) if (lastComment(p, me) > 0) l.add(p);
			l.sort(Comparator.comparingLong((JSONObject p) -> -lastComment(p, me)));
			return out(c, c.paged(l));
		});
		s.on(306, c -> {
			JSONObject u = c.user();
			JSONObject section = c.db().find("sections", "sectionId", c.integer("sectionId", 0));
			if (section == null || section.getIntValue("postable") != 1) throw new ApiException("没有选择分享的类别");
			JSONArray imgs = c.body.getJSONArray("imgs");
			JSONObject p = new JSONObject(true);
			p.put("tid", c.db().nextId("posts"));
			p.put("userId", u.getIntValue("userId"));
			p.put("communityId", c.integer("communityId"));
			p.put("topicType", c.integer("topicType", 0));
			p.put("sectionId", section.getIntValue("sectionId"));
			p.put("content", new JSONObject(true).fluentPut("text", c.str("text").trim()).fluentPut("imgs", imgs == null ? new JSONArray() : imgs));
			p.put("ctime", Db.now());
			p.put("isTop", 0);
			p.put("goodUsers", new JSONArray());
			p.put("comment", new JSONArray());
			c.db().table("posts").add(p);
			c.db().award(u, "社区发帖", p.get("tid"));
			return null;
		});
		s.on(307, c -> {
			JSONObject u = c.user(), p = post(c);
			JSONArray good = p.getJSONArray("goodUsers");
			Integer me = u.getInteger("userId");
			if (good.remove(me)) return new JSONObject().fluentPut("state", 1);
			good.add(me);
			notifyAuthor(c, p, u, "赞了你的帖子");
			return new JSONObject().fluentPut("state", 0);
		});
		s.on(309, c -> {
			JSONObject u = c.user(), p = post(c);
			p.getJSONArray("comment").add(new JSONObject(true).fluentPut("userId", u.getIntValue("userId"))
					.fluentPut("content", c.str("content").trim()).fluentPut("ctime", Db.now()));
			notifyAuthor(c, p, u, "评论了你的帖子：" + c.str("content").trim());
			return null;
		});
		s.on(312, c -> life(c, post(c)));
		s.on(302, c -> {
			JSONObject u = c.user(), p = post(c);
			if (p.getIntValue("userId") != u.getIntValue("userId")) throw new ApiException("只能删除自己的帖子");
			c.db().table("posts").remove(p);
			return null;
		});
	}

	private static JSONObject post(Call c) throws ApiException {
		JSONObject p = c.db().find("posts", "tid", c.str("tid"));
		if (p == null) throw new ApiException("帖子不存在");
		return p;
	}

	private static List<JSONObject> newest(Call c) {
		return HomeApi.newest(c.db().table("posts"), "tid");
	}

	/** Time of the user's last comment on the post; 0 for none. */
	private static long lastComment(JSONObject p, int userId) {
		long t = 0;
		for (Object o : p.getJSONArray("comment")) {
			JSONObject m = (JSONObject) o;
			if (m.getIntValue("userId") == userId) t = Math.max(t, m.getLongValue("ctime"));
		}
		return t;
	}

	private static void notifyAuthor(Call c, JSONObject p, JSONObject u, String what) {
		if (p.getIntValue("userId") != u.getIntValue("userId")) {
			c.db().message(p.getIntValue("userId"), 5, p.getIntValue("tid"), u.getString("nickName") + what);
		}
	}

	private static JSONArray out(Call c, List<JSONObject> posts) {
		JSONArray a = new JSONArray();
		for (JSONObject p : posts) a.add(life(c, p));
		return a;
	}

	/** A post as the app reads it (Life): users expanded, image names as URLs. */
	static JSONObject life(Call c, JSONObject p) {
		JSONObject o = AccountApi.pick(p, "tid", "communityId", "topicType", "sectionId", "ctime", "isTop");
		o.put("user", author(c, p.get("userId")));
		o.put("content", new JSONObject(true).fluentPut("text", p.getJSONObject("content").getString("text"))
				.fluentPut("imgs", HomeApi.urls(c.server, p.getJSONObject("content").getJSONArray("imgs"))));
		JSONArray good = new JSONArray();
		for (Object id : p.getJSONArray("goodUsers")) good.add(author(c, id));
		o.put("goodUsers", good);
		JSONArray comments = new JSONArray();
		for (Object m : p.getJSONArray("comment")) {
			JSONObject cm = (JSONObject) m;
			comments.add(AccountApi.pick(cm, "content", "ctime").fluentPut("user", author(c, cm.get("userId"))));
		}
		o.put("comment", comments);
		return o;
	}

	private static JSONObject author(Call c, Object userId) {
		JSONObject u = c.db().find("users", "userId", userId);
		JSONObject a = new JSONObject(true).fluentPut("userId", userId);
		a.put("nickName", u == null ? "" : u.getString("nickName"));
		a.put("userIcon", u == null ? "" : c.server.imageUrl(u.getString("userIcon")));
		return a;
	}
}
