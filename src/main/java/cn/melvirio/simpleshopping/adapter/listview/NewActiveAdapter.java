/*
 * Lists MsgBean activities with image, title, date, content, duration and people count, and an
 * enroll action on each row. Tapping enroll shows the host's loading dialog and posts the
 * enrollment, and either outcome closes the dialog. On code 200 it shows an EnrollSuccessPop at
 * the tapped view and calls initAll on the host NewActiveActivity. enroll needs a BaseActivity
 * context, and success also needs a NewActiveActivity.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.BaseActivity;
import cn.melvirio.simpleshopping.activity.NewActiveActivity;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.MsgBean;
import cn.melvirio.simpleshopping.dialog.pop.EnrollSuccessPop;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewActiveAdapter extends MyBaseAdapter<MsgBean>{

	public NewActiveAdapter(Context ctx, List<MsgBean> datas) {
		super(ctx, datas);
	}
	
	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.icon = (ImageView) convertView.findViewById(R.id.iv_msgimg);
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
		// The shared ViewHolder fields are reused under other names here: delete holds the date
		// text, oldPrice the duration, saleCount the people count and zan the enroll button.
		vh.delete = (TextView) convertView.findViewById(R.id.tv_msg_date);
		vh.description = (TextView) convertView.findViewById(R.id.tv_msgcontent);
		vh.oldPrice = (TextView) convertView.findViewById(R.id.tv_activeduration);
		vh.saleCount = (TextView) convertView.findViewById(R.id.tv_enrollcount);
		vh.zan = (TextView) convertView.findViewById(R.id.tv_enrollbynow);
	}

	@Override
	public void initItemData(ViewHolder vh, final int position) {
		final MsgBean msgBean = datas.get(position);
		ImageLoader.getInstance().displayImage(msgBean.img_url, vh.icon);
		vh.dateTitle.setText(msgBean.title);
		vh.delete.setText(msgBean.date);
		vh.description.setText(msgBean.content);
		vh.oldPrice.setText(msgBean.duration);
		vh.saleCount.setText(msgBean.peopleCount);
		// The listener captures this bind's msgBean, so a recycled row enrolls for the item it now
		// shows.
		vh.zan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				enroll(msgBean.id, v);
			}
		});
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_newactive, null);
	}

	/**
	 * 报名
	 * @param id
	 */
	protected void enroll(String id, final View v) {
		final BaseActivity activity = (BaseActivity) ctx;
		// The dialog opens before the request, so both callbacks send CLOSE_DIALOG to avoid
		// leaving it up.
		activity.loadingHandler.sendEmptyMessage(activity.SHOW_DIALOG);
		NameValuePair token = new BasicNameValuePair("token", MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		NameValuePair activityid = new BasicNameValuePair("activityid", id);
		HttpUtils.sendPostRequest(ctx, NetConstant.ACTIVEENROLL_URL, new NetResult() {
			public void onFault() {
				activity.loadingHandler.sendEmptyMessage(activity.CLOSE_DIALOG);
				MyUtils.showToast(ctx, "网络连接失败，请检查网络");
			}
			public void onSuccess(String result) {
				// The dialog is closed before parsing, so a malformed body only prints a stack
				// trace and leaves no dialog open.
				activity.loadingHandler.sendEmptyMessage(activity.CLOSE_DIALOG);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// Only code 200 counts as success; any other code shows the server's message
					// as a toast.
					if (code == 200 ) {
						EnrollSuccessPop successPop = new EnrollSuccessPop(ctx);
						successPop.show(v);
						// Casting here requires the host to be a NewActiveActivity; initAll is
						// called only after the success popup is shown.
						NewActiveActivity newActiveActivity = (NewActiveActivity)ctx;
						newActiveActivity.initAll();
					} else {
						MyUtils.showToast(ctx, jsonObject.getString("message"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, token, rID, activityid);
	}

}
