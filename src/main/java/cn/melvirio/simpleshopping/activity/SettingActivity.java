/*
 * Settings screen. It shows the installed version name, toggles a stored system-message flag, and
 * fetches the latest version info from the server so that an update dialog can be offered. Account
 * entries send the user to login when user_id is "". Sign-out clears the stored user fields and
 * the application's uid before opening the login screen.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.constant.NetConstant;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.application.BaseApplication;
import cn.melvirio.simpleshopping.dialog.VersupdateDialog;
import cn.melvirio.simpleshopping.utils.AppConstant;
import cn.melvirio.simpleshopping.utils.DataCleanManager;
import cn.melvirio.simpleshopping.utils.HttpUtils;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetResult;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    private ImageView img_back;
    /**
     * The initial true is replaced in initView by the stored "message" flag.
     */
    private boolean systemMessageOn = true;
    private ImageView iv_systemMessage;
    private RelativeLayout rl_version_update;
    private TextView tv_versionCode;
    private String user_id;
    private String version;
    private String vers;
    private String webpath;

    @Override
    public void initView() {
        setContentView(R.layout.activity_settings);
        img_back = (ImageView) findViewById(R.id.img_back);
        iv_systemMessage = (ImageView) findViewById(R.id.iv_systemMessage);
        rl_version_update = (RelativeLayout) findViewById(R.id.rl_version_update);
        tv_versionCode = (TextView) findViewById(R.id.tv_versionCode);

        img_back.setOnClickListener(this);
        iv_systemMessage.setOnClickListener(this);
        rl_version_update.setOnClickListener(this);
        // A missing key reads as false. The icon mapping is inverted against the flag: false shows
        // icon_switch_on.
        systemMessageOn = PreferenceHelper.readBoolean(ctx, SettingBase.class.getName(), "message", false);
        if (systemMessageOn == false) {
            iv_systemMessage.setImageResource(R.drawable.icon_switch_on);
        } else {
            iv_systemMessage.setImageResource(R.drawable.icon_switch_off);

        }

    }

    @Override
    public void initData() {
        getVersion();
    }

    private void getVersion() {
        loadingHandler.sendEmptyMessage(SHOW_DIALOG);
        // An empty name/value pair is the only parameter sent with the version request.
        BasicNameValuePair basicNameValuePair = new BasicNameValuePair("", "");
        HttpUtils.sendPostRequest(ctx, NetConstant.VERSION, new NetResult() {
            @Override
            public void onSuccess(String result) {
                loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Unlike other screens, code is read as an int here. Only the first element of
                    // data is used, and vers and webpath are kept for the update dialog.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data1 = jsonObject.getJSONArray("data").getJSONObject(0);
                        vers = data1.getString("vers");
                        webpath = data1.getString("webpath");
                    } else {
                        MyUtils.showToast(ctx, "版本信息获取失败2");
                    }
                } catch (JSONException e) {
                    // A parse failure leaves vers unset, so the next tap on version update fetches
                    // it again.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFault() {
                loadingHandler.sendEmptyMessage(CLOSE_DIALOG);
                MyUtils.showToast(ctx, "版本信息获取失败1");
            }
        }, basicNameValuePair);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is re-read on every resume, so a login or logout done on another screen is seen
        // here.
        user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_id");
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = info.versionName;
        tv_versionCode.setText("当前版本" + version);
    }

    private boolean isUpdate() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.iv_systemMessage:
                // The flag flips, is written to the "message" preference, and the icon changes.
                // isReceiveSystemMessage then sets the same icon again from the new flag.
                if (systemMessageOn) {
                    iv_systemMessage.setImageResource(R.drawable.icon_switch_on);
                    systemMessageOn = false;
                    PreferenceHelper.write(ctx, SettingBase.class.getName(), "message", false);
                } else {
                    iv_systemMessage.setImageResource(R.drawable.icon_switch_off);
                    systemMessageOn = true;
                    PreferenceHelper.write(ctx, SettingBase.class.getName(), "message", true);
                }
                isReceiveSystemMessage();
                break;
            case R.id.rl_version_update:
                // Until a version fetch has succeeded, a tap only shows a toast and retries the
                // fetch.
                if (TextUtils.isEmpty(vers)) {
                    MyUtils.showToast(getApplicationContext(), "获取系统信息失败，请稍后尝试。");
                    getVersion();
                    return;
                }

                VersupdateDialog verupda = new VersupdateDialog(this, vers,webpath);
                verupda.show();

                break;

        }
    }

    /**
     * 修改登录密码
     *
     * @param v
     */
    public void change_login_pwd(View v) {
        // "".equals sends only an empty user_id to login. A null user_id takes the logged-in
        // branch.
        if ("".equals(user_id)) {
            startNextActivity(LoginActivity.class);
            return;
        } else {
            startNextActivity(ChangePasswordAcvity.class);
        }

    }

    /**
     * 设置支付密码
     *
     * @param v
     */
    public void setting_paid_pwd(View v) {
        if ("".equals(user_id)) {
            startNextActivity(LoginActivity.class);
            return;
        } else {
            startNextActivity(SettingPayPwdActivity.class);
        }

    }

    /**
     * 意见反馈
     *
     * @param v
     */
    public void feedback(View v) {
        if ("".equals(user_id)) {
            startNextActivity(LoginActivity.class);
            return;
        } else {
            startNextActivity(FeedBackActivity.class);
        }

    }

    /**
     * 缓存清理
     *
     * @param v
     */
    public void wipe_cache(View v) {
        if ("".equals(user_id)) {
            startNextActivity(LoginActivity.class);
            return;
        } else {
            DataCleanManager.cleanInternalCache(ctx);
            MyUtils.showToast(ctx, "缓存清理完成");
        }

    }

    /**
     * 关于我们
     *
     * @param v
     */
    public void about_us(View v) {
        if ("".equals(user_id)) {
            startNextActivity(LoginActivity.class);
            return;
        } else {
            startNextActivity(AboutWegActivity.class);
        }

    }

    /**
     * 是否接受系统消息
     */
    private void isReceiveSystemMessage() {
        if (!systemMessageOn) {
            iv_systemMessage.setImageResource(R.drawable.icon_switch_on);
        } else {
            iv_systemMessage.setImageResource(R.drawable.icon_switch_off);
        }
    }

    /**
     * 退出登录
     *
     * @param v
     */
    public void Sign_out(View v) {
        // These two steps run in both branches. They clear "id" from the application preferences
        // and reset uid to "0", which later requests use for token and rID.
        BaseApplication.sp.edit().remove("id").commit();// 用户id也从BaseApplication的存储中清除
        BaseApplication.uid = "0";
        // With no user, the stored fields are cleared and login opens on top, leaving this screen
        // on the stack.
        if ("".equals(user_id)) {
            AppConstant.isLoginFlag = false;
            PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_id", "");// 退出登录就user_id为空
            PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_phone", "");
            PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_pwd", "");
            PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_avator", "");
            startNextActivity(LoginActivity.class);// 退出登录去登录页面
        } else {
            // The logged-in branch also clears user_birthday. It finishes BaseApplication.activity
            // and then this screen, so back from login does not return to them.
            AppConstant.isLoginFlag = false;
            PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_id", "");// 退出登录就user_id为空
            PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_phone", "");
            PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_pwd", "");
            PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_avator", "");
            PreferenceHelper.write(ctx, SettingBase.class.getName(), "user_birthday", "");
            user_id = "";
            BaseApplication.activity.finish();
            startNextActivity(LoginActivity.class);// 退出登录去登录页面
            finish();// 退出销毁
        }
    }

}
