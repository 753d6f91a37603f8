/*
 * Stores second- and third-level category lists in two separate afinal FinalDb databases, reads
 * them back, and keeps a SharedPreferences flag that marks third-level data as loaded. Each insert
 * method first deletes every row of its bean class and then saves the whole new list, so a call
 * replaces the stored set rather than adding to it. insertThirdType sets the flag only after all
 * of its saves have run. Reads filter second-level rows by typeid and third-level rows by
 * erTypeId.
 */
package com.solnerio.app.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.bean.ThirdTypeBean;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class SolneRioDb {

	private static final String SECOND_DB_NAME = "solnerio_second_type";
	private static final String THIRD_DB_NAME = "solnerio_third_type";
	private static FinalDb dbThird;
	
	// 二级分类数据库  
	public static void insertSecondType(Context context,
			List<SecondTypeBean> result) {
		FinalDb db = FinalDb.create(context, SECOND_DB_NAME);

		db.deleteAll(SecondTypeBean.class);
		for (SecondTypeBean type : result) {
			// Copies the incoming id into selfId before saving, so each stored row carries that
			// value in selfId.
			type.setSelfId(type.getId());
			db.save(type);
		}
	}

	// 三级分类数据库
	private static FinalDb getDBThird(Context context) {
		if (dbThird == null) {
			return FinalDb.create(context, THIRD_DB_NAME);
		}
		return dbThird;
	}
	
	// 查询二级类
	public static List<SecondTypeBean> getSecondType(Context context,int typeid) {

		FinalDb db = FinalDb.create(context, SECOND_DB_NAME);
		List<SecondTypeBean> list1;

		// -1 returns all rows; any other value, such as 3, becomes the where clause "typeid=3".
		if (typeid == -1) {
			list1 = db.findAll(SecondTypeBean.class);
		} else {
			list1 = db.findAllByWhere(SecondTypeBean.class, "typeid=" + typeid);
		}
		return list1;
	}
	
	// 插入三级分类数据库
	public static void insertThirdType(Context context,
			List<ThirdTypeBean> result) {
		FinalDb db = getDBThird(context);

		db.deleteAll(ThirdTypeBean.class);
		for (ThirdTypeBean type : result) {
			type.setSelfId(type.getId());
			db.save(type);
		}
		// Runs only if every save above returned, so a save that throws leaves the flag unchanged.
		setIsTypeHadLoaded(context,true);
	}
	
	// 分级查询三级类
	public static List<ThirdTypeBean> getThirdType(Context context,int id) {
		FinalDb db = getDBThird(context);
		return db.findAllByWhere(ThirdTypeBean.class,
				"erTypeId=" + id);
	}
	
	public static void setIsTypeHadLoaded(Context c, boolean is) {
		// The flag is false until the first third-level insert finishes.
		SharedPreferences sp = c.getSharedPreferences("solnerio_type", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean("is_had", is);
		et.commit();
	}

	public static boolean isTypeHadLoaded(Context c) {
		SharedPreferences sp = c.getSharedPreferences("solnerio_type", Context.MODE_PRIVATE);
		// Returns false when the key has never been written.
		return sp.getBoolean("is_had", false);
	}
}
