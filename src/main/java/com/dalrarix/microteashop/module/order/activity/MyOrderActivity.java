/*
 * Shows the signed-in host's orders with summary totals, filtered by shop and by either a preset
 * period or a custom from/to date range. The filters live in shared fields (shop_id, time_flag,
 * beginTime, endTime, beginnum, endnum), which the date pickers and the two popups write and
 * doPostGetorders reads into each request. The server's JSON result is turned into
 * ItemVipSellListEntity rows for the pull list view, and its count and money fields go into the
 * header text views. A left sliding menu built in setSlidingMenu shows the avatar and opens other
 * screens. initViews must run before any request, because requests use order_lv and mAbHttpUtil.
 */
package com.dalrarix.microteashop.module.order.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ab.view.slidingmenu.SlidingMenu;
import com.ab.view.slidingmenu.SlidingMenu.CanvasTransformer;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.ItemActiveEntity;
import com.dalrarix.microteashop.entity.ItemAdvEntity;
import com.dalrarix.microteashop.entity.ItemVipSellListEntity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.ShopEntity;
import com.dalrarix.microteashop.entity.UserEntity;
import com.dalrarix.microteashop.entity.UserExtraEntity;
import com.dalrarix.microteashop.entity.VipOrderListEntity;
import com.dalrarix.microteashop.module.Invent.activity.InventmainActivity;
import com.dalrarix.microteashop.module.account.activity.TodayAccountActivity;
import com.dalrarix.microteashop.module.anote.activity.AnoteActivity;
import com.dalrarix.microteashop.module.loginset.activity.LoginActivity;
import com.dalrarix.microteashop.module.perinfo.activity.PersonalInfoActivity;
import com.dalrarix.microteashop.module.shop.activity.QRCodeActivity;
import com.dalrarix.microteashop.module.shop.adapter.PupAddDoodsAdapter;
import com.dalrarix.microteashop.module.vip.activity.MyVipActivity;
import com.dalrarix.microteashop.module.vip.adapter.ItemVipSellListAdapter;
import com.dalrarix.microteashop.module.vipset.activity.Set;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.ExitApplication;
import com.dalrarix.microteashop.utils.Fmt;
import com.dalrarix.microteashop.utils.JUtils;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.CircleImageView;
import com.dalrarix.microteashop.views.Widget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 订单
 */
@SuppressLint("SimpleDateFormat")
public class MyOrderActivity extends AbActivity implements OnTouchListener,
		OnClickListener, AbOnListViewListener,
		GestureDetector.OnGestureListener {

	/**
	 * Built in initViews with this activity as its listener and fed by onTouch; every gesture
	 * callback below returns false.
	 */
	private GestureDetector detector;

	/**
	 * Starts empty in onCreate and is only appended to in the load-more branch of doPostGetorders.
	 */
	private List<ItemVipSellListEntity> itemOrderList;

	private EditText datefrom_et; // edittext文本框
	private EditText dateto_et; // edittext文本框
	/**
	 * SHOW_DATAPICK and ENDSHOW_DATAPICK are message codes for dateHandler; DATE_DIALOG_ID and
	 * ENDDATE_DIALOG_ID are the ids it passes to showDialog, which onCreateDialog and
	 * onPrepareDialog switch on.
	 */
	private static final int SHOW_DATAPICK = 0; // dialog id
	private static final int DATE_DIALOG_ID = 1; // dialog id
	private static final int ENDSHOW_DATAPICK = 2; // dialog id
	private static final int ENDDATE_DIALOG_ID = 3; // dialog id
	/**
	 * The month is zero-based, as Calendar and DatePicker give it, so updateDisplay adds 1 before
	 * showing it.
	 */
	private int frommYear; // 当前的年
	private int frommMonth; // 当前的月
	private int frommDay; // 当前的日
	private int endmYear; // 当前的年
	private int endmMonth; // 当前的月
	private int endmDay; // 当前的日

	private TextView all_order_tv, order_ready_tv, all_money_tv, credit_tv, moling_tv;

	private RelativeLayout slid_order_Rel, slid_account_Rel, slid_vip_Rel,
			slid_stock_Rel, slid_microtea_Rel;

	private TextView slid_anote_tv, slid_set_tv;

	/**
	 * Read from SP; entries 0 and 1 feed the access token, and an empty entry 2 makes logoOrder
	 * show "未登录" and makes onClick open LoginActivity.
	 */
	protected String[] info;

	private RelativeLayout order_time_rl;
	private TextView order_time_tv;

	PopupWindow poptime = null;
	PopupWindow popshop = null;

	private FrameLayout login_fl;
	private SlidingMenu menu;
	private ImageView icon_l, icon_r;
	private AbPullListView order_lv;

	private TextView title;
	/**
	 * Appended to the dashless yyyyMMdd text, so the from bound starts at the first second of its
	 * day and the to bound ends at the last second of its day.
	 */
	private final String BEGINTIME = "000000";
	private final String ENDTIME = "235959";

	/**
	 * Replaced by each successful shop list response, and in onClick by the SP copy with an "全部"
	 * entry of id "0" at index 0.
	 */
	private List<ShopEntity> shops = new ArrayList<ShopEntity>();

	/**
	 * An id of "0" together with the name "全部" is the all-shops choice, matching the entry that
	 * onClick puts in front of the shop list.
	 */
	private String vipId = "0";
	private String shop_id = "0";
	private String shop_Nm = "全部";
	/**
	 * Sent as "season"; it holds a flag "0".."3" from the period popup, or null after
	 * updateDisplay has set explicit dates.
	 */
	private String time_flag = "0";
	private String level = "本日";
	private String beginTime = "";
	private String endTime = "";
	private String dateStr = "";
	/**
	 * Paging window sent with every order request; INIT and REFRESH reset it to 0 and 10000.
	 */
	private int beginnum;
	private int endnum = 10000;
	private String selected_month = "";
	/**
	 * 0 means fill both date fields without a request (start-up), 1 means the from date was
	 * picked, 2 means the to date was picked.
	 */
	private int dateFlg = 0;

	/**
	 * The four period rows (label "level" plus flag "flag") that initViews fills and the period
	 * popup lists.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();


	private ItemVipSellListAdapter adapter;

	private ItemVipSellListEntity itemlistEntity;

	protected AbHttpUtil mAbHttpUtil = null;

	/** 头像 */
	private CircleImageView head_avatar_iv;

	private TextView login_status_tv;

	/**
	 * Index 0 holds the stored yyyyMMdd day and index 1 the host id, as written by
	 * saveFirstLoginDate.
	 */
	String[] strFirstLoginDate;
	String hostID;
	private Dialog dialog;
	private AbImageDownloader mAbImageDownloader = null;
	private List<ItemAdvEntity> adv = new ArrayList<ItemAdvEntity>();
	private List<ItemActiveEntity> activeList = new ArrayList<ItemActiveEntity>();
	private ItemActiveEntity itemActiveEntity;
	protected AbRequestParams params = null;
	protected UserEntity user;
	protected UserExtraEntity userExtra;
	String vipsell;
	ImageView vipsell_iv;

	/**
	 * One listener serves both date dialogs; dateFlg, set in onClick before the dialog opens,
	 * decides which date it overwrites.
	 */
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

	/** 弹出开始/结束日期选择框 */
	Handler dateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Going through the Handler makes showDialog run on a later pass of the main thread's
			// message loop, not inside the click callback.
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			case ENDSHOW_DATAPICK:
				showDialog(ENDDATE_DIALOG_ID);
				break;
			}
		}
	};

	/**
	 * Loads views first, then the stored user data; after that come the once-a-day popup, the
	 * default dates and the first order request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		// Must come first: setDateTime writes the date fields, and doPostGetorders and logoOrder
		// use views and the HTTP helper that initViews creates.
		initViews();
		userExtra = SP.getUserExtra(this);
		user = SP.getUserInfo(this);
		info = SP.getMobileAndPassword(this);
		strFirstLoginDate = SP.getFirstLoginDate(this);
		Date nowTime = new Date();
		SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd");
		String ymd = time.format(nowTime).toString();
		hostID = strFirstLoginDate[1];
		// The popup shows when today's yyyyMMdd differs from the stored day or the host has
		// changed. Saving the pair first limits it to once per day per host.
		if (!ymd.equals(strFirstLoginDate[0])
				|| !userExtra.getHost_id().equals(hostID)) {
			hostID = userExtra.getHost_id();
			SP.saveFirstLoginDate(MyOrderActivity.this, ymd, hostID);
			showPicDialog();
		}
		new ItemVipSellListAdapter(this);
		itemOrderList = new ArrayList<ItemVipSellListEntity>();
		itemlistEntity = new ItemVipSellListEntity();

		// With dateFlg still 0 this fills both fields with today and sets beginTime and endTime
		// without a request. It also nulls time_flag, so the request on the next line covers
		// today's range.
		setDateTime();
		doPostGetorders(App.METHOD_INIT);
		logoOrder();
		// 判断网络
		if (!this.isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// The activity is added to ExitApplication only on the connected branch.
			ExitApplication.getInstance().addActivity(this);
		}
	}

	/**
	 * Does nothing when info is null. A head path containing "://" is loaded as given; any other
	 * path gets the server host prefixed. The label is "未登录" when info[2] is empty and the host
	 * company otherwise.
	 */
	private void logoOrder() {
		if (info != null) {
			if ("".equals(info[2])) {
				if (user.getHead().contains("://")) {
					App.imageLoader.displayImage(user.getHead(), head_avatar_iv,
							App.options);
				} else {
					App.imageLoader.displayImage("http://tea.teashop.example"
							+ user.getHead(), head_avatar_iv, App.options);
				}
				login_status_tv.setText("未登录");
			} else {
				if (user.getHead().contains("://")) {
					App.imageLoader.displayImage(user.getHead(), head_avatar_iv,
							App.options);
				} else {
					App.imageLoader.displayImage("http://tea.teashop.example"
							+ user.getHead(), head_avatar_iv, App.options);
				}
				login_status_tv.setText(userExtra.getHost_company());
			}
		}
	}

	/**
	 * 初始化空间
	 */
	protected void initViews() {
		all_order_tv = (TextView) findViewById(R.id.all_order_tv);
		order_ready_tv = (TextView) findViewById(R.id.order_ready_tv);
		all_money_tv = (TextView) findViewById(R.id.all_money_tv);
		credit_tv = (TextView) findViewById(R.id.credit_tv);
		moling_tv = (TextView) findViewById(R.id.moling_tv);
		title = (TextView) findViewById(R.id.title);
		title.setText(shop_Nm + "订单");

		// The menu layout is inflated on its own, so its views are found through v rather than the
		// activity layout, and v is then handed to setSlidingMenu.
		View v = LayoutInflater.from(this).inflate(R.layout.sliding_menu, null);
		detector = new GestureDetector(this, this);

		login_fl = (FrameLayout) v.findViewById(R.id.login_fl);
		head_avatar_iv = (CircleImageView) v.findViewById(R.id.head_avatar_iv);
		login_status_tv = (TextView) v.findViewById(R.id.login_status_tv);

		slid_order_Rel = (RelativeLayout) v.findViewById(R.id.slid_order_Rel);
		slid_account_Rel = (RelativeLayout) v
				.findViewById(R.id.slid_account_Rel);
		slid_vip_Rel = (RelativeLayout) v.findViewById(R.id.slid_vip_Rel);
		slid_stock_Rel = (RelativeLayout) v.findViewById(R.id.slid_stock_Rel);
		slid_microtea_Rel = (RelativeLayout) v
				.findViewById(R.id.slid_microtea_Rel);
		slid_anote_tv = (TextView) v.findViewById(R.id.slid_anote_tv);
		slid_set_tv = (TextView) v.findViewById(R.id.slid_set_tv);

		login_fl.setOnClickListener(this);

		// One helper with a 15000 ms timeout serves both the order request and the shop list
		// request.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		mAbHttpUtil.setTimeout(15000);

		slid_order_Rel.setOnClickListener(this);
		slid_account_Rel.setOnClickListener(this);
		slid_vip_Rel.setOnClickListener(this);
		slid_stock_Rel.setOnClickListener(this);
		slid_microtea_Rel.setOnClickListener(this);
		slid_anote_tv.setOnClickListener(this);
		slid_set_tv.setOnClickListener(this);

		setSlidingMenu(v);
		// 主页面头开始
		icon_l = (ImageView) findViewById(R.id.icon_l);
		icon_l.setImageResource(R.drawable.zzd_main_menu);// 左侧按钮设置
		// Closes the menu when it is showing and opens it otherwise.
		icon_l.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.icon_l && menu.isMenuShowing()) {
					menu.showContent();
				} else {
					menu.showMenu();
				}
			}
		});
		order_lv = (AbPullListView) findViewById(R.id.order_lv);
		datefrom_et = (EditText) findViewById(R.id.datefrom_et);
		dateto_et = (EditText) findViewById(R.id.dateto_et);
		icon_r = (ImageView) findViewById(R.id.icon_r);
		icon_r.setImageResource(R.drawable.zzd_menu_my_orders);// 右侧按钮设置

		order_time_rl = (RelativeLayout) findViewById(R.id.order_time_rl);
		order_time_tv = (TextView) findViewById(R.id.order_time_tv);

		order_time_rl.setOnClickListener(this);
		icon_r.setOnClickListener(this);
		datefrom_et.setOnClickListener(this);
		dateto_et.setOnClickListener(this);

		order_lv.setAbOnListViewListener(this);

		// Flags "0" to "3" pair with day, month, quarter and year labels; the selected flag is
		// sent as the season parameter.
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
			}
			list.add(map);
		}
	}

	/**
	 * 当前日期数据初始化
	 */
	private void setDateTime() { // 只显示到天
		// From and to both start as today, so the first request covers a single day.
		final Calendar c = Calendar.getInstance();
		frommYear = c.get(Calendar.YEAR);
		frommMonth = c.get(Calendar.MONTH); // 初始则要加1

		frommDay = c.get(Calendar.DAY_OF_MONTH);
		endmYear = c.get(Calendar.YEAR);
		endmMonth = c.get(Calendar.MONTH); // 初始则要加1
		endmDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();

	}

	/**
	 * 更新日期对象
	 */
	private void updateDisplay() { // 只显示到天
		// Each date is formatted as yyyy-MM-dd with zero padding; for example month index 2 and
		// day 5 become "-03-05". Branches 1 and 2 update one bound and reload at once, while
		// branch 0 sets both bounds quietly.
		if (dateFlg == 1) {
			datefrom_et.setText(new StringBuilder().append(frommYear)
					.append("-")
					.append((frommMonth + 1) < 10 ? "0" + (frommMonth + 1)
							: (frommMonth + 1)).append("-")
					.append((frommDay < 10) ? "0" + frommDay : frommDay));
			beginTime = datefrom_et.getText().toString().replace("-", "")
					+ BEGINTIME;
			doPostGetorders(App.METHOD_INIT);
		} else if (dateFlg == 2) {
			dateto_et.setText(new StringBuilder().append(endmYear).append("-")
					.append((endmMonth + 1) < 10 ? "0" + (endmMonth + 1)
							: (endmMonth + 1)).append("-")
					.append((endmDay < 10) ? "0" + endmDay : endmDay));
			endTime = dateto_et.getText().toString().replace("-", "") + ENDTIME;
			doPostGetorders(App.METHOD_INIT);
		} else if (dateFlg == 0) {
			datefrom_et.setText(new StringBuilder().append(frommYear)
					.append("-")
					.append((frommMonth + 1) < 10 ? "0" + (frommMonth + 1)
							: (frommMonth + 1)).append("-")
					.append((frommDay < 10) ? "0" + frommDay : frommDay));
			dateto_et.setText(new StringBuilder().append(endmYear).append("-")
					.append((endmMonth + 1) < 10 ? "0" + (endmMonth + 1)
							: (endmMonth + 1)).append("-")
					.append((endmDay < 10) ? "0" + endmDay : endmDay));

			beginTime = datefrom_et.getText().toString().replace("-", "")
					+ BEGINTIME;
			endTime = dateto_et.getText().toString().replace("-", "") + ENDTIME;
		}
		// Clearing the period flag on every date change means a custom range and a preset period
		// are never sent together; the period popup likewise nulls both dates.
		time_flag = null;
	}

	/**
	 * Builds a dialog only for the two date ids, seeded with the matching stored date; any other
	 * id yields null.
	 */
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

	/**
	 * onCreateDialog runs once per id and the dialog is then reused, so this re-seeds it with the
	 * current stored date each time it is shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(frommYear, frommMonth,
					frommDay);
			break;
		case ENDDATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(endmYear, endmMonth, endmDay);

			break;
		}
	}

	/**
	 * Hands every event to the gesture detector and reports it as consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}

	/**
	 * Load more and refresh both reload the avatar and the shop list before asking for orders,
	 * differing only in the method passed.
	 */
	@Override
	public void onLoadMore() {
		logoOrder();
		doPost_MyOrderShopList();
		doPostGetorders(App.METHOD_LOADMORE);
	}

	@Override
	public void onRefresh() {
		logoOrder();
		doPost_MyOrderShopList();
		doPostGetorders(App.METHOD_REFRESH);
	}

	/**
	 * Re-reads user data from SP each time the activity returns to the foreground, then reloads
	 * the shops and the avatar.
	 */
	@Override
	public void onResume() {
		userExtra = SP.getUserExtra(this);
		user = SP.getUserInfo(this);
		doPost_MyOrderShopList();
		logoOrder();
		super.onResume();
	}

	/**
	 * 创建时间段选择弹窗
	 */
	private void selectTimeName() {
		// Builds a new popup on every call. A background together with outside-touchable and
		// focusable lets a touch outside or the back key dismiss it.
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_pub_time, null);

		poptime = new PopupWindow(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		poptime.setContentView(view);
		poptime.setBackgroundDrawable(new BitmapDrawable());
		poptime.setOutsideTouchable(true);
		poptime.setFocusable(true);
		ListView mcc_list = (ListView) view.findViewById(R.id.pub_list);
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.item_goods_store, new String[] { "level", "flag" },
				new int[] { R.id.txt_l, R.id.txt_r });
		mcc_list.setAdapter(adapter);

		mcc_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ListView lv = (ListView) parent;
				Map<String, Object> map = (Map<String, Object>) lv
						.getItemAtPosition(position);
				// Picking a period replaces the custom date range: both bounds are nulled, so only
				// the season flag filters the request.
				level = (String) map.get("level");
				time_flag = (String) map.get("flag");
				order_time_tv.setText(level);
				beginTime = null;
				endTime = null;
				// The row position (0 to 3) is passed as the method argument, so which paging and
				// progress branches run depends on how it compares with the App.METHOD_* values.
				doPostGetorders(position);
				poptime.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every click is gated first on connectivity, then on being logged in; only after both
		// checks does the per-view switch run.
		if (!this.isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else if ("".equals(info[2])) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			switch (v.getId()) {
			case R.id.datefrom_et:
				// 日期
				dateFlg = 1;
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateHandler.sendMessage(msg);
				break;
			case R.id.dateto_et:
				// 日期
				dateFlg = 2;
				Message msgto = new Message();
				msgto.what = ENDSHOW_DATAPICK;
				dateHandler.sendMessage(msgto);
				break;
			case R.id.order_time_rl:
				selectTimeName();
				if (poptime.isShowing()) {
					poptime.dismiss();
				} else {
					poptime.showAsDropDown(v);
				}
				break;
			case R.id.login_fl:
				if (!"".equals(info[2])) {
					startActivity(new Intent(this, PersonalInfoActivity.class));
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.slid_microtea_Rel:
				startActivity(new Intent(this, QRCodeActivity.class));
				break;
			case R.id.slid_order_Rel:
				startActivity(new Intent(this, MyOrderActivity.class));
				break;
			case R.id.slid_account_Rel:
				startActivity(new Intent(this, TodayAccountActivity.class));
				break;
			case R.id.slid_vip_Rel:
				startActivity(new Intent(this, MyVipActivity.class));
				break;
			case R.id.slid_stock_Rel:
				startActivity(new Intent(this, InventmainActivity.class));
				break;
			case R.id.slid_anote_tv:
				startActivity(new Intent(this, AnoteActivity.class));
				break;
			case R.id.slid_set_tv:
				startActivity(new Intent(this, Set.class));
				break;
			case R.id.icon_r:
				doPost_MyOrderShopList();
				// doPost_MyOrderShopList is asynchronous, so these shops come from the SP copy
				// saved by an earlier response, not the one just requested.
				shops = SP.getShopsInfo(MyOrderActivity.this);
				shops.add(0, new ShopEntity("0", "全部"));
				selectStoreName();
				if (popshop.isShowing()) {
					popshop.dismiss();
				} else {
					popshop.showAsDropDown(v);
				}
				break;
			}
			// Runs after every handled click, including the date fields and popups, not only those
			// that start an activity.
			Widget.startActivityAnim(this, R.anim.avty_slide_in_from_right,
					R.anim.avty_slide_out_from_left);
		}
	}

	/**
	 * Lists the shops in a popup; a pick sets shop_id and the title, then reloads the orders.
	 */
	private void selectStoreName() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_pub_time, null);

		popshop = new PopupWindow(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popshop.setContentView(view);
		popshop.setBackgroundDrawable(new BitmapDrawable());
		popshop.setOutsideTouchable(true);
		popshop.setFocusable(true);
		ListView mcc_list = (ListView) view.findViewById(R.id.pub_list);
		PupAddDoodsAdapter adapter = new PupAddDoodsAdapter(this, shops);
		mcc_list.setAdapter(adapter);

		mcc_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ListView lv = (ListView) parent;
				ShopEntity shop = (ShopEntity) lv.getItemAtPosition(position);
				shop_id = shop.getShop_id();
				shop_Nm = shop.getShop_name();
				title.setText(shop_Nm + "订单");
				doPostGetorders(position);
				popshop.dismiss();
			}
		});

	}

	/**
	 * post请求
	 */
	private void doPostGetorders(int method) {
		// Each call replaces the shared params object. INIT and REFRESH reset the page window and
		// re-enable load more, and the access token is derived from info[0], info[1] and the user
		// id.
		if (!this.isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			params = new AbRequestParams();
			if (method == App.METHOD_INIT || method == App.METHOD_REFRESH) {
				beginnum = 0;
				endnum = 10000;
				order_lv.setPullLoadEnable(true);
			}
			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("host_id", userExtra.getHost_id());
			params.put("userid", user.getUserid()); // 登录用户ID

			params.put("beginnum", String.valueOf(beginnum));
			params.put("endnum", String.valueOf(endnum));
			params.put("shop_id", shop_id);
			params.put("season", time_flag);
			params.put("begintime", beginTime);
			params.put("endtime", endTime);

			mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/Order/getorderlist", params,
					new AbStringHttpResponseListener() {
						// Set in onSuccess and read in onFinish; it stays null when onSuccess did
						// not run, and that case clears the dialog and disables both pull
						// directions.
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
							// The blocking progress dialog is shown only for the initial load, not
							// for refresh or load more.
							if (method == App.METHOD_INIT) {
								showProgressDialog("正在加载...");
							}
						}

						@Override
						public void onFinish() {
							if (resp == null) {
								removeProgressDialog();
								order_lv.setPullLoadEnable(false);
								order_lv.setPullRefreshEnable(false);
								return;
							}
							// State 0 means the result is a JSON object holding "list" plus the
							// d_count, d_back, d_amt, d_credit and d_redamt totals.
							if (resp.getState() == 0) {
								List<ItemVipSellListEntity> itemlist = new ArrayList<ItemVipSellListEntity>();
								JSONTokener json = new JSONTokener(
										resp.getResult());
								try {
									JSONObject person = (JSONObject) json
											.nextValue();
									String viplist = person.getString("list");
									// getString returns an array's text, so any non-empty "list"
									// is parsed by hand; only an empty string falls through to
									// parsing the whole result as VipOrderListEntity.
									if (!"".equals(viplist)) {
										itemlist = new ArrayList<ItemVipSellListEntity>();
										JSONArray jsonObjs = person
												.getJSONArray("list");
										// Each field is read with get(), so a missing key throws
										// JSONException. The catch below then skips the rest,
										// leaving the totals and the list as they were.
										for (int i = 0; i < jsonObjs.length(); i++) {
											ItemVipSellListEntity itemvipEntity = new ItemVipSellListEntity();
											JSONObject jsonItem = (JSONObject) jsonObjs
													.opt(i);
											itemvipEntity.setOrder_id(jsonItem
													.get("order_id").toString());
											itemvipEntity
													.setVip_name(jsonItem.get(
															"vip_name")
															.toString());
											itemvipEntity
													.setCreate_time(jsonItem
															.get("create_time")
															.toString());
											itemvipEntity
													.setOrder_type(jsonItem
															.get("order_type")
															.toString());
											itemvipEntity.setOrder_status(jsonItem.get("order_status").toString());
											itemvipEntity.setMoney(jsonItem.get("money").toString());
											itemvipEntity.setGoods_str(jsonItem.get("goods_str").toString());
											itemvipEntity.setOrder_res(jsonItem.get("order_res").toString());
											itemvipEntity.setShop_name(jsonItem.get(
													"shop_name").toString());
											itemvipEntity.setOrder_source(jsonItem.get("order_source").toString());
											itemlist.add(itemvipEntity);
										}
									} else {
										VipOrderListEntity itemvipEn = JSON
												.parseObject(resp.getResult(),
														VipOrderListEntity.class);
										itemlist = itemvipEn
												.getItemViporderList();
									}

									all_order_tv.setText(person.getString("d_count") + "单");
									order_ready_tv.setText(person.getString("d_back") + "单");
									all_money_tv.setText(Fmt.fmtToPoint(person.getString("d_amt").toString(), 3));
									credit_tv.setText(Fmt.fmtToPoint(person.getString("d_credit").toString(), 3));
									moling_tv.setText(Fmt.fmtToPoint(person.getString("d_redamt").toString(), 3));

									// A new adapter holding only this response's rows replaces the
									// old one, so refresh and INIT do not accumulate pages.
									adapter = new ItemVipSellListAdapter(
											MyOrderActivity.this, itemlist);
									order_lv.setVisibility(View.VISIBLE);
									order_lv.setAdapter(adapter);
									order_lv.stopRefresh();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else if (method == App.METHOD_LOADMORE) {
								List<ItemVipSellListEntity> itemVipSellListTemp = JUtils
										.getItemVipSellList(resp.getResult());
								itemOrderList.addAll(itemVipSellListTemp);
								adapter.notifyDataSetChanged();
							} else if (resp.getState() == 1) {
								showToast(resp.getResult());
							} else {
								showToast(resp.getResult());
							}
							// After every non-null response the dialog is removed and both pull
							// directions are turned off.
							removeProgressDialog();
							order_lv.setPullLoadEnable(false);
							order_lv.setPullRefreshEnable(false);

						}

					});
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * 侧边页面
	 * 
	 * @param v
	 */
	private void setSlidingMenu(View v) {
		// The left menu is opened by dragging from the margin. Its width comes from the
		// shadow_width dimension and its offset from slidingmenu_offset.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setBehindWidth(getResources().getDimensionPixelSize(
				R.dimen.shadow_width));
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);

		/** 将滑动菜单添加到这个活动的内容视图 */
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(v);

		menu.setBehindCanvasTransformer(new CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				canvas.drawColor(getResources().getColor(R.color.footer));
				// Scales the menu from 75% to full size as it opens: percentOpen 0 gives 0.75, 0.5
				// gives 0.875 and 1 gives 1.0, about the canvas centre.
				float factor = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(factor, factor, canvas.getWidth() / 2,
						canvas.getHeight() / 2);
			}

		});

		// Shows the menu, then toggles it closed, so the screen starts on the content.
		menu.showMenu(true);
		menu.toggle();

	}

	/**
	 * 联网测试
	 * 
	 * @return
	 */
	protected boolean isNetworkConnected() {
		// Counts as connected whenever an active network info object exists, without checking its
		// connected state.
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean netSataus = true;
		if (cwjManager.getActiveNetworkInfo() == null) {
			netSataus = false;
		}
		return netSataus;

	}

	/**
	 * 查询全部店铺
	 */
	private void doPost_MyOrderShopList() {
		// Shows a progress dialog on every call. On state 0 it parses the shops, stores the raw
		// result in SP and saves the barcode of each shop flagged "0", so with several such shops
		// the last one's barcode is kept.
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			params = new AbRequestParams();
			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid()); // 登录用户ID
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
							if (resp == null) {
								removeProgressDialog();
								return;
							}
							if (resp.getState() == 0) {
								shops = JUtils.getShops(resp.getResult());
								SP.saveShopsInfo(MyOrderActivity.this,resp.getResult());
								for (int i = 0; i < shops.size(); i++) {
									ShopEntity shopEntity = shops.get(i);
									String shopflag = shopEntity.getShop_flag();
									if ("0".equals(shopflag)) {
										SP.saveShopBarcode(MyOrderActivity.this,shopEntity.getShop_wcd());
									}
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
	 * Shows the host's sale_top text over a frame animation, which is the image's background cast
	 * to AnimationDrawable. It is shown only while the activity is not finishing and the dialog is
	 * not already showing.
	 */
	private void showPicDialog() {
		dialog = new Dialog(this, R.style.popup_fade_anim);

		View v = LayoutInflater.from(this).inflate(R.layout.popup_anim, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		dialog.addContentView(v, params);
		ImageView imageView = (ImageView) v.findViewById(R.id.pop_anim_iv);
		TextView content_tv = (TextView) v.findViewById(R.id.content_tv);
		content_tv.setText(userExtra.getSale_top());
		ImageView mybtn = (ImageView) v.findViewById(R.id.close_iv);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
		mybtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (!isFinishing()) {
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back or home calls ExitApplication's exit before the key is passed to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			ExitApplication.getInstance().exit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
