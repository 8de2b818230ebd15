/*
 * Shows a list of guide articles whose source is chosen by the "typeid" extra, and opens a tapped
 * item in ShowActivity. onCreate builds the adapter, initView reads the extras, and getNews then
 * starts the download whose reply handler fills the list.
 */
package com.rallano.yiruhang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallano.yiruhang.adapter.ZhaopinxinxiAdapter;
import com.rallano.yiruhang.data.ZhaopinxinxiData;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.rallano.yiruhang.view.TopBarView;

import java.util.ArrayList;

/**
 * 备考指南等资讯列表界面，按typeid加载不同的列表
 */
public class GuideActivity extends Activity {
	Intent intent;
	TopBarView mTopBar = null;
	String actId;
	ListView mListView = null;
	ZhaopinxinxiAdapter zhaopinxinxiAdapter;
	ArrayList<ZhaopinxinxiData.ZhaopinxinxiItemData> listData;
	ProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		zhaopinxinxiAdapter = new ZhaopinxinxiAdapter(this);
		initView();
		getNews();
	}

	private void initView() {
		// Must be non-null, since getNews calls equals on it.
		actId = getIntent().getStringExtra("typeid");
		String title = getIntent().getStringExtra("title");
		mTopBar = (TopBarView) findViewById(R.id.topbar_guide);
		mTopBar.setTitle(title);

		mListView = (ListView) findViewById(R.id.guide_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows appear only after handler sets listData and the adapter, so position
				// indexes the same list the rows were built from.
				Intent intent = new Intent(GuideActivity.this,ShowActivity.class);
				intent.putExtra("id", listData.get(position).id);
				intent.putExtra("title", listData.get(position).title);
				intent.putExtra("typeid", actId);
				startActivity(intent);
			}
		});
	}

	private void getNews() {
		// Only "91" and "92" start a download; any other id leaves the list empty.
		if (actId.equals("91")) { // 备考指南
			new DownLoadDataLib("get",new ZhaopinxinxiData()).setHandler(handler).getBaokaozhinanList();
		} else if (actId.equals("92")) {
			new DownLoadDataLib("get",new ZhaopinxinxiData()).setHandler(handler).getWangshenzhidaoList();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ZhaopinxinxiData info = (ZhaopinxinxiData) msg.obj;
			// A null reply or a code other than 1 is ignored, leaving the earlier list, or none,
			// in place.
			if (info != null && info.code == 1) {
				listData = info.data;
				zhaopinxinxiAdapter.setList(listData);
				mListView.setAdapter(zhaopinxinxiAdapter);
			}
		};
	};
}
