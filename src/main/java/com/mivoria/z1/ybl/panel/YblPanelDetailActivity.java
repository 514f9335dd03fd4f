package com.mivoria.z1.ybl.panel;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.ybl.card.YblPanelDetailFragment;

/**
 * 面板详情: the key-by-key set-up page of a scene panel (which scene each key runs, the panel's
 * room, delete). It opens right after a panel was added (YblPanelStepTwoActivity,
 * PanelTestAndAddActivity) and from the panel's control page (YblPanelFragment). The page itself
 * is {@link YblPanelDetailFragment}; this screen builds the panel it shows from the extras: "id",
 * gateway "ziId", "deviceModel", the room ("deviceAddress", else "addressId") and the number of
 * keys ("panelType": a key count, or - from YblPanelStepTwoActivity - the panel kind chosen there).
 */
public class YblPanelDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_host);
        DeviceEntityV4.DataBean.DevicesBean bean = new DeviceEntityV4.DataBean.DevicesBean();
        bean.setId(extra("id"));
        bean.setZiId(extra("ziId"));
        bean.setDeviceModel(extra("deviceModel"));
        bean.setDeviceType("018");
        String address = TextUtils.isEmpty(extra("deviceAddress")) ? extra("addressId") : extra("deviceAddress");
        bean.setAddressId(TextUtils.isEmpty(address) ? Constans.localAddAddressId : address);
        bean.setDeviceCount(keyCount(extra("panelType"), extra("from")));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_device_host, YblPanelDetailFragment.getInstance(bean))
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Number of keys. YblPanelStepTwoActivity passes the panel kind picked in step one ("1"-"3"
     * one to three keys, "0"/"4"/"5" four keys, "6" six keys); the other callers pass the count.
     */
    static int keyCount(String panelType, String from) {
        if ("YblPanelStepTwoActivity".equals(from)) {
            switch (panelType) {
                case "1":
                    return 1;
                case "2":
                    return 2;
                case "3":
                    return 3;
                case "6":
                    return 6;
                default:
                    return 4;
            }
        }
        try {
            int count = Integer.parseInt(panelType);
            return count > 0 ? count : 4;
        } catch (NumberFormatException e) {
            return 4;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
