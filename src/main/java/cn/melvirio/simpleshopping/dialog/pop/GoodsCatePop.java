/*
 * Bottom sheet for choosing a spec and quantity on CommonGoodsDetailActivity before adding to the
 * cart or buying. initPop fills the image, price and spec list from activity.goodsDetail at
 * construction, so goodsDetail must be loaded first. show records which action confirm will take;
 * the quantity buttons edit tv_goodsnum in place, and confirm parses that label and passes the
 * number to the activity. getPrice asks the activity for the selected spec's price and writes the
 * result back into goodsDetail and both price labels.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.CommonGoodsDetailActivity;
import cn.melvirio.simpleshopping.adapter.listview.GoodsCateAdapter;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCatePop implements OnClickListener {
	private PopupWindow popWindow;
	private CommonGoodsDetailActivity activity;
	private TextView tv_goodsnum;
	private TextView tv_goodsprice;
	private ListView lv_categorys;

	public GoodsCatePop(CommonGoodsDetailActivity activity) {
		this.activity = activity;
		initPop();
	}

	private void initPop() {
		View popRootView = View.inflate(activity, R.layout.popwin_goodscate, null);
		popWindow = MyUtils.getPopWindow(popRootView);

		ImageView iv_windowclose = (ImageView) popRootView.findViewById(R.id.iv_windowclose);
		ImageView iv_goodsimg = (ImageView) popRootView.findViewById(R.id.iv_goodsimg);
		tv_goodsprice = (TextView) popRootView.findViewById(R.id.tv_goodsprice);
		lv_categorys = (ListView) popRootView.findViewById(R.id.lv_categorys);
		TextView tv_jian = (TextView) popRootView.findViewById(R.id.tv_jian);
		tv_goodsnum = (TextView) popRootView.findViewById(R.id.tv_goodsnum);
		TextView tv_jia = (TextView) popRootView.findViewById(R.id.tv_jia);
		TextView tv_sure = (TextView) popRootView.findViewById(R.id.tv_sure);

		tv_jian.setOnClickListener(this);
		tv_jia.setOnClickListener(this);
		iv_windowclose.setOnClickListener(this);
		tv_sure.setOnClickListener(this);

		ImageLoader.getInstance().displayImage(activity.goodsDetail.imgUrl, iv_goodsimg);
		tv_goodsprice.setText("￥ " + activity.goodsDetail.price);
		lv_categorys.setAdapter(new GoodsCateAdapter(activity, activity.goodsDetail.specsql, this));

		popWindow.setWidth(MyUtils.getWindowWidth(activity));
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				MyUtils.setBackAlpha(activity, 1);
			}
		});
	}

	// 2: add to cart, 3: buy now
	int type = 1;
	
	/**
	 * type picks what confirm does; any value other than 2 or 3, including the starting 1, makes
	 * confirm only close the popup.
	 */
	public void show(View v, int type) {
		this.type = type;
		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		MyUtils.setBackAlpha(activity, 0.7f);
	}

	@Override
	public void onClick(View v) {
		// Only close and confirm dismiss the popup; the quantity buttons leave it open.
		switch (v.getId()) {
		case R.id.iv_windowclose:
			popWindow.dismiss();
			break;
		case R.id.tv_jian:
			// Decrement is clamped at 1: "3" becomes 2, while "1" drops to 0 and is reset to 1.
			String count2 = tv_goodsnum.getText().toString().trim();
			int intcount2 = Integer.parseInt(count2);
			intcount2--;
			if (intcount2 < 1) {
				intcount2 = 1;
			}
			tv_goodsnum.setText(intcount2+"");

			break;
		case R.id.tv_jia:
			String count = tv_goodsnum.getText().toString().trim();
			// Increment has no upper bound here, so the count only grows with each tap.
			int intcount = Integer.parseInt(count);
			intcount++;
			tv_goodsnum.setText(intcount+"");
			break;
		case R.id.tv_sure:
			popWindow.dismiss();
			// The popup is already dismissed, so alpha is back to 1 before add2shopcart or
			// direct2buy gets the parsed quantity.
			switch (type) {
			case 2:
				activity.add2shopcart(Integer.parseInt(tv_goodsnum.getText().toString().trim()));
				break;
			case 3:
				activity.direct2buy(Integer.parseInt(tv_goodsnum.getText().toString().trim()));
				break;
			}
			break;
		}
	}

	/**
	 * The result comes back through the activity's getPrice callback. A response like
	 * {"data":[{"price":"9.9","number":"5","Skuid":"7"}]} sets price, quantity and formatid from
	 * the first array element, then updates this popup's label and the activity's own
	 * tv_goodsprice.
	 */
	public void getPrice() {
		activity.getPrice(new NetResult() {

			@Override
			public void onSuccess(String result) {
				System.out.println(result);
				try {
					JSONObject resultjson = new JSONObject(result).getJSONArray("data").getJSONObject(0);
					// If a later key is missing, the fields assigned before it stay changed and
					// neither label is updated.
					activity.goodsDetail.price = resultjson.getString("price");
					activity.goodsDetail.quantity = resultjson.getString("number");
					activity.goodsDetail.formatid = resultjson.getString("Skuid");
					tv_goodsprice.setText("￥ " +activity.goodsDetail.price);
					((TextView) activity.findViewById(R.id.tv_goodsprice)).setText("￥ " + activity.goodsDetail.price);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFault() {
				// On failure goodsDetail and both labels keep their previous price; only a toast
				// is shown.
				MyUtils.showToast(activity,"获取该类型价格失败，请检查网络");
			}
		});
	}
}
