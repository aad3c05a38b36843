/*
 * Shows one shop's account book (income or spending) for either a named period or a custom date
 * range, and lets the user switch shop, period, range and book type. Every choice writes shared
 * fields (shop_id, time_flag, beginTime, endTime, isOModeSelected) and then calls
 * doPostGetAccount, which sends them all and rebuilds the totals and the list from the reply. A
 * period choice nulls the begin and end times, and a date choice nulls time_flag, so each query
 * carries one kind of time filter. The shop list comes from a second request whose reply is cached
 * in SP and read back when the shop popup opens.
 */
package com.dalrarix.microteashop.module.account.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.ItemBookEntity;
import com.dalrarix.microteashop.entity.ItemQuarterAccountEntity;
import com.dalrarix.microteashop.entity.ItemQuarterAccountEntity2;
import com.dalrarix.microteashop.entity.Month;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.ShopEntity;
import com.dalrarix.microteashop.module.account.adapter.ItemBookOutAdapter;
import com.dalrarix.microteashop.module.account.adapter.ItemQuarterAccountAdapter;
import com.dalrarix.microteashop.module.order.activity.MyOrderActivity;
import com.dalrarix.microteashop.module.shop.adapter.PupAddDoodsAdapter;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.ExitApplication;
import com.dalrarix.microteashop.utils.Fmt;
import com.dalrarix.microteashop.utils.JUtils;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/***
 * 具有收入/支出功能的账本模块 根据开始/结束时间来查询账本数据
 */
@SuppressLint("ClickableViewAccessibility")
public class TodayAccountActivity extends BaseActivity implements OnClickListener, OnTouchListener {

	private TextView title;
	private TextView account_profit_tv; // 盈利 利润
	private TextView account_income_tv; // 收入
	private TextView account_pay_tv; // 支出

	private ImageView icon_r;
	private RelativeLayout account_time_set_rl;
	private TextView account_time_set_tv;

	private ImageView icon_l; // 左侧图标
	private ImageView icon_r_sub; // 右侧图标 --更多--

	private ImageView vip_new_patronize_iv;
	private ImageView vip_expense_iv;

	/**
	 * Underline images swapped between the income and spending tab icons to mark which book is
	 * shown.
	 */
	private Drawable topBtnOnDraw;
	private Drawable topBtnOffDraw;

	private AbPullListView today_account_lv; // POP:今日账本

	private ItemQuarterAccountAdapter quartadapter; // 季内账本Adapter
	private ItemBookOutAdapter bookOutadapter; // 支出账本Adapter

	private ItemBookEntity itemBookEntity;
	private List<Month> monthsList;

	/**
	 * Appended to the dash-free date text to make 14-digit yyyyMMddHHmmss bounds covering the
	 * whole first and last day.
	 */
	private final String BEGINTIME = "000000";
	private final String ENDTIME = "235959";

	/**
	 * Sent unchanged as the beginnum and endnum of every account query; nothing here changes them.
	 */
	private int beginnum = 0;
	private int endnum = 10000;
	private String selected_month = "";

	private EditText datefrom_et;
	private EditText dateto_et;

	/**
	 * Chooses which date field updateDisplay writes and which date the picker listener changes: 0
	 * writes both, 1 writes the start field, 2 writes the end field.
	 */
	private int dateFlg = 0;

	/**
	 * Set from the date fields by updateDisplay, and set to null when a period is picked from the
	 * popup.
	 */
	private String beginTime = "";
	private String endTime = "";

	private TextView income; // 收入
	private TextView spending; // 支出

	/**
	 * Sent as booktype. They also decide which adapter is shown and are compared with the booktype
	 * in the reply.
	 */
	private final String IN_BOOK = "in";
	private final String OUT_BOOK = "out";

	/**
	 * Which book the next query asks for. Shop, period and date changes read it so they reload the
	 * book already on screen.
	 */
	private boolean isOModeSelected = true; // true:收入 ,false:支出

	/**
	 * Holds only the shop popup. The period popup is a local in selectTimeName that its listeners
	 * capture.
	 */
	private PopupWindow pop; // 店铺选择弹窗

	/**
	 * Rows of the period popup. Each has a "level" label and a "flag" string from "0" to "3",
	 * which is sent as season.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Sent as season. It starts at "0", but setDateTime in onCreate runs updateDisplay, which sets
	 * it to null, so the first query uses the day range.
	 */
	private String time_flag = "0";

	/**
	 * Replaced by the parsed shop-list reply and by the SP cache. selectStoreName prepends an "all
	 * shops" entry to whatever list it holds.
	 */
	private List<ShopEntity> shops = new ArrayList<ShopEntity>();

	/**
	 * Id "0" with the name 全部 is the default and matches the entry that selectStoreName prepends.
	 */
	private String shop_id = "0";
	private String shop_Nm = "全部";

	/**
	 * The *_DATAPICK values are handler message codes, and the *_DIALOG_ID values are the ids
	 * passed to showDialog.
	 */
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final int ENDSHOW_DATAPICK = 2;
	private static final int ENDDATE_DIALOG_ID = 3;

	/**
	 * Picker state for both ends of the range. Months are 0-based as in Calendar and get 1 added
	 * only when shown.
	 */
	private int frommYear;
	private int frommMonth;
	private int frommDay;
	private int endmYear;
	private int endmMonth;
	private int endmDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.itemBookEntity = new ItemBookEntity();
		this.monthsList = new ArrayList<Month>();

		setDateTime();
		doPostGetAccount(this.IN_BOOK);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_today_account;
	}

	@Override
	protected String getTitleText() {
		// Read through the base class, so the heading shows the shop name followed by 账本. Picking
		// a shop later sets the title to the bare shop name.
		return shop_Nm + "账本";
	}

	@Override
	protected void initViews() {
		title = (TextView) findViewById(R.id.title);

		icon_l = (ImageView) findViewById(R.id.icon_l);
		icon_l.setImageResource(R.drawable.zzd_main_menu);
		icon_r = (ImageView) findViewById(R.id.icon_r);
		icon_r_sub = (ImageView) findViewById(R.id.icon_r_sub);

		this.account_time_set_tv = (TextView) findViewById(R.id.account_time_set_tv);
		this.account_time_set_rl = (RelativeLayout) findViewById(R.id.account_time_set_rl);
		// Replaced by the listener that selectTimeName installs at the end of initViews, so this
		// activity's onClick never gets these clicks.
		account_time_set_rl.setOnClickListener(this);

		account_profit_tv = (TextView) findViewById(R.id.account_profit_tv);// 利润
		account_income_tv = (TextView) findViewById(R.id.account_income_tv);// 收入
		account_pay_tv = (TextView) findViewById(R.id.account_pay_tv);// 支出

		today_account_lv = (AbPullListView) findViewById(R.id.today_account_list);

		income = (TextView) findViewById(R.id.income); // 收入
		spending = (TextView) findViewById(R.id.spending); // 支出

		vip_new_patronize_iv = (ImageView) findViewById(R.id.vip_new_patronize_iv);
		vip_expense_iv = (ImageView) findViewById(R.id.vip_expense_iv);

		topBtnOnDraw = getResources().getDrawable(R.drawable.zzd_et_line_onfocus);
		topBtnOffDraw = getResources().getDrawable(R.drawable.zzd_et_line_offfocus);

		icon_r.setImageResource(R.drawable.zzd_menu_my_orders);
		icon_r.setOnClickListener(this);
		icon_r_sub.setOnClickListener(this);

		this.income.setOnClickListener(this);
		this.spending.setOnClickListener(this);

		this.today_account_lv.setPullLoadEnable(false);
		this.today_account_lv.setPullRefreshEnable(false);

		this.datefrom_et = (EditText) findViewById(R.id.datefrom_et);
		this.dateto_et = (EditText) findViewById(R.id.dateto_et);

		// Touch, not click, opens the date pickers. See onTouch.
		this.datefrom_et.setOnTouchListener(this);
		this.dateto_et.setOnTouchListener(this);

		// 时间范围选项
		for (int i = 0; i < 4; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("flag", "0");
				map.put("level", "本日");
				break;
			case 1:
				map.put("flag", "1");
				map.put("level", "本月");
				break;
			case 2:
				map.put("flag", "2");
				map.put("level", "本季");
				break;
			case 3:
				map.put("flag", "3");
				map.put("level", "本年");
				break;
			default:
				break;
			}
			list.add(map);
		}

		// Must run after list is filled, because the popup's adapter is built over it.
		selectTimeName();
		
		ExitApplication.getInstance().addActivity(this);

	}

	// 本日 本月 本季 本年 选择弹窗
	private void selectTimeName() {
		// Builds the period popup once and opens or closes it from the time row. A picked row sets
		// time_flag, clears the custom range and reloads the current book.
		View view = LayoutInflater.from(this).inflate(R.layout.popup_pub_time, null);
		final PopupWindow pop = new PopupWindow(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pop.setContentView(view);
		// A background together with outside-touchable lets a tap outside the popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		this.account_time_set_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v);
				}
			}
		});

		ListView mcc_list = (ListView) view.findViewById(R.id.pub_list);

		// "level" fills txt_l and "flag" fills txt_r in each row.
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.item_goods_store, new String[] { "level", "flag" },
				new int[] { R.id.txt_l, R.id.txt_r });

		mcc_list.setAdapter(adapter);

		mcc_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ListView lv = (ListView) parent;
				Map<String, Object> map = (Map<String, Object>) lv.getItemAtPosition(position);

				String level = (String) map.get("level");
				// For example, tapping 本季 sets time_flag to "2" and sends season=2 with null begin
				// and end times.
				time_flag = (String) map.get("flag");
				
				account_time_set_tv.setText(level);
				
				beginTime = null;
				endTime = null;
				
				// Reloads whichever book is showing. The assignments inside leave isOModeSelected
				// as it was.
				if (isOModeSelected) {
					doPostGetAccount(IN_BOOK);
					isOModeSelected = true;
				} else if (!isOModeSelected) {
					doPostGetAccount(OUT_BOOK);
					isOModeSelected = false;
				}

				pop.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {

		// 切换 收入/支出 数据的显示
		switch (v.getId()) {
		case R.id.income:

			// The query is sent only when the mode actually changes. Tapping the tab that is
			// already selected redraws nothing and sends no request.
			if (!isOModeSelected) {
				Log.i("LOG", "Order Mode Selected...");
				this.vip_new_patronize_iv.setImageDrawable(topBtnOnDraw);
				this.vip_expense_iv.setImageDrawable(topBtnOffDraw);

				doPostGetAccount(IN_BOOK);
			}
			isOModeSelected = true;

			break;
		case R.id.spending:

			if (isOModeSelected) {
				Log.i("LOG", "Goods Mode Selected...");
				this.vip_new_patronize_iv.setImageDrawable(topBtnOffDraw);
				this.vip_expense_iv.setImageDrawable(topBtnOnDraw);

				doPostGetAccount(OUT_BOOK);
			}
			isOModeSelected = false;
			break;

		case R.id.icon_r: // 店铺选择

			// Starts a fresh shop-list request. Its reply arrives through the callbacks, not
			// before the next lines run.
			doPost_TodayAccountShopList();
			
			// Reads the list saved by an earlier shop-list reply, so the popup shows that cache,
			// with "all shops" added in front.
			shops = SP.getShopsInfo(TodayAccountActivity.this);
			
			selectStoreName();
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAsDropDown(v);
			}
			break;

		default:
			break;
		}
		Widget.startActivityAnim(this, R.anim.avty_slide_in_from_right,
				R.anim.avty_slide_out_from_left);
	}

	/***
	 * 供选择的店铺名称
	 */
	private void selectStoreName() {
		// Builds a new shop popup over shops each time it is called. Picking a shop sets shop_id
		// and shop_Nm and reloads the current book for that shop.
		View view = LayoutInflater.from(this).inflate(R.layout.popup_pub_time, null);
		this.pop = new PopupWindow(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pop.setContentView(view);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		ListView mcc_list = (ListView) view.findViewById(R.id.pub_list);

		// Position 0 is always the "all shops" entry, with id "0", the same as the defaults.
		this.shops.add(0, new ShopEntity("0", "全部"));
		
		PupAddDoodsAdapter adapter = new PupAddDoodsAdapter(this, this.shops);

		mcc_list.setAdapter(adapter);

		mcc_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ListView lv = (ListView) parent;
				ShopEntity shop = (ShopEntity) lv.getItemAtPosition(position);

				// The id goes into the next and later account queries. The name replaces the whole
				// title text.
				shop_id = shop.getShop_id();
				shop_Nm = shop.getShop_name();

				title.setText(shop_Nm);

				if (isOModeSelected) {
					doPostGetAccount(IN_BOOK);
					isOModeSelected = true;
				} else if (!isOModeSelected) {
					doPostGetAccount(OUT_BOOK);
					isOModeSelected = false;
				}

				pop.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		
		// Refreshed before the shop-list request, which reads its host id.
		userExtra = SP.getUserExtra(this);
		// 请求店铺列表
		doPost_TodayAccountShopList();
		
		super.onResume();
	}

	/***
	 * 设置时间
	 */
	private void setDateTime() {
		// With dateFlg 0 it calls updateDisplay. That fills both date fields and sends an account
		// query, so onCreate ends up sending two queries.
		final Calendar c = Calendar.getInstance();
		// Both ends start at today, so the first range is a single day.
		frommYear = c.get(Calendar.YEAR);
		frommMonth = c.get(Calendar.MONTH);
		frommDay = c.get(Calendar.DAY_OF_MONTH);
		endmYear = c.get(Calendar.YEAR);
		endmMonth = c.get(Calendar.MONTH);
		endmDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
	}

	/**
	 * 加载更多
	 */
	public void onLoadMore() {
		doPost_TodayAccountShopList();
		doPostGetAccount(IN_BOOK);
	}

	/**
	 * 刷新
	 */
	public void onRefresh() {
		doPost_TodayAccountShopList();
		doPostGetAccount(IN_BOOK);
	};

	/***
	 * 更新时间
	 */
	private void updateDisplay() {
		// Formats the chosen end or ends as yyyy-MM-dd in the fields, derives the query bounds
		// from them and sends a query for the current book. For example, month index 2 and day 5
		// are shown as "03" and "05", and the start bound becomes the 8-digit date followed by
		// 000000.
		if (dateFlg == 1) {
			this.datefrom_et.setText(new StringBuilder().append(frommYear)
					.append("-")
					.append((frommMonth + 1) < 10 ? "0" + (frommMonth + 1)
							: (frommMonth + 1))
					.append("-")
					.append((frommDay < 10) ? "0" + frommDay : frommDay));
			// The bound is built from the field text, so the field and the query always agree.
			this.beginTime = this.datefrom_et.getText().toString().replace("-", "") + BEGINTIME;
		} else if (dateFlg == 2) {
			this.dateto_et.setText(new StringBuilder().append(endmYear)
					.append("-")
					.append((endmMonth + 1) < 10 ? "0" + (endmMonth + 1)
							: (endmMonth + 1))
					.append("-")
					.append((endmDay < 10) ? "0" + endmDay : endmDay));
			this.endTime = this.dateto_et.getText().toString().replace("-", "") + ENDTIME;
		} else if (dateFlg == 0) {
			this.datefrom_et.setText(new StringBuilder().append(frommYear)
					.append("-")
					.append((frommMonth + 1) < 10 ? "0" + (frommMonth + 1)
							: (frommMonth + 1))
					.append("-")
					.append((frommDay < 10) ? "0" + frommDay : frommDay));
			this.dateto_et.setText(new StringBuilder().append(endmYear)
					.append("-")
					.append((endmMonth + 1) < 10 ? "0" + (endmMonth + 1)
							: (endmMonth + 1))
					.append("-")
					.append((endmDay < 10) ? "0" + endmDay : endmDay));
			this.beginTime = this.datefrom_et.getText().toString().replace("-", "") + BEGINTIME;
			this.endTime = this.dateto_et.getText().toString().replace("-", "") + ENDTIME;
		}

		// A custom range replaces any period choice, and the server then gets season as null.
		this.time_flag = null;

		// 自定义区间查询账本数据
		if (isOModeSelected) {
			doPostGetAccount(IN_BOOK);
			isOModeSelected = true;
		} else if (!isOModeSelected) {
			doPostGetAccount(OUT_BOOK);
			isOModeSelected = false;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, frommYear,
					frommMonth, frommDay);
			break;
		case ENDDATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, endmYear,
					endmMonth, endmDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(frommYear, frommMonth,
					frommDay);
			break;
		case ENDDATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(endmYear, endmMonth,
					endmDay);
			break;
		}
	}

	// 处理日期选择框
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			if (dateFlg == 1) {
				frommYear = year;
				frommMonth = monthOfYear;
				frommDay = dayOfMonth;
				updateDisplay();
			} else if (dateFlg == 2) {
				endmYear = year;
				endmMonth = monthOfYear;
				endmDay = dayOfMonth;
				updateDisplay();
			}

		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.datefrom_et:
			dateFlg = 1;
			Message msg = new Message();
			msg.what = SHOW_DATAPICK;
			dateHandler.sendMessage(msg);
			break;
		case R.id.dateto_et:
			dateFlg = 2;
			Message msgto = new Message();
			msgto.what = ENDSHOW_DATAPICK;
			dateHandler.sendMessage(msgto);
			break;
		default:
			break;
		}
		// Returning false leaves the event to the EditText's own touch handling.
		return false;
	}

	/**
	 * Maps each posted message code to the dialog id that showDialog opens.
	 */
	Handler dateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK: // 开始时间
				showDialog(DATE_DIALOG_ID);
				break;
			case ENDSHOW_DATAPICK: // 结束时间
				showDialog(ENDDATE_DIALOG_ID);
				break;
			default:
				break;
			}
		}

	};

	// -------------->>查询----------------------------------------------------

	private void doPostGetAccount(String outInType) {
		
		// Sends every filter field (shop, season, begin and end times, paging range, book type),
		// then rebuilds the three totals and the list from the reply. With no network it shows a
		// toast and sends nothing.
		if (! isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		
		// Fresh params for each call. The field is shared with the shop-list request, which also
		// replaces it.
		params = new AbRequestParams();

		params.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));
		params.put("userid", user.getUserid());
		params.put("host_id", userExtra.getHost_id());

		params.put("booktype", outInType);
		params.put("beginnum", String.valueOf(beginnum));
		params.put("endnum", String.valueOf(endnum));

		params.put("shop_id", this.shop_id);

		// Period and custom range reach the server together, with the one not in use set to null.
		params.put("season", this.time_flag);

		params.put("begintime", this.beginTime);
		params.put("endtime", this.endTime);
		
		mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/Out/getbooklist", params,
				new AbStringHttpResponseListener() {
					// This listener's own reply. It stays null when the call fails, so onFinish can tell
					// a failed call from one that succeeded.
					RespEntity resp;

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
						showProgressDialog("正在加载中...");
					}

					@Override
					public void onFinish() {

						// 请求失败时没有响应数据
						if (resp == null) {
							removeProgressDialog();
							return;
						}

						// State 0 is handled as success. Every other state shows the result text
						// as a toast.
						if (resp.getState() == 0) {

							String bookin = "";
							String bookout = "";

							List<ItemQuarterAccountEntity> bookInList = new ArrayList<ItemQuarterAccountEntity>();
							List<ItemQuarterAccountEntity2> bookOutList = new ArrayList<ItemQuarterAccountEntity2>();

							// The result is itself JSON text holding booktype, list and the
							// profit, bookin and bookout totals.
							JSONTokener jsonParser = new JSONTokener(resp.getResult());

							try {

								JSONObject person = (JSONObject) jsonParser.nextValue();

								// The reply's booktype decides which string holds the list. Any
								// value other than in or out fills both strings.
								String booktype = person.getString("booktype");

								if (IN_BOOK.equals(booktype)) {
									bookin = person.getString("list");
									
								} else if (OUT_BOOK.equals(booktype)) {
									bookout = person.getString("list");
								} else {
									bookin = person.getString("list");
									bookout = person.getString("list");
								}

								// Only one side filled means that side's items are parsed. When
								// both are filled, neither branch runs and both lists stay empty.
								// For example, booktype out with a non-empty list skips bookin and
								// builds ItemQuarterAccountEntity2 rows for the spending list.
								if ("".equals(bookin) && "".equals(bookout)) {
									bookInList = new ArrayList<ItemQuarterAccountEntity>();
									bookOutList = new ArrayList<ItemQuarterAccountEntity2>();
								} else if (("".equals(bookin))
										&& (!"".equals(bookout))) {
									bookInList = new ArrayList<ItemQuarterAccountEntity>();
									JSONArray jsonObjs = person.getJSONArray("list");

									// An empty JSON array is not an empty string, so it takes this
									// branch and adds no rows.
									for (int i = 0; i < jsonObjs.length(); i++) {
										ItemQuarterAccountEntity2 item = new ItemQuarterAccountEntity2();

										JSONObject jsonItem = (JSONObject) jsonObjs.opt(i);

										item.setType_name(jsonItem.get("type_name").toString());

										item.setMoney(jsonItem.get("money").toString());

										item.setOut_res(jsonItem.get("out_res").toString());

										bookOutList.add(item);
									}

								} else if ((!"".equals(bookin))
										&& ("".equals(bookout))) {
									 bookOutList = new ArrayList<ItemQuarterAccountEntity2>();
									JSONArray jsonObjs = person.getJSONArray("list");

									for (int i = 0; i < jsonObjs.length(); i++) {
										ItemQuarterAccountEntity item = new ItemQuarterAccountEntity();

										JSONObject jsonItem = (JSONObject) jsonObjs.opt(i);

										item.setGoods_name(jsonItem.get("goods_name").toString());

										item.setMoney(jsonItem.get("money").toString());

										item.setUnit_name(jsonItem.get("unit_name").toString());

										item.setDetail_cnt(jsonItem.get("detail_cnt").toString());

										item.setDetail_refund(jsonItem.get("detail_refund").toString());

										bookInList.add(item);
									}
								}

								// The totals are updated whenever the reply parses, whichever book
								// was requested.
								account_profit_tv.setText(Fmt.fmtToPoint(person.getString("profit").toString(), 3)); // 利润

								account_income_tv.setText(Fmt.fmtToPoint(person.getString("bookin").toString(), 3)); // 收入

								account_pay_tv.setText(Fmt.fmtToPoint(person.getString("bookout").toString(), 3)); // 支出

								// Both adapters are rebuilt on each reply. Only the one matching
								// the requested type, not the reply's booktype, is attached below.
								quartadapter = new ItemQuarterAccountAdapter(TodayAccountActivity.this,bookInList);
								bookOutadapter = new ItemBookOutAdapter(TodayAccountActivity.this,bookOutList);

								if (IN_BOOK.equals(outInType)) {
									if (quartadapter.getCount() == 0) {
										today_account_lv.setVisibility(View.GONE);
									}
									today_account_lv.setVisibility(View.VISIBLE);
									today_account_lv.setAdapter(quartadapter);
									
								} else if (OUT_BOOK.equals(outInType)) {
									if (bookOutadapter.getCount() == 0) {
										today_account_lv.setVisibility(View.GONE);
									}
									today_account_lv.setVisibility(View.VISIBLE);
									today_account_lv.setAdapter(bookOutadapter);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else if (resp.getState() == 1) {
							showToast(resp.getResult());
						} else {
							showToast(resp.getResult());

						}

						// Runs after the success, state and JSON-error paths, so the progress
						// dialog is removed in each.
						removeProgressDialog();
					}
				});
	}

	/***
	 * 返回键/Home键 跳转到我的订单
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Opens the order list for back and home. The result of super is still returned, so the
		// default key handling also runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				|| (keyCode == KeyEvent.KEYCODE_HOME)) {
			Intent intent = new Intent(this, MyOrderActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Fetches the shop list for the current user and host. On success it replaces shops and saves
	 * the raw result in SP for later popups.
	 */
	private void doPost_TodayAccountShopList() {
		
		if (! isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		

		// Replaces the shared params field, which any account query sent afterwards replaces
		// again.
		params = new AbRequestParams();

		params.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));

		params.put("userid", user.getUserid());
		params.put("host_id", userExtra.getHost_id());

		mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/Shop/getshoplist", params,
				new AbStringHttpResponseListener() {
					RespEntity resp;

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
						showProgressDialog("正在加载店铺...");
					}

					@Override
					public void onFinish() {

						// 请求失败时没有响应数据
						if (resp == null) {
							removeProgressDialog();
							return;
						}

						if (resp.getState() == 0) {

							// JUtils.getShops parses the result. The unparsed text is what SP
							// saves, and SP.getShopsInfo reads it back.
							shops = JUtils.getShops(resp.getResult());

							SP.saveShopsInfo(TodayAccountActivity.this, resp.getResult());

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
