/*
 * Part of the small working replacement of the app's backend: articles of 惠生活 (columns, lists, detail, comments,
 * likes, votes, sign-ups, shares) and the online store page (230, the community's storeUrl). Articles are the rows
 * HomeApi describes plus articleColumnId, style, readCount, shareCount, commentCount, goodCount, voteId (0 = none),
 * enrollId (0 = no sign-up), body, bodyType, link (a page name). Tables (stubs/seed/article.json): articleColumns
 * {indexFuncId, name, communityId}, voteOptions {voteOptionId, voteId, name, count, ctime}; made by users:
 * articleComments {articleCommentId, ctime, articleId, body, userId}, articleLikes {likeId, articleId, userId},
 * ballots {ballotId, voteId, voteOptionId, userId}, enrollments {enrollmentId, articleId, userId, userName, mobile}.
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ArticleApi {

	static void register(ApiServer s) {
		s.on(900, c -> {
			JSONArray columns = new JSONArray();
			for (JSONObject col : c.db().table("articleColumns")) {
				if (HomeApi.inCommunity(col, c)) columns.add(AccountApi.pick(col, "indexFuncId", "name"));
			}
			return columns;
		});
		s.on(901, c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : HomeApi.newest(c.db().table("articles"), "ctime")) {
				if (a.getString("articleColumnId").equals(c.str("articleColumnId")) && HomeApi.inCommunity(a, c)) rows.add(a);
			}
			JSONArray list = new JSONArray();
			for (JSONObject a : c.paged(rows)) {
				list.add(AccountApi.pick(a, "articleId", "title", "readCount", "shareCount", "commentCount", "goodCount")
						.fluentPut("img", s.imageUrl(a.getString("img"))));
			}
			return list;
		});
		s.on(904, c -> {
			JSONObject a = article(c, c.str("articleId"));
			a.put("readCount", a.getIntValue("readCount") + 1);
			return AccountApi.pick(a, "articleId", "style", "readCount", "shareCount", "commentCount", "voteId", "goodCount",
					"ctime", "bodyType", "enrollId", "body", "title").fluentPut("img", s.imageUrl(a.getString("img")))
					.fluentPut("link", s.link(a.getString("link")));
		});
		s.on(903, c -> {
			article(c, c.str("articleId"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : HomeApi.newest(c.db().table("articleComments"), "articleCommentId")) {
				if (m.getString("articleId").equals(c.str("articleId"))) rows.add(m);
			}
			JSONArray list = new JSONArray();
			for (JSONObject m : c.paged(rows)) {
				JSONObject u = c.db().find("users", "userId", m.get("userId"));
				list.add(AccountApi.pick(m, "articleCommentId", "ctime", "articleId", "body").fluentPut("user",
						AccountApi.pick(u, "userId", "nickName").fluentPut("userIcon", s.imageUrl(u.getString("userIcon")))));
			}
			return list;
		});
		s.on(902, c -> {
			JSONObject u = c.user();
			JSONObject a = article(c, c.str("articleId"));
			JSONObject m = new JSONObject(true).fluentPut("articleCommentId", c.db().nextId("articleComments"))
					.fluentPut("ctime", Db.now()).fluentPut("articleId", a.get("articleId")).fluentPut("body", c.str("body"))
					.fluentPut("userId", u.get("userId"));
			c.db().table("articleComments").add(m);
			a.put("commentCount", a.getIntValue("commentCount") + 1);
			return null;
		});
		s.on(906, c -> {
			JSONObject u = c.user();
			JSONObject a = article(c, c.str("articleId"));
			JSONObject like = null;
			for (JSONObject l : c.db().table("articleLikes")) {
				if (l.getString("articleId").equals(a.getString("articleId")) && l.getString("userId").equals(u.getString("userId"))) like = l;
			}
			// a second tap takes the like back
			if (like != null) c.db().table("articleLikes").remove(like);
			else c.db().table("articleLikes").add(new JSONObject(true).fluentPut("likeId", c.db().nextId("articleLikes"))
					.fluentPut("articleId", a.get("articleId")).fluentPut("userId", u.get("userId")));
			a.put("goodCount", a.getIntValue("goodCount") + (like != null ? -1 : 1));
			return new JSONObject().fluentPut("count", a.getIntValue("goodCount"));
		});
		s.on(907, c -> {
			JSONArray options = new JSONArray();
			for (JSONObject o : c.db().table("voteOptions")) {
				if (o.getString("voteId").equals(c.str("voteId"))) options.add(AccountApi.pick(o, "voteOptionId", "count", "ctime", "name"));
			}
			return new JSONObject().fluentPut("option", options);
		});
		s.on(908, c -> {
			JSONObject u = c.user();
			JSONObject o = c.db().find("voteOptions", "voteOptionId", c.str("optionId"));
			if (o == null) throw new ApiException("投票选项不存在");
			for (JSONObject b : c.db().table("ballots")) {
				if (b.getString("voteId").equals(o.getString("voteId")) && b.getString("userId").equals(u.getString("userId"))) {
					throw new ApiException("您已经投过票");
				}
			}
			c.db().table("ballots").add(new JSONObject(true).fluentPut("ballotId", c.db().nextId("ballots")).fluentPut("voteId", o.get("voteId"))
					.fluentPut("voteOptionId", o.get("voteOptionId")).fluentPut("userId", u.get("userId")));
			o.put("count", o.getIntValue("count") + 1);
			return null;
		});
		s.on(909, c -> {
			JSONObject u = c.user();
			JSONObject a = c.db().find("articles", "enrollId", c.str("enrollId"));
			if (a == null || a.getIntValue("enrollId") <= 0) throw new ApiException("该活动不能报名");
			for (JSONObject e : c.db().table("enrollments")) {
				if (e.getString("articleId").equals(a.getString("articleId")) && e.getString("userId").equals(u.getString("userId"))) {
					throw new ApiException("您已经报过名");
				}
			}
			c.db().table("enrollments").add(new JSONObject(true).fluentPut("enrollmentId", c.db().nextId("enrollments"))
					.fluentPut("articleId", a.get("articleId")).fluentPut("userId", u.get("userId"))
					.fluentPut("userName", c.str("userName")).fluentPut("mobile", c.str("mobile")));
			return null;
		});
		s.on(905, c -> {
			JSONObject u = c.user();
			JSONObject a = article(c, c.str("articleId"));
			a.put("shareCount", a.getIntValue("shareCount") + 1);
			return new JSONObject().fluentPut("value", c.db().award(u, "分享文章", a.get("articleId")));
		});
		s.on(230, c -> {
			JSONObject m = c.db().find("communities", "communityId", c.str("communityId"));
			if (m == null || m.getString("storeUrl").isEmpty()) throw new ApiException("还没有商城哦~~");
			return new JSONObject().fluentPut("storeUrl", s.link(m.getString("storeUrl")));
		});
	}

	private static JSONObject article(Call c, String articleId) throws ApiException {
		JSONObject a = c.db().find("articles", "articleId", articleId);
		if (a == null) throw new ApiException("文章不存在");
		return a;
	}
}
