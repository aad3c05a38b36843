/*
 * Collects free-text feedback and posts it to the user-edit URL with type "feed", the access token
 * and the user id. initViews wires the confirm button and title area to onClick and gives the
 * field a NameLengthFilter with a limit of 200. onClick rejects empty text, then doPost_feedback
 * sends it. The inherited resp field is cleared before each request, set by onSuccess and read by
 * onFinish, which shows a toast for the reply state and closes the screen on state 0.
 */
package com.dalrarix.microteashop.module.vipset.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.NameLengthFilter;
import com.dalrarix.microteashop.utils.ScreenTouchListener;
import com.dalrarix.microteashop.views.Widget;

public class Feedback extends BaseActivity implements View.OnClickListener{

	private RelativeLayout title_area;
	private LinearLayout layout;
	private EditText input_feedback;
	private Button confirm;
	
	/**
	 * Posted as the type field; InventoryAlertSet posts to the same URL with goods_alert instead.
	 */
	private String type = "feed";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected String getTitleText() {
		return "意见反馈";
	}

	@Override
	protected void initViews() {
		title_area = (RelativeLayout) findViewById(R.id.title_area);
		layout = (LinearLayout) findViewById(R.id.layout);
		input_feedback = (EditText) findViewById(R.id.input_feedback);
		confirm = (Button) findViewById(R.id.confirm);
		
		title_area.setOnClickListener(this);
		confirm.setOnClickListener(this);
		// Touches on the content area go to the inherited gesture detector through
		// ScreenTouchListener.
		layout.setOnTouchListener(new ScreenTouchListener(this,mGestureDetector));
		
		// Passes a limit of 200 and the length_reg message to NameLengthFilter, replacing any
		// filters already set on the field.
		InputFilter[] filters={new NameLengthFilter(this,200,R.string.length_reg)};
		input_feedback.setFilters(filters);
	}

	@Override
	public void onClick(View v) {
		// Read on every click but used only by the confirm case; a title_area click matches no
		// case and goes straight to the animation call.
		String feedback = input_feedback.getText().toString();
		switch(v.getId()){
		case R.id.confirm:
			// Only an empty string is rejected; text made only of spaces has a length above zero
			// and is posted.
			if(feedback.length() == 0){
				showToast("请评价我们的服务");
			}else{
				doPost_feedback("https://mobile.shopapp.example/index.php/Wtea/User/edituser", feedback, type);
			}
			break;
		}
		// Runs after every click, including the one that only shows the empty-input toast.
		Widget.startActivityAnim(Feedback.this, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
	}

	private void doPost_feedback(String url, final String content, final String type) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// Cleared so onFinish can tell a failed request, where resp stays null, from a parsed
			// reply.
			resp = null;
			params = new AbRequestParams();
			// Code.accessToken builds the token from info[0], info[1] and the user id; info and
			// user come from the base class.
			params.put("access_token", Code.accessToken(info[0], info[1],user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("feed_content", content);
			params.put("type", type);

			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					resp = JSON.parseObject(content, RespEntity.class);
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					showToast(error.getMessage());
				}

				@Override
				public void onStart() {
					showProgressDialog();
				}

				@Override
				public void onFinish() {
					// 请求失败时 resp 为空, 错误已在 onFailure 中提示
					if (resp == null) {
						removeProgressDialog();
						return;
					}
					// State 0 clears the field and closes the screen; 1 and any other value leave
					// the screen open with a toast. For example, a reply with state 1 shows the
					// failure toast and keeps the typed text.
					if (resp.getState() == 0) {
						showToast("感谢您的评论");
						input_feedback.setText("");
						finish();
					} else if (resp.getState() == 1) {
						showToast("评论失败");
					} else {
						showToast("网络连接异常，请重新操作");
					}
					removeProgressDialog();
				}
			});
		}
	}

}
