/* Part of the small working replacement of the app's backend: account calls (upload, messages, login, register, profile, points award,
 * bank cards, about-us QR image, feedback). */
package apiserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import javax.imageio.ImageIO;

public class AccountApi {

	static void register(ApiServer s) {
		s.on(7, AccountApi::upload);
		s.on(8, c -> {
			int me = c.user().getIntValue("userId");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject m : c.db().table("messages")) if (m.getIntValue("userId") == me) mine.add(0, m);
			JSONArray msgs = new JSONArray();
			for (JSONObject m : c.paged(mine)) {
				msgs.add(pick(m, "msgId", "modelNo", "modelPk", "msg", "modelMobile", "ctime"));
			}
			return new JSONObject().fluentPut("msgs", msgs);
		});
		s.on(100, c -> {
			JSONObject u = c.db().find("users", "userName", c.str("userName"));
			if (u == null) u = c.db().find("users", "mobile", c.str("userName"));
			if (u == null || !u.getString("password").equals(c.str("userPwd"))) throw new ApiException("用户名或密码错误");
			return profile(s, u).fluentPut("token", c.db().login(u.getIntValue("userId")));
		});
		s.on(101, c -> {
			String mobile = c.str("mobile");
			checkMobile(c, mobile, true);
			if (c.str("password").isEmpty()) throw new ApiException("密码不能为空");
			if (!c.db().checkSms(mobile, 1, c.str("smsCode"))) throw new ApiException("验证码错误");
			JSONObject inviter = c.str("mobileOrUid").isEmpty() ? null : c.db().find("users", "mobile", c.str("mobileOrUid"));
			if (inviter == null && !c.str("mobileOrUid").isEmpty()) inviter = c.db().find("users", "uid", c.str("mobileOrUid"));
			JSONObject u = new JSONObject(true);
			u.put("userId", c.db().nextId("users"));
			u.put("uid", UUID.randomUUID().toString().replace("-", ""));
			u.put("userName", mobile);
			u.put("mobile", mobile);
			u.put("password", c.str("password"));
			u.put("nickName", "惠友" + mobile.substring(7));
			u.put("userIcon", "");
			u.put("signature", "");
			u.put("gender", "0");
			u.put("occupation", "");
			u.put("hobbies", "");
			u.put("level", new JSONObject().fluentPut("name", "普通会员"));
			u.put("points", 0);
			u.put("inviterId", inviter == null ? 0 : inviter.getIntValue("userId"));
			u.put("cfg", new JSONObject(true).fluentPut("houseId", 0).fluentPut("communityId", 0).fluentPut("cityId", 0));
			c.db().table("users").add(u);
			return profile(s, u).fluentPut("token", c.db().login(u.getIntValue("userId")));
		});
		s.on(102, c -> {
			int vtype = c.integer("vtype");
			checkMobile(c, c.str("mobile"), vtype == 1);
			if (vtype == 3 && c.db().find("users", "mobile", c.str("mobile")) == null) throw new ApiException("该手机号未注册");
			c.db().sendSms(c.str("mobile"), vtype);
			return null;
		});
		s.on(103, c -> {
			JSONObject u = c.db().find("users", "mobile", c.str("mobile"));
			if (u == null) throw new ApiException("该手机号未注册");
			if (c.str("password").isEmpty()) throw new ApiException("密码不能为空");
			if (!c.db().checkSms(c.str("mobile"), 3, c.str("smsCode"))) throw new ApiException("验证码错误");
			u.put("password", c.str("password"));
			c.db().logout(u.getIntValue("userId"));
			return null;
		});
		s.on(104, c -> {
			JSONObject u = c.user();
			if (!u.getString("password").equals(c.str("oldPwd"))) throw new ApiException("原密码错误");
			if (c.str("newPwd").length() < 6) throw new ApiException("新密码至少6位");
			u.put("password", c.str("newPwd"));
			return null;
		});
		s.on(105, c -> {
			JSONObject u = c.user();
			if (!c.str("user_ext_id").isEmpty()) u = c.db().find("users", "uid", c.str("user_ext_id"));
			if (u == null) throw new ApiException("用户不存在");
			return profile(s, u);
		});
		s.on(106, c -> {
			JSONObject u = c.user();
			String gender = c.str("gender");
			String code = "保密".equals(gender) ? "0" : "男".equals(gender) ? "1" : "女".equals(gender) ? "2" : gender;
			if (!code.matches("[012]?")) throw new ApiException("性别错误");
			String icon = c.str("userIcon");
			if (!icon.isEmpty() && !c.db().files.containsKey(icon)) throw new ApiException("头像不存在");
			// a profile save sends no icon and stores the rest as sent, "" included; MyFragment's avatar-only save sends the icon and the rest as "": only the icon changes
			for (String k : new String[] {"nickName", "userIcon", "signature", "occupation", "hobbies"}) {
				if (icon.isEmpty() != "userIcon".equals(k)) u.put(k, c.str(k));
			}
			if (icon.isEmpty() && !code.isEmpty()) u.put("gender", code);
			return null;
		});
		s.on(108, c -> {
			checkMobile(c, c.str("mobile"), true);
			return null;
		});
		s.on(109, c -> {
			JSONArray hobby = new JSONArray(), occupation = new JSONArray();
			for (JSONObject t : c.db().table("hobbyTags")) hobby.add(pick(t, "hobbyTagsId", "name"));
			for (JSONObject t : c.db().table("occupationTags")) occupation.add(pick(t, "occupationTagsId", "name"));
			return new JSONObject(true).fluentPut("hobbyTags", hobby).fluentPut("occupationTags", occupation);
		});
		s.on(113, c -> {
			JSONObject u = c.user();
			String no = c.str("cardNo");
			if (!no.matches("\\d{12,19}")) throw new ApiException("银行卡号格式错误");
			if (c.db().find("cards", "cardNo", no) != null) throw new ApiException("该银行卡已绑定");
			c.db().table("cards").add(new JSONObject(true).fluentPut("memberCardId", c.db().nextId("cards"))
					.fluentPut("cardNo", no).fluentPut("userId", u.getIntValue("userId")));
			return null;
		});
		s.on(114, c -> {
			JSONObject card = c.db().find("cards", "memberCardId", c.str("cardId"));
			if (card == null || card.getIntValue("userId") != c.user().getIntValue("userId")) throw new ApiException("银行卡不存在");
			c.db().table("cards").remove(card);
			return null;
		});
		s.on(115, c -> {
			int me = c.user().getIntValue("userId");
			JSONArray cards = new JSONArray();
			for (JSONObject card : c.db().table("cards")) if (card.getIntValue("userId") == me) cards.add(pick(card, "memberCardId", "cardNo"));
			return cards;
		});
		s.on(124, c -> {
			JSONObject u = c.optUser();
			byte[] png = qr(s.pageUrl("download") + (u == null ? "" : "?u=" + u.getString("uid")));
			return new JSONObject().fluentPut("base64Qr", Base64.getEncoder().encodeToString(png));
		});
		s.on(301, c -> {
			JSONObject u = c.optUser();
			if (c.str("quesstion").trim().isEmpty()) throw new ApiException("请输入反馈内容");
			c.db().table("feedbacks").add(new JSONObject(true).fluentPut("feedbackId", c.db().nextId("feedbacks"))
					.fluentPut("userId", u == null ? 0 : u.getIntValue("userId")).fluentPut("quesstion", c.str("quesstion"))
					.fluentPut("contactWay", c.str("contactWay")).fluentPut("ctime", Db.now()));
			return null;
		});
		s.on(125, c -> {
			JSONObject u = c.user();
			String type = c.str("rewardType");
			if ("read_article".equals(type) && c.db().find("articles", "articleId", c.str("oId")) == null) throw new ApiException("文章不存在");
			String task = "login".equals(type) ? "每日登录" : "read_article".equals(type) ? "阅读文章" : null;
			if (task == null) throw new ApiException("未知奖励类型");
			int v = c.db().award(u, task, "login".equals(type) ? null : c.str("oId"));
			if (v == 0) throw new ApiException("今日已领取");
			return new JSONObject().fluentPut("value", v);
		});
	}

	/** The user as the app reads it (UserBean): no password, userIcon as URL, cfg = current house. */
	public static JSONObject profile(ApiServer s, JSONObject u) {
		JSONObject p = pick(u, "userId", "uid", "userName", "mobile", "nickName", "signature", "gender", "occupation", "hobbies");
		p.put("userIcon", s.imageUrl(u.getString("userIcon")));
		p.put("level", u.getJSONObject("level").clone());
		p.put("cfg", u.getJSONObject("cfg").clone());
		return p;
	}

	/** A PNG of the text as a QR code (zxing). */
	private static byte[] qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 264, 264);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A new object with these keys of the row, in this order. */
	public static JSONObject pick(JSONObject row, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) o.put(k, row.get(k));
		return o;
	}

	private static void checkMobile(Call c, String mobile, boolean mustBeFree) throws ApiException {
		if (!mobile.matches("1\\d{10}")) throw new ApiException("手机号格式错误");
		if (mustBeFree && c.db().find("users", "mobile", mobile) != null) throw new ApiException("该手机号已注册");
	}

	private static Object upload(Call c) throws Exception {
		c.user();
		byte[] data = Base64.getMimeDecoder().decode(c.str("data"));
		if (data.length == 0) throw new ApiException("图片为空");
		String name = c.str("name"), ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
		BufferedImage img = null;
		try {
			img = ImageIO.read(new ByteArrayInputStream(data));
		} catch (Exception e) {
			// not an image ImageIO can read: stored without its size
		}
		String stored = c.str("modular").replaceAll("\\W", "") + "_" + UUID.randomUUID().toString().substring(0, 8)
				+ (img == null ? "" : "_w" + img.getWidth() + "_h" + img.getHeight()) + ext.replaceAll("[^.\\w]", "");
		c.db().files.put(stored, data);
		return new JSONObject().fluentPut("name", stored);
	}
}
