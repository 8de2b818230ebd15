/*
 * Shows an answer card for a finished session. It reads the question list, the answer map and the
 * training type from the Intent, counts correct answers, and fills a grid with one numbered cell
 * per question, styled by whether an answer record exists and by its right flag. The
 * error-analysis button opens AnalyzeActivity with only the questions answered wrongly, in list
 * order, and the all-analysis button passes the whole list; both pass the answer map along
 * unchanged.
 */
package com.rallano.yiruhang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallano.yiruhang.data.AnswerRecordData;
import com.rallano.yiruhang.data.Global;
import com.rallano.yiruhang.data.TiKuData;
import com.rallano.yiruhang.view.TopBarView;
import com.rallano.yiruhang.view.WoDeMenuItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 答题卡页面
 */
public class DaTiKaActivity extends BaseActivity implements View.OnClickListener {
	GridView mGridAnswer;
	ImageView mImageErrorAnalyze;
	ImageView mImageAllAnalyze;
	TopBarView mTopBar = null;
	ImageView mImageLiveAnalyze = null;
	AnswerAdapter mAdapter;
	TextView mTxtRightNum;
	TextView mTxtTotalNum;
	int mRightNum;
	int mTotalNum;
	ArrayList<TiKuData> mTrainList = new ArrayList<TiKuData>();
	HashMap<String, AnswerRecordData> mHashResult = new HashMap<String, AnswerRecordData>();
	String mTrainTypeID = "";

	ArrayList<TiKuData> mCurrErrorList = new ArrayList<TiKuData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datika);
		mAdapter = new AnswerAdapter();
		// Unchecked casts of Serializable extras; DaTiActivity puts an ArrayList and a HashMap
		// under these keys.
		mTrainList = (ArrayList<TiKuData>) getIntent().getSerializableExtra(
				"datalist");
		mHashResult = (HashMap<String, AnswerRecordData>) getIntent()
				.getSerializableExtra("result");
		mTrainTypeID = getIntent().getStringExtra("traintypeid");
		initView();
	}

	private void initView() {
		mTopBar = (TopBarView) findViewById(R.id.topbar_datika);
		mTopBar.setTitle("\u7b54\u9898\u5361");
		mTxtRightNum = (TextView) findViewById(R.id.tv_datika_result_rightnum);
		mTxtTotalNum = (TextView) findViewById(R.id.tv_datika_result_total);
		mGridAnswer = (GridView) findViewById(R.id.grid_datika_detail);
		mImageErrorAnalyze = (ImageView) findViewById(R.id.img_datika_error_analyze);
		mImageAllAnalyze = (ImageView) findViewById(R.id.img_datika_all_analyze);
		mImageLiveAnalyze = (ImageView) findViewById(R.id.img_datika_live_analyze);

		mGridAnswer.setVerticalSpacing(Global.dipTopx(this, 10));
		mGridAnswer.setHorizontalSpacing(Global.dipTopx(this, 10));
		// Computed once when the screen is created; the grid, by contrast, reads the map again
		// each time a cell is drawn.
		getStatisticsData(); // 获取统计数据，正确数，总数
		mGridAnswer.setAdapter(mAdapter);

		mImageErrorAnalyze.setOnClickListener(this);
		mImageAllAnalyze.setOnClickListener(this);
		mImageLiveAnalyze.setOnClickListener(this);
	}

	/**
	 * 获取统计数据，正确数，总数
	 */
	private void getStatisticsData() {
		if (mTrainList != null) {
			for (int i = 0; i < mTrainList.size(); i++) {
				// Only right == 1 counts. With 10 questions, 6 right, 2 wrong and 2 unanswered,
				// the card shows 6 and 10.
				if (mHashResult.get(mTrainList.get(i).id) != null) {
					if(mHashResult.get(mTrainList.get(i).id).right==1){
						mRightNum++;
					}
				}
			}
			mTxtRightNum.setText(String.valueOf(mRightNum));
			// The total is the size of the question list, not the number of questions answered.
			mTxtTotalNum.setText(String.valueOf(mTrainList.size()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_datika_error_analyze:
			// An empty result shows a toast instead of opening the analysis screen.
			mCurrErrorList = getErrorTrainSet();
			if (mCurrErrorList != null && mCurrErrorList.size() > 0) {
				Intent intent = new Intent(this, AnalyzeActivity.class);
				intent.putExtra("title", "\u9519\u8bef\u89e3\u6790");
				intent.putExtra("type", 0); // 0=错误解析
				intent.putExtra("result", mHashResult);
				intent.putExtra("datalist", mCurrErrorList);
				intent.putExtra("traintypeid", mTrainTypeID);
				startActivity(intent);
			} else {
				Global.showToast("\u6ca1\u6709\u9519\u9898\uff01", this);
			}
			break;
		case R.id.img_datika_all_analyze:
			Intent intent = new Intent(this, AnalyzeActivity.class);
			intent.putExtra("title", "\u5168\u90e8\u89e3\u6790");
			intent.putExtra("type", 1); // 1=全部解析
			intent.putExtra("result", mHashResult);
			intent.putExtra("datalist", mTrainList);
			intent.putExtra("traintypeid", mTrainTypeID);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 将错题数据放到一个新的ArrayList中
	 * 
	 * @return
	 */
	private ArrayList<TiKuData> getErrorTrainSet() {
		ArrayList<TiKuData> errorList = new ArrayList<TiKuData>();
		// For each record, the whole question list is scanned. Only right == 0 marks an error, so
		// unanswered questions are left out.
		Iterator<Map.Entry<String, AnswerRecordData>> iter = mHashResult.entrySet().iterator();
		while (iter.hasNext()) {

			Map.Entry<String, AnswerRecordData> entry = iter.next();
			String id = entry.getKey(); // id
			AnswerRecordData flag = entry.getValue();
			for (int i = 0; i < mTrainList.size(); i++) {
				String tempid = mTrainList.get(i).id;
				if (tempid.equals(id) && flag.right == 0) {
					errorList.add(mTrainList.get(i));
				}
			}
		}
		// 按题目顺序排列
		Collections.sort(errorList, new Comparator<TiKuData>() {
			@Override
			public int compare(TiKuData a, TiKuData b) {
				return mTrainList.indexOf(a) - mTrainList.indexOf(b);
			}
		});
		return errorList;
	}

	public class AnswerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTrainList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell view is built on every call; convertView is not reused.
			WoDeMenuItemView item = new WoDeMenuItemView(DaTiKaActivity.this,
					null);
			// No record gives the default theme, right 1 the right theme and right 0 the error
			// theme; any other value sets neither a number nor a theme.
			if (mHashResult.get(mTrainList.get(position).id) == null) {
				// Cells are numbered from 1, so position 0 shows "1".
				item.setNum(String.valueOf(position + 1)).setDefaultTheme();
			} else {
				int right = mHashResult.get(mTrainList.get(position).id).right;
				if (right == 1) {
					item.setNum(String.valueOf(position + 1)).setRightTheme();
				} else if(right==0){
					item.setNum(String.valueOf(position + 1)).setErrorTheme();
				}

			}
			return item;
		}

	}
}
