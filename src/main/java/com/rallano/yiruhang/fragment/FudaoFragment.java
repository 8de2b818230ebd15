/*
 * Shows a list of items fetched from the network and opens the tapped item's video URL in an
 * external viewer. onCreateView builds the adapter, wires the click listener, then starts the
 * request. The reply arrives as a Message at mHandlerFdkc, which closes the progress dialog and
 * attaches the adapter only when the reply is usable, so until then the list has no rows to tap.
 */
package com.rallano.yiruhang.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallano.yiruhang.R;
import com.rallano.yiruhang.adapter.FudaokechengAdapter;
import com.rallano.yiruhang.data.FdkcData;
import com.rallano.yiruhang.data.TiKuTypeData;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.rallano.yiruhang.view.TopBarView;

import java.util.ArrayList;

public class FudaoFragment extends Fragment {

    View view;

    TopBarView mTopBar = null;
    ListView mListView = null;
    FudaokechengAdapter mAdapter = null;
    ArrayList<TiKuTypeData.Type> list2 = new ArrayList<TiKuTypeData.Type>();

    Intent intent;

    ProgressDialog mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fudao, null);
        // The adapter must exist before initView, because the click listener reads rows back from
        // it.
        mAdapter = new FudaokechengAdapter(getActivity());
        initView();

        getFdkc();

        return view;
    }

    private void initView(){
        mListView = (ListView)view.findViewById(R.id.video_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Position i indexes the same list the handler handed to the adapter, so the
                // tapped row maps to its item.
                Uri uri = Uri.parse(mAdapter.getList().get(i).videourl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    private void getFdkc(){
        // The last argument makes the dialog cancelable, so the user can close it with Back while
        // the request runs.
        mProgress = ProgressDialog.show(getActivity(), "", "正在加载，请稍候...", false, true);
        new DownLoadDataLib("get", new FdkcData()).setHandler(mHandlerFdkc).getFdkc();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage updates views on that thread.
     */
    Handler mHandlerFdkc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mProgress.cancel();
            FdkcData data = (FdkcData)msg.obj;
            // A null reply, a code other than 1 or an empty list leaves the list without an
            // adapter and shows nothing.
            if(data != null){
                if(data.code == 1){
                    ArrayList<FdkcData.FdkcItemData> list = data.data;
                    if(list != null && list.size() > 0){
                        mAdapter.setList(list);
                        mListView.setAdapter(mAdapter);
                    }
                }
            }
        }
    };

}
