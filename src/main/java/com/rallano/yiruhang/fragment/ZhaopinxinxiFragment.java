/*
 * Loads a list of items from the network into a ListView and opens ShowActivity for the tapped
 * item. onCreateView creates the adapter, wires the click listener and starts the request. The
 * reply arrives at handler, which closes the progress dialog and, when the code is 1, stores the
 * item list in listData and attaches the adapter. listData is shared between that reply and the
 * click listener, which reads the id and title by row position.
 */
package com.rallano.yiruhang.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallano.yiruhang.R;
import com.rallano.yiruhang.ShowActivity;
import com.rallano.yiruhang.adapter.ZhaopinxinxiAdapter;
import com.rallano.yiruhang.data.ZhaopinxinxiData;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;

import java.util.ArrayList;

/**
 * Suppresses the lint warning raised for the anonymous Handler subclass below, which holds a
 * reference to the fragment.
 */
@SuppressLint("HandlerLeak")
public class ZhaopinxinxiFragment extends Fragment {

    View view;
    ListView mListView = null;
    ZhaopinxinxiAdapter zhaopinxinxiAdapter;
    ArrayList<ZhaopinxinxiData.ZhaopinxinxiItemData> listData;
    ProgressDialog pdGetNewsList;

    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            pdGetNewsList.cancel();

            ZhaopinxinxiData info = (ZhaopinxinxiData)msg.obj;
            if (info != null)
            {
                Log.i("zhaopinxinxi",info.toString());
                if(info.code == 1)
                {
                    // listData and the adapter get the same list, so a row's position is also its
                    // index in listData.
                    listData = info.data;
                    zhaopinxinxiAdapter.setList(listData);
                    mListView.setAdapter(zhaopinxinxiAdapter);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_zhaopinxinxi, null);
        zhaopinxinxiAdapter = new ZhaopinxinxiAdapter(getActivity());
        initView();
        getNews();
        return view;
    }

    private void initView(){
        mListView = (ListView)view.findViewById(R.id.news_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Intent intent = new Intent(getActivity(), ShowActivity.class);
                // Rows exist only after a reply with code 1, so listData is set whenever a tap can
                // happen; id and title come from the tapped item, while typeid is fixed for this
                // list.
                intent.putExtra("id",listData.get(i).id);
                intent.putExtra("title",listData.get(i).title);
                intent.putExtra("typeid","93");
                startActivity(intent);
            }
        });
    }

    private void getNews(){
        // This overload takes no cancelable flag and creates a non-cancelable dialog, so it stays
        // until the handler cancels it or the view is destroyed.
        pdGetNewsList = ProgressDialog.show(getActivity(),"", "加载中，请稍后");
        new DownLoadDataLib("get",new ZhaopinxinxiData()).setHandler(handler).getZhaopinxinxiList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to this view's activity; a reply that comes later cancels a closed dialog.
        pdGetNewsList.dismiss();
    }
}
