/*
 * Second step of changing the pay password. It takes the old password from the "num" extra and
 * collects the new one. Both are then forwarded to ConfirmPayPwdActivity as "old_pwd" and "num",
 * and this screen finishes.
 */
package cn.melvirio.simpleshopping.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.weight.SecurityPasswordEditText;

public class SettingPayPwdActivity3 extends BaseActivity implements SecurityPasswordEditText.SecurityEditCompleListener {

    private ImageView img_back;
    private SecurityPasswordEditText edit_pwd;
    private String old_pwd;

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            onBackPressed();
            finish();
        }
    }

    @Override
    public void initView() {
        //下面一行代码可以让键盘一直显示
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.layout_set_paid_pwd);
        // old_pwd holds the digits entered on SettingPayPwdActivity1 and is passed on without
        // change.
        old_pwd=getIntent().getStringExtra("num");
        img_back = (ImageView) findViewById(R.id.img_back);
        edit_pwd = (SecurityPasswordEditText) findViewById(R.id.edt_pwd);
        img_back.setOnClickListener(this);
        edit_pwd.setSecurityEditCompleListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onNumCompleted(String num) {
        // Both passwords travel to the confirm screen, which receives the new one under "num".
        Intent intent = new Intent(ctx, ConfirmPayPwdActivity.class);
        intent.putExtra("old_pwd",old_pwd);
        intent.putExtra("num",num);
        startActivity(intent);
        // Finishing keeps this step out of the back stack.
        finish();
    }

    @Override
    public void unCompleted(String num) {

    }
}
