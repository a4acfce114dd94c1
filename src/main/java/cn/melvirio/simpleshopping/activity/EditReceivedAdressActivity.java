/*
 * Edits one saved shipping address. initData fills the five text fields and the default switch
 * from intent extras; it uses views bound in initView, so it must run after it. onClick handles
 * back, toggling the default flag, saving and deleting. Saving needs all five trimmed fields to be
 * non-empty, a network connection and a user_id. It then posts the fields, address_id and the
 * default flag to editUserAddressURL, and on HTTP 200 shows the server message, stores the flag in
 * preferences and opens MyReceiveAddressActivity. Deleting sends a GET with the same token and id
 * to deleteUserAddressURL and closes the screen on a parsable 200 reply.
 */
package cn.melvirio.simpleshopping.activity;

import cn.melvirio.simpleshopping.utils.AppConstant;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.simpleshopping.R;
import cn.melvirio.simpleshopping.utils.MD5;
import cn.melvirio.simpleshopping.utils.MyUtils;
import cn.melvirio.simpleshopping.utils.NetworkControl;
import cn.melvirio.simpleshopping.utils.PreferenceHelper;
import cn.melvirio.simpleshopping.utils.SettingBase;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改收货地址
 */
public class EditReceivedAdressActivity extends BaseActivity{

    private ImageView img_back;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_area;
    private EditText et_detail_address;
    private EditText et_post_code;
    private TextView tv_save;
    private TextView tv_add;
    private ImageView img_switch;
    /**
     * Loaded from preferences in initView; used as uID and, hashed with MD5, as the token for both
     * save and delete.
     */
    private String user_id;
    /**
     * Starts from the IS_DAFULT extra and is flipped by img_switch. It is sent as "true" or
     * "false" in is_default and written to preferences after a save returns 200.
     */
    private boolean isDefaultAddress;
    private TextView tv_delete_address;
    /**
     * Identifies the record to the server as infoid in both save and delete; null if the
     * ADDRESS_ID extra is absent.
     */
    private String address_id;


    @Override
    public void initView() {
        setContentView(R.layout.layout_editgoodsreceiptaddress);
        user_id = PreferenceHelper.readString(ctx, SettingBase.class.getName(), "user_id");
        tv_save = (TextView) findViewById(R.id.tv_save);
        img_switch = (ImageView) findViewById(R.id.img_switch);
        img_back = (ImageView) findViewById(R.id.img_back);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_area = (EditText) findViewById(R.id.et_area);
        et_detail_address = (EditText) findViewById(R.id.et_detail_address);
        et_post_code = (EditText) findViewById(R.id.et_post_code);
        tv_delete_address = (TextView) findViewById(R.id.tv_delete_address);
        tv_save.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_switch.setOnClickListener(this);
        tv_delete_address.setOnClickListener(this);
        // The text fields are registered with this listener, but onClick has no case for their
        // ids, so taps on them match nothing in the switch.
        et_name.setOnClickListener(this);
        et_phone.setOnClickListener(this);
        et_area.setOnClickListener(this);
        et_detail_address.setOnClickListener(this);
        et_post_code.setOnClickListener(this);
    }

    /**
     * Has the View-parameter signature used for click handlers; it calls onBackPressed and then
     * finish.
     */
    public void back(View view){
        onBackPressed();
        finish();
    }


    @Override
    public void onClick(View v) {
        // A single listener serves every registered view; the branch is picked by view id.
        switch(v.getId()){
            case R.id.img_back:
                EditReceivedAdressActivity.this.finish();
                break;
            case R.id.tv_save:
                // Trimming makes whitespace-only input count as empty in the checks below.
                final String str_name = et_name.getText().toString().trim();
                final String str_phone = et_phone.getText().toString().trim();
                final String str_area = et_area.getText().toString().trim();
                final String str_detail_address = et_detail_address.getText().toString().trim();
                final String str_post_code = et_post_code.getText().toString().trim();

                // The checks stop at the first empty field and all give the same prompt. For
                // example, filling four fields but leaving the post code blank still shows it.
                if(str_name.length()>0) {
                    if(str_phone.length()>0) {
                        if(str_area.length()>0){
                            if(str_detail_address.length()>0){
                                if(str_post_code.length()>0){
                                    if(NetworkControl.getNetworkState(ctx)){
                                        // An empty user_id skips the request without any toast.
                                        if(user_id.length()>0){
                                            AsyncHttpClient client = new AsyncHttpClient();
                                            RequestParams params = new RequestParams();
                                            params.put("token", MD5.GetMD5Code(user_id));
                                            params.put("uID",user_id);
                                            params.put("user_name",str_name);
                                            params.put("user_tel",str_phone);
                                            params.put("area",str_area);
                                            params.put("address",str_detail_address);
                                            params.put("post_code",str_post_code);
                                            // Concatenating the boolean yields the string "true"
                                            // or "false".
                                            params.put("is_default",isDefaultAddress+"");
                                            params.put("infoid",address_id);

                                            client.post(AppConstant.editUserAddressURL, params, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                                    // Only HTTP 200 continues; other codes do nothing. A
                                                    // JSON error only skips the toast, and the flag is
                                                    // still saved and the list screen opened.
                                                    if(statusCode==200){
                                                        try {
                                                            String result = new String(responseBody);
                                                            JSONObject jsonObject = new JSONObject(result);
                                                            String message = jsonObject.getString("message");
                                                            MyUtils.showToast(ctx,message);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                        Intent intent = new Intent(ctx,MyReceiveAddressActivity.class);
                                                        // Records the default flag that was just sent, so
                                                        // the stored value follows the last successful save.
                                                        PreferenceHelper.write(ctx, SettingBase.class.getName(), "is_default", isDefaultAddress);
                                                        startActivity(intent);
                                                    }
                                                }

                                                // A failed save is only logged; no toast is shown
                                                // and the form stays as typed.
                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                    error.printStackTrace();
                                                }
                                            });
                                        }
                                    }else{
                                        MyUtils.showToast(ctx,"网络连接失败，请检查网络");
                                    }
                                }else{
                                    MyUtils.showToast(ctx,"请完善信息");
                                }
                            }else{
                                MyUtils.showToast(ctx,"请完善信息");
                            }
                        }else{
                            MyUtils.showToast(ctx,"请完善信息");
                        }
                    }else{
                        MyUtils.showToast(ctx,"请完善信息");
                    }
                }else{
                    MyUtils.showToast(ctx,"请完善信息");
                }
                break;
            case R.id.img_switch:
                // The icon and the flag change together, so the image always matches the value
                // that a save would send.
                if(isDefaultAddress){
                    img_switch.setImageResource(R.drawable.icon_switch_off);
                    isDefaultAddress = false;
                }else{
                    img_switch.setImageResource(R.drawable.icon_switch_on);
                    isDefaultAddress = true;
                }
                break;
            case R.id.tv_delete_address:
                // There is no else branch: without a network connection, the delete tap has no
                // visible effect, unlike save.
                if(NetworkControl.getNetworkState(ctx)){
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.put("token",MD5.GetMD5Code(user_id));
                    params.put("uID",user_id);
                    params.put("infoid",address_id);
                    // Deletion is a GET carrying token, uID and infoid as query parameters.
                    client.get(AppConstant.deleteUserAddressURL, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            if(statusCode==200){
                                try {
                                    String result = new String(responseBody);
                                    JSONObject jsonObject = new JSONObject(result);
                                    MyUtils.showToast(ctx,jsonObject.getString("message"));
                                    // finish sits inside the try, so a reply that is not valid
                                    // JSON leaves the screen open.
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            error.printStackTrace();
                        }
                    });
                }
                break;
        }
    }



    @Override
    public void initData() {
        // The keys must match those put by the launching screen exactly, including the spelling
        // "IS_DAFULT".
        address_id = getIntent().getStringExtra("ADDRESS_ID");
        et_name.setText(getIntent().getStringExtra("USER_NAME"));
        et_phone.setText(getIntent().getStringExtra("USER_PHONE"));
        et_area.setText(getIntent().getStringExtra("USER_AREA"));
        et_post_code.setText(getIntent().getStringExtra("USER_CODE"));
        et_detail_address.setText(getIntent().getStringExtra("USER_DETAIL"));
        // Defaults to false when the extra is missing, so the switch then shows off.
        isDefaultAddress = getIntent().getBooleanExtra("IS_DAFULT",false);
        if(isDefaultAddress){
            img_switch.setImageResource(R.drawable.icon_switch_on);
        }else{
            img_switch.setImageResource(R.drawable.icon_switch_off);
        }
    }
}
