/*
 * Renders a user's order list. Each row shows an order's time, total goods count, amount paid and
 * status, plus a nested list of its goods bound by the inner ItemAdapter. getView sets the row's
 * status label, button texts, visibility and click handlers from the order's status string, "1"
 * through "5". Buttons either open another activity with the order's number, id or express data,
 * or run the CancelOrder and ConfirmReceive tasks. A success reply from either task makes the
 * owning UserOrderFragment reload its data. The user id sent with those tasks is read from
 * preferences once, in the constructor.
 */
package cn.melvirio.simpleshopping.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.CommodityEvaluationActivity;
import cn.melvirio.simpleshopping.activity.LogisticInfoActivity;
import cn.melvirio.simpleshopping.activity.OrderDetailActivity;
import cn.melvirio.simpleshopping.activity.OrderPayActivity;
import cn.melvirio.simpleshopping.adapter.listview.MyBaseAdapter1;
import cn.melvirio.simpleshopping.async.CancelOrder;
import cn.melvirio.simpleshopping.async.ConfirmReceive;
import cn.melvirio.simpleshopping.bean.OrderBean;
import cn.melvirio.simpleshopping.bean.OrderGoodsBean;
import cn.melvirio.simpleshopping.fragment.UserOrderFragment;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;
import cn.melvirio.simpleshopping.weight.MyListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends MyBaseAdapter1
{
	/**
	 * Rows read by getView; the constructor also hands the same list to the superclass, while
	 * setData replaces only this field.
	 */
	private List<OrderBean> list;
	/**
	 * Read once at construction, so a later change in preferences is not seen by this adapter.
	 */
	private String user_id;  //用户ID
	/**
	 * Receives notifyListData after a successful cancel or receipt confirmation so the order list
	 * can be reloaded.
	 */
	UserOrderFragment userOrderFragment;
	public OrderAdapter(Context context, List data,UserOrderFragment userOrderFragment)
	{
		super(context, data);
		list = data;
		this.userOrderFragment=userOrderFragment;
		user_id = PreferenceHelper.readString(context, SettingBase.class.getName(), "user_id");
	}

	/**
	 * Swaps only this class's list field; nothing here redraws the rows.
	 */
	public void setData(List data){
		list=data;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_orderlist, null);
			vh.total_num = (TextView) convertView.findViewById(R.id.tv_count);
			vh.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
			vh.tv_real_pay = (TextView) convertView.findViewById(R.id.tv_real_pay);//实付
			vh.order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
			vh.order_opera = (Button) convertView.findViewById(R.id.btn_order_opera);
			vh.btn_order = (Button) convertView.findViewById(R.id.btn_order);
			vh.orderList_child = (MyListView) convertView.findViewById(R.id.orderList_child);
			convertView.setTag(vh);
		} else
		{
			vh = (ViewHolder) convertView.getTag();
		}
		final OrderBean orderBean = list.get(position);
		final String status = orderBean.getStatus();
		final String order_no = orderBean.getOrder_no();
		final String orderId = orderBean.getId();
		final List<OrderGoodsBean> child_info = orderBean.getListinfo();
		// A fresh ItemAdapter is set on every bind because the nested list may belong to a
		// recycled row that showed another order.
		vh.orderList_child.setAdapter(new ItemAdapter(context, child_info));
		int totalProNum = 0;
		// The loop bound is the nested list's count, which is child_info.size(); each quantity
		// string must parse as an int or Integer.parseInt throws. Quantities "2" and "3" give
		// "共5件商品".
		for (int i = 0; i < vh.orderList_child.getCount(); i++)
		{
			totalProNum += Integer.parseInt(orderBean.getListinfo().get(i).getProductNumber());// 获取item所有商品总数量
		}
		vh.tv_add_time.setText(orderBean.getAdd_time());// 添加时间
		vh.total_num.setText("共" + totalProNum + "件商品");// 总数量
		double pay_amount = Double.parseDouble(orderBean.getPay_amount());// 现金支付总额
		double pay_integ = Double.parseDouble(orderBean.getPay_integ());// 积分支付总额
		// Adding through BigDecimal values built from Double.toString keeps binary error out of
		// the sum: 0.1 and 0.2 give 0.3 rather than 0.30000000000000004. Both strings must parse
		// as doubles or parseDouble throws.
		BigDecimal b1 = new BigDecimal(Double.toString(pay_amount));
		BigDecimal b2 = new BigDecimal(Double.toString(pay_integ));
		double real_pay_amount = Double.parseDouble(b1.add(b2).toString());// 实付总额
		// The sum is shown with exactly two decimals, so 0.3 becomes "0.30"; the same string is
		// passed to the payment screen as totalMoney.
		DecimalFormat df = new DecimalFormat("0.00");//格式化decimal
		final String str_real_pay = "" + df.format(real_pay_amount);
		vh.tv_real_pay.setText(str_real_pay);// 实付总额
		// Tapping any goods row opens the order detail screen, passing this order's status as
		// whereFrom.
		vh.orderList_child.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{																							// 跳转到订单详情
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("whereFrom", status);
				context.startActivity(intent);
			}
		});
		// Each branch sets text, visibility and listeners again because a recycled row carries the
		// previous order's state; a status outside "1" to "5" sets none of them, so the row keeps
		// whatever it showed before.
		if ("1".equals(status))
		{ // 待付款 1
			vh.order_status.setText("待付款");
			vh.btn_order.setText("付款");
			vh.order_opera.setText("取消订单");
			vh.order_opera.setVisibility(View.VISIBLE);
			vh.btn_order.setVisibility(View.VISIBLE);
			vh.btn_order.setOnClickListener(new View.OnClickListener()// 去付款
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, OrderPayActivity.class);
					intent.putExtra("order_no", order_no);
					intent.putExtra("totalMoney", str_real_pay);
					context.startActivity(intent);
				}
			});
			vh.order_opera.setOnClickListener(new View.OnClickListener()// 取消待付款订单
			{
				@Override
				public void onClick(View v)
				{
					// The network check runs before the confirmation dialog; when it fails only a
					// toast is shown.
					if (NetworkControl.getNetworkState(context))
					{
						new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("您确定要取消该订单").setPositiveButton("确定取消", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The request carries the user id read from preferences and this
								// order's id.
								CancelOrder cancelOrder=new CancelOrder(user_id,orderId);
								cancelOrder.execute();
								cancelOrder.setOnCancelResultListener(new CancelOrder.CancelResult() {
									@Override
									public void onCancel(String result) {
										try {
											// Only a reply whose code is "200" shows the server
											// message and reloads the fragment; other codes show
											// nothing, and malformed JSON is only logged.
											JSONObject jsonObject=new JSONObject(result);
											String code=jsonObject.getString("code");
											if("200".equals(code)){
												MyUtils.showToast(context,jsonObject.getString("message"));
												userOrderFragment.notifyListData();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						}).setNegativeButton("再等等", null).show();
					} else
					{
						MyUtils.showToast(context, "网络连接失败，请检查网络");
					}
				}
			});
		} else if ("2".equals(status))
		{ // 待发货 2
			vh.order_status.setText("待发货");
			// An order awaiting shipment offers no action, so both buttons are hidden.
			vh.order_opera.setVisibility(View.GONE);
			vh.btn_order.setVisibility(View.GONE);
		} else if ("3".equals(status))
		{ // 已发货
			vh.order_status.setText("已发货");
			vh.order_opera.setText("快递信息");
			vh.btn_order.setText("确认收货");
			vh.order_opera.setVisibility(View.VISIBLE);
			vh.btn_order.setVisibility(View.VISIBLE);
			// Shipped and completed orders open the same logistics screen with the order number
			// and express data.
			vh.order_opera.setOnClickListener(new View.OnClickListener()// 物流详情
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, LogisticInfoActivity.class);
						intent.putExtra("order_no", order_no);
						intent.putExtra("express_no", orderBean.getExpress_no());
						intent.putExtra("express_name", orderBean.getExpress_name());
					context.startActivity(intent);
				}
			});
			// Unlike cancelling, confirming receipt sends the request at once, with no dialog or
			// network check; the reply is handled the same way as a cancel reply.
			vh.btn_order.setOnClickListener(new View.OnClickListener()
			{																	// 确定收货
				@Override
				public void onClick(View v)
				{
					ConfirmReceive confirmReceive=new ConfirmReceive(user_id,orderId);
					confirmReceive.execute();
					confirmReceive.setOnConfirmResultListener(new ConfirmReceive.ConfirmResult() {
						@Override
						public void onConfirm(String result) {
							try {
								JSONObject jsonObject=new JSONObject(result);
								String code=jsonObject.getString("code");
								if("200".equals(code)){
									MyUtils.showToast(context,jsonObject.getString("message"));
									userOrderFragment.notifyListData();
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		} else if ("4".equals(status))
		{ // 收货成功
			vh.order_status.setText("交易成功");
			vh.order_opera.setText("快递信息");
			vh.btn_order.setText("评价");
			vh.order_opera.setVisibility(View.VISIBLE);
			vh.btn_order.setVisibility(View.VISIBLE);
			vh.btn_order.setOnClickListener(new View.OnClickListener()
			{																// 评价
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, CommodityEvaluationActivity.class);
					// Only the first goods item's product id is passed, so this needs at least one
					// goods entry or get(0) throws.
					intent.putExtra("good_id", child_info.get(0).getProduct_id());
					context.startActivity(intent);
				}
			});
			vh.order_opera.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(context, LogisticInfoActivity.class);
						intent.putExtra("order_no", order_no);
						intent.putExtra("express_no", orderBean.getExpress_no());
						intent.putExtra("express_name", orderBean.getExpress_name());
					context.startActivity(intent);
				}
			});
		} else if ("5".equals(status))
		{ // 已取消
			vh.order_status.setText("已取消");
			vh.order_opera.setVisibility(View.GONE);
			vh.btn_order.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the order row's views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder
	{
		public TextView tv_add_time, total_num, tv_real_pay, order_status;
		public Button order_opera, btn_order;
		public MyListView orderList_child;
	}

	/**
	 * Binds one order's goods to the nested list, one listitem_child_order row per OrderGoodsBean;
	 * its count also drives the total quantity computed in the outer getView.
	 */
	public class ItemAdapter extends BaseAdapter
	{
		private Context context;
		private List<OrderGoodsBean> child_info;
		private LayoutInflater inflater;

		public ItemAdapter(Context context, List<OrderGoodsBean> info)
		{
			this.context = context;
			child_info = info;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return child_info.size();
		}

		@Override
		public Object getItem(int position)
		{
			return child_info.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0, so rows can be told apart only by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolders vh;
			if (convertView == null)
			{
				vh = new ViewHolders();
				convertView = inflater.inflate(R.layout.listitem_child_order, null);
				vh.iv_good_image = (ImageView) convertView.findViewById(R.id.iv_pro_image);
				vh.tv_format_name = (TextView) convertView.findViewById(R.id.tv_format_name);
				vh.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
				vh.tv_good_price = (TextView) convertView.findViewById(R.id.tv_pro_price);
				vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(vh);
			} else
			{
				vh = (ViewHolders) convertView.getTag();
			}
			// Images load through the shared ImageLoader singleton; price and quantity are shown
			// as their raw strings, the price after a yuan sign.
			ImageLoader.getInstance().displayImage(child_info.get(position).getProduct_img(), vh.iv_good_image);
			vh.tv_good_name.setText(child_info.get(position).getProduct_name());
			vh.tv_good_price.setText("￥" + child_info.get(position).getProduct_price());
			vh.tv_count.setText(child_info.get(position).getProductNumber());
			vh.tv_format_name.setText(child_info.get(position).getFormat_name());
			return convertView;
		}
	}

	/**
	 * Holds the goods row's views for reuse by ItemAdapter.getView.
	 */
	class ViewHolders
	{
		public TextView tv_good_name, tv_good_price, tv_count, tv_format_name;
		public ImageView iv_good_image;
	}

}
