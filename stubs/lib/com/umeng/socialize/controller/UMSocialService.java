// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize; never on Maven Central).
// The Umeng share service is not rebuilt: openShare hands the first share content set (title,
// text and link) to the system's ACTION_SEND chooser, so the user can still share it with any
// installed app.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private BaseShareContent shareContent;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		if (shareContent == null) {
			shareContent = content;
		}
	}

	public void openShare(Activity activity, boolean forceShowPanel) {
		StringBuilder text = new StringBuilder();
		String title = null;
		if (shareContent != null) {
			title = shareContent.getTitle();
			append(text, shareContent.getShareContent());
			append(text, shareContent.getTargetUrl());
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(send, title == null ? "分享" : title));
	}

	private static void append(StringBuilder sb, String s) {
		if (s != null && s.length() > 0) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(s);
		}
	}
}
