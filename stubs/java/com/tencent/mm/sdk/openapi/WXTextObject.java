/*
 * Stand-in for the WeChat open SDK (not served by any registry here): see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;
}
