/*
 * Stand-in for the SMS verification SDK (not served by any registry here). It does the service's
 * work on this device: a code "sent" to a phone is written to the log (tag SMSSDK) instead of an SMS.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class SMSSDK {
	private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final HashMap<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(country + phone, code);
		Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
		afterEvent(2, -1, null);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		if (code != null && code.equals(codes.get(country + phone))) {
			afterEvent(3, -1, phone);
		} else {
			afterEvent(3, 0, new Throwable("verification code does not match the last one sent to " + phone));
		}
	}

	private static void afterEvent(int event, int result, Object data) {
		for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
			handler.afterEvent(event, result, data);
		}
	}
}
