/*
 * Part of the small working replacement of the app's backend: its in-memory state. Named tables of fastjson rows,
 * seeded from every stubs/seed/*.json (an object of table name -> array of rows, appended in file-name order),
 * sessions, SMS codes (printed on the console, no gateway), uploaded files, points ledger and messages.
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Db {
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, Integer> ids = new HashMap<String, Integer>();
	/** token -> userId, only the live token of each user. */
	final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/** stored name -> bytes of uploaded images (faceCode 7). */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** image names the seed mentions (served as generated pictures until uploaded). */
	final Set<String> seededImages = new HashSet<String>();
	private final Random random = new Random();

	Db(File seedDir) {
		File[] seeds = seedDir.listFiles((d, n) -> n.endsWith(".json"));
		if (seeds == null) return;
		Arrays.sort(seeds);
		for (File f : seeds) {
			try {
				JSONObject o = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
				for (String t : o.keySet()) {
					for (Object row : o.getJSONArray(t)) table(t).add((JSONObject) row);
				}
				collectImages(o);
			} catch (IOException e) {
				throw new RuntimeException(f + ": " + e, e);
			}
		}
	}

	private void collectImages(Object v) {
		if (v instanceof String && ((String) v).matches("[^/ ]+\\.(png|jpg|jpeg)")) seededImages.add((String) v);
		if (v instanceof JSONObject) for (Object x : ((JSONObject) v).values()) collectImages(x);
		if (v instanceof JSONArray) for (Object x : (JSONArray) v) collectImages(x);
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Seconds as "yyyy-MM-dd HH:mm:ss". */
	public static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
	}

	public List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) tables.put(name, t = new ArrayList<JSONObject>());
		return t;
	}

	/** First row whose key has this value (compared as text, so 5 matches "5"); null if none. */
	public JSONObject find(String table, String key, Object value) {
		for (JSONObject r : table(table)) {
			if (r.get(key) != null && r.get(key).toString().equals(String.valueOf(value))) return r;
		}
		return null;
	}

	/** A new id for the table: after the largest first field of its rows at the first call, then counting on. */
	public int nextId(String table) {
		Integer id = ids.get(table);
		if (id == null) {
			id = 0;
			for (JSONObject r : table(table)) {
				try {
					id = Math.max(id, Integer.parseInt(r.values().iterator().next().toString()));
				} catch (RuntimeException e) {
					// no numeric id in this row
				}
			}
		}
		ids.put(table, ++id);
		return id;
	}

	/** Starts a new session for the user; the old token stops working. */
	public String login(int userId) {
		logout(userId);
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, userId);
		return token;
	}

	public void logout(int userId) {
		sessions.values().remove(userId);
	}

	public String tokenOf(int userId) {
		for (Map.Entry<String, Integer> e : sessions.entrySet()) if (e.getValue() == userId) return e.getKey();
		return null;
	}

	/** Makes and "sends" (prints) a 6-digit code for mobile and vtype (1 register, 3 reset, 5 owner phone). */
	public String sendSms(String mobile, int vtype) {
		String code = String.format("%06d", random.nextInt(1000000));
		table("smsCodes").removeIf(r -> r.getString("mobile").equals(mobile) && r.getIntValue("vtype") == vtype);
		JSONObject r = new JSONObject(true);
		r.put("mobile", mobile);
		r.put("vtype", vtype);
		r.put("code", code);
		r.put("time", now());
		table("smsCodes").add(r);
		System.out.println("SMS code for " + mobile + ": " + code);
		return code;
	}

	/** True (and the code used up) when code is the one sent to mobile for vtype in the last 10 minutes. */
	public boolean checkSms(String mobile, int vtype, String code) {
		for (JSONObject r : table("smsCodes")) {
			if (r.getString("mobile").equals(mobile) && r.getIntValue("vtype") == vtype && r.getString("code").equals(code)
					&& now() - r.getLongValue("time") <= 600) {
				table("smsCodes").remove(r);
				return true;
			}
		}
		return false;
	}

	public String lastSmsCode(String mobile) {
		String code = null;
		for (JSONObject r : table("smsCodes")) if (r.getString("mobile").equals(mobile)) code = r.getString("code");
		return code;
	}

	/** Adds a points-ledger row (pointsLog: logId, userId, optType, value, createTime) and changes the user's total. */
	public JSONObject points(JSONObject user, String optType, int value) {
		JSONObject r = new JSONObject(true);
		r.put("logId", nextId("pointsLog"));
		r.put("userId", user.getIntValue("userId"));
		r.put("optType", optType);
		r.put("value", value);
		r.put("createTime", now());
		table("pointsLog").add(r);
		user.put("points", user.getIntValue("points") + value);
		if (value > 0) message(user.getIntValue("userId"), 3, r.getIntValue("logId"), "您获得了" + value + "积分：" + optType);
		return r;
	}

	/** Points the user earned today with the task (ledger optType = task name). */
	public int earnedToday(JSONObject user, String task) {
		int sum = 0;
		for (JSONObject r : today(user, task)) sum += r.getIntValue("value");
		return sum;
	}

	private List<JSONObject> today(JSONObject user, String task) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject r : table("pointsLog")) {
			if (r.getIntValue("userId") == user.getIntValue("userId") && task.equals(r.getString("optType"))
					&& r.getLongValue("createTime") >= c.getTimeInMillis() / 1000) rows.add(r);
		}
		return rows;
	}

	/**
	 * Awards the daily task (table pointTasks: name, score, scoreLimit) within its daily limit, once per oId a day
	 * when oId is not null. Returns the points given (0 = nothing).
	 */
	public int award(JSONObject user, String task, Object oId) {
		JSONObject t = find("pointTasks", "name", task);
		if (t == null) return 0;
		for (JSONObject r : today(user, task)) if (oId != null && String.valueOf(oId).equals(r.getString("oId"))) return 0;
		int left = t.getIntValue("scoreLimit") - earnedToday(user, task);
		int v = Math.min(t.getIntValue("score"), left);
		if (v <= 0) return 0;
		points(user, task, v).put("oId", oId == null ? null : String.valueOf(oId));
		return v;
	}

	/** Adds a message to the user's message centre (modelNo 1 repair, 2 complaint, 3 points, 4 notice, 5 post, 6 parcel). */
	public JSONObject message(int userId, int modelNo, int modelPk, String msg) {
		JSONObject m = new JSONObject(true);
		m.put("msgId", nextId("messages"));
		m.put("userId", userId);
		m.put("modelNo", modelNo);
		m.put("modelPk", modelPk);
		m.put("msg", msg);
		m.put("modelMobile", "");
		m.put("ctime", date(now()));
		table("messages").add(m);
		return m;
	}
}
