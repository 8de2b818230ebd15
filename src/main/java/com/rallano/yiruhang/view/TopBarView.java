/*
 * A title bar that holds a back image, a title, and a right-hand container for views the caller
 * supplies. Clicks on back or on the right container are passed to an optional OnClickTopbarView
 * as "left" or "right", and back then also finishes the hosting Activity.
 */
package com.rallano.yiruhang.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallano.yiruhang.R;

public class TopBarView extends RelativeLayout implements View.OnClickListener {
	View mView = null;
	Context mContext = null;
	ImageView mImageBack;
	RelativeLayout mRelativeRight = null;
	TextView mTxtTitle = null;
	OnClickTopbarView onclicktopbarview = null;

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	void initView() {
		// Inflated with a null root and then added as a child, so the bar sits inside this
		// RelativeLayout.
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_topbar,
				null);
		mRelativeRight = (RelativeLayout) mView
				.findViewById(R.id.relative_topbar_right);
		mImageBack = (ImageView) mView.findViewById(R.id.image_topbar_back);
		mTxtTitle = (TextView) mView.findViewById(R.id.tv_topbar_title);
		mRelativeRight.setOnClickListener(this);
		mImageBack.setOnClickListener(this);
		this.addView(mView);
	}

	public void hideLeftView() {
		mImageBack.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		mTxtTitle.setText(title);
	}

	public void setRightView(View view) {
		// Each call adds another view to the right container; views added earlier stay.
		mRelativeRight.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_topbar_back:
			// The listener runs before finish, and mContext must be an Activity, or the cast
			// throws ClassCastException.
			onClickView("left");
			((Activity) mContext).finish();
			break;

		case R.id.relative_topbar_right:
			onClickView("right");
			break;
		default:
			break;
		}
	}

	public interface OnClickTopbarView {
		void onClickTopbarView(String flag);
	}

	public void setOnClickTopbar(OnClickTopbarView onclicktopbarview) {
		this.onclicktopbarview = onclicktopbarview;
	}

	private void onClickView(String flag) {
		if (onclicktopbarview != null)
			onclicktopbarview.onClickTopbarView(flag);
	}

}
