/*
 * Lets the user edit the stock-alert value held in userExtra and saves it both on the server and
 * locally. initViews fills the input from userExtra.getGoods_alert() and focuses it. The confirm
 * button posts the text with the host id, user id, token and type goods_alert. On a state-0 reply
 * the value is written into userExtra and persisted through SP.saveUserExtra before the screen
 * finishes, so it is shown the next time the screen opens; other states only toast the server's
 * result text. Like the other screens, it relies on the inherited resp field being cleared before
 * the request and set in onSuccess.
 */
package com.dalrarix.microteashop.module.vipset.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.utils.ScreenTouchListener;
import com.dalrarix.microteashop.views.Widget;

public class InventoryAlertSet extends BaseActivity implements View.OnClickListener{

	private RelativeLayout title_area;
	private LinearLayout layout;

	private TextView title;
	private EditText input_goods_notify;
	private Button confirm;
	
	/**
	 * Posted as the type field; Feedback uses the same URL with "feed".
	 */
	private String type = "goods_alert";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_inventory_alert_set;
	}

	@Override
	protected String getTitleText() {
		return "库存预警设置";
	}

	@Override
	protected void initViews() {
		
		title_area = (RelativeLayout) findViewById(R.id.title_area);
		title = (TextView) findViewById(R.id.title);
		layout = (LinearLayout) findViewById(R.id.layout);
		input_goods_notify = (EditText) findViewById(R.id.input_goods_notify);
		confirm = (Button) findViewById(R.id.goods_notify_confirm);
		confirm.setOnClickListener(this);
		title_area.setOnClickListener(this);
		layout.setOnTouchListener(new ScreenTouchListener(this, mGestureDetector));
		
		Log.i("ALERT", "1. GoodsAlert == "+userExtra.getGoods_alert());
		// Shows the stored value so the user edits it rather than retyping it; userExtra must be
		// non-null by the time initViews runs.
		input_goods_notify.setText(userExtra.getGoods_alert());
		Widget.inputFocus(input_goods_notify);
		title.setText(R.string.goods_notify_title);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goods_notify_confirm:
			// Sent exactly as typed; this screen has no length check, so an empty field is posted
			// too.
			String goods_alert = input_goods_notify.getText().toString();
			doPost_goodsAlert("https://mobile.shopapp.example/index.php/Wtea/User/edituser", goods_alert, type);
			break; 
		}
		Widget.startActivityAnim(InventoryAlertSet.this, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
	}
	
	private void doPost_goodsAlert(String url, final String goods_alert, final String type){
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// Reset so that a failed request leaves resp null and onFinish only closes the
			// progress dialog.
			resp = null;
			params = new AbRequestParams();
			params.put("access_token",
					Code.accessToken(info[0], info[1],user.getUserid()));
			params.put("userid", user.getUserid());
			// host_id is read from userExtra, so both user and userExtra must be set before
			// posting.
			params.put("host_id", userExtra.getHost_id());
			params.put("goods_alert", goods_alert);
			params.put("type", type);
			
			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.i("LOG", content);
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
					Log.i("LOG", "state - "+resp.getState());
					// All three branches toast resp.getResult(); only state 0 changes userExtra
					// and closes the screen.
					if (resp.getState() == 0) {
						showToast(resp.getResult());
						// The local copy changes only after the server accepts it; goods_alert is
						// the value captured when the request was made, not the field's current
						// text.
						userExtra.setGoods_alert(goods_alert);
						// Persisting through SP keeps the new value across restarts.
						SP.saveUserExtra(InventoryAlertSet.this, userExtra);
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
}
