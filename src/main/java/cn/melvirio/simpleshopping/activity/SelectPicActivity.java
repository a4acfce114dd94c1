/*
 * Shows the device's image buckets in a grid and opens the chosen bucket's images in
 * ShowNativeImageActivity. onCreate reads the "num" extra, sets up the shared AlbumHelper and
 * loads the bucket list, and initView() then binds that list to the grid.
 */
package cn.melvirio.simpleshopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.gridview.ImageBucketAdapter;
import cn.melvirio.simpleshopping.bean.ImageBucket;
import cn.melvirio.simpleshopping.utils.AlbumHelper;

import java.io.Serializable;
import java.util.List;

public class SelectPicActivity extends Activity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	public static Bitmap bimap;
	AlbumHelper helper;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	List<ImageBucket> dataList;// 详情数据
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		// Defaults to 5 when absent and is passed unchanged to the next screen.
		num = getIntent().getIntExtra("num", 5);
		// 初始化
		helper = AlbumHelper.getHelper();
		// Initialised with the application context before the bucket list is read below.
		helper.init(getApplicationContext());
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		dataList = helper.getImagesBucketList(false);
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
		initView();
	}

	private void initData() {
	}

	/**
	 * 设置数据视图
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SelectPicActivity.this,
						ShowNativeImageActivity.class);
				// The bucket's image list is cast to Serializable so it can travel as an extra,
				// and finish() means backing out of the image screen skips this one.
				intent.putExtra(SelectPicActivity.EXTRA_IMAGE_LIST,
						(Serializable) dataList.get(position).imageList);
				intent.putExtra("num", num);
				SelectPicActivity.this.startActivity(intent);
				finish();
			}
		});
	}
}
