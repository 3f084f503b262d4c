/*
 * Stand-in of the school portal for runs and tests: a small HTTP server on 127.0.0.1 that answers the app's
 * portal addresses (config/Urls) from the seed data in /portal/seed.json and from what earlier calls changed,
 * kept in memory per instance. It is compiled with the tests only; the app never links to it.
 *
 * Class-path files beside it (/portal/...): seed.json (the seed data: one family account, its two children,
 * the school, teachers and every list; dates are written relative to the day the server starts: "-3d 09:00"
 * is three days ago at 09:00, "0d" today, "w2" this week's Wednesday, resolved at load), index.html (the
 * portal's own page, served at "/"), and res/ with placeholder files served at "/res/...": solid-colour PNG
 * pictures, sound.wav (one second of silence), video.mp4 (one second of one colour) and parent-1.1.apk (a
 * zip standing in for the update package). A pal's link page, /pal/ID, is made from its seed entry.
 * In the seed, items are in the shape of the app's models where they can be; besides, "new": true marks an
 * item that starts unread (for each child in school-wide lists), "stu" the child an item belongs to,
 * "teacher" a teacher's id, and a comment's "from" a teacher's id or the child's (its parent wrote it).
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class PortalServer implements HttpHandler {

	/** Page size of growth records, daily comments and the photo wall; the app sends none for them. */
	private static final int RECORD_PAGE = 3;
	/** Relative dates in the seed: "-3d", "-3d 09:00" (days from today, then the rest as written), "w0".."w6" (Monday..Sunday of this week). */
	private static final Pattern RELATIVE = Pattern.compile("(-?\\d+)d( .*)?|w(\\d)");
	private static final Map<String, String> TYPES = Map.of("png", "image/png", "wav", "audio/wav", "amr", "audio/amr",
			"aac", "audio/aac", "3gp", "audio/3gpp", "mp4", "video/mp4", "apk", "application/vnd.android.package-archive",
			"html", "text/html; charset=utf-8");

	private final LocalDate today = LocalDate.now();
	private final JsonObject db;
	/** Unread items, as "stuId/contentType/id": 0 news (a read report without contentType), 1 notice, 2 task, 3 activity, 4 growth record. */
	private final Set<String> unread = new HashSet<>();
	/** Praises, as "stuId/recordId". */
	private final Set<String> praised = new HashSet<>();
	/** Sounds sent through msg/send, by the path handed back. */
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final List<JsonObject> suggestions = new ArrayList<>();
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final HttpServer http;
	private int nextId = 1;

	private PortalServer(int port) throws IOException {
		try (Reader in = new InputStreamReader(PortalServer.class.getResourceAsStream("/portal/seed.json"), StandardCharsets.UTF_8)) {
			db = resolve(JsonParser.parseReader(in)).getAsJsonObject();
		}
		for (JsonObject c : list("children")) {
			for (String[] t : new String[][] { { "notices", "1" }, { "tasks", "2" }, { "activities", "3" } }) {
				for (JsonObject it : list(t[0])) {
					if (flag(it, "new")) unread.add(key(s(c, "stuid"), t[1], s(it, "id")));
				}
			}
		}
		for (JsonObject r : list("records")) {
			if (flag(r, "new")) unread.add(key(s(r, "stu"), "4", s(r, "id")));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a portal on 127.0.0.1 at the port (0: a free one), with the seed freshly loaded. */
	public static PortalServer start(int port) {
		try {
			return new PortalServer(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT, without a trailing slash. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Runs a portal of its own: optional argument the port (default 8080; 0 for a free one). */
	public static void main(String[] args) {
		System.out.println("Stand-in portal at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = new HashMap<>();
			Map<String, Part> files = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
			else form(new String(body, StandardCharsets.ISO_8859_1), p);
			String path = ex.getRequestURI().getPath();
			JsonElement answer = answer(path, p, files);
			if (answer != null) {
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				file(ex, path);
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The JSON answer of an app address, or null when the path is none. */
	private JsonElement answer(String path, Map<String, String> p, Map<String, Part> files) {
		String stu = p.containsKey("stuId") ? p.get("stuId") : p.get("studentId");
		switch (path) {
		case "/family/index/login": {
			JsonObject f = db.getAsJsonObject("family");
			if (!s(f, "account").equals(p.get("account")) || !s(f, "pass").equals(p.get("pass"))) {
				return o("success", "false", "msg", "账号或密码错误");
			}
			return o("success", "true", "message", login(list("children").get(0)), "msg", "登录成功");
		}
		case "/family/index/stu": {
			JsonObject c = child(stu);
			if (c == null || !s(db.getAsJsonObject("family"), "user_id").equals(p.get("familyId"))) {
				return o("success", "false", "msg", "该孩子不属于本家庭");
			}
			return o("success", "true", "message", login(c), "msg", "切换成功");
		}
		case "/family/index/pass": {
			JsonObject f = db.getAsJsonObject("family");
			String next = p.getOrDefault("newpass", "");
			if (!s(f, "user_id").equals(p.get("familyId")) || !s(f, "pass").equals(p.get("pass"))) return msg(false, "原密码错误");
			if (next.length() < 6 || next.length() > 20) return msg(false, "新密码须为6到20位");
			f.addProperty("pass", next);
			return msg(true, "密码修改成功");
		}
		case "/common/saveSuggestion":
			suggestions.add(o("account", p.get("account"), "linkPhone", p.get("linkPhone"), "content", p.get("content")));
			return msg(true, "感谢您的反馈");
		case "/family/index/signData": {
			JsonObject c = child(stu);
			YearMonth month = YearMonth.parse(p.get("time"));
			JsonArray days = new JsonArray();
			for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
				if (signed(c, d)) days.add(o("day", d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth(), "signdates",
						arr(List.of("signIn", "signOut"), k -> o("signTime", s(c, k), "signState", k.equals("signIn") ? "上学" : "放学"))));
			}
			return o("success", "true", "message", days);
		}
		case "/family/schnews/hotnews":
			return o("success", true, "message", arr(newest("banners", x -> true), x -> x));
		case "/family/schnews/aboutus":
			return o("success", true, "message", db.getAsJsonObject("school").get("about"));
		case "/family/schnews/advance":
			return o("success", true, "message", schoolPage(p, "notices", n -> with(pick(n, "id", "title", "keys", "content", "publisher",
					"linker", "link_phone", "time"), "isread", !unread.contains(key(stu, "1", s(n, "id"))))));
		case "/family/schnews/actity":
			return o("success", true, "message", schoolPage(p, "activities", a -> with(pick(a, "id", "activity_name", "acticity_intro",
					"activity_img_url", "publisher", "linker", "link_phone", "time"), "title", s(a, "activity_name"),
					"isread", !unread.contains(key(stu, "3", s(a, "id"))))));
		case "/family/schnews/news":
			return o("success", true, "message", schoolPage(p, "news", n -> with(n.deepCopy(), "isread", !unread.contains(key(stu, "0", s(n, "id"))))));
		case "/family/schnews/activiCont": {
			JsonObject a = find("activities", p.get("contId"));
			return o("success", true, "message", o("content", pick(a, "id", "activity_name", "acticity_content", "activity_img_url",
					"publisher", "linker", "link_phone", "time", "start_time", "end_time"),
					"enteredname", arr(entered(a), n -> o("realname", n))));
		}
		case "/family/schnews/signup": {
			JsonObject a = find("activities", p.get("actiId"));
			LocalDateTime now = LocalDateTime.now();
			if (child(stu) == null) return msg(false, "没有这个孩子");
			if (a.getAsJsonArray("entered").contains(new JsonPrimitive(stu))) return msg(false, "宝贝已报名，不能重复报名");
			if (now.isBefore(time(s(a, "start_time")))) return msg(false, "活动尚未开始报名");
			if (now.isAfter(time(s(a, "end_time")))) return msg(false, "活动已结束");
			a.getAsJsonArray("entered").add(stu);
			return msg(true, "报名成功");
		}
		case "/family/reportViewed/read":
			unread.remove(key(stu, p.getOrDefault("contentType", "0"), p.get("contentId")));
			return msg(true, "已读");
		case "/family/reportViewed/getUnreadCount": {
			int[] count = new int[7];
			for (String k : unread) {
				String[] part = k.split("/", -1);
				if (part[0].equals(stu)) count[Integer.parseInt(part[1])]++;
			}
			for (JsonElement t : child(stu).getAsJsonArray("teachers")) {
				if (conversation(stu, t.getAsString()).stream().anyMatch(m -> flag(m, "new"))) count[5]++;
			}
			count[6] = (int) list("evaluations").stream().filter(e -> stu.equals(s(e, "stu")) && flag(e, "new")).count();
			return o("success", true, "message", o("list", arr(List.of(1, 2, 3, 4, 5, 6),
					t -> o("contentType", String.valueOf(t), "count", String.valueOf(count[t])))));
		}
		case "/family/reportViewed/favorite": {
			JsonObject r = find("records", p.get("contentId"));
			String k = stu + "/" + s(r, "id");
			boolean on = praised.add(k);
			if (!on) praised.remove(k);
			return favorite(r, stu);
		}
		case "/family/reportViewed/comment":
			find("records", p.get("recordId")).getAsJsonArray("remarks").add(o("id", "c" + nextId++, "from", p.get("senderId"),
					"content", p.getOrDefault("cmtContent", ""), "recommentid", p.getOrDefault("recomentId", "-1"), "time", now("yyyy-MM-dd HH:mm")));
			return msg(true, "评论成功");
		case "/family/stumsg/GrowthRecordComment":
			return o("success", true, "message", o("list", arr(list(find("records", p.get("recordId")).getAsJsonArray("remarks")), this::remark)));
		case "/family/stumsg/stuGroupMsg":
			return o("success", "true", "message", page(newest("records", r -> stu.equals(s(r, "stu"))), n(p, "num", 0), RECORD_PAGE, n(p, "num", 0),
					r -> record(r, stu)));
		case "/family/stumsg/getStuevaluate": {
			List<JsonObject> all = newest("evaluations", e -> stu.equals(s(e, "stu")));
			JsonObject page = page(all, n(p, "num", 0), RECORD_PAGE, n(p, "num", 0), e -> with(teacherAs(pick(e, "content", "time"), s(e, "teacher")),
					"img_url", arr(e.getAsJsonArray("img_url"), u -> o("imgUrl", u.getAsString(), "imgType", "0"))));
			all.forEach(e -> e.addProperty("new", false));
			return o("success", "true", "message", page);
		}
		case "/family/stumsg/getStuphotowall":
			return o("success", "true", "message", page(newest("photos", x -> stu.equals(s(x, "stu"))), n(p, "num", 0), RECORD_PAGE, n(p, "num", 0),
					x -> o("time", s(x, "time"), "img_url", arr(x.getAsJsonArray("img_url"), u -> o("url", u.getAsString(), "fileType", "image")))));
		case "/family/stumsg/work": {
			int index = Math.max(n(p, "currentPage", 1), 1) - 1;
			return o("success", "true", "message", page(newest("tasks", x -> true), index, n(p, "num", 10), index + 1,
					t -> with(pick(t, "id", "title", "time", "keys", "homework_content", "img_url"), "publisher", s(teacher(s(t, "teacher")), "name"),
							"isread", !unread.contains(key(stu, "2", s(t, "id"))))));
		}
		case "/family/stumsg/foods":
			return o("success", "true", "message", arr(list("foods"), d -> with(d.deepCopy(), "dayofweek", weekday(s(d, "datetime")))));
		case "/family/stumsg/getCurri":
			return o("success", "true", "message", arr(list(db.getAsJsonObject("curriculum").getAsJsonArray(s(child(stu), "class"))),
					e -> with(e.deepCopy(), "dayOfWeek", weekday(s(e, "dateTime")))));
		case "/family/msg/teacmsg":
			return o("success", true, "message", arr(child(stu).getAsJsonArray("teachers"), t -> {
				JsonObject teacher = teacher(t.getAsString());
				List<JsonObject> talk = conversation(stu, t.getAsString());
				JsonObject last = talk.isEmpty() ? new JsonObject() : talk.get(0);
				return o("user_id", t.getAsString(), "pet_name", s(teacher, "name"), "user_img_url", s(teacher, "photo"), "content", s(last, "content"),
						"sound", s(last, "sound"), "time", s(last, "time"), "isread", talk.stream().noneMatch(m -> flag(m, "new")));
			}));
		case "/family/msg/beforemsg": {
			List<JsonObject> talk = conversation(stu, p.get("teacId"));
			int index = Math.max(n(p, "currentPage", 1), 1) - 1;
			JsonObject page = page(talk, index, n(p, "num", 5), index + 1, m -> o("publish", s(m, "publish"), "time", s(m, "time"),
					"content", s(m, "content"), "sound", s(m, "sound"), "soundlength", s(m, "soundlength"),
					"user_img_url", "1".equals(s(m, "publish")) ? s(teacher(s(m, "teacher")), "photo") : s(child(stu), "stu_headphoto")));
			talk.forEach(m -> m.addProperty("new", false));
			return o("success", true, "message", page);
		}
		case "/family/msg/send": {
			Part sound = files.get("url");
			String at = "";
			if (sound != null) {
				at = "/upload/sound-" + nextId++ + (sound.name.contains(".") ? sound.name.substring(sound.name.lastIndexOf('.')) : ".aac");
				uploads.put(at, sound.data);
			}
			db.getAsJsonArray("messages").add(o("stu", stu, "teacher", p.get("teacId"), "publish", "0",
					"content", sound == null ? p.getOrDefault("msg", "") : "", "sound", at,
					"soundlength", sound == null ? "" : p.getOrDefault("soundlength", ""), "time", now("yyyy-MM-dd HH:mm:ss")));
			return o("success", true, "message", at);
		}
		case "/family/childpartner/choosed":
		case "/family/childpartner/not": {
			boolean chosen = path.endsWith("choosed");
			int index = Math.max(n(p, "pageNumber", 1), 1) - 1;
			return o("success", "true", "message", page(list("pals").stream().filter(x -> flag(x, "chosen") == chosen).collect(Collectors.toList()),
					index, n(p, "num", 20), index + 1, x -> with(pick(x, "id", "child_name", "content_desc", "icon"),
							"link_file", s(x, "id").isEmpty() ? "" : "/pal/" + s(x, "id"))));
		}
		case "/family/":
			return o("success", "true", "message", o("list", arr(list("mateBanners"), b -> with(b.deepCopy(), "img_url", url() + s(b, "img_url")))));
		case "/findItemVersion": {
			JsonObject u = db.getAsJsonObject("update").deepCopy();
			return with(u, "url", url() + s(u, "url"));
		}
		default:
			return null;
		}
	}

	/** The family's login record for one of its children (index/login, index/stu). */
	private JsonObject login(JsonObject c) {
		JsonObject m = pick(db.getAsJsonObject("family"), "user_id", "familyname", "familysex", "email", "linkphone", "user_img_url");
		JsonObject school = db.getAsJsonObject("school");
		for (String k : List.of("stuid", "realname", "sex", "pet_name", "brithday", "stu_headphoto")) m.add(k, c.get(k));
		return with(m, "schid", s(school, "schid"), "organize_name", s(school, "organize_name"),
				"signIntime", signed(c, today) ? s(c, "signIn") : "", "signOuttime", signed(c, today) ? s(c, "signOut") : "",
				"menuList", new JsonArray(), "allusers", arr(list("children"), k -> with(pick(k, "stu_headphoto", "realname"), "user_id", s(k, "stuid"))));
	}

	/** Whether the child signed in that day: a weekday within its last "back" days, not one of its "absent" offsets. */
	private boolean signed(JsonObject c, LocalDate d) {
		long ago = today.toEpochDay() - d.toEpochDay();
		return ago >= 0 && ago <= c.get("back").getAsInt() && d.getDayOfWeek().getValue() < 6
				&& !c.getAsJsonArray("absent").contains(new JsonPrimitive(-ago));
	}

	/** One growth record as the given child sees it. */
	private JsonObject record(JsonObject r, String stu) {
		return with(teacherAs(pick(r, "id", "content", "time", "device_type", "sound", "video", "pictureList", "readCount"), s(r, "teacher")),
				"favorite", favorite(r, stu), "commentCount", String.valueOf(r.getAsJsonArray("remarks").size()),
				"isread", !unread.contains(key(stu, "4", s(r, "id"))));
	}

	private JsonObject favorite(JsonObject r, String stu) {
		boolean on = praised.contains(stu + "/" + s(r, "id"));
		return o("count", String.valueOf(r.get("likes").getAsInt() + (on ? 1 : 0)), "hasfavorite", on);
	}

	/** A record's comment; "from" is a teacher's id or the child's (then the parent wrote it). */
	private JsonObject remark(JsonElement e) {
		JsonObject m = e.getAsJsonObject();
		JsonObject teacher = teacher(s(m, "from"));
		JsonObject family = db.getAsJsonObject("family");
		return with(pick(m, "id", "content", "recommentid", "time"), "senderid", s(m, "from"), "sendertype", teacher != null ? "1" : "0",
				"sendername", teacher != null ? s(teacher, "name") : s(family, "familyname"),
				"headphoto", teacher != null ? s(teacher, "photo") : s(family, "user_img_url"));
	}

	/** Adds publisher and publisher_header_url of the teacher with that id. */
	private JsonObject teacherAs(JsonObject o, String id) {
		JsonObject t = teacher(id);
		return with(o, "publisher", s(t, "name"), "publisher_header_url", s(t, "photo"));
	}

	/** A page of a school-wide list, by num (1-based) and pageSize. */
	private JsonObject schoolPage(Map<String, String> p, String list, Function<JsonObject, JsonElement> f) {
		int index = Math.max(n(p, "num", 1), 1) - 1;
		return page(newest(list, x -> true), index, n(p, "pageSize", 6), index + 1, f);
	}

	/** Page index (0-based) of the list, size items a page; pageNumber answers number, the page as the caller counts it. */
	private static JsonObject page(List<JsonObject> all, int index, int size, int number, Function<JsonObject, JsonElement> f) {
		int from = Math.min(index * size, all.size());
		return o("totalCount", String.valueOf(all.size()), "pageSize", String.valueOf(size), "pageCount", String.valueOf((all.size() + size - 1) / size),
				"pageNumber", String.valueOf(number), "list", arr(all.subList(from, Math.min(from + size, all.size())), f));
	}

	/** Names of the children entered for an activity (family children are kept by id). */
	private List<String> entered(JsonObject a) {
		List<String> names = new ArrayList<>();
		for (JsonElement e : a.getAsJsonArray("entered")) names.add(child(e.getAsString()) != null ? s(child(e.getAsString()), "realname") : e.getAsString());
		return names;
	}

	/** A child's conversation with a teacher, newest first. */
	private List<JsonObject> conversation(String stu, String teacher) {
		return newest("messages", m -> s(m, "stu").equals(stu) && s(m, "teacher").equals(teacher));
	}

	private JsonObject teacher(String id) {
		return db.getAsJsonObject("teachers").getAsJsonObject(id);
	}

	private JsonObject child(String id) {
		return list("children").stream().filter(c -> s(c, "stuid").equals(id)).findFirst().orElse(null);
	}

	private JsonObject find(String list, String id) {
		return list(list).stream().filter(x -> s(x, "id").equals(id)).findFirst().orElseThrow(() -> new IllegalArgumentException("no " + list + " " + id));
	}

	private List<JsonObject> list(String key) {
		return list(db.getAsJsonArray(key));
	}

	private static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	private List<JsonObject> newest(String key, Predicate<JsonObject> filter) {
		return list(key).stream().filter(filter).sorted(Comparator.comparing((JsonObject x) -> s(x, "time")).reversed()).collect(Collectors.toList());
	}

	/** Serves "/", a pal's page, a placeholder file or an uploaded sound; 404 for anything else. */
	private void file(HttpExchange ex, String path) throws IOException {
		byte[] data = uploads.get(path);
		if (path.equals("/")) path = "/index.html";
		if (path.startsWith("/pal/")) {
			String id = path.substring(5);
			JsonObject pal = list("pals").stream().filter(x -> !id.isEmpty() && id.equals(s(x, "id"))).findFirst().orElse(null);
			if (pal != null) {
				data = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + s(pal, "child_name") + "</title></head><body><h1>"
						+ s(pal, "child_name") + "</h1><p>" + s(pal, "content_desc") + "</p><p><a href=\"/\">育儿课堂</a></p></body></html>")
						.getBytes(StandardCharsets.UTF_8);
			}
			path = path + ".html";
		} else if (data == null && (path.equals("/index.html") || path.startsWith("/res/")) && !path.contains("..")) {
			try (InputStream in = PortalServer.class.getResourceAsStream("/portal" + path)) {
				if (in != null) data = in.readAllBytes();
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, TYPES.getOrDefault(path.substring(path.lastIndexOf('.') + 1), "application/octet-stream"), data);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		ex.getResponseBody().write(data);
	}

	/** Adds a=b&c=d pairs (URL-encoded UTF-8; a stray '&' is skipped). */
	private static void form(String s, Map<String, String> p) {
		if (s == null) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
	}

	/** One file part of a multipart body. */
	private static final class Part {
		final String name;
		final byte[] data;

		Part(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	/** Splits a multipart/form-data body into text fields (p) and file parts (files), by field name. */
	private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, Part> files) {
		String all = new String(body, StandardCharsets.ISO_8859_1), mark = "--" + boundary;
		for (int at = all.indexOf(mark); at >= 0;) {
			int next = all.indexOf("\r\n" + mark, at + mark.length());
			int head = all.indexOf("\r\n\r\n", at);
			if (next < 0 || head < 0 || head > next) break;
			String headers = all.substring(at, head);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				byte[] data = java.util.Arrays.copyOfRange(body, head + 4, next);
				if (file.find()) files.put(name.group(1), new Part(file.group(1), data));
				else p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}

	/** Resolves the seed's relative dates (see RELATIVE) in place, in every string of the tree. */
	private JsonElement resolve(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolve(en.getValue()));
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher m = RELATIVE.matcher(e.getAsString());
			if (m.matches()) {
				return new JsonPrimitive(m.group(3) != null ? today.with(DayOfWeek.MONDAY).plusDays(Integer.parseInt(m.group(3))).toString()
						: today.plusDays(Integer.parseInt(m.group(1))) + (m.group(2) == null ? "" : m.group(2)));
			}
		}
		return e;
	}

	private static String weekday(String date) {
		return "星期" + "一二三四五六日".charAt(LocalDate.parse(date).getDayOfWeek().getValue() - 1);
	}

	private static LocalDateTime time(String s) {
		return LocalDateTime.parse(s.replace(' ', 'T'));
	}

	private static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	private static String key(String stu, String type, String id) {
		return stu + "/" + type + "/" + id;
	}

	private static boolean flag(JsonObject o, String k) {
		return o.has(k) && o.get(k).getAsBoolean();
	}

	private static int n(Map<String, String> p, String k, int def) {
		String v = p.get(k);
		return v == null || v.isBlank() ? def : Integer.parseInt(v.trim());
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			if (src.has(k)) o.add(k, src.get(k).deepCopy());
		}
		return o;
	}

	/** Sets the key/value pairs on o (values: JSON, Boolean, Number or text) and returns it. */
	private static JsonObject with(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
					: v instanceof Number ? new JsonPrimitive((Number) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
		}
		return o;
	}

	private static JsonObject o(Object... kv) {
		return with(new JsonObject(), kv);
	}

	private static <T> JsonArray arr(Iterable<T> items, Function<T, JsonElement> f) {
		JsonArray a = new JsonArray();
		for (T t : items) a.add(f.apply(t));
		return a;
	}

	/** A plain answer: success (boolean) and a message. */
	private static JsonObject msg(boolean ok, String text) {
		return o("success", ok, "message", text);
	}
}
