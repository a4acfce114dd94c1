/*
 * A generic list adapter base that holds a data list and the context. It splits getView into four
 * steps for subclasses: create a holder, inflate a row, find the row's child views into the
 * holder, and bind the data for a position. The first three steps run only when no recycled view
 * is given, and the holder travels in the view's tag. The shared ViewHolder carries fields for
 * many different screens, and each subclass fills only the ones it uses.
 */
package cn.melvirio.simpleshopping.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.gridview.RectImgAdapter;
import cn.melvirio.simpleshopping.adapter.listview.FriendCriticalAdapter;
import cn.melvirio.simpleshopping.weight.CircularImage;
import cn.melvirio.simpleshopping.weight.LineLayout;
import cn.melvirio.simpleshopping.weight.NoScrollGridView;
import cn.melvirio.simpleshopping.weight.NoScrollListView;

import java.util.List;

/**
 * baseadapter的基类
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	public List<T> datas;
	public Context ctx;

	public MyBaseAdapter(Context ctx, List<T> datas) {
		this.datas = datas;
		this.ctx = ctx;
	}

	public List<T> getData() {
		return datas;
	}

	public void setData(List<T> datas) {
		this.datas = datas;
	}

	/**
	 * 数量计算
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives. getItem
		// has no such check and needs a non-null list.
		return datas == null ? 0 : datas.size();
	}

	/**
	 * position上的数据
	 * 
	 * @param position
	 */
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	/**
	 * position上的id
	 * 
	 * @param position
	 */
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	public abstract ViewHolder createViewHolder();

	/**
	 * 创建view
	 */
	public abstract View getItemView();

	public abstract void initItemView(ViewHolder vh, View convertView);

	public abstract void initItemData(ViewHolder vh, int position);

	/**
	 * 显示视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = createViewHolder();
			convertView = getItemView();
			// initItemView runs once per inflated view. initItemData runs on every call, so it
			// must set every field it uses, or recycled rows show stale values.
			initItemView(vh, convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The holder's row reference is refreshed on each call, so initItemData can attach
		// listeners to the row it is binding.
		vh.convertView = convertView;
		initItemData(vh, position);
		return convertView;
	}

	/**
	 * This is an inner class so it can read ctx. Each new holder loads a drawable from ctx's
	 * resources, so ctx must be non-null before createViewHolder runs.
	 */
	public class ViewHolder {
		public View convertView;
		// 所有
		public View line;// 长线
		public TextView dateTitle;// 模块名称
		public ImageView icon;// 图标
		public RectImgAdapter imgAdapter;
		public FriendCriticalAdapter friendCriticalAdapter;
		// 评价商品
		public WebView tv_store_description;
		// 我的积分
		public LineLayout linell;
		// 优惠券
		public List<TextView> textviews;

		// 倒计时牌
		public TextView delete;
		public TextView description;// 描述；须知.used
		public TextView descprition;// simple的描述
		// 购物车
		public CircularImage ava;// 头像
		public EditText num;
		// 商品
		public TextView zan;
		public TextView oldPrice;
		public TextView recomedPrice;
		public String imgurl;
		public TextView saleCount;
		public ImageView heart;
		public NoScrollListView criticals;
		public Drawable drawable = ctx.getResources().getDrawable(R.drawable.friend_zan);// 赞图标

		public NoScrollGridView grid_imgs;

		// 手机保险
		public List<ImageView> stars;// 五颗星
		public LinearLayout ll_stars;// 五颗星
		public RelativeLayout top;

		{
			// This initializer runs after the drawable field is assigned because it comes later in
			// the class body. It gives the drawable bounds equal to its minimum size, since a
			// drawable without bounds draws at zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
		}

	}

}
