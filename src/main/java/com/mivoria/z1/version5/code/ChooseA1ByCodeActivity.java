/*
 * Lets the user pick one candidate device, fetched for a code ID, from a grid, then posts an add
 * request for it and returns the chosen ziId to the caller. initView reads the intent extras,
 * wires the title bar, the three-column grid and the next button, and then starts the list
 * request. Both network callbacks turn their outcome into a Message with a numeric what and pass
 * it to callBackUiThread. That method fills the list, shows a toast or finishes with result 1004.
 * Tapping an item sets ziId and the static Constans.localAddAddressId, which subsetAdd later
 * reads.
 */
package com.mivoria.z1.version5.code;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.adapter.ChooseA1Adapter;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 *按码ID选择要添加的设备
 * */
public class ChooseA1ByCodeActivity extends BaseActivity {

    private RecyclerView deviceNumberRv;
    private List<DeviceSimpleEntity.DataBean> dataBeanList = new ArrayList<>();
    private ChooseA1Adapter mChooseA1Adapter;
    private Button bt_next;
    private TitleView mTitleView;
    private String codeId = ""; // 码ID
    private String brand;
    private String rid;
    private String deviceType;
    /**
     * Stays empty until a grid item is tapped, and the next button is disabled until then.
     */
    private String ziId = "";

    /**
     * Any EventBusEntity delivered here closes the screen after its message is logged, whatever
     * that message says.
     */
    public void onEventMainThread(EventBusEntity eventBus) {
        Log.e("nettyUtil", eventBus.getMsg());
        finish();
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_a1_add_device);
        initView();

    }

    private void initView() {
        // All four extras must be present, since toString() is called directly on each get()
        // result and a missing key would throw a NullPointerException.
        codeId = getIntent().getExtras().get("codeId").toString();
        rid = getIntent().getExtras().get("rid").toString();
        brand = getIntent().getExtras().get("brand").toString();
        deviceType = getIntent().getExtras().get("deviceType").toString();

        bt_next = findViewById(R.id.bt_next);
        // The button starts disabled with one drawable; the item-click handler swaps in the other
        // drawable and enables it.
        bt_next.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_round_9cc6f6));
        bt_next.setClickable(false);
        bt_next.setEnabled(false);
        deviceNumberRv = findViewById(R.id.rv_device_number);
        mTitleView = findViewById(R.id.title_device_number);
        mTitleView.setHead(R.string.add_device);
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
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

        mChooseA1Adapter = new ChooseA1Adapter(this, dataBeanList);
        //表格
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        deviceNumberRv.setHasFixedSize(true);
        deviceNumberRv.setLayoutManager(manager);
        deviceNumberRv.setAdapter(mChooseA1Adapter);
        // pos indexes dataBeanList, the same list instance given to the adapter, so the two stay
        // aligned. A later tap overwrites both ziId and the shared address ID, and nothing
        // disables the button again.
        mChooseA1Adapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View v, int pos) {
                bt_next.setBackgroundDrawable(ChooseA1ByCodeActivity.this.getResources().getDrawable(R.drawable.btn_round_398dee));
                bt_next.setClickable(true);
                bt_next.setEnabled(true);
                ziId = dataBeanList.get(pos).getZiId();
                Constans.localAddAddressId=dataBeanList.get(pos).getAddressId();
            }
        });


        bt_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Passes the fields as they stand at click time, so the last tapped item is the
                // one added.
                subsetAdd(ziId, deviceType, brand);
            }
        });
        // Issued after the adapter is attached, so the reply can be shown through
        // notifyDataSetChanged in callBackUiThread.
        this.getInfraredAidevicelist();
    }

    /**
     * The query carries a fixed deviceModel of "0", the type, the ziId and the address saved on
     * selection. The body is a DataBean serialized to JSON with only rid and brand set. Flag 1
     * sends what 169 with the entity, any other flag sends 170 with the server's msg, and a
     * failure sends 170 with the error text.
     */
    private void subsetAdd(String ziId, String deviceType, String brand) {
        BaseVersion5Entity.DataBean subset = new BaseVersion5Entity.DataBean();
        subset.setRid(rid);
        subset.setDeviceBrand(brand);
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", "0");
        params.put("deviceType", deviceType);
        params.put("ziId", ziId);
        params.put("addressId",Constans.localAddAddressId);
        instans.requestPostByAsyBody("subset/add?", params, JSONObject.toJSONString(subset), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetAdd", "ShareDeviceActivity onSuccess()" + result);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(result, BaseVersion5Entity.class);
                if (1 == baseVersion5Entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(169);
                    msg.obj = baseVersion5Entity;
                    callBackUiThread(msg);

                } else {
                    Message msg = getHandler().obtainMessage(170);
                    msg.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = getHandler().obtainMessage(170);
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 根据码ID获取可选设备列表
     */
    private void getInfraredAidevicelist() {
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // Falls back to an empty houseId when none has been stored.
        String houseId = SharedpreferencesUtil.get("houseId", "");

        params.put("houseId", houseId);
        params.put("id", codeId);
        instans.requestGetByAsy("infrared/history/aiDevice/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getInfraredAidevicelist", result);
                DeviceSimpleEntity deviceEntity = JSON.parseObject(result, DeviceSimpleEntity.class);
                // Flag 1 sends what 305 with the whole entity; any other flag sends 18 carrying
                // only the server's msg, which is shown as a toast.
                if (1 == deviceEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(305);
                    msg.obj = deviceEntity;
                    callBackUiThread(msg);

                } else {
                    Message msg = getHandler().obtainMessage(18);
                    msg.obj = deviceEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // Obtains a plain message and sets what afterwards, ending in the same 18 toast
                // path as a non-1 flag.
                Message msg = getHandler().obtainMessage();
                msg.what = 18;
                msg.obj = error;
                callBackUiThread(msg);
            }

        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // The Intent is only a result carrier: setResult returns it to whichever activity
            // started this one for a result, regardless of the MyCodeActivity class it names.
            case 169:
                //添加子设备绑定成功
                Intent res = new Intent(this, MyCodeActivity.class);
                res.putExtra("ziId",ziId);
                setResult(1004,res);
                finish();
                break;
            case 170:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 305:
                DeviceSimpleEntity deviceEntity1 = (DeviceSimpleEntity) msg.obj;
                // Appends rather than replaces. The list is requested only once from initView, so
                // it holds a single response's data.
                dataBeanList.addAll(deviceEntity1.getData());
                mChooseA1Adapter.notifyDataSetChanged();
                break;
            case 18:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 22:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }
}
