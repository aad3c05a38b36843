/*
 * Shows one shop's QR code image and name, and lets the user switch shop from a popup list, open a
 * preview of the shop page, or share that page through the one-key share panel. onCreate first
 * fills the state from the cached shop list and cached barcode, then lets intent extras override
 * it. doPost_QRShopList runs from onCreate and from every onResume; it refreshes and re-caches the
 * list, and fills the view with the head shop (flag "0") when nothing usable is shown yet. The
 * popup, preview and share read the shared fields shopId, barcodename and urlStr, which hold the
 * current selection.
 */
package com.dalrarix.microteashop.module.shop.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.ShopEntity;
import com.dalrarix.microteashop.module.shop.adapter.PupAddDoodsAdapter;
import com.dalrarix.microteashop.onekeyshare.OnekeyShare;
import com.dalrarix.microteashop.shareCallback.OneKeyShareCallback;
import com.dalrarix.microteashop.shareCallback.ShareContentCustomizeDemo;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.JUtils;
import com.dalrarix.microteashop.utils.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QRCodeActivity extends BaseActivity implements OnClickListener,PlatformActionListener {	
	private static final String FILE_NAME="/share_pic.jpg";
	public static  String TEST_IMAGE ;
	public static final String SEGMENT2 = "/index.php/Tea/Shop/show/id/#1.html";
	public static HashMap<String, String> SHARE_PARAM = new HashMap<String, String>();
	private Button shop_preview_btn,shop_share_btn;
	private ImageView icon_l, icon_r,qrcode_iv;
	private TextView code_name;
	private OnekeyShare oks;
	private Dialog dialog;
	private String shopNm;
    /**
     * Page address of the selected shop; "#1" is the slot for the shop id, and once it is
     * replaced, doPost_QRShopList no longer rewrites this address.
     */
    private String urlStr ="http://shop.teashop.example/index.php/Tea/Shop/show/id/#1.html";
	/**
	 * Text used by the share panel; it starts empty so onCreate can put the default user text in
	 * its place.
	 */
	String shopdescribe = "";
	String barcodeUrl = "";
	String barcodename = "";
	String barcodemain = "";
	/**
	 * Used as the shop id until a cached shop, intent extra, list reply or popup choice replaces
	 * it.
	 */
	private String shopId = "1";
	String shopflag;
	/**
	 * Compared with "" in doPost_QRShopList to decide whether the head shop fetched from the
	 * server should be displayed.
	 */
	private String shopBarcodeUrl = "";
	private List<ShopEntity> shops = new ArrayList<ShopEntity>();
	PopupWindow popshop = null;
	ShopEntity itemShop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only starts the request; the reply is handled in the listener's onFinish, which updates
		// the view and caches.
		doPost_QRShopList();
		shops = SP.getShopsInfo(this);	
		// The first shop supplies the id for urlStr, and the loop stops at the first shop with
		// flag "0". Example: for shops [A flag "1", B flag "0"], shopId becomes A's id and
		// barcodename becomes B's name.
		for (int i = 0; i < shops.size(); i++) {
			itemShop = shops.get(i);		
			shopflag = itemShop.getShop_flag();
			if (i == 0) {
				shopId = itemShop.getShop_id();
				urlStr = urlStr.replace("#1", shopId);
			}
			if ("0".equals(shopflag)) {
				barcodename = itemShop.getShop_name();
				shopBarcodeUrl = itemShop.getShop_wcd();
				break;
			}
		}
		code_name.setText(barcodename);
		// Replaced by the barcode that doPost_QRShopList cached separately for the head shop.
		shopBarcodeUrl = SP.getShopBarcode(this);
		// Addresses without "://" are treated as paths on the image host and prefixed with it.
		if (shopBarcodeUrl.contains("://")) {
			App.imageLoader.displayImage(shopBarcodeUrl,
					qrcode_iv, App.options);
		} else {
			App.imageLoader.displayImage("http://img.teashop.example" + shopBarcodeUrl,
					qrcode_iv, App.options);
		}
		// 从店铺选项进入时显示传入的店铺，同选择店铺
		if (getIntent().getStringExtra("shop_id") != null) {
			// If no cached shop has this id, barcodeUrl stays "" and only the image host address
			// is loaded.
			shopId = getIntent().getStringExtra("shop_id");
			barcodename = getIntent().getStringExtra("shop_name");
			for (ShopEntity shop : shops) {
				if (shopId.equals(shop.getShop_id())) {
					barcodeUrl = shop.getShop_wcd();
				}
			}
			App.imageLoader.displayImage(barcodeUrl.contains("://") ? barcodeUrl
					: "http://img.teashop.example" + barcodeUrl, qrcode_iv, App.options);
			// Built in full rather than through "#1", because urlStr may already carry the first
			// shop's id.
			urlStr = "http://shop.teashop.example/index.php/Tea/Shop/show/id/" + shopId + ".html";
			code_name.setText(barcodename);
		}
		// shopdescribe is still empty at this point in onCreate, so the default share text is set.
		if ("".equals(shopdescribe)) {
			shopdescribe = "来自《微茶店》用户";
		} else {
			shopdescribe =  itemShop.getShop_decs();
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_qrcode;
	}

	@Override
	protected String getTitleText() {
		return "二维码";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
		//使用完了我们的一键分享后别忘了关闭。
		ShareSDK.stopSDK(this);
		
	}

	@Override
	protected void initViews() {
		icon_l = (ImageView) findViewById(R.id.icon_l);
		icon_l.setImageResource(R.drawable.zzd_main_menu);
		qrcode_iv = (ImageView) findViewById(R.id.qrcode_iv);
		icon_r = (ImageView) findViewById(R.id.icon_r);
		icon_r.setImageResource(R.drawable.zzd_menu_my_orders);
		icon_r.setOnClickListener(this);
		code_name =(TextView) findViewById(R.id.code_name);
		shop_share_btn = (Button) findViewById(R.id.shop_share_btn);
		shop_share_btn.setOnClickListener(this);
		shop_preview_btn = (Button) findViewById(R.id.shop_preview_btn);
		shop_preview_btn.setOnClickListener(this);
	}

	@Override
	public void onResume() {		
		// onResume also runs right after onCreate, so on first display the list request is sent
		// again here, with freshly read userExtra.
		userExtra = SP.getUserExtra(this);
		doPost_QRShopList();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_share_btn:// 分享
			// The share content is built from the current selection each time the button is
			// tapped.
			initShareInfo();
			break;		
		case R.id.shop_preview_btn: {// 预览
			Intent intent = new Intent(this, QRPreviewActivity.class);
			Bundle bundle = new Bundle();
			// The preview screen receives the current shop id, name and page address as extras.
			bundle.putSerializable("shop_id", shopId);
			bundle.putSerializable("shop_name", barcodename);
			bundle.putSerializable("urlStr", urlStr);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		case R.id.icon_r: // 选择对应分店
			// Builds popshop, which the isShowing check below reads.
			selectStoreName();
			if (popshop.isShowing()) {
				popshop.dismiss();
			} else {
				popshop.showAsDropDown(v);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a dropdown listing the shops in shops. Tapping an item looks up the entry with the
	 * same id, copies its code address, name and flag, shows its code, rebuilds urlStr for that
	 * id, and closes the popup.
	 */
	private void selectStoreName() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_pub_time, null);
		popshop = new PopupWindow(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popshop.setContentView(view);
		// A background is set so that outside touches can dismiss the window.
		popshop.setBackgroundDrawable(new BitmapDrawable());
		popshop.setOutsideTouchable(true);
		popshop.setFocusable(true);
		ListView mcc_list = (ListView) view.findViewById(R.id.pub_list);
		PupAddDoodsAdapter adapter = new PupAddDoodsAdapter(this, shops);
		mcc_list.setAdapter(adapter);
		mcc_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ListView lv = (ListView) parent;
				ShopEntity shop = (ShopEntity) lv.getItemAtPosition(position);
				shopId = shop.getShop_id();
				shopNm = shop.getShop_name();
				// If no entry matches, barcodeUrl and barcodename keep their previous values.
				for (int i = 0; i < shops.size(); i++) {
					itemShop = shops.get(i);					
					String shopid = itemShop.getShop_id();					
					if (shopId.equals(shopid)) {			
						barcodeUrl = itemShop.getShop_wcd();
						barcodename = itemShop.getShop_name();
						barcodemain = itemShop.getShop_flag();
						break;
					}
				}			
				
				if (barcodeUrl.contains("://")) {
					App.imageLoader.displayImage(barcodeUrl,
							qrcode_iv, App.options);
				} else {
					App.imageLoader.displayImage("http://img.teashop.example"
							+ barcodeUrl, qrcode_iv, App.options);
				}
				if ("".equals(shopdescribe)) {
					shopdescribe = "来自《微茶店》用户";
				}
				
				// The template is restored because urlStr already holds the previous id and would
				// have no "#1" to replace. Example: shopId "7" gives ".../show/id/7.html".
				urlStr = "http://shop.teashop.example/index.php/Tea/Shop/show/id/#1.html";
				urlStr = urlStr.replace("#1", shopId);
				
				code_name.setText(barcodename);
				popshop.dismiss();
			}
		});
	}


	/**
	 * 初始化分享所需的信息
	 */
		public void initShareInfo() {		
			// 启动分享SDK
			ShareSDK.initSDK(this);
			// A new share object is built on each call; the title joins the host company and the
			// shop name with "-".
			oks = new OnekeyShare();
		//分享标题
		oks.setTitle(userExtra.getHost_company() + "-" + barcodename);
		oks.setText(shopdescribe);
		oks.setImageUrl("http://www.appvendor.example/soft/microteashop/icon.png");
		oks.setUrl(urlStr);
		oks.setSite("microteashop");
		oks.setSilent(true);
		//分享结果回调
		oks.setCallback(new OneKeyShareCallback());

		//自定义分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		
		//启动分享
		oks.show(this);
		}

	// 获取茶店对应的微信二维码
	private void doPost_ShopWCD(final int method) {
		// Asks the server for the QR code of the current shopId. A state 0 reply is only parsed,
		// and any other state shows the result text as a toast.
		if (!isNetworkConnected()) {// 判断网络是否连接
			showToast("网络连接断开，请检查网络");
		} else {
			// Reset so onFinish can tell a request that produced no parsed reply from one that
			// did.
			resp = null;
			params = new AbRequestParams();
			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));

			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());
			params.put("shop_id", shopId);// 根据店铺号查询二维码
			params.put("type", "shop_wcd");
			mAbHttpUtil.post("https://api.teashop.example/index.php/Wtea/Shop/getshop", params,
					new AbStringHttpResponseListener() {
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
						}

						@Override
						public void onFinish() {
							// 请求失败时没有响应
							if (resp == null) {
								removeProgressDialog();
								return;
							}
							if (resp.getState() == 0) {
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

	@Override
	protected boolean isNetworkConnected() {
		// Returns true whenever the system reports an active network, and false otherwise.
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = true;
		}
		return netSataus;
	}

	/**
	 * These listener callbacks are empty; share results go to OneKeyShareCallback, which
	 * initShareInfo sets.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		
	}


	// 请求商店列表
	private void doPost_QRShopList() {
		// Requests the shop list for the current user and host; without a network it only shows a
		// toast.
		if (!isNetworkConnected()) {// 判断网络是否连接
			showToast("网络连接断开，请检查网络");
		} else {
			// Cleared so that a failed request, where onSuccess never runs, ends in the resp ==
			// null branch.
			resp = null;
			params = new AbRequestParams();
			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));

			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());

			mAbHttpUtil.post("https://api.teashop.example/index.php/Wtea/Shop/getshoplist", params,
					new AbStringHttpResponseListener() {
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
						}

						@Override
						public void onFinish() {
							// 请求失败时没有响应
							if (resp == null) {
								removeProgressDialog();
								return;
							}
							if (resp.getState() == 0) {
								// The parsed list replaces shops, and the raw result is cached so
								// the next onCreate reads it.
								shops = JUtils.getShops(resp.getResult());
								SP.saveShopsInfo(QRCodeActivity.this,
										resp.getResult());
								for (int i = 0; i < shops.size(); i++) {
									ShopEntity shopEntity = shops.get(i);
									String shopflag=shopEntity.getShop_flag();
									// 打开时没有缓存的店铺: 同 onCreate 取第一个店铺的地址
									if (i == 0 && urlStr.contains("#1")) {
										shopId = shopEntity.getShop_id();
										urlStr = urlStr.replace("#1", shopId);
									}
									if ("0".equals(shopflag)) {
										// The loop does not break, so if several shops have flag
										// "0", the last one's code is the one left cached.
										SP.saveShopBarcode(QRCodeActivity.this, shopEntity.getShop_wcd());
										// 打开时没有缓存的总店或其二维码, 也没有选店铺: 显示取到的总店
										if ("".equals(barcodename) || "".equals(shopBarcodeUrl) && "".equals(barcodeUrl)) {
											barcodename = shopEntity.getShop_name();
											code_name.setText(barcodename);
											App.imageLoader.displayImage(shopEntity.getShop_wcd().contains("://") ? shopEntity.getShop_wcd()
													: "http://img.teashop.example" + shopEntity.getShop_wcd(), qrcode_iv, App.options);
										}
									}
									

								}
							} else if (resp.getState() == 1) {
								showToast(resp.getResult());
							} else {
								showToast(resp.getResult());
							}
							// Reached on every path that has a parsed reply, so the progress
							// dialog is removed whatever the state.
							removeProgressDialog();
						}
					});

		}
	}
		
}
