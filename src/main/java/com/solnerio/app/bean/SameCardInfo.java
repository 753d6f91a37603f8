/*
 * Read-only name and mobile pair; neither field has a setter.
 */
package com.solnerio.app.bean;

/**
 * 同一手机号已有账号的一条信息，由user/CheckIdentityServlet返回的obj数组经Gson解析，交给PopCheckIndentity显示
 */
public class SameCardInfo {
	private String name;
	private String mobile;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}
}
