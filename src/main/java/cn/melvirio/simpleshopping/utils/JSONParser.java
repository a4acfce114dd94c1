/*
 * Blocking request wrapper that logs any failure and returns an empty string, so an empty body and
 * an error look the same.
 */
package cn.melvirio.simpleshopping.utils;

import org.apache.http.NameValuePair;

import java.util.List;

public class JSONParser {

	/**
	 * 同步请求（method为"GET"时用GET，否则POST），返回响应内容，失败时返回""
	 */
	public String makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		try {
			return HttpUtils.request(url, method, params);
		} catch (Exception e) {
			L.i("请求失败 " + url + " : " + e);
			return "";
		}
	}
}
