/*
 * Share setup that extends the WeChat-only base with QQ and QQ Zone.
 */
package com.solnerio.app.firstapp.wxapi;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**友盟分享：在微信、微信朋友圈（UmShareNoQQ）之外再注册QQ和QQ空间，分享面板列出这四个平台*/
public class UmShare extends UmShareNoQQ {

	public UmShare(Activity activity) {
		super(activity);
		// Lists the four platforms in this order.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		addQQQZonePlatform(activity);
	}
}
