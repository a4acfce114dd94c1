/*
 * Binds shopping-cart rows from a list of GoodsInfoBean and keeps a separate list of selected cart
 * ids in step with each item's "1"/"0" selection flag. Select-all and unselect-all only raise a
 * flag and refresh the list; the next getView call applies the flag to every item and then clears
 * it. Each row's quantity buttons post the new count to the cart-update URL, and the item changes
 * only after a 200 response. On every bind the adapter reports, through two optional callbacks,
 * whether all items are selected and the summed price and quantity of the selected items.
 */
package cn.melvirio.simpleshopping.adapter;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.listview.MyBaseAdapter1;
import cn.melvirio.simpleshopping.bean.GoodsInfoBean;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.List;

import org.apache.http.Header;

public class ShopCartAdapter extends MyBaseAdapter1 {
	/**
	 * Cart ids of the selected items; it is the same list object passed as the third constructor
	 * argument, so the caller sees every addition and removal.
	 */
	public List<String> listString;
	/**
	 * Same list object as the data given to the superclass; only the three-argument constructor
	 * sets it and listString, and getView reads both.
	 */
	public List<GoodsInfoBean> list;
	/**
	 * Pending-request flags: selectAll and UnSelectAll set them, and the next getView call
	 * consumes and resets them.
	 */
	private boolean selectAll;
	private boolean UnSelectAll;
	private TotalPriceAndNumber totalPriceAndNumber;

	/**
	 * Defers the work: the refresh triggers getView, and that call marks every item, not just the
	 * bound row.
	 */
	public void selectAll() {
		selectAll = true;
		this.notifyDataSetChanged();
	}

	public void UnSelectAll() {
		UnSelectAll = true;
		this.notifyDataSetChanged();
	}

	public ShopCartAdapter(Context context, List data) {
		super(context, data);
	}

	/**
	 * object must be a List<String>; it is cast unchecked and used directly as the selection list.
	 */
	public ShopCartAdapter(Context context, List data, Object object) {
		super(context, data, object);
		this.listString = (List<String>) object;
		this.list = data;
	}

	@Override
	public View getView(final int position, View convertView,
			android.view.ViewGroup parent) {
		ViewHolder holder;
		// Inflates the layout and looks up the child views only for a new row; recycled rows reuse
		// the holder kept in the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_shopingcart, null);
			holder.iv_good_img = (ImageView) convertView.findViewById(R.id.iv_pro_image);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_good_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_good_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_cart_add = (TextView) convertView.findViewById(R.id.tv_cart_add);
			holder.tv_cart_reduce = (TextView) convertView
					.findViewById(R.id.tv_cart_reduce);
			holder.tv_format_name = (TextView) convertView
					.findViewById(R.id.tv_format_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_good_name.setText(list.get(position).getProduct_name());
		holder.tv_good_price.setText("￥" + list.get(position).getProduct_price());
		holder.tv_format_name.setText(list.get(position).getProduct_format());
		final String num = list.get(position).getProductNumber();
		holder.tv_good_num.setText(num);
		ImageLoader.getInstance().displayImage(list.get(position).getProduct_img(),
				holder.iv_good_img);
		{
			// Runs in whichever row is bound first after selectAll(). It marks all items and adds
			// each cart id at most once, so repeated select-all calls add no duplicate ids.
			if (selectAll) {
				for (int i = 0; i < list.size(); i++) {
					String shopCartItemId = list.get(i).getShoppingCartId();
					if (!listString.contains(shopCartItemId)) {
						listString.add(shopCartItemId);
					}
					list.get(i).setProduct_selected("1");
				}
				selectAll = false;
			}
		}
		{
			// Same pattern for clearing: it removes every item's id and sets each flag to "0". If
			// both flags are pending, the select block runs first and this block then clears
			// everything.
			if (UnSelectAll) {
				for (int i = 0; i < list.size(); i++) {
					String shopCartItemId = list.get(i).getShoppingCartId();
					if (listString.contains(shopCartItemId)) {
						listString.remove(shopCartItemId);
					}
					list.get(i).setProduct_selected("0");
				}
				UnSelectAll = false;
			}
		}
		// 点击一个勾选框，若是没有，添加到listString 中
		final String product_selected = list.get(position).getProduct_selected();
		final String shopCartItemId = list.get(position).getShoppingCartId();
		holder.iv_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(product_selected)) {
					if (listString.contains(shopCartItemId)) {
						listString.remove(shopCartItemId);
						
					}
					list.get(position).setProduct_selected("0");
				} else {
					// 未被选中
					if(!listString.contains(shopCartItemId)){
						listString.add(shopCartItemId);
					}
					list.get(position).setProduct_selected("1");
				}
				
				notifyDataSetChanged();
				
				
			}
		});
		

		/* 设置一个勾选框 */
		String product_select = list.get(position).getProduct_selected();
		// A flag that is neither "1" nor "0" (for example null) sets no drawable, so a recycled
		// row keeps the icon of the row it last showed.
		if ("1".equals(product_select)) {
			holder.iv_select.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.selected));
		} else if ("0".equals(product_selected)) {
			holder.iv_select.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.unselected));
		}
		System.err.println("listString......."+listString.size());
		/* 是否全部勾选，通知全选框的状态 */
		if (listString.size() < list.size()) {
			// 有一个没勾选
			if (listener != null) {
				// Compares counts only: with 3 items and 2 selected ids the listener gets "yes";
				// with 3 or more ids it gets "no" below.
				listener.getSelectAll("yes");
			}
		}else{
			// 全部选中
			if (listener != null) {
				listener.getSelectAll("no");
			}	
		}

		// 增减商品数量
		final String user_id = PreferenceHelper.readString(context,
				SettingBase.class.getName(), "user_id");
		// user_id and cartId are read once per bind and captured by both quantity listeners below.
		final String cartId = list.get(position).getShoppingCartId();

		// holder is copied to a final local so the anonymous listeners can reach the row's count
		// view.
		final ViewHolder holder1 = holder;
		 holder1.tv_cart_reduce.setOnClickListener(new View.OnClickListener() {

		
			@Override
			public void onClick(View v) {
			
				// Reads the count from the item at click time rather than the captured num, so it
				// includes earlier successful updates.
				String num = list.get(position).getProductNumber();
				int count = Integer.parseInt(num);
				count = count-1;
				// Floors the count at 1: from 1 it drops to 0, is raised back to 1, and the
				// request is still sent with num 1.
				if(count < 1){
					count= 1;
				}
				final String str_count = count+"";
				// Each click builds a new client. The request carries an MD5 token of user_id from
				// MD5.GetMD5Code, the user id as rID, the cart id as catrid and the new count as
				// num.
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("token",
						MD5.GetMD5Code(user_id));
				params.put("rID", user_id);
				params.put("catrid", cartId);
				params.put("num", str_count );
				client.post(
						AppConstant.carUpdNumURL,
						params, new AsyncHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
							
								// The stored count changes only on HTTP 200; on failure only the
								// stack trace is printed and the row keeps its old number.
								if (statusCode == 200) {
									list.get(position).setProductNumber(str_count);
									holder1.tv_good_num.setText(list.get(position).getProductNumber());
									notifyDataSetChanged();
								}
								
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								error.printStackTrace();
							}
						});
				
			
			}
		}); 
		holder1.tv_cart_add.setOnClickListener(new View.OnClickListener() {

		
			@Override
			public void onClick(View v) {
			
				String num = list.get(position).getProductNumber();
				// No upper bound: 4 becomes 5. parseInt throws if the stored count is not an
				// integer string.
				int count = Integer.parseInt(num);
				count = count+1;
				final String str_count = count+"";
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("token",
						MD5.GetMD5Code(user_id));
				params.put("rID", user_id);
				params.put("catrid", cartId);
				params.put("num", str_count );
				// Same request and 200-only update as the reduce button, sent with the incremented
				// count.
				client.post(
						AppConstant.carUpdNumURL,
						params, new AsyncHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
						
								if (statusCode == 200) {
									list.get(position).setProductNumber(str_count);
									holder1.tv_good_num.setText(list.get(position).getProductNumber());
									notifyDataSetChanged();
								}
									
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								error.printStackTrace();
							}
						});
				
			
			}
		});

		// 计算选中商品的总价和总数量
		if (totalPriceAndNumber != null) {
			// Totals only items whose flag is non-null and not "0". For example, price "12.50"
			// with count "2" adds 25.00 to the price and 2 to the count. BigDecimal keeps the
			// decimal price exact; a price or count string that does not parse makes the
			// constructor throw.
			int totalNumber = 0;
			BigDecimal totalPrice = BigDecimal.ZERO;
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getProduct_selected()!=null && !list.get(i).getProduct_selected().equals("0")){
					totalNumber += Integer.parseInt(list.get(i).getProductNumber());
					totalPrice = totalPrice.add(new BigDecimal(list.get(i)
							.getProduct_price()).multiply(new BigDecimal(list.get(i)
									.getProductNumber())));
				}
		}
				// This runs on every row bind, so one refresh delivers the same totals to the
				// listener once per visible row.
				if (totalPriceAndNumber != null) {
					totalPriceAndNumber.getTotalPriceAndNumber("" + totalPrice,
							"" + totalNumber);
				}
			}

		return convertView;
	}

	/**
	 * Holds one row's child views so they are looked up once, when the row is inflated.
	 */
	class ViewHolder {
		public TextView tv_good_name;
		public TextView tv_time;
		public TextView tv_good_price;
		public TextView tv_good_num;
		public TextView tv_format_name;
		public ImageView iv_good_img;
		public ImageView iv_select;
		public TextView tv_cart_reduce;
		public TextView tv_cart_add;
	}

	/**
	 * Optional; when it is null, getView skips the select-all notification.
	 */
	private SelectAllListener listener;

	public void setOnselectAllListenr(SelectAllListener l) {
		listener = l;
	}

	public interface SelectAllListener {// 获取全选框选中状态
		void getSelectAll(String yesOrno);
	}

	/**
	 * Receives both totals as strings: the BigDecimal's toString form and the integer count.
	 */
	public interface TotalPriceAndNumber {
		void getTotalPriceAndNumber(String totalPrice, String totalNumber);
	}

	public void setOnGetTotalPriceAndNumberListener(
			TotalPriceAndNumber totalPriceAndNumber) {
		this.totalPriceAndNumber = totalPriceAndNumber;
	}
}
