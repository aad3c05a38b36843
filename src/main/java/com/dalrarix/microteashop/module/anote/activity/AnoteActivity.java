/*
 * An Android screen for recording one expense. The user picks a shop, an expense type, a payment
 * method and a date, enters an amount and a remark, and posts the record to the server. On
 * creation it fills the date with today and starts two background requests. One loads the expense
 * types into outTypeList; the other reloads the shop list, which initViews first fills from the SP
 * cache. The pickers write their choices into fields and labels, the save button checks that every
 * label is filled, and doPost_addSpending sends those fields and opens TodayAccountActivity when
 * the server reports success.
 */
package com.dalrarix.microteashop.module.anote.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.OutTypeEntity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.ShopEntity;
import com.dalrarix.microteashop.module.account.activity.TodayAccountActivity;
import com.dalrarix.microteashop.module.account.adapter.OutTypeAdapter;
import com.dalrarix.microteashop.module.shop.adapter.PupAddDoodsAdapter;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.ExitApplication;
import com.dalrarix.microteashop.utils.JUtils;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AnoteActivity extends BaseActivity implements OnClickListener,OnTouchListener{
	private ImageView icon_l;
	private RelativeLayout  note_shop_rl, note_type_rl,note_time_rl,amount_paid_rl;
	private TextView note_shop_tv,amount_paid_tv,note_type_tv,note_time_tv;
	private EditText note_money_et,remark_et;
	private Button not_save_btn;
	private ListView outType_lv;
	private Dialog dialog_out_type ;
	private Dialog dialog_shop_stare ;
	/**
	 * Starts from the cached shops read in initViews and is replaced when doPost_accountShopList
	 * succeeds; the shop dialog reads it only when opened, so a dialog opened earlier keeps the
	 * older list.
	 */
	private List<ShopEntity> shopList = new ArrayList<ShopEntity>();
	/**
	 * Empty until doPost_OutType succeeds, so the type dialog shows no rows if opened before that
	 * response arrives.
	 */
	private List<OutTypeEntity> outTypeList = new ArrayList<OutTypeEntity>();
	/**
	 * Shop id sent as shop_id; it stays "1" until the user picks a shop in the dialog.
	 */
	private String selected_shop = "1";
	private String selected_outType = "";
	private String outType_name = "";
	/**
	 * Holds the "flag" value of the chosen payment row ("0" or "1") and is sent as pay_status.
	 */
	private String money_type = "";
	private String shop_Nm;
	private int mYear;
	private int mMonth;
	private int mDay;
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Rows for the payment-method popup, each holding a "flag" code and a "level" label; initViews
	 * fills it with two entries.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * The "what" code posted by onTouch and handled by dateHandler to open the date dialog.
	 */
	private static final int SHOW_DATAPICK = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// updateDisplay writes to note_time_tv, so the views must already be bound when this runs.
		setDateTime();
		// Both requests start at once and both assign the shared params field, each building a
		// fresh instance before its own post.
		doPost_OutType();
		doPost_accountShopList();
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_anote;
	}

	@Override
	protected String getTitleText() {
		return "添加支出";
	}

	@Override
	protected void initViews() {
		icon_l = (ImageView) findViewById(R.id.icon_l);
		icon_l.setImageResource(R.drawable.zzd_main_menu);
		note_time_rl = (RelativeLayout) findViewById(R.id.note_time_rl);
		note_type_rl = (RelativeLayout) findViewById(R.id.note_type_rl);
		note_shop_rl = (RelativeLayout) findViewById(R.id.note_shop_rl);
		amount_paid_rl = (RelativeLayout) findViewById(R.id.amount_paid_rl);
		
		note_shop_tv = (TextView) findViewById(R.id.note_shop_tv);
		note_money_et = (EditText)findViewById(R.id.note_money_et);
		amount_paid_tv = (TextView) findViewById(R.id.amount_paid_tv);
		note_type_tv =(TextView) findViewById(R.id.note_type_tv);
		note_time_tv = (TextView) findViewById(R.id.note_time_tv);
		remark_et =(EditText) findViewById(R.id.remark_et);
		
		not_save_btn = (Button) findViewById(R.id.not_save_btn);
		
		note_time_tv.setOnTouchListener(this);
		not_save_btn.setOnClickListener(this);
		note_shop_rl.setOnClickListener(this);
		note_type_rl.setOnClickListener(this);
		amount_paid_rl.setOnClickListener(this);
		
		// Cached shops let the shop dialog show entries before the network response arrives.
		shopList = SP.getShopsInfo(this);
		// Builds the two payment rows: index 0 gets flag "0" with the cash label and index 1 gets
		// flag "1" with the bank card label.
		for (int i = 0 ; i < 2 ; i ++){
			Map<String,Object> map = new HashMap<String,Object>();
			switch (i) {
			case 0:
				map.put("flag","0");
				map.put("level", "现金");
			break;
			case 1:
				map.put("flag","1");
				map.put("level", "银行卡");
			break;
			}
			list.add(map);
		}
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.note_shop_rl:
			selectStoreName();
			break;
		case R.id.note_type_rl:
			selectOutType();
			break;
		case R.id.amount_paid_rl:
			selectMoneyName();
			break;
		case R.id.not_save_btn:
			String amount_paid = amount_paid_tv.getText().toString();
			String note_shop = note_shop_tv.getText().toString();
			String cost_money = note_money_et.getText().toString();
			String cost_type = note_type_tv.getText().toString();
			String occur_data = note_time_tv.getText().toString();
			
			// Checks the inputs in a fixed order and shows a toast for the first empty one only;
			// the request is sent only when all five are non-empty.
			if (cost_money.length() == 0){
				showToast("请输入费用金额");
			}else if (cost_type.length() == 0){
				showToast("请选择消费类型");
			}else if (amount_paid.length() == 0){
				showToast("请选择支出类型");
			}else if (note_shop.length() == 0){
				showToast("请选择门店");
			}else if (occur_data.length() == 0){
				showToast("请选择支出时间");
			}else{
				doPost_addSpending();
			}
			break;
		default:
			break;
		}
		// Runs after every click, whatever branch was taken, including when validation failed.
		Widget.startActivityAnim(this, R.anim.avty_slide_in_from_right,
				R.anim.avty_slide_out_from_left);
		
	}
	
	/**
	 * Builds the payment-method popup over the two-row list. It also replaces amount_paid_rl's
	 * click listener, so only the first click reaches onClick; later clicks toggle this same
	 * popup.
	 */
	private void selectMoneyName() {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_goods_store, null);
		final PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		amount_paid_rl.setOnClickListener(new OnClickListener() {  
			public void onClick(View v) {  
				if(pop.isShowing()){  
					pop.dismiss();  
				}else{  
					pop.showAsDropDown(v);          }  
			}
		});
		ListView goods_store_list = (ListView) view.findViewById(R.id.goods_store_list);
		// Maps "level" to txt_l and "flag" to txt_r in each row.
		SimpleAdapter adapter =  new SimpleAdapter(this, list,  
				 R.layout.item_goods_store, 
				 new String[] {"level", "flag"},   
				 new int[] { R.id.txt_l, R.id.txt_r });  
		goods_store_list.setAdapter(adapter);
		goods_store_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ListView lv = (ListView)parent;
				Map<String,Object> map = (Map<String,Object>) lv.getItemAtPosition(position); 
				String level = (String) map.get("level"); 
				// The flag, not the visible label, is what gets sent, so the label in
				// amount_paid_tv and money_type must be set together.
				money_type = (String) map.get("flag"); 
				amount_paid_tv.setText(level);
				pop.dismiss();
			}
		});
		// Shows the popup on the first call; from then on the listener set above handles showing
		// and hiding it.
		pop.showAsDropDown(amount_paid_rl);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.note_time_tv:
			// A message is posted for every touch event on the label, such as both down and up,
			// not only for a single tap.
			Message msg = new Message();
			msg.what = SHOW_DATAPICK;
			dateHandler.sendMessage(msg);
			break;

		default:
			break;
		}
		// Returning false leaves the touch event unconsumed, so the view's default handling still
		// runs.
		return false;
	}
	/**
	 * Created on the thread that builds the activity, so its messages run on the UI thread, where
	 * showDialog must be called.
	 */
	Handler dateHandler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}
		}
	};

	/**
	 * Sets the three date fields from the device's current date and shows them.
	 */
	private void setDateTime()
	{
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();
	}
	private void updateDisplay()
	{
		// Month from Calendar is zero-based, hence the +1; values below 10 get a leading zero, so
		// month index 0 shows "01", day 9 shows "09" and day 15 stays "15", giving year/MM/dd.
		note_time_tv.setText(
				new StringBuilder().append(mYear).append("/")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("/")
				.append((mDay < 10) ? "0" + mDay : mDay)
				);
	}

	/**
	 * Stores the date picked in the dialog and refreshes the label, which is the value later sent
	 * as pay_time.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			updateDisplay();
		
		}
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, 
					mDateSetListener,
					mYear, mMonth, mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}
	
	/**
	 * Builds a new shop dialog on each call, using the same popup_out_type layout as the type
	 * dialog; tapping a row or the blank area closes it.
	 */
	private void selectStoreName() {
		dialog_shop_stare = new Dialog(this , R.style.popup_fade_anim);
	    Window window = dialog_shop_stare.getWindow();  
        window.setWindowAnimations(R.style.popup_fade_anim);  
        WindowManager.LayoutParams wl = window.getAttributes();  
        wl.x = 0;  
        // Setting y to the full display height places the dialog window at the lower edge of the
        // screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();  
        window.setAttributes(wl);  
        dialog_shop_stare.onWindowAttributesChanged(wl);  
		dialog_shop_stare.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(this).inflate(R.layout.popup_out_type, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		View blankView = view.findViewById(R.id.blank_view);
		dialog_shop_stare.setContentView(view, layoutParams);
		
		// outType_lv is shared with selectOutType and always refers to the list of whichever
		// dialog was built last.
		outType_lv = (ListView) view.findViewById(R.id.outType_lv);
		// Uses shopList as it is at this moment, cached or refreshed.
		PupAddDoodsAdapter adapter = new PupAddDoodsAdapter(this, shopList);
		outType_lv.setAdapter(adapter);
		
		outType_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				ListView lv = (ListView)parent;
				ShopEntity shop = (ShopEntity) lv.getItemAtPosition(position); 
				selected_shop = shop.getShop_id();
				note_shop_tv.setText(shop.getShop_name());
				dialog_shop_stare.dismiss();
			}
		});
		blankView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_shop_stare.dismiss();
			}
		});
		
		dialog_shop_stare.setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog_shop_stare.show();		
	}
	/**
	 * Builds a new expense-type dialog on each call from the current outTypeList; a chosen row
	 * sets the type id sent as type_id and the label the save check reads.
	 */
	private void selectOutType() {
		dialog_out_type = new Dialog(this , R.style.popup_fade_anim);
        Window window = dialog_out_type.getWindow();  
        window.setWindowAnimations(R.style.popup_fade_anim);  
        WindowManager.LayoutParams wl = window.getAttributes();  
        wl.x = 0;  
        wl.y = getWindowManager().getDefaultDisplay().getHeight();  
        window.setAttributes(wl);  
        dialog_out_type.onWindowAttributesChanged(wl);  
		dialog_out_type.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(this).inflate(R.layout.popup_out_type, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		View blankView = view.findViewById(R.id.blank_view);
		dialog_out_type.setContentView(view, layoutParams);
		outType_lv = (ListView) view.findViewById(R.id.outType_lv);
		OutTypeAdapter adapter = new OutTypeAdapter(this, outTypeList);
		outType_lv.setAdapter(adapter);
		outType_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				ListView lv = (ListView)parent;
				OutTypeEntity outTypeEntity = (OutTypeEntity) lv.getItemAtPosition(position); 
				// Sent as type_id; it stays empty until the user picks a type here.
				selected_outType = outTypeEntity.getType_id();
				outType_name  = outTypeEntity.getType_name();
				note_type_tv.setText(outTypeEntity.getType_name());
				dialog_out_type.dismiss();
			}
			
		});
		blankView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_out_type.dismiss();
			}
		});
		dialog_out_type.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog_out_type.show();		
	}
	
	
	/**
	 * Loads the expense types; with no network it only shows a toast, and the list stays empty.
	 */
	private void doPost_OutType() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			params = new AbRequestParams();
			params.put("access_token",
					Code.accessToken(info[0], info[1],user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());

			mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/Out/getouttypelist", params,
					new AbStringHttpResponseListener() {
						RespEntity resp;
						@Override
						public void onSuccess(int statusCode, String content) {
							Log.i("LOG", content);
							resp = JSON.parseObject(content,RespEntity.class);
							Log.i("LOG", "resp : "+resp.toString());
						}

						@Override
						public void onFailure(int statusCode, String content,Throwable error) {
							showToast(error.getMessage());
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
							// resp stays null when the request failed before onSuccess ran, and
							// then nothing is updated.
							if (resp == null) {
								removeProgressDialog();
								return;
							}
							// State 0 means success and carries the list in the result; for any
							// other state the result text is shown as the message.
							if (resp.getState() == 0) {
								outTypeList = JUtils.getOutTypeList(resp.getResult());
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
	 * Posts the expense using the selected ids and the current text of the amount, date and remark
	 * fields.
	 */
	private void doPost_addSpending() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			params = new AbRequestParams();
			params.put("access_token",Code.accessToken(info[0], info[1],user.getUserid()));
			params.put("host_id", userExtra.getHost_id());
			params.put("userid", user.getUserid());
			params.put("shop_id", selected_shop);
			params.put("type_id", selected_outType);
			params.put("money", note_money_et.getText().toString());
			// Sent exactly as displayed, in the year/MM/dd form that updateDisplay produces.
			params.put("pay_time", note_time_tv.getText().toString());
			params.put("pay_status", money_type);
			params.put("out_res", remark_et.getText().toString());

			mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/Out/addout", params,
					new AbStringHttpResponseListener() {
						RespEntity resp;
						@Override
						public void onSuccess(int statusCode, String content) {
							resp = JSON.parseObject(content,RespEntity.class);
						}

						@Override
						public void onFailure(int statusCode, String content,Throwable error) {
							showToast(error.getMessage());
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							if (resp == null) {
								return;
							}
							if (resp.getState() == 0) {
								showToast("添加支出成功");
								// Opens the day's accounts after success; this screen is not
								// finished here and stays on the back stack.
								startActivity(new Intent(AnoteActivity.this,TodayAccountActivity.class));
							} else if (resp.getState() == 1) {
								showToast(resp.getResult());
							} else {
								showToast(resp.getResult());
							}
							
						}
					});
		}
	}
	/**
	 * Reloads the shop list with a progress dialog; on success it replaces shopList and caches the
	 * raw result for initViews to read next time.
	 */
	private void doPost_accountShopList() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			params = new AbRequestParams();
			params.put("access_token",
					Code.accessToken(info[0], info[1],user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());

			mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/Shop/getshoplist", params,
					new AbStringHttpResponseListener() {
						RespEntity resp;
						@Override
						public void onSuccess(int statusCode, String content) {
							resp = JSON.parseObject(content,RespEntity.class);
						}

						@Override
						public void onFailure(int statusCode, String content,Throwable error) {
							showToast(error.getMessage());
						}

						@Override
						public void onStart() {
							// This is the only one of the three requests that shows a progress
							// dialog; the other two only remove it.
							showProgressDialog("正在加载店铺...");
						}

						@Override
						public void onFinish() {
							if (resp == null) {
								removeProgressDialog();
								return;
							}
							if (resp.getState() == 0) {
								shopList = JUtils.getShops(resp.getResult());
								// Caches the raw JSON result rather than the parsed list.
								SP.saveShopsInfo(AnoteActivity.this, resp.getResult());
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
