/*
 * Shows one page of devices in a vertical list. When a device row reports click type 100, it opens
 * TriggerDeviceFunctionActivity with that device's details and the host activity's own intent
 * extras. TriggerDeviceActivity creates each page through getInstance, which sets the device list,
 * tab index and supportType before the fragment is attached; onCreate then sets up a UIHandle, and
 * onCreateView builds the list from those fields. Messages reaching the UIHandle are forwarded to
 * callBackUiThread, which either shows text as a toast or refreshes the list and posts a
 * ChooseHomeEvent.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.AutoDeviceEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.auto.AutoDeviceAdapter;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TriggerDeviceFragment extends BaseFragment {

    private LinearLayout cardView_add;

    private int timeType;
    private UIHandle mHandler;
    private String supportType;
    private RecyclerView mRecyclerView;
    private AutoDeviceAdapter mAutoDeviceAdapter;
    private List<AutoDeviceEntity.DataBean> mDatas = new ArrayList<>();
    private View fragView;
    private String isScene = "false";
    private TitleView mTitleView;

    /**
     * Sets the fields directly on the new instance; the page uses the very list object it is
     * given, and timeType is the tab index from the activity.
     */
    public static TriggerDeviceFragment getInstance(List<AutoDeviceEntity.DataBean> mDatas, int timeType, String supportType) {
        TriggerDeviceFragment fragment = new TriggerDeviceFragment();
        fragment.mDatas = mDatas;
        fragment.timeType = timeType;
        fragment.supportType = supportType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler constructor ties the handler to the thread running onCreate, so
        // handleMessage runs there; the handler holds the fragment only weakly.
        mHandler = new UIHandle(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.fragment_time_manager, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View fragView) {
        mRecyclerView = (RecyclerView) fragView.findViewById(R.id.recyclerView);
        cardView_add = (LinearLayout) fragView.findViewById(R.id.cardView_add);

        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter receives the same mDatas list, so the position reported by a click indexes
        // directly into mDatas below.
        mAutoDeviceAdapter = new AutoDeviceAdapter(getContext(), mDatas, timeType);
        mRecyclerView.setAdapter(mAutoDeviceAdapter);


        if (mDatas.size() != 0) {
            cardView_add.setVisibility(View.GONE);
        } else {
            cardView_add.setVisibility(View.GONE);
        }

        mAutoDeviceAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View v, int position, int type) {
                // Only type 100 opens the function screen; other click types are ignored.
                if (type == 100) {
                    Intent intent = new Intent(getContext(), TriggerDeviceFunctionActivity.class);
                    // The chosen device's fields go under gatewayId and the bind-prefixed keys,
                    // while the host activity's own extras are copied below under their original
                    // names.
                    intent.putExtra("gatewayId", mDatas.get(position).getZiId());
                    intent.putExtra("bindDeviceType", mDatas.get(position).getDeviceType());
                    intent.putExtra("bindDeviceId", mDatas.get(position).getId());
                    intent.putExtra("bindDeviceModel", mDatas.get(position).getDeviceModel());

                    intent.putExtra("deviceName", mDatas.get(position).getName());
                    intent.putExtra("supportType", supportType);

                    // All five extras, pushKey included, must be present on the host activity's
                    // intent; a missing one makes toString throw and the screen does not open.
                    intent.putExtra("deviceId", TriggerDeviceFragment.this.getActivity().getIntent().getExtras().get("deviceId").toString());
                    intent.putExtra("deviceModel", TriggerDeviceFragment.this.getActivity().getIntent().getExtras().get("deviceModel").toString());
                    intent.putExtra("deviceType", TriggerDeviceFragment.this.getActivity().getIntent().getExtras().get("deviceType").toString());
                    intent.putExtra("ziId", TriggerDeviceFragment.this.getActivity().getIntent().getExtras().get("ziId").toString());
                    intent.putExtra("pushKey", TriggerDeviceFragment.this.getActivity().getIntent().getExtras().get("pushKey").toString());
                    intent.putExtra("isAdd", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Codes 158, 162 and 296 all carry a String that is shown as a toast.
            case 158:
            case 162:
            case 296:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 295:
                // An empty string in a 295 message means the list is not refreshed and no event is
                // posted.
                if (((String) msg.obj).isEmpty()) {
                    return;
                }
                mAutoDeviceAdapter.notifyDataSetChanged();
                // Posted only after the adapter is told to redraw, so subscribers react after the
                // list refresh has been requested.
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                break;
            default:
                break;
        }
    }

    /**
     * A static nested class with a WeakReference, so a queued message does not keep the fragment
     * reachable through the handler.
     */
    static class UIHandle extends Handler {
        WeakReference<TriggerDeviceFragment> weakReference;

        public UIHandle(TriggerDeviceFragment activity) {
            super();
            weakReference = new WeakReference<TriggerDeviceFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Forwards every message unchanged to the fragment's callBackUiThread, which
            // dispatches on the what code.
            weakReference.get().callBackUiThread(msg);
        }
    }
}
