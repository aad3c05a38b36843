/*
 * About screen offering three actions: open the agreement page in a viewer app, call a support
 * number from a dialog, and check for an update. initViews records the installed versionCode and
 * versionName through getCurrentVersion before any click, and doPost_checkVersion later compares
 * versionName with the server's ver_num. The call dialog is built once, and its buttons share the
 * listener field. As on the other screens, the inherited resp field is cleared before the request,
 * set in onSuccess and read in onFinish.
 */
package com.dalrarix.microteashop.module.vipset.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.ScreenTouchListener;
import com.dalrarix.microteashop.utils.Version;
import com.dalrarix.microteashop.views.Widget;

public class ShopPalm extends BaseActivity implements View.OnClickListener{
	
	private ImageView icon_l;
	private RelativeLayout title_area;
	private LinearLayout layout;
	private TextView agreement;
	private Dialog dialog_call;
	private RelativeLayout upgrade ;
	private RelativeLayout contact_us;
	private TextView plam_notice_tv;
	
	/**
	 * Set by getCurrentVersion; stays 0 if the package lookup throws.
	 */
	public int versionCode = 0;
	/**
	 * Compared with the server's ver_num by exact string equality; if the lookup fails it stays
	 * empty, so every server version counts as different.
	 */
	private String versionName = "";
	private Version version = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_shop_palm;
	}

	@Override
	protected String getTitleText() {
		return "关于微茶店";
	}

	@Override
	protected void initViews() {
		plam_notice_tv = (TextView) findViewById(R.id.plam_notice_tv);
		title_area = (RelativeLayout) findViewById(R.id.title_area);
		layout = (LinearLayout) findViewById(R.id.layout);
		icon_l = (ImageView) findViewById(R.id.icon_l);
		upgrade = (RelativeLayout) findViewById(R.id.upgrade);
		contact_us = (RelativeLayout) findViewById(R.id.contact_us);
		agreement = (TextView) findViewById(R.id.agreement);
		
		title_area.setOnClickListener(this);
		agreement.setOnClickListener(this);
		contact_us.setOnClickListener(this);
		upgrade.setOnClickListener(this);
		layout.setOnTouchListener(new ScreenTouchListener(this, mGestureDetector));
		
		// Must run before any update check, because doPost_checkVersion compares the server
		// version with versionName.
		getCurrentVersion();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.icon_l:
			finish();
			break;
		case R.id.agreement:
			// ACTION_VIEW hands the page to whichever installed app can display the link.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shopvendor.example/soft/wcdagreement.html")));
			Widget.startActivityAnim(ShopPalm.this, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
			break;
		case R.id.upgrade:
			doPost_checkVersion("https://mobile.shopapp.example/index.php/Wtea/System/softupdate");
			break;
		case R.id.contact_us:
			call();
			break;
		}
		Widget.startActivityAnim(ShopPalm.this, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
	}

	/**
	 * Shared by the call and cancel buttons of the call dialog; both dismiss the dialog first, so
	 * it is gone before the call screen starts.
	 */
	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.call:
				dialog_call.dismiss();
				Intent intent = new Intent();
				// ACTION_CALL places the call directly instead of opening the dialer, and the
				// platform requires the CALL_PHONE permission for it.
				intent.setAction("android.intent.action.CALL");
				intent.addCategory("android.intent.category.DEFAULT");
				intent.setData(Uri.parse("tel: 4000000000")); 
				startActivity(intent);  
				break;
			case R.id.cancel:
				dialog_call.dismiss();
				break;
			}
		}
	};
	private void call(){
			// The dialog is created and configured once; later taps only show it again.
			if(dialog_call == null){
				dialog_call = new Dialog(ShopPalm.this,R.style.popup_fade_anim);
				Window window = dialog_call.getWindow();
				window.setWindowAnimations(R.style.popup_fade_anim);
				WindowManager.LayoutParams wl = window.getAttributes();
				wl.x = 0;
				// Offsets the dialog window by the full display height; where the window lands
				// depends on its gravity.
				wl.y = getWindowManager().getDefaultDisplay().getHeight();
				window.setAttributes(wl);
				dialog_call.onWindowAttributesChanged(wl);
				// A touch outside the window cancels it, and the full-size blank view inside the
				// popup dismisses it as well.
				dialog_call.setCanceledOnTouchOutside(true);
				View v = LayoutInflater.from(ShopPalm.this).inflate(R.layout.popup_call, null);
				
				View blank = v.findViewById(R.id.blank_view);
				blank.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog_call.dismiss();
						
					}
				});
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				dialog_call.addContentView(v, params);
				
				Button call = (Button) v.findViewById(R.id.call);
				Button cancel = (Button) v.findViewById(R.id.cancel);
				
				call.setOnClickListener(listener);
				cancel.setOnClickListener(listener);
			}
			if(!isFinishing() && dialog_call != null && !dialog_call.isShowing()){
				dialog_call.show();
			}
		}

	private void doPost_checkVersion(String url) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			params = new AbRequestParams();
			params.put("access_token", Code.accessToken(info[0], info[1],user.getUserid()));
			// update_ref is always sent as "1"; unlike the other requests, only the token
			// identifies the user and no user id is posted.
			params.put("update_ref", "1");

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
					if (resp.getState() == 0) {

						// The result field holds a JSON object, which is parsed a second time into
						// Version.
						version = JSON.parseObject(resp.getResult(), Version.class);
						// Example: installed versionName 1.2.0 and ver_num 1.2.0 give the
						// up-to-date toast, while ver_num 1.3.0 or 1.1.0 both go to
						// Widget.checkVersion, because only equality is tested, not order.
						if (versionName.equals(version.getVer_num())) {
							showToast("微茶店已是最新版本！");
						} else {
							Widget.checkVersion(ShopPalm.this, version.getSoft_level(), version.getSoft_url());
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
	}
	
	/**
	 * Reads this app's own package info with no flags; a NameNotFoundException is only printed,
	 * and the fields keep their defaults.
	 */
	public void getCurrentVersion(){
		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			this.versionCode = info.versionCode;
			this.versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
