/*
 * Robolectric tests of the screens reached from the main screen's bottom tabs: tab switching and
 * titles, the guide and job lists opening article pages, sharing, the course list, the ranking web
 * page, the update check with its download, and the about screen. A user is logged in through the
 * splash as in the account tests; views are found by id, list rows are built straight from
 * adapters, and waits poll the main looper until data from the test server arrives.
 */
package com.rallano.yiruhang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentTest extends AppTestSupport {

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		// Builds a fresh row with no recycled view, so a row can be checked even when the list
		// hasn't been laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a bottom tab and waits for the view its fragment shows. */
	static View tab(MainActivity main, int tabId, int viewId) {
		click(main, tabId);
		// isShown also needs every ancestor visible, so a view in a hidden fragment does not end
		// the wait.
		await(() -> main.findViewById(viewId) != null && main.findViewById(viewId).isShown());
		return main.findViewById(viewId);
	}

	/**
	 * Left edge in window coordinates, used to compare views that sit in different parents.
	 */
	static int x(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at[0];
	}

	/** Touches the middle of a view as a finger would, so the touch reaches whichever view takes it. */
	static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Centre of the view in window coordinates: a view at x=100 that is 80 wide is touched at
		// x=140.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// Idling runs whatever the click posted to the main looper before the test checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView loadedList(MainActivity main, int tabId, int listId) {
		ListView list = (ListView) tab(main, tabId, listId);
		// The tab's list can be showing before it has an adapter, so this waits for one.
		await(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void tabsShowTheirFragmentAndTitleAndBackAsksTwice() throws Exception {
		MainActivity main = loggedIn();
		// Each pair is a tab button and a view from that tab's fragment; titles holds the top-bar
		// title expected at the same index.
		int[][] tabs = { { R.id.img_navigate_zhaopinxinxi, R.id.news_list }, { R.id.img_navigate_fudao, R.id.video_list },
				{ R.id.img_navigate_paihang, R.id.wv_paihangbang_webview }, { R.id.img_navigate_wode, R.id.set_list },
				{ R.id.img_navigate_zuoti, R.id.image_zuoti_kuaisu } };
		String[] titles = { "招聘信息", "辅导课程", "兴趣部落", "个人中心", "示例学堂" };
		for (int i = 0; i < tabs.length; i++) {
			tab(main, tabs[i][0], tabs[i][1]);
			assertEquals(titles[i], text(main.findViewById(R.id.topbar_main), R.id.tv_topbar_title));
			assertTrue(main.findViewById(tabs[i][0]).isSelected());
		}
		// The first back press does not leave but shows the press-again-to-exit toast; a key other
		// than back is reported as not handled.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void recreatedMainScreenShowsOneTabAndClosesTheOldLoadingDialog() throws Exception {
		// Builds the main screen directly, without logging in, to test only its fragment handling.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		click(controller.get(), R.id.img_navigate_zhaopinxinxi);
		// Running pending transactions makes the job tab's fragment start now and show its loading
		// dialog.
		controller.get().getSupportFragmentManager().executePendingTransactions();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		Bundle state = new Bundle();
		// A full teardown with saved state, as on a configuration change; destroying must dismiss
		// the dialog the fragment opened.
		controller.pause().saveInstanceState(state).stop().destroy();
		assertTrue(!loading.isShowing());
		// Restoring from the bundle can bring back fragments the activity also adds itself; the
		// loop counts visible children of the content frame and expects exactly one.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		main.getSupportFragmentManager().executePendingTransactions();
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.frame_main_content);
		int shown = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			shown += frame.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
	}

	@Test
	public void guidesListTitlesAndShowArticles() throws Exception {
		MainActivity main = loggedIn();
		// Both guide buttons open GuideActivity; expected holds each list's first title and text
		// its article must contain.
		int[] buttons = { R.id.btn_zuoti_zhinan, R.id.btn_zuoti_pinggu };
		String[][] expected = { { "报考条件说明", "报考人员须年满十八周岁" }, { "网申简历填写要点", "简历应如实填写" } };
		for (int i = 0; i < buttons.length; i++) {
			// The practice-tab buttons are used without tapping that tab, so it must be the one
			// showing after login.
			await(() -> main.findViewById(R.id.btn_zuoti_zhinan) != null);
			click(main, buttons[i]);
			GuideActivity guide = next(main, GuideActivity.class);
			ListView list = (ListView) guide.findViewById(R.id.guide_list);
			await(() -> list.getAdapter() != null);
			assertEquals(expected[i][0], text(row(list, 0), R.id.tv_zhaopinixinxi_title));
			list.performItemClick(null, 0, 0);
			ShowActivity show = next(guide, ShowActivity.class);
			String content = expected[i][1];
			// Article text arrives after the page opens, so it is polled for.
			await(() -> text(show.getWindow().getDecorView(), R.id.text_content_show).contains(content));
			assertEquals(expected[i][0], text(show.getWindow().getDecorView(), R.id.text_title_show));
		}
	}

	@Test
	public void jobsTabListsPostingsAndSharesThem() throws Exception {
		MainActivity main = loggedIn();
		ListView list = loadedList(main, R.id.img_navigate_zhaopinxinxi, R.id.news_list);
		// Two postings are expected, and the date line keeps its leading space and label.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(" 发布日期：2026-04-01", text(row(list, 0), R.id.tv_zhaopinxinxi_item_startdate));
		list.performItemClick(null, 0, 0);
		ShowActivity show = next(main, ShowActivity.class);
		View root = show.getWindow().getDecorView();
		// The posting's job title must appear once the article loads; the shared message checked
		// below carries it too.
		await(() -> text(root, R.id.text_content_show).contains("综合柜员"));

		View bar = root.findViewById(R.id.topbar_show);
		View right = root.findViewById(R.id.relative_topbar_right);
		TextView share = (TextView) ((ViewGroup) right).getChildAt(0);
		assertEquals("分享", share.getText().toString());
		// The share label must end at the bar's right edge less the right container's padding, and
		// the back arrow must sit at the bar's left plus its left margin.
		assertEquals(x(bar) + bar.getWidth() - right.getPaddingRight(), x(share) + share.getWidth());
		View back = root.findViewById(R.id.image_topbar_back);
		assertEquals(x(bar) + ((ViewGroup.MarginLayoutParams) back.getLayoutParams()).leftMargin, x(back));
		// With no matching client package installed, tapping share only shows the install toast.
		tap(share);
		assertEquals("请确认设备是否安装了微信手机客户端！", ShadowToast.getTextOfLatestToast());
		// Installing a package with this name and version code lets the share go through; its
		// message, logged under WXAPI, must contain the job title.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.versionCode = 553779201;
		shadowOf(show.getPackageManager()).installPackage(wechat);
		tap(share);
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.contains("招聘岗位：综合柜员"));
	}

	@Test
	public void coursesTabListsRowsAndOpensVideo() throws Exception {
		MainActivity main = loggedIn();
		ListView list = loadedList(main, R.id.img_navigate_fudao, R.id.video_list);
		// A course row shows title, subtitle and a duration line.
		View row = row(list, 0);
		assertEquals("言语理解精讲", text(row, R.id.tv_video_item_title));
		assertEquals("第一讲 词语辨析", text(row, R.id.tv_video_item_subtitle));
		assertEquals("时长：45分钟", text(row, R.id.tv_video_item_datetime));
		// Row 1 starts a view intent for the video file's URL rather than a screen of the app.
		list.performItemClick(null, 1, 1);
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(BASE + "video/102.mp4", video.getDataString());
	}

	@Test
	public void rankingTabLoadsRankingPage() throws Exception {
		MainActivity main = loggedIn();
		WebView web = (WebView) tab(main, R.id.img_navigate_paihang, R.id.wv_paihangbang_webview);
		// The fragment loads the ranking page as soon as its view is created.
		assertEquals(BASE + "paihang", shadowOf(web).getLastLoadedUrl());
		View progress = main.findViewById(R.id.pb_paihangbang_progressbar);
		// Calling the client directly acts as a finished load, which must hide the progress bar.
		shadowOf(web).getWebViewClient().onPageFinished(web, BASE + "paihang");
		assertEquals(View.GONE, progress.getVisibility());
		// Links within the page stay in this WebView.
		assertEquals(false, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "paihang?page=2"));
		click(main, R.id.image_paihangbang_left);
		// Back does nothing without history; once the shadow reports history, one click calls
		// goBack once.
		assertEquals(0, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(true);
		click(main, R.id.image_paihangbang_left);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	static AlertDialog checkForUpdate(MainActivity main) {
		tab(main, R.id.img_navigate_wode, R.id.tv_wode_update);
		// Kept so an earlier dialog is not mistaken for the new result.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(main, R.id.tv_wode_update);
		// The wait skips ProgressDialogs, so it ends only on the dialog with the check's answer.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsDownloadedAndSameVersionIsLatest() throws Exception {
		MainActivity main = loggedIn();
		AlertDialog dialog = checkForUpdate(main);
		assertEquals("发现新版本，点击下载", shadowOf(dialog).getMessage().toString());
		// Confirming queues exactly one request with the system download manager, for the newer
		// package's URL.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
		await(() -> downloads.getRequestCount() == 1);
		assertEquals(BASE + "download/app-1.1.apk", shadowOf(downloads.getRequest(0)).getUri().toString());

		// With the installed version code raised to 2, the same check reports that the app is up
		// to date.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
		assertEquals("已是最新版本", shadowOf(checkForUpdate(main)).getMessage().toString());
	}

	@Test
	public void aboutUsShowsVersion() throws Exception {
		MainActivity main = loggedIn();
		tab(main, R.id.img_navigate_wode, R.id.tv_wode_aboutus);
		click(main, R.id.tv_wode_aboutus);
		AboutUsActivity about = next(main, AboutUsActivity.class);
		// 1.0 is the versionName of the package under test.
		assertEquals("1.0", text(about.getWindow().getDecorView(), R.id.tv_about_version));
		assertEquals("关于我们", text(about.findViewById(R.id.topbar_about), R.id.tv_topbar_title));
	}
}
