/*
 * Main screen that hosts five tab fragments in one container and switches between them from a row
 * of image buttons. onCreate styles the status bar, recovers any fragments the FragmentManager
 * restored under the tags "0" to "4", then shows tab 0 and starts an update check. setTabSelection
 * keeps one fragment visible by hiding every created fragment and then adding or showing the
 * chosen one in a single transaction, creating each fragment on first use. The update reply goes
 * to mHandlerUpdate, which may offer a download, and the back key goes through a two-press exit
 * that kills the process.
 */
package com.rallano.yiruhang;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallano.yiruhang.data.DataUpdate;
import com.rallano.yiruhang.data.Global;
import com.rallano.yiruhang.fragment.FudaoFragment;
import com.rallano.yiruhang.fragment.PaihangFragment;
import com.rallano.yiruhang.fragment.WodeFragment;
import com.rallano.yiruhang.fragment.ZhaopinxinxiFragment;
import com.rallano.yiruhang.fragment.ZuotiFragment;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.rallano.yiruhang.net.utils.DownLoadFileUtil;
import com.rallano.yiruhang.view.TopBarView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主活动类 
 */

public class MainActivity extends FragmentActivity implements View.OnClickListener{
	
	ImageView         mImageNavZuoti,mImageNavZhaopinxinxi,mImageNavFudao,mImageNavPaihang;
	ImageView         mImageNavWode=null;
	TopBarView        mTopBar;//顶栏
	
	FragmentManager   mFragManager=null;
	FragmentTransaction  mFragTran=null;
	ZuotiFragment        mZuotiFrag;
	ZhaopinxinxiFragment  mZhaopinxinxiFrag;
	FudaoFragment         mFudaoFrag;
	PaihangFragment       mPaihangFrag;
	WodeFragment     mWodeFrag;
	
	/**
	 * Tab titles indexed by the same 0 to 4 tab numbers that onClick passes to setTabSelection.
	 */
	String[] mTitles=new String[]{"示例学堂","招聘信息","辅导课程","兴趣部落","个人中心"};
	
    /**
     * Static, so it is shared by every instance; the first back press sets it and a timer clears
     * it two seconds later.
     */
    private static Boolean isExit = false;//是否已按过一次返回键
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// FLAG_TRANSLUCENT_STATUS exists from KitKat on, so older versions keep an opaque status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		// The tint manager paints the statusbar_bg colour into the status bar area.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.statusbar_bg);
		mFragManager=this.getSupportFragmentManager();
		// 重建时取回已恢复的fragment，以免重复添加
		mZuotiFrag=(ZuotiFragment) mFragManager.findFragmentByTag("0");
		mZhaopinxinxiFrag=(ZhaopinxinxiFragment) mFragManager.findFragmentByTag("1");
		mFudaoFrag=(FudaoFragment) mFragManager.findFragmentByTag("2");
		mPaihangFrag=(PaihangFragment) mFragManager.findFragmentByTag("3");
		mWodeFrag=(WodeFragment) mFragManager.findFragmentByTag("4");
		initView();
		// Must come after the lookups above, because setTabSelection adds a new fragment only when
		// its field is still null.
		setTabSelection(0);
		checkUpdate();     //更新
	}
	
	/**
	 * 初始化 
	 */
	private void initView()
	{
		mTopBar=(TopBarView) findViewById(R.id.topbar_main);
		mTopBar.hideLeftView();
		mImageNavZuoti=(ImageView) findViewById(R.id.img_navigate_zuoti);
		mImageNavZhaopinxinxi=(ImageView) findViewById(R.id.img_navigate_zhaopinxinxi);
		mImageNavFudao=(ImageView) findViewById(R.id.img_navigate_fudao);
		mImageNavPaihang=(ImageView) findViewById(R.id.img_navigate_paihang);
		mImageNavWode=(ImageView) findViewById(R.id.img_navigate_wode);
		mImageNavZuoti.setOnClickListener(this);
		mImageNavZhaopinxinxi.setOnClickListener(this);
		mImageNavFudao.setOnClickListener(this);
		mImageNavPaihang.setOnClickListener(this);
		mImageNavWode.setOnClickListener(this);
	}
	
	/** 
	 * 设置控件view监听事件onClick.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.img_navigate_zuoti:
				setTabSelection(0);
				break;
			case R.id.img_navigate_zhaopinxinxi:
				setTabSelection(1);
				break;
			case R.id.img_navigate_fudao:
				setTabSelection(2);
				break;
			case R.id.img_navigate_paihang:
				setTabSelection(3);
				break;
			case R.id.img_navigate_wode:
				setTabSelection(4);
				break;
		}
	}

	/**
	 * 设置fragment的选择，并更新页面.
	 * @param index
	 */
	private   void setTabSelection(int index)
	{
		// index must be 0 to 4; a value outside that throws ArrayIndexOutOfBoundsException here,
		// before any transaction starts.
		mTopBar.setTitle(mTitles[index]);
		FragmentTransaction transaction=mFragManager.beginTransaction();
		// Hiding every existing fragment first means that after commit only the chosen one is
		// visible, whichever tab was shown before.
		hideFragments(transaction);
		// The same empty Bundle serves as arguments for whichever fragment is created in this
		// call.
		Bundle b=new Bundle();
		switch(index)
		{
			case 0:
				mImageNavZuoti.setSelected(true);
				mImageNavZhaopinxinxi.setSelected(false);
				mImageNavFudao.setSelected(false);
				mImageNavPaihang.setSelected(false);
				mImageNavWode.setSelected(false);
				if (mZuotiFrag == null) {
					mZuotiFrag = new ZuotiFragment();
					mZuotiFrag.setArguments(b);
					// The tag equals the tab index, which is what the findFragmentByTag calls in
					// onCreate rely on to find this fragment after recreation.
					transaction.add(R.id.frame_main_content, mZuotiFrag, "0");
				} else {
					transaction.show(mZuotiFrag);
				}
				break;
			case 1:
				mImageNavZuoti.setSelected(false);
				mImageNavZhaopinxinxi.setSelected(true);
				mImageNavFudao.setSelected(false);
				mImageNavPaihang.setSelected(false);
				mImageNavWode.setSelected(false);
				if (mZhaopinxinxiFrag == null) {
					mZhaopinxinxiFrag = new ZhaopinxinxiFragment();
					mZhaopinxinxiFrag.setArguments(b);
					transaction.add(R.id.frame_main_content, mZhaopinxinxiFrag, "1");
				} else {
					transaction.show(mZhaopinxinxiFrag);
				}
				break;
			case 2:
				mImageNavZuoti.setSelected(false);
				mImageNavZhaopinxinxi.setSelected(false);
				mImageNavFudao.setSelected(true);
				mImageNavPaihang.setSelected(false);
				mImageNavWode.setSelected(false);
				if (mFudaoFrag== null) {
					mFudaoFrag= new FudaoFragment();
					mFudaoFrag.setArguments(b);
					transaction.add(R.id.frame_main_content, mFudaoFrag, "2");
				} else {
					transaction.show(mFudaoFrag);
				}
				break;
			case 3:
				mImageNavZuoti.setSelected(false);
				mImageNavZhaopinxinxi.setSelected(false);
				mImageNavFudao.setSelected(false);
				mImageNavPaihang.setSelected(true);
				mImageNavWode.setSelected(false);
				if (mPaihangFrag== null) {
					mPaihangFrag= new PaihangFragment();
					mPaihangFrag.setArguments(b);
					transaction.add(R.id.frame_main_content, mPaihangFrag, "3");
				} else {
					transaction.show(mPaihangFrag);
				}
				break;
			case 4:
				mImageNavZuoti.setSelected(false);
				mImageNavZhaopinxinxi.setSelected(false);
				mImageNavFudao.setSelected(false);
				mImageNavPaihang.setSelected(false);
				mImageNavWode.setSelected(true);
				if (mWodeFrag== null) {
					mWodeFrag= new WodeFragment();
					mWodeFrag.setArguments(b);
					transaction.add(R.id.frame_main_content, mWodeFrag, "4");
				} else {
					transaction.show(mWodeFrag);
				}
				break;
		}
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// commit schedules the transaction to run later on the main thread rather than applying it
		// at once.
		transaction.commit();
	}
	
	/**
	 * 隐藏全部的fragment.
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Fragments never opened are still null and are skipped, so a fragment is only hidden once
		// it has been added.
		if (mZuotiFrag != null) {
			transaction.hide(mZuotiFrag);
		}
		if (mZhaopinxinxiFrag != null) {
			transaction.hide(mZhaopinxinxiFrag);
		}
		if (mFudaoFrag != null) {
			transaction.hide(mFudaoFrag);
		}
		if (mPaihangFrag!= null) {
			transaction.hide(mPaihangFrag);
		}
		if (mWodeFrag != null) {
			transaction.hide(mWodeFrag);
		}
	}
	
	private void checkUpdate() {
		// The "get" mode and the empty DataUpdate set how the request is made and what type
		// mHandlerUpdate receives in msg.obj.
		DownLoadDataLib download = new DownLoadDataLib("get",new DataUpdate());
		download.setHandler(mHandlerUpdate).getUpdate();
	}
	
	Handler mHandlerUpdate = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DataUpdate info = (DataUpdate) msg.obj;
			// A null result, whatever its cause, is shown to the user as already being on the
			// latest version.
			if (info == null) {
				AlertDialog dialog = new AlertDialog.Builder(
						MainActivity.this).setTitle("提示")
						.setMessage("已是最新版本").setPositiveButton("关闭",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();
				dialog.show();
			} else if (info.code == 1) {
				final DataUpdate.VersionInfo v_info = info.data;
				// The server sends the version code as a string, and parseInt throws
				// NumberFormatException if it is not a plain integer. Example: a server code of
				// "12" against an installed code of 11 shows the download dialog, while 11 or less
				// shows nothing.
				int code = Integer.parseInt(v_info.code);
				if (code > Global.getAppVersionCode(MainActivity.this)) {
					AlertDialog dialog = new AlertDialog.Builder(
							MainActivity.this)
							.setTitle("提示")
							.setMessage("发现新版本，点击下载")
							.setPositiveButton(
									"下载",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Below Honeycomb the URL is handed to whatever app
											// handles ACTION_VIEW for it; from Honeycomb on,
											// DownLoadFileUtil is given the URL instead.
											if (Global
													.getAndroidSDKVersion() < Build.VERSION_CODES.HONEYCOMB) {
												Uri uri = Uri
														.parse(v_info.appurl);
												Intent intent = new Intent(
														Intent.ACTION_VIEW,
														uri);
												startActivity(intent);
											} else {
												DownLoadFileUtil dlf = new DownLoadFileUtil(
														MainActivity.this);
												dlf.addDownLoadUrl(v_info.appurl);
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										// An empty body is enough, because AlertDialog buttons
										// dismiss the dialog after their listener runs.
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).create();
					dialog.show();
				}
			}
		};
	};
	
	/**
	 * 双击退出应用程序.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕获返回键
		// The back key never reaches super.onKeyDown; exitAPP decides whether to warn or quit.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			exitAPP();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitAPP() {
		// Example: presses at 0 ms and 1500 ms quit the app, while presses at 0 ms and 2500 ms
		// show the hint twice, since the timer reset isExit in between.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer timer = new Timer();
			TimerTask timerTask=new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer's own background thread, not the main thread.
					isExit = false;
				}
			};
			timer.schedule(timerTask,2000);
		} else{
			// Static state in Global is reset before the process is killed, because the kill ends
			// the app without the normal activity finish path.
			realeaseData();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 释放数据.
	 */
	private void realeaseData() {
		// Zeroing the screen size and nulling DB put Global back in its unset state, so code that
		// checks DB for null sees it closed.
		Global.screenWidth = 0;
		Global.screenHeight = 0;
		if (Global.DB != null) {
			Global.DB.closeDB();
			Global.DB = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// OR sets only the translucent bit and AND with its complement clears only it, leaving the
		// other window flags unchanged.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// The changed flags take effect only once the attributes are passed back through
		// setAttributes.
		win.setAttributes(winParams);
	}
}
