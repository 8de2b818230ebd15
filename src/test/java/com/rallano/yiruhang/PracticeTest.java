/*
 * Robolectric tests of the practice screens: paper lists, answering page by page in DaTiActivity,
 * the countdown, handing in through JiaoJuanActivity to the answer card DaTiKaActivity and the
 * analysis screen, favourites, my errors, notes, error reports, comments, image browsing and
 * TrainView's grading rules. Tests read activity fields such as mAdapter, mViewPager and
 * mHashTrainRecord directly, and move time with the main looper's idleFor so timers fire without
 * real waiting. Paper contents, ids and counts come from the test server.
 */
package com.rallano.yiruhang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallano.yiruhang.data.AnswerRecordData;
import com.rallano.yiruhang.data.TiKuData;
import com.rallano.yiruhang.net.utils.MyHttpClient;
import com.rallano.yiruhang.view.MyGallery;
import com.rallano.yiruhang.view.TrainView;

import org.apache.http.client.CookieStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest extends AppTestSupport {

	/** Taps a picture or button of the practice tab and waits for the type list it opens. */
	static OneTrainActivity practice(MainActivity main, int id) {
		// The practice tab shows on arrival, so the wait only covers its views being created.
		await(() -> main.findViewById(id) != null);
		click(main, id);
		OneTrainActivity one = next(main, OneTrainActivity.class);
		// The returned screen already has its list adapter, so callers can tap rows at once.
		await(() -> list(one, R.id.lv_one_train).getAdapter() != null);
		return one;
	}

	static ListView list(android.app.Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	static String row(ListView list, int position) {
		// The label includes a question count for error and favourite lists, e.g. the paper title
		// followed by (共1道题).
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_train_item_type)).getText().toString();
	}

	static DaTiActivity open(android.app.Activity from, ListView list, int position) {
		list.performItemClick(null, position, position);
		DaTiActivity dati = next(from, DaTiActivity.class);
		// mAdapter stays null until questions arrive, so waiting on it means the pages exist.
		await(() -> dati.mAdapter != null);
		return dati;
	}

	/** Special practice (6) through its group list to the first paper. */
	static DaTiActivity special(MainActivity main) {
		OneTrainActivity one = practice(main, R.id.image_zuoti_zhuanxiang);
		// Special practice adds a second list level: the first entry opens TwoTrainActivity, whose
		// first entry opens the paper.
		list(one, R.id.lv_one_train).performItemClick(null, 0, 0);
		TwoTrainActivity two = next(one, TwoTrainActivity.class);
		await(() -> list(two, R.id.lv_two_train).getAdapter() != null);
		return open(two, list(two, R.id.lv_two_train), 0);
	}

	static TrainView page(DaTiActivity dati, int position) {
		// Pages are TrainView objects held by the pager's adapter, indexed like the questions.
		return dati.mAdapter.getList().get(position);
	}

	static void pick(TrainView page, int optionId) {
		// performClick returns false when no listener is set, so an option that ignores taps fails
		// the test.
		assertTrue(page.findViewById(optionId).performClick());
	}

	static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void idleFor(long millis) {
		// Moves the main looper's clock forward, running delayed posts such as timer ticks that
		// fall due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void quickPracticeListsPapersAndRunsTimer() throws Exception {
		OneTrainActivity one = practice(loggedIn(), R.id.image_zuoti_kuaisu);
		assertEquals("快速练习（一）", row(list(one, R.id.lv_one_train), 0));
		DaTiActivity dati = open(one, list(one, R.id.lv_one_train), 0);
		// The first quick paper has three questions and a countdown starting at 15:00; one second
		// of looper time shows 14:59.
		assertEquals(3, dati.mAdapter.getCount());
		TextView timer = (TextView) dati.findViewById(R.id.tv_navigate_timer);
		assertTrue(shown(dati.getWindow().getDecorView(), R.id.relative_natigate_jishi));
		assertEquals("15:00", timer.getText().toString());
		idleFor(1000);
		assertEquals("14:59", timer.getText().toString());
	}

	/** Answers paper 51: right, right, wrong; the last answer offers the hand-in. */
	static JiaoJuanActivity answerQuickPaper(MainActivity main) {
		OneTrainActivity one = practice(main, R.id.image_zuoti_kuaisu);
		DaTiActivity dati = open(one, list(one, R.id.lv_one_train), 0);
		int[] picks = { R.id.linear_choose_train_a, R.id.linear_choose_train_a, R.id.linear_choose_train_a };
		for (int i = 0; i < picks.length; i++) {
			final int current = i;
			pick(page(dati, i), picks[i]);
			// Quick practice moves to the next page after each answer, so the loop waits for it;
			// after the last page it asks to hand in instead.
			if (i < picks.length - 1) {
				await(() -> dati.mViewPager.getCurrentItem() == current + 1);
			}
		}
		// The hand-in prompt after the last answer is confirmed, which opens JiaoJuanActivity.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return next(dati, JiaoJuanActivity.class);
	}

	@Test
	public void handInOpensAnswerCardAndWrongAnswersReachMyErrors() throws Exception {
		MainActivity main = loggedIn();
		JiaoJuanActivity jiaojuan = answerQuickPaper(main);
		// Removing the HTTP client's cookie store drops the session, so hand-in fails and the
		// screen stays; restoring it lets the second try through.
		CookieStore session = MyHttpClient.cookieStore;
		MyHttpClient.cookieStore = null;
		click(jiaojuan, R.id.btn_jiaojuan);
		awaitToast("交卷失败，请重试...");
		assertTrue(!jiaojuan.isFinishing());
		assertNull(shadowOf(jiaojuan).getNextStartedActivity());
		MyHttpClient.cookieStore = session;
		click(jiaojuan, R.id.btn_jiaojuan);
		DaTiKaActivity card = next(jiaojuan, DaTiKaActivity.class);
		// Two of three right, matching the picks made in answerQuickPaper.
		assertEquals("2", ((TextView) card.findViewById(R.id.tv_datika_result_rightnum)).getText().toString());
		assertEquals("3", ((TextView) card.findViewById(R.id.tv_datika_result_total)).getText().toString());

		click(card, R.id.img_datika_error_analyze);
		AnalyzeActivity analyze = next(card, AnalyzeActivity.class);
		// Lets anything the analysis screen posts within 200 ms run before its adapter is read.
		idleFor(200);
		// Error analysis holds only the wrong question, with its explanation section shown.
		assertEquals(1, analyze.mAdapter.getCount());
		TrainView wrong = analyze.mAdapter.getList().get(0);
		assertEquals("1. 3 + 4 = ?", ((TextView) wrong.findViewById(R.id.tv_choose_train_content)).getText().toString());
		assertTrue(shown(wrong, R.id.linear_chhose_train_analyze));

		// My errors now lists the quick paper with one question.
		OneTrainActivity errors = practice(main, R.id.btn_zuoti_cuoti);
		assertEquals("快速练习（一）    (共1道题)", row(list(errors, R.id.lv_one_train), 0));
	}

	@Test
	public void favouriteAndErrorReportBeforeQuestionsArriveDoNothing() throws Exception {
		// A paper that yields no questions: after the progress dialog closes mAdapter is still
		// null, and the favourite and error-report buttons must do nothing.
		Intent missing = new Intent().putExtra("trainid", "0").putExtra("traintypeid", "5");
		DaTiActivity dati = Robolectric.buildActivity(DaTiActivity.class, missing).setup().get();
		await(() -> !dati.mProgress.isShowing());
		assertNull(dati.mAdapter);
		click(dati, R.id.img_navigate_shoucang);
		click(dati, R.id.img_navigate_myerror);
		// The same holds for the analysis screen given an empty question list.
		Intent empty = new Intent().putExtra("datalist", new ArrayList<TiKuData>());
		AnalyzeActivity analyze = Robolectric.buildActivity(AnalyzeActivity.class, empty).setup().get();
		idleFor(200);
		click(analyze, R.id.img_analyze_navigate_shoucang);
		click(analyze, R.id.img_analyze_navigate_myerror);
	}

	@Test
	public void tapOnHandInGridGoesBackToThatQuestion() throws Exception {
		MainActivity main = loggedIn();
		OneTrainActivity one = practice(main, R.id.image_zuoti_kuaisu);
		DaTiActivity dati = open(one, list(one, R.id.lv_one_train), 0);
		click(dati, R.id.img_navigate_datika);
		// The request is kept so the grid screen's result can be handed back by hand, since
		// separately built activities don't pass results to each other.
		Intent request = shadowOf(dati).peekNextStartedActivityForResult().intent;
		JiaoJuanActivity jiaojuan = next(dati, JiaoJuanActivity.class);
		((GridView) jiaojuan.findViewById(R.id.grid_jiaojuan)).performItemClick(null, 2, 2);
		assertTrue(jiaojuan.isFinishing());
		shadowOf(dati).receiveResult(request, shadowOf(jiaojuan).getResultCode(), shadowOf(jiaojuan).getResultIntent());
		assertEquals(2, dati.mViewPager.getCurrentItem());
	}

	@Test
	public void answerCardWithoutWrongAnswersSaysSo() throws Exception {
		MainActivity main = loggedIn();
		OneTrainActivity one = practice(main, R.id.image_zuoti_kuaisu);
		DaTiActivity dati = open(one, list(one, R.id.lv_one_train), 0);
		// Only the first question is answered, correctly, so the hand-in has no wrong answers.
		pick(page(dati, 0), R.id.linear_choose_train_a);
		click(dati, R.id.img_navigate_datika);
		JiaoJuanActivity jiaojuan = next(dati, JiaoJuanActivity.class);
		click(jiaojuan, R.id.btn_jiaojuan);
		DaTiKaActivity card = next(jiaojuan, DaTiKaActivity.class);
		click(card, R.id.img_datika_error_analyze);
		// Error analysis refuses with a no-wrong-questions toast, while full analysis opens with
		// all three questions.
		assertEquals("没有错题！", ShadowToast.getTextOfLatestToast());
		click(card, R.id.img_datika_all_analyze);
		AnalyzeActivity all = next(card, AnalyzeActivity.class);
		idleFor(200);
		assertEquals(3, all.mAdapter.getCount());
	}

	@Test
	public void timeUpOpensAnswerCard() throws Exception {
		OneTrainActivity one = practice(loggedIn(), R.id.image_zuoti_kuaisu);
		DaTiActivity dati = open(one, list(one, R.id.lv_one_train), 0);
		// 900 one-second steps run the 15-minute countdown down to 00:00, each idleFor firing the
		// tick due in it.
		for (int second = 0; second < 900; second++) {
			idleFor(1000);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("交卷时间到了，请点击确定交卷", shadowOf(dialog).getMessage().toString());
		assertEquals("00:00", ((TextView) dati.findViewById(R.id.tv_navigate_timer)).getText().toString());
		// Confirming the time-up dialog goes straight to the answer card and closes the paper.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(dati, DaTiKaActivity.class);
		assertTrue(dati.isFinishing());
	}

	@Test
	public void specialPracticeShowsAnswerAndSendsWrongPick() throws Exception {
		MainActivity main = loggedIn();
		DaTiActivity dati = special(main);
		TrainView single = page(dati, 0);
		// In special practice a single-choice pick shows the answer section at once, with the pick
		// in the answer line.
		pick(single, R.id.linear_choose_train_b);
		assertTrue(shown(single, R.id.linear_choose_train_answer));
		assertEquals("我的答案：B", ((TextView) single.findViewById(R.id.tv_choose_train_myanswer_tip)).getText().toString());

		// On the second page nothing can be committed before an option is chosen; A and C are then
		// committed.
		dati.mViewPager.setCurrentItem(1);
		TrainView multiple = page(dati, 1);
		assertTrue(shown(multiple, R.id.btn_choose_train_commit_answer));
		click(multiple, R.id.btn_choose_train_commit_answer);
		assertEquals("请先选择您认为正确的答案", ShadowToast.getTextOfLatestToast());
		pick(multiple, R.id.linear_choose_train_a);
		pick(multiple, R.id.linear_choose_train_c);
		click(multiple, R.id.btn_choose_train_commit_answer);
		assertEquals("我的答案：A C ", ((TextView) multiple.findViewById(R.id.tv_choose_train_myanswer_tip)).getText().toString());
		// mHashTrainRecord is keyed by question id, and right is 1 for the A C commit on 1102.
		assertEquals(1, dati.mHashTrainRecord.get("1102").right);

		// Only the wrong single-choice pick, 1101, reaches my errors, and opening it gives one
		// page with that id.
		OneTrainActivity errors = practice(main, R.id.btn_zuoti_cuoti);
		assertEquals("言语理解练习    (共1道题)", row(list(errors, R.id.lv_one_train), 0));
		DaTiActivity again = open(errors, list(errors, R.id.lv_one_train), 0);
		assertEquals(1, again.mAdapter.getCount());
		assertEquals("1101", again.mCurrTrainList.get(0).id);
	}

	static int favIcon(DaTiActivity dati) {
		// The resource id the icon's drawable was created from tells the on and off images apart.
		return shadowOf(((ImageView) dati.findViewById(R.id.img_navigate_shoucang)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void favouriteOnShowsUnderMyFavouritesAndOffRemovesIt() throws Exception {
		MainActivity main = loggedIn();
		DaTiActivity dati = special(main);
		assertEquals(R.drawable.pic_train_nav_shoucang_a, favIcon(dati));
		click(dati, R.id.img_navigate_shoucang);
		// The icon changes only after the server answers, hence the wait; the favourites list then
		// shows the special paper with one question.
		await(() -> favIcon(dati) == R.drawable.pic_train_nav_shoucang_b);

		OneTrainActivity favs = practice(main, R.id.btn_zuoti_shoucang);
		assertEquals("言语理解练习    (共1道题)", row(list(favs, R.id.lv_one_train), 0));

		click(dati, R.id.img_navigate_shoucang);
		await(() -> favIcon(dati) == R.drawable.pic_train_nav_shoucang_a);
		// Opened without practice(), which would wait for an adapter that never comes once the
		// favourite is removed.
		click(main, R.id.btn_zuoti_shoucang);
		OneTrainActivity none = next(main, OneTrainActivity.class);
		idleFor(500);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(list(none, R.id.lv_one_train).getAdapter());
	}

	static void send(String text, String toast) {
		// Works on the latest dialog, so the click that opens the send dialog must come right
		// before.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_send_content)).setText(text);
		dialog.findViewById(R.id.btn_send).performClick();
		awaitToast(toast);
	}

	@Test
	public void notesErrorReportsAndCommentsAreSent() throws Exception {
		MainActivity main = loggedIn();
		DaTiActivity dati = special(main);
		click(dati, R.id.img_navigate_biji);
		// An empty note is refused and the dialog stays, so the next send saves a note from the
		// same dialog.
		send("", "内容不能为空");
		send("先找关键词", "笔记已保存");
		click(dati, R.id.img_navigate_myerror);
		send("选项有误", "纠错已提交");

		TrainView page = page(dati, 0);
		// Showing comments reveals the add-comment row; a sent comment is added to the page's list
		// at once.
		click(page, R.id.tv_choose_train_show_hide_comment);
		assertTrue(shown(page, R.id.linear_choose_train_add_comment));
		click(page, R.id.btn_choose_train_add_comment);
		send("讲得好", "评论成功");
		LinearLayout comments = (LinearLayout) page.findViewById(R.id.linear_choose_train_comment);
		assertEquals(1, comments.getChildCount());

		// A new visit to the same paper loads comments from the server, with the newest last.
		DaTiActivity later = special(main);
		TrainView same = page(later, 0);
		click(same, R.id.tv_choose_train_show_hide_comment);
		LinearLayout loaded = (LinearLayout) same.findViewById(R.id.linear_choose_train_comment);
		await(() -> loaded.getChildCount() > 0);
		assertEquals("讲得好", ((TextView) loaded.getChildAt(loaded.getChildCount() - 1).findViewById(R.id.tv_comment_item_content)).getText().toString());
	}

	@Test
	public void tappedPictureOpensImageBrowser() throws Exception {
		OneTrainActivity one = practice(loggedIn(), R.id.image_zuoti_kuaisu);
		DaTiActivity dati = open(one, list(one, R.id.lv_one_train), 0);
		click(page(dati, 0), R.id.image_choose_train_content_thumb);
		BrowseImageActivity browse = next(dati, BrowseImageActivity.class);
		MyGallery gallery = (MyGallery) browse.findViewById(R.id.img_browse_image);
		assertEquals(1, gallery.getAdapter().getCount());
		// The browser receives the tapped picture's URL and shows it as a one-item gallery.
		assertEquals(BASE + "image.png", browse.getIntent().getStringExtra("imageurl"));

		String secure = "https://" + URI.create(BASE).getHost() + ":1/image.png"; // a closed port: the load fails at once
		browse = Robolectric.buildActivity(BrowseImageActivity.class, new Intent().putExtra("imageurl", secure)).setup().get();
		gallery = (MyGallery) browse.findViewById(R.id.img_browse_image);
		View cell = gallery.getAdapter().getView(0, null, gallery);
		// The image loader keys a view's load by the URI, an underscore and the target size, so
		// this shows the https address reached the loader unchanged.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) cell.findViewById(R.id.img_browse_image)).startsWith(secure + "_"));
	}

	/** A question of the given kind, in a TrainView as DaTiActivity sets one up. */
	static TrainView question(DaTiActivity host, String qtype, String rightanswer, int trainType, ArrayList<Integer> rights) {
		TiKuData data = new TiKuData();
		data.id = "q";
		data.qtype = qtype;
		data.rightanswer = rightanswer;
		data.chosea = "A";
		data.choseb = "B";
		data.chosec = "C";
		// Built outside any pager; each graded answer's right flag is appended to rights.
		TrainView view = new TrainView(host, null);
		view.setTrainType("1", qtype, trainType);
		view.setChoseAnswerListener((position, type, id, myanswer, right) -> rights.add(right));
		view.setData(1, data);
		return view;
	}

	@Test
	public void gradingFollowsQuestionAndTrainType() throws Exception {
		OneTrainActivity one = practice(loggedIn(), R.id.image_zuoti_kuaisu);
		DaTiActivity host = open(one, list(one, R.id.lv_one_train), 0);
		ArrayList<Integer> rights = new ArrayList<>();

		// With qtype 12 under train type 6 answers go through the commit button: A and C against
		// C,A counts as right whatever the order, A alone against A,C as wrong.
		TrainView multiple = question(host, "12", "C,A", 6, rights);
		pick(multiple, R.id.linear_choose_train_a);
		pick(multiple, R.id.linear_choose_train_c);
		click(multiple, R.id.btn_choose_train_commit_answer);
		TrainView partly = question(host, "12", "A,C", 6, rights);
		pick(partly, R.id.linear_choose_train_a);
		click(partly, R.id.btn_choose_train_commit_answer);
		assertEquals("[1, 0]", rights.toString());

		// With qtype 11 a right answer of AC matches no single option, so a pick only toasts that
		// there's no right answer and records nothing.
		TrainView noMatch = question(host, "11", "AC", 6, rights);
		pick(noMatch, R.id.linear_choose_train_a);
		assertEquals("本题暂无正确答案", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rights.size());

		// Under train type 5 a right pick records 1 but keeps the answer section hidden, and qtype
		// 12 gets no commit button.
		TrainView quick = question(host, "11", "B", 5, rights);
		pick(quick, R.id.linear_choose_train_b);
		assertTrue(!shown(quick, R.id.linear_choose_train_answer));
		assertEquals("[1, 0, 1]", rights.toString());
		assertTrue(!shown(question(host, "12", "A", 5, rights), R.id.btn_choose_train_commit_answer));
	}

	@Test
	public void autoAdvanceOnlyOutsideSpecialErrorsAndFavourites() throws Exception {
		MainActivity main = loggedIn();
		DaTiActivity special = special(main);
		pick(page(special, 0), R.id.linear_choose_train_b);
		// Real sleep plus looper idling gives any delayed advance time to run; the special paper
		// must stay on page 0.
		Thread.sleep(700);
		idleFor(100);
		assertEquals(0, special.mViewPager.getCurrentItem());

		OneTrainActivity errors = practice(main, R.id.btn_zuoti_cuoti);
		DaTiActivity again = open(errors, list(errors, R.id.lv_one_train), 0);
		// In my errors, a pick on the only question must not bring up the last-question hand-in
		// prompt.
		pick(page(again, 0), R.id.linear_choose_train_a);
		Thread.sleep(700);
		idleFor(100);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue(!(dialog instanceof AlertDialog) || !"已经是最后一道题，是否交卷？".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())));
		}
	}

	@Test
	public void answerCardCountsRightAnswersOfItsList() {
		// Four questions q0 to q3 against records for q0 right, q1 wrong, q2 right and an id
		// outside the list: the card counts 2 right of 4, ignoring the stray record.
		ArrayList<TiKuData> list = new ArrayList<>();
		HashMap<String, AnswerRecordData> result = new HashMap<>();
		for (int i = 0; i < 4; i++) {
			TiKuData q = new TiKuData();
			q.id = "q" + i;
			list.add(q);
		}
		String[][] records = { { "q0", "1" }, { "q1", "0" }, { "q2", "1" }, { "other", "1" } };
		for (String[] r : records) {
			AnswerRecordData record = new AnswerRecordData();
			record.questionid = r[0];
			record.right = Integer.parseInt(r[1]);
			result.put(r[0], record);
		}
		Intent intent = new Intent().putExtra("datalist", list).putExtra("result", result).putExtra("traintypeid", "5");
		DaTiKaActivity card = Robolectric.buildActivity(DaTiKaActivity.class, intent).setup().get();
		assertEquals("2", ((TextView) card.findViewById(R.id.tv_datika_result_rightnum)).getText().toString());
		assertEquals("4", ((TextView) card.findViewById(R.id.tv_datika_result_total)).getText().toString());
		click(card, R.id.img_datika_error_analyze);
		// Only q1 is passed to error analysis; q3, with no record, is not treated as wrong.
		Intent analyze = shadowOf(card).getNextStartedActivity();
		ArrayList<?> wrong = (ArrayList<?>) analyze.getSerializableExtra("datalist");
		assertEquals(1, wrong.size());
		assertEquals("q1", ((TiKuData) wrong.get(0)).id);
	}
}
