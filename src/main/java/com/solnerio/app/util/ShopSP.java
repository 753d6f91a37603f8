/*
 * Keeps the app's settings and session data as key-value pairs in one private SharedPreferences
 * file named by SHOP_SP_NAME. Each setter looks up that file from the given Context, writes one
 * typed value through an editor and calls apply(); its paired getter reads the value back with a
 * fixed default. The login info string is the only value that is transformed: setShopLoginInfo
 * encrypts it with DesUtil before storing, getShopLoginInfo decrypts it, and getUser parses the
 * decrypted text into a User. The class holds no state of its own, and clear wipes every entry in
 * the file at once.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnerio.app.bean.User;
import com.solnerio.app.http.VolleyHttp;

/**
 * All members are static and each method resolves the same file with MODE_PRIVATE, so a value
 * written by any setter is visible to its getter from anywhere in the app.
 */
public class ShopSP {
	
	/**
	 * The saved key is the string value, not the constant name, so changing a value here leaves
	 * data already written under the old key unreachable.
	 */
	private static final String SHOP_LOCATION = "sl";
	
	/**
	 * Key shared by setTime and getTime; the value is a String that defaults to empty.
	 */
	private static final String SHOP_TIME = "st";
	
	//是否自动登录
	private static final String IS_SHOP_AUTO_LOGIN = "i_s_a_l";
	
	//登录名
	private static final String SHOP_LOGIN_NAME = "s_l_n";
	
	//登录密码
	private static final String SHOP_LOGIN_PASS = "s_l_p";
	
	//登录info
	private static final String SHOP_LOGIN_INFO = "s_l_i";
	
	//上次登录方式
	private static final String LAST_LONGIN_INFO = "l_l_i";
	
	//是否列表显示图片
	private static final String SHOP_SHOW_IMAGE_IN_LIST = "ssiil";
	
	//是否首页消息界面显示
	private static final String SHOP_SHOW_MESSAGE = "ssm";
	
	//是否已经同意过卫星达达的协议
	private static final String IS_SHOP_AGREE_SATELITE_DEAL = "isasd";
	
	/**
	 * Key shared by setFirstShowJiaoFei and isFirstShowJiaoFei, even though the method names
	 * differ; a read defaults to false.
	 */
	private static final String IS_HAD_JIAO_MONEY = "ihjm";
	
	/**
	 * Key for setAddress and getAddress; it is distinct from the literal "address" key used by
	 * setPoiAddress, so the two values are separate entries and never overwrite each other.
	 */
	private static final String ADDRESS = "ass";

	//sp名字
	private static final String SHOP_SP_NAME = "solnerio_shop_sp";
	
	/**
	 * apply() updates the in-memory copy at once and writes to disk in the background, so
	 * isShopAutoLogin sees the new value immediately, even before the disk write finishes.
	 */
	public static void setIsShopAutoLogin(Context context, boolean isAutoLogin) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean(IS_SHOP_AUTO_LOGIN, isAutoLogin);
		et.apply();
	}
	
	/**
	 * Returns false when the key was never written or after clear, so auto-login is off by
	 * default; getUser also resets it to false when no login info is stored.
	 */
	public static boolean isShopAutoLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(IS_SHOP_AUTO_LOGIN, false);
	}
	
	/**
	 * Stored as given under SHOP_LOGIN_NAME; passing null to putString removes the entry instead
	 * of storing a null.
	 */
	public static void setShopLoginName(Context context, String loginName) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(SHOP_LOGIN_NAME, loginName);
		et.apply();
	}
	
	/**
	 * Returns "" rather than null when nothing is stored, so callers can test for empty without a
	 * null check.
	 */
	public static String getShopLoginName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(SHOP_LOGIN_NAME, "");
	}
	
	/**
	 * Unlike setShopLoginInfo, the string is stored exactly as passed, with no transformation.
	 */
	public static void setShopLoginPass(Context context, String loginPass) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(SHOP_LOGIN_PASS, loginPass);
		et.apply();
	}
	
	/**
	 * Returns "" when nothing is stored or after clear.
	 */
	public static String getShopLoginPass(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(SHOP_LOGIN_PASS, "");
	}
	
	/**
	 * The value passes through DesUtil.encrypt before it is stored, so getShopLoginInfo must be
	 * the reader; reading SHOP_LOGIN_INFO directly gives the encrypted form.
	 */
	public static void setShopLoginInfo(Context context, String loginInfo) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		try {
			loginInfo = DesUtil.encrypt(loginInfo, "YOUR_DES_KEY");
		} catch (Exception e) {
			// When encryption throws, the exception is only printed and loginInfo keeps its
			// original value, so in that case the unencrypted text is what gets stored.
			e.printStackTrace();
		}
		et.putString(SHOP_LOGIN_INFO, loginInfo);
		et.apply();
	}
	
	/**
	 * Reverses setShopLoginInfo: it reads the stored text with a default of "" and passes it to
	 * DesUtil.decrypt with the same key string used for encryption. The two key strings must stay
	 * identical, or the stored data cannot be read back.
	 */
	public static String getShopLoginInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		String loginInfo = sp.getString(SHOP_LOGIN_INFO, "");
		try {
			// When decryption throws, the catch leaves loginInfo as the raw stored text and
			// returns it, so a caller such as getUser can receive text that was not decrypted.
			loginInfo = DesUtil.decrypt(loginInfo, "YOUR_DES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginInfo;
	}
	/**
	 * Builds the logged-in User from the decrypted login info. A non-empty string is parsed as
	 * JSON into User with the parser from VolleyHttp.getGson(). An empty string (never stored, or
	 * cleared) yields null and switches auto-login off, so callers must handle a null return.
	 */
	public static User getUser(Context c) {
		String s = ShopSP.getShopLoginInfo(c);
		User user = null;
		// 如果返回数据为空，那么让用户重新登录
		if (s != null && !s.equals("")) {
			user = VolleyHttp.getGson().fromJson(s, User.class);
		} else {
			// Turning the flag off here keeps isShopAutoLogin consistent with the empty session,
			// so a later start does not try to log in automatically with no stored user.
			ShopSP.setIsShopAutoLogin(c, false);
		}
		return user;
	}
	/**
	 * Removes every entry in the file, including the login info, the credentials, the flags and
	 * the counters. Afterwards each getter returns its own default: for example, getCardid gives
	 * -1, isShowMessage gives true and getWeiXin gives -3. A null context is ignored instead of
	 * throwing.
	 */
	public static void clear(Context c) {
		if (c != null) {
			SharedPreferences sp = c.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.clear();
			et.apply();
		}

	}
	
	public static void setIsShowImageInList(Context context, boolean isShow) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean(SHOP_SHOW_IMAGE_IN_LIST, isShow);
		et.apply();
	}
	
	/**
	 * Defaults to true, so images are shown until false is stored; after clear they are shown
	 * again.
	 */
	public static boolean isShowImageInList(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(SHOP_SHOW_IMAGE_IN_LIST, true);
	}
	
	public static void setIsShowMessage(Context context, boolean isShow) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean(SHOP_SHOW_MESSAGE, isShow);
		et.apply();
	}
	
	/**
	 * Defaults to true, the same convention as isShowImageInList.
	 */
	public static boolean isShowMessage(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(SHOP_SHOW_MESSAGE, true);
	}
	/**
	 * Returns the four-letter string "null", not a Java null, when nothing is stored, so callers
	 * must compare against that text to detect the unset state.
	 */
	public static String getDealAgress(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(IS_SHOP_AGREE_SATELITE_DEAL, "null");
	}
	/**
	 * Any string is accepted and stored unchanged; the class does not restrict the values.
	 */
	public static void setDealAgress(Context context, String str) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(IS_SHOP_AGREE_SATELITE_DEAL, str);
		et.apply();
	}
	/**
	 * Returns "" when no location has been stored.
	 */
	public static String getLocation(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(SHOP_LOCATION, "");
	}
	public static void setLocation(Context context,String location) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(SHOP_LOCATION, location);
		et.apply();
	}
	/**
	 * The time is kept as a String with no parsing or validation, so the caller chooses the format
	 * and getTime returns exactly what was written.
	 */
	public static void setTime(Context context, String time) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(SHOP_TIME, time);
		et.apply();
	}
	
	/**
	 * Uses the literal key "address", not ADDRESS, so this value and the one written by setAddress
	 * exist side by side.
	 */
	public static void setPoiAddress(Context context, String poi) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString("address", poi);
		et.apply();
	}
	public static String getPoiAddress(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getString("address", "");
	}
	
	/**
	 * Stored as a String under "lonString"; a caller that needs a number must parse it and handle
	 * the "" that is returned when nothing is stored.
	 */
	public static void setLonString(Context context, String lonString) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString("lonString", lonString);
		et.apply();
	}
	public static String getLonString(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getString("lonString", "");
	}
	/**
	 * Separate key "lanString", with the same String storage and "" default as setLonString.
	 */
	public static void setLanString(Context context, String lanString) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString("lanString", lanString);
		et.apply();
	}
	public static String getLanString(Context context ) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getString("lanString", "");
	}
	public static void setAddress(Context context, String address) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(ADDRESS, address);
		et.apply();
	}
	/**
	 * Reads the ADDRESS entry only; it never returns the value stored by setPoiAddress.
	 */
	public static String getAddress(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(ADDRESS, "");
	}
	
	/**
	 * Written with putInt, so it must always be read with getInt; reading an entry with a getter
	 * of another type throws ClassCastException.
	 */
	public static void setIsshow(Context context, int isshow) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putInt("isshow", isshow);
		et.apply();
	}
	/**
	 * Returns 0 when unset, so a stored 0 cannot be told apart from no value.
	 */
	public static int getIsshow(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getInt("isshow", 0);
	}
	
	public static String getTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(SHOP_TIME, "");
	}
	
	/**
	 * Stored as an int under LAST_LONGIN_INFO; getLastLoginInfo returns 0 when nothing is
	 * recorded, so a stored 0 looks the same as unset.
	 */
	public static void setLastLoginInfo(Context context, int falt) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putInt(LAST_LONGIN_INFO, falt);
		et.apply();
	}
	
	public static int getLastLoginInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getInt(LAST_LONGIN_INFO, 0);
	}
	/**
	 * Returns false until setFirstShowJiaoFei stores true, and again after clear.
	 */
	public static boolean isFirstShowJiaoFei(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(IS_HAD_JIAO_MONEY, false);
	}
	public static void setFirstShowJiaoFei(Context context, boolean had) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean(IS_HAD_JIAO_MONEY, had);
		et.apply();
	}
	/**
	 * The three counters use the separate keys "first", "secound" and "Third". Keys are
	 * case-sensitive, so each setter and getter must spell its key the same way. Each counter
	 * reads 0 when unset.
	 */
	public static void setFirstCards(Context context,int count) {
		SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putInt("first", count);
		et.apply();
	}
		public static int getFirstCards(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("first",0);
		}
		public static void setSecoundCards(Context context,int count) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putInt("secound", count);
			et.apply();
		}
		public static int getSecoundCards(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("secound",0);
		}
		public static void setThirdCards(Context context,int count) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putInt("Third", count);
			et.apply();
		}
		public static int getThirdCards(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("Third",0);
		}
		
		/**
		 * Int stored under "flat", read with a default of 0.
		 */
		public static void setflat(Context context,int count) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putInt("flat", count);
			et.apply();
		}
		public static int getflat(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("flat",0);
		}
		/**
		 * From here on, a run of long values is kept, each under its own literal key and each read
		 * with getLong and a default of 0. They must be written with putLong, because getLong on
		 * an entry stored as an int throws ClassCastException.
		 */
		public static void setQianyueid(Context context,long qianyueid) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putLong("qianyueid", qianyueid);
			et.apply();
		}
		public static long getQianyueid(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getLong("qianyueid",0);
		}
		/**
		 * Same long storage and 0 default as setQianyueid, under the key "issudi".
		 */
		public static void setIssudi(Context context,long issudi) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putLong("issudi", issudi);
			et.apply();
		}
		public static long getIssudi(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getLong("issudi",0);
		}
		public static void setISCZDZ(Context context,long ISCZDZ) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putLong("ISCZDZ", ISCZDZ);
			et.apply();
		}
		public static long getISCZDZ(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getLong("ISCZDZ",0);
		}
		public static void setISLZ(Context context,long ISLZ) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putLong("ISLZ", ISLZ);
			et.apply();
		}
		public static long getISLZ(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getLong("ISLZ",0);
		}
		public static void setISDPLZ(Context context,long ISDPLZ) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putLong("ISDPLZ", ISDPLZ);
			et.apply();
		}
		public static long getISDPLZ(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getLong("ISDPLZ",0);
		}
		public static void setISGRLZ(Context context,long ISGRLZ) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putLong("ISGRLZ", ISGRLZ);
			et.apply();
		}
		public static long getISGRLZ(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getLong("ISGRLZ",0);
		}
		/**
		 * Long stored under "dianpu"; its getter returns 0 when unset.
		 */
		public static void setDIANPU(Context context,long dianpu) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putLong("dianpu", dianpu);
			et.apply();
		}
		public static long getDIANPU(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getLong("dianpu",0);
		}
		public static void setDIANYUAN(Context context,long dianyuan) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putLong("dianyuan", dianyuan);
			et.apply();
		}
		public static long getDIANYUAN(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getLong("dianyuan",0);
		}
		public static void setHASCZ(Context context,long HASCZ) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putLong("HASCZ", HASCZ);
			et.apply();
		}
		public static long getHASCZ(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getLong("HASCZ",0);
		}
		public static void setISDQDL(Context context,long ISDQDL) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putLong("ISDQDL", ISDQDL);
			et.apply();
		}
		public static long getISDQDL(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getLong("ISDQDL",0);
		}
		/**
		 * Long stored under "whid", read with a default of 0.
		 */
		public static void setwhid(Context context,long whid) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putLong("whid", whid);
			et.apply();
		}
		public static long getwhid(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getLong("whid",0);
		}
		/**
		 * String stored under "menpai"; its getter returns "" when unset.
		 */
		public static void setMenpai(Context context,String menpai) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString("menpai", menpai);
			et.apply();
		}
		public static String getMenpai(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getString("menpai","");
		}
		public static void setCardid(Context context,int cardid) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putInt("cardid", cardid);
			et.apply();
		}
		/**
		 * Returns -1 when unset, unlike the counters above, so -1 marks that no card id has been
		 * stored.
		 */
		public static int getCardid(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("cardid", -1);
		}
		public static void setVIP(Context context,int vip) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putInt("vip", vip);
			et.apply();
		}
		/**
		 * Returns -1 when unset, the same convention as getCardid.
		 */
		public static int getVIP(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("vip", -1);
		}
		public static void setCood(Context context,int cood) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putInt("cood", cood);
			et.apply();
		}
		/**
		 * Returns -1 when unset.
		 */
		public static int getCood(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("cood", -1);
		}
		/**
		 * The amount is kept as a String, so no numeric conversion or rounding happens here; the
		 * caller parses it and must handle the "" returned when unset.
		 */
		public static void setMoney(Context context,String money) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString("money", money);
			et.apply();
		}
		public static String getMoney(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getString("money", "");
		}
		public static void setIsauth(Context context,int isauth) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putInt("isauth", isauth);
			et.apply();
		}
		/**
		 * Returns -1 when unset.
		 */
		public static int getIsauth(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("isauth", -1);
		}
		/**
		 * Reads "islizhang" with a default of -1; its setter follows directly below.
		 */
		public static int getIslizhang(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("islizhang", -1);
		}
		public static void setIslizhang(Context context,int islizhang) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putInt("islizhang", islizhang);
			et.apply();
		}
		/**
		 * Stored independently of the User that getUser parses from the login info; nothing here
		 * keeps the two in sync.
		 */
		public static void setuserId(Context context,int userId) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putInt("userId", userId);
			et.apply();
		}
		/**
		 * Returns -1 when no id has been stored.
		 */
		public static int getuserId(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("userId", -1);
		}
		public static void setMobile(Context context,String mobile) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString("mobile", mobile);
			et.apply();
		}
		public static String getMobile(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getString("mobile", "");
		}
		/**
		 * Kept under "name", separate from the SHOP_LOGIN_NAME entry written by setShopLoginName,
		 * so updating one does not change the other.
		 */
		public static void setName(Context context,String name) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString("name", name);
			et.apply();
		}
		public static String getName(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getString("name", "");
		}
		/**
		 * String stored under "shouhuorenname"; its getter returns "" when unset.
		 */
		public static void setShouhuoren(Context context,String shouhuorenname) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString("shouhuorenname", shouhuorenname);
			et.apply();
		}
		public static String getShouhuoren(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getString("shouhuorenname", "");
		}
		/**
		 * String stored under "shouhuorenphone"; its getter returns "" when unset.
		 */
		public static void setShouhuorenPhone(Context context,String shouhuorenphone) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString("shouhuorenphone", shouhuorenphone);
			et.apply();
		}
		public static String getShouhuorenPhone(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getString("shouhuorenphone", "");
		}
		/**
		 * String stored under "dibiaoname"; its getter returns "" when unset.
		 */
		public static void setDibiaoName(Context context,String dibiaoname) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString("dibiaoname", dibiaoname);
			et.apply();
		}
		public static String getDibiaoName(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getString("dibiaoname", "");
		}
		/**
		 * Stores the int under the key "errCode", not under a key named after the method.
		 */
		public static void setWeiXin(Context context,int errCode) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putInt("errCode", errCode);
			et.apply();
		}
		/**
		 * Returns -3 when nothing is stored, so a stored -3 cannot be told apart from unset.
		 */
		public static int getWeiXin(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("errCode", -3);
		}
		public static void setLaohongjun(Context context,int laohongjun) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			// Chains edit, putInt and apply in one expression; the effect is the same as the
			// separate-editor form used elsewhere.
			sp.edit().putInt("laohongjun", laohongjun).apply();
		}
		/**
		 * Turns the stored int into a boolean. Only exactly 1 gives true; 0 (the default when
		 * unset), 2 and -1 all give false. For example, setLaohongjun(ctx, 1) makes this return
		 * true, while setLaohongjun(ctx, 2) makes it return false.
		 */
		public static boolean isLaohongjun(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("laohongjun", 0)==1?true:false;
		}
		public static void sethuandizhi(Context context,boolean huandizhi) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putBoolean("huandizhi", huandizhi);
			et.apply();
		}
		/**
		 * Returns false when unset or after clear.
		 */
		public static boolean gethuandizhi(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getBoolean("huandizhi", false);
		}
		
		/**
		 * Reads "fresh" with a default of 0; its setter follows directly below.
		 */
		public static int getfresh(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("fresh", 0);
		}
		
		public static void setfresh(Context context,int fresh) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putInt("fresh", fresh);
			et.apply();
		}
		/**
		 * Reads "position" with a default of 0, so a stored 0 and unset look the same.
		 */
		public static int getPosition(Context context) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			return sp.getInt("position", 0);
		}
		
		public static void setPosition(Context context,int position) {
			SharedPreferences sp = context.getSharedPreferences(SHOP_SP_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putInt("position", position);
			et.apply();
		}
}
