/*
 * First registration step: the user enters a phone number, requests an SMS verification code, and
 * submits that code for checking. Both actions validate the number locally and check for an active
 * network, then POST through AbHttpUtil. Each listener parses the reply into the shared resp field
 * in onSuccess and reacts to it in onFinish. A successful send starts a 180 second countdown that
 * blocks asking for a new code. A successful check passes the phone number and code to
 * RegisterTwoActivity and closes this screen.
 */
package com.dalrarix.microteashop.module.loginset.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.views.Widget;

/**
 * 注册第一步
 */

public class RegisterOneActivity extends AbActivity implements View.OnClickListener,View.OnTouchListener{
    
    /**
     * Reply of the current request. It is reset to null before each request, so onFinish only
     * closes the dialog when nothing was parsed.
     */
    private RespEntity resp = null;
    protected AbHttpUtil mAbHttpUtil = null;
    protected AbRequestParams params = null;
    
    //控件
    private EditText code_et,phone_et;//验证码输入框，手机号输入框
    private TextView title,tip,agreement;//标题、提示、协议
    private Button   next_btn;//下一步
    private ScrollView layout_sv;
    private RelativeLayout getCode,title_area;//获取验证码，标题栏布局
    private ImageView goback, phone_et_iv, code_et_iv;//返回按钮，手机号输入框图片，验证码输入框前图片
    
    private View view;
    /**
     * Created only after a successful send. It stays null until then, which onDestroy checks
     * before cancelling it.
     */
    private MyCountTimer mTimer;//获取验证码的倒计时
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_one);
        initViews();
    }

    private void initViews() {
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setDebug(true);
        mAbHttpUtil.setTimeout(15000);
        
        layout_sv = (ScrollView) findViewById(R.id.layout_sv);
        title = (TextView) findViewById(R.id.title);
        phone_et = (EditText) findViewById(R.id.phone_et);
        code_et = (EditText) findViewById(R.id.code_et);
        next_btn = (Button) findViewById(R.id.next_btn);
        getCode = (RelativeLayout) findViewById(R.id.get_validation_code);
        title_area = (RelativeLayout) findViewById(R.id.title_area);
        goback = (ImageView) findViewById(R.id.icon_l);
        tip = (TextView) findViewById(R.id.tip);
        agreement = (TextView) findViewById(R.id.agreement);
        
        agreement.setOnClickListener(this);
        // The touch listener on the scroll view hides the keyboard when the user taps outside the
        // inputs.
        layout_sv.setOnTouchListener(this);
        next_btn.setOnClickListener(this);
        getCode.setOnClickListener(this);
        goback.setOnClickListener(this);
        title.setText("注册");
    }

    @Override
    public void onClick(View v) {
        // The phone number is trimmed but the code is not, so spaces in the code count toward its
        // length.
        String mobile = phone_et.getText().toString().trim();
        String code = code_et.getText().toString();
        switch(v.getId()){
        case R.id.get_validation_code://获取验证码
            // An empty or non-11-character number is rejected first, so the substring call below
            // always has at least two characters.
            if( mobile.equals("") || mobile.length() != 11){
                showToast(R.string.error_phone_num);
                break;
            }else if(mobile.length() == 11 && 
                            !mobile.substring(0, 2).matches("1[3-9]")){
                // This is reached for 11 characters whose first two are not "1" followed by 3–9.
                // For example "12345678901" fails, while "13…" through "19…" pass.
                showToast(R.string.invalid_phone_num);
                break;
            }
           
              sendCode(mobile);
            break;
            
        case R.id.next_btn:// 下一步
            if( mobile.equals("") || mobile.length() != 11){
                showToast(R.string.error_phone_num);
                break;
            }else if(!mobile.substring(0, 2).matches("1[3-9]")){
                showToast(R.string.invalid_phone_num);
                break;
            }else if(code.length()<6){
                showToast(R.string.error_val_code);
                break;
            }
            checkCode(mobile,code);
            break;
            
        case R.id.agreement:
            // Opens the agreement page in whatever app handles ACTION_VIEW for the URL.
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.agreement.example/soft/wcdagreement.html")));
            Widget.startActivityAnim(RegisterOneActivity.this, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
            break;
        case R.id.icon_l:
            // The left-to-right slide reverses the animation used when moving forward.
            finish();
            Widget.startActivityAnim(RegisterOneActivity.this, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
            break;
        }
    }
    
    // 发送验证码
    private void sendCode(final String mobile) {
        // Skips the request entirely when no active network is reported, so no dialog or callbacks
        // run.
        if (!isNetworkConnected()) {
            showToast("网络连接断开，请检查网络");
        } else {
            resp = null;
            params = new AbRequestParams();
            params.put("mobile", mobile);
            mAbHttpUtil.post("https://mobile.example/index.php/Wtea/Sms/sendsms", params, new AbStringHttpResponseListener() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    resp = JSON.parseObject(content, RespEntity.class);
                    // The countdown starts only on state 0, so a refused send leaves the code
                    // button usable at once.
                    if (resp != null && resp.getState() == 0) {
                        // 180000 ms with 1000 ms ticks gives a three-minute wait, updated once per
                        // second.
                        mTimer = new MyCountTimer(180000, 1000);
                        mTimer.start(); // 开始倒计时
                    }
                }

                @Override
                public void onStart() {
                    showProgressDialog();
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
                    // The success toast comes from onFinish, while the timer was already started
                    // in onSuccess.
                    if (resp.getState() == 0) {
                        showToast("验证码发送成功");
                    } else if (resp.getState() == 1) {
                        showToast(resp.getResult());
                    } else {
                        showToast(resp.getResult());
                    }
                    removeProgressDialog();
                }
            });
        }
    }
    
    // 检测验证码是否正确
    private void checkCode(final String mobile, final String code) {
        if (!isNetworkConnected()) {
            showToast("网络连接断开，请检查网络");
        } else {
            resp = null;
            params = new AbRequestParams();
            params.put("mobile", mobile);
            params.put("checknum", code);
            mAbHttpUtil.post("https://mobile.example/index.php/Wtea/Sms/checksms", params, new AbStringHttpResponseListener() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    resp = JSON.parseObject(content, RespEntity.class);
                }

                @Override
                public void onStart() {
                    showProgressDialog();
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
                    // On state 0 the checked mobile and code go to RegisterTwoActivity under the
                    // keys "mobile" and "checknum". This screen is then finished, so back skips
                    // it.
                    if (resp.getState() == 0) {
                        Intent intent = new Intent(RegisterOneActivity.this,RegisterTwoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", mobile);
                        bundle.putString("checknum", code);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        Widget.startActivityAnim(RegisterOneActivity.this, R.anim.avty_slide_in_from_right, R.anim.avty_slide_out_from_left);
                        finish();
                    } else if (resp.getState() == 1) {
                        showToast(resp.getResult());
                    } else {
                        showToast(resp.getResult());
                    }
                    removeProgressDialog();
                }
            });
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent even) {
           switch (v.getId()) {
           case R.id.layout_sv:
               switch (even.getAction()) {
                   case MotionEvent.ACTION_UP:
                       InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                   }
               break;

           }
           // Returning false leaves the event unconsumed, so the scroll view still scrolls and
           // passes touches on.
           return false;
    }
    
    /**
     * 倒计时内部类
     * 
     */
    class MyCountTimer extends CountDownTimer {
        
        /**
         * Countdown that shows the seconds left in the tip text and keeps the code button
         * unclickable until it ends.
         */
        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tip.setText(R.string.get_validation_code);
            getCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are found by integer division: 179400 ms left shows "179秒后重新获取".
            tip.setText(String.valueOf((millisUntilFinished / 1000))+"秒后重新获取");
            getCode.setClickable(false);
        }

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating tip and getCode after the activity is gone. The
        // null check covers the case where no code was ever sent.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
    
    /**
     * Returns false only when ConnectivityManager reports no active network. Any active network,
     * even one without real connectivity, counts as connected.
     */
    protected boolean isNetworkConnected() {
        boolean netSataus = true;
        ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cwjManager.getActiveNetworkInfo() == null) {
            netSataus = false;
        }
        return netSataus;
    }

}
