/*
 * Shows the system scene modes that can still be activated for the current house, and lets the
 * user activate one or create a custom mode. initView fetches the list from
 * scene/scenemode/syslist. Both network methods report back by building a Message and passing it
 * to callBackUiThread, which switches on its what code. A list result binds mDatas to a
 * ModelActiveAdapter. A tap on a row opens a confirm dialog, or a name dialog for the trailing
 * row, and both dialogs end in addModelBasic posting to scene/add. After each successful add a
 * ChooseHomeEvent is posted on the EventBus.
 */
package com.mivoria.z1.version5.model;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.AddPanelModelEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模式激活
 */

public class ActiveModelActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private TitleView mTitleView;

    /**
     * The adapter is given this same list object, so clearing, filling or removing entries here
     * changes what the adapter shows once it is notified.
     */
    private List<TimeSetEntity.DataBean> mDatas= new ArrayList<>();

    /**
     * Created only when the list arrives (case 157); case 295 can only follow a click on one of
     * its rows, so it is set by then.
     */
    private ModelActiveAdapter modelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scene5);
        initView();
    }

    private void initView(){
        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        mTitleView=(TitleView) findViewById(R.id.title_scene);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setHead("场景激活");
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onFunctionText() {

            }
            @Override
            public void onFunction() {

            }
        });
        // The mode list is requested once per activity creation; the screen stays empty until case
        // 157 arrives.
        getScenemodelList();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // The codes are local message numbers set by getScenemodelList and addModelBasic below;
        // msg.obj holds a String or a TimeSetEntity depending on the code.
        switch (msg.what) {
            // 添加模式成功，obj 为模式类型
            case 295:
                // addModelBasic puts the modelType it sent into obj. A custom mode sends an empty
                // type and closes the screen, while a system mode stays on the list, which has
                // already lost the activated row.
                if (((String)msg.obj).isEmpty()){
                    finish();
                }else {
                    modelAdapter.notifyDataSetChanged();
                }
                // Posted after both success branches, including the one that has just called
                // finish().
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                break;
            // 添加或获取失败，obj 为提示信息
            case 296:
            // Failures from both requests carry a displayable String in obj, so they share one
            // toast.
            case 158:
                ToastUtil.show(this, (String)msg.obj);
                break;
            // 获取系统场景模式成功
            case 157:
                TimeSetEntity mEntity=(TimeSetEntity) msg.obj;
                mDatas.clear();
                // Clearing first keeps the list free of duplicates if this case is ever handled
                // twice.
                mDatas.addAll(mEntity.getData());
                // A new layout manager and adapter are built on each list result rather than
                // reused, and the click listener is attached to that new adapter.
                RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                mRecyclerView.setLayoutManager(layoutManager);
                modelAdapter=new ModelActiveAdapter(this,mDatas);
                mRecyclerView.setAdapter(modelAdapter);
                modelAdapter.setmOnItemClickListener(new OnRecyclerListener() {
                    @Override
                    public void onClick(final View view, final int position) {
                        // The adapter shows one extra row after the data, so an index equal to the
                        // size is the custom-mode row. With 3 modes, indexes 0 to 2 are modes and
                        // index 3 opens the name dialog.
                        if (position==mDatas.size()){
                            RenameNameDialog renameNameDialog = new RenameNameDialog(ActiveModelActivity.this, new Callback1() {
                                @Override
                                public void callback(int witch, String content) {
                                    // Only a callback value of 1 leads to a request. A name that
                                    // is empty after trimming is dropped without feedback and
                                    // without closing the screen's flow.
                                    if (witch == 1) {
                                        if (TextUtils.isEmpty((content).trim())) {
                                            return;
                                        }
                                        // The empty type marks this as a custom mode, both in the
                                        // request and later in case 295.
                                        addModelBasic(content,"");
                                    }
                                }
                            });
                            renameNameDialog.setHintName("");
                            renameNameDialog.setContent("设置自定义模式名称");
                            renameNameDialog.setMaxEms(10);
                            renameNameDialog.setCancleBtn(R.string.cancel);
                            renameNameDialog.setSureBtn(R.string.save);
                            renameNameDialog.setCancelable(false);
                            renameNameDialog.show();
                        }else {
                            ConfirmDialog confirmDialog=new ConfirmDialog(ActiveModelActivity.this, new Callback() {
                                @Override
                                public void callback(int position1) {
                                    if (position1==1){
                                        // Name and code are read before the remove, because
                                        // removing shifts every later entry down one index. The
                                        // entry leaves mDatas as soon as the user confirms, and
                                        // the adapter is refreshed at once so the row disappears
                                        // on screen.
                                        addModelBasic(mDatas.get(position).getName(),mDatas.get(position).getCode());
                                        mDatas.remove(position);
                                        modelAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            confirmDialog.setContent("是否确定激活该场景模式？");
                            confirmDialog.setCancleBtn(R.string.cancel);
                            confirmDialog.setSureBtn(R.string.sure);
                            confirmDialog.setCancelable(false);
                            confirmDialog.show();
                        }
                    }

                    @Override
                    public void onLongClick(RecyclerView.ViewHolder holder, int position) {

                    }
                });
                break;

        }
    }

    private void addModelBasic(String modelName1, final String  modelType){
        // Sends houseId and modelName, plus modelType only when it is not empty, so a custom-mode
        // request carries just the name.
        NetWorkUtil netWorkUtil=NetWorkUtil.instans();
        HashMap<String,String> params=new HashMap<>();
        // houseId comes from shared preferences with an empty-string default when none is stored.
        params.put("houseId", SharedpreferencesUtil.get("houseId",""));
        params.put("modelName", modelName1);
        if (!modelType.isEmpty()){
            params.put("modelType", modelType);
        }
        netWorkUtil.requestPostByAsynewApi("scene/add?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("addModelBasic","onSuccess()"+respone);
                // The whole response is parsed as AddPanelModelEntity; flag 1 means success and
                // any other flag routes the server's message to the error toast.
                AddPanelModelEntity entity= JSON.parseObject(respone,AddPanelModelEntity.class);
                int flag=entity.getFlag();
                if (flag==1){
                    Message msg = Message.obtain();
                    msg.what = 295;
                    // modelType is handed back unchanged so the 295 handler can tell a custom add
                    // (empty) from a system-mode add.
                    msg.obj = modelType;
                    callBackUiThread(msg);
                }else {
                    Message msg=Message.obtain();
                    msg.what=296;
                    msg.obj=entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg=Message.obtain();
                msg.what=296;
                // Transport failures use the same 296 code as server-side refusals, so the user
                // sees one kind of toast for both.
                msg.obj=error;
                callBackUiThread(msg);
            }
        });
    }


    /**
     * 获取系统场景模式
     */
    private void getScenemodelList(){
        NetWorkUtil netWorkUtil=NetWorkUtil.instans();
        HashMap<String,String> map=new HashMap<>();
        map.put("houseId",SharedpreferencesUtil.get("houseId",""));
        netWorkUtil.requestGetByAsy("scene/scenemode/syslist?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getScenemodelList",respone);
                // Parsed into TimeSetEntity; flag 1 forwards the whole entity as 157, and any
                // other flag or a transport failure sends a 158 with a message string.
                TimeSetEntity entity= JSON.parseObject(respone,TimeSetEntity.class);
                int flag=entity.getFlag();
                if (flag==1){
                    Message msg = Message.obtain();
                    msg.what = 157;
                    msg.obj = entity;
                    callBackUiThread(msg);
                }else {
                    Message msg=Message.obtain();
                    msg.what=158;
                    msg.obj=entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg=Message.obtain();
                msg.what=158;
                msg.obj=error;
                callBackUiThread(msg);
            }
        });
    }
}
