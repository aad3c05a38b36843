/*
 * Lists the shop's activities and opens EventDetailsActivity for the activity that is tapped. It
 * extends AbActivity directly, so it sets up its own HTTP helper, user data and views in onCreate.
 * Every onResume reloads userExtra and calls doget_WeiList, which posts the user id, host id and
 * an access token to the activity-list endpoint. The listener parses the body into resp, and
 * onFinish binds a new adapter on success or shows the server's message otherwise.
 */
package com.dalrarix.microteashop.module.weiactivite.acticity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.pullview.AbPullListView;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.ItemActiveEntity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.ShopEntity;
import com.dalrarix.microteashop.entity.UserEntity;
import com.dalrarix.microteashop.entity.UserExtraEntity;
import com.dalrarix.microteashop.module.weiactivite.adapter.ItemWeiboEventAdapter;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.JUtils;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

import java.util.ArrayList;
import java.util.List;

/** 操     作：微官网---微活动
 */
public class WeiboEventActivity extends AbActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private TextView title_tv;
	private ImageView icon_back;
	private AbPullListView wei_lv;
	private List<ShopEntity> shopList;
	private UserEntity user;
	private UserExtraEntity userExtra;
	/**
	 * This is filled from SP.getMobileAndPassword, and its first two entries feed the access
	 * token.
	 */
	private String[] info;
	/** 网络请求方式. */
	private AbHttpUtil mAbHttpUtil = null;
	/**上传参数.*/
	private AbRequestParams params = null;
	private ItemWeiboEventAdapter itemWeiboEventAdapter;
	private List<ItemActiveEntity> itemActiveList;
	private ItemActiveEntity itemActiveEntity;
	/**返回结果---实体*/
	private RespEntity resp = new RespEntity() ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_event);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// Requests time out after 15 * 1000 = 15000 ms.
		mAbHttpUtil.setDebug(true);
		mAbHttpUtil.setTimeout(15 * 1000);
		// These reads must happen before onResume, because doget_WeiList reads user, info and
		// userExtra.
		userExtra = SP.getUserExtra(this);
		user = SP.getUserInfo(this);
		info = SP.getMobileAndPassword(this);
		shopList = new ArrayList<ShopEntity>();
		shopList = SP.getShopsInfo(this);
		initViews();
	}
	/**
	 * 方法:初始化组件
	 */
	private void initViews() {
		title_tv = (TextView) findViewById(R.id.title);
		icon_back = (ImageView) findViewById(R.id.icon_back);
		// The top-left icon shows the menu image but is wired to onClick, which closes this
		// screen.
		icon_back.setImageResource(R.drawable.zzd_main_menu);
		wei_lv = (AbPullListView) findViewById(R.id.wei_lv);
		icon_back.setOnClickListener(this);
		wei_lv.setOnItemClickListener(this);
		title_tv.setText("活动管理");
		// The list starts empty and is replaced only by a reply with state 0.
		itemActiveList=new ArrayList<ItemActiveEntity>();
	} 
	public void onResume() {
		// userExtra is reloaded on each resume so the next request uses the host id currently
		// stored through SP.
		userExtra = SP.getUserExtra(this);
		doget_WeiList();
		super.onResume();
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			// The left-in, right-out slide is the reverse of the right-in, left-out transition
			// used when VipSetActivity opens a screen.
			finish();
			Widget.startActivityAnim(this, R.anim.avty_slide_in_from_left,
					R.anim.avty_slide_out_from_right);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		ListView lv=(ListView) parent;
		// The tapped row's entity is read back from the adapter by position. Its five fields go
		// out as separate extras, and EventDetailsActivity reads the id, title, content and
		// picture.
		itemActiveEntity=(ItemActiveEntity) lv.getItemAtPosition(position);
		Intent intent =new Intent(WeiboEventActivity.this,EventDetailsActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("active_id", itemActiveEntity.getActive_id());
		bundle.putSerializable("active_title", itemActiveEntity.getActive_title());
		bundle.putSerializable("active_content", itemActiveEntity.getActive_content());
		bundle.putSerializable("active_type", itemActiveEntity.getActive_type());
		bundle.putSerializable("active_pic", itemActiveEntity.getActive_pic());
		intent.putExtras(bundle);
		startActivity(intent);
		Log.i("active_id", itemActiveEntity.getActive_id());
	}
	public void doget_WeiList() {
		// Without an active network only a toast is shown, and the current list stays as it is.
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// resp is cleared so that onFinish can tell whether onSuccess produced a reply.
			resp = null;
			params=new AbRequestParams();
			params.put("access_token", Code.accessToken(info[0], info[1],
					user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());

			mAbHttpUtil.post("https://mobile.shop.example/index.php/Wtea/Active/getactivelist", params,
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
							// The dialog is opened for each request, and every path through
							// onFinish removes it.
							showProgressDialog("正在加载中...");
						}

						@Override
						public void onFinish() {
							// 请求失败时没有返回结果，错误已在onFailure中提示
							if(resp==null){
								removeProgressDialog();
								return;
							}
							// State 0 parses the result into activities and binds them through a
							// new adapter. State 1 and any other value only show the result text,
							// so the list keeps its previous adapter.
							if(resp.getState()==0){
								itemActiveList=JUtils.getActiveList(resp.getResult());
								itemWeiboEventAdapter=new ItemWeiboEventAdapter(WeiboEventActivity.this, itemActiveList);
								wei_lv.setAdapter(itemWeiboEventAdapter);
							}else if(resp.getState()==1){
								showToast(resp.getResult());
							}else{
								showToast(resp.getResult());
							}
							removeProgressDialog();
							// Pull-to-load and pull-to-refresh are switched off after any reply is
							// handled, so the list reloads only through onResume. The early return
							// above skips this step.
							wei_lv.setPullLoadEnable(false);
							wei_lv.setPullRefreshEnable(false);
						}
					});

		}
	}
	/**
	 * 判断网络
	 */
	protected boolean isNetworkConnected() {
		// This returns false only when there is no active network; whether that network is
		// connected is not checked.
		boolean netSataus = true;
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() == null) {
			netSataus = false;
		}
		return netSataus;
	}
}
