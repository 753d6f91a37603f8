package com.solnerio.app.firstapp.wxapi;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**友盟分享：注册微信、微信朋友圈、QQ、QQ空间，分享面板列出全部已注册的平台*/
public class UmShare {

	private Activity mActivity;
	private UMSocialService mController;

	public UmShare(Activity activity) {
		mActivity = activity;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		addQQQZonePlatform(mActivity);
		addWXPlatform(mActivity);
	}

	/**
	 * 添加QQ和QQ空间的支持
	 */
	private void addQQQZonePlatform(Activity mContext) {
		String appId = Constants.QQ_APPID;
		String appKey = Constants.QQ_APPKEY;
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mContext, appId,
				appKey);
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mContext, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 注册微信和微信朋友圈
	 */
	private void addWXPlatform(Context mContext) {
		UMWXHandler wxHandler = new UMWXHandler(mContext, Constants.WX_APPID,
				Constants.WX_APPSERCRET);
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(mContext,
				Constants.WX_APPID, Constants.WX_APPSERCRET);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 设置各平台的分享内容
	 */
	public void setShareContent(String title, String content, String shareUrl,
			UMImage uMImage) {
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareMedia(uMImage);
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setShareMedia(uMImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setShareMedia(uMImage);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(title);
		qzone.setShareMedia(uMImage);
		mController.setShareMedia(qzone);
	}

	public void share() {
		mController.openShare(mActivity, false);
	}

}
