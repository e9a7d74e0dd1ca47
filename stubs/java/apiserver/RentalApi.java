/*
 * Part of the small working replacement of the app's backend: rental and sale listings. Table rentals:
 * houseRentalid, userId (owner), rentalType 0 rent / 1 sale, title, houseType, renovationType, acreage, price,
 * introduce, mobile, userName, imgs[names] (sent by the app as one comma-joined string), communityId, state 0 open /
 * 1 closed, ctime. Listings go out as the app's Rental bean (image URLs, community{name}).
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RentalApi {
	private static final String[] FIELDS = {"rentalType", "title", "houseType", "renovationType", "acreage", "price",
			"introduce", "mobile", "userName", "communityId"};

	static void register(ApiServer s) {
		s.on(600, c -> {
			JSONObject r = new JSONObject(true);
			r.put("houseRentalid", c.db().nextId("rentals"));
			r.put("userId", c.user().getIntValue("userId"));
			fill(c, r);
			r.put("state", 0);
			r.put("ctime", Db.now());
			c.db().table("rentals").add(r);
			return null;
		});
		s.on(601, c -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : HomeApi.newest(c.db().table("rentals"), "houseRentalid")) {
				if (r.getIntValue("state") == 0 && r.getIntValue("rentalType") == c.integer("rentalType", 0)
						&& r.getIntValue("communityId") == c.integer("communityId", 0)) l.add(r);
			}
			return out(c, c.paged(l));
		});
		s.on(602, c -> {
			int me = c.user().getIntValue("userId");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : HomeApi.newest(c.db().table("rentals"), "houseRentalid")) if (r.getIntValue("userId") == me) l.add(r);
			return out(c, c.paged(l));
		});
		s.on(603, c -> {
			mine(c).put("state", c.integer("state") == 1 ? 1 : 0);
			return null;
		});
		s.on(604, c -> {
			fill(c, mine(c));
			return null;
		});
	}

	private static void fill(Call c, JSONObject r) throws ApiException {
		if (c.db().find("communities", "communityId", c.integer("communityId")) == null) throw new ApiException("小区不存在");
		JSONArray imgs = new JSONArray();
		for (String n : c.str("imgs").split(",")) if (!n.trim().isEmpty()) imgs.add(n.trim());
		if (imgs.isEmpty()) throw new ApiException("没有上传房源的图片");
		for (String k : FIELDS) r.put(k, c.body.get(k));
		r.put("imgs", imgs);
	}

	/** The caller's own listing named by houseRentalid. */
	private static JSONObject mine(Call c) throws ApiException {
		JSONObject r = c.db().find("rentals", "houseRentalid", c.str("houseRentalid"));
		if (r == null) throw new ApiException("房源不存在");
		if (r.getIntValue("userId") != c.user().getIntValue("userId")) throw new ApiException("只能修改自己的房源");
		return r;
	}

	private static JSONArray out(Call c, List<JSONObject> rentals) {
		JSONArray a = new JSONArray();
		for (JSONObject r : rentals) {
			JSONObject o = (JSONObject) r.clone();
			o.remove("userId");
			o.put("imgs", HomeApi.urls(c.server, r.getJSONArray("imgs")));
			JSONObject m = c.db().find("communities", "communityId", r.get("communityId"));
			o.put("community", new JSONObject().fluentPut("name", m == null ? "" : m.getString("communityName")));
			a.add(o);
		}
		return a;
	}
}
