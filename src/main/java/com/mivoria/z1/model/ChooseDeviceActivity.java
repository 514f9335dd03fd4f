/*
 * Lets the user pick which connected devices a scene mode acts on, and saves the change to the
 * server. initView reads the mode number and the mode's current settings from the intent, keeping
 * that mode's existing control list. selectConndeviceByUser then fetches the user's devices and
 * passes them as message 143 to callBackUiThread, which builds a ChooseDeviceAdapter from both
 * lists. The title's confirm button asks the adapter for link ids to delete and device keys to
 * add, and sends them through batchUpdateModelControl. That result comes back as message 147,
 * which closes the screen, or 148, which only dismisses the loader.
 */
package com.mivoria.z1.model;

import android.os.Bundle;
import android.os.Message;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.DeviceAllEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseDeviceActivity extends BaseActivity {
    private TitleView           mTitleView;
    /**
     * Device groups from the last successful fetch; message 143 replaces them.
     */
    private List<DeviceAllEntity.ObjEntity> mObjEntity = new ArrayList<>();
    /**
     * Created only in batchUpdateModelControl, and messages 147 and 148 dereference it, so those
     * messages assume a save has been started.
     */
    private LoadingDialog       mLoadingDialog;
    private TextView            tvDeclare;
    /**
     * Mode number from the "model" extra. Values 1–4 choose the explanation text, and the number
     * is sent as modelType.
     */
    private int                 model;
    /**
     * JSON of the mode's current settings from the caller. It may be absent, and then controlList
     * stays empty and every device starts unticked.
     */
    private String              respone;
    /**
     * Existing links of this mode. The adapter compares each entry's conndeviceId with device ids
     * to set the first ticks and to work out what to add and delete.
     */
    private List< ModelSetEntity.DataBean.ControlListEntity > controlList= new ArrayList<>();
    private String      delList;//要删除的关联设备id
    private String      addList;//要增加的关联设备id
    /**
     * Null until the device list arrives. The confirm button uses it to tell whether loading
     * worked.
     */
    private ChooseDeviceAdapter mChooseDeviceAdapter;

    private ExpandableListView mListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_device);
        // initView must run before the fetch so that controlList and mListView are ready when
        // message 143 builds the adapter.
        initView();
        selectConndeviceByUser();
    }

    private void initView() {
        // The caller must supply an extras bundle with an Integer "model"; a missing value throws
        // when the cast unboxes it.
        model = ((int)getIntent().getExtras().get("model"));
        // A missing "respone" extra casts to null, which the check further down handles.
        respone = ((String)getIntent().getExtras().get("respone"));
        tvDeclare=(TextView)findViewById(R.id.tv_declare_no_use);
        mTitleView = (TitleView) findViewById(R.id.title_choose_device);
        mTitleView.setHead("选择设备");


        mTitleView.setHeadFuntionTxt(R.string.sure);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // The adapter exists only after a successful device fetch. Before that, confirm
                // shows the network error toast and sends nothing.
                if(mChooseDeviceAdapter != null){
                    // Comma-separated ids of the link records of unticked linked devices, or ""
                    // when nothing is removed.
                    delList = mChooseDeviceAdapter.getCheckBoxDel().toString();
                    StringBuilder stringBuilderAdd = mChooseDeviceAdapter.getCheckBoxAdd();
                    addList = null;
                    if (stringBuilderAdd.length() != 0) {
                        // Drops the comma the adapter appends after every entry, e.g.
                        // "Z_008_12,Z_010_15," becomes "Z_008_12,Z_010_15". When nothing is new,
                        // addList stays null and is sent as "".
                        addList = stringBuilderAdd.substring(0, stringBuilderAdd.length() - 1);
                    }
                    batchUpdateModelControl(delList,addList);
                }else{
                    Toast.makeText(ChooseDeviceActivity.this,R.string.net_error,Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFunctionText() {

            }
        });
        // Modes other than 1–4 leave the layout's default text.
        switch (model) {
            case 1:
                tvDeclare.setText("添加触发“回家模式”后，所要执行动作的家电");
                break;
            case 2:
                tvDeclare.setText("添加触发“离家模式”后，所要执行动作的家电");
                break;
            case 3:
                tvDeclare.setText("添加触发“睡眠模式”后，所要执行动作的家电");
                break;
            case 4:
                tvDeclare.setText("添加触发“起床模式”后，所要执行动作的家电");
                break;
        }
        // Parsed before onCreate starts the device request, so the adapter built later sees this
        // mode's existing links.
        if (respone!=null){
            ModelSetEntity modelSetEntity = JSON.parseObject(respone,ModelSetEntity.class);
            // Without data, controlList keeps its empty list.
            if (modelSetEntity.getData() !=null){
                controlList = modelSetEntity.getData().getControlList();
            }
        }
        mListView = (ExpandableListView) findViewById(R.id.expandablelist);
    }


    @Override
    public void callBackUiThread(Message msg) {
        // 143 carries a DeviceAllEntity, 147 means the save returned flag 1, and 148 means the
        // save failed in any way.
        switch (msg.what) {
            case 143:
                DeviceAllEntity deviceAllEntitylist = (DeviceAllEntity) msg.obj;
                mObjEntity = deviceAllEntitylist.getObj();
                // A new adapter rebuilds the tick state from controlList, so any choices made
                // before are discarded.
                mChooseDeviceAdapter = new ChooseDeviceAdapter(this, mObjEntity, controlList);
                mListView.setAdapter(mChooseDeviceAdapter);
                // Expands every group so all devices show without the user opening each group.
                for (int i = 0; i < mChooseDeviceAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
                break;

            case 148:
                // On failure the screen stays open so the user can confirm again.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;

            case 147:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                finish();
                break;


        }
    }
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Shows the loading dialog, then posts the saved "userphone" (or "" if none), the mode number
     * and both lists. The reply is mapped to message 147 or 148.
     */
    private void batchUpdateModelControl(String delList,String addList) {
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SharedpreferencesUtil.get("userphone", ""));
        map.put("modelType", String.valueOf(model));
        map.put("delList", delList);
        // The server gets "" instead of null when there is nothing to add.
        map.put("addList", addList == null ? "" : addList);
        instans.requestPostByAsynewApi("scene/houseScene/batchUpdateModeControl?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                SimpleEntty mOpenEntity = JSON.parseObject(respone, SimpleEntty.class);
                // Only flag 1 gives 147. Any other flag gives 148, so a rejected save is handled
                // like a network failure.
                callBackUiThread(getHandler().obtainMessage(1 == mOpenEntity.getFlag() ? 147 : 148));
            }

            @Override
            public void onFail(String fail) {
                callBackUiThread(getHandler().obtainMessage(148));
            }
        });
    }

    /**
     * Posts the saved user id and, on flag 1, passes the parsed device groups on as message 143.
     */
    private void selectConndeviceByUser() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SharedpreferencesUtil.get("userphone", ""));
        instans.requestPostByAsynewApi("zidevice/selectConndeviceByUser?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                DeviceAllEntity deviceAllEntity = JSON.parseObject(respone, DeviceAllEntity.class);
                // Any other flag is ignored. No adapter is built, and the confirm button then
                // reports a network error.
                if (1 == deviceAllEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(143);
                    message.obj = deviceAllEntity;
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String fail) {
                // Only a toast is shown; the list stays empty.
                Toast.makeText(ChooseDeviceActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
