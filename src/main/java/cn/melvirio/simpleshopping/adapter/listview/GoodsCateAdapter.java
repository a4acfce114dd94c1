/*
 * Shows each spec group (FormatBean) as a title plus a row of option labels built in code inside a
 * LineLayout. Tapping an option unchecks every option in that group and checks the tapped one. The
 * same flags are mirrored into the host CommonGoodsDetailActivity's goodsDetail.specsql. The
 * GoodsCatePop then recomputes the price and the list rebinds to restyle. The mirroring uses the
 * same group and option indices, so datas and specsql must share that order.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.CommonGoodsDetailActivity;
import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.FormatBean;
import cn.melvirio.simpleshopping.bean.MobileCategory;
import cn.melvirio.simpleshopping.dialog.pop.GoodsCatePop;
import cn.melvirio.simpleshopping.weight.LineLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsCateAdapter extends MyBaseAdapter<FormatBean> {

	private CommonGoodsDetailActivity activity;
	private GoodsCatePop pop;

	public GoodsCateAdapter(Context ctx, List<FormatBean> datas,
			GoodsCatePop pop) {
		super(ctx, datas);
		// Throws ClassCastException unless the context is a CommonGoodsDetailActivity.
		activity = (CommonGoodsDetailActivity) ctx;
		this.pop = pop;
	}

	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.dateTitle = (TextView) convertView.findViewById(R.id.tv_catename);
		vh.linell = (LineLayout) convertView.findViewById(R.id.linell_item);
	}

	@Override
	public void initItemData(final ViewHolder vh, final int position) {
		final FormatBean formatBean = datas.get(position);
		vh.dateTitle.setText(formatBean.Specname);
		// Option labels are rebuilt on every bind, because a recycled row's LineLayout may still
		// hold another group's labels.
		vh.linell.removeAllViews();
		vh.textviews = new ArrayList<>();
		for (int i = 0; i < formatBean.cates.size(); i++) {
			final int cateIndex = i;
			MobileCategory mobileCategory = formatBean.cates.get(i);
			TextView tv = new TextView(ctx);
			tv.setPadding(20, 4, 20, 4);
			// A checked option gets the red outline and red text; others get the grey outline and
			// grey text.
			if (mobileCategory.isChecked) {
				tv.setBackgroundResource(R.drawable.rect_redline);
				tv.setTextColor(ctx.getResources().getColor(
						R.color.color_appstyle_red));
			} else {
				tv.setTextColor(Color.parseColor("#919191"));
				tv.setBackgroundResource(R.drawable.rect_greyline);
			}
			tv.setGravity(Gravity.CENTER);
			vh.linell.addView(tv);
			tv.setText(mobileCategory.title);
			tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Clearing the whole group first leaves exactly one checked option per group.
					initLine();
					formatBean.cates.get(cateIndex).isChecked = true;
					activity.goodsDetail.specsql.get(position).cates.get(cateIndex).isChecked = true;
					// Runs after the flags change, so the price reflects the new selection;
					// notifyDataSetChanged then redraws the highlight.
					pop.getPrice();
					notifyDataSetChanged();
				}

				private void initLine() {
					for (int j = 0; j < formatBean.cates.size(); j++) {
						formatBean.cates.get(j).isChecked = false;
						activity.goodsDetail.specsql.get(position).cates.get(j).isChecked = false;
					}
				}
			});
		}
	}

	@Override
	public View getItemView() {
		return View.inflate(ctx, R.layout.listitem_catelist, null);
	}

}
