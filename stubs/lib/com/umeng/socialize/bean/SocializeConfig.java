// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize; never on Maven Central).
// The share panel here is the system chooser, so the platform list is not needed.
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}
}
