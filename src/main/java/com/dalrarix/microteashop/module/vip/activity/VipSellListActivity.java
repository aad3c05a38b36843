/*
 * Shows one member's order history for a date range, with summary totals above a pull-to-refresh
 * list that loads ten rows per page. Touching either date field posts a message to dateHandler,
 * which opens the shared date dialog; the chosen date goes through mDateSetListener into
 * updateDisplay, which rebuilds beginTime or endTime and reloads from the first page.
 * doPostGetorders sends each request, and its onFinish parses the reply, fills the totals and
 * either replaces or extends itemVipSellList. The beginnum/endnum window, the time bounds and
 * dateFlg are shared by all these paths, and the window only moves forward after a successful
 * page.
 */
package com.dalrarix.microteashop.module.vip.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.ItemVipSellListEntity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.VipOrderListEntity;
import com.dalrarix.microteashop.module.vip.adapter.ItemVipSellListAdapter;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.Fmt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 会员卖出详细列表
 * 
 */
@SuppressLint("HandlerLeak")
public class VipSellListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbOnListViewListener, View.OnTouchListener {
	private TextView all_order_tv;
	private TextView order_ready_tv;
	private TextView all_money_tv;
	private TextView credit_tv;
	private TextView moling_tv;
	private TextView vipsell_name_tv;
	private List<ItemVipSellListEntity> itemVipSellList;
	private AbPullListView order_lv;
	private ItemVipSellListAdapter adapter;
	String vipsell;
	ImageView vipsell_iv;
	PopupWindow popvipshell = null;
	private EditText datefrom_et;
	private EditText dateto_et;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Time-of-day suffixes that make the range cover whole days: a chosen day yyyyMMdd becomes
	 * yyyyMMdd000000 as the begin bound and yyyyMMdd235959 as the end bound.
	 */
	private final String BEGINTIME = "000000";
	private final String ENDTIME = "235959";
	private String itemVipSellListTitle = "";
	private String vipNm = "";
	private String vipId;

	/**
	 * Inclusive row window sent as beginnum/endnum; it always spans ten rows and is reset to 0..9
	 * for a new query.
	 */
	private int beginnum = 0;
	private int endnum = 9;
	/**
	 * Tells updateDisplay which field the dialog result belongs to: 0 fills both with today
	 * without loading, 1 is the from field, 2 is the to field. It keeps its last value until
	 * another field is touched.
	 */
	private int dateFlg = 0;
	/**
	 * Empty until setDateTime runs in onCreate, which fills both bounds with today before the
	 * first request.
	 */
	private String beginTime = "";
	private String endTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemVipSellList = new ArrayList<ItemVipSellListEntity>();
		order_lv.setOnItemClickListener(this);
		// 当前日期
		setDateTime();
		// The first load uses the today-to-today range that setDateTime has just built, since
		// dateFlg is still 0 and that branch sends no request itself.
		doPostGetorders(App.METHOD_INIT);

	}

	// 主内容视图
	@Override
	protected int getContentViewId() {
		return R.layout.activity_vip_sell_list;
	}

	// 得到标题字符
	@Override
	protected String getTitleText() {
		itemVipSellListTitle = "消费记录";
		return itemVipSellListTitle;
	}

	@Override
	protected void initDateBeforSetContentView() {
		Bundle bundle = this.getIntent().getExtras();
		// getExtras is used without a null check, so the starting intent must carry extras; vip_id
		// goes into every order request and vip_nm fills the name label in initViews.
		vipId = bundle.getString("vip_id");
		vipNm = bundle.getString("vip_nm");
	}

	// 初始化控件对象
	@Override
	protected void initViews() {
		all_order_tv = (TextView) findViewById(R.id.all_viporder_tv);
		order_ready_tv = (TextView) findViewById(R.id.order_vipready_tv);
		all_money_tv = (TextView) findViewById(R.id.all_vipmoney_tv);
		credit_tv = (TextView) findViewById(R.id.vipcredit_tv);
		moling_tv = (TextView) findViewById(R.id.vipmoling_tv);
		vipsell_name_tv = (TextView) findViewById(R.id.vipsell_name_tv);
		vipsell_name_tv.setText(vipNm);
		datefrom_et = (EditText) findViewById(R.id.datefrom_et);
		dateto_et = (EditText) findViewById(R.id.dateto_et);
		order_lv = (AbPullListView) findViewById(R.id.order_lv);
		datefrom_et.setOnTouchListener(this);
		dateto_et.setOnTouchListener(this);
		order_lv.setAbOnListViewListener(this);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		doPostGetorders(App.METHOD_LOADMORE);
	}

	// 刷新
	@Override
	public void onRefresh() {
		doPostGetorders(App.METHOD_REFRESH);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The flag is set before the message is posted so that onDateSet, which runs later, knows
		// which field to update.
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
			msgto.what = SHOW_DATAPICK;
			dateHandler.sendMessage(msgto);
			break;
		}
		// Returning false leaves the event unconsumed, so the EditText still gets its normal touch
		// handling.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
	}

	/**
	 * 获取当前日期
	 */
	private void setDateTime() {
		// Month from Calendar is zero-based; updateDisplay adds one when it formats the date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
	}

	/**
	 * 更新日期显示
	 */
	private void updateDisplay() {
		// Each branch pads month and day to two digits, so month index 2 and day 7 show as 03 and
		// 07; removing the slashes from the shown text then gives the eight-digit date used in the
		// bounds.
		if (dateFlg == 1) {
			datefrom_et.setText(new StringBuilder()
			// Month is 0 based so add 1
					.append(mYear).append("/")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
							: (mMonth + 1)).append("/")
					.append((mDay < 10) ? "0" + mDay : mDay));
			beginTime = datefrom_et.getText().toString().replace("/", "");
			beginTime += BEGINTIME;
			// Changing either bound starts a fresh query, which resets the row window to the first
			// page.
			doPostGetorders(App.METHOD_INIT);
		} else if (dateFlg == 2) {
			dateto_et.setText(new StringBuilder()
			// Month is 0 based so add 1
					.append(mYear).append("/")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
							: (mMonth + 1)).append("/")
					.append((mDay < 10) ? "0" + mDay : mDay));
			endTime = dateto_et.getText().toString().replace("/", "");
			endTime += ENDTIME;
			doPostGetorders(App.METHOD_INIT);
		} else if (dateFlg == 0) {
			datefrom_et.setText(new StringBuilder()
			// Month is 0 based so add 1
					.append(mYear).append("/")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
							: (mMonth + 1)).append("/")
					.append((mDay < 10) ? "0" + mDay : mDay));
			dateto_et.setText(new StringBuilder()
			// Month is 0 based so add 1
					.append(mYear).append("/")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
							: (mMonth + 1)).append("/")
					.append((mDay < 10) ? "0" + mDay : mDay));
			beginTime = datefrom_et.getText().toString().replace("/", "");
			beginTime += BEGINTIME;
			endTime = dateto_et.getText().toString().replace("/", "");
			endTime += ENDTIME;
		}
	}

	/** 创建日期对话框 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// mYear, mMonth and mDay are shared by both fields, so the dialog opens on the last
			// picked date, not on the date of the touched field.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	/** 对话框显示事件处理 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/** 日期控件事件处理 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker dp, int year, int monthOfYear,
				int dayOfMonth) {
			// Storing the picked values first lets updateDisplay format them and lets the next
			// dialog open on this date.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * 日期控件一事件处理
	 */
	Handler dateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				// Showing the dialog through the handler runs it from the main thread's message
				// queue rather than inside the touch callback.
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	/**
	 * Loads one page of this member's orders. METHOD_INIT is the first load or a date change,
	 * METHOD_REFRESH is pull-to-refresh and METHOD_LOADMORE is load-more. Nothing is sent while offline.
	 */
	private void doPostGetorders(int method) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// resp is cleared so that onFinish can tell a request that never produced a parsed
			// reply, since only onSuccess assigns it.
			resp = null;
			params = new AbRequestParams();
			// A new query restarts the window at rows 0..9, which is ten rows with both ends
			// inclusive. Load-more asks for the current window, the page after the rows shown.
			if (method == App.METHOD_INIT||method==App.METHOD_REFRESH) {
				beginnum = 0;
				endnum = 9;
				order_lv.setPullLoadEnable(true);
			}

			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("host_id", userExtra.getHost_id());
			params.put("vip_id", vipId);
			params.put("userid", user.getUserid());
			params.put("beginnum", String.valueOf(beginnum));
			params.put("endnum", String.valueOf(endnum));
			params.put("begintime", beginTime);
			params.put("endtime", endTime);

			mAbHttpUtil.post("https://api.teashop.example/index.php/Wtea/Order/getorderlist", params,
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
							if (method == App.METHOD_INIT) {
								showProgressDialog("正在加载中...");
							}
							// Both pulls stay off while a request is running, so a refresh and a
							// load-more cannot overlap; onFinish switches them back on in every
							// outcome.
							order_lv.setPullLoadEnable(false);
							order_lv.setPullRefreshEnable(false);
						}

						@Override
						public void onFinish() {
							// no parsed response (request failed)
							if (resp == null) {
								// The progress dialog is only shown for METHOD_INIT in onStart, so
								// it is only removed for that method.
								if (method == App.METHOD_INIT) {
									removeProgressDialog();
								}
								order_lv.stopRefresh();
								order_lv.stopLoadMore();
								order_lv.setPullLoadEnable(true);
								order_lv.setPullRefreshEnable(true);
								return;
							}
							// State 0: a new query replaces the rows, load-more appends to those shown.
							if (resp.getState() == 0) {

								List<ItemVipSellListEntity> itemlist = new ArrayList<ItemVipSellListEntity>();
								JSONTokener json = new JSONTokener(
										resp.getResult());
								try {
									// The result field holds a JSON object whose list and d_
									// totals are read below.
									JSONObject person = (JSONObject) json
											.nextValue();
									String viplist=person.getString("list");
									// A non-empty list is read field by field into entities; when
									// the server sends list as an empty string, the whole result
									// is parsed by fastjson into VipOrderListEntity instead.
									if(!"".equals(viplist)){
										itemlist = new ArrayList<ItemVipSellListEntity>();
										JSONArray jsonObjs;
										jsonObjs = person.getJSONArray("list");
										for (int i = 0; i < jsonObjs.length(); i++) {
											ItemVipSellListEntity itemvipEntity = new ItemVipSellListEntity();
											JSONObject jsonItem = (JSONObject) jsonObjs
													.opt(i);
											// Each value is turned into its string form, so a
											// missing key throws JSONException and the whole page
											// is dropped by the catch below.
											itemvipEntity.setOrder_id(jsonItem.get("order_id")
													.toString());
											itemvipEntity.setVip_name(jsonItem.get("vip_name")
													.toString());
											itemvipEntity.setCreate_time(jsonItem.get("create_time")
													.toString());
											itemvipEntity.setOrder_type(jsonItem.get("order_type")
													.toString());
											itemvipEntity.setOrder_status(jsonItem.get("order_status")
													.toString());
											itemvipEntity.setMoney(jsonItem.get("money")
													.toString());
											itemvipEntity.setGoods_str(jsonItem.get("goods_str")
													.toString());
											itemvipEntity.setOrder_res(jsonItem.get("order_res")
													.toString());
											itemvipEntity.setShop_name(jsonItem.get("shop_name")
													.toString());
											itemvipEntity.setOrder_source(jsonItem.get("order_source")
													.toString());
											itemlist.add(itemvipEntity);
										}					
									}else{
										VipOrderListEntity itemvipEn = JSON
										.parseObject(resp.getResult(),
												VipOrderListEntity.class);
								        itemlist = itemvipEn
		.getItemViporderList();
									}

							
									// Totals are read from the same reply and replace the shown
									// ones on every successful page, load-more included.
									all_order_tv.setText(person
											.getString("d_count"));
									order_ready_tv.setText(person
											.getString("d_back"));
									all_money_tv
											.setText(Fmt.fmtToPoint(person
													.getString("d_amt")
													.toString(), 3));
									credit_tv.setText(Fmt.fmtToPoint(person
											.getString("d_credit").toString(),
											3));
									moling_tv.setText(Fmt.fmtToPoint(person
											.getString("d_redamt").toString(),
											3));
									if (method == App.METHOD_LOADMORE) {
										itemVipSellList.addAll(itemlist);
										adapter.notifyDataSetChanged();
										order_lv.stopLoadMore();
									} else {
										// A new adapter is created for a first load or refresh;
										// load-more reuses the existing one and only notifies it.
										itemVipSellList = itemlist;
										adapter = new ItemVipSellListAdapter(
												VipSellListActivity.this, itemVipSellList);
										order_lv.setVisibility(View.VISIBLE);
										order_lv.setAdapter(adapter);
										order_lv.stopRefresh();
									}
									// The window moves forward by ten to the next page, e.g. 0..9
									// becomes 10..19.
									beginnum = beginnum + 10;
									endnum = endnum + 10;
								} catch (JSONException e) {
									// On a parse error the window does not advance, so the next
									// load-more asks for the same rows again.
									e.printStackTrace();
								}
							} else if (resp.getState() == 1) {
								// For state 1 only load-more shows the message, and the rows
								// already shown stay unchanged.
								if (method == App.METHOD_LOADMORE) {
									showToast(R.string.vip_info_loading_success);
									order_lv.stopLoadMore();
								}
							} else {
								// Any other state shows the result text itself as the message.
								showToast(resp.getResult());
							}
							if (method == App.METHOD_INIT) {
								removeProgressDialog();
							}
							order_lv.stopRefresh();
							order_lv.stopLoadMore();
							order_lv.setPullLoadEnable(true);
							order_lv.setPullRefreshEnable(true);
						}
					});
		}
	}
}
