/*
 * Renders comment rows as single TextViews and colours user names in a fixed blue. A row reads
 * "name:content" for a plain comment or "name回复target:content" for a reply, chosen by whether
 * credUsername is empty. addItem appends a comment and refreshes the list.
 */
package cn.melvirio.simpleshopping.adapter.listview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.simpleshopping.adapter.MyBaseAdapter;
import cn.melvirio.simpleshopping.bean.Critical;

import java.util.List;

public class FriendCriticalAdapter extends MyBaseAdapter<Critical> {

	public FriendCriticalAdapter(Context ctx, List<Critical> datas) {
		super(ctx, datas);
	}
	@Override
	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	public View getItemView() {
		return new TextView(ctx);
	}

	@Override
	public void initItemView(ViewHolder vh, View convertView) {
		vh.dateTitle=(TextView) convertView;
	}
	public void addItem(Critical cri){
		// datas must be a mutable list; notifyDataSetChanged then makes the list rebind and show
		// the new row.
		datas.add(cri);
		notifyDataSetChanged();
	}
	@Override
	public void initItemData(ViewHolder vh, final int position) {
		Critical critical = datas.get(position);
		// TextUtils.isEmpty treats both null and "" as empty, so either one renders a plain
		// comment with the name and its colon coloured.
		if(TextUtils.isEmpty(critical.credUsername)){
			String emptytext=critical.criticalUsername+":"+critical.content;
			SpannableStringBuilder style=new SpannableStringBuilder(emptytext);
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#56719a")), 0, (critical.criticalUsername+":").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.dateTitle.setText(style);
		}else{
			String fulltext=critical.criticalUsername+"回复"+critical.credUsername+":"+critical.content;
			SpannableStringBuilder style=new SpannableStringBuilder(fulltext);
			// Only the commenter's name is coloured, not the 回复 after it. Example: "Li" replying
			// to "Wang" with "hi" gives "Li回复Wang:hi". This span covers 0–2, credStart is 4, and
			// the next span covers 4–9, which is "Wang:".
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#56719a")), 0, critical.criticalUsername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// the replied-to name starts right after "<name>回复"
			int credStart=(critical.criticalUsername+"回复").length();
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#56719a")), credStart, (critical.credUsername+":").length()+credStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			vh.dateTitle.setText(style);
		}
		
	}

}
