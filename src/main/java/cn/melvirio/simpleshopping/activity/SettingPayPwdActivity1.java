/*
 * First step of changing the pay password. The user types the current password into a
 * SecurityPasswordEditText. When it is complete, the digits are passed as "num" to
 * SettingPayPwdActivity3 and this screen closes. The value is not checked here.
 */
package cn.melvirio.simpleshopping.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.weight.SecurityPasswordEditText;

public class SettingPayPwdActivity1 extends BaseActivity implements SecurityPasswordEditText.SecurityEditCompleListener {

    private TextView tv_forget_pwd;
    private ImageView img_back;
    private SecurityPasswordEditText edit_pwd;

    @Override
    public void initView() {
        //下面一行代码可以让键盘一直显示
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.layout_input_old_pwd);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        edit_pwd = (SecurityPasswordEditText) findViewById(R.id.edt_pwd);

        img_back.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        edit_pwd.setSecurityEditCompleListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        } else if (v == tv_forget_pwd) {//忘记密码
            startNextActivity(BackPayPwdActivity.class);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onNumCompleted(String num) {
            // The entered digits go on unchanged. The next screen forwards them as old_pwd.
            Intent intent = new Intent(ctx, SettingPayPwdActivity3.class);
            intent.putExtra("num",num);
            startActivity(intent);
            // Finishing here means back from the next step does not return to this entry screen.
            finish();
    }

    /**
     * Partial input needs no handling, so nothing happens until the password is complete.
     */
    @Override
    public void unCompleted(String num) {
    }
}
