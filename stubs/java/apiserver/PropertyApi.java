/*
 * Part of the small working replacement of the app's backend: notices, service guides, property phones, survey,
 * bills and parcels. Tables (stubs/seed/property.json): notices {noticeId, communityId, title, tagName, rtime,
 * content}, guides {guideId, communityId, title, rtime, content} (both sent out as stored; 219 load-more is
 * RepairApi's), bills {billId, houseId, feeType (= router of an S5 menu), state 0 unpaid / 1 paid, billTime,
 * itemType, payTime, payType, subItem1..5, total}, parcels {pkgId, mobile (recipient), ctime, image, state 0 waiting /
 * 1 received}. House addresses come from table houses {houseId, houseAddr}. A parcel arrives through arrive().
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PropertyApi {

	static void register(ApiServer s) {
		s.on(213, c -> new JSONObject().fluentPut("notices", c.paged(ofCommunity(c, "notices"))));
		s.on(228, c -> new JSONObject().fluentPut("guides", c.paged(ofCommunity(c, "guides"))));
		s.on(214, c -> detail(c, "notices", "noticeId", "该公告不存在"));
		s.on(229, c -> detail(c, "guides", "guideId", "该指南不存在"));
		s.on(232, c -> new JSONObject().fluentPut("phones", community(c).get("phones")));
		s.on(234, c -> {
			String url = c.db().find("communities", "communityId", c.str("communityId")).getString("surveyUrl");
			if (url.isEmpty()) throw new ApiException("暂无问卷调查");
			return new JSONObject().fluentPut("surveyUrl", s.link(url));
		});
		s.on(235, c -> {
			JSONArray pbrs = new JSONArray();
			for (JSONObject b : c.paged(bills(c, c.str("feeType"), 1 - c.integer("payed")))) {
				pbrs.add(AccountApi.pick(b, "houseId", "billId", "state", "billTime", "itemType", "payTime", "payType",
						"subItem1", "subItem2", "subItem3", "subItem4", "subItem5", "total"));
			}
			return new JSONObject().fluentPut("pbrs", pbrs);
		});
		s.on(236, c -> new JSONObject(true).fluentPut("houseAddr", houseAddr(c)).fluentPut("totalFee", sum(bills(c, c.str("feeType"), 1 - c.integer("payed")))));
		s.on(237, c -> {
			JSONObject u = c.user();
			return new JSONObject(true).fluentPut("nickName", u.getString("nickName")).fluentPut("userIcon", s.imageUrl(u.getString("userIcon")))
					.fluentPut("houseAddr", houseAddr(c)).fluentPut("totalFee", sum(bills(c, null, 0))).fluentPut("credits", u.getIntValue("points"));
		});
		s.on(500, c -> {
			JSONArray list = new JSONArray();
			for (JSONObject p : c.paged(HomeApi.newest(parcels(c, c.integer("state", 0)), "ctime"))) {
				list.add(AccountApi.pick(p, "pkgId", "state", "mobile", "ctime").fluentPut("image", s.imageUrl(p.getString("image"))));
			}
			return list;
		});
		s.on(501, c -> {
			JSONObject parcel = null;
			for (JSONObject p : parcels(c, 0)) if (p.getString("pkgId").equals(c.str("pkgId"))) parcel = p;
			if (parcel == null) throw new ApiException("没有待领取的该包裹");
			parcel.put("state", 1);
			parcel.put("ctime", Db.now());
			return null;
		});
	}

	/** The property takes in a parcel for the mobile; its user (if any) gets a message (modelNo 6). */
	public static JSONObject arrive(Db db, String mobile, String image) {
		JSONObject p = new JSONObject(true);
		p.put("pkgId", db.nextId("parcels"));
		p.put("mobile", mobile);
		p.put("ctime", Db.now());
		p.put("image", image);
		p.put("state", 0);
		db.table("parcels").add(p);
		JSONObject u = db.find("users", "mobile", mobile);
		if (u != null) db.message(u.getIntValue("userId"), 6, p.getIntValue("pkgId"), "您有一个快递已到物业服务中心，请及时领取");
		return p;
	}

	private static List<JSONObject> ofCommunity(Call c, String table) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : HomeApi.newest(c.db().table(table), "rtime")) {
			if (r.getString("communityId").equals(c.str("communityId"))) rows.add(r);
		}
		return rows;
	}

	private static JSONObject detail(Call c, String table, String key, String missing) throws ApiException {
		JSONObject r = c.db().find(table, key, c.str(key));
		if (r == null) throw new ApiException(missing);
		return r;
	}

	/** The user's current community. */
	private static JSONObject community(Call c) throws ApiException {
		return c.db().find("communities", "communityId", c.user().getJSONObject("cfg").get("communityId"));
	}

	/**
	 * Bills of the requested house (bound to the user) in the state, of the fee type (null: all), newest first. The
	 * app asks payed 1 on its unpaid tab and payed 0 on its paid tab, so the state asked is 1 - payed.
	 */
	private static List<JSONObject> bills(Call c, String feeType, int state) throws ApiException {
		boolean bound = false;
		for (JSONObject h : c.db().table("userHouses")) {
			bound |= h.getIntValue("userId") == c.user().getIntValue("userId") && h.getString("houseId").equals(c.str("houseId"));
		}
		if (!bound) throw new ApiException("您还没有该房屋");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject b : HomeApi.newest(c.db().table("bills"), "billTime")) {
			if (b.getString("houseId").equals(c.str("houseId")) && b.getIntValue("state") == state
					&& (feeType == null || b.getString("feeType").equals(feeType))) rows.add(b);
		}
		return rows;
	}

	private static String sum(List<JSONObject> bills) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject b : bills) sum = sum.add(new BigDecimal(b.getString("total")));
		return sum.signum() == 0 ? "0" : sum.toPlainString();
	}

	private static String houseAddr(Call c) {
		JSONObject h = c.db().find("houses", "houseId", c.str("houseId"));
		return h == null ? "" : h.getString("houseAddr");
	}

	/** Parcels for the user's mobile in the state. */
	private static List<JSONObject> parcels(Call c, int state) throws ApiException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : c.db().table("parcels")) {
			if (p.getString("mobile").equals(c.user().getString("mobile")) && p.getIntValue("state") == state) rows.add(p);
		}
		return rows;
	}
}
