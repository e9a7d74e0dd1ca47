/*
 * Part of the small working replacement of the app's backend: start-up and home calls (launch ads, carousel, home
 * page, community menus, cities and communities). Tables read: startAds, adverts, homeMenus, communityMenus,
 * cities, communities, articles, posts (+ sections), shops, products. Rows with communityId 0 belong to every
 * community. Fields 317 reads: articles {articleId, title, img, communityId, ctime}; posts {tid, communityId,
 * sectionId, content{text, imgs[names]}, ctime, goodUsers[], comment[]}; sections {sectionId, name}; shops {shopId,
 * shopName, content{imgs[names]}, communityId, state 1 = approved}; products {productId, name, img, price}.
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers the home and location calls with s.on, each reading Db tables through c.db() and
 * building fastjson replies. Rows are filtered by community with inCommunity, ordered with newest
 * (largest key first) or byOrder, trimmed to chosen fields by AccountApi.pick, and stored image
 * names and links are rewritten by s.imageUrl and s.link. Call 317 keeps at most three articles,
 * topics and shops and the first four products in table order; its topics must match the request's
 * communityId exactly, so shared rows with communityId 0 are left out there. City and community
 * searches use a case-insensitive substring match on several fields, and an empty keyword matches
 * every row.
 */
public class HomeApi {

	static void register(ApiServer s) {
		s.on(119, c -> {
			JSONArray ads = new JSONArray();
			for (JSONObject a : newest(c.db().table("startAds"), "startAdId")) {
				if (a.getIntValue("postion") != c.integer("postion", 0)) continue;
				JSONObject o = AccountApi.pick(a, "startAdId", "imgs", "link", "loadLink", "router", "playTime", "alertText", "playType");
				o.put("imgs", s.imageUrl(a.getString("imgs")));
				o.put("link", s.link(a.getString("link")));
				o.put("loadLink", s.link(a.getString("loadLink")));
				ads.add(o);
			}
			return ads;
		});
		s.on(300, c -> {
			JSONArray ads = new JSONArray();
			for (JSONObject a : c.db().table("adverts")) {
				if (a.getIntValue("state") != 1 || !inCommunity(a, c)) continue;
				JSONObject o = (JSONObject) a.clone();
				o.put("filePath", s.imageUrl(a.getString("filePath")));
				o.put("filePathDetail", s.link(a.getString("filePathDetail")));
				o.put("funcPath", s.link(a.getString("funcPath")));
				ads.add(o);
			}
			return ads;
		});
		s.on(317, c -> {
			JSONArray menus = new JSONArray();
			for (JSONObject m : byOrder(c.db().table("homeMenus"))) {
				menus.add(((JSONObject) m.clone()).fluentPut("icon", s.imageUrl(m.getString("icon"))).fluentPut("link", s.link(m.getString("link"))));
			}
			JSONArray articles = new JSONArray();
			for (JSONObject a : newest(c.db().table("articles"), "ctime")) {
				if (articles.size() < 3 && inCommunity(a, c)) {
					articles.add(AccountApi.pick(a, "articleId", "title").fluentPut("img", s.imageUrl(a.getString("img"))));
				}
			}
			JSONArray topics = new JSONArray();
			for (JSONObject p : newest(c.db().table("posts"), "ctime")) {
				if (topics.size() == 3 || p.getIntValue("communityId") != c.integer("communityId", 0)) continue;
				JSONObject section = c.db().find("sections", "sectionId", p.get("sectionId"));
				JSONObject t = AccountApi.pick(p, "tid", "ctime");
				t.put("text", p.getJSONObject("content").getString("text"));
				t.put("circle", section == null ? "" : section.getString("name"));
				t.put("imgs", urls(s, p.getJSONObject("content").getJSONArray("imgs")));
				if (t.getJSONArray("imgs").isEmpty()) t.remove("imgs");
				t.put("commentCount", size(p.getJSONArray("comment")));
				t.put("goodCount", size(p.getJSONArray("goodUsers")));
				topics.add(t);
			}
			JSONArray shops = new JSONArray();
			for (JSONObject sh : newest(c.db().table("shops"), "shopId")) {
				if (shops.size() < 3 && sh.getIntValue("state") == 1 && sh.getIntValue("communityId") == c.integer("communityId", 0)) {
					JSONObject o = AccountApi.pick(sh, "shopId").fluentPut("name", sh.getString("shopName"));
					o.put("content", new JSONObject().fluentPut("imgs", urls(s, sh.getJSONObject("content").getJSONArray("imgs"))));
					shops.add(o);
				}
			}
			JSONArray goods = new JSONArray();
			for (JSONObject p : c.db().table("products")) {
				if (goods.size() < 4) {
					goods.add(AccountApi.pick(p, "productId", "name").fluentPut("masterImg", s.imageUrl(p.getString("img"))).fluentPut("mallPcPrice", p.get("price")));
				}
			}
			return new JSONObject(true).fluentPut("menus", menus).fluentPut("articles", articles).fluentPut("topics", topics)
					.fluentPut("shops", shops).fluentPut("goods", goods);
		});
		s.on(318, c -> {
			JSONArray menus = new JSONArray();
			for (JSONObject m : byOrder(c.db().table("communityMenus"))) {
				if (!inCommunity(m, c)) continue;
				JSONObject o = AccountApi.pick(m, "name", "order", "router", "icon", "link", "parentFunctionId");
				menus.add(o.fluentPut("icon", s.imageUrl(m.getString("icon"))).fluentPut("link", s.link(m.getString("link"))));
			}
			return menus;
		});
		s.on(800, c -> cities(c, ""));
		s.on(801, c -> cities(c, c.str("keywords")));
		s.on(802, c -> communities(c, ""));
		s.on(803, c -> communities(c, c.str("keywords")));
		s.on(202, c -> communities(c, ""));
		s.on(807, c -> new JSONObject().fluentPut("cityId", community(c).getIntValue("communityCityId")));
		s.on(808, c -> AccountApi.pick(community(c), "communityId", "communityName", "communityAddr", "communityShort", "communityFull", "communityCityId", "pmcId"));
	}

	private static JSONObject cities(Call c, String keywords) {
		JSONArray list = new JSONArray();
		for (JSONObject city : c.db().table("cities")) {
			if (matches(city, keywords, "cityName", "cityShort", "cityFull", "cityRemark")) {
				list.add(AccountApi.pick(city, "cityId", "cityName", "cityShort", "cityFull", "cityRemark"));
			}
		}
		return new JSONObject().fluentPut("cities", list);
	}

	private static JSONObject communities(Call c, String keywords) {
		JSONArray list = new JSONArray();
		for (JSONObject m : c.db().table("communities")) {
			if ((c.str("cityId").isEmpty() || c.str("cityId").equals(m.getString("communityCityId")))
					&& matches(m, keywords, "communityName", "communityAddr", "communityShort", "communityFull")) {
				list.add(AccountApi.pick(m, "communityId", "communityName", "communityAddr", "communityShort", "communityFull", "communityCityId", "pmcId"));
			}
		}
		return new JSONObject().fluentPut("communities", list);
	}

	private static JSONObject community(Call c) throws ApiException {
		JSONObject m = c.db().find("communities", "communityId", c.str("communityId"));
		if (m == null) throw new ApiException("小区不存在");
		return m;
	}

	private static boolean matches(JSONObject row, String keywords, String... keys) {
		for (String k : keys) if (row.getString(k).toLowerCase().contains(keywords.trim().toLowerCase())) return true;
		return false;
	}

	/** The row belongs to the request's communityId (rows with communityId 0 belong to all). */
	static boolean inCommunity(JSONObject row, Call c) {
		return row.getIntValue("communityId") == 0 || row.getIntValue("communityId") == c.integer("communityId", 0);
	}

	/** The rows sorted by a number, largest first. */
	static List<JSONObject> newest(List<JSONObject> rows, String key) {
		List<JSONObject> l = new ArrayList<JSONObject>(rows);
		l.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue(key)).reversed());
		return l;
	}

	private static List<JSONObject> byOrder(List<JSONObject> rows) {
		List<JSONObject> l = new ArrayList<JSONObject>(rows);
		l.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("order")));
		return l;
	}

	/** Stored image names -> URLs. */
	static JSONArray urls(ApiServer s, JSONArray names) {
		JSONArray a = new JSONArray();
		if (names != null) for (Object n : names) a.add(s.imageUrl((String) n));
		return a;
	}

	private static int size(JSONArray a) {
		return a == null ? 0 : a.size();
	}
}
