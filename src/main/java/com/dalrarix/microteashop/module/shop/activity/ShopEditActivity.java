/*
 * Lets the user edit an existing shop. The intent extras fill the form. A bottom dialog takes or
 * picks a photo, which is cropped, shrunk and uploaded. A popup of three linked spinners picks the
 * province, city and county. The raw region file is parsed into name maps, and the key
 * province+city+county leads to a county area id; the save request sends that id as the area. A
 * successful upload puts the returned path in shop_logo, so an upload must finish before saving
 * for the new logo to be sent. Saving checks the fields, posts them, and closes the screen when
 * the server reports state 0.
 */
package com.dalrarix.microteashop.module.shop.activity;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.dalrarix.microteashop.App;
import com.dalrarix.microteashop.CameraUtils;
import com.dalrarix.microteashop.R;
import com.dalrarix.microteashop.base.BaseActivity;
import com.dalrarix.microteashop.entity.RespEntity;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.views.Widget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function :更改店铺信息页
 * 
 */
public class ShopEditActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Camera shots are written to this folder, and the compressed copy for upload is made here
	 * too, both on external storage.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/zzd_shop/portrait/";
	private ImageView shop_img_iv;//店铺图片
	private Uri cropUri;//剪切后图片的Uri
	private Uri origUri;//原图片的Uri
	private String protraitPath;//剪切后图片的保存的路径
	private File protraitFile;//剪切后图片文件
	private Dialog dialog_camera;//拍照的对话框
	private int flag;//图片操作标记，0-上传图片，1-修改图片
	private EditText shop_et;//输入的店铺名称
	private EditText shop_phone_et;//输入的联系电话
	private EditText shop_summary_et;//是输入的店铺简介
	private TextView shop_address_tv;//输入的店铺地址
	private CheckBox main_shop_cb;//主店选择框
	private CheckBox branch_shop_cb;//分店选择框
	private Button edit_shop_btn;//修改完信息的确定按钮
	private EditText shopedit_addresswrite_et;//输入的乡镇街道
	/**
	 * Arrives from the intent as shop_level and is reset by the two check boxes, which work as a
	 * pair: pressing one sets its value and unchecks the other.
	 */
	private String store_flag;//标记主店为0，分店为1

	private Spinner provinceSpinner = null;// 省级列表对应的Spinner引用  
	private Spinner citySpinner = null;// 市级列表对应的Spinner引用  
	private Spinner countySpinner = null;// 县级列表对应的Spinner引用  
	/**
	 * Being static, these three current names are shared by every instance of this activity. The
	 * spinner listeners write them, and the popup's OK button joins them into a lookup key.
	 */
	static String provinceName = "";// 当前选择的省份名称  
	static String cityName = ""; // 当前选择的城市名  
	static String countyName = ""; // 当前选择的县的名称  
	ArrayAdapter<String> provinceAdapter = null;// 省份对应的Adapter  
	ArrayAdapter<String> cityAdapter = null;// 市对应的Adapter  
	ArrayAdapter<String> countyAdapter = null;// 县对应的Adapter  
	/**
	 * Maps a province name to its city names.
	 */
	private Map<String, String[]> city = new HashMap<String, String[]>();
	/**
	 * Maps a province name plus a city name, joined with no separator, to that city's county
	 * names.
	 */
	private Map<String, String[]> county = new HashMap<String, String[]>();
	/**
	 * Maps the province, city and county names, joined with no separators, to the county's area
	 * id; for names A, B and C the key is ABC.
	 */
	private Map<String, String> idtb = new HashMap<String, String>();
	private String strAddr = "";//拼凑字符串记录地址地区
	/**
	 * Starts as the shop's current area id from the intent and is replaced by the idtb lookup when
	 * the popup's OK is pressed; saving is refused while it equals the empty string.
	 */
	private String strAddrID = "";//记录地址ID
	private String areaname_str = "";
	private String shop_name = "";
	private String storeAddress;//店铺详细地址
	private String shop_id;//店铺id号
	/**
	 * May hold a full address or a path on the shop host; after a successful upload it holds the
	 * path the server returned, which the save request sends.
	 */
	private String shop_logo = "";
	private String storeMobile;
	private String storeSummary;
	private String areaname;
	/**
	 * Holds every province after the no-argument parse, then only provinces with cities once the
	 * popup's parse trims it; the province spinner's positions index into it.
	 */
	private String[] province = null;// 保存省名称列表数据 
	private String cityname;
	private String countyname;
	/**
	 * Written by both parsers as the id of the county being read.
	 */
	String countyid;

	@Override
	protected void initViews() {
		// Every tappable view reports to this activity's onClick; showAddressDialog later swaps
		// the address view's listener.
		shop_img_iv = (ImageView) findViewById(R.id.shop_img_iv);
		shop_et = (EditText) findViewById(R.id.shop_et);
		shop_phone_et = (EditText) findViewById(R.id.shopedit_phone_et);
		shop_address_tv = (TextView) findViewById(R.id.shopedit_address_et);
		shop_summary_et = (EditText) findViewById(R.id.shopedit_summary_et);
		main_shop_cb = (CheckBox) findViewById(R.id.mainedit_shop_cb);
		branch_shop_cb = (CheckBox) findViewById(R.id.branchedit_shop_cb);
		edit_shop_btn = (Button) findViewById(R.id.edit_shop_btn);
		shopedit_addresswrite_et = (EditText) findViewById(R.id.shopedit_addresswrite_et);
		shop_img_iv.setOnClickListener(this);
		edit_shop_btn.setOnClickListener(this);
		shop_address_tv.setOnClickListener(this);
		main_shop_cb.setOnClickListener(this);
		branch_shop_cb.setOnClickListener(this);
	}

	@Override
	protected void initDateBeforSetContentView() {
		// onCreate calls contains on shop_logo, so the shop_logo extra must be present.
		Bundle bundle = getIntent().getExtras();
		shop_id = bundle.getString("shop_id");
		shop_name = bundle.getString("shop_name");
		shop_logo = bundle.getString("shop_logo");
		storeMobile = bundle.getString("shop_mobille");
		strAddrID = bundle.getString("areaid");
		areaname_str = bundle.getString("areaname_str");
		storeAddress = bundle.getString("shop_address");
		storeSummary = bundle.getString("shop_summary");
		store_flag = bundle.getString("shop_level");	
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_shop_edit;
	}

	@Override
	protected String getTitleText() {
		return "店铺编辑";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must already have read the extras and bound the views, since both are
		// used right after it.
		super.onCreate(savedInstanceState);
		// A logo holding a scheme separator is loaded as it is; otherwise it is taken as a path on
		// the shop host and prefixed.
		if (shop_logo.contains("://")) {
			App.imageLoader
					.displayImage(shop_logo, shop_img_iv, App.options);
		} else {
			App.imageLoader.displayImage(
					"http://www.example" + shop_logo, shop_img_iv, App.options);
		}
		shop_et.setText(shop_name);
		shop_phone_et.setText(storeMobile);
		shopedit_addresswrite_et.setText(storeAddress);
		shop_summary_et.setText(storeSummary);
		// Any other level value leaves both boxes unchecked, and store_flag keeps the value it was
		// given until one box is pressed.
		if("0".equals(store_flag))
			main_shop_cb.setChecked(true);
		else if ("1".equals(store_flag)) 
			branch_shop_cb.setChecked(true);
		// Parses the region file once to fill the maps; if the current area id is found, the
		// shop's region names appear in the address field.
		json();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_img_iv:
			flag = 0;
			Widget.withDrawKeyboard(this);
			showPicDialog();
			break;
		// Only reached on the first tap; showAddressDialog then puts its own toggle listener on
		// this view.
		case R.id.shopedit_address_et:
			showAddressDialog();
			break;
		case R.id.mainedit_shop_cb:
			store_flag = "0";
			main_shop_cb.setChecked(true);
			branch_shop_cb.setChecked(false);
			break;
		case R.id.branchedit_shop_cb:
			store_flag = "1";
			main_shop_cb.setChecked(false);
			branch_shop_cb.setChecked(true);
			break;
		case R.id.edit_shop_btn:
			flag = 0;
			shop_name = shop_et.getText().toString();
			storeMobile = shop_phone_et.getText().toString();
			storeSummary = shop_summary_et.getText().toString();
			storeAddress = shopedit_addresswrite_et.getText().toString();
			// The checks stop at the first failure and show one message. A 12-character phone
			// passes and a 13-character one is refused; only the length is checked.
			if ("".equals(shop_name)) 
				showToast("店铺名称不能为空。");
			else if (storeMobile.length() == 0)
				showToast("电话号码不能为空");
			else if (storeMobile.length() > 12)
				showToast("电话号码格式不正确");
			else if("".equals(strAddrID))
				showToast("店铺地址不能为空");			
			else if(storeAddress.length() == 0)
				showToast("请输入乡镇街道");
			else {
				// shop_logo is the value from the extras unless an upload has since replaced it.
				doPost_editShop(shop_name, shop_logo, storeMobile, storeSummary, storeAddress, store_flag);
			}
			break;
		}
		// Runs after every case, so the slide animation is requested on each click handled here,
		// check boxes included.
		Widget.startActivityAnim(ShopEditActivity.this,
				R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
	}
	/**
	 * 显示选取照片窗口
	 */
	private void showPicDialog() {
		// The dialog is built once and kept in the field; later calls only show it again.
		if (dialog_camera == null) {
			dialog_camera = new Dialog(ShopEditActivity.this,
					R.style.popup_fade_anim);
			Window window = dialog_camera.getWindow();
			window.setWindowAnimations(R.style.popup_fade_anim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			window.setAttributes(wl);
			dialog_camera.onWindowAttributesChanged(wl);
			dialog_camera.setCanceledOnTouchOutside(true);
			View v = LayoutInflater.from(ShopEditActivity.this).inflate(
					R.layout.popup_camera, null);
			// Tapping the blank area of the popup layout closes the dialog, as a tap outside does.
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

		// The isFinishing check keeps the dialog from being shown on an activity that is closing,
		// which the platform can refuse.
		if (!isFinishing() && dialog_camera != null
				&& !dialog_camera.isShowing()) {
			dialog_camera.show();
		}
	}
	/**
	 * 点击弹出的按钮事件监听器
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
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
				startActivityForResult(CameraUtils
						.chooseImgActionCrop(ShopEditActivity.this), 0);
				dialog_camera.dismiss();
				break;
			}
		}
	};
	/**
	 *开启系统照相机拍照
	 */
	private void startActionCamera() {
		// Request code 1 tells onActivityResult to crop the captured file next. If storage is not
		// mounted, the output extra is null.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		this.startActivityForResult(intent, 1);
	}
	/**
	 * 得到一个临时文件（用来暂时保存从照相机中拍得的图片）
	 * @return Uri(即Uri地址)
	 */
	private Uri getCameraTempFile() {
		// Without mounted storage there is nowhere to write the shot, so the user is told and null
		// is returned.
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
		// The 14-digit timestamp, from year down to seconds, gives each shot its own name unless
		// two are taken within the same second.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// 照片命名
		String cropFileName = "osc_camera_" + timeStamp + ".jpg";
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		// The original and crop Uris point at the same file, so the crop step reads the shot from
		// where the camera wrote it.
		this.origUri = this.cropUri;
		return this.cropUri;
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results return here, before super.onActivityResult is called.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {

		// The camera has written its image to origUri. It goes to the cropper next, whose result
		// comes back as request 0.
		case 1:
			Intent crop = CameraUtils.startActionCrop(
					ShopEditActivity.this, origUri);
			startActivityForResult(crop, 0);
			break;

		// Both the gallery intent and the camera's crop step land here, with the cropped bitmap in
		// the extras under data.
		case 0:
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap pic = bundle.getParcelable("data");
				if (flag == 0) { //选择原图后对原图的显示
					shop_img_iv.setImageBitmap(pic);
				}
				// The bitmap is forced to 480 by 480 pixels whatever its aspect ratio, then
				// encoded as JPEG at quality 30 of 100 to keep the upload small.
				Bitmap bmpCompressed = Bitmap.createScaledBitmap(pic, 480, 480,
						true);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 30, bos);

				byte[] byData = bos.toByteArray();
				// CameraUtils writes the encoded bytes as pic.jpg in the save folder, and that
				// file is uploaded with type shop.
				File file = CameraUtils.getFile(byData,
						FILE_SAVEPATH, "pic.jpg");
				doPost_uploadImg("https://api.example/index.php/Wtea/Upload/addpic",
						"shop", file);
			}
		// Case 0 runs on into default, which only breaks.
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//上传图片
	private void doPost_uploadImg(String url, String type, File file) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// resp is cleared first so that onFinish can tell a parsed reply from a request that
			// produced none.
			resp = null;
			params = new AbRequestParams();
			// Code builds the access token from the two values in info and the user id; the save
			// request builds it the same way.
			params.put(
					"access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("type", type);
			params.put("image", file);

			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					Log.i("LOG", content);
					// The reply text is mapped onto RespEntity; its state and result drive
					// onFinish.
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
					if(flag == 0)
						showProgressDialog("正在上传图片中...");
					else if(flag == 1)
						showProgressDialog("正在修改图片中...");
				}
				@Override
				public void onFinish() {
					// 请求失败时没有响应内容
					if (resp == null) {
						removeProgressDialog();
						return;
					}
					// State 0 means success, and result holds the stored image path, which becomes
					// shop_logo for the next save. Any other state shows result as a message.
					if (resp.getState() == 0) {
						if(flag == 0)
							shop_logo = resp.getResult();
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
	//修改店铺
	private void doPost_editShop(final String shopName, final String shoplogo,
			final String storeMobile,final String storeSummary,final String shopedit_addresswrite,final String storeType) {
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			params = new AbRequestParams();
			params.put(
					"access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("host_id",userExtra.getHost_id());
			params.put("userid", user.getUserid());
			params.put("shop_id",shop_id);
			params.put("shop_logo", shoplogo);
			params.put("shop_name",shopName);			
			params.put("shop_tel",storeMobile);
			// The area id comes from the field, not from a parameter: it is either the id from the
			// intent or the last one picked in the popup.
			params.put("areaid", strAddrID);
			params.put("shop_address", shopedit_addresswrite);
			params.put("shop_desc",storeSummary);
			params.put("shop_flag",storeType);
			// No progress dialog is shown for this request, so onFinish has none to remove.
			mAbHttpUtil.post("https://api.example/index.php/Wtea/Shop/updateshop",
					params, new AbStringHttpResponseListener() {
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
						}
						@Override
						public void onFinish() {
							// 请求失败时没有响应内容
							if (resp == null)
								return;
							// On state 0 the activity closes. Any other state shows the server's
							// result text and leaves the form open for another try.
							if (resp.getState() == 0) {
								showToast("修改店铺已经成功。");
								finish();
							} else if (resp.getState() == 1) 
								showToast(resp.getResult());
							else
								showToast(resp.getResult());
						}

					});
		}
	}
 
	/**
	 * Each call inflates a new popup and parses the region file again to fill its spinners.
	 */
	private void showAddressDialog(){
		View view = LayoutInflater.from(this).inflate(R.layout.pop_vip_address, null);
		Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		final PopupWindow pop = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setContentView(view);
		// A background drawable together with outside touch lets a tap outside the popup dismiss
		// it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		
		// Replaces the activity's listener on the address view, so later taps toggle this popup
		// instead of building a new one.
		shop_address_tv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v);
				}
				
			}
		});
		json(view);
		ok_btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Joins the three current names into the idtb key; province A, city B and county C
				// give ABC, whose id becomes strAddrID.
				strAddr = provinceName + cityName + countyName;
				shop_address_tv.setText(strAddr);
				strAddrID = idtb.get(strAddr);
				pop.dismiss();
			}
		});
		// 第一次点击时也显示
		pop.showAsDropDown(shop_address_tv);
	}
	
	/**
	 * Parses the region file into lists that leave out provinces without cities and cities without
	 * counties, then gives them to the spinners. It reads the raw resource into a buffer, decodes
	 * it as GB2312, and walks citylist, each province's city array and each city's county array.
	 * Any exception is printed and swallowed, and in that case the spinners are not set up.
	 */
	private void json(View v) {
		try {
			InputStream inputStream = getResources().openRawResource(
					R.raw.city);
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			String res = new String(buffer, "GB2312");
			JSONObject jsonobject = new JSONObject(res);
			JSONArray citylist = jsonobject.getJSONArray("citylist");
			province = new String[citylist.length()];
			int provinces = 0;// 有城市的省份数
			for (int i = 0; i < citylist.length(); i++) {
				JSONObject item = citylist.getJSONObject(i);
				areaname =  item.getString("areaname");
				item.getInt("areaid");
				// The name is stored at the kept count before the city check, so a skipped
				// province is overwritten by the next one. For example, P1 with no cities and then
				// P2: P1 goes to slot 0 and is skipped, P2 overwrites slot 0, and the count
				// becomes 1.
				province[provinces] = areaname;
				String city1 = item.getString("city");
				// A null city value in the JSON reads back as the string null, which marks a
				// province with no cities.
				if (city1.equals("null"))continue;				
				JSONArray cityarr = item.getJSONArray("city");
				String citystrarr[] = new String[cityarr.length()];
				int cities = 0;// 有县区的城市数
				for (int j = 0; j < cityarr.length(); j++) {
					JSONObject item2 = cityarr.getJSONObject(j);
					String cityname = item2.getString("areaname");
					item2.getInt("areaid");
					String county1 = item2.getString("county");
					if (county1.equals("null"))continue;
					JSONArray countyarr = item2.getJSONArray("county");
					// Only cities with counties take a slot, so cities counts them and the array
					// is trimmed to that count below.
					citystrarr[cities++] = cityname;
					String[] countystrarr = new String[countyarr.length()];
					String[] countyidstrarr = new String[countyarr.length()];
					for (int k = 0; k < countyarr.length(); k++) {
						JSONObject item3 = countyarr.getJSONObject(k);
						String countyname =  item3.getString("areaname");
						countyid = item3.getString("areaid");
						countystrarr[k] = countyname;
						countyidstrarr[k] = countyid;
						// The joined key matches the one the popup's OK button looks up.
						idtb.put(areaname+cityname+countyname, countyid);
					}
					county.put(areaname+cityname, countystrarr);
				}
				city.put(areaname, Arrays.copyOf(citystrarr, cities));
				provinces++;
			}
			// 没有城市的省份、没有县区的城市不列出
			province = Arrays.copyOf(province, provinces);

			setSpinner(v);

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}
	
	/**
	 * Binds the popup's three spinners to the parsed lists and starts each at index 0. The first
	 * province, its first city and that city's first county are current before any listener fires,
	 * so each of those arrays needs at least one entry.
	 */
	private void setSpinner(View view) {
		provinceSpinner = (Spinner) view.findViewById(R.id.spin_province);
		citySpinner = (Spinner) view.findViewById(R.id.spin_city);
		countySpinner = (Spinner) view.findViewById(R.id.spin_county);
		// 省级下拉框  
		provinceAdapter = new ArrayAdapter<String>(ShopEditActivity.this,
				android.R.layout.simple_spinner_item, province);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner.setSelection(0, true);
		provinceName = province[0];

		cityAdapter = new ArrayAdapter<String>(ShopEditActivity.this,
				android.R.layout.simple_spinner_item, city.get(provinceName));
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setSelection(0, true);
		cityName = city.get(provinceName)[0];
		// 县级下拉框
		countyAdapter = new ArrayAdapter<String>(ShopEditActivity.this,android.R.layout.simple_spinner_item, county.get(provinceName+cityName));
		countySpinner.setAdapter(countyAdapter);
		countySpinner.setSelection(0, true);
		countyName = county.get(provinceName+cityName)[0];

		// A new province rebuilds the city list. The city listener reads provinceName to pick its
		// names, so provinceName must hold the new province by the time a city selection is
		// reported.
		provinceSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// 表示选项被改变的时候触发此方法，主要实现根据省选择框来调整城市选择并触发城市选择框改变方法。
					// parent就是provinceSpinner，相当于该事件的发起者，arg2为选择项的索引  
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// 根据选择的省份构造城市的适配器  								
						cityAdapter = new ArrayAdapter<String>(
								ShopEditActivity.this,
								android.R.layout.simple_spinner_item, city
										.get(province[arg2]));
						// 设置城市选择框的数据适配器
						citySpinner.setAdapter(cityAdapter);
						// 获取到当前选择的省份名   
						provinceName = province[arg2];
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// 城市下拉框监听   
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The index is applied to the current province's city array, so both must refer to
				// the same list. The county name resets to the first county because the new county
				// list starts at position 0.
				cityName = city.get(provinceName)[arg2];

				countyAdapter = new ArrayAdapter<String>(
						ShopEditActivity.this,
						android.R.layout.simple_spinner_item, county
						.get(provinceName+cityName));

				countyName = county.get(provinceName+cityName)[0];
				countySpinner.setAdapter(countyAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Keeps countyName in step with the county the user picks, for the OK button's
				// key.
				countyName = county.get(provinceName+cityName)[arg2];
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Parses the same file as json(View) but keeps every province at its own index, and places
	 * each city with counties at its original position, so a city without counties leaves a null
	 * slot. It fills idtb, city and county, and shows the shop's current region if its id is
	 * found.
	 */
	private void json() {
		try {
			InputStream inputStream = getResources().openRawResource(
					R.raw.city);
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			String res = new String(buffer, "GB2312");
			JSONObject jsonobject = new JSONObject(res);
			JSONArray citylist = jsonobject.getJSONArray("citylist");
			province = new String[citylist.length()];
			for (int i = 0; i < citylist.length(); i++) {
				JSONObject item = citylist.getJSONObject(i);
				areaname = item.getString("areaname");
				item.getInt("areaid");
				province[i] = areaname;
				String city1 = item.getString("city");
				if (city1.equals("null"))
					continue;
				JSONArray cityarr = item.getJSONArray("city");
				String citystrarr[] = new String[cityarr.length()];
				for (int j = 0; j < cityarr.length(); j++) {
					JSONObject item2 = cityarr.getJSONObject(j);
					cityname = item2.getString("areaname");
					item2.getInt("areaid");
					String county1 = item2.getString("county");
					if (county1.equals("null"))
						continue;
					JSONArray countyarr = item2.getJSONArray("county");
					citystrarr[j] = cityname;
					String[] countystrarr = new String[countyarr.length()];
					String[] countyidstrarr = new String[countyarr.length()];
					for (int k = 0; k < countyarr.length(); k++) {
						JSONObject item3 = countyarr.getJSONObject(k);
						countyname = item3.getString("areaname");
						countyid = item3.getString("areaid");
						countystrarr[k] = countyname;
						countyidstrarr[k] = countyid;
						idtb.put(areaname+cityname+countyname,countyid);
						// 找到当前店铺所在地区后显示并停止遍历该市的县
						if(strAddrID.equals(countyid)) {
							shop_address_tv.setText(areaname + cityname + countyname);
							break;
						}
					}
					county.put(areaname+cityname, countystrarr);
				}
				// json(View) later replaces these entries under the same keys with its trimmed
				// arrays.
				city.put(areaname, citystrarr);
			}
			
		}catch (Exception e) {					
			System.out.println(e.getMessage());
		}  
	}		
}
