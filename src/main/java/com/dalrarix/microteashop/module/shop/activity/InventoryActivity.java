/*
 * Shows one shop's goods inventory with three header totals and lets the user sort the list by
 * sales, stock or price, page through it and filter it by name. onCreate reads the stored user
 * data and the shop id and name from the launching intent, registers a connectivity receiver and
 * requests the first page sorted by sales. Sort taps, pull-to-refresh and load-more all go through
 * doPost_goods, whose onFinish parses the reply into InventoryEntity rows and either replaces or
 * extends inventoryList. Typing in the search box rebuilds the adapter over a name-filtered copy
 * of inventoryList without any new request. The sort toggles, the beginnum/endnum page window and
 * inventoryList are shared state between these callbacks.
 */
package com.dalrarix.microteashop.module.shop.activity;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.NetState;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.InventListEntity;
import com.dalrarix.microteashop.entity.InventoryEntity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.ShopEntity;
import com.dalrarix.microteashop.entity.UserEntity;
import com.dalrarix.microteashop.entity.UserExtraEntity;
import com.dalrarix.microteashop.module.shop.adapter.InventoryAdapter;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.Fmt;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 库存分析主界面
 *
 */
public class InventoryActivity extends AbActivity implements View.OnClickListener, AbOnListViewListener,
        TextWatcher {
    private ImageView icon_back;
    private RelativeLayout inventory_shop_rl;
    private TextView inventory_shop_tv;
    private TextView account_income_tv, account_pay_tv, profit_tv;
    private AbPullListView goods_lv;
    private Button sale_btn, inventory_btn, price_btn;
    /**
     * The plain *_iv views carry the underline drawable that marks the active sort column, while
     * the *1_iv views show that column's arrow icon (ascending, descending or unsorted).
     */
    private ImageView sale_iv, sale1_iv, inventory_iv, inventory1_iv, price_iv, price1_iv;
    private EditText search_goods_et;
    private InventoryAdapter adapter;
    /**
     * Swapped onto sale_iv, inventory_iv and price_iv so that exactly one column shows the "on"
     * underline after each sort tap.
     */
    private Drawable topBtnOnDraw, topBtnOffDraw;
    private Dialog dialog;
    private UserEntity user;
    private UserExtraEntity userExtra;
    /**
     * Entries 0 and 1 are passed with the user id to Code.accessToken, so the token is rebuilt on
     * every request.
     */
    private String[] info;
    /**
     * Per-column toggle: 0 means the next tap sorts ascending and 1 means it sorts descending.
     * Tapping a column resets the other two to 0, so switching to a new column always starts
     * ascending.
     */
    private int saleSortType = 0;
    private int inventorySortType = 0;
    private int priceSortType = 0;
    private InventoryEntity inventoryEntity;
    /**
     * Holds every row loaded so far; it is replaced on init or refresh, appended to on load-more
     * and used as the source for search filtering.
     */
    private List<InventoryEntity> inventoryList;// 结果返回的JSON数据
    /**
     * Reused buffer that is cleared and refilled on each non-empty search.
     */
    private List<InventoryEntity> filterInventoryList;// 结果返回的JSON数据
    private String inventType;// 库存分析操作类型 : goods_stock or goods_price or goods_sell
    private String searchName;// 搜索商品名称
    private String shopId;
    private String shopNm;
    /**
     * Either "asc" or "desc" after a sort tap; it is still null when onCreate makes the first
     * request.
     */
    private String sortType;
    private String sort_asc = "asc", sort_desc = "desc";// 排序方式
    /**
     * beginnum and endnum bound a window of ten rows (0..9 at start). Load-more requests the next
     * window and only moves these two after the reply parses, e.g. 0..9 becomes 10..19.
     */
    private int beginnum = 0;// 初始化起始位置
    private int endnum = 9; // 初始化结束位置
    // 获取网络请求数据
    private AbHttpUtil mAbHttpUtil = null;
    private AbRequestParams params = null;
    /**
     * Cleared before each request and set only in onSuccess, so onFinish reads null as "this
     * request produced no parsed reply".
     */
    private RespEntity resp = null;
    private List<ShopEntity> shops = new ArrayList<ShopEntity>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);

        // One shared HTTP client with a 15-second timeout, used for every list request.
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setDebug(true);
        mAbHttpUtil.setTimeout(15000);

        userExtra = SP.getUserExtra(this);
        user = SP.getUserInfo(this);
        info = SP.getMobileAndPassword(this);

        inventoryList = new ArrayList<InventoryEntity>();
        filterInventoryList = new ArrayList<InventoryEntity>();
        initViews();

        // 接收上一页传递过来的值 : shopId AND shopNm
        Bundle bundle = this.getIntent().getExtras();
        // Both extras must be present: Bundle.get returns null for a missing key, and calling
        // toString on that would throw.
        shopId = bundle.get("shop_id").toString();
        shopNm = bundle.get("shop_name").toString();

        // 网络状态监听
        NetState receiver = new NetState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity changes are delivered to the NetState receiver for the lifetime of the
        // registration.
        this.registerReceiver(receiver, filter);

        // 开始工作，检测网络
        receiver.onReceive(this, null);
        // 执行网络请求，获取数据
        // 加载的时候按照默认排序方式
        doPost_goods("goods_sell", sortType, App.METHOD_INIT);
        // 店铺名称
        inventory_shop_tv.setText(shopNm);
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        // 头部收入、支出、利润文本
        account_income_tv = (TextView) this.findViewById(R.id.account_income_tv);
        account_pay_tv = (TextView) this.findViewById(R.id.account_pay_tv);
        profit_tv = (TextView) this.findViewById(R.id.profit_tv);
        // 返回
        icon_back = (ImageView) this.findViewById(R.id.icon_back);
        // 店铺名称
        inventory_shop_rl = (RelativeLayout) this.findViewById(R.id.inventory_shop_rl);
        inventory_shop_tv = (TextView) this.findViewById(R.id.inventory_shop_tv);
        // 商品列表
        goods_lv = (AbPullListView) this.findViewById(R.id.goods_lv);
        // 排序条件面板按钮
        sale_btn = (Button) this.findViewById(R.id.sale_btn);
        inventory_btn = (Button) this.findViewById(R.id.inventory_btn);
        price_btn = (Button) this.findViewById(R.id.price_btn);
        // 排序条件面板按钮激活背景，激活背景
        sale_iv = (ImageView) this.findViewById(R.id.sale_iv);
        sale1_iv = (ImageView) this.findViewById(R.id.sale1_iv);
        inventory_iv = (ImageView) this.findViewById(R.id.inventory_iv);
        inventory1_iv = (ImageView) this.findViewById(R.id.inventory1_iv);
        price_iv = (ImageView) this.findViewById(R.id.price_iv);
        price1_iv = (ImageView) this.findViewById(R.id.price1_iv);
        // 按钮激活背景，激活背景
        topBtnOnDraw = this.getResources().getDrawable(R.drawable.zzd_et_line_onfocus);
        topBtnOffDraw = this.getResources().getDrawable(R.drawable.zzd_et_line_offfocus);
        // 商品列表
        goods_lv.setAbOnListViewListener(this);
        // 库存分析列表 - 头部排序按钮监听
        sale_btn.setOnClickListener(this);
        inventory_btn.setOnClickListener(this);
        price_btn.setOnClickListener(this);
        // 店铺名称
        inventory_shop_rl.setOnClickListener(this);
        // 列表搜索框
        search_goods_et = (EditText) this.findViewById(R.id.search_goods_et);
        // 列表搜索框监听
        search_goods_et.addTextChangedListener(this);
        // 返回键
        icon_back.setOnClickListener(this);
    }

    /**
     * 按钮点击监听
     */
    @Override
    public void onClick(View v) {
        // Each sort button sets the server ordering key, flips its own toggle, resets the others,
        // updates the icons and then reloads from the first page with METHOD_INIT.
        switch (v.getId()) {
            case R.id.icon_back:
                // The slide animation is applied after finish() so that it plays as this screen
                // closes.
                finish();
                Widget.startActivityAnim(this, R.anim.avty_slide_in_from_left,
                        R.anim.avty_slide_out_from_right);
                break;
            case R.id.sale_btn:
                // 排序类型
                inventType = "goods_sell";
                // First tap (or first after switching columns) gives ascending; a second tap on
                // the same column gives descending and returns the toggle to 0.
                if (saleSortType == 0) {
                    // 升序排列
                    sortType = sort_asc;
                    saleSortType = 1;
                    inventorySortType = 0;
                    priceSortType = 0;
                    sale1_iv.setImageResource(R.drawable.list_asc1);
                } else {
                    // 降序排列
                    sortType = sort_desc;
                    saleSortType = 0;
                    inventorySortType = 0;
                    priceSortType = 0;
                    sale1_iv.setImageResource(R.drawable.list_desc1);
                }
                // 排序按钮背景变更
                sale_iv.setImageDrawable(topBtnOnDraw);
                inventory1_iv.setImageResource(R.drawable.list_sort);
                inventory_iv.setImageDrawable(topBtnOffDraw);
                price1_iv.setImageResource(R.drawable.list_sort);
                price_iv.setImageDrawable(topBtnOffDraw);
                // 库存分析列表
                doPost_goods(inventType, sortType, App.METHOD_INIT);
                break;
            case R.id.inventory_btn:
                // Stock ordering; it uses the same toggle scheme as the sales button.
                inventType = "goods_stock";
                // 排序类型
                if (inventorySortType == 0) {
                    // 升序排列
                    sortType = sort_asc;
                    saleSortType = 0;
                    inventorySortType = 1;
                    priceSortType = 0;
                    inventory1_iv.setImageResource(R.drawable.list_asc1);
                } else {
                    // 降序排列
                    sortType = sort_desc;
                    saleSortType = 0;
                    inventorySortType = 0;
                    priceSortType = 0;
                    inventory1_iv.setImageResource(R.drawable.list_desc1);
                }
                // 排序按钮背景变更
                sale1_iv.setImageResource(R.drawable.list_sort);
                sale_iv.setImageDrawable(topBtnOffDraw);
                inventory_iv.setImageDrawable(topBtnOnDraw);
                price1_iv.setImageResource(R.drawable.list_sort);
                price_iv.setImageDrawable(topBtnOffDraw);
                // 库存分析列表
                doPost_goods(inventType, sortType, App.METHOD_INIT);
                break;
            case R.id.price_btn:
                // Price ordering; it uses the same toggle scheme as the sales button.
                inventType = "goods_price";
                // 排序类型
                if (priceSortType == 0) {
                    // 升序排列
                    sortType = sort_asc;
                    saleSortType = 0;
                    inventorySortType = 0;
                    priceSortType = 1;
                    price1_iv.setImageResource(R.drawable.list_asc1);
                } else {
                    // 降序排列
                    sortType = sort_desc;
                    saleSortType = 0;
                    inventorySortType = 0;
                    priceSortType = 0;
                    price1_iv.setImageResource(R.drawable.list_desc1);
                }
                // 排序按钮背景变更
                sale1_iv.setImageResource(R.drawable.list_sort);
                sale_iv.setImageDrawable(topBtnOffDraw);
                inventory_iv.setImageDrawable(topBtnOffDraw);
                inventory1_iv.setImageResource(R.drawable.list_sort);
                price_iv.setImageDrawable(topBtnOnDraw);
                // 库存分析列表
                doPost_goods(inventType, sortType, App.METHOD_INIT);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the current column and direction and asks for the next ten rows; the window moves only
     * if the reply parses.
     */
    @Override
    public void onLoadMore() {
        doPost_goods(inventType, sortType, App.METHOD_LOADMORE);
    }

    /**
     * Resets the window to the first page and replaces the list, with no progress dialog.
     */
    @Override
    public void onRefresh() {
        doPost_goods(inventType, sortType, App.METHOD_REFRESH);
    }


    /**
     * Filtering happens in onTextChanged; this callback and beforeTextChanged are left empty.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * POST请求库存分析列表接口
     *
     * @param method : method=2 初始化；method=1 加载；method=0 刷新
     */
    private void doPost_goods(String order, String order_type, final int method) {
        // When there is no active network, only a toast is shown; no request is sent and the list
        // controls stay as they are.
        if (!isNetworkConnected()) {
            showToast("网络连接断开，请检查网络");
        } else {

            resp = null;
            params = new AbRequestParams();
            // 初始化或刷新时重置起止位置
            if (method == App.METHOD_INIT || method == App.METHOD_REFRESH) {
                beginnum = 0;
                endnum = 9;
                // A fresh first page may have more rows after it, so load-more is enabled again.
                goods_lv.setPullLoadEnable(true);
            }

            // 请求网络接口
            params.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
            params.put("userid", user.getUserid());
            params.put("host_id", userExtra.getHost_id());
            params.put("shop_id", shopId);
            // 加载更多时请求下一页
            params.put("beginnum", String.valueOf(method == App.METHOD_LOADMORE ? beginnum + 10 : beginnum));
            params.put("endnum", String.valueOf(method == App.METHOD_LOADMORE ? endnum + 10 : endnum));
            params.put("order", order);
            params.put("order_type", order_type);

            Log.i("COUNT", "Start Value -- " + String.valueOf(beginnum) + " | End Value -- "
                    + String.valueOf(endnum));

            mAbHttpUtil.post("https://mobile.example/index.php/Wtea/Stock/getstocklist", params,
                    new AbStringHttpResponseListener() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    // Logs the whole reply body before parsing.
                    Log.i("LOG", content);
                    // JSON数据解析
                    resp = JSON.parseObject(content, RespEntity.class);
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // Failure only shows the error text; resp stays null, so onFinish takes the
                    // early-return path.
                    showToast(error.getMessage());
                }

                @Override
                public void onStart() {
                    // 初始化时显示加载进度
                    if (method == App.METHOD_INIT) {
                        showProgressDialog("正在加载库存...");
                    }

                    // Pull gestures are disabled while this request is pending, so the user cannot
                    // start another refresh or load-more from the list in the meantime.
                    goods_lv.setPullLoadEnable(false);
                    goods_lv.setPullRefreshEnable(false);
                }

                @Override
                public void onFinish() {
                    // 请求失败时没有返回数据
                    if (resp == null) {
                        if (method == App.METHOD_INIT) {
                            removeProgressDialog();
                        }
                        // Nothing was parsed, so the list is left untouched and only the gestures
                        // are restored.
                        goods_lv.setPullLoadEnable(true);
                        goods_lv.setPullRefreshEnable(true);
                        return;
                    }
                    // JSON数据解析
                    if (resp.getState() == 0) {
                        // 此时获取的结果，在json最外层里面有一层list，需要在解析内部进行一次List的切分，取出list对应的内容
                        List<InventoryEntity> inventorylist = new ArrayList<InventoryEntity>();

                        // 获取内部list
                        JSONTokener jsonParser = new JSONTokener(resp.getResult());
                        JSONObject person;
                        try {
                            // The result is JSON object text that holds "list" and the totals
                            // "g_count", "g_sell" and "g_alert"; getString throws JSONException if
                            // "list" is absent.
                            person = (JSONObject) jsonParser.nextValue();
                            String inventlist = person.getString("list");
                            // When the list text is not empty, each element is copied by hand into
                            // an InventoryEntity as seven string fields; otherwise fastjson maps
                            // the whole result onto InventListEntity.
                            if (!"".equals(inventlist)) {
                                // 切分List内容
                                JSONArray jsonObjs = person.getJSONArray("list");
                                for (int i = 0; i < jsonObjs.length(); i++) {
                                    InventoryEntity inventEntity = new InventoryEntity();
                                    // The cast expects each array element to be a JSON object; a
                                    // missing key on get throws and the whole page is dropped in
                                    // the catch below.
                                    JSONObject jsonItem = (JSONObject) jsonObjs.opt(i);

                                    inventEntity.setGoods_pic(jsonItem.get("goods_pic").toString());
                                    inventEntity.setGoods_name(jsonItem.get("goods_name").toString());
                                    inventEntity.setUnit_name(jsonItem.get("unit_name").toString());
                                    inventEntity.setGoods_res(jsonItem.get("goods_res").toString());
                                    inventEntity.setGoods_price(jsonItem.get("goods_price")
                                            .toString());
                                    inventEntity.setGoods_sell(jsonItem.get("goods_sell")
                                            .toString());
                                    inventEntity.setGoods_stock(jsonItem.get("goods_stock")
                                            .toString());

                                    inventorylist.add(inventEntity);
                                }
                            } else {
                                InventListEntity inventEn = JSON.parseObject(resp.getResult(),
                                        InventListEntity.class);
                                inventorylist = inventEn.getInventorylist();
                            }

                            // 还是得把汇总信息解析出来
                            account_income_tv.setText(person.getString("g_count"));
                            account_pay_tv.setText(Fmt.fmtToPoint(person.getString("g_sell"), 3));
                            profit_tv.setText(person.getString("g_alert"));
                            // Load-more appends in place to inventoryList and notifies the current
                            // adapter, then moves the window forward by 10.
                            if (method == App.METHOD_LOADMORE) {
                                // 加载更多：追加到列表，移到下一页
                                inventoryList.addAll(inventorylist);
                                adapter.notifyDataSetChanged();
                                goods_lv.stopLoadMore();
                                beginnum = beginnum + 10;
                                endnum = endnum + 10;
                            } else {
                                // 现在列表已经解析成功，保存在搜索所用的列表里
                                inventoryList = inventorylist;
                                // 设置库存信息列表Adapter
                                adapter = new InventoryAdapter(InventoryActivity.this, inventoryList);
                                goods_lv.setVisibility(View.VISIBLE);
                                goods_lv.setAdapter(adapter);
                                goods_lv.stopRefresh();
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed: the header, the list and the window
                            // stay as they were, and the gestures are still re-enabled below.
                            e.printStackTrace();
                        }

                    } else if (resp.getState() == 1) {
                        // 剩余列表内容不足时，根据resp.state进行提示
                        if (method == App.METHOD_LOADMORE) {
                            showToast("库存已经加载完成");
                            goods_lv.stopLoadMore();
                        }
                    } else {
                        // 操作错误提示
                        showToast(resp.getResult());
                    }

                    // Only init showed the dialog, so only init removes it.
                    if (method == App.METHOD_INIT) {
                        removeProgressDialog();
                    }

                    // The gestures are restored after every reply that was received, whatever its
                    // state.
                    goods_lv.setPullLoadEnable(true);
                    goods_lv.setPullRefreshEnable(true);

                }
            });
        }
    }

    /**
     * 网络是否可用
     */
    protected boolean isNetworkConnected() {
        // Any non-null active network counts as connected; its connection state is not checked
        // further.
        boolean netSataus = true;
        ConnectivityManager cwjManager = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);

        if (cwjManager.getActiveNetworkInfo() == null) {
            netSataus = false;
        }

        return netSataus;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The whole current text is read from the field, so every keystroke filters inventoryList
        // again from scratch.
        String input = search_goods_et.getText().toString();
        getFilteredGoods(input);

    }

    /**
     * Case-sensitive substring match on the goods name with String.contains, e.g. "green" matches
     * "green tea" but not "Green tea". An empty keyword puts a new adapter over the full
     * inventoryList back on the list.
     */
    private void getFilteredGoods(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            filterInventoryList.clear();

            for (InventoryEntity goods : inventoryList) {
                if (goods.getGoods_name().contains(keyword)) {
                    filterInventoryList.add(goods);
                }
            }

            adapter = new InventoryAdapter(InventoryActivity.this, filterInventoryList);
            goods_lv.setAdapter(adapter);
        } else {
            adapter = new InventoryAdapter(InventoryActivity.this, inventoryList);
            goods_lv.setAdapter(adapter);
        }

    }

}
