/*
 * Lists the subcategories of a training type and opens the question screen for the chosen one.
 * onCreate reads title, typeid and traintypeid from the launching intent, builds the top bar and
 * list, then getType shows a progress dialog and requests the types for typeid through
 * DownLoadDataLib. mHandlerType closes the dialog and fills the adapter only when the response has
 * code 1 and a non-empty list. A click passes traintypeid and the tapped entry's id and name to
 * DaTiActivity.
 */
package com.rallano.yiruhang;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallano.yiruhang.adapter.TrainTypeAdapter;
import com.rallano.yiruhang.data.TiKuTypeData;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.rallano.yiruhang.view.TopBarView;

import java.util.ArrayList;

public class TwoTrainActivity extends BaseActivity {
	TopBarView mTopBar = null;
	ListView   mListView = null;
	TrainTypeAdapter mAdapter;
	ProgressDialog mProgress;
	
	String mTitle = "";
	String typeid;
	String trainTypeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_train);
		// Created before getType so the handler can fill it. It is attached to the ListView only
		// after setList receives a non-empty list, so getCount never reads a null list.
		mAdapter = new TrainTypeAdapter(this);
		mTitle = getIntent().getStringExtra("title");
		typeid = getIntent().getStringExtra("typeid");
		trainTypeid = getIntent().getStringExtra("traintypeid");
		initView();
		getType();
	}
	
	private void initView(){
		mTopBar = (TopBarView)findViewById(R.id.topbar_two_train);
		mTopBar.setTitle(mTitle);
		mTopBar.setOnClickTopbar(new TopBarView.OnClickTopbarView() {
			@Override
			public void onClickTopbarView(String flag) {
				if("left".equals(flag)){
					finish();
				}
			}
		});
		mListView = (ListView)findViewById(R.id.lv_two_train);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(TwoTrainActivity.this, DaTiActivity.class);
				intent.putExtra("traintypeid", trainTypeid);
				// The adapter's list is indexed directly by position because getItem returns only
				// the position.
				intent.putExtra("trainid", mAdapter.getList().get(position).id);
				intent.putExtra("title", mAdapter.getList().get(position).name);
				startActivity(intent);
			}
		});
	}
	
	Handler mHandlerType = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closed before the response is checked, so the dialog also goes away on failure;
			// mProgress is assigned in getType before the request is sent.
			mProgress.cancel();
			TiKuTypeData tl = (TiKuTypeData)msg.obj;
			if(tl!=null&&tl.code ==1){
				ArrayList<TiKuTypeData.Type> tdm = tl.data;
				if(tdm!=null&&tdm.size()>0){
					mAdapter.setList(tdm);
					mListView.setAdapter(mAdapter);
				}
			}
		}
	};
	
	private void getType(){
		// The final true makes the dialog cancelable by the user, which leaves the request
		// running.
		mProgress = ProgressDialog.show(this, "", "正在加载，请稍候...", false, true);
		DownLoadDataLib downloadlib = new DownLoadDataLib("get", new TiKuTypeData());
		downloadlib.setHandler(mHandlerType).getOneType(typeid);
	}
}
