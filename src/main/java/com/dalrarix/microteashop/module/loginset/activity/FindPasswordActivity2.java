/*
 * Second step of password recovery. It takes the mobile and verification code from the first step,
 * checks that the two new-password fields match and are long enough, then posts all three values.
 * The layout, title, `params`, `mAbHttpUtil`, toasts and progress dialog come from BaseActivity
 * through the overridden hooks and inherited members. On a state of 0 it stores the new
 * credentials via SP, opens LoginActivity, sets RESULT_OK and finishes; any other state shows the
 * server's message.
 */
package com.dalrarix.microteashop.module.loginset.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

public class FindPasswordActivity2 extends BaseActivity implements View.OnClickListener,View.OnTouchListener {

	private RespEntity resp = null;    //返回状态信息
	
	private EditText findpasswordone_et;   //密码输入框
	private EditText findpasswordtwo_et;   //密码再次输入框
	
	private Button findpassword_btn ;  //提交
	
	private ScrollView layout_sv;

	/**
	 * Received from step one and sent back unchanged with the new password.
	 */
	private String mobile;
	private String checknum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// The keys must match the ones FindPasswordActivity puts in the bundle.
		mobile = bundle.getString("mobile");
		checknum = bundle.getString("checknum");

		initViews();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_find_password_activity2;
	}

	@Override
	protected String getTitleText() {
		return "忘记密码第2步";
	}

	@Override
	protected void initDateBeforSetContentView() {
		Bundle bundle = this.getIntent().getExtras();
		mobile = bundle.getString("mobile");
		checknum = bundle.getString("checknum");
	}

	@Override
	protected void initViews() {
		findpasswordone_et = (EditText) findViewById(R.id.findpasswordone_et);
		findpasswordtwo_et = (EditText) findViewById(R.id.findpasswordtwo_et);
		findpassword_btn = (Button)findViewById(R.id.findpassword_btn);
		layout_sv = (ScrollView) findViewById(R.id.findlayout_sv);
		findpassword_btn.setOnClickListener(this);
		layout_sv.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.findpassword_btn:
				// Both values are trimmed, so surrounding spaces don't count toward the
				// 6-character minimum. For example, "  abc12  " trims to 5 characters and is
				// rejected.
				String pswStr = findpasswordone_et.getText().toString().trim();
				String pswRewStr = findpasswordtwo_et.getText().toString().trim();
				if (pswStr.length() < 6) {
					showToast(R.string.error_pwd_length);
				} else if (!pswStr.equals(pswRewStr)) {
					showToast(R.string.error_pwd_not_same);
					// Only the confirmation field is cleared on a mismatch; the first password
					// stays.
					findpasswordtwo_et.setText("");
				} else {
					doPost_resetPassword(mobile,pswStr,checknum);
				}
				break;
			default:
				break;
		}
	}
	
	private void doPost_resetPassword(final String mobile,final String password,final String checknum){
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			
			return;
		}else {
			// Cleared so that a failed request leaves null for `onFinish` to detect.
			resp = null;
			params = new AbRequestParams();
			params.put("mobile", mobile);
			params.put("password", password);
			params.put("checknum", checknum);
			
			mAbHttpUtil.post("https://mobile.shop.example/index.php/Wtea/User/forgetpwd", params,
					new AbStringHttpResponseListener() {
						// 获取数据成功会调用这里
						public void onSuccess(int statusCode, String content) {
							resp = JSON.parseObject(content, RespEntity.class);
						}
						// 开始执行前
						public void onStart() {
							showProgressDialog();
							}
						// 失败，调用
						public void onFailure(int statusCode, String content,
								Throwable error) {
							showToast(error.getMessage());
						}
						// 完成后调用，失败，成功
						@Override
						public void onFinish() {
							// The dialog is removed before the null check, so it closes on failure
							// too.
							removeProgressDialog();
							if (resp == null) {
								return;
							}
							if (resp.getState() == 0){
								//找回密码成功，跳转登录界面
								showToast("找回密码成功");
								
								// Stores the mobile and new password through SP before the login
								// screen opens.
								SP.saveMobileAndPassword(FindPasswordActivity2.this, mobile, password, "0");
								
								Intent intent = new Intent(
										FindPasswordActivity2.this, LoginActivity.class);
								startActivity(intent);

								Widget.startActivityAnim(
										FindPasswordActivity2.this,
										R.anim.avty_slide_in_from_right,
										R.anim.avty_slide_out_from_left);
								// The result code is set before `finish` so it is delivered when
								// this activity closes.
								setResult(RESULT_OK);
								finish();
								
							} else if (resp.getState() == 1){
								showToast(resp.getResult());
							} else {
								showToast(resp.getResult());
							}
						}
					});
		}
	}
	
	/**
	 * 检测网络是否连接
	 */
	@Override
	protected boolean isNetworkConnected() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		boolean netSataus = true;
		// No active network info counts as offline.
		if (cwjManager.getActiveNetworkInfo() == null) {
			netSataus = false;
		}
		return netSataus;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// Lifting a touch on the scroll view hides the keyboard. The method returns false, so
		// scrolling still works.
		case R.id.findlayout_sv: {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			break;
		}
		default:;
		}
		return false;
	}

}
