// Stand-in for the app's server: in-memory store loaded from a JSON file, for local runs and tests.
package appserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers the app's JSON calls and file downloads on the loopback address, sending /Api/ paths
 * through the synchronized call() switch, which reads and edits the parsed data tree and several
 * in-memory lists. Nothing is written back to disk: registrations and password changes alter only
 * the tree, and load() rereads the file and empties the upload, code, collect, share, message and
 * advice stores. Text-message codes and invitations are only printed to standard output. Every
 * handled call replies with HTTP 200 and a status of 1 or 0 in the body, and unknown paths get
 * 404. Paths under /files/ become absolute URLs only after start() has set the host.
 */
public class AppServer {
	static final Gson G = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	final File dataFile, filesDir;
	final Random rnd = new Random();
	HttpServer server;
	String host = "";
	JsonObject db;
	final Map<String, byte[]> uploads = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final List<int[]> collects = new ArrayList<>(), shares = new ArrayList<>();
	final List<JsonObject> messages = new ArrayList<>(), advices = new ArrayList<>();
	int seq;

	public AppServer(File dataFile) {
		this.dataFile = dataFile;
		filesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
		load();
	}

	public synchronized void load() {
		try (Reader r = new InputStreamReader(new FileInputStream(dataFile), UTF_8)) {
			db = JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		uploads.clear();
		codes.clear();
		collects.clear();
		shares.clear();
		messages.clear();
		advices.clear();
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/Api/", this::api);
		server.createContext("/files/", this::file);
		server.start();
		int p = server.getAddress().getPort();
		host = "http://127.0.0.1:" + p;
		return p;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] a) throws IOException {
		AppServer s = new AppServer(new File(a.length > 0 ? a[0] : "stubs/appserver/data.json"));
		int p = s.start(a.length > 1 ? Integer.parseInt(a[1]) : 8080);
		System.out.println("http://127.0.0.1:" + p + "/Api/");
	}

	void api(HttpExchange x) throws IOException {
		JsonObject res;
		try {
			String body = new String(x.getRequestBody().readAllBytes(), UTF_8);
			res = call(x.getRequestURI().getPath().substring(5),
					body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
		} catch (RuntimeException e) {
			res = fail("请求错误");
		}
		if (res == null)
			send(x, 404, "text/plain", "not found".getBytes(UTF_8));
		else
			send(x, 200, "application/json; charset=utf-8", G.toJson(res).getBytes(UTF_8));
	}

	void file(HttpExchange x) throws IOException {
		String n = x.getRequestURI().getPath().substring(7);
		byte[] d;
		synchronized (this) {
			d = uploads.get(n);
		}
		File f = new File(filesDir, n);
		if (d == null && !n.contains("/") && f.isFile())
			d = Files.readAllBytes(f.toPath());
		if (d == null) {
			send(x, 404, "text/plain", "not found".getBytes(UTF_8));
			return;
		}
		String ext = n.substring(n.lastIndexOf('.') + 1).toLowerCase();
		send(x, 200, switch (ext) {
			case "pdf" -> "application/pdf";
			case "png" -> "image/png";
			case "jpg", "jpeg" -> "image/jpeg";
			case "html" -> "text/html; charset=utf-8";
			default -> "application/octet-stream";
		}, d);
	}

	static void send(HttpExchange x, int code, String type, byte[] d) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, d.length == 0 ? -1 : d.length);
		x.getResponseBody().write(d);
		x.close();
	}

	synchronized JsonObject call(String path, JsonObject b) {
		int uid = num(b, "userid", 0);
		JsonObject u;
		List<JsonObject> l = new ArrayList<>();
		switch (path) {
		case "Login/checkNamePwd":
			u = byName(str(b, "username"));
			if (u == null || !str(u, "password").equals(str(b, "password")))
				return fail("用户名或密码错误");
			return ok(user(u));
		case "Register/regUser": {
			String name = str(b, "username");
			if (byName(name) != null)
				return fail("该手机号已注册");
			int id = 0;
			for (JsonElement e : db.getAsJsonArray("users"))
				id = Math.max(id, num(e.getAsJsonObject(), "userid", 0));
			id++;
			u = new JsonObject();
			u.addProperty("userid", id);
			u.addProperty("username", name);
			u.addProperty("password", str(b, "password"));
			u.addProperty("usertype", "PATIENT");
			u.addProperty("hx_username", "u" + id);
			u.addProperty("hx_password", str(b, "password"));
			JsonObject bi = new JsonObject();
			bi.addProperty("realname", name);
			bi.addProperty("sex", "");
			bi.addProperty("age", 0);
			for (String k : new String[] { "photo", "title", "hospital", "department" })
				bi.addProperty(k, "");
			bi.addProperty("phone", name);
			u.add("baseinfo", bi);
			db.getAsJsonArray("users").add(u);
			JsonObject d = new JsonObject();
			d.addProperty("userid", id);
			return ok(d);
		}
		case "Login/changePwdByName":
			u = byName(str(b, "username"));
			if (u == null)
				return fail("用户不存在");
			u.addProperty("password", str(b, "newpwd"));
			return ok(null);
		case "Login/changePwd":
			u = byId(uid);
			if (u == null)
				return fail("用户不存在");
			if (!str(u, "password").equals(str(b, "oldpwd")))
				return fail("原密码错误");
			u.addProperty("password", str(b, "newpwd"));
			return ok(null);
		case "Message/sendCode": {
			String code = String.format("%06d", rnd.nextInt(1000000));
			codes.put(str(b, "phone"), code);
			System.out.println("SMS to " + str(b, "phone") + ": " + code);
			return ok(null);
		}
		case "Message/checkCode":
			return str(b, "code").equals(codes.get(str(b, "phone"))) ? ok(null) : fail("验证码错误");
		case "Article/getList": {
			Set<String> types = new HashSet<>();
			if (b.get("type") instanceof JsonArray t)
				for (JsonElement e : t)
					types.add(e.getAsString());
			for (JsonElement e : db.getAsJsonArray("articles"))
				if (types.contains(str(e.getAsJsonObject(), "type_id")))
					l.add(e.getAsJsonObject());
			l.sort(Comparator.comparing((JsonObject a) -> str(a, "add_time")).reversed());
			return ok(articles(page(l, b), uid));
		}
		case "Article/getShareList":
			return ok(articles(page(acted(shares, uid), b), uid));
		case "Article/getCollectList":
			return ok(articles(page(acted(collects, uid), b), uid));
		case "Article/collect":
			return act(collects, uid, num(b, "nid", 0));
		case "Article/share":
			return act(shares, uid, num(b, "nid", 0));
		case "Article/cancelCollect":
			collects.removeIf(c -> c[0] == uid && c[1] == num(b, "nid", 0));
			return ok(null);
		case "Article/getMedicineList": {
			JsonArray r = new JsonArray();
			for (JsonElement e : db.getAsJsonArray("magazines")) {
				JsonObject m = e.getAsJsonObject().deepCopy();
				m.addProperty("news_url", abs(str(m, "news_url")));
				r.add(m);
			}
			return ok(r);
		}
		case "User/getPatientNameList": {
			for (JsonElement e : db.getAsJsonArray("visits")) {
				JsonObject v = e.getAsJsonObject();
				if (num(v, "doctorid", 0) == uid && str(v, "date").equals(str(b, "date")))
					l.add(v);
			}
			JsonArray r = new JsonArray();
			for (JsonObject v : page(l, b))
				r.add(patient(v));
			return ok(r);
		}
		case "User/getPatientInfo":
			u = byId(uid);
			if (u == null)
				return fail("用户不存在");
			for (JsonElement e : db.getAsJsonArray("visits")) {
				JsonObject v = e.getAsJsonObject();
				if (str(v, "phone").equals(str(u, "username")) && str(v, "date").equals(str(b, "date")))
					return ok(patient(v));
			}
			return fail("该日期没有就诊记录");
		case "Message/noticePatientRegist":
			System.out.println("SMS to " + str(b, "phone") + ": 您的医生邀请您使用本应用，请注册后查看就诊信息。");
			return ok(null);
		case "Message/sendMsg": {
			if (str(b, "content").isEmpty())
				return fail("内容不能为空");
			List<Integer> to = new ArrayList<>();
			if (num(b, "receiverid", 0) != 0)
				to.add(num(b, "receiverid", 0));
			else
				for (JsonElement e : db.getAsJsonArray("users"))
					if (str(e.getAsJsonObject(), "usertype").equals("DOCTOR"))
						to.add(num(e.getAsJsonObject(), "userid", 0));
			for (int r : to) {
				JsonObject m = new JsonObject();
				m.addProperty("senderid", num(b, "senderid", 0));
				m.addProperty("receiverid", r);
				m.addProperty("content", str(b, "content"));
				m.addProperty("addtime", now());
				m.addProperty("read", false);
				messages.add(m);
			}
			return ok(null);
		}
		case "Message/getMsgList": {
			for (int i = messages.size() - 1; i >= 0; i--)
				if (num(messages.get(i), "receiverid", 0) == uid)
					l.add(messages.get(i));
			JsonArray r = new JsonArray();
			for (JsonObject m : page(l, b)) {
				JsonObject o = new JsonObject(), s = byId(num(m, "senderid", 0));
				o.addProperty("sender", s == null ? "" : str(info(s), "realname"));
				o.addProperty("content", str(m, "content"));
				o.addProperty("addtime", str(m, "addtime"));
				r.add(o);
			}
			return ok(r);
		}
		case "Message/unReadMsgUrl": {
			JsonObject r = ok(null);
			r.addProperty("unReadMsgNum", unread(uid));
			return r;
		}
		case "Message/isRead":
			for (JsonObject m : messages)
				if (num(m, "receiverid", 0) == uid)
					m.addProperty("read", true);
			return ok(null);
		case "Message/setMsg": {
			if (str(b, "content").isEmpty())
				return fail("内容不能为空");
			JsonObject m = b.deepCopy();
			m.addProperty("addtime", now());
			advices.add(m);
			return ok(null);
		}
		case "User/uploadHeadPic": {
			u = byId(uid);
			if (u == null)
				return fail("用户不存在");
			byte[] d = Base64.getMimeDecoder().decode(str(b, "pic"));
			String n = "head" + uid + "_" + (++seq) + (d.length > 1 && d[1] == 'P' ? ".png" : ".jpg");
			uploads.put(n, d);
			info(u).addProperty("photo", "/files/" + n);
			return ok(user(u));
		}
		}
		return null;
	}

	JsonObject act(List<int[]> list, int uid, int nid) {
		list.removeIf(c -> c[0] == uid && c[1] == nid);
		list.add(new int[] { uid, nid });
		return ok(null);
	}

	List<JsonObject> acted(List<int[]> list, int uid) {
		List<JsonObject> l = new ArrayList<>();
		for (int i = list.size() - 1; i >= 0; i--)
			if (list.get(i)[0] == uid)
				for (JsonElement e : db.getAsJsonArray("articles"))
					if (num(e.getAsJsonObject(), "nid", 0) == list.get(i)[1])
						l.add(e.getAsJsonObject());
		return l;
	}

	JsonArray articles(List<JsonObject> l, int uid) {
		JsonArray r = new JsonArray();
		for (JsonObject a : l) {
			JsonObject o = a.deepCopy();
			int nid = num(a, "nid", 0);
			o.addProperty("news_pic", abs(str(a, "news_pic")));
			o.addProperty("news_url", abs(str(a, "news_url")));
			o.addProperty("collect", collects.stream().anyMatch(c -> c[0] == uid && c[1] == nid) ? 1 : 0);
			r.add(o);
		}
		return r;
	}

	JsonObject patient(JsonObject v) {
		JsonObject p = new JsonObject(), u = byName(str(v, "phone")), d = byId(num(v, "doctorid", 0));
		p.addProperty("userid", u == null ? 0 : num(u, "userid", 0));
		p.addProperty("realname", str(v, "realname"));
		p.addProperty("phone", str(v, "phone"));
		p.addProperty("photo", abs(u == null ? str(v, "photo") : str(info(u), "photo")));
		p.addProperty("department", str(v, "department"));
		p.addProperty("doctor", d == null ? "" : str(info(d), "realname"));
		p.addProperty("visittime", str(v, "visittime"));
		p.addProperty("isreg", u == null ? 0 : 1);
		p.addProperty("hx_username", u == null ? "" : str(u, "hx_username"));
		return p;
	}

	JsonObject user(JsonObject u) {
		JsonObject r = u.deepCopy();
		int id = num(u, "userid", 0);
		r.remove("password");
		r.addProperty("collect_num", collects.stream().filter(c -> c[0] == id).count());
		r.addProperty("msg_num", unread(id));
		info(r).addProperty("photo", abs(str(info(r), "photo")));
		return r;
	}

	int unread(int uid) {
		int n = 0;
		for (JsonObject m : messages)
			if (num(m, "receiverid", 0) == uid && !m.get("read").getAsBoolean())
				n++;
		return n;
	}

	JsonObject byName(String name) {
		for (JsonElement e : db.getAsJsonArray("users"))
			if (str(e.getAsJsonObject(), "username").equals(name))
				return e.getAsJsonObject();
		return null;
	}

	JsonObject byId(int id) {
		for (JsonElement e : db.getAsJsonArray("users"))
			if (num(e.getAsJsonObject(), "userid", 0) == id)
				return e.getAsJsonObject();
		return null;
	}

	static JsonObject info(JsonObject u) {
		return u.getAsJsonObject("baseinfo");
	}

	static <T> List<T> page(List<T> l, JsonObject b) {
		int ps = num(b, "psize", 10), from = Math.max(0, (num(b, "cpage", 1) - 1) * ps);
		return l.subList(Math.min(from, l.size()), Math.min(from + ps, l.size()));
	}

	String abs(String s) {
		return s.startsWith("/files/") ? host + s : s;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static int num(JsonObject o, String k, int def) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? def : e.getAsInt();
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static JsonObject ok(JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 1);
		r.addProperty("statusInfo", "成功");
		r.add("data", data == null ? JsonNull.INSTANCE : data);
		return r;
	}

	static JsonObject fail(String info) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 0);
		r.addProperty("statusInfo", info);
		r.add("data", JsonNull.INSTANCE);
		return r;
	}
}
