/*
 * Adapter that shows each training type's name in a single-text row. mList starts null, so setList
 * must run before the adapter is attached; TwoTrainActivity does that only after a successful
 * response, then reads getList by position on clicks. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.rallano.yiruhang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallano.yiruhang.R;
import com.rallano.yiruhang.data.TiKuTypeData;

import java.util.ArrayList;

public class TrainTypeAdapter extends BaseAdapter{
	ArrayList<TiKuTypeData.Type> mList = null;
	Context mContext;

	public TrainTypeAdapter(Context context){
		mContext = context;
	}
	
	public void setList(ArrayList<TiKuTypeData.Type> list){
		mList = list;
	}
	
	public ArrayList<TiKuTypeData.Type> getList(){
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position; the Type entry itself is reached through getList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Refers to the holder of the most recently bound row and is only used inside getView.
	 */
	ViewHolder viewHodler = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHodler = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.a_train_type_item, null);
			viewHodler.mTxtTitle = (TextView)convertView.findViewById(R.id.tv_train_item_type);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHolder)convertView.getTag();
		}
		// Only name is shown; id is read by the caller from getList on click.
		viewHodler.mTxtTitle.setText(mList.get(position).name);
		return convertView;
	}

	public class ViewHolder{
		public TextView  mTxtTitle;
	}
}
