/*
 * Lets the user pick one of eight preset light kinds, or type a custom kind name, and then either
 * saves the choice on the server or passes it on. The subtype code starts from the "lightType"
 * extra and changes when an icon image is tapped. It stays in the lightType field until the
 * confirm button or the name dialog uses it. Whether a "deviceId" extra is present chooses the
 * path. With it, subsetModify posts the change and callBackUiThread reacts to reply codes 71 and
 * 72. Without it, the choice goes to the next panel setup screen or back to the caller as a
 * result.
 */
package com.mivoria.z1.version5.light;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.panel.YblPanelStepTwoActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 修改触发器类型
 */
public class ModifyTriggerTypeActivity extends BaseActivity {

    //标题
    private TitleView mTitleView;
    //修改类型按钮
    private Button mButton;
    //标识
    private String ziId;
    /**
     * Set only when the launching intent carries a "deviceId" extra, and null otherwise; both
     * calls to subsetModify are guarded by that same check.
     */
    private String deviceId;
    /**
     * Required extra, sent unchanged both in the modify request and to the panel setup screen.
     */
    private String deviceModel;
    //灯类型
    private String lightType = "254";
    //加载dialog
    private LoadingDialog mLoadingDialog;
    /**
     * Builds a fresh dialog on every call and shows it at once, replacing the previous reference;
     * callBackUiThread dismisses only the one the field holds last.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    //设备类型
    private ImageView dengGuangIv, tongDengIv, dengDaiIv, sheDengIv, biDengIv, diaoDengIv, langDengIv, paqiIv;
    //设置设备类型
    private RelativeLayout rl_light_type;

    //光类型标识
    private ImageView dengGuangMark, tongDengMark, dengDaiMark,sheDengMark, biDengMark, diaoDengMark, langDengMark, paqiMark;



    /**
     * The layout must be set before initView looks up views. initView must run before
     * initListener, because the listeners are attached to the fields it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_trigger);
        initView();
        initListener();
    }

    /**
     * Reads the launch extras, binds the views and shows the mark for the incoming subtype.
     */
    private void initView() {
        // "lightType", "ziId" and "deviceModel" are read with toString, so the intent must carry
        // all three or this method throws.
        lightType = getIntent().getExtras().get("lightType").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        // This is the only optional extra read here; whether it is present later decides between
        // saving on the server and handing the choice on.
        if(getIntent().getExtras().get("deviceId") != null){
            deviceId = getIntent().getExtras().get("deviceId").toString();
        }
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        mButton = (Button) findViewById(R.id.bt_sure_config);
        rl_light_type = (RelativeLayout) findViewById(R.id.rl_light_type);
        dengGuangIv = (ImageView) findViewById(R.id.iv_deng_guang);
        tongDengIv = (ImageView) findViewById(R.id.iv_tong_deng);
        dengDaiIv = (ImageView) findViewById(R.id.iv_deng_dai);
        sheDengIv = (ImageView) findViewById(R.id.iv_she_deng);
        biDengIv = (ImageView) findViewById(R.id.iv_bi_deng);
        diaoDengIv = (ImageView) findViewById(R.id.iv_diao_deng);
        langDengIv = (ImageView) findViewById(R.id.iv_lang_deng);
        paqiIv = (ImageView) findViewById(R.id.iv_pai_qi);

        dengGuangMark = (ImageView) findViewById(R.id.iv_deng_guang_mark);
        tongDengMark = (ImageView) findViewById(R.id.iv_tong_deng_mark);
        dengDaiMark = (ImageView) findViewById(R.id.iv_deng_dai_mark);
        sheDengMark = (ImageView) findViewById(R.id.iv_she_deng_mark);
        biDengMark = (ImageView) findViewById(R.id.iv_bi_deng_mark);
        diaoDengMark = (ImageView) findViewById(R.id.iv_diao_deng_mark);
        langDengMark = (ImageView) findViewById(R.id.iv_lang_deng_mark);
        paqiMark = (ImageView) findViewById(R.id.iv_pai_qi_mark);

        // Only the back action of the title bar does anything: it closes the screen without
        // saving.
        mTitleView = (TitleView) findViewById(R.id.title_type_light);
        mTitleView.setHead("修改类型");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onBack() {
                finish();
            }
        });

        // Codes "0" to "7" map to the eight preset icons; any other code, such as "254" for a
        // custom name, leaves every mark hidden. Note that "1" is deng dai and "2" is tong deng,
        // which is not the order of the fields.
        switch (lightType){
            case "0":
                dengGuangMark.setVisibility(View.VISIBLE);
                break;
            case "1":
                dengDaiMark.setVisibility(View.VISIBLE);
                break;
            case "2":
                tongDengMark.setVisibility(View.VISIBLE);
                break;
            case "3":
                sheDengMark.setVisibility(View.VISIBLE);
                break;
            case "4":
                biDengMark.setVisibility(View.VISIBLE);
                break;
            case "5":
                diaoDengMark.setVisibility(View.VISIBLE);
                break;
            case "6":
                langDengMark.setVisibility(View.VISIBLE);
                break;
            case "7":
                paqiMark.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * The activity itself handles clicks, in onClick below, for the eight icons, the confirm
     * button and the custom-type row.
     */
    private void initListener() {
        dengGuangIv.setOnClickListener(this);
        tongDengIv.setOnClickListener(this);
        dengDaiIv.setOnClickListener(this);
        sheDengIv.setOnClickListener(this);
        biDengIv.setOnClickListener(this);
        diaoDengIv.setOnClickListener(this);
        langDengIv.setOnClickListener(this);
        paqiIv.setOnClickListener(this);

        mButton.setOnClickListener(this);
        rl_light_type.setOnClickListener(this);
    }

    /**
     * Each icon case writes its code into lightType, shows its own mark and hides the other seven,
     * so exactly one mark is visible after any icon tap.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Example: tapping the tong deng image instead stores "2" and leaves only tongDengMark
            // showing.
            case R.id.iv_deng_guang:
                lightType = "0";
                dengGuangMark.setVisibility(View.VISIBLE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            // Stores "2", matching the "2" case in the initView switch.
            case R.id.iv_tong_deng:
                lightType = "2";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.VISIBLE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            // Stores "1"; the codes follow the initView switch, not the order of the icons in the
            // field list.
            case R.id.iv_deng_dai:
                lightType = "1";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.VISIBLE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_she_deng:
                lightType = "3";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.VISIBLE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_bi_deng:
                lightType = "4";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.VISIBLE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_diao_deng:
                lightType = "5";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.VISIBLE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_lang_deng:
                lightType = "6";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.VISIBLE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_pai_qi:
                lightType = "7";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.VISIBLE);
                break;
            // Uses the current lightType; if no icon was tapped, it is still the code that came in
            // with the extras.
            case R.id.bt_sure_config:
                // Existing device: the change is saved on the server with an empty name, so
                // subsetModify leaves the "name" key out.
                if(getIntent().getExtras().get("deviceId") != null){
                    subsetModify("");
                }else {
                    // New device: no request is made here; the chosen code goes on as "subType" to
                    // the next panel setup step, with panelType "2".
                    Intent intent = new Intent(this, YblPanelStepTwoActivity.class);
                    intent.putExtra("panelType","2");
                    intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                    // The "addressId" extra fills both addressId and deviceAddress, so it must be
                    // present on this path.
                    intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                    intent.putExtra("deviceAddress", getIntent().getExtras().get("addressId").toString());
                    intent.putExtra("deviceModel", deviceModel);
                    // "048" is the same device type that subsetModify sends.
                    intent.putExtra("deviceType", "048");
                    intent.putExtra("subType", lightType);
                    startActivity(intent);
                }
                break;
            // Custom type: asks for a name limited to ten ems and, on save, switches the code to
            // "254".
            case R.id.rl_light_type:
                RenameNameDialog renameNameDialog = new RenameNameDialog(this, new Callback1() {
                    @Override
                    public void callback(int type, String positioName) {
                        switch (type) {
                            case 1:
                                // A blank or whitespace-only name is ignored; the callback returns
                                // and nothing is saved or sent back.
                                if (TextUtils.isEmpty(positioName.trim())) {//判断输入值是否为空
                                    return;
                                }
                                // "254" replaces any preset choice, so a custom name always
                                // travels with this code.
                                lightType = "254";
                                if(getIntent().getExtras().get("deviceId") != null){
                                    subsetModify(positioName);
                                }else {
                                    // Without a device id, the name and code go back to the caller
                                    // under result code 1009 and this screen closes; the intent
                                    // only carries extras back and starts nothing.
                                    Intent intent = new Intent(ModifyTriggerTypeActivity.this, LightTestAndModifyActivity.class);
                                    intent.putExtra("lightType", lightType);
                                    intent.putExtra("lightName", positioName);
                                    setResult(1009,intent);
                                    finish();
                                }
                                break;
                            // Type 2 returns without changing lightType or closing the screen.
                            case 2:
                                return;
                            default:
                                break;
                        }
                    }
                });
                renameNameDialog.setHintName("");
                renameNameDialog.setContent("设置设备类型名称");
                renameNameDialog.setMaxEms(10);
                renameNameDialog.setCancleBtn(R.string.cancel);
                renameNameDialog.setSureBtn(R.string.save);
                renameNameDialog.setCancelable(false);
                renameNameDialog.show();
                break;
        }
    }

    /**
     * Posts the chosen subtype for the device, plus the name when one is given, and shows a
     * loading dialog while waiting. The reply becomes message 71 or 72 and is passed to
     * callBackUiThread.
     */
    private void subsetModify(final String deviceName){

        initLoadDialog();
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        // deviceId is non-null here because both callers check the extra first.
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        map.put("deviceType", "048");
        map.put("subtype", lightType);
        map.put("ziId", ziId);
        // An empty name, as the confirm button sends, omits the "name" key, so only the subtype
        // changes.
        if(!TextUtils.isEmpty(deviceName)){
            map.put("name", deviceName);
        }

        // The parameters go in the map, and the request body is the empty JSON object "{}".
        util.requestPostByAsyBody("subset/modify?", map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);

                BaseVersion5Entity result = JSON.parseObject(respone, BaseVersion5Entity.class);
                // Only flag 1 counts as success (71); any other flag becomes 72 and carries the
                // server's message for the toast.
                if(1 == result.getFlag()){
                    Message msg = getHandler().obtainMessage(71);
                    msg.obj = result;
                    callBackUiThread(msg);
                }else{
                    Message msg = getHandler().obtainMessage(72);
                    msg.obj = result.getMsg();
                    callBackUiThread(msg);
                }
            }
            @Override
            public void onFail(String string) {
                // A network failure is reported the same way as a refused save, with the failure
                // text shown as a toast.
                Message msg = getHandler().obtainMessage(72);
                msg.obj = string;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Both outcomes first dismiss the loading dialog if it is still showing.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 71: //请求成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Posts the close tag on the default bus; onEventMainThread below finishes a
                // screen when it receives this tag.
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                ToastUtil.show(ModifyTriggerTypeActivity.this, "保存成功");
                // The finish is posted on the activity's handler to run 1000 ms after the toast
                // instead of at once.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);

                break;
            // Error path: the screen stays open so the user can choose again, and msg.obj holds
            // either the server message or the failure text.
            case 72:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * With greenrobot EventBus, a method of this name runs on the main thread for events posted
     * while the object is registered. Every tag is logged, but only "关闭" closes the screen.
     */
    public void onEventMainThread(EventBusEntity event) {
        String mTag = event.getMsg();
        Log.e("nettyUtil",mTag);
        if(mTag.equals("关闭")){
            finish();
        }
    }
}
