/*
 * Adapter that binds course items to rows showing a thumbnail, title, subtitle and a formatted
 * time. mList starts null and getCount reads its size, so setList must run before the adapter is
 * attached. getList returns that same list so click handlers can index it by position. getView
 * reuses rows through a ViewHolder stored in the row's tag, loads thumb through the shared
 * ImageLoader, and fills videotime into the fdkc_datetime string resource.
 */
package com.rallano.yiruhang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallano.yiruhang.R;
import com.rallano.yiruhang.data.FdkcData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FudaokechengAdapter extends BaseAdapter{
	ArrayList<FdkcData.FdkcItemData> mList = null;
	Context mContext;
    /**
     * The same placeholder is used for loading, empty URI and failure. Caching is in memory only,
     * so an evicted thumbnail is fetched again.
     */
    public DisplayImageOptions options;

	public FudaokechengAdapter(Context context){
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
	
	public void setList(ArrayList<FdkcData.FdkcItemData> list){
		mList = list;
	}
	
	public ArrayList<FdkcData.FdkcItemData> getList(){
		return mList;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the item; callers use getList to reach the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	ViewHolder viewHolder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.a_video_item, null);
			viewHolder.mImgView = (ImageView)convertView.findViewById(R.id.iv_video_url);
			viewHolder.mTxtTitle = (TextView)convertView.findViewById(R.id.tv_video_item_title);
			viewHolder.mTxtSubTitle = (TextView)convertView.findViewById(R.id.tv_video_item_subtitle);
			viewHolder.mTxtDatetime = (TextView)convertView.findViewById(R.id.tv_video_item_datetime);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Runs on every bind, including recycled rows, so a reused ImageView switches to the new
		// thumbnail instead of keeping the previous one.
		ImageLoader.getInstance().displayImage(mList.get(position).thumb, viewHolder.mImgView,options);
		viewHolder.mTxtTitle.setText(mList.get(position).title);
		viewHolder.mTxtSubTitle.setText(mList.get(position).subtitle);
		// The format string is read from resources on each bind, and videotime is substituted into
		// it.
		viewHolder.mTxtDatetime.setText(String.format(mContext.getResources().getString(R.string.fdkc_datetime),mList.get(position).videotime));
		return convertView;
	}

	
	/**
	 * Holds the four child views found once at inflation, so binding a recycled row needs no
	 * findViewById calls.
	 */
	public class ViewHolder{
		public ImageView mImgView;
		public TextView  mTxtTitle;
		public TextView  mTxtSubTitle;
		public TextView  mTxtDatetime;
	}
}
