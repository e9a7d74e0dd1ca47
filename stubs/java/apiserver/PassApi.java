/*
 * Part of the small working replacement of the app's backend: visitor passes (402/404/407/409), the vehicles of a
 * house (408) and the Bluetooth door key of a community (405). Tables: "passes" (psn, psnType, psnCode, address,
 * expire, houseId, userId, name), "vehicles" (seed), "doorKeys" (seed: communityId, communityUuid, fastMode,
 * lockUuid, key as the lock's single-quoted JSON text).
 */
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PassApi {

	static void register(ApiServer s) {
		s.on(402, c -> {
			JSONObject u = c.user();
			return passes(c, "userId", u.get("userId"), "houseId", u.getJSONObject("cfg").get("houseId"));
		});
		s.on(409, c -> passes(c, "psnCode", c.user().get("mobile"), null, null));
		s.on(404, c -> issue(c, 0, c.str("mobile")));
		s.on(407, c -> issue(c, 1, c.str("vno")));
		s.on(408, c -> {
			int house = ownHouse(c);
			List<JSONObject> cars = new ArrayList<JSONObject>();
			for (JSONObject v : c.db().table("vehicles")) if (v.getIntValue("houseId") == house) cars.add(v);
			return new JSONObject().fluentPut("vehicles", cars);
		});
		s.on(405, c -> {
			c.user();
			JSONObject k = c.db().find("doorKeys", "communityId", c.integer("communityId"));
			if (k == null) throw new ApiException("该小区暂无门禁钥匙");
			return AccountApi.pick(k, "communityUuid", "fastMode", "lockUuid", "key").fluentPut("permit", c.user().getString("uid"));
		});
	}

	/** The page of passes whose key equals value (and key2 value2), newest first. */
	private static JSONObject passes(Call c, String key, Object value, String key2, Object value2) throws ApiException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : c.db().table("passes")) {
			if (String.valueOf(value).equals(p.getString(key)) && (key2 == null || String.valueOf(value2).equals(p.getString(key2))))
				rows.add(0, p);
		}
		return new JSONObject().fluentPut("permits", c.paged(rows));
	}

	/** The request's houseId when the user has that house; fails otherwise. */
	private static int ownHouse(Call c) throws ApiException {
		int me = c.user().getIntValue("userId"), house = c.integer("houseId", 0);
		for (JSONObject h : c.db().table("userHouses"))
			if (h.getIntValue("userId") == me && h.getIntValue("houseId") == house) return house;
		throw new ApiException("您没有该房屋");
	}

	private static Object issue(Call c, int psnType, String code) throws ApiException {
		int house = ownHouse(c);
		if (code.trim().isEmpty()) throw new ApiException(psnType == 0 ? "手机号为空" : "车牌号为空");
		JSONObject p = new JSONObject(true);
		p.put("psn", c.db().nextId("passes"));
		p.put("psnType", psnType);
		p.put("psnCode", code.trim());
		JSONObject h = c.db().find("houses", "houseId", house);
		p.put("address", h != null ? h.getString("houseAddr")
				: c.db().find("communities", "communityId", c.user().getJSONObject("cfg").get("communityId")).getString("communityFull"));
		p.put("expire", expire(c.str("expire").trim()));
		p.put("houseId", house);
		p.put("userId", c.user().getIntValue("userId"));
		p.put("name", c.str("name"));
		c.db().table("passes").add(p);
		return null;
	}

	/** "yyyy-MM-dd HH:mm:ss" of a full date-time, a date (to its end) or a number of days from now. */
	private static String expire(String v) throws ApiException {
		try {
			if (v.matches("\\d{1,4}")) return Db.date(Db.now() + Integer.parseInt(v) * 86400L);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			f.setLenient(false);
			return Db.date(f.parse(v.length() == 10 ? v + " 23:59:59" : v).getTime() / 1000);
		} catch (ParseException e) {
			throw new ApiException("有效期格式错误");
		}
	}
}
