/*
 * Adapter that binds listing items to rows showing a title and a publish-date line. mList starts
 * null, so setList must be called before getCount runs. getList exposes the same list for lookups
 * by position. getView recycles rows through a ViewHolder kept in the tag and writes title and
 * inputtime into the matching text views.
 */
package com.rallano.yiruhang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallano.yiruhang.R;
import com.rallano.yiruhang.data.ZhaopinxinxiData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ZhaopinxinxiAdapter extends BaseAdapter{
	ArrayList<ZhaopinxinxiData.ZhaopinxinxiItemData> mList = null;
	Context mContext;
    public DisplayImageOptions options;

	public ZhaopinxinxiAdapter(Context context){
		mContext = context;
    	options = new DisplayImageOptions.Builder()
    	.showImageOnLoading(R.drawable.pic_thumb_bg)
    	.showImageForEmptyUri(R.drawable.pic_thumb_bg)
    	.showImageOnFail(R.drawable.pic_thumb_bg)
    	.cacheInMemory(true)
    	.cacheOnDisk(false)
    	.considerExifParams(true)
    	.build();
	}
	
	public void setList(ArrayList<ZhaopinxinxiData.ZhaopinxinxiItemData> list){
		mList = list;
	}
	
	public ArrayList<ZhaopinxinxiData.ZhaopinxinxiItemData> getList(){
		return mList;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the boxed position; callers reach the item through getList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	ViewHolder viewHolder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are looked up only when no recycled view is offered;
		// otherwise the holder is taken from the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.a_zhaopinxinxi_item, null);
			viewHolder.mTxtTitle = (TextView)convertView.findViewById(R.id.tv_zhaopinixinxi_title);
			viewHolder.mTxtBankName = (TextView)convertView.findViewById(R.id.tv_zhaopinxinxi_item_bank);
			viewHolder.mTxtStartDate = (TextView)convertView.findViewById(R.id.tv_zhaopinxinxi_item_startdate);
			viewHolder.mTxtEndDate = (TextView)convertView.findViewById(R.id.tv_zhaopinxinxi_item_enddate);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.mTxtTitle.setText(mList.get(position).title);
		// inputtime is appended after a fixed label that begins with a space. String concatenation
		// turns a null inputtime into the text "null".
		viewHolder.mTxtStartDate.setText(" 发布日期：" + mList.get(position).inputtime);
		return convertView;
	}

	
	/**
	 * Caches the row's text views after inflation so recycled rows skip findViewById.
	 */
	public class ViewHolder{
		public TextView  mTxtTitle;
		public TextView  mTxtBankName;
		public TextView  mTxtStartDate;
		public TextView  mTxtEndDate;
	}
}
