/*
 * Starts UpAppService with an explicit intent; the download and the install are done by that
 * service, not here.
 */
package com.solnerio.app.update;

import android.content.Context;
import android.content.Intent;

import com.solnerio.app.service.UpAppService;

/**
 * 新版本下载：交给 UpAppService 用系统下载管理器下载安装包，下载完成后安装
 */
public class UpdateChecker {
	private final Context context;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	public void downLoadApk() {
		context.startService(new Intent(context, UpAppService.class));
	}
}
