package com.solnerio.app.shop.fragment;

/**
 * Static flags shared by the put-away list screens. Setting one to 1 makes that list reload on its
 * next onResume, which then resets it to 0. Being static, they keep their value only while the
 * process is alive.
 */
public class RefreshUtil {

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isHadRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isNotRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isJimaiHadRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isJimaiNotRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isLizhangHadRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isLizhangNotRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isGroupHadRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isGroupNotRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isBrandHadRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isBrandNotRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isMobileHadRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isMobileNotRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isWeiKaiKaiRefresh = 0;

	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isYiKaiKaRefresh = 0;
	
	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isKaiDianHistory = 0;
	
	/**
	 * 0:不需要刷新 1:需要刷新
	 */
	public static int isApprovedListRefresh = 0;
}
