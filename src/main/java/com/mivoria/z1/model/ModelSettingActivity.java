/*
 * Shows and edits one home scene mode, chosen by the "model" number passed in the starting intent.
 * It fetches the mode's detail from the server, groups the returned device controls into adjacent
 * runs of equal ziId for the expandable list, and lets the user switch the whole mode on or off,
 * delete a device from it or toggle one device's command. Each network call takes a callback that
 * builds a Message with a code and hands it to callBackUiThread, which updates the views,
 * dismisses the loading dialog or shows a toast. Fields such as respone, mObjEntity and mDatas
 * hold the latest detail response and are shared by the list, the item listener and the add-device
 * screen.
 */
package com.mivoria.z1.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模式设置。
 */

public class ModelSettingActivity extends BaseActivity {

    /**
     * Expandable list whose groups are the ziId runs built by convertList; all groups are expanded
     * after each load.
     */
    private DeviceExpandableListView mListView;
    /**
     * Raw control list from the latest detail response; handed as-is to ModelSetAdapter.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity;
    private TitleView mTitleView;
    private ImageView modelAddIv;
    /**
     * Expected to be 1 to 4; it picks the labels in initView and is sent as modelType in every
     * request except the per-device switch.
     */
    private int model;//模式编号
    private TextView tvDeclare;//模式声明第一行
    private TextView tv_1;
    /**
     * "1" means the user has devices; any other value disables the mode switch, and
     * callBackUiThread then ignores detail responses.
     */
    private String isHaveDevice;
    /**
     * Working group for convertList; only meaningful while that method runs.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> mChildData = new ArrayList<>();
    /**
     * Groups of the latest response, indexed by group and child position in the item listener.
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas = new ArrayList<>();
    private ModelSetAdapter mModelSetAdapter;
    /**
     * ziId of the group currently being filled in convertList.
     */
    private String ziId;
    private CheckBox modelOpenCb;
    private TextView modelNameTv;
    private TextView modelDeclareTv;
    private RelativeLayout noDeviceRl;
    private RelativeLayout topDecalre;
    private RelativeLayout mainDeclare;
    private RelativeLayout allAddRl;
    /**
     * Raw JSON of the last successful detail request, stored before parsing so it is kept even
     * when the response flag is not 1.
     */
    private String respone;
    /**
     * Only the most recently created dialog is kept here, so the dismiss calls reach that one.
     */
    private LoadingDialog mLoadingDialog;


    /**
     * Layout must be set before initView looks up views, and initView must run first because
     * selectModelDetail reads the model number it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_setting);
        initView();
        initListener();
        //获取模式信息
        selectModelDetail();
    }

    /**
     * Builds and shows a new dialog on each call; the matching dismiss happens in callBackUiThread
     * when the request's result code arrives.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Reloads the detail each time the screen returns, so devices added in ChooseDeviceActivity
     * appear; on first start this runs right after the load in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        selectModelDetail();
    }

    /**
     * The starting intent must carry "model" as an Integer and "isHaveDevice" as a String; a
     * missing "model" extra fails on unboxing.
     */
    private void initView() {
        //获得上个界面传递过来的信息
        model = (Integer) getIntent().getExtras().get("model");
        isHaveDevice = (String) getIntent().getExtras().get("isHaveDevice");
        modelAddIv = (ImageView) findViewById(R.id.iv_time_set_add);
        modelNameTv = (TextView) findViewById(R.id.tv_model_name);
        modelDeclareTv = (TextView) findViewById(R.id.tv_model_declare);
        tvDeclare = (TextView) findViewById(R.id.tv_che_dan);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        topDecalre = (RelativeLayout) findViewById(R.id.rl_declare);
        mainDeclare = (RelativeLayout) findViewById(R.id.rl_text_declare);
        noDeviceRl = (RelativeLayout) findViewById(R.id.rl_text_declare_no_device);
        allAddRl = (RelativeLayout) findViewById(R.id.rl_time_set_add);
        modelOpenCb = (CheckBox) findViewById(R.id.cb_model_open);
        mTitleView = (TitleView) findViewById(R.id.title_model_set);
        mTitleView.setHead(R.string.model_setting);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });
        // A model outside 1 to 4 leaves the layout's own texts in place.
        switch (model) {
            case 1:
                modelNameTv.setText("回家模式");
                modelDeclareTv.setText("可开启灯光、空调等设备");

                tvDeclare.setText("触发“回家模式”后，执行以下动作");
                tv_1.setText("触发“回家模式”后，所要");
                break;
            case 2:
                modelNameTv.setText("离家模式");
                modelDeclareTv.setText("可关闭灯光、空调等");

                tvDeclare.setText("触发“离家模式”后，执行以下动作");
                tv_1.setText("触发“离家模式”后，所要");
                break;
            case 3:
                modelNameTv.setText("睡眠模式");
                modelDeclareTv.setText("可关闭电视、开启夜灯等");

                tvDeclare.setText("触发“睡眠模式”后，执行以下动作");
                tv_1.setText("触发“睡眠模式”后，所要");
                break;
            case 4:
                modelNameTv.setText("起床模式");
                modelDeclareTv.setText("关闭夜灯、打开窗帘等");

                tvDeclare.setText("触发“起床模式”后，执行以下动作");
                tv_1.setText("触发“起床模式”后，所要");
                break;
        }

        // Starts as an empty list so mObjEntity is never null before the first response.
        mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);
        mObjEntity = new ArrayList<>();
        // Without devices, the mode cannot be switched and only the no-device panel is shown, with
        // the add row hidden.
        if (!isHaveDevice.equals("1")) {
            modelOpenCb.setEnabled(false);
            noDeviceRl.setVisibility(View.VISIBLE);
            allAddRl.setVisibility(View.GONE);
        }
    }

    /**
     * The activity itself is the click listener, so both views are handled in onClick by view id.
     */
    private void initListener() {
        modelAddIv.setOnClickListener(this);
        modelOpenCb.setOnClickListener(this);
    }

    /**
     * 点击事件：
     * 1、添加设备；
     * 2、模式开关
     */
    @Override
    public void onClick(View view) {
        // Views are told apart by their resource id.
        int id = view.getId();
        if (id == R.id.iv_time_set_add) {
            //添加设备
            Intent intent = new Intent(this, ChooseDeviceActivity.class);
            // The chooser needs the model number to know which mode it is editing.
            intent.putExtra("model", model);
            // The last detail response is passed on unchanged, so the choice starts from the
            // mode's devices.
            intent.putExtra("respone", respone);
            // No result is awaited; onResume reloads the detail when the user comes back.
            startActivity(intent);
        } else if (id == R.id.cb_model_open) {
            //开关模式
            if (modelOpenCb.isChecked()) {
                // The checkbox has already changed state when the click arrives, so a checked box
                // sends "1" to open the mode and an unchecked one sends "0".
                updateModelBasic("1");
            } else {
                updateModelBasic("0");
            }
        }
    }

    /**
     * Message codes come in success/failure pairs: 145/146 detail, 149/150 mode switch, 151/152
     * device delete, 153/154 device switch; failure codes carry the text to toast.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // The detail request shows no dialog, so this case dismisses none.
            case 145://获取模式的详细信息
                if (msg.obj != null) {
                    // With no devices the detail is dropped, so the screen keeps its no-device
                    // layout.
                    if (isHaveDevice.equals("1")) {
                        //有设备的情况下
                        ModelSetEntity modelSetEntity = (ModelSetEntity) msg.obj;
                        if (modelSetEntity.getData() != null) {
                            // The server flag "1" means the mode is open, and the checkbox is
                            // synced to it before the list is built.
                            if (String.valueOf(modelSetEntity.getData().getFlag()).equals("1")) {
                                modelOpenCb.setChecked(true);
                            } else {
                                modelOpenCb.setChecked(false);
                            }
                            setViewData(modelSetEntity);
                        }
                    }

                }
                break;
            // Detail request failed or returned a flag other than 1.
            case 146:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            // The response's inner flag, not the checkbox, decides which layout is shown; opening
            // reloads the detail to fill the list, while closing only hides it.
            case 149://场景开启/关闭
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ModelOpenEntity openEntity = (ModelOpenEntity) msg.obj;
                if (openEntity.getObj() != null) {
                    if (openEntity.getObj().getFlag() == 1) {
                        mListView.setVisibility(View.VISIBLE);
                        mainDeclare.setVisibility(View.GONE);
                        topDecalre.setVisibility(View.VISIBLE);
                        selectModelDetail();
                    } else {
                        mListView.setVisibility(View.GONE);
                        mainDeclare.setVisibility(View.VISIBLE);
                        topDecalre.setVisibility(View.GONE);
                    }
                }
                break;
            case 150:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            // A delete succeeded, so the detail is fetched again to rebuild the groups and
            // adapter.
            case 151:
                selectModelDetail();
                //刷新列表
                mListView.deferNotifyDataSetChanged();
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 152:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            // A single device switch succeeded; unlike a delete, no detail reload follows.
            case 153:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 154:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * 获取场景模式信息成功后的逻辑处理--设置列表
     */

    private void setViewData(final ModelSetEntity modelSetEntity) {
        // The control list is grouped afresh before the flag is checked, so mDatas holds this
        // response's groups even when the mode is closed.
        mObjEntity = modelSetEntity.getData().getControlList();
        // Rebuilds mDatas from this response; a null control list leaves mDatas from the previous
        // response.
        convertList(mObjEntity);

        String flag = String.valueOf(modelSetEntity.getData().getFlag());
        if (flag.equals("1")) {
            // An open mode with a null control list falls through to the same layout as a closed
            // mode.
            if (mObjEntity != null) {
                mListView.setVisibility(View.VISIBLE);
                mainDeclare.setVisibility(View.GONE);
                topDecalre.setVisibility(View.VISIBLE);
                // A new adapter and listener are made on every load, replacing the previous ones.
                mModelSetAdapter = new ModelSetAdapter(this, mObjEntity);
                mListView.setAdapter(mModelSetAdapter);
                // Every group is expanded so each device row is visible without a tap.
                for (int i = 0; i < mModelSetAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
                mModelSetAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {
                    @Override
                    public void onClick(View view, int groupPosition, int childPosition, int itemType, int switchFlag, String id) {
                        // itemType 0 deletes a device from the mode and 1 toggles it; other values
                        // do nothing.
                        switch (itemType) {
                            case 0:
                                //删除设备--场景信息
                                delModelControl(id);
                                break;
                            case 1:
                                //开启或关闭
                                if (switchFlag == 0) {
                                    // This looks up the row in mDatas, the groups of the latest
                                    // response, by group and child position, so it relies on the
                                    // adapter grouping mObjEntity in the same order as convertList.
                                    // A switchFlag of 0 sends "1" and any other value sends "0",
                                    // so each tap requests the opposite state.
                                    updateModelControl(mDatas.get(groupPosition).get(childPosition).getId().toString(), "1");
                                } else {
                                    // Same lookup as above, asking to set the command to "0".
                                    updateModelControl(mDatas.get(groupPosition).get(childPosition).getId().toString(), "0");
                                }
                                break;
                        }

                    }
                });
            } else {
                // Same layout as the closed state, so an open mode with no controls shows the
                // explanation text.
                mListView.setVisibility(View.GONE);
                mainDeclare.setVisibility(View.VISIBLE);
                topDecalre.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mainDeclare.setVisibility(View.VISIBLE);
            topDecalre.setVisibility(View.GONE);
        }

    }

    /**
     * 将ControlListEntity转为一个套List的List.
     * 最外层list按ziId分组
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> convertList(List<ModelSetEntity.DataBean.ControlListEntity> entityList) {
        // A null list keeps the groups already held instead of clearing them.
        if (entityList == null) {
            return mDatas;
        }
        // Fresh lists are made so the previous response's groups are never reused.
        mDatas = new ArrayList<>();
        mChildData = new ArrayList<>();
        // An empty list yields no groups.
        if (entityList.isEmpty()) {
            return mDatas;
        }
        ziId = entityList.get(0).getZiId().toString();//初始设备的ziId
        // Only adjacent entries with the same ziId share a group; a ziId that reappears later
        // starts a new group. For ziIds A, A, B: i=0 and i=1 fill [A,A]; at i=2 B differs, so
        // [A,A] is added and [B] started; i is the last index, so [B] is added, giving
        // [[A,A],[B]].
        for (int i = 0; i < entityList.size(); i++) {
            if (entityList.get(i).getZiId().equals(ziId)) {//当前设备的ziId
                mChildData.add(entityList.get(i));
            } else {//当前设备的ziId与上一个不同
                ziId = entityList.get(i).getZiId().toString();//当前设备的ziId
                mDatas.add(mChildData);//把上一个集合添加进已有数据集合
                mChildData = new ArrayList<>();//新建集合
                //是新标题下的第一个子项
                mChildData.add(entityList.get(i));//当前设备的ziId对应子项添加到集合中
            }
            // When every entry so far shares one ziId, the group is added once it holds them all;
            // for A, A that happens at i=1, the last index, and the else-if is skipped, so the
            // group is not added twice.
            if (mChildData.size() == entityList.size()) {
                //所有数据属于同一分组
                mDatas.add(mChildData);
            } else if (i == entityList.size() - 1) {
                //最后一个数据时需要将添加进已有数据集合
                mDatas.add(mChildData);
            }
        }
        return mDatas;
    }

    /**
     * 模式基本信息更新
     */
    private void updateModelBasic(String flag) {
        // The dialog is shown before the request and dismissed under code 149 or 150.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // The user is identified by the phone number saved under "userphone", or an empty string
        // if none is saved.
        map.put("userId", SharedpreferencesUtil.get("userphone", ""));
        map.put("modelType", String.valueOf(model));
        map.put("flag", flag);
        netWorkUtil.requestPostByAsynewApi("scene/houseScene/updateModelBasic?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + response);
                ModelOpenEntity openEntity = JSON.parseObject(response, ModelOpenEntity.class);
                // Only a top-level flag of 1 counts as success; otherwise the server's message is
                // toasted under code 150.
                if (1 == openEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(149);
                    msg.obj = openEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(150);
                    msg.obj = openEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(150);
                message.obj = msg;
                callBackUiThread(message);
            }
        });

    }


    /**
     * 模式控制删除
     */
    private void delModelControl(String id) {
        // The dialog is dismissed under code 151 or 152.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SharedpreferencesUtil.get("userphone", ""));
        map.put("modelType", String.valueOf(model));
        // delList carries the single id of the control to remove.
        map.put("delList", id);
        netWorkUtil.requestPostByAsynewApi("scene/houseScene/batchUpdateModeControl?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                SimpleEntty simpleEntty = JSON.parseObject(response, SimpleEntty.class);
                // Flag 1 maps to 151, which reloads the list; any other flag maps to 152, which
                // toasts the message.
                Message msg = getHandler().obtainMessage(1 == simpleEntty.getFlag() ? 151 : 152);
                msg.obj = simpleEntty.getMsg();
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(152);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

    /**
     * 模式控制开关
     *
     * @param cmd 控制命令0或1
     */
    private void updateModelControl(String id, String cmd) {
        // Unlike the other requests, this one identifies the control only by its id and sends no
        // userId or modelType.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("cmdType", cmd);
        netWorkUtil.requestPostByAsynewApi("scene/houseScene/updateModeControl?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                SimpleEntty simpleEntty = JSON.parseObject(response, SimpleEntty.class);
                // Flag 1 maps to 153, which only dismisses the dialog; any other flag maps to 154,
                // which also toasts the message.
                Message msg = getHandler().obtainMessage(1 == simpleEntty.getFlag() ? 153 : 154);
                msg.obj = simpleEntty.getMsg();
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(154);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

    /**
     * 模式详情
     */
    private void selectModelDetail() {
        // Called from onCreate, onResume and after an open or delete succeeds; it shows no loading
        // dialog of its own.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SharedpreferencesUtil.get("userphone", ""));
        map.put("modelType", String.valueOf(model));
        netWorkUtil.requestGetByAsy("scene/houseScene/queryModelDetail?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                // Stored before the flag check, so a failed response still becomes what the
                // add-device screen receives.
                respone = response;
                ModelSetEntity modelSetEntity = JSON.parseObject(response, ModelSetEntity.class);
                // A top-level flag of 1 sends the parsed entity under 145; anything else sends its
                // message under 146.
                if (1 == modelSetEntity.getFlag()) {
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
            public void onFail(String msg) {
                Message message = getHandler().obtainMessage(146);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }
}
