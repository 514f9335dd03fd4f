/*
 * Shows the time settings of one scene model in a list, fetches them from the server on every
 * resume, and lets the user open a time's editor or switch it on or off. The launching Intent must
 * carry the houseId and modelId extras, and also model when the editor is opened; each is read
 * with toString and so throws if missing. Network replies are turned into Messages with a numeric
 * what code and routed through callBackUiThread, whose switch picks the toast, list rebuild or
 * navigation for each code. Editing starts TimeSetting4Activity, and coming back to this screen
 * runs onResume and so a fresh fetch.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.homemanage.TimeSetting4Activity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelTimeActivity extends BaseActivity {
    private TitleView mTitleView;
    private RecyclerView mRecyclerView;
    /**
     * Backing list given to the adapter; it is cleared and refilled in place on each successful
     * fetch.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<>();
    /**
     * Created anew on every successful fetch and null until the first one, so code 295 relies on a
     * fetch having finished first.
     */
    private ModelTimeAdapter modelAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scene5);
        initView();
    }

    /**
     * Only sets up the title bar here; the list gets its layout manager and adapter later, when
     * data arrives in callBackUiThread.
     */
    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mTitleView = findViewById(R.id.title_scene);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setHead("时间设置");
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Only back is handled, and it closes the screen; the two function callbacks do nothing.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
    }


    /**
     * Fetching here rather than in onCreate reloads the list on first show and again whenever the
     * user returns, for example after editing a time.
     */
    @Override
    public void onResume() {
        super.onResume();
        findModeTimeList();
    }


    /**
     * Dispatches on the what code set by the network callbacks. Codes 157 and 158 come from
     * findModeTimeList and 161 and 162 from updateModelTime; none of this class's requests produce
     * 295 or 296. A 161 success has no case here, so the list stays as it is until the next fetch.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 158:
                ToastUtil.show(ModelTimeActivity.this, (String) msg.obj);
                break;
            case 157:
                TimeSetEntity objRespon = (TimeSetEntity) msg.obj;
                mDatas.clear();
                mDatas.addAll(objRespon.getData());
                // A new layout manager and a new adapter replace the previous ones on each fetch
                // rather than being reused.
                RecyclerViewNoBugLinearLayoutManager managerUse = new RecyclerViewNoBugLinearLayoutManager(this);
                managerUse.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(managerUse);
                modelAdapter = new ModelTimeAdapter(ModelTimeActivity.this, mDatas);
                mRecyclerView.setAdapter(modelAdapter);
                modelAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
                    @Override
                    public void onClick(View v, int position, int type) {
                        // Type 100 opens the editor for the tapped time. Type 1 switches the time
                        // on by sending openFlag 1, and any other type sends openFlag 0.
                        if (type == 100) {
                            Intent intent = new Intent(ModelTimeActivity.this, TimeSetting4Activity.class);
                            intent.putExtra("model", getIntent().getExtras().get("model").toString());
                            // getId must be non-null. An empty id such as "" gives isAdd false,
                            // and any other id gives isAdd true.
                            if (mDatas.get(position).getId().isEmpty()) {
                                intent.putExtra("isAdd", false);
                            } else {
                                intent.putExtra("isAdd", true);
                            }
                            intent.putExtra("modelId", mDatas.get(position).getModelId());
                            intent.putExtra("timeId", mDatas.get(position).getId());
                            intent.putExtra("houseId", mDatas.get(position).getHouseId());
                            intent.putExtra("execType", mDatas.get(position).getExecType());
                            intent.putExtra("groupId", mDatas.get(position).getGroupId());
                            intent.putExtra("ziId", mDatas.get(position).getZiId());
                            // The whole DataBean is passed as a Serializable, so it must implement
                            // Serializable or this cast throws a ClassCastException.
                            intent.putExtra("mObjEntity", (Serializable) mDatas.get(position));
                            startActivityForResult(intent, 1012);
                        } else if (type == 1) {
                            updateModelTime(mDatas.get(position).getId(), 1);
                        } else {
                            updateModelTime(mDatas.get(position).getId(), 0);
                        }
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {

                    }
                });
                break;

            case 295:
                // An empty message closes the screen. Any other text refreshes the existing
                // adapter, which must already have been created by a fetch, and posts a
                // ChooseHomeEvent with "10" on the default EventBus.
                if (((String) msg.obj).isEmpty()) {
                    finish();
                } else {
                    modelAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new ChooseHomeEvent("10"));
                }
                break;

            case 162:
            case 296:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }


    /**
     * Sends a GET keyed by the houseId and modelId from the launching Intent. A flag of 1 in the
     * parsed TimeSetEntity yields code 157 with the whole entity. Any other flag, or a failed
     * request, yields 158 with a message to toast, and the list keeps its previous contents.
     */
    private void findModeTimeList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", getIntent().getExtras().get("houseId").toString());
        map.put("modelId", getIntent().getExtras().get("modelId").toString());
        NetWorkUtil.instans()
                .requestGetByAsy("scene/houseScene/findModeTimeList?", map, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        ToastUtil.i("findModeTimeList", respone);
                        TimeSetEntity objRespon = JSON.parseObject(respone, TimeSetEntity.class);
                        if (1 == objRespon.getFlag()) {
                            // The Message is obtained from the handler but passed straight to
                            // callBackUiThread instead of being sent, so the switch runs on
                            // whichever thread delivers this callback.
                            Message msg = getHandler().obtainMessage(157);
                            msg.obj = objRespon;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(158);
                            msg.obj = objRespon.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String respone) {
                        Message msg = getHandler().obtainMessage(158);
                        msg.obj = respone;
                        callBackUiThread(msg);
                    }
                });
    }


    /**
     * Sends a POST with the new on/off state of one time entry. openFlag goes out as the string
     * "1" or "0", alongside the entry id and the house id from the Intent. Success maps to code
     * 161; any failure, by flag or by request, maps to 162 with a message that callBackUiThread
     * toasts.
     */
    private void updateModelTime(String id, int openFlag) {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("houseId", getIntent().getExtras().get("houseId").toString());
        map.put("openFlag", String.valueOf(openFlag));
        NetWorkUtil.instans()
                .requestPostByAsynewApi("timeManager/updateSceneTime?", map, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + respone);
                        AddModelEntity objRespon = JSON.parseObject(respone, AddModelEntity.class);
                        if (1 == objRespon.getFlag()) {
                            Message msg = getHandler().obtainMessage(161);
                            msg.obj = objRespon;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(162);
                            msg.obj = objRespon.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String respone) {
                        Message msg = getHandler().obtainMessage(162);
                        msg.obj = respone;
                        callBackUiThread(msg);
                    }
                });
    }


}
