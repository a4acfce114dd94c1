/*
 * Sends an order update request off the UI thread: doInBackground POSTs the user id, its MD5 token
 * and the order id to AppConstant.updateOrderURL through JSONParser, and onPostExecute, running on
 * the UI thread, passes the raw response string to the ConfirmResult listener.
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

public class ConfirmReceive extends AsyncTask<Void, Void, String> {
	public ConfirmReceive(String user_id, String orderId) {
		this.user_id = user_id;
		this.orderId = orderId;
	}

	public ConfirmResult confirmResult;

	private String user_id, orderId;

	@Override
	protected String doInBackground(Void... params) {
		// Building Parameters
		String url = AppConstant.updateOrderURL;
		JSONParser jsonParser = new JSONParser();
		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
		params1.add(new BasicNameValuePair("token", MD5.GetMD5Code(user_id)));
		params1.add(new BasicNameValuePair("rID", user_id));
		params1.add(new BasicNameValuePair("orderid", orderId));
		return jsonParser.makeHttpRequest(url, "POST", params1);
	}

	/**
	 * If no listener has been set by the time the task finishes, the response is discarded without
	 * notice, so call setOnConfirmResultListener before execute.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (confirmResult != null) {
			confirmResult.onConfirm(result);
		}
	}

	public void setOnConfirmResultListener(ConfirmResult confirmResult) {
		this.confirmResult = confirmResult;
	}

	/**
	 * 回调
	 */
	public interface ConfirmResult {
		void onConfirm(String info);
	}
}
