/*
 * Acts as a menu screen: nine images and buttons share one click handler, which starts
 * OneTrainActivity or GuideActivity with a type id and a title as extras. initView finds each view
 * and registers the fragment itself as listener, so any new view needs both a listener call there
 * and a case in onClick. Training screens receive the key traintypeid, guide screens the key
 * typeid.
 */
package com.rallano.yiruhang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.rallano.yiruhang.GuideActivity;
import com.rallano.yiruhang.OneTrainActivity;
import com.rallano.yiruhang.R;

/**
 * Implements View.OnClickListener so one onClick serves every tappable view, telling them apart by
 * view id.
 */
public class ZuotiFragment extends Fragment implements View.OnClickListener{

    View view;

    ImageView mImageBanner;
    ImageView mImageKuaisu;
    ImageView mImageZhanxiang;
    ImageView mImageMoni;
    ImageView mImageZhenti;
    Button mBtnZhinan;
    Button mBtnPinggu;
    Button mBtnCuoti;
    Button mBtnShoucang;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_zuoti, null);
        initView(view);
        return view;
    }

    /**
     * Takes the inflated root as a parameter and must run before any click can arrive, as every
     * listener is registered here.
     */
    private void initView(View v){

        mImageBanner = (ImageView)v.findViewById(R.id.image_zuoti_banner);
        mImageKuaisu = (ImageView)v.findViewById(R.id.image_zuoti_kuaisu);
        mImageZhanxiang = (ImageView)v.findViewById(R.id.image_zuoti_zhuanxiang);
        mImageMoni = (ImageView)v.findViewById(R.id.image_zuoti_moni);
        mImageZhenti = (ImageView)v.findViewById(R.id.image_zuoti_zhenti);

        mBtnZhinan = (Button)v.findViewById(R.id.btn_zuoti_zhinan);
        mBtnPinggu = (Button)v.findViewById(R.id.btn_zuoti_pinggu);
        mBtnCuoti = (Button)v.findViewById(R.id.btn_zuoti_cuoti);
        mBtnShoucang = (Button)v.findViewById(R.id.btn_zuoti_shoucang);

        mImageBanner.setOnClickListener(this);
        mImageKuaisu.setOnClickListener(this);
        mImageZhanxiang.setOnClickListener(this);
        mImageMoni.setOnClickListener(this);
        mImageZhenti.setOnClickListener(this);

        mBtnZhinan.setOnClickListener(this);
        mBtnPinggu.setOnClickListener(this);
        mBtnCuoti.setOnClickListener(this);
        mBtnShoucang.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every case assigns intent before using it, so the declaration needs no initial value; an
        // id without a case falls through the switch and starts nothing.
        Intent intent;
        switch (view.getId()){
            case R.id.image_zuoti_kuaisu:{//kuai su

                intent = new Intent(getActivity(),OneTrainActivity.class);
                // The four image cases differ only in traintypeid, from "5" to "8", and in title;
                // both go to OneTrainActivity as extras.
                intent.putExtra("traintypeid","5");
                intent.putExtra("title","快速练习");
                getActivity().startActivity(intent);
                break;
            }
            case R.id.image_zuoti_zhuanxiang:{//zhuan xiang
                intent = new Intent(getActivity(),OneTrainActivity.class);
                intent.putExtra("traintypeid","6");
                intent.putExtra("title","专项练习");
                getActivity().startActivity(intent);
                break;
            }
            case R.id.image_zuoti_moni:{//mo ni ping ce
                intent = new Intent(getActivity(),OneTrainActivity.class);
                intent.putExtra("traintypeid","7");
                intent.putExtra("title","模拟评测");
                getActivity().startActivity(intent);
                break;
            }
            case R.id.image_zuoti_zhenti:{//zhen ti

                intent = new Intent(getActivity(),OneTrainActivity.class);
                intent.putExtra("traintypeid","8");
                intent.putExtra("title","真题模考");
                getActivity().startActivity(intent);
                break;
            }
            case R.id.btn_zuoti_zhinan:{//bao kao zhi nan
                // Guide screens take the key typeid rather than traintypeid, with "91" and "92"
                // for the two buttons.
                intent = new Intent(getActivity(),GuideActivity.class);
                intent.putExtra("typeid","91");
                intent.putExtra("title","报考指南");
                getActivity().startActivity(intent);
                break;
            }
            case R.id.btn_zuoti_pinggu:{//wang shen zhi dao
                intent = new Intent(getActivity(),GuideActivity.class);
                intent.putExtra("typeid","92");
                intent.putExtra("title","网申指导");
                getActivity().startActivity(intent);
                break;
            }
            case R.id.btn_zuoti_cuoti:{//wo de cuo ti
                intent = new Intent(getActivity(),OneTrainActivity.class);
                // Uses the same traintypeid and title as row 0 of WodeFragment's list, so both
                // entries open the same screen setup.
                intent.putExtra("traintypeid","98");
                intent.putExtra("title","我的错题");
                getActivity().startActivity(intent);
                break;
            }
            case R.id.btn_zuoti_shoucang:{//wo de shou cang
                intent = new Intent(getActivity(),OneTrainActivity.class);
                // Matches row 1 of WodeFragment's list in the same way, with traintypeid "99".
                intent.putExtra("traintypeid","99");
                intent.putExtra("title","我的收藏");
                getActivity().startActivity(intent);
                break;
            }
        }
    }
}
