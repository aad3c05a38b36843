/*
 * Shows the shop's clerk list and a bottom pop-up for acting on one clerk. The list is fetched by
 * posting the user id, host id and a computed access token, and the response's result is turned
 * into clerk entities and bound to a new adapter. Tapping a row stores that clerk and its mobile
 * number in fields, then opens a dialog whose edit, call and message buttons read those fields.
 * The add icon opens a separate screen, and onResume requests the list again so the list is
 * refreshed on return.
 */
package com.dalrarix.microteashop.module.perinfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.ClerkEntity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.module.perinfo.adapter.ClerkManageAdapter;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.JUtils;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * @class 店员管理
 */
public class ClerkManageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView clerk_list;
	private ImageView icon_r;

	private ClerkManageAdapter adapter;
	/**
	 * Replaced as a whole by each successful list request; it starts empty so it is never null
	 * before the first response.
	 */
	private List<ClerkEntity> men;
	/**
	 * Set on every row tap and read later by the pop-up's buttons, so the reused dialog always
	 * acts on the most recently tapped clerk.
	 */
	private ClerkEntity clerkEntity;

	/**
	 * Created on the first tap and kept; later taps only show it again.
	 */
	private Dialog dialog;

	/**
	 * Copy of the tapped clerk's mobile, used to build the tel: and smsto: URIs.
	 */
	private String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		men = new ArrayList<ClerkEntity>();
		// The list is requested here, and Android calls onResume right after onCreate, so the
		// first display sends two requests.
		doPost_mans("https://mobile.shop.example/index.php/Wtea/Man/getmanlist");
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_clerk_manage;
	}

	@Override
	protected String getTitleText() {
		return "店员管理";
	}

	@Override
	protected void initViews() {
		clerk_list = (ListView) findViewById(R.id.clerk_list);
		icon_r = (ImageView) findViewById(R.id.icon_r);
		icon_r.setImageResource(R.drawable.zzd_main_add);
		icon_r.setOnClickListener(this);
		clerk_list.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		// Reloads the stored extra user data before requesting, so the host_id sent comes from
		// what is saved rather than an older copy.
		userExtra = SP.getUserExtra(this);
		doPost_mans("https://mobile.shop.example/index.php/Wtea/Man/getmanlist");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_r:
			startActivity(new Intent(this, AddClerkActivity.class));
			Widget.startActivityAnim(this, R.anim.avty_slide_in_from_right,
					R.anim.avty_slide_out_from_left);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		ListView lv = (ListView) parent;
		// getItemAtPosition goes through the current adapter, so the item comes from the latest
		// loaded list.
		clerkEntity = (ClerkEntity) lv.getItemAtPosition(position);
		mobile = clerkEntity.getMobile();

		showClerkPop();
		Widget.startActivityAnim(this, R.anim.avty_slide_in_from_right,
				R.anim.avty_slide_out_from_left);
	}

	/**
	 * @desc 显示处理店员的弹出框
	 */
	private void showClerkPop() {
		// The dialog is built only once; its listeners hold no clerk data and read clerkEntity and
		// mobile when clicked instead.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.popup_fade_anim);
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.popup_fade_anim);
			// 获得window窗口的属性
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// 这两行设置了pop的显示位置
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			// 设置窗口的属性
			window.setAttributes(wl);
			// 让dialog用上面设置的属性重新设置大小
			dialog.onWindowAttributesChanged(wl);
			// 设置点击外围解散
			dialog.setCanceledOnTouchOutside(true);
			View v = LayoutInflater.from(this).inflate(
					R.layout.popup_clerk_manager, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			dialog.addContentView(v, params);
			View blank = v.findViewById(R.id.blank_view);
			blank.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			LinearLayout clerk_edit = (LinearLayout) v
					.findViewById(R.id.clerk_edit);
			LinearLayout clerk_call = (LinearLayout) v
					.findViewById(R.id.clerk_call);
			LinearLayout clerk_msg = (LinearLayout) v
					.findViewById(R.id.clerk_msg);
			// One Intent is shared by the call and message buttons; each sets its own action and
			// data on it before starting it.
			final Intent intent = new Intent();
			clerk_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(ClerkManageActivity.this,
							EditClerkActivity.class);
					Bundle bundle = new Bundle();
					// Each clerk attribute travels under its own key; EditClerkActivity must read
					// these same keys.
					bundle.putSerializable("clerk_id", clerkEntity.getMan_id());
					bundle.putSerializable("clerk_head", clerkEntity.getHead());
					bundle.putSerializable("clerk_nm",
							clerkEntity.getUsername());
					bundle.putSerializable("clerk_mobile",
							clerkEntity.getMobile());
					bundle.putSerializable("clerk_shop",
							clerkEntity.getShop_name());
					bundle.putSerializable("clerk_shopid",
							clerkEntity.getShop_id());
					bundle.putSerializable("clerk_flag",
							clerkEntity.getMan_flag());
					intent.putExtras(bundle);
					startActivity(intent);
					Widget.startActivityAnim(ClerkManageActivity.this,
							R.anim.avty_slide_in_from_right,
							R.anim.avty_slide_out_from_left);
				}
			});
			clerk_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Uri mobileUri = Uri.parse("tel: " + mobile);
					intent.setAction(Intent.ACTION_CALL);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(mobileUri);
					startActivity(intent);
				}
			});
			clerk_msg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Uri smsToUri = Uri.parse("smsto:" + mobile);
					intent.setAction(Intent.ACTION_SENDTO);
					intent.setData(smsToUri);
					startActivity(intent);
				}
			});
		}

		// Avoids showing on a finishing activity and avoids calling show on a dialog that is
		// already open.
		if (!isFinishing() && dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	private void doPost_mans(String url) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// resp is cleared before each request so onFinish can tell a parsed response from a
			// failed request, where onSuccess never assigns it.
			resp = null;
			params = new AbRequestParams();
			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());
			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.i("LOG", "content - " + content);
					// Only parses here; acting on the state is left to onFinish.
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
					// 请求失败时没有响应
					if (resp == null) {
						removeProgressDialog();
						return;
					}
					// State 0 means success: the result is converted to clerks and a new adapter
					// replaces the old one. Any other state shows the result text as a message.
					if (resp.getState() == 0) {
						men = JUtils.getClerk(resp.getResult());
						adapter = new ClerkManageAdapter(ClerkManageActivity.this, men);
						clerk_list.setAdapter(adapter);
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

}
