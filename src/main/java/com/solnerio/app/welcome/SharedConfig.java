/*
 * Gives the welcome screens the app-private SharedPreferences file "config", looked up again
 * through the stored Context on every call.
 */
package com.solnerio.app.welcome;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 启动页的配置（如 "First" 第一次启动标识）保存在这里
 */
public class SharedConfig {
	private static final String CONFIG_NAME = "config";
	private final Context context;

	public SharedConfig(Context context) {
		this.context = context;
	}

	public SharedPreferences GetConfig() {
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}
}
