/*
 * Shows a rename dialog prefilled with the title view's heading. When it reports position 1 with
 * non-blank text, the device's id, model, type, ziId and the new name are posted asynchronously to
 * "subset/modify?". The response is logged and parsed into BaseVersion5Entity.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class ConfirmNameDialogUtil {
    public static void show(Context context, TitleView mTitleView, DeviceEntityV4.DataBean.DevicesBean devicesBean){
        ConfirmNameDialog mConfirmNameDialog = new ConfirmNameDialog(context, new Callback1() {
            @Override
            public void callback(int position, String positioName) {
                // Only position 1 leads to a request; any other position does nothing.
                if (position == 1) {
                    // The trim check rejects names made only of spaces. The untrimmed text is what
                    // gets sent, so leading and trailing spaces are kept.
                    if (TextUtils.isEmpty(positioName.trim())) {
                        return;
                    }
                    subsetModify(devicesBean, positioName);
                }
            }
        });
        mConfirmNameDialog.setMaxEms(12);
        mConfirmNameDialog.setOldName(mTitleView.getHead());
        mConfirmNameDialog.setContent("修改设备名称");
        mConfirmNameDialog.setCancleBtn(R.string.cancel);
        mConfirmNameDialog.setSureBtn(R.string.sure);
        mConfirmNameDialog.setCancelable(false);
        mConfirmNameDialog.show();
    }

    private static void subsetModify(DeviceEntityV4.DataBean.DevicesBean devicesBean, String positioName) {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("deviceId", devicesBean.getId());
        map.put("deviceModel", devicesBean.getDeviceModel());
        map.put("deviceType", devicesBean.getDeviceType());
        map.put("ziId", devicesBean.getZiId());
        // When called from show the name is never blank, so this check always passes on that path.
        if (!TextUtils.isEmpty(positioName)) {
            map.put("name", positioName);
        }
        // The request runs asynchronously and both callbacks fire later. onFail changes nothing,
        // so a failed rename has no visible effect here.
        instans.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                JSON.parseObject(respone, BaseVersion5Entity.class).getFlag();
            }

            @Override
            public void onFail(String message) {
            }
        });
    }
}
