/*
 * Empty subclass that takes all WeChat callback handling from the share SDK's activity.
 */
package com.solnerio.app.firstapp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
