/*
 * Controls one light from a detail screen and mirrors its on/off state. initView reads the light's
 * identity from the launching Intent, binds the views, sets the title and picture, and connects
 * the Netty channel; onResume queries the latest device state and next timer each time the screen
 * returns. Taps on the picture and on/off buttons send the on or off code stored in the Intent
 * extras, over the local Netty link when Constans.isLocalControl is set and through
 * studyAndControllLight otherwise. Results and pushed events arrive as Messages whose what code
 * picks a branch in callBackUiThread, which updates the checkboxes, position text, title and
 * loading dialog. The fields lightType, addressId and voiceFlag are rewritten by those results and
 * read again by later clicks and dialogs.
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
import com.mivoria.z1.new433.light.LightModifyActivity;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.view.LightTypePopupWindow;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.Arrays;
import java.util.List;

public class Light4Activity extends BaseActivity {

    private TextView childPosition, firstControl, thirdControl, timeControl, tv_switcher_time, tv_next_week;
    private CheckBox childVoiceCb, childPicture;
    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    /**
     * Launch-time values from the Intent; lightType, addressId and voiceFlag are later replaced by
     * results in callBackUiThread and onActivityResult. voiceFlag "1" means voice control is on,
     * and any other value means off.
     */
    private String lightId, addressId, addressName, lightType = "", voiceFlag;
    private ImageView localControlIv;
    private String deviceIp = "", ziId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light4);
        initView();
    }

    /**
     * Receives local-control status events and queues them on the handler as what 236, where a
     * payload of "1" shows the local-control icon.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String message = event.getMsg();
        Log.e("nettyUtil", message);
        Message msg = new Message();
        msg.what = 236;
        msg.obj = message;
        getHandler().sendMessage(msg);
    }


    /**
     * Receives pushed device reports as raw JSON text and queues them as what 241; filtering by
     * device type and id happens in callBackUiThread.
     */
    public void onEventMainThread(AppControlEvent event) {
        String message = event.getMsg();
        Log.e("nettyUtil", message);
        Message msg = new Message();
        msg.what = 241;
        msg.obj = message;
        getHandler().sendMessage(msg);
    }

    private void initView() {
        // Every extra read here must be present: get returns null for a missing key and toString
        // then throws NullPointerException, so the caller must supply ziId, lightType, id,
        // addressName, addressId and voiceFlag.
        ziId = getIntent().getExtras().get("ziId").toString();
        lightType = getIntent().getExtras().get("lightType").toString();
        lightId = getIntent().getExtras().get("id").toString();
        addressName = getIntent().getExtras().get("addressName").toString();
        addressId = getIntent().getExtras().get("addressId").toString();
        voiceFlag = getIntent().getExtras().get("voiceFlag").toString();
        childPosition = (TextView) findViewById(R.id.tv_child_position);
        childVoiceCb = (CheckBox) findViewById(R.id.tv_child_voice);
        childPicture = (CheckBox) findViewById(R.id.iv_child_picture);
        firstControl = (TextView) findViewById(R.id.tv_first_control);
        thirdControl = (TextView) findViewById(R.id.tv_third_control);
        timeControl = (TextView) findViewById(R.id.tv_time_control);
        tv_switcher_time = (TextView) findViewById(R.id.tv_switcher_time);
        tv_next_week = (TextView) findViewById(R.id.tv_next_week);
        localControlIv = (ImageView) findViewById(R.id.iv_local_control);
        // The activity itself is the click listener; onClick switches on the view id.
        childVoiceCb.setOnClickListener(this);
        timeControl.setOnClickListener(this);
        firstControl.setOnClickListener(this);
        thirdControl.setOnClickListener(this);
        childPicture.setOnClickListener(this);


        mTitleView = (TitleView) findViewById(R.id.title_light4);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        // Must run after mTitleView and childPicture are bound, since it writes to both.
        setLightTypePic();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                DeviceBottomDialog dialog = new DeviceBottomDialog(Light4Activity.this, new Callback() {
                    @Override
                    public void callback(int position) {

                        // Menu positions: 1 asks to confirm deletion, 2 opens the position picker,
                        // 3 opens the voice help screen for this light type, and 4 opens the edit
                        // screen with request code 250, whose result onActivityResult reads.
                        switch (position) {
                            case 1: {
                                ConfirmDialog dialog = new ConfirmDialog(Light4Activity.this, new Callback() {
                                    @Override
                                    public void callback(int position) {
                                        // Only position 1 triggers deletion; any other value
                                        // leaves the light untouched.
                                        if (position == 1) {
                                            delLightEntity(0, 0);
                                        }
                                    }
                                });
                                dialog.setContent(R.string.sure_delete_device);
                                dialog.setCancleBtn(R.string.cancel);
                                dialog.setSureBtn(R.string.sure);
                                dialog.setCancelable(false);
                                dialog.show();

                            }
                            break;
                            case 2: {
                                showPositionBottom(lightId, addressId);
                            }
                            break;
                            case 3: {
                                Intent intent = new Intent(Light4Activity.this, VoiceDeclareActivity.class);
                                intent.putExtra("tag", "008");
                                intent.putExtra("lightType", lightType);
                                startActivity(intent);
                            }
                            break;
                            case 4: {
                                Intent intent = new Intent(Light4Activity.this, LightModifyActivity.class);
                                intent.putExtra("lightType", lightType);
                                intent.putExtra("lightId", lightId);
                                intent.putExtra("deviceAddress", addressId);
                                intent.putExtra("ziId", ziId);
                                startActivityForResult(intent, 250);
                            }
                            break;
                        }
                    }
                });
                dialog.setContent();
                dialog.setLearnTxt(R.string.Edit_smart_switch_panel);
                dialog.setSureBtnTxt(R.string.Delete_light);
                dialog.setCancelable(false);
                // The dialog window is anchored to the bottom and stretched to full width; these
                // attributes are applied before show.
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                dialog.show();

            }

            @Override
            public void onFunctionText() {

            }
        });
        childPosition.setText(addressName);
        // The checkbox starts from the launch value of voiceFlag, not from the widget's own saved
        // state.
        if (voiceFlag.equals("1")) {
            childVoiceCb.setChecked(true);
        } else {
            childVoiceCb.setChecked(false);
        }
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Netty context is closed only in local-control mode, matching the sends that use
        // NettyManager only when that flag is set.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }

    }

    private void showTypeBottom(final String jsonList, String lightType) {
        // A fresh inflation of the same layout serves only as the anchor view that showAtLocation
        // needs; the popup is placed at the bottom.
        View homeView = LayoutInflater.from(this).inflate(R.layout.activity_light4, null);
        LightTypePopupWindow mAreaCodeWheelPopupWindow = new LightTypePopupWindow(this, lightType, new LightTypePopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String jsonString) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + jsonString);
                updateLightType(jsonList, jsonString);
            }
        });
        mAreaCodeWheelPopupWindow.showAtLocation(homeView, Gravity.BOTTOM, 0, 0);
    }

    private void showPositionBottom(final String lightId, String position) {
        View homeView = LayoutInflater.from(this).inflate(R.layout.activity_light4, null);
        PositionPopupWindow mAreaCodeWheelPopupWindow = new PositionPopupWindow(this, position, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String jsonString, List<String> conditionList) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + jsonString + conditionList.toString());
                // The picker's index is shifted by one before saving, except 13, which maps to 0:
                // "4" becomes "5" and "13" becomes "0". A non-numeric value makes Integer.valueOf
                // throw NumberFormatException.
                if (jsonString.equals("13")) {
                    updateLightEntityName("0", lightId);
                } else {
                    updateLightEntityName(String.valueOf(Integer.valueOf(jsonString) + 1), lightId);
                }

            }
        });
        mAreaCodeWheelPopupWindow.showAtLocation(homeView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_child_voice:
                setShake();
                // A CheckBox toggles itself on click, so its state is put back to voiceFlag here;
                // the box changes only once case 71 reports the result.
                if (voiceFlag.equals("1")) {
                    childVoiceCb.setChecked(true);
                } else {
                    childVoiceCb.setChecked(false);
                }
                ConfirmDialog dialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int position) {
                        // Confirming requests the opposite of the current flag: 0 turns voice
                        // control off and 1 turns it on.
                        if (position == 1) {
                            if (voiceFlag.equals("1")) {
                                allowVoiceControll(0, "id");
                            } else {
                                allowVoiceControll(1, "id");
                            }
                        }
                    }
                });
                if (!voiceFlag.equals("1")) {
                    dialog.setContent("开启语音控制？");
                } else {
                    dialog.setContent("关闭语音控制？");
                }
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.iv_child_picture:
                // isChecked already reflects the new state after the click, so checked sends the
                // on code and unchecked sends the off code.
                if (childPicture.isChecked()) {//true be open lamp
                    if (Constans.isLocalControl) {
                        // In local mode the stored code is wrapped by completeAiInfo with "01" and
                        // sent over Netty; otherwise it goes to studyAndControllLight.
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(getIntent().getExtras().get("onInfrared").toString(), "01"));
                    } else {
                        studyAndControllLight(getIntent().getExtras().get("onInfrared").toString());
                    }

                } else {//false be  close lamp
                    if (Constans.isLocalControl) {
                        NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(getIntent().getExtras().get("offInfrared").toString(), "01"));
                    } else {
                        studyAndControllLight(getIntent().getExtras().get("offInfrared").toString());
                    }
                }
                break;
            // Unlike the picture toggle, these buttons always send on (first) or off (third),
            // whatever the checkbox shows, and vibrate first.
            case R.id.tv_first_control:
                setShake();
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(getIntent().getExtras().get("onInfrared").toString(), "01"));
                } else {
                    studyAndControllLight(getIntent().getExtras().get("onInfrared").toString());
                }

                break;
            case R.id.tv_third_control:
                setShake();
                if (Constans.isLocalControl) {
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(getIntent().getExtras().get("offInfrared").toString(), "01"));
                } else {
                    studyAndControllLight(getIntent().getExtras().get("offInfrared").toString());
                }

                break;
            case R.id.tv_time_control:
                Intent intent = new Intent(this, SwitcherTimeActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("id", getIntent().getExtras().get("id").toString());
                // "008" is the device type this screen uses throughout, also in onResume and in
                // the event filter of case 241.
                intent.putExtra("deviceType", "008");
                startActivity(intent);
                break;
        }

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 64:
                // Cases 64, 63, 232, 169, 71 and 233 close the loading dialog, if it is showing,
                // before reporting.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 80:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 77:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 1008:
                finish();
                break;
            case 63:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, R.string.Delete_successful);
                // Finishing is delayed by 1000 ms so the success toast is seen before the screen
                // closes.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000L);
                break;
            case 236:
                if (((String) msg.obj).equals("1")) {
                    localControlIv.setVisibility(View.VISIBLE);
                } else {
                    localControlIv.setVisibility(View.GONE);
                }
                break;
            case 232:
                LightEntity lightEntity = (LightEntity) msg.obj;
                // Case 232 is a successful type change: the new type is stored, and the title and
                // picture are redrawn from it.
                lightType = lightEntity.getObj().getLightType();
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                setLightTypePic();
                ToastUtil.show(this, "修改成功");
                break;
            case 169:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BlindTestEntity blindTestEntity = (BlindTestEntity) msg.obj;
                // Case 169 is a position change; addressId is updated so a later picker opens on
                // the new position.
                addressId = blindTestEntity.getObj().getAddressId();
                childPosition.setText(blindTestEntity.getObj().getAddressName());
                break;

            case 71:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Case 71 carries an int flag: 0 means voice control is now off and any other
                // value means on. voiceFlag and the checkbox are updated together.
                int flag = (int) msg.obj;
                if (flag == 0) {
                    voiceFlag = "0";
                    ToastUtil.show(this, "关闭语音成功");
                    childVoiceCb.setChecked(false);
                } else {
                    voiceFlag = "1";
                    ToastUtil.show(this, "开启语音成功");
                    childVoiceCb.setChecked(true);
                }
                break;
            case 78:
                LightListEntity lightListEntity = (LightListEntity) msg.obj;
                break;
            case 242:
                DeviceStateEntity deviceStateEntity = (DeviceStateEntity) msg.obj;
                // Case 242 mirrors the queried state: openFlag "1" checks the picture, and any
                // other value unchecks it.
                if (deviceStateEntity.getData().getOpenFlag().equals("1")) {
                    childPicture.setChecked(true);
                } else {
                    childPicture.setChecked(false);
                }
                break;
            case 241:
                NettyEntity nettyEntity = JSON.parseObject(msg.obj.toString(), NettyEntity.class);
                // A push applies only to type 008 and only when lightId is one of the
                // comma-separated ids, matched whole: with deviceIds "12,34", lightId "34" matches
                // but "3" does not.
                if (nettyEntity.getDeviceType().equals("008") && Arrays.asList(nettyEntity.getDeviceIds().split(",")).contains(lightId)) {

                    if (nettyEntity.getOpenFlag().equals("1")) {
                        childPicture.setChecked(true);
                    } else {
                        childPicture.setChecked(false);
                    }
                }

                break;
            case 233:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;

        }
    }

    private void allowVoiceControll(final int flag, String lightId) {
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Pattern {0, 100} starts at once and vibrates for 100 ms; repeat index -1 plays it once.
        long[] pattern = {0, 100};
        vibrator.vibrate(pattern, -1);
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    private void queryNextTimer() {
    }


    private void studyAndControllLight(final String orderContent) {
    }

    private void updateLightEntityName(String newPosition, String lightId) {

    }

    private void updateLightType(String lightId, String lightType) {

    }

    private void queryDeviceLastInfo(String id, String deviceType) {
    }

    private void delLightEntity(int flag, int state) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so state and timer are re-queried after coming back
        // from any screen started here.
        queryDeviceLastInfo(lightId, "008");
        queryNextTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 250:
                if (data != null) {
                    // Only a result carrying devicePosition is applied; it must then also carry
                    // lightType and addressId, because toString on a missing extra would throw.
                    if (data.getExtras().get("devicePosition") != null) {
                        childPosition.setText(data.getExtras().get("devicePosition").toString());
                        lightType = data.getExtras().get("lightType").toString();
                        addressId = data.getExtras().get("addressId").toString();
                        setLightTypePic();
                    }
                }
                break;

        }
    }

    private void setLightTypePic() {
        // Types "0" to "7" pick the title and picture background; any other value, including the
        // empty default, falls back to the generic light, the same as "0".
        switch (lightType) {
            case "0":
                mTitleView.setHead(R.string.light);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                break;
            case "1":
                mTitleView.setHead(R.string.tong_deng);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_tubelamp_open_close));
                break;
            case "2":
                mTitleView.setHead(R.string.deng_dai);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_lightbelt_open_close));
                break;
            case "3":
                mTitleView.setHead(R.string.she_deng);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_lamp_open_close));
                break;
            case "4":
                mTitleView.setHead(R.string.bi_deng);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_walllamp_open_close));
                break;
            case "5":
                mTitleView.setHead(R.string.diao_deng);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_chandelier_open_close));
                break;
            case "6":
                mTitleView.setHead(R.string.lang_deng);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_porchlamp_open_close));
                break;
            case "7":
                mTitleView.setHead(R.string.paiqi_shan);
                childPicture.setBackground(getResources().getDrawable(R.drawable.icon_exhaust_open_close));
                break;
            default:
                mTitleView.setHead(R.string.light);
                childPicture.setBackground(getResources().getDrawable(R.drawable.pic_light_open_close));
                break;
        }

    }

}
