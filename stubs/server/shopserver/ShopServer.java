// Replaces the shop server (appService.asmx), which can't be had here: a small working server on the JDK's HttpServer, run in-process by the tests and the start command.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers POST (and GET) /appService.asmx/&lt;method&gt; and /AppService.asmx/&lt;method&gt; with bare JSON, and serves
 * the files it keeps (pictures, the app's download) under /files/. Each public method
 * <code>JSONObject name(Map&lt;String, String&gt; params)</code> of the API objects is a server method of that name.
 */
public class ShopServer {
	public final Store store = new Store();
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final Map<String, Object> owners = new HashMap<String, Object>();
	private HttpServer http;

	public ShopServer() {
		register(new AccountApi(store));
		register(new GoodsApi(store));
		register(new OrderApi(store));
		register(new CircleApi(store));
		register(new PointsApi(store));
	}

	private void register(Object api) {
		for (Method m : api.getClass().getDeclaredMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (java.lang.reflect.Modifier.isPublic(m.getModifiers()) && types.length == 1 && types[0] == Map.class
					&& m.getReturnType() == JSONObject.class) {
				methods.put(m.getName(), m);
				owners.put(m.getName(), api);
			}
		}
	}

	/** Binds a free port on 127.0.0.1 and loads the seed data. */
	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
				} finally {
					ex.close();
				}
			}
		});
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		http.start();
		store.base = base();
		store.load();
		log("listening at " + base());
	}

	/** The base address ending in "/", as the app's setting simpleshopping.server takes it. */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Forgets every change and reloads the seed data. */
	public void reset() {
		store.load();
	}

	public void stop() {
		http.stop(0);
	}

	static void log(String line) {
		System.out.println("[shop server] " + line);
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/files/")) {
			byte[] file = store.files.get(path.substring("/files/".length()));
			if (file == null) {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			} else {
				send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", file);
			}
			return;
		}
		String prefix = "/appservice.asmx/";
		if (!path.toLowerCase().startsWith(prefix) || !methods.containsKey(path.substring(prefix.length()))) {
			send(ex, 404, "text/plain", ("no such method: " + path).getBytes("UTF-8"));
			return;
		}
		String name = path.substring(prefix.length());
		Map<String, String> params = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), params);
		parse(new String(Store.readAll(ex.getRequestBody()), "UTF-8"), params);
		JSONObject reply;
		synchronized (store) {
			try {
				reply = (JSONObject) methods.get(name).invoke(owners.get(name), params);
			} catch (InvocationTargetException e) {
				throw (Exception) e.getCause();
			}
		}
		log(name + " " + params.keySet() + " -> " + reply.optString("code") + " " + reply.optString("message"));
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
	}

	private static void parse(String form, Map<String, String> into) throws IOException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
