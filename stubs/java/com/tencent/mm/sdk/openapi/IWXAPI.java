/*
 * Stand-in for the WeChat open SDK (not served by any registry here): see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
