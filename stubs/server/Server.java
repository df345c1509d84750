import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Replacement game-center server for tests and local runs (JDK only).
 *
 * The app reaches it as an HTTP proxy, so requests carry absolute URIs; routing uses the path
 * only. Endpoint groups are the classes beside this one whose names end in "Api": each has a
 * {@code public static void register()} that calls {@link #route}. They are found at start-up,
 * so a new group needs no change here.
 *
 * Arguments: [port] [server dir]; the port also comes from env SERVER_PORT (default 18080), the
 * directory (data.txt, files/) from -Dserver.dir (default stubs/server).
 */
public class Server {

	/** One endpoint: returns a Map/List (written as JSON) or a String (written as it is). */
	public interface Endpoint {
		Object handle(Req r) throws Exception;
	}

	/** A parsed request: query string, urlencoded or multipart form fields and file parts. */
	public static class Req {
		public String method;
		public final Map<String, String> params = new LinkedHashMap<>();
		/** The file parts' bytes by field name. */
		public final Map<String, byte[]> files = new LinkedHashMap<>();

		/** The parameter, or "" when absent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		public boolean has(String name) {
			return params.containsKey(name);
		}

		public int pInt(String name, int def) {
			try {
				return (int) Double.parseDouble(p(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The requested page: currentPage or page, 1 when absent. */
		public int page() {
			int n = pInt(has("currentPage") ? "currentPage" : "page", 1);
			return n < 1 ? 1 : n;
		}
	}

	public static final String BASE = "/game_english/";
	public static final String FILES = BASE + "files/";
	public static final int PAGE_SIZE = 5;
	/** Lists other than games come ten a page: the app takes a shorter page for the last one. */
	public static final int LIST_SIZE = 10;

	static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
	/** Files stored by endpoints (e.g. uploaded photos), served under files/ like the ones on disk. */
	static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
	static File dir = new File("stubs/server");
	static PrintStream log = System.out;

	/**
	 * Registers an endpoint under a URL string's name (R.string name, e.g.
	 * "app_yx_upgrade_server_url" → /game_english/yx_upgrade.php) or under a literal path that
	 * starts with "/".
	 */
	public static void route(String name, Endpoint e) {
		ROUTES.put(path(name), e);
	}

	/** The path of a URL string: base + name without app_, _url and _server, + ".php". */
	public static String path(String name) {
		if (name.startsWith("/")) {
			return name;
		}
		String n = name;
		if (n.startsWith("app_")) {
			n = n.substring(4);
		}
		if (n.endsWith("_url")) {
			n = n.substring(0, n.length() - 4);
		}
		if (n.endsWith("_server")) {
			n = n.substring(0, n.length() - 7);
		}
		return BASE + n + ".php";
	}

	public static void main(String[] args) throws Exception {
		log = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		String env = System.getenv("SERVER_PORT");
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: env != null && !env.isEmpty() ? Integer.parseInt(env) : 18080;
		dir = new File(args.length > 1 ? args[1] : System.getProperty("server.dir", "stubs/server"));
		State.load(new File(dir, "data.txt"));
		route("/server/reset", r -> {
			State.load(new File(dir, "data.txt"));
			UPLOADS.clear();
			return obj("code", "0");
		});
		registerGroups();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", Server::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		log.println("listening on 127.0.0.1:" + port + ", " + ROUTES.size() + " routes, data "
				+ new File(dir, "data.txt").getAbsolutePath());
	}

	/** Calls register() on every *Api class beside this one. */
	static void registerGroups() throws Exception {
		File classes = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String[] names = classes.list();
		Arrays.sort(names);
		for (String f : names) {
			if (f.endsWith("Api.class") && f.indexOf('$') < 0) {
				Method m = Class.forName(f.substring(0, f.length() - 6)).getMethod("register");
				m.invoke(null);
			}
		}
	}

	static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith(FILES)) {
				serveFile(ex, path.substring(FILES.length()));
				return;
			}
			Req r = parse(ex);
			Endpoint e = ROUTES.get(path);
			String line = r.method + " " + path + " " + r.params
					+ (r.files.isEmpty() ? "" : " files=" + r.files.keySet());
			if (e == null) {
				log.println(line + " -> 404");
				send(ex, 404, "text/plain; charset=utf-8", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object out;
			synchronized (State.class) {
				out = e.handle(r);
			}
			String body = out instanceof String ? (String) out : json(out);
			log.println(line + " -> " + (body.length() > 300 ? body.substring(0, 300) + "..." : body));
			send(ex, 200, out instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
					body.getBytes(StandardCharsets.UTF_8));
		} catch (Exception err) {
			StringWriter sw = new StringWriter();
			err.printStackTrace(new PrintWriter(sw));
			log.println(ex.getRequestMethod() + " " + path + " -> 500 " + sw);
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(err).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	// ---- static files, with Range for resumed downloads ----

	/** Stores bytes under files/&lt;name&gt; and returns the path relative to base_url. */
	public static String putFile(String name, byte[] data) {
		UPLOADS.put(name, data);
		return "files/" + name;
	}

	/** The bytes of files/&lt;rel&gt;, or null. */
	public static byte[] readFile(String rel) throws IOException {
		if (rel.startsWith("files/")) {
			rel = rel.substring(6);
		}
		byte[] data = UPLOADS.get(rel);
		if (data != null) {
			return data;
		}
		File f = new File(new File(dir, "files"), rel);
		if (rel.contains("..") || !f.isFile()) {
			return null;
		}
		return Files.readAllBytes(f.toPath());
	}

	static void serveFile(HttpExchange ex, String rel) throws IOException {
		byte[] data = readFile(URLDecoder.decode(rel, "UTF-8"));
		String range = ex.getRequestHeaders().getFirst("Range");
		String line = ex.getRequestMethod() + " " + FILES + rel + (range == null ? "" : " " + range);
		if (data == null) {
			log.println(line + " -> 404");
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = rel.endsWith(".png") ? "image/png" : rel.endsWith(".jpg") ? "image/jpeg"
				: rel.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		int total = data.length;
		if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
			String spec = range.substring(6).trim();
			int dash = spec.indexOf('-');
			long start, end;
			try {
				if (dash == 0) {
					start = Math.max(0, total - Long.parseLong(spec.substring(1)));
					end = total - 1;
				} else {
					start = Long.parseLong(spec.substring(0, dash));
					end = dash == spec.length() - 1 ? total - 1 : Math.min(total - 1, Long.parseLong(spec.substring(dash + 1)));
				}
			} catch (NumberFormatException e) {
				start = 0;
				end = total - 1;
			}
			if (start >= total || start > end) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
				log.println(line + " -> 416");
				send(ex, 416, type, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
			log.println(line + " -> 206 " + (end - start + 1) + " bytes");
			send(ex, 206, type, Arrays.copyOfRange(data, (int) start, (int) end + 1));
			return;
		}
		log.println(line + " -> 200 " + total + " bytes");
		send(ex, 200, type, data);
	}

	// ---- request parsing ----

	static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		parseForm(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		if (body.length > 0) {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, type, r);
			} else {
				parseForm(new String(body, StandardCharsets.ISO_8859_1), r.params);
			}
		}
		return r;
	}

	static void parseForm(String raw, Map<String, String> into) throws IOException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	static void parseMultipart(byte[] body, String type, Req r) {
		String boundary = null;
		for (String piece : type.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith("boundary=")) {
				boundary = piece.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				pos = next;
				continue;
			}
			String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // CRLF before the next delimiter
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
			String name = headerParam(headers, "name");
			String filename = headerParam(headers, "filename");
			if (name != null) {
				if (filename != null) {
					r.files.put(name, data);
				} else {
					r.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	static String headerParam(String headers, String key) {
		for (String h : headers.split("\r\n")) {
			if (!h.toLowerCase().startsWith("content-disposition:")) {
				continue;
			}
			for (String piece : h.split(";")) {
				piece = piece.trim();
				if (piece.startsWith(key + "=")) {
					String v = piece.substring(key.length() + 1);
					return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
				}
			}
		}
		return null;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- JSON and reply helpers ----

	/** An ordered JSON object from key, value pairs. */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		}
		return m;
	}

	/** {"code","message"}, the reply of most actions. */
	public static Map<String, Object> code(String code, String message) {
		return obj("code", code, "message", message);
	}

	/** One page of a list: {"currentPage","pageCount","totalCount","items"}. */
	public static Map<String, Object> page(List<?> all, int page, int size) {
		int total = all.size();
		int pages = Math.max(1, (total + size - 1) / size);
		int from = Math.min(total, (page - 1) * size);
		int to = Math.min(total, from + size);
		return obj("currentPage", page, "pageCount", pages, "totalCount", total,
				"items", new ArrayList<Object>(all.subList(from, to)));
	}

	/** The page the request asks for, PAGE_SIZE items a page. */
	public static Map<String, Object> page(List<?> all, Req r) {
		return page(all, r.page(), PAGE_SIZE);
	}

	/** The page the request asks for, LIST_SIZE items a page. */
	public static Map<String, Object> listPage(List<?> all, Req r) {
		return page(all, r.page(), LIST_SIZE);
	}

	/** The whole list as one page. */
	public static Map<String, Object> whole(List<?> all) {
		return page(all, 1, Math.max(1, all.size()));
	}

	/**
	 * Following a game, topic or user (table gamefollow, ztfollow or friend; field=value names
	 * it): type "" adds uid's record (with id and time) once, type "del" removes it.
	 * {"code":"0","message"}.
	 */
	public static Map<String, Object> follow(Req r, String table, String field, String value) {
		String uid = r.p("uid");
		if ("del".equals(r.p("type"))) {
			State.remove(table, "uid", uid, field, value);
			return code("0", "已取消关注");
		}
		if (State.find(table, "uid", uid, field, value) == null) {
			State.add(table, "id", State.nextId(table, "id"), "uid", uid, field, value, "time", State.now());
		}
		return code("0", "关注成功");
	}

	public static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof String) {
			quote(sb, (String) o);
		} else if (o instanceof Boolean || o instanceof Integer || o instanceof Long) {
			sb.append(o);
		} else if (o instanceof Number) {
			sb.append(num(((Number) o).doubleValue()));
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection || o instanceof Object[]) {
			Collection<?> c = o instanceof Collection ? (Collection<?>) o : Arrays.asList((Object[]) o);
			sb.append('[');
			boolean first = true;
			for (Object x : c) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, x);
			}
			sb.append(']');
		} else {
			quote(sb, o.toString());
		}
	}

	/** A number without a trailing ".0" when whole. */
	public static String num(double d) {
		if (d == Math.rint(d) && Math.abs(d) < 1e15) {
			return Long.toString((long) d);
		}
		return Double.toString(d);
	}

	static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	/** A mutable list of the given values. */
	@SafeVarargs
	public static <T> List<T> list(T... xs) {
		List<T> l = new ArrayList<>();
		Collections.addAll(l, xs);
		return l;
	}

	/** Size text like "1.5MB" for a byte count. */
	public static String size(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		if (bytes < 1024 * 1024) {
			return String.format("%.1fKB", bytes / 1024.0);
		}
		return String.format("%.1fMB", bytes / (1024.0 * 1024));
	}
}
