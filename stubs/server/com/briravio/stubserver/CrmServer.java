// Stand-in for the CRM's HTTP server, which can't be had: it serves the calls the app makes,
// from state held in memory and seeded from stubs/server/seed.json.
package com.briravio.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Routes by lower-cased path (doubled slashes folded); "center." host names are the account
 * centre, every other call must carry a valid userid and userkey.
 */
public class CrmServer {
	/** A call: its parameters (query and form together) and the signed-in user, if any. */
	public static class Call {
		public final Map<String, String> params;
		public final JsonObject user;
		public final String remoteAddress;

		Call(Map<String, String> params, JsonObject user, String remoteAddress) {
			this.params = params;
			this.user = user;
			this.remoteAddress = remoteAddress;
		}

		public String get(String name) {
			String v = params.get(name.toLowerCase());
			return v == null ? "" : v;
		}

		public int getInt(String name) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public int userid() {
			return user.get("userid").getAsInt();
		}
	}

	public interface Route {
		Object handle(Call call) throws Exception;
	}

	private static final Map<String, Route> centerRoutes = new HashMap<String, Route>();
	private static final Map<String, Route> apiRoutes = new HashMap<String, Route>();
	/** Calls on the API host that carry no userid/userkey: they act for the last login from that address. */
	private static final Map<String, Route> openRoutes = new HashMap<String, Route>();
	static final Map<String, Integer> lastLogin = new HashMap<String, Integer>();
	private static HttpServer server;
	static final Gson gson = new Gson();
	/** The whole state: the seed's tables, changed by the calls. */
	static JsonObject state;
	static final Map<Integer, String> userkeys = new HashMap<Integer, String>();

	static {
		routes();
	}

	/** The stand-in's own routes; reset() puts back any that a test has replaced. */
	static void routes() {
		Account.register();
		Team.register();
		Customers.register();
		CustomerDetail.register();
		NewCustomer.register();
		Linkmen.register();
		Deals.register();
		Products.register();
		Follows.register();
		Tasks.register();
		Notices.register();
		WorkLogs.register();
		Signins.register();
		Documents.register();
		CustomClasses.register();
	}

	public static void center(String path, Route route) {
		centerRoutes.put(path.toLowerCase(), route);
	}

	public static void open(String path, Route route) {
		openRoutes.put(path.toLowerCase(), route);
	}

	public static void api(String path, Route route) {
		apiRoutes.put(path.toLowerCase(), route);
	}

	/** Starts the server once, on 127.0.0.1 port 80, with the seeded state. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", CrmServer::serve);
		server.start();
	}

	static JsonObject seed() throws IOException {
		String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
				StandardCharsets.UTF_8);
		return JsonParser.parseString(seed).getAsJsonObject();
	}

	/** Puts the state back to the seed. */
	public static synchronized void reset() throws IOException {
		state = seed();
		routes();
		userkeys.clear();
		lastLogin.clear();
	}

	public static JsonArray table(String name) {
		if (!state.has(name))
			state.add(name, new JsonArray());
		return state.getAsJsonArray(name);
	}

	public static JsonObject find(String table, String key, int id) {
		for (JsonElement e : table(table)) {
			if (e.getAsJsonObject().get(key).getAsInt() == id)
				return e.getAsJsonObject();
		}
		return null;
	}

	public static int nextId(String table, String key) {
		int max = 0;
		for (JsonElement e : table(table))
			max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
		return max + 1;
	}

	/** The given page (from 1) of a list, ten to a page. */
	static <T> List<T> page(List<T> found, int pageindex) {
		return page(found, pageindex, 10);
	}

	/** The given page (from 1) of a list, size to a page. */
	static <T> List<T> page(List<T> found, int pageindex, int size) {
		int from = Math.min(found.size(), (Math.max(pageindex, 1) - 1) * size);
		return found.subList(from, Math.min(found.size(), from + size));
	}

	/**
	 * The rows of a table that pass the filter, sorted by a key ("asc" or else descending):
	 * numbers as numbers, other values as text.
	 */
	static List<JsonObject> select(String table, Predicate<JsonObject> filter, String sortname, String sortmode) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : table(table))
			if (filter.test(e.getAsJsonObject()))
				found.add(e.getAsJsonObject());
		Comparator<JsonObject> order = (a, b) -> {
			JsonElement x = a.get(sortname), y = b.get(sortname);
			if (x.isJsonPrimitive() && x.getAsJsonPrimitive().isNumber() && y.isJsonPrimitive()
					&& y.getAsJsonPrimitive().isNumber())
				return Double.compare(x.getAsDouble(), y.getAsDouble());
			return x.getAsString().compareTo(y.getAsString());
		};
		found.sort(sortmode.equals("asc") ? order : order.reversed());
		return found;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void serve(HttpExchange ex) throws IOException {
		Object reply;
		try {
			synchronized (CrmServer.class) {
				reply = dispatch(ex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = "<html>" + e + "</html>";
		}
		byte[] body;
		int status = 200;
		if (reply instanceof Integer) {
			status = (Integer) reply;
			body = new byte[0];
		} else if (reply instanceof byte[]) {
			body = (byte[]) reply;
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=")) {
				int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				if (from >= body.length) {
					status = 416;
					body = new byte[0];
				} else {
					status = 206;
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
					body = java.util.Arrays.copyOfRange(body, from, body.length);
				}
			}
		} else {
			body = toText(reply).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Object dispatch(HttpExchange ex) throws Exception {
		String rawQuery = ex.getRequestURI().getRawQuery();
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(rawQuery, params);
		parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
		// "//Module/..." reads as a host name in a request line: put it back into the path
		URI uri = ex.getRequestURI();
		String path = ((uri.getRawAuthority() == null ? "" : "/" + uri.getRawAuthority()) + uri.getPath())
				.toLowerCase().replaceAll("/+", "/");
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase();
		String remote = ex.getRemoteAddress().getAddress().getHostAddress();
		if (host.startsWith("center.")) {
			Route route = centerRoutes.get(path);
			return route == null ? "<html>404</html>" : route.handle(new Call(params, null, remote));
		}
		if (host.startsWith("android.api.crm-service")) {
			Route route = openRoutes.get(path);
			Integer userid = lastLogin.get(remote);
			if (route == null || userid == null)
				return "<html>404</html>";
			return route.handle(new Call(params, find("users", "userid", userid), remote));
		}
		if (path.startsWith("/uploadfile/")) {
			JsonObject file = find("files", "fid", Integer.parseInt(path.replaceAll(".*/(\\d+)\\.\\w+$", "$1")));
			return file == null ? (Object) 404 : Linkmen.bytes(file);
		}
		Route route = apiRoutes.get(path);
		if (route == null)
			return "<html>404</html>";
		int userid;
		try {
			userid = Integer.parseInt(params.getOrDefault("userid", "0"));
		} catch (NumberFormatException e) {
			userid = 0;
		}
		if (userid == 0)
			return "error:userid-is-0";
		String key = userkeys.get(userid);
		if (key == null || !key.equals(params.get("userkey")))
			return "error:userkey-error";
		return route.handle(new Call(params, find("users", "userid", userid), remote));
	}

	private static String toText(Object reply) {
		return reply instanceof String ? (String) reply : gson.toJson(reply);
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null)
			return;
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			String name = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8).toLowerCase(), decode(value));
		}
	}

	/** The app sends Chinese and spaces in query strings unencoded; keep what can't be decoded. */
	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Stand-in CRM server on 127.0.0.1:80");
	}

	static String newUserkey(int userid) {
		String key = UUID.randomUUID().toString().replace("-", "");
		userkeys.put(userid, key);
		return key;
	}
}
