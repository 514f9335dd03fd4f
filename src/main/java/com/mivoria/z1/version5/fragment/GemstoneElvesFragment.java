/*
 * Shows and controls one device of type "027": the device bean comes from the fragment arguments,
 * the title bar and address text are filled, and the user can switch the device on or off and set
 * its brightness. Each user action goes through subsetControl as a POST to subset/control. The
 * displayed state comes from a GET of subset/getLastStatus on every resume and from
 * AppControlEvent pushes received through EventBus. Replies, pushes and control failures all end
 * in callBackUiThread, which switches on Message.what (241 push, 242 last status, 170 control
 * error) to update the checkbox and seek bar. The fields filled in initView are read by onResume,
 * the event handlers and both request methods, so onCreateView must have run first.
 */
package com.mivoria.z1.version5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.AdditionEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 宝石精灵
 */

public class GemstoneElvesFragment  extends BaseFragment implements View.OnClickListener {
    private View fragView;
    private TitleView mTitleView;
    /**
     * The device passed in under argument key "DATA"; its id, ziId, address and type are copied
     * into the fields below.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    private TextView childPosition;
    private CheckBox childPicture;
    private TextView openControl;
    private TextView closeControl;
    private SeekBar brightNessSb;
    /**
     * Used both as deviceId in requests and to drop pushes that belong to other devices.
     */
    private String id;
    private String ziId;
    private String addressName;
    private String deviceType;
    private String addressId;
    private LoadingDialog mLoadingDialog;

    /**
     * EventBus calls this on the main thread; the raw JSON text is wrapped as message 241 and
     * handled at once rather than posted to a Handler.
     */
    public void onEventMainThread(AppControlEvent appControlEvent) {
        String msg = appControlEvent.getMsg();
        Log.e("nettyUtil",msg);
        Message mMessage = new Message();
        mMessage.what = 241;
        mMessage.obj = msg;
        callBackUiThread(mMessage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets both onEventMainThread methods receive events; it is undone in
        // onDestroy so a destroyed fragment stops getting them.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_gemstone_elves,null);
        // initView must run before initListener, because the listeners attach to the views it
        // looks up.
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the device state each time the screen returns; devicesBean is already set
        // because onCreateView runs before onResume.
        queryDeviceLastInfo(devicesBean.getId(), "027");
    }

    @Override
    public void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SafeVoiceEvent saveVoiceEvent) {
        Log.e("nettyUtil",saveVoiceEvent.getMsg());
        // The forwarded message has what 200 and no obj; only the event text is logged.
        Message mMessage = Message.obtain();
        mMessage.what = 200;
        callBackUiThread(mMessage);
    }


    private void initView(View view) {
        // Precondition: the arguments hold a DevicesBean under "DATA"; otherwise the cast fails or
        // the following getters hit null.
        devicesBean = (DeviceEntityV4.DataBean.DevicesBean) getArguments().get("DATA");
        deviceType = devicesBean.getDeviceType();
        id = devicesBean.getId();
        ziId = devicesBean.getZiId();
        addressId = devicesBean.getAddressId();
        addressName = devicesBean.getAddressName();
        childPosition = (TextView)view.findViewById(R.id.tv_child_position);
        brightNessSb = (SeekBar)view.findViewById(R.id.sb_lightness);
        childPicture = (CheckBox)view.findViewById(R.id.iv_child_picture);
        openControl = (TextView)view.findViewById(R.id.tv_open_control);
        closeControl = (TextView)view.findViewById(R.id.tv_close_control);
        mTitleView = (TitleView)view.findViewById(R.id.title_gemstone_elves);
        mTitleView.clearBackGroud();
        mTitleView.setHead("宝石精灵");
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        // Back closes the host activity; the function icon opens the device bottom dialog.
        mTitleView.setTitleListener(new OnTitleItemClickListener(){


            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void onFunction() {
                DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        // Position 3 opens the voice declaration screen tagged with type "027";
                        // position 7 opens the rename screen with the device identifiers; any
                        // other position does nothing.
                        switch (position){
                            case 3:
                                Intent intent2 = new Intent(getContext(), VoiceDeclareActivity.class);
                                intent2.putExtra("tag","027");
                                startActivity(intent2);
                                break;
                            case 7:
                                Intent intent1 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent1.putExtra("ziId", ziId);
                                intent1.putExtra("deviceType",devicesBean.getDeviceType());
                                intent1.putExtra("deviceModel",devicesBean.getDeviceModel());
                                intent1.putExtra("addressId",devicesBean.getAddressId());
                                intent1.putExtra("deviceId",devicesBean.getId());
                                startActivity(intent1);
                                break;


                        }
                    }
                });
                deviceBottomDialog.setContent();
                deviceBottomDialog.setLearn();
                deviceBottomDialog.setSureBtn();
                deviceBottomDialog.setOtherNameGone();
                // With setCancelable(false) the back key and outside touches do not close the
                // dialog.
                deviceBottomDialog.setCancelable(false);
                // Bottom gravity plus a MATCH_PARENT width set back through setAttributes shows
                // the dialog as a full-width sheet at the bottom.
                Window window = deviceBottomDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                //设置dialog的宽
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
                deviceBottomDialog.show();

            }

            @Override
            public void onFunctionText() {

            }


        });
        childPosition.setText(addressName);
    }

    private void initListener() {
        childPicture.setOnClickListener(this);
        openControl.setOnClickListener(this);
        closeControl.setOnClickListener(this);
        // Commands are sent only when the user lets go of the slider; setProgress calls from
        // callBackUiThread reach onProgressChanged, which only logs, so syncing state never sends
        // a command back.
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                Log.i("GemstoneElvesFragment", "onProgressChanged()" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("GemstoneElvesFragment", "onStopTrackingTouch()" + seekBar.getProgress());
                // 亮度， power | poweroff
                subsetControl("dimming", seekBar.getProgress());
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_control:
                // The brightness argument is only read for "dimming", so 0 here has no effect.
                subsetControl("power",0);
                break;
            case R.id.tv_close_control:
                subsetControl("poweroff", 0);
                break;
            case R.id.iv_child_picture:
                // By the time a CheckBox click listener runs the box has already toggled, so
                // isChecked gives the new state: checked sends "power", unchecked "poweroff".
                subsetControl(childPicture.isChecked() ? "power" : "poweroff", 0);
                break;
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep the
     * fragment reachable.
     */
    private static class UIHandle extends Handler {
        WeakReference<GemstoneElvesFragment> weakReference;
        public UIHandle(GemstoneElvesFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Forwards to the same dispatcher the event and network callbacks call directly.
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Creates and shows a new LoadingDialog each time it is called, replacing the previous field
     * value.
     */
    private void initLoadDialog() {
        // loading
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }

    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 241:
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // Two guards: the push must be for type "027" and its deviceIds must equal this
                // device's id, else it is ignored.
                if(!nettyEntity.getDeviceType().equals("027")){
                    return;
                }
                if(!id.equals(nettyEntity.getDeviceIds())){
                    return;
                }
                // Push flags "1" and "2" both count as on; setChecked does not fire the
                // OnClickListener, so no power command is sent.
                if(nettyEntity.getOpenFlag().equals("1")||nettyEntity.getOpenFlag().equals("2")){
                    childPicture.setChecked(true);
                }else {
                    childPicture.setChecked(false);
                }
                // The brightness string must be an integer: "45" sets progress 45, while a
                // non-number throws NumberFormatException.
                brightNessSb.setProgress(Integer.parseInt(nettyEntity.getBrightness()));
                break;

            case 242://最后发布的信息
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity)msg.obj;
                // Unlike pushes, the last-status reply counts only "1" as on.
                if(deviceStateEntity.getData().getOpenFlag().equals("1")){
                    childPicture.setChecked(true);
                }else {
                    childPicture.setChecked(false);
                }

                brightNessSb.setProgress(Integer.parseInt(deviceStateEntity.getData().getBrightness()));
                break;

            // A rejected or failed command shows its message, then re-reads the last status so the
            // controls show what the device reports instead of the user's attempted change.
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                queryDeviceLastInfo(id, "027");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * GETs the device's last reported state; flag 1 becomes message 242 carrying the parsed
     * entity, and anything else becomes 243 carrying the server message.
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceType", deviceType);
        params.put("deviceModel",devicesBean.getDeviceModel());
        params.put("ziId",ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity down_entity = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == down_entity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 242;
                    message.obj = down_entity;
                    // arg1 is set but case 242 reads only obj.
                    message.arg1 = R.string.position;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 243;
                    message.obj = down_entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                // A network failure is also sent as 243, with the failure text as obj.
                Message mMessage = Message.obtain();
                mMessage.what = 243;
                mMessage.obj = message;
                callBackUiThread(mMessage);
            }
        });
    }

    private void subsetControl(String operaction, int brightness) {
        AdditionEntity additionEntity = new AdditionEntity();
        // Only "dimming" carries a brightness; "power" and "poweroff" send an AdditionEntity with
        // no addition set.
        if(operaction.equals("dimming")){
            AdditionEntity.AdditionBean bean = new AdditionEntity.AdditionBean();
            bean.setBrightness(String.valueOf(brightness));
            additionEntity.setAddition(bean);
        }
        // Called before the request, so it runs whether or not the command later succeeds.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceModel", "0");
        params.put("deviceType", deviceType);
        params.put("ziId",ziId);
        params.put("oper",operaction);
        params.put("waitReturn","true");
        // The operation and identifiers go as parameters, and the serialized AdditionEntity is the
        // request body.
        netWorkUtil.requestPostByAsyBody("subset/control?",params, JSONObject.toJSONString(additionEntity), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // A reply with flag 1 changes nothing here; only other flags reach the 170 path.
                if (1 != simpleEntty.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 170;
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                // Network failure is handled like a rejected command: toast, then re-query.
                Message mMessage = Message.obtain();
                mMessage.what = 170;
                mMessage.obj = message;
                callBackUiThread(mMessage);
            }
        });
    }

}
