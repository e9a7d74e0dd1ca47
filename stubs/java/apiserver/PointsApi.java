/*
 * Part of the small working replacement of the app's backend: points (ledger 117, totals 118, today's tasks 126),
 * friend points (120: friends by invite level 1-3 and the points they earned; 123: my direct friends), the points
 * mall (950-958) and wealth products (308). Tables: pointsLog, pointTasks, users (inviterId), products (HomeApi), addresses {addrId, userId, consigneeName, consigneeMobile,
 * consigneeAddress, addrState 1 default / 2 other}, mallOrders {orderId, orderSn, userId, productId, name, score,
 * state 0/1/2, ctime, addressId}, wealth {wealthId, title, income, term, lowprice, typeTag, url (link)}.
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles the points calls against the shared Db. Ledger and mall-order lists put the caller's
 * rows newest first by inserting each at index 0. Call 120 walks the invitation tree three levels
 * deep through friends (inviterId) and sums each level's positive ledger values. The address calls
 * keep one default (addrState 1): the first address becomes the default, 953 demotes all the
 * others, and 954 promotes the first remaining address when the deleted one was the default.
 * Exchange (956) checks stock and points, debits through Db.points with a negative value (so no
 * message is added), then adjusts stock and count and records an order whose orderSn is a
 * timestamp followed by the id.
 */
public class PointsApi {

	static void register(ApiServer s) {
		s.on(117, c -> {
			int me = c.user().getIntValue("userId");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject r : c.db().table("pointsLog")) if (r.getIntValue("userId") == me) mine.add(0, r);
			JSONArray a = new JSONArray();
			for (JSONObject r : c.paged(mine)) a.add(AccountApi.pick(r, "optType", "createTime", "value"));
			return a;
		});
		s.on(118, c -> {
			JSONObject u = c.user();
			int score = u.getIntValue("points"), left = 0;
			if (c.integer("scoreType", 0) == 1) {
				Calendar m = Calendar.getInstance();
				m.set(m.get(Calendar.YEAR), m.get(Calendar.MONTH), 1, 0, 0, 0);
				score = 0;
				for (JSONObject r : c.db().table("pointsLog")) {
					if (r.getIntValue("userId") == u.getIntValue("userId") && r.getIntValue("value") > 0
							&& r.getLongValue("createTime") >= m.getTimeInMillis() / 1000) score += r.getIntValue("value");
				}
			}
			for (JSONObject t : c.db().table("pointTasks")) left += t.getIntValue("scoreLimit") - c.db().earnedToday(u, t.getString("name"));
			return new JSONObject(true).fluentPut("score", score).fluentPut("surplusScore", left);
		});
		s.on(126, c -> {
			JSONObject u = c.user();
			JSONArray a = new JSONArray();
			for (JSONObject t : c.db().table("pointTasks")) {
				a.add(AccountApi.pick(t, "name", "scoreLimit").fluentPut("surplusScore",
						t.getIntValue("scoreLimit") - c.db().earnedToday(u, t.getString("name"))));
			}
			return a;
		});
		s.on(120, c -> {
			List<JSONObject> level = friends(c, c.user());
			JSONArray deeps = new JSONArray();
			int num = 0, sum = 0;
			for (int d = 1; d <= 3; d++) {
				int earned = 0;
				List<JSONObject> next = new ArrayList<JSONObject>();
				for (JSONObject f : level) {
					for (JSONObject r : c.db().table("pointsLog")) {
						if (r.getIntValue("userId") == f.getIntValue("userId") && r.getIntValue("value") > 0) earned += r.getIntValue("value");
					}
					next.addAll(friends(c, f));
				}
				deeps.add(new JSONObject(true).fluentPut("deepId", d).fluentPut("deepNum", level.size()).fluentPut("deepIntegral", earned));
				num += level.size();
				sum += earned;
				level = next;
			}
			return new JSONObject(true).fluentPut("totalIntegral", sum).fluentPut("totalNum", num).fluentPut("deeps", deeps);
		});
		s.on(123, c -> {
			JSONArray a = new JSONArray();
			for (JSONObject f : c.paged(friends(c, c.user()))) {
				a.add(AccountApi.pick(f, "nickName", "mobile").fluentPut("number", friends(c, f).size()).fluentPut("icon", s.imageUrl(f.getString("userIcon"))));
			}
			return new JSONObject().fluentPut("friends", a);
		});
		s.on(308, c -> {
			JSONArray a = new JSONArray();
			for (JSONObject w : c.paged(c.db().table("wealth"))) {
				a.add(AccountApi.pick(w, "title", "income", "term", "lowprice", "typeTag").fluentPut("url", s.link(w.getString("url"))));
			}
			return a;
		});
		s.on(950, c -> {
			JSONArray a = new JSONArray();
			for (JSONObject p : c.paged(c.db().table("products"))) {
				a.add(AccountApi.pick(p, "productId", "name", "score").fluentPut("img", s.imageUrl(p.getString("img"))));
			}
			return a;
		});
		s.on(951, c -> {
			JSONObject p = product(c);
			return AccountApi.pick(p, "productId", "name", "score", "stock", "count", "attr", "detail").fluentPut("imgs", HomeApi.urls(s, p.getJSONArray("imgs")));
		});
		s.on(952, c -> {
			JSONArray a = new JSONArray();
			for (JSONObject r : c.db().table("addresses")) {
				if (r.getIntValue("userId") == c.user().getIntValue("userId")) a.add(r.getIntValue("addrState") == 1 ? 0 : a.size(), AccountApi.pick(r, "addrId", "consigneeName", "consigneeMobile", "consigneeAddress", "addrState"));
			}
			return new JSONObject().fluentPut("addrs", a);
		});
		s.on(953, c -> {
			JSONObject r = mine(c, "addrId");
			for (JSONObject o : c.db().table("addresses")) if (o.getIntValue("userId") == r.getIntValue("userId")) o.put("addrState", 2);
			r.put("addrState", 1);
			return null;
		});
		s.on(954, c -> {
			JSONObject r = mine(c, "addrId");
			c.db().table("addresses").remove(r);
			for (JSONObject o : c.db().table("addresses")) {
				if (r.getIntValue("addrState") == 1 && o.getIntValue("userId") == r.getIntValue("userId")) {
					o.put("addrState", 1);
					break;
				}
			}
			return null;
		});
		s.on(955, c -> {
			JSONObject u = c.user();
			JSONObject r = new JSONObject(true);
			r.put("addrId", c.db().nextId("addresses"));
			r.put("userId", u.getIntValue("userId"));
			r.put("addrState", c.db().find("addresses", "userId", u.getIntValue("userId")) == null ? 1 : 2);
			fill(c, r);
			c.db().table("addresses").add(r);
			return null;
		});
		s.on(958, c -> {
			fill(c, mine(c, "addrId"));
			return null;
		});
		s.on(956, c -> {
			JSONObject u = c.user();
			JSONObject p = product(c), a = mine(c, "addressId");
			if (p.getIntValue("stock") <= 0) throw new ApiException("库存不足");
			if (u.getIntValue("points") < p.getIntValue("score")) throw new ApiException("积分不足");
			c.db().points(u, "积分兑换", -p.getIntValue("score"));
			p.put("stock", p.getIntValue("stock") - 1);
			p.put("count", p.getIntValue("count") + 1);
			JSONObject o = new JSONObject(true);
			o.put("orderId", c.db().nextId("mallOrders"));
			o.put("orderSn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.getIntValue("orderId"));
			o.put("userId", u.getIntValue("userId"));
			o.put("productId", p.getIntValue("productId"));
			o.put("name", p.getString("name"));
			o.put("score", p.getIntValue("score"));
			o.put("state", 0);
			o.put("ctime", Db.now());
			o.put("addressId", a.getIntValue("addrId"));
			c.db().table("mallOrders").add(o);
			return null;
		});
		s.on(957, c -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject o : c.db().table("mallOrders")) if (o.getIntValue("userId") == c.user().getIntValue("userId")) mine.add(0, o);
			JSONArray a = new JSONArray();
			for (JSONObject o : c.paged(mine)) a.add(AccountApi.pick(o, "orderSn", "name", "score", "state", "ctime"));
			return a;
		});
	}

	/** Users whose inviter is this user, newest first. */
	private static List<JSONObject> friends(Call c, JSONObject user) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject u : c.db().table("users")) if (u.getIntValue("inviterId") == user.getIntValue("userId")) l.add(0, u);
		return l;
	}

	private static JSONObject product(Call c) throws ApiException {
		JSONObject p = c.db().find("products", "productId", c.str("productId"));
		if (p == null) throw new ApiException("商品不存在");
		return p;
	}

	/** The caller's address whose id the body holds under key. */
	private static JSONObject mine(Call c, String key) throws ApiException {
		JSONObject r = c.db().find("addresses", "addrId", c.str(key));
		if (r == null || r.getIntValue("userId") != c.user().getIntValue("userId")) throw new ApiException("收货地址不存在");
		return r;
	}

	private static void fill(Call c, JSONObject r) throws ApiException {
		if (c.str("consigneeName").trim().isEmpty()) throw new ApiException("姓名为空");
		if (!c.str("consigneeMobile").matches("1\\d{10}")) throw new ApiException("手机号格式错误");
		if (c.str("consigneeAddress").trim().isEmpty()) throw new ApiException("地址为空");
		for (String k : new String[] {"consigneeName", "consigneeMobile", "consigneeAddress"}) r.put(k, c.str(k).trim());
	}
}
