/*
 * Stands in for the box's content server (api.boxapp.example, api.example, api.portal.example,
 * zhushouapi.appsite.example, marketapi.appstore.example and the image/file hosts): a plain JDK HTTP
 * server on the loopback address that the app reaches through http.proxyHost/http.proxyPort, so it
 * answers every host. Requests with a query "m" are API calls (dispatched on m and a), any other path
 * is the raw file <dataDir>/files/<path>.
 * Data folder (UTF-8, tab-separated, one record a line, blank lines and lines starting with # skipped):
 *   articles.tsv  aid, key (typeid=N or arcenumid=N), title, shorttitle, litpic, pubdate, description,
 *                 writer, downios (empty except for saves), body (HTML) -- lists keep the file's order
 *   users.tsv     uid, username, password, nickname
 *   apps.tsv      id, name, icon, token
 *   h5.tsv        channel, url
 *   ding.tsv      aid, good, bad (start counts; other articles start at 0)
 *   update.properties  versionCode, versionName, url, content
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

public class ContentServer implements HttpHandler {
	private final File dir;
	private final HttpServer server;
	private final List<String[]> articles, users, apps, h5;
	private final Map<String, int[]> ding = new HashMap<String, int[]>();
	private final Properties update = new Properties();

	private ContentServer(File dir, int port) throws IOException {
		this.dir = dir;
		articles = read("articles.tsv", 10);
		users = read("users.tsv", 4);
		apps = read("apps.tsv", 4);
		h5 = read("h5.tsv", 2);
		for (String[] d : read("ding.tsv", 3)) {
			ding.put(d[0], new int[] { Integer.parseInt(d[1].trim()), Integer.parseInt(d[2].trim()) });
		}
		File up = new File(dir, "update.properties");
		if (up.isFile()) {
			try (Reader r = new InputStreamReader(new FileInputStream(up), "UTF-8")) {
				update.load(r);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
	}

	public static ContentServer start(File dataDir, int port) throws IOException {
		ContentServer s = new ContentServer(dataDir, port);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ContentServer s = start(new File(args.length > 0 ? args[0] : "stubs/data"),
				args.length > 1 ? Integer.parseInt(args[1]) : 8089);
		System.out.println(s.port());
		System.out.println("http.proxyHost=" + InetAddress.getLoopbackAddress().getHostAddress()
				+ " http.proxyPort=" + s.port());
	}

	// 读数据文件：缺的文件当作空，短行补空串
	private List<String[]> read(String name, int cols) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		File f = new File(dir, name);
		for (String line : f.isFile() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)
				: Collections.<String> emptyList()) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				String[] p = line.split("\t", -1);
				String[] r = Arrays.copyOf(p, Math.max(cols, p.length));
				Arrays.fill(r, p.length, r.length, "");
				rows.add(r);
			}
		}
		return rows;
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), q);
			if ("POST".equals(ex.getRequestMethod())) {
				parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), q);
			}
			String path = ex.getRequestURI().getPath();
			File f = new File(new File(dir, "files"), path);
			String json = q.get("m") == null ? null : answer(q.get("m") + "&" + q.get("a"), q);
			if (json != null) {
				send(ex, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
			} else if (q.get("m") == null && !path.contains("..") && f.isFile()) {
				send(ex, 200, type(path), Files.readAllBytes(f.toPath())); // 其余路径：files/ 下的原始文件
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} finally {
			ex.close();
		}
	}

	private String answer(String call, Map<String, String> q) {
		if (call.equals("Article&lists") || call.equals("Wodeshijie&lists")) {
			return list(q);
		}
		if (call.equals("Article&view")) {
			String[] r = article(q.get("aid"));
			return r == null ? "{\"data\":\"\"}"
					: "{\"data\":{" + kv("title", r[2], "pubdate", r[5], "writer", r[7], "body", r[9]) + "}}";
		}
		if (call.equals("h5&view")) {
			for (String[] r : h5) {
				if (r[0].equals(q.get("umengchannel"))) {
					return "{\"data\":{" + kv("url", r[1]) + "}}";
				}
			}
			return "{\"data\":\"\"}";
		}
		if (call.equals("Article&getDing")) {
			int[] d = counts(q.get("aid"));
			return d == null ? "{\"data\":0}" : "{\"data\":{" + kv("goodpost", "" + d[0], "badpost", "" + d[1]) + "}}";
		}
		if (call.equals("Article&setDing")) {
			int[] d = counts(q.get("aid"));
			int i = "good".equals(q.get("type")) ? 0 : "bad".equals(q.get("type")) ? 1 : -1;
			if (d == null || i < 0) {
				return "{\"data\":0}";
			}
			d[i]++;
			return "{\"data\":1}";
		}
		if (call.equals("User&login")) {
			for (String[] u : users) {
				if (u[1].equals(q.get("username")) && u[2].equals(q.get("password"))) {
					return "{\"data\":{\"uid\":" + Integer.parseInt(u[0].trim()) + "," + kv("nickname", u[3]) + "}}";
				}
			}
			return "{\"data\":0}";
		}
		if (call.equals("android&lists")) {
			StringBuilder b = new StringBuilder();
			for (String[] r : apps) {
				b.append(b.length() == 0 ? "{\"id\":" : ",{\"id\":").append(Integer.parseInt(r[0].trim())).append(",")
						.append(kv("name", r[1], "icon", r[2], "token", r[3])).append("}");
			}
			return "{\"data\":[" + b + "]}";
		}
		if (call.equals("Version&android")) {
			return "{\"data\":{\"versionCode\":" + Integer.parseInt(update.getProperty("versionCode", "0").trim())
					+ "," + kv("versionName", update.getProperty("versionName", ""), "url", update.getProperty("url", ""),
							"content", update.getProperty("content", "")) + "}}";
		}
		return null;
	}

	// 列表：按 typeid 或 arcenumid 过滤，page 从 1 开始，next 表示本页之后还有
	private String list(Map<String, String> q) {
		String key = q.get("typeid") != null ? "typeid=" + q.get("typeid") : "arcenumid=" + q.get("arcenumid");
		int page = num(q.get("page"), 1), size = Math.max(1, num(q.get("pageSize"), 20));
		List<String[]> hit = new ArrayList<String[]>();
		for (String[] r : articles) {
			if (r[1].equals(key)) {
				hit.add(r);
			}
		}
		int from = Math.max(0, (page - 1) * size), to = Math.min(hit.size(), from + size);
		StringBuilder b = new StringBuilder();
		for (int i = from; i < to; i++) {
			String[] r = hit.get(i);
			b.append(i == from ? "{" : ",{").append(kv("aid", r[0], "title", r[2], "shorttitle", r[3], "litpic", r[4],
					"pubdate", r[5], "description", r[6], "writer", r[7]));
			b.append(r[8].length() > 0 ? "," + kv("downios", r[8]) + "}" : "}"); // 只有存档有 downios
		}
		return "{\"next\":" + (to < hit.size()) + ",\"data\":[" + b + "]}";
	}

	private String[] article(String aid) {
		for (String[] r : articles) {
			if (r[0].equals(aid)) {
				return r;
			}
		}
		return null;
	}

	// 顶踩计数只在内存里改
	private int[] counts(String aid) {
		int[] d = ding.get(aid);
		if (d == null && article(aid) != null) {
			ding.put(aid, d = new int[2]);
		}
		return d;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static void parse(String query, Map<String, String> q) throws IOException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String p : query.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) {
				q.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
			}
		}
	}

	// "k1":"v1","k2":"v2"...：引号、反斜杠转义，控制字符和非 ASCII 写成 \\uXXXX
	private static String kv(String... pairs) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < pairs.length; i++) {
			b.append(i == 0 ? "\"" : i % 2 == 0 ? "\",\"" : "\":\"");
			for (char c : pairs[i].toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20 || c > 0x7e) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
		}
		return b.append('"').toString();
	}

	private static String type(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
				: p.endsWith(".gif") ? "image/gif" : p.endsWith(".html") ? "text/html; charset=utf-8"
				: p.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		ex.getResponseBody().write(data);
	}
}
