/*
 * Shows the current shop's VIP members as a pull list that is loaded from the server, sorted by
 * registration time or by spending, and filtered locally by search text. A tap on a member opens a
 * reusable options dialog for calling, texting or opening that member's sales list. onCreate,
 * onResume, the two sort buttons, pull-to-refresh and load-more all go through
 * doPost_customerList, which passes a mode of init, refresh or load-more. Inside each request,
 * onSuccess only stores the parsed reply in the shared field resp. onFinish then reads resp to
 * rebuild or extend itemVipMylist, replace the adapter and fill the footer totals.
 */
package com.dalrarix.microteashop.module.vip.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.ItemVipEntity;
import com.dalrarix.microteashop.entity.ItemVipMyEntity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.UserEntity;
import com.dalrarix.microteashop.entity.UserExtraEntity;
import com.dalrarix.microteashop.module.vip.adapter.ItemVipMyAdapter;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.ExitApplication;
import com.dalrarix.microteashop.utils.Fmt;
import com.dalrarix.microteashop.utils.JUtils;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is its own listener for clicks, list items, pull gestures and text changes, so
 * initViews registers `this` on each widget.
 */
public class MyVipActivity extends AbActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		AbOnListViewListener, TextWatcher {
	private AbPullListView myVip_lv;

	private ImageView icon_back, add_vip_iv, vip_new_patronize_iv, vip_expense_iv, vip_new_patronize1_iv, vip_expense1_iv;
	private TextView footer_sum_tv, vip_totalconsumption_tv, vip_contributionratio_tv;
	/**
	 * sort method
	 */
	private final String LATEST_ASC = "asc",LATEST_DES = "desc";
	/**
	 * The two ascending constants hold the same value, and so do the two descending ones. Which
	 * column is sorted is carried separately by sortOrder ("time" or "money").
	 */
	private final String ACCUMULATED_ASC = "asc",ACCUMULATED_DES = "desc";

	private EditText search_myvip_et;
	private Button vip_new_patronize_btn, vip_expense_btn;
	private Drawable topBtnOnDraw, topBtnOffDraw;

	private UserExtraEntity userExtra;
	private UserEntity user;
	/**
	 * The first two entries are passed, with the user id, to Code.accessToken to build each
	 * request's token.
	 */
	private String[] info;
	
	/**
	 * Member
	 */	
	private List<ItemVipMyEntity> itemVipMylist,filterVipsList;
	/**
	 * itemVipMylist holds the members from the last init or refresh plus any load-more pages.
	 * filterVipsList is cleared and refilled for each non-empty search.
	 */
	private ItemVipMyAdapter adapter;
	/**
	 * Set by onItemClick and read by the dialog's sales option, but also overwritten while a reply
	 * is parsed. After a reload it points at the last parsed member until the next tap.
	 */
	private ItemVipMyEntity itemVipMyEntity;
	/**
	 * Built on the first item tap and reused for every later one.
	 */
	private Dialog dialog;
	private String vipMobile;

	/*********************** for wtea interface ***********************/
	public final int METHOD_REFRESH = 0;
	public final int METHOD_LOADMORE = 1;
	public final int METHOD_INIT = 2;
	/**
	 * beginnum and endnum are sent as the row range and are reset to 0 and 10000 on init and
	 * refresh. The two sort-type fields are 0/1 toggles, one per sort button.
	 */
	private int beginnum = 0, endnum = 10000, patronizeSortType=0, activeSortType=0;
	/**
	 * The last chosen direction and column are kept so that onResume, refresh and load-more repeat
	 * the same sort.
	 */
	private String sortType="asc", sortOrder="time", vipCount="0";
	private AbHttpUtil mAbHttpUtil = null;
	private AbRequestParams params = null;
	/**
	 * Shared by the request callbacks: onSuccess writes it and onFinish reads it.
	 */
	private RespEntity resp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_vip);
		ExitApplication.getInstance().addActivity(this); // 把当前activity送往Application

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
        mAbHttpUtil.setTimeout(15000);

		userExtra = SP.getUserExtra(this);
		user = SP.getUserInfo(this);
		info = SP.getMobileAndPassword(this);
		// Both lists exist before any view listener or request can touch them, so filtering never
		// meets a null list.
		itemVipMylist = new ArrayList<ItemVipMyEntity>();
		filterVipsList = new ArrayList<ItemVipMyEntity>();
		initViews();
		patronizeSortType =0; // initialization sortType method for vip loading
		// The first load sorts by registration time using the default direction "asc".
		doPost_customerList("time", sortType, METHOD_INIT); // by latest reg vip time
	}


	/**
	 * initialization controls
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		icon_back = (ImageView) findViewById(R.id.icon_back);

		// The back icon shows the menu image but still finishes the activity when clicked.
		icon_back.setImageResource(R.drawable.zzd_main_menu);

		myVip_lv = (AbPullListView) findViewById(R.id.vip_my_lv);

		add_vip_iv = (ImageView) findViewById(R.id.add_vip_iv);
		search_myvip_et = (EditText) findViewById(R.id.search_myvip_et);
		vip_new_patronize_btn = (Button) findViewById(R.id.vip_new_patronize_btn);
		vip_expense_btn = (Button) findViewById(R.id.vip_expense_btn);
		footer_sum_tv = (TextView) findViewById(R.id.footer_sum_tv);
		vip_totalconsumption_tv = (TextView) findViewById(R.id.vip_totalconsumption_tv);
		vip_contributionratio_tv = (TextView) findViewById(R.id.vip_contributionratio_tv);

		/***  decoration ***/
		vip_new_patronize_iv = (ImageView) findViewById(R.id.vip_new_patronize_iv);
		vip_expense_iv = (ImageView) findViewById(R.id.vip_expense_iv);
		vip_new_patronize1_iv = (ImageView) findViewById(R.id.vip_new_patronize1_iv);
		vip_expense1_iv = (ImageView) findViewById(R.id.vip_expense1_iv);

		topBtnOnDraw = getResources().getDrawable(R.drawable.zzd_et_line_onfocus);
		topBtnOffDraw = getResources().getDrawable(R.drawable.zzd_et_line_offfocus);

		icon_back.setOnClickListener(this);
		add_vip_iv.setOnClickListener(this);
		vip_new_patronize_btn.setOnClickListener(this);
		vip_expense_btn.setOnClickListener(this);
		myVip_lv.setOnItemClickListener(this);
		myVip_lv.setAbOnListViewListener(this);

		search_myvip_et.addTextChangedListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		ListView listView = (ListView) parent;
		// Reading the item from the adapter view, not from itemVipMylist, gives the member from
		// whichever adapter is current, full or filtered.
		itemVipMyEntity = (ItemVipMyEntity) listView.getItemAtPosition(position);
		vipMobile = itemVipMyEntity.getMobile();
		showOptionsDialog();
	}
	
	@Override
	public void onResume() {
		// Android calls onResume after onCreate, so the first display sends a second request. User
		// extras are reread before reloading with the remembered sort.
		userExtra = SP.getUserExtra(this);
		beginnum = 0;
		endnum = 10000;
		doPost_customerList(sortOrder, sortType, METHOD_INIT);
		
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			finish();
			Widget.startActivityAnim(this, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
			break;
		case R.id.add_vip_iv:
			Intent addIntent = new Intent(this, AddVipActivity.class);
			startActivity(addIntent);
			break;
		
		/* vip by latest time */
		case R.id.vip_new_patronize_btn:
			// Presses alternate the direction. With patronizeSortType at 0, a press sends "asc"
			// and sets it to 1; the next press sends "desc" and sets it back to 0. activeSortType
			// is reset so the spending button starts again from ascending.
			if (0 == patronizeSortType) {
				sortType = LATEST_ASC;
				patronizeSortType = 1;
				activeSortType = 0;
				vip_new_patronize1_iv.setImageResource(R.drawable.list_asc1);
			} else if (1 == patronizeSortType) {
				sortType = LATEST_DES;
				patronizeSortType = 0;
				activeSortType = 0;
				vip_new_patronize1_iv.setImageResource(R.drawable.list_desc1);
			}
			// Resets the other column's arrow to the neutral sort icon and moves the underline
			// drawable to this button.
			vip_expense1_iv.setImageResource(R.drawable.list_sort);
			vip_new_patronize_iv.setImageDrawable(topBtnOnDraw);
			vip_expense_iv.setImageDrawable(topBtnOffDraw);

			sortOrder = "time";
			doPost_customerList("time", sortType, METHOD_INIT);
			break;
		/* vip by most active customer */
		case R.id.vip_expense_btn:
			// Same toggle as the time button, with the roles of the two sort-type fields swapped.
			if (0 == activeSortType) {
				sortType = ACCUMULATED_ASC;
				patronizeSortType = 0;
				activeSortType = 1;
				vip_expense1_iv.setImageResource(R.drawable.list_asc1);
			} else if (1 == activeSortType) {
				sortType = ACCUMULATED_DES;
				patronizeSortType = 0;
				activeSortType = 0;
				vip_expense1_iv.setImageResource(R.drawable.list_desc1);
			}
			vip_new_patronize1_iv.setImageResource(R.drawable.list_sort);
			vip_new_patronize_iv.setImageDrawable(topBtnOffDraw);
			vip_expense_iv.setImageDrawable(topBtnOnDraw);

			// order by money
			sortOrder = "money";
			doPost_customerList("money", sortType, METHOD_INIT);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		doPost_customerList(sortOrder, sortType, METHOD_LOADMORE);
	}
	
	@Override
	public void onRefresh() {
		doPost_customerList(sortOrder, sortType, METHOD_REFRESH);
	}


	/** messages or phone call */
	private void showOptionsDialog() {
		// The listeners below read vipMobile and itemVipMyEntity when clicked, not when built, so
		// one dialog serves every member tapped later.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.popup_fade_anim);

			final Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.popup_fade_anim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Shifts the window down by the full display height, measured through the deprecated
			// Display.getHeight.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			window.setAttributes(wl);
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);

			View view = LayoutInflater.from(this).inflate(R.layout.popup_vip_options, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			dialog.addContentView(view, params);

			// A tap on the blank area dismisses the dialog, in addition to
			// cancel-on-touch-outside.
			View blank = view.findViewById(R.id.blank_view);
			blank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			LinearLayout vip_call = (LinearLayout) view.findViewById(R.id.vip_call);
			LinearLayout vip_msg = (LinearLayout) view.findViewById(R.id.vip_msg);
			LinearLayout vip_sell = (LinearLayout) view.findViewById(R.id.vip_wechat);

			// One Intent is shared by the call and message handlers, and each sets its own action
			// and data before starting. A category added by a call stays on the intent for a later
			// message.
			final Intent intent = new Intent();

			vip_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Uri mobileUri = Uri.parse("tel:" + vipMobile);
					// ACTION_CALL dials at once and needs the CALL_PHONE permission; ACTION_SENDTO
					// with an smsto: URI opens a messaging app.
					intent.setAction(Intent.ACTION_CALL);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(mobileUri);
					startActivity(intent);
				}
			});

			vip_msg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Uri smsToUri = Uri.parse("smsto:" + vipMobile);
					intent.setAction(Intent.ACTION_SENDTO);
					intent.setData(smsToUri);
					startActivity(intent);
				}
			});

			vip_sell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// A fresh Intent shadows the shared one, so this option's extras never leak
					// into the call or message intents.
					Intent intent = new Intent(MyVipActivity.this, VipSellListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("vip_id", itemVipMyEntity.getVip_id());
					bundle.putSerializable("vip_nm", itemVipMyEntity.getUsername());
					intent.putExtras(bundle);
					MyVipActivity.this.startActivity(intent);
					Widget.startActivityAnim(MyVipActivity.this, R.anim.avty_slide_in_from_right, R.anim.avty_slide_out_from_left);
				}
			});
		}

		// Showing a dialog on a finishing activity fails with a window error, and show is skipped
		// when it is already visible.
		if (!isFinishing() && dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String input = search_myvip_et.getText().toString();
		// Each keystroke reruns the filter over the whole loaded list.
		getFilteredVips(input);
	}

	/**
	 * filter vip based on matching vip name and vip mobile
	 */
	private void getFilteredVips(String str) {
		// Matching is a case-sensitive substring test on mobile or username; for example "138"
		// keeps a member whose mobile is "13800001111". Empty input restores an adapter over the
		// full list.
		if (!TextUtils.isEmpty(str)) {
			filterVipsList.clear();
			for (ItemVipMyEntity vip : itemVipMylist) {
				if (vip.getMobile().contains(str)|| vip.getUsername().contains(str)) {
					filterVipsList.add(vip);
				}
			}
			// A new adapter is built on every change rather than notifying the old one.
			adapter = new ItemVipMyAdapter(this, filterVipsList);
			myVip_lv.setAdapter(adapter);
			return;
		} else {
			adapter = new ItemVipMyAdapter(this, itemVipMylist);
			myVip_lv.setAdapter(adapter);
		}

	}

	/**
	 * 会员列表
	 */
	private void doPost_customerList(String order, String order_type, final int method) {
		// check that internet connection available
		if (!isNetworkConnected()) {
			// No request is sent, so the list and totals keep their previous values.
			showToast("网络连接断开，请检查网络");
			return;
		} else {
			// Clearing resp lets onFinish tell whether this request's onSuccess ran.
			resp = null;
			params = new AbRequestParams();
			
			if (method == METHOD_INIT || method == METHOD_REFRESH) {
				beginnum = 0;
				endnum = 10000;
				myVip_lv.setPullLoadEnable(true);
			}

			// Every request carries the token, user id, host id, sort column, direction and row
			// range as form fields.
			params.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());
			params.put("order", order);
			params.put("order_type", order_type);
			params.put("beginnum", String.valueOf(beginnum));
			params.put("endnum", String.valueOf(endnum));

			mAbHttpUtil.post("https://mobile.example/index.php/Wtea/Vip/getviplist", params, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					resp = JSON.parseObject(content, RespEntity.class);
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					showToast(error.getMessage());
				}

				@Override
				public void onStart() {
					// Only init shows the blocking progress dialog; refresh and load-more rely on
					// the list's own header and footer.
					if (method == METHOD_INIT) {
						showProgressDialog("正在加载会员...");
					}
					// 想禁掉 refresh
					myVip_lv.setPullLoadEnable(false);
					// Both pull gestures are switched off while the request runs.
					myVip_lv.setPullRefreshEnable(false);
				}

				@Override
				public void onFinish() {
					// A null resp means onSuccess never ran; the failure handler has already shown
					// the error message.
					if (resp == null) {
						// request failed, the error has already been shown
					} else if (resp.getState() == 0) {
						if (method == METHOD_REFRESH || method == METHOD_INIT) {
							itemVipMylist = new ArrayList<ItemVipMyEntity>();
							// The result is a JSON string whose object has the keys list,
							// vip_count, money and percent.
							JSONTokener jsonParser = new JSONTokener(resp.getResult());
							try {
								JSONObject person = (JSONObject) jsonParser.nextValue();
								String list = person.getString("list");
								// A non-empty "list" is copied field by field, with each value
								// turned into a string. An empty string makes fastjson parse the
								// whole result as ItemVipEntity instead. A missing key throws
								// JSONException, which skips the totals and the adapter update.
								if (!"".equals(list)) {
									itemVipMylist = new ArrayList<ItemVipMyEntity>();
									JSONArray jsonObjs = person.getJSONArray("list");
									for (int i = 0; i < jsonObjs.length(); i++) {
										itemVipMyEntity = new ItemVipMyEntity();
										JSONObject jsonItem = (JSONObject) jsonObjs.opt(i);

										itemVipMyEntity.setActive_time(jsonItem.get("active_time").toString());
										itemVipMyEntity.setHead(jsonItem.get("head").toString());
										itemVipMyEntity.setLevel_name(jsonItem.get("level_name").toString());
										itemVipMyEntity.setMobile(jsonItem.get("mobile").toString());
										itemVipMyEntity.setVip_id(jsonItem.get("vip_id").toString());
										itemVipMyEntity.setOrder_amt(jsonItem.get("order_amt").toString());
										itemVipMyEntity.setUsername(jsonItem.get("username").toString());
										itemVipMyEntity.setVip_res(jsonItem.get("vip_res").toString());
										itemVipMylist.add(itemVipMyEntity);
									}
								} else {
									ItemVipEntity itemvipEn = JSON.parseObject(resp.getResult(), ItemVipEntity.class);
									itemVipMylist = itemvipEn.getItemVipMylist();
								}

								footer_sum_tv.setText(person.getString("vip_count"));
								// The money total is passed through Fmt.fmtToPoint with 3 before
								// display.
								vip_totalconsumption_tv.setText(Fmt.fmtToPoint(person.getString("money").toString(), 3));
								vip_contributionratio_tv.setText(person.getString("percent"));

								// The new adapter is bound to the rebuilt list, so later searches
								// filter the fresh data. Search text already typed is not applied
								// again here.
								adapter = new ItemVipMyAdapter(MyVipActivity.this, itemVipMylist);
								myVip_lv.setVisibility(View.VISIBLE);
								myVip_lv.setAdapter(adapter);
								myVip_lv.stopRefresh();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else if (method == METHOD_LOADMORE) {
							// Parsed entries are appended to the current list, and the adapter
							// from an earlier init or refresh is notified; the footer is then
							// closed.
							itemVipMylist.addAll(JUtils.getItemVipMyList(resp.getResult()));
							adapter.notifyDataSetChanged();
							myVip_lv.stopLoadMore();
						}
					} else if (resp.getState() == 1) {
						if (method == METHOD_LOADMORE) {
							showToast(R.string.vip_info_loading_success);
							myVip_lv.stopLoadMore();
						}
					} else {
						showToast(resp.getResult());
					}

					// The progress dialog is removed only in the mode that showed it.
					if (method == METHOD_INIT) {
						removeProgressDialog();
					}
					// Both pull gestures are left off after every request, whatever the result.
					myVip_lv.setPullLoadEnable(false);
					myVip_lv.setPullRefreshEnable(false);
				}
				
			});
		}
	}

	protected boolean isNetworkConnected() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean netSataus = true;

		// Reports false only when there is no active network at all; an active network that is not
		// yet connected still counts as available.
		if (cwjManager.getActiveNetworkInfo() == null) {
			netSataus = false;
		}

		return netSataus;
	}
}
