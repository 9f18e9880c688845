// Stand-in for the app's web service (http://203.0.113.10/WebSerWenWen.asmx/<Name>, plus
// android_app_version.txt and the update package): an HTTP server on 127.0.0.1 whose state lives in
// memory, seeded from stubs/server/seed.json.
package com.example.link.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class WebService {
	static final String ASMX = "/WebSerWenWen.asmx/";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** One record; every value is a string, as the app reads them with getString. */
	static class Row extends LinkedHashMap<String, String> {
		String s(String k) {
			String v = get(k);
			return v == null ? "" : v;
		}

		int n(String k) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		boolean is(String k, String v) {
			return s(k).equals(v);
		}

		Row set(String... kv) {
			for (int i = 0; i < kv.length; i += 2)
				put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
			return this;
		}

		/** A copy holding exactly these space-separated keys, "" for the absent ones. */
		Row pick(String keys) {
			Row r = new Row();
			for (String k : keys.split(" "))
				r.put(k, s(k));
			return r;
		}
	}

	record Reply(String type, byte[] body) {
		static Reply text(String type, String s) {
			return new Reply(type + "; charset=utf-8", s.getBytes(UTF_8));
		}
	}

	private final Map<String, Function<Row, Object>> apis = new HashMap<>();
	private final Map<String, List<Row>> db = new HashMap<>();
	private final Map<String, Reply> files = new HashMap<>();
	private final HttpServer http;
	private int lastId;
	private String version;
	List<String> banned;
	final Questions questions;
	final Discover discover;

	private WebService(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		try (Reader in = Files.newBufferedReader(Path.of(System.getProperty("link.seed", "stubs/server/seed.json")))) {
			JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
			version = seed.remove("version").getAsString();
			banned = GSON.fromJson(seed.remove("banned"), new TypeToken<List<String>>() {}.getType());
			seed.entrySet().forEach(e -> db.put(e.getKey(), GSON.fromJson(e.getValue(), new TypeToken<List<Row>>() {}.getType())));
		}
		db.values().forEach(t -> t.forEach(r -> lastId = Math.max(lastId, r.n("Id"))));
		for (List<Row> t : db.values())
			for (Row r : t) {
				r.replaceAll((k, v) -> v.equals("@img") ? url() + "/images/placeholder.png"
						: v.matches("@[+-]\\d+") ? LocalDateTime.now().plusDays(Integer.parseInt(v.substring(1))).format(TIME) : v);
				r.putIfAbsent("Id", id());
				r.putIfAbsent("CreateDate", now());
			}
		files.put("/images/placeholder.png", new Reply("image/png", placeholder()));
		// The update package is a zip holding only version.txt, so a download can be read back and
		// checked, but it is not an installable Android APK, which needs a manifest and compiled
		// code.
		files.put("/android_app.apk", new Reply("application/vnd.android.package-archive", apk()));
		new Users(this);
		questions = new Questions(this);
		discover = new Discover(this);
		new Forum(this);
		new Shop(this);
		on("AlipayIos", p -> {
			Row o = add("orders", "nameId", p.s("nameId"), "WIDsubject", p.s("WIDsubject"), "WIDtotal_fee", p.s("WIDtotal_fee"), "status", "未支付");
			// The URL opens this server's own /pay/checkout page, which only shows the order;
			// unlike an Alipay checkout, it takes no payment, and nothing in this file moves the
			// status off 未支付.
			return Reply.text("text/plain", url() + "/pay/checkout?order=" + o.s("Id"));
		});
		http.start();
	}

	/** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
	public static WebService start(int port) {
		try {
			return new WebService(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The text android_app_version.txt serves. */
	public synchronized void setVersion(String v) {
		version = v;
	}

	/** Paid state is set only here: "3" VIP, "1" member, "0" expert. */
	public synchronized void setProblemsType(String userId, String type) {
		user(userId).put("ProblemsType", type);
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	private void handle(HttpExchange ex) throws IOException {
		Row p = new Row();
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
		String path = ex.getRequestURI().getPath();
		Object out;
		synchronized (this) {
			out = route(path, p);
		}
		Reply r = out instanceof String json ? Reply.text("application/json", json) : (Reply) out;
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		if (r == null)
			r = Reply.text("text/plain", "Not Found");
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(out == null ? 404 : 200, r.body().length);
		ex.getResponseBody().write(r.body());
		ex.close();
	}

	private Object route(String path, Row p) {
		if (path.startsWith(ASMX) && apis.containsKey(path.substring(ASMX.length())))
			return apis.get(path.substring(ASMX.length())).apply(p);
		if (path.equals("/android_app_version.txt"))
			return Reply.text("text/plain", version);
		if (path.equals("/pay/checkout")) {
			Row o = find("orders", "Id", p.s("order"));
			return o == null ? null : html("<h3>收银台</h3><p>订单 " + o.s("Id") + "：" + esc(o.s("WIDsubject")) + "，金额 "
					+ esc(o.s("WIDtotal_fee")) + " 元</p><p>" + o.s("status") + "</p>");
		}
		if (path.equals("/daily")) {
			Row d = find("dailies", "Id", p.s("Id"));
			return d == null ? null : html("<h3>" + esc(d.s("RiBaoTitle")) + "</h3>" + discover.describe(d.s("RiBaoDescribe")));
		}
		return files.get(path);
	}

	private static void form(String s, Row p) {
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
	}

	void on(String name, Function<Row, Object> api) {
		apis.put(name, api);
	}

	// ---- envelope ----

	private static Row status(String yes, String msg) {
		return new Row().set("BoolSuccess", yes, "Exception", msg);
	}

	String ok(String msg) {
		return GSON.toJson(List.of(status("yes", msg)));
	}

	String no(String msg) {
		return GSON.toJson(List.of(status("no", msg)));
	}

	String rows(List<Row> rows) {
		return GSON.toJson(List.of(status("yes", ""), Map.of("T1", rows)));
	}

	String json(Object... elements) {
		List<Object> l = new ArrayList<>(List.of(status("yes", "")));
		l.addAll(List.of(elements));
		return GSON.toJson(l);
	}

	/** Page pageIndex (1-based) of count rows; past the end an empty page. */
	static <T> List<T> page(Row p, List<T> all) {
		int count = p.n("count") > 0 ? p.n("count") : 20, from = (Math.max(p.n("pageIndex"), 1) - 1) * count;
		return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + count));
	}

	String list(Row p, List<Row> all) {
		return rows(page(p, all));
	}

	static Reply html(String body) {
		return Reply.text("text/html", body);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- state ----

	List<Row> t(String table) {
		return db.computeIfAbsent(table, k -> new ArrayList<>());
	}

	List<Row> where(String table, Predicate<Row> f) {
		return t(table).stream().filter(f).collect(Collectors.toList());
	}

	/** Newest first: tables grow in time order. */
	static <T> List<T> rev(List<T> l) {
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}

	Row find(String table, String... kv) {
		next: for (Row r : t(table)) {
			for (int i = 0; i < kv.length; i += 2)
				if (!r.is(kv[i], kv[i + 1]))
					continue next;
			return r;
		}
		return null;
	}

	Row add(String table, String... kv) {
		Row r = new Row().set("Id", id(), "CreateDate", now()).set(kv);
		t(table).add(r);
		return r;
	}

	String id() {
		return String.valueOf(++lastId);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String today() {
		return LocalDate.now().toString();
	}

	Row user(String id) {
		return id.isEmpty() ? null : find("users", "Id", id);
	}

	/** The user row, or an empty row for an unknown id. */
	Row who(String id) {
		Row u = user(id);
		return u == null ? new Row() : u;
	}

	void points(Row u, int delta) {
		u.put("caifuzhi", String.valueOf(u.n("caifuzhi") + delta));
	}

	// ---- files ----

	/** Stores a Base64 picture and returns its absolute URL, or "" for none. */
	String image(String base64) {
		if (base64.isBlank())
			return "";
		String path = "/images/" + id() + ".jpg";
		files.put(path, new Reply("image/jpeg", Base64.getMimeDecoder().decode(base64)));
		return url() + path;
	}

	/** Stores a Base64 Speex recording; its URL serves that Base64 text back. */
	String voice(String base64) {
		String path = "/voice/" + id() + ".txt";
		files.put(path, Reply.text("text/plain", base64));
		return url() + path;
	}

	private static byte[] placeholder() {
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		java.util.Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), 0x3C8DCE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.getBytes(UTF_8));
		}
		return out.toByteArray();
	}
}
