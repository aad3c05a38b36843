/*
 * Shows a stock list for the logged-in user's host, either for every shop or for one picked shop,
 * plus totals for kinds of goods, sales and alerts. Three header buttons choose the sort field and
 * toggle ascending or descending, and each press posts a new getstocklist request with the chosen
 * order, shop id and row range. The pull list can refresh or append the next row range, and typing
 * in the search box filters the loaded rows locally by goods name. A second request loads the shop
 * list. The click handler builds the shop picker popup from the copy of that list saved through
 * SP.
 */
package com.dalrarix.microteashop.module.Invent.activity;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.NetState;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.InventListEntity;
import com.dalrarix.microteashop.entity.InventoryEntity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.ShopEntity;
import com.dalrarix.microteashop.entity.UserEntity;
import com.dalrarix.microteashop.entity.UserExtraEntity;
import com.dalrarix.microteashop.module.shop.adapter.InventoryAdapter;
import com.dalrarix.microteashop.module.shop.adapter.PupAddDoodsAdapter;
import com.dalrarix.microteashop.utils.Code;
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
 * 库存管理
 */
public class InventmainActivity extends AbActivity implements View.OnClickListener, AbOnListViewListener,TextWatcher {
	/**
	 * Summary labels filled from the g_count, g_sell and g_alert fields of each non-append stock
	 * response.
	 */
	private TextView sum_invent_tv;
	private TextView sum_sale_tv;
	private TextView short_tv;
	private ImageView icon_backinvent;// 回退

	/**
	 * Each sort column has a pair of images: the "1" view shows the sort arrow and the other shows
	 * the on or off underline drawable.
	 */
	private ImageView sale1_iv;
	private ImageView sale_iv;
	private ImageView inventory1_iv;
	private ImageView inventory_iv;
	private ImageView price1_iv;
	private ImageView price_iv;

	private Button sale_btn;
	private Button inventory_btn;
	private Button price_btn;
	
	private Drawable topBtnOffDraw;
	private Drawable topBtnOnDraw;
    private PopupWindow pop;
	/**
	 * Two strings from SP.getMobileAndPassword; elements 0 and 1 go into Code.accessToken for
	 * every request.
	 */
	private String [] info;
	private String inventType;
	private EditText search_goods_et;
	// 查询类型
	private String sortType;
	/**
	 * Toggle flags, one per sort column: 1 means the next press of that column sends desc, 0 means
	 * asc. Pressing any column resets the other two to 0.
	 */
	private int saleSortType = 0;
	private int inventorySortType = 0;
	private int priceSortType = 0;
	private String sort_asc = "asc";
	private String sort_desc = "desc";
	private Dialog dialog;
    /**
     * "0" with the name "全部" selects all shops; it matches the entry the picker inserts at
     * position 0.
     */
    private String inventshop_id="0";
    private String inventshop_Nm="全部";
    /**
     * Inclusive row range sent to the stock request; normal and refresh loads reset it to
     * 0..10000, and each successful append shifts both ends by one page length.
     */
    private int beginnum=0;
    private int endnum=10000;
	/**
	 * Every row from the last non-append load plus any appended pages; the search filter always
	 * reads from this list.
	 */
	private List<InventoryEntity> inventList;
	private InventoryAdapter adapter;
	private List<InventoryEntity> filterInventoryList;
	private String searchName;
	
	private AbPullListView goods_lv;
	private UserEntity user;
	private UserExtraEntity userExtra;
	private TextView inventory_shop_tv;
 	private RelativeLayout invent_shop_rl;
    private AbHttpUtil mAbHttpUtil = null;
    private AbRequestParams params = null;
	private List<ShopEntity> shops =new ArrayList<ShopEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventmain);

		// One shared client with a 15-second timeout serves both the stock and the shop requests.
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		mAbHttpUtil.setTimeout(15000);
		userExtra = SP.getUserExtra(this);
		user = SP.getUserInfo(this);

		info = SP.getMobileAndPassword(this);
		inventList = new ArrayList<InventoryEntity>();
		filterInventoryList = new ArrayList<InventoryEntity>();
		initViews();
		// The receiver is registered for connectivity changes, and onReceive is then called
		// directly with a null intent so it runs once at startup without waiting for a broadcast.
		NetState receiver = new NetState();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 只有持有相同的action的接受者才能接收此广播
		registerReceiver(receiver, filter);
		receiver.onReceive(this, null); // 主动触发receive事件
		
		inventory_shop_tv.setText("全部");
		// The first load passes "goods_sell" directly, but inventType stays null until a sort
		// button is pressed. The order type here is the initial sortType value.
		doPost_goods("goods_sell",sortType,HANDLE_NORMAL);
	}

	protected void initViews() {
		sum_invent_tv = (TextView) findViewById(R.id.sum_invent_tv);
		sum_sale_tv = (TextView) findViewById(R.id.sum_sale_tv);
		short_tv = (TextView) findViewById(R.id.short_tv);
		icon_backinvent = (ImageView) findViewById(R.id.icon_backinvent);
		icon_backinvent.setImageResource(R.drawable.zzd_main_menu);
		invent_shop_rl = (RelativeLayout)findViewById(R.id.invent_shop_rl);
		inventory_shop_tv = (TextView) findViewById(R.id.invent_shop_tv);
		goods_lv = (AbPullListView) findViewById(R.id.inventgoods_lv);
		sale_btn = (Button) findViewById(R.id.inventsale_btn);
		inventory_btn = (Button) findViewById(R.id.invent_btn);
		price_btn = (Button) findViewById(R.id.inventprice_btn);

		sale_iv = (ImageView) findViewById(R.id.inventsale_iv);
		sale1_iv = (ImageView) findViewById(R.id.inventsale1_iv);
		inventory_iv = (ImageView) findViewById(R.id.invent_iv);
		inventory1_iv = (ImageView) findViewById(R.id.invent1_iv);
		price_iv = (ImageView) findViewById(R.id.inventprice_iv);
		price1_iv = (ImageView) findViewById(R.id.inventprice1_iv);

		// 设置按钮
		topBtnOnDraw = getResources().getDrawable(
				R.drawable.zzd_et_line_onfocus);
		topBtnOffDraw = getResources().getDrawable(
				R.drawable.zzd_et_line_offfocus);

		goods_lv.setAbOnListViewListener(this);
		// 监听
		sale_btn.setOnClickListener(this);
		inventory_btn.setOnClickListener(this);
		price_btn.setOnClickListener(this);
		invent_shop_rl.setOnClickListener(this);
		search_goods_et = (EditText) findViewById(R.id.inventsearch_myvip_et);
		search_goods_et.addTextChangedListener(this);
		icon_backinvent.setOnClickListener(this);// 回退按钮
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_backinvent:// 关闭

			finish();
			Widget.startActivityAnim(this, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
			break;
		case R.id.invent_shop_rl:
            // Starts an async refresh of the shop list; the next line reads whatever SP already
            // holds, so the picker shows the list saved by an earlier response.
            doPost_InventMainShopList();
            shops=SP.getShopsInfo(this);
            selectShopName();  
            // The popup was just rebuilt by selectShopName, so this toggle checks the new
            // instance.
            if(pop.isShowing()){
                pop.dismiss();
            }else {
                pop.showAsDropDown(v);
            }
            break;
		case R.id.inventsale_btn:

			inventType = "goods_sell";
			// First press sends asc and sets this flag to 1; a second press sends desc and clears
			// it. Example: sale, sale, stock sends sale asc, sale desc, then stock asc.
			if (saleSortType == 0) {
				sortType = sort_asc;
				this.saleSortType = 1;
				this.inventorySortType = 0;
				this.priceSortType = 0;
				// 设置箭头
				sale1_iv.setImageResource(R.drawable.list_asc1);
			} else {
				sortType = sort_desc;
				this.saleSortType = 0;
				this.inventorySortType = 0;
				this.priceSortType = 0;
				// 设置箭头
				sale1_iv.setImageResource(R.drawable.list_desc1);
			}
		
			sale_iv.setImageDrawable(topBtnOnDraw);
			inventory1_iv.setImageResource(R.drawable.list_sort);
			inventory_iv.setImageDrawable(topBtnOffDraw);

			price1_iv.setImageResource(R.drawable.list_sort);
			price_iv.setImageDrawable(topBtnOffDraw);
			doPost_goods(inventType,sortType,HANDLE_NORMAL);
			break;
		case R.id.invent_btn:
		
			inventType = "goods_stock";
			if (inventorySortType == 0) {
				sortType = sort_asc;
				this.inventorySortType = 1;
				this.saleSortType = 0;
				this.priceSortType = 0;
				// 设置箭头
				inventory1_iv.setImageResource(R.drawable.list_asc1);
			} else {
				sortType = sort_desc;
				this.inventorySortType = 0;
				this.saleSortType = 0;
				this.priceSortType = 0;
				// 设置箭头
				inventory1_iv.setImageResource(R.drawable.list_desc1);
			}
			sale1_iv.setImageResource(R.drawable.list_sort);
			sale_iv.setImageDrawable(topBtnOffDraw);
			inventory_iv.setImageDrawable(topBtnOnDraw);
			price1_iv.setImageResource(R.drawable.list_sort);
			price_iv.setImageDrawable(topBtnOffDraw);			
			doPost_goods(inventType,sortType,HANDLE_NORMAL);
			break;
			
		case R.id.inventprice_btn:
			
			inventType = "goods_price";
			if (priceSortType == 0) {
				sortType = sort_asc;
				this.priceSortType = 1;
				this.inventorySortType = 0;
				this.saleSortType = 0;
				// 设置箭头
				price1_iv.setImageResource(R.drawable.list_asc1);
			} else {
				sortType = sort_desc;
				this.priceSortType = 0;
				this.inventorySortType = 0;
				this.saleSortType = 0;
				// 设置箭头
				price1_iv.setImageResource(R.drawable.list_desc1);
			}
			sale1_iv.setImageResource(R.drawable.list_sort);
			sale_iv.setImageDrawable(topBtnOffDraw);
			inventory_iv.setImageDrawable(topBtnOffDraw);
			inventory1_iv.setImageResource(R.drawable.list_sort);
			price_iv.setImageDrawable(topBtnOnDraw);
			doPost_goods(inventType,sortType,HANDLE_NORMAL);
			break;

		default:
			break;
		}

	}
	/**
	 * Builds a new popup each call from the current shops list. A pick stores the shop id and
	 * name, relabels the header and reloads stock with the current sort, which resets the row
	 * range.
	 */
	private void selectShopName(){
		View view = LayoutInflater.from(this).inflate(R.layout.popup_pub_time, null);  
        pop = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
        pop.setContentView(view);  
        pop.setBackgroundDrawable(new BitmapDrawable());  
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        ListView mcc_list = (ListView) view.findViewById(R.id.pub_list);  
        // Puts the all-shops choice first. shops is reloaded from SP before each call, so the
        // entry is not stacked across opens.
        shops.add(0,new ShopEntity("0", "全部"));
        PupAddDoodsAdapter adapter = new PupAddDoodsAdapter(this, shops);  
        mcc_list.setAdapter(adapter); 
        mcc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
                    @Override  
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        ListView lv=(ListView)parent;
                        ShopEntity myshop=(ShopEntity)lv.getItemAtPosition(position);
                    	inventshop_id=myshop.getShop_id();
                        inventshop_Nm=myshop.getShop_name();
                        inventory_shop_tv.setText(inventshop_Nm);
                    	doPost_goods(inventType,sortType,HANDLE_NORMAL);
                        pop.dismiss();  
                    }
        });
	}

	@Override
	public void onLoadMore() {
		// Both pull handlers also refresh the shop list alongside the stock request; the two
		// requests run independently.
		doPost_InventMainShopList();
		doPost_goods(inventType, sortType,HANDLE_LOAD_MORE);
	}

	@Override
	public void onRefresh() {
		doPost_InventMainShopList();
	    doPost_goods(inventType,sortType,HANDLE_REFRESH);
	}

	@Override
	public void onResume() {
		// Re-reading the extra user data here keeps host_id current when the activity comes back
		// to the front.
		userExtra = SP.getUserExtra(this);
		doPost_InventMainShopList();
		super.onResume();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * Load kinds: NORMAL shows a progress dialog and replaces the list, REFRESH replaces it
	 * without the dialog, and LOAD_MORE appends the next range.
	 */
	private static final int HANDLE_NORMAL = 2;
	private static final int HANDLE_REFRESH = 0;
	private static final int HANDLE_LOAD_MORE = 1;
	private void doPost_goods(String order,String order_type,int method){
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			params = new AbRequestParams();
			// Resetting the range before the page length below is computed keeps the first page at
			// 0..10000 for these two kinds.
			if (method == HANDLE_NORMAL || method == HANDLE_REFRESH) {
				beginnum = 0;
				endnum = 10000;
				goods_lv.setPullLoadEnable(true);
			} 
			params.put("access_token",Code.accessToken(info[0], info[1],user.getUserid())) ;	
			params.put("userid", user.getUserid());
			params.put("host_id",userExtra.getHost_id());
			params.put("shop_id", inventshop_id);
			// 加载更多时请求下一页, 页长同第一页
			final int size = endnum - beginnum + 1;
			// Example with the default range: size is 10000 - 0 + 1 = 10001, so an append asks for
			// 10001..20001. The fields move only after a successful append.
			params.put("beginnum", String.valueOf(method == HANDLE_LOAD_MORE ? beginnum + size : beginnum));
			params.put("endnum", String.valueOf(method == HANDLE_LOAD_MORE ? endnum + size : endnum));
			params.put("order", order);
			params.put("order_type",order_type);
			mAbHttpUtil.post("https://mobile.shop-api.example/index.php/Wtea/Stock/getstocklist", params,
					new AbStringHttpResponseListener() {
						// Filled by onSuccess and read in onFinish; it stays null after a failure,
						// so onFinish then only closes the dialog and disables pulling.
						RespEntity resp;
						@Override
						public void onSuccess(int statusCode, String content) {
							Log.i("LOG", content);
							resp = JSON.parseObject(content, RespEntity.class);
						}

						@Override
						public void onFailure(int statusCode, String content,	Throwable error) {
							showToast(error.getMessage());
						}

						@Override
						public void onStart() {
							if (method == HANDLE_NORMAL) {
								showProgressDialog("正在加载库存...");
							}
						}

						@Override
						public void onFinish() {
							if (resp != null) {
							// State 0 on a normal or refresh load rebuilds the list; state 0 on an
							// append goes to the branch below; any other state shows the result
							// text as a toast.
							if (resp.getState()==0 && method != HANDLE_LOAD_MORE) {
									inventList = new ArrayList<InventoryEntity>();	
									JSONTokener jsonParser = new JSONTokener(resp.getResult());
									// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。 
									try {
										JSONObject person = (JSONObject) jsonParser.nextValue();
										String inventlist=person.getString("list");
										// A non-empty "list" string is read item by item, copying
										// seven fields as strings. Otherwise the whole result is
										// bound to InventListEntity and its list is used.
										if (!("".equals(inventlist))) {
											  inventList = new ArrayList<InventoryEntity>();
											  JSONArray jsonObjs =person.getJSONArray("list");
											 for(int i = 0; i < jsonObjs.length() ; i++){ 
												  InventoryEntity  inventEntity=new InventoryEntity();
												  JSONObject  jsonItem = (JSONObject)jsonObjs.opt(i);
												  inventEntity.setGoods_pic(jsonItem.get("goods_pic").toString());
												  inventEntity.setGoods_name(jsonItem.get("goods_name").toString());
												  inventEntity.setUnit_name(jsonItem.get("unit_name").toString());
												  inventEntity.setGoods_res(jsonItem.get("goods_res").toString());
												  inventEntity.setGoods_price(jsonItem.get("goods_price").toString());
												  inventEntity.setGoods_sell(jsonItem.get("goods_sell").toString());
												  inventEntity.setGoods_stock(jsonItem.get("goods_stock").toString());
												  inventList.add(inventEntity);
										    } 
										 } else {
											 InventListEntity inventEn = JSON.parseObject(resp.getResult(),InventListEntity.class);
											    inventList=inventEn.getInventorylist();
										 }
										 // The totals are updated only for non-append loads. A
										 // JSONException above skips these labels and the adapter
										 // swap, leaving the old rows on screen.
										 sum_invent_tv.setText(person.getString("g_count")+ "种");
										 sum_sale_tv.setText(Fmt.fmtToPoint(person.getString("g_sell"),3));
										 short_tv.setText(person.getString("g_alert"));
											// A new adapter is set over the fresh list, so any
											// search text in the box is not applied until it
											// changes again.
											adapter = new InventoryAdapter(InventmainActivity.this,inventList);
											goods_lv.setVisibility(View.VISIBLE);
											goods_lv.setAdapter(adapter);
											goods_lv.stopRefresh();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								
								} else if (resp.getState()==0) {
									// 加载更多: 把下一页追加到列表
									inventList.addAll(JUtils.getInvenoryList(JSON.parseObject(resp.getResult()).getString("list")));
									adapter.notifyDataSetChanged();
									goods_lv.stopLoadMore();
									beginnum = beginnum + size;
									endnum = endnum + size;
								} else {
									if (resp.getState() == 1) {
										showToast(resp.getResult());
									} else {
										showToast(resp.getResult());
									}
							    }
							}
							removeProgressDialog();
							// This runs after every stock response, whatever its state, and turns
							// off both pull gestures. A later normal or refresh request turns
							// pull-to-load back on.
							goods_lv.setPullLoadEnable(false);
							goods_lv.setPullRefreshEnable(false);
						}
					});
		}
	}
	/**
	 * True when the ConnectivityManager reports an active network; a null active network info
	 * gives false.
	 */
	protected boolean isNetworkConnected() {
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		boolean netSataus = true;
		boolean noNetwork = (cwjManager.getActiveNetworkInfo() == null);
		if (noNetwork)
			netSataus = false;
		return netSataus;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The text is read back from the field, so every edit, including deletions, refilters the
		// list from scratch.
		String input = search_goods_et.getText().toString();
		getFilteredGoods(input);
	}
	private void getFilteredGoods(String keyword) {
		// An empty keyword shows the full inventList again. Otherwise rows whose goods name
		// contains the keyword are collected by a case-sensitive substring match into a reused
		// list.
		if (!TextUtils.isEmpty(keyword)) {
			filterInventoryList.clear();
			for (InventoryEntity goods : inventList) {
				if (goods.getGoods_name().contains(keyword)) {
					filterInventoryList.add(goods);
				}
			}
			// Each keystroke installs a new adapter, which replaces the one that later appends
			// notify.
			adapter = new InventoryAdapter(this,filterInventoryList);
			goods_lv.setAdapter(adapter);
		} else {
			adapter = new InventoryAdapter(this,inventList);
			goods_lv.setAdapter(adapter);
		}
	}
	/**
	 * Posts the shop-list request with the same token, user and host fields as the stock request.
	 * On state 0 it parses the result into shops and saves the raw result through SP, which the
	 * shop picker reads from.
	 */
	private void doPost_InventMainShopList(){
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			params = new AbRequestParams();
			params.put("access_token",Code.accessToken(info[0], info[1],user.getUserid())) ;		
			params.put("userid",user.getUserid());
			params.put("host_id",userExtra.getHost_id());			
			mAbHttpUtil.post("https://mobile.shop-api.example/index.php/Wtea/Shop/getshoplist", params,
					new AbStringHttpResponseListener() {
						RespEntity resp;
						@Override
						public void onSuccess(int statusCode, String content) {
							resp = JSON.parseObject(content, RespEntity.class);
						}
						@Override
						public void onFailure(int statusCode, String content,Throwable error) {
							showToast(error.getMessage());
						}
						@Override
						public void onStart() {
							// The dialog is shown for every shop-list request, including ones
							// started by pull gestures and onResume.
							showProgressDialog("正在加载店铺...");
						}
						@Override
						public void onFinish() {
							if (resp != null) {
							if (resp.getState() == 0) {
								shops = JUtils.getShops(resp.getResult());	
								SP.saveShopsInfo(InventmainActivity.this, resp.getResult());
							} else {
								if (resp.getState() == 1) {
									showToast(resp.getResult());
								} else {
									showToast(resp.getResult());
								}
							}
							}
							removeProgressDialog();
						}
					});
		}
	}
}
