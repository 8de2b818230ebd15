/*
 * Stand-in for the WeChat open SDK (not served by any registry here). It answers from the device:
 * the supported API is the installed WeChat package's versionCode (0 when none is installed), and
 * a sent request is written to the log (tag WXAPI) instead of reaching the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public int getWXAppSupportAPI() {
				try {
					return context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				Log.i("WXAPI", "scene " + req.scene + ": " + req.message.mediaObject.text);
				return true;
			}
		};
	}
}
