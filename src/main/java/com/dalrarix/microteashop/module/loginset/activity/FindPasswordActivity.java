/*
 * First step of password recovery. It shows the phone number passed in under "pNum" and lets the
 * user request an SMS code for it, then submit the code they received. If the server accepts the
 * code, the mobile and code are handed to FindPasswordActivity2 and this screen closes. Both
 * requests share the `resp` field: it is reset before each post, filled in `onSuccess` and read in
 * `onFinish`. A successful send starts a 180-second countdown that relabels the get-code area and
 * blocks clicks on it until the countdown ends.
 */
package com.dalrarix.microteashop.module.loginset.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.UserEntity;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

public class FindPasswordActivity extends AbActivity implements View.OnClickListener,View.OnTouchListener{
	
	/**
	 * Cleared to null before each request, so a null here in `onFinish` means no successful,
	 * parsable response arrived.
	 */
	private RespEntity resp = null;    //返回状态信息
	
	protected UserEntity user;
	protected AbHttpUtil mAbHttpUtil = null;
	protected AbRequestParams params = null;
	
	private RelativeLayout title_area;  //标题区域
	private ImageView icon_l;    //返回按钮
	private TextView title;      //标题
	
	private TextView phone_et;  //手机号码
	private EditText code_et;   //验证码
	private TextView tip_tv;  //提示
	private RelativeLayout get_validation_code; //获取验证码
	private Button confirm_btn;    //确定按钮
	
	/**
	 * Set once from the launching intent; the click checks use this field, not the displayed text.
	 */
	private String phoneNum = "";
	/**
	 * Replaced on each successful send; `onDestroy` cancels whichever one was created last.
	 */
	private MyCountTimer mTimer;//获取验证码的倒计时
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		user=SP.getUserInfo(this);
		initViews();
		//手机号码传入
		phoneNum = getIntent().getExtras().getString("pNum");
		phone_et.setText(phoneNum);
	}
	
	private void initViews(){
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置超时时间
		mAbHttpUtil.setDebug(true);
		// 15000 ms, so a request gives up after 15 seconds.
		mAbHttpUtil.setTimeout(15000);
		
		//返回键
		icon_l = (ImageView) findViewById(R.id.icon_l);
		icon_l.setOnClickListener(this);
		
		title_area=(RelativeLayout) findViewById(R.id.title_area);
		title = (TextView) findViewById(R.id.title);
		
		phone_et = (TextView) findViewById(R.id.phone_et);
		code_et = (EditText) findViewById(R.id.code_et);
		
		tip_tv = (TextView) findViewById(R.id.tip_tv);
		get_validation_code = (RelativeLayout) findViewById(R.id.get_validation_code);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		
		title.setText("忘记密码");
		
		confirm_btn.setOnClickListener(this);
		get_validation_code.setOnClickListener(this);
		icon_l.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.icon_l:    //左上返回键
				finish();
				Widget.startActivityAnim(FindPasswordActivity.this,
						R.anim.avty_slide_in_from_left,
						R.anim.avty_slide_out_from_right);
				break;
				
			case R.id.get_validation_code:    //点击获取验证码
				// Only the length is checked, not the characters. For example, a 10-digit number
				// gets the second toast, and any 11-character string is sent.
				if(phoneNum.length()==0){
					showToast("请输入手机号码");
				}else if(phoneNum.length()!=11){
					showToast("请输入正确的手机号码");
				}else{
					//发送短信验证码
					doPost_sendCode(phoneNum);
				}
				break;
				
			case R.id.confirm_btn:   //点击确定
				String code = code_et.getText().toString();
				if(code.length()==0){
					showToast("请输入验证码");
				}else{
					//校验验证码
					doPost_reset(phoneNum, code);
				}
				break;
				
		}
	}
	
	//参数：填手机号码
	private void doPost_sendCode(final String mobile){
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}else {
			// Clears the previous result so `onFinish` cannot act on an older response.
			resp = null;
			params = new AbRequestParams();
			params.put("mobile", mobile);
			params.put("checktype", "editpwd");
			mAbHttpUtil.post("https://mobile.shop.example/index.php/Wtea/Sms/sendsms", params,
					new AbStringHttpResponseListener() {
						// 获取数据成功会调用这里
						public void onSuccess(int statusCode, String content) {
							Log.i("LOG","content - "+ content);
							resp = JSON.parseObject(content, RespEntity.class);
							// Only state 0 starts the timer: 180000 ms total with a tick every
							// 1000 ms, which is 180 seconds.
							if (resp != null && resp.getState() == 0) {
								mTimer = new MyCountTimer(180000, 1000);
								mTimer.start();
							}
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
							// `onFinish` runs after either success or failure; on failure the
							// error toast has already come from `onFailure`, so only the dialog
							// needs removing.
							if (resp == null) {
								removeProgressDialog();
								return;
							}
							if (resp.getState() == 0){
								showToast("发送验证码成功");
							} else if (resp.getState() == 1){
								showToast(resp.getResult());
							} else {
								showToast(resp.getResult());
							}
							removeProgressDialog();
						}
					});
		}
	}
	
	
	private void doPost_reset(final String mobile,final String code){
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}else {
			resp = null;
			params = new AbRequestParams();
			params.put("mobile", mobile);
			params.put("checknum", code);
			mAbHttpUtil.post("https://mobile.shop.example/index.php/Wtea/Sms/checksms", params,
					new AbStringHttpResponseListener() {
						// 获取数据成功会调用这里
						public void onSuccess(int statusCode, String content) {
							Log.i("LOG","content - "+ content);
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
							if (resp == null) {
								removeProgressDialog();
								return;
							}
							// The mobile and checked code travel as extras under "mobile" and
							// "checknum", the keys the next screen reads. `finish` drops this
							// screen so Back does not return to it.
							if (resp.getState() == 0){
								//跳转重置密码界面
								Intent intent = new Intent(
										FindPasswordActivity.this, FindPasswordActivity2.class);
								Bundle bundle = new Bundle();
								bundle.putString("mobile", mobile);
								bundle.putString("checknum", code);
								intent.putExtras(bundle);
								startActivity(intent);
								Widget.startActivityAnim(
										FindPasswordActivity.this, R.anim.avty_slide_in_from_right,
										R.anim.avty_slide_out_from_left);
								finish();
							} else if (resp.getState() == 1){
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
	public boolean onTouch(View v, MotionEvent event) {
		// When a touch lifts on the view with id `layout_sv`, this hides the soft keyboard. It
		// returns false in every case so the view still handles the event itself.
		switch (v.getId()) {
			case R.id.layout_sv: {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					  break; 
					default: 
				}
				
			} 
			return false; 
		default:
			break;
		} 
		return false; 
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			// Stops further ticks from touching views after the activity is gone.
			mTimer.cancel();
		}
	}
	
	/**
	 * 检测网络是否连接
	 */
	protected boolean isNetworkConnected() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		boolean netSataus = true;
		// No active network info counts as offline; a network that exists but is not connected
		// still passes.
		if (cwjManager.getActiveNetworkInfo() == null) {
			netSataus = false;
		}
		return netSataus;
	}
	
	
	/**
	 * Countdown that blocks repeated code requests: each tick shows the seconds left and keeps the
	 * area unclickable, and the finish restores the label and clickability.
	 */
	class MyCountTimer extends CountDownTimer {
		/**
		 * 
		 * @param millisInFuture
		 *            表示以毫秒为单位 倒计时的总数
		 * 
		 *            例如 millisInFuture=1000 表示1秒
		 * 
		 * @param countDownInterval
		 *            表示 间隔 多少毫秒 调用一次 onTick 方法
		 * 
		 *            例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
		 * 
		 */

		public MyCountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			 tip_tv.setText(R.string.get_validation_code);
			 get_validation_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: 179400 ms left gives 179400 / 1000 = 179, shown
			// as "179秒后重新获取".
			tip_tv.setText(String.valueOf(millisUntilFinished / 1000)
					+ "秒后重新获取");
			// Clickability is turned off on each tick rather than when the timer starts, so it
			// takes effect from the first tick.
			get_validation_code.setClickable(false);
		}

	}
}
