/*
 * Sends form-encoded HTTP requests over HttpURLConnection. request does the blocking work and
 * throws on any non-200 status; sendPostRequest runs it on a background thread and posts onSuccess
 * or onFault to the main thread, so any exception becomes a fault.
 */
package cn.melvirio.simpleshopping.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

public class HttpUtils {
	/**
	 * Applies to both connecting and reading, in milliseconds.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * 异步表单POST，结果在主线程回调（HTTP 200 为onSuccess，其他为onFault）
	 */
	public static void sendPostRequest(Context ctx, final String url,
			final NetResult netResult, final NameValuePair... params) {
		ThreadUtils.runInThread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					body = request(url, "POST", Arrays.asList(params));
				} catch (Exception e) {
					// A null body left after this catch is what sends the callback to onFault.
					L.i("请求失败 " + url + " : " + e);
				}
				final String result = body;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							netResult.onSuccess(result);
						} else {
							netResult.onFault();
						}
					}
				});
			}
		});
	}

	/**
	 * 阻塞请求，返回HTTP 200的响应体，否则抛出IOException
	 */
	static String request(String url, String method,
			List<? extends NameValuePair> params) throws IOException {
		// Joins name=value pairs with '&', each part URL-encoded as UTF-8; a null value becomes
		// empty, e.g. a=1 and b=null give a=1&b=.
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(p.getName(), "UTF-8"));
				form.append('=');
				form.append(URLEncoder.encode(
						p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		// Any method other than GET, including null, is sent as POST.
		boolean isGet = "GET".equalsIgnoreCase(method);
		if (isGet && form.length() > 0) {
			// Appends with '&' when the URL already has a query, otherwise starts one with '?'.
			url = url + (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			if (isGet) {
				conn.setRequestMethod("GET");
			} else {
				byte[] data = form.toString().getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// The body length is known in advance, so it streams with a fixed Content-Length
				// instead of buffering.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200, even another 2xx, is thrown as an IOException.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			// Runs on both success and failure so the connection is always released.
			conn.disconnect();
		}
	}
}
