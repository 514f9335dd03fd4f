/*
 * Lets the user pick values for a device's functions and returns them as an automation action, a
 * trigger condition or an execution condition, or sends one of them to the scene-binding request.
 * On start it reads the device details from the launching intent and loads the device's function
 * list from the server. In edit mode it copies the saved values into that list before showing it.
 * Tapping a row opens a slider screen, a slider dialog or an option popup, and each one writes the
 * chosen value back into the shared list. The confirm button turns the non-empty entries into
 * beans, posts them on EventBus and closes the page; the title button either resets the list or,
 * in bind mode, saves the first value to the server.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.ActionEvent;
import com.mivoria.z1.database.entity.entity5.AutoFunctionEntity;
import com.mivoria.z1.database.entity.entity5.AutoFunctionEntity.DataBean.OpersBean.OptionsBean;
import com.mivoria.z1.database.entity.entity5.AutomationEntity.DataBean.ActionsBean;
import com.mivoria.z1.database.entity.entity5.AutomationEntity.DataBean.ActionsBean.ActionBean;
import com.mivoria.z1.database.entity.entity5.AutomationEntity.DataBean.ActionsBean.ActionBean.OpersBean;
import com.mivoria.z1.database.entity.entity5.AutomationEntity.DataBean.ExecConditionsBean;
import com.mivoria.z1.database.entity.entity5.AutomationEntity.DataBean.TriggerConditionsBean;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.ExecConditionEvent;
import com.mivoria.z1.database.entity.entity5.TriggerConditionEvent;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 版本5 自动化功能页面
 */

public class AutoDeviceFunctionActivity extends BaseActivity {


    /**
     * True when a new entry is being created and false when one is being edited. In edit mode the
     * saved values come from the action, triggerCondition or execCondition extra, and the position
     * extra must be present.
     */
    private boolean isAdd;

    private View rootview;
    /**
     * Function rows shown by the adapter, which is given this same list object. All changes are
     * therefore made in place and followed by notifyDataSetChanged, so the adapter always sees the
     * current values.
     */
    private List<AutoFunctionEntity.DataBean.OpersBean> mDatas = new ArrayList<>();
    private AutoFunctionAdapter autoFunctionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_auto_function);
        initView();
    }

    private RecyclerView mRecyclerView;
    private Button mButton;
    private TitleView mTitleView;
    private LinearLayout cardView_add;

    private String supportType;//动作执行，触发条件和执行条件，设备设置
    private String deviceId;//设备id
    private String deviceType;//设备类型Id
    /**
     * Stays "" when the gatewayId extra is absent, and that empty value is still sent to the
     * server and copied into every bean built here.
     */
    private String gatewayId = "";//网关id
    private String deviceModel;//设备型号
    private String deviceName;//设备名称
    /**
     * Stays "0" when no subType extra is given.
     */
    private String subType = "0";

    private void initView() {
        // This window's decor view is used only as the parent given to the popup's
        // showAtLocation.
        rootview = getWindow().getDecorView();
        // The isAdd, supportType, deviceId, deviceModel, deviceType and deviceName extras are
        // required. Each is unboxed or turned into a string directly, so a missing one throws.
        // Only gatewayId and subType are checked for null and fall back to defaults.
        isAdd = (Boolean) getIntent().getExtras().get("isAdd");//是否为添加
        supportType = getIntent().getExtras().get("supportType").toString();

        if (getIntent().getExtras().get("gatewayId") != null) {
            gatewayId = getIntent().getExtras().get("gatewayId").toString();
        }
        deviceId = getIntent().getExtras().get("deviceId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceName = getIntent().getExtras().get("deviceName").toString();
        if (getIntent().getExtras().get("subType") != null) {
            subType = getIntent().getExtras().get("subType").toString();
        }
        mButton = (Button) findViewById(R.id.bt_sure_config);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        cardView_add = (LinearLayout) findViewById(R.id.cardView_add);
        mTitleView = (TitleView) findViewById(R.id.title_auto_function);
        mTitleView.setHead("选择功能");
        mTitleView.setHeadFuntionTxtAndSise16("重置");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // In bind mode the title button works as the save button. It sends only the first
                // row's value, so the list must be loaded and that row must have a value set.
                if (supportType.equals("TriggerBindActivity")) {//触发执行关联设置
                    if (mDatas.isEmpty() || mDatas.get(0).getValue().isEmpty()) {
                        ToastUtil.show(AutoDeviceFunctionActivity.this, "请选择功能");

                    } else {
                        subsetSetscene(mDatas.get(0).getValue());
                    }
                } else {
                    // Reset clears only the values; any symbols set on the rows stay as they were.
                    for (int i = 0; i < mDatas.size(); i++) {  //重置所有功能
                        mDatas.get(i).setValue("");
                        autoFunctionAdapter.notifyDataSetChanged();
                    }
                }
            }


            @Override
            public void onFunctionText() {

            }
        });

        // Bind mode hides the confirm button. Its click handler has no case for this mode, so the
        // title button is the only way to save here.
        if (supportType.equals("TriggerBindActivity")) {
            mTitleView.setHead("选择配置的设备");
            mTitleView.setHeadFuntionTxtAndSise16("保存");
            mButton.setVisibility(View.GONE);
        }

        RecyclerViewNoBugLinearLayoutManager ll = new RecyclerViewNoBugLinearLayoutManager(this);
        ll.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(ll);
        autoFunctionAdapter = new AutoFunctionAdapter(this, mDatas, supportType);
        mRecyclerView.setAdapter(autoFunctionAdapter);

        if (mDatas.size() != 0) {
            cardView_add.setVisibility(View.GONE);
        } else {
            cardView_add.setVisibility(View.GONE);//空状态时是否显示布局
        }


        //请求数据
        getAutomationOpers();

        // How a row is edited depends on the function's name. Numeric functions get a slider and
        // option functions get a popup; any other name only triggers the refresh at the end.
        autoFunctionAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, int position, int type) {
                //根据功能名选择不同的设置方式

                switch (mDatas.get(position).getName()) {
                    case "tempSet"://温度
                    case "brightness"://亮度
                    case "travelControl"://百分比
                        // Conditions need a comparison symbol as well as a number, so they use the
                        // slider screen. Its result comes back through onActivityResult with
                        // request code 1012.
                        if (supportType.equals("triggerCondition") ||
                                supportType.equals("execCondition")) {
                            Intent intent = new Intent(AutoDeviceFunctionActivity.this, AutoSeekBarActivity.class);
                            intent.putExtra("deviceType", deviceType);
                            // The position is sent as a string and parsed back from the result
                            // intent, which is how the returned value reaches the correct row.
                            intent.putExtra("position", position + "");
                            if (isAdd) {
                                // A new condition starts as "<" with a default value. For example,
                                // device type "008" gets "< 20", and every other type, such as
                                // "001", gets "< 26".
                                intent.putExtra("symbol", "<");
                                if (deviceType.equals("008")) {
                                    intent.putExtra("value", "20");
                                } else {
                                    intent.putExtra("value", "26");
                                }

                            } else {
                                // When editing, the slider opens at the saved condition's symbol
                                // and value. If that extra is missing, no symbol or value is
                                // passed on.
                                switch (supportType) {
                                    case "triggerCondition":
                                        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("triggerCondition") != null) {
                                            TriggerConditionsBean triggerConditionsBean = (TriggerConditionsBean) getIntent().getSerializableExtra("triggerCondition");
                                            intent.putExtra("symbol", triggerConditionsBean.getSymbol());
                                            intent.putExtra("value", triggerConditionsBean.getValue());
                                        }
                                        break;
                                    case "execCondition":
                                        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("execCondition") != null) {
                                            ExecConditionsBean execConditionsBean = (ExecConditionsBean) getIntent().getSerializableExtra("execCondition");
                                            intent.putExtra("symbol", execConditionsBean.getSymbol());
                                            intent.putExtra("value", execConditionsBean.getValue());
                                        }
                                        break;
                                }

                            }

                            startActivityForResult(intent, 1012);
                        } else {
                            // The first row is treated as the device's power switch. While it
                            // holds "poweroff" the slider dialog is not opened and the user is
                            // told to switch the device on first.
                            if (mDatas.get(0).getValue().equals("poweroff")) {
                                ToastUtil.show(AutoDeviceFunctionActivity.this, "请确保开关处于开启状态！");
                                return;
                            }


                            // The dialog opens at the row's current value. Only a result with sure
                            // == 1 stores the chosen progress as the new value; cancelling leaves
                            // the row unchanged.
                            AutoSeekBarDialog mSeekBarDialog = new AutoSeekBarDialog(AutoDeviceFunctionActivity.this, deviceType, mDatas.get(position).getValue(), new Callback3() {
                                @Override
                                public void callback(int sure, String progress, String mProgressStr) {
                                    if (sure == 1) {
                                        mDatas.get(position).setValue(progress);
                                        autoFunctionAdapter.notifyDataSetChanged();
                                    }
                                }
                            });


                            // Only device types "001", "008" and "009" get a heading and label;
                            // any other type shows the dialog without setting them.
                            switch (deviceType) {
                                case "001":
                                    mSeekBarDialog.setTopTxt("温度");
                                    mSeekBarDialog.setContent("温度");
                                    break;
                                case "008":
                                    mSeekBarDialog.setTopTxt("亮度");
                                    mSeekBarDialog.setContent("亮度");
                                    break;

                                case "009":
                                    mSeekBarDialog.setTopTxt("百分比");
                                    mSeekBarDialog.setContent("打开");
                                    break;
                            }
                            mSeekBarDialog.setCancleBtn(R.string.cancel);
                            mSeekBarDialog.setSureBtn(R.string.save);
                            mSeekBarDialog.setCancelable(false);
                            mSeekBarDialog.show();
                        }
                        break;

                    case "stoving":
                    case "triggerStatus":
                    case "switch":
                    case "windSpeed":
                    case "key":
                    case "mode":
                    case "disinfect":
                    case "anion":
                    case "safetyAlarm":
                    case "safetySwitch":
                    case "airdrying":
                    case "function":
                        // The popup lists the row's server-supplied options, and picking one
                        // stores that option's value in the row.
                        List<OptionsBean> optionsBeans = mDatas.get(position).getOptions();
                        AutoFunctionPopupWindow.OnCompleteListener onCompleteListener = new AutoFunctionPopupWindow.OnCompleteListener() {
                            @Override
                            public void onComplete(OptionsBean optionsBean) {
                                mDatas.get(position).setValue(optionsBean.getValue());
                                autoFunctionAdapter.notifyDataSetChanged();
                            }
                        };
                        AutoFunctionPopupWindow funtionPopupWindow = new AutoFunctionPopupWindow(AutoDeviceFunctionActivity.this, optionsBeans, onCompleteListener);
                        funtionPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                        break;
                }


                // This refresh runs for every tap, including names that match no case.
                autoFunctionAdapter.notifyDataSetChanged();

            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });

        mButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                // -1 marks a new entry; when editing, the index comes from the position extra. The
                // same position is attached to every event posted below.
                int position = -1;
                if (isAdd) {
                    position = -1;
                } else {
                    position = Integer.parseInt(getIntent().getExtras().get("position").toString());
                }

                //判断是否有默认选项
                boolean isDefault = true;
                // The save is allowed only if at least one row has a non-empty value; rows left
                // empty count as unselected.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).getValue().isEmpty()) {
                        //未被选择

                    } else {
                        isDefault = false;
                    }

                }


                if (isDefault) {
                    ToastUtil.show(AutoDeviceFunctionActivity.this, "请至少选择一个动作");
                    return;
                }

                switch (supportType) {
                    case "action":
                        // An action produces one event. It carries a single device ActionBean
                        // whose opers list holds only the rows that have a value, each with its
                        // name, value and symbol.
                        ActionsBean action = new ActionsBean();
                        ActionBean actionBean = new ActionBean();
                        List<OpersBean> opers = new ArrayList<>();
                        actionBean.setDeviceId(deviceId);
                        actionBean.setGatewayId(gatewayId);
                        actionBean.setDeviceModel(deviceModel);
                        actionBean.setDeviceType(deviceType);
                        actionBean.setSubType(subType);
                        actionBean.setDeviceName(deviceName);
                        for (int i = 0; i < mDatas.size(); i++) {
                            OpersBean opersBean = new OpersBean();
                            opersBean.setName(mDatas.get(i).getName());
                            opersBean.setValue(mDatas.get(i).getValue());
                            opersBean.setSymbol(mDatas.get(i).getSymbol());
                            opersBean.setSymbol(mDatas.get(i).getSymbol());
                            if (mDatas.get(i).getValue().isEmpty()) {
                                //未被选择
                            } else {
                                opers.add(opersBean);
                            }
                        }
                        actionBean.setOpers(opers);
                        action.setType("device");
                        action.setAction(actionBean);
                        EventBus.getDefault().post(new ActionEvent(action, position));
                        finish();
                        break;
                    case "triggerCondition"://触发条件
                        // Trigger conditions produce one TriggerConditionEvent per selected row,
                        // each with type "device_change" and the same position. Two selected rows
                        // therefore produce two events.
                        for (int i = 0; i < mDatas.size(); i++) {
                            TriggerConditionsBean triggerConditionsBean = new TriggerConditionsBean();
                            triggerConditionsBean.setDeviceId(deviceId);
                            triggerConditionsBean.setGatewayId(gatewayId);
                            triggerConditionsBean.setDeviceModel(deviceModel);
                            triggerConditionsBean.setDeviceType(deviceType);
                            triggerConditionsBean.setDeviceName(deviceName);
                            triggerConditionsBean.setSubType(subType);
                            triggerConditionsBean.setName(mDatas.get(i).getName());
                            triggerConditionsBean.setValue(mDatas.get(i).getValue());
                            triggerConditionsBean.setSymbol(mDatas.get(i).getSymbol());
                            triggerConditionsBean.setType("device_change");
                            if (mDatas.get(i).getValue().isEmpty()) {

                            } else {
                                EventBus.getDefault().post(new TriggerConditionEvent(triggerConditionsBean, position));
                            }
                        }
                        finish();
                        break;
                    case "execCondition"://执行条件
                        // Execution conditions follow the same pattern with type "device_status",
                        // posting one ExecConditionEvent per selected row.
                        for (int i = 0; i < mDatas.size(); i++) {
                            ExecConditionsBean execConditionsBean = new ExecConditionsBean();
                            execConditionsBean.setDeviceId(deviceId);
                            execConditionsBean.setGatewayId(gatewayId);
                            execConditionsBean.setDeviceModel(deviceModel);
                            execConditionsBean.setDeviceType(deviceType);
                            execConditionsBean.setDeviceName(deviceName);
                            execConditionsBean.setSubType(subType);
                            execConditionsBean.setName(mDatas.get(i).getName());
                            execConditionsBean.setValue(mDatas.get(i).getValue());
                            execConditionsBean.setSymbol(mDatas.get(i).getSymbol());
                            execConditionsBean.setType("device_status");
                            if (mDatas.get(i).getValue().isEmpty()) {

                            } else {
                                EventBus.getDefault().post(new ExecConditionEvent(execConditionsBean, position));
                            }
                        }
                        finish();
                        break;
                }

            }
        });


    }


    @Override
    public void callBackUiThread(Message msg) {
        // 157 and 158 are the results of loading the function list; 293 and 294 are the results of
        // the bind save.
        switch (msg.what) {
            case 293:
                // Posted before the toast and the delayed finish, so listeners get the close
                // notice right away.
                EventBus.getDefault().post(new EventBusEntity("关闭"));//通知其他页面关闭
                ToastUtil.show(AutoDeviceFunctionActivity.this, "保存成功");
                // The page closes 2000 ms after a successful save, through the base activity's
                // handler.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
            case 157:
                AutoFunctionEntity mAutoFunctionEntity = (AutoFunctionEntity) msg.obj;
                List<AutoFunctionEntity.DataBean.OpersBean> opers = mAutoFunctionEntity.getData().getOpers();
                // In edit mode the saved values are merged into the freshly loaded rows. Server
                // rows with no saved match keep their server values.
                if (!isAdd) { //编辑模式
                    switch (supportType) {
                        case "action":
                            if (getIntent().getExtras() != null && getIntent().getSerializableExtra("action") != null) {
                                ActionsBean actionsBean = (ActionsBean) getIntent().getSerializableExtra("action");
                                List<OpersBean> opers2 = actionsBean.getAction().getOpers();
                                // Rows are matched by name, and the saved value and symbol
                                // overwrite the server's. If the saved list repeats a name, the
                                // last match wins.
                                for (int i = 0; i < opers.size(); i++) {//此opers是从服务器返回的
                                    AutoFunctionEntity.DataBean.OpersBean opersBean1 = opers.get(i);
                                    for (int j = 0; j < opers2.size(); j++) {
                                        if (opersBean1.getName().equals(opers2.get(j).getName())) {
                                            opersBean1.setValue(opers2.get(j).getValue());
                                            opersBean1.setSymbol(opers2.get(j).getSymbol());
                                        }
                                    }
                                }
                            }
                            break;
                        case "triggerCondition":
                            if (getIntent().getExtras() != null && getIntent().getSerializableExtra("triggerCondition") != null) {
                                TriggerConditionsBean triggerConditionsBean = (TriggerConditionsBean) getIntent().getSerializableExtra("triggerCondition");
                                // A saved condition holds a single name/value, so it is written
                                // into the first server row. This needs at least one row to come
                                // back.
                                opers.get(0).setValue(triggerConditionsBean.getValue());
                                opers.get(0).setSymbol(triggerConditionsBean.getSymbol());
                            }
                            break;
                        case "execCondition":
                            if (getIntent().getExtras() != null && getIntent().getSerializableExtra("execCondition") != null) {
                                ExecConditionsBean execConditionsBean = (ExecConditionsBean) getIntent().getSerializableExtra("execCondition");
                                opers.get(0).setValue(execConditionsBean.getValue());
                                opers.get(0).setSymbol(execConditionsBean.getSymbol());
                            }
                            break;
                    }
                }

                // The list is cleared and refilled rather than replaced, because the adapter holds
                // a reference to this list.
                mDatas.clear();
                mDatas.addAll(opers);
                autoFunctionAdapter.notifyDataSetChanged();

                break;
            // A load failure changes nothing, so the list keeps whatever it showed before.
            case 158:
                break;
            case 294:
                // Shows the server's message, or the failure text, from the bind save.
                ToastUtil.show(AutoDeviceFunctionActivity.this, (String) msg.obj);
                break;


        }
    }

    //获取设备功能
    private void getAutomationOpers() {

        // Asks the server for the functions this device supports in the current supportType. The
        // device identifiers and the type are sent as query parameters.
        NetWorkUtil net = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("gatewayId", gatewayId);
        params.put("deviceType", deviceType);
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("supportType", supportType);
        params.put("supportType", supportType);

        // operName is optional and is sent only when the intent carries it.
        if (getIntent().getExtras().get("operName") != null) {
            params.put("operName", getIntent().getExtras().get("operName").toString());
        }

        net.requestGetByAsy("automation/subset/opers?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getAutomationOpers", result);

                // Parsed with fastjson. A flag of 1 means success, and its opers list becomes the
                // rows; anything else is routed to 158 with the server message.
                AutoFunctionEntity mAutoFunctionEntity = JSON.parseObject(result, AutoFunctionEntity.class);
                if (1 == mAutoFunctionEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(157);
                    msg.obj = mAutoFunctionEntity;
                    // The handler is used only to obtain the Message, which is then passed
                    // directly to callBackUiThread rather than sent through the handler.
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = mAutoFunctionEntity.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String ex) {
                // A network failure goes to the same 158 case as a rejected response, so it is
                // also ignored.
                Message msg = getHandler().obtainMessage(158);
                msg.obj = ex;
                callBackUiThread(msg);
            }
        });
    }


    //保存:触发执行的设备绑定到子设备
    private void subsetSetscene(String oper) {
        NetWorkUtil net = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        // Besides the device extras, this request requires the pushKey, ziId, bindDeviceId,
        // bindDeviceModel, bindDeviceType and gatewayId extras; each is turned into a string
        // without a null check.
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        // The device type is fixed at "048" here, whatever deviceType extra the page was opened
        // with.
        params.put("deviceType", "048");
        params.put("pushKey", getIntent().getExtras().get("pushKey").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        params.put("bindDeviceId", getIntent().getExtras().get("bindDeviceId").toString());
        params.put("bindDeviceModel", getIntent().getExtras().get("bindDeviceModel").toString());
        params.put("bindDeviceType", getIntent().getExtras().get("bindDeviceType").toString());
        // bindZiId is filled from the gatewayId extra.
        params.put("bindZiId", getIntent().getExtras().get("gatewayId").toString());
        // An empty value leaves out the oper parameter. The title-button path only calls this
        // after rejecting an empty first value, so oper is always sent from there.
        if (!oper.isEmpty()) {
            params.put("oper", oper);
        }

        // The request is posted with an empty JSON object as its body.
        net.requestPostByAsyBody("subset/scene/setScene?", params, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {

                Log.i("subsetSetscene", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // A flag of 1 leads to 293, which sends the close notice, shows the success toast
                // and finishes after a delay. Any other flag, or a network failure, leads to 294,
                // which shows the message.
                if (1 == baseVersion5Entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(293);
                    msg.obj = baseVersion5Entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(294);
                    msg.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String ex) {
                Message msg = getHandler().obtainMessage(294);
                msg.obj = ex;
                callBackUiThread(msg);
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1012 from the slider screen is handled, and resultCode is not checked.
        switch (requestCode) {
            case 1012: {//拖动条

                // A result without a symbol extra is ignored. When a symbol is present, the value
                // and position extras must be present too. The row at the returned position then
                // gets the slider's value and symbol, for example "<" and "26".
                if (data != null && data.getExtras().get("symbol") != null) {
                    String symbol = data.getExtras().get("symbol").toString();
                    String value = data.getExtras().get("value").toString();
                    int mPosition = Integer.parseInt(data.getExtras().get("position").toString());
                    mDatas.get(mPosition).setValue(value);
                    mDatas.get(mPosition).setSymbol(symbol);
                    autoFunctionAdapter.notifyDataSetChanged();

                }

                break;
            }

        }

    }
}
