/*
 * A small working replacement of the app's backend (the real one cannot be had), written from the protocol the
 * app's code shows (inventory/protocol.md). It keeps its state in memory and computes every reply from that state
 * and the request.
 *
 * Contract for the area files:
 * - Each area is a class apiserver.XxxApi with `static void register(ApiServer s)` calling s.on(faceCode, handler);
 *   the constructor below calls every area's register.
 * - Handler.handle(Call c) returns the reply body (null -> {}); throw ApiException(msg) for a business failure
 *   (respCode 1, msg shown by the app). Handlers run one at a time (one lock), so they may use Db freely.
 * - Call: head/body of the request, c.user() (logged-in user row or failure "请先登录"/"token失效!"), c.optUser()
 *   (null for guests), coercing getters str/integer, page()/limit(), paged(list) (empty page -> "暂无数据").
 * - Db (s.db()): named tables of fastjson rows seeded from stubs/seed/*.json (the first field of a seeded row is its
 *   id; nextId(table) continues after it), find(table, key, value); login/tokenOf (one live token per user),
 *   sendSms/checkSms/lastSmsCode, points(user, optType, value) (ledger "pointsLog"), award(user, task, oId) (daily
 *   tasks of table "pointTasks"), earnedToday, message(userId, modelNo, modelPk, text), now()/date() (seconds).
 * - Shared helpers: AccountApi.pick(row, keys...), HomeApi.newest/inCommunity/urls. Rows of posts, shops, articles,
 *   products that the home page (317) reads are described in HomeApi.
 * - Stored image names go out as s.imageUrl(name) (28-char prefix: the app cuts 28 chars to get the name back);
 *   page names go out as s.link(name) (-> /page/<name>, served from table "pages": name, title, text).
 * - Users go out through AccountApi.profile(s, user); user rows: userId, uid, userName, mobile, password,
 *   nickName, userIcon (stored name), signature, gender "0"/"1"/"2", occupation, hobbies, level{name}, points,
 *   inviterId, cfg{houseId, communityId, cityId} (the current house).
 */
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ApiServer {

	public interface Handler {
		Object handle(Call c) throws Exception;
	}

	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	private final Db db = new Db(new File(System.getProperty("user.dir"), "stubs/seed"));
	private HttpServer http;
	private String url, imageBase, imagePath;

	public ApiServer() {
		AccountApi.register(this);
		HomeApi.register(this);
		HouseApi.register(this);
		RepairApi.register(this);
		PropertyApi.register(this);
		PassApi.register(this);
		LifeApi.register(this);
		CircleApi.register(this);
		RentalApi.register(this);
		ShopApi.register(this);
		PointsApi.register(this);
		ArticleApi.register(this);
	}

	public static ApiServer start(int port) throws IOException {
		ApiServer s = new ApiServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.url = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
		String seg = "filesxxx".substring(0, 27 - s.url.length());
		s.imagePath = "/" + seg + "/";
		s.imageBase = s.url + seg + "/";
		s.http.createContext("/", s::serve);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("API server at " + s.url() + " (images " + s.imageBase + ")");
	}

	public void stop() {
		http.stop(0);
	}

	public String url() {
		return url;
	}

	public Db db() {
		return db;
	}

	public void on(int faceCode, Handler h) {
		handlers.put(faceCode, h);
	}

	/** URL of a stored image name; "" for none. */
	public String imageUrl(String storedName) {
		return storedName == null || storedName.isEmpty() ? "" : imageBase + storedName;
	}

	public String pageUrl(String name) {
		return url + "page/" + name;
	}

	/** A link value of the seed/state: "" stays "", a full URL stays, a page name becomes its page URL. */
	public String link(String v) {
		return v == null || v.isEmpty() ? "" : v.startsWith("http") ? v : pageUrl(v);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.startsWith(imagePath)) {
				String name = path.substring(imagePath.length());
				if (name.indexOf('@') >= 0) name = name.substring(0, name.indexOf('@'));
				byte[] b = image(name);
				if (b == null) send(ex, 404, "text/plain", new byte[0]);
				else send(ex, 200, b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
			} else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/page/")) {
				send(ex, 200, "text/html; charset=utf-8", page(path.substring(6)).getBytes(StandardCharsets.UTF_8));
			} else if ("POST".equals(ex.getRequestMethod())) {
				String reply = api(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	/** Answers one API request text; never throws. */
	String api(String text) {
		int code = 0;
		String msg = "成功";
		Object body = null;
		try {
			JSONObject req = JSON.parseObject(text);
			JSONObject head = req.getJSONObject("head");
			JSONObject reqBody = req.getJSONObject("body");
			Handler h = head == null ? null : handlers.get(head.getIntValue("faceCode"));
			if (h == null) throw new ApiException("未知接口: " + (head == null ? null : head.get("faceCode")));
			synchronized (this) {
				body = h.handle(new Call(this, head, reqBody == null ? new JSONObject() : reqBody));
			}
		} catch (ApiException e) {
			code = e.code;
			msg = e.getMessage();
			body = null;
		} catch (Exception e) {
			e.printStackTrace();
			code = 1;
			msg = "请求错误: " + e;
			body = null;
		}
		JSONObject head = new JSONObject(true);
		head.put("respCode", code);
		head.put("respMsg", msg);
		head.put("serverTime", Db.now());
		JSONObject reply = new JSONObject(true);
		reply.put("head", head);
		reply.put("body", body == null ? new JSONObject() : body);
		return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
	}

	private synchronized byte[] image(String name) throws IOException {
		byte[] b = db.files.get(name);
		if (b != null || !db.seededImages.contains(name)) return b;
		Matcher m = Pattern.compile("_w(\\d+)_h(\\d+)").matcher(name);
		int w = 120, h = 90;
		if (m.find()) {
			w = Math.min(Integer.parseInt(m.group(1)), 1000);
			h = Math.min(Integer.parseInt(m.group(2)), 1000);
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 255) / 255f, 0.5f, 0.85f);
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private synchronized String page(String name) {
		JSONObject p = db.find("pages", "name", name);
		String title = esc(p == null ? name : p.getString("title"));
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + esc(p == null ? "" : p.getString("text")) + "</p></body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}
}
