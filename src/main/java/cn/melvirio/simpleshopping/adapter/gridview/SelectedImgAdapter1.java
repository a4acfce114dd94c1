/*
 * Follows the same picked-image grid pattern with a limit of five: up to five image cells, plus a
 * tile while fewer than five are held. Images are decoded straight from their file paths during
 * binding, with no cache, and tapping one opens ShowSelectImageActivity. The plus tile opens
 * SelectPicActivity with the count of remaining slots.
 */
package cn.melvirio.simpleshopping.adapter.gridview;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.SelectPicActivity;
import cn.melvirio.simpleshopping.activity.ShowSelectImageActivity;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.ImageBean;
import cn.melvirio.simpleshopping.weight.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectedImgAdapter1 extends MyBaseAdapter<ImageBean> {

	public SelectedImgAdapter1(Context ctx, List<ImageBean> datas) {
		super(ctx, datas);
	}
	
	@Override
	public int getCount() {
		int count = 1;
		if (null != datas && datas.size() != 0) {
			// Example: 2 images give 3 cells, the third being the plus tile; 5 or more give
			// exactly 5, so the plus tile disappears.
			count = datas.size() < 5 ? datas.size() + 1 : 5;
		}
		return count;
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public View getItemView() {
		MyImageView iv = new MyImageView(ctx);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return iv;
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.icon = (ImageView) convertView;
	}
	
	@Override
	public void initItemData(ViewHolder vh, final int position) {
		if (null != datas && position <= datas.size() - 1) {
			// BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves
			// this cell blank.
			vh.icon.setImageBitmap(BitmapFactory.decodeFile(datas.get(position).imgPath));
			vh.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ctx.startActivity(new Intent(ctx, ShowSelectImageActivity.class)
							.putExtra("path", datas.get(position).imgPath));
				}
			});
		} else {
			if(position==5){
				vh.icon.setVisibility(View.GONE);
			}else{
				vh.icon.setImageResource(R.drawable.selectimg);
				vh.icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// num is 5 minus the current count, e.g. 4 images leave 1 slot.
						ctx.startActivity(new Intent(ctx,SelectPicActivity.class).putExtra("num", 5-(datas == null ? 0 : datas.size())));
					}
				});
			}
		}
	}
	public List<String> getImgPath(){
		List<String> imgP=new ArrayList<String>();
		// The null check in the loop condition makes this return an empty list when there is no
		// data.
		for (int i = 0; datas != null && i < datas.size(); i++) {
			imgP.add(datas.get(i).imgPath);
		}
		return imgP;
	}
}
