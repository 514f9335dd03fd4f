/*
 * Lets the user pick a subtype and display name for a sub-device, either from a grid of preset
 * icons or by typing a custom name, and hands the choice back to the caller. initView reads the
 * intent extras, hides rows for some device models and marks the current subtype; each icon click
 * updates the shared subtype and deviceName fields and moves the single visible mark. On confirm,
 * a device with a deviceId is updated on the server through subsetModify, whose outcome reaches
 * callBackUiThread as message 71 or 72. A device without a deviceId has the choice returned
 * directly. Every path that returns a choice uses result code 1009.
 */
package com.mivoria.z1.version5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mivoria.z1.version4.fragment.SwitchFragment;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.light.YblLightListActivity;

import java.util.HashMap;

/**
 * The field pair subtype and deviceName is the whole selection state; every click handler and the
 * confirm button read or write these two fields.
 */
public class MulitiControlModifyActivity extends BaseActivity {
    private TitleView mTitleView;
    private RelativeLayout rl_switch_type, rl_tcq, rl_duogongneng, rl_chekumen, rl_zheyangpeng, rl_shalian, rl_chuanglian;
    private LinearLayout thirdLineLl, secondLineLl;
    private Button mButton;
    private ImageView duogongnengIv, chuanglianIv, shalianIv, tcqIv, chekuIv, zheyangIv, diandongIv, touyingIv, mubuIv, penlinIv;
    private ImageView duogongnengMark, chuanglianMark, shalianMark, tcqMark, chekuMark, zheyangMark, diandongMark, touyingMark, mubuMark, penlinMark;
    private String deviceId;
    private String deviceModel;//发过来的设备功能类型
    /**
     * Stays "254" when the intent has no "subtype" extra, and is reset to it whenever a custom
     * name is saved from the rename dialog.
     */
    private String subtype = "254";//不区分类型的细分类型
    private String deviceName = "";//当前细分子设备的名字
    private LoadingDialog mLoadingDialog;

    /**
     * Any EventBusEntity event logs its message and closes the screen, whatever the event carries.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multicontrol_modify);
        initView();
        initListener();

    }

    private void initView() {
        // The "deviceModel" extra is required: it is read without a null check and converted with
        // toString, so any extra type is accepted.
        deviceModel = getIntent().getExtras().get("deviceModel").toString();
        if (getIntent().getExtras().get("subtype") != null) {
            subtype = getIntent().getExtras().get("subtype").toString();
            // An empty subtype for model "2" is treated as "0"; for example deviceModel "2" with
            // subtype "" ends up marking the chuanglian icon below.
            if (deviceModel.equals("2") && subtype.isEmpty()) {
                subtype = "0";
            }
        }
        // deviceId being present or null is what later decides between a server update and a plain
        // result return.
        if (getIntent().getExtras().get("deviceId") != null) {
            deviceId = getIntent().getExtras().get("deviceId").toString();
        }
        if (getIntent().getExtras().get("deviceName") != null) {
            deviceName = getIntent().getExtras().get("deviceName").toString();
        }
        mButton = (Button) findViewById(R.id.bt_sure_config);
        secondLineLl = (LinearLayout) findViewById(R.id.ll_second_line);
        thirdLineLl = (LinearLayout) findViewById(R.id.ll_third_line);
        rl_switch_type = (RelativeLayout) findViewById(R.id.rl_switch_type);
        rl_tcq = (RelativeLayout) findViewById(R.id.rl_tcq);
        rl_duogongneng = (RelativeLayout) findViewById(R.id.rl_duogongneng);
        rl_chekumen = (RelativeLayout) findViewById(R.id.rl_chekumen);
        rl_zheyangpeng = (RelativeLayout) findViewById(R.id.rl_zheyangpeng);
        rl_shalian = (RelativeLayout) findViewById(R.id.rl_shalian);
        rl_chuanglian = (RelativeLayout) findViewById(R.id.rl_chuanglian);

        duogongnengIv = (ImageView) findViewById(R.id.iv_duogongneng);
        chuanglianIv = (ImageView) findViewById(R.id.iv_chuanglian);
        shalianIv = (ImageView) findViewById(R.id.iv_shalian);
        tcqIv = (ImageView) findViewById(R.id.iv_tcq);
        chekuIv = (ImageView) findViewById(R.id.iv_chekumen);
        zheyangIv = (ImageView) findViewById(R.id.iv_zheyangpeng);
        diandongIv = (ImageView) findViewById(R.id.iv_diandongmen);
        touyingIv = (ImageView) findViewById(R.id.iv_touying);
        mubuIv = (ImageView) findViewById(R.id.iv_mubu);
        penlinIv = (ImageView) findViewById(R.id.iv_penlin);

        duogongnengMark = (ImageView) findViewById(R.id.tv_duogongneng);
        chuanglianMark = (ImageView) findViewById(R.id.tv_chuanglian);
        shalianMark = (ImageView) findViewById(R.id.tv_shalian);
        tcqMark = (ImageView) findViewById(R.id.tv_tcq);
        chekuMark = (ImageView) findViewById(R.id.tv_chekumen);
        zheyangMark = (ImageView) findViewById(R.id.tv_zheyangpeng);
        diandongMark = (ImageView) findViewById(R.id.tv_diandongmen);
        touyingMark = (ImageView) findViewById(R.id.tv_touying);
        mubuMark = (ImageView) findViewById(R.id.tv_mubu);
        penlinMark = (ImageView) findViewById(R.id.tv_penlin);

        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        mTitleView.setHead("修改类型");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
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
        // Models "2", "5" and "6" keep only the shalian and chuanglian rows visible and hide both
        // extra icon lines.
        if (deviceModel.equals("2") || deviceModel.equals("5") || deviceModel.equals("6")) {
            rl_duogongneng.setVisibility(View.GONE);
            rl_tcq.setVisibility(View.GONE);
            rl_switch_type.setVisibility(View.GONE);
            rl_chekumen.setVisibility(View.GONE);
            rl_zheyangpeng.setVisibility(View.GONE);
            secondLineLl.setVisibility(View.GONE);
            thirdLineLl.setVisibility(View.GONE);
            rl_shalian.setVisibility(View.VISIBLE);
            rl_chuanglian.setVisibility(View.VISIBLE);
        }
        // Shows the mark for the starting subtype; a subtype outside "0" to "8" and "254" shows no
        // mark, and "254" is marked only when deviceName equals the preset name that the
        // duogongneng icon assigns.
        switch (subtype) {
            case "0":
                chuanglianMark.setVisibility(View.VISIBLE);
                break;
            case "1":
                shalianMark.setVisibility(View.VISIBLE);
                break;
            case "2":
                tcqMark.setVisibility(View.VISIBLE);
                break;
            case "3":
                chekuMark.setVisibility(View.VISIBLE);
                break;
            case "4":
                zheyangMark.setVisibility(View.VISIBLE);
                break;
            case "5":
                diandongMark.setVisibility(View.VISIBLE);
                break;
            case "6":
                touyingMark.setVisibility(View.VISIBLE);
                break;
            case "7":
                mubuMark.setVisibility(View.VISIBLE);
                break;
            case "8":
                penlinMark.setVisibility(View.VISIBLE);
                break;
            case "254":
                if (deviceName.equals("多功能控制器"))
                    duogongnengMark.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The activity itself is the click listener for the icons, the custom-name row and the confirm
     * button; the other rl_ rows get no listener, so their clicks only work through their icons.
     */
    private void initListener() {
        duogongnengIv.setOnClickListener(this);
        chuanglianIv.setOnClickListener(this);
        shalianIv.setOnClickListener(this);
        tcqIv.setOnClickListener(this);
        chekuIv.setOnClickListener(this);
        zheyangIv.setOnClickListener(this);
        diandongIv.setOnClickListener(this);
        touyingIv.setOnClickListener(this);
        mubuIv.setOnClickListener(this);
        penlinIv.setOnClickListener(this);
        rl_switch_type.setOnClickListener(this);
        mButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Icon cases change local state only; nothing is sent or returned until the confirm button
        // or the rename dialog completes.
        switch (view.getId()) {
            case R.id.rl_switch_type:
                RenameNameDialog dialog = new RenameNameDialog(this, new Callback1() {
                    @Override
                    public void callback(int position, final String positioName) {
                        // Position 1 is handled as the save action; other positions and a name
                        // that is blank after trimming leave the state unchanged.
                        if (position == 1) {
                            if (TextUtils.isEmpty(positioName.trim())) {
                                return;
                            } else {
                                // A custom name always means subtype "254", the value that does
                                // not stand for a specific type.
                                subtype = "254";
                                deviceName = positioName;
                                // Saving from the dialog commits at once, skipping the confirm
                                // button, and follows the same bound/unbound split as
                                // bt_sure_config.
                                if (deviceId != null) {
                                    //已绑定，不是初始添加
                                    subsetModify(positioName);
                                } else {
                                    Intent intent = new Intent(MulitiControlModifyActivity.this, YblLightListActivity.class);
                                    intent.putExtra("plugType", subtype);
                                    intent.putExtra("plugName", deviceName);
                                    setResult(1009, intent);
                                    finish();
                                }
                            }

                        }
                    }
                });
                // The dialog opens pre-filled with the current name, limited to 10 ems, and cannot
                // be dismissed by tapping outside or pressing back.
                dialog.setHintName(deviceName);
                dialog.setContent("设置接入电器名称");
                dialog.setMaxEms(10);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
                break;

            // Each icon case follows one pattern: set subtype and its preset name, clear every
            // mark, then show this icon's mark, so exactly one mark is visible afterwards.
            case R.id.iv_duogongneng:
                subtype = "254";
                deviceName = "多功能控制器";
                setAllMarkGone();
                duogongnengMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_chuanglian:
                subtype = "0";
                deviceName = "窗帘";
                setAllMarkGone();
                chuanglianMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_shalian:
                subtype = "1";
                deviceName = "纱帘";
                setAllMarkGone();
                shalianMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_tcq:
                subtype = "2";
                deviceName = "开窗器";
                setAllMarkGone();
                tcqMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_chekumen:
                subtype = "3";
                deviceName = "车库门";
                setAllMarkGone();
                chekuMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_zheyangpeng:
                subtype = "4";
                deviceName = "遮阳棚";
                setAllMarkGone();
                zheyangMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_diandongmen:
                subtype = "5";
                deviceName = "电动门";
                setAllMarkGone();
                diandongMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_touying:
                subtype = "6";
                deviceName = "投影升降机";
                setAllMarkGone();
                touyingMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_mubu:
                subtype = "7";
                deviceName = "幕布升降机";
                setAllMarkGone();
                mubuMark.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_penlin:
                subtype = "8";
                deviceName = "电动喷淋";
                setAllMarkGone();
                penlinMark.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_sure_config:
                // Sends whatever subtype and deviceName hold now, which may still be the values
                // read from the intent if nothing was clicked.
                if (deviceId != null) {
                    //已绑定，不是初始添加
                    subsetModify(deviceName);
                } else {
                    Intent intent = new Intent(MulitiControlModifyActivity.this, YblLightListActivity.class);
                    intent.putExtra("plugType", subtype);
                    intent.putExtra("plugName", deviceName);
                    // Only models "5" and "6" forward an "icon" extra, which must then be present
                    // in the starting intent since it is read without a null check.
                    if (deviceModel.equals("5") || deviceModel.equals("6")) {
                        intent.putExtra("icon", getIntent().getExtras().get("icon").toString());
                    }
                    setResult(1009, intent);
                    finish();
                }


                break;
        }
    }

    /**
     * Must run before showing a new mark; otherwise the previous selection would stay marked
     * alongside the new one.
     */
    private void setAllMarkGone() {
        duogongnengMark.setVisibility(View.GONE);
        chuanglianMark.setVisibility(View.GONE);
        shalianMark.setVisibility(View.GONE);
        tcqMark.setVisibility(View.GONE);
        chekuMark.setVisibility(View.GONE);
        zheyangMark.setVisibility(View.GONE);
        diandongMark.setVisibility(View.GONE);
        touyingMark.setVisibility(View.GONE);
        mubuMark.setVisibility(View.GONE);
        penlinMark.setVisibility(View.GONE);
    }

    /**
     * The deviceName parameter shadows the field, so the request uses the name the caller passed
     * in, and the loading dialog it opens is closed again in callBackUiThread.
     */
    private void subsetModify(final String deviceName) {
        initLoadDialog();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Passed as the body argument to requestPostByAsyBody, while the fields themselves travel
        // in the map.
        String type = "{}";
        map.put("deviceId", deviceId);
        map.put("deviceModel", deviceModel);
        // The device type sent is fixed at "026"; only model, subtype and name vary per request.
        map.put("deviceType", "026");
        map.put("subtype", subtype);
        // An empty name is left out of the request instead of being sent as an empty value.
        if (!TextUtils.isEmpty(deviceName)) {
            map.put("name", deviceName);//名称
        }
        // "ziId" must be in the starting intent; it is read without a null check.
        map.put("ziId", getIntent().getExtras().get("ziId").toString());

        mNetWorkUtil.requestPostByAsyBody("subset/modify?", map, type, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + result);
                final BaseVersion5Entity entity = JSON.parseObject(result, BaseVersion5Entity.class);
                // A flag of 1 yields message 71 carrying the parsed entity; any other flag yields
                // message 72 carrying the server's message text.
                if (1 == entity.getFlag()) {
                    // 更新成功
                    Message msg = getHandler().obtainMessage(71);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(72);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String error) {
                // Network failure shares the 72 path, so the user sees the error text in the same
                // toast as a rejected update.
                Message msg = getHandler().obtainMessage(72);
                msg.obj = error;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Both branches dismiss the loading dialog first, so it does not stay on screen after
        // either outcome.
        switch (msg.what) {
            case 71: { // 修改成功
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity entity = (BaseVersion5Entity) msg.obj;
                // The result reports the subtype and name returned by the server, not the locally
                // selected values.
                Intent intent = new Intent(this, SwitchFragment.class);
                intent.putExtra("plugType", entity.getData().getSubType());
                intent.putExtra("plugName", entity.getData().getName());
                setResult(1009, intent);
                finish();
            }
            break;
            case 72: { // 修改失败
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The screen stays open after a failure, so the user can change the selection and
                // retry.
                ToastUtil.show(this, (String) msg.obj);
            }
            break;
        }
    }

    private void initLoadDialog() {
        // A new dialog is created on each request and replaces the field, so callBackUiThread can
        // only dismiss the latest one.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
}
