/*
 * Shows one list of rows in a RecyclerView through DeviceManagerAdapter and turns each row tap
 * into a server request. For timeType 2 a tap posts a collect (open) state; for every other type
 * it posts a show flag, to the scene endpoint when timeType is 0 and to the device endpoint
 * otherwise. The tapped row is changed locally before the request is sent. Replies come back as
 * numbered Message objects to callBackUiThread, which shows the server text as a toast on failure.
 */
package com.mivoria.z1.version5.manager;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceManagerFragment extends BaseFragment {
    private View fragView;
    private RecyclerView mRecyclerView;
    private DeviceManagerAdapter modelAdapter;
    /**
     * Holds the very list passed to getInstance, not a copy, so row edits made here are visible to
     * anything else holding that list.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<>();
    private String isScene = "false";
    private int timeType;
    private TextView tv_no_timer;
    private int houseCategory;
    private TitleView mTitleView;
    private LinearLayout cardView_add;

    /**
     * Values are set only on fields, not in arguments, so they live on this instance alone; a
     * fragment re-created by the framework starts with an empty list and timeType 0.
     */
    public static DeviceManagerFragment getInstance(List<TimeSetEntity.DataBean> deviceList,int timeType,int houseCategory) {
        DeviceManagerFragment deviceManagerFragment = new DeviceManagerFragment();
        deviceManagerFragment.mDatas = deviceList;
        deviceManagerFragment.timeType = timeType;
        deviceManagerFragment.houseCategory = houseCategory;
        return deviceManagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.fragView = View.inflate(getActivity(), R.layout.fragment_time_manager, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View fragView) {
        mRecyclerView = (RecyclerView) fragView.findViewById(R.id.recyclerView);
        cardView_add = (LinearLayout) fragView.findViewById(R.id.cardView_add);
        tv_no_timer = (TextView) fragView.findViewById(R.id.tv_no_timer);
        // Default empty-state text for device lists; onResume, which runs after onCreateView,
        // swaps in the scene wording for timeType 0.
        tv_no_timer.setText("暂无设备");
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timeType == 0) {
            isScene = "true";
            tv_no_timer.setText("暂无场景");
        }
    }

    @Override
    public void onRefreshData() {
        // Called by the parent pager when this page is selected; modelAdapter exists only after
        // onCreateView has run setData.
        modelAdapter.notifyDataSetChanged();
    }

    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // 158 and 162 carry a plain String message that is shown as a toast; 161, which
            // updateModelTime sends on success, reaches default and changes nothing.
            case 158:
            case 162:
                String deleteServer2Msg = (String) msg.obj;
                ToastUtil.show(getContext(), deleteServer2Msg);
                break;
            case 295:
                String eventMessage = (String) msg.obj;

                // An empty message stops here, before the adapter refresh and the ChooseHomeEvent
                // broadcast.
                if (eventMessage.isEmpty())
                    return;
                modelAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                break;
            case 296:
                String deleteServerMsg = (String) msg.obj;
                ToastUtil.show(getContext(), deleteServerMsg);

                break;
            default:
                break;
        }
    }

    private void setData() {

        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        modelAdapter = new DeviceManagerAdapter(getContext(), mDatas, timeType,houseCategory);
        mRecyclerView.setAdapter(modelAdapter);
        // The add card's visibility reflects only the list size at view creation; later changes to
        // the list do not recompute it.
        if (mDatas.size() != 0) {
            cardView_add.setVisibility(View.GONE);
        } else {
            cardView_add.setVisibility(View.VISIBLE);
        }
        modelAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public void onClick(View v, int position, int onClickCode) {
                // position indexes mDatas, the same list that was handed to the adapter.
                TimeSetEntity.DataBean item = mDatas.get(position);
                String deviceId;
                // timeType 0 rows are identified by model id and the others by device id. The
                // local flag is set before the request, and a failed request only shows a toast,
                // so the flag stays changed.
                if (timeType == 0) {
                    item.setShowFlag(onClickCode);
                    deviceId = mDatas.get(position).getModelId();
                } else {
                    // For timeType 2 the tap records a collect state instead of a show flag.
                    if (timeType != 2) {
                        item.setShowFlag(onClickCode);
                    }
                    deviceId = mDatas.get(position).getDeviceId();
                }
                if (timeType == 2) {
                    item.setCollect(onClickCode == 1);
                    collectDevice(deviceId,onClickCode,mDatas.get(position));
                } else {

                    // Any code other than 1 sends showFlag 0: a tap with code 3 stores 3 on the
                    // row locally but posts 0.
                    if (onClickCode == 1) {
                        updateModelTime(deviceId, 1, mDatas.get(position).getDeviceModel(), mDatas.get(position).getDeviceType());
                    } else {
                        updateModelTime(deviceId, 0, mDatas.get(position).getDeviceModel(), mDatas.get(position).getDeviceType());
                    }
                }

                mDatas.set(position, item);
            }
        });

    }

    /**
     * Posts the open state for one device along with the house id from shared preferences, or an
     * empty string when none is stored; both callbacks are empty, so neither success nor failure
     * shows in the UI.
     */
    private void collectDevice(String deviceId, int onClickCode,TimeSetEntity.DataBean dataBean) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", dataBean.getDeviceModel());
        map.put("deviceType", dataBean.getDeviceType());
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        if (onClickCode == 1) {
            map.put("open", String.valueOf("true"));
        } else {
            map.put("open", String.valueOf("false"));
        }
        netWorkUtil.requestPostByAsynewApi("collectdevice/open?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
            }

            @Override
            public void onFail(String respone) {

            }

        });
    }

    /**
     * Scene rows (timeType 0) go to scene/setShowFlag with modeId; all other types go to
     * subset/setShowFlag with the device id, model and type. The reply is parsed as
     * AddModelEntity: flag 1 yields message 161, anything else yields 162 with the server text,
     * and a transport failure yields 162 with the raw response.
     */
    private void updateModelTime(final String serialId, int showFlag, String deviceModel, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("showFlag", String.valueOf(showFlag));
        String url;
        if (timeType == 0) {
            map.put("modeId", serialId);
            url = "scene/setShowFlag?";
        } else {
            map.put("deviceId", serialId);
            map.put("deviceModel", deviceModel);
            map.put("deviceType", deviceType);
            url = "subset/setShowFlag?";
        }

        netWorkUtil.requestPostByAsynewApi(url, map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + respone);
                AddModelEntity addModelEntity = JSON.parseObject(respone, AddModelEntity.class);
                if (1 == addModelEntity.getFlag()) {
                    Message mMsg1 = Message.obtain();
                    mMsg1.what = 161;
                    mMsg1.obj = addModelEntity;
                    callBackUiThread(mMsg1);
                } else {
                    Message mMsg1 = Message.obtain();
                    mMsg1.what = 162;
                    mMsg1.obj = addModelEntity.getMsg();
                    callBackUiThread(mMsg1);
                }
            }

            @Override
            public void onFail(String respone) {
                Message mMsg2 = Message.obtain();
                mMsg2.what = 162;
                mMsg2.obj = respone;
                callBackUiThread(mMsg2);
            }
        });
    }
}
