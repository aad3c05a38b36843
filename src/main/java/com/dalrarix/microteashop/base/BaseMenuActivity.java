/*
 * Abstract base screen with the same onCreate sequence as BaseActivity: it sets up the HTTP
 * helper, reads user data from SP, calls initDateBeforSetContentView, inflates the layout, wires
 * the title and back icon, calls initViews, and warns when offline. It also has the same
 * sliding-menu setup, the same double-press exit for activities whose class name contains
 * "SupplierAvty", and the same network check. Unlike BaseActivity, it does not override
 * onActivityResult, so results returned to its subclasses get no toast from here.
 */
package com.dalrarix.microteashop.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.view.slidingmenu.SlidingMenu;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.UserEntity;
import com.dalrarix.microteashop.entity.UserExtraEntity;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

public abstract class BaseMenuActivity extends AbActivity {
	
	protected View back_iv;
	protected TextView title_tv;
	
	protected String[] info;
	protected UserEntity user;
	protected UserExtraEntity userExtra;
	
	protected GestureDetector mGestureDetector;
	
	/**
	 * Holds the time of the last back press that showed the exit toast. The starting value of 0
	 * means the first press never exits.
	 */
	private long exitTime = 0;
	protected AbHttpUtil mAbHttpUtil = null;
	protected AbRequestParams params = null;
	protected SlidingMenu menu;
	private ComponentName cn;
	private ActivityManager am;
	
	protected RespEntity resp = null;
	
	/*
	 * 抽象方法 必须实现，子类必须覆盖这个方法
	 * */
	//初始化视图内容
	protected abstract void initViews();
	//返回layout文件资源
	protected abstract int getContentViewId();
	//获取标题
	protected abstract String getTitleText();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		// The timeout is 15000 ms, applied through the AbHttpUtil instance obtained for this
		// activity.
		mAbHttpUtil.setTimeout(15 * 1000);
		userExtra = SP.getUserExtra(this);
		user = SP.getUserInfo(this);
		info = SP.getMobileAndPassword(this);
		//在填充之前
		initDateBeforSetContentView();
		//填充
		setContentView(getContentViewId());
		// The layout from getContentViewId must contain R.id.title and R.id.icon_l, or the calls
		// that follow throw a NullPointerException.
		title_tv = (TextView)findViewById(R.id.title);
		//设置标题
		title_tv.setText(getTitleText());
		back_iv = findViewById(R.id.icon_l);
		back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//view注册等工作
		initViews();

		// Runs after initViews, so subclass setup finishes even when offline.
		if(!isNetworkConnected()){
			showToast("网络连接断开，请检查网络");
		}
	}
	
	//在数据处理好之后填充之前执行
	protected void initDateBeforSetContentView(){
		
	}
	
	protected void setSlidingMenu(View menuContainer){
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setBehindWidth(getResources().getDimensionPixelSize(R.dimen.shadow_width));
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		//将侧滑栏置于view之上
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		//设置侧滑栏的view
		menu.setMenu(menuContainer);
		//侧滑栏显示时，主界面画布的变化
		menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer(){

			@Override
			public void transformCanvas(Canvas canvas,float percentOpen) {
				canvas.drawColor(getResources().getColor(R.color.footer));  
                // Maps percentOpen from 0 to 1 onto a scale from 0.75 to 1.0; for example, 0.4
                // gives 0.85, centred on the canvas.
                float scale = (float) (percentOpen*0.25 + 0.75);  
                canvas.scale(scale, scale, canvas.getWidth()/2, canvas.getHeight()/2);	
			}});
       //让菜单显示出来
		menu.showMenu(true);
		//隐藏我们刚才显示出来的这个菜单
		menu.toggle();
	}
	
	protected void exitApplication(){
		// A second press within 2000 ms of the toast finishes the screen and ends the process with
		// System.exit(0).
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			showToast("再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}
	
	@Override
	public void onBackPressed(){
		am = (ActivityManager)getSystemService(ACTIVITY_SERVICE); 
		// Only the top activity of the most recent task is checked, by a class-name substring.
		cn = am.getRunningTasks(1).get(0).topActivity;
		if(cn.getClassName().contains("SupplierAvty")){
			exitApplication();
		}else{
			finish();
			/*
			 * 动画方式为从左边进来，再次往右边消失
			 */
			Widget.startActivityAnim(BaseMenuActivity.this, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
		}
	}
	
	/**
	 * Returns false only when there is no active network at all.
	 */
	protected boolean isNetworkConnected() { 
	    ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
	    boolean netSataus = true; 
	    if(cwjManager.getActiveNetworkInfo() == null) { 
	            netSataus = false; 
	    } 
	    return netSataus; 
	} 
	
}
