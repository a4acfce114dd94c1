/*
 * Lottery entry screen with a back button and a link to the lottery record list. The only click it
 * handles opens CoudajiangRecordActivity, and it loads no data of its own.
 */
package cn.melvirio.simpleshopping.activity;

import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;

public class GrabEnvelopeActivity2 extends BaseActivity 
{
	private SensorManager sensorManager;
	private ImageView iv_yaoyiyao;
	private Vibrator vibrator;

	@Override
	public void onClick(View v) 
	{
		// Only tv_lotteryrecord is given this listener, so other ids do nothing.
		switch (v.getId()) 
		{
		case R.id.tv_lotteryrecord:
			startNextActivity(CoudajiangRecordActivity.class);
			break;
		}
	}

	@Override
	public void initView() 
	{
		setContentView(R.layout.activity_choudajiang);
		setBack(findViewById(R.id.iv_back));
		TextView tv_lotteryrecord = (TextView) findViewById(R.id.tv_lotteryrecord);
		tv_lotteryrecord.setOnClickListener(this);
	}

	@Override
	public void initData()
	{
	}

}
