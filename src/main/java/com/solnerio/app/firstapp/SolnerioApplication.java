/*
 * Sets up the process at startup and holds state shared across screens. onCreate first starts
 * image loading, crash reporting and the local database. It then stores this instance and the
 * application context in statics, initialises the map SDK and starts the X5 web core with a
 * logging callback. The public static fields carry location, login, account and refresh values
 * between screens. The instance fields hold a cached user, a shop list, a camera list and a
 * PutAwayBean.
 */
package com.solnerio.app.firstapp;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.solnerio.app.bean.BrandShopInfo;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.util.ShopSP;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.vigocam.MobileClientLib.CameraInfo;
import com.vigocam.MobileClientLib.VGUser;

import java.util.ArrayList;

import org.litepal.LitePal;

public class SolnerioApplication extends MultiDexApplication {
	public static SolnerioApplication llapp;
	public static LocationClient mLocClient;
	public static VGUser mUser = null;//当前登录的用户
	public static String ADDRESS_MAP = null;
	public static GeoPoint TOUCH_POINT = null;//地图上点选的位置
	public static BMapManager mBMapManager = null;
	public static BDLocation bdLocation;//定位的当前位置
	public static boolean isAroundService = false;//当isAroundService：true,周边服务启动，false重新定位
	public static boolean isAroundShop = false;//当isAroundShop：true,周边商家启动，false重新定位
	public static boolean isAroundMap = false;//当isAroundMap：true,圈圈地图启动，false重新定位

	public static boolean isrefreshfortousu = false;//首页商家启动时查看投诉信息，是否刷新数据
	public static boolean isrefreshforchesu = false;//首页商家启动时查看撤诉信息，是否刷新数据
	public static boolean isrefreshforxiaofeiwanjie = false;//首页消费者时查看完结信息，是否刷新数据
	public static boolean isrefreshforxiaofeitousu = false;//首页消费者时查看投诉信息，是否刷新数据

	public static String HuiYuanName = "";//会员名称
	public static String HuiYuanHeader = "";//会员头像
	public static int money = 0;//帐户余额
	public static double stored = 0.0;//账户储值
	public static int grading = 0;//信用等级

	public static boolean isShowPicIn2G = false;// 2G网络下是否显示图片
	public static boolean isShowMsg = false;
	private static SolnerioApplication mInstance = null;
	/**
	 * Returns null until onCreate has run.
	 */
	public static SolnerioApplication getInstance(){
		return mInstance;
	}

	private PutAwayBean bean;
	public PutAwayBean getBean() {
		return bean;
	}

	public void setBean(PutAwayBean bean) {
		this.bean = bean;
	}

	private ArrayList<BrandShopInfo> list;
	public ArrayList<BrandShopInfo> getList() {
		return list;
	}

	public void setList(ArrayList<BrandShopInfo> list) {
		this.list = list;
	}


	private User user;
	/**
	 * Loads the user from ShopSP on the first call and caches it; a null result is looked up again
	 * on the next call. setUser replaces only the cached object.
	 */
	public User getUser_2() {
		if(user==null){
			user=ShopSP.getUser(this);
		}
		return user;
	}

	public void setUser(User u) {
		this.user = u;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		Fresco.initialize(this);
		CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
		LitePal.initialize(this);

		// llapp and mInstance both point to this instance.
		llapp = this;
		mInstance = this;
		// Kept in a static so getContext can serve callers that have no Context of their own; it
		// is null before onCreate.
		mContext = getApplicationContext();
		initEngineManager(getApplicationContext());
		//初始化x5内核环境
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean result) {
				Log.e("app", " onViewInitFinished is " + result);
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		// The callback only logs whether the X5 view setup succeeded.
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Only initialises the map SDK with the given context.
	 */
	public void initEngineManager(Context context) {
		SDKInitializer.initialize(context);
	}

	static private Context mContext;

	private ArrayList<CameraInfo>  myCamList;
	private CameraInfo myCam = null;

	public ArrayList<CameraInfo> getMyCamList() {
		return myCamList;
	}

	public void setMyCamList(ArrayList<CameraInfo> listCams) {
		this.myCamList = listCams;
	}

	/**
	 * 地图引擎（BMapManager）的网络和授权状态回调
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// Both callbacks only log the error code they receive.
			Log.e("app", "onGetNetworkState " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.e("app", "onGetPermissionState " + iError);
		}
	}
}
