/*
 * Previews one selected local image from the "path" extra. Tapping the delete icon tells every
 * open CommodityEvaluationActivity to remove that path, then closes. The flow is the same as the
 * image preview used for the moments-post screen, but it targets the evaluation screen.
 */
package cn.melvirio.simpleshopping.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 实现图片删除功能
 * 
 */
public class ShowSelectImageActivity extends BaseActivity {

	private String path;

	@Override
	public void onClick(View v) {
		// There is no break, so remove(path) reaches every CommodityEvaluationActivity in the
		// app-wide activity list.
		List<Activity> activitys = BaseApplication.list_activities;
		for (int i = 0; i < activitys.size(); i++) {
			Activity activity = activitys.get(i);
			if (activity instanceof CommodityEvaluationActivity) {
				CommodityEvaluationActivity send = ((CommodityEvaluationActivity) activity);
				
				send.remove(path);

			}

		}
		finish();
	}

	@Override
	public void initView() {
		setContentView(R.layout.popwin_watchanddelete);
		setBack(findViewById(R.id.iv_back));
		path = getIntent().getStringExtra("path");
		System.out.println("path" + path + ".............");
		ImageView iv_delete = (ImageView) findViewById(R.id.iv_delete);
		ImageView iv_imgpage = (ImageView) findViewById(R.id.iv_imgpage);
		iv_delete.setOnClickListener(this);
		ImageLoader.getInstance().displayImage("file://" + path, iv_imgpage);
	}

	@Override
	public void initData() {

	}

}
