/*
 * Second registration step: it takes the mobile number and verification code handed over by the
 * previous screen, collects a company name and a password typed twice, checks them locally, and
 * posts all four values to the register endpoint. The response is parsed in onSuccess into the
 * shared resp field, and onFinish reads that field after the progress dialog is removed, so the
 * outcome is judged only once the request has ended. On state 0 it stores the company name and
 * credentials, opens the login screen with a slide animation and finishes with RESULT_OK. Lifting
 * a finger on the scroll view hides the keyboard.
 */
package com.dalrarix.microteashop.module.loginset.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

/**
 * 要求输入管家服务商名字
 */
public class RegisterTwoActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Both values come from the launching Intent's extras and are sent unchanged with the register
     * request.
     */
    private String mobile ;
    private String checknum ;

    private EditText companyname_et ;
    private EditText password_et ;
    private EditText password_re_et ;

    private Button register_btn ;

    /**
     * Holds the parsed response of the current request; it is reset to null before each post, so
     * onFinish can tell when no body was parsed.
     */
    private RespEntity resp = null ;

    private ScrollView layout_sv ;
    private RelativeLayout title_area ;
    private ImageView companyname_iv ;
    private ImageView password_et_iv ;
    private ImageView password_re_et_iv ;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取界面一的手机号码和验证码
        Bundle bundle = getIntent().getExtras() ;
        // The previous screen must put both keys into the Intent; Bundle.getString yields null for
        // a missing key, and that null would then be posted.
        mobile = bundle.getString("mobile") ;
        checknum = bundle.getString("checknum") ;

        initViews() ;
    }

    @Override
    protected int getContentViewId () {
        return R.layout.activity_register_two ;
    }

    @Override
    protected String getTitleText () {
        return "注册" ;
    }

    @Override
    protected void initViews () {
        layout_sv = (ScrollView) findViewById(R.id.layout_sv) ;
        title_area = (RelativeLayout) findViewById(R.id.title_area) ;

        companyname_et = (EditText) findViewById(R.id.companyname_et) ;
        password_et = (EditText) findViewById(R.id.password_et) ;
        password_re_et = (EditText) findViewById(R.id.password_re_et) ;

        register_btn = (Button) findViewById(R.id.register_btn) ;

        // The touch listener drives keyboard hiding in onTouch; the click listener routes the
        // register button to onClick.
        layout_sv.setOnTouchListener(this) ;
        register_btn.setOnClickListener(this) ;
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                // Values are trimmed, so a name of only spaces counts as empty, and spaces around
                // the password are dropped both for the length check and for the value that is
                // sent.
                String companyStr = companyname_et.getText().toString().trim() ;
                String pswStr = password_et.getText().toString().trim() ;
                String pswRewStr = password_re_et.getText().toString().trim() ;
                // Checks run in order and stop at the first failure; for example, an empty name
                // with a 3-character password reports only the name.
                if (companyStr.length() == 0) {
                    showToast("公司名称不能为空") ;
                } else if (pswStr.length() < 6) {
                    showToast(R.string.error_pwd_length) ;
                } else if (!pswStr.equals(pswRewStr)) {
                    showToast(R.string.error_pwd_not_same) ;
                    // Only the confirmation field is cleared on a mismatch, so the first password
                    // stays for retyping.
                    password_re_et.setText("") ;
                } else {
                    doPost_register(companyStr, mobile, pswStr, checknum) ;
                }

                break ;
        }
    }

    /**
     * 注册服务管家
     * 
     * @param host_company 公司名称
     * @param mobile 手机号码
     * @param password 密码
     * @param checknum 验证码
     */
    private void doPost_register (final String host_company, final String mobile, final String password,
            final String checknum) {
        // The network is checked before any request is built; with no active network only a toast
        // appears.
        if (!isNetworkConnected()) {
            showToast("网络连接断开，请检查网络") ;
        } else {
            resp = null ;
            params = new AbRequestParams() ;
            params.put("mobile", mobile) ;//手机号码
            params.put("password", password) ;//密码
            params.put("host_company", host_company) ;//服务商老板名称
            params.put("checknum", checknum) ;//验证码
            // The post is asynchronous: onStart shows progress, then onSuccess or onFailure runs,
            // and onFinish runs last.
            mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/User/register", params,
                    new AbStringHttpResponseListener() {
                        @Override
                        public void onSuccess (int statusCode, String content) {
                            // The body is only parsed and stored here, so that the decision is
                            // made in onFinish after the dialog is gone.
                            resp = JSON.parseObject(content, RespEntity.class) ;
                        }

                        @Override
                        public void onStart () {
                            showProgressDialog() ;
                        }

                        @Override
                        public void onFailure (int statusCode, String content,
                                Throwable error) {
                            // A failure only shows the error message; resp stays null, so onFinish
                            // returns early after removing the dialog.
                            showToast(error.getMessage()) ;
                        }

                        @Override
                        public void onFinish () {
                            removeProgressDialog() ;
                            // 请求失败或无响应内容时没有结果可判断
                            if (resp == null) {
                                return ;
                            }

                            // 判断是否注册成功
                            int resultState = resp.getState() ;
                            // State 0 means success; any other state shows the server's result
                            // text.
                            if (resultState == 0) {
                                showToast("注册成功") ;
                                // userExtra is not declared in this class; the company name is set
                                // on it and then persisted through SP.
                                userExtra.setHost_company(host_company);
                                SP.saveUserExtra(RegisterTwoActivity.this, userExtra);
                                // 将用户名和密码缓存到本地
                                SP.saveMobileAndPassword(RegisterTwoActivity.this,
                                        mobile, password, "0") ;

                                startActivity(new Intent(RegisterTwoActivity.this,
                                        LoginActivity.class)) ;
                                // The transition animation is applied right after startActivity so
                                // that it affects this screen switch.
                                Widget.startActivityAnim(RegisterTwoActivity.this,
                                        R.anim.avty_slide_in_from_right,
                                        R.anim.avty_slide_out_from_left) ;
                                // The result is set before finish so that a caller that started
                                // this screen for a result can see that registration succeeded.
                                setResult(RESULT_OK) ;
                                finish() ;
                            } else if (resultState == 1) {
                                showToast(resp.getResult()) ;
                            } else {
                                showToast(resp.getResult()) ;
                            }
                        }
                    }) ;
        }

    }

    @Override
    public boolean onTouch (View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.layout_sv:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 强制隐藏androidkeyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE) ;
                        // Hides the soft keyboard when a finger lifts anywhere on the scroll view,
                        // using that view's window token.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0) ;
                        break ;
                    default:
                        break ;
                }
                break ;

            default:
                break ;
        }
        // Returning false leaves the event unconsumed, so the scroll view still scrolls and its
        // children still receive touches.
        return false ;
    }

    // 网络是否可用
    @Override
    protected boolean isNetworkConnected () {

        ConnectivityManager cwjManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE) ;
        cwjManager.getActiveNetworkInfo() ;
        boolean netSataus = false ;

        // Only checks that the system reports an active network, not that the server can be
        // reached.
        if (cwjManager.getActiveNetworkInfo() != null) {
            netSataus = true ;
        } else {
            netSataus = false ;
        }
        return netSataus ;
    }

}
