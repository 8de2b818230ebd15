/*
 * Stand-in for the SMS verification SDK (not served by any registry here): see SMSSDK.
 */
package cn.smssdk;

/** Receives the SDK's results: event 2 (code sent) or 3 (code submitted); result -1 is success. */
public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
