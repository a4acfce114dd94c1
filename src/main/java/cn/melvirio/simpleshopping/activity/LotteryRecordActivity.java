/*
 * Shows the lottery-record layout and connects iv_back through setBack; onClick and initData do
 * nothing.
 */
package cn.melvirio.simpleshopping.activity;

import android.view.View;
import android.widget.ListView;

import cn.melvirio.simpleshopping.R;

/**
 * 抽奖记录
 * 
 * 
 */

public class LotteryRecordActivity extends BaseActivity {

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_lotterylist);
		setBack(findViewById(R.id.iv_back));
		ListView emp_list = (ListView) findViewById(R.id.lv_msglist);
		
	}

	@Override
	public void initData() {
		
	}

}
