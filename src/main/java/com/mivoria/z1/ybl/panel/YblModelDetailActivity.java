/*
 * Shows one scene's settings and lets the user switch the scene on or off, rename it, switch its
 * timer, and add, remove or command the devices it controls. The intent extras read in onCreate
 * fix the scene id, type, house and timer text. Each onResume runs queryModelDetail, and its
 * result fills the flat control list mObjEntity, regroups it by ziId into mDatas and builds the
 * expandable list. Every request method parses the JSON reply with fastjson, checks its flag, and
 * hands a Message with a numeric what code to callBackUiThread, where one switch updates views and
 * local entries and closes the loading dialog. The list's click handler reads devices from mDatas
 * by position, so it depends on the grouping made by the last setViewData call.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.model.ModelSetAdapter;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.SwitchView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 场景详情-设置界面
 */
public class YblModelDetailActivity extends BaseActivity {

    private DeviceExpandableListView mListView;
    private ModelSetAdapter mModelSetAdapter;
    /**
     * Raw body of the latest queryModelDetail reply; it is written before it is parsed.
     */
    private String respone;
    private CheckBox modelOpenCb;//场景开关
    private SwitchView timeOpenCb;//定时器开关
    private List<ModelSetEntity.DataBean.ControlListEntity> mChildData = new ArrayList<>();
    /**
     * mObjEntity regrouped by convertList, with one inner list per distinct ziId; the list click
     * handler indexes it by group and child position.
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas = new ArrayList<>();
    /**
     * Timer repeat text shown in onceTimeTv, taken first from the extras and later from the 1012
     * result.
     */
    private String repeatTime = "";
    private String setTime = "";
    /**
     * Obj value of the last successful batch reply; case 147 stores it as the id of the added
     * device's entries, so a later single-device command sends that id.
     */
    private String setId;
    private RelativeLayout noDeviceRl;//暂无设备提示
    private TitleView mTitleView;
    private TextView modelDeclareTv;//场景描述
    private TextView modelNameTv;//场景名称
    private String modelId = "";
    private String modelName = "";
    /**
     * Scene type parsed from the "model" extra and sent as modelType.
     */
    private int model;
    private String isHaveDevice;//是否拥有该场景设备 ；1：拥有
    private String houseId;
    private String ziId;
    private ImageView modifyModelNameIv;//重命名按钮
    private TextView onceTimeTv;
    private TextView timeSetTv;
    private LoadingDialog mLoadingDialog;
    private RelativeLayout rl_time_set;//定时设置
    private RelativeLayout topDecalre;
    private RelativeLayout mainDeclare;
    /**
     * Flat control list from the last query; cases 147 and 153 patch its entries in place by
     * conndeviceId.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity;
    private TextView tvDeclare;
    private TextView tv_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_model_detail);
        initView();
    }

    /**
     * Closes any loading dialog still showing, then shows a fresh one, so mLoadingDialog always
     * refers to the latest.
     */
    private void initLoadDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume, so the list also refreshes when the user returns from
        // another screen.
        queryModelDetail();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_model_detail);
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
        // modelName, modelId and model must be in the extras: they are read with toString() and
        // model is parsed as an int, so a missing or non-numeric value throws here. The remaining
        // extras are cast and may come back null.
        modelName = getIntent().getExtras().get("modelName").toString();
        modelId = getIntent().getExtras().get("modelId").toString();
        model = Integer.parseInt(getIntent().getExtras().get("model").toString());
        isHaveDevice = (String) getIntent().getExtras().get("isHaveDevice");
        houseId = (String) getIntent().getExtras().get("houseId");
        repeatTime = (String) getIntent().getExtras().get("repeatTime");
        setTime = (String) getIntent().getExtras().get("setTime");
        modifyModelNameIv = (ImageView) findViewById(R.id.iv_modify_name);
        rl_time_set = (RelativeLayout) findViewById(R.id.rl_time_set);
        rl_time_set.setOnClickListener(this);
        onceTimeTv = (TextView) findViewById(R.id.tv_repeat_time);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);
        modelNameTv = (TextView) findViewById(R.id.tv_model_name);
        modelDeclareTv = (TextView) findViewById(R.id.tv_model_declare);
        tvDeclare = (TextView) findViewById(R.id.tv_che_dan);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        topDecalre = (RelativeLayout) findViewById(R.id.rl_declare);
        mainDeclare = (RelativeLayout) findViewById(R.id.rl_text_declare);
        noDeviceRl = (RelativeLayout) findViewById(R.id.rl_text_declare_no_device);
        modelOpenCb = (CheckBox) findViewById(R.id.cb_model_open);
        timeOpenCb = (SwitchView) findViewById(R.id.stv_third);
        modelOpenCb.setOnClickListener(this);
        timeOpenCb.setOnClickListener(this);
        modifyModelNameIv.setOnClickListener(this);
        mTitleView.setHead("添加场景");
        modelNameTv.setText(modelName);
        modelDeclareTv.setText("");
        tvDeclare.setText("触发后，执行以下动作");
        tv_1.setText("触发后，所要");
        mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);
        mObjEntity = new ArrayList<>();

        // Fills the timer labels from the extras before any network reply arrives.
        setTopTime();
    }

    /**
     * Repeat text longer than 16 characters is cut to its first 16 plus "...": a 20-character
     * value shows as 19 characters, while a 16-character one shows whole. An empty or null value
     * is passed to the TextView unchanged.
     */
    private void setTopTime() {
        if (!TextUtils.isEmpty(repeatTime) && repeatTime.length() > 16)
            onceTimeTv.setText(repeatTime.substring(0, 16) + "...");
        else
            onceTimeTv.setText(repeatTime);
        timeSetTv.setText(setTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_model_open://场景开关

                // A CheckBox flips its state before its click listener runs, so isChecked() gives
                // the state being requested; the current name is sent too because updateModelBasic
                // always sends both.
                if (modelOpenCb.isChecked()) {
                    updateModelBasic("1", modelName);
                } else {
                    updateModelBasic("0", modelName);
                }
                break;
            case R.id.iv_modify_name://修改场景名称
                showModifyPop();
                break;
            case R.id.stv_third://定时器
                // Sends 1 if isOpened() reports open at click time and 0 otherwise.
                if (timeOpenCb.isOpened()) {
                    updateModelTime(modelId, 1);
                } else {
                    updateModelTime(modelId, 0);
                }
                break;
        }
    }

    /**
     * 弹出修改场景名弹窗
     */
    public void showModifyPop() {
        // The dialog reports its outcome through type; only type 1 with a non-blank name sends a
        // request, and it reuses the current open state so that renaming does not switch the
        // scene.
        RenameNameDialog dialog = new RenameNameDialog(this, new Callback1() {

            @Override
            public void callback(int type, String name) {
                switch (type) {
                    case 1:
                        // A blank or spaces-only name is ignored; a non-blank name is sent
                        // untrimmed.
                        if (TextUtils.isEmpty(name.trim())) {
                            return;
                        }
                        if (modelOpenCb.isChecked()) {
                            updateModelBasic("1", name);
                        } else {
                            updateModelBasic("0", name);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setMaxEms(12);
        dialog.setHintName("");
        dialog.setContent("重命名");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.save);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 更新场景定时开关
     */
    private void updateModelTime(String modelId, int openFlag) {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", modelId);
        params.put("houseId", houseId);
        params.put("openFlag", String.valueOf(openFlag));
        util.requestPostByAsynewApi("timeManager/updateSceneTime?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + result);
                AddModelEntity addModelEntity = JSON.parseObject(result, AddModelEntity.class);
                int flag = addModelEntity.getFlag();
                // Message 161 carries the parsed entity; 162 carries a text message, from either a
                // non-1 flag or a failed request, and the flag sent, so the switch goes back.
                if (1 == flag) {
                    Message msg = getHandler().obtainMessage(161);
                    msg.obj = addModelEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(162);
                    msg.arg1 = openFlag;
                    String resDesc = addModelEntity.getMsg();
                    msg.obj = resDesc;
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = getHandler().obtainMessage(162);
                msg.arg1 = openFlag;
                msg.obj = result;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        String obj;
        String s;
        switch (msg.what) {
            case 145: //查询场景下所有设备成功
                if (msg.obj != null) {
                    // The query result is applied only when isHaveDevice is "1"; otherwise the
                    // screen keeps its initial state.
                    if ("1".equals(isHaveDevice)) {
                        ModelSetEntity entity = (ModelSetEntity) msg.obj;
                        if (entity.getData() != null) {
                            if (String.valueOf(entity.getData().getFlag()).equals("1")) {
                                //模板开关打开
                                modelOpenCb.setChecked(true);
                            } else {
                                modelOpenCb.setChecked(false);
                            }
                            setViewData(entity);
                        }
                    }
                }
                break;
            case 162:
                // Example: asking to open (arg1 1) and failing sets the switch to closed.
                timeOpenCb.setOpened(msg.arg1 != 1);
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 146:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 147:
                obj = (String) msg.obj;
                int cmdType = msg.arg1;
                // Every entry with the device's conndeviceId gets the new openFlag. An add (1)
                // also stores setId as the entry's id, while a removal (0) leaves the old id.
                for (int i = 0; i < mObjEntity.size(); i++) {
                    if (cmdType == 1) {
                        if (mObjEntity.get(i).getConndeviceId().equals(obj)) {
                            mObjEntity.get(i).setOpenFlag(cmdType);
                            mObjEntity.get(i).setId(setId);
                        }
                    } else {
                        if (mObjEntity.get(i).getConndeviceId().equals(obj)) {
                            mObjEntity.get(i).setOpenFlag(cmdType);
                        }
                    }
                }
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 148:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 153:
                obj = (String) msg.obj;
                cmdType = msg.arg1;
                // Records the command just sent (arg1, parsed from "1" or "0") as cmdType on every
                // entry with that conndeviceId; the list is not rebuilt here.
                for (int i = 0; i < mObjEntity.size(); i++) {
                    if (mObjEntity.get(i).getConndeviceId().equals(obj)) {
                        mObjEntity.get(i).setCmdType(String.valueOf(cmdType));
                    }
                }
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 149:
                //场景开关操作成功
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // The reply's modelName becomes the shown name, which covers a rename. A returned
                // flag of 1 shows the list and queries again to refill it, and any other flag
                // hides the list and shows the off text. If the reply has no obj, only the dialog
                // is closed.
                ModelOpenEntity modelOpenEntity = (ModelOpenEntity) msg.obj;
                if (modelOpenEntity.getObj() != null) {
                    modelName = modelOpenEntity.getObj().getModelName();
                    modelNameTv.setText(modelName);
                    if (modelOpenEntity.getObj().getFlag() == 1) {
                        mListView.setVisibility(View.VISIBLE);
                        mainDeclare.setVisibility(View.GONE);
                        topDecalre.setVisibility(View.VISIBLE);
                        rl_time_set.setVisibility(View.GONE);
                    queryModelDetail();
                    } else {
                        mListView.setVisibility(View.GONE);
                        mainDeclare.setVisibility(View.VISIBLE);
                        topDecalre.setVisibility(View.GONE);
                        rl_time_set.setVisibility(View.GONE);
                    }
                }
                break;
            case 150:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 154:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                s = (String) msg.obj;
                ToastUtil.show(this, s);
                break;
        }
    }

    /**
     * Replaces mObjEntity with the reply's control list and regroups it into mDatas before
     * building the adapter, so click positions are resolved against the same query. With scene
     * flag "1" the list is shown; otherwise only the off text is shown. Every branch leaves the
     * timer row hidden.
     */
    private void setViewData(final ModelSetEntity entity) {
        mObjEntity.clear();
        mObjEntity.addAll(entity.getData().getControlList());
        convertList(mObjEntity);
        if (String.valueOf(entity.getData().getFlag()).equals("1")) {
            //模板开关打开
            if (mObjEntity != null) {
                mListView.setVisibility(View.VISIBLE);
                mainDeclare.setVisibility(View.GONE);
                topDecalre.setVisibility(View.VISIBLE);
                rl_time_set.setVisibility(View.GONE);
                mModelSetAdapter = new ModelSetAdapter(getBaseContext(), mObjEntity);
                mListView.setAdapter(mModelSetAdapter);
                // Expands every group so all devices are visible without tapping.
                for (int i = 0; i < mModelSetAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
                mModelSetAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {
                    @Override
                    public void onClick(View view, int groupPosition, int childPosition, int tag,
                                        int statu, String opeartion) {
                        // tag 0 adds a device to the scene or removes it: statu 0 removes ("0"),
                        // any other statu adds ("1"), and opeartion is passed as the list value.
                        // tag 1 commands a device already in the scene: statu 0 sends cmdType "1"
                        // and any other statu sends "0". Other tags are ignored.
                        switch (tag) {
                            case 0://批量控制
                                switch (statu) {
                                    case 0:
                                        batchUpdateModelControl("0", opeartion, mDatas.get(groupPosition).get(childPosition).getConndeviceId().toString());
                                        break;
                                    default:
                                        batchUpdateModelControl("1", opeartion, mDatas.get(groupPosition).get(childPosition).getConndeviceId().toString());
                                        break;
                                }
                                break;
                            case 1: //单个设备控制
                                switch (statu) {
                                    case 0:
                                        updateModelControl(mDatas.get(groupPosition).get(childPosition).getId().toString(), "1", mDatas.get(groupPosition).get(childPosition).getConndeviceId().toString());
                                        break;
                                    default:
                                        updateModelControl(mDatas.get(groupPosition).get(childPosition).getId().toString(), "0", mDatas.get(groupPosition).get(childPosition).getConndeviceId().toString());
                                        break;
                                }
                                break;
                        }
                    }
                });
            } else {
                mListView.setVisibility(View.GONE);
                mainDeclare.setVisibility(View.VISIBLE);
                topDecalre.setVisibility(View.GONE);
                rl_time_set.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mainDeclare.setVisibility(View.VISIBLE);
            topDecalre.setVisibility(View.GONE);
            rl_time_set.setVisibility(View.GONE);
        }
    }

    /**
     * 按ziId将设备分组
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> convertList(
            List<ModelSetEntity.DataBean.ControlListEntity> list) {
        // Groups entries by ziId. For ziIds A, B, A there are two groups: A's holds entries 0 and
        // 2, and B's holds entry 1. Entries keep list order within a group, and group order
        // follows what removeDuplicate returns. A null or empty list leaves mDatas untouched and
        // returns it as it is.
        if (list != null && list.size() > 0) {
            ziId = list.get(0).getZiId().toString();
            List<String> groupID = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i).getZiId();
                groupID.add(id);
            }
            groupID = LightNewActivity.removeDuplicate(groupID);
            // Each group is filled by a full scan of the list, so the work grows with groups times
            // entries.
            mDatas.clear();
            for (int i = 0; i < groupID.size(); i++) {
                List<ModelSetEntity.DataBean.ControlListEntity> child = new ArrayList<ModelSetEntity.DataBean.ControlListEntity>();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getZiId().equals(groupID.get(i))) {
                        child.add(list.get(j));
                    }
                }
                mDatas.add(child);
            }
        }
        return mDatas;
    }

    /**
     * 根据模板id查询模板及该模板下面的所有设备
     */
    private void queryModelDetail() {
        // Asks for the scene and its devices. A reply flag of 1 posts 145 with the parsed entity;
        // any other flag, or a failed request, posts 146 with the text to show.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", houseId);
        params.put("modelType", String.valueOf(model));
        params.put("modelId", modelId);
        util.requestPostByAsynewApi("scene/houseScene/queryModelDetail?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                respone = result;
                ToastUtil.i("queryModelDetail", respone);
                ModelSetEntity modelSetEntity = JSON.parseObject(respone, ModelSetEntity.class);
                int flag = modelSetEntity.getFlag();
                if (1 == flag) {
                    Message msg = getHandler().obtainMessage(145);
                    msg.obj = modelSetEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(146);
                    msg.obj = modelSetEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = getHandler().obtainMessage(146);
                msg.obj = result;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 开启或关闭模板
     */
    private void updateModelBasic(String flag, final String modelName) {
        // A new loading dialog is shown on every call, and the 149 and 150 cases dismiss it. Two
        // quick taps close the first dialog before the second is shown and kept in mLoadingDialog.
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // userId is the value saved under "userphone", with an empty string as the default.
        params.put("userId", SharedpreferencesUtil.get("userphone", ""));
        params.put("modelType", String.valueOf(model));
        params.put("flag", flag);
        params.put("houseId", houseId);
        params.put("modelId", modelId);
        params.put("modelName", modelName);
        // Used for both toggling and renaming: a reply flag of 1 posts 149 with the parsed entity,
        // and anything else posts 150 with the text.
        util.requestPostByAsynewApi("scene/houseScene/updateModelBasic?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + result);
                ModelOpenEntity modelOpenEntity = JSON.parseObject(result, ModelOpenEntity.class);
                int flag = modelOpenEntity.getFlag();
                if (1 == flag) {
                    Message msg = getHandler().obtainMessage(149);
                    msg.obj = modelOpenEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(150);
                    String resDesc = modelOpenEntity.getMsg();
                    msg.obj = resDesc;
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = getHandler().obtainMessage(150);
                msg.obj = result;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Sends one command for a control entry: id is the entry id and flag is the cmdType, "1" or
     * "0". On success, message 153 carries deviceId and the flag as an int so the matching entries
     * can be updated; otherwise 154 carries the text to show.
     */
    private void updateModelControl(String id, final String flag, final String deviceId) {
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("cmdType", flag);
        params.put("houseId", houseId);
        util.requestPostByAsynewApi("scene/houseScene/updateModeControl?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message msg = getHandler().obtainMessage(153);
                    msg.obj = deviceId;
                    msg.arg1 = Integer.parseInt(flag);
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(154);
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String result) {
                Message msg = getHandler().obtainMessage(154);
                msg.obj = result;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * flag picks the parameter name, id is its value, and deviceId is the conndeviceId used to
     * find local entries. A reply flag of 1 stores the reply's obj in setId and posts 147. Other
     * replies and failures post 148, which only closes the loading dialog and shows no text.
     */
    private void batchUpdateModelControl(final String flag, String id, final String deviceId) {
        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", houseId);
        params.put("modelType", String.valueOf(model));
        params.put("modelId", modelId);
        // "1" adds the device (ziId_deviceType_conndeviceId), "0" drops the control of this id
        params.put("1".equals(flag) ? "addList" : "delList", id);
        util.requestPostByAsynewApi("scene/houseScene/batchUpdateModeControl?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    setId = simpleEntty.getObj();
                    Message msg = getHandler().obtainMessage(147);
                    msg.obj = deviceId;
                    msg.arg1 = Integer.parseInt(flag);
                    callBackUiThread(msg);
                } else {
                    callBackUiThread(getHandler().obtainMessage(148));
                }
            }

            @Override
            public void onFail(String result) {
                callBackUiThread(getHandler().obtainMessage(148));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1012 returns the timer texts. A blank repeatTime becomes the once_time string
        // and a blank setTime becomes empty, while a missing extra or a null intent keeps the
        // current value.
        if (requestCode == 1012) {
            if (data != null && data.getExtras().get("repeatTime") != null) {
                if (!TextUtils.isEmpty(data.getExtras().get("repeatTime").toString().trim())) {
                    repeatTime = data.getExtras().get("repeatTime").toString().trim();
                } else {
                    repeatTime = getString(R.string.once_time);
                }
            }
            if (data != null && data.getExtras().get("setTime") != null) {
                if (!TextUtils.isEmpty(data.getExtras().get("setTime").toString().trim())) {
                    setTime = data.getExtras().get("setTime").toString().trim();
                } else {
                    setTime = "";
                }
            }

            // Refreshes the labels on every 1012 result, even when neither value changed.
            setTopTime();
        }
    }

}
