/*
 * Lets the user change the type or set a custom name for one switch subdevice, shows its position
 * among fourteen boxes, and posts the change to the server. initView reads the address, type,
 * model class and id from the launching Intent's extras, preselects the matching position box and
 * type mark, and picks the icon for the model class. Icon taps in onClick only update plugType and
 * the marks; the confirm button, or a saved name from the rename dialog, calls subsetModify, which
 * opens a loading dialog and posts the request. The reply reaches callBackUiThread as message 71
 * or 72: 71 returns the new subtype and name as result 1009 and closes the screen, while 72 shows
 * a toast. onCheckedChanged makes the position boxes act as a radio group with exactly one box
 * checked, and records its index in addressId.
 */
package com.mivoria.z1.new433.switcher;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.mivoria.z1.version4.fragment.SwitchFragment;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the checked-change listener itself so all fourteen position boxes share
 * onCheckedChanged; the icon and button clicks land in the overridden onClick below.
 */
public class SwitcherModifyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private TitleView mTitleView;
    private ImageView chazuoIv;
    private ImageView taidengIv;
    private ImageView chudianIv;
    private ImageView reshuihuIv;
    private ImageView qunuanqiIv;
    private ImageView dwxIv;
    private ImageView xiaoduIv;
    private ImageView zidingyiIv;

    private ImageView chazuoMark;
    private ImageView taidengMark;
    private ImageView chudianMark;
    private ImageView reshuihuMark;
    private ImageView qunuanqiMark;
    private ImageView dwxMark;
    private ImageView xiaoduMark;


    /**
     * Sent as the "subtype" parameter; initView overwrites the starting "254" with the launching
     * value, and the rename path sets "254" again before sending.
     */
    private String plugType = "254";
    /**
     * Replaced in initView by the launching address; only "0" to "13" preselect a position box.
     */
    private String deviceAddress = "0";
    private Button mButton;
    /**
     * Filled in initView so that slot i holds the box whose id is positionIds.get(i), that is
     * cb_position i.
     */
    private CheckBox[] positionCheckBox = new CheckBox[14];
    private List<Integer> positionIds = new ArrayList<Integer>();
    private CompoundButton lastPositionCheckBox;//上次选中的位置
    /**
     * Replaced by initLoadDialog on every request and dismissed when message 71 or 72 arrives.
     */
    private LoadingDialog mLoadingDialog;
    private RelativeLayout rl_switch_type;
    /**
     * Model class from the launching extras; it chooses the icons in initView and is sent as
     * deviceModel.
     */
    private String largeClass;
    /**
     * Sent as deviceId; the confirm button sends only when this is not null.
     */
    private String switcherId;
    /**
     * Starts as the incoming address and becomes the index string of whichever position box was
     * checked last.
     */
    private String addressId;
    private List<String> condition = new ArrayList<>();

    /**
     * Any EventBusEntity delivered here logs its message and closes the screen without setting a
     * result.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because initListener attaches handlers to the
        // views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher_modify);
        initView();
        initListener();
    }

    private void initView() {
        // All four extras must be present: Bundle.get returns null for a missing key, and toString
        // on that null throws, so the screen fails to open.
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        plugType = getIntent().getExtras().get("plugType").toString();
        largeClass = getIntent().getExtras().get("largeClass").toString();
        switcherId = getIntent().getExtras().get("switcherId").toString();
        addressId = deviceAddress;

        mButton = (Button) findViewById(R.id.bt_sure_config);
        rl_switch_type = (RelativeLayout) findViewById(R.id.rl_switch_type);

        chazuoIv = (ImageView) findViewById(R.id.iv_nothing);
        taidengIv = (ImageView) findViewById(R.id.iv_taideng);
        chudianIv = (ImageView) findViewById(R.id.iv_chudian);
        reshuihuIv = (ImageView) findViewById(R.id.iv_reshuihu);
        qunuanqiIv = (ImageView) findViewById(R.id.iv_qunuanqi);
        dwxIv = (ImageView) findViewById(R.id.iv_dwx);
        xiaoduIv = (ImageView) findViewById(R.id.iv_xiaodu);
        zidingyiIv = (ImageView) findViewById(R.id.iv_position);

        chazuoMark = (ImageView) findViewById(R.id.iv_nothing_mark);
        taidengMark = (ImageView) findViewById(R.id.iv_taideng_mark);
        chudianMark = (ImageView) findViewById(R.id.iv_chudian_mark);
        reshuihuMark = (ImageView) findViewById(R.id.iv_reshuihu_mark);
        qunuanqiMark = (ImageView) findViewById(R.id.iv_qunuanqi_mark);
        dwxMark = (ImageView) findViewById(R.id.iv_dwx_mark);
        xiaoduMark = (ImageView) findViewById(R.id.iv_xiaodu_mark);

        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);

        mTitleView.setHead("修改类型");
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Only the back arrow does anything; the two function callbacks are empty, so taps on them
        // have no effect.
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
        // The order of these ids sets the pairing: the loop below stores box i in slot i of
        // positionCheckBox, and that slot is what the scan in onCheckedChanged walks.
        positionIds.add(R.id.cb_position0);
        positionIds.add(R.id.cb_position1);
        positionIds.add(R.id.cb_position2);
        positionIds.add(R.id.cb_position3);
        positionIds.add(R.id.cb_position4);
        positionIds.add(R.id.cb_position5);
        positionIds.add(R.id.cb_position6);
        positionIds.add(R.id.cb_position7);
        positionIds.add(R.id.cb_position8);
        positionIds.add(R.id.cb_position9);
        positionIds.add(R.id.cb_position10);
        positionIds.add(R.id.cb_position11);
        positionIds.add(R.id.cb_position12);
        positionIds.add(R.id.cb_position13);
        for (int i = 0; i < positionIds.size(); i++) {
            positionCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            positionCheckBox[i].setOnCheckedChangeListener(this);
        }

        // The checked-change listeners are already attached, so each setChecked(true) here runs
        // onCheckedChanged, which overwrites addressId with that box's index. Example:
        // deviceAddress "5" checks cb_position4 and leaves addressId at "4". An address outside
        // "0".."13" checks nothing, so addressId keeps the incoming address and lastPositionCheckBox
        // stays null.
        switch (deviceAddress) {
            case "13":
                ((CheckBox) findViewById(R.id.cb_position12)).setChecked(true);
                // The listener already stored this same box in lastPositionCheckBox during
                // setChecked, because the field was still null, so this line assigns the same
                // value again.
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position12);
                condition.add("12");
                break;
            case "12":
                ((CheckBox) findViewById(R.id.cb_position11)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position11);
                condition.add("11");
                break;
            case "11":
                ((CheckBox) findViewById(R.id.cb_position10)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position10);
                condition.add("10");
                break;
            case "10":
                ((CheckBox) findViewById(R.id.cb_position9)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "9":
                ((CheckBox) findViewById(R.id.cb_position8)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "8":
                ((CheckBox) findViewById(R.id.cb_position7)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "7":
                ((CheckBox) findViewById(R.id.cb_position6)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position6);
                condition.add("6");
                break;

            case "6":
                ((CheckBox) findViewById(R.id.cb_position5)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "5":
                ((CheckBox) findViewById(R.id.cb_position4)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "4":
                ((CheckBox) findViewById(R.id.cb_position3)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "3":
                ((CheckBox) findViewById(R.id.cb_position2)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "2":
                ((CheckBox) findViewById(R.id.cb_position1)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "1":
                ((CheckBox) findViewById(R.id.cb_position0)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            // Address "0" wraps to the last box, cb_position13, instead of following the
            // address-minus-one rule of the other cases.
            case "0":
                ((CheckBox) findViewById(R.id.cb_position13)).setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position13);
                condition.add("13");
                break;
        }

        // Shows the mark of the incoming type; "0" and "3" share the plug mark, and any other
        // value, including "254", makes no mark visible.
        switch (plugType) {
            case "1":
                taidengMark.setVisibility(View.VISIBLE);
                break;
            case "2":
                chudianMark.setVisibility(View.VISIBLE);
                break;
            case "6":
                dwxMark.setVisibility(View.VISIBLE);
                break;
            case "4":
                reshuihuMark.setVisibility(View.VISIBLE);
                break;
            case "5":
                qunuanqiMark.setVisibility(View.VISIBLE);
                break;
            case "0":
                chazuoMark.setVisibility(View.VISIBLE);
                break;
            case "3":
                chazuoMark.setVisibility(View.VISIBLE);
                break;
            case "7":
                xiaoduMark.setVisibility(View.VISIBLE);
                break;
        }


        // Both the plain-plug icon and the custom icon take the same picture for the model class;
        // any class other than "0", "1", "2" or "4" gets icon_chazuo.
        switch (largeClass) {
            case "0":
                chazuoIv.setImageResource(R.drawable.icon_device_plug_t1);
                zidingyiIv.setImageResource(R.drawable.icon_device_plug_t1);
                break;
            case "1":
                chazuoIv.setImageResource(R.drawable.icon_device_wallsocket_t2);
                zidingyiIv.setImageResource(R.drawable.icon_device_wallsocket_t2);
                break;
            case "2":
                chazuoIv.setImageResource(R.drawable.icon_device_plug_t4);
                zidingyiIv.setImageResource(R.drawable.icon_device_plug_t4);
                break;
            case "4":
                chazuoIv.setImageResource(R.drawable.icon_device_wifi_socket);
                zidingyiIv.setImageResource(R.drawable.icon_device_wifi_socket);
                break;
            default:
                chazuoIv.setImageResource(R.drawable.icon_chazuo);
                zidingyiIv.setImageResource(R.drawable.icon_chazuo);
                break;
        }

    }

    /**
     * Only seven type icons, the custom-type row and the confirm button are wired here; zidingyiIv
     * gets no click handler, and the position boxes got their checked-change listener in initView.
     */
    private void initListener() {
        chazuoIv.setOnClickListener(this);
        taidengIv.setOnClickListener(this);
        chudianIv.setOnClickListener(this);
        reshuihuIv.setOnClickListener(this);
        qunuanqiIv.setOnClickListener(this);
        dwxIv.setOnClickListener(this);
        xiaoduIv.setOnClickListener(this);
        rl_switch_type.setOnClickListener(this);

        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_nothing:
                plugType = "0";
                chazuoMark.setVisibility(View.VISIBLE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_taideng:
                plugType = "1";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.VISIBLE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_chudian:
                plugType = "2";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.VISIBLE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);

                break;
            case R.id.iv_reshuihu:
                plugType = "4";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.VISIBLE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);

                break;
            case R.id.iv_qunuanqi:
                plugType = "5";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.VISIBLE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_dwx:
                plugType = "6";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.VISIBLE);
                xiaoduMark.setVisibility(View.GONE);
                break;
            case R.id.iv_xiaodu:
                plugType = "7";
                chazuoMark.setVisibility(View.GONE);
                taidengMark.setVisibility(View.GONE);
                chudianMark.setVisibility(View.GONE);
                reshuihuMark.setVisibility(View.GONE);
                qunuanqiMark.setVisibility(View.GONE);
                dwxMark.setVisibility(View.GONE);
                xiaoduMark.setVisibility(View.VISIBLE);
                break;
            // Confirm sends an empty name, so subsetModify leaves the name parameter out and only
            // the type changes.
            case R.id.bt_sure_config:
                if (switcherId != null) {
                    subsetModify("");
                }
                break;
            case R.id.rl_switch_type:
                // The custom-type row asks for a name and sends it right away with the custom type
                // code, skipping the confirm button.
                RenameNameDialog dialog = new RenameNameDialog(this, new Callback1() {

                    @Override
                    public void callback(int position, String name) {
                        // Only callback position 1 with a name that is not blank after trimming
                        // sends a request; every other position is ignored.
                        switch (position) {
                            case 1:
                                if (!TextUtils.isEmpty(name.trim())) {
                                    // The custom code replaces whatever icon was picked, and the
                                    // marks are left as they were. The untrimmed name is what gets
                                    // sent.
                                    plugType = "254";
                                    subsetModify(name);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.setHintName("");
                dialog.setContent("设置接入电器名称");
                dialog.setMaxEms(10);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.save);
                dialog.setCancelable(false);
                dialog.show();
                break;
        }

    }

    /**
     * Opens the loading dialog, builds the form parameters from the current fields, and posts them
     * with an empty JSON object as the body. Both outcomes are turned into a Message and passed to
     * callBackUiThread, so the dialog is always closed there.
     */
    private void subsetModify(String name) {
        initLoadDialog();
        NetWorkUtil http = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("deviceId", switcherId);
        params.put("deviceModel", largeClass);
        // The device type is fixed at "010" for every request from this screen.
        params.put("deviceType", "010");
        params.put("subtype", plugType);
        // An empty name, as the confirm button passes, leaves the key out of the map altogether
        // instead of sending an empty value.
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        // ziId is read from the extras at send time, so a missing extra throws here rather than in
        // initView.
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        String url = "subset/modify?";
        String jsonBody = "{}";
        http.requestPostByAsyBody(url, params, jsonBody, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                // Only flag 1 counts as success and carries the whole parsed entity; any other
                // flag sends the server's message text as code 72.
                if (1 == baseVersion5Entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(71);
                    msg.obj = baseVersion5Entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(72);
                    msg.obj = baseVersion5Entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                // Transport failure reuses code 72, so the user sees the failure text in the same
                // toast as a server rejection.
                Message message = getHandler().obtainMessage(72);
                message.obj = msg;
                callBackUiThread(message);
            }
        });
    }

    @Override
    public void callBackUiThread(Message uiMsg) {

        switch (uiMsg.what) {

            case 71:
                // The null check covers a message arriving without initLoadDialog having run; the
                // isShowing check avoids dismissing a dialog that is already closed.
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                BaseVersion5Entity entity = (BaseVersion5Entity) uiMsg.obj;
                Intent intent = new Intent(this, SwitchFragment.class);
                // The result carries the subtype and name as the server returned them, not the
                // local plugType, under result code 1009.
                intent.putExtra("plugType", entity.getData().getSubType());
                intent.putExtra("plugName", entity.getData().getName());
                setResult(1009, intent);
                finish();
                break;

            case 72:
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // obj is the server message or the failure text, both Strings, matching the cast.
                ToastUtil.show(this, (String) uiMsg.obj);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (positionIds.contains(id)) {
            // An unchecked box is left unchecked only if another box is still checked.
            if (!isChecked) {
                boolean hasNoCheckItem = true;
                // Walks positionCheckBox by its own length, so the array must be exactly as long as
                // positionIds; a slot left null would throw here.
                for (int i = 0; i < positionCheckBox.length; i++) {
                    if (positionCheckBox[i].isChecked()) {
                        hasNoCheckItem = false;
                    }
                }
                // Unchecking the only checked box re-checks it at once. That setChecked runs while
                // the same box is still reporting its change, so CompoundButton does not call this
                // listener again for it, and the box simply stays checked.
                if (hasNoCheckItem) {
                    buttonView.setChecked(true);
                }
            } else {
                // Checking a box first clears the previously checked one, then remembers the new
                // box so the next check can clear it in turn.
                if (lastPositionCheckBox != null) {
                    lastPositionCheckBox.setChecked(false);
                }
                lastPositionCheckBox = buttonView;
            }
        }
        // addressId changes only when a box becomes checked; unchecks, including the automatic
        // ones above, leave it alone.
        switch (id) {
            case R.id.cb_position0:
                if (isChecked) {
                    addressId = "0";
                }
                break;
            case R.id.cb_position1:
                if (isChecked) {
                    addressId = "1";
                }
                break;
            case R.id.cb_position2:
                if (isChecked) {
                    addressId = "2";
                }
                break;
            case R.id.cb_position3:
                if (isChecked) {
                    addressId = "3";
                }
                break;
            case R.id.cb_position4:
                if (isChecked) {
                    addressId = "4";
                }
                break;
            case R.id.cb_position5:
                if (isChecked) {
                    addressId = "5";
                }
                break;
            case R.id.cb_position6:
                if (isChecked) {
                    addressId = "6";
                }
                break;
            case R.id.cb_position7:
                if (isChecked) {
                    addressId = "7";
                }
                break;
            case R.id.cb_position8:
                if (isChecked) {
                    addressId = "8";
                }
                break;
            case R.id.cb_position9:
                if (isChecked) {
                    addressId = "9";
                }
                break;
            case R.id.cb_position10:
                if (isChecked) {
                    addressId = "10";
                }
                break;
            case R.id.cb_position11:
                if (isChecked) {
                    addressId = "11";
                }
                break;
            case R.id.cb_position12:
                if (isChecked) {
                    addressId = "12";
                }
                break;
            case R.id.cb_position13:
                if (isChecked) {
                    addressId = "13";
                }
                break;
        }

    }

    /**
     * Each call makes a new dialog and replaces the field, so callBackUiThread dismisses the
     * dialog that the latest request opened.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

}
