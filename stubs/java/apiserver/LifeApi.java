/*
 * Part of the small working replacement of the app's backend: life-service bookings and fees, and the 留住手艺 list.
 * Tables: lifeTypes {liveServiceTypeid, typeId 0 保洁 1 家居 2 家电 3 干洗 4 保姆 5 回收, name}; lifeFees {typeId,
 * content} (typeId 6 is the share text: {link} download page, {code} the user's invite code = mobile); lifeOrders
 * {liveServiceId, userId, typeId, serverTypeId, typeName, recoveryTime, content{text, imgs[names]}, state 0 open
 * 1 done 2 cancelled, ctime, utime, communityId, user{mobile}}.
 */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the life-service calls. Booking (313) checks the order before it stores anything: the
 * service type must belong to typeId, the time must be positive, the text must not be blank, every
 * image must already be in db.files and the community must exist. Only then is an open order
 * (state 0) appended. Call 314 pages the caller's orders of one type, newest id first. Call 315
 * lets only the order's owner move an open order to 1 or 2, once. Call 319 fills {link} and {code}
 * into the fee text, with an empty code when no user is logged in.
 */
public class LifeApi {

	static void register(ApiServer s) {
		s.on(316, c -> {
			JSONArray types = new JSONArray();
			for (JSONObject t : c.db().table("lifeTypes")) {
				if (t.getIntValue("typeId") == c.integer("typeId")) types.add(AccountApi.pick(t, "liveServiceTypeid", "name"));
			}
			return types;
		});
		s.on(313, c -> {
			JSONObject u = c.user();
			JSONObject type = c.db().find("lifeTypes", "liveServiceTypeid", c.integer("serverTypeId"));
			if (type == null || type.getIntValue("typeId") != c.integer("typeId")) throw new ApiException("服务类型错误");
			if (c.integer("recoveryTime") <= 0) throw new ApiException("请选择预约时间");
			JSONObject content = c.body.getJSONObject("content");
			if (content == null || content.getString("text") == null || content.getString("text").trim().isEmpty()) {
				throw new ApiException("您还没有填写需求内容");
			}
			JSONArray imgs = content.getJSONArray("imgs") == null ? new JSONArray() : content.getJSONArray("imgs");
			for (Object n : imgs) if (!c.db().files.containsKey(n)) throw new ApiException("图片不存在");
			if (c.db().find("communities", "communityId", c.integer("communityId")) == null) throw new ApiException("小区不存在");
			JSONObject o = new JSONObject(true);
			o.put("liveServiceId", c.db().nextId("lifeOrders"));
			o.put("userId", u.getIntValue("userId"));
			o.put("typeId", c.integer("typeId"));
			o.put("serverTypeId", c.integer("serverTypeId"));
			o.put("typeName", type.getString("name"));
			o.put("recoveryTime", c.integer("recoveryTime"));
			o.put("content", new JSONObject(true).fluentPut("text", content.getString("text")).fluentPut("imgs", imgs));
			o.put("state", 0);
			o.put("ctime", Db.now());
			o.put("utime", Db.now());
			o.put("communityId", c.integer("communityId"));
			o.put("user", new JSONObject().fluentPut("mobile", u.getString("mobile")));
			c.db().table("lifeOrders").add(o);
			return null;
		});
		s.on(314, c -> {
			int me = c.user().getIntValue("userId");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject o : HomeApi.newest(c.db().table("lifeOrders"), "liveServiceId")) {
				if (o.getIntValue("userId") == me && o.getIntValue("typeId") == c.integer("typeId")) mine.add(o);
			}
			JSONArray list = new JSONArray();
			for (JSONObject o : c.paged(mine)) {
				JSONObject r = AccountApi.pick(o, "liveServiceId", "typeName", "recoveryTime", "state", "ctime", "utime", "user");
				JSONObject content = o.getJSONObject("content");
				r.put("content", new JSONObject(true).fluentPut("text", content.getString("text")).fluentPut("imgs", HomeApi.urls(s, content.getJSONArray("imgs"))));
				list.add(r);
			}
			return list;
		});
		s.on(315, c -> {
			JSONObject o = c.db().find("lifeOrders", "liveServiceId", c.integer("liveServiceId"));
			if (o == null || o.getIntValue("userId") != c.user().getIntValue("userId")) throw new ApiException("预约不存在");
			if (c.integer("state") != 1 && c.integer("state") != 2) throw new ApiException("状态错误");
			if (o.getIntValue("state") != 0) throw new ApiException("该预约已处理");
			o.put("state", c.integer("state"));
			o.put("utime", Db.now());
			return null;
		});
		s.on(319, c -> {
			JSONObject fee = c.db().find("lifeFees", "typeId", c.integer("typeId"));
			if (fee == null) throw new ApiException("暂无资费");
			JSONObject u = c.optUser();
			return new JSONObject().fluentPut("content", fee.getString("content").replace("{link}", s.pageUrl("app-download"))
					.replace("{code}", u == null ? "" : u.getString("mobile")));
		});
	}
}
