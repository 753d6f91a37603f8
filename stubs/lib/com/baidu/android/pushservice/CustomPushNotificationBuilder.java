// Stand-in for the Baidu push SDK (not served by Maven Central): how a pushed notification would
// look. It only keeps what it is given; no message ever arrives to show with it.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

	private final int layoutId;
	private final int iconId;
	private final int titleId;
	private final int textId;
	private int notificationFlags;
	private int notificationDefaults;
	private int statusbarIcon;
	private int layoutDrawable;
	private String notificationSound;

	public CustomPushNotificationBuilder(int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId) {
		this.layoutId = layoutId;
		this.iconId = layoutIconId;
		this.titleId = layoutTitleId;
		this.textId = layoutTextId;
	}

	public void setNotificationFlags(int flags) {
		this.notificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		this.notificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		this.statusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawableId) {
		this.layoutDrawable = drawableId;
	}

	public void setNotificationSound(String soundUri) {
		this.notificationSound = soundUri;
	}
}
