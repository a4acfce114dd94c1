/*
 * Full-screen pager over the host activity's imgs list that opens at a chosen position and lets
 * the user go back or delete the image on screen. Deleting is handed to the activity by the
 * current pager index. The popup then closes and a fresh adapter is bound to the activity's list,
 * so a later show reflects the removal.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.SendPengyouquanMsgActivity;
import cn.melvirio.simpleshopping.adapter.pageradapter.ImagePageAdapter;
import cn.melvirio.simpleshopping.utils.MyUtils;

public class WatchImagePop implements OnClickListener {
	private PopupWindow popWindow;
	private ViewPager vp_imgpage;
	SendPengyouquanMsgActivity activity;
	private ImagePageAdapter adapter;

	public WatchImagePop(SendPengyouquanMsgActivity activity) {
		this.activity = activity;
		init();
	}

	private void init() {
		View popRootView = View.inflate(activity, R.layout.popwin_watchanddelete, null);
		popWindow = MyUtils.getPopWindow(popRootView);
		// 返回按钮
		View back = popRootView.findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		ImageView iv_delete = (ImageView) popRootView.findViewById(R.id.iv_delete);
		vp_imgpage = (ViewPager) popRootView.findViewById(R.id.vp_imgpage);
		iv_delete.setOnClickListener(this);
		// The adapter reads activity.imgs, the same list the activity removes from on delete.
		adapter = new ImagePageAdapter(activity, activity.imgs);
		vp_imgpage.setAdapter(adapter);
		popWindow.setWidth(MyUtils.getWindowWidth(activity));
		popWindow.setHeight(MyUtils.getWindowHeight(activity));
	}

	public void show(View v, int position) {
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// The pager is moved to the requested index after the window is shown; it should be a
		// valid index into imgs.
		vp_imgpage.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			popWindow.dismiss();
			break;
		case R.id.iv_delete:// 点击删除
			// The current item is read before the pager is rebuilt, so it names the image that was
			// on screen when delete was tapped.
			activity.removeImg(vp_imgpage.getCurrentItem());
			popWindow.dismiss();// 隐藏pop
			// A new adapter built over the list after the removal replaces the old one, so the
			// pager's page count matches the shortened list.
			adapter = new ImagePageAdapter(activity, activity.imgs);
			vp_imgpage.setAdapter(adapter);
			break;
		default:
			break;
		}
	}
}
