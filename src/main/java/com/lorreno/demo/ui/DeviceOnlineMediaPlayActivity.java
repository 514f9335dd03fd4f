package com.lorreno.demo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.common.openapi.entity.DeviceDetailListData;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.mediaplay.fragment.MediaPlayFragment;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

/**
 * Live view of a camera from the home page's camera cards. The card passes the camera
 * ("deviceDetail", a DeviceListBean) and the app cloud's ids ("id", "deviceId", "addressId",
 * "deviceType"); the channel shown is the bean's checked channel. The gear opens the camera's
 * detail pages (DeviceDetailLCActivity) with the same extras; when the camera is unbound there,
 * this screen closes too.
 */
public class DeviceOnlineMediaPlayActivity extends BaseActivity implements MediaPlayFragment.BackHandlerInterface {

    private static final String TAG = "DeviceOnlineMediaPlay";
    private static final int REQUEST_DETAIL = 100;

    private TitleView mTitleView;
    private MediaPlayFragment mMediaPlayFragment;
    private DeviceDetailListData.ResponseData.DeviceListBean mDevice;

    /**
     * The detail pages post "关闭" after unbinding the camera from the app cloud. Other messages
     * (e.g. "可以刷新了" from the LAN scan) leave the live view open.
     */
    public void onEventMainThread(EventBusEntity event) {
        if ("关闭".equals(event.getMsg())) {
            Log.i(TAG, "close on " + event.getMsg());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);
        mDevice = (DeviceDetailListData.ResponseData.DeviceListBean) getIntent().getSerializableExtra("deviceDetail");

        // The camera list of the home page comes with the user's Lecheng token stored, which the
        // player's requests need.
        if (TextUtils.isEmpty(Business.getInstance().getToken())) {
            Business.getInstance().setToken(SharedpreferencesUtil.get("accessToken", ""));
        }

        mTitleView = (TitleView) findViewById(R.id.title_lc_media_play);
        mTitleView.setHead(titleOf(mDevice));
        mTitleView.setHeadFuntion(R.drawable.icon_setup);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onFunction() {
                Intent intent = new Intent(DeviceOnlineMediaPlayActivity.this, DeviceDetailLCActivity.class);
                intent.putExtras(getIntent());
                startActivityForResult(intent, REQUEST_DETAIL);
            }

            @Override
            public void onFunctionText() {
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_media_play_content, MediaPlayFragment.newInstance(uuidOf(mDevice)))
                    .commitAllowingStateLoss();
        }
    }

    /** "deviceId:channelId" of the bean's checked channel (channel "0" without channels). */
    static String uuidOf(DeviceDetailListData.ResponseData.DeviceListBean device) {
        if (device == null) {
            return "";
        }
        String channelId = "0";
        if (device.channels != null && device.checkedChannel >= 0 && device.checkedChannel < device.channels.size()
                && device.channels.get(device.checkedChannel).channelId != null) {
            channelId = device.channels.get(device.checkedChannel).channelId;
        }
        return device.deviceId + ":" + channelId;
    }

    private static String titleOf(DeviceDetailListData.ResponseData.DeviceListBean device) {
        if (device == null) {
            return "实时视频";
        }
        if (device.channels != null && device.channels.size() > 1 && device.checkedChannel < device.channels.size()) {
            return device.channels.get(device.checkedChannel).channelName;
        }
        return device.name;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("DHDEVICE_UNBIND", false)) {
                finish();
            } else if (data.getStringExtra("DEVICE_NAME") != null) {
                mTitleView.setHead(data.getStringExtra("DEVICE_NAME"));
            }
        }
    }

    @Override
    public void setSelectedFragment(MediaPlayFragment backHandledFragment) {
        mMediaPlayFragment = backHandledFragment;
    }

    @Override
    public void onBackPressed() {
        if (mMediaPlayFragment == null || !mMediaPlayFragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
    }
}
