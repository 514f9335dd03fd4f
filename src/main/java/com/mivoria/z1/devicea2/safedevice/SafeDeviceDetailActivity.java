/*
 * Shows the details of one safety sensor and lets the user delete it, move it to another position
 * or switch its arming on and off. initView reads the launching intent's extras and uses the
 * device type code to pick the label, the image and which rows stay visible. Each onResume calls
 * selectSafetyDetail, and replies come back through callBackUiThread, which dispatches on
 * msg.what. A 198 message fills the power, position and arming views, 194 confirms an arming
 * change and 192 confirms a delete. A 200 message is routed to the delete or the update path by
 * the shared isDelete flag.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

public class SafeDeviceDetailActivity extends BaseActivity {

    private RelativeLayout safePositionRL;
    private RelativeLayout devicePowerRl;
    private RelativeLayout deviceDefenceRl;
    private LoadingDialog mLoadingDialog;
    private TextView deleteTv;
    private TextView tv_device_power;
    private CheckBox mCheckBox;
    private TextView localStageTv;
    private TextView safePositionTv;
    private TextView safeTypeName;
    private String deviceType;
    private String id;
    private String ziId;
    private String addressName;
    private String addressId;//地址码
    private String deviceInfrared;
    /**
     * Set before each outgoing request: true when the delete dialog's callback fires with position
     * 1, false when the arming box is tapped. callBackUiThread reads it on message 200.
     */
    private boolean isDelete = false;
    private ImageView safeImage;
    private TextView devicePosition;
    private TextView deviceName;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_detail);
        NettyHandlerUtil.getInstance();
        initView();
        initListener();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the position editor, so the detail
        // request is repeated each time the screen comes back.
        selectSafetyDetail();
    }

    /**
     * Only logs the event's message under the tag nettyUtil and changes no view.
     */
    public void onEventMainThread(SafeVoiceEvent event) {
        Log.e("nettyUtil",event.getMsg());
    }

    private void initView() {
        // Each extra read here must be present in the launching intent, because toString on a
        // missing value throws a NullPointerException.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        id = getIntent().getExtras().get("id").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceInfrared = getIntent().getExtras().get("deviceInfrared").toString();
        addressId = getIntent().getExtras().get("addressId").toString();
        addressName = getIntent().getExtras().get("addressName").toString();
        tv_device_power = (TextView) findViewById(R.id.tv_device_power);
        localStageTv = (TextView) findViewById(R.id.tv_local_stage);
        devicePosition = (TextView) findViewById(R.id.tv_device_position);
        deviceName = (TextView) findViewById(R.id.tv_device_name);
        mCheckBox = (CheckBox) findViewById(R.id.cb_device_defence);
        safePositionTv = (TextView) findViewById(R.id.tv_safe_position);
        safePositionRL = (RelativeLayout) findViewById(R.id.rl_safe_position);
        devicePowerRl = (RelativeLayout) findViewById(R.id.rl_device_power);
        deviceDefenceRl = (RelativeLayout) findViewById(R.id.rl_device_defence);
        deleteTv = (TextView) findViewById(R.id.btn_exit);
        safeImage = (ImageView) findViewById(R.id.iv_safe_image);
        safeTypeName = (TextView) findViewById(R.id.iv_safe_name);
        mTitleView = (TitleView) findViewById(R.id.title_safe_detail);
        mTitleView.setHead(R.string.device_info);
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
        devicePosition.setText(getIntent().getExtras().get("devicePosition").toString());
        deviceName.setText(getIntent().getExtras().get("deviceName").toString());

        // The type code picks the label, the image index and the visible rows. Water (016) hides
        // only the arming row, gas (015) and smoke (014) hide both the power and arming rows, and
        // door (012) and infrared (013) keep both. Any other code leaves the layout's defaults.
        switch (deviceType) {
            //水浸器
            case "016":
                safeTypeName.setText(R.string.water_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[0]);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            //燃气
            case "015":
                safeTypeName.setText(R.string.gas_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[1]);
                devicePowerRl.setVisibility(View.GONE);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            //烟雾
            case "014":
                safeTypeName.setText(R.string.smoke_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[2]);
                devicePowerRl.setVisibility(View.GONE);
                deviceDefenceRl.setVisibility(View.GONE);
                break;
            //门磁
            case "012":
                safeTypeName.setText(R.string.door_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[3]);
                break;
            //红外
            case "013":
                safeTypeName.setText(R.string.red_warn);
                safeImage.setImageResource(Constans.SAFE_BIG_IMG[4]);
                break;
            default:
                break;
        }
        // Shows the position name from the intent until setInitDate replaces it with the server's
        // value.
        safePositionTv.setText(addressName);
    }

    private void setInitDate(SafeVoiceEntity voiceEntity) {
        // Overwrites the intent values, so a later tap on the position row passes the current
        // addressId to the editor.
        deviceInfrared=voiceEntity.getObj().getDeviceInfrared();
        addressId=voiceEntity.getObj().getAddressId().toString();
        safePositionTv.setText(voiceEntity.getObj().getAddressName().toString());
        // Only the string "1" shows the low-battery text in orange; null or any other value shows
        // the normal text in grey.
        if(voiceEntity.getObj().getPowerFlag()!=null){
            if(voiceEntity.getObj().getPowerFlag().equals("1")){
                tv_device_power.setText("电量低");
                tv_device_power.setTextColor(0xFFF79D28);
            }else{
                tv_device_power.setText("正常");
                tv_device_power.setTextColor(0xff666666);
            }
        }else{
            tv_device_power.setText("正常");
            tv_device_power.setTextColor(0xff666666);
        }
        // A voiceFlag of 1 checks the box with the armed caption; any other value unchecks it with
        // the disarmed caption. Both branches make the box visible.
        if (voiceEntity.getObj().getVoiceFlag() == 1) {
            mCheckBox.setChecked(true);
            mCheckBox.setVisibility(View.VISIBLE);
            localStageTv.setText(R.string.defence_stage);
        } else {
            mCheckBox.setChecked(false);
            mCheckBox.setVisibility(View.VISIBLE);
            localStageTv.setText(R.string.defence_back_stage);
        }
        // The null check covers the case where no loading dialog was ever created.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void initListener() {
        deleteTv.setOnClickListener(this);
        safePositionRL.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                // The delete request goes out only when the callback reports position 1. Any other
                // position sends nothing and leaves isDelete unchanged.
                ConfirmDialog dialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            isDelete = true;
                            sendDelVoiceControl();
                        }
                    }
                });
                dialog.setContent(R.string.sure_delete_device);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                // The Back key cannot dismiss the dialog.
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.rl_safe_position:
                Intent intent = new Intent(SafeDeviceDetailActivity.this, UpadateSafePosActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", addressId);
                // Request code 1002 is matched in onActivityResult to show the chosen position
                // name.
                startActivityForResult(intent, 1002);
                break;
            case R.id.cb_device_defence:
                isDelete = false;
                // Android toggles a CheckBox before onClick runs, so isChecked already holds the
                // new state. This branch restores the old state and lets message 194 flip it.
                // Example: the box is unchecked, a tap makes it checked, this code resets it to
                // unchecked and sends, and on 194 it becomes checked with the armed caption.
                if (mCheckBox.isChecked()) {
                    mCheckBox.setChecked(false);
                    sendUpdateVoiceControl();
                } else {
                    mCheckBox.setChecked(true);
                    sendUpdateVoiceControl();
                }
        }
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 198:
                setInitDate((SafeVoiceEntity) msg.obj);
                break;
            case 192:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(SafeDeviceDetailActivity.this,R.string.Delete_successful);
                // The screen closes one second after the success toast is shown.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
                break;
            //布撤防
            case 194:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Flips the box relative to the state that onClick restored, then sets the
                // matching caption and toast.
                if (!mCheckBox.isChecked()) {
                    mCheckBox.setChecked(true);
                    localStageTv.setText(R.string.defence_stage);
                    ToastUtil.show(SafeDeviceDetailActivity.this,getString(R.string.Open_up_success));
                } else {
                    mCheckBox.setChecked(false);
                    localStageTv.setText(R.string.defence_back_stage);
                    ToastUtil.show(SafeDeviceDetailActivity.this,getString(R.string.Close_off_success));
                }
                break;
            case 200:
                // The follow-up depends on which request last set isDelete.
                if(isDelete){
                    delSafetyEntity();
                }else{
                    updateSafetyEntity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for 1002 with a non-null intent and a non-null data extra replaces the
        // position text. That extra must be a String, or the cast throws.
        if (requestCode == 1002 && data != null) {
            if(data.getExtras().get("data")!=null){
                safePositionTv.setText((String) data.getExtras().get("data"));
            }
        }
    }

    private void selectSafetyDetail() {
    }

    private void delSafetyEntity() {
    }

    private void sendDelVoiceControl() {
    }

    private void sendUpdateVoiceControl() {
    }

    private void updateSafetyEntity() {
    }
}
