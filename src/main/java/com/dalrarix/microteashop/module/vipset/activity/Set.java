/*
 * Settings menu that sends each row to its screen and handles logout. initViews binds the four
 * rows and the about title to onClick, which starts InventoryAlertSet, VipSetActivity, Feedback or
 * ShopPalm, or opens the exit dialog. The exit dialog is built the first time it is needed and
 * reused after that. Confirming it sets the goods-alert flag to true, saves the stored mobile and
 * password with an empty string as the third value, opens LoginActivity and finishes this screen.
 */
package com.dalrarix.microteashop.module.vipset.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.module.loginset.activity.LoginActivity;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

public class Set extends BaseActivity implements View.OnClickListener{

	private RelativeLayout about_zzd_title;
	private ImageView icon_l;
	
	private RelativeLayout goods_notify;
	private RelativeLayout vip_set;
	private RelativeLayout feedback;
	private TextView set_exit;
	
	private Dialog dialog_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_zzd;
	}

	@Override
	protected String getTitleText() {
		return "设置";
	}

	@Override
	protected void initViews() {
		about_zzd_title = (RelativeLayout) findViewById(R.id.about_zzd_title);
		about_zzd_title.setOnClickListener(this);
		
		icon_l = (ImageView) findViewById(R.id.icon_l);
		// Replaces the left title icon with the menu drawable for this screen.
		icon_l.setImageResource(R.drawable.zzd_main_menu);
		
		goods_notify = (RelativeLayout) findViewById(R.id.goods_notify_rl);
		goods_notify.setOnClickListener(this);
		vip_set = (RelativeLayout) findViewById(R.id.vip_set_rl);
		vip_set.setOnClickListener(this);
		feedback = (RelativeLayout) findViewById(R.id.feedback_rl);
		feedback.setOnClickListener(this);
		set_exit = (TextView) findViewById(R.id.set_exit_tv);
		set_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goods_notify_rl:
			startActivity(new Intent(Set.this, InventoryAlertSet.class));
			break;
		case R.id.vip_set_rl:
			startActivity(new Intent(Set.this, VipSetActivity.class));
			break;
		case R.id.feedback_rl:
			startActivity(new Intent(Set.this, Feedback.class));
			break;
		case R.id.about_zzd_title:
			startActivity(new Intent(Set.this, ShopPalm.class));
			break;
		case R.id.set_exit_tv:
			exit();
			break;
		}
		// Runs for every click, including the logout row, so the slide animation is applied even
		// when only the dialog opens.
		Widget.startActivityAnim(Set.this, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
	}
	
	private void exit(){
		// The dialog and its listeners are created once; later calls reuse the same instance.
		if(dialog_exit == null){
			dialog_exit = new Dialog(this,R.style.my_dialog);
			View v = LayoutInflater.from(this).inflate(R.layout.popup_exit, null);
			// FILL_PARENT makes the popup fill the dialog window, so its blank view receives taps
			// outside the buttons and dismisses the dialog.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			dialog_exit.addContentView(v, params);
			
			View blank = v.findViewById(R.id.blank_view);
			Button exit = (Button) v.findViewById(R.id.exit);
			Button cancel = (Button) v.findViewById(R.id.cancel_exit);
	
			cancel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					dialog_exit.dismiss();
				}
			});
			exit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Sets the goods-alert flag to true before leaving; mobile and password are
					// saved again as info[0] and info[1], and the third value is an empty string.
					SP.saveGoodsAlert(Set.this, true);
					SP.saveMobileAndPassword(Set.this, info[0], info[1], "");
					// Dismissed before finish so the dialog is not left attached to a finishing
					// activity.
					dialog_exit.dismiss();
					startActivity(new Intent(Set.this, LoginActivity.class));
					Widget.startActivityAnim(
							Set.this,
							R.anim.avty_slide_in_from_right,
							R.anim.avty_slide_out_from_left);
					// Finishes only this screen; activities below it in the stack are not cleared
					// here.
					finish();
				}
			});
			blank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_exit.dismiss();
				}
			});
		}
		// The isFinishing check keeps the dialog from showing on a closing activity, and isShowing
		// stops a second show after repeated taps.
		if(!isFinishing() && dialog_exit != null && !dialog_exit.isShowing()){
			dialog_exit.show();
		}
	}

}
