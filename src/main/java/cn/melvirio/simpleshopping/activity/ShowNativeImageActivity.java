/*
 * Shows a grid of local images, passed in as a serialized list, and lets the user check up to num
 * of them. add and jian keep the selection count shown on the finish button. Confirming hands the
 * checked paths to the first open CommodityEvaluationActivity and closes the screen.
 */
package cn.melvirio.simpleshopping.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.gridview.SelectImageAdapter1;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.ImageItem;
import cn.melvirio.simpleshopping.dialog.pop.ShowImagesPop;
import cn.melvirio.simpleshopping.utils.MyUtils;

import java.util.List;

public class ShowNativeImageActivity extends BaseActivity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	public List<ImageItem> dataList;
	private SelectImageAdapter1 selectImageAdapter;
	int num;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:
			// The adapter returns all checked paths as a single String, which is passed to
			// addImage unchanged.
			String allCheckedPath = selectImageAdapter.getAllCheckedPath();
			for (int i = 0; i < BaseApplication.list_activities.size(); i++) {
				if (BaseApplication.list_activities.get(i) instanceof CommodityEvaluationActivity) {
					CommodityEvaluationActivity activity = (CommodityEvaluationActivity) BaseApplication.list_activities
							.get(i);
					activity.addImage(allCheckedPath);
					// Stops at the first CommodityEvaluationActivity found, so only one evaluation
					// screen receives the images.
					break;
				}
			}
			finish();
			break;
		}

	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_selectimgs);
		setBack(findViewById(R.id.iv_back));
		// Selection limit, defaulting to 5 when the caller sends no "num" extra.
		num = getIntent().getIntExtra("num", 5);
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		GridView gv_msglist = (GridView) findViewById(R.id.gv_msglist);
		tv_finish.setOnClickListener(this);
		selectImageAdapter = new SelectImageAdapter1(ctx, dataList);
		gv_msglist.setAdapter(selectImageAdapter);

	}

	@Override
	public void initData() {

	}

	private ShowImagesPop popwin;
	private int imgCount = 0;
	public TextView tv_finish;

	/**
	 * Accepts one more selection only while imgCount is below num. For example, with num 5 and
	 * imgCount 4 the count becomes 5, the button reads 确定5/5 and the method returns true. The next
	 * call returns false and shows a toast.
	 */
	public boolean add() {
		if (imgCount < num) {
			imgCount++;
			tv_finish.setText("确定" + imgCount + "/" + num);
			return true;
		} else {
			MyUtils.showToast(ctx, "最多只能选择5张图片");
			return false;
		}
	}

	/**
	 * Decrements the count but never lets it go below zero, and refreshes the button text to
	 * match.
	 */
	public void jian() {
		if (imgCount > 0) {
			imgCount--;
			tv_finish.setText("确定" + imgCount + "/" + num);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses the popup if it is showing; only otherwise does it leave the
		// screen.
		if (null != popwin && popwin.popWindow.isShowing()) {
			popwin.popWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}
}
