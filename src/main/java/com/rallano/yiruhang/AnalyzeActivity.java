/*
 * Shows a read-only review of a list of questions, one TrainView page per question in a ViewPager,
 * using the title, type id and question list passed in the intent. The pages are built 100 ms
 * after creation, and each page is filled only the first time it is shown, through
 * loadCurrTrainData. That method also keeps the favourite icon in step with the question's isfav
 * flag. The bottom buttons toggle the favourite, close the screen, or open the shared dialog in
 * one of two modes. mAdapter stays null until the delayed build runs, so the click handlers check
 * it first.
 */
package com.rallano.yiruhang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.rallano.yiruhang.data.AnswerRecordData;
import com.rallano.yiruhang.data.TiKuData;
import com.rallano.yiruhang.view.SendContentDialogView;
import com.rallano.yiruhang.view.TopBarView;
import com.rallano.yiruhang.view.TrainView;

import java.util.ArrayList;
import java.util.HashMap;

public class AnalyzeActivity extends BaseActivity implements View.OnClickListener {

	TopBarView mTopBar = null;
	ViewPager mViewPager = null;
	MyPageAdapter mAdapter = null;
	String mTitle = "";
	/**
	 * Index of the selected page, updated by onPageSelected; onClick uses it to pick both the
	 * question and its TrainView.
	 */
	int mCurrPosition = 0;
	String mTrainTypeID = "";
	int type = 0;
	ImageView mImageShoucang, mImageDatika, mImageBiji, mImageMyerror;

	HashMap<String, AnswerRecordData> mHashTrainRecord = new HashMap<String, AnswerRecordData>();
	ArrayList<TiKuData> mCurrTrainList = new ArrayList<TiKuData>();
	SendContentDialogView myDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyze);

		mTitle = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 0);
		mTrainTypeID = getIntent().getStringExtra("traintypeid");
		// This is an unchecked cast of a serialized extra. If the extra is absent the list is
		// null, and the delayed build returns without creating an adapter.
		mCurrTrainList = (ArrayList<TiKuData>) getIntent().getSerializableExtra(
				"datalist");
		mHashTrainRecord = (HashMap<String, AnswerRecordData>) getIntent()
				.getSerializableExtra("result");
		initView();
	}

	private void initView() {

		mTopBar = (TopBarView) findViewById(R.id.topbar_analyze);
		mTopBar.setTitle(mTitle);

		mViewPager = (ViewPager) findViewById(R.id.viewpager_analyze);

		mImageShoucang = (ImageView) findViewById(R.id.img_analyze_navigate_shoucang);
		mImageDatika = (ImageView) findViewById(R.id.img_analyze_navigate_datika);
		mImageBiji = (ImageView) findViewById(R.id.img_analyze_navigate_biji);
		mImageMyerror = (ImageView) findViewById(R.id.img_analyze_navigate_myerror);

		myDialog = new SendContentDialogView(this, R.style.custom_dialog);

		// Each page switch records the new position and fills that page if needed.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrPosition = position;
				loadCurrTrainData(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Build the pages slightly after creation
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// With no questions no adapter is set, so mAdapter stays null and the favourite
				// button does nothing.
				if (mCurrTrainList == null || mCurrTrainList.size() <= 0) {
					return;
				}
				ArrayList<TrainView> viewList = new ArrayList<TrainView>();
				// One empty TrainView is created per question up front. Its content is set later
				// by loadCurrTrainData when the page is first shown.
				for (int i = 0; i < mCurrTrainList.size(); i++) {
					TrainView trainview = new TrainView(AnalyzeActivity.this,
							null);
					viewList.add(trainview);
				}
				mAdapter = new MyPageAdapter(viewList);
				mViewPager.setAdapter(mAdapter);
				// The first page is filled directly here rather than through the page-change
				// listener.
				loadCurrTrainData(0);
			}

		}, 100);

		mImageShoucang.setOnClickListener(this);
		mImageDatika.setOnClickListener(this);
		mImageBiji.setOnClickListener(this);
		mImageMyerror.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_analyze_navigate_shoucang:
			if (mAdapter == null)
				break;
			// The action follows the stored flag: "0" adds a favourite and "1" removes it, while
			// any other value does nothing. The flag and icon change only when the TrainView
			// reports back through its FavListener.
			TrainView trainview = mAdapter.getList().get(mCurrPosition);
			if ("0".equals(mCurrTrainList.get(mCurrPosition).isfav)) {
				trainview.addFav(mCurrTrainList.get(mCurrPosition).id);
			} else if ("1".equals(mCurrTrainList.get(mCurrPosition).isfav)) {
				trainview.cancelFav(mCurrTrainList.get(mCurrPosition).id);
			}
			break;
		case R.id.img_analyze_navigate_datika:
			finish();
			break;
		case R.id.img_analyze_navigate_biji:
			// Type 1 opens the dialog without a question id. Type 2 attaches the current
			// question's id, but only once pages exist.
			myDialog.setType(1);
			myDialog.setTitle("我来解析");
			myDialog.show();
			break;
		case R.id.img_analyze_navigate_myerror:
			myDialog.setType(2);
			if (mAdapter != null)
				myDialog.setTid(mCurrTrainList.get(mCurrPosition).id);
			myDialog.setTitle("我要纠错");
			myDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Requires mAdapter to be set. Both callers, the delayed build and onPageSelected, run only
	 * after setAdapter.
	 */
	private void loadCurrTrainData(final int position) {
		TrainView trainview = mAdapter.getList().get(position);
		// The isLoadData flag makes set-up happen once per page. Returning to a page only
		// refreshes the favourite icon below.
		if (!trainview.isLoadData()) {
			trainview.setLoadData(true);
			// mTrainTypeID must be a decimal integer string, or Integer.valueOf throws.
			trainview.setTrainType(String.valueOf(mCurrTrainList.size()),
					mCurrTrainList.get(position).qtype,
					Integer.valueOf(mTrainTypeID));
			trainview.setMode(1);
			// Question numbers shown are 1-based, so position 0 is shown as question 1.
			trainview.setData(position + 1, mCurrTrainList.get(position));
			trainview.setFavListener(new TrainView.FavListener() {

				@Override
				public void favListener(boolean isFav) {
					// The listener captures position, so the result is written to that question's
					// isfav flag. Later toggles and icon refreshes read the flag.
					if (isFav) {
						mCurrTrainList.get(position).isfav = "1";
						mImageShoucang
								.setImageResource(R.drawable.pic_train_nav_shoucang_b);
					} else {
						mCurrTrainList.get(position).isfav = "0";
						mImageShoucang
								.setImageResource(R.drawable.pic_train_nav_shoucang_a);
					}
				}
			});
		}
		// Refreshes the icon on every visit. A flag other than "0" or "1" leaves the previous icon
		// in place.
		if ("0".equals(mCurrTrainList.get(position).isfav)) {
			mImageShoucang
					.setImageResource(R.drawable.pic_train_nav_shoucang_a);
		} else if ("1".equals(mCurrTrainList.get(position).isfav)) {
			mImageShoucang
					.setImageResource(R.drawable.pic_train_nav_shoucang_b);
		}
	}

	/**
	 * Serves a fixed list of prebuilt views. Pages are only added to and removed from the
	 * ViewPager, and the views stay in the list, so their loaded state survives scrolling away.
	 */
	public class MyPageAdapter extends PagerAdapter {

		private ArrayList<TrainView> list;

		private MyPageAdapter(ArrayList<TrainView> mList) {

			this.list = mList;

		}

		public ArrayList<TrainView> getList() {
			return list;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {

			((ViewPager) view).removeView(list.get(position));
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

			((ViewPager) view).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// Each page key is the TrainView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {

			// No pager state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int position = msg.arg1;
			// msg.arg1 carries the current position. For type id "6" nothing happens; otherwise
			// the pager moves to the next page unless it is already on the last one.
			if ("6".equals(mTrainTypeID)) {

			} else {
				if (position != mAdapter.getList().size() - 1) {
					mViewPager.setCurrentItem(++position, true);
				}
			}
		}
	};
}
