/*
 * Shows the signed-in user's shops in a pull list and lets them act on one. The list is fetched by
 * a POST when the screen is created and again on each resume. The response is parsed in onSuccess,
 * and the list is rebuilt in onFinish. Tapping a row stores that shop in itemMyShopEntity and
 * opens a reusable bottom options dialog. Its options open the QR code, inventory or edit screens,
 * passing the shop's fields as extras.
 */
package com.dalrarix.microteashop.module.shop.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.ItemMyShopEntity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.UserEntity;
import com.dalrarix.microteashop.entity.UserExtraEntity;
import com.dalrarix.microteashop.module.shop.adapter.MyShopAdapter;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.JUtils;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

import java.util.ArrayList;
import java.util.List;

public class MyshopActivity extends AbActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView title_tv;
	private ImageView icon_back, add_iv;
	private AbPullListView shop_lv;
	private MyShopAdapter adapter;
	private UserEntity user;
	private UserExtraEntity userExtra;
	private Dialog dialog;
	/**
	 * The row last tapped. onItemClick sets it before the dialog opens, and the option listeners
	 * read it only when clicked, so a reused dialog acts on the latest shop.
	 */
	private ItemMyShopEntity itemMyShopEntity;

	/**
	 * Replaced with a fresh list on each successful load; the empty list set in onCreate keeps it
	 * non-null before that.
	 */
	private List<ItemMyShopEntity> itemMyShopList;
	private AbHttpUtil mAbHttpUtil = null;
	private AbRequestParams params = null;
	/**
	 * Set to null before each request, so onFinish can tell that no response was parsed and does
	 * not reuse an older one.
	 */
	private RespEntity resp = new RespEntity();
	/**
	 * Elements 0 and 1 go into the access token together with the user id.
	 */
	private String[] info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// 设置是否调试模式(调试模式下有错误提示)
		mAbHttpUtil.setDebug(true);
		// 15000 is passed as the request timeout.
		mAbHttpUtil.setTimeout(15000);
		userExtra = SP.getUserExtra(this);
		// user and info are read only here, while userExtra is read again in onResume.
		user = SP.getUserInfo(this);
		info = SP.getMobileAndPassword(this);
		itemMyShopList = new ArrayList<ItemMyShopEntity>();
		initViews();
		doPost_ShopList();
	}

	private void initViews() {
		title_tv = (TextView) findViewById(R.id.title);
		icon_back = (ImageView) findViewById(R.id.icon_back);
		shop_lv = (AbPullListView) findViewById(R.id.shop_lv);
		add_iv = (ImageView) findViewById(R.id.add_iv);
		icon_back.setOnClickListener(this);
		add_iv.setOnClickListener(this);
		shop_lv.setOnItemClickListener(this);
		title_tv.setText("我的店铺");
	}

	@Override
	public void onResume() {
		// Re-reading userExtra lets the next request send the host_id stored now, and the reload
		// picks up shops added or edited on screens opened from here.
		userExtra = SP.getUserExtra(this);
		doPost_ShopList();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			// The slide animation is set after finish() so it applies to this screen closing,
			// mirroring the forward transitions of the options sheet.
			Widget.startActivityAnim(this, R.anim.avty_slide_in_from_left,
					R.anim.avty_slide_out_from_right);
			break;
		case R.id.add_iv:
			startActivity(new Intent(this, AddStoreActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The position counts any header rows the pull list adds, so the item is looked up through
		// the list view rather than by indexing itemMyShopList.
		ListView lv = (ListView) parent;
		itemMyShopEntity = (ItemMyShopEntity) lv
				.getItemAtPosition(position);
		showPicDialog();
	}
	
	private void showPicDialog() {
		// The dialog is built only on the first tap and reused afterwards.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.popup_fade_anim);
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.popup_fade_anim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Offsetting y by the full display height pushes the window down to the bottom of the
			// screen.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			window.setAttributes(wl);
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);
			View v = LayoutInflater.from(this).inflate(
					R.layout.popup_my_shop_options, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// The content fills the window, so blank_view covers the area around the options and
			// can catch taps there.
			dialog.addContentView(v, params);
			View blank = v.findViewById(R.id.blank_view);
			LinearLayout qr_code_ll = (LinearLayout) v
					.findViewById(R.id.qr_code_ll);
			LinearLayout inventory_ll = (LinearLayout) v
					.findViewById(R.id.inventory_ll);
			LinearLayout editShop_ll = (LinearLayout) v
					.findViewById(R.id.editShop_ll);
			qr_code_ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intentqr = new Intent(MyshopActivity.this,
							QRCodeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("shop_id",
							itemMyShopEntity.getShop_id());
					bundle.putSerializable("shop_name",
							itemMyShopEntity.getShop_name());
					intentqr.putExtras(bundle);
					startActivity(intentqr);
					Widget.startActivityAnim(MyshopActivity.this,
							R.anim.avty_slide_in_from_right,
							R.anim.avty_slide_out_from_left);
				}
			});
			inventory_ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(MyshopActivity.this,
							InventoryActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("shop_id",
							itemMyShopEntity.getShop_id());
					bundle.putSerializable("shop_name",
							itemMyShopEntity.getShop_name());
					intent.putExtras(bundle);
					startActivity(intent);
					Widget.startActivityAnim(MyshopActivity.this,
							R.anim.avty_slide_in_from_right,
							R.anim.avty_slide_out_from_left);
				}
			});
			editShop_ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(MyshopActivity.this,
							ShopEditActivity.class);
					Bundle bundle = new Bundle();
					// These extra keys, including shop_mobille, must match what ShopEditActivity
					// reads; shop_tel is sent as shop_mobille and shop_decs as shop_summary.
					bundle.putSerializable("shop_id",
							itemMyShopEntity.getShop_id());
					bundle.putSerializable("shop_name",
							itemMyShopEntity.getShop_name());
					bundle.putSerializable("shop_logo",
							itemMyShopEntity.getShop_logo());
					bundle.putSerializable("shop_mobille",
							itemMyShopEntity.getShop_tel());
					bundle.putSerializable("areaid",
							itemMyShopEntity.getAreaid());
					bundle.putSerializable("areaname_str",
							itemMyShopEntity.getAreaname_str());
					bundle.putSerializable("shop_address",
							itemMyShopEntity.getShop_address());
					bundle.putSerializable("shop_summary",
							itemMyShopEntity.getShop_decs());
					bundle.putSerializable("shop_level",
							itemMyShopEntity.getShop_flag());
					intent.putExtras(bundle);
					startActivity(intent);
					Widget.startActivityAnim(MyshopActivity.this,
							R.anim.avty_slide_in_from_right,
							R.anim.avty_slide_out_from_left);
				}
			});
			blank.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the blank area closes the dialog, much as a touch outside does.
					dialog.dismiss();
				}
			});
		}
		// Showing a dialog while the activity is finishing would fail, and the isShowing check
		// stops a second show.
		if (!isFinishing() && dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 读取店铺列表
	 */
	private void doPost_ShopList() {
		// When offline, no request is sent, so the list keeps whatever it showed before.
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			params = new AbRequestParams();
			// The token is built from elements 0 and 1 of info plus the user id.
			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());
			mAbHttpUtil.post("https://mobile.example/index.php/Wtea/Shop/getshoplist", params,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							// This only parses; the list is rebuilt in onFinish, which also
							// handles the failure case.
							resp = JSON.parseObject(content, RespEntity.class);
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							showToast(error.getMessage());
						}

						@Override
						public void onStart() {
							showProgressDialog("正在加载店铺...");
							// Pull refresh and load-more are turned off while the request runs.
							shop_lv.setPullLoadEnable(false);
							shop_lv.setPullRefreshEnable(false);
						}

						@Override
						public void onFinish() {
							// no response parsed (request failed or empty body)
							if (resp == null) {
								// The progress dialog is removed on this early path as well, so it
								// never stays on screen.
								removeProgressDialog();
								return;
							}
							// State 0 means the result holds the shop list; state 1 shows the
							// server's message and hides the list; any other state only shows the
							// message and leaves the list as it was.
							if (resp.getState() == 0) {
								itemMyShopList = JUtils.getMyShopList(resp
										.getResult());
								// A new adapter is set on each load instead of the old one being
								// updated.
								adapter = new MyShopAdapter(MyshopActivity.this,
										itemMyShopList);
								shop_lv.setVisibility(View.VISIBLE);
								shop_lv.setAdapter(adapter);
								SP.saveShopsInfo(MyshopActivity.this,
										resp.getResult());
								ItemMyShopEntity itemShop;
								int size = itemMyShopList.size();
								String shopflag;
								// The loop checks every shop. The call runs for each one whose
								// flag is "0", in list order. Comparing from the literal means a
								// null flag is skipped.
								for (int i = 0; i < size; i++) {
									itemShop = itemMyShopList.get(i);
									shopflag = itemShop.getShop_flag();
									if ("0".equals(shopflag)) {
										SP.saveShopBarcode(MyshopActivity.this,
												itemShop.getShop_wcd());
									}
								}
							} else if (resp.getState() == 1) {
								showToast(resp.getResult());
								shop_lv.setVisibility(View.GONE);
							} else {
								showToast(resp.getResult());
							}
							removeProgressDialog();
						}
					});
		}
	}

	/**
	 * 判断当前网络是否连接
	 */
	protected boolean isNetworkConnected() {
		// Defaults to online; only a null active network makes it false.
		boolean netSataus = true;
		ConnectivityManager cwjManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This call's result is discarded; only the check on the next line decides the result.
		// Only checks that there is an active network, not that it is actually connected, so a
		// network that is still connecting counts as online.
		if (cwjManager.getActiveNetworkInfo() == null) {
			netSataus = false;
		}
		return netSataus;
	}
}
