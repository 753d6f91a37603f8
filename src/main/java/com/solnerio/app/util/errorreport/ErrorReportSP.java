/*
 * Stores a crash flag and a crash text in one private SharedPreferences file, through static
 * setters and getters that each open the file by name. Writes use commit, so they finish before
 * returning. Reads fall back to false and to an empty string when nothing has been saved.
 */
package com.solnerio.app.util.errorreport;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 记录异常信息的工具类
 */
public class ErrorReportSP
{
	/**
	 * 创建本地配置文件的名字的常量
	 */
	private static final String ERROR_INFO = "error_info";
	// 是否有错误的key:Boolean.
	private static final String IS_ERROR_HAPPEND = "is_error_happend";

	/**
	 * 保存是否有错误的Boolean.
	 * 
	 * @param context
	 * @param bool
	 *            是否有错误Boolean.
	 */
	public static void setIsError(Context context, boolean bool)
	{
		SharedPreferences sp = context.getSharedPreferences(ERROR_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean(IS_ERROR_HAPPEND, bool);
		// commit() writes synchronously, so the value is on disk before the caller goes on;
		// UEHandler relies on this because it kills the process right after saving.
		et.commit();
	}

	/**
	 * 获取是否有错误
	 * 
	 * @param context
	 * @return 是否有错误
	 */
	public static boolean isError(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(ERROR_INFO,
				Context.MODE_PRIVATE);
		return sp.getBoolean(IS_ERROR_HAPPEND, false);
	}

	/**
	 * 保存错误信息
	 * 
	 * @param context
	 * @param name
	 *            错误信息
	 */
	public static void setErrorInfo(Context context, String name)
	{
		SharedPreferences sp = context.getSharedPreferences(ERROR_INFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		// The text is stored under a key that equals the file name, which does not clash with the
		// flag key.
		et.putString(ERROR_INFO, name);
		et.commit();
	}

	/**
	 * 获取错误信息
	 * 
	 * @param context
	 * @return 错误信息
	 */
	public static String getErrorInfo(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(ERROR_INFO,
				Context.MODE_PRIVATE);
		return sp.getString(ERROR_INFO, "");
	}
}
