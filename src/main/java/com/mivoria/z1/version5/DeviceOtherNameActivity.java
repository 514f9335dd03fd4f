/*
 * Shows and edits two aliases of a sub-device, a device alias and a position alias. The device is
 * identified by the intent extras deviceId, deviceModel, deviceType and ziId. On start,
 * subsetGetDetail fetches the current aliases and a heading; callBackUiThread applies them under
 * what 198, or shows a toast under 199. Tapping a row opens a rename dialog, and a non-blank name
 * is posted through updateModelTime. The clear button, after a confirmation, posts empty text for
 * both aliases. Update results return as 161, applied to the fields without a refetch, or as 162,
 * shown as a toast. The confirm button only closes the screen.
 */
package com.mivoria.z1.version5;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.NewSceneEntity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceOtherNameActivity extends BaseActivity {

    private TitleView mtTitleView;

    private TextView tv_device_alias, tv_position_alias;

    private Button clearButton;
    private RelativeLayout nameRl, positionRl;
    private List<NewSceneEntity.DataBean> mDatas = new ArrayList<>();
    private Button bt_sure;
    private TextView setTv;
    /**
     * ziId is always sent by subsetGetDetail, but updateModelTime sends it only when it is
     * non-empty.
     */
    private String deviceId = "", deviceModel = "", deviceType = "",ziId="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_other_name);
        initView();
    }


    private void initView() {
        // All four extras must be present, since each is read with get(...).toString().
        deviceId = getIntent().getExtras().get("deviceId").toString();
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        tv_position_alias = (TextView) findViewById(R.id.tv_position_alias);
        tv_device_alias = (TextView) findViewById(R.id.tv_device_alias);
        setTv = (TextView) findViewById(R.id.tv_set_device);
        clearButton = (Button) findViewById(R.id.bt_start_config);
        bt_sure = (Button) findViewById(R.id.bt_sure);
        nameRl = (RelativeLayout) findViewById(R.id.rl_name);
        positionRl = (RelativeLayout) findViewById(R.id.rl_position);
        // The activity itself is the listener for both rows, and onClick routes the tap by view
        // id.
        nameRl.setOnClickListener(this);
        positionRl.setOnClickListener(this);
        clearButton = (Button) findViewById(R.id.bt_start_config);
        mtTitleView = (TitleView) findViewById(R.id.title_other_name);
        mtTitleView.setHead("设置设备别名");
        mtTitleView.setTitleListener(new OnTitleItemClickListener() {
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
        clearButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // In the confirmation dialog's callback, position 1 means the confirm button; any
                // other value does nothing.
                ConfirmDialog dialog = new ConfirmDialog(DeviceOtherNameActivity.this, new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            clearAll();
                        }

                    }
                });
                dialog.setContent("是否清除设备别名？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
        bt_sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                finish();
            }
        });
        // The detail request starts only after every view is bound, because its response writes
        // straight into them.
        subsetGetDetail();
    }

    private void clearAll() {
        // Mode -1 makes updateModelTime send an empty string as both addressAlias and deviceAlias
        // in a single request.
        updateModelTime(-1, "");
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rl_name://设备别名
                // Mode 1 edits the device alias and mode 0 the position alias. The alias now shown
                // is passed in so the dialog can prefill it.
                setData(1, tv_device_alias.getText().toString());
                break;
            case R.id.rl_position://位置别名
                setData(0, tv_position_alias.getText().toString());
                break;
        }
    }

    /**
     * i is the alias mode (1 for device, 0 for position) and is passed unchanged to
     * updateModelTime. oldName is the text now shown in that row.
     */
    private void setData(final int i, String oldName) {
        final RenameNameDialog dialog = new RenameNameDialog(this, new Callback1() {
            @Override
            public void callback(int position, String positioName) {
                if (position == 1) {
                    // A name that is empty after trimming is refused with a toast and no request
                    // is sent. A valid name is sent untrimmed, so "  ab " goes out with its
                    // spaces.
                    if (TextUtils.isEmpty(positioName.trim())) {
                        ToastUtil.show(DeviceOtherNameActivity.this, "别名不能为空");
                    } else {
                        updateModelTime(i, positioName);
                    }

                }

            }
        });
        // The limit of 8, the empty hint and the old name are passed to the dialog before it is
        // shown.
        dialog.setMaxEms(8);
        dialog.setHintName("");
        dialog.setOldName(oldName);
        dialog.setContent("设置设备别名");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.save);
        dialog.setCancelable(false);
        dialog.show();

    }


    @Override
    public void callBackUiThread(Message msg) {

        // 161 and 162 are results of updateModelTime; 198 and 199 are results of subsetGetDetail.
        switch (msg.what) {
            case 161:
                String result = (String) msg.obj;
                int maddName = msg.arg1;
                // An empty result can only come from clearAll, because setData refuses blank
                // names. For example, mode -1 with "" empties both fields.
                if (result.isEmpty()) {
                    tv_device_alias.setText("");
                    tv_position_alias.setText("");
                } else if (maddName == 0) {
                    tv_position_alias.setText(result);
                } else {
                    tv_device_alias.setText(result);
                }
                break;

            case 162:
                ToastUtil.show(this, (String) msg.obj);
                break;


            case 198:
                SafeVoiceEntity safeVoiceEntity = (SafeVoiceEntity) msg.obj;
                // The heading changes only when the detail has a target device, for example "Lamp"
                // gives "Lamp别名设置". Both alias fields are always overwritten, even with null
                // values.
                if (safeVoiceEntity.getData().getTarget() != null) {
                    setTv.setText(safeVoiceEntity.getData().getTarget().getDeviceName() + "别名设置");
                }
                tv_device_alias.setText(safeVoiceEntity.getData().getDeviceAlias());
                tv_position_alias.setText(safeVoiceEntity.getData().getPositionAlias());
                break;
            case 199:
                ToastUtil.show(this, (String) msg.obj);
                break;

        }

    }


    /**
     * 更改别名
     */
    private void updateModelTime(final int i, final String modeAlias) {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> values = new HashMap<String, String>();
        // Mode -1 sends both keys and 0 sends only addressAlias. Any other value sends only
        // deviceAlias.
        if (i==-1){
            values.put("addressAlias", modeAlias); //位置别名
            values.put("deviceAlias", modeAlias);//设备别名
        }else if (i==0){
            values.put("addressAlias", modeAlias);
        }else {
            values.put("deviceAlias", modeAlias);
        }
        values.put("deviceId", deviceId);//设备Id
        values.put("deviceModel", deviceModel);
        values.put("deviceType", deviceType);
        // ziId is added only when it is non-empty.
        if (!ziId.isEmpty()) {
            values.put("ziId", ziId);
        }
        netWorkUtil.requestPostByAsynewApi("subset/setDeviceAlias?", values, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + respone);
                AddModelEntity addModelEntity = JSON.parseObject(respone, AddModelEntity.class);
                if (1 == addModelEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(161);
                    // The alias and mode are echoed back so case 161 can update the right field
                    // without fetching again.
                    message.obj = modeAlias;
                    message.arg1 = i;
                    callBackUiThread(message);
                } else {
                    Message message = getHandler().obtainMessage(162);
                    message.obj = addModelEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                // A network failure uses the same code 162 as a server rejection, so both are
                // shown as a toast.
                Message message1 = getHandler().obtainMessage(162);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }


    /**
     * 获取详情
     */
    private void subsetGetDetail() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("deviceModel", deviceModel);
        params.put("deviceType", deviceType);
        // Here ziId is always included, even when it is empty.
        params.put("ziId", ziId);
        instans.requestGetByAsy("subset/getDetail?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("subsetGetDetail", "onSuccess()" + respone);
                SafeVoiceEntity safeVoiceEntity = JSON.parseObject(respone, SafeVoiceEntity.class);
                if (1 == safeVoiceEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(198);
                    message.obj = safeVoiceEntity;
                    callBackUiThread(message);

                } else {
                    Message message = getHandler().obtainMessage(199);
                    message.obj = safeVoiceEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(199);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }


}
