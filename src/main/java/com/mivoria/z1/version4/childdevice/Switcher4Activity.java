/*
 * Shows and controls one child device whose kind is given by plugType. It reads the device's
 * identity, location, voice flag and type from the launching intent, then sets a matching title
 * and icon and wires up the on/off, timer, voice-control and menu actions. Commands go straight
 * through NettyManager when Constans.isLocalControl is set, and through studyAndControllPlug
 * otherwise, using the onInfrared and offInfrared extras as payloads. Results arrive as Messages
 * handled in callBackUiThread by what code, including the local-control and app-control events
 * this class forwards itself. onResume re-queries state and the next timer, and the edit screen's
 * result for request 250 updates position, type and address in place.
 */
package com.mivoria.z1.version4.childdevice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.VoiceControllEntity;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.new433.switcher.SwitcherModifyActivity;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.Arrays;
import java.util.List;

public class Switcher4Activity extends BaseActivity {
    private String addressName, addressId;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private TextView tv_switcher_time, tv_next_week;
    private CheckBox childVoiceCb;//语音开关
    private CheckBox childPicture;//插座图标
    private TextView childPosition;//设备位置
    private TextView firstControl;//第一路遥控
    private TextView thirdControl;//第二路遥控
    private TextView timeControl;//时间控制
    /**
     * ziId comes from the "ziId" extra and is used to open the Netty connection and to launch the
     * timer screen. switcherId comes from the "id" extra and identifies this device in deletes,
     * position changes, state queries and app-control matching.
     */
    private String ziId, switcherId;
    /**
     * Holds "1" when voice control is on; any other value means off. It is the source of truth for
     * the voice checkbox, which is reset to it on every tap and changes only after the server
     * confirms.
     */
    private String voiceFlag;
    /**
     * Device kind code, "0" to "6" in setSwitchTypePic. It picks the title and icon and is
     * overwritten after a successful edit.
     */
    private String plugType;
    /**
     * Shown or hidden by the local-control event through what 236.
     */
    private ImageView localControlIv;


    /**
     * Read from extras and passed unchanged to the edit screen.
     */
    private String largeClass;
    /**
     * Never reassigned in this class; passed as is to ConnectNettyUtil.connectNetty.
     */
    private String deviceIp = "";

    /**
     * Wraps the local-control event text in a Message with what 236, so callBackUiThread can show
     * or hide the local-control icon; the text "1" means show.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        getHandler().sendMessage(message);
    }

    //局域网或者广域网控制
    public void onEventMainThread(AppControlEvent event) {
        // Forwards the event text as what 241. callBackUiThread parses it as NettyEntity JSON and
        // updates the icon only if it targets this device.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        getHandler().sendMessage(message);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher4);

        initView();
    }



    private void initView() {
        // Every extra read here must be present. Each is turned into a string with toString, so a
        // missing key throws before any view is bound.
        ziId = getIntent().getExtras().get("ziId").toString();
        switcherId = getIntent().getExtras().get("id").toString();
        addressName = getIntent().getExtras().get("addressName").toString();
        addressId = getIntent().getExtras().get("deviceAddress").toString();
        voiceFlag = getIntent().getExtras().get("voiceFlag").toString();
        plugType = getIntent().getExtras().get("plugType").toString();
        largeClass = getIntent().getExtras().get("largeClass").toString();

        tv_switcher_time = (TextView) findViewById(R.id.tv_switcher_time);
        tv_next_week = (TextView) findViewById(R.id.tv_next_week);
        childPosition = (TextView) findViewById(R.id.tv_child_position);
        childVoiceCb = (CheckBox) findViewById(R.id.tv_child_voice);

        childPicture = findViewById(R.id.iv_child_picture);
        firstControl = findViewById(R.id.tv_first_control);
        thirdControl = findViewById(R.id.tv_second_control);
        timeControl = findViewById(R.id.tv_time_control);
        localControlIv = (ImageView) findViewById(R.id.iv_local_control);

        // The activity itself is the click listener for these five views, and onClick switches on
        // their ids.
        childVoiceCb.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        timeControl.setOnClickListener(this);
        childPicture.setOnClickListener(this);

        mTitleView = (TitleView) findViewById(R.id.title_light4);
        mTitleView.setHead(R.string.chazuo);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        // This must run after childPicture is bound, because it sets that view's background. It
        // also replaces the generic head set just above.
        setSwitchTypePic();


        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // The bottom menu reports 1 for delete, 2 for position, 3 for the voice
                // declaration screen and 4 for editing; any other value does nothing.
                DeviceBottomDialog mProfessionDialog = new DeviceBottomDialog(Switcher4Activity.this, new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 1:
                                //删除设备
                                ConfirmDialog mConfirmDialog = new ConfirmDialog(Switcher4Activity.this, new Callback() {
                                    @Override
                                    public void callback(int position) {
                                        switch (position) {
                                            case 1:
                                                delBlindEntity(switcherId);
                                                break;
                                        }
                                    }
                                });
                                mConfirmDialog.setContent(R.string.sure_delete_device);
                                mConfirmDialog.setCancleBtn(R.string.cancel);
                                mConfirmDialog.setSureBtn(R.string.sure);
                                mConfirmDialog.setCancelable(false);
                                mConfirmDialog.show();
                                break;
                            case 2:
                                //设置位置
                                showPositionBottom(switcherId, "0", addressId);
                                break;

                            case 3:
                                //语音申明
                                Intent voideIntent = new Intent(Switcher4Activity.this, VoiceDeclareActivity.class);
                                voideIntent.putExtra("tag", "010");
                                voideIntent.putExtra("plugType", plugType);
                                startActivity(voideIntent);
                                break;
                            case 4:
                                //修改
                                Intent setIntent = new Intent(Switcher4Activity.this, SwitcherModifyActivity.class);
                                setIntent.putExtra("plugType", plugType);
                                setIntent.putExtra("switcherId", switcherId);
                                setIntent.putExtra("deviceAddress", addressId);
                                setIntent.putExtra("largeClass", largeClass);
                                // Request code 250 is what onActivityResult checks to pick up the
                                // edited position, type and address.
                                startActivityForResult(setIntent, 250);
                                break;
                        }
                    }
                });
                mProfessionDialog.setContent();
                mProfessionDialog.setLearnTxt(R.string.Edit_information_socket);
                mProfessionDialog.setSureBtnTxt(R.string.Delete_socket);
                mProfessionDialog.setCancelable(false);
                // The dialog's window is pinned to the bottom and stretched to full width before
                // show, so it appears as a bottom sheet.
                Window mWindow = mProfessionDialog.getWindow();
                mWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                mWindow.setAttributes(lp);
                mProfessionDialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });


        childPosition.setText(addressName);

        //语音开关状态  voiceFlag里面1是开，0是关
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }

        // Opens the Netty link for this device's ziId once the views are ready.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);

    }

    /**
     * Maps plugType to a title and a two-state icon. For example, "4" sets R.string.reshui_hu with
     * icon_kettle_open_close, and any value outside "0" to "6" falls back to the same pair as "0".
     * A null plugType would throw from the string switch.
     */
    private void setSwitchTypePic() {
        switch (plugType) {
            case "0":
                mTitleView.setHead(R.string.chazuo);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t4_open_close));
                break;

            case "1":
                mTitleView.setHead(R.string.tai_deng);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_desklamp_open_close));
                break;

            case "2":
                mTitleView.setHead(R.string.chu_dian);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_kitchen_electricity_open_close));
                break;

            case "3":

                mTitleView.setHead(R.string.bi_cha);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_wallsocket_open_close));
                break;

            case "4":
                mTitleView.setHead(R.string.reshui_hu);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_kettle_open_close));
                break;

            case "5":
                mTitleView.setHead(R.string.qunuan_qi);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_heater_open_close));
                break;


            case "6":
                mTitleView.setHead(R.string.dianwen_xiang);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_dwx_open_close));
                break;


            default:
                mTitleView.setHead(R.string.chazuo);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_plug_t4_open_close));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both queries run on every resume, not only on create, so state and timer are refreshed
        // after returning from the timer or edit screens.
        queryDeviceLastInfo(switcherId, "010");
        queryNextTimer();
    }



    @Override

    protected void onDestroy() {

        super.onDestroy();

        // The shared Netty context is closed only in local-control mode; otherwise the connection
        // is left as it is.
        if(Constans.isLocalControl){
            NettyManager.closeCtx();
        }

    }

    /**
     * blindId is the device id, blindTag chooses how the popup result is applied, and blindScence
     * is the current address id handed to the popup.
     */
    private void showPositionBottom(final String blindId, final String blindTag, String blindScence) {

        PositionPopupWindow mPositionPopupWindow = new PositionPopupWindow(Switcher4Activity.this, blindScence, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String beginTime, List<String> weekList) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + beginTime + weekList.toString());
                switch (blindTag) {
                    case "0":
                        // The popup's beginTime is shifted up by one to form the new address id,
                        // except "13", which maps to "0"; for example "4" becomes "5". Any
                        // non-numeric value other than "13" makes Integer.valueOf throw.
                        if(beginTime.equals("13")){
                            updateBlindEntityName("0", blindId);
                        }
                        else{
                            updateBlindEntityName(String.valueOf(Integer.valueOf(beginTime) + 1), blindId);
                        }

                        break;

                }

            }
        });
        // A fresh copy of this screen's layout is inflated only to serve as the anchor for
        // showAtLocation, with bottom gravity and no offset.
        View lg_baseView = LayoutInflater.from(this)
                .inflate(R.layout.activity_switcher4, null);

        mPositionPopupWindow.showAtLocation(lg_baseView,
                Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void callBackUiThread(Message msg) {
        // Dispatches results by what code. Most network result cases first dismiss mLoadingDialog
        // if it is showing, then update views or toast the text carried in obj.
        switch (msg.what) {
            case 83://删除设备
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                finish();
                break;

            case 68://失败
                ToastUtil.show(Switcher4Activity.this, (String) msg.obj);
                break;

            case 78://下一个定时器
                LightListEntity mNextTimerEntity = (LightListEntity) msg.obj;
                break;

            case 77://定时器
                ToastUtil.show(Switcher4Activity.this, (String) msg.obj);
                break;

            case 87://开启关闭语音申明
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                VoiceControllEntity mVoiceControllEntity = (VoiceControllEntity) msg.obj;
                // The server's reply sets voiceFlag, so the checkbox and the next confirm prompt
                // follow the confirmed state rather than the tap.
                voiceFlag = mVoiceControllEntity.getObj().getVoiceFlag();
                if (voiceFlag.equals("1")) {
                    ToastUtil.show(Switcher4Activity.this, "开启语音成功");
                    childVoiceCb.setChecked(true);
                } else {
                    ToastUtil.show(Switcher4Activity.this, "关闭语音成功");
                    childVoiceCb.setChecked(false);
                }

                break;

            case 84://开启关闭语音申明失败
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Switcher4Activity.this, (String) msg.obj);

                break;

            case 169://修改位置成功
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BlindTestEntity mBlindEntity = (BlindTestEntity) msg.obj;
                // addressId is updated as well as the label, so later position changes and
                // app-control matching use the new address.
                addressId = mBlindEntity.getObj().getAddressId();
                childPosition.setText(mBlindEntity.getObj().getAddressName().toString());
                break;

            case 170://设置位置失败
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Switcher4Activity.this, (String) msg.obj);
                break;


            case 1008:
                finish();
                break;


            case 234://插座修改成功
                LightEntity mEntity4 = (LightEntity) msg.obj;
                // plugType is taken from the reply before setSwitchTypePic runs, so the title and
                // icon switch to the new kind.
                plugType = mEntity4.getObj().getPlugType();
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                setSwitchTypePic();
                ToastUtil.show(Switcher4Activity.this, "修改成功");

                break;

            case 235://插座修改失败
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(Switcher4Activity.this, (String) msg.obj);

                break;

            case 236://localControl

                // Only the exact text "1" shows the icon; anything else hides it.
                if (((String) msg.obj).equals("1")) {

                    localControlIv.setVisibility(View.VISIBLE);
                } else {

                    localControlIv.setVisibility(View.GONE);
                }
                break;

            case 241:
                NettyEntity entity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // The event applies only when the address, device type "010" and id all match.
                // deviceIds is a comma list: with deviceIds "a7,b9" and switcherId "b9", the split
                // list contains the id and the icon's checked state follows openFlag, where "1"
                // means on.
                if (entity.getAddressId().equals(addressId) && entity.getDeviceType().equals("010") && Arrays.asList(entity.getDeviceIds().split(",")).contains(switcherId)) {

                    if (entity.getOpenFlag().equals("1")) {

                        childPicture.setChecked(true);

                    } else {

                        childPicture.setChecked(false);
                    }
                }
                break;

            case 242://插座状态
                DeviceStateEntity mDeviceEntity2 = (DeviceStateEntity) msg.obj;
                // Same rule as the app-control case: openFlag "1" checks the icon and any other
                // value clears it.
                if (mDeviceEntity2.getData().getOpenFlag().equals("1")) {

                    childPicture.setChecked(true);

                } else {

                    childPicture.setChecked(false);
                }
                break;

        }

    }

    @Override
    public void onClick(View v) {
        // Each on/off path sends the onInfrared or offInfrared extra. In local-control mode it is
        // wrapped by ToolsUtil.completeAiInfo with "05" and sent through NettyManager; otherwise
        // it is passed to studyAndControllPlug.
        switch (v.getId()) {

            case R.id.tv_first_control://一键遥控开

                setShake();





                if (Constans.isLocalControl) {
                    String info = ToolsUtil.completeAiInfo(getIntent().getExtras().get("onInfrared").toString(), "05");
                    NettyManager.sendBleMsg2Server(info);
                } else {
                    studyAndControllPlug(getIntent().getExtras().get("onInfrared").toString());
                }
                break;
            case R.id.tv_second_control://一键遥控关

                setShake();


                if (Constans.isLocalControl) {
                    String info = ToolsUtil.completeAiInfo(getIntent().getExtras().get("offInfrared").toString(), "05");
                    NettyManager.sendBleMsg2Server(info);
                } else {
                    studyAndControllPlug(getIntent().getExtras().get("offInfrared").toString());
                }
                break;

            case R.id.tv_time_control://时间控制
                // The timer screen gets this device's id and type "010", the same type used by
                // queryDeviceLastInfo and the app-control filter.
                Intent intent_Time = new Intent(Switcher4Activity.this, SwitcherTimeActivity.class);
                intent_Time.putExtra("ziId", ziId);
                intent_Time.putExtra("id", getIntent().getExtras().get("id").toString());
                intent_Time.putExtra("deviceType", "010");
                startActivity(intent_Time);
                break;

            case R.id.tv_child_voice://语音开关
                setShake();

                // A CheckBox flips itself before onClick runs, so its state is reset to voiceFlag
                // here. It changes only after the server confirms in case 87.
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }

                ConfirmDialog mConfirmDialog = new ConfirmDialog(Switcher4Activity.this, new Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 1:
                                // Confirming requests the opposite of the current flag. With
                                // voiceFlag "1", the prompt asks to turn voice off and 0 is sent.
                                if (voiceFlag.equals("1")) {
                                    allowVoiceControll(0, "id");
                                } else {
                                    allowVoiceControll(1, "id");
                                }
                                break;


                        }
                    }
                });
                if (!voiceFlag.equals("1")) {
                    mConfirmDialog.setContent("开启语音控制？");
                } else {
                    mConfirmDialog.setContent("关闭语音控制？");
                }
                mConfirmDialog.setCancleBtn(R.string.cancel);
                mConfirmDialog.setSureBtn(R.string.sure);
                mConfirmDialog.setCancelable(false);
                mConfirmDialog.show();

                break;


            case R.id.iv_child_picture://一键开关

                // The checkbox has already toggled by the time onClick runs, so isChecked reports
                // the state the user asked for: checked sends the on payload and unchecked the off
                // payload. The icon is also set by state messages 241 and 242.
                if (childPicture.isChecked()) {

                    if (Constans.isLocalControl) {

                        String info = ToolsUtil.completeAiInfo(getIntent().getExtras().get("onInfrared").toString(), "05");
                        NettyManager.sendBleMsg2Server(info);
                    } else {
                        studyAndControllPlug(getIntent().getExtras().get("onInfrared").toString());
                    }


                } else {

                    if (Constans.isLocalControl) {
                        String info = ToolsUtil.completeAiInfo(getIntent().getExtras().get("offInfrared").toString(), "05");
                        NettyManager.sendBleMsg2Server(info);
                    } else {
                        studyAndControllPlug(getIntent().getExtras().get("offInfrared").toString());
                    }
                }
                break;
        }

    }

    /**
     * 震动
     */
    private void setShake() {
        // Pattern {0, 100} starts at once and vibrates for 100 ms; repeat index -1 plays it only
        // once.
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{0, 100}, -1);
    }

    private void initLoadDialog() {
        // Creates and shows a new loading dialog, replacing any earlier reference held in
        // mLoadingDialog.
        mLoadingDialog = new LoadingDialog(Switcher4Activity.this);
        mLoadingDialog.show();
    }

    private void studyAndControllPlug(String info) {
    }

    private void queryDeviceLastInfo(String deviceId, String deviceType) {
    }

    private void allowVoiceControll(final int voiceFlag, String id) {
    }

    private void queryNextTimer() {
    }

    private void delBlindEntity(String id) {
    }

    private void updateBlindEntityName(String addressId, String id) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a request 250 result with data is used, and only when it carries devicePosition. In
        // that case the plugType and addressId extras must also be present, since both are read
        // with toString.
        if (requestCode == 250 && data != null) {
            if (data.getExtras().get("devicePosition") != null) {

                childPosition.setText(data.getExtras().get("devicePosition").toString());
                plugType = data.getExtras().get("plugType").toString();
                addressId = data.getExtras().get("addressId").toString();
                // Redraws the title and icon for the new plugType, just as after a successful edit
                // in case 234.
                setSwitchTypePic();

            }
        }
    }


}
