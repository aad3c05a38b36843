/*
 * Signs a user in by phone number and password, then runs a chain of three POST requests: login,
 * extra user details, and shop list. Each listener parses the reply into the shared resp field in
 * onSuccess and acts on it in onFinish. A step starts the next one only when the previous reply
 * reported state 0; the shop step also goes on for state 1. Results are written through SP as they
 * arrive, and the chain ends by opening MyOrderActivity and closing this screen. Data stored in SP
 * is loaded at creation to prefill the phone field and to decide what the back button does.
 */
package com.dalrarix.microteashop.module.loginset.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.UserEntity;
import com.dalrarix.microteashop.entity.UserExtraEntity;
import com.dalrarix.microteashop.module.order.activity.MyOrderActivity;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.ExitApplication;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.CircleImageView;
import com.dalrarix.microteashop.views.Widget;

/**
 * 登录界面
 */

@SuppressLint("ShowToast")
public class LoginActivity extends AbActivity implements View.OnClickListener {
    
    /**
     * One HTTP client shared by all three requests, configured once in onCreate.
     */
    protected AbHttpUtil mAbHttpUtil = null;
    protected AbRequestParams params = null;
    /**
     * Holds the parsed reply of whichever request is in flight. Each doPost method resets it to
     * null first, so onFinish sees null after a failure and only closes the progress dialog.
     */
    protected RespEntity resp = null;

    /**
     * Loaded from SP at creation and replaced by the login reply. Its userid goes into the token
     * and parameters of the two later requests, so it must be set before they run.
     */
    protected UserEntity user;
    /**
     * Supplies the host id for the shop request and the company name shown by showMenu.
     */
    protected UserExtraEntity userExtra;
    /**
     * Stored credential values from SP. Only index 0 (the phone prefill) and index 2 (checked on
     * back) are read here.
     */
    protected String[] info;
    
    //控件
    private CircleImageView head_avatar_iv;
    private TextView title, register_tv,login_status_tv,find_password_tv;
    private EditText phone_et;
    private EditText password_et;
    private Button login_btn;
    private ScrollView layout_sv;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // These must be loaded before initViews, which reads info[0] to prefill the phone field.
        userExtra = SP.getUserExtra(this);
        user = SP.getUserInfo(this);
        info = SP.getMobileAndPassword(this);

        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setDebug(true);
        // 15000 ms gives each request a 15 second timeout.
        mAbHttpUtil.setTimeout(15000);
        initViews();
    }

    private void initViews() {
        
        layout_sv = (ScrollView) findViewById(R.id.layout_sv);
        login_btn = (Button) findViewById(R.id.login_btn);
        title = (TextView) findViewById(R.id.title);
        phone_et = (EditText) findViewById(R.id.phone_et);
        password_et  = (EditText) findViewById(R.id.password_et);
        register_tv = (TextView) findViewById(R.id.register_tv);
        find_password_tv = (TextView) findViewById(R.id.find_password_tv);
       
        login_btn.setOnClickListener(this);
        register_tv.setOnClickListener(this);
        find_password_tv.setOnClickListener(this);
        
        title.setText("登录");
        
        phone_et.setText(info[0]);
    }
    
    /**
     * Inflates the sliding menu layout and fills its avatar and status text from user and
     * userExtra. It is called right after a successful login.
     */
    private void showMenu(){
        View v = LayoutInflater.from(this).inflate(R.layout.sliding_menu, null);

        head_avatar_iv = (CircleImageView) v.findViewById(R.id.head_avatar_iv);   
        login_status_tv = (TextView) v.findViewById(R.id.login_status_tv);
        
        if (user != null) {
            // A head value such as "/upload/a.jpg" has no "://", so it is prefixed with the fixed
            // site address. A value that already holds a scheme is loaded as it is.
            if (user.getHead().contains("://")) {
                App.imageLoader.displayImage(user.getHead(), head_avatar_iv, App.options);
            } else {
                App.imageLoader.displayImage("http://tea.example" + user.getHead(), head_avatar_iv, App.options);
            }
        }
        login_status_tv.setText(userExtra.getHost_company());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        case R.id.login_btn:
            // Both inputs are trimmed, so a password of only spaces counts as empty.
            final String pNum = phone_et.getText().toString().trim();
            final String pPsw = password_et.getText().toString().trim();
            // Only the length is checked here: "1381234567" (10 digits) is rejected, and any 11
            // characters pass.
            if (pNum.length() != 11) {
                showToast(R.string.error_input_phone);
            } else if (pPsw.equals("")) {
                showToast(R.string.error_input_pwd);
            } else {
                // The keyboard is hidden before the request so it does not cover the progress
                // dialog.
                Widget.withDrawKeyboard(this);
                doPost_login("https://mobile.example/index.php/Wtea/User/login", pNum, pPsw);
            }
            break;
            
        case R.id.register_tv:
            startActivity(new Intent(LoginActivity.this,RegisterOneActivity.class));
            break;
            
        case R.id.find_password_tv:
            Intent intent = new Intent(LoginActivity.this,FindPasswordActivity.class);
            Bundle bundle = new Bundle();
            // This passes the stored phone from info[0], not the text currently typed in phone_et.
            bundle.putSerializable("pNum", info[0]);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
            
        default:
            break;
        }
    }
    
    
    /**
     * First request of the chain. On state 0 it saves the user and credentials, then starts
     * doPost_userExtra.
     */
    private void doPost_login(String uri, final String mobile, final String password) {
        resp = null;
        Log.i("LOGIN", phone_et + "===" + password_et);
        params = new AbRequestParams();
        params.put("mobile", mobile);
        params.put("password", password);
        mAbHttpUtil.post(uri, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                // Only stores the parsed reply; all reactions happen in onFinish, which the code
                // relies on running after onSuccess.
                resp = JSON.parseObject(content, RespEntity.class);
                Log.i("LOGIN", content);
            }

            @Override
            public void onStart() {
                Widget.withDrawKeyboard(LoginActivity.this);
                showProgressDialog("正在登录中，请稍候...");
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                Log.i("LOG", error.getMessage());
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                if (resp == null) {
                    removeProgressDialog();
                    return;
                }
                // State 0 means success. The result string is itself JSON holding the user, and it
                // must be saved before doPost_userExtra reads user.getUserid().
                if (resp.getState() == 0) {
                    String result = resp.getResult();
                    user = JSON.parseObject(result, UserEntity.class);
                    SP.saveUserInfo(LoginActivity.this, user);
                    // The third saved value is "0", the slot that onBackPressed later reads as
                    // info[2].
                    SP.saveMobileAndPassword(LoginActivity.this, mobile, password, "0");
                    doPost_userExtra("https://mobile.example/index.php/Wtea/User/getother", mobile, password);
                    showMenu();
                } else if (resp.getState() == 1) {
                    showToast(resp.getResult());
                } else if (resp.getState() == 2) {
                    showToast(resp.getResult());
                } else {
                    showToast(resp.getResult());
                }
                removeProgressDialog();
            }
        });
    }

    /**
     * Second request of the chain. It authenticates with a token built from the phone, password
     * and userid, and on state 0 it stores the extra details and starts doPost_shops.
     */
    private void doPost_userExtra(String uri, final String mobile, final String password) {
        resp = null;
        params = new AbRequestParams();
        params.put("access_token", Code.accessToken(mobile, password, user.getUserid()));
        params.put("userid", user.getUserid());
        mAbHttpUtil.post(uri, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                resp = JSON.parseObject(content, RespEntity.class);
                Log.i("LOG", "2. state = " + resp.getState());
                Log.i("LOG", "3. result = " + resp.getResult());
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                if (resp == null) {
                    removeProgressDialog();
                    return;
                }
                if (resp.getState() == 0) {
                    userExtra = JSON.parseObject(resp.getResult(), UserExtraEntity.class);
                    SP.saveUserExtra(LoginActivity.this, userExtra);
                    // The extra details are read back from SP after saving. Only if that gives a
                    // non-null value does the chain go on; otherwise a network failure toast ends
                    // it.
                    if (SP.getUserExtra(LoginActivity.this) != null) {
                        doPost_shops("https://mobile.example/index.php/Wtea/Shop/getshoplist", mobile, password);
                    } else {
                        showToast("网络连接失败");
                    }
                } else if (resp.getState() == 1) {
                    showToast(resp.getResult());
                } else {
                    showToast(resp.getResult());
                }
                removeProgressDialog();
            }
        });
    }

    /**
     * Last request of the chain. It needs both user and userExtra already set from the earlier
     * replies, and it sends the host id with the user's token.
     */
    private void doPost_shops(String url, final String mobile, final String password) {
        resp = null;
        params = new AbRequestParams();
        params.put("access_token", Code.accessToken(mobile, password, user.getUserid()));
        params.put("userid", user.getUserid());
        params.put("Host_id", userExtra.getHost_id());
        Log.i("LOGIN", "User_ID : " + user.getUserid());
        Log.i("LOGIN", "Host_ID : " + userExtra.getHost_id());
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                resp = JSON.parseObject(content, RespEntity.class);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                showToast(error.getMessage());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                if (resp == null) {
                    removeProgressDialog();
                    return;
                }
                if (resp.getState() == 0) {
                    Log.i("LOG", "shopJson == " + resp.getResult());
                    SP.saveShopsInfo(LoginActivity.this, resp.getResult());
                    // finish() after starting the order screen removes the login screen from the
                    // back stack, so back does not return to it.
                    startActivity(new Intent(LoginActivity.this, MyOrderActivity.class));
                    Widget.startActivityAnim(LoginActivity.this, R.anim.avty_slide_in_from_right, R.anim.avty_slide_out_from_left);
                    finish();
                } else if (resp.getState() == 1) {
                    // 无店铺信息时保存空列表
                    SP.saveShopsInfo(LoginActivity.this, "[]");
                    // The same navigation as state 0, so a user with no shops still reaches the
                    // order screen.
                    startActivity(new Intent(LoginActivity.this, MyOrderActivity.class));
                    Widget.startActivityAnim(LoginActivity.this, R.anim.avty_slide_in_from_right, R.anim.avty_slide_out_from_left);
                    finish();
                } else {
                    showToast(resp.getResult());
                }
                removeProgressDialog();
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // When the stored third value is empty, back quits the whole application through
        // ExitApplication instead of only closing this screen.
        if("".equals(info[2])){
            ExitApplication.getInstance().exit();
        }else{
            super.onBackPressed();
        }
    }
}
