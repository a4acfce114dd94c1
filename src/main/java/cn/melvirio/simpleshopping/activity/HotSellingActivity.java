/*
 * Reuses the message-list layout and changes its title to show a hot-selling screen. No adapter is
 * set on the list, and both onClick and initData do nothing.
 */
package cn.melvirio.simpleshopping.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;

public class HotSellingActivity extends BaseActivity
{

	@Override
	public void onClick(View v)
	{
		
	}

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_messagelist);
		setBack(findViewById(R.id.iv_back));
		ListView lv_msglist = (ListView) findViewById(R.id.lv_msglist);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("热销推荐");
	}
	

	@Override
	public void initData()
	{
		
	}

}
