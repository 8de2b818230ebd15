/*
 * Loads the categories for the training type given by the "traintypeid" extra and opens the next
 * screen for the item the user taps. onCreate reads the extras, initView wires the click routing,
 * and getType shows a progress dialog and starts a download whose result arrives in mHandlerType.
 * That handler closes the dialog and fills the shared adapter. For ids "98" and "99" it first
 * converts CuotiTypeData entries into TiKuTypeData.Type items, so one adapter and one click path
 * serve every type.
 */
package com.rallano.yiruhang;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallano.yiruhang.adapter.TrainTypeAdapter;
import com.rallano.yiruhang.data.CuotiTypeData;
import com.rallano.yiruhang.data.TiKuTypeData;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.rallano.yiruhang.view.TopBarView;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class OneTrainActivity extends BaseActivity {

	TopBarView mTopBar = null;
	String mTitle = "";
	ListView mListView = null;
	TrainTypeAdapter mAdapter = null;
	/**
	 * Read once in onCreate; it picks both the request getType sends and the screen a tapped item
	 * opens.
	 */
	String trainTypeid = "";
	/**
	 * Created in getType and cancelled in mHandlerType, so the handler relies on getType having
	 * run first.
	 */
	ProgressDialog mProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_train);
		mTitle = getIntent().getStringExtra("title");
		mAdapter = new TrainTypeAdapter(this);
		trainTypeid = getIntent().getStringExtra("traintypeid");
		initView();
		getType();
	}

	private void initView() {
		mTopBar = (TopBarView) findViewById(R.id.topbar_one_train);
		mTopBar.setTitle(mTitle);
		mListView = (ListView) findViewById(R.id.lv_one_train);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = null;
				// Ids "5", "7", "98" and "99" open DaTiActivity with the item id as "trainid"; "6"
				// and "8" open TwoTrainActivity with it as "typeid".
				if("5".equals(trainTypeid)){
					intent = new Intent(OneTrainActivity.this,DaTiActivity.class);
					intent.putExtra("trainid", mAdapter.getList().get(position).id);
				}else if("6".equals(trainTypeid)){
					intent = new Intent(OneTrainActivity.this,TwoTrainActivity.class);
					intent.putExtra("typeid", mAdapter.getList().get(position).id);
				}else if("7".equals(trainTypeid)){
					intent = new Intent(OneTrainActivity.this,DaTiActivity.class);
					intent.putExtra("trainid", mAdapter.getList().get(position).id);
				}else if("8".equals(trainTypeid)){
					intent = new Intent(OneTrainActivity.this,TwoTrainActivity.class);
					intent.putExtra("typeid", mAdapter.getList().get(position).id);
				}else if("98".equals(trainTypeid)){
					intent = new Intent(OneTrainActivity.this,DaTiActivity.class);
					intent.putExtra("trainid", mAdapter.getList().get(position).id);
					// For "98" and "99" the title is fixed here, so the item-name fallback below
					// is skipped.
					intent.putExtra("traintypeid", "98");
					intent.putExtra("title", "我的错题");
				}else if("99".equals(trainTypeid)){
					intent = new Intent(OneTrainActivity.this,DaTiActivity.class);
					intent.putExtra("trainid", mAdapter.getList().get(position).id);
					intent.putExtra("traintypeid", "99");
					intent.putExtra("title", "我的收藏");
				}
				// Any other type takes the tapped row's name, which for converted items includes
				// the appended count text.
				if (!intent.hasExtra("title"))
					intent.putExtra("title", mAdapter.getList().get(position).name);
				intent.putExtra("traintypeid", trainTypeid);
				startActivity(intent);
			}
		});
	}

	private void getType(){
		// Not indeterminate and cancelable, so the user can dismiss it before the result arrives.
		mProgress = ProgressDialog.show(this, "", "正在加载，请稍候...", false, true);
		if("98".equals(trainTypeid)){
			// Both list types use the same request and differ only in the argument: "2" for "98",
			// "1" for "99".
			new DownLoadDataLib("get",new CuotiTypeData()).setHandler(mHandlerType).getCuotiType("2");
		}else if("99".equals(trainTypeid)){
			new DownLoadDataLib("get",new CuotiTypeData()).setHandler(mHandlerType).getCuotiType("1");
		}else{
			
			new DownLoadDataLib("get",new TiKuTypeData()).setHandler(mHandlerType).getOneType(trainTypeid);
		}
	}
	
	Handler mHandlerType = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cancelled before any checks, so the dialog closes even when the result is null or
			// has a non-1 code.
			mProgress.cancel();
			if("98".equals(trainTypeid)||"99".equals(trainTypeid)){
				CuotiTypeData object = (CuotiTypeData) msg.obj;
				if(null!=object){
					if(object.code==1){
						ArrayList<CuotiTypeData.CuotiType> clist = object.data;
						ArrayList<TiKuTypeData.Type> llist = new ArrayList<TiKuTypeData.Type>();
						TiKuTypeData tkType = new TiKuTypeData();
						if(null!=clist&&clist.size()>0){
							for(CuotiTypeData.CuotiType item : clist){
								TiKuTypeData.Type lt = tkType.getTypeIns();
								lt.id = item.id;
								// The count is appended to the name, e.g. name "A" with nums 12
								// becomes "A    (共12道题)".
								lt.name = item.name+"    (共"+item.nums+"道题)";
								llist.add(lt);
							}
							mAdapter.setList(llist);
							// The adapter is attached only after a non-empty list is set; an empty
							// or failed result leaves the ListView without one.
							mListView.setAdapter(mAdapter);
						}
					}
				}
			}else{
				TiKuTypeData object = (TiKuTypeData) msg.obj;
				if(null!=object){
					if(object.code==1){
						ArrayList<TiKuTypeData.Type> list = object.data;
						if(null!=list&&list.size()>0){
							mAdapter.setList(list);
							mListView.setAdapter(mAdapter);
						}
					}
				}
			}
		};
	};
}
