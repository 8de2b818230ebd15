/*
 * Counts down whole seconds on a Handler bound to the thread that created the view. reStart sets
 * the count, shows it and schedules mTick, which decrements, redraws and reschedules itself while
 * the count stays above zero, then calls the listener once. onPause removes the pending tick.
 */
package com.rallano.yiruhang.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时控件：每秒减一，显示剩余时间（mm:ss，满一小时显示 h:mm:ss），到零时停止并回调一次
 */
public class TimerView extends TextView {

	long mSeconds = 0;
	Handler mHandler = new Handler();
	OnTimeCompleteListener mListener = null;

	Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mSeconds--;
			showTime();
			if (mSeconds > 0) {
				mHandler.postDelayed(this, 1000);
			} else if (mListener != null) {
				mListener.onTimeComplete();
			}
		}
	};

	public TimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 从 seconds 秒开始重新倒计时
	 */
	public void reStart(long seconds) {
		// Removing first keeps two ticks from running together when reStart is called again.
		mHandler.removeCallbacks(mTick);
		mSeconds = seconds;
		showTime();
		mHandler.postDelayed(mTick, 1000);
	}

	public void onPause() {
		mHandler.removeCallbacks(mTick);
	}

	private void showTime() {
		// E.g. 3725 s gives h=1, m=2, s=5 and shows 1:02:05; 125 s shows 02:05.
		long h = mSeconds / 3600, m = mSeconds % 3600 / 60, s = mSeconds % 60;
		setText(h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s));
	}

	public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
		mListener = listener;
	}

	public interface OnTimeCompleteListener {
		void onTimeComplete();
	}
}
