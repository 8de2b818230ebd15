/*
 * Shows the app's version name under a titled top bar, reading it from the package manager's entry
 * for this app.
 */
package com.rallano.yiruhang;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.rallano.yiruhang.view.TopBarView;

/**
 * 关于我们：显示应用的版本
 */
public class AboutUsActivity extends BaseActivity {

	TopBarView mTopBar = null;
	TextView mTxtVersion = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		mTopBar = (TopBarView) findViewById(R.id.topbar_about);
		mTopBar.setTitle(getString(R.string.about_title));
		mTxtVersion = (TextView) findViewById(R.id.tv_about_version);
		// Looks up the app's own package; on failure the trace is printed and the text keeps its
		// layout value.
		try {
			mTxtVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
