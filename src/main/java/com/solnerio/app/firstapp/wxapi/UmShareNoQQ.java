/*
 * Wraps the social share SDK so a screen can share one title, text, link and image to WeChat chat
 * and Moments. The constructor fetches the service keyed by Constants.DESCRIPTOR, limits the share
 * panel to those two platforms and registers their handlers. Callers then call setShareContent
 * before share opens the panel.
 */
package com.solnerio.app.firstapp.wxapi;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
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

/**不带QQ的友盟分享*/
public class UmShareNoQQ {

	private Activity mActivity;
	/**
	 * Shared SDK service; the content set in setShareContent is what share later sends.
	 */
	protected UMSocialService mController;

	public UmShareNoQQ(Activity activity) {
		mActivity = activity;
		mController = UMServiceFactory.getUMSocialService(Constants.DESCRIPTOR);
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE);
		addWXPlatform(mActivity);
	}

	/**
	 * 添加QQ和QQ空间的支持
	 * 
	 * @param mContext
	 */
	protected void addQQQZonePlatform(Activity mContext) {
		// Registers QQ and QZone handlers with the QQ keys; the constructor does not call this, so
		// these platforms only get handlers when a caller or subclass does.
		String appId = Constants.QQ_APPID;
		String appKey = Constants.QQ_APPKEY;
		// QQ SSO
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mContext, appId,
				appKey);
		qqSsoHandler.addToSocialSDK();
		// QZONE
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mContext, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 注册微信和微信朋友圈
	 * 
	 * @param mContext
	 */
	private void addWXPlatform(Context mContext) {
		// 注册微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext, Constants.WX_APPID,
				Constants.WX_APPSERCRET);
		wxHandler.addToSocialSDK();

		// 注册微信朋友圈平台
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext,
				Constants.WX_APPID, Constants.WX_APPSERCRET);
		// Marks this second handler as Moments; without it, both handlers would target ordinary
		// WeChat chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 设置分享的内容
	 */
	public void setShareContent(String title, String content, String shareUrl,
			UMImage uMImage) {
		// Builds one content object per platform from the same four arguments, so every target
		// shows identical text, link and image.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareMedia(uMImage);
		mController.setShareMedia(weixinContent);

		// 添加微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setShareMedia(uMImage);
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setShareMedia(uMImage);
		qqShareContent.setTargetUrl(shareUrl);
		mController.setShareMedia(qqShareContent);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(title);
		qzone.setShareMedia(uMImage);
		mController.setShareMedia(qzone);
	}

	public void share() {
		// Opens the share panel on the stored activity, listing the platforms set in the
		// constructor.
		mController.openShare(mActivity, false);
	}

}
