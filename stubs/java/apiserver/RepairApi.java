/*
 * Part of the small working replacement of the app's backend: repairs (218, 219, 238, 220, 225) and complaints
 * (215, 216, 239, 217, 226). Tables "repairs" {repairId, rsn, ...} and "complaints" {complaintId, csn, ...} hold
 * userId, type, state (0 submitted, 1 in hand, 2 done, 3 rated), satisfaction, evaluation, ctime, utime,
 * content{text, imgs[stored names]}, houseId, communityId, name, mobile, way; their logs "repairProgress" and
 * "complaintProgress" hold {progressId, <id>, agentType (0 resident, 1 staff), agentUuid, ctime, result{text}}.
 * Staff move the state with advance().
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepairApi {

	static void register(ApiServer s) {
		s.on(218, c -> submit(c, "repairs"));
		s.on(215, c -> submit(c, "complaints"));
		s.on(219, c -> new JSONObject().fluentPut("repairs", c.paged(mine(s, c, "repairs"))));
		s.on(216, c -> new JSONObject().fluentPut("complaints", c.paged(mine(s, c, "complaints"))));
		s.on(238, c -> out(s, own(c, "repairs", c.str("repairId"))));
		s.on(239, c -> out(s, own(c, "complaints", c.str("complaintId"))));
		s.on(220, c -> new JSONObject().fluentPut("rprs", log(c, "repairs", c.str("repairId"))));
		s.on(217, c -> new JSONObject().fluentPut("cprs", log(c, "complaints", c.str("complaintId"))));
		s.on(225, c -> rate(c, "repairs"));
		// the complaint rating screen sends the complaintId under repairId
		s.on(226, c -> rate(c, "complaints"));
	}

	/** Staff work: sets the state of a repair or complaint (table "repairs"/"complaints"), logs text and tells the owner. */
	public static void advance(ApiServer s, String table, int id, int state, String text) {
		JSONObject r = s.db().find(table, key(table), id);
		r.put("state", state);
		r.put("utime", Db.now());
		progress(s.db(), table, id, 1, "staff", text);
		s.db().message(r.getIntValue("userId"), "repairs".equals(table) ? 1 : 2, id, text);
	}

	private static String key(String table) {
		return "repairs".equals(table) ? "repairId" : "complaintId";
	}

	private static Object submit(Call c, String table) throws ApiException {
		JSONObject u = c.user();
		JSONObject content = c.body.getJSONObject("content");
		String text = content == null ? "" : content.getString("text");
		if (text == null || text.trim().isEmpty()) throw new ApiException("您还没有填写需求内容");
		JSONArray imgs = content.getJSONArray("imgs") == null ? new JSONArray() : content.getJSONArray("imgs");
		if (imgs.size() > 3) throw new ApiException("最多只能上传3张图片");
		for (Object n : imgs) if (!c.db().files.containsKey(String.valueOf(n))) throw new ApiException("图片不存在");
		int type = c.integer("type");
		if (type != 0 && type != 1) throw new ApiException("类型错误");
		boolean bound = false;
		for (JSONObject h : c.db().table("userHouses")) {
			bound |= h.getIntValue("userId") == u.getIntValue("userId") && h.getIntValue("houseId") == c.integer("houseId", 0) && h.getIntValue("authed") == 1;
		}
		if (!bound) throw new ApiException("请先认证房屋");
		boolean repair = "repairs".equals(table);
		int id = c.db().nextId(table);
		long now = Db.now();
		JSONObject r = new JSONObject(true);
		r.put(key(table), id);
		r.put(repair ? "rsn" : "csn", (repair ? "R" : "C") + new SimpleDateFormat("yyyyMMdd").format(new Date(now * 1000)) + String.format("%04d", id));
		r.put("userId", u.getIntValue("userId"));
		r.put("type", type);
		r.put("state", 0);
		r.put("satisfaction", 0);
		r.put("evaluation", "");
		r.put("ctime", now);
		r.put("utime", now);
		r.put("content", new JSONObject(true).fluentPut("text", text.trim()).fluentPut("imgs", imgs));
		r.put("houseId", c.integer("houseId", 0));
		r.put("communityId", c.integer("communityId", 0));
		r.put("name", c.str("name"));
		r.put("mobile", c.str("mobile"));
		r.put("way", c.integer("way", 0));
		c.db().table(table).add(r);
		progress(c.db(), table, id, 0, u.getString("uid"), repair ? "您的报修已提交" : "您的咨询已提交");
		return null;
	}

	/** The user's rows of the table as the app reads them, newest first. */
	private static List<JSONObject> mine(ApiServer s, Call c, String table) throws ApiException {
		int me = c.user().getIntValue("userId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : HomeApi.newest(c.db().table(table), key(table))) if (r.getIntValue("userId") == me) rows.add(out(s, r));
		return rows;
	}

	private static JSONObject out(ApiServer s, JSONObject r) {
		boolean repair = r.containsKey("repairId");
		JSONObject o = repair ? AccountApi.pick(r, "repairId", "rsn", "type") : AccountApi.pick(r, "complaintId", "csn", "type");
		o.putAll(AccountApi.pick(r, "state", "satisfaction", "evaluation", "ctime", "utime"));
		JSONObject content = r.getJSONObject("content");
		o.put("content", new JSONObject(true).fluentPut("text", content.getString("text")).fluentPut("imgs", HomeApi.urls(s, content.getJSONArray("imgs"))));
		return o;
	}

	private static JSONObject own(Call c, String table, String id) throws ApiException {
		JSONObject r = c.db().find(table, key(table), id);
		if (r == null || r.getIntValue("userId") != c.user().getIntValue("userId")) throw new ApiException("repairs".equals(table) ? "报修不存在" : "咨询不存在");
		return r;
	}

	private static JSONArray log(Call c, String table, String id) throws ApiException {
		own(c, table, id);
		JSONArray rows = new JSONArray();
		for (JSONObject p : c.db().table(progressTable(table))) {
			if (p.getString(key(table)).equals(id)) rows.add(AccountApi.pick(p, "agentType", "agentUuid", "ctime", "result"));
		}
		return rows;
	}

	private static Object rate(Call c, String table) throws ApiException {
		JSONObject r = own(c, table, c.str("repairId"));
		if (r.getIntValue("state") != 2) throw new ApiException("当前状态不能评价");
		int satisfaction = c.integer("satisfaction", 0);
		if (satisfaction < 1 || satisfaction > 4) throw new ApiException("请选择满意程度");
		String evaluation = c.str("evaluation").trim();
		if (evaluation.isEmpty() || evaluation.length() > 200) throw new ApiException("请输入评价内容");
		r.put("satisfaction", satisfaction);
		r.put("evaluation", evaluation);
		r.put("state", 3);
		r.put("utime", Db.now());
		progress(c.db(), table, r.getIntValue(key(table)), 0, c.user().getString("uid"), "用户已评价");
		return null;
	}

	private static String progressTable(String table) {
		return "repairs".equals(table) ? "repairProgress" : "complaintProgress";
	}

	private static void progress(Db db, String table, int id, int agentType, String agent, String text) {
		JSONObject p = new JSONObject(true);
		p.put("progressId", db.nextId(progressTable(table)));
		p.put(key(table), id);
		p.put("agentType", agentType);
		p.put("agentUuid", agent);
		p.put("ctime", Db.now());
		p.put("result", new JSONObject().fluentPut("text", text));
		db.table(progressTable(table)).add(p);
	}
}
