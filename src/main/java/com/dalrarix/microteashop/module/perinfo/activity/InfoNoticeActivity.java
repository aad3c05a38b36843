/*
 * Fetches the logged-in user's notices from the server and shows them in a pull-to-refresh list.
 * onCreate and onResume both call doPost_InfoNoticeList with METHOD_INIT. That method checks
 * connectivity, posts the token, user id and a fixed range, and lets the listener fill the shared
 * resp field in onSuccess. onFinish then reads resp: state 0 rebuilds the list and adapter, state
 * 1 shows the message and hides the list, and any other state only shows the message.
 */
package com.dalrarix.microteashop.module.perinfo.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.InfoNoticeEntity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.module.perinfo.adapter.InfoNoticeAdapter;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.JUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoNoticeActivity extends BaseActivity {
	private AbPullListView info_notice_lv;
	private List<InfoNoticeEntity> infoNoticeList;
	private InfoNoticeAdapter infoadapter;
	private InfoNoticeEntity infoNoticeEntity;
	/**
	 * Range sent as beginnum/endnum. Only the init/refresh branch writes these, and it writes the
	 * same 0 and 10000, so every request covers that range.
	 */
	private int beginnum = 0, endnum = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		infoNoticeList = new ArrayList<InfoNoticeEntity>();
		doPost_InfoNoticeList(App.METHOD_INIT);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_info_notice;
	}

	@Override
	protected String getTitleText() {
		return "消息公告";
	}

	@Override
	protected void initViews() {
		info_notice_lv = (AbPullListView) findViewById(R.id.info_notice_lv);
	}

	@Override
	protected void onResume() {
		doPost_InfoNoticeList(App.METHOD_INIT);
		super.onResume();
	}

	private void doPost_InfoNoticeList(final int method) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		// Clearing resp matters because onFailure never sets it. After a failed request, onFinish
		// sees null and only closes the dialog instead of redrawing an older response.
		resp = null;
		params = new AbRequestParams();
		
		// init and refresh restart the paging range from the beginning
		if (method == App.METHOD_INIT
				|| method == App.METHOD_REFRESH) {
			beginnum = 0;
			endnum = 10000;
			info_notice_lv.setPullLoadEnable(true);
		}
		
		// The token is built from the first two entries of the inherited info array plus the user
		// id, so info and user must both be set before this call.
		params.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
		params.put("userid", user.getUserid());
		params.put("beginnum", String.valueOf(beginnum));
		params.put("endnum", String.valueOf(endnum));
		mAbHttpUtil.post(
				"https://mobile.shop.example/index.php/Wtea/Notice/getnoticelist",
				params, new AbStringHttpResponseListener() {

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
						showProgressDialog("正在加载消息...");
						info_notice_lv.setPullLoadEnable(false);
						info_notice_lv.setPullRefreshEnable(false);
					}

					@Override
					public void onFinish() {
						if (resp == null) {
							removeProgressDialog();
							return;
						}
						if (resp.getState() == 0) {
							// State 0 is success: the result string is parsed into a new list and
							// a fresh adapter is set, which replaces the old rows instead of
							// appending to them.
							infoNoticeList=JUtils.getInfoNoticeList(resp.getResult());
							infoadapter=new InfoNoticeAdapter(InfoNoticeActivity.this, infoNoticeList);
							info_notice_lv.setVisibility(View.VISIBLE);
							info_notice_lv.setAdapter(infoadapter);
						} else if(resp.getState() == 1){
							showToast(resp.getResult());	
							info_notice_lv.setVisibility(View.GONE);
						}	else {
							showToast(resp.getResult());
						}
						removeProgressDialog();

					}
				});
	}

	@Override
	protected boolean isNetworkConnected() {
		// Returns false only when there is no active network; an active network counts as
		// connected without its connection state being checked.
		ConnectivityManager cwjManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean netSataus = true;
		if (cwjManager.getActiveNetworkInfo() == null) {
			netSataus = false;
		}
		return netSataus;
	}

}
