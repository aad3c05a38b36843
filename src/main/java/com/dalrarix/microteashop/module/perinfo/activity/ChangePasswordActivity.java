/*
 * Changes the logged-in user's password. onClick checks the three inputs, and
 * doPost_changePassword posts the old and new passwords. On state 0 it saves the new password
 * through SP, closes this screen and opens LoginActivity with a slide animation.
 */
package com.dalrarix.microteashop.module.perinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.module.loginset.activity.LoginActivity;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText input_old;
	private EditText input_new;
	private EditText input_confirm_new;

	private Button changePwd_bt;

	/**
	 * Sent unchanged as the type parameter of the edit request.
	 */
	private String type = "password";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_change_password;
	}

	@Override
	protected String getTitleText() {
		return "修改密码";
	}

	@Override
	protected void initViews() {
		input_old = (EditText) findViewById(R.id.input_old);
		input_new = (EditText) findViewById(R.id.input_new);
		input_confirm_new = (EditText) findViewById(R.id.input_confirm_new);

		changePwd_bt = (Button) findViewById(R.id.changePwd_bt);

		changePwd_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read before the switch, so every click reads them.
		String oldOne = input_old.getText().toString();
		String newOne = input_new.getText().toString();
		String confirmNewOne = input_confirm_new.getText().toString();
		switch (v.getId()) {
		case R.id.changePwd_bt:
			if (oldOne.length() == 0) {
				showToast(R.string.change_pwd_not_null);
				break;
			}

			// Equality is checked before length, so two empty new fields pass here and reach the
			// change_new_pwd_notnull toast below.
			if (!newOne.equals(confirmNewOne)) {
				showToast(R.string.change_pwd_not_same);
				break;
			}

			// Always true at this point, because an empty old password already stopped at the
			// first check.
			if (oldOne.length() > 0) {
				if (newOne.length() > 0 && confirmNewOne.length() > 0) {
					// Minimum length is 6; both strings are equal by now, so e.g. "abc12" entered
					// twice fails with change_new_pwd_mix.
					if (newOne.length() < 6 || confirmNewOne.length() < 6) {
						showToast(R.string.change_new_pwd_mix);
						break;
					}

					doPost_changePassword(
							"https://mobile.teashop.example/index.php/Wtea/User/edituser",
							oldOne, newOne, type);
				} else {
					showToast(R.string.change_new_pwd_notnull);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * newOne is final because onFinish saves it after a successful change.
	 */
	private void doPost_changePassword(String url, String oldOne,
			final String newOne, String type) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// Reset so onFinish can tell whether onSuccess parsed a response.
			resp = null;
			params = new AbRequestParams();
			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("oldpwd", oldOne);
			params.put("newpwd", newOne);
			params.put("type", type);
			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog();
				}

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
				public void onFinish() {
					// 请求失败时没有响应
					if (resp == null) {
						removeProgressDialog();
						return;
					}
					Log.i("LOG", "state - " + resp.getState());
					if (resp.getState() == 0) {
						showToast("密码修改成功");
						// Stores info[0] with the new password and "0" through SP, then replaces
						// this screen with the login screen.
						SP.saveMobileAndPassword(ChangePasswordActivity.this,
								info[0], newOne, "0");
						finish();
						startActivity(new Intent(ChangePasswordActivity.this,
								LoginActivity.class));
						Widget.startActivityAnim(
								ChangePasswordActivity.this,
								R.anim.avty_slide_in_from_right,
								R.anim.avty_slide_out_from_left);
					} else if (resp.getState() == 1) {
						// State 1 gets a fixed failure message; any other non-zero state shows the
						// server's result text.
						showToast("密码修改失败，请重新操作");
					} else {
						showToast(resp.getResult());
					}
					removeProgressDialog();
				}

			});
		}
	}
}
