// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk; not served by Maven Central).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** @return 是否已注册到微信 */
	boolean registerApp(String appId);

	/** @return 请求是否已交给微信 */
	boolean sendReq(BaseReq req);
}
