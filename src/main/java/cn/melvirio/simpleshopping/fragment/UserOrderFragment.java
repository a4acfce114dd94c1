/*
 * Lists the user's orders, filtered by the "type" argument, with pull-down reload and pull-up
 * paging. getData posts a page request through AsyncHttpClient when the network is up. pullJson
 * parses each order and its goods into OrderBean and OrderGoodsBean objects and appends them to
 * orderList, the same list the adapter shows. pageIndex and orderList are always reset together,
 * so a reload starts again from page 1.
 */
package cn.melvirio.simpleshopping.fragment;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.OrderAdapter;
import cn.melvirio.simpleshopping.bean.OrderBean;
import cn.melvirio.simpleshopping.bean.OrderGoodsBean;
import cn.melvirio.simpleshopping.utils.L;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;
import cn.melvirio.simpleshopping.weight.WRefreshListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderFragment extends BaseFragment {

	private WRefreshListView listView;
	private int pageIndex=1;
	/**
	 * Order status filter taken from the fragment arguments and sent as "status".
	 */
	private String type;
	/**
	 * Read from preferences when the view is built. It is sent as uID, and its MD5 is sent as the
	 * token.
	 */
	private String user_id="";

	/**
	 * pullJson only appends to this list and never replaces it, so the adapter keeps holding the
	 * same instance.
	 */
	List<OrderBean> orderList=new ArrayList<OrderBean>();
	OrderAdapter adapter;
	
	@Override
	public View initView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.fragment_userorder, null);
		initViewItem(rootView);
		return rootView;
	}

	private void initViewItem(View view) {
		// getArguments() returns null when no arguments were set, so the fragment must be given a
		// "type" before its view is created.
		type=getArguments().getString("type");
		user_id=PreferenceHelper.readString(ctx, SettingBase.class.getName(),"user_id");
		
		listView=(WRefreshListView)view.findViewById(R.id.listview);
		
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (listView.isHeaderShown()) {
					notifyListData();
				} else if (listView.isFooterShown()) {
					pageIndex++;
					getData();
				}
			}
		});

		// The fields can outlive the view, so a rebuilt view starts again from page 1 with a new
		// adapter bound to the new list view.
		adapter=null;
		pageIndex=1;
		orderList.clear();
		getData();
	}
	//通知刷新页面
	public void notifyListData(){
		// The list is cleared before the reload, so page 1 replaces the old rows instead of being
		// added to them.
		pageIndex=1;
		orderList.clear();
		getData();
	}
	/**
	 * 请求订单列表
	 */
	private void getData() {
		// When offline, no request is sent; the dialog is closed, the refresh animation ends and a
		// toast is shown.
		if(NetworkControl.getNetworkState(ctx))
		{
			loadingHandler.sendEmptyMessage(SHOW_DIALOG);
			
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("token",MD5.GetMD5Code(user_id));
			params.put("uID",user_id);
			params.put("pageSize", "20");
			params.put("pageIndex", pageIndex + "");
			params.put("status", type);
			client.post(AppConstant.orderlistURL, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
						{
							loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
							listView.onRefreshComplete();
							// The response bytes are decoded with the platform's default charset.
							String result = new String(responseBody);
							L.i(result);
							pullJson(result);
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// A failed request only ends the refresh and the dialog; no message is
							// shown.
							listView.onRefreshComplete();
							loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
							error.printStackTrace();
						}
					});
		}
		else{
			loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
			listView.onRefreshComplete();
			MyUtils.showToast(ctx, "网络连接失败，请检查网络");
			
		}
	}
	/**
	 * 解析列表数据
	 */
	protected void pullJson(String result) {
		
		try {
			JSONObject json=new JSONObject(result);
			// "data" is read before the code is checked, so a response without it throws and the
			// list is left as it was.
			JSONArray arry=json.getJSONArray("data");
			if("200".equals(json.getString("code"))){
				// Each getString throws if its key is missing. That stops the loop, and orders
				// already added stay in orderList, but the adapter is not updated.
				for (int i = 0; i < arry.length(); i++) {
					OrderBean bean=new OrderBean();
					JSONObject jsonobj=arry.getJSONObject(i);
					bean.setId(jsonobj.getString("id"));
					bean.setOrder_no(jsonobj.getString("order_no"));
					bean.setOrder_amount(jsonobj.getString("order_amount"));
					bean.setExpress_no(jsonobj.getString("express_no"));
					bean.setExpress_name(jsonobj.getString("express_name"));
					bean.setCoupon_id(jsonobj.getString("coupid"));
					bean.setCoup_amount(jsonobj.getString("coup_amout"));
					bean.setAdd_time(jsonobj.getString("add_time"));
					bean.setComplete_time(jsonobj.getString("complete_time"));
					bean.setPay_integ(jsonobj.getString("pay_integ"));
					bean.setMobile(jsonobj.getString("accept_mobile"));
					bean.setArea(jsonobj.getString("accept_area"));
					bean.setAddress(jsonobj.getString("accept_address"));
					bean.setAccept_name(jsonobj.getString("accept_name"));
					bean.setPost_code(jsonobj.getString("accept_code"));
					bean.setMessage(jsonobj.getString("message"));
					bean.setRemark(jsonobj.getString("remark"));
					bean.setStatus(jsonobj.getString("status"));
					bean.setPay_amount(jsonobj.getString("pay_amount"));
					bean.setPayment(jsonobj.getString("payment"));
					bean.setPayment_time(jsonobj.getString("payment_time"));
					bean.setShop_id(jsonobj.getString("shop_id"));
					bean.setUser_id(jsonobj.getString("user_id"));
					bean.setUser_name(jsonobj.getString("user_name"));
					bean.setTrade_no(jsonobj.getString("trade_no"));
					
					
					// Each order carries its own goods array, which becomes that bean's listinfo.
					JSONArray jsongoods=jsonobj.getJSONArray("orders_goods");
					List<OrderGoodsBean> listinfo=new ArrayList<OrderGoodsBean>();
					for (int j = 0; j < jsongoods.length(); j++) {
						JSONObject jsObj=jsongoods.getJSONObject(j);
						OrderGoodsBean goodsBean=new OrderGoodsBean();
						goodsBean.setId(jsObj.getString("id"));
						goodsBean.setOrder_id(jsObj.getString("order_id"));
						goodsBean.setProduct_id(jsObj.getString("goods_id"));
						goodsBean.setProduct_name(jsObj.getString("goods_title"));
						goodsBean.setProduct_price(jsObj.getString("goods_price"));
						goodsBean.setProduct_old_price(jsObj.getString("goods_old_price"));
						goodsBean.setProduct_img(jsObj.getString("goods_img_src"));
						goodsBean.setProduct_num(jsObj.getString("num"));
						goodsBean.setFormat_name(jsObj.getString("format_name"));
						goodsBean.setDesc_score(jsObj.getString("desc_score"));
						goodsBean.setComment_time(jsObj.getString("comment_time"));
						goodsBean.setContents(jsObj.getString("contents"));
						goodsBean.setComment_user_id(jsObj.getString("comment_user_id"));
						goodsBean.setIs_lock(jsObj.getString("is_lock"));
						listinfo.add(goodsBean);
					}
					bean.setListinfo(listinfo);
					orderList.add(bean);
					L.i(bean.getStatus()+"ddddddd");
				}
				L.i("orderList.........."+orderList.size()+"...............");
				// The adapter is created once with orderList and this fragment. Later pages pass
				// it the same list again and notify it so the rows redraw.
				if(adapter==null)
				{
					adapter=new OrderAdapter(ctx,orderList,this);
					listView.setAdapter(adapter);
				}
				else{
					adapter.setData(orderList);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
