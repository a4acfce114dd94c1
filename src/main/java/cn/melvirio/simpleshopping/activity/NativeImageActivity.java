/*
 * Image picker grid: shows the ImageItem list passed in under "imagelist" and caps selection at
 * "num", which defaults to 9. add and jian are the public counters for one check and one uncheck.
 * They keep imgCount between 0 and num and refresh the confirm label. Finish sends the adapter's
 * checked paths to the first SendPengyouquanMsgActivity in BaseApplication.list_activities and
 * closes. Back closes the popup if it is showing. Otherwise it returns to TestPicActivity with the
 * same limit.
 */
package cn.melvirio.simpleshopping.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.gridview.SelectImageAdapter;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.bean.ImageItem;
import cn.melvirio.simpleshopping.dialog.pop.ShowImagesPop;
import cn.melvirio.simpleshopping.utils.MyUtils;

import java.util.List;

public class NativeImageActivity extends BaseActivity {
	// 传递过来的数据源
	public List<ImageItem> dataList;
	// 图片GridView的适配器
	private SelectImageAdapter selectImageAdapter;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	public TextView tv_finish;
	private int imgCount = 0;
	int num;
	private ShowImagesPop popwin;

	@Override
	public void initView() {
		setContentView(R.layout.activity_selectimgs);
		setBack(findViewById(R.id.iv_back));
		num = getIntent().getIntExtra("num", 9);
		// The list is used as passed, so the adapter shows exactly the items the caller supplied.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		GridView gv_msglist = (GridView) findViewById(R.id.gv_msglist);
		tv_finish.setOnClickListener(this);
		selectImageAdapter = new SelectImageAdapter(ctx,dataList);
		gv_msglist.setAdapter(selectImageAdapter);
	}

	@Override
	public void initData() {
	}

	public boolean add() {
		// With num 9 and imgCount 9 this returns false, so the label stays at "确定9/9". The false
		// result is how a caller can refuse the extra check.
		if(imgCount<num){
			imgCount++;
			tv_finish.setText("确定"+imgCount+"/"+num);
			return true;
		}else {
			MyUtils.showToast(ctx, "最多只能选择9张图片");
			return false;
		}
	}
	
	public void jian() {
		// Guarding at zero stops the count from going negative if an uncheck arrives with nothing
		// counted.
		if(imgCount>0){
			imgCount--;
			tv_finish.setText("确定"+imgCount+"/"+num);
		}
	}

	@Override
	public void onBackPressed() {
		if((popwin!=null)&&(popwin.popWindow.isShowing())){
			popwin.popWindow.dismiss();
		}else {
			// num is passed back so the limit survives a round trip to TestPicActivity.
			startActivity(new Intent(ctx, TestPicActivity.class).putExtra("num", num));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:
			String allCheckedPath = selectImageAdapter.getAllCheckedPath();
			// Only the first matching activity receives the paths. If none is open, the selection
			// is dropped and the screen still closes.
			for(int i=0;i<BaseApplication.list_activities.size();i++){
				if(BaseApplication.list_activities.get(i) instanceof SendPengyouquanMsgActivity){
					SendPengyouquanMsgActivity activity = (SendPengyouquanMsgActivity) BaseApplication.list_activities.get(i);
					activity.addImage(allCheckedPath);
					break;
				}
			}
			finish();
			break;
		}
	}
}
