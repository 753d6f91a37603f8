// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize; never on Maven Central). Share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
