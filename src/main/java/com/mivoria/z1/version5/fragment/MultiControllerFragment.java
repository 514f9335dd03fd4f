/*
 * A device detail screen for one device of type "026" that sends open, stop and close commands,
 * shows a picture and a state line chosen by the device subtype, and edits the voice flag, name,
 * type and room through dialogs and other screens. The device bean arrives through getInstance and
 * is read in initView. Every onResume polls the last status from the server. Pushed EventBus
 * events are queued on UIHandle, while network callbacks pass their Message straight to
 * callBackUiThread, the single switch that changes the UI. Screens opened from the title menu with
 * request code 1009 report back through onActivityResult, which updates the bean and fields and
 * redraws the picture.
 */
package com.mivoria.z1.version5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.version5.ModifyRoomActivity;
import com.mivoria.z1.version5.ModifyTypeActivity;
import com.mivoria.z1.version5.MulitiControlModifyActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MultiControllerFragment extends BaseFragment implements View.OnClickListener {
    private View fragView;
    /**
     * Copied from the bean in initView. addressId is replaced when the room screen returns a new
     * one, and voiceFlag ("1" means on) changes only after the server confirms a voice change in
     * case 71.
     */
    private String deviceId, ziId, addressId, addressName, voiceFlag;
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Never reassigned in this class, so the control, voice, delete and room requests send "0"
     * here, while the status poll and rename send the bean's own model.
     */
    private String deviceModel = "0";
    /**
     * Created in onCreate; both event handlers post through it and the network callbacks use it
     * only to obtain Message objects.
     */
    private UIHandle mHandler;
    /**
     * Stays null until initLoadDialog runs, which is why cases 64, 72 and 233 check for null
     * before dismissing.
     */
    private LoadingDialog mLoadingDialog;
    private TitleView mTitleView;
    private TextView openWindow;
    private TextView stopWindow;
    private TextView closeWindow;
    private CheckBox childPicture;
    private CheckBox childVoiceCb;
    private TextView tv_window_state;
    private TextView childPosition;
    private TextView aiNameAndState;
    private ImageView localControlIv;
    /**
     * The bean is stored on the field and as JSON in the arguments Bundle, from which onCreate
     * restores it after the system rebuilds the fragment, so this fragment must be built through
     * this method; initView reads the bean and would throw if it were null.
     */
    public static MultiControllerFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean){
        MultiControllerFragment fragment=new MultiControllerFragment();
        fragment.devicesBean=devicesBean;
        Bundle args = new Bundle();
        args.putString("devicesBean", JSON.toJSONString(devicesBean));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread; the message is queued
     * with code 236 so callBackUiThread can show or hide the local-control icon.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * A pushed device state event; the raw JSON string is queued as code 241 and is matched
     * against this device in callBackUiThread.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        mHandler.sendMessage(message);
    }


    /**
     * When the system rebuilds the fragment, the field is null and the bean is parsed back from
     * the JSON saved by getInstance. Registration here is paired with unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (devicesBean == null && getArguments() != null) {
            devicesBean = JSON.parseObject(getArguments().getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    /**
     * Inflated with no parent, so the layout is not attached here; every call rebuilds all views
     * and re-reads the bean in initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.frgment_multi_controller, null);
        initView(fragView);
        return fragView;
    }

    /**
     * Binds views, copies ids from the bean into fields and wires click handling; later code
     * relies on these fields, so it must run before any click, event or network result touches the
     * views.
     */
    private void initView(View fragView) {
        DeviceCollectCheckBox deviceCollectCheckBox=(DeviceCollectCheckBox)fragView.findViewById(R.id.tv_device_collect);
        deviceCollectCheckBox.setDevicesBean(devicesBean);
        ziId=devicesBean.getZiId();
        deviceId=devicesBean.getId();
        addressId=devicesBean.getAddressId();
        // The room label comes from the address id, not from the bean's own name fields.
        addressName= AddressNameUtil.getAddressName(addressId);
        voiceFlag=devicesBean.getVoiceFlag();
        openWindow= (TextView) fragView.findViewById(R.id.tv_first_control);
        stopWindow= (TextView) fragView.findViewById(R.id.tv_second_control);
        closeWindow= (TextView) fragView.findViewById(R.id.tv_third_control);
        childPicture= (CheckBox) fragView.findViewById(R.id.iv_child_picture);
        tv_window_state=(TextView) fragView.findViewById(R.id.tv_window_state);
        openWindow.setOnClickListener(this);
        stopWindow.setOnClickListener(this);
        closeWindow.setOnClickListener(this);
        childPicture.setOnClickListener(this);
        childPosition=(TextView) fragView.findViewById(R.id.tv_child_position);
        aiNameAndState=(TextView) fragView.findViewById(R.id.tv_ai_state);
        childVoiceCb= (CheckBox) fragView.findViewById(R.id.tv_child_voice);
        localControlIv= (ImageView) fragView.findViewById(R.id.iv_local_control);
        childVoiceCb.setOnClickListener(this);
        mTitleView = (TitleView) fragView.findViewById(R.id.title_light4);
        // The title shows a "more" icon whose tap (onFunction) opens the bottom menu below.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setHead(devicesBean.getDeviceName());
        //头部
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            // Builds the bottom menu; each menu position number picks one action in the switch
            // below.
            @Override
            public void onFunction() {
                DeviceBottomDialog dialog = new DeviceBottomDialog( getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        // Positions used: 1 delete, 2 change type, 3 voice declaration, 4 change
                        // room, 5 rename, 7 note name; any other position does nothing.
                        switch (position){
                            case 1://删除设备
                                ConfirmDialog confirmDialog=new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int position) {
                                        // Only position 1 of the confirm dialog sends the delete
                                        // request.
                                        if (position==1){
                                            subsetDelete();
                                        }
                                    }
                                });
                                confirmDialog.setContent(R.string.sure_delete_device);
                                confirmDialog.setCancleBtn(R.string.cancel);
                                confirmDialog.setSureBtn(R.string.sure);
                                confirmDialog.setCancelable(false);
                                confirmDialog.show();
                                break;
                            case 2://修改设备类型
                                Intent intent4;
                                    // AppIdUtil.isWork picks which type-editing screen opens; both
                                    // receive the same extras and return under request 1009.
                                    if (AppIdUtil.isWork()){
                                        intent4=new Intent(getContext(), ModifyTypeActivity.class);
                                    }else {
                                        intent4=new Intent(getContext(), MulitiControlModifyActivity.class);
                                    }
                                intent4.putExtra("subtype", devicesBean.getSubType());
                                intent4.putExtra("deviceId", deviceId);
                                intent4.putExtra("deviceAddress", addressId);
                                intent4.putExtra("deviceModel",devicesBean.getDeviceModel());
                                intent4.putExtra("ziId", ziId);
                                intent4.putExtra("deviceName", devicesBean.getDeviceName());
                                intent4.putExtra("deviceType", "026");
                                intent4.putExtra("addressId", addressId);
                                // The result comes back to onActivityResult, where extras such as
                                // plugType or deviceName update the bean and picture.
                                startActivityForResult(intent4, 1009);
                                break;
                            case 3://声明设备
                                Intent intent3 = new Intent(getContext(), VoiceDeclareActivity.class);
                                // Only the type code is passed; the declaration screen gets no
                                // device id.
                                intent3.putExtra("tag", "026");
                                startActivity(intent3);
                                break;
                            case 4://修改设备位置
                                Intent  intent = new Intent(getActivity(), ModifyRoomActivity.class);
                                intent.putExtra("ziId", ziId);
                                intent.putExtra("deviceType", "026");
                                // Sends the deviceModel field, which is "0", rather than the
                                // bean's model used by the type screen above.
                                intent.putExtra("deviceModel",deviceModel);
                                intent.putExtra("deviceId", deviceId);
                                intent.putExtra("addressId", addressId);
                                // Shares request code 1009 with the type screen, so
                                // onActivityResult tells the two apart by which extras are
                                // present.
                                startActivityForResult(intent, 1009);
                                break;
                            case 5://修改设备名称
                                // For a virtual family the rename dialog is not shown at all and
                                // only a toast appears.
                                if (AddressNameUtil.isVirtual(ziId)){
                                    ToastUtil.show(getContext(),"虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog confirmNameDialog =new ConfirmNameDialog(getContext(), new Callback1() {
                                    @Override
                                    public void callback(int position, String positioName) {
                                        if (position==1){
                                            // A name made only of spaces is dropped, but a name
                                            // that passes is sent untrimmed, so leading or
                                            // trailing spaces reach the server.
                                            if(TextUtils.isEmpty(positioName.trim())){
                                                return;
                                            }
                                            subsetModify(positioName);
                                        }
                                    }
                                });
                                confirmNameDialog.setMaxEms(12);
                                // The dialog starts from the name currently in the title, which
                                // case 313 keeps in step with the bean.
                                confirmNameDialog.setOldName(mTitleView.getHead());
                                confirmNameDialog.setContent("修改设备名称");
                                confirmNameDialog.setCancleBtn(R.string.cancel);
                                confirmNameDialog.setSureBtn(R.string.sure);
                                confirmNameDialog.setCancelable(false);
                                confirmNameDialog.show();
                                break;
                            case 7://备注名称
                                Intent  intentOtherName = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intentOtherName.putExtra("ziId", ziId);
                                intentOtherName.putExtra("deviceType",devicesBean.getDeviceType());
                                intentOtherName.putExtra("deviceModel",devicesBean.getDeviceModel());
                                intentOtherName.putExtra("addressId", devicesBean.getAddressId());
                                intentOtherName.putExtra("deviceId", devicesBean.getId());
                                startActivity(intentOtherName);
                                break;
                        }
                    }
                });
                //声明窗体大小
                dialog.setContent("修改设备类型");
                dialog.setLearnTxt("修改设备位置");
                dialog.setSureBtnTxt("删除设备");
                dialog.setCancelable(false);
                // Anchors the menu to the bottom of the screen at full width; the window must be
                // set before show.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                dialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });
        // Text for the room and AI state comes from the utility class, keyed by address id and
        // ziId.
        childPosition.setText(addressName);
        aiNameAndState.setText(AddressNameUtil.getAiNameAndState(ziId));
        setMulticontrolTypePic();
        // Only "1" checks the box; "0" or any other value leaves it unchecked.
        if (voiceFlag.equals("1")){
            childVoiceCb.setChecked(true);
        }else {
            childVoiceCb.setChecked(false);
        }

    }
    /**
     * Sets the title and chooses the picture and state line visibility from the subtype string; it
     * is also called after type or name changes in onActivityResult.
     */
    private void setMulticontrolTypePic(){
        mTitleView.setHead(devicesBean.getDeviceName());
        // Two parallel tables: in this branch the state line is visible for every subtype, while
        // the other branch hides it for subtypes "0" and "1".
        if (AppIdUtil.isZhiKong()){
            switch (devicesBean.getSubType()){
                case "0"://电动窗帘
                    childPicture.setBackgroundResource(R.drawable.pic_curtain_open);
                    // Already inside the isZhiKong branch, so this check takes the visible path.
                    if (AppIdUtil.isZhiKong()){
                        tv_window_state.setVisibility(View.VISIBLE);
                    }else {
                        tv_window_state.setVisibility(View.GONE);
                    }
                    break;
                case "1"://电动纱帘
                    childPicture.setBackgroundResource(R.drawable.pic_gauze);
                    if (AppIdUtil.isZhiKong()){
                        tv_window_state.setVisibility(View.VISIBLE);
                    }else {
                        tv_window_state.setVisibility(View.GONE);
                    }
                    break;
                case "2"://窗户
                    childPicture.setBackgroundResource(R.drawable.pic_window_open_close);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "3"://车库
                    childPicture.setBackgroundResource(R.drawable.pic_garage);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "4"://遮阳帘
                    childPicture.setBackgroundResource(R.drawable.pic_sunshade);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "5"://电动门
                    childPicture.setBackgroundResource(R.drawable.pic_autogate);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "6"://电梯
                    childPicture.setBackgroundResource(R.drawable.pic_elevator);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "7"://窗帘+晾衣杠
                    childPicture.setBackgroundResource(R.drawable.pic_curtain_elevator_open_close);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "8"://喷淋
                    childPicture.setBackgroundResource(R.drawable.pic_spray);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                // Subtype "9" reuses the garage picture of subtype "3".
                case "9":
                    childPicture.setBackgroundResource(R.drawable.pic_garage);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                // Any subtype outside "0" to "9", for example "12", gets the generic multifunction
                // picture with the state line shown.
                default:
                    childPicture.setBackgroundResource(R.drawable.pic_multifunctional);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
            }
        }else {
            // Subtypes "0" and "1" use open-close pictures and hide the state line; the rest match
            // the other branch.
            switch (devicesBean.getSubType()){
                case "0"://电动窗帘
                    childPicture.setBackgroundResource(R.drawable.pic_curtain_open_close);
                    tv_window_state.setVisibility(View.GONE);
                    break;
                case "1"://电动纱帘
                    childPicture.setBackgroundResource(R.drawable.pic_shalian_open_close);
                    tv_window_state.setVisibility(View.GONE);
                    break;
                case "2"://窗户
                    childPicture.setBackgroundResource(R.drawable.pic_window_open_close);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "3"://车库
                    childPicture.setBackgroundResource(R.drawable.pic_garage);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "4"://遮阳帘
                    childPicture.setBackgroundResource(R.drawable.pic_sunshade);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "5"://电动门
                    childPicture.setBackgroundResource(R.drawable.pic_autogate);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "6"://电梯
                    childPicture.setBackgroundResource(R.drawable.pic_elevator);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "7"://窗帘+晾衣杠
                    childPicture.setBackgroundResource(R.drawable.pic_curtain_elevator_open_close);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "8"://喷淋
                    childPicture.setBackgroundResource(R.drawable.pic_spray);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                case "9":
                    childPicture.setBackgroundResource(R.drawable.pic_garage);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
                default:
                    childPicture.setBackgroundResource(R.drawable.pic_multifunctional);
                    tv_window_state.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }
    /**
     * Runs each time the screen returns to the front, so the state is re-read after coming back
     * from the type, room or name screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryDeviceLastInfo(deviceId,"026");
    }

    /**
     * Asks the server for the last known state; a result with flag 1 goes to case 242, and
     * anything else or a failed request goes to case 243 as a toast.
     */
    private void queryDeviceLastInfo(final String deviceId, final String deviceType){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        // The model comes from the bean here, unlike the control requests which send the
        // deviceModel field.
        map.put("deviceModel",devicesBean.getDeviceModel());
        map.put("ziId", ziId);
        netWorkUtil.requestGetByAsy("subset/getLastStatus?", map,new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                DeviceStateEntity enity=JSON.parseObject(respone,DeviceStateEntity.class);
                // Only flag 1 counts as success. Any other flag shows the server message through
                // code 243.
                if (1 == enity.getFlag()) {
                    // The message is passed straight to callBackUiThread rather than sent, so it
                    // is handled on whatever thread runs this callback.
                    Message message=mHandler.obtainMessage(242);
                    message.obj=enity;
                    message.arg1=R.string.position;
                    callBackUiThread(message);
                }else {
                    Message message = mHandler.obtainMessage(243);
                    message.obj = enity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                // A network failure shows its message in the same way as a server-side refusal.
                Message ms = mHandler.obtainMessage(243);
                ms.obj = message;
                callBackUiThread(ms);
            }
        });


    }

    /**
     * Stops event delivery; events arriving after this are no longer passed to the handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_child_picture:
                // A CheckBox has already toggled itself before onClick runs, so flipping it back
                // keeps the picture's checked state driven only by cases 241 and 242.
                childPicture.setChecked(!childPicture.isChecked());
                break;
            case R.id.tv_first_control://开
               // The three buttons differ only by the oper value sent: "open", "stop" or "close".
               subsetControl("open");
                break;
            case R.id.tv_second_control://停
                subsetControl("stop");
                break;
            case R.id.tv_third_control://关
                subsetControl("close");
                break;
            case R.id.tv_child_voice:
                ShakeUtil.setShake(getContext());
                // Undoes the automatic toggle so the box keeps showing the saved voiceFlag until
                // the server confirms a change in case 71.
                if (voiceFlag.equals("1")){
                    childVoiceCb.setChecked(true);
                }else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog dialog=new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        // Confirming sends the opposite of the current flag: "1" sends "0",
                        // anything else sends "1".
                        if (position==1){
                            if (voiceFlag.equals("1")){
                                subseSetVoice("0");
                            }else {
                                subseSetVoice("1");
                            }

                        }
                    }
                });

                // The question asks to turn voice on unless voiceFlag is exactly "1".
                if (!voiceFlag.equals("1")){
                    dialog.setContent("开启语音控制？");
                }else {
                    dialog.setContent("关闭语音控制？");
                }
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
                break;

            default:

                break;
        }
    }
    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it alive, and
     * forwards every message to callBackUiThread.
     */
    private static class UIHandle extends Handler {
        WeakReference<MultiControllerFragment> weakReference;

        public UIHandle(MultiControllerFragment activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * This is the single place that turns result codes into UI changes. 63 means delete succeeded;
     * 80, 170, 243 and 314 show the message; 64, 72 and 233 also close the loading dialog; 71 means the
     * voice flag was saved; 236 is the local icon; 241 is a pushed state; 242 is the polled state;
     * 313 means the rename succeeded.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 63:
                ToastUtil.show(getContext(), R.string.Delete_successful);
                // After a delete succeeds, the value 1000 is handed to delayFinish, which comes
                // from BaseFragment.
                delayFinish(1000);
                break;
            case 80:
            case 170:
                ToastUtil.show(getContext(), (String)msg.obj);
                break;
            case 68:
                String strcontroller = (String) msg.obj;
                ToastUtil.show(getContext(), strcontroller);
                break;
            case 233:
            case 64:
            case 72:
                // The loading dialog is dismissed only if initLoadDialog created it and it is
                // still showing; the toast shows either way.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 236:
                String isLocal = (String) msg.obj;
                // Local control events carry "1" to show the icon; any other string hides it.
                if (isLocal.equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }

                break;
            case 1008:
                getActivity().finish();
                break;
            case 71:
                // msg.obj is the flag string that subseSetVoice sent, so "0" means voice was
                // turned off and "1" means it was turned on.
                int setVoiceResult=Integer.parseInt((String)msg.obj);
                if (setVoiceResult==0){
                    voiceFlag="0";
                    ToastUtil.show( getContext(), "关闭语音成功");
                    childVoiceCb.setChecked(false);
                }else {
                    voiceFlag="1";
                    ToastUtil.show( getContext(), "开启语音成功");
                    childVoiceCb.setChecked(true);
                }
                break;
            case 241://appControl,实时控制
                // Example: a push with addressId equal to this device's, deviceType "026",
                // deviceIds "a1,b2,c3" and openFlag "1" updates this screen if deviceId is "b2",
                // marking it open.
                String str = msg.obj.toString();
                NettyEntity entity = JSON.parseObject(str, NettyEntity.class);
                if (entity.getAddressId().equals(addressId)) {
                    if (entity.getDeviceType().equals("026")) {
                        String deviceIds = entity.getDeviceIds();
                        // deviceIds is a comma-separated list; the id must match one entry
                        // exactly, so "b" does not match "b2".
                        String[] ids = deviceIds.split(",");
                        List<String> idlist = Arrays.asList(ids);
                        if (idlist.contains(deviceId)) {
                            if (entity.getOpenFlag().equals("1")) {
                                childPicture.setChecked(true);
                                tv_window_state.setText(devicesBean.getDeviceName()+"已打开");
                            } else if (entity.getOpenFlag().equals("0")) {
                                childPicture.setChecked(false);
                                tv_window_state.setText(devicesBean.getDeviceName()+"已关闭");

                            } else if (entity.getOpenFlag().equals("2")) {

                            }
                        }
                    }
                }
                break;
            case 242:
                // Polled state from queryDeviceLastInfo: "1" is open, "0" is closed, and "2" is
                // stopped.
                DeviceStateEntity enity=(DeviceStateEntity)msg.obj;
                if (enity.getData().getOpenFlag().equals("1")){
                    childPicture.setChecked(true);
                    tv_window_state.setText(devicesBean.getDeviceName()+"已打开");
                }else if (enity.getData().getOpenFlag().equals("0")){
                    childPicture.setChecked(false);
                    tv_window_state.setText(devicesBean.getDeviceName()+"已关闭");
                }else if (enity.getData().getOpenFlag().equals("2")){
                    // The stopped text is not shown for subtypes "0", "1" and "2", so for them the
                    // previous state line stays.
                    if (!devicesBean.getSubType().equals("0")&&!devicesBean.getSubType().equals("1")&&!devicesBean.getSubType().equals("2")){
                        tv_window_state.setText(devicesBean.getDeviceName()+"已停止");
                    }
                }

                break;
            case 313:
                // subsetModify already stored the new name in the bean, so the title reads it back
                // from there.
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 243:
            case 314:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            default:
                break;
        }
    }
    /**
     *修改设备名称
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("ziId", ziId);
        // The caller already rejects blank names, so the name key is normally present.
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);
        }

        // Parameters travel in the map; the body is an empty JSON object.
        netWorkUtil.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity enity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == enity.getFlag()) {
                    // The bean is updated before posting 313, because case 313 reads the name from
                    // the bean.
                    devicesBean.setDeviceName(deviceName);
                    Message message = mHandler.obtainMessage(313);
                    message.obj = enity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(314);
                    message.obj = enity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message ms = mHandler.obtainMessage(314);
                ms.obj = message;
                callBackUiThread(ms);
            }
        });
    }
    /**
     *设置语音开关
     */
    private void subseSetVoice(final String flag) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        // Sends the deviceModel field, which stays "0", as do the delete and control requests.
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "026");
        map.put("ziId", ziId);
        map.put("voiceFlag", flag);

        netWorkUtil.requestPostByAsyBody("subset/setVoice?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subseSetVoice", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    Message msg = mHandler.obtainMessage(71);
                    // The flag just sent becomes msg.obj, which case 71 parses to decide the new
                    // voiceFlag and checkbox state.
                    msg.obj = flag;
                    callBackUiThread(msg);
                } else {
                    Message msg = mHandler.obtainMessage(72);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                // Failures use code 72, which also dismisses a loading dialog if one is showing.
                Message msg = mHandler.obtainMessage(72);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }
    /**
     *删除
     */
    private void subsetDelete() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "026");
        map.put("ziId", ziId);
        netWorkUtil.requestPostByAsyBody("subset/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty enity = JSON.parseObject(respone, SimpleEntty.class);
                // Only flag 1 counts as deleted; any other flag or a network failure becomes a
                // toast through code 170.
                if (1 == enity.getFlag()) {
                    Message message = mHandler.obtainMessage(63);
                    message.obj = enity;
                    callBackUiThread(message);
                } else {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = enity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message ms = mHandler.obtainMessage(170);
                ms.obj = message;
                callBackUiThread(ms);
            }
        });
    }
    /**
     * 控制设备（开/停/关）
     */
    private void subsetControl(final String key) {
        // Gives haptic feedback before the request is sent.
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "026");
        map.put("ziId", ziId);
        // oper carries the command key chosen in onClick.
        map.put("oper", key);

        netWorkUtil.requestPostByAsyBody("subset/control?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty enity = JSON.parseObject(respone, SimpleEntty.class);
                // Success produces no UI change here; the picture and state line change only
                // through push case 241 or poll case 242.
                if (1 != enity.getFlag()) {
                    Message message = mHandler.obtainMessage(170);
                    message.obj = enity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message ms = mHandler.obtainMessage(170);
                ms.obj = message;
                callBackUiThread(ms);
            }
        });
    }
    /**
     * Keeps the dialog on the field so cases 64, 72 and 233 can later dismiss it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the type screen and the room screen use 1009, and the result is told apart by which
        // extras are present.
        if (requestCode == 1009) {
            if (data != null) {
                // A room change returns the new label and address id; addressId must also be
                // present here, and the new value affects how later pushes are matched in case
                // 241.
                if (data.getExtras().get("devicePosition") != null) {
                    childPosition.setText(data.getExtras().get("devicePosition").toString());
                   addressId = data.getExtras().get("addressId").toString();
                }

                // A type result carries the subtype in plugType and the name in plugName, which
                // must also be present.
                if (data.getExtras().get("plugType") != null) {
                    devicesBean.setSubType(data.getExtras().get("plugType").toString());
                    devicesBean.setDeviceName(data.getExtras().get("plugName").toString());
                    setMulticontrolTypePic();
                }
                // This result carries the subtype under deviceNamePosition; if both plugType and
                // deviceName are present, this block runs last and its values win.
                if (data.getExtras().get("deviceName") != null) {
                     String s = data.getExtras().get("deviceName").toString();
                    devicesBean.setDeviceName(s);
                     devicesBean.setSubType(data.getExtras().get("deviceNamePosition").toString());
                    mTitleView.setHead(s);
                    setMulticontrolTypePic();
                }
            }
        }


    }
}
