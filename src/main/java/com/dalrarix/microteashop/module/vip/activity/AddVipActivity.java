/*
 * Lets a shop user register a member: the form collects a name, an 11-digit mobile number, a
 * region from three linked spinners, a street address, a member level and an optional head photo,
 * then posts them to the server. Level choices come from a server request that runs on create and
 * on every resume. Its result replaces vipGradeList and is passed to SP, the same class initViews
 * reads the starting list from. The photo path runs from camera or gallery through crop and
 * onActivityResult into doPost_uploadImg, which stores the returned value in vipHead.
 * doPost_addVip sends whatever vipHead holds at that moment, so a photo only reaches the new
 * member if its upload finished first. Region names and ids come from a bundled JSON resource,
 * parsed each time the address popup opens.
 */
package com.dalrarix.microteashop.module.vip.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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

/**
 * 功能：添加会员
 */
@SuppressLint({"NewApi", "ResourceAsColor", "SimpleDateFormat", "HandlerLeak"})
public class AddVipActivity extends BaseActivity implements OnClickListener
{
	private static final int SHOW_DATAPICK = 0;  
    private static final int DATE_DIALOG_ID = 1;
	private VipgradeApapter adapter;
	private RelativeLayout title_area, vip_level_rl;
	protected VipSetEntity vipset;
	// Level id of the chosen level, sent as vip_levelid; it stays null if the level list is empty
	// and nothing is picked.
	private String grades_flag;
	
	private ImageView vip_head_iv;
	private EditText vip_name_et, vip_mobile_et, vip_addwrite_tv;
	private TextView vip_address_tv,vip_level_tv;
	private TextView vip_discount_tv;
	private Button add_vip_btn;
	
	 private Spinner provinceSpinner =null;  
	 private Spinner citySpinner = null;  
	 private Spinner countySpinner = null;  
	 
	 // Names currently chosen in the spinners. They are static, so their values are shared by
	 // every instance of this activity; the address text and the idtb key are both built by
	 // joining all three.
	 static String provinceName = "";  
	 static String cityName = "";
	 static String countyName = "";
 
	 ArrayAdapter<String> provinceAdapter = null;  
	 ArrayAdapter<String> cityAdapter = null;
	 ArrayAdapter<String> countyAdapter = null;
		 
	private String[] province;
	 // Maps a province name to its city names; only cities that have counties are kept.
	 private Map<String,String[]> city = new HashMap<String, String[]>();
	 // Keyed by province name plus city name with no separator, so province "X" and city "Y" give
	 // key "XY"; the value is the county names in file order.
	 private Map<String,String[]> county = new HashMap<String, String[]>();
	 // Keyed by province, city and county names joined without separators; the value is that
	 // county's areaid string, which becomes strAddrID.
	 private Map<String,String> idtb = new HashMap<String, String>();
	 private String strAddr = "";
	 // County id of the chosen region, sent as areaid; it is empty until the address popup's OK
	 // button is pressed, and null if the joined name has no entry in idtb.
	 private String strAddrID = "";
		
	/**---------------------dialog选择头像，并单独截图----------------------*/
	static final private String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/zzd_shop/portrait/";
	// Set together with cropUri by getCameraTempFile to the file the camera writes; the camera
	// branch of onActivityResult crops from origUri.
	protected Uri origUri;
	protected File protraitFile;
	protected String protraitPath;
	protected Uri cropUri;
	private String cropFileName;
	// Chooses the upload progress message and whether the crop result is shown and kept as
	// vipHead; the head icon click sets it to 0.
	private int flag = 0;
	// Result of the last successful head upload, sent as head in doPost_addVip; it stays empty if
	// no upload has succeeded.
	private String vipHead = "";
	private List<VipSetEntity> vipGradeList = new ArrayList<VipSetEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// vipset starts non-null; initViews and the level popup later replace it with entries of
		// the level list.
		vipset = new VipSetEntity();
		// Together with onResume, this sends the level request on launch, so a freshly started
		// screen issues it from both callbacks.
		doPost_vipLevelList();
		
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_add_vip;
	}

	@Override
	protected String getTitleText()
	{
		return "添加会员";
	}

	@Override
	protected void initViews()
	{
		vip_addwrite_tv = (EditText) findViewById(R.id.vip_addwrite_tv);
		title_area = (RelativeLayout) findViewById(R.id.title_area);
		vip_head_iv = (ImageView) findViewById(R.id.vip_head_iv);
		add_vip_btn = (Button) findViewById(R.id.add_vip_btn);
		vip_name_et = (EditText) findViewById(R.id.vip_name_et);
		vip_mobile_et = (EditText) findViewById(R.id.vip_mobile_et);
		vip_level_tv = (TextView) findViewById(R.id.vip_level_tv);
		vip_address_tv = (TextView) findViewById(R.id.vip_address_tv);
		vip_discount_tv = (TextView) findViewById(R.id.vip_discount_tv);
		vip_level_rl = (RelativeLayout) findViewById(R.id.vip_level_rl);

		title_area.setOnClickListener(this);
		vip_head_iv.setOnClickListener(this);
		add_vip_btn.setOnClickListener(this);
		title_area.setOnClickListener(this);
		vip_level_tv.setOnClickListener(this);
		vip_level_rl.setOnClickListener(this);
		
		vip_address_tv.setOnClickListener(this);
		
		// The list shown on entry is whatever SP.getVipLevelInfo returns, not the live response;
		// doPost_vipLevelList only replaces vipGradeList in memory.
		vipGradeList = SP.getVipLevelInfo(this);
		
		// 默认选中第一个会员级别
		for (int i = 0; i < vipGradeList.size(); i++) {
			vipset = vipGradeList.get(i);
			if (i == 0) {
				grades_flag = vipset.getLevel_id();
				vip_level_tv.setText(vipset.getLevel_name());
				vip_discount_tv.setText(vipset.getLevel_discount());
			}
		}
	}

	public void onLoadMore()
	{
		doPost_vipLevelList();	
	}

	public void onRefresh()
	{
		doPost_vipLevelList();	
	}

	@Override
	public void onResume()
	{
		// userExtra is reloaded before the request because doPost_vipLevelList reads its host id.
		userExtra = SP.getUserExtra(this);
		doPost_vipLevelList();	
		super.onResume();
	}

	/**
	 * 会员级别选择
	 */
	private void selectGradeName() {
		
		// A new popup and adapter are built on every call, so the list reflects vipGradeList as it
		// is at this moment.
		final View view = LayoutInflater.from(this).inflate(R.layout.popup_clerk_list, null);
		final PopupWindow pop = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pop.setContentView(view);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		
		// Replaces the listener set in initViews: after the first open, tapping vip_level_tv
		// toggles this popup, while vip_level_rl still goes through onClick and builds a new one.
		vip_level_tv.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						if (pop.isShowing()) 
						{
							pop.dismiss();
						}
						else
						{
							pop.showAsDropDown(v);
						}	
					}
		});
		
		ListView clerk_lv = (ListView) view.findViewById(R.id.clerk_lv);
		adapter = new VipgradeApapter(this, vipGradeList);
		clerk_lv.setAdapter(adapter);
		
		clerk_lv.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				ListView lv = (ListView) parent;
				// A picked row updates the same state as the default selection in initViews:
				// vipset, grades_flag and both labels.
				vipset = (VipSetEntity) lv.getItemAtPosition(position);
				grades_flag = vipset.getLevel_id();
				vip_level_tv.setText(vipset.getLevel_name());
				vip_discount_tv.setText(vipset.getLevel_discount());
				pop.dismiss();
			}
		});
		pop.showAsDropDown(vip_level_tv);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.vip_head_iv:
				flag = 0;
				Widget.withDrawKeyboard(this);
				showPicDialog();
				break;
			//地址选择
			case R.id.vip_address_tv:
				showAddressDialog();
				break;
			//会员级别
			case R.id.vip_level_rl:
			case R.id.vip_level_tv:
				selectGradeName();
				break;
				
			case R.id.add_vip_btn:
				
				String vip_addwrite = vip_addwrite_tv.getText().toString();//详细地址
				String vip_name = vip_name_et.getText().toString();//真实姓名
				String vip_mobile = vip_mobile_et.getText().toString();//联系方式
				String vip_address = vip_address_tv.getText().toString();//所在区域
				String vip_level = vip_level_tv.getText().toString();//会员级别
				
				// Checks run in order and stop at the first failure: name, then length, then
				// prefix, then level label.
				if (vip_name.length() == 0)
				{
					showToast(R.string.add_vip_name);
				}
				else if (vip_mobile.length() != 11)
				{
					showToast(R.string.error_add_vip_manmobile);
				}
				else if (!vip_mobile.substring(0, 2).matches("1[3-9]"))
				{
					showToast(R.string.error_add_vip_manmobile_invalid);
				}
				else if (vip_level.length() == 0)
				{
					showToast("请选择级别");
				}
				else
				{
					// The area text is only read, not posted: doPost_addVip sends strAddrID as
					// areaid and the grades_flag field as vip_levelid.
					doPost_addVip(vip_name, vip_mobile, vip_address, vip_addwrite, grades_flag);
				}
				
				break;

			default:
				break;
		}
		// Runs after every case, including clicks that only showed a toast.
		Widget.startActivityAnim(this, R.anim.avty_slide_in_from_left, R.anim.avty_slide_out_from_right);
	}
	
	
	private void showAddressDialog() {
		
		// Like selectGradeName, this builds a fresh popup on each call and then swaps
		// vip_address_tv's click listener for a toggle on this popup.
		final View view = LayoutInflater.from(this).inflate(R.layout.pop_vip_address, null);
	
		Button ok_btn = (Button) view.findViewById(R.id.ok_btn);
		final PopupWindow pop = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pop.setContentView(view);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		
		vip_address_tv.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						if (pop.isShowing()) 
						{
							pop.dismiss();
						}
						else
						{
							pop.showAsDropDown(v);
						}	
					}
		});
		

		// Parses the region file and fills the spinners inside view; if parsing throws, the
		// spinners get no adapters.
		json(view);
		
		ok_btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				// Joins the names without separators, so "A", "B" and "C" show as "ABC". The same
				// string is the idtb key, so the shown text and the id always come from the same
				// three names.
				strAddr = provinceName + cityName + countyName;
				vip_address_tv.setText(strAddr);
				
				strAddrID = idtb.get(strAddr);
				
				pop.dismiss();
			}
		});
		
		pop.showAsDropDown(vip_address_tv);
	}
	
	private void json(View v) {
	
		try  
		{  
			InputStream is = this.getResources().openRawResource(R.raw.city);

			// Reads the whole resource in one read sized by available(), then decodes it as
			// GB2312.
			byte[] buffer = new byte[is.available()];
	        is.read(buffer);
	        String json = new String(buffer, "GB2312");
	        JSONObject jsonObject = new JSONObject(json);
	        JSONArray array = jsonObject.getJSONArray("citylist");
	        province = new String[array.length()];
	        // provinces counts the kept provinces and doubles as the next free slot in province.
	        int provinces = 0;// 有城市的省份数
	        
	        for(int i=0;i<array.length();i++){
	        	JSONObject item = array.getJSONObject(i);
	        	String areaname = item.getString("areaname");
	        	item.getInt("areaid");
	        	// Written before the "null" check, so a skipped province is overwritten by the
	        	// next one because provinces does not advance. With A (cities), B ("null") and C
	        	// (cities), slot 0 gets A, slot 1 gets B and then C, and provinces ends at 2.
	        	province[provinces] = areaname;
	            String citystr = item.getString("city");
	            System.out.println(city);
	            if(!citystr.equals("null")){
	            	JSONArray cityarr = item.getJSONArray("city");
	            	String[] citystrarr = new String[cityarr.length()];
	            	int cities = 0;// 有县区的城市数
	            	for(int j=0;j<cityarr.length();j++){
	            		JSONObject item1 = cityarr.getJSONObject(j);
			        	String cityname = item1.getString("areaname");
			        	item1.getInt("areaid");
			        	String countystr = item1.getString("county");
			        	if(!countystr.equals("null")){
			        		JSONArray countyarr = item1.getJSONArray("county");
				        	// Cities are compacted the same way: only those with counties take a
				        	// slot in citystrarr, and cities counts them.
				        	citystrarr[cities++] = cityname;
				            String[] countystrarr = new String[countyarr.length()];
				            String[] countyidstrarr = new String[countyarr.length()];
				            for(int k=0;k < countyarr.length();k++){
				            	JSONObject item2 = countyarr.getJSONObject(k);
					        	String countyname = item2.getString("areaname");
					        	String countyid = item2.getString("areaid");
					        	countystrarr[k] = countyname;
					        	countyidstrarr[k] = countyid;
					        	//保存省市县id
					        	idtb.put(areaname+cityname+countyname, countyid);
					        	
				            }
				            // County names are stored under the joined province and city key,
				            // matching the lookups in setSpinner.
				            county.put(areaname+cityname, countystrarr);
			        	}
	            	}
	            	// Trims citystrarr to the filled slots; a province is counted even when none
	            	// of its cities had counties.
	            	city.put(areaname, Arrays.copyOf(citystrarr, cities));
	            	provinces++;
	            }
	        }
	        // 没有城市的省份、没有县区的城市不列出
	        province = Arrays.copyOf(province, provinces);
	        // setSpinner needs province, city and county already filled, so it runs only after the
	        // loop and the trim.
	        setSpinner(v);

	    } catch (Exception e)  
	    {  
	        // A read or parse error only prints its message; province and the maps keep whatever
	        // was filled before the error.
	        System.out.println(e.getMessage());  
	    } 
		
	}
	
    private void setSpinner(View view){
    	//初始化控件    
        provinceSpinner =  (Spinner) view.findViewById(R.id.spin_province);  
        citySpinner =  (Spinner) view.findViewById(R.id.spin_city);
        countySpinner = (Spinner)view.findViewById(R.id.spin_county);
        
        provinceAdapter = new ArrayAdapter<String>(this,     
        android.R.layout.simple_spinner_item,province);    
        
        provinceSpinner.setAdapter(provinceAdapter);  
        provinceSpinner.setSelection(0,true);  
        provinceName=province[0];
        
        cityAdapter = new ArrayAdapter<String>(this,     
        android.R.layout.simple_spinner_item,city.get(provinceName));    
        citySpinner.setAdapter(cityAdapter);  
        citySpinner.setSelection(0,true);  
        cityName = city.get(provinceName)[0];
        
        countyAdapter = new ArrayAdapter<String>(this,     
                android.R.layout.simple_spinner_item,county.get(provinceName+cityName));    
        countySpinner.setAdapter(countyAdapter);  
        countySpinner.setSelection(0,true);  
        countyName = county.get(provinceName+cityName)[0];
        
        //省选择加载市
        provinceSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){    

            public void onItemSelected(AdapterView<?> arg0, View arg1,     
            int position, long arg3) {   
            	// A province change only swaps the city list and provinceName; cityName and the
            	// county list are updated by the city listener, which reads provinceName.
            	cityAdapter = new ArrayAdapter<String>(AddVipActivity.this,     
            	   android.R.layout.simple_spinner_item,city.get(province[position]));
                citySpinner.setAdapter(cityAdapter);
                provinceName = province[position];
            }    
    
            public void onNothingSelected(AdapterView<?> arg0) {    
            }    
        });
        
        //市选择加载县
        citySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Looks up the city in the current province's array. countyName is reset to the
				// first county, so a new city never keeps a county from the previous one.
				cityName = city.get(provinceName)[position];
				
				countyAdapter = new ArrayAdapter<String>(AddVipActivity.this, android.R.layout.simple_spinner_item,county.get(provinceName+cityName));
				
				countyName = county.get(provinceName+cityName)[0];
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
						// Indexes the county array stored under the current province and city key.
						countyName = county.get(provinceName+cityName)[position];
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
        
    }

	
	/**
	 * 调用相机拍照
	 */
	private void startActionCamera()
	{
		// Request code 1 marks a camera result in onActivityResult, which then starts the crop.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 1);
	}

	/**
	 * 拍照后保存的文件
	 * 
	 * @return
	 */
	private Uri getCameraTempFile()
	{
		// This local shadows the field; both hold the same Uri on success. Null is returned when
		// storage is not mounted.
		Uri cropUri = null;
		// 判断是否挂载了SD卡
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED))
		{
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists())
			{
				savedir.mkdirs();
			}
			// The timestamp goes down to the second, so the file name has the form osc_camera_
			// followed by year, month, day, hour, minute and second, then .jpg.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			cropFileName = "osc_camera_" + timeStamp + ".jpg";
			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
			this.origUri = this.cropUri = cropUri;
		} else
		{
			showToast("无法保存上传的头像，请检查SD卡是否挂载");
		}
		return cropUri;
	}

	private Dialog dialog_camera;

	/**
	 * 显示选择对话框
	 */
	private void showPicDialog()
	{
		// The dialog is built once and reused; later calls only show it again.
		if (dialog_camera == null)
		{
			dialog_camera = new Dialog(this, R.style.popup_fade_anim);
			Window window = dialog_camera.getWindow();
			window.setWindowAnimations(R.style.popup_fade_anim);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// The window's y offset is set to the display height.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			window.setAttributes(wl);
			dialog_camera.onWindowAttributesChanged(wl);
			dialog_camera.setCanceledOnTouchOutside(true);
			// 获取布局
			View v = LayoutInflater.from(this).inflate(R.layout.popup_camera, null);
			// 设置布局为空白，点击空白时关闭对话框
			View blank = v.findViewById(R.id.blank_view);
			blank.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog_camera.dismiss();
				}
			});
			// 设置布局的属性
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			dialog_camera.addContentView(v, params);
			// 初始化button控件
			Button shot = (Button) v.findViewById(R.id.shot);
			Button choose_from_piclib = (Button) v
					.findViewById(R.id.choose_from_piclib);
			Button cancel = (Button) v.findViewById(R.id.cancel);
			shot.setOnClickListener(listener);
			choose_from_piclib.setOnClickListener(listener);
			cancel.setOnClickListener(listener);
		}
		// Showing is skipped while the activity is finishing or the dialog is already visible.
		if (!isFinishing() && dialog_camera != null && !dialog_camera.isShowing()) 
		{
			dialog_camera.show();
		}

	}

	// Handles the three buttons of the photo dialog; both picture paths end in a request code 0
	// result in onActivityResult.
	private OnClickListener listener = new OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.shot:
					startActionCamera();
					dialog_camera.dismiss();
					break;
				case R.id.choose_from_piclib:
					startActivityForResult(CameraUtils.chooseImgActionCrop(AddVipActivity.this),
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results are ignored entirely, including the super call.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// 取得裁剪后的图片
				case 0:
					// 放弃裁剪时没有数据，需做非空判断
					Bundle bundle = data.getExtras();
					if (bundle != null)
					{
						// The cropped bitmap is read from the "data" extra, and flag 0 puts it
						// straight into the head view.
						Bitmap pic = (Bitmap) bundle.getParcelable("data");
						if (flag == 0)
						{
							vip_head_iv.setImageBitmap(pic);
						}

						// Scaled to 480x480 regardless of aspect ratio, then JPEG-compressed at
						// quality 30 and written as pic.jpg under FILE_SAVEPATH before upload.
						Bitmap bmpCompressed = Bitmap.createScaledBitmap(pic, 480, 480,true);

						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bmpCompressed.compress(CompressFormat.JPEG, 30, bos);
						byte[] byData = bos.toByteArray();

						File file = CameraUtils.getFile(byData, FILE_SAVEPATH,"pic.jpg");

						doPost_uploadImg("https://mobile.teashop.example/index.php/Wtea/Upload/addpic", "head", file);
					}
					break;
				// 如果是调用相机拍照时
				case 1:
					// Camera result: crop the saved file at origUri and route the crop back with
					// request code 0.
					Intent crop = CameraUtils.startActionCrop(this, this.origUri);
					startActivityForResult(crop, 0);
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	
	
	
	/**
	 * @param url
	 * @param type 上传类型
	 * @param file
	 */
	private void doPost_uploadImg(String url, String type, File file)
	{
		if (!isNetworkConnected()) 
		{
			showToast("网络连接断开，请检查网络");
		}
		else
		{
			// Posts the file with the user id, the upload type and an access token built from info
			// and the user id; onSuccess parses the reply and onFinish acts on it.
			params = new AbRequestParams();
			params.put("access_token", Code.accessToken(info[0], info[1],user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("type", type);
			params.put("image", file);
			
			mAbHttpUtil.post(url, params, new AbStringHttpResponseListener()
			{
				// The reply lives in this listener, so onFinish sees null when onSuccess never ran
				// and then only closes the progress dialog.
				RespEntity resp;
				@Override
				public void onSuccess(int statusCode, String content)
				{
					Log.i("LOG", content);
					resp = JSON.parseObject(content, RespEntity.class);
					Log.i("LOG", "resp : " + resp.toString());
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error)
				{
					showToast(error.getMessage());
				}

				@Override
				public void onStart()
				{
					if (flag == 0) 
					{
						showProgressDialog("正在上传图片中...");
					}
					else if (flag == 1)
					{
						showProgressDialog("正在修改图片中...");
					}
				}

				@Override
				public void onFinish()
				{
					if (resp == null)
					{
						removeProgressDialog();
						return;
					}
					// State 0 stores the server result as vipHead only when flag is 0; any other
					// state shows the result text.
					if (resp.getState() == 0)
					{
						if (flag == 0)
						{
							vipHead = resp.getResult();
						}
					}
					else if (resp.getState() == 1)
					{
						showToast(resp.getResult());
					}
					else
					{
						showToast(resp.getResult());
					}
					
					removeProgressDialog();
				}
			});
		}
	}
	
	/**
	 * 添加
	 * @param vip_name
	 * @param vip_mobile
	 */
	private void doPost_addVip(String vip_name, String vip_mobile,String vip_address,String vip_addresswrite,String vip_level)
	{
		if (!isNetworkConnected())
		{
			showToast("网络连接断开，请检查网络");
		}
		else
		{
			// resp here is the inherited field, shared with other requests; clearing it makes
			// onFinish see null unless this request's onSuccess ran.
			resp = null;
			params = new AbRequestParams();
			params.put("access_token", Code.accessToken(info[0], info[1],user.getUserid()));
			params.put("userid", user.getUserid());
			// userExtra must already be loaded; onResume reloads it before any click can reach
			// here.
			params.put("host_id", userExtra.getHost_id());
			params.put("areaid", strAddrID);
			params.put("head", vipHead);
			params.put("username", vip_name);
			params.put("mobile", vip_mobile);
			params.put("address", vip_addresswrite);
			params.put("vip_levelid", grades_flag);

			mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/Vip/addvip", params,new AbStringHttpResponseListener()
			{
				@Override
				public void onSuccess(int statusCode, String content)
				{
					resp = JSON.parseObject(content, RespEntity.class);
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error)
				{
					showToast(error.getMessage());
					
				}

				@Override
				public void onStart()
				{
					super.onStart();
					showProgressDialog("正在添加...");
				}

				@Override
				public void onFinish()
				{
					if (resp == null)
					{
						removeProgressDialog();
						return;
					}

					if (resp.getState() == 0)
					{
						showToast(R.string.add_vip_success);
						// Success closes the screen; the progress dialog is still removed
						// afterwards.
						finish();
					}
					else if (resp.getState() == 1)
					{
						showToast(resp.getResult());
					}
					else
					{
						showToast(resp.getResult());
					}

					removeProgressDialog();
				}
			});
		}
	}
	
	/**
	 * 获取会员级别列表
	 */
	private void doPost_vipLevelList()
	{
		if (!isNetworkConnected()) 
		{
			showToast("网络连接断开，请检查网络");
		}
		else
		{
			params = new AbRequestParams();
			params.put("access_token", Code.accessToken(info[0], info[1],user.getUserid()));
			params.put("userid", user.getUserid());
			params.put("host_id", userExtra.getHost_id());
			
			mAbHttpUtil.post("https://mobile.teashop.example/index.php/Wtea/Vip/getviplevellist", params,new AbStringHttpResponseListener()
			{
				// Kept inside this listener, like the upload's, so one request's reply never
				// reaches another request's onFinish.
				RespEntity resp;
				@Override
				public void onSuccess(int statusCode, String content)
				{
					resp = JSON.parseObject(content, RespEntity.class);
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error)
				{
					showToast(error.getMessage());
				}

				@Override
				public void onStart()
				{
					super.onStart();
				}

				@Override
				public void onFinish()
				{
					if (resp == null)
					{
						removeProgressDialog();
						return;
					}
					if (resp.getState() == 0)
					{
						// The parsed list replaces vipGradeList, but no label or open popup is
						// refreshed here; selectGradeName uses it on its next call.
						vipGradeList = JUtils.getVipSetList(resp.getResult());
						// The raw result string goes to SP.saveVipLevelInfo, the same class
						// initViews reads its starting level list from.
						SP.saveVipLevelInfo(AddVipActivity.this, resp.getResult());
					}
					else if (resp.getState() == 1)
					{
						showToast(resp.getResult());
					}
					else
					{
						showToast(resp.getResult());
					}

					removeProgressDialog();
				}
			});
		}
	}
}
