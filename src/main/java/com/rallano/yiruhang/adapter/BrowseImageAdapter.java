package com.rallano.yiruhang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallano.yiruhang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BrowseImageAdapter extends BaseAdapter{
	Context mContext = null;
	ArrayList<String> mList = new ArrayList<String>();
	/**
	 * One LayoutParams instance, built in the constructor, is applied to every row's image.
	 */
	RelativeLayout.LayoutParams lp = null;
	public DisplayImageOptions options;
	
	public BrowseImageAdapter(Context context){
		mContext = context;
    	options = new DisplayImageOptions.Builder()
    	.showImageOnLoading(R.drawable.pic_thumb_bg)
    	.showImageForEmptyUri(R.drawable.pic_thumb_bg)
    	.showImageOnFail(R.drawable.pic_thumb_bg)
    	.cacheInMemory(true)
    	.cacheOnDisk(true)
    	.considerExifParams(true)
    	.build();
    	lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
    	lp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE); 
	}
	
	public void setList(ArrayList<String> list){
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the location string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Refers to the holder of whichever row was bound most recently; it is only read inside
	 * getView.
	 */
	ViewHolder viewHolder = null;
	class ViewHolder{
		ImageView mImage = null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.a_browse_image, null);
			viewHolder.mImage = (ImageView)convertView.findViewById(R.id.img_browse_image);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.mImage.setLayoutParams(lp);
		String url = mList.get(position);
		// The check uses contains, so a string with "http:" anywhere in it counts as a URL.
		if(url.contains("http:") || url.contains("https:")){
			ImageLoader.getInstance().displayImage(url, viewHolder.mImage,options);
		}else{
			// Local paths are loaded as file URIs
			ImageLoader.getInstance().displayImage("file://"+mList.get(position), viewHolder.mImage,options);
		}
		return convertView;
	}

}
