/*
 * Shows Ad entries as listitem_storetopnews rows, with the title in tv_newstitle and the picture
 * from img_url in iv_pic.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.Ad;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopNewsListAdapter extends MyBaseAdapter<Ad> {
	public TopNewsListAdapter(Context ctx, List<Ad> list) {
		super(ctx, list);
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_newstitle);
		vh.icon = (ImageView) convertView.findViewById(R.id.iv_pic);
	}

	@Override
	public void initItemData(ViewHolder vh, int position) {
		Ad ad = datas.get(position);
		vh.dateTitle.setText(ad.title);
		// Relies on the ImageLoader singleton configured in BaseApplication.onCreate; loading is
		// asynchronous, so the placeholder and failure images set there may show before or instead
		// of the picture.
		ImageLoader.getInstance().displayImage(ad.img_url, vh.icon);
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_storetopnews, null);
	}
}
