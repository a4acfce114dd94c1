/*
 * Shake-to-draw lottery screen. The accelerometer listener is registered in onResume and removed
 * in onPause. A strong shake plays a sound, vibrates the phone and shakes the image. When the
 * animation ends, the handler posts the lottery request. A successful reply shows the win popup
 * with the prize price, and any other reply shows the no-win popup. The isPause flag ignores
 * further shakes from the moment one is detected until its animation has finished.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.dialog.pop.LotteryNOGPop;
import cn.melvirio.simpleshopping.dialog.pop.LotterySuccessPop;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;
import cn.melvirio.simpleshopping.utils.ThreadUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GrabEnvelopeActivity extends BaseActivity implements
		SensorEventListener 
{
	private SensorManager sensorManager;
	private ImageView iv_yaoyiyao;
	private Vibrator vibrator;
	private TextView tv_activerule;
	private boolean isPause;
	private SoundPool soundPool1;
	private SoundPool soundPool2;
	private LotterySuccessPop pop;
	private LotteryNOGPop pop2;
	
	/**
	 * The message content is ignored, so any message re-enables shake detection and starts one
	 * lottery request. The handler is built on the activity's thread, so the request starts from
	 * there.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			isPause = false;
			lottery();
		};
	};

	@Override
	public void onClick(View v) 
	{
		startNextActivity(ChoujiangguizeActivity.class);
	}

	@Override
	public void initView() 
	{
		setContentView(R.layout.activity_grabevelope);
		setBack(findViewById(R.id.iv_back));
		iv_yaoyiyao = (ImageView) findViewById(R.id.iv_yaoyiyao);
		tv_activerule = (TextView) findViewById(R.id.tv_activerule);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		tv_activerule.setOnClickListener(this);
		// Each pool loads a single sound, so every play call uses sound id 1 of its own pool: pool
		// 1 for the shake and pool 2 for a win.
		soundPool1 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool2 = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool1.load(this, R.raw.yaoyiyao, 1);
		soundPool2.load(this, R.raw.zhongjiang, 1);
	}

	/**
	 * The server message is shown as a toast for every parsed reply, win or not, before the code
	 * is checked.
	 */
	private void lottery()
	{
		System.out.println("haha:::"+BaseApplication.uid);
		NameValuePair token = new BasicNameValuePair("token",
				MD5.GetMD5Code(BaseApplication.uid));
		NameValuePair rID = new BasicNameValuePair("rID", BaseApplication.uid);
		HttpUtils.sendPostRequest(ctx, NetConstant.LOTTERY_URL, new NetResult() 
		{
			@Override
			public void onSuccess(String result)
			{
				try 
				{
					JSONObject jsonObject=new JSONObject(result);
					MyUtils.showToast(ctx, jsonObject.getString("message"));
					int code = jsonObject.getInt("code");
					if(code==200)
					{
						String priceText = jsonObject.getJSONArray("data").getJSONObject(0).getString("Price");
						// The price arrives as text and is cut to an integer, not rounded; for
						// example, "5.80" becomes 5.
						int price=(int) Float.parseFloat(priceText);
						if(pop==null)
						{
							pop=new LotterySuccessPop(ctx);
						}
						soundPool2.play(1, 1, 1, 0, 0, 1);
						pop.show(iv_yaoyiyao, price);
					}
					else
					{
						if(pop2==null)
						{
							pop2=new LotteryNOGPop(ctx);
						}
						pop2.show(iv_yaoyiyao);
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onFault()
			{
				MyUtils.showToast(ctx, "联网失败，请保证顺畅的网络环境");
			}
		}, token,rID);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		sensorManager
				.registerListener(this,
						sensorManager
								.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void initData()
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		// Skips all readings while a shake animation is running, so one shake gives only one draw.
		if (isPause)
			return;
		if (sensorType == Sensor.TYPE_ACCELEROMETER)
		{
			// Triggers when any single axis is above 17 in absolute value, whether the reading is
			// positive or negative.
			if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
					.abs(values[2]) > 17))
			{
				Log.d("sensor x ", "============ values[0] = " + values[0]);
				Log.d("sensor y ", "============ values[1] = " + values[1]);
				Log.d("sensor z ", "============ values[2] = " + values[2]);

				// Hides a previous win popup before the new draw starts.
				if (pop != null) 
				{
					pop.dismiss();
				}
				soundPool1.play(1, 1, 1, 0, 0, 1);
				vibrator.vibrate(300);
				// Moves the image from -30 to 30 pixels along x, reversing each time. One run
				// lasts 100 ms and it repeats 25 times, so 26 runs take about 2.6 s before
				// onAnimationEnd.
				TranslateAnimation shakeAnimation = new TranslateAnimation(
						-30.0f, 30.0f, 0.0f, 0.0f);
				shakeAnimation.setDuration(100);
				shakeAnimation.setRepeatCount(25);
				shakeAnimation.setRepeatMode(Animation.REVERSE);
				shakeAnimation.setAnimationListener(new Animation.AnimationListener() 
				{
					@Override
					public void onAnimationStart(Animation animation) 
					{
					}

					@Override
					public void onAnimationRepeat(Animation animation) 
					{
					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						handler.sendEmptyMessage(111);
					}
				});
				iv_yaoyiyao.startAnimation(shakeAnimation);
				
				// Set after the animation starts. It stays true until the handler clears it when
				// the animation ends.
				isPause = true;
				ThreadUtils.runInThread(new Runnable()
				{
					public void run() 
					{
						
					};
				});
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	
	}

}
