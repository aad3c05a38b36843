/*
 * Lets the user edit an existing VIP member: name, mobile, level, region, street address and head
 * portrait, then posts the changes with the id passed in by the caller. The level list is loaded
 * from a local cache and refreshed from the server. A level popup fills grades_flag, and a
 * three-spinner region popup built from a raw JSON resource fills strAddrID. A camera or gallery
 * pick is cropped, shrunk and uploaded, and the returned value is kept in vipHead. The submit
 * button validates the form and sends grades_flag, strAddrID and vipHead along with the text
 * fields, finishing the activity when the server reports state 0.
 */
package com.dalrarix.microteashop.module.vip.activity;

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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.dalrarix.microteashop.entity.VipSetEntity;
import com.dalrarix.microteashop.module.vipset.adapter.VipgradeApapter;
import com.dalrarix.microteashop.utils.Code;
import com.dalrarix.microteashop.utils.JUtils;
import com.dalrarix.microteashop.utils.SP;
import com.dalrarix.microteashop.views.Widget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ResourceAsColor", "SimpleDateFormat", "HandlerLeak" })
public class EditVipActivity extends BaseActivity implements OnClickListener {
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	private Button add_vip_btn;
	// Region names chosen by the spinners; they are static, so every instance shares them, and the
	// popup's OK button joins them to build the lookup key for idtb.
	static String provinceName = "";
	static String cityName = "";
	static String countyName = "";
	private EditText vip_addwrite_tv, vip_name_et, vip_mobile_et;
	private TextView vip_address_tv, vip_level_tv, vip_discount_tv;
	private ImageView vip_head_iv;
	private RelativeLayout vip_level_rl;
	private VipgradeApapter adapter;
	protected Uri origUri, cropUri;
	protected File protraitFile;
	private Dialog dialog_camera;
	protected VipSetEntity vipset;
	private String vipID,grades_flag;
	protected String  protraitPath;
	private String cropFileName;
	private int flag;
	private Spinner provinceSpinner = null, citySpinner = null,
			countySpinner = null;
	ArrayAdapter<String> provinceAdapter = null;
	ArrayAdapter<String> cityAdapter = null;
	ArrayAdapter<String> countyAdapter = null;
	// Province name to the names of its cities that have counties, filled by json().
	private Map<String, String[]> city = new HashMap<String, String[]>();
	// Province name plus city name, concatenated with no separator, to that city's county names.
	private Map<String, String[]> county = new HashMap<String, String[]>();
	// Full province+city+county name to the county's area id; strAddrID is looked up here and sent
	// as "areaid".
	private Map<String, String> idtb = new HashMap<String, String>();;
	private String[] province;
	private String strAddr = "", strAddrID = "";
	// Value returned by the portrait upload; it stays empty until an upload succeeds, and is sent
	// as "head" when the member is saved.
	private String vipHead = "";
	// Portrait directory on external storage, resolved once when the class loads; both the camera
	// output file and the compressed upload file go here.
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()	+"/zzd_shop/portrait/";
	private List<VipSetEntity> vipGradeList = new ArrayList<VipSetEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vipset = new VipSetEntity();
		// Starts the level-list fetch right away; initViews has already placed the cached list in
		// vipGradeList, so the popup has data before the reply arrives.
		doPost_vipLevelList();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_get_vip;
	}

	@Override
	protected String getTitleText() {
		return "编辑会员";
	}

	@Override
	protected void initViews() {
		vip_addwrite_tv = (EditText) findViewById(R.id.vipedit_addwrite_tv);
		vip_head_iv = (ImageView) findViewById(R.id.vipedit_head_iv);
		add_vip_btn = (Button) findViewById(R.id.edit_vip_btn);
		vip_name_et = (EditText) findViewById(R.id.vipedit_name_et);
		vip_mobile_et = (EditText) findViewById(R.id.vipedit_mobile_et);
		vip_level_tv = (TextView) findViewById(R.id.vipedit_level_tv);
		vip_address_tv = (TextView) findViewById(R.id.vipedit_address_tv);
		vip_discount_tv = (TextView) findViewById(R.id.vipedit_discount_tv);
		vip_level_rl = (RelativeLayout) findViewById(R.id.vipedit_level_rl);
		vip_head_iv.setOnClickListener(this);
		add_vip_btn.setOnClickListener(this);
		vip_level_tv.setOnClickListener(this);
		vip_level_rl.setOnClickListener(this);
		vip_address_tv.setOnClickListener(this);
		// Uses the locally cached levels first; doPost_vipLevelList replaces this list and the
		// cache once a state-0 reply arrives.
		vipGradeList = SP.getVipLevelInfo(EditVipActivity.this);
	}

	@Override
	protected void initDateBeforSetContentView() {
		Bundle extra = getIntent().getExtras();
		// The "vip_id" extra is required: getExtras() returns null when the intent has no extras,
		// and the call on it would then throw. The value is sent unchanged as vip_id in
		// doPost_addVip.
		vipID = extra.getString("vip_id");
	}

	public void onLoadMore() {
		
		doPost_vipLevelList();
	}

	public void onRefresh() {
		doPost_vipLevelList();
	}
	@Override
	public void onResume() {
		// Reloads userExtra before the request, because doPost_vipLevelList reads host_id from it.
		userExtra = SP.getUserExtra(this);
		doPost_vipLevelList();
		super.onResume();
	}

	// Builds a new popup on every call, backed by whatever list vipGradeList holds at that moment.
	// A list fetched later reaches the popup only on the next call.
	private void selectGradeName() {
		
		View view = LayoutInflater.from(EditVipActivity.this).inflate(
				R.layout.popup_clerk_list, null);
		final PopupWindow pop = new PopupWindow(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pop.setContentView(view);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Replaces the activity-wide click listener on the level text with one that toggles this
		// popup, so later taps on the text open or close it without rebuilding it.
		vip_level_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v);
				}

			}
		});
		ListView clerk_lv = (ListView) view.findViewById(R.id.clerk_lv);
		adapter = new VipgradeApapter(EditVipActivity.this, vipGradeList);
		clerk_lv.setAdapter(adapter);
		clerk_lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView lv = (ListView) parent;
				vipset = (VipSetEntity) lv.getItemAtPosition(position);
				// The level id, not the displayed name, is what doPost_addVip sends as
				// vip_levelid.
				grades_flag= vipset.getLevel_id();
				vip_level_tv.setText(vipset.getLevel_name());
				vip_discount_tv.setText(vipset.getLevel_discount());
				pop.dismiss();
			}
		});
		pop.showAsDropDown(vip_level_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vipedit_head_iv:
			flag=0;
			Widget.withDrawKeyboard(EditVipActivity.this);
			showPicDialog();
			break;
		case R.id.vipedit_address_tv:
			showAddressDialog();
			break;
		case R.id.vipedit_level_rl:
		case R.id.vipedit_level_tv:
			selectGradeName();
			break;
		case R.id.edit_vip_btn:
			String vip_addwrite = vip_addwrite_tv.getText().toString();
			String vip_name = vip_name_et.getText().toString();
			String vip_mobile = vip_mobile_et.getText().toString();
			String vip_address = vip_address_tv.getText().toString();
			String vip_level = vip_level_tv.getText().toString();
			if (vip_name.length() == 0) {
				showToast(R.string.add_vip_name);
				break;
			} else if (vip_mobile.length() != 11) {
				showToast(R.string.error_add_vip_manmobile);
				break;
			} else if (!vip_mobile.substring(0, 2).matches("1[3-9]")) {
				showToast(R.string.error_add_vip_manmobile_invalid);
				break;
			} else if (vip_level.length() == 0) {
				showToast("请选择级别");
				break;
			}
			// Each validation failure breaks out of the switch before this call, so only a
			// complete form is posted.
			doPost_addVip(vip_name, vip_mobile, vip_address,vip_addwrite,grades_flag);
			break;
		}
		// Runs after every click, whichever case was handled, because it sits outside the switch.
		Widget.startActivityAnim(EditVipActivity.this,
				R.anim.avty_slide_in_from_left,
				R.anim.avty_slide_out_from_right);
	}

	    private void showAddressDialog() {
		View view = LayoutInflater.from(EditVipActivity. this) .inflate(R.layout.pop_vip_address,
						null);
		Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		final PopupWindow pop = new PopupWindow(LayoutParams.WRAP_CONTENT,// 创建弹窗
				LayoutParams.WRAP_CONTENT);
		pop.setContentView(view);// 设置窗口
		pop.setBackgroundDrawable( new BitmapDrawable());// 设置背景图
		pop.setOutsideTouchable(true);// 设置点击外面可销毁
		pop.setFocusable(true);// 设置可获取焦点
		// Like selectGradeName, this swaps the address text's listener for one that toggles this
		// popup instead of rebuilding it.
		vip_address_tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(pop.isShowing()){
								pop.dismiss();
							}else{
								pop.showAsDropDown(v);
							}
						}
					});
				// Reparses the region resource and wires the spinners inside the popup view before
				// it is shown.
				json(view);
				ok_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the same concatenation as the idtb keys in json(): provinces "A",
						// "B" and "C" become "ABC". A name with no entry gives a null strAddrID.
						strAddr = provinceName + cityName + countyName;
						vip_address_tv.setText(strAddr);
						strAddrID = idtb.get(strAddr);
						pop.dismiss();					
					}
				});
				
				pop.showAsDropDown(vip_address_tv);
			}
 	// Builds the province, city and county tables from the raw resource, decoded as GB2312. Any
 	// parse or spinner-setup exception is caught and printed, leaving the popup without filled
 	// spinners.
 	private void json(View v) {
		try {
			InputStream is = getResources().openRawResource(R.raw.city);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			String allcity = new String(buffer, "GB2312");
			JSONObject jsonObject = new JSONObject(allcity);
			JSONArray array = jsonObject.getJSONArray("citylist");
			province = new String[array.length()];
			int provinces = 0;// 有城市的省份数
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				String areaname = item.getString("areaname");
				item.getInt("areaid");
				// The slot index advances only when the province has a city array, so a province
				// whose "city" value is "null" is overwritten by the next one.
				province[provinces] = areaname;
				String citystr = item.getString("city");
				System.out.println(city);
				if (!citystr.equals("null")) {
					JSONArray cityarr = item.getJSONArray("city");
					String cityname;
					String[] citystrarr = new String[cityarr.length()];
					int cities = 0;// 有县区的城市数
					for (int j = 0; j < cityarr.length(); j++) {
						JSONObject item1 = cityarr.getJSONObject(j);
						cityname = item1.getString("areaname");
						item1.getInt("areaid");
						String countystr = item1.getString("county");
						if (!countystr.equals("null")) {
							JSONArray countyarr = item1.getJSONArray("county");
							String countyname, countyid;
							// A city takes a slot only when it has a county array; the array is
							// later cut to the filled count.
							citystrarr[cities++] = cityname;
							String[] countystrarr = new String[countyarr
									.length()];
							String[] countyidstrarr = new String[countyarr
									.length()];
							for (int k = 0; k < countyarr.length(); k++) {
								JSONObject item2 = countyarr.getJSONObject(k);
								countyname = item2.getString("areaname");
								countyid = item2.getString("areaid");
								countystrarr[k] = countyname;
								countyidstrarr[k] = countyid;
								// 省+市+县 的全名映射到县的区域 id
								idtb.put(areaname + cityname + countyname,
										countyid);
							}
							county.put(areaname + cityname, countystrarr);
						}
					}
					// Trims to the cities that were filled; with 5 cities of which 3 have
					// counties, the stored array has length 3.
					city.put(areaname, Arrays.copyOf(citystrarr, cities));
					provinces++;
				}
			}
			// 没有城市的省份、没有县区的城市不列出
			province = Arrays.copyOf(province, provinces);
			this.setSpinner(v);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	private void setSpinner(View view) {
		this.provinceSpinner = (Spinner) view.findViewById(R.id.spin_province);
		this.citySpinner = (Spinner) view.findViewById(R.id.spin_city);
		this.countySpinner = (Spinner) view.findViewById(R.id.spin_county);
		provinceAdapter = new ArrayAdapter<String>(EditVipActivity.this,
				android.R.layout.simple_spinner_item, province);
		provinceSpinner.setAdapter(provinceAdapter);
		// The initial selections are set before any listener is attached, so the three name fields
		// are seeded by hand from the first entries here.
		provinceSpinner.setSelection(0, true);
		provinceName = province[0];
		cityAdapter = new ArrayAdapter<String>(EditVipActivity.this,
				android.R.layout.simple_spinner_item, city.get(provinceName));
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setSelection(0, true);
		cityName = city.get(provinceName)[0];
		countyAdapter = new ArrayAdapter<String>(EditVipActivity.this,
				android.R.layout.simple_spinner_item,
				county.get(provinceName + cityName));
		countySpinner.setAdapter(countyAdapter);
		countySpinner.setSelection(0, true);
		countyName = county.get(provinceName + cityName)[0];
		provinceSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						cityAdapter = new ArrayAdapter<String>(
								EditVipActivity.this,
								android.R.layout.simple_spinner_item, city
										.get(province[position]));
						citySpinner.setAdapter(cityAdapter);
						// The city listener reads provinceName, so the chosen province is stored
						// here for it to use when the new city adapter reports its selection.
						provinceName = province[position];
					}
				});
		citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				cityName = city.get(provinceName)[position];
				countyAdapter = new ArrayAdapter<String>(EditVipActivity.this,
						android.R.layout.simple_spinner_item,
						county.get(provinceName + cityName));
				// Resets the county name to the first entry of the new list, so the OK button has
				// a valid key even if the county spinner is never touched.
				countyName = county.get(provinceName + cityName)[0];
				countySpinner.setAdapter(countyAdapter);
			}
		});
		countySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				countyName = county.get(provinceName + cityName)[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its photo to this file URI; when external storage is not mounted, the
		// extra is null.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	// Prepares the portrait directory and a fresh capture file, and records its URI in both
	// cropUri and origUri, so the camera result handler can crop the same file.
	private Uri getCameraTempFile() {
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
		// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// The 14-digit yyyyMMddHHmmss stamp gives names that differ unless two captures fall in
		// the same second.
		cropFileName = "osc_camera_" + timeStamp + ".jpg";
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;	
		protraitFile = new File(protraitPath);
		cropUri = Uri.fromFile(protraitFile);
		this.origUri = this.cropUri;
		return this.cropUri;
	}

	private void showPicDialog() {
		Window window;
		// The dialog is created once and reused; later calls only show it again.
		if (dialog_camera == null) {
			dialog_camera = new Dialog(EditVipActivity.this, R.style.popup_fade_anim);
			window = dialog_camera.getWindow();
			window.setWindowAnimations(R.style.popup_fade_anim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Offsets the window by the full display height, pushing it toward the bottom of the
			// screen.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			window.setAttributes(wl);
			dialog_camera.onWindowAttributesChanged(wl);

			dialog_camera.setCanceledOnTouchOutside(true);
			View v = LayoutInflater.from(EditVipActivity.this)
					.inflate(R.layout.popup_camera, null);
			View blank = v.findViewById(R.id.blank_view);
			blank.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_camera.dismiss();

				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			dialog_camera.addContentView(v, params);

			Button shot = (Button) v.findViewById(R.id.shot);
			Button choose_from_piclib = (Button) v
					.findViewById(R.id.choose_from_piclib);
			Button cancel = (Button) v.findViewById(R.id.cancel);

			shot.setOnClickListener(listener);
			choose_from_piclib.setOnClickListener(listener);
			cancel.setOnClickListener(listener);
		}
		// Showing is skipped while the activity is finishing or the dialog is already up.
		if (!isFinishing() && dialog_camera !=null && !dialog_camera.isShowing()) {
			dialog_camera.show();
		}
	}

	// Shared by all three dialog buttons. Request code 1 means a camera capture still to be
	// cropped; request code 0 means an image that is already cropped.
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shot:
				startActionCamera();
				dialog_camera.dismiss();
				break;
			case R.id.choose_from_piclib:
				startActivityForResult(CameraUtils.chooseImgActionCrop(EditVipActivity.this),
						0);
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
		// Cancelled or failed results return early, before the superclass call at the end.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// 从相册选取或裁剪完成后的结果
		case 0:
			Bundle bundle = data.getExtras();		
			if (bundle != null) {
				Bitmap pic = (Bitmap) bundle.getParcelable("data");
				// Only the head picture is shown here; flag is set to 0 solely by the head image
				// click.
				if (flag == 0) {
					vip_head_iv.setImageBitmap(pic);
				} 
				// 压缩图片
				Bitmap bmpCompressed = Bitmap.createScaledBitmap(pic, 480, 480,	true);  // 压缩图片的尺寸
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 30, os); // 压缩质量
				byte[] byData = os.toByteArray();
				// 写入文件
				File file = CameraUtils.getFile(byData, FILE_SAVEPATH, "pic.jpg");
				doPost_uploadImg("https://api.teashop.example/index.php/Wtea/Upload/addpic", "head", file);
			}
			break;
		case 1:
			// Crops the file the camera just wrote, using the URI saved by getCameraTempFile, and
			// routes the crop result back through case 0.
			Intent cropIntent = CameraUtils.startActionCrop(	EditVipActivity.this, origUri);									
			startActivityForResult(cropIntent, 0);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doPost_uploadImg(String url, String type, File file) {
		// 判断网络连接
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		params = new AbRequestParams();
		params.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));
		params.put("userid", user.getUserid());
		params.put("type", type);
		params.put("image", file);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			// Local to this listener, so onFinish sees only this upload's reply; it stays null
			// when the request fails or is never answered.
			RespEntity resp;

			@Override
			public void onSuccess(int statusCode, String content) {
				Log.i("LOG", content);
				resp = JSON.parseObject(content, RespEntity.class);
				Log.i("LOG", "resp : " + resp.toString());

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// 获取错误信息
				showToast(error.getMessage());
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
				if (resp == null) {
					removeProgressDialog();
					return;
				}
				if (resp.getState() == 0) {
					if (flag == 0) {
						// A state-0 reply's result becomes the head value sent with the next save.
						vipHead = resp.getResult();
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

	private void doPost_addVip(String vip_name, String vip_mobile,
			String vip_address,String vip_addresswrite,String vip_level) {
		// 判断网络连接
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		// Clears the response kept outside this method so onFinish cannot act on an earlier reply.
		resp = null;
		params = new AbRequestParams();
		params.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));
		params.put("userid", user.getUserid());
		params.put("host_id", userExtra.getHost_id());
		// Empty until a region is confirmed in the address popup, and null if the chosen names had
		// no id.
		params.put("areaid", strAddrID);
		params.put("head", vipHead);
		params.put("username", vip_name);
		params.put("mobile", vip_mobile);
		params.put("address", vip_addresswrite);
		// Sends the level id chosen in the popup; the vip_level argument is not read.
		params.put("vip_levelid", grades_flag);
		params.put("vip_id", vipID);
		mAbHttpUtil.post(App.ZZD_REQUEST_EDITVIP, params,
				new AbStringHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						resp = JSON.parseObject(content, RespEntity.class);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 获取错误信息
						showToast(error.getMessage());
					}

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog("正在添加...");
					}

					@Override
					public void onFinish() {
						if (resp == null) {
							removeProgressDialog();
							return;
						}
						if (resp.getState() == 0) {
							showToast(R.string.edit_vip_success);
							// Closes the screen only on state 0; other states leave the form open
							// and show the server's result text.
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

	private void doPost_vipLevelList() {
		// 判断网络连接
		if (!isNetworkConnected()) {
			showToast("网络连接断开，请检查网络");
			return;
		}
		params = new AbRequestParams();
		params.put("access_token",
				Code.accessToken(info[0], info[1], user.getUserid()));
		params.put("userid", user.getUserid());
		params.put("host_id", userExtra.getHost_id());

		mAbHttpUtil.post("https://api.teashop.example/index.php/Wtea/Vip/getviplevellist", params,
				new AbStringHttpResponseListener() {
					// This listener keeps its own response, separate from the one doPost_addVip
					// uses.
					RespEntity resp;
					@Override
					public void onSuccess(int statusCode, String content) {
						resp = JSON.parseObject(content, RespEntity.class);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 获取错误信息
						showToast(error.getMessage());
					}

					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						if (resp == null) {
							removeProgressDialog();
							return;
						}
						if (resp.getState() == 0) {
							// Replaces the list the next level popup will use and updates the
							// cache that initViews reads, so the next launch starts from fresh
							// data.
							vipGradeList = JUtils.getVipSetList(resp
									.getResult());
							SP.saveVipLevelInfo(EditVipActivity.this,resp
									.getResult());

						} else if (resp.getState() == 1) {
							showToast(resp.getResult());
						} else {
							showToast(resp.getResult());
						}
						// Runs even though this request never shows a progress dialog, so a dialog
						// opened by another request may be closed here.
						removeProgressDialog();
					}
				});
	}
	
}
