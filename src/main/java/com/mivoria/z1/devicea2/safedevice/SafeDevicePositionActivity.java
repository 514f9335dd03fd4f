/*
 * Lets the user pick one of fourteen address slots for a security sensor and register the sensor
 * with the server. initView reads the launch extras, pre-checks the box for the incoming address
 * and takes the sensor type from a device code, which comes either from a scan result or from a
 * passed-in code; setDeviceType turns that type into a service type code and shows the matching
 * label and picture. The confirm button runs subsetAdd, which posts the code, type, ziId and
 * chosen address and routes the reply as code 169 or 170 into callBackUiThread. That method closes
 * the loading dialog, shows the outcome and finishes the screen after a success. The shared
 * check-box listener keeps lastPositionCheckBox and position in step with the single checked box,
 * and subsetAdd reads both.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends BaseActivity, whose getHandler and overridden callBackUiThread carry the numeric result
 * codes used below.
 */
public class SafeDevicePositionActivity extends BaseActivity{
    /**
     * The box checked most recently. The listener unchecks it when another box is checked, and
     * subsetAdd treats a non-null value as meaning position holds a box index.
     */
    private CompoundButton lastPositionCheckBox;
    /**
     * Layout ids of the fourteen boxes in slot order; an index in this list is also the index into
     * positionCheckBox and the value the listener writes to position.
     */
    private List<Integer> positionIds;
    private List<String> condition;
    /**
     * Sized to match the fourteen ids that initView adds.
     */
    private CheckBox[] positionCheckBox = new CheckBox[14];
    private LoadingDialog mLoadingDialog;
    /**
     * Starts as the intent's deviceAddress. Once a box is checked, including the one checked in
     * initView, the listener overwrites it with that box's index, "0" to "13".
     */
    private String position;
    /**
     * Filled by message 185 and read by the delayed task of message 200.
     */
    private SafeVoiceEntity safeVoiceEntity;

    private Button bt_sure_config;
    private TitleView mTitleView;
    /**
     * Selects where the device code comes from: "1" means a scan result in the extras, and any
     * other value means a plain "rawCode" extra.
     */
    private String addType;
    /**
     * Service type code, "012" to "016", set by setDeviceType. It stays null for an unknown type
     * code, which makes subsetAdd refuse to send.
     */
    private String deviceType;
    /**
     * Upper-cased device code, sent as the request body.
     */
    private String rawCode;
    private String producer;
    private ImageView safeImage;
    private String ziId;
    private TextView safeTypeName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_device_position);
        positionIds = new ArrayList<>();
        condition = new ArrayList<>();
        NettyHandlerUtil.getInstance();
        // initView fills positionIds, so the list must exist before this call.
        initView();
    }

    /**
     * Only logs the event text and forwards code 200 through the base handler; callBackUiThread's
     * case 200 is the branch for that code.
     */
    public void onEventMainThread(SafeVoiceEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil",msg);
        Message message = getHandler().obtainMessage(200);
        getHandler().sendMessage(message);
    }

    private void initLoadDialog() {
        // A new dialog is made on every submit; the 169 and 170 branches of callBackUiThread
        // dismiss it.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void initView(){
        // Requires launch extras; addType, ziId and deviceAddress are all read from them as
        // strings.
        addType = (String) getIntent().getExtras().get("addType");
        ziId = (String) getIntent().getExtras().get("ziId");
        position = (String) getIntent().getExtras().get("deviceAddress");
        bt_sure_config = (Button) findViewById(R.id.bt_sure_config);
        safeImage = (ImageView) findViewById(R.id.iv_safe_image);
        safeTypeName = (TextView) findViewById(R.id.iv_safe_name);
        mTitleView = (TitleView) findViewById(R.id.title_safe_device_position);
        mTitleView.setHead("设备添加");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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

        positionIds.add(R.id.cb_position0);
        positionIds.add(R.id.cb_position1);
        positionIds.add(R.id.cb_position2);
        positionIds.add(R.id.cb_position3);
        positionIds.add(R.id.cb_position4);
        positionIds.add(R.id.cb_position5);
        positionIds.add(R.id.cb_position6);
        positionIds.add(R.id.cb_position7);
        positionIds.add(R.id.cb_position8);
        positionIds.add(R.id.cb_position9);
        positionIds.add(R.id.cb_position10);
        positionIds.add(R.id.cb_position11);
        positionIds.add(R.id.cb_position12);
        positionIds.add(R.id.cb_position13);
        // Every box shares one listener and every slot of positionCheckBox is filled, since the
        // loop runs over all fourteen ids.
        for (int i=0;i<positionIds.size();i++){
            positionCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            positionCheckBox[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int id1 = buttonView.getId();
                    // Only one position can be checked, and at least one stays checked
                    if (positionIds.contains(id1)) {
                        if (isChecked) {
                            if (lastPositionCheckBox != null) {
                                // Unchecking the old box fires this listener for it with isChecked
                                // false. The new box is already checked by then, so the scan below
                                // finds a checked box and leaves the old one off.
                                lastPositionCheckBox.setChecked(false);
                            }
                            lastPositionCheckBox = buttonView;

                        } else {
                            boolean isOk = true;
                            // This assumes every slot of positionCheckBox was filled by the loop
                            // above.
                            for (int i = 0; i < positionCheckBox.length; i++) {
                                if (positionCheckBox[i].isChecked()) {
                                    isOk = false;
                                }
                            }
                            // With no box checked the user has cleared the only checked one, so
                            // that box is checked again.
                            if (isOk) {
                                buttonView.setChecked(true);
                            }
                        }
                    }
                // Only a check, never an uncheck, updates position, so position names the box that
                // was checked last.
                switch (buttonView.getId()) {

                    case R.id.cb_position0:
                        if (isChecked){
                            position = "0";
                        }
                        break;
                    case R.id.cb_position1:
                        if (isChecked){
                            position = "1";
                        }
                        break;
                    case R.id.cb_position2:
                        if (isChecked){
                            position = "2";
                        }
                        break;
                    case R.id.cb_position3:
                        if (isChecked){
                            position = "3";
                        }
                        break;
                    case R.id.cb_position4:
                        if (isChecked){
                            position = "4";
                        }

                        break;
                    case R.id.cb_position5:
                        if (isChecked){
                            position = "5";
                        }
                        break;
                    case R.id.cb_position6:
                        if (isChecked){
                            position = "6";
                        }
                        break;
                    case R.id.cb_position7:
                        if (isChecked){
                            position = "7";
                        }
                        break;
                    case R.id.cb_position8:
                        if (isChecked){
                            position = "8";
                        }
                        break;
                    case R.id.cb_position9:
                        if (isChecked)
                            position = "9";
                        break;
                    case R.id.cb_position10:
                        if (isChecked){
                            position = "10";
                        }
                        break;
                    case R.id.cb_position11:
                        if (isChecked){
                            position = "11";
                        }
                        break;
                    case R.id.cb_position12:
                        if (isChecked){
                            position = "12";
                        }
                        break;
                    case R.id.cb_position13:
                        if (isChecked){
                            position = "13";
                        }
                        break;
                    default:
                        break;
                }
                }

            });

        }
        // The initial address maps to the check box one before it; address "0" maps to the last one
        switch (position){
            case "0":
                // setChecked fires the listener, which stores this box as lastPositionCheckBox and
                // sets position to "13". Address "1" likewise checks box 0 and leaves position at
                // "0".
                positionCheckBox[13].setChecked(true);
                // Reassigns the box the listener has already stored.
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            case "1":
                positionCheckBox[0].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                positionCheckBox[1].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                positionCheckBox[2].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                positionCheckBox[3].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                positionCheckBox[4].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                positionCheckBox[5].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                positionCheckBox[6].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                positionCheckBox[7].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                positionCheckBox[8].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                positionCheckBox[9].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "11":
                positionCheckBox[10].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position10);
                condition.add("10");
                break;
            case "12":
                positionCheckBox[11].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position11);
                condition.add("11");
                break;
            case "13":
                positionCheckBox[12].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position12);
                condition.add("12");
                break;

        }


        // addType "1" means the screen was opened from a scan, and the decoded text sits under
        // ScanCodeActivity's result keys.
        if (addType.equals("1")){
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt(ScanCodeActivity.RESULT_TYPE) == ScanCodeActivity.RESULT_SUCCESS) {
                    String sernum = bundle.getString(ScanCodeActivity.RESULT_STRING);
                    if (sernum == null || sernum.length() < 6) {
                        Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    } else {
                    rawCode = sernum.toUpperCase();
                    // The type code is the two characters that end four before the end of the
                    // scanned string. For a 12-character code that is substring(6, 8). A string
                    // shorter than 6 characters is reported as a failed decode. Note that typeCode
                    // and producer come from sernum before upper-casing.
                    String typeCode = sernum.substring(sernum.length()-6,sernum.length()-4);
                    producer = sernum.substring(0,2);
                    setDeviceType(typeCode);
                    }
                } else if (bundle.getInt(ScanCodeActivity.RESULT_TYPE) == ScanCodeActivity.RESULT_FAILED) {
                    Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }else {
            // Any other addType needs a "rawCode" extra of at least six characters, trimmed and
            // upper-cased before slicing. Example: " ab12cd03ef56 " becomes "AB12CD03EF56", the
            // type code is substring(6, 8) = "03", and setDeviceType picks "014".
            rawCode = getIntent().getExtras().get("rawCode").toString().trim();
            rawCode = rawCode.toUpperCase();
            String typeCode = rawCode.substring(rawCode.length()-6,rawCode.length()-4);
            producer = rawCode.substring(0,2);
            setDeviceType(typeCode);
        }

        // Sending is wired up only after the device type has been resolved above.
        bt_sure_config.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                subsetAdd();
            }
        });
    }

    private void setDeviceType(String deviceType){
        // Maps the two-character type code to the service type code and to the label and large
        // image for it. Any other code leaves the field, the label and the image unchanged.
        switch (deviceType){
            case "01":
                this.deviceType = "012";
                safeTypeName.setText(R.string.door_warn);
                // The image index does not follow the type order: the door sensor uses slot 3 and
                // the water sensor slot 0.
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[3]);
                break;
            case "02":
                this.deviceType = "013";
                safeTypeName.setText(R.string.red_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[4]);
                break;
            case "03":
                this.deviceType = "014";
                safeTypeName.setText(R.string.smoke_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[2]);
                break;
            case "04":
                this.deviceType = "015";
                safeTypeName.setText(R.string.gas_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[1]);
                break;
            case "05":
                this.deviceType = "016";
                safeTypeName.setText(R.string.water_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[0]);
                break;

        }
    }
    @Override
    public void callBackUiThread(Message mes) {
        final SafeVoiceEntity entity;
        switch (mes.what) {
            case 185:
                    // Keeps the entity for the delayed read in case 200.
                    entity = (SafeVoiceEntity) mes.obj;
                    safeVoiceEntity = entity;
                    break;
            case 200:
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (safeVoiceEntity != null && safeVoiceEntity.getObj() != null) {
                            safeVoiceEntity.getObj().getOpenFlag();
                            safeVoiceEntity.getObj().getVoiceFlag();
                            safeVoiceEntity.getObj().getDeviceInfrared();
                        }
                    }
                },2000);
                break;
            case 169:
            case 194:
                // Posts an EventBusEntity with a fixed text on the default bus for other
                // subscribers, then closes the dialog and reports success.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(SafeDevicePositionActivity.this,R.string.add_success);
                // finish runs one second later through the handler, after the success toast has
                // been shown.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                }
                },1000);
                break;
            case 170:
            case 186:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // obj holds either the server message or the network error text, as subsetAdd sets
                // it.
                String msg = (String) mes.obj;
                ToastUtil.show(SafeDevicePositionActivity.this, msg);
                break;
            case 195:
                // Unlike 170 and 186, this branch leaves any loading dialog open.
                ToastUtil.show(SafeDevicePositionActivity.this, R.string.add_fail);
                break;
        }
   }
    private void subsetAdd() {
        // deviceType is null after an unknown type code, and rawCode is null after a failed scan;
        // either way nothing is sent.
        if (rawCode == null || deviceType == null) {
            ToastUtil.show(SafeDevicePositionActivity.this, R.string.add_fail);
            return;
        }
        // Builds the body {"code":"<rawCode>"} by hand.
        StringBuffer DSP = new StringBuffer();
        DSP.append("{");
        DSP.append("\"code\":" + "\"" + rawCode + "\"");
        DSP.append("}");
        final String DeSubSetParam = DSP.toString();
        // The dialog is shown before the request; the 169 or 170 branch dismisses it.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        // Example: after box 4 is checked, position is "4" and addressId is "5"; for box 13
        // addressId is "0".
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel","0");
        params.put("deviceType",deviceType);
        params.put("ziId",ziId);
        // addressId is the address of the checked box: box n holds address n + 1 and the last box
        // address "0", as initView maps them. With no box checked it is the launching intent's
        // "deviceAddress", which position still holds.
        params.put("addressId", lastPositionCheckBox == null ? position
                : position.equals("13") ? "0" : String.valueOf(Integer.valueOf(position) + 1));

        // The callbacks call callBackUiThread directly instead of sending the messages, so they
        // run on whatever thread NetWorkUtil uses for its callbacks.
        netWorkUtil.requestPostByAsyBody("subset/add?", params, DeSubSetParam, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                // A flag of 1 in the parsed reply means the device was added; any other flag
                // passes the server's message to the failure branch.
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    Message rm = getHandler().obtainMessage(169);
                    rm.obj = baseVersion5Entity;
                    callBackUiThread(rm);
                } else {
                    Message rm = getHandler().obtainMessage(170);
                    rm.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(rm);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A transport failure is reported the same way as a rejected add, with the error
                // text as the message.
                Message rm = getHandler().obtainMessage(170);
                rm.obj = errorMsg;
                callBackUiThread(rm);
            }
        });
    }
}
