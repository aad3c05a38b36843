/*
 * Lets the user rename their company. The confirm button trims the typed name and, if it is not
 * empty, posts it with the user id, host id, a computed access token and a fixed type of
 * host_company. On state 0 the new name is written into the cached extra user data and saved, then
 * this screen closes and the personal info screen is started; other states only show a message.
 */
package com.dalrarix.microteashop.module.perinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.EditTextWithDel;
import com.dalrarix.microteashop.utils.SP;

/**
 * @class 设置公司名称页面
 */
public class CompanyNameActivity extends BaseActivity implements
		View.OnClickListener {

	private EditTextWithDel company_et;
	private Button comfirm_bt;

	/**
	 * Sent as the request's type parameter; the same text is also the key that carries the new
	 * name.
	 */
	private String type = "host_company";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_company_name;
	}

	@Override
	protected String getTitleText() {
		return "修改名称";
	}

	@Override
	protected void initViews() {
		company_et = (EditTextWithDel) findViewById(R.id.company_et);
		comfirm_bt = (Button) findViewById(R.id.confirm_bt);
		comfirm_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_bt:
			// Trimming makes a whitespace-only entry count as empty, e.g. "   " gives length 0, so
			// a toast appears and no request is sent.
			String getChangeName = company_et.getText().toString().trim();
			if (getChangeName.length() == 0) {
				showToast(R.string.company_name_campanyname_null);
				return;
			}
			doPost_changeName("https://mobile.shop.example/index.php/Wtea/User/edituser",
					getChangeName, type);
			break;
		}
	}

	private void doPost_changeName(String url, final String newName,
			final String type) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// Cleared so onFinish sees null when the request failed and onSuccess never ran.
			resp = null;
			params = new AbRequestParams();
			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());
			params.put("host_company", newName);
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
					super.onStart();
					showProgressDialog();
				}

				@Override
				public void onFinish() {
					// 请求失败时没有响应
					if (resp == null) {
						removeProgressDialog();
						return;
					}
					if (resp.getState() == 0) {
						// The local copy is changed only after the server reports state 0, so the
						// saved name matches what the server accepted.
						userExtra.setHost_company(newName);
						SP.saveUserExtra(CompanyNameActivity.this, userExtra);
						showToast("公司名称修改成功");
						// This screen is closed and a new PersonalInfoActivity is started, which
						// can read the name just saved.
						finish();
						Intent personalInfo = new Intent(CompanyNameActivity.this,
								PersonalInfoActivity.class);
						startActivity(personalInfo);
					} else if (resp.getState() == 1) {
						showToast("公司名称修改失败，请重新操作");
					} else {
						showToast("网络连接异常，请重新操作");
					}
					removeProgressDialog();
				}
			});
		}
	}
}
