/*
 * Static helpers that open product detail screens. Each one builds an explicit Intent, puts the
 * product id under "CURPRODUCTID" with any extras that screen needs, and starts it from the given
 * Context. proIntent and proIntentCollege choose between the group-buy and self-run screens from
 * tokenid and mark. Each goto method targets exactly one screen.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.content.Intent;

import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.ZiYingProductDetailActivity;
import com.solnerio.app.firstapp.brand.ZhiYingProductDetailActivity;
import com.solnerio.app.firstapp.groupbuy.GroupBuyDetailActivity;

public class IntentUtil {

	/**
	 * 跳转协议
	 */
	public static void proIntent(Context mContext, int mark, long tokenid, long pid, double money, int descrip){
			//协议：1.1 当tokenid大于0时，都跳团购
				
				if (tokenid > 0) {
					gotoTuan(mContext, pid);
					//协议：1.2当tokenid等于0且mark等于1时，都跳自营页面
				} else if(mark == 1){
					// With tokenid 0 or negative and any mark other than 1, proIntent starts
					// nothing.
					gotoZi(mContext, pid, money, descrip);
				}

	}


	/**
	 *	tokenid大于0时跳团购，否则跳自营页面
	 */
	public static void proIntentCollege(Context mContext, int mark, long tokenid, long pid, double money, int descrip){
			// Unlike proIntent, this ignores mark, so tokenid 0 with mark 3 still opens the
			// self-run page.
			if (tokenid > 0) {
				gotoTuan(mContext, pid);
			} else {
				gotoZi(mContext, pid, money, descrip);
			}
	}


	
	/**
	 * 去自营页面
	 */
	public static void gotoZi(Context mContext, long pid, double money, int descrip){
		Intent intent = new Intent();
		intent.setClass(mContext, ZiYingProductDetailActivity.class);
		// pid is stored as a long, so the receiver has to read it with getLongExtra.
		intent.putExtra("CURPRODUCTID", pid);
		intent.putExtra("money", money);
		// money is stored as a double and type and descrip as ints, so reading them with getters
		// of another type returns the default value.
		intent.putExtra("type", 2);
		intent.putExtra("descrip", descrip);
        intent.putExtra("bigType", "service");
		mContext.startActivity(intent);
	}
	
	/**
	 * 去团购页面
	 */
	public static void gotoTuan(Context mContext, long pid){
		Intent intent = new Intent();
		intent.setClass(mContext, GroupBuyDetailActivity.class);
		intent.putExtra("CURPRODUCTID", pid);
		mContext.startActivity(intent);
	}
	
	/**
	 * 去直营页面
	 */
	public static void gotoZhi(Context mContext, long pid){
		Intent intent = new Intent();
		intent.setClass(mContext, NearLifeDetailActivity.class);
		intent.putExtra("CURPRODUCTID", pid);
		intent.putExtra("Dist", 0);
		intent.putExtra("type", 2);
        intent.putExtra("bigType", "service");
		mContext.startActivity(intent);
	}

	/**
	 * 去直营页面
	 */
	public static void gotoZhis(Context mContext, long pid){
		Intent intent = new Intent();
		intent.setClass(mContext, ZhiYingProductDetailActivity.class);
		intent.putExtra("CURPRODUCTID", pid);
		mContext.startActivity(intent);
	}


	
}
