/*
 * Stand-in for the app's web service (/index.php/Wtea/...), test side only: a small
 * com.sun.net.httpserver server on a free loopback port with its data in memory, loaded from a
 * seed JSON file. start() also sets the JVM's proxy settings (http.proxyHost / http.proxyPort for
 * pictures, https.proxyHost / https.proxyPort for the service's https:// addresses) so that every
 * request of the app reaches it, whatever host the app names; plain lists what came without TLS.
 * It stands in for the SMS gateway by logging each code it sends (smsLog). Replies are HTTP 200
 * {"state":int,"result":...}, except for the paths a test puts in down, which get HTTP 503 as
 * from a server that is out of reach.
 */
package teaservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrarix.microteashop.utils.Code;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class Service {

	/** 地址里图片的主机名: 代理把它送到本服务 */
	public static final String HOST = "http://teaservice.test";
	private static final String PREFIX = "/index.php/Wtea/";
	private static final List<String> NO_TOKEN = Arrays.asList("User/login", "User/register", "User/forgetpwd",
			"Sms/sendsms", "Sms/checksms", "System/softupdate");

	public interface Handler {
		Object handle(Req req);
	}

	/** 一次请求: 路径、表单字段、上传的文件, 以及 token 对应的店主 */
	public static class Req {
		public String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public JSONObject host;

		public String get(String key) {
			return params.get(key);
		}

		/** 有值 (非 null 非空) */
		public boolean has(String key) {
			return params.get(key) != null && params.get(key).length() > 0;
		}
	}

	/** 拒绝: state 非 0, result 为提示 */
	public static class Refuse extends RuntimeException {
		public final int state;

		public Refuse(int state, String message) {
			super(message);
			this.state = state;
		}
	}

	public final JSONObject db;
	public final Map<String, Handler> routes = new HashMap<String, Handler>();
	public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
	public final List<String> smsLog = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> plain = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> down = Collections.synchronizedList(new ArrayList<String>());
	public int port;
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket tunnel;

	public Service(JSONObject seed) {
		db = seed;
		Accounts.register(this);
		AccountsRegister.register(this);
		Ledger.register(this);
		Profile.register(this);
		Clerks.register(this);
		Shops.register(this);
		Stock.register(this);
		Vips.register(this);
		Settings.register(this);
	}

	/** 用种子文件 (文件路径或 classpath 资源) 启动, 并把 JVM 的代理指向它 */
	public static Service start(String seed) throws Exception {
		String text;
		if (new File(seed).isFile()) {
			text = new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8);
		} else {
			InputStream in = Service.class.getClassLoader().getResourceAsStream(seed);
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Service s = new Service((JSONObject) relativeDates(JSON.parseObject(text)));
		s.listen();
		return s;
	}

	private void listen() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		port = http.getAddress().getPort();
		SSLContext ssl = serverTls();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this::exchange);
		https.setExecutor(Executors.newFixedThreadPool(2));
		https.start();
		tunnel = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::acceptTunnels, "https-tunnel");
		t.setDaemon(true);
		t.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		trustSelf();
	}

	/** 种子里的 "today-N HH:mm:ss" 换成 N 天前的日期时间, "today" 为今天 */
	private static Object relativeDates(Object value) {
		if (value instanceof JSONObject) {
			JSONObject o = (JSONObject) value;
			for (String key : o.keySet()) {
				o.put(key, relativeDates(o.get(key)));
			}
		} else if (value instanceof JSONArray) {
			JSONArray a = (JSONArray) value;
			for (int i = 0; i < a.size(); i++) {
				a.set(i, relativeDates(a.get(i)));
			}
		} else if (value instanceof String && ((String) value).matches("today(-\\d+)?( .*)?")) {
			String s = (String) value;
			int space = s.indexOf(' ');
			String day = space < 0 ? s : s.substring(0, space);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, day.length() > 5 ? Integer.parseInt(day.substring(5)) : 0);
			return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + (space < 0 ? "" : s.substring(space));
		}
		return value;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		try {
			tunnel.close();
		} catch (Exception e) {
			// 已关闭
		}
	}

	// ---------------------------------------------------------------- 数据

	public List<JSONObject> table(String name) {
		JSONArray a = db.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			db.put(name, a);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < a.size(); i++) {
			rows.add(a.getJSONObject(i));
		}
		return rows;
	}

	public void insert(String name, JSONObject row) {
		table(name);
		db.getJSONArray(name).add(row);
	}

	public List<JSONObject> ofHost(String name, JSONObject host) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : table(name)) {
			if (host.getString("host_id").equals(row.getString("host_id"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	public JSONObject one(String name, String key, String value) {
		for (JSONObject row : table(name)) {
			if (value != null && value.equals(row.getString(key))) {
				return row;
			}
		}
		return null;
	}

	/** 店主名下 key=value 的一行, 没有则拒绝 */
	public JSONObject mine(String name, String key, String value, JSONObject host, String message) {
		for (JSONObject row : ofHost(name, host)) {
			if (value != null && value.equals(row.getString(key))) {
				return row;
			}
		}
		throw new Refuse(1, message);
	}

	public String newId(String name, String key) {
		int max = 0;
		for (JSONObject row : table(name)) {
			try {
				max = Math.max(max, Integer.parseInt(row.getString(key)));
			} catch (NumberFormatException e) {
				// 非数字 id
			}
		}
		return String.valueOf(max + 1);
	}

	public JSONObject config() {
		JSONObject c = db.getJSONObject("config");
		return c == null ? new JSONObject() : c;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/** 没有的值作空串 (回复里不能有 null) */
	public static String text(String value) {
		return value == null ? "" : value;
	}

	/** 图片路径 -> 绝对 http 地址 (空的仍为空) */
	public static String url(String path) {
		if (path == null || path.length() == 0 || path.startsWith("http://")) {
			return path == null ? "" : path;
		}
		return HOST + path;
	}

	/** 传入的图片地址 -> 从 /Uploads/ 起的路径 */
	public static String path(String url) {
		if (url == null) {
			return "";
		}
		int i = url.indexOf("/Uploads/");
		return i >= 0 ? url.substring(i) : url;
	}

	/** beginnum/endnum 为闭区间的行号 */
	public static <T> List<T> page(List<T> all, Req req) {
		int begin = req.has("beginnum") ? Integer.parseInt(req.get("beginnum")) : 0;
		int end = req.has("endnum") ? Integer.parseInt(req.get("endnum")) : Integer.MAX_VALUE - 1;
		if (begin >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(begin, (int) Math.min(all.size(), (long) end + 1)));
	}

	/** 时间规则: 有日期用日期 (缺的一端不限), 否则 season 0..3 = 本日/本月/本季/本年, 否则不限 */
	public static boolean inTime(String time, Req req) {
		String t = time.replaceAll("[^0-9]", "");
		t = (t + "00000000000000").substring(0, 14);
		if (req.has("begintime") || req.has("endtime")) {
			return (!req.has("begintime") || t.compareTo(req.get("begintime")) >= 0)
					&& (!req.has("endtime") || t.compareTo(req.get("endtime")) <= 0);
		}
		if (!req.has("season")) {
			return true;
		}
		Calendar c = Calendar.getInstance();
		String end = new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + "235959";
		switch (req.get("season")) {
		case "3":
			c.set(Calendar.MONTH, 0);
			c.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case "2":
			c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
			c.set(Calendar.DAY_OF_MONTH, 1);
			break;
		case "1":
			c.set(Calendar.DAY_OF_MONTH, 1);
			break;
		default:
			break;
		}
		String begin = new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + "000000";
		return t.compareTo(begin) >= 0 && t.compareTo(end) <= 0;
	}

	// ---------------------------------------------------------------- HTTP

	private void exchange(HttpExchange ex) {
		try {
			String path = new URI(ex.getRequestURI().toString()).getPath();
			if ("GET".equals(ex.getRequestMethod())) {
				byte[] body = files.get(path);
				ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					ex.getResponseBody().write(body);
				}
				ex.close();
				return;
			}
			if (down.contains(path.substring(path.indexOf(PREFIX) + PREFIX.length()))) {
				ex.sendResponseHeaders(503, -1);
				ex.close();
				return;
			}
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			try {
				reply.put("result", dispatch(path, ex));
				reply.put("state", 0);
			} catch (Refuse r) {
				reply.put("state", r.state);
				reply.put("result", r.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				reply.put("state", 1);
				reply.put("result", "服务器错误");
			}
			byte[] out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private Object dispatch(String path, HttpExchange ex) throws Exception {
		int at = path.indexOf(PREFIX);
		if (at < 0) {
			throw new Refuse(1, "地址错误");
		}
		Req req = new Req();
		req.path = path.substring(at + PREFIX.length()).replaceAll("/+$", "");
		readBody(ex, req);
		requests.add(req.path);
		if (!(ex instanceof HttpsExchange)) {
			plain.add(req.path);
		}
		Handler h = routes.get(req.path + "#" + req.get("type"));
		if (h == null) {
			h = routes.get(req.path);
		}
		if (h == null) {
			throw new Refuse(1, "接口不存在");
		}
		if (!NO_TOKEN.contains(req.path)) {
			req.host = one("hosts", "userid", req.get("userid"));
			if (req.host == null || !Code.accessToken(req.host.getString("mobile"), req.host.getString("password"),
					req.host.getString("userid")).equals(req.get("access_token"))) {
				throw new Refuse(2, "登录已失效，请重新登录");
			}
		}
		return h.handle(req);
	}

	private static void readBody(HttpExchange ex, Req req) throws Exception {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
			int pos = indexOf(body, boundary, 0);
			while (pos >= 0) {
				int headStart = pos + boundary.length + 2;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headStart);
				int next = indexOf(body, boundary, headStart);
				if (headEnd < 0 || next < 0) {
					break;
				}
				String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
				byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
				int n = head.indexOf("name=\"") + 6;
				String name = head.substring(n, head.indexOf('"', n));
				if (head.contains("filename=")) {
					req.files.put(name, value);
				} else {
					req.params.put(name, new String(value, StandardCharsets.UTF_8));
				}
				pos = next;
			}
			return;
		}
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- https:// 经 CONNECT 隧道到本机的 HttpsServer

	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				final Socket client = tunnel.accept();
				new Thread(() -> tunnel(client)).start();
			} catch (Exception e) {
				return;
			}
		}
	}

	private void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n")) {
				int c = in.read();
				if (c < 0) {
					client.close();
					return;
				}
				head.append((char) c);
			}
			Socket server = new Socket("127.0.0.1", https.getAddress().getPort());
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread up = new Thread(() -> pipe(client, server));
			up.start();
			pipe(server, client);
		} catch (Exception e) {
			// 连接已断
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (Exception e) {
			// 连接已断
		} finally {
			try {
				from.close();
				to.close();
			} catch (Exception e) {
				// 已关闭
			}
		}
	}

	/** 用 JDK 的 keytool 临时生成自签名证书 */
	private static SSLContext serverTls() throws Exception {
		File store = File.createTempFile("teaservice", ".p12");
		store.delete();
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "teaservice", "-keyalg", "RSA", "-keysize",
				"2048", "-dname", "CN=teaservice", "-validity", "3650", "-storetype", "PKCS12", "-storepass",
				"teaservice", "-keypass", "teaservice", "-keystore", store.getPath()).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		p.waitFor();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store.toPath())) {
			ks.load(in, "teaservice".toCharArray());
		}
		store.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, "teaservice".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	/** 本 JVM 的 https 连接信任本服务的证书 (只在测试和启动命令中) */
	private static void trustSelf() throws Exception {
		TrustManager[] all = { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(null, all, null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
	}
}
