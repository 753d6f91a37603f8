/*
 * Static helpers that keep the logged-in member's profile in the private preferences file
 * solnerio_vip_info, with a getter or setter for each field. The class also holds shared location
 * state and picks a shop-grade icon. saveInfo writes the login response in one commit. clearInfo
 * removes every key, after which the getters return their defaults: id -1, empty strings, 0, and
 * isauth -1.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.LocationData;
import com.solnerio.app.firstapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员登录信息（保存在 SharedPreferences 中）和全局的定位状态
 */
public class CommonUtil {

	/** 当前位置，格式 "(经度,纬度)"，定位成功前为默认点 */
	public static String DEFAULT_POINT = "(116.4,39.9)";

	/** 定位成功后置为 true */
	public static boolean LOCATION_SUCCESS = false;

	/** 各页面共用的定位客户端 */
	public static LocationClient mLocClient;

	/** 最近一次定位的数据 */
	public static LocationData mLocData;

	/**
	 * All keys live in this one file, so clearInfo empties it entirely, including the stored
	 * password.
	 */
	private static final String SP_NAME = "solnerio_vip_info";

	private static final String VIP_ID = "id";
	private static final String VIP_TEL = "mobile";
	private static final String VIP_NAME = "name";
	private static final String VIP_FAREN = "faren";
	private static final String VIP_HEAD_URL = "headurl";
	private static final String VIP_GRADING = "grading";
	private static final String VIP_MARKING = "marking";
	private static final String VIP_MERGE = "merge";
	private static final String VIP_ISAUTH = "isauth";
	private static final String VIP_PWD = "pwd";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存登录返回的会员信息（LoginServlet 返回的 obj）
	 */
	public static void saveInfo(Context context, String info) {
		// If info is not valid JSON, nothing is written and the earlier values remain.
		try {
			JSONObject obj = new JSONObject(info);
			SharedPreferences.Editor et = getSp(context).edit();
			// Keys absent from the response are still written with defaults, overwriting older
			// values; for example, a missing id stores -1.
			et.putLong(VIP_ID, obj.optLong(VIP_ID, -1));
			et.putString(VIP_TEL, obj.optString(VIP_TEL, ""));
			et.putString(VIP_NAME, obj.optString(VIP_NAME, ""));
			et.putString(VIP_FAREN, obj.optString(VIP_FAREN, ""));
			et.putString(VIP_HEAD_URL, obj.optString(VIP_HEAD_URL, ""));
			// SharedPreferences has no double type, so the score is stored as its raw IEEE bits in
			// a long and decoded back by getVipGrading.
			et.putLong(VIP_GRADING, Double.doubleToLongBits(obj.optDouble(VIP_GRADING, 0)));
			et.putInt(VIP_MARKING, obj.optInt(VIP_MARKING, 0));
			et.putInt(VIP_MERGE, obj.optInt(VIP_MERGE, 0));
			et.putInt(VIP_ISAUTH, obj.optInt(VIP_ISAUTH, -1));
			// commit writes synchronously on the calling thread.
			et.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出登录时清空会员信息
	 */
	public static void clearInfo(Context context) {
		getSp(context).edit().clear().commit();
	}

	/**
	 * 会员id，未登录时为 -1
	 */
	public static long getVipId(Context context) {
		// -1 is both the default and the value saveInfo stores when the response lacks an id.
		return getSp(context).getLong(VIP_ID, -1);
	}

	public static String getVipTel(Context context) {
		return getSp(context).getString(VIP_TEL, "");
	}

	public static String getVipName(Context context) {
		return getSp(context).getString(VIP_NAME, "");
	}

	public static void saveVipName(Context context, String name) {
		getSp(context).edit().putString(VIP_NAME, name).commit();
	}

	public static String getVipFaren(Context context) {
		return getSp(context).getString(VIP_FAREN, "");
	}

	public static String getVipHeadURL(Context context) {
		return getSp(context).getString(VIP_HEAD_URL, "");
	}

	public static void saveHeadURL(Context context, String url) {
		getSp(context).edit().putString(VIP_HEAD_URL, url).commit();
	}

	public static Double getVipGrading(Context context) {
		return Double.longBitsToDouble(getSp(context).getLong(VIP_GRADING,
				Double.doubleToLongBits(0)));
	}

	public static int getVipMarking(Context context) {
		return getSp(context).getInt(VIP_MARKING, 0);
	}

	public static void setMarking(Context context, int marking) {
		getSp(context).edit().putInt(VIP_MARKING, marking).commit();
	}

	public static int getMerge(Context context) {
		return getSp(context).getInt(VIP_MERGE, 0);
	}

	public static void saveMerge(Context context, int merge) {
		getSp(context).edit().putInt(VIP_MERGE, merge).commit();
	}

	/**
	 * 实名认证状态：0 未认证，1 已认证，2 待审核
	 */
	public static int getIsAuth(Context context) {
		// Returns -1, which is not one of the listed states, when nothing has been saved.
		return getSp(context).getInt(VIP_ISAUTH, -1);
	}

	public static void saveIsAuth(Context context, int isAuth) {
		getSp(context).edit().putInt(VIP_ISAUTH, isAuth).commit();
	}

	public static void saveVipPwd(Context context, String pwd) {
		getSp(context).edit().putString(VIP_PWD, pwd).commit();
	}

	/**
	 * Eleven icons: one per threshold in SHOP_GRADE_MAX, plus one for scores above the last
	 * threshold.
	 */
	private static final int[] SHOP_GRADE_IMG = { R.drawable.shop_grade0, R.drawable.shop_grade1,
			R.drawable.shop_grade2, R.drawable.shop_grade3, R.drawable.shop_grade4,
			R.drawable.shop_grade5, R.drawable.shop_grade6, R.drawable.shop_grade7,
			R.drawable.shop_grade8, R.drawable.shop_grade9, R.drawable.shop_grade10 };

	// 各等级分值的上限：0, 1~50, 51~500, ... 500001~1000000, 1000000以上
	private static final double[] SHOP_GRADE_MAX = { 0, 50, 500, 1000, 5000, 10000, 50000,
			100000, 500000, 1000000 };

	/**
	 * 按商铺等级分值显示等级图片
	 */
	public static void setShopGrade(ImageView imageView, double grade) {
		// A negative score leaves the image view unchanged.
		if (grade < 0) {
			return;
		}
		int level = SHOP_GRADE_MAX.length;
		// Picks the first threshold the score does not exceed: 0 gives icon 0, 30 gives 1, 600
		// gives 3, and anything over 1000000 falls through to icon 10.
		for (int i = 0; i < SHOP_GRADE_MAX.length; i++) {
			if (grade <= SHOP_GRADE_MAX[i]) {
				level = i;
				break;
			}
		}
		imageView.setBackgroundResource(SHOP_GRADE_IMG[level]);
	}
}
