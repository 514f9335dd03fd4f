/*
 * Shows alarm log entries passed in the intent under "addBeans" in a full-screen dialog, grouped
 * by day for SafeLogAdapter. initView feeds the list as message 49 into callBackUiThread, which
 * sets the alert icon and passes it to onSuccess. onSuccess drops entries already shown and splits
 * the rest into day groups inside mDatasRercord, the list the adapter reads. Any EventBusEntity
 * event closes the screen through message 1008.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.fragment.message.SafeLogAdapter;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerLoadDataListener;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FullDialogActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageView dialog_cancel_ok;
    /**
     * Offset advanced by 20 on each load-more trigger.
     */
    private int page=0;//消息读取分页的偏移量
    private boolean isRefresh;//是否刷新
    private boolean isLoadMore;//是否加载更多
    /**
     * 1000001 means the first load, which rebuilds every group; any other value appends; it is set
     * to -1 once entries are handled.
     */
    private int DATA_TYPE;
    private List<SafeLogEntity.DataBean> mDatas;
    private SafeLogAdapter mLogAdapter;
    private LoadMoreRecyclerView mLogRecycler;
    /**
     * One inner list per day; the adapter holds this same list, so changing it and then calling
     * notifyDataSetChanged redraws.
     */
    private List<List<SafeLogEntity.DataBean>> mDatasRercord =new ArrayList<>();
    ImageView iv_alert_color;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dialog);
        DATA_TYPE=1000001;
        initView();
        initListener();
    }

    //处理event事件
    public void onEventMainThread(EventBusEntity msgEvent) {
        //接收消息
        Log.e("nettyUtil", msgEvent.getMsg());
        // The event's text is only logged; any EventBusEntity leads to finish through the handler
        // as 1008.
        Message m = new Message();
        m.what = 1008;
        getHandler().sendMessage(m);
    }

    private void initView(){
        toolbar = findViewById(R.id.toolbar);
        dialog_cancel_ok=findViewById(R.id.dialog_cancel_ok);
        mLogRecycler=findViewById(R.id.log_recyclerview);
        iv_alert_color=findViewById(R.id.iv_alert_color);

        RecyclerViewNoBugLinearLayoutManager layoutManager=new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLogRecycler.setLayoutManager(layoutManager);
        mDatas=new ArrayList<SafeLogEntity.DataBean>();
        mLogAdapter=new SafeLogAdapter(this,mDatasRercord);
        mLogRecycler.setAdapter(mLogAdapter);
        //  上拉加载更多
        mLogRecycler.setOnLoadDataListener(new OnRecyclerLoadDataListener() {
            @Override
            public void onLoadMore() {
                // isLoadMore blocks repeat triggers until onSuccess clears it.
                if (!isLoadMore){
                    isLoadMore=true;
                    page+=20;
                    DATA_TYPE=1000002;
                }
            }
        });
        if (getIntent().getExtras()!=null&&getIntent().getExtras().get("addBeans")!=null){
            List<SafeLogEntity.DataBean> addBeans= (List<SafeLogEntity.DataBean>) getIntent().getSerializableExtra("addBeans");
            Message message = getHandler().obtainMessage(49);
            message.obj = addBeans;
            // Called directly rather than queued, so the icon and list are set during onCreate.
            callBackUiThread(message);
        }
    }
    private void initListener() {
        dialog_cancel_ok.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Finishes the activity UniKongApp.getActivity() returns, which need not be this
                // one.
                UniKongApp.getActivity().finish();
            }
        });

    }

    public void eixt() {
        finish();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what){
            case 49:
                if (msg.obj!=null){
                    List<SafeLogEntity.DataBean> addBeans= (List<SafeLogEntity.DataBean>) msg.obj;
                    for (int i = 0; i <addBeans.size() ; i++) {
                        // Types "014", "015" and "016" all set the same alert icon; other types
                        // keep the layout's image.
                        switch (addBeans.get(i).getDeviceType()){

                            case "014":
                                iv_alert_color.setImageResource(R.drawable.icon_popup_alert);
                                break;
                            case "015":
                                iv_alert_color.setImageResource(R.drawable.icon_popup_alert);
                                break;
                            case "016":
                                iv_alert_color.setImageResource(R.drawable.icon_popup_alert);
                                break;
                        }
                    }

                    // The same list object is passed on, and onSuccess removes entries from it.
                    onSuccess((List<SafeLogEntity.DataBean>)msg.obj);
                }
                break;
            case 1008:
                finish();
                break;
        }
    }
    private void onSuccess(List<SafeLogEntity.DataBean> logEntities) {
        // Removes from logEntities each entry whose id is already in a shown group.
        for (int i = 0; i <mDatasRercord.size(); i++) {
            for (int j = 0; j <mDatasRercord.get(i).size() ; j++) {
                String idStr=  mDatasRercord.get(i).get(j).getId();
                for (int k = 0; k <logEntities.size() ; k++) {
                    if (logEntities.get(k).getId().equals(idStr)){
                        logEntities.remove(logEntities.get(k));
                    }
                }
            }
        }
        if (logEntities.size()>0){
            // The day key is the first 10 characters of createDate, so createDate must have at
            // least 10.
            String firstS = logEntities.get(0).getCreateDate().substring(0, 10);
            // Goes on when no group exists yet or when the first new entry is not the first shown
            // entry.
            if (mDatasRercord.size()==0||mDatasRercord.get(0)!=null&&logEntities!=null&&logEntities.size()>0&&!logEntities.get(0).getId().equals(mDatasRercord.get(0).get(0).getId())){
                if (DATA_TYPE==1000001){
                    isRefresh = false;
                    mDatas= new ArrayList<>();
                    mDatasRercord.clear();
                    // Trace for days A,A,B: both A's go to mDatas; B closes group [A,A] and starts
                    // [B]; at the last index [B] is added, giving [[A,A],[B]].
                    for (int i = 0; i < logEntities.size(); i++) {
                        if (logEntities.get(i).getCreateDate().substring(0, 10).toString().equals(firstS)) {
                            mDatas.add(logEntities.get(i));
                        } else {
                            firstS = logEntities.get(i).getCreateDate().substring(0, 10).toString();
                            mDatasRercord.add(mDatas);
                            mDatas = new ArrayList<>();
                            mDatas.add(logEntities.get(i));
                        }
                        // If every entry shares one day, the single group is added once, at the
                        // last element.
                        if (mDatas.size() == logEntities.size()) {
                            mDatasRercord.add(mDatas);
                        } else if (i == logEntities.size() - 1) {
                            mDatasRercord.add(mDatas);
                        }
                    }

                }else{
                    isLoadMore = false;
                    // If the new entries start on a different day from the last shown group, they
                    // form new groups; otherwise they extend that group, which is already in
                    // mDatasRercord.
                    if (mDatas==null||!mDatas.get(mDatas.size()-1).getCreateDate().substring(0,10).equals(firstS)) {
                        mDatas = new ArrayList<>();
                        for (int i = 0; i < logEntities.size(); i++) {
                            if (logEntities.get(i).getCreateDate().substring(0, 10).toString().equals(firstS)) {
                                mDatas.add(logEntities.get(i));
                            } else {
                                firstS = logEntities.get(i).getCreateDate().substring(0, 10).toString();
                                mDatasRercord.add(mDatas);
                                mDatas = new ArrayList<>();
                                mDatas.add(logEntities.get(i));
                            }
                        }
                        mDatasRercord.add(mDatas);
                    }else {
                        for (int i = 0; i < logEntities.size(); i++) {
                            if (logEntities.get(i).getCreateDate().substring(0, 10).toString().equals(firstS)) {
                                mDatas.add(logEntities.get(i));
                            } else {
                                firstS = logEntities.get(i).getCreateDate().substring(0, 10).toString();
                                // Here the new group is added before it is filled, which works
                                // because the outer list holds the reference.
                                mDatas = new ArrayList<>();
                                mDatasRercord.add(mDatas);
                                mDatas.add(logEntities.get(i));
                            }
                        }
                    }
                }
                mLogAdapter.notifyDataSetChanged();
            }
            // These resets run only when at least one new entry remained after the duplicates were
            // removed.
            isRefresh=false;
            isLoadMore=false;
            DATA_TYPE=-1;
        }
    }

}
