/*
 * Displays four scene-mode buttons for one shared entry and reports taps to the handler supplied
 * by its creator. The three-argument constructor stores the entry's position, the AdInfo list and
 * that handler. onCreateView inflates the layout, and initView shows a share-name banner when the
 * entry at postion - 1 carries a share name that is not the logged-in phone. Each mode tap posts
 * message 223 carrying the position and a mode number from 1 to 4. setSharename lets the host
 * replace the banner text later.
 */
package com.mivoria.z1.version4;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AdInfo;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.List;

/**
 * 智控场景Fragment
 */
public class ScenceControlFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_model_in_home;
    private TextView tv_model_out_home;
    private TextView tv_model_in_bed;
    private TextView tv_model_out_bed;
    private View fragView;
    private Handler handler;
    /**
     * Used as a 1-based index: initView reads adInfoList at postion - 1. It is also passed
     * unchanged as msg.obj so the handler knows which entry was tapped.
     */
    private int postion;//当前分享的位置
    private List<AdInfo> adInfoList;
    private TextView tv_share_name;
    private LinearLayout ll_share_name;

    /**
     * Leaves adInfoList and handler null. initView and onClick then skip their work, so the
     * three-argument constructor must be used.
     */
    public ScenceControlFragment() { }

    public ScenceControlFragment(int postion, List<AdInfo> adInfoList, Handler handler) {
        this.adInfoList=adInfoList;
        this.handler=handler;
        this.postion=postion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the container's layout parameters are not
        // applied to it.
        fragView = View.inflate(getActivity(), R.layout.fragment_scene_control,null);
        initView(fragView);
        return fragView;
    }

    private void initView(View fragView) {
        tv_model_in_home = (TextView) fragView.findViewById(R.id.tv_model_in_home);
        tv_model_out_home = (TextView)fragView. findViewById(R.id.tv_model_out_home);
        tv_model_in_bed = (TextView)fragView. findViewById(R.id.tv_model_in_bed);
        tv_model_out_bed = (TextView)fragView. findViewById(R.id.tv_model_out_bed);
        tv_share_name = (TextView)fragView. findViewById(R.id.tv_share_name);
        ll_share_name = (LinearLayout)fragView. findViewById(R.id.ll_share_name);
        tv_model_in_home.setOnClickListener(this);
        tv_model_out_home.setOnClickListener(this);
        tv_model_in_bed.setOnClickListener(this);
        tv_model_out_bed.setOnClickListener(this);

        // The stored phone number, with "" if none is saved, is compared with each entry's share
        // number. This keeps the banner hidden for entries the current user shared.
        String username = SharedpreferencesUtil.get("userphone","");

        // Every pass checks the same entry, postion - 1, so the result equals one check. An empty
        // or missing list skips it and leaves the label as laid out.
        for (int i = 0; adInfoList != null && i < adInfoList.size(); i++) {
            if (!TextUtils.isEmpty(adInfoList.get(postion-1).getShareName())&&!adInfoList.get(postion-1).getShareNumber().equals(username)){
                tv_share_name.setText(adInfoList.get(postion-1).getShareName());
                ll_share_name.setVisibility(View.VISIBLE);
            }
            else{
                ll_share_name.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Uses the views created in initView, so it must be called only after onCreateView has run.
     */
    public void setSharename(String sharename){
        String userName =SharedpreferencesUtil.get("userName", "");
        // Unlike initView, which compares share numbers, this compares the name against the stored
        // "userName" preference.
        if (!TextUtils.isEmpty(sharename)&&!sharename.equals(userName)){
            ll_share_name.setVisibility(View.VISIBLE);
            tv_share_name.setText(sharename);
        }
        else{
            ll_share_name.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        Message msg ;
        // A fragment made with the no-argument constructor has no handler, so mode taps are
        // ignored.
        if (handler == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_model_in_home:   //在家模式
                msg=handler.obtainMessage();
                msg.what= 223;
                msg.obj=postion;
                // arg1 identifies the mode: 1 at home, 2 away, 3 sleep, 4 for the fourth button.
                // The handler tells the modes apart by this value, since what and obj are the same
                // for all four.
                msg.arg1=1;
                handler.sendMessage(msg);
                break;
            case R.id.tv_model_out_home:   //离家模式
                msg=handler.obtainMessage();
                msg.what= 223;
                msg.obj=postion;
                msg.arg1=2;
                handler.sendMessage(msg);
                break;
            case R.id.tv_model_in_bed:   //睡觉
                msg=handler.obtainMessage();
                msg.what= 223;
                msg.obj=postion;
                msg.arg1=3;
                handler.sendMessage(msg);
                break;
            case R.id.tv_model_out_bed:
                msg=handler.obtainMessage();
                msg.what= 223;
                msg.obj=postion;
                msg.arg1=4;
                handler.sendMessage(msg);
                break;
        }
    }
}
