/*
 * Shows images in a swipeable gallery, starting at the passed position. A single "imageurl" extra
 * takes priority and is shown alone. Otherwise, when no id is given, the passed "images" list is
 * used if it is non-empty.
 */
package com.rallano.yiruhang;

import android.os.Bundle;
import android.text.TextUtils;

import com.rallano.yiruhang.adapter.BrowseImageAdapter;
import com.rallano.yiruhang.view.MyGallery;
import com.rallano.yiruhang.view.TopBarView;

import java.util.ArrayList;

public class BrowseImageActivity extends BaseActivity {
	TopBarView mTopbar = null;
	MyGallery gallery = null;
	String id = "";
	ArrayList<String> mList = null;
	String mUrl = "";
	BrowseImageAdapter mAdapter = null;
	String imgtype = "1";
	int position=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_image);
		mAdapter = new BrowseImageAdapter(this);
		id = getIntent().getStringExtra("id");
		imgtype = getIntent().getStringExtra("imgtype");
		mList = getIntent().getStringArrayListExtra("images");
		mUrl = getIntent().getStringExtra("imageurl");
		position = getIntent().getIntExtra("position", 0);
		initView();

		// A single URL becomes a one-item list. Any position other than 0 then points past its
		// only item.
		if (!TextUtils.isEmpty(mUrl)) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(mUrl);
			mAdapter.setList(list);
			gallery.setAdapter(mAdapter);
			gallery.setSelection(position);
		}else if (TextUtils.isEmpty(id)) {
			if (mList != null && mList.size() > 0) {
				getAttachmentForLocal();
			}			
		}
	}

	private void initView() {
		mTopbar = (TopBarView) findViewById(R.id.topbar_browse_image);
		gallery = (MyGallery) findViewById(R.id.img_browse_image);
		gallery.setSpacing(20);
	}
	
	/**
	 * This is the same adapter set-up as the single-URL case, but it uses the whole intent list.
	 */
	public void getAttachmentForLocal() {
		mAdapter.setList(mList);
		gallery.setAdapter(mAdapter);
		gallery.setSelection(position);
	}
}
