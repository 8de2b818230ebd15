/*
 * Runs one answering session. onCreate reads the training type, training id and title from the
 * launching Intent, sets the toolbar icons and optional timer for that type, and requests the
 * question list through DownLoadDataLib, whose reply arrives on mHandlerType. That handler builds
 * one TrainView per question and puts them in the ViewPager through MyPageAdapter;
 * loadCurrTrainData fills each page the first time it is shown. Answers a page reports are stored
 * in mHashTrainRecord by question id, and that map goes with the question list to
 * JiaoJuanActivity, or to DaTiKaActivity when the timer ends. mCurrPosition tracks the shown page
 * for the toolbar actions.
 */
package com.rallano.yiruhang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallano.yiruhang.data.AnswerRecordData;
import com.rallano.yiruhang.data.TiKuData;
import com.rallano.yiruhang.data.TiKuListData;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.rallano.yiruhang.view.SendContentDialogView;
import com.rallano.yiruhang.view.TimerView;
import com.rallano.yiruhang.view.TopBarView;
import com.rallano.yiruhang.view.TrainView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 答题页面
 */
public class DaTiActivity extends BaseActivity implements
		View.OnClickListener {
	TopBarView mTopBar = null;
	ViewPager mViewPager = null;
	MyPageAdapter mAdapter = null;
	ImageView mImageShoucang = null;
	ImageView mImageDatika = null;
	ImageView mImageBiji = null;
	ImageView mImageMyerror = null;
	TimerView mTimerView = null;
	RelativeLayout mRelativeJishi = null;

	String mTitle = ""; // 题目类型标题
	String mTrainTypeID = ""; // 训练类型ID,普通练习,真题练习...
	String mTrainID = ""; // 训练ID
	public static final int RESULT_BROWSE_TRAIN = 100;
	/**
	 * Static, so all instances share it; each instance adds itself in onCreate.
	 */
	public static ArrayList<Activity> CONTEXT_SET=new ArrayList<Activity>();

	/**
	 * Keyed by question id, so answering the same question again replaces its record and the map
	 * holds at most one entry per question.
	 */
	HashMap<String, AnswerRecordData> mHashTrainRecord = new HashMap<String, AnswerRecordData>();
	/**
	 * Replaced as a whole by the downloaded list; until a successful reply it stays the initial
	 * empty list.
	 */
	ArrayList<TiKuData> mCurrTrainList = new ArrayList<TiKuData>();

	SendContentDialogView myDialog = null;

	ProgressDialog mProgress;

	int mCurrPosition = 0;

	/**
	 * 获取题目列表
	 */
	Handler mHandlerType = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is cast to TiKuListData. Pages are built only when code is 1 and the list is
			// non-empty; every other outcome just closes the progress dialog and leaves the pager
			// without an adapter.
			TiKuListData data = (TiKuListData) msg.obj;
			if (data != null) {
				if (data.code == 1) {
					mCurrTrainList = data.data;
					if (mCurrTrainList != null && mCurrTrainList.size() > 0) {
						// One view per question keeps page index equal to list index; the views
						// start empty and are filled only when their page is shown.
						ArrayList<TrainView> viewList = new ArrayList<TrainView>();
						for (int i = 0; i < mCurrTrainList.size(); i++) {
							TrainView trainview = new TrainView(
									DaTiActivity.this, null);
							viewList.add(trainview);
						}
						mAdapter = new MyPageAdapter(viewList);
						mViewPager.setAdapter(mAdapter);

						// Must come after setAdapter, because loadCurrTrainData looks the page up
						// through mAdapter.
						loadCurrTrainData(0); // 加载第一道题

						mProgress.cancel();
					} else {
						mProgress.cancel();
					}
				} else {
					mProgress.cancel();
				}
			} else {
				mProgress.cancel();
			}
		};
	};

	/**
	 * 如果不是最后一道题，则滚动到下一道题目 如果是最后一道题，则提示可以交卷
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 is the index of the page just answered, posted by the delayed thread in
			// loadCurrTrainData; with training type 6 the message is ignored.
			int position = msg.arg1;
			// 训练类型6不自动翻页
			if (!"6".equals(mTrainTypeID)) {
				// With 10 questions, an answer at position 9 brings up the hand-in prompt, while
				// an answer at position 3 scrolls to page 4.
				if (position == mAdapter.getList().size() - 1) { // 答完题没题目了
					AlertDialog dialog = new AlertDialog.Builder(DaTiActivity.this)
							.setTitle("\u63d0\u793a")
							.setMessage("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9053\u9898\uff0c\u662f\u5426\u4ea4\u5377\uff1f")
							.setPositiveButton("\u662f",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											// The reply comes back to onActivityResult under
											// RESULT_BROWSE_TRAIN.
											startActivityForResult(
													new Intent(
															DaTiActivity.this,
															JiaoJuanActivity.class)
															.putExtra("result",
																	mHashTrainRecord)
															.putExtra(
																	"datalist",
																	mCurrTrainList)
															.putExtra(
																	"traintypeid",
																	mTrainTypeID)
															.putExtra(
																	"trainid",
																	mTrainID),
													RESULT_BROWSE_TRAIN);
										}
									})
							.setNegativeButton(
									"\u518d\u7b49\u4e00\u4f1a",
									new DialogInterface.OnClickListener() {
										// The negative button only dismisses the dialog and the
										// session goes on.
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).create();
					dialog.show();
				} else {
					// The pre-increment makes the target the next page, and true makes the scroll
					// animated.
					mViewPager.setCurrentItem(++position, true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dati);
		CONTEXT_SET.add(this);
		// The type is compared constant-first in setTrainType and getQuestion, so a missing extra
		// falls through to their default branches there.
		mTrainTypeID = getIntent().getStringExtra("traintypeid");
		mTrainID = getIntent().getStringExtra("trainid");
		mTitle = getIntent().getStringExtra("title");
		// initView must run first, because setTrainType and the download reply use the views it
		// looks up.
		initView();
		setTrainType();
		getQuestion();
	}

	private void initView() {
		mTopBar = (TopBarView) findViewById(R.id.topbar_quick_train);
		mTopBar.setTitle(mTitle);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_quick_train);
		mImageShoucang = (ImageView) findViewById(R.id.img_navigate_shoucang);
		mImageDatika = (ImageView) findViewById(R.id.img_navigate_datika);
		mImageBiji = (ImageView) findViewById(R.id.img_navigate_biji);
		mImageMyerror = (ImageView) findViewById(R.id.img_navigate_myerror);
		mTimerView = (TimerView) findViewById(R.id.tv_navigate_timer);
		mRelativeJishi = (RelativeLayout) findViewById(R.id.relative_natigate_jishi);

		mImageShoucang.setOnClickListener(this);
		mImageDatika.setOnClickListener(this);
		mImageBiji.setOnClickListener(this);
		mImageMyerror.setOnClickListener(this);

		// One dialog is shared by the note and correction buttons; onClick sets its type before
		// each show.
		myDialog = new SendContentDialogView(this, R.style.custom_dialog);

		// Built once and kept for onPageScrolled below, so it is not rebuilt on each scroll
		// callback.
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("\u63d0\u793a")
				.setMessage("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9053\u9898\uff0c\u662f\u5426\u4ea4\u5377\uff1f")
				.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(DaTiActivity.this,
								JiaoJuanActivity.class);
						intent.putExtra("result", mHashTrainRecord);
						intent.putExtra("datalist", mCurrTrainList);
						intent.putExtra("traintypeid", mTrainTypeID);
						intent.putExtra("trainid", mTrainID);
						startActivityForResult(intent, RESULT_BROWSE_TRAIN);
					}
				})
				.setNegativeButton("\u518d\u7b49\u4e00\u4f1a",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The toolbar actions in onClick read this index to pick the question.
				mCurrPosition = position;
				loadCurrTrainData(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// 滑动到最后一道题且题型为12，则提示可以交卷
				if (position == mCurrTrainList.size() - 1) {
					if (mCurrTrainList.get(position).qtype.equals("12")) {
						dialog.show();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The dialog cannot be cancelled and has only one button, which opens DaTiKaActivity with
		// the records and finishes this activity, so the session ends here.
		mTimerView.setOnTimeCompleteListener(new TimerView.OnTimeCompleteListener() {
			@Override
			public void onTimeComplete() {
				AlertDialog dialog = new AlertDialog.Builder(
						DaTiActivity.this)
						.setTitle("\u63d0\u793a")
						.setMessage("\u4ea4\u5377\u65f6\u95f4\u5230\u4e86\uff0c\u8bf7\u70b9\u51fb\u786e\u5b9a\u4ea4\u5377")
						.setPositiveButton("\u786e\u5b9a",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												DaTiActivity.this,
												DaTiKaActivity.class);
										intent.putExtra("result",
												mHashTrainRecord);
										intent.putExtra("datalist",
												mCurrTrainList);
										intent.putExtra("traintypeid",
												mTrainTypeID);
										intent.putExtra("trainid", mTrainID);
										startActivity(intent);
										finish();
									}
								}).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
			}
		});

	}

	/**
	 * 接收交卷页面的Result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the result activity closes without a result Intent, and then the page
		// is unchanged; a missing "position" extra jumps to page 0.
		if (data != null) {
			if (requestCode == RESULT_BROWSE_TRAIN) {
				int index = data.getIntExtra("position", 0);
				mViewPager.setCurrentItem(index, true);
			}
		}
	}

	/**
	 * 设置训练类型
	 */
	private void setTrainType() {
		// Types 5, 7 and 8 show the answer-card button and the timer and restart it, type 5 with
		// 900 and types 7 and 8 with 9000 in TimerView's units. Types 6, 98 and 99 hide the timer,
		// and 98 also hides the correction button. Any other type keeps the layout defaults.
		if ("5".equals(mTrainTypeID)) {
			mImageShoucang.setVisibility(View.GONE);
			mImageDatika.setVisibility(View.VISIBLE);
			mImageBiji.setVisibility(View.GONE);
			mImageMyerror.setVisibility(View.GONE);
			mRelativeJishi.setVisibility(View.VISIBLE);
			mTimerView.reStart(900L);
		} else if ("6".equals(mTrainTypeID)) {
			mImageShoucang.setVisibility(View.VISIBLE);
			mImageDatika.setVisibility(View.GONE);
			mImageBiji.setVisibility(View.VISIBLE);
			mImageMyerror.setVisibility(View.VISIBLE);
			mRelativeJishi.setVisibility(View.GONE);
		} else if ("7".equals(mTrainTypeID)) {
			mImageShoucang.setVisibility(View.GONE);
			mImageDatika.setVisibility(View.VISIBLE);
			mImageBiji.setVisibility(View.GONE);
			mImageMyerror.setVisibility(View.GONE);
			mRelativeJishi.setVisibility(View.VISIBLE);
			mTimerView.reStart(9000L);
		} else if ("8".equals(mTrainTypeID)) {
			mImageShoucang.setVisibility(View.GONE);
			mImageDatika.setVisibility(View.VISIBLE);
			mImageBiji.setVisibility(View.GONE);
			mImageMyerror.setVisibility(View.GONE);
			mRelativeJishi.setVisibility(View.VISIBLE);
			mTimerView.reStart(9000L);
		} else if ("98".equals(mTrainTypeID)) {
			mImageShoucang.setVisibility(View.VISIBLE);
			mImageDatika.setVisibility(View.GONE);
			mImageBiji.setVisibility(View.VISIBLE);
			mImageMyerror.setVisibility(View.GONE);
			mRelativeJishi.setVisibility(View.GONE);
		} else if ("99".equals(mTrainTypeID)) {
			mImageShoucang.setVisibility(View.VISIBLE);
			mImageDatika.setVisibility(View.GONE);
			mImageBiji.setVisibility(View.VISIBLE);
			mImageMyerror.setVisibility(View.VISIBLE);
			mRelativeJishi.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取测试题目列表
	 */
	private void getQuestion() {
		// The progress dialog can be cancelled with back; mHandlerType still closes it on every
		// reply.
		mProgress = ProgressDialog.show(this, "", "\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u5019...", false, true);
		// Type 98 loads through getCuoti, 99 through getFav, and every other type through
		// getQuestion; all three replies go to mHandlerType.
		if ("98".equals(mTrainTypeID)) {
			new DownLoadDataLib("get", new TiKuListData()).setHandler(
					mHandlerType).getCuoti(mTrainID);
		} else if ("99".equals(mTrainTypeID)) {
			new DownLoadDataLib("get", new TiKuListData()).setHandler(
					mHandlerType).getFav(mTrainID);
		} else {
			new DownLoadDataLib("get", new TiKuListData()).setHandler(
					mHandlerType).getQuestion(mTrainID);
		}
	}

	/**
	 * 加载当前题目数据
	 * 
	 * @param position
	 */
	private void loadCurrTrainData(final int position) {
		// Needs mAdapter set and position within the question list.
		TrainView trainview = mAdapter.getList().get(position);
		// The isLoadData flag makes listeners and data be set once per page; on later visits only
		// the favourite icon below is refreshed.
		if (!trainview.isLoadData()) {
			trainview.setLoadData(true);
			// Passes the total question count as text, this question's qtype and the training type
			// parsed to an int.
			trainview.setTrainType(String.valueOf(mCurrTrainList.size()),
					mCurrTrainList.get(position).qtype,
					Integer.valueOf(mTrainTypeID));
			trainview.setMode(0);
			trainview.setChoseAnswerListener(new TrainView.ChoseAnswer() {
				@Override
				public void choseAnswerListener(final int position,
						String qtype, String id, String myanswer, int right) {
					// 保存作答记录到内存hash表
					AnswerRecordData ard = new AnswerRecordData();
					ard.questionid = id;
					ard.myanswer = myanswer;
					ard.right = right;
					mHashTrainRecord.put(id, ard);

					// 非错题/收藏模式下，题型11、13作答后自动翻页
					if (!"98".equals(mTrainTypeID)
							&& !"99".equals(mTrainTypeID)) {
						if ("11".equals(qtype) || "13".equals(qtype)) {
							// The 500 ms wait runs on a new thread so the UI thread is not
							// blocked; mHandler, created with the activity on the UI thread, then
							// turns the page there.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(500);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
									Message mess = new Message();
									mess.arg1 = position;
									mHandler.sendMessage(mess);
								}
							}).start();
						}
					}

				}
			});
			// status true shows the _b star and false the _a star, the same pair the isfav check
			// below uses.
			trainview.setFavListener(new TrainView.FavListener() {
				@Override
				public void favListener(boolean status) {
					if (status) {
						mImageShoucang
								.setImageResource(R.drawable.pic_train_nav_shoucang_b);
					} else {
						mImageShoucang
								.setImageResource(R.drawable.pic_train_nav_shoucang_a);
					}
				}
			});
			trainview.setData(position + 1, mCurrTrainList.get(position));
		}
		// Runs on every visit, so the star follows the shown question; an isfav other than "0" or
		// "1" leaves the icon as it was.
		if ("0".equals(mCurrTrainList.get(position).isfav)) {
			mImageShoucang
					.setImageResource(R.drawable.pic_train_nav_shoucang_a);
		} else if ("1".equals(mCurrTrainList.get(position).isfav)) {
			mImageShoucang
					.setImageResource(R.drawable.pic_train_nav_shoucang_b);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_navigate_shoucang:
			// mCurrPosition changes only in onPageSelected, so it stays 0 until the first swipe,
			// which matches the explicitly loaded first page. Before the questions arrive there is no page.
			if (mAdapter == null)
				break;
			TrainView trainview = mAdapter.getList().get(mCurrPosition);
			// isfav chooses between adding and cancelling; the icon change then arrives through
			// the page's FavListener.
			if ("0".equals(mCurrTrainList.get(mCurrPosition).isfav)) {
				trainview.addFav(mCurrTrainList.get(mCurrPosition).id);
			} else if ("1".equals(mCurrTrainList.get(mCurrPosition).isfav)) {
				trainview.cancelFav(mCurrTrainList.get(mCurrPosition).id);
			}
			break;
		case R.id.img_navigate_datika:
			// Same extras as the end-of-list prompt, so the hand-in screen gets the same data from
			// either path.
			Intent intent = new Intent(DaTiActivity.this, JiaoJuanActivity.class);
			intent.putExtra("result", mHashTrainRecord);
			intent.putExtra("datalist", mCurrTrainList);
			intent.putExtra("traintypeid", mTrainTypeID);
			intent.putExtra("trainid", mTrainID);
			startActivityForResult(intent, RESULT_BROWSE_TRAIN);

			break;
		case R.id.img_navigate_biji:
			// The type picks the dialog's mode; only the correction dialog is also given the
			// current question id, and only once pages exist.
			myDialog.setType(1);
			myDialog.setTitle("\u6211\u6765\u89e3\u6790");
			myDialog.show();
			break;
		case R.id.img_navigate_myerror:
			myDialog.setType(2);
			if (mAdapter != null)
				myDialog.setTid(mCurrTrainList.get(mCurrPosition).id);
			myDialog.setTitle("\u6211\u8981\u7ea0\u9519");
			myDialog.show();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer through its onPause when the activity is destroyed.
		mTimerView.onPause();
	}

	/**
	 * Holds views built in advance. instantiateItem adds the stored view and returns it as the
	 * page key, so isViewFromObject compares by identity. destroyItem only detaches the view,
	 * which stays in the list with its loaded state.
	 */
	public class MyPageAdapter extends PagerAdapter {
		private ArrayList<TrainView> list;

		private MyPageAdapter(ArrayList<TrainView> list) {
			this.list = list;
		}

		public ArrayList<TrainView> getList() {
			return list;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) view);
			pViewPager.removeView(list.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			ViewPager pViewPager = ((ViewPager) view);
			pViewPager.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the pager saves no adapter state.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

}
