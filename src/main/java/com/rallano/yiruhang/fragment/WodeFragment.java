/*
 * Builds a fixed four-row list plus update and about-us links, and routes each tap to a screen, a
 * logout or an update check. initView turns the setList labels into adapter rows and installs
 * every click listener; the row handler chooses by position, so its cases follow the order of
 * setList. checkUpdate starts a network request whose reply reaches mHandlerUpdate, which closes
 * the progress dialog and compares the server's version code with the installed one before
 * offering a download.
 */
package com.rallano.yiruhang.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rallano.yiruhang.AboutUsActivity;
import com.rallano.yiruhang.ChangepasswordActivity;
import com.rallano.yiruhang.LoginActivity;
import com.rallano.yiruhang.OneTrainActivity;
import com.rallano.yiruhang.R;
import com.rallano.yiruhang.adapter.TrainTypeAdapter;
import com.rallano.yiruhang.data.DataUpdate;
import com.rallano.yiruhang.data.Global;
import com.rallano.yiruhang.data.TiKuTypeData;
import com.rallano.yiruhang.net.utils.DownLoadDataLib;
import com.rallano.yiruhang.net.utils.DownLoadFileUtil;

import java.util.ArrayList;

public class WodeFragment extends Fragment {

    View view;

    ListView mListView = null;
    TrainTypeAdapter mAdapter = null;
    ArrayList<TiKuTypeData.Type> list = new ArrayList<TiKuTypeData.Type>();
    /**
     * Row labels; their order fixes the positions 0 to 3 that the item click switch below relies
     * on.
     */
    String[] setList = {"我的错题","我的收藏","修改密码","注销"};

    Intent intent;
    Button regBtn;

    TextView tvUpdate;
    TextView tvAboutUs;
    ProgressDialog mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_wode, null);
        mAdapter = new TrainTypeAdapter(getActivity());
        initView();
        return view;
    }

    private void initView(){
        mListView = (ListView)view.findViewById(R.id.set_list);
        tvUpdate = (TextView)view.findViewById(R.id.tv_wode_update);
        tvAboutUs = (TextView)view.findViewById(R.id.tv_wode_aboutus);

        // Used only to obtain each row object through getTypeIns.
        TiKuTypeData data = new TiKuTypeData();

        try {
            list =  new ArrayList<TiKuTypeData.Type>();
            for (int i = 0; i < setList.length; i++) {
                TiKuTypeData.Type type = data.getTypeIns();
                // Rows here are local labels, so the id is left empty and only name is filled from
                // setList.
                type.id = "";
                type.name = setList[i];
                list.add(type);
                // The adapter is set again on every pass with the same growing list, so after the
                // loop it holds all four rows.
                if (list != null && list.size() > 0) {
                    mAdapter.setList(list);
                    mListView.setAdapter(mAdapter);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpdate();
            }
        });

        tvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),AboutUsActivity.class);
                startActivity(intent);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = null;
                // Only cases 0 to 2 assign an intent; case 3 shows a dialog instead and leaves it
                // null, which the check after the switch relies on.
                switch (i){
                    case 0:{//my wrong
                        intent = new Intent(getActivity(),OneTrainActivity.class);
                        // These are the same keys and values the matching buttons in ZuotiFragment
                        // send to OneTrainActivity.
                        intent.putExtra("traintypeid","98");
                        intent.putExtra("title","我的错题");
                        break;
                    }
                    case 1:{//my collection
                        intent = new Intent(getActivity(),OneTrainActivity.class);
                        intent.putExtra("traintypeid","99");
                        intent.putExtra("title","我的收藏");
                        break;
                    }
                    case 2:{//change password
                        intent = new Intent(getActivity(),ChangepasswordActivity.class);
                        break;
                    }
                    case 3:{//logout
                        AlertDialog atten_dialog = new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("退出登录？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Removes the data saved under the key userdata, then
                                        // starts LoginActivity before finishing the host activity,
                                        // so Back from the login screen does not return here.
                                        Global.deleteSerializeData(getActivity(),"userdata");
                                        Intent intent = new Intent(getActivity(),LoginActivity.class);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                }).create();
                        atten_dialog.show();
                        break;
                    }
                }

                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    private void checkUpdate(){
        // Both flags are false: the dialog is not indeterminate and not cancelable, so Back cannot
        // close it and only the handler's cancel removes it.
        mProgress = ProgressDialog.show(getActivity(), "", "正在检测，请稍候...", false, false);
        new DownLoadDataLib("get", new DataUpdate()).setHandler(mHandlerUpdate).getUpdate();
    }

    Handler mHandlerUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mProgress.cancel();
            DataUpdate info = (DataUpdate)msg.obj;
            // A null reply is treated the same as having no newer version and shows the
            // already-latest dialog.
            if(info == null){
                AlertDialog dialog =new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("已是最新版本").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                }).create();
                dialog.show();
            }else{
                // A non-null reply with a code other than 1 shows nothing beyond closing the
                // progress dialog.
                if(info.code == 1){
                    final DataUpdate.VersionInfo v_info = info.data;
                    // Integer.parseInt throws NumberFormatException if the server's version code
                    // is not a plain decimal integer.
                    int code = Integer.parseInt(v_info.code);
                    // Only a strictly greater server code offers the download: server code "12"
                    // against installed 11 opens the download dialog, while 11 against 11 falls to
                    // the already-latest dialog.
                    if(code > Global.getAppVersionCode(getActivity())){
                        AlertDialog dialog =new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("发现新版本，点击下载").setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // HONEYCOMB is API level 11; below it the URL is handed to
                                // whatever app handles ACTION_VIEW, otherwise DownLoadFileUtil is
                                // given the URL to fetch.
                                if(Global.getAndroidSDKVersion() < Build.VERSION_CODES.HONEYCOMB){
                                    Uri uri = Uri.parse(v_info.appurl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }else{
                                    DownLoadFileUtil dlf = new DownLoadFileUtil(getActivity());
                                    dlf.addDownLoadUrl(v_info.appurl);
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create();
                        dialog.show();
                    }else{
                        AlertDialog dialog =new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("已是最新版本").setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        }).create();
                        dialog.show();
                    }

                }
            }
        }
    };

}
