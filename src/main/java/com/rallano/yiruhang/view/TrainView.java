/*
 * Renders one quiz question with up to six options (A to F), optional images, the correct answer,
 * an explanation and a comment list, and grades the user's taps. The caller must call setTrainType
 * first, because it inflates the layout and finds every child view. After that it calls setMode
 * and then setData, since setData reads the mode when it draws. Option taps go through onClick,
 * which routes by question type code and train type to either immediate grading or selection only.
 * Results go out through the ChoseAnswer and FavListener callbacks, and network replies come back
 * through Handlers that update the shared question data.
 */
package com.rallano.yiruhang.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallano.yiruhang.BrowseImageActivity;
import com.rallano.yiruhang.R;
import com.rallano.yiruhang.data.BaseData;
import com.rallano.yiruhang.data.CommentListData;
import com.rallano.yiruhang.data.Global;
import com.rallano.yiruhang.data.TiKuData;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TrainView extends RelativeLayout implements View.OnClickListener {

	/******** 控件 ********/
	public DisplayImageOptions options;
	ScrollView mScrollView = null;
	TextView mTxtTrainType, mTxtTrainNo, mTxtTrainContent;
	TextView mTxtChoseA, mTxtChoseB, mTxtChoseC, mTxtChoseD, mTxtChoseE,
			mTxtChoseF, mTxtMyAnswerTip = null;
	TextView mTxtRightAnsswer, mTxtAnswerAnalyze, mTxtShowHideComment = null;
	LinearLayout mLinearChoseA, mLinearChoseB, mLinearChoseC, mLinearChoseD,
			mLinearChoseE, mLinearChoseF = null;
	LinearLayout mLinearAnswer, mLinearAnalyze = null;
	LinearLayout mLinearAddComment, mLinearComment = null;
	ImageView mImageContentThumb, mImageChoseAThumb, mImageChoseBThumb,
			mImageChoseCThumb, mImageChoseDThumb, mImageChoseEThumb,
			mImageChoseFThumb = null;
	ImageView mImageAnalyze, mImageSplit = null;
	Button mBtnAddComment = null;

	/**
	 * The six option rows in A to F order. Each array index is also the index into mAnswerArgs and
	 * the value that getRightAnswer returns.
	 */
	LinearLayout[] mLinearChoseS;
	/**
	 * Option letters by index, used to turn a row index into the letter that is reported or
	 * displayed.
	 */
	String[] mAnswerArgs;
	Button mBtnCommitAnswer = null;

	/******** 数据 ********/
	String mCurrQType = ""; // 当前的试题类型
	/**
	 * Total question count. setData formats it into the "n of total" header.
	 */
	String trainNum = "";
	int mTrainType = 0; // 练习类型
	View view;
	Context mContext;
	TiKuData mCurrTiKuData = null;
	int mTrainMode = 0; // 试卷模式
	// 答题回调
	ChoseAnswer choseanswer = null;

	/**
	 * Zero-based index of the question, passed to the ChoseAnswer callback.
	 */
	int mCurrPosition = 0;
	SendContentDialogView myDialog = null;
	int mShowHideCommentFlag = 0; // 控制是否展开评论，0 为不展开 1 为展开
	/**
	 * Only the public getter and setter touch this flag; nothing in this class reads it.
	 */
	boolean loadData = false; // 是否已经加载数据

	public TrainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Must stay aligned with the six entries of mLinearChoseS, so that index i means letter
		// mAnswerArgs[i].
		mAnswerArgs = new String[] { "A", "B", "C", "D", "E", "F" };
		// Shows the same placeholder while loading, for an empty URL and on failure, and caches
		// images in memory only, not on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_thumb_bg)
				.showImageForEmptyUri(R.drawable.pic_thumb_bg)
				.showImageOnFail(R.drawable.pic_thumb_bg).cacheInMemory(true)
				.cacheOnDisk(false).considerExifParams(true).build();
	}

	public boolean isLoadData() {
		return loadData;
	}

	public void setLoadData(boolean loadData) {
		this.loadData = loadData;
	}

	public void setMode(int mode) {
		mTrainMode = mode;
	}

	/**
	 * Has to run before setData or any click, because every view field is assigned in
	 * initChooseView. Returns this so calls can be chained.
	 */
	public TrainView setTrainType(String trainnum, String type, int traintype) {
		trainNum = trainnum;
		mCurrQType = type;
		mTrainType = traintype;
		// Inflates with this view as the parent, so the layout becomes this RelativeLayout's
		// content and view refers to that content.
		view = LayoutInflater.from(mContext).inflate(
				R.layout.view_choose_train, this);
		initChooseView();
		// The commit button exists only for grading multiple choice. Types "11" and "13" are
		// graded on the tap itself, and any other type never shows the button.
		if ("11".equals(mCurrQType) || "13".equals(mCurrQType)) {
			// 单选或判断题
			mBtnCommitAnswer.setVisibility(View.GONE);
		} else if ("12".equals(mCurrQType)) {
			// 多选题
			if (mTrainType == 6) {
				// Only multiple choice with train type 6 can be graded. With other train types,
				// onClick still toggles selections, but this view never grades them.
				mBtnCommitAnswer.setVisibility(View.VISIBLE);
			} else {
				mBtnCommitAnswer.setVisibility(View.GONE);
			}
		} else {
			mBtnCommitAnswer.setVisibility(View.GONE);
		}
		return this;
	}

	private void initChooseView() {
		mScrollView = (ScrollView) view.findViewById(R.id.scroll_choose_train);
		mTxtTrainType = (TextView) view
				.findViewById(R.id.tv_choose_train_type);
		mTxtTrainNo = (TextView) view.findViewById(R.id.tv_choose_train_no);
		mTxtTrainContent = (TextView) view
				.findViewById(R.id.tv_choose_train_content);
		mImageContentThumb = (ImageView) view
				.findViewById(R.id.image_choose_train_content_thumb);

		mTxtChoseA = (TextView) view.findViewById(R.id.tv_choose_train_a);
		mImageChoseAThumb = (ImageView) view
				.findViewById(R.id.image_choose_train_a_thumb);
		mTxtChoseB = (TextView) view.findViewById(R.id.tv_choose_train_b);
		mImageChoseBThumb = (ImageView) view
				.findViewById(R.id.image_choose_train_b_thumb);
		mTxtChoseC = (TextView) view.findViewById(R.id.tv_choose_train_c);
		mImageChoseCThumb = (ImageView) view
				.findViewById(R.id.image_choose_train_c_thumb);
		mTxtChoseD = (TextView) view.findViewById(R.id.tv_choose_train_d);
		mImageChoseDThumb = (ImageView) view
				.findViewById(R.id.image_choose_train_d_thumb);
		mTxtChoseE = (TextView) view.findViewById(R.id.tv_choose_train_e);
		mImageChoseEThumb = (ImageView) view
				.findViewById(R.id.image_choose_train_e_thumb);
		mTxtChoseF = (TextView) view.findViewById(R.id.tv_choose_train_f);
		mTxtMyAnswerTip = (TextView) view
				.findViewById(R.id.tv_choose_train_myanswer_tip);
		mImageChoseFThumb = (ImageView) view
				.findViewById(R.id.image_choose_train_f_thumb);
		mLinearChoseA = (LinearLayout) view
				.findViewById(R.id.linear_choose_train_a);
		mLinearChoseB = (LinearLayout) view
				.findViewById(R.id.linear_choose_train_b);
		mLinearChoseC = (LinearLayout) view
				.findViewById(R.id.linear_choose_train_c);
		mLinearChoseD = (LinearLayout) view
				.findViewById(R.id.linear_choose_train_d);
		mLinearChoseE = (LinearLayout) view
				.findViewById(R.id.linear_choose_train_e);
		mLinearChoseF = (LinearLayout) view
				.findViewById(R.id.linear_choose_train_f);
		mBtnCommitAnswer = (Button) view
				.findViewById(R.id.btn_choose_train_commit_answer);

		mLinearAnswer = (LinearLayout) view
				.findViewById(R.id.linear_choose_train_answer);
		mLinearAnalyze = (LinearLayout) view
				.findViewById(R.id.linear_chhose_train_analyze);
		mLinearAddComment = (LinearLayout) view
				.findViewById(R.id.linear_choose_train_add_comment);
		mLinearComment = (LinearLayout) view
				.findViewById(R.id.linear_choose_train_comment);
		mImageSplit = (ImageView) view.findViewById(R.id.image_choose_train_split);
		
		mTxtRightAnsswer = (TextView) view
				.findViewById(R.id.tv_choose_train_right_answer);
		mTxtAnswerAnalyze = (TextView) view
				.findViewById(R.id.tv_choose_train_answer_analyze);
		mImageAnalyze = (ImageView) view
				.findViewById(R.id.image_choose_train_answer_analyze_thumb);
		
		mTxtShowHideComment = (TextView) view.findViewById(R.id.tv_choose_train_show_hide_comment);
		
		mBtnAddComment = (Button) view.findViewById(R.id.btn_choose_train_add_comment);

		// A single dialog per view. setData updates its tid for each question, so a posted comment
		// goes to the question currently shown.
		myDialog = new SendContentDialogView(mContext, R.style.custom_dialog);
		myDialog.setType(0);
		myDialog.setTitle("我要评论");
		myDialog.setOnAddCommentListener(new SendContentDialogView.AddCommentListener() {

			@Override
			public void addcommentlistener(Object object) {
				if(object!=null){
					try {
						CommentListData.CommentData cd = (CommentListData.CommentData) object;
						CommentView cview = new CommentView(mContext, null);
						cview.setData(cd.username, cd.content, cd.addtime);
						// Index 0 puts the newly posted comment at the top of the list, above the
						// rows that were loaded from the server.
						mLinearComment.addView(cview,0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		mLinearChoseA.setOnClickListener(this);
		mLinearChoseB.setOnClickListener(this);
		mLinearChoseC.setOnClickListener(this);
		mLinearChoseD.setOnClickListener(this);
		mLinearChoseE.setOnClickListener(this);
		mLinearChoseF.setOnClickListener(this);
		mBtnCommitAnswer.setOnClickListener(this);

		// The tag holds the multiple choice selection state: 0 means not selected and 1 means
		// selected. showSelectAnswerByMultiple toggles it, and the commit handler reads it.
		mLinearChoseA.setTag(0);
		mLinearChoseB.setTag(0);
		mLinearChoseC.setTag(0);
		mLinearChoseD.setTag(0);
		mLinearChoseE.setTag(0);
		mLinearChoseF.setTag(0);

		mLinearChoseS = new LinearLayout[] { mLinearChoseA, mLinearChoseB,
				mLinearChoseC, mLinearChoseD, mLinearChoseE, mLinearChoseF };

		mImageContentThumb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						BrowseImageActivity.class);
				// Opens the question image full screen, passing its URL as the "imageurl" extra.
				intent.putExtra("imageurl", mCurrTiKuData.thumb);
				mContext.startActivity(intent);
			}
		});
		
		// This replaces the setOnClickListener(this) set on the commit button above, so onClick in
		// this class never receives commit button clicks.
		mBtnCommitAnswer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<Integer> selectList = new ArrayList<Integer>();
				for (int i = 0; i < mLinearChoseS.length; i++) {
					// Collects the selected indexes in ascending order. For example, with B and D
					// selected the list is [1, 3]. showRightAnswerByMultiple depends on that order
					// when it compares.
					if ((Integer) mLinearChoseS[i].getTag() == 1) {
						selectList.add(i);
					}
				}
				// If nothing is selected, grading is not run and a toast asks the user to choose
				// an answer first.
				if (selectList != null && selectList.size() > 0) {
					showRightAnswerByMultiple(selectList);
				} else {
					Global.showToast("请先选择您认为正确的答案", mContext);
				}
			}
		});
		
		mImageAnalyze.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						BrowseImageActivity.class);
				intent.putExtra("imageurl", mCurrTiKuData.jiexithumb);
				mContext.startActivity(intent);
			}
		});
		
		mTxtShowHideComment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flag 0 expands the comment area and flag 1 collapses it, so each click toggles
				// between the two states.
				if(mShowHideCommentFlag == 0){
					mShowHideCommentFlag = 1;
					mLinearAddComment.setVisibility(View.VISIBLE);
					mLinearComment.setVisibility(View.VISIBLE);
					mImageSplit.setVisibility(View.VISIBLE);
					
					// The server is asked for comments only while the list is empty. Later
					// expansions reuse the rows already loaded, including any the user just
					// posted.
					if(mLinearComment.getChildCount()==0){
						getComment(mCurrTiKuData.id);
					}
				}else if(mShowHideCommentFlag == 1){
					mShowHideCommentFlag = 0;
					mLinearAddComment.setVisibility(View.GONE);
					mLinearComment.setVisibility(View.GONE);
					mImageSplit.setVisibility(View.GONE);
				}
			}
		});
		
		// The dialog posts the comment itself and reports back through the listener registered in
		// initChooseView.
		mBtnAddComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog.show();
			}
		});
	}

	// 设置数据
	public void setData(int position, TiKuData data) {
		// position is 1-based for display. For example, position 3 shows as question 3 in the
		// header, and the callback receives index 2.
		mCurrPosition = position - 1;
		mCurrTiKuData = data;
		if (mCurrTiKuData != null) {
			mTxtTrainType.setText(String.format(
					getResources().getString(R.string.train_type),
					mCurrTiKuData.question_type));
			mTxtTrainNo.setText(String.format(
					getResources().getString(R.string.train_no), position,
					trainNum));

			// A literal "null" string from the data is blanked, so that title + subtitle does not
			// display the word.
			if ("null".equals(mCurrTiKuData.title)) {
				mCurrTiKuData.title = "";
			}
			if ("null".equals(mCurrTiKuData.subtitle)) {
				mCurrTiKuData.subtitle = "";
			}
			mTxtTrainContent.setText(String.format(getResources().getString(R.string.train_title), 
							position, mCurrTiKuData.title + mCurrTiKuData.subtitle));
			if (!TextUtils.isEmpty(mCurrTiKuData.thumb)) {
				mImageContentThumb.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(mCurrTiKuData.thumb,
						mImageContentThumb, options);
			} else {
				mImageContentThumb.setVisibility(View.GONE);
			}

			// Each option row is only ever made visible here, when its text or its image is
			// non-empty. Rows with neither keep whatever visibility they already had.
			if (!TextUtils.isEmpty(mCurrTiKuData.chosea)) {
				mLinearChoseA.setVisibility(View.VISIBLE);
				mTxtChoseA.setVisibility(View.VISIBLE);
				mTxtChoseA.setText(mCurrTiKuData.chosea);
			}
			if (!TextUtils.isEmpty(mCurrTiKuData.chosea_thumb)) {
				mLinearChoseA.setVisibility(View.VISIBLE);
				mImageChoseAThumb.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						mCurrTiKuData.chosea_thumb, mImageChoseAThumb, options);
			}
			if (!TextUtils.isEmpty(mCurrTiKuData.choseb)) {
				mLinearChoseB.setVisibility(View.VISIBLE);
				mTxtChoseB.setVisibility(View.VISIBLE);
				mTxtChoseB.setText(mCurrTiKuData.choseb);
			}
			if (!TextUtils.isEmpty(mCurrTiKuData.choseb_thumb)) {
				mLinearChoseB.setVisibility(View.VISIBLE);
				mImageChoseBThumb.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						mCurrTiKuData.choseb_thumb, mImageChoseBThumb, options);
			}
			if (!TextUtils.isEmpty(mCurrTiKuData.chosec)) {
				mLinearChoseC.setVisibility(View.VISIBLE);
				mTxtChoseC.setVisibility(View.VISIBLE);
				mTxtChoseC.setText(mCurrTiKuData.chosec);
			}
			if (!TextUtils.isEmpty(mCurrTiKuData.chosec_thumb)) {
				mLinearChoseC.setVisibility(View.VISIBLE);
				mImageChoseCThumb.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						mCurrTiKuData.chosec_thumb, mImageChoseCThumb, options);
			}
			if (!TextUtils.isEmpty(mCurrTiKuData.chosed)) {
				mLinearChoseD.setVisibility(View.VISIBLE);
				mTxtChoseD.setVisibility(View.VISIBLE);
				mTxtChoseD.setText(mCurrTiKuData.chosed);
			}
			if (!TextUtils.isEmpty(mCurrTiKuData.chosed_thumb)) {
				mLinearChoseD.setVisibility(View.VISIBLE);
				mImageChoseDThumb.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						mCurrTiKuData.chosed_thumb, mImageChoseDThumb, options);
			}
			if (!TextUtils.isEmpty(mCurrTiKuData.chosee)) {
				mLinearChoseE.setVisibility(View.VISIBLE);
				mTxtChoseE.setVisibility(View.VISIBLE);
				mTxtChoseE.setText(mCurrTiKuData.chosee);
			}
			if (!TextUtils.isEmpty(mCurrTiKuData.chosee_thumb)) {
				mLinearChoseE.setVisibility(View.VISIBLE);
				mImageChoseEThumb.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						mCurrTiKuData.chosee_thumb, mImageChoseEThumb, options);
			}
			if (!TextUtils.isEmpty(mCurrTiKuData.chosef)) {
				mLinearChoseF.setVisibility(View.VISIBLE);
				mTxtChoseF.setVisibility(View.VISIBLE);
				mTxtChoseF.setText(mCurrTiKuData.chosef);
			}
			if (!TextUtils.isEmpty(mCurrTiKuData.chosef_thumb)) {
				mLinearChoseF.setVisibility(View.VISIBLE);
				mImageChoseFThumb.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						mCurrTiKuData.chosef_thumb, mImageChoseFThumb, options);
			}

			// The answer text and explanation are filled in now but stay hidden until grading, or
			// until mode 1 below, makes their containers visible.
			mTxtRightAnsswer.setText(String.format(getResources().getString(R.string.train_right_answer),
							mCurrTiKuData.rightanswer));
			mTxtAnswerAnalyze.setText(mCurrTiKuData.jiexi);

			if (!TextUtils.isEmpty(mCurrTiKuData.jiexithumb)) {
				mImageAnalyze.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						mCurrTiKuData.jiexithumb, mImageAnalyze, options);
			} else {
				mImageAnalyze.setVisibility(View.GONE);
			}

			// Mode 1 is review only: it locks the options, highlights every correct one and
			// reveals the answer and explanation. onClick also ignores taps unless the mode is 0.
			if (mTrainMode == 1) {
				// 模式 1 下禁止作答，直接显示答案和解析
				for (LinearLayout linear : mLinearChoseS) {
					linear.setClickable(false);
				}
				ArrayList<Integer> answerList = getRightAnswer();
				// When no correct answer can be parsed, this returns early, so the highlighting,
				// the panel display and myDialog.setTid below are all skipped.
				if (answerList.size() <= 0) {
					return;
				}
				for (int i = 0; i < answerList.size(); i++) {
					mLinearChoseS[answerList.get(i)]
							.setBackgroundColor(mContext.getResources()
									.getColor(R.color.question_answer_bg));
				}

				mLinearAnswer.setVisibility(View.VISIBLE);
				mLinearAnalyze.setVisibility(View.VISIBLE);
				mTxtShowHideComment.setVisibility(View.GONE);
			}
			
			// Gives the comment dialog the id of this question for later posts.
			myDialog.setTid(mCurrTiKuData.id);
		}
	}

	@Override
	public void onClick(View v) {
		// Stays 0 (option A) for any view id that is not one of the six rows.
		int selectIndex = 0;
		switch (v.getId()) {
		case R.id.linear_choose_train_a:
			selectIndex = 0;
			break;
		case R.id.linear_choose_train_b:
			selectIndex = 1;
			break;
		case R.id.linear_choose_train_c:
			selectIndex = 2;
			break;
		case R.id.linear_choose_train_d:
			selectIndex = 3;
			break;
		case R.id.linear_choose_train_e:
			selectIndex = 4;
			break;
		case R.id.linear_choose_train_f:
			selectIndex = 5;
			break;
		}

		// Single choice and true/false questions (types "11" and "13") with train types 6, 99 or
		// 98 are graded and locked on the first tap. Other train types only mark the choice, which
		// can then be changed. Multiple choice ("12") only toggles the selection.
		if (mTrainMode == 0) {
			// 模式 0 下可以作答
			if ("11".equals(mCurrQType) || "13".equals(mCurrQType)) {
				// 单选或判断题
				if (mTrainType == 6) {
					showRightAnswer(selectIndex);
				} else if (mTrainType == 99) {
					showRightAnswer(selectIndex);
				} else if (mTrainType == 98) {
					showRightAnswer(selectIndex);
				} else {
					// Hides any answer and comment panels that are open, since this path never
					// reveals them.
					hideAnalyzeShow();
					showSelectAnswer(selectIndex);
				}
			} else if ("12".equals(mCurrQType)) {
				// 多选题
				showSelectAnswerByMultiple(selectIndex);
			}
		}
	}

	// 点击选择答案
	private void showSelectAnswer(int index) {
		// Highlights the chosen row and resets every other row to its stripe color.
		for (int i = 0; i < mLinearChoseS.length; i++) {
			if (i == index) {
				mLinearChoseS[i].setBackgroundColor(mContext.getResources()
						.getColor(R.color.question_answer_bg));
			} else {
				// Even indexes (A, C, E) are grey and odd indexes are white. This stripe is what
				// the rows return to when they are deselected.
				if ((i % 2) == 0) {
					mLinearChoseS[i].setBackgroundColor(mContext
							.getResources().getColor(R.color.app_grey));
				} else {
					mLinearChoseS[i].setBackgroundColor(mContext
							.getResources().getColor(R.color.app_white));
				}
			}
		}

		// Only the first correct index is compared, because single choice questions have one
		// answer. A match reports right = 1; otherwise it reports 0.
		ArrayList<Integer> answerList = getRightAnswer();
		if (answerList != null && answerList.size() > 0) {
			if (answerList != null && answerList.size() > 0
					&& answerList.get(0) != index) {
				// 非正确的答案
				choseAnser(mCurrPosition, mCurrQType, mCurrTiKuData.id,
						mAnswerArgs[answerList.get(0)], 0);
			} else if (answerList != null && answerList.size() > 0
					&& answerList.get(0) == index) {
				// 正确的答案
				choseAnser(mCurrPosition, mCurrQType, mCurrTiKuData.id,
						mAnswerArgs[answerList.get(0)], 1);
			}
		}else{
			Global.showToast(getResources().getString(R.string.have_not_right_answer), mContext);
		}
	}

	// 选择后立即显示正确答案
	private void showRightAnswer(int index) {
		// Grades a single answer right away: it highlights the correct row, shows the answer
		// panels, locks all options and reports the result. Unlike showSelectAnswer, the choice
		// cannot be changed afterwards.
		ArrayList<Integer> answerList = getRightAnswer();
		if (answerList != null && answerList.size() > 0) {
			int answerIndex = answerList.get(0);
			if (answerIndex >= 0) {
				mLinearChoseS[answerIndex].setBackgroundColor(mContext.getResources()
								.getColor(R.color.question_answer_bg));
				if (index != answerIndex) {
					// A wrong choice turns red while the correct row keeps the answer color. For
					// example, tapping C (2) when the answer is "A" colors row 0 with the answer
					// color and row 2 red.
					mLinearChoseS[index].setBackgroundColor(Color.RED);
				}

				// 显示答案和解析
				showAnalyzeShow();

				// setClickable(false) stops further taps on the rows from reaching onClick, which
				// freezes the answer.
				for (LinearLayout linear : mLinearChoseS) {
					linear.setClickable(false);
				}
				
				if(answerIndex!=index){
					// 回答错误
					// 提交错误答案
					choseAnser(mCurrPosition, mCurrQType, mCurrTiKuData.id, mAnswerArgs[answerIndex], 0);

					// Builds the answer detail as id|letter|0 with a trailing comma. For example,
					// id 57 with answerIndex 1 gives "57|B|0,". It is sent only for wrong answers.
					String answerdetail = mCurrTiKuData.id+"|"+
							mAnswerArgs[answerIndex] +"|0,";
					addAnswerList(answerdetail);
					
					mTxtMyAnswerTip.setVisibility(View.VISIBLE);
				}else{
					// 提交正确答案
					choseAnser(mCurrPosition, mCurrQType, mCurrTiKuData.id, mAnswerArgs[answerIndex], 1);
					mTxtMyAnswerTip.setVisibility(View.VISIBLE);
				}
				
				// The tip shows the letter the user tapped, at index, in both the right and wrong
				// cases.
				mTxtMyAnswerTip.setText(String.format(
						getResources().getString(R.string.train_my_answer), mAnswerArgs[index]));
			}else{
				Global.showToast(getResources().getString(R.string.have_not_right_answer), mContext);
			}
		} else {
			Global.showToast(getResources().getString(R.string.have_not_right_answer), mContext);
		}
	}

	/**
	 * The loop acts only on the tapped row. It flips that row's tag between 0 and 1 and recolors
	 * it, and leaves the other rows as they are.
	 */
	private void showSelectAnswerByMultiple(int index) {
		for (int i = 0; i < mLinearChoseS.length; i++) {
			if (i == index) {
				if ((Integer) mLinearChoseS[i].getTag() == 1) {
					mLinearChoseS[i].setTag(0);
					if ((i % 2) == 0) {
						mLinearChoseS[i].setBackgroundColor(mContext
								.getResources().getColor(R.color.app_grey));
					} else {
						mLinearChoseS[i].setBackgroundColor(mContext
								.getResources().getColor(R.color.app_white));
					}
				} else if ((Integer) mLinearChoseS[i].getTag() == 0) {
					mLinearChoseS[i].setTag(1);
					mLinearChoseS[i].setBackgroundColor(mContext.getResources()
							.getColor(R.color.question_answer_bg));
				}
			}
		}
	
	}

	// 多选题批改
	private void showRightAnswerByMultiple(ArrayList<Integer> selectlist) {
		// The commit button is disabled and the rows are locked before the answer key is checked,
		// so a multiple choice question can be graded only once per setData.
		mBtnCommitAnswer.setClickable(false);

		for (int i = 0; i < mLinearChoseS.length; i++) {
			if ((i % 2) == 0) {
				mLinearChoseS[i].setBackgroundColor(mContext
						.getResources().getColor(R.color.app_grey));
			} else {
				mLinearChoseS[i].setBackgroundColor(mContext
						.getResources().getColor(R.color.app_white));
			}
			
			mLinearChoseS[i].setClickable(false);
		}
		
		// When no correct answer can be parsed, only a toast appears, but the rows and the button
		// stay locked from the steps above.
		ArrayList<Integer> rightAnswerList = getRightAnswer();
		if(rightAnswerList != null && rightAnswerList.size()>0){
			for (int i = 0; i < mLinearChoseS.length; i++) {
				for (int j = 0; j < rightAnswerList.size(); j++) {
					if (i == rightAnswerList.get(j)) {
						mLinearChoseS[i].setBackgroundColor(mContext.getResources().getColor(
										R.color.question_answer_bg));
						break;
					}
				}
			}
			
			mTxtRightAnsswer.setText(String.format(
					getResources().getString(R.string.train_right_answer),
					mCurrTiKuData.rightanswer));
			
			// Builds the reported answer in the letter#letter# form described on ChoseAnswer. For
			// example, [0, 2] becomes "A#C#".
			String myanswer = "";
			for (int i = 0; i < selectlist.size(); i++) {
				myanswer += mAnswerArgs[selectlist.get(i)] + "#";
			}
			
			// Both lists are in ascending index order, so comparing their string forms checks that
			// the two sets match exactly. For example, [0, 2] against "A,C" gives "[0, 2]" for
			// both, so right = 1. A selection of [0] gives "[0]", so right = 0.
			if(!selectlist.toString().equals(rightAnswerList.toString())){
				// 提交错误答案
				choseAnser(mCurrPosition, mCurrQType, mCurrTiKuData.id, myanswer, 0);
				mTxtMyAnswerTip.setVisibility(View.VISIBLE);
			}else{
				// 提交正确答案
				choseAnser(mCurrPosition, mCurrQType, mCurrTiKuData.id, myanswer, 1);
				mTxtMyAnswerTip.setVisibility(View.VISIBLE);
			}

			// Builds the display form for the tip with spaces instead, for example "A C ".
			String selectanswer = "";
			for (int i = 0; i < selectlist.size(); i++) {
				selectanswer += mAnswerArgs[selectlist.get(i)] + " ";
			}
			mTxtMyAnswerTip
					.setText(String.format(getResources().getString(R.string.train_my_answer), selectanswer));
			showAnalyzeShow();
		}else{
			Global.showToast(getResources().getString(R.string.have_not_right_answer), mContext);
		}
	}

	private void hideAnalyzeShow() {
		mLinearAnswer.setVisibility(View.GONE);
		mLinearAnalyze.setVisibility(View.GONE);
		mTxtShowHideComment.setVisibility(View.GONE);
		mLinearAddComment.setVisibility(View.GONE);
		mLinearComment.setVisibility(View.GONE);
		mImageSplit.setVisibility(View.GONE);
	}

	private void showAnalyzeShow() {
		mLinearAnswer.setVisibility(View.VISIBLE);
		mLinearAnalyze.setVisibility(View.VISIBLE);
		mTxtShowHideComment.setVisibility(View.GONE);
	}
	
	/**
	 * Parses rightanswer into option indexes. It splits on commas and matches each part against A
	 * to F, ignoring case.
	 */
	private ArrayList<Integer> getRightAnswer() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		String[] rightAnswerArgs = null;
		// An answer with no comma, such as "B", becomes a one-element array rather than being
		// split.
		if (mCurrTiKuData.rightanswer.contains(",")) {
			rightAnswerArgs = mCurrTiKuData.rightanswer.split(",");
		} else {
			rightAnswerArgs = new String[] { mCurrTiKuData.rightanswer };
		}

		if (rightAnswerArgs != null && rightAnswerArgs.length > 0) {
			// The outer loop runs over the letters, so the result comes out in A to F order
			// whatever the order in the data. For example, "c,a" gives [0, 2]. Parts that match no
			// letter are dropped.
			for (int i = 0; i < mAnswerArgs.length; i++) {
				for (int j = 0; j < rightAnswerArgs.length; j++) {
					if (mAnswerArgs[i]
							.equalsIgnoreCase(rightAnswerArgs[j])) {
						list.add(i);
					}
				}
			}
		}
		return list;
	}
	
	ProgressDialog mProgress;
	/**
	 * Shows a progress dialog and starts the comment download, whose reply arrives in
	 * mHandlerComment.
	 */
	private void getComment(String tid){
		// The dialog can be cancelled, so the user can dismiss it without waiting for the reply.
		mProgress = ProgressDialog.show(mContext, "", "正在加载，请稍候...",false, true);
		new DownLoadDataLib("get", new CommentListData()).setHandler(
				mHandlerComment).getComment(tid);
	}
	
	/**
	 * Dismisses the progress dialog, then fills the list only if the reply is non-null and has
	 * code 1. Any other reply leaves the list as it was.
	 */
	Handler mHandlerComment = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// mProgress must already be set, which getComment does before the request starts.
			mProgress.cancel();
			CommentListData data = (CommentListData) msg.obj;
			if (data != null && data.code == 1) {
				// A second fetch (started after the first dialog was cancelled) replaces the rows.
				mLinearComment.removeAllViews();
				ArrayList<CommentListData.CommentData> list = data.data;
				if(list!=null && list.size()>0){
					for(CommentListData.CommentData cd:list){
						CommentView cview = new CommentView(mContext, null);
						cview.setData(cd.username, cd.content, cd.addtime);
						mLinearComment.addView(cview);
					}
				}
			}
		};
	};

	FavListener favlistener;
	
	/**
	 * Posts the question id as "tid". mHandlerAddFav receives the reply.
	 */
	public void addFav(String tid) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tid", tid));
		new DownLoadDataLib("post", new BaseData()).setHandler(
				mHandlerAddFav).addFav(params);
	}

	public void cancelFav(String tid) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tid", tid));
		new DownLoadDataLib("post", new BaseData()).setHandler(
				mHandlerCancelFav).cancelFav(params);
	}
	
	/**
	 * Sets isfav and notifies the listener from the server result: "1" and true on code 1,
	 * otherwise "0" and false, which includes a null reply.
	 */
	Handler mHandlerAddFav = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			BaseData info = (BaseData) msg.obj;
			if (info != null) {
				if (info.code == 1) {
					mCurrTiKuData.isfav = "1";
					fav(true);
				} else {
					mCurrTiKuData.isfav = "0";
					fav(false);
				}
			}else{
				mCurrTiKuData.isfav = "0";
				fav(false);
			}
		};
	};

	/**
	 * The reverse of the add handler: code 1 sets "0" and false, while a failure or null reply
	 * keeps the question favourited as "1" and true.
	 */
	Handler mHandlerCancelFav = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			BaseData info = (BaseData) msg.obj;
			if (info != null) {
				if (info.code == 1) {
					mCurrTiKuData.isfav = "0";
					fav(false);
				} else {
					mCurrTiKuData.isfav = "1";
					fav(true);
				}
			}else{
				mCurrTiKuData.isfav = "1";
				fav(true);
			}
		};
	};
	
	/**
	 * The reply to the answer upload is received here, and nothing beyond the base Handler acts on
	 * it.
	 */
	Handler mHandlerAddAnswer = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};

	// 添加答案列表
	public void addAnswerList(String answerdetail) {
		// Reads the paper id from the "trainid" extra of the hosting screen's intent. This cast
		// requires mContext to be an Activity.
		String trainID = ((Activity)mContext).getIntent().getStringExtra("trainid");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("paper_id", trainID));
		params.add(new BasicNameValuePair("answer_detail", answerdetail));
		new DownLoadDataLib("post", new BaseData()).setHandler(
				mHandlerAddAnswer).addAnswerList(params);
	}
	
	public void setChoseAnswerListener(ChoseAnswer choseanswer){
		this.choseanswer = choseanswer;
	}
	
	/**
	 * Forwards a grading result to the registered listener. Without a listener the result is
	 * dropped.
	 */
	private void choseAnser(int position, String qtype, String id, String myanswer, int right){
		if(choseanswer!=null){
			choseanswer.choseAnswerListener(position, qtype, id, myanswer, right);
		}
	}
	
	public void setFavListener(FavListener favlistener){
		this.favlistener = favlistener;
	}
	
	/**
	 * Reports the favourite state after each add or cancel reply. It does nothing when no listener
	 * is set.
	 */
	private void fav(boolean b){
		if(favlistener!=null){
			favlistener.favListener(b);
		}
	}
	
	public interface ChoseAnswer{
		// 试题的位置，试题类型，试题编号，答案(如果是多选为A#B#)，是否选择正确答案（1 为正确）
		public void choseAnswerListener(int position, String qtype, String id, String myanswer, int right);
	}
	
	/**
	 * Called with the favourite state that the add and cancel reply handlers have just stored in
	 * isfav.
	 */
	public interface FavListener{
		public void favListener(boolean fav);
	}
}
