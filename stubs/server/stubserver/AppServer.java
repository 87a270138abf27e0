// Replacement for the app's server (Constants.API_URL + "/mobile/..."), used by runs and tests:
// AppServer.start(port) in-process, or `java stubserver.AppServer [port]`. State lives in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class AppServer {
	static final String PREFIX = "/ireader";

	/** One path's work: the request params in; the payload out (null: no result key). */
	public interface Handler {
		Object handle(Map<String, String> p) throws Fail;
	}

	/** A failure the user sees: code "0" with the message, or "2" when the user id is unknown. */
	public static class Fail extends Exception {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A page of a list: the envelope gets result = items and total = the size of the whole list. */
	static class Page {
		final List<?> items;
		final int total;

		Page(List<?> items, int total) {
			this.items = items;
			this.total = total;
		}
	}

	static final Map<String, Handler> PATHS = new HashMap<String, Handler>();
	/** Outside web APIs the app calls on their own hosts (SocialPaths): their own JSON, no envelope. */
	static final Map<String, java.util.function.Function<Map<String, String>, Object>> APIS = new HashMap<String, java.util.function.Function<Map<String, String>, Object>>();

	// Robolectric loads one copy of this class per sandbox; the state sits in the system properties
	// so that every copy (the one serving and the ones tests read) sees the same. Only java.util
	// types go into it, and the seed is read through Map/List only.
	@SuppressWarnings("unchecked")
	static final Map<String, Object> STATE = (Map<String, Object>) System.getProperties()
			.computeIfAbsent("stubserver.state", k -> new ConcurrentHashMap<String, Object>());
	static final Map<String, Map<String, Object>> users = shared("users"); // id -> account + password, push binding, babyId
	static final Map<String, Map<String, Object>> babies = shared("babies"); // id -> BabyDto payload
	@SuppressWarnings("unchecked")
	static final List<String> findPasswordEmails = (List<String>) STATE.computeIfAbsent("findPassword", k -> new CopyOnWriteArrayList<String>());
	static final AtomicInteger ids = (AtomicInteger) STATE.computeIfAbsent("ids", k -> new AtomicInteger(100));
	static final AtomicInteger installs = (AtomicInteger) STATE.computeIfAbsent("installs", k -> new AtomicInteger());
	@SuppressWarnings("unchecked")
	static final Map<String, Object> SEED = (Map<String, Object>) STATE.computeIfAbsent("seed", k -> loadSeed());

	static final String[] ACCOUNT_KEYS = {"id", "nickName", "email", "phone", "readRice", "createDate", "groupVisit",
			"contactsVisit", "storyRecommend", "isPush", "gender", "faceImageUrl", "city", "education", "occupation",
			"englishLevel"};

	static HttpServer server;

	static {
		PATHS.put("/mobile/user/installStart", p -> {
			installs.incrementAndGet();
			return null;
		});
		PATHS.put("/mobile/user/regist2", AppServer::register);
		PATHS.put("/mobile/user/login2", AppServer::login);
		PATHS.put("/mobile/user/findPassword", p -> {
			if (userByEmail(p.get("email")) == null) {
				throw fail("该邮箱未注册");
			}
			findPasswordEmails.add(p.get("email"));
			return null;
		});
		PATHS.put("/mobile/push/bind", p -> {
			Map<String, Object> u = user(p);
			u.put("pushUserId", p.get("pushUserId"));
			u.put("pushChannelId", p.get("pushChannelId"));
			u.put("deviceType", p.get("deviceType"));
			u.put("deviceToken", p.get("deviceToken"));
			u.put("isPush", p.getOrDefault("isPush", "100101"));
			return null;
		});
		PATHS.put("/mobile/push/unbind", p -> {
			Map<String, Object> u = user(p);
			u.remove("pushUserId");
			u.remove("pushChannelId");
			u.remove("deviceToken");
			if (p.get("isPush") != null) {
				u.put("isPush", p.get("isPush"));
			}
			return null;
		});
	}

	// Each area's paths live in a class of their own beside this one.
	static {
		BabyPaths.register();
		NotePaths.register();
		BookPaths.register();
		QuestionPaths.register();
		AccountPaths.register();
		SocialPaths.register();
		WritePaths.register();
	}

	static Object register(Map<String, String> p) throws Fail {
		String email = p.get("email");
		if (empty(email) || empty(p.get("password"))) {
			throw fail("请填写邮箱和密码");
		}
		if (byEmail(email) != null) {
			throw fail("该邮箱已被注册");
		}
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("id", newId());
		u.put("nickName", p.getOrDefault("nickName", ""));
		u.put("email", email);
		u.put("phone", "");
		u.put("readRice", "0");
		u.put("createDate", now());
		u.put("groupVisit", "100101");
		u.put("contactsVisit", "100101");
		u.put("storyRecommend", "100101");
		u.put("isPush", "100101");
		u.put("gender", p.getOrDefault("gender", "100201"));
		u.put("faceImageUrl", "");
		u.put("city", "");
		u.put("education", "");
		u.put("occupation", "");
		u.put("englishLevel", "");
		u.put("password", p.get("password"));
		users.put((String) u.get("id"), u);
		return account(u);
	}

	static Object login(Map<String, String> p) throws Fail {
		Map<String, Object> u = byEmail(p.get("email"));
		if (u == null) {
			throw fail("用户不存在");
		}
		if (!u.get("password").equals(p.get("password"))) {
			throw fail("密码错误");
		}
		return account(u);
	}

	/** The Account payload; babyDTO is the current baby object (absent when there is none). */
	static Map<String, Object> account(Map<String, Object> u) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		for (String k : ACCOUNT_KEYS) {
			a.put(k, u.get(k));
		}
		Object babyId = u.get("babyId");
		a.put("babyDTO", babyId == null ? null : babies.get(babyId));
		return a;
	}

	/** The account of p's userId; an unknown id fails with code "2". */
	static Map<String, Object> user(Map<String, String> p) throws Fail {
		String id = p.get("userId");
		Map<String, Object> u = id == null ? null : users.get(id);
		if (u == null) {
			throw new Fail("2", "请先登录");
		}
		return u;
	}

	static Map<String, Object> byEmail(String email) {
		for (Map<String, Object> u : users.values()) {
			if (email != null && email.equalsIgnoreCase((String) u.get("email"))) {
				return u;
			}
		}
		return null;
	}

	static Fail fail(String message) {
		return new Fail("0", message);
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A seed list (seed.json key), read through Map/List only. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> seed(String name) {
		return (List<Map<String, Object>>) SEED.get(name);
	}

	/** The page asked by p's page/pageSize (1-based; no pageSize: all). */
	static Page page(List<?> all, Map<String, String> p) {
		int size = p.get("pageSize") == null ? Math.max(all.size(), 1) : Integer.parseInt(p.get("pageSize"));
		int from = Math.min(all.size(), (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size);
		return new Page(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))), all.size());
	}

	/** A served path ("/files/name", "/upload/id") as its URL; anything else as it is. */
	static Object url(Object path) {
		return path instanceof String && ((String) path).startsWith("/") ? "http://127.0.0.1:" + port() + PREFIX + path : path;
	}

	/** The file of that name in stubs/server/files (the seed's covers and media), or null. */
	static byte[] seedFile(String name) throws IOException {
		java.nio.file.Path f = Paths.get("stubs/server/files", name);
		return name.contains("/") || !Files.isRegularFile(f) ? null : Files.readAllBytes(f);
	}

	static Object loadSeed() {
		try {
			return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8), Feature.OrderedField);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---- for tests ----

	public static List<String> passwordRequests() {
		return new ArrayList<String>(findPasswordEmails);
	}

	public static int installCount() {
		return installs.get();
	}

	/** A copy of the stored account (with password, pushUserId, pushChannelId, deviceToken, babyId), or null. */
	public static Map<String, Object> userByEmail(String email) {
		synchronized (STATE) {
			Map<String, Object> u = byEmail(email);
			return u == null ? null : new HashMap<String, Object>(u);
		}
	}

	public static int port() {
		Object port = STATE.get("port");
		return port == null ? 0 : (Integer) port;
	}

	// ---- HTTP ----

	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (BindException e) {
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		s.createContext("/", AppServer::serve);
		// started from a daemon thread, so that its dispatcher thread does not keep the JVM alive
		Thread t = new Thread(s::start);
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server = s;
		STATE.put("port", port);
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
		start(port);
		System.out.println("AppServer: http://127.0.0.1:" + port + PREFIX);
		Thread.currentThread().join();
	}

	static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] file = path.startsWith(PREFIX + "/upload/") ? AccountPaths.uploads.get(path.substring(PREFIX.length() + 8))
				: path.startsWith(PREFIX + "/files/") ? seedFile(path.substring(PREFIX.length() + 7)) : null;
		if (file != null) {
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(200, file.length);
			ex.getResponseBody().write(file);
			ex.close();
			return;
		}
		Handler h = path.startsWith(PREFIX) ? PATHS.get(path.substring(PREFIX.length())) : null;
		int status = 200;
		String out;
		java.util.function.Function<Map<String, String>, Object> api = APIS.get(path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path);
		if (api != null) {
			out = JSON.toJSONString(api.apply(params(ex)));
		} else if (h == null) {
			status = 404;
			out = "{\"message\":\"not found: " + path + "\"}";
		} else {
			Map<String, Object> env = new LinkedHashMap<String, Object>();
			try {
				Map<String, String> p = params(ex);
				Object r;
				synchronized (STATE) {
					r = h.handle(p);
				}
				env.put("code", "1");
				if (r instanceof Page) {
					env.put("result", ((Page) r).items);
					env.put("total", ((Page) r).total);
				} else {
					env.put("result", r);
				}
			} catch (Fail f) {
				env.put("code", f.code);
				env.put("message", f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				status = 500;
				env.put("message", String.valueOf(e));
			}
			out = JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect);
		}
		byte[] b = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/**
	 * Query string plus, for a form post, the body (k=v&k=v, UTF-8 URL-encoded); for a
	 * multipart/form-data post, its parts: a text part as UTF-8, a file part as its bytes in
	 * ISO-8859-1 text.
	 */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		} else if (type.startsWith("multipart/form-data")) {
			multipart(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
					type.substring(type.indexOf("boundary=") + 9), p);
		}
		return p;
	}

	static void multipart(String body, String boundary, Map<String, String> p) {
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0 || !part.endsWith("\r\n")) {
				continue;
			}
			String head = part.substring(0, h);
			String value = part.substring(h + 4, part.length() - 2);
			String name = between(head, "name=\"");
			p.put(name, between(head, "filename=\"") != null ? value
					: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	/** The quoted text after key in s (up to the next '"'), or null. */
	static String between(String s, String key) {
		int i = s.indexOf("; " + key);
		return i < 0 ? null : s.substring(i + key.length() + 2, s.indexOf('"', i + key.length() + 2));
	}

	static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Map<String, Object>> shared(String name) {
		return (Map<String, Map<String, Object>>) STATE.computeIfAbsent(name, k -> new ConcurrentHashMap<String, Map<String, Object>>());
	}
}
