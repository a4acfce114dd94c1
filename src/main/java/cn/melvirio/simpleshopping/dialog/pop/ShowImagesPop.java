/*
 * Full-screen image viewer for the host activity's image list: a ViewPager backed by the
 * activity's dataList, a page counter, and a back view that closes the window. The pager adapter
 * is built once in the constructor from the list the activity holds at that moment. Each page
 * selection rewrites the counter as the one-based position over the list size.
 */
package cn.melvirio.simpleshopping.dialog.pop;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.activity.NativeImageActivity;
import cn.melvirio.simpleshopping.adapter.pageradapter.ImagePageAdapter2;
import cn.melvirio.simpleshopping.utils.MyUtils;

public class ShowImagesPop implements OnClickListener, OnPageChangeListener {
	private ImageView iv_back;
	public PopupWindow popWindow;
	public ViewPager vp_imgpage;
	private TextView tv_numcolum;
	private NativeImageActivity activity;// 属性声明

	public ShowImagesPop(NativeImageActivity activity) {// 构造方法
		this.activity = activity;
		init();
	}

	private void init() {
		View popRootView = View.inflate(activity, R.layout.popwin_showimgs, null);
		popWindow = MyUtils.getPopWindow(popRootView);
		tv_numcolum = (TextView) popRootView.findViewById(R.id.tv_numcolum);
		iv_back = (ImageView) popRootView.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		vp_imgpage = (ViewPager) popRootView.findViewById(R.id.vp_imgpage);
		vp_imgpage.setOnPageChangeListener(this);
		// The adapter receives the activity's dataList as it is when this popup is constructed.
		ImagePageAdapter2 adapter = new ImagePageAdapter2(activity, activity.dataList);
		vp_imgpage.setAdapter(adapter);
		// Width and height both match the window, so the popup covers the whole screen.
		popWindow.setWidth(MyUtils.getWindowWidth(activity));
		popWindow.setHeight(MyUtils.getWindowHeight(activity));
	}

	@Override
	public void onClick(View v) {// 点击事件
		// The back view is the only view registered with this listener, so any click here closes
		// the viewer.
		popWindow.dismiss();
	}

	public void show(View v) {
		popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Zero-based positions become one-based: page 0 of a five-item list shows "1/5", the last
		// page "5/5".
		tv_numcolum.setText((position + 1) + "/" + activity.dataList.size());

	}
}
