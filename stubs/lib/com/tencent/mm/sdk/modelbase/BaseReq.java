// Stand-in for the old WeChat SDK (com.tencent.mm.sdk; Maven Central only serves the newer
// com.tencent.mm.opensdk packages). Base of the requests sent with IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
