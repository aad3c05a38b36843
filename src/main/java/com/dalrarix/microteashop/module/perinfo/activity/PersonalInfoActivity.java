/*
 * Lets a shop owner view and edit their profile: it shows the star grade, a rotated certification
 * badge, the avatar, the balance, the phone number and the company name, and links to other
 * management screens. Changing the avatar runs as a chain of steps. The picture dialog starts the
 * camera (request 1) or a gallery pick with crop (request 0). A camera result is sent on to
 * cropping, also as request 0. onActivityResult then shrinks and saves the cropped bitmap, uploads
 * it, and on success posts the new head URL to the user record. The company name is edited in
 * place and saved with a separate post. Every request shares the inherited resp and params fields,
 * which are reset before each call.
 */
package com.dalrarix.microteashop.module.perinfo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.CameraUtils;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.module.loginset.activity.LoginActivity;
import com.dalrarix.microteashop.module.shop.activity.MyshopActivity;
import com.dalrarix.microteashop.onekeyshare.OnekeyShare;
import com.dalrarix.microteashop.shareCallback.OneKeyShareCallback;
import com.dalrarix.microteashop.shareCallback.ShareContentCustomizeDemo;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.CircleImageView;
import com.dalrarix.microteashop.views.Widget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonalInfoActivity extends BaseActivity implements OnClickListener {
	public final static String SEGMENT2 = "/index.php/Shop/Register/index/id/#1.html";
	/**
	 * Set to 0 when the avatar is tapped; onActivityResult shows the cropped bitmap in the two
	 * avatar views only while it is 0.
	 */
	private int flag;
	private ImageView grade_person_iv, rank_expense_iv, icon_l, companyId_img;
	private CircleImageView head_avatar_iv, vip_head_iv;
	private TextView mobile_tv, tea_money;
	private EditText username_tv;
	private RelativeLayout title_area, clerkManage_rl, shopManage_rl,
			infoNotice_rl, sharefriend_rl, changepwd_rl;
	private Dialog dialog_camera, dialog_exit;
	/**
	 * Both hold the same file URI once getCameraTempFile has run; origUri is what the camera
	 * result is later handed to for cropping.
	 */
	protected Uri cropUri, origUri;
	protected File protraitFile;
	protected Bitmap pic;
	protected String protraitPath;
	/**
	 * Shared folder for camera captures and for the compressed pic.jpg that is uploaded.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/zzd_goods/portrait/";
	/**
	 * The "#1" placeholder is replaced with the user's fcode id in initViews, and the result is
	 * the link used when sharing.
	 */
	private String urlStr="http://www.shop.example/index.php/Shop/Register/index/id/#1.html";
	/**
	 * Sent as the type of the edit-head request once an avatar upload succeeds.
	 */
	private String change_type="head"; 
	private String headUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These views are assigned in initViews, so they must already be set before this runs; the
		// company name starts read-only and becomes editable only from the companyId_img tap.
		tea_money.setText(userExtra.getBalance() + "个");
		username_tv.setText(userExtra.getHost_company());
		username_tv.setEnabled(false);
		username_tv.setMaxLines(1);
		mobile_tv.setText(info[0]);
		if (user != null) {
			// A head value that already contains a scheme is loaded as is; otherwise it is treated
			// as a path on the shop site and the site host is prefixed.
			if(user.getHead().contains("://")){
				App.imageLoader.displayImage(user.getHead(), vip_head_iv,
						App.options);
			}else {
				App.imageLoader.displayImage("http://www.shop.example"+user.getHead(), vip_head_iv,
						App.options);
			} 
		}
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_personal_info;
	}

	@Override
	protected String getTitleText() {
		return "个人信息";
	}

	@Override
	protected void initViews() {
		grade_person_iv = (ImageView) findViewById(R.id.grade_person_iv);
		// Only host_star values "0" to "5" pick a star drawable; any other value, including null,
		// leaves the layout's default image.
		if ("0".equals(userExtra.getHost_star())) {
			grade_person_iv.setImageResource(R.drawable.star0);
		} else if ("1".equals(userExtra.getHost_star())) {
			grade_person_iv.setImageResource(R.drawable.star1);
		} else if ("2".equals(userExtra.getHost_star())) {
			grade_person_iv.setImageResource(R.drawable.star2);
		} else if ("3".equals(userExtra.getHost_star())) {
			grade_person_iv.setImageResource(R.drawable.star3);
		} else if ("4".equals(userExtra.getHost_star())) {
			grade_person_iv.setImageResource(R.drawable.star4);
		} else if ("5".equals(userExtra.getHost_star())) {
			grade_person_iv.setImageResource(R.drawable.star5);
		}

		rank_expense_iv = (ImageView) findViewById(R.id.rank_expense_iv);
		Bitmap bitmapOrg = null;
		Bitmap resizedBitmap = null;
		int w = 0;
		int h = 0;
		// A new Matrix is built for each call and at most one branch rotates it, so the badge is
		// turned by exactly -45 degrees.
		Matrix matrix = new Matrix();
		// Certification "3", "2" and "1" each pick a different badge drawable. "0" and any other
		// value leave rank_expense_iv unchanged.
		if ("3".equals(userExtra.getHost_cer())) {
			bitmapOrg = BitmapFactory.decodeResource(getResources(),
					R.drawable.rank_expense);
			w = bitmapOrg.getWidth();
			h = bitmapOrg.getHeight();
			matrix.postRotate(-45);
			resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, w, h, matrix,
					true);
			BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
			rank_expense_iv.setImageDrawable(bmd);
		} else if ("0".equals(userExtra.getHost_cer())) {

		} else {
			if ("2".equals(userExtra.getHost_cer())) {
				bitmapOrg = BitmapFactory.decodeResource(getResources(),
						R.drawable.rank_expense1);
				w = bitmapOrg.getWidth();
				h = bitmapOrg.getHeight();
				matrix.postRotate(-45);
				resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, w, h,
						matrix, true);
				BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
				rank_expense_iv.setImageDrawable(bmd);
			} else if ("1".equals(userExtra.getHost_cer())) {
				bitmapOrg = BitmapFactory.decodeResource(getResources(),
						R.drawable.arank_expense2);
				w = bitmapOrg.getWidth();
				h = bitmapOrg.getHeight();
				matrix.postRotate(-45);
				resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, w, h,
						matrix, true);
				BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
				rank_expense_iv.setImageDrawable(bmd);
			}
		}
		icon_l = (ImageView) findViewById(R.id.icon_l);
		icon_l.setImageResource(R.drawable.zzd_main_menu);
		title_area = (RelativeLayout) findViewById(R.id.title_area);
		vip_head_iv = (CircleImageView) findViewById(R.id.vip_head_iv);

		companyId_img = (ImageView) findViewById(R.id.companyId_img);
		username_tv = (EditText) findViewById(R.id.username_tv);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		clerkManage_rl = (RelativeLayout) findViewById(R.id.clerkManage_rl);
		shopManage_rl = (RelativeLayout) findViewById(R.id.shopManage_rl);
		infoNotice_rl = (RelativeLayout) findViewById(R.id.infoNotice_rl);
		changepwd_rl = (RelativeLayout) findViewById(R.id.changepwd_rl);
		tea_money = (TextView) findViewById(R.id.tea_money);
		sharefriend_rl = (RelativeLayout) findViewById(R.id.sharefriend_rl);

		title_area.setBackgroundResource(R.drawable.info_title);
		// This avatar view is looked up in a freshly inflated copy of the sliding menu layout, not
		// in this activity's own content.
		head_avatar_iv = (CircleImageView) LayoutInflater.from(this).inflate(
				R.layout.sliding_menu, null).findViewById(R.id.head_avatar_iv);

		vip_head_iv.setOnClickListener(this);
		companyId_img.setOnClickListener(this);
		clerkManage_rl.setOnClickListener(this);
		shopManage_rl.setOnClickListener(this);
		infoNotice_rl.setOnClickListener(this);
		changepwd_rl.setOnClickListener(this);
		sharefriend_rl.setOnClickListener(this);
		// The replacement happens only once, because after it urlStr no longer contains "#1".
		urlStr = urlStr.replace("#1", userExtra.getFcode_id());
	}

	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture is written to a new timestamped file; if storage is not mounted,
		// getCameraTempFile shows a toast and returns null for the output extra.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		// Request code 1 marks a raw camera result, which onActivityResult sends on to cropping.
		startActivityForResult(intent, 1);
	}

	@SuppressLint("SimpleDateFormat")
	private Uri getCameraTempFile() {
		Uri cropUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			// The name carries a timestamp accurate to the second, so two captures in the same
			// second resolve to the same file.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String cropFileName = "osc_camera_" + timeStamp + ".jpg";
			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);

			cropUri = Uri.fromFile(protraitFile);
			this.cropUri = cropUri;
			// 把原始图像保存到cropfile
			this.origUri = this.cropUri;
			return cropUri;
		} else {
			showToast("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
	}

	/**
	 * The dialog is built on first use and then reused. Setting y to the display height pushes it
	 * to the bottom of the screen, and tapping the blank area or outside it dismisses it.
	 */
	private void showPicDialog() {
		if (dialog_camera == null) {
			dialog_camera = new Dialog(this, R.style.popup_fade_anim);
			Window window = dialog_camera.getWindow();
			window.setWindowAnimations(R.style.popup_fade_anim); // 添加动画
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			window.setAttributes(wl);
			dialog_camera.onWindowAttributesChanged(wl);
			dialog_camera.setCanceledOnTouchOutside(true);
			View v = (LayoutInflater.from(this)).inflate(R.layout.popup_camera,
					null);
			View blank = v.findViewById(R.id.blank_view);
			blank.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_camera.dismiss();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			dialog_camera.addContentView(v, params);
			Button shot = (Button) v.findViewById(R.id.shot);
			Button choose_from_piclib = (Button) v
					.findViewById(R.id.choose_from_piclib);
			Button cancel = (Button) v.findViewById(R.id.cancel);
			shot.setOnClickListener(listener);
			choose_from_piclib.setOnClickListener(listener);
			cancel.setOnClickListener(listener);
		}
		// Showing is skipped while the activity is finishing or when the dialog is already
		// visible.
		if (!isFinishing() && dialog_camera != null
				&& !dialog_camera.isShowing()) {
			dialog_camera.show();
		}
	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				dialog_camera.dismiss();
				break;
			case R.id.shot:
				startActionCamera();
				dialog_camera.dismiss();
				break;
			case R.id.choose_from_piclib:
				// Request code 0 is shared with the crop result, so a gallery pick lands in the
				// same branch and must already carry cropped data.
				startActivityForResult(CameraUtils.chooseImgActionCrop(PersonalInfoActivity.this),
						0);
				dialog_camera.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK, such as a cancelled camera or crop, are dropped here,
		// and super is called only for RESULT_OK results.
		if (resultCode == RESULT_OK) {
			Intent crop = null;
			Bundle bundle = null;
			switch (requestCode) {
			case 1: {
				// The crop of the captured file is started with request 0, so its output returns
				// to the case below.
				crop = CameraUtils.startActionCrop(this, origUri);
				startActivityForResult(crop, 0);
				break;
			}

			case 0: {
				bundle = data.getExtras();
				if (bundle != null) {
					// The cropped bitmap comes back as the "data" extra. It is scaled to 480 by
					// 480 and compressed to JPEG at quality 30 before it is written to pic.jpg and
					// uploaded under type "head".
					Bitmap pic = (Bitmap) bundle.getParcelable("data");
					if (flag == 0) {
						vip_head_iv.setImageBitmap(pic);
						head_avatar_iv.setImageBitmap(pic);
					}
					Bitmap bmpCompressed = Bitmap.createScaledBitmap(pic, 480,
							480, true);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 30, bos);
					byte[] byData = bos.toByteArray();
					File file = CameraUtils.getFile(byData, FILE_SAVEPATH,
							"pic.jpg");
					doPost_uploadImg("https://api.shop.example/index.php/Wtea/Upload/addpic", "head", file);
				}
				break;
			}
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vip_head_iv:
			flag = 0;
			Widget.withDrawKeyboard(this);
			showPicDialog();
			break;
		case R.id.companyId_img:
			// The tap opens the company name for editing: it enables the field, focuses it,
			// toggles the soft keyboard and puts the cursor at the end of the text.
			username_tv.setEnabled(true);
			username_tv.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) username_tv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			CharSequence text = username_tv.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			// Each tap installs a new listener that replaces the previous one, so only one is ever
			// active.
			username_tv.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only the Done action posts the trimmed name and then disables the field
					// again. The method returns false, so the editor's default handling still
					// runs.
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(username_tv.getWindowToken(), 0);
						String getChangeName = username_tv.getText().toString().trim();
						username_tv.setEnabled(true);
						doPost_changeName("https://api.shop.example/index.php/Wtea/User/edituser",
								getChangeName,"host_company");
						username_tv.setEnabled(false);
					}
					return false;
				}
			});
			break;
		case R.id.shopManage_rl:
			Intent shopManager = new Intent(PersonalInfoActivity.this,
					MyshopActivity.class);
			startActivity(shopManager);
			break;
		case R.id.clerkManage_rl:
			Intent clerkManage = new Intent(PersonalInfoActivity.this,
					ClerkManageActivity.class);
			startActivity(clerkManage);
			break;
		case R.id.changepwd_rl:
			Intent changepwd = new Intent(PersonalInfoActivity.this,
					ChangePasswordActivity.class);
			startActivity(changepwd);
			break;
		case R.id.infoNotice_rl:
			Intent infoNotice = new Intent(PersonalInfoActivity.this,
					InfoNoticeActivity.class);
			startActivity(infoNotice);
			break;
		case R.id.sharefriend_rl:
			initShareInfo();
			break;
		default:
			break;
		}
	}
	/**
	 * Sets up a silent share of the invitation. The title is built from the company name and the
	 * link is urlStr, which initViews has already filled with the fcode id.
	 */
	public void initShareInfo() {
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		
		oks.setTitle(userExtra.getHost_company()+"邀请您使用《微茶店》");
		oks.setText("卖茶神器，好销量！好管理！轻松享受！");
		oks.setImageUrl("http://www.vendor.example/soft/microteashop/icon.png");
		oks.setUrl(urlStr);
		oks.setSite("microteashop");

		oks.setSilent(true);

		oks.setCallback(new OneKeyShareCallback());
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		oks.show(this);
	}
	/**
	 * Builds the logout dialog once and then reuses it. Confirming sets the goods alert flag,
	 * saves the mobile and password with an empty third value, opens LoginActivity with a slide
	 * animation and finishes this activity.
	 */
	private void exit(){
		if (dialog_exit == null) {
			dialog_exit = new Dialog(this, R.style.my_dialog);
			View v = (LayoutInflater.from(this)).inflate(R.layout.popup_exit,
					null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			dialog_exit.addContentView(v, params);
			View blank = v.findViewById(R.id.blank_view);
			Button exit = (Button) v.findViewById(R.id.exit);
			Button cancel = (Button) v.findViewById(R.id.cancel_exit);
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_exit.dismiss();
				}
			});
			exit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SP.saveGoodsAlert(PersonalInfoActivity.this, true);
					SP.saveMobileAndPassword(PersonalInfoActivity.this, info[0], info[1], "");
					dialog_exit.dismiss();
					startActivity(new Intent(PersonalInfoActivity.this,
							LoginActivity.class));
					Widget.startActivityAnim(PersonalInfoActivity.this,R.anim.avty_slide_in_from_right, R.anim.avty_slide_out_from_left);
					finish();
				}
			});
			blank.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_exit.dismiss();
				}
			});
		}
		if (!isFinishing() && dialog_exit != null && !dialog_exit.isShowing()) {
			dialog_exit.show();
		}
	}
	private void doPost_uploadImg(String url, String type, File file) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// resp is cleared first so that onFinish can tell a failed request, where nothing was
			// parsed, from a parsed reply.
			resp = null;
			params = new AbRequestParams();
			// The token is derived from the stored mobile, password and user id; the same three
			// inputs are used by all three posts in this class.
			params.put("access_token", Code.accessToken(info[0],
					info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("type", type);
			params.put("image", file);
			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.i("LOG", content);
					resp = JSON.parseObject(content, RespEntity.class);
					Log.i("LOG","resp : "+ resp.toString());
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					showToast(error.getMessage());
				}

				@Override
				public void onStart() {
					showProgressDialog("正在上传图片中...");
				}

				@Override
				public void onFinish() {
					// no response was parsed when the request failed
					if (resp == null) {
						removeProgressDialog();
						return;
					}
					Log.i("LOG", "state - "+resp.getState());
					removeProgressDialog();
					// State 0 means success: the returned path is prefixed with the site host,
					// saved to the user record and preferences, and shown in both avatar views.
					// States 1 and other codes show the server's result text.
					if (resp.getState() == 0) {
						headUrl = "http://www.shop.example"
								+ resp.getResult();
						user.setHead(headUrl);// 成功后替换服务器图片，并将图片url保存到首选项里
						SP.saveUserInfo(PersonalInfoActivity.this, user);
						if(user.getHead().contains("://")){
							App.imageLoader.displayImage(headUrl, head_avatar_iv,
									App.options);
						}else {
							App.imageLoader.displayImage("http://www.shop.example"+headUrl, head_avatar_iv,
									App.options);
						}
						if(user.getHead().contains("://")){
							App.imageLoader.displayImage(headUrl, vip_head_iv,
									App.options);
						}else {
							App.imageLoader.displayImage("http://www.shop.example"+headUrl, vip_head_iv,
									App.options);
						}
						// This call comes last in the branch because it resets the shared resp and
						// params, which this callback has finished reading.
						doPost_editHead("https://api.shop.example/index.php/Wtea/User/edituser",headUrl,change_type);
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
	 * Records the already-uploaded head URL on the user via the edit-user endpoint; on success it
	 * only shows a toast, since the local user was updated before the call.
	 */
	private void doPost_editHead(String url,String head_url,String type) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			params = new AbRequestParams();
			params.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("head", head_url);
			params.put("type", type);
			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.i("LOG", "content -- "+content);
					resp = JSON.parseObject(content, RespEntity.class);
					Log.i("LOG","resp : "+ resp.toString());
				}
				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					showToast(error.getMessage());
				}
				@Override
				public void onStart() {
					showProgressDialog();
				}
				@Override
				public void onFinish() {
					// A null resp means onSuccess never parsed a reply, so the only step left is
					// closing the progress dialog.
					if (resp == null) {
						removeProgressDialog();
						return;
					}
					if (resp.getState() == 0) {
						showToast("图片上传成功");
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
	 * Posts the new company name together with host_id. The local userExtra is updated and
	 * persisted only when the server answers with state 0, so a failed edit leaves the stored name
	 * unchanged.
	 */
	private void doPost_changeName(String url,String newName,String type) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			params = new AbRequestParams();
			params.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());
			params.put("host_company", newName);
			params.put("type", type);
			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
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
					super.onStart();
					showProgressDialog();
				}
				@Override
				public void onFinish() {
					if (resp == null) {
						removeProgressDialog();
						return;
					}
					// State 1 shows an edit-failed message, and any other state shows a network
					// error message.
					if (resp.getState() == 0) {
						userExtra.setHost_company(newName);
						SP.saveUserExtra(PersonalInfoActivity.this, userExtra);
						showToast("公司名称修改成功");
					} else if (resp.getState() == 1) {
						showToast("公司名称修改失败，请重新操作");
					} else {
						showToast("网络连接异常，请重新操作");
					}
					removeProgressDialog();
				}
			});
		}
	}
}
