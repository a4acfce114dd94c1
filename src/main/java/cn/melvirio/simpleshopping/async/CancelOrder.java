/*
 * Sends an order deletion request off the UI thread: doInBackground POSTs the user id, its MD5
 * token and the order id to AppConstant.deleteOrderURL through JSONParser, and onPostExecute
 * passes the raw response string to the CancelResult listener on the UI thread. Set the listener
 * before execute, because a null listener means the result is dropped.
 */
package cn.melvirio.simpleshopping.async;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.os.AsyncTask;

import cn.melvirio.simpleshopping.utils.JSONParser;
import cn.melvirio.simpleshopping.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CancelOrder extends AsyncTask<Void, Void, String> {
	public CancelOrder(String user_id, String orderId) {
		this.user_id = user_id;
		this.orderId = orderId;
	}

	public CancelResult cancelResult;

	private String user_id, orderId;

	@Override
	protected String doInBackground(Void... params) {
		// Building Parameters
		String url = AppConstant.deleteOrderURL;
		JSONParser jsonParser = new JSONParser();
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		// The token is MD5.GetMD5Code of user_id, sent together with the plain id as rID.
		params1.add(new BasicNameValuePair("token", MD5.GetMD5Code(user_id)));
		params1.add(new BasicNameValuePair("rID", user_id));
		params1.add(new BasicNameValuePair("orderid", orderId));
		return jsonParser.makeHttpRequest(url, "POST", params1);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (cancelResult != null) {
			cancelResult.onCancel(result);
		}
	}

	public void setOnCancelResultListener(CancelResult cancelResult) {
		this.cancelResult = cancelResult;
	}

	/**
	 * 回调
	 */
	public interface CancelResult {
		void onCancel(String info);
	}
}
