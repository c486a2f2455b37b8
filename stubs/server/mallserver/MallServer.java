package mallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the mall's servers: the data API under /lib/ (login, table timestamps, whole tables
 * and base64 images of the Senso/Db/Wrapper/Network/*.php tables) and the news feeds under /xml
 * with their images under /img/. Every answer is read from the data folder at request time, so a
 * changed file shows at once.
 *
 * Data folder: credentials.txt (user:password lines), tables/TABLE.json ({"r":[...]}),
 * images/TABLE/KIND/ID.png, xml/FEED.xml (xml/banner.xml answers /xml) and img/NAME.png. "${base}"
 * in the feed files becomes the server's address, e.g. http://127.0.0.1:41234.
 *
 * Run: java -cp CLASSES mallserver.MallServer [port]   (0 or none: a free port; prints the address)
 * Tests: MallServer s = MallServer.start(0); s.getApiUrl(); ... s.stop();
 */
public class MallServer {
	/** System property naming the data folder; default stubs/server/data under the working directory. */
	public static final String DATA_PROPERTY = "mallserver.data";
	public static final String COOKIE = "PHPSESSID";

	private static final String API = "/lib/";
	private static final String LOGIN = "Senso/Auth/NetworkAuth.php";
	private static final Pattern TABLE = Pattern.compile("Senso/Db/Wrapper/Network/([A-Za-z]+)\\.php");
	private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-]+");
	private static final Pattern FILE = Pattern.compile("[A-Za-z0-9_-]+\\.[A-Za-z0-9]+");
	private static final Pattern JSON_STRING = Pattern.compile("\\s*\"([^\"\\\\]*)\"\\s*");
	private static final Pattern ID = Pattern.compile("\"_id\"\\s*:\\s*\"?([A-Za-z0-9_-]+)");
	private static final String[] IMAGE_TYPES = {".png", ".jpg", ".gif"};

	private final File dataDir;
	private final HttpServer http;
	private final ExecutorService pool;
	// session ids handed out by login, sent back by the client as the COOKIE cookie
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private final SecureRandom random = new SecureRandom();

	private MallServer(int port, File dataDir) throws IOException {
		if (!dataDir.isDirectory()) {
			throw new IOException("no data folder: " + dataDir.getAbsolutePath());
		}
		this.dataDir = dataDir;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "mallserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server on port (0: a free one) serving the default data folder. */
	public static MallServer start(int port) throws IOException {
		return start(port, new File(System.getProperty(DATA_PROPERTY, "stubs/server/data")));
	}

	public static MallServer start(int port, File dataDir) throws IOException {
		return new MallServer(port, dataDir);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** e.g. http://127.0.0.1:41234 (no trailing slash); feeds are getBaseUrl() + "/xml/hirek". */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The value for the app's APIv2.BASE_URL, e.g. http://127.0.0.1:41234/lib/ */
	public String getApiUrl() {
		return getBaseUrl() + API;
	}

	public File getDataDir() {
		return dataDir;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		MallServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.getBaseUrl() + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(API)) {
				api(ex, path.substring(API.length()), ex.getRequestURI().getRawQuery());
			} else if (path.equals("/xml") || path.equals("/xml/")) {
				file(ex, new File(dataDir, "xml/banner.xml"));
			} else if (path.startsWith("/xml/") && NAME.matcher(path.substring(5)).matches()) {
				file(ex, new File(dataDir, "xml/" + path.substring(5) + ".xml"));
			} else if (path.startsWith("/img/") && FILE.matcher(path.substring(5)).matches()) {
				file(ex, new File(dataDir, "img/" + path.substring(5)));
			} else {
				send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", ("error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// The API: login, then TableTimestamp, all and __get of a table, only with a logged-in cookie.
	private void api(HttpExchange ex, String path, String query) throws IOException {
		Map<String, String> form = form(ex);
		if (path.equals(LOGIN) && "login".equals(query)) {
			login(ex, form);
			return;
		}
		Matcher m = TABLE.matcher(path);
		if (!m.matches()) {
			json(ex, 404, "{\"error\":\"unknown path\"}");
			return;
		}
		String session = cookie(ex);
		if (session == null || !sessions.contains(session)) {
			json(ex, 403, "{\"error\":\"not logged in\"}");
			return;
		}
		String table = m.group(1);
		File file = new File(dataDir, "tables/" + table + ".json");
		if (!file.isFile()) {
			json(ex, 404, "{\"error\":\"no such table\"}");
		} else if ("TableTimestamp".equals(query)) {
			json(ex, 200, "{\"r\":" + file.lastModified() / 1000 + "}");
		} else if ("all".equals(query)) {
			send(ex, 200, "application/json; charset=UTF-8", Files.readAllBytes(file.toPath()));
		} else if ("__get".equals(query)) {
			image(ex, table, form);
		} else {
			json(ex, 400, "{\"error\":\"unknown method\"}");
		}
	}

	// a0 and a1 are JSON strings: "\"API_USER\"", "\"API_PASSWORD\""
	private void login(HttpExchange ex, Map<String, String> form) throws IOException {
		String user = jsonString(form.get("a0"));
		String password = jsonString(form.get("a1"));
		if (user == null || password == null || !credentials().contains(user + ":" + password)) {
			json(ex, 403, "{\"error\":\"wrong user or password\"}");
			return;
		}
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		String id = hex(bytes);
		sessions.add(id);
		ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/");
		json(ex, 200, "{\"r\":{\"_sessid\":\"" + id + "\"}}");
	}

	// this={"_id":"101"}, a0="\"Logo\"" -> images/<table>/Logo/101.png as a data URL
	private void image(HttpExchange ex, String table, Map<String, String> form) throws IOException {
		Matcher id = ID.matcher(form.getOrDefault("this", ""));
		String kind = jsonString(form.get("a0"));
		if (id.find() && kind != null && NAME.matcher(kind).matches()) {
			for (String type : IMAGE_TYPES) {
				File file = new File(dataDir, "images/" + table + "/" + kind + "/" + id.group(1) + type);
				if (file.isFile()) {
					String data = Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
					json(ex, 200, "{\"r\":{\"_data\":\"data:" + mime(file.getName()) + ";base64," + data + "\"}}");
					return;
				}
			}
		}
		json(ex, 404, "{\"error\":\"no image\"}");
	}

	// Feeds and their images: GET and HEAD with an ETag made from the content as served.
	private void file(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		if (file.getName().endsWith(".xml")) {
			body = new String(body, StandardCharsets.UTF_8).replace("${base}", getBaseUrl())
					.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("ETag", "\"" + hex(sha1(body)) + "\"");
		send(ex, 200, mime(file.getName()), body);
	}

	private List<String> credentials() throws IOException {
		File file = new File(dataDir, "credentials.txt");
		List<String> lines = new ArrayList<String>();
		if (file.isFile()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				lines.add(line.trim());
			}
		}
		return lines;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String cookie(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String header : headers) {
				for (String c : header.split(";")) {
					c = c.trim();
					if (c.startsWith(COOKIE + "=")) {
						return c.substring(COOKIE.length() + 1);
					}
				}
			}
		}
		return null;
	}

	// "\"API_USER\"" -> API_USER; null when the value is not a plain JSON string
	private static String jsonString(String value) {
		Matcher m = JSON_STRING.matcher(value == null ? "" : value);
		return m.matches() ? m.group(1) : null;
	}

	private static String mime(String name) {
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg")) return "image/jpeg";
		if (name.endsWith(".gif")) return "image/gif";
		if (name.endsWith(".xml")) return "text/xml; charset=UTF-8";
		return "application/octet-stream";
	}

	private static byte[] sha1(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static void json(HttpExchange ex, int status, String body) throws IOException {
		send(ex, status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
