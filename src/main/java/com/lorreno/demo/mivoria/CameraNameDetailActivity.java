/*
 * Shows a camera's name, model and device code for the channel named by the "UUID" extra, and lets
 * the user copy the code or rename the device. A rename goes from the dialog to modifyDevice,
 * which posts thirdDevice/modifyDevice with deviceId, houseId and the new name. On success
 * callBackUiThread gets code 169 and updates the label and the ChannelInfo, then posts two
 * ChooseHomeEvents, the new name followed by "2". CameraDetailActivity's event handler shows the
 * first and skips the second.
 */
package com.lorreno.demo.mivoria;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CameraNameDetailActivity extends BaseActivity {

    private TitleView mTitleView;
    private String mChannelUUID;
    private ChannelInfo channel;
    private TextView tv_device_name;
    private TextView tv_device_type;
    private TextView tv_device_code;
    private TextView tv_device_code_copy;
    private ImageView ImageView01_name_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_name);
        initView();
    }

    private void initView() {
        mChannelUUID = getIntent().getStringExtra("UUID");
        // The labels below and modifyDevice read this channel without a null check, so it must
        // exist for the UUID.
        channel = Business.getInstance().getChannel(mChannelUUID);
        mTitleView = (TitleView) findViewById(R.id.title_camera_name);
        mTitleView.setHead("设备详情");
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
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_code = (TextView) findViewById(R.id.tv_device_code);
        tv_device_code_copy = (TextView) findViewById(R.id.tv_device_code_copy);
        ImageView01_name_edit = (ImageView) findViewById(R.id.ImageView01_name_edit);
        tv_device_name.setText(channel.getName());
        tv_device_type.setText(channel.getDeviceModel());
        tv_device_code.setText(channel.getDeviceCode());

        // Both click handlers use NoDoubleClickListener so that a fast repeated tap does not copy
        // twice or open a second dialog.
        tv_device_code_copy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The clipboard service is fetched through UniKongApp.getActivity() rather than
                // this activity, and the copied text is whatever the code label currently shows.
                ClipboardManager cm = (ClipboardManager) UniKongApp.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(tv_device_code.getText());
//                获取内容
                cm.getText();
                Toast.makeText(CameraNameDetailActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });
        ImageView01_name_edit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                RenameNameDialog renameNameDialog = new RenameNameDialog(CameraNameDetailActivity.this, new Callback1() {
                    @Override
                    public void callback(int position, String positioName) {
                        // Acts only on button position 1 with a name that is not blank. A name of
                        // only spaces is dropped, but a valid name is sent untrimmed, so "  门口 "
                        // goes out with its spaces.
                        if (position == 1) {
                            if (TextUtils.isEmpty(positioName.trim())) {
                                return;
                            }
                            modifyDevice(positioName);
                        }
                    }
                });
                renameNameDialog.setOldName(channel.getName());
                renameNameDialog.setContent("修改摄像机名称");
                renameNameDialog.setCancleBtn(R.string.cancel);
                renameNameDialog.setSureBtn(R.string.save);
                renameNameDialog.setCancelable(false);
                renameNameDialog.show();
            }
        });
    }

    /**
     * 修改设备名称
     */
    private void modifyDevice(final String position) {
        // The parameter called position holds the new device name; the success message carries it
        // on to callBackUiThread.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", channel.getDeviceCode());
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("deviceName", position);
        instans.requestPostByAsynewApi("thirdDevice/modifyDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateBlindEntityName", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    // Code 169 carries the new name on success; code 170 carries the server or
                    // network error text.
                    Message message = getHandler().obtainMessage(169);
                    message.obj = position;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(170);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(170);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    @Override
    public void callBackUiThread(Message message) {
        // Only code 169 is acted on; failure code 170 reaches this switch but changes nothing on
        // screen.
        switch (message.what) {
            case 169:
                String position = (String) message.obj;
                tv_device_name.setText(position);
                // This writes the new name into the ChannelInfo that Business returned, so later
                // reads of getDeviceName through Business see it. CameraDetailActivity splits that
                // value at "的" for its location, but only when it is created.
                channel.setDeviceName(position);
                // The name event must go before "2", because the detail screen's handler shows any
                // message other than "1", "2", "3" and "5" as the name.
                EventBus.getDefault().post(new ChooseHomeEvent(position));
                EventBus.getDefault().post(new ChooseHomeEvent("2"));
                break;
        }
    }
}
