/*
 * Application subclass that, when the process starts, sets up a crash handler, stores itself in a
 * static field, and builds the shared image loader and its display options. It also holds the
 * web-service endpoint strings and the list-loading mode constants. Each request constant joins
 * three parts: the host in SEGMENT1, the service path in SEGMENT2, and a controller/action suffix.
 * The static fields imageLoader, instance and options are assigned only in onCreate, so code that
 * reads them earlier gets null.
 */
package com.dalrarix.microteashop;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class App extends Application {
	
	public static final String ZZD_AGREEMENT = "http://www.vendor-b.example/soft/wcdagreement.html";
	public static final String ZZD_DOWNLOAD ="http://mobile.vendor-a.example/soft/app4.1.apk";
	public static final String VERSION = "0330";	//版本号
	public static final String SEGMENT1 ="https://mobile.vendor-a.example";
	/**
	 * Every ZZD_REQUEST_ constant below is SEGMENT1 + SEGMENT2 + suffix. For example, "User/login"
	 * gives the host followed by "/index.php/Wtea/User/login".
	 */
	public static final String SEGMENT2 ="/index.php/Wtea/";		//webservice地址
	public static final String SEGMENTSOURCE="http://tea.vendor-a.example"; // 资源地址
	public static final String SEGMENTMICTEASHOP="http://shop.vendor-b.example";
	public static final String ZZD_REQUEST_LOGIN = SEGMENT1 + SEGMENT2 + "User/login";	//登陆
	public static final String ZZD_REQUEST_REGISTER = SEGMENT1 + SEGMENT2 + "User/register";		//注册
	public static final String ZZD_REQUEST_SENDCODE = SEGMENT1 + SEGMENT2 + "Sms/sendsms";		//发送验证码
	public static final String ZZD_REQUEST_FORGETPWD = SEGMENT1 + SEGMENT2 + "User/forgetpwd";		//忘记密码
	public static final String ZZD_REQUEST_UPLOAD_IMG = SEGMENT1 + SEGMENT2 + "Upload/addpic";		//上传图片
	public static final String ZZD_REQUEST_USEREXTRA = SEGMENT1 + SEGMENT2 + "User/getother";		//用户补充信息
	public static final String ZZD_REQUEST_CHECKVERSION = SEGMENT1 + SEGMENT2 + "System/softupdate";		//检查版本
	public static final String ZZD_REQUEST_CHANGEPWD = SEGMENT1 + SEGMENT2 + "User/edituser";		//修改密码
	public static final String ZZD_REQUEST_EDITSHOP = SEGMENT1 + SEGMENT2 +"Shop/updateshop";			//编辑店铺
	public static final String ZZD_REQUEST_GETSHOP = SEGMENT1 + SEGMENT2 +"Shop/getshop";			//获取店铺
	public static final String ZZD_REQUEST_SHOPS = SEGMENT1 + SEGMENT2 +"Shop/getshoplist"; ///店铺列表
	public static final String ZZD_REQUEST_CHECKCODE=SEGMENT1 +SEGMENT2+"Sms/checksms";  //短信校验
	public static final String ZZD_REQUEST_ADDMAN=SEGMENT1 +SEGMENT2+"Man/addman";  //新增员工
	public static final String ZZD_REQUEST_MEN=SEGMENT1 +SEGMENT2+"Man/getmanlist";  //员工列表
	public static final String ZZD_REQUEST_EDITMAN=SEGMENT1 +SEGMENT2+"Man/updateman";	//编辑员工
	public static final String ZZD_REQUEST_GETADDSHOP=SEGMENT1 +SEGMENT2+"Shop/addshop";	//添加店铺
	public static final String ZZD_REQUEST_GETMCC=SEGMENT1 +SEGMENT2+"Mcc/getmcclist";	//获取商品行类
	public static final String ZZD_REQUEST_LISTACTIVE=SEGMENT1 +SEGMENT2+"Active/getactivelist";//活动列表
	public static final String ZZD_REQUEST_GETNOTICELIST=SEGMENT1 +SEGMENT2+"Notice/getnoticelist";//通知列表
	public static final String ZZD_REQUEST_UPVIP=SEGMENT1 +SEGMENT2+"Vip/getviplevellist";	//会员等级列表
	/**
	 * Unlike most endpoints, this one and ZZD_REQUEST_EDITVIP end with a slash, so any text a
	 * caller appends becomes a further path segment.
	 */
	public static final String ZZD_REQUEST_GETVIP=SEGMENT1 +SEGMENT2+"Vip/getvip/";	//获取会员详情
	public static final String ZZD_REQUEST_VIPLIST=SEGMENT1 +SEGMENT2+"Vip/getviplist";	//获取会员列表
	public static final String ZZD_REQUEST_GETMYBOOKS = SEGMENT1 + SEGMENT2 +"Out/getouttypelist"; // 开单记账--收入入账--付款列表
	public static final String ZZD_REQUEST_ADDBOOKS = SEGMENT1+SEGMENT2+"Out/addout"; // 开单和记账的增加接口
	public static final String ZZD_REQUEST_ADDVIP=SEGMENT1+SEGMENT2+"Vip/addvip";  //会员新增、铺货登记
	public static final String ZZD_REQUEST_EDITVIP=SEGMENT1+SEGMENT2+"Vip/editvip/";  // 编辑会员
	public static final String ZZD_REQUEST_GETBOOKSLIST = SEGMENT1+SEGMENT2+"Out/getbooklist"; // 开单记账---记账列表
	public static final String ZZD_REQUEST_ORDERS = SEGMENT1+SEGMENT2 + "Order/getorderlist"; // 开单
	public static final String ZZD_REQUEST_UPDATEVIP = SEGMENT1+SEGMENT2+"Vip/updateviplevel"; // 修改会员等级
	public static final String ZZD_REQUEST_GETSHOPLIST=SEGMENT1+SEGMENT2+"Stock/getstocklist"; //获取商品列表	
	
	/**
	 * Assigned by initImageLoader. It stays null until onCreate has run it.
	 */
	public static ImageLoader imageLoader;
	/**
	 * Assigned in onCreate after the crash handler is set up, so getContext returns null during
	 * crashHandler.init.
	 */
	public static App instance;
	public static DisplayImageOptions options;
	
	public static int video_flag = 0;
	/**
	 * Three distinct values, 0, 1 and 2, tell the refresh, load-more and initial-load modes apart.
	 */
	public static final int METHOD_REFRESH = 0;
	public static final int METHOD_LOADMORE = 1;
	public static final int METHOD_INIT = 2;
	
	// App ID
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";	
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (BuildConfig.DEBUG) {
			Log.i("APP", "启动App");
		}
		CrashHandler crashHandler = CrashHandler.getInstance(); // 注册crashHandler
		crashHandler.init(getApplicationContext());
		crashHandler.sendPreviousReportsToServer(); // 发送以前没发送的报告(可选)
		instance = this;
		// The loader is initialised before the options are built, but neither step depends on the
		// other. Both must finish before any screen displays an image through App.imageLoader with
		// App.options.
		initImageLoader(getApplicationContext());
		initImageLoaderOptions();
	}
	
	public static App getContext(){
		return instance;
	}
	
	public static void initImageLoader(Context context) {
		// Worker threads run at NORM_PRIORITY - 2, which is 5 - 2 = 3. LIFO means the most
		// recently requested image is loaded first. Only one decoded size per image is kept in
		// memory, and disk cache file names are MD5 hashes of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	        .threadPriority(Thread.NORM_PRIORITY - 2)
	        .denyCacheImageMultipleSizesInMemory()
	        .discCacheFileNameGenerator(new Md5FileNameGenerator())
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .writeDebugLogs() // Remove for release app
	        .build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	
	public static void initImageLoaderOptions() {
		// One placeholder drawable is used while loading, for an empty URI and on failure. With
		// memory and disk caching off, each display fetches the image again. RGB_565 uses 2 bytes
		// per pixel instead of the 4 used by ARGB_8888, and images fade in over 100 ms.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.login_avatar_xx)
			.showImageForEmptyUri(R.drawable.login_avatar_xx)
			.showImageOnFail(R.drawable.login_avatar_xx)
			.cacheInMemory(false)  //不缓存在内存中
			.cacheOnDisc(false)   //不缓存在本地
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.resetViewBeforeLoading(false)  //开始加载前不重置视图
			.displayer(new FadeInBitmapDisplayer(100)).build();
	}
	
	/**
	 * Returns true only when there is an active network and it reports itself available. With no
	 * active network, netSataus keeps its initial false.
	 */
	public boolean isNetworkConnected() { 
	    ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
	    boolean netSataus = false; 
	    if(cwjManager.getActiveNetworkInfo() != null) { 
	            netSataus = cwjManager.getActiveNetworkInfo().isAvailable(); 
	    } 
	    return netSataus; 
	} 
	
}
