/*
 * Full-screen pager over the image paths passed in the "imgs" string-array extra. It opens at
 * index "pos" and keeps a "current/total" label in step with the selected page.
 */
package cn.melvirio.simpleshopping.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.adapter.pageradapter.ImagePageAdapter;
import cn.melvirio.simpleshopping.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

public class ShowFriendImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	private TextView tv_numcolum;
	private List<ImageBean> imgs ;
	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		setContentView(R.layout.popwin_showimgs);
		setBack(findViewById(R.id.iv_back));
		int pos = getIntent().getIntExtra("pos", 0);
		String[] imgArr = getIntent().getStringArrayExtra("imgs");
		imgs = new ArrayList<ImageBean>();
		// The "imgs" extra must be present. A missing array makes imgArr null and the loop throws.
		for (int i = 0; i < imgArr.length; i++) {
			ImageBean imgbean = new ImageBean();
			imgbean.imgPath = imgArr[i];
			imgs.add(imgbean);
		}
		tv_numcolum = (TextView) findViewById(R.id.tv_numcolum);
		ViewPager vp_imgpage = (ViewPager) findViewById(R.id.vp_imgpage);
		// The listener is attached before setCurrentItem, so a jump to pos can update the label.
		vp_imgpage.setOnPageChangeListener(this);
		ImagePageAdapter adapter = new ImagePageAdapter(ctx, imgs);
		vp_imgpage.setAdapter(adapter);
		// The label starts at "1/" plus the count. It is replaced once the pager selects a
		// different page.
		tv_numcolum.setText("1"+"/"+imgs.size());
		vp_imgpage.setCurrentItem(pos);
	}

	@Override
	public void initData() {
	
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Pages are numbered from 0 but shown from 1. Position 2 of 5 images shows "3/5".
		tv_numcolum.setText((position+1)+"/"+imgs.size());
	}

}
