/*
 * Builds one batch request from the picked model, the user's count and a base name, and routes its
 * result through callBackUiThread by message code. initView reads the picked model once into
 * child. childTypeName and childModel read it with fallbacks to intent extras, so both still work
 * when no model was passed. The minus and plus buttons move the count field between 1 and
 * MAX_COUNT, and subsetAddMulti turns it into that many items. The loading dialog opened for the
 * request is closed on every result before the branch runs.
 */
package com.mivoria.z1.panel485;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.HouseEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersionMultiEntity;
import com.mivoria.z1.database.entity.entity5.YBLBodyEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Details of a device reached through a 485 converter ("deviceType" "042", converter "deviceId"
 * with bus "code"/"addressNo" under gateway "ziId"), once its kind was picked in
 * Choose485ChildActivity ("dataList": the picked model, "deviceTypeCode" its device type). The
 * user says how many such units hang on the converter (a multi-split air conditioner has several
 * indoor units, a floor-heating or fresh-air controller several zones) and names them; "添加"
 * creates them all in the converter's room with one subset/addMulti call (one item per unit,
 * "sendSetAddress" telling the gateway whether to write the bus address first). On success the
 * add flow closes and the first new device's control page opens.
 */
public class Choose485ChildDetailActivity extends BaseActivity {

    /**
     * Upper bound of units per converter. count starts at 1, minus refuses to go below 1 and plus
     * refuses to pass this, so count always stays within 1 to 16.
     */
    private static final int MAX_COUNT = 16;

    private TitleView mTitleView;
    private TextView childNameTv;
    private TextView countTv;
    private TextView minusTv;
    private TextView plusTv;
    private EditText nameEt;
    private Button addBtn;
    private LoadingDialog mLoadingDialog;
    /**
     * The picked model from "dataList". It may be null, in which case the name and model come from
     * extras.
     */
    private HouseEntity.DataBean child;
    private int count = 1;

    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_485_child_detail);
        initView();
    }

    /**
     * The shown name of the picked kind is the model's own name when non-empty, else the
     * device-type name looked up from "deviceTypeCode", else the literal 设备.
     */
    private String childTypeName() {
        if (child != null && !TextUtils.isEmpty(child.getName())) {
            return child.getName();
        }
        String name = AddressNameUtil.getDeviceTypeName(extra("deviceTypeCode"));
        return TextUtils.isEmpty(name) ? "设备" : name;
    }

    private void initView() {
        child = (HouseEntity.DataBean) getIntent().getSerializableExtra("dataList");
        mTitleView = (TitleView) findViewById(R.id.title_485_child_detail);
        childNameTv = (TextView) findViewById(R.id.tv_485_child_name);
        countTv = (TextView) findViewById(R.id.tv_485_child_count);
        minusTv = (TextView) findViewById(R.id.tv_485_count_minus);
        plusTv = (TextView) findViewById(R.id.tv_485_count_plus);
        nameEt = (EditText) findViewById(R.id.et_485_child_name);
        addBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView.setHead("添加设备");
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
        childNameTv.setText(childTypeName());
        // The editable name starts as the type name, and a blank entry falls back to it again when
        // adding.
        nameEt.setText(childTypeName());
        showCount();
        minusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count > 1) {
                    count--;
                    showCount();
                }
            }
        });
        plusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count < MAX_COUNT) {
                    count++;
                    showCount();
                }
            }
        });
        addBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                subsetAddMulti();
            }
        });
    }

    private void showCount() {
        countTv.setText(String.valueOf(count));
    }

    /**
     * The model code sent as deviceModel is the picked model's code, else the "deviceModel" extra,
     * else "0".
     */
    private String childModel() {
        if (child != null && !TextUtils.isEmpty(child.getCode())) {
            return child.getCode();
        }
        return TextUtils.isEmpty(extra("deviceModel")) ? "0" : extra("deviceModel");
    }

    private void subsetAddMulti() {
        String baseName = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(baseName)) {
            baseName = childTypeName();
        }
        YBLBodyEntity body = new YBLBodyEntity();
        body.setCode(extra("code"));
        body.setAddressNo(extra("addressNo"));
        body.setParentId(extra("deviceId"));
        body.setZiId(extra("ziId"));
        body.setDeviceCount(String.valueOf(count));
        // Sent as a string; without the extra the gateway is told "false".
        body.setSendSetAddress(TextUtils.isEmpty(extra("sendSetAddress")) ? "false" : extra("sendSetAddress"));
        List<YBLBodyEntity.ItemsBean> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            YBLBodyEntity.ItemsBean item = new YBLBodyEntity.ItemsBean();
            item.setAddressId(extra("addressId"));
            // Several units are numbered from 1: base name AC with count 3 gives AC1, AC2 and AC3,
            // while count 1 keeps AC without a suffix.
            item.setDeviceName(count == 1 ? baseName : baseName + (i + 1));
            // Each unit's subtype is its 1-based index, so the units also differ by subtype. Every
            // item carries the same room from "addressId".
            item.setSubtype(String.valueOf(i + 1));
            items.add(item);
        }
        body.setItems(items);

        // A new dialog is created for each request; callBackUiThread closes it before handling
        // either outcome.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", childModel());
        params.put("deviceType", extra("deviceTypeCode"));
        params.put("ziId", extra("ziId"));
        params.put("addressId", extra("addressId"));
        // The converter fields, the count and the items go in the JSON body, while model, type,
        // gateway and room go as request parameters.
        NetWorkUtil.instans().requestPostByAsyBody("subset/addMulti?", params, JSONObject.toJSONString(body), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetAddmulti", "Choose485ChildDetailActivity onSuccess()" + respone);
                BaseVersionMultiEntity entity = JSON.parseObject(respone, BaseVersionMultiEntity.class);
                // A flag of 1 sends the parsed entity to code 169; any other flag sends the
                // server's message to 170.
                Message msg = getHandler().obtainMessage(1 == entity.getFlag() ? 169 : 170);
                msg.obj = 1 == entity.getFlag() ? entity : entity.getMsg();
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Closed first so that neither the success branch nor the failure branch leaves the dialog
        // showing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        switch (msg.what) {
            case 169:
                BaseVersionMultiEntity entity = (BaseVersionMultiEntity) msg.obj;
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                Intent intent = new Intent(this, AppIdUtil.isBaseZhiKong() ? DeviceControlByRoomActivity.class : DeviceControlActivity.class);
                intent.putExtra("ziId", extra("ziId"));
                intent.putExtra("addressId", extra("addressId"));
                // Opens the first id the server returned: ids a, b, c open a. A null or empty list
                // passes an empty id.
                intent.putExtra("id", entity.getData() != null && !entity.getData().isEmpty() ? entity.getData().get(0) : "");
                startActivity(intent);
                finish();
                break;
            case 170:
                // On failure the page stays open with the count and name kept, so 添加 can be
                // pressed again.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
