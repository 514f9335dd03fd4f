/*
 * Shows one tab's timers in a list and turns taps into editor screens or open-state requests.
 * getInstance stores the given list and type straight on the fields. onCreateView then builds the
 * RecyclerView with a TimeManagerAdapter that shares that list, and shows the add card only when
 * the list is empty. A row tap opens TimeSetting4Activity for scene timers or SwitcherTimeActivity
 * for device timers, while a switch tap sends timeManager/updateOpenFlag, whose outcome comes back
 * to callBackUiThread as a message code. Returning from the scene editor makes the parent
 * TimeTypeFragment reload the list.
 */
package com.mivoria.z1.version5.time;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.homemanage.TimeSetting4Activity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.SwitcherTimeActivity;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeManagerFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    /**
     * Same list object the adapter reads, so removing an item here changes what the adapter shows
     * after notifyDataSetChanged.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<>();
    private TimeManagerAdapter modelAdapter;
    private TitleView mTitleView;
    /**
     * 0 for scene timers and 1 for device timers; it picks both the editor to open and the isScene
     * flag.
     */
    private int timeType;
    private LinearLayout cardView_add;
    private View fragView;
    /**
     * Sent as the isScene request field. It becomes "true" only in onResume when timeType is 0,
     * and no code sets it back to "false".
     */
    private String isScene = "false";
    private TextView tv_no_timer;

    /**
     * The list is stored by reference, so the caller and this fragment share it.
     */
    public static TimeManagerFragment getInstance(List<TimeSetEntity.DataBean> list, int timeType) {
        TimeManagerFragment sf = new TimeManagerFragment();
        sf.mDatas = list;
        sf.timeType = timeType;
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container.
        fragView = View.inflate(getActivity(), R.layout.fragment_time_manager, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View fragView) {
        mRecyclerView = (RecyclerView) fragView.findViewById(R.id.recyclerView);
        cardView_add =  fragView.findViewById(R.id.cardView_add);
        tv_no_timer =  fragView.findViewById(R.id.tv_no_timer);
        tv_no_timer.setText("暂无定时");
        // setData needs mRecyclerView and cardView_add, so it runs after both are found.
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(timeType == 0){
            isScene = "true";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1012 acts. The cast there requires this fragment to sit inside a
        // TimeTypeFragment, or it throws ClassCastException.
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the timer editor (1012): the tab fragment loads the timers again.
        if (requestCode == 1012) {
            ((TimeTypeFragment) getParentFragment()).getTimemanageList();
        }
    }

    /**
     * 处理请求结果消息
     *
     * @param msg
     */
    public void callBackUiThread(Message msg) {
        // 158 and 162 carry an error text, and 162 is what updateModelTime sends on a rejected
        // update or a failed request. 161, sent on success, has no case, so it changes nothing on
        // screen.
        switch (msg.what) {
            case 158:
            case 162:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 295:
                // An empty text means there is nothing to refresh. Otherwise the list is redrawn
                // and a ChooseHomeEvent with "10" is posted on the default EventBus.
                if (((String) msg.obj).isEmpty()) {
                    return;
                }
                modelAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                break;
            case 296:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
        }
    }


    private void setData() {
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        modelAdapter = new TimeManagerAdapter(getContext(), mDatas, timeType);
        mRecyclerView.setAdapter(modelAdapter);
        // Checked only here, when the view is built.
        if (mDatas.size() != 0) {//表示已经展示出列表
            cardView_add.setVisibility(View.GONE);
        } else {//表示没有任何列表
            cardView_add.setVisibility(View.VISIBLE);
        }
        /**
         * 修改定时逻辑
         */
        modelAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, int position, int type) {
                // Type 100 is a row tap and 1 is a switch reported as open; any other value is
                // handled as closing.
                if (type == 100) {
                    switch (timeType) {
                        case 0:
                            Intent intent = new Intent(getContext(), TimeSetting4Activity.class);
                            intent.putExtra("model", "1");
                            // isAdd is false for an empty id and true otherwise; getId must not
                            // return null here.
                            if (mDatas.get(position).getId().isEmpty()) {
                                intent.putExtra("isAdd", false);
                            } else {
                                intent.putExtra("isAdd", true);
                            }
                            intent.putExtra("modelId", mDatas.get(position).getModelId());

                            intent.putExtra("timeId", mDatas.get(position).getId());
                            intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                            intent.putExtra("execType", mDatas.get(position).getExecType());
                            intent.putExtra("groupId", mDatas.get(position).getGroupId());
                            intent.putExtra("ziId", mDatas.get(position).getZiId());

                            //传递参数
                            intent.putExtra("mObjEntity", (Serializable) mDatas.get(position));
                            // Request code 1012 is the one onActivityResult checks before
                            // reloading the list.
                            startActivityForResult(intent, 1012);
                            break;
                        case 1:
                            // Device timers open SwitcherTimeActivity without asking for a result,
                            // so coming back from it does not reload the list.
                            Intent intentTimer = new Intent(getContext(), SwitcherTimeActivity.class);
                            intentTimer.putExtra("ziId", mDatas.get(position).getZiId());
                            intentTimer.putExtra("id", mDatas.get(position).getDeviceId());
                            intentTimer.putExtra("deviceType", mDatas.get(position).getDeviceType());
                            startActivity(intentTimer);
                            break;
                    }
                } else if (type == 1) {//开启
                    updateModelTime(mDatas.get(position).getId(), 1, mDatas.get(position).getCmdType());
                } else {//关闭
                    updateModelTime(mDatas.get(position).getId(), 0, mDatas.get(position).getCmdType());
                    //关闭相应的任务
                    mDatas.remove(position);
                    modelAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {
            }
        });
    }

    /**
     * Builds the form fields for timeManager/updateOpenFlag. openFlag becomes "1" or "0", houseId
     * is read from shared preferences with "" as default, and isScene is the current flag.
     */
    private void updateModelTime(String id, int openFlag, String cmdType) {
        NetWorkUtil nw = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("openFlag", openFlag + "");
        params.put("isScene", isScene);
        params.put("cmdType", cmdType);
        nw.requestPostByAsynewApi("timeManager/updateOpenFlag?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + respone);
                // The reply is parsed with fastjson. Flag 1 counts as success (message 161 with
                // the entity); anything else counts as failure (162 with the server's msg).
                AddModelEntity addModelEntity = JSON.parseObject(respone, AddModelEntity.class);
                if (1 == addModelEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 161;
                    message.obj = addModelEntity;
                    callBackUiThread(message);
                } else {//编辑失败
                    Message message = Message.obtain();
                    message.what = 162;
                    message.obj = addModelEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                // Network failures reuse code 162, so they show the same toast as a rejected
                // update.
                Message mm = Message.obtain();
                mm.what = 162;
                mm.obj = message;
                callBackUiThread(mm);
            }
        });
    }

    /**
     * Handler that passes each message to the fragment's callBackUiThread. It holds the fragment
     * only through a WeakReference, so the handler alone does not keep the fragment reachable.
     */
    static class UIHandle extends Handler {
        WeakReference<TimeManagerFragment> weakReference;

        public UIHandle(TimeManagerFragment homeFragment) {
            weakReference = new WeakReference<TimeManagerFragment>(homeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

}
