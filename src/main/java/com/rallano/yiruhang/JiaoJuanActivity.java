/*
 * Shows the answer sheet before a test is submitted: one numbered grid cell per question,
 * highlighted when that question has a recorded answer. Tapping a cell returns its index to the
 * caller as RESULT_BROWSE_TRAIN. The submit button serialises all recorded answers and posts them
 * with the paper id. The question list and answer map come from the starting intent and are
 * forwarded unchanged to DaTiKaActivity. The activity adds itself to DaTiActivity.CONTEXT_SET so
 * that a successful submission can close it together with the other answering screens.
 */
package com.rallano.yiruhang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.rallano.yiruhang.data.AnswerRecordData;
import com.rallano.yiruhang.data.BaseData;
import com.rallano.yiruhang.data.Global;
import com.rallano.yiruhang.data.TiKuData;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.rallano.yiruhang.view.TopBarView;
import com.rallano.yiruhang.view.WoDeMenuItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JiaoJuanActivity extends BaseActivity
{

	TrainIndexAdapter mAdapter ;
	GridView mGridTrainIndex ;
	TopBarView mTopBar = null ;
	ArrayList<TiKuData> mTrainList = new ArrayList<TiKuData>();
	/**
	 * Keyed by question id; both the grid and the submit payload look entries up by TiKuData.id.
	 */
	HashMap<String, AnswerRecordData> mHashResult = new HashMap<String, AnswerRecordData>() ;
	Button mBtnJiaoJuan ; 
	String mTrainID = "";//试卷id
	String mTrainTypeID = "";//试卷类型id
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaojuan);
		// Being in this set lets mHandlerAddAnswer finish this screen along with the others after
		// submission.
		DaTiActivity.CONTEXT_SET.add(this) ;
		mTrainTypeID = getIntent().getStringExtra("traintypeid") ; 
		mTrainID = getIntent().getStringExtra("trainid") ;
		mAdapter = new TrainIndexAdapter() ;
		// The empty collections from the field initializers are replaced by the intent's extras,
		// so the intent must carry "datalist" and "result" for getCount and the submit loop to
		// work.
		mTrainList = (ArrayList<TiKuData>) getIntent().getSerializableExtra("datalist") ;
		mHashResult = (HashMap<String, AnswerRecordData>) getIntent().getSerializableExtra("result") ;
		initView() ;

	}

	private void initView()
	{
		mTopBar = (TopBarView) findViewById(R.id.topbar_jiaojuan) ;
		mTopBar.setTitle("交卷") ; 
		mGridTrainIndex = (GridView) findViewById(R.id.grid_jiaojuan) ;
		mBtnJiaoJuan = (Button) findViewById(R.id.btn_jiaojuan) ; 
		mGridTrainIndex.setVerticalSpacing(Global.dipTopx(this, 10));
		mGridTrainIndex.setHorizontalSpacing(Global.dipTopx(this, 10));
		mGridTrainIndex.setAdapter(mAdapter) ;
		mGridTrainIndex.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Returns RESULT_BROWSE_TRAIN with the tapped index so the caller can jump to that
				// question.
				Intent intent = new Intent() ; 
				intent.putExtra("position", position);
				setResult(DaTiActivity.RESULT_BROWSE_TRAIN, intent);
				finish();
			}
		});
		
		mBtnJiaoJuan.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Each answer adds "questionid|myanswer|right,", so answers for ids 7 and 9 give
				// "7|…|…,9|…|…," with a trailing comma. Order follows HashMap iteration, not
				// question order, and an empty map posts an empty string.
				String answerdetail = "";
                Iterator<Map.Entry<String, AnswerRecordData>> iter = mHashResult.entrySet().iterator(); 
                while (iter.hasNext()) {
                	Map.Entry<String, AnswerRecordData> entry = iter.next(); 
                	AnswerRecordData ard = entry.getValue();
                	answerdetail += ard.questionid+"|"+ard.myanswer+"|"+ard.right+",";
                }
                addAnswerList(answerdetail);
			}
		});
	}

	private void addAnswerList(String answerdetail)
	{
		// Reads the paper id from the intent again; it matches mTrainID, which came from the same
		// extra.
		String trainID = getIntent().getStringExtra("trainid") ;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("paper_id",trainID));
		params.add(new BasicNameValuePair("answer_detail",answerdetail));
		new DownLoadDataLib("post",new BaseData() ).setHandler(mHandlerAddAnswer).addAnswerList(params) ;
	}
	
	/**
	 * On a code-1 reply it opens DaTiKaActivity with the same data, then finishes every registered
	 * screen, including this one. Any other reply keeps this screen open so the user can submit again.
	 */
	Handler mHandlerAddAnswer = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.obj == null || ((BaseData)msg.obj).code != 1) {
				Global.showToast("交卷失败，请重试...", JiaoJuanActivity.this);
				return;
			}
			Intent intent = new Intent(JiaoJuanActivity.this, DaTiKaActivity.class) ;
			intent.putExtra("result", mHashResult) ;
			intent.putExtra("datalist", mTrainList);
			intent.putExtra("traintypeid", mTrainTypeID) ; 
			intent.putExtra("trainid", mTrainID);
			startActivity(intent);
			// The set's size is read once before the loop, and a null set counts as empty.
			int size = 0 ;
			if (DaTiActivity.CONTEXT_SET!=null)
				size = DaTiActivity.CONTEXT_SET.size() ; 
			for (int i = 0; i < size; i++)
			{
				DaTiActivity.CONTEXT_SET.get(i).finish() ;
			}
		};
	};

	public class TrainIndexAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mTrainList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new item view is built on each call; convertView is not reused.
			WoDeMenuItemView item = new WoDeMenuItemView(JiaoJuanActivity.this, null);
			// A question counts as answered when the map has an entry for its id; the label is the
			// 1-based position, so the first cell shows "1".
			if (mHashResult.get(mTrainList.get(position).id)==null) {
				item.setNum(""+(position+1)).setDefaultTheme();
			}else {
				item.setNum(""+(position+1)).setCompleteTheme();
			}			
			// Keeps the question id on the cell as its tag.
			item.setTag(mTrainList.get(position).id);
			return item;
		}

	}

}
