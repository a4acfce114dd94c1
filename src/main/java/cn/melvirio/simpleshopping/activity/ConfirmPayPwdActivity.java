/*
 * Second step of changing the payment password: the screen gets the first-entered new password
 * (extra "num") and an optional old password from the intent, then waits for the user to type the
 * digits again in the SecurityPasswordEditText. When entry completes, onNumCompleted compares the
 * two entries and, on a match, posts uID, an MD5 token, the new and the old password to
 * editpaypwdURL. The JSON "code" in the reply decides where the user goes next. initView must run
 * before the callback, since it loads user_id and both passwords that onNumCompleted reads.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;
import cn.melvirio.simpleshopping.weight.SecurityPasswordEditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPayPwdActivity extends BaseActivity implements SecurityPasswordEditText.SecurityEditCompleListener{

    private ImageView img_back;

    /**
     * Read from preferences stored under SettingBase's class name; it is sent as uID and, hashed
     * with MD5, as the token.
     */
    private String user_id;
    private SecurityPasswordEditText edit_pwd;
    private String old_pwd;
    private String new_pwd;

    @Override
    public void onClick(View v) {
        if(v==img_back){
            onBackPressed();
            finish();
        }
    }

    @Override
    public void initView() {
        // Keeps the soft keyboard showing when the screen opens, so digits can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.layout_confirm_pay_pwd);
        // Null when the caller passes no "old_pwd" extra; the request later sends an empty string
        // in that case.
        old_pwd = getIntent().getStringExtra("old_pwd");
        // The first entry of the new password, passed under the key "num"; the confirmation typed
        // here must equal it.
        new_pwd = getIntent().getStringExtra("num");
        user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_id");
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
        // Calling equals on num means a null new_pwd gives a mismatch toast instead of an
        // exception.
        if(!num.equals(new_pwd)){
            MyUtils.showToast(ctx,"两次输入的密码不一致");
            return;
        }
        if(NetworkControl.getNetworkState(ctx)){
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("token", MD5.GetMD5Code(user_id));
            params.put("uID",user_id);
            params.put("newpwd",num);
            // A missing old password is still sent, as an empty string, rather than being left
            // out.
            params.put("oldpwd",old_pwd==null?"":old_pwd);
            System.out.println(user_id);
            client.post(AppConstant.editpaypwdURL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = new String(responseBody);
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        // Success is judged by the server's own "code" field, not the HTTP status.
                        // 200 opens SettingPayPwdActivity; any other code only shows the server
                        // message. Both branches close this screen.
                        if(jsonObject.getInt("code")==200){
                            MyUtils.showToast(ctx,jsonObject.getString("message"));
                            startNextActivity(SettingPayPwdActivity.class);
                            finish();
                        }else{
                            MyUtils.showToast(ctx,jsonObject.getString("message"));
                            finish();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    System.out.println(statusCode);
                    MyUtils.showToast(ctx,"修改失败，请检查网络连接后重新尝试");
                    finish();
                    error.printStackTrace();
                }
            });
        }else{
            MyUtils.showToast(ctx,"网络连接失败,请检查网络");
            finish();
        }
    }



    /**
     * Partial input is ignored; only a completed entry triggers the check.
     */
    @Override
    public void unCompleted(String num) {

    }
}
