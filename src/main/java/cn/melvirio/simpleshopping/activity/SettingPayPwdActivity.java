/*
 * Pay-password menu. It reads the stored is_pay flag and routes taps to the change flow, which
 * starts with SettingPayPwdActivity1, or to BackPayPwdActivity for a forgotten password.
 */
package cn.melvirio.simpleshopping.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.SettingBase;

import cn.melvirio.simpleshopping.utils.PreferenceHelper;

/**
 * 支付密码界面
 */
public class SettingPayPwdActivity extends BaseActivity {
    private ImageView img_back;
    private boolean is_pay = false;// 默认没有支付密码
    private RelativeLayout rl_update_tel_pay_pwd;
    private RelativeLayout rl_forget_tel_pay_pwd;

    @Override
    public void initView() {
        setContentView(R.layout.layout_setting_pay_password);
        // The flag is read from the same SettingBase preference file used by the other settings
        // screens.
        is_pay = PreferenceHelper.readBoolean(ctx, SettingBase.class.getName(), "is_pay");//如果有支付密码is_pay为true

        img_back = (ImageView) findViewById(R.id.img_back);
        rl_update_tel_pay_pwd = (RelativeLayout) findViewById(R.id.rl_update_tel_pay_pwd);
        rl_forget_tel_pay_pwd = (RelativeLayout) findViewById(R.id.rl_forget_tel_pay_pwd);

        img_back.setOnClickListener(this);
        rl_update_tel_pay_pwd.setOnClickListener(this);
        rl_forget_tel_pay_pwd.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back runs the normal back handling and then calls finish.
                onBackPressed();
                finish();
                break;

            case R.id.rl_update_tel_pay_pwd:
                startNextActivity(SettingPayPwdActivity1.class);
                break;

            case R.id.rl_forget_tel_pay_pwd:
                startNextActivity(BackPayPwdActivity.class);
                break;
        }
    }
}
