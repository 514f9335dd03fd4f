/*
 * Shows the user's saved infrared codes from the server, grouped by device type in an expandable
 * list, and lets the user search them, rename one, batch delete a selection, or download one to a
 * voice controller. Each request turns its result into a Message with a numeric what code and
 * passes it to callBackUiThread, which updates the list and buttons. dataBeans holds the grouped
 * rows the adapter draws, deleteDataBeans holds the checked rows, and
 * parentPositionModify/childPositionModify mark the row being renamed or downloaded. A download
 * runs in order: fetch controllers, pick one in ChooseA1ByCodeActivity, receive its ziId in
 * onActivityResult, send the download, then reload the list.
 */
package com.mivoria.z1.version5.code;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.MyCodeEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.utils.PingYinUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ====================================================
 * 类 名 称：MyCodeActivity
 * 类 描 述：我的红外码活动Activity
 * ====================================================
 */
public class MyCodeActivity extends BaseActivity {

    /**
     * Used only to post the search Runnable, so filtering runs as a separate queued task after
     * afterTextChanged returns.
     */
    Handler myhandler = new Handler();
    private TitleView mTitleView;
    private DeviceExpandableListView mListView;
    private MyCodeEntity myCodeEntity;
    /**
     * Grouped rows, one inner list per device type; convertList clears and refills this same
     * instance, which is the list handed to the adapter, so notifyDataSetChanged picks up the new
     * groups.
     */
    private List<List<MyCodeEntity.DataBean>> dataBeans = new ArrayList<>();
    private MyCodeAdapter myCodeAdapter;
    // 搜索输入框
    private EditText searchEt;
    private RelativeLayout rl_edit_delete;
    private TextView tv_choose_all, tv_delete;
    /**
     * Rows checked for deletion; its size is the count shown on the delete button, and it is
     * emptied after a successful batch delete.
     */
    private List<MyCodeEntity.DataBean> deleteDataBeans = new ArrayList<>();
    /**
     * Flat search matches, cleared before every search and then regrouped into dataBeans.
     */
    private List<MyCodeEntity.DataBean> searchDataBeans = new ArrayList<>();

    // 条目位置
    private int parentPositionModify;
    /**
     * Group and child index into dataBeans of the row last chosen for download or rename; set by
     * the item click listener and read again when the dialog closes or the async reply arrives.
     */
    private int childPositionModify;

    /**
     * 用途描述：Activity 创建执行的方法
     *
     * @param savedInstanceState Bundle内容
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        // initView must run first: it creates myCodeAdapter, and initListener registers a click
        // listener on that adapter.
        initView();
        initListener();
    }

    /**
     * 用途描述：初始化View的方法
     */
    private void initView() {
        rl_edit_delete = findViewById(R.id.rl_edit_delete);
        tv_choose_all = findViewById(R.id.tv_choose_all);
        tv_delete = findViewById(R.id.tv_delete);
        searchEt = findViewById(R.id.et_search);
        mListView = findViewById(R.id.expandablelist);
        mTitleView = findViewById(R.id.title_my_code);
        mTitleView.setHead("我的码库");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // The label text is the edit-mode flag: "编辑" (edit) switches to edit mode and
                // shows the select/delete bar, "完成" (done) switches back.
                if (mTitleView.getHeadFuntionTxt().equals("编辑")) {
                    mTitleView.setHeadFuntionTxtAndSise16("完成");
                    rl_edit_delete.setVisibility(View.VISIBLE);
                    myCodeAdapter.setIsEdit(true);
                } else {
                    mTitleView.setHeadFuntionTxtAndSise16("编辑");
                    rl_edit_delete.setVisibility(View.GONE);
                    myCodeAdapter.setIsEdit(false);
                }
            }

            @Override
            public void onFunctionText() {
            }
        });
        // The adapter exists before the first list request, so the reply always has an adapter to
        // notify.
        myCodeAdapter = new MyCodeAdapter(getBaseContext(), dataBeans);
        mListView.setAdapter(myCodeAdapter);
        // 获取数据
        getInfraredHistoryList();

    }

    /**
     * 用途描述：初始化事件监听事件的方法
     */
    private void initListener() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                myhandler.post(eChanged);
            }
        });

        tv_choose_all.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // Select-all copies every loaded row, not only the current search matches, into
                // deleteDataBeans, so the count shown is the full data size.
                if (tv_choose_all.getText().toString().equals("全选")) {
                    tv_choose_all.setText("取消全选");
                    myCodeAdapter.setIsChooseAll(true);
                    tv_delete.setText("删除(" + myCodeEntity.getData().size() + ")");
                    tv_delete.setAlpha(1.0f);
                    tv_delete.setEnabled(true);
                    deleteDataBeans.clear();
                    deleteDataBeans.addAll(myCodeEntity.getData());
                } else {
                    deleteDataBeans.clear();
                    tv_choose_all.setText("全选");
                    myCodeAdapter.setIsChooseAll(false);
                    tv_delete.setText("删除(0)");
                    tv_delete.setAlpha(0.5f);
                    tv_delete.setEnabled(false);
                }
            }
        });

        tv_delete.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With nothing checked no dialog opens; the button is also disabled at zero.
                if (deleteDataBeans.size() == 0) return;
                ConfirmDialog dialog = new ConfirmDialog(MyCodeActivity.this, new Callback() {
                    @Override
                    public void callback(int position) {
                        // The confirm dialog reports 1 for the sure button; any other value just
                        // closes it.
                        if (position == 1) {
                            // 确认
                            infraredHistoryBatchDelete();
                        }
                    }
                });
                dialog.setContent("确定删除该红外码？");
                dialog.setCancleBtn(R.string.cancel);// 设置取消文字
                dialog.setSureBtn(R.string.sure);// 设置确定文字
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        myCodeAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {
            @Override
            public void onClick(View view, int parentPosition, int childPosition, int type, int operation, String id) {
                // Type 0 starts a download, type 1 checks or unchecks a row for deletion
                // (operation 0 adds it, any other value removes it), type 2 opens rename; other
                // types are ignored.
                switch (type) {
                    case 0:
                        // 下载
                        parentPositionModify = parentPosition;
                        childPositionModify = childPosition;
                        getInfraredAidevicelist();
                        break;
                    case 1:
                        // 勾选或取消勾选待删除项
                        if (operation == 0) {
                            // Positions index the grouped dataBeans, not the flat server list, so
                            // they refer to the row as currently displayed.
                            deleteDataBeans.add(dataBeans.get(parentPosition).get(childPosition));
                        } else {
                            // List.remove(Object) drops the first equal element only.
                            deleteDataBeans.remove(dataBeans.get(parentPosition).get(childPosition));
                        }
                        // For example, after checking three rows the button reads "删除(3)" at full
                        // opacity; unchecking back to zero disables it at half opacity.
                        if (deleteDataBeans.size() != 0) {
                            tv_delete.setText("删除(" + deleteDataBeans.size() + ")");
                            tv_delete.setAlpha(1.0f);
                            tv_delete.setEnabled(true);
                        } else {
                            tv_delete.setText("删除(0)");
                            tv_delete.setAlpha(0.5f);
                            tv_delete.setEnabled(false);
                        }
                        break;
                    case 2:
                        parentPositionModify = parentPosition;
                        childPositionModify = childPosition;
                        showModifyPop();
                        break;
                }
            }
        });
    }

    /**
     * 用途描述：修改设备名称
     */
    private void showModifyPop() {
        RenameNameDialog dialog = new RenameNameDialog(MyCodeActivity.this, new Callback1() {
            @Override
            public void callback(int position, String positioName) {
                if (position == 1) {
                    // 确认
                    if (TextUtils.isEmpty(positioName.trim())) return;
                    infraredHistoryModify(positioName);
                }
            }
        });
        dialog.setMaxEms(20);
        // Prefills the dialog with the current name of the chosen row.
        dialog.setOldName(dataBeans.get(parentPositionModify).get(childPositionModify).getName());
        dialog.setContent("修改我的码库名称");// 设置内容
        dialog.setCancleBtn(R.string.cancel);// 设置取消文字
        dialog.setSureBtn(R.string.save);// 设置确定文字
        dialog.setCancelable(false);
        dialog.show();
    }

    // 搜索框文本变化后刷新列表
    Runnable eChanged = new Runnable() {
        @Override
        public void run() {
            // Before the first list reply arrives there is nothing to filter.
            if (myCodeEntity == null) return;
            String key = searchEt.getText().toString();  //把keyword设置为成具体的关键字
            searchDataBeans.clear();
            // Always filters the full server list, so deleting characters widens the result again;
            // getmDataSub also regroups the matches into dataBeans.
            getmDataSub(myCodeEntity.getData(), key);
            myCodeAdapter.notifyDataSetChanged();
            // Every group is expanded so the matches are visible without tapping headers.
            for (int i = 0; i < myCodeAdapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
        }
    };

    /**
     * 用途描述：按名称或拼音筛选
     *
     * @param data 码库列表
     * @param key  关键字
     */
    private void getmDataSub(List<MyCodeEntity.DataBean> data, String key) {
        int len = data.size();
        for (int i = 0; i < len; i++) {
            // A row matches when its name, or the pinyin of its name, contains the key; an empty
            // key matches every row because String.contains("") is true, and the test is
            // case-sensitive.
            if (data.get(i).getName().contains(key) || PingYinUtil.getPingYin(data.get(i).getName()).contains(key)) {
                searchDataBeans.add(data.get(i));
            }
        }
        // The return value is unused; the effect is the refilled dataBeans.
        convertList(searchDataBeans);
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes 18, 86, 64 and 158 fall through to one toast that shows msg.obj, which each sender
        // sets to a String.
        switch (msg.what) {
            case 18:
                /* 获取控制器失败*/
            case 86:
            case 64:
                /* 我的码库日志删除或修改失败 */
            case 158:
                /* 获取我的码库列表失败 */
                ToastUtil.show(MyCodeActivity.this, (String) msg.obj);
                break;
            // A successful download reloads the list from the server before telling the user.
            case 135:
                /* 下载成功 */
                getInfraredHistoryList();
                ToastUtil.show(MyCodeActivity.this, "下载完成");
                break;
            case 136:
                /* 下载失败*/
                ToastUtil.show(MyCodeActivity.this, (String) msg.obj);
                break;
            // After a delete the list is reloaded and the selection and delete button reset to the
            // empty state.
            case 63:
                /* 我的码库日志删除 */
                getInfraredHistoryList();
                deleteDataBeans.clear();
                tv_delete.setText("删除(0)");
                tv_delete.setAlpha(0.5f);
                tv_delete.setEnabled(false);
                break;
            // A rename changes only the local row, using the name carried in msg.obj, instead of
            // reloading the list.
            case 85:
                /* 我的码库日志修改 */
                String mName = (String) msg.obj;
                dataBeans.get(parentPositionModify).get(childPositionModify).setName(mName);
                myCodeAdapter.notifyDataSetChanged();
                break;
            // A new list reply replaces myCodeEntity, which later searches and select-all read.
            case 157:
                /**获取我的码库列表 */
                myCodeEntity = (MyCodeEntity) msg.obj;
                List<MyCodeEntity.DataBean> data = myCodeEntity.getData();
                // With no rows the edit button is hidden; otherwise edit mode is kept only if it
                // was on, so a reload does not leave the title stuck on "完成".
                if (data.size() == 0) {
                    mTitleView.setHeadFuntionTxtGone();
                } else {
                    if (mTitleView.getHeadFuntionTxt().equals("完成")) {
                        mTitleView.setHeadFuntionTxtAndSise16("完成");
                    } else {
                        // 重新赋值，不能删除后总是处于编辑状态
                        mTitleView.setHeadFuntionTxtAndSise16("编辑");
                    }
                }
                // Regroups the full data, which also drops any active search filter from the
                // displayed list.
                convertList(data);
                myCodeAdapter.notifyDataSetChanged();
                for (int i = 0; i < myCodeAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
                break;
            // The chooser opens only when at least one controller is returned; it receives the
            // chosen row's id, rid, brand and deviceType, and request code 1004 is matched in
            // onActivityResult.
            case 305:
                /* 获取控制器成功 */
                DeviceSimpleEntity deviceSimpleEntity = (DeviceSimpleEntity) msg.obj;
                if (deviceSimpleEntity.getData().size() > 0) {
                    Intent intent = new Intent(MyCodeActivity.this, ChooseA1ByCodeActivity.class);
                    intent.putExtra("codeId", dataBeans.get(parentPositionModify).get(childPositionModify).getId());
                    intent.putExtra("rid", dataBeans.get(parentPositionModify).get(childPositionModify).getRid());
                    intent.putExtra("brand", dataBeans.get(parentPositionModify).get(childPositionModify).getBrand());
                    intent.putExtra("deviceType", dataBeans.get(parentPositionModify).get(childPositionModify).getDeviceType());
                    startActivityForResult(intent, 1004);
                } else {
                    ToastUtil.show(MyCodeActivity.this, "暂无语音管家可以下载该红外码");
                }
                break;
        }
    }

    /**
     * 获取按设备类型分组后的List<List<DataBean>>
     *
     * @return List<List<DataBean>>
     */
    private List<List<MyCodeEntity.DataBean>> convertList(List<MyCodeEntity.DataBean> mObjEntity) {
        // Null or empty input empties the groups, so the list shows nothing.
        if (mObjEntity == null || mObjEntity.size() <= 0) {
            dataBeans.clear();
            return dataBeans;
        }

        // Collects each row's device type; the group order follows the list returned by
        // removeDuplicate.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mObjEntity.size(); i++) {
            list.add(mObjEntity.get(i).getDeviceType());
        }

        list = LightNewActivity.removeDuplicate(list);
        dataBeans.clear();
        // For each distinct type, gathers the rows of that type in their original order; for
        // example rows A(tv), B(ac), C(tv) give one group holding A and C and one holding B.
        for (int i = 0; i < list.size(); i++) {
            List<MyCodeEntity.DataBean> temp = new ArrayList<>();
            for (int j = 0; j < mObjEntity.size(); j++) {
                if (mObjEntity.get(j).getDeviceType().equals(list.get(i))) {
                    temp.add(mObjEntity.get(j));
                }
            }
            // Only non-empty groups are added to dataBeans.
            if (temp.size() > 0) {
                dataBeans.add(temp);
            }
        }

        return dataBeans;
    }

    /**
     * 用途描述：获取我的码库
     */
    private void getInfraredHistoryList() {
        // GET with no parameters; flag 1 sends code 157 with the parsed entity, any other flag or
        // a failed request sends 158 with a message string.
        NetWorkUtil.instans().requestGetByAsy("infrared/history/list?", new HashMap<String, String>(), new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getInfraredHistoryList", respone);
                MyCodeEntity entity = JSON.parseObject(respone, MyCodeEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(157);
                    // 放到obj里面一起传回
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = entity.getMsg();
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

    /**
     * 用途描述：我的码库日志修改接口
     */
    private void infraredHistoryModify(final String name) {
        // Sends the chosen row's id, brand and model with the new name; on success code 85 carries
        // the name so the row can be renamed locally.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", dataBeans.get(parentPositionModify).get(childPositionModify).getId());
        map.put("brand", dataBeans.get(parentPositionModify).get(childPositionModify).getBrand());
        map.put("model", dataBeans.get(parentPositionModify).get(childPositionModify).getModel());
        map.put("name", name);
        instans.requestPostByAsynewApi("infrared/history/modify?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                // Logs under the tag with the raw response text.
                Log.i("infraredHistoryModify", "ShareDeviceActivity" + " onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                //  1成功 其他失败
                if (1 == entty.getFlag()) {
                    Message msg = getHandler().obtainMessage(85);
                    // 放到obj里面一起传回
                    msg.obj = name;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(86);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(86);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 用途描述：我的码库日志删除接口
     */
    private void infraredHistoryBatchDelete() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        // The ids of all checked rows are sent as a JSON array in the request body, with an empty
        // parameter map.
        List ids = new ArrayList();
        for (int i = 0; i < deleteDataBeans.size(); i++) {
            ids.add(deleteDataBeans.get(i).getId());
        }
        instans.requestPostByAsyBody("infrared/history/batchDelete?", map, JSONObject.toJSONString(ids), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("infraredHistoryBatchDe", "ShareDeviceActivity" + " onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // 1成功 其他失败
                if (1 == entty.getFlag()) {
                    Message msg = getHandler().obtainMessage(63);
                    // 放到obj里面一起传回
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(64);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(64);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 用途描述：我的码库日志下载接口
     */
    private void infraredHistoryDownload(final String ziId) {
        // Sends the chosen row's id and deviceType plus the controller ziId returned from the
        // chooser.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", dataBeans.get(parentPositionModify).get(childPositionModify).getId());
        map.put("deviceType", dataBeans.get(parentPositionModify).get(childPositionModify).getDeviceType());
        map.put("ziId", ziId);
        instans.requestPostByAsynewApi("infrared/history/download?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("infraredHistoryDownload", "ShareDeviceActivity" + " onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // 1成功 其他失败
                if (1 == entty.getFlag()) {
                    Message msg = getHandler().obtainMessage(135);
                    // 放到obj里面一起传回
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(136);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(136);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 用途描述：我的码库-获取语音控制器
     */
    private void getInfraredAidevicelist() {
        // Asks which controllers of the saved house can take this code; houseId falls back to an
        // empty string when none is stored.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("id", dataBeans.get(parentPositionModify).get(childPositionModify).getId());
        instans.requestGetByAsy("infrared/history/aiDevice/list?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getInfraredAidevicelist", respone);
                DeviceSimpleEntity entity = JSON.parseObject(respone, DeviceSimpleEntity.class);
                // Flag 1 sends code 305 with the entity; any other flag sends 18 with the server
                // message.
                if (1 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(305);
                    // 放到obj里面一起传回
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(18);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                // Same result as obtainMessage(18): the what code is set on the next line.
                Message msg = getHandler().obtainMessage();
                msg.what = 18;
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a reply to request 1004 that carries a ziId extra starts the download; a cancelled
        // chooser or a missing ziId does nothing.
        if (requestCode == 1004 && data != null && data.getExtras().get("ziId") != null) {
            // 红外码下载
            infraredHistoryDownload((String) data.getExtras().get("ziId"));
        }
    }
}
