/*
 * Part of the small working replacement of the app's backend: merchant shops (tags 224/708, open 700, trading area
 * 701, mine 702, edit 703, delete 704, review 705, detail 706, reviews 707). Tables: shopTags {tagId 1..N, name,
 * sort}; shops {shopId, userId (owner), shopName, shopIcon, shopTag, address, phones[], content{text, imgs[]},
 * opening, closing (seconds of day), communityId, licence, state 0 in review / 1 approved / 2 rejected (set by the
 * property through db()), points (sum of ratings), number (reviews)} with stored image names; shopComments
 * {commentId, shopId, userId, commentNickName, commentContent, points, commentTime "yyyy-MM-dd HH:mm"}.
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ShopApi {

	static void register(ApiServer s) {
		s.on(224, ShopApi::tags);
		s.on(708, ShopApi::tags);
		s.on(700, c -> {
			JSONObject shop = new JSONObject(true);
			shop.put("shopId", c.db().nextId("shops"));
			shop.put("userId", c.user().getIntValue("userId"));
			fill(c, shop);
			shop.put("points", 0);
			shop.put("number", 0);
			c.db().table("shops").add(shop);
			return null;
		});
		s.on(701, c -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject sh : HomeApi.newest(c.db().table("shops"), "shopId")) {
				if (sh.getIntValue("state") == 1 && sh.getIntValue("communityId") == c.integer("communityId", 0)
						&& (c.integer("tag", 0) == 0 || sh.getIntValue("shopTag") == c.integer("tag", 0))) all.add(sh);
			}
			JSONArray shops = new JSONArray();
			for (JSONObject sh : c.paged(all)) shops.add(out(s, sh));
			return new JSONObject().fluentPut("shops", shops);
		});
		s.on(702, c -> {
			JSONArray shops = new JSONArray();
			for (JSONObject sh : HomeApi.newest(c.db().table("shops"), "shopId")) {
				if (sh.getIntValue("userId") == c.user().getIntValue("userId")) shops.add(out(s, sh));
			}
			return new JSONObject().fluentPut("shops", shops);
		});
		s.on(703, c -> {
			JSONObject shop = mine(c);
			fill(c, shop);
			return null;
		});
		s.on(704, c -> {
			JSONObject shop = mine(c);
			c.db().table("shops").remove(shop);
			c.db().table("shopComments").removeIf(r -> r.getIntValue("shopId") == shop.getIntValue("shopId"));
			return null;
		});
		s.on(705, c -> {
			JSONObject u = c.user(), shop = approved(c);
			String text = c.str("content").trim();
			double points;
			try {
				points = Double.parseDouble(c.str("points"));
			} catch (NumberFormatException e) {
				points = 0;
			}
			if (text.isEmpty() || text.length() > 200) throw new ApiException("评价内容须为1-200字");
			if (points <= 0 || points > 5) throw new ApiException("评分须为0.5-5星");
			JSONObject r = new JSONObject(true);
			r.put("commentId", c.db().nextId("shopComments"));
			r.put("shopId", shop.getIntValue("shopId"));
			r.put("userId", u.getIntValue("userId"));
			r.put("commentNickName", u.getString("nickName"));
			r.put("commentContent", text);
			r.put("points", points);
			r.put("commentTime", Db.date(Db.now()).substring(0, 16));
			c.db().table("shopComments").add(r);
			shop.put("points", shop.getDoubleValue("points") + points);
			shop.put("number", shop.getIntValue("number") + 1);
			return null;
		});
		s.on(706, c -> out(s, approved(c)));
		s.on(707, c -> {
			int shopId = approved(c).getIntValue("shopId");
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject r : HomeApi.newest(c.db().table("shopComments"), "commentId")) {
				if (r.getIntValue("shopId") == shopId) all.add(r);
			}
			JSONArray comments = new JSONArray();
			for (JSONObject r : c.paged(all)) comments.add(AccountApi.pick(r, "commentContent", "commentNickName", "commentTime"));
			return new JSONObject().fluentPut("comments", comments);
		});
	}

	private static Object tags(Call c) {
		List<JSONObject> tags = new ArrayList<JSONObject>(c.db().table("shopTags"));
		tags.sort((a, b) -> a.getIntValue("tagId") - b.getIntValue("tagId"));
		JSONArray a = new JSONArray();
		for (JSONObject t : tags) a.add(AccountApi.pick(t, "tagId", "name", "sort"));
		return new JSONObject().fluentPut("shopTags", a);
	}

	/** Sets the fields of a create (700) or edit (703) request; the shop (again) waits for review. */
	private static void fill(Call c, JSONObject shop) throws ApiException {
		JSONObject content = c.body.getJSONObject("content");
		JSONArray phones = c.body.getJSONArray("phones");
		int opening = c.integer("opening", -1), closing = c.integer("closing", -1);
		if (c.str("name").trim().isEmpty()) throw new ApiException("店铺名称不能为空");
		if (c.db().find("shopTags", "tagId", c.integer("tag", 0)) == null) throw new ApiException("店铺类别不存在");
		if (c.str("address").trim().isEmpty()) throw new ApiException("店铺地址不能为空");
		if (phones == null || phones.isEmpty() || phones.contains("")) throw new ApiException("联系电话不能为空");
		if (content == null || content.getString("text") == null || content.getString("text").isEmpty()) throw new ApiException("店铺简介不能为空");
		if (content.getJSONArray("imgs") == null || content.getJSONArray("imgs").isEmpty()) throw new ApiException("请上传店铺详情图片");
		if (opening < 0 || opening >= 86400 || closing < 0 || closing >= 86400) throw new ApiException("营业时间错误");
		if (c.db().find("communities", "communityId", c.integer("communityId", 0)) == null) throw new ApiException("小区不存在");
		for (Object n : content.getJSONArray("imgs")) image(c, (String) n);
		image(c, c.str("licence"));
		if (!c.str("icon").isEmpty()) image(c, c.str("icon"));
		shop.put("shopName", c.str("name").trim());
		shop.put("shopIcon", c.str("icon"));
		shop.put("shopTag", c.integer("tag", 0));
		shop.put("address", c.str("address").trim());
		shop.put("phones", phones);
		shop.put("content", new JSONObject(true).fluentPut("text", content.getString("text")).fluentPut("imgs", content.getJSONArray("imgs")));
		shop.put("opening", opening);
		shop.put("closing", closing);
		shop.put("communityId", c.integer("communityId", 0));
		shop.put("licence", c.str("licence"));
		shop.put("state", 0);
	}

	private static void image(Call c, String name) throws ApiException {
		if (name == null || !c.db().files.containsKey(name) && !c.db().seededImages.contains(name)) throw new ApiException("图片不存在: " + name);
	}

	private static JSONObject mine(Call c) throws ApiException {
		JSONObject shop = c.db().find("shops", "shopId", c.integer("shopId", 0));
		if (shop == null || shop.getIntValue("userId") != c.user().getIntValue("userId")) throw new ApiException("店铺不存在");
		return shop;
	}

	private static JSONObject approved(Call c) throws ApiException {
		JSONObject shop = c.db().find("shops", "shopId", c.integer("shopId", 0));
		if (shop == null || shop.getIntValue("state") != 1) throw new ApiException("店铺不存在");
		return shop;
	}

	/** The shop as the app reads it (shopss / Shopdetails / Ishop): image URLs, hours as "HH:mm". */
	private static JSONObject out(ApiServer s, JSONObject sh) {
		JSONObject o = AccountApi.pick(sh, "shopId", "shopName", "shopTag", "address", "phones", "communityId", "state", "points", "number");
		o.put("shopIcon", s.imageUrl(sh.getString("shopIcon")));
		o.put("licence", s.imageUrl(sh.getString("licence")));
		o.put("content", new JSONObject(true).fluentPut("text", sh.getJSONObject("content").getString("text"))
				.fluentPut("imgs", HomeApi.urls(s, sh.getJSONObject("content").getJSONArray("imgs"))));
		o.put("openTime", hhmm(sh.getIntValue("opening")));
		o.put("closeTime", hhmm(sh.getIntValue("closing")));
		return o;
	}

	private static String hhmm(int seconds) {
		return String.format("%02d:%02d", seconds / 3600, seconds % 3600 / 60);
	}
}
