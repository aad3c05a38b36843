/*
 * Collects a new shop's name, phone, picture, region and street address and posts them to a remote
 * service. Tapping the picture opens a bottom dialog whose buttons start the camera or the
 * gallery. onActivityResult chains camera capture (request 1) into a crop (request 0), then scales
 * and saves the cropped bitmap and uploads it, keeping the returned result in shopLogo. The region
 * picker fills three linked spinners from a bundled JSON resource and keeps the chosen names in
 * static fields; idtb maps those names to the area id sent as areaid. The confirm button validates
 * the fields and posts them, and both requests clear the shared resp before starting and read it
 * in onFinish.
 */
package com.dalrarix.microteashop.module.shop.activity;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
 * 添加店铺
 */
public class AddStoreActivity extends BaseActivity implements OnClickListener {
	private ImageView shop_img_iv;// 店铺图片
	private EditText shop_et;// 店铺名称
	private EditText shop_phone_et;// 店铺电话
	private TextView shop_address_tv;// 地址
	private EditText shop_summary_et;// 店铺简介
	private CheckBox main_shop_cb;// 主店复选框
	private CheckBox branch_shop_cb;// 分店复选框
	private Button add_shop_btn;// 添加 确定按钮
	/**
	 * Town or street detail typed by the user. It is sent as shop_address; the region text in
	 * shop_address_tv is only checked for being non-empty.
	 */
	private EditText shop_addwrite_tv;

	private Spinner provinceSpinner = null;
	private Spinner citySpinner = null;
	private Spinner countySpinner = null;
	ArrayAdapter<String> provinceAdapter = null;
	ArrayAdapter<String> cityAdapter = null;
	ArrayAdapter<String> countyAdapter = null;
	/**
	 * Names of provinces that have at least one listed city, built and trimmed by json. Index i
	 * matches position i of provinceSpinner.
	 */
	private String[] province;
	/**
	 * Maps a province name to the names of its cities that have counties.
	 */
	private Map<String, String[]> city = new HashMap<String, String[]>();
	/**
	 * The key is the province name joined directly to the city name, so province A with city B
	 * gives key "AB". The value holds county names in file order.
	 */
	private Map<String, String[]> county = new HashMap<String, String[]>();

	private String shopName; // 店铺名称
	private String storeMobile; // 电话号码
	private String storeAddress; // 店铺地址
	private String storeSummary; // 店铺简介
	/**
	 * Set only by a state-0 upload reply while flag is 0. It is passed to doPost_addShop with
	 * whatever value it has, including null when no picture was uploaded.
	 */
	private String shopLogo; // 商店图片

	// 上传图片
	private Uri origUri;
	/**
	 * getCameraTempFile points origUri and cropUri at the same file, so the crop step reads the
	 * file the camera wrote.
	 */
	private Uri cropUri;
	private File protraitFile;

	private String protraitPath;

	// sd卡路径
	static final private String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/zzd_shop/portrait/";

	/**
	 * Built on first use in showPicDialog and reused afterwards.
	 */
	private Dialog dialog_camera; // 拍照的对话框
	/**
	 * These are static, so the current region selection is shared by all instances of this
	 * activity and outlives any one of them. They are written by setSpinner and the spinner
	 * listeners.
	 */
	static String provinceName = "";
	static String cityName = "";
	static String countyName = "";

	private String strAddr = "";
	/**
	 * Picks the progress text and whether an uploaded image is shown and stored. onClick sets it
	 * to 0 before choosing a picture and before submitting.
	 */
	private int flag = 0;
	/**
	 * Key is the province, city and county names joined directly; value is the county's areaid
	 * string. Filled by json.
	 */
	private Map<String, String> idtb = new HashMap<String, String>();

	/**
	 * Empty until OK is pressed in the address popup. It becomes null if the joined names are not
	 * a key in idtb.
	 */
	private String strAddrID = "";

	/**
	 * "0" means main shop and "1" means branch. The value is posted as shop_flag.
	 */
	private String store_flag = "0";// 默认主店

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_add_store;
	}

	@Override
	protected String getTitleText() {
		return "添加店铺";
	}

	@Override
	protected void initViews() {
		// Binds the form widgets and sends clicks from the picture, address, confirm button and
		// both checkboxes to onClick.
		shop_addwrite_tv = (EditText) findViewById(R.id.shop_addresswrite_tv);
		shop_img_iv = (ImageView) findViewById(R.id.shop_img_iv);
		shop_et = (EditText) findViewById(R.id.shop_et);
		shop_phone_et = (EditText) findViewById(R.id.shop_phone_et);
		shop_address_tv = (TextView) findViewById(R.id.shop_address_tv);
		shop_summary_et = (EditText) findViewById(R.id.shop_summary_et);

		main_shop_cb = (CheckBox) findViewById(R.id.main_shop_cb);
		branch_shop_cb = (CheckBox) findViewById(R.id.branch_shop_cb);

		add_shop_btn = (Button) findViewById(R.id.add_shop_btn);

		shop_img_iv.setOnClickListener(this);
		shop_address_tv.setOnClickListener(this);
		add_shop_btn.setOnClickListener(this);
		main_shop_cb.setOnClickListener(this);
		branch_shop_cb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_img_iv:
			flag = 0;
			Widget.withDrawKeyboard(this);
			showPicDialog();
			break;
		case R.id.shop_address_tv:// 店铺地址
			showAddressDialog();

			break;
		// The two checkboxes act as a radio pair: each click forces one box checked and the other
		// unchecked. Clicking an already checked box therefore leaves it checked.
		case R.id.main_shop_cb:// 主店
			store_flag = "0";
			main_shop_cb.setChecked(true);
			branch_shop_cb.setChecked(false);

			break;
		case R.id.branch_shop_cb:// 分店
			store_flag = "1";
			main_shop_cb.setChecked(false);
			branch_shop_cb.setChecked(true);

			break;
		// Validation stops at the first failing field with one toast and a break, so only one
		// message shows per press.
		case R.id.add_shop_btn:// 确定
			flag = 0;
			shopName = shop_et.getText().toString();
			storeMobile = shop_phone_et.getText().toString();
			storeAddress = shop_address_tv.getText().toString();
			storeSummary = shop_summary_et.getText().toString();
			String shop_addwrite = shop_addwrite_tv.getText().toString();
			if ("".equals(shopName)) {
				showToast("店铺名称不能为空");
				break;
			}
			if (storeMobile.length() == 0) {
				showToast("电话号码不能为空");
				break;
			}

			// Only the length is checked: an 11-digit number passes, a 13-character entry is
			// rejected, and the characters themselves are not inspected.
			if (storeMobile.length() > 12) {
				showToast("电话号码格式不正确");
				break;
			}

			if (storeAddress.length() == 0) {
				showToast("店铺地址不能为空");
				break;
			}
			if (shop_addwrite.length() == 0) {
				showToast("请输入乡镇街道");
				break;
			}

			// storeAddress is validated but not sent. The region travels as strAddrID, which
			// doPost_addShop reads from the field.
			doPost_addShop(shopName, shopLogo, storeMobile, storeSummary,
					shop_addwrite, store_flag);
			break;
		}
	}

	@SuppressLint("InflateParams")
	private void showPicDialog() {
		// The dialog is created only once; later calls just show the existing one again.
		if (dialog_camera == null) {
			dialog_camera = new Dialog(this, R.style.popup_fade_anim);
			Window window = dialog_camera.getWindow();
			window.setWindowAnimations(R.style.popup_fade_anim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// x set to 0 and y set to the screen height push the dialog window toward the bottom
			// edge.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			window.setAttributes(wl);
			dialog_camera.onWindowAttributesChanged(wl);
			dialog_camera.setCanceledOnTouchOutside(true);

			View v = LayoutInflater.from(this).inflate(R.layout.popup_camera,
					null);
			// The blank area of the popup layout dismisses the dialog and works as the outside-tap
			// region.
			View blank = v.findViewById(R.id.blank_view);
			blank.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_camera.dismiss();
				}
			});

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			dialog_camera.addContentView(v, params);

			Button shot = (Button) v.findViewById(R.id.shot);
			Button choose_from_piclib = (Button) v
					.findViewById(R.id.choose_from_piclib);
			Button cancel = (Button) v.findViewById(R.id.cancel);

			shot.setOnClickListener(listener);
			choose_from_piclib.setOnClickListener(listener);
			cancel.setOnClickListener(listener);
		}

		// Skips showing while the activity is finishing or while the dialog is already visible.
		if (!isFinishing() && (dialog_camera != null)
				&& !dialog_camera.isShowing()) {
			dialog_camera.show();
		}
	}

	/**
	 * 启动相机获取照片
	 */
	private void startActionCamera() {
		// Request code 1 marks camera capture, which onActivityResult answers by starting the
		// crop. EXTRA_OUTPUT makes the camera write the full image to the timestamped file.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
				this.getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	/**
	 * 拍照保存的地址
	 * 
	 * @return
	 */
	private Uri getCameraTempFile() {
		// Returns null with a toast when external storage is not mounted. Otherwise it creates the
		// save folder if it is missing.
		Uri imgUri = null;
		String storageState = android.os.Environment.getExternalStorageState();
		if (storageState.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			showToast("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}

		// 照片的命名，目标文件夹下，以当前时间格式命名
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// The file name takes the form osc_camera_yyyyMMddHHmmss.jpg, so it has one-second
		// resolution.
		String cropFileName = "osc_camera_" + timeStamp + ".jpg";

		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		this.origUri = this.cropUri;
		imgUri = this.cropUri;

		return imgUri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return here, before data is read and before
		// super.onActivityResult runs.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {

		case 1:
			// Camera result: the crop is started from the captured file, and its result comes back
			// under request 0.
			Intent intent = CameraUtils.startActionCrop(this, origUri);
			
			startActivityForResult(intent, 0);
			break;
		case 0:
			// Request 0 is used both by the crop and by the gallery chooser in listener. The
			// cropped bitmap is read from the "data" extra.
			Bundle bundle = data.getExtras();

			if (bundle != null) {
				// 取得裁剪后的图片做显示
				Bitmap pic = bundle.getParcelable("data");
				if (flag == 0) {
					shop_img_iv.setImageBitmap(pic);
				}

				// 压缩图片
				Bitmap bmpCompressed = Bitmap
						.createScaledBitmap(pic, 480, 480, true);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 30, bos);
				byte[] byData = bos.toByteArray();

				File file = CameraUtils.getFile(byData,
						FILE_SAVEPATH, "pic.jpg");
				doPost_uploadImg("https://api.example/index.php/Wtea/Upload/addpic", "shop", file);
			}
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传图片
	 * 
	 * @param url
	 * @param type
	 *            店铺图片 店铺图片
	 * @param file
	 */
	private void doPost_uploadImg(String url, String type, File file) {
		// When offline, only a toast is shown and no request is made.
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			// resp is cleared so that onFinish can treat null as "no parsed reply".
			resp = null;
			params = new AbRequestParams();

			// The token is computed by Code.accessToken from info[0], info[1] and the user id, and
			// it is sent with each request.
			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("type", type);
			params.put("image", file);

			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.i("LOG", content);
					resp = JSON.parseObject(content, RespEntity.class);
					Log.i("LOG", "resp : " + resp.toString());
				}

				@Override
				public void onStart() {
					if (flag == 0) {
						showProgressDialog("正在上传图片中...");
					} else if (flag == 1) {
						showProgressDialog("正在修改图片中...");
					}
				}

				@Override
				public void onFinish() {
					// 请求失败时没有返回结果
					if (resp == null) {
						removeProgressDialog();
						return;
					}
					if (resp.getState() == 0) {
						if (flag == 0) {
							shopLogo = resp.getResult();

						}
					} else if (resp.getState() == 1) {
						showToast(resp.getResult());
					} else {
						showToast(resp.getResult());
					}
					removeProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					// Only the error message is shown here.
					showToast(error.getMessage());
				}
			});
		}
	}

	/**
	 * 添加 店铺
	 * @param storeMobile
	 * @param storeSummary
	 */
	private void doPost_addShop(String shopName, String shoplogo,
			String storeMobile, String storeSummary, String shop_addwrite,
			String storeType) {
		// Same offline guard and resp reset as doPost_uploadImg.
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
		} else {
			resp = null;
			params = new AbRequestParams();

			params.put("access_token",
					Code.accessToken(info[0], info[1], user.getUserid()));
			params.put("host_id", userExtra.getHost_id());
			params.put("userid", user.getUserid());
			// mcc_id is a fixed value of "1".
			params.put("mcc_id", "1");
			params.put("shop_name", shopName);
			params.put("shop_logo", shoplogo);
			params.put("shop_tel", storeMobile);
			// areaid is taken from the field set by the address popup, not from a parameter.
			params.put("areaid", strAddrID);

			params.put("shop_address", shop_addwrite);
			params.put("shop_desc", storeSummary);
			params.put("shop_flag", storeType);

			mAbHttpUtil.post("https://api.example/index.php/Wtea/Shop/addshop", params,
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
						}

						@Override
						public void onFinish() {
							// 请求失败时没有返回结果
							if (resp == null) {
								return;
							}
							if (resp.getState() == 0) {
								showToast("添加店铺成功");
								finish();

							} else if (resp.getState() == 1) {
								showToast(resp.getResult());
							} else {
								showToast(resp.getResult());
							}
						}
					});
		}
	}

	@SuppressLint("SetTextI18n")
	private void showAddressDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_vip_address, null);
		Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		final PopupWindow pop = new PopupWindow(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		pop.setContentView(view);
		// The background drawable and outside-touchable let a touch outside close the popup, and
		// focusable lets the spinners take input.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);

		shop_address_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v);
				}
			}
		});

		// Fills the three spinners inside this popup's view before the OK button is wired.
		json(view);
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The display text and the idtb key are built from the same static names. Province
				// P, city C and county D give "PCD", which must match the key json stored.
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
	 * Reads raw resource city as GB2312 text. Its citylist array holds provinces with areaname,
	 * areaid and city; city is either null or an array of cities, each with its own county.
	 * Provinces with null city and cities with null county are left out. Any exception is printed,
	 * and setSpinner is then not reached.
	 */
	private void json(View v) {
		try {
			InputStream is = getResources().openRawResource(R.raw.city);// 获取资源文件 city.json

			int length = is.available();
			byte[] buffer = new byte[length];
			// The buffer is sized from available() and filled with one read call.
			is.read(buffer);

			// 获取json格式的数据
			String json = new String(buffer, "GB2312");

			JSONObject jsonObject = new JSONObject(json);

			JSONArray array = jsonObject.getJSONArray("citylist");
			// Sized for every province entry, then trimmed to the provinces counter after the
			// loop.
			province = new String[array.length()];// 将省份数据组合成数组
			int provinces = 0;// 有城市的省份数

			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);

				String areaname = item.getString("areaname");

				// The value is discarded, but the call still throws JSONException if areaid is
				// missing or not numeric, which ends the whole parse in the catch.
				item.getInt("areaid");

				// Written before it is known whether the province has cities. A skipped province
				// does not advance provinces, so the next one overwrites its slot: entries A (null
				// city) then B both land at index 0, leaving B.
				province[provinces] = areaname;
				String citystr = item.getString("city");
				System.out.println(city);
				// getString returns the text "null" for a JSON null, hence the comparison with
				// that string.
				if (!citystr.equals("null")) {
					JSONArray cityarr = item.getJSONArray("city");// 将城市名字 组合成数组
					String[] citystrarr = new String[cityarr.length()];
					int cities = 0;// 有县区的城市数
					for (int j = 0; j < cityarr.length(); j++) {
						JSONObject item1 = cityarr.getJSONObject(j);
						String cityname = item1.getString("areaname");

						item1.getInt("areaid");

						String countystr = item1.getString("county");

						if (!countystr.equals("null")) {
							JSONArray countyarr = item1.getJSONArray("county");// 该城市下的区
							// Only cities that have a county array are counted, so citystrarr
							// keeps them packed from index 0.
							citystrarr[cities++] = cityname;
							String[] countystrarr = new String[countyarr
									.length()];// 将区 组合成数组

							String[] countyidstrarr = new String[countyarr
									.length()];// 将区编号 组合成数组

							for (int k = 0; k < countyarr.length(); k++) {
								JSONObject item2 = countyarr.getJSONObject(k);
								String countyname = item2.getString("areaname");

								String countyid = item2.getString("areaid");
								countystrarr[k] = countyname;

								countyidstrarr[k] = countyid;
								// Each county adds one idtb entry; a repeated joined name keeps
								// the last areaid seen.
								idtb.put(areaname + cityname + countyname,
										countyid);

							}
							county.put(areaname + cityname, countystrarr);// 以省名+城市名为键保存区名数组
						}
					}
					// Trims the city array to the cities that had counties.
					city.put(areaname, Arrays.copyOf(citystrarr, cities));
					provinces++;
				}
			}
			// 没有城市的省份、没有县区的城市不列出
			province = Arrays.copyOf(province, provinces);
			setSpinner(v);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Starts with the first province, its first city and that city's first county, storing each
	 * name in the static fields. Each listener then rebuilds the level below from these names.
	 */
	private void setSpinner(View view) {
		provinceSpinner = (Spinner) view.findViewById(R.id.spin_province);
		citySpinner = (Spinner) view.findViewById(R.id.spin_city);
		countySpinner = (Spinner) view.findViewById(R.id.spin_county);

		provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, province);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner.setSelection(0, true);
		provinceName = province[0];

		cityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, city.get(provinceName));
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setSelection(0, true);
		cityName = city.get(provinceName)[0];

		countyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, county.get(provinceName
						+ cityName));
		countySpinner.setAdapter(countyAdapter);
		countySpinner.setSelection(0, true);
		countyName = county.get(provinceName + cityName)[0];

		provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The city list is taken from province[position] directly. cityName is not changed
				// here; the city listener sets it.
				cityAdapter = new ArrayAdapter<String>(AddStoreActivity.this,
						android.R.layout.simple_spinner_item, city
								.get(province[position]));
				citySpinner.setAdapter(cityAdapter);
				provinceName = province[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Looks up cities under provinceName, so it depends on the province listener
				// having stored the new province. It also resets countyName to the first county of
				// the new city.
				cityName = city.get(provinceName)[position];

				countyAdapter = new ArrayAdapter<String>(AddStoreActivity.this,
						android.R.layout.simple_spinner_item, county
								.get(provinceName + cityName));
				countyName = county.get(provinceName + cityName)[0];
				countySpinner.setAdapter(countyAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		countySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// The county index is resolved against the current province and city, joined as
				// the county map key.
				countyName = county.get(provinceName + cityName)[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Handles the three picture-dialog buttons. The gallery path starts
	 * CameraUtils.chooseImgActionCrop with request 0, so its result goes straight to the crop
	 * branch of onActivityResult. Each button dismisses the dialog.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shot: // 拍照
				startActionCamera();
				dialog_camera.dismiss();
				break;
			case R.id.choose_from_piclib: // 从图库选择
				startActivityForResult(
						CameraUtils.chooseImgActionCrop(AddStoreActivity.this),
						0);
				dialog_camera.dismiss();
				break;
			case R.id.cancel:
				dialog_camera.dismiss();
				break;
			}
		}
	};
}
