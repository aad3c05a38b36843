/*
 * Shows the shop's member levels in a list and opens CommonVipActivity for the level that is
 * tapped. doPost_vipLevelList posts the user id, host id and an access token to the level-list
 * endpoint and keeps the parsed reply in resp. Its onFinish callback turns that reply into the
 * list adapter and also saves the raw result through SP. The request runs from onCreate and again
 * from every onResume, after userExtra is reloaded. resp, params, user, userExtra, info and
 * mAbHttpUtil are used here but are not declared in this class.
 */
package com.dalrarix.microteashop.module.vipset.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.VipSetEntity;
import com.dalrarix.microteashop.module.vipset.adapter.VipSetApapter;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.JUtils;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 操 作：商铺---会员设置
 */

public class VipSetActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView vip_setlist_lv;
	private List<VipSetEntity> vipSetList;
	private VipSetEntity vipset;
	private VipSetApapter adapter;
	private String host_id;
	private VipSetEntity vipSet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vipset = new VipSetEntity();
		// The list starts empty and is replaced only when a reply with state 0 arrives.
		vipSetList=new ArrayList<VipSetEntity>();
		doPost_vipLevelList();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_vip_set;
	}

	@Override
	protected String getTitleText() {
		return "会员设置";
	}

	@Override
	protected void initViews() {
		vip_setlist_lv = (ListView) findViewById(R.id.vip_setlist_lv);
		// A tap goes to onItemClick, which reads that level back from the adapter by its position.
		vip_setlist_lv.setOnItemClickListener(this);
	}
	@Override
	public void onResume() {
		// userExtra is reloaded first because the host id sent with the request is read from this
		// object.
		userExtra = SP.getUserExtra(this);
		doPost_vipLevelList();
		super.onResume();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView lv=(ListView) parent;
		vipSet=(VipSetEntity) lv.getItemAtPosition(position);
		Intent intent=new Intent(this,CommonVipActivity.class);
		Bundle bundle=new Bundle();
		// The five fields of the tapped level are passed as separate extras, so CommonVipActivity
		// receives plain values rather than the entity itself.
		bundle.putSerializable("level_discount", vipSet.getLevel_discount());
		bundle.putSerializable("level_id", vipSet.getLevel_id());
		bundle.putSerializable("level_lost", vipSet.getLevel_lost());
		bundle.putSerializable("level_name", vipSet.getLevel_name());
		bundle.putSerializable("level_upgrade", vipSet.getLevel_upgrade());
		intent.putExtras(bundle);
		startActivity(intent);
		Widget.startActivityAnim(this, R.anim.avty_slide_in_from_right,
				R.anim.avty_slide_out_from_left);
	}
	/**
	 * 获取会员等级列表
	 */
	private void doPost_vipLevelList() {
		// With no active network the request is skipped and only a toast is shown, so the list
		// keeps whatever it showed before.
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// resp is cleared first so that onFinish can tell a request whose body never reached
			// onSuccess from one whose body did.
			resp = null;
			params = new AbRequestParams();
			params.put("access_token", Code.accessToken(info[0], info[1],
					user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());

			mAbHttpUtil
					.post("https://mobile.shop.example/index.php/Wtea/Vip/getviplevellist", params,
							new AbStringHttpResponseListener() {

								@Override
								public void onSuccess(int statusCode,
										String content) {
									resp = JSON.parseObject(content,
											RespEntity.class);
								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									showToast(error.getMessage());
								}

								public void onStart() {
									super.onStart();
								};

								@Override
								public void onFinish() {
									// 请求失败时没有返回结果，错误已在onFailure中提示
									if (resp == null) {
										removeProgressDialog();
										return;
									}
									// State 0 means the result holds the level list: it is parsed,
									// bound through a new adapter, the list is made visible and
									// the raw result string is saved through SP. State 1 shows the
									// result text as a message and hides the list. Any other state
									// only shows the message and leaves the list as it was.
									if (resp.getState() == 0) {
										vipSetList = JUtils
												.getVipSetList(resp.getResult());
										adapter = new VipSetApapter(
												VipSetActivity.this, vipSetList);
										vip_setlist_lv.setVisibility(View.VISIBLE);
										vip_setlist_lv.setAdapter(adapter);
										SP.saveVipLevelInfo(VipSetActivity.this, resp.getResult());
									} else if (resp.getState() == 1) {
										showToast(resp.getResult());
										vip_setlist_lv.setVisibility(View.GONE);
									} else {
										showToast(resp.getResult());
									}
									// The dialog is removed on every path through onFinish,
									// including the early return above.
									removeProgressDialog();
								}
							});

		}
	}
	/**
	 * 判断网络
	 */
	protected boolean isNetworkConnected() {
		// Only a missing active network makes this return false; whether that network is actually
		// connected is not checked.
		boolean netSataus = true;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() == null) {
			netSataus = false;
		}
		return netSataus;
	}
}
