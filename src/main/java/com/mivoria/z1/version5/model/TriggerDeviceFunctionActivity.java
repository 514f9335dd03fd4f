/*
 * Lets the user choose and save a trigger-condition value for a bound device. On creation it reads
 * device identifiers from the launching Intent's extras, sets up a title bar and a list, and asks
 * the server for the device's selectable operations. The reply reaches callBackUiThread, which in
 * edit mode first copies saved values from a serialized condition extra into the fresh list, then
 * replaces the list the adapter shows. Tapping a row opens an option popup or a seek-bar screen,
 * whose result comes back through onActivityResult. The title-bar function posts the first row's
 * value to the scene endpoint, and on success the activity posts an EventBus event and finishes.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.AutoFunctionEntity;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.auto.AutoFunctionAdapter;
import com.mivoria.z1.version5.auto.AutoFunctionPopupWindow;
import com.mivoria.z1.version5.auto.AutoSeekBarActivity;
import com.mivoria.z1.version5.auto.AutoSeekBarDialog;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Network replies come back through the network callbacks, which pass handler messages to
 * callBackUiThread. That method dispatches on the message code.
 */
public class TriggerDeviceFunctionActivity extends BaseActivity {
    private View rootview;
    private LinearLayout cardView_add;
    private RecyclerView mRecyclerView;
    private AutoFunctionAdapter autoFunctionAdapter;
    /**
     * The adapter is built on this exact list instance, which is never reassigned. Every update
     * (clear/addAll, setValue, setSymbol) mutates it in place and is then followed by
     * notifyDataSetChanged.
     */
    private List<AutoFunctionEntity.DataBean.OpersBean> mDatas = new ArrayList<>();
    private Button mButton;
    private String deviceModel;
    private String deviceType;
    private String deviceId;
    private String deviceName;
    /**
     * Fixed to "triggerCondition" in initView. It is sent as a query parameter and also selects
     * branches in the click handler and in callBackUiThread.
     */
    private String supportType;
    /**
     * Sent as the gatewayId query parameter. setParamsSetScene reads the same extra again for
     * bindZiId.
     */
    private String gatewayId;
    private TitleView mTitleView;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_auto_function);

        initView();
    }

    private void initView(){
        // The window's decor view, used only as the anchor for the option popup.
        rootview = getWindow().getDecorView();
        //获取设备参数
        isAdd  = (boolean) getIntent().getExtras().get("isAdd");
        supportType = "triggerCondition";
        // This extra and the four below must all be present, since toString() is called on each
        // lookup result.
        gatewayId = getIntent().getExtras().get("gatewayId").toString();

        deviceId = getIntent().getExtras().get("deviceId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        deviceName = getIntent().getExtras().get("deviceName").toString();

        mButton = findViewById(R.id.bt_sure_config);
        mRecyclerView = findViewById(R.id.recyclerView);
        cardView_add = findViewById(R.id.cardView_add);
        mTitleView = (TitleView) findViewById(R.id.title_auto_function);
        mTitleView.setHead("选择配置的设备");
        mTitleView.setHeadFuntionTxtAndSise16("保存");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onFunction() {
                // Saving needs a non-empty list whose first row has a non-empty value. Only that
                // first row's value is sent, so values set on other rows are not part of the save
                // request.
                if(mDatas.isEmpty() || mDatas.get(0).getValue().isEmpty())
                    ToastUtil.show(TriggerDeviceFunctionActivity.this,"请选择功能");
                else
                    subsetSetscene(mDatas.get(0).getValue());//保存

            }

            @Override
            public void onFunctionText() {

            }

        });
        // The confirm button is hidden, so the title-bar function is the only path to
        // subsetSetscene.
        mButton.setVisibility(View.GONE);

        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives mDatas itself, so later in-place changes to the list show up once
        // notified.
        autoFunctionAdapter = new AutoFunctionAdapter(this, mDatas ,supportType);
        mRecyclerView.setAdapter(autoFunctionAdapter);
        if (mDatas.size() != 0){
            cardView_add.setVisibility(View.GONE);
        }else {
            cardView_add.setVisibility(View.GONE);
        }

        // Rows appear only after this request's reply has been handled in callBackUiThread under
        // code 157.
        getAutomationOpers();  //获取功能列表
        autoFunctionAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            @Override
            public void onClick(View view, int position, int type1) {
                // The operation name picks the editor. Names with discrete options open a popup,
                // and the three numeric names open a seek-bar editor. Any other name matches no
                // case and only reaches the refresh after the switch.
                switch (mDatas.get(position).getName()){
                    case "key":
                    case "safetySwitch":
                    case "safetyAlarm":
                    case "mode":
                    case "windSpeed":
                    case "switch":
                        List<AutoFunctionEntity.DataBean.OpersBean.OptionsBean>  mOptions = mDatas.get(position).getOptions();
                        AutoFunctionPopupWindow.OnCompleteListener mOptionsListener = new AutoFunctionPopupWindow.OnCompleteListener() {
                            @Override
                            public void onComplete(AutoFunctionEntity.DataBean.OpersBean.OptionsBean condition) {
                                // The chosen option's value is written into the tapped row,
                                // captured as position.
                                mDatas.get(position).setValue(condition.getValue());
                                autoFunctionAdapter.notifyDataSetChanged();
                            }
                        };
                        AutoFunctionPopupWindow mAutoFunctionPopupWindow = new AutoFunctionPopupWindow(TriggerDeviceFunctionActivity.this,mOptions,mOptionsListener);
                        mAutoFunctionPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);//弹窗显示
                        break;
                    // Numeric operations. The branch taken depends on supportType; with the value
                    // set in initView, the AutoSeekBarActivity path below is used.
                    case "tempSet":
                    case "brightness":
                    case "travelControl":
                        if(supportType.equals("triggerCondition")||supportType.equals("execCondition")){
                            Intent intent = new Intent(TriggerDeviceFunctionActivity.this, AutoSeekBarActivity.class);
                            intent.putExtra("deviceType",deviceType);
                            // The position is sent as a string and echoed back, so
                            // onActivityResult can parse it and find the row to update.
                            intent.putExtra("position",position+"");
                            // In add mode the editor starts with symbol "<" and a starting value
                            // chosen by deviceType. For example, deviceType "008" gives "<" and
                            // "20", while "001" gives "<" and "26".
                            if(isAdd){
                                intent.putExtra("symbol","<");
                                if(deviceType.equals("008")){
                                    intent.putExtra("value","20");
                                }else{
                                    intent.putExtra("value","26");
                                }
                            }else{
                                // In edit mode, symbol and value come from the serialized
                                // condition extra that matches supportType. If that extra is
                                // missing, neither is put and the seek-bar screen gets no starting
                                // values.
                                switch (supportType){
                                    case "triggerCondition"://触发条件
                                        AutomationEntity.DataBean.TriggerConditionsBean mTriggerConditionsBeans;
                                        if (getIntent().getExtras() !=null && getIntent().getSerializableExtra("triggerCondition") != null ){
                                            mTriggerConditionsBeans = (AutomationEntity.DataBean.TriggerConditionsBean) getIntent().getSerializableExtra("triggerCondition");
                                            intent.putExtra("symbol",mTriggerConditionsBeans.getSymbol());
                                            intent.putExtra("value",mTriggerConditionsBeans.getValue());
                                        }
                                        break;
                                    case "execCondition"://执行条件
                                        AutomationEntity.DataBean.ExecConditionsBean mExecConditionsBeans;
                                        if (getIntent().getExtras() !=null && getIntent().getSerializableExtra("execCondition") != null ){
                                            mExecConditionsBeans = (AutomationEntity.DataBean.ExecConditionsBean) getIntent().getSerializableExtra("execCondition");
                                            intent.putExtra("symbol",mExecConditionsBeans.getSymbol());
                                            intent.putExtra("value",mExecConditionsBeans.getValue());
                                        }
                                        break;
                                }
                            }
                            // The code 1012 must match the check in onActivityResult, or the
                            // returned value is never applied.
                            startActivityForResult(intent,1012);
                        }else{
                            // This check reads the first row, not the tapped one. If the first
                            // row's value is "poweroff", a toast is shown and no dialog opens.
                            if(mDatas.get(0).getValue().equals("poweroff") ) {
                                ToastUtil.show(TriggerDeviceFunctionActivity.this,"请确保开关处于开启状态！");
                                return;
                            }
                            // The dialog starts from the tapped row's current value. Only choice 1
                            // writes the new value back and refreshes; any other choice leaves the
                            // row unchanged.
                            AutoSeekBarDialog mAutoSeekBar = new AutoSeekBarDialog(TriggerDeviceFunctionActivity.this,deviceType,mDatas.get(position).getValue(), new Callback3() {
                                @Override
                                public void callback(int choice, String value, String content) {
                                    if(choice==1){//确定
                                        mDatas.get(position).setValue(value);
                                        autoFunctionAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                            // Label texts depend on deviceType. Types other than the three listed
                            // keep the dialog's own defaults.
                            switch (deviceType){
                                case "008":
                                    mAutoSeekBar.setTopTxt("亮度");
                                    mAutoSeekBar.setContent("亮度");
                                    break;
                                case "001":
                                    mAutoSeekBar.setTopTxt("温度");
                                    mAutoSeekBar.setContent("温度");
                                    break;
                                case "009":
                                    mAutoSeekBar.setTopTxt("百分比");
                                    mAutoSeekBar.setContent("打开");
                                    break;
                            }
                            mAutoSeekBar.setCancleBtn(R.string.cancel);
                            mAutoSeekBar.setSureBtn(R.string.save);
                            mAutoSeekBar.setCancelable(false);
                            mAutoSeekBar.show();
                        }
                        break;
                }
                // Runs on every tap, whatever branch ran. The popup, dialog and activity-result
                // paths change values later and refresh again in their own callbacks.
                autoFunctionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLongClick(RecyclerView.ViewHolder holder, int position) {

            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes used here: 157 is a successful operations reply carrying an AutoFunctionEntity,
        // and 158 is an operations failure, which is not acted on. 293 is a successful save, and
        // 294 is a failed save carrying the message text.
        switch (msg.what) {
            case 157:
                AutoFunctionEntity mEntity = (AutoFunctionEntity) msg.obj;
                List<AutoFunctionEntity.DataBean.OpersBean> mDatasTemp = mEntity.getData().getOpers();
                // In add mode the server list is shown as returned. In edit mode, previously saved
                // values are merged into it first.
                if(!isAdd) {
                    switch (supportType){
                        // For each server operation, the value and symbol are copied from every
                        // saved operation with the same name. If saved names repeat, the last
                        // match in the saved list wins.
                        case "action"://执行动作
                            AutomationEntity.DataBean.ActionsBean mActionsBeans;
                            if (getIntent().getExtras() !=null && getIntent().getSerializableExtra("action") != null ){
                                mActionsBeans = (AutomationEntity.DataBean.ActionsBean)getIntent().getSerializableExtra("action");
                                List<AutomationEntity.DataBean.ActionsBean.ActionBean.OpersBean> opersBeansList = mActionsBeans.getAction().getOpers();
                                for(int i=0;i<mDatasTemp.size();i++){
                                    AutoFunctionEntity.DataBean.OpersBean mDatasOpersBean = mDatasTemp.get(i);
                                    for(int j=0;j<opersBeansList.size();j++){
                                        if(mDatasOpersBean.getName().equals(opersBeansList.get(j).getName())) {
                                            mDatasOpersBean.setValue(opersBeansList.get(j).getValue());
                                            mDatasOpersBean.setSymbol(opersBeansList.get(j).getSymbol());
                                        }
                                    }
                                }
                            }
                            break;
                        case "triggerCondition"://触发条件
                            AutomationEntity.DataBean.TriggerConditionsBean mTriggerConditionsBeans;
                            if (getIntent().getExtras() !=null && getIntent().getSerializableExtra("triggerCondition") != null ){
                                mTriggerConditionsBeans = (AutomationEntity.DataBean.TriggerConditionsBean) getIntent().getSerializableExtra("triggerCondition");
                                // A single trigger condition fills only the first server
                                // operation, so this path expects the reply to contain at least
                                // one operation.
                                mDatasTemp.get(0).setValue(mTriggerConditionsBeans.getValue());
                                mDatasTemp.get(0).setSymbol(mTriggerConditionsBeans.getSymbol());
                            }
                            break;
                        case "execCondition"://执行条件
                            AutomationEntity.DataBean.ExecConditionsBean mExecConditionsBeans;
                            if (getIntent().getExtras() !=null && getIntent().getSerializableExtra("execCondition") != null ){
                                mExecConditionsBeans = (AutomationEntity.DataBean.ExecConditionsBean) getIntent().getSerializableExtra("execCondition");
                                mDatasTemp.get(0).setValue(mExecConditionsBeans.getValue());
                                mDatasTemp.get(0).setSymbol(mExecConditionsBeans.getSymbol());
                            }
                            break;
                    }
                }
                // Clearing and refilling, instead of assigning a new list, keeps the instance the
                // adapter was built with.
                mDatas.clear();
                mDatas.addAll(mDatasTemp);
                autoFunctionAdapter.notifyDataSetChanged();
                break;
            case 158:
                break;
            case 293:
                // Posts an EventBusEntity on the default bus for any subscribers, then shows the
                // success toast.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                ToastUtil.show(TriggerDeviceFunctionActivity.this,"保存成功");
                // The finish is posted on the BaseActivity handler with a 2000 ms delay, so the
                // activity stays open until it runs.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);// 2秒后结束此activity
                break;

            case 294:
                // Shows either the server's msg field or the network failure text, both passed in
                // as msg.obj.
                ToastUtil.show(TriggerDeviceFunctionActivity.this,(String) msg.obj);
                break;

        }
    }

    /**
     * 获取联动规则定义的具体值
     */
    private void getAutomationOpers() {
        // Asynchronous GET to the relative path, with query parameters from setParamsOpers. The
        // reply is parsed with fastjson, and flag 1 maps to code 157; anything else maps to 158.
        NetWorkUtil.instans().requestGetByAsy("automation/subset/opers?", setParamsOpers(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getAutomationOpers",respone);

                AutoFunctionEntity mEntity = JSON.parseObject(respone, AutoFunctionEntity.class);
                if (1 == mEntity.getFlag()) {
                    Message msgOfSuccss = getHandler().obtainMessage(157);
                    msgOfSuccss.obj = mEntity;
                    // The message is obtained from the handler but handed straight to
                    // callBackUiThread rather than sent. It therefore runs on whichever thread
                    // NetWorkUtil calls onSuccess on.
                    callBackUiThread(msgOfSuccss);
                } else {
                    Message msgOfSuccss = getHandler().obtainMessage(158);
                    msgOfSuccss.obj = mEntity.getMsg();
                    callBackUiThread(msgOfSuccss);
                }
            }

            @Override
            public void onFail(String message) {
                Message msgOfSuccss = getHandler().obtainMessage(158);
                msgOfSuccss.obj = message;
                callBackUiThread(msgOfSuccss);
            }
        });
    }

    /**
     * 获取联动规则定义的具体值
     */
    private HashMap< String, String> setParamsOpers() {
        // The query describes the bound device, using the bindDeviceType, bindDeviceId and
        // bindDeviceModel extras rather than the device fields read in initView. Each of these
        // extras must be present.
        HashMap< String, String> mHashMap = new HashMap<>();
        mHashMap.put("gatewayId",gatewayId);
        mHashMap.put("deviceType",getIntent().getExtras().get("bindDeviceType").toString());
        mHashMap.put("deviceId",getIntent().getExtras().get("bindDeviceId").toString());
        mHashMap.put("deviceModel",getIntent().getExtras().get("bindDeviceModel").toString());
        mHashMap.put("supportType", supportType);
        // operName is optional and is only added when the extra exists.
        if (getIntent().getExtras().get("operName") != null)
            mHashMap.put("operName",getIntent().getExtras().get("operName").toString());
        return mHashMap;
    }

    private void subsetSetscene(String oper) {
        // Asynchronous POST with form parameters and the literal body "{}". Flag 1 maps to code
        // 293, any other flag maps to 294 carrying msg, and a network failure also maps to 294
        // carrying the failure text.
        NetWorkUtil.instans().requestPostByAsyBody("subset/scene/setScene?", setParamsSetScene(oper), "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetSetscene", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity mEntity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == mEntity.getFlag()) {
                    Message msgOfSuccss = getHandler().obtainMessage(293);
                    msgOfSuccss.obj = mEntity;
                    callBackUiThread(msgOfSuccss);
                } else {
                    Message msgOfSuccss = getHandler().obtainMessage(294);
                    msgOfSuccss.obj = mEntity.getMsg();
                    callBackUiThread(msgOfSuccss);
                }
            }

            @Override
            public void onFail(String message) {
                Message msgOfSuccss = getHandler().obtainMessage(294);
                msgOfSuccss.obj = message;
                callBackUiThread(msgOfSuccss);
            }
        });
    }
    /**
     * 设置参关联
     */
    private HashMap<String, Object> setParamsSetScene(String oper) {
        // The device fields, pushKey, ziId, the three bind fields and gatewayId are all read from
        // extras and must all be present.
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        mHashMap.put("deviceModel",getIntent().getExtras().get("deviceModel").toString());
        // This is a constant, independent of the deviceType extra read in initView.
        mHashMap.put("deviceType", "048");
        mHashMap.put("pushKey", getIntent().getExtras().get("pushKey").toString());
        mHashMap.put("ziId", getIntent().getExtras().get("ziId").toString());

        mHashMap.put("bindDeviceId", getIntent().getExtras().get("bindDeviceId").toString());
        mHashMap.put("bindDeviceModel", getIntent().getExtras().get("bindDeviceModel").toString());
        mHashMap.put("bindDeviceType", getIntent().getExtras().get("bindDeviceType").toString());
        // The gatewayId extra is sent again here, under the key bindZiId.
        mHashMap.put("bindZiId", getIntent().getExtras().get("gatewayId").toString());

        // An empty oper is omitted. The save path in onFunction already rejects empty values, so
        // on that path oper is always sent.
        if(!oper.isEmpty())
            mHashMap.put("oper",oper);
        return mHashMap;
    }

    /**
     * Set once in initView. True means a new condition is being added; false means an existing
     * one, passed in the extras, is being edited.
     */
    private boolean isAdd;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the seek-bar screen started with code 1012 are handled, and resultCode
        // is not checked. The position string sent there is parsed back: for example, a tap on row
        // 2 sends "2", which parses to 2 and updates mDatas.get(2).
        if (requestCode == 1012 ){
            // A null data intent or a missing symbol leaves the list unchanged. When symbol is
            // present, value and position must also be present.
            if (data != null && data.getExtras().get("symbol") != null) {
                String symbol = data.getExtras().get("symbol").toString();
                String value = data.getExtras().get("value").toString();
                int position = Integer.parseInt(data.getExtras().get("position").toString());
                mDatas.get(position).setValue(value);
                mDatas.get(position).setSymbol(symbol);
                autoFunctionAdapter.notifyDataSetChanged();
            }
        }
    }
}
