/*
 * Lets the user pick a room for a gateway and saves it. onCreate builds a code list from one or
 * both code tables, plus a parallel list of room names. A tapped row stores its code in chosen,
 * and either title button runs save, which posts the gateway id and that code. The reply becomes a
 * Message handed straight to callBackUiThread: 25 confirms, posts ChooseHomeEvent and closes,
 * while 26 shows the server's or the network's message and stays open.
 */
package com.mivoria.z1.mine.mydevice;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置位置 for a voice gateway that has no room yet ("其他"): the home list (MainFragment4) opens it
 * before the gateway's device list can be used, with the gateway "ziId", "tag" "a1"/"a2" (gateway
 * generation) and "isShowAll" (offer every room, not only the common ones). The chosen room is
 * saved with device/aiDevice/updateAddress; the home list then reloads and the gateway opens
 * normally from there.
 */
public class DeviceA2FirstPosActivity extends BaseActivity {

    /** Room codes as AddressNameUtil names them; the first nine are the common ones. */
    private static final String[] COMMON_CODES = {"1", "2", "3", "4", "5", "6", "7", "8", "0"};
    /**
     * Offered after the common codes only when isShowAll is true.
     */
    private static final String[] MORE_CODES = {"9", "10", "11", "12", "13", "50", "51", "52", "53",
            "54", "55", "56", "57", "58", "59", "60", "62", "63", "64", "65"};

    private TitleView mTitleView;
    private ListView positionLv;
    /**
     * Codes in row order; the names list is built from it in the same order, so a row position
     * picks the matching code.
     */
    private final List<String> codes = new ArrayList<>();
    private String chosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_first_position);
        mTitleView = (TitleView) findViewById(R.id.title_first_position);
        positionLv = (ListView) findViewById(R.id.lv_first_position);
        mTitleView.setHead(R.string.Position_modification);
        mTitleView.setHeadFuntionTxt(R.string.sure);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                save();
            }

            @Override
            public void onFunctionText() {
                save();
            }
        });
        for (String code : COMMON_CODES) {
            codes.add(code);
        }
        if (getIntent().getBooleanExtra("isShowAll", false)) {
            for (String code : MORE_CODES) {
                codes.add(code);
            }
        }
        List<String> names = new ArrayList<>();
        for (String code : codes) {
            names.add(AddressNameUtil.getAddressName(code));
        }
        positionLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        positionLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
        positionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap sets chosen, so nothing is preselected; with isShowAll false there
                // are nine rows and the last, index 8, gives code 0, while with it true index 9
                // gives code 9.
                chosen = codes.get(position);
            }
        });
    }

    private void save() {
        // Saving before any row is tapped only shows a toast and sends nothing.
        if (chosen == null) {
            ToastUtil.show(this, "位置不能为空");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // ziId is passed on from the launching intent as it came; addressId is the chosen room
        // code.
        params.put("ziId", getIntent().getStringExtra("ziId"));
        params.put("addressId", chosen);
        params.put("floor", "");
        NetWorkUtil.instans().requestPostByAsynewApi("device/aiDevice/updateAddress?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("saveUserInfo", "DeviceA2FirstPosActivity onSuccess()" + respone);
                ModifyDeviceEntity entity = JSON.parseObject(respone, ModifyDeviceEntity.class);
                if (1 == entity.getFlag()) {
                    // obtainMessage only builds the Message here; callBackUiThread is called
                    // directly, not reached through the handler.
                    callBackUiThread(getHandler().obtainMessage(25));
                } else if (5003 == entity.getFlag()) {
                    // Flag 5003 only obtains the NettyHandlerUtil instance; no toast is shown and
                    // the screen stays open.
                    NettyHandlerUtil.getInstance();
                } else {
                    Message msg = getHandler().obtainMessage(26);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(26);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 25:
                ToastUtil.show(this, "设置成功");
                // The event reaches every EventBus subscriber of ChooseHomeEvent, and the screen
                // closes right after the success toast.
                EventBus.getDefault().post(new ChooseHomeEvent("2"));
                finish();
                break;
            case 26:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
