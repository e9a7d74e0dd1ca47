/*
 * Part of the small working replacement of the app's backend: houses, residents and owner verification.
 * Tables: houses {houseId, communityId, buildingName, unitName, houseName (room), houseAddr}; owners (the property
 * registry) {relaId, houseId, name, mobile, idCardNo}; userHouses {userHouseId, userId, houseId, relaId, authWay,
 * authed, state, selected}. A binding is made by the ID-card check (227 authWay 0, authed 0); the SMS check of an
 * owner's phone (227 authWay 1) makes it authed, which lets the user switch household members on and off (211).
 * The current house is the user's cfg (209); selected mirrors it.
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class HouseApi {

	static void register(ApiServer s) {
		s.on(804, c -> new JSONObject().fluentPut("buildings", level(c, "buildingName", "communityId")));
		s.on(805, c -> new JSONObject().fluentPut("units", level(c, "unitName", "communityId", "buildingName")));
		s.on(806, c -> new JSONObject().fluentPut("houses", level(c, "houseId", "communityId", "buildingName", "unitName")));
		s.on(207, c -> {
			JSONObject u = c.user();
			JSONArray list = new JSONArray();
			for (JSONObject b : c.db().table("userHouses")) {
				if (b.getIntValue("userId") != u.getIntValue("userId")) continue;
				JSONObject h = c.db().find("houses", "houseId", b.get("houseId"));
				JSONObject o = AccountApi.pick(b, "houseId", "selected", "authed", "state");
				list.add(o.fluentPut("communityId", h.get("communityId")).fluentPut("houseName", h.getString("houseAddr")));
			}
			return new JSONObject().fluentPut("houseStates", list);
		});
		s.on(209, c -> {
			JSONObject u = c.user();
			if (binding(c, u, c.integer("houseId")) == null) throw new ApiException("您未绑定该房屋");
			select(c, u, c.integer("houseId"));
			return null;
		});
		s.on(212, c -> {
			JSONObject b = binding(c, c.user(), c.integer("houseId"));
			if (b != null && (c.integer("authWay", 0) == 0 || b.getIntValue("authed") == 1)) return new JSONObject().fluentPut("authed", 1);
			JSONArray auths = new JSONArray();
			for (JSONObject o : c.db().table("owners")) {
				if (o.getIntValue("houseId") != c.integer("houseId")) continue;
				auths.add(AccountApi.pick(o, "relaId").fluentPut("mobile", prefix(o, "mobile")).fluentPut("idCardNo", prefix(o, "idCardNo")));
			}
			if (auths.isEmpty()) throw new ApiException("暂无业主信息");
			return new JSONObject().fluentPut("authed", 0).fluentPut("auths", auths);
		});
		s.on(227, c -> {
			JSONObject u = c.user(), b = binding(c, u, c.integer("houseId"));
			JSONObject o = c.db().find("owners", "relaId", c.integer("relaId", 0));
			if (o == null || o.getIntValue("houseId") != c.integer("houseId")) throw new ApiException("业主信息不存在");
			if (c.integer("authWay", 0) == 0) {
				if (b != null) throw new ApiException("您已经验证过");
				if (!(prefix(o, "idCardNo") + c.str("content")).equalsIgnoreCase(o.getString("idCardNo"))) throw new ApiException("身份证验证失败");
				b = new JSONObject(true);
				b.put("userHouseId", c.db().nextId("userHouses"));
				b.put("userId", u.getIntValue("userId"));
				b.put("houseId", c.integer("houseId"));
				b.put("relaId", o.get("relaId"));
				b.put("authWay", 0);
				b.put("authed", 0);
				b.put("state", 1);
				b.put("selected", 0);
				c.db().table("userHouses").add(b);
				if (u.getJSONObject("cfg").getIntValue("houseId") == 0) select(c, u, c.integer("houseId"));
			} else {
				if (b == null) throw new ApiException("您未绑定该房屋");
				if (!(prefix(o, "mobile") + c.str("content")).equals(o.getString("mobile"))) throw new ApiException("手机号不正确");
				if (!c.db().checkSms(o.getString("mobile"), 5, c.str("authCode"))) throw new ApiException("验证码错误");
				b.put("authed", 1);
				b.put("authWay", 1);
				b.put("relaId", o.get("relaId"));
			}
			return null;
		});
		s.on(210, c -> {
			if (binding(c, c.user(), c.integer("houseId")) == null) throw new ApiException("您未绑定该房屋");
			JSONArray list = new JSONArray();
			for (JSONObject b : c.db().table("userHouses")) {
				if (b.getIntValue("houseId") != c.integer("houseId")) continue;
				JSONObject r = c.db().find("users", "userId", b.get("userId"));
				list.add(new JSONObject(true).fluentPut("userUuid", r.get("uid")).fluentPut("nickName", r.get("nickName")).fluentPut("state", b.get("state")));
			}
			return new JSONObject().fluentPut("residents", list);
		});
		s.on(211, c -> {
			JSONObject me = binding(c, c.user(), c.integer("houseId"));
			if (me == null || me.getIntValue("authed") != 1) throw new ApiException("请先进行业主认证");
			JSONObject r = c.db().find("users", "uid", c.str("userUuid"));
			JSONObject b = r == null ? null : binding(c, r, c.integer("houseId"));
			if (b == null) throw new ApiException("住户不存在");
			if (c.integer("state") != 0 && c.integer("state") != 1) throw new ApiException("参数错误: state");
			b.put("state", c.integer("state"));
			return null;
		});
	}

	/** The houses matching the request on the filter keys; distinct values of key (houseId: the houses). */
	private static JSONArray level(Call c, String key, String... filters) throws ApiException {
		JSONArray list = new JSONArray();
		Set<String> seen = new HashSet<String>();
		for (JSONObject h : c.db().table("houses")) {
			boolean in = true;
			for (String f : filters) in &= h.getString(f).equals(c.str(f));
			if (in && seen.add(h.getString(key))) list.add("houseId".equals(key) ? AccountApi.pick(h, key, "houseName", "houseAddr") : AccountApi.pick(h, key));
		}
		if (list.isEmpty()) throw new ApiException("暂无数据");
		return list;
	}

	/** The user's binding to the house, or null. */
	static JSONObject binding(Call c, JSONObject user, int houseId) {
		for (JSONObject b : c.db().table("userHouses")) {
			if (b.getIntValue("userId") == user.getIntValue("userId") && b.getIntValue("houseId") == houseId) return b;
		}
		return null;
	}

	/** Makes the house the user's current one. */
	private static void select(Call c, JSONObject user, int houseId) {
		JSONObject h = c.db().find("houses", "houseId", houseId);
		JSONObject m = c.db().find("communities", "communityId", h.get("communityId"));
		user.getJSONObject("cfg").fluentPut("houseId", houseId).fluentPut("communityId", h.get("communityId")).fluentPut("cityId", m.get("communityCityId"));
		for (JSONObject b : c.db().table("userHouses")) {
			if (b.getIntValue("userId") == user.getIntValue("userId")) b.put("selected", b.getIntValue("houseId") == houseId ? 1 : 0);
		}
	}

	/** The part of an owner's mobile (first 7 digits) or ID number (all but the last 4) that the app shows. */
	private static String prefix(JSONObject owner, String key) {
		String v = owner.getString(key);
		return v.substring(0, "mobile".equals(key) ? 7 : v.length() - 4);
	}
}
