/*
 * Shows a list of device records that it receives, in a vertical list, and shows an add card
 * instead when the list is empty. Tapping a row opens AutoDeviceFunctionActivity with that
 * record's ids, type, model, name and sub-type, plus the supportType given at creation; long
 * presses do nothing. getInstance fills the data, timeType and supportType before the view is
 * built. A Handler subclass that holds the fragment weakly sends messages to callBackUiThread,
 * which either refreshes the list and posts a ChooseHomeEvent or shows a toast.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.AutoDeviceEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoDeviceFragment extends BaseFragment {
    private View fragView;
    private TitleView mTitleView;
    private RecyclerView mRecyclerView;
    private AutoDeviceAdapter mAutoDeviceAdapter;
    private List<AutoDeviceEntity.DataBean> mDatas = new ArrayList();
    private int timeType;
    private LinearLayout cardView_add;
    private String isScene = "false";
    private String supportType;

    /**
     * Stores the arguments straight into fields; the list object is shared, not copied, first with
     * the caller and then with the adapter.
     */
    public static AutoDeviceFragment getInstance(List<AutoDeviceEntity.DataBean> data, int timeType, String supportType) {
        AutoDeviceFragment fragment = new AutoDeviceFragment();
        fragment.mDatas = data;
        fragment.timeType = timeType;
        fragment.supportType = supportType;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.fragment_time_manager, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View fragView) {
        mRecyclerView = fragView.findViewById(R.id.recyclerView);
        cardView_add = fragView.findViewById(R.id.cardView_add);

        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAutoDeviceAdapter = new AutoDeviceAdapter(getContext(), mDatas, timeType);
        mRecyclerView.setAdapter(mAutoDeviceAdapter);
        // Checked once when the view is built, so the add card's visibility does not follow later
        // changes to the list.
        if (mDatas.size() != 0) {
            cardView_add.setVisibility(View.GONE);
        } else {
            cardView_add.setVisibility(View.VISIBLE);
        }
        mAutoDeviceAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, int position, int type) {
                //点击item界面，打开设备功能页
                if (type == 100) {
                    Intent intent = new Intent(getContext(), AutoDeviceFunctionActivity.class);
                    intent.putExtra("gatewayId", mDatas.get(position).getZiId());
                    intent.putExtra("deviceType", mDatas.get(position).getDeviceType());
                    intent.putExtra("deviceId", mDatas.get(position).getId());
                    intent.putExtra("deviceModel", mDatas.get(position).getDeviceModel());
                    intent.putExtra("deviceName", mDatas.get(position).getName());
                    intent.putExtra("subType", mDatas.get(position).getSubType());
                    intent.putExtra("supportType", supportType);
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

    /**
     * Static, so the handler keeps no strong reference to the fragment and only the WeakReference
     * points to it.
     */
    static class UIHandle extends Handler {
        WeakReference<AutoDeviceFragment> weakReference;

        public UIHandle(AutoDeviceFragment activity) {
            weakReference = new WeakReference<AutoDeviceFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }


    }

    /**
     * For 295, an empty string payload is ignored; otherwise the whole list is redrawn from the
     * shared data and a ChooseHomeEvent carrying 10 is posted on the default EventBus. For 158,
     * 162 and 296, msg.obj is shown as a toast. Both paths cast msg.obj to String, so any other
     * payload type throws ClassCastException.
     */
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 295:
                if (((String) msg.obj).isEmpty()) {
                    return;
                }
                mAutoDeviceAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                break;
            case 158:
            case 162:
            case 296:
                ToastUtil.show(getContext(), (String) (msg.obj));
                break;
            default:
                break;
        }
    }

}
