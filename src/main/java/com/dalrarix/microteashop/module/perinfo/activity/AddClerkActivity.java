/*
 * Lets the user create a clerk. It loads the shop list from the SP cache and then refreshes it
 * from the server. The user picks a shop and a level from drop-down popups, can take or choose a
 * head photo, and then posts the form. A camera capture (request 1) is passed on to a crop step
 * (request 0), while a gallery pick returns straight to request 0; onActivityResult then scales
 * and uploads the image, and the returned result is kept in clerkHead. The add request reads
 * shop_id, clerk_type and clerkHead. Every network call here resets the inherited resp and params
 * fields and decides its outcome in onFinish.
 */
package com.dalrarix.microteashop.module.perinfo.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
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
import com.dalrarix.microteashop.CameraUtils;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.entity.ShopEntity;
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

/**
 * 管理员 - 新建店员界面
 */
@SuppressLint("ResourceAsColor") public class AddClerkActivity extends BaseActivity implements View.OnClickListener {

	private ImageView clerk_head_iv;
	private TextView store_tv;
	private TextView clerk_grade_tv;
	private EditText clerk_name_et;
	private EditText clerk_mobile_et;
	private Button add_clerk_btn;
	private ListView clerk_lv;
	/**
	 * Stays empty until a head upload returns state 0; it is sent as the head parameter as is, so
	 * a clerk added without a photo posts an empty string.
	 */
	private String clerkHead = "";// 店员头像url
	/**
	 * Directory for both the camera capture file and the compressed pic.jpg that is uploaded;
	 * getCameraTempFile creates it when it is missing.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/zzd_shop/portrait/";// 头像保存目录

	/**
	 * cropUri, protraitFile, protraitPath and origUri are all set together by getCameraTempFile;
	 * origUri is what the crop step receives after a camera capture returns.
	 */
	protected Uri cropUri; // 摄像头uri
	protected File protraitFile; // 头像文件路径
	protected String protraitPath; // 头像路径
	protected Uri origUri;
	private Dialog dialog_camera;
	/**
	 * Set only to 0 in this class, when the head image is tapped; it chooses the upload progress
	 * text and decides whether the preview and clerkHead are updated.
	 */
	private int flag = 0; // flag = 0 添加店员 ； flag = 1 修改店员
	/**
	 * Seeded from the SP cache in onCreate and replaced when the server list arrives; the store
	 * popup binds to the list object held at its first tap.
	 */
	private List<ShopEntity> shopList = new ArrayList<ShopEntity>();
	/**
	 * Id of the chosen store, sent as shop_id; it stays empty until a row in the store popup is
	 * tapped.
	 */
	private String shop_id = "";
	private String shop_Nm = "";
	/**
	 * Flag string of the chosen level ("2" or "1" from list), sent as man_flag.
	 */
	private String clerk_type = "";
	/**
	 * Rows for the level popup, built in initViews; each map holds the display text under level
	 * and the flag under flag.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cached list is loaded first so the store popup has data even if the refresh below
		// fails or has not finished yet.
		shopList = SP.getShopsInfo(this);
		doPost_AddClerkShopList();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_clerk;
	}

	@Override
	protected String getTitleText() {
		return "添加店员";
	}

	@Override
	protected void initViews() {
		clerk_head_iv = (ImageView) findViewById(R.id.clerk_head_iv);
		store_tv = (TextView) findViewById(R.id.store_tv);
		clerk_grade_tv = (TextView) findViewById(R.id.clerk_grade_tv);
		clerk_name_et = (EditText) findViewById(R.id.clerk_name_et);

		clerk_mobile_et = (EditText) findViewById(R.id.clerk_mobile_et);
		add_clerk_btn = (Button) findViewById(R.id.add_clerk_btn);

		clerk_head_iv.setOnClickListener(this);
		store_tv.setOnClickListener(this);
		add_clerk_btn.setOnClickListener(this);
		clerk_grade_tv.setOnClickListener(this);

		// Two fixed level rows: index 0 is 店员 with flag "2", index 1 is 店长 with flag "1".
		for (int i = 0; i < 2; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			switch (i) {
			case 0:
				map.put("flag", "2");
				map.put("level", "店员");
				break;
			case 1:
				map.put("flag", "1");
				map.put("level", "店长");
				break;
			}
			list.add(map);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clerk_head_iv:
			flag = 0;
			// Hides the soft keyboard before the photo dialog comes up.
			Widget.withDrawKeyboard(AddClerkActivity.this);
			showPicDialog();
			break;
		// The store and level cases run only on the first tap, because the select methods replace
		// the view's click listener with one that toggles their popup.
		case R.id.store_tv:
			selectStoreName();
			break;
		case R.id.clerk_grade_tv:
			selectClerkName();
			break;
		case R.id.add_clerk_btn:
			String store = store_tv.getText().toString();
			String clerk_grade = clerk_grade_tv.getText().toString();
			String clerk_name = clerk_name_et.getText().toString();
			String clerk_mobile = clerk_mobile_et.getText().toString();
			// Checks run in order and stop at the first failure, so only one toast shows; name
			// comes first, then mobile, level and store.
			if (clerk_name.length() == 0) {
				showToast(R.string.error_empty_manname);
				break;
			}
			// The mobile must be exactly 11 characters; this also makes substring(0, 2) below safe
			// from an index error.
			if (clerk_mobile.length() != 11) {
				showToast("手机号必须为11位");
				break;
			}
			// The first two digits must be 1 followed by 3-9; e.g. an 11-digit number starting
			// with 12 passes the length check but fails here.
			if (!clerk_mobile.substring(0, 2).matches("1[3-9]")) {
				showToast(R.string.error_empty_manmobile_invalid);
				break;
			}
			if (clerk_grade.length() == 0) {
				showToast("级别不能为空");
				break;
			}

			if (store.length() == 0) {
				showToast("门店不能为空");
				break;
			}
			// The field values are read again inside doPost_addClerk; the store text is only
			// checked for being non-empty, while shop_id carries the actual selection.
			doPost_addClerk();

			break;
		default:
			break;
		}
	}

	/**
	 * Builds the store popup on the first tap, shows it at once, and writes the chosen shop's id
	 * to shop_id and its name to store_tv.
	 */
	private void selectStoreName() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_clerk_list, null);
		final PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.setFocusable(true);
		// Replaces the activity-level listener so later taps toggle this same popup instead of
		// building a new one.
		store_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v);
				}
			}
		});
		pop.showAsDropDown(store_tv);// 第一次点击也显示
		clerk_lv = (ListView) view.findViewById(R.id.clerk_lv);
		// The adapter wraps the shopList object held at this moment, and later taps reuse this
		// popup and adapter.
		PupAddDoodsAdapter adapter = new PupAddDoodsAdapter(this, shopList);
		clerk_lv.setAdapter(adapter);
		clerk_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ListView lv = (ListView) parent;
				// Items come back as ShopEntity because the adapter is built on shopList.
				ShopEntity shop = (ShopEntity) lv.getItemAtPosition(position);
				shop_id = shop.getShop_id();
				store_tv.setText(shop.getShop_name());
				pop.dismiss();
			}
		});
	}

	/**
	 * Same popup pattern as selectStoreName, but the rows are the two fixed level maps and the
	 * choice fills clerk_type and clerk_grade_tv.
	 */
	private void selectClerkName() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popup_clerk_list, null);
		final PopupWindow pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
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
		// Shows level in txt_l and flag in txt_r for each row of item_goods_store.
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.item_goods_store, new String[] { "level", "flag" },
				new int[] { R.id.txt_l, R.id.txt_r });
		clerk_lv.setAdapter(adapter);
		clerk_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ListView lv = (ListView) parent;
				Map<String, Object> map = (Map<String, Object>) lv
						.getItemAtPosition(position);
				String level = (String) map.get("level");
				// The flag string, not the displayed level text, is what the add request sends as
				// man_flag.
				clerk_type = (String) map.get("flag");
				clerk_grade_tv.setText(level);
				pop.dismiss();
			}
		});
	}

	/**
	 * Posts the new clerk with the selected shop, the uploaded head result, name, mobile and level
	 * flag; on state 0 it shows a success toast and closes the screen.
	 */
	private void doPost_addClerk() {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// Cleared so onFinish can tell a parsed response from a failed request, since
			// onSuccess is the only place that sets it.
			resp = null;
			params = new AbRequestParams();
			// The token comes from Code.accessToken with info[0], info[1] and the user id; all
			// three requests in this class build it the same way.
			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());
			params.put("shop_id", shop_id);
			params.put("head", clerkHead);
			params.put("username", clerk_name_et.getText().toString());
			params.put("mobile", clerk_mobile_et.getText().toString());
			params.put("man_flag", clerk_type);
			mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/Man/addman",
					params, new AbStringHttpResponseListener() {
						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							resp = JSON
									.parseObject(content, RespEntity.class);
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							showToast(error.getMessage());
						}

						@Override
						public void onFinish() {
							// 请求失败时没有响应
							if (resp == null) {
								// After a failure, the toast from onFailure is the only message;
								// here only the progress dialog is removed.
								removeProgressDialog();
								return;
							}
							// State 0 is success; any other state shows the server's result text
							// and keeps the form open for another try.
							if (resp.getState() == 0) {
								showToast(R.string.add_man_success);
								finish();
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

	// 启动手机相机获取照片
	private void startActionCamera() {
		// The photo is written to the file from getCameraTempFile, and the result arrives in
		// onActivityResult with request code 1.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	// 创建一个以当前时间为名称的文件
	private Uri getCameraTempFile() {
		// When external storage is not mounted, it tells the user and returns null without
		// creating a file.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			showToast("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		// 用当前时间给取得的图片命名
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// The name is osc_camera_ followed by the 14-digit yyyyMMddHHmmss stamp and .jpg.
		String cropFileName = "osc_camera_" + timeStamp + ".jpg";
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);
		cropUri = Uri.fromFile(protraitFile);
		// origUri is kept equal to cropUri so onActivityResult can hand the captured file to the
		// crop step.
		this.origUri = this.cropUri;
		return this.cropUri;
	}

	// 头像弹窗按钮：拍照、从相册选取、取消
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both picture routes end in request code 0: the gallery chooser directly, the camera
			// through the crop started in onActivityResult.
			switch (v.getId()) {
			case R.id.shot:
				startActionCamera();
				dialog_camera.dismiss();
				break;
			case R.id.choose_from_piclib:
				// 从相册中去获取
				AddClerkActivity.this.startActivityForResult(
						CameraUtils.chooseImgActionCrop(AddClerkActivity.this),
						0);
				dialog_camera.dismiss();
				break;
			case R.id.cancel:
				dialog_camera.dismiss();
				break;
			}
		}

	};

	/**
	 * Builds the photo dialog once and reuses it; the final check skips showing it while the
	 * activity is finishing or the dialog is already up.
	 */
	private void showPicDialog() {
		if (dialog_camera == null) {
			dialog_camera = new Dialog(this, R.style.popup_fade_anim);
			Window window = dialog_camera.getWindow();
			window.setWindowAnimations(R.style.popup_fade_anim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// A y offset equal to the display height moves the dialog window toward the bottom of
			// the screen.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			window.setAttributes(wl);
			dialog_camera.onWindowAttributesChanged(wl);
			dialog_camera.setCanceledOnTouchOutside(true);

			View v = LayoutInflater.from(this).inflate(R.layout.popup_camera,
					null);
			// Tapping the layout's blank view dismisses the dialog, in addition to
			// canceled-on-touch-outside.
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
		if (!isFinishing() && dialog_camera != null && !dialog_camera.isShowing()) {
			dialog_camera.show();
		}
	}

	/**
	 * 保存裁剪之后的图片数据,上传至服务器
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled camera, crop or gallery pick changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// A finished capture is passed to the crop step, whose result returns here as
				// request code 0.
				startActivityForResult(CameraUtils.startActionCrop(this, origUri),
						0);
				break;
			case 0:
				// The cropped image is read as a Bitmap from the extras under "data"; a null
				// bundle skips both preview and upload.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap pic = (Bitmap) bundle
							.getParcelable("data");
					if (flag == 0) {
						clerk_head_iv.setImageBitmap(pic);
					}
					// The preview shows the bitmap as received, while the upload uses a 480x480
					// copy compressed to JPEG quality 30 and saved as pic.jpg in FILE_SAVEPATH.
					Bitmap bmpCompressed = Bitmap.createScaledBitmap(pic, 480,
							480, true);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 30, bos);
					byte[] byData = bos.toByteArray();

					File file = CameraUtils.getFile(byData, FILE_SAVEPATH,
							"pic.jpg");
					doPost_uploadImg("https://mobile.teashop.example/index.php/Wtea/Upload/addpic",
							"head", file);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Uploads one image file with a type tag; on state 0 with flag 0, the returned result is
	 * stored in clerkHead for the add request.
	 */
	private void doPost_uploadImg(String url, String type, File file) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			params = new AbRequestParams();
			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("type", type);
			params.put("image", file);
			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
					// flag picks the upload or modify progress text, and no dialog is shown for
					// any other value.
					if (flag == 0) {
						showProgressDialog("正在上传图片中...");
					} else if (flag == 1) {
						showProgressDialog("正在修改图片中...");
					}
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.i("LOG", content);
					resp = JSON.parseObject(content, RespEntity.class);
					Log.i("LOG", "resp : " + resp.toString());
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					showToast(error.getMessage());
				}

				@Override
				public void onFinish() {
					// 请求失败时没有响应
					if (resp == null) {
						removeProgressDialog();
						return;
					}
					// Only state 0 stores the result, so a failed upload leaves clerkHead as it
					// was and an earlier successful upload is still sent.
					if (resp.getState() == 0) {
						if (flag == 0) {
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

	/**
	 * 获取店铺list
	 */
	private void doPost_AddClerkShopList() {
		// Refreshes shopList from the server and saves the raw result through SP, so the cache
		// read in onCreate holds the latest list.
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			params = new AbRequestParams();
			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());
			mAbHttpUtil.post(
					"https://mobile.teashop.example/index.php/Wtea/Shop/getshoplist",
					params, new AbStringHttpResponseListener() {
						@Override
						public void onStart() {
							showProgressDialog("正在加载店铺...");
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							resp = JSON
									.parseObject(content, RespEntity.class);
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							showToast(error.getMessage());
						}

						@Override
						public void onFinish() {
							// 请求失败时没有响应
							if (resp == null) {
								removeProgressDialog();
								return;
							}
							if (resp.getState() == 0) {
								// JUtils parses the result string into ShopEntity objects, and the
								// same string is saved as the cache.
								shopList = JUtils.getShops(resp.getResult());
								SP.saveShopsInfo(AddClerkActivity.this,
										resp.getResult());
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
