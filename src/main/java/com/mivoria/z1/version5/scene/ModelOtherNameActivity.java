/*
 * Lets the user view and edit voice aliases for one scene, identified by the modelId intent extra,
 * and for that scene's execution entries. On start it requests the scene's time and exec list. It
 * flattens the first returned item and its ModeExecs into mDatas, which an OtherNameAdapter shows.
 * Tapping a row opens a rename dialog that posts that row's alias to scene/setAlias, and the clear
 * button posts an empty alias with batchFlag set. Results come back as Messages passed to
 * callBackUiThread: 157/158 for loading and 161/162 for alias updates.
 */
package com.mivoria.z1.version5.scene;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.NewSceneEntity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelOtherNameActivity extends BaseActivity {


    private TitleView mtTitleView;
    private RecyclerView mRecyclerView;
    private Button clearButton, bt_sure;
    /**
     * The adapter is built on this same list, so it is only mutated in place with clear/addAll/add
     * and never reassigned. After loading, index 0 is the scene item itself and later indices are
     * its exec entries.
     */
    private List<NewSceneEntity.DataBean> mDatas = new ArrayList<>();
    private TextView setTv;
    private OtherNameAdapter modelAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_name);
        // setData must follow initView because it uses mRecyclerView, which initView looks up.
        initView();
        setData();
    }
    /**
     * Binds the views, wires the back and confirm buttons to finish and the clear button to a
     * confirmation dialog, then starts the list request.
     */
    private void initView() {
        setTv = (TextView) findViewById(R.id.tv_set_model);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        clearButton = (Button) findViewById(R.id.bt_start_config);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        mtTitleView = (TitleView) findViewById(R.id.title_other_name);
        mtTitleView.setHead("设置音箱语音别名");
        mtTitleView.setTitleListener(new OnTitleItemClickListener(){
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
        clearButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The dialog reports which button was pressed, and position 1 is the confirming
                // button, so only that case clears the aliases.
                final ConfirmDialog dialog = new ConfirmDialog(ModelOtherNameActivity.this,
                        new Callback() {
                            @Override
                            public void callback(int position) {
                                if (position == 1) {//YES
                                    clearAll();
                                }
                            }
                        });
                dialog.setContent("是否清除场景别名？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        bt_sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                   finish();
            }
        });
        findTimeAndExecList();
    }
    /**
     * Clears every alias with one batch request carrying the first row's modelId. An empty list
     * returns early because there is no modelId to send.
     */
    private void clearAll(){
        if (mDatas.isEmpty()) {
            return;
        }
        // openFlag -1 marks the batch case: updateModelTime adds batchFlag, and the success
        // handler blanks every row. ziId is empty, so it is left out of the request.
        updateModelTime(mDatas.get(0).getModelId(),-1,"","","");
    }
    /**
     * Sets up the vertical list over mDatas and makes each row tap open a rename dialog for that
     * row.
     */
    private void setData() {
        RecyclerViewNoBugLinearLayoutManager layoutmanager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutmanager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutmanager);
        modelAdapter = new OtherNameAdapter(this, mDatas, 0);
        mRecyclerView.setAdapter(modelAdapter);
        modelAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, final int position, int type) {
                // modelId and position are captured as finals so the dialog callback updates the
                // row that was tapped, even though it runs later.
                final String modelId = mDatas.get(position).getModelId();
                final RenameNameDialog dialog = new RenameNameDialog(ModelOtherNameActivity.this,
                        new Callback1() {
                            @Override
                            public void callback(int namePosition, String positioName) {
                                if (namePosition == 1) {// YES
                                    // Only blank-after-trim names are rejected; the untrimmed text
                                    // is sent, so "  a " is posted as "  a ". Because blanks never
                                    // pass this check, an empty alias reaching case 161 can only
                                    // come from clearAll.
                                    if (TextUtils.isEmpty(positioName.trim())) {
                                        ToastUtil.show(ModelOtherNameActivity.this, "别名不能为空");
                                    } else {
                                        // The row position is passed as openFlag so the success
                                        // handler knows which row to update.
                                        updateModelTime(modelId,position,mDatas.get(position).getGroupId(),positioName,
                                                mDatas.get(position).getZiId());
                                    }
                                }
                            }
                        });
                // Input is limited to 8 ems and prefilled with the row's current alias.
                dialog.setMaxEms(8);
                dialog.setHintName("");
                dialog.setOldName(mDatas.get(position).getModeAlias());
                dialog.setContent("设置情景别名");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
            }
            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {
            }

        });
    }

    /*
     * 更新场景别名
     */
    private void updateModelTime(final String modelId, final int openFlag, String groupId, final String modeAlias,
                                 String ziId) {
        // openFlag is either a row index or -1 for clear-all. It is not sent itself, only echoed
        // back in the success message as arg1.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> headMap = new HashMap<String, String>();
        headMap.put("modeId",modelId);
        headMap.put("groupId",groupId);
        headMap.put("modeAlias",modeAlias);
        // ziId is sent only for rows that have one; clearAll passes "" so no ziId goes with the
        // batch request.
        if(!ziId.isEmpty()) {
            headMap.put("ziId",ziId);
        }
        if (openFlag == -1){
            headMap.put("batchFlag","true");
        }
        netWorkUtil.requestPostByAsynewApi("scene/setAlias?", headMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + respone);

                     // A flag of 1 counts as success and carries the alias and openFlag on to case
                     // 161. Any other flag passes the server's message to case 162 for a toast.
                     AddModelEntity mAddModelEntity = JSON.parseObject(respone, AddModelEntity.class);

                    if (1 == mAddModelEntity.getFlag()) {
                        Message msg = getHandler().obtainMessage(161);
                        msg.obj = modeAlias;
                        msg.arg1 = openFlag;
                        callBackUiThread(msg);
                    } else {
                        Message msg = getHandler().obtainMessage(162);
                        msg.obj = mAddModelEntity.getMsg();
                        callBackUiThread(msg);
                    }

            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(162);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Dispatches results by message code, updates mDatas in place and refreshes the adapter.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 161:// 设置别名成功
                String status = (String) msg.obj;
                int p = msg.arg1;
                // An empty alias means the batch clear succeeded, so every row is blanked.
                // Otherwise only row p changes; for example, arg1 2 with alias "x" sets row 2 to
                // "x".
                if ( status.isEmpty()) {
                    for(int i = 0; i<mDatas.size();i++){
                        mDatas.get(i).setModeAlias("");
                    }
                }else{
                    mDatas.get(p).setModeAlias(status);
                }
                modelAdapter.notifyDataSetChanged();
                break;
            // Failures from both the alias update (162) and the list load (158) show the carried
            // message as a toast.
            case 162:// 失败
            case 158:// 失败
                ToastUtil.show(ModelOtherNameActivity.this, (String) msg.obj);
                break;
            case 157:// 请求数据成功
                final NewSceneEntity mEntity = (NewSceneEntity) msg.obj;
                    // The heading above the list is built from the first item's model name.
                    if(mEntity.getData().get(0)!=null) {
                        String mode = mEntity.getData().get(0).getModelName();
                        setTv.setText(mode + "别名设置");
                    }
                // Server items are copied first, then one row per exec of the first item is
                // appended. For example, 1 item with 3 execs gives 4 rows, with row 0 being the
                // scene.
                mDatas.clear();
                mDatas.addAll(mEntity.getData());
                    if(mEntity.getData().get(0).getModeExecs()!=null){
                        List<NewSceneEntity.DataBean.ModeExecsBean> exList = mEntity.getData().get(0).getModeExecs();
                        if(exList.size()!=0){
                            for(int i = 0;i < exList.size();i++) {
                                // Each exec is copied into a DataBean that carries the scene's
                                // modelId. Renaming that row then posts the scene id with the
                                // exec's own groupId and ziId.
                                NewSceneEntity.DataBean dbb = new NewSceneEntity.DataBean();
                                dbb.setExecType(exList.get(i).getExecType());
                                dbb.setGatewayAddressName(exList.get(i).getGatewayAddressName());
                                dbb.setGroupId(exList.get(i).getGroupId());
                                dbb.setName(exList.get(i).getName());
                                dbb.setGatewayName(exList.get(i).getGatewayName());
                                dbb.setModeAlias(exList.get(i).getModeAlias());
                                dbb.setZiId(exList.get(i).getZiId());
                                dbb.setModelId(mDatas.get(0).getModelId());
                                mDatas.add(dbb);
                            }
                        }
                    }
                modelAdapter.notifyDataSetChanged();
                break;

        }
    }
    /**
     * Loads the custom scene's time and exec list for the current house and the intent's modelId.
     */
    private void findTimeAndExecList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> headMap = new HashMap<String, String>();
        // Resets the shared deviceNumListPosition to 0 when it points past homeListEntity's data;
        // for example, position 5 with 3 entries becomes 0.
        if (Constans.homeListEntity != null
                && Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        // The request is sent only when the preference lookup returns non-null. isCustom is fixed
        // to "1".
        if (SharedpreferencesUtil.get("houseId", "") != null) {
            headMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            headMap.put("isCustom", "1");
            headMap.put("modelId", getIntent().getExtras().get("modelId").toString());
            netWorkUtil.requestGetByAsy("scene/houseScene/findTimeAndExecList?", headMap, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    ToastUtil.i("findTimeAndExecList", respone);
                    NewSceneEntity mEntity = JSON.parseObject(respone, NewSceneEntity.class);
                    // A flag of 1 passes the parsed entity to case 157; otherwise the server
                    // message goes to case 158.
                    if (1 == mEntity.getFlag()) {
                        Message msg = getHandler().obtainMessage(157);
                        msg.obj = mEntity;
                        callBackUiThread(msg);
                    } else {
                        Message msg = getHandler().obtainMessage(158);
                        msg.obj = mEntity.getMsg();
                        callBackUiThread(msg);
                    }
                }

                @Override
                public void onFail(String message) {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = message;
                    callBackUiThread(msg);
                }
            });
        }


    }
}
