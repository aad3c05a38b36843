/*
 * Edits an existing shop clerk, whose values arrive in the launching intent's extras and prefill
 * the form. Tapping the head image offers the camera or the gallery; the resulting bitmap is
 * shrunk, written to external storage and uploaded at once, and the returned path replaces
 * clerkHead. Popups pick the store (from the cached shop list, refreshed by a request started in
 * onCreate) and the level (from a fixed two-entry list). The save button validates the form and
 * posts everything, finishing the activity on success. All three requests share the inherited resp
 * and the params field, and each resets resp to null before posting.
 */
package com.dalrarix.microteashop.module.perinfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.CameraUtils;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.ShopEntity;
import com.dalrarix.microteashop.entity.UserEntity;
import com.dalrarix.microteashop.entity.UserExtraEntity;
import com.dalrarix.microteashop.module.shop.adapter.PupAddDoodsAdapter;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.JUtils;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditClerkActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Folder for camera captures and the compressed upload copy, resolved once when the class
	 * loads.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/zzd_shop/portrait/";

	private Dialog dialog_camera;

	private ImageView clerk_head_iv;
	private TextView clerk_store_tv;
	private TextView clerk_grade_tv;
	private EditText clerk_name_et;
	private EditText clerk_mobile_et;
	private Button edit_clerk_btn;

	/**
	 * Starts as an empty string, is replaced by the intent extra, and is replaced again by the
	 * server path after a successful upload; the save request sends whatever it holds then.
	 */
	private String clerkHead = "";
	private String clerkId;
	private String clerkNm;
	private String clerkMobile;
	private String clerkFlag;
	private String clerkShop;

	/**
	 * Set to 0 when the head image is tapped; the result handler and upload progress text branch
	 * on it.
	 */
	private int flag;
	protected Uri cropUri;
	protected String protraitPath;
	protected File protraitFile;
	private ListView clerk_lv;
	private List<ShopEntity> shopList = new ArrayList<ShopEntity>();
	private String clerk_shopid;
	/**
	 * Read from saved prefs; elements 0 and 1 feed the access token of every request.
	 */
	protected String[] info;
	protected AbRequestParams params = null;
	protected UserEntity user; 
	protected UserExtraEntity userExtra;
	protected Uri origUri;
	/**
	 * Level choices for the grade popup, filled in initViews.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Dialog dialog_goods_stare;
	private ListView goods_store_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every field loaded here is used by doPost_EditClerkShopList on the next line, so these
		// reads must come first.
		userExtra = SP.getUserExtra(this);
		user = SP.getUserInfo(this);
		info = SP.getMobileAndPassword(this);
		// The cached shop list lets the store popup show entries before the refresh request
		// returns.
		shopList = SP.getShopsInfo(this);
		doPost_EditClerkShopList();
		// A stored head value without a scheme is a server-relative path, so the host is prefixed
		// for display only; clerkHead itself keeps the relative form for the save request.
		if (clerkHead.contains("://")) {
			App.imageLoader.displayImage(clerkHead, clerk_head_iv, App.options);
		} else {
			App.imageLoader.displayImage(
					"http://tea.teashop.example" + clerkHead, clerk_head_iv, App.options);
		}
		clerk_mobile_et.setText(clerkMobile);
		clerk_name_et.setText(clerkNm);
		clerk_store_tv.setText(clerkShop);
		// Maps the level code to its label: "1" is store manager, "2" is clerk; any other value
		// leaves the view empty.
		if ("1".equals(clerkFlag)) {
			clerk_grade_tv.setText("店长");
		} else if ("2".equals(clerkFlag)) {
			clerk_grade_tv.setText("店员");
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_edit_clerk;
	}

	@Override
	protected String getTitleText() {
		return "编辑店员";
	}

	@Override
	protected void initViews() {
		this.clerk_head_iv = (ImageView) findViewById(R.id.clerkedit_head_iv);
		this.clerk_store_tv = (TextView) findViewById(R.id.clerkedit_store_tv);
		this.clerk_grade_tv = (TextView) findViewById(R.id.clerkedit_grade_tv);
		this.clerk_name_et = (EditText) findViewById(R.id.clerkedit_name_et);
		this.clerk_mobile_et = (EditText) findViewById(R.id.clerkedit_mobile_et);
		this.edit_clerk_btn = (Button) findViewById(R.id.edit_clerk_btn);

		this.clerk_head_iv.setOnClickListener(this);
		this.clerk_store_tv.setOnClickListener(this);
		this.edit_clerk_btn.setOnClickListener(this);
		this.clerk_grade_tv.setOnClickListener(this);
		
		// Builds two rows whose "flag" codes match those decoded in onCreate, so choosing a row
		// sets clerkFlag to a code the save request understands.
		for (int i = 0; i < 2; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("flag","1");
				map.put("level", "店长");
				break;
			case 1:
				map.put("flag","2");
				map.put("level", "店员");
				break;
			}
			list.add(map);
		}
		
	}

	@Override
	protected void initDateBeforSetContentView() {
		// Reads the extras without a null check, so the activity needs them to start.
		Bundle bundle = getIntent().getExtras();
		this.clerkHead = bundle.getString("clerk_head");
		this.clerkId = bundle.getString("clerk_id");
		this.clerkNm = bundle.getString("clerk_nm");
		this.clerkMobile = bundle.getString("clerk_mobile");
		this.clerkShop = bundle.getString("clerk_shop");
		this.clerk_shopid = bundle.getString("clerk_shopid");
		this.clerkFlag = bundle.getString("clerk_flag");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clerkedit_head_iv:
			flag = 0;
			Widget.withDrawKeyboard(this);
			showPicDialog();
			break;
		case R.id.clerkedit_store_tv:
			selectStoreName();
			break;
		case R.id.clerkedit_grade_tv:
			selectClerkName();
			break;
		case R.id.edit_clerk_btn:
			// Checks run in order and show only the first failure; clerkHead being null happens
			// only if the intent carried no "clerk_head" extra.
			String store = clerk_store_tv.getText().toString();
			String clerk_grade = clerk_grade_tv.getText().toString();
			String clerk_name = clerk_name_et.getText().toString();
			String clerk_mobile = clerk_mobile_et.getText().toString();

			if (clerkHead == null) {
				showToast("请添加门店图片。");
			} else if (clerk_name.length() == 0) {
				showToast(R.string.error_empty_manname);
			} else if (clerk_mobile.length() != 11) {
				showToast("手机号必须为11位");
			} else if (!clerk_mobile.substring(0, 2).matches("1[3-9]")) {
				showToast(R.string.error_empty_manmobile_invalid);
			} else if (clerk_grade.length() == 0) {
				showToast("级别不能为空");
			} else if (store.length() == 0) {
				showToast("门店不能为空");
			} else {
				// Sends clerkFlag, the level code from the extras or the grade popup, rather than
				// the label shown.
				doPost_editClerk(clerk_name, clerk_mobile, clerkFlag);
			}
			break;
		}
	}

	/**
	 * Builds a dropdown of shops and shows it under the store view.
	 */
	private void selectStoreName() {
		
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_clerk_list, null);
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.setFocusable(true);
		// Replaces the activity-level click handler on the store view, so later taps toggle this
		// same popup instead of building a new one.
		clerk_store_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v);
				}
			}
		});
		pop.showAsDropDown(clerk_store_tv);// 第一次点击也显示
		clerk_lv = (ListView) view.findViewById(R.id.clerk_lv);
		PupAddDoodsAdapter adapter = new PupAddDoodsAdapter(this, shopList);
		clerk_lv.setAdapter(adapter);
		
		clerk_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ListView lv = (ListView) parent;
				ShopEntity shop = (ShopEntity) lv.getItemAtPosition(position);
				// Keeps the chosen shop's id for the save request; the view only gets the name.
				clerk_shopid = shop.getShop_id();
				clerk_store_tv.setText(shop.getShop_name());
				pop.dismiss();
			}
		});
	}
	
	/**
	 * Same pattern as selectStoreName, but lists the two level rows and stores the picked row's
	 * code in clerkFlag.
	 */
	private void selectClerkName() {
		
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_clerk_list, null);
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// As with the store view, later taps toggle this popup rather than calling selectClerkName
		// again.
		clerk_grade_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v);
				}
			}
		});
		pop.showAsDropDown(clerk_grade_tv);// 第一次点击也显示
		ListView clerk_lv = (ListView) view.findViewById(R.id.clerk_lv);
		// Each row shows the level label in txt_l and its code in txt_r.
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.item_goods_store, new String[] { "level","flag"},
				new int[] { R.id.txt_l ,R.id.txt_r});
		clerk_lv.setAdapter(adapter);
		
		clerk_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View v, int position, long id) {
				ListView lv = (ListView) parent;
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) lv
						.getItemAtPosition(position);
				String level = (String) map.get("level");
				clerkFlag = (String) map.get("flag");
				clerk_grade_tv.setText(level);
				pop.dismiss();
			}
		});
	}

	/**
	 * Asks a camera app to write the photo to a new file; the result returns under request code 1.
	 */
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	/**
	 * Returns a file Uri for a new timestamped JPEG in FILE_SAVEPATH, creating the folder if
	 * needed, or null with a toast when external storage is not mounted. The name is "osc_camera_"
	 * plus a 14-digit second-resolution stamp, so two captures in the same second share a name.
	 */
	private Uri getCameraTempFile() {
		Uri uri;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String cropFileName = "osc_camera_" + timeStamp + ".jpg";
			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
			// origUri is what the crop step later reads, so it must point at the same file the
			// camera writes.
			origUri = cropUri;
			uri = cropUri;
		} else {
			uri = null;
			showToast("无法保存上传的头像，请检查SD卡是否挂载");
		}
		return uri;
	}

	/**
	 * Builds the photo-source dialog once and reuses it on later taps.
	 */
	private void showPicDialog() {
		if (dialog_camera == null) {
			dialog_camera = new Dialog(this, R.style.popup_fade_anim);
			Window window = dialog_camera.getWindow();
			window.setWindowAnimations(R.style.popup_fade_anim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Offsets the window vertically by the display height.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			window.setAttributes(wl);
			dialog_camera.onWindowAttributesChanged(wl);
			dialog_camera.setCanceledOnTouchOutside(true);
			View v = LayoutInflater.from(this).inflate(R.layout.popup_camera,
					null);
			// Tapping the empty area of the layout closes the dialog.
			View blank = v.findViewById(R.id.blank_view);
			blank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_camera.dismiss();
				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			dialog_camera.addContentView(v, params);
			Button shot = (Button) v.findViewById(R.id.shot);
			Button choose_from_piclib = (Button) v
					.findViewById(R.id.choose_from_piclib);
			Button cancel = (Button) v.findViewById(R.id.cancel);
			shot.setOnClickListener(listener);
			choose_from_piclib.setOnClickListener(listener);
			cancel.setOnClickListener(listener);
		}
		// Showing a dialog while the activity is finishing would fail, so it is skipped then.
		if (!isFinishing() && null != dialog_camera && !dialog_camera.isShowing()) {
			dialog_camera.show();
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shot:
				startActionCamera();
				dialog_camera.dismiss();
				break;
			case R.id.choose_from_piclib:
				// The gallery result arrives under request code 0, the same branch that handles
				// the crop result.
				startActivityForResult(CameraUtils.chooseImgActionCrop(EditClerkActivity.this), 0);
				dialog_camera.dismiss();
				break;
			case R.id.cancel:
				dialog_camera.dismiss();
				break;
			}
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Request 0 carries the picked or cropped image as the "data" extra bitmap.
				Bundle bundle = data.getExtras();
				if (null != bundle) {
					Bitmap pic = bundle.getParcelable("data");
					if (flag==0) {
						clerk_head_iv.setImageBitmap(pic);
					}
					// Scales to exactly 480x480 whatever the source aspect, then encodes JPEG at
					// quality 30 to keep the upload small.
					Bitmap bmpCompressed = Bitmap.createScaledBitmap(pic, 480, 480, true);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 30, bos);
					byte[] byData = bos.toByteArray();
					// Always writes to "pic.jpg", so each new pick overwrites the previous upload
					// file.
					File file = CameraUtils.getFile(byData, EditClerkActivity.FILE_SAVEPATH, "pic.jpg");
					doPost_uploadImg("https://mobile.teashop.example/index.php/Wtea/Upload/addpic", "head", file);
				}
				break;
			case 1:
				// Request 1 means the camera finished writing to origUri; that file goes to a crop
				// step whose result loops back as request 0.
				Intent crop = CameraUtils.startActionCrop(EditClerkActivity.this, origUri);
				startActivityForResult(crop, 0);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	

	/**
	 * Posts the image with the given type; on success state 0 the returned path becomes clerkHead,
	 * which the later save sends.
	 */
	private void doPost_uploadImg(String url, String type, File file) {
		if (!this.isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// Cleared so onFinish can tell a parsed reply from a failed request, which leaves it
			// null.
			resp = null; 
			params = new AbRequestParams();
			// The token is derived from the stored mobile and password plus the user id.
			params.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("type", type);
			params.put("image", file);
			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.i("LOG",content);
					resp = JSON.parseObject(content, RespEntity.class);
					Log.i("LOG", "resp : " + resp.toString());
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					showToast(error.getMessage());
				}

				@Override
				public void onStart() {
					if (flag == 0) {
						showProgressDialog("正在上传图片中...");
					}else if (flag == 1) {
						showProgressDialog("正在修改图片中...");
					}
				}

				@Override
				public void onFinish() {
					// Null means onFailure ran or nothing was parsed; only the progress dialog is
					// closed.
					if (resp == null) {
						removeProgressDialog();
						return;
					}
					if (resp.getState() == 0) {
						if (flag ==0) {
							// The uploaded image is already shown from the bitmap, so only the
							// stored path changes.
							clerkHead = resp.getResult();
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


	/* 修改店员  */
	private void doPost_editClerk(String clerk_name,
			String clerk_mobile,String man_flag) {
		if (!this.isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			params = new AbRequestParams();
			params.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());
			// Either the id from the extras or the one picked in the store popup.
			params.put("shop_id", clerk_shopid);
			params.put("man_id", clerkId);
			params.put("head", clerkHead);
			params.put("username", clerk_name);
			params.put("mobile", clerk_mobile);
			params.put("man_flag", man_flag);
			mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/Man/updateman", params,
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
							super.onStart();
							showProgressDialog();
						}

						@Override
						public void onFinish() {
							// Same null test as the upload: a failed request only closes the
							// progress dialog.
							if (resp == null) {
								removeProgressDialog();
								return;
							}
							// State 0 is success, 1 a server-side refusal, anything else is
							// reported as a network error.
							if (resp.getState() == 0) {
								showToast("店员修改成功");
								finish();
							} else if (resp.getState() == 1) {
								showToast("店员修改失败");
							} else {
								showToast("网络连接异常，请重新操作");
							}
							removeProgressDialog();
						}
					});
		}
	}
	
	/** 门店列表 */
	private void doPost_EditClerkShopList() {
		if (!this.isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			params = new AbRequestParams();
			params.put("access_token", Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id",userExtra.getHost_id());
			mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/Shop/getshoplist", params,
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
							showProgressDialog("正在加载店铺...");
						}

						@Override
						public void onFinish() {
							if (resp == null) {
								removeProgressDialog();
								return;
							}
							if (resp.getState() == 0) {
								// Replaces the list object; a store popup built afterwards uses
								// the new list.
								shopList = JUtils.getShops(resp.getResult());
								// Saves the raw result so the next screen can load shops via
								// SP.getShopsInfo without waiting.
								SP.saveShopsInfo(EditClerkActivity.this, resp.getResult());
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
