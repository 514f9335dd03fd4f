/*
 * Requests one device's last reported status asynchronously and turns the reply into a handler
 * Message passed to callBackUiThread. The query map carries deviceId and deviceType. A successful
 * body is parsed with fastjson into DeviceStateEntity, and its flag picks code 242 or 243.
 */
package com.mivoria.z1.net;

import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;

import java.util.HashMap;

public class NetRequestUtil extends BaseActivity {
    /***
     * 获取单个设备最后一次上传的状态信息
     *
     * @param deviceId
     * @param deviceType
     */
    private void queryDeviceLastInfo(String deviceId, String deviceType) {

        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        util.requestGetByAsy("subset/getLastStatus?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + respone);
                // Parsing expects a JSON object shaped like DeviceStateEntity. A flag of 1 means
                // success; any other value is sent as 243 with the server's msg text.
                DeviceStateEntity entity = JSON.parseObject(respone, DeviceStateEntity.class);
                if (1 == entity.getFlag()) {

                    // 242: last status query succeeded
                    Message message = getHandler().obtainMessage(242);
                    message.obj = entity;
                    // arg1 carries a string resource id alongside the entity for the receiver.
                    message.arg1 = R.string.position;
                    callBackUiThread(message);


                } else {
                    // 243: last status query failed
                    Message message = getHandler().obtainMessage(243);
                    message.obj = entity.getMsg();
                    callBackUiThread(message);

                }
            }

            @Override
            public void onFail(String message) {

                // Request failures reuse code 243, so the receiver handles them like server
                // rejections, with the error text in obj.
                Message messag = getHandler().obtainMessage(243);
                messag.obj = message;
                callBackUiThread(messag);


            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
