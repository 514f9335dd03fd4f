/*
 * Shows a house's automations in a list and lets the user open, run or switch each one on or off
 * through server calls. reRefrash fetches the list for the houseId kept in shared preferences.
 * Every network reply is wrapped in a Message and passed to callBackUiThread, which switches on
 * msg.what. Code 157 fills mDatas and builds a fresh adapter, so the row click handler exists only
 * after a successful fetch. A row's open flag is changed locally first, and restoreOpen reverts it
 * when the server rejects the change or the request fails.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.AutoEntity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自动化列表fragment
 */
public class AutoFragment extends BaseFragment {
    private View fragView;
    /**
     * Row data shared with AutoAdapter. getInstance stores the caller's list itself, so the clear
     * and refill in case 157 also change that list.
     */
    private List<AutoEntity.DataBean> mDatas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * Passed unchanged to each new AutoAdapter built in case 157.
     */
    private int timeType;

    /**
     * Null until the first 157 reply. Case 295 and the switch toggles use it without a check;
     * restoreOpen checks it.
     */
    private AutoAdapter mAutoAdapter;
    private TitleView mTitleView;
    /**
     * Add card, shown only while the fetched list is empty.
     */
    private LinearLayout cardView_add;

    /**
     * Sets the fields directly rather than through fragment arguments. mDatas becomes the given
     * list reference, not a copy.
     */
    public static AutoFragment getInstance(List<AutoEntity.DataBean> mDatas, int timeType) {
        AutoFragment fragment = new AutoFragment();
        fragment.mDatas = mDatas;
        fragment.timeType = timeType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params declared on the XML root are not
        // resolved against the container.
        fragView = View.inflate(getActivity(), R.layout.fragment_time_manager, null);
        initView(fragView);
        return fragView;
    }

    /**
     * Fetches only when DensityUtil reports a connection. Otherwise it shows the net_error toast
     * and leaves the current rows as they are.
     */
    public void reRefrash() {
        if (DensityUtil.isNetworkConnected(getActivity())){
            getAutomationList();
        }else
            ToastUtil.show(getActivity(), R.string.net_error);
    }
    /**
     * Sent as is as the isScene parameter by updateModelTime.
     */
    private String isScene = "false";

    /**
     * Only looks the views up; the layout manager and adapter are set later, in case 157.
     */
    private void initView(View fragView) {
        mRecyclerView = fragView.findViewById(R.id.recyclerView);
        cardView_add = fragView.findViewById(R.id.cardView_add);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 回调处理返回的数据
     */
    public void callBackUiThread(Message msg) {
        // 157 carries a loaded AutoEntity. 158, 162 and 296 carry text to toast. 295 carries a
        // result string.
        switch (msg.what) {
            case 295:
                String entty = (String) msg.obj;
                // An empty result string stops here, with no refresh and no event.
                if (entty.isEmpty())
                    return;
                // Needs mAutoAdapter from an earlier 157. After the refresh it posts
                // ChooseHomeEvent with "10" on the default EventBus.
                mAutoAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                break;
            case 158:
            case 162:
            case 296:
                // msg.obj must be a String. Each error path puts the server msg or the error text
                // there.
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 157:
                AutoEntity autoEntity = (AutoEntity) msg.obj;
                // Clears and refills in place, so the list reference shared with getInstance's
                // caller stays the same object.
                mDatas.clear();
                mDatas.addAll(autoEntity.getData());
                // A new layout manager and adapter are made on every load instead of reusing the
                // existing ones.
                RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                mAutoAdapter = new AutoAdapter(getContext(), mDatas, timeType);
                mRecyclerView.setAdapter(mAutoAdapter);

                // Example: zero automations show the add card; three hide it.
                if (mDatas.size() != 0) {
                    cardView_add.setVisibility(View.GONE);
                } else {
                    cardView_add.setVisibility(View.VISIBLE);
                }
                mAutoAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
                    @Override
                    public void onClick(View view, final int position, int type) {
                        // Type 100 opens the editor for this row, passing its id as autoId, with
                        // request code 1012.
                        if (type == 100) {
                            Intent intent = new Intent(getContext(), AutomationActivity.class);
                            intent.putExtra("autoId", mDatas.get(position).getId());
                            startActivityForResult(intent, 1012);
                        } else if (type == 200) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                @Override
                                public void callback(int cho) {
                                    if (cho == 1) {
                                        automationExecute(mDatas.get(position).getId());
                                    }
                                }
                            });
                            confirmDialog.setContent("是否确认执行自动化？");
                            confirmDialog.setCancleBtn(R.string.cancel);
                            confirmDialog.setSureBtn(R.string.sure);
                            // Not cancelable, so the dialog closes only through its buttons.
                            confirmDialog.setCancelable(false);
                            confirmDialog.show();
                        } else {
                            // Any other type is a switch. 1 means open and every other value means
                            // closed; for example, type 0 sends open=false.
                            if (type == 1) {
                                automationSetOpen(mDatas.get(position).getId(), true);
                                // The local flag is set as soon as the request is sent, without
                                // waiting for the reply. A failed reply shows a toast through
                                // 162 and sets this flag back.
                                mDatas.get(position).setOpen(true);
                            } else {
                                automationSetOpen(mDatas.get(position).getId(), false);
                                mDatas.get(position).setOpen(false);
                            }
                            // Redraws all rows so the switch shows the new local flag.
                            mAutoAdapter.notifyDataSetChanged();
                        }
                    }

                    // Long presses are ignored.
                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, final int position) {
                    }
                });
                break;
        }
    }

    /**
     * 用户执行自动化，automation/execute
     */
    private void automationExecute(String id) {
        // Runs only from the confirm dialog. A reply with flag 1 has no visible effect; any other
        // flag, or a failure, toasts through 162.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        netWorkUtil.requestPostByAsynewApi("automation/execute?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("automationExecute", "ShareDeviceActivity onSuccess()" + response);
                SimpleEntty simpleEntty = JSON.parseObject(response, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 162;
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = Message.obtain();
                msg.what = 162;
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 根据房屋ID查询自动化列表 automation/list?
     */
    private void getAutomationList() {
        // houseId falls back to an empty string when none is stored.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        netWorkUtil.requestGetByAsy("automation/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                ToastUtil.i("getAutomationList", response);
                AutoEntity entty = JSON.parseObject(response, AutoEntity.class);
                // Flag 1 hands the parsed entity to case 157. Any other flag, or a failure, sends
                // the text to 158 for a toast and leaves the list unchanged.
                if (1 == entty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 157;
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 158;
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = Message.obtain();
                msg.what = 158;
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 设置自动化开关状态，automation/setOpen
     */
    private void automationSetOpen(String id, boolean open) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        // open is sent as the text "true" or "false".
        map.put("open", String.valueOf(open));
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        netWorkUtil.requestPostByAsynewApi("automation/setOpen?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("automationSetOpen", "ShareDeviceActivity onSuccess()" + response);
                SimpleEntty simpleEntty = JSON.parseObject(response, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 162;
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                    // Runs after the toast to undo the local change made on click.
                    restoreOpen(id, open);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = Message.obtain();
                msg.what = 162;
                msg.obj = error;
                callBackUiThread(msg);
                restoreOpen(id, open);
            }
        });
    }

    /**
     * Sets open to the opposite of the requested value on every row with this id. For example, a
     * failed open=true leaves the row closed. A null id matches nothing, and the adapter check
     * covers a reply that arrives before any adapter exists.
     */
    private void restoreOpen(String id, boolean open) {
        for (AutoEntity.DataBean bean : mDatas) {
            if (id != null && id.equals(bean.getId())) {
                bean.setOpen(!open);
            }
        }
        if (mAutoAdapter != null) {
            mAutoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 禁用或打开
     */
    private void updateModelTime(String id, int openFlag, String cmdType) {
        // Posts to timeManager/updateOpenFlag with openFlag as a decimal string, plus isScene.
        // Flag 1 sends code 161 with the parsed entity; any other flag, or a failure, toasts
        // through 162.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("openFlag", String.valueOf(openFlag));
        map.put("isScene", isScene);
        map.put("cmdType", cmdType);
        netWorkUtil.requestPostByAsynewApi("timeManager/updateOpenFlag?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + response);
                AddModelEntity addModelEntity = JSON.parseObject(response, AddModelEntity.class);
                if (1 == addModelEntity.getFlag()) {
                    Message msg = Message.obtain();
                    msg.what = 161;
                    msg.obj = addModelEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 162;
                    msg.obj = addModelEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = Message.obtain();
                msg.what = 162;
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }
}
