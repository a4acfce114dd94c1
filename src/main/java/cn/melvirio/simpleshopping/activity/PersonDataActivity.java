/*
 * Shows the user's avatar, nick name and phone number, read from the preference file named after
 * SettingBase's class name. Tapping the phone row opens ChangePhoneActivity. The values are read
 * in onResume rather than initData, so a number changed on that page appears when the user comes
 * back.
 */
package cn.melvirio.simpleshopping.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人资料
 */
public class PersonDataActivity extends BaseActivity {
	private ImageView img_back;
	private ImageView iv_avatar;
	private TextView tv_nickname, tv_phone;
	private LinearLayout ll_phone;

	@Override
	public void initView() {
		setContentView(R.layout.layout_persondata);
		img_back = (ImageView) findViewById(R.id.img_back);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		img_back.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页都重新读取，修改手机号后可以显示新号码
		String avatar = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_avator");
		String nick_name = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_nick_name");
		String phone = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_phone");
		// ImageLoader loads the avatar into the view from the stored avatar string.
		ImageLoader.getInstance().displayImage(avatar, iv_avatar);
		tv_nickname.setText(nick_name);
		tv_phone.setText(phone);
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id, so only the two views registered in initView reach a case
		// here.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.ll_phone:// 更换手机号
			startNextActivity(ChangePhoneActivity.class);
			break;
		default:
			break;
		}
	}
}
