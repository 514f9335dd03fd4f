/*
 * Shows one scene of a house and lets the user switch it on or off, rename or delete it, edit the
 * devices it drives and set its timer. On every onResume it asks the server for the scene detail
 * and its timer. Each network callback wraps its outcome in a Message from getHandler(), with a
 * code in what, and hands it to callBackUiThread, which updates the views. The detail's flat
 * device list is grouped by room into mDatas, which backs the expandable list adapter. Edits
 * change those entries in place and set isChangeAndToSave, and batchUpdateModelControl flattens
 * mDatas back and posts the enabled devices.
 */
package com.mivoria.z1.version5.scene;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceAllEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.ModelSetEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.homemanage.TimeSetting5Activity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNewValueDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.aboutversion.feature.Callback3;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.light.LightNewActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.SwitchView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the scene's ids from the launching Intent and the server's answers. View state is driven
 * from callBackUiThread by the codes sent here: 145 for the detail, 147/148 for a save, 149/150
 * for a rename or switch, 151/152 for a delete, 157 for the timer and 162 for a failed timer
 * switch.
 */
public class Model5DetailActivity extends BaseActivity {
    private RelativeLayout noDeviceRl;
    private TextView deleteModelTv, saveModelTv, onceTimeTv, timeSetTv;
    private TextView modelNameTv, modelDeclareTv, tvDeclare, tv_1;
    /**
     * Scene type from the Intent extra model. Values 1 to 4 pick the preset texts and images in
     * initView, and any other value is treated as a user-named scene. It is also sent as modelType
     * in requests.
     */
    private int model;
    private ModelNewAdapter mModelSetAdapter;
    private ImageView modifyNameIv;
    private List<ModelSetEntity.DataBean.ControlListEntity> mChildData = new ArrayList<>();
    private DeviceExpandableListView mListView;
    /**
     * Raw body of the last queryModelDetail answer, stored before it is parsed.
     */
    private String respone;
    /**
     * Devices grouped by room, with one inner list per room key, built by convertList. The adapter
     * reads this same list object, and both the click listener and reConvertList change its
     * entries in place.
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> mDatas = new ArrayList<>();
    /**
     * Flat device list from the last detail answer. It holds the same entity objects as mDatas, so
     * a change made through one list is seen through the other.
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> mObjEntity;
    private RelativeLayout rl_time_set, saveModelRl, topDecalre, mainDeclare;
    /**
     * Timer text for the top row: repeatTime is the weekday text or the once label, and setTime is
     * the execution time. Both start from Intent extras and are replaced by the timer query and by
     * the result from TimeSetting5Activity.
     */
    private String repeatTime = "", setTime = "";
    /**
     * timeId is the timer's id; it is sent as id when the timer is switched and as modelId to
     * TimeSetting5Activity. modelId is the scene id used by every scene request. ziId comes from
     * the first device row, and isHaveDevice must be "1" for the detail to be shown.
     */
    private String ziId, houseId, timeId = "", modelId = "", deviceModel = "",
            isHaveDevice;
    private boolean isChangeAndToSave = false;//变更是否保存
    private CheckBox modelOpenCb;
    private SwitchView timeOpenCb;
    private ImageView iv_bg;
    private LoadingDialog mLoadingDialog;
    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_new_detail);
        initView();
    }

    /**
     * Creates a new LoadingDialog on every call and shows it. The field keeps only the latest one,
     * so the callbacks that dismiss it close that dialog.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(Model5DetailActivity.this);
        mLoadingDialog.show();
    }

    @Override
    public void onResume() {
        // Both queries run on every resume, including the return from TimeSetting5Activity, so the
        // detail and the timer are reloaded after edits made on other pages.
        super.onResume();
        // 查询模式详情
        queryModelDetail();
        // 查询定时器
        selectModelTime();

    }

    /**
     * Sets up the title bar, reads the Intent extras, binds the views and fills in the fixed texts
     * for the scene type. getExtras() must not be null, and modelId, modelId1 and model must be
     * present because toString is called on them. model must parse as an int, or parseInt throws.
     */
    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_model_detail);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // When there are unsaved device edits, Back asks before leaving, the same as
                // onBackPressed.
                if (isChangeAndToSave) {
                    saveChangeDialog();
                } else {
                    finish();
                }
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        // The extra named modelId is kept as timeId, the timer id. The extra modelId1 becomes the
        // scene id sent with the scene requests.
        timeId = getIntent().getExtras().get("modelId").toString();
        modelId = getIntent().getExtras().get("modelId1").toString();
        model = Integer.parseInt(getIntent().getExtras().get("model")
                .toString());
        // These casts give null when an extra is absent. isHaveDevice is later compared with
        // equals, so it must be present.
        isHaveDevice = (String) getIntent().getExtras().get("isHaveDevice");
        houseId = (String) getIntent().getExtras().get("houseId");
        repeatTime = (String) getIntent().getExtras().get("repeatTime");
        setTime = (String) getIntent().getExtras().get("setTime");

        rl_time_set = (RelativeLayout) findViewById(R.id.rl_time_set);
        // The activity itself receives all these clicks in onClick, which dispatches on the view
        // id.
        rl_time_set.setOnClickListener(this);
        deleteModelTv = (TextView) findViewById(R.id.tv_delete);
        saveModelTv = (TextView) findViewById(R.id.tv_model_save);
        onceTimeTv = (TextView) findViewById(R.id.tv_repeat_time);
        timeSetTv = (TextView) findViewById(R.id.tv_time_set);
        modelNameTv = (TextView) findViewById(R.id.tv_model_name);
        modifyNameIv = (ImageView) findViewById(R.id.iv_modify_name);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        modelDeclareTv = (TextView) findViewById(R.id.tv_model_declare);
        tvDeclare = (TextView) findViewById(R.id.tv_che_dan);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        topDecalre = (RelativeLayout) findViewById(R.id.rl_declare);
        saveModelRl = (RelativeLayout) findViewById(R.id.rl_model_edit);
        mainDeclare = (RelativeLayout) findViewById(R.id.rl_text_declare);
        noDeviceRl = (RelativeLayout) findViewById(R.id.rl_text_declare_no_device);
        modelOpenCb = (CheckBox) findViewById(R.id.cb_model_open);
        timeOpenCb = (SwitchView) findViewById(R.id.stv_third);

        modelOpenCb.setOnClickListener(this);
        timeOpenCb.setOnClickListener(this);
        deleteModelTv.setOnClickListener(this);
        saveModelTv.setOnClickListener(this);
        modifyNameIv.setOnClickListener(this);

        // Cases 1 to 4 are the preset scenes, each with a fixed title, description and picture;
        // for example, model 2 shows the out-of-home texts and image. Any other value reads
        // houseModelName from the extras and builds both description lines from it, the same way a
        // successful rename rebuilds them in callBackUiThread.
        switch (model) {
            case 1:
                mTitleView.setHead(R.string.in_home_model);
                modelNameTv.setText(R.string.in_home_model);
                modelDeclareTv
                        .setText(R.string.You_can_turn_on_1);
                tvDeclare.setText(R.string.At_home_mode);
                tv_1.setText(R.string.click_in_home);
                iv_bg.setImageResource(R.drawable.pic_index_home);
                break;
            case 2:
                mTitleView.setHead(R.string.out_home_model);
                modelNameTv.setText(R.string.out_home_model);
                modelDeclareTv
                        .setText(R.string.You_can_turn_on_2);
                tvDeclare.setText(R.string.Out_home_mode);
                tv_1.setText(R.string.click_out_home);
                iv_bg.setImageResource(R.drawable.pic_index_leave_home);
                break;
            case 3:
                mTitleView.setHead(R.string.in_bed_model);
                modelNameTv.setText(R.string.in_bed_model);
                modelDeclareTv
                        .setText(R.string.You_can_turn_on_3);
                tvDeclare.setText(R.string.Sleep_mode);
                tv_1.setText(R.string.click_in_bed);
                iv_bg.setImageResource(R.drawable.pic_index_sleep);
                break;
            case 4:
                mTitleView.setHead(R.string.out_bed_model);
                modelNameTv.setText(R.string.out_bed_model);
                modelDeclareTv
                        .setText(R.string.You_can_turn_on_4);
                tvDeclare.setText(R.string.Wake_up_mode);
                tv_1.setText(R.string.click_out_bed);
                iv_bg.setImageResource(R.drawable.pic_index_get_up);
                break;
            default:
                //历史情景
                String name = getIntent().getExtras().get("houseModelName").toString();
                mTitleView.setHead(name);
                modelNameTv.setText(name);
                tvDeclare.setText("触发“" + name + "”后，执行以下动作");
                tv_1.setText("触发“" + name + "”后，所要");
                iv_bg.setImageResource(R.drawable.pic_index_custom);
                break;
        }

        mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);

        // Created empty here so that setViewData and message 153 have a list to work on before any
        // answer arrives.
        mObjEntity = new ArrayList<ModelSetEntity.DataBean.ControlListEntity>();

        // Shows the timer text passed in the Intent until selectModelTime answers.
        setTopTime();
        if (model >= 60) {
            deleteModelTv.setVisibility(View.VISIBLE);
            modifyNameIv.setVisibility(View.VISIBLE);
        } else {
            //目前历史情景支持删除跟修改名称功能
            deleteModelTv.setVisibility(View.VISIBLE);
            modifyNameIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (isChangeAndToSave) {
            saveChangeDialog();
        } else {
            finish();
        }
    }


    /**
     * 保存提示弹窗
     */
    private void saveChangeDialog() {
        // Position 0 leaves without saving. Position 1 saves with type 1, which makes
        // callBackUiThread close the page one second after either a success (147) or a failure
        // (148).
        ConfirmNextDialog nextDialog = new ConfirmNextDialog(this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
            @Override
            public void callback(int position) {
                switch (position) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        batchUpdateModelControl(1);
                        break;
                }
            }
        });
        nextDialog.setContent("您的修改尚未保存，是否保存？");
        nextDialog.setTopTxt("退出编辑");
        nextDialog.setCancleBtn(R.string.cancel);
        nextDialog.setSureBtn(R.string.sure);
        nextDialog.setCancelable(false);
        nextDialog.show();
    }

    /**
     * Limits the repeat text to 16 characters plus an ellipsis. For example, a 20-character text
     * shows its first 16 characters followed by "...", while a 16-character text is shown whole.
     * setTime is shown unchanged.
     */
    private void setTopTime() {
        if (!TextUtils.isEmpty(repeatTime) && repeatTime.length() > 16) {
            onceTimeTv
                    .setText(repeatTime.toString().substring(0, 16) + "...");
        } else {
            onceTimeTv.setText(repeatTime);
        }
        timeSetTv.setText(setTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A save with type 0 keeps the page open after the answer.
            case R.id.tv_model_save:
                batchUpdateModelControl(0);
                break;
            case R.id.tv_delete:
                // Only the confirm button (position 1) deletes; any other position just closes the
                // dialog.
                ConfirmDialog deletModelDialog = new ConfirmDialog(this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int position) {
                        switch (position) {
                            case 1:
                                sceneHousesceneDelete(modelId);
                                break;
                        }
                    }
                });
                deletModelDialog.setContent("是否删除该情景模式？");
                deletModelDialog.setCancleBtn(R.string.cancel);
                deletModelDialog.setSureBtn(R.string.sure);
                deletModelDialog.setCancelable(false);
                deletModelDialog.show();
                break;
            case R.id.rl_time_set:
                // Timer editing is refused for a virtual home, judged from ziId, which setViewData
                // sets from the detail answer.
                if (AddressNameUtil.isVirtual(ziId)) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                Intent intent = new Intent(this, TimeSetting5Activity.class);
                intent.putExtra("model", model);
                // isAdd must be present in the extras, or the Boolean cast and unboxing fail.
                // Request code 1012 is matched in onActivityResult.
                intent.putExtra("isAdd", ((Boolean) getIntent().getExtras().get("isAdd")).booleanValue());
                intent.putExtra("modelId", timeId);
                intent.putExtra("nullmodelId", modelId);
                intent.putExtra("houseId", houseId);
                startActivityForResult(intent, 1012);
                break;
            case R.id.cb_model_open:
                // The CheckBox has already toggled when the click arrives, so its new state is
                // what gets sent: checked sends flag 1 and unchecked sends 0.
                if (modelOpenCb.isChecked()) {
                    updateModelBasic("1");
                } else {
                    updateModelBasic("0");
                }
                break;
            case R.id.stv_third:
                if (timeOpenCb.isOpened()) {
                    // The server-side timer is switched by timeId. If the request fails, the
                    // switch is set back to its previous state in callBackUiThread.
                    updateModelTime(timeId, 1);
                } else {
                    updateModelTime(timeId, 0);
                }
                break;
            case R.id.iv_modify_name:
                showModifyPop();
                break;
        }
    }

    /**
     * A rename keeps the scene's on/off state because the flag is read from the CheckBox, so only
     * the name changes on the server. A name that is empty after trim is ignored and no request is
     * made.
     */
    private void showModifyPop() {
        RenameNameDialog dialog = new RenameNameDialog(this, new Callback1() {
            @Override
            public void callback(int position, String name) {
                switch (position) {
                    case 1:
                        if (TextUtils.isEmpty(name.trim())) return;
                        if (modelOpenCb.isChecked()) {
                            updateModelBasic("1", name);
                        } else {
                            updateModelBasic("0", name);
                        }
                        break;
                }
            }
        });
        dialog.setMaxEms(8);
        dialog.setOldName(modelNameTv.getText().toString());
        dialog.setContent("重命名");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.save);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 设置模式状态并重命名
     */
    private void updateModelBasic(final String flag, final String name) {
        // Posts the full basic record (user, type, on/off flag, house and scene id) with the new
        // name. On success it sends 149 with arg1 1 and the name in obj, so callBackUiThread
        // updates the title and both description texts. A refusal or a network failure sends 150
        // with the text to toast.
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SharedpreferencesUtil.get("userphone", ""));
        map.put("modelType", String.valueOf(model));
        map.put("flag", flag);
        map.put("houseId", houseId);
        map.put("modelId", modelId);
        map.put("modelName", name);
        instans.requestPostByAsynewApi(
                "scene/houseScene/updateModelBasic?", map, new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String respone) {
                        Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + respone);
                        final ModelOpenEntity mOpenEntity = JSON
                                .parseObject(respone, ModelOpenEntity.class);
                        if (1 == mOpenEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(149);
                            message.obj = name;
                            message.arg1 = 1;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(150);
                            message.obj = mOpenEntity.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String fail) {
                        Message message = getHandler().obtainMessage(150);
                        message.obj = fail;
                        callBackUiThread(message);
                    }
                });
    }

    /**
     * 删除情景
     */
    private void sceneHousesceneDelete(final String controlId) {
        // Deletes the scene whose id is passed in (modelId from onClick) with an empty JSON body.
        // No loading dialog is opened here, so the 151 and 152 handlers check for null before they
        // dismiss one.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("modeId", controlId);
        map.put("houseId", houseId);
        instans.requestPostByAsyBody(
                "scene/houseScene/delete?", map, "{}", new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String respone) {
                        Log.i("sceneHousesceneDelete", "ShareDeviceActivity onSuccess()" + respone);
                        final SimpleEntty mOpenEntity = JSON
                                .parseObject(respone, SimpleEntty.class);
                        if (1 == mOpenEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(151);
                            message.obj = mOpenEntity;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(152);
                            message.obj = mOpenEntity.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String fail) {
                        Message message = getHandler().obtainMessage(152);
                        message.obj = fail;
                        callBackUiThread(message);
                    }
                });
    }

    /**
     * 开关情景定时器
     */
    private void updateModelTime(final String id, final int openFlag) {
        // Switches the timer with the given id on (1) or off (0). On success it sends 161, which
        // has no case in callBackUiThread, so the switch keeps the state the user set. On a
        // refusal or failure it sends 162 with the requested openFlag in arg1, so the switch can
        // be put back.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("houseId", houseId);
        map.put("openFlag", String.valueOf(openFlag));
        instans.requestPostByAsynewApi(
                "timeManager/updateSceneTime?", map, new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String respone) {
                        Log.i("updateModelTime", "ShareDeviceActivity onSuccess()" + respone);
                        AddModelEntity mOpenEntity = JSON.parseObject(
                                respone, AddModelEntity.class);
                        if (1 == mOpenEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(161);
                            message.obj = mOpenEntity;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(162);
                            message.arg1 = openFlag;
                            message.obj = mOpenEntity.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String fail) {
                        Message message = getHandler().obtainMessage(162);
                        message.arg1 = openFlag;
                        message.obj = fail;
                        callBackUiThread(message);
                    }
                }
        );
    }

    /**
     * The single dispatcher for every request result in this activity, keyed by what. Codes 146
     * and 158 (a failed detail or timer query) and 161 have no case, so they change nothing on
     * screen.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 145:
                // The detail is applied only when isHaveDevice is "1" and the answer carries data.
                // The scene flag sets the CheckBox, and then setViewData fills the list and the
                // sections.
                if (msg.obj != null && isHaveDevice.equals("1")) {
                    final ModelSetEntity mEntity = (ModelSetEntity) msg.obj;
                    if (mEntity.getData() != null) {
                        if (String.valueOf(mEntity.getData().getFlag()).equals("1")) {
                            modelOpenCb.setChecked(true);
                        } else {
                            modelOpenCb.setChecked(false);
                        }
                        setViewData(mEntity);
                    }
                }
                break;
            case 151:
            case 159:
                // Success path for a delete: the toast is shown, and the page closes 1000 ms later
                // through a delayed post on the same handler.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, R.string.Delete_successful);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            // Failure paths show the text from msg.obj; for a delete failure that is the server
            // message or the network error string.
            case 152:
            case 154:
            case 160:
                //删除情景失败
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 147:
                // There is no null check here. batchUpdateModelControl creates the dialog before
                // its request, so it is set whenever 147 or 148 arrive from that method.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Clearing the flag means Back no longer asks to save. arg1 is the save type: 1
                // came from the leave dialog and closes the page after a second, and 0 keeps it
                // open.
                isChangeAndToSave = false;
                ToastUtil.show(this, "保存成功");
                if (msg.arg1 == 1) {
                    //返回上一页
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
                break;
            case 148:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // A failed save leaves isChangeAndToSave set. With type 1 the page still closes
                // after a second, and the edits that were held in mDatas are dropped.
                ToastUtil.show(this, (String) msg.obj);
                if (msg.arg1 == 1) {
                    //返回上一页
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
                break;
            case 150:
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 162:
                // arg1 is the openFlag that was requested, and the switch is set to the opposite.
                // For example, if the user turned it on (1) and the request fails,
                // setOpened(false) is called.
                timeOpenCb.setOpened(msg.arg1 != 1);
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 153:
                // Sets cmdType on every row whose conndeviceId equals the code in obj. Because
                // mObjEntity shares its entities with mDatas, the grouped list sees the change
                // too.
                String deviCode = (String) msg.obj;
                int cmdType = msg.arg1;
                for (int i = 0; i < mObjEntity.size(); i++) {
                    if (mObjEntity.get(i).getConndeviceId().equals(deviCode)) {
                        mObjEntity.get(i).setCmdType(String.valueOf(cmdType));
                    }
                }
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 149:
                //重命名或开关模式成功
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // arg1 tells the two senders apart: 1 is the rename overload, with the new name in
                // obj, and 0 is the on/off overload, with the parsed answer in obj.
                if (msg.arg1 == 1) {
                    String name = (String) msg.obj;
                    modelNameTv.setText(name);
                    mTitleView.setHead(name);
                    tvDeclare.setText("触发“" + name + "”后，执行以下动作");
                    tv_1.setText("触发“" + name + "”后，所要");
                } else {
                    ModelOpenEntity mOpenEntity = (ModelOpenEntity) msg.obj;
                    if (mOpenEntity.getObj() != null) {
                        // When the scene is now on, the sections are shown and both queries run
                        // again to fill them. When it is off, every section, including the
                        // explanation block, is hidden.
                        if (mOpenEntity.getObj().getFlag() == 1) {
                            //展示详情页
                            mListView.setVisibility(View.VISIBLE);
                            mainDeclare.setVisibility(View.GONE);
                            topDecalre.setVisibility(View.VISIBLE);
                            saveModelRl.setVisibility(View.VISIBLE);
                            rl_time_set.setVisibility(View.VISIBLE);
                            queryModelDetail();
                            selectModelTime();
                        } else {
                            mListView.setVisibility(View.GONE);
                            mainDeclare.setVisibility(View.GONE);
                            topDecalre.setVisibility(View.GONE);
                            saveModelRl.setVisibility(View.GONE);
                            rl_time_set.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 157:
                // Only the first timer in the answer is used; its time, weekday text, open state
                // and id replace the current ones. An empty list only turns the switch off and
                // keeps the old texts and timeId.
                final TimeSetEntity mTimeSetEntity = (TimeSetEntity) msg.obj;
                if (mTimeSetEntity.getObj().size() > 0) {
                    setTime = mTimeSetEntity.getObj().get(0).getExecTime();
                    repeatTime = setWeek(mTimeSetEntity.getObj().get(0), onceTimeTv);
                    if (mTimeSetEntity.getObj().get(0).getOpenFlag() == 0) {
                        timeOpenCb.setOpened(false);
                    } else {
                        timeOpenCb.setOpened(true);
                    }
                    timeId = mTimeSetEntity.getObj().get(0).getId();
                    setTopTime();
                } else {
                    timeOpenCb.setOpened(false);
                }
                break;

        }
    }

    /**
     * 根据定时设置生成重复日期文本
     */
    private String setWeek(TimeSetEntity.ObjEntity mObjEntity, TextView onceTimeTv) {
        // Builds the repeat text from a timer. A non-zero onceFlag gives the once label. Otherwise
        // each weekNum field equal to "1" appends its day name in Monday-to-Sunday order with no
        // separator; for example, weekNum1 and weekNum3 give the Monday text followed directly by
        // the Wednesday text. If weekNum1 is null the result is empty, and when it is set,
        // weekNum2 to weekNum7 must be non-null too.
        if (mObjEntity.getOnceFlag() == 0) {
            String week = "";
            if (mObjEntity.getWeekNum1() != null) {
                if (mObjEntity.getWeekNum1().equals("1")) {
                    week += getString(R.string.Monday);
                }
                if (mObjEntity.getWeekNum2().equals("1")) {
                    week += getString(R.string.Tuesday);
                }
                if (mObjEntity.getWeekNum3().equals("1")) {
                    week += getString(R.string.Wednesday);
                }
                if (mObjEntity.getWeekNum4().equals("1")) {
                    week += getString(R.string.Thursday);
                }
                if (mObjEntity.getWeekNum5().equals("1")) {
                    week += getString(R.string.Friday);
                }
                if (mObjEntity.getWeekNum6().equals("1")) {
                    week += getString(R.string.Saturday);
                }
                if (mObjEntity.getWeekNum7().equals("1")) {
                    week += getString(R.string.Sunday);
                }
            }
            return week;
        } else {
            return getString(R.string.once_time);
        }
    }

    /**
     * Replaces the flat list with the answer's devices and regroups them into mDatas. When the
     * scene flag is "1" it shows the sections and attaches a new adapter over mDatas with every
     * group expanded. Any other flag hides all sections, including the explanation block.
     */
    private void setViewData(final ModelSetEntity mEntity) {
        mObjEntity.clear();
        mObjEntity.addAll(mEntity.getData().getControlList());
        // The rows name their gateway; the first one's tells the timer row whether the home is
        // virtual.
        if (!mObjEntity.isEmpty()) {
            ziId = mObjEntity.get(0).getZiId();
        }
        convertList(mObjEntity);
        if (String.valueOf(mEntity.getData().getFlag()).equals("1")) {
            if (mObjEntity != null) {
                //设置数据
                mListView.setVisibility(View.VISIBLE);
                mainDeclare.setVisibility(View.GONE);
                topDecalre.setVisibility(View.VISIBLE);
                rl_time_set.setVisibility(View.VISIBLE);
                saveModelRl.setVisibility(View.VISIBLE);

                // A new adapter is created for each detail answer, but it always wraps the same
                // mDatas object, which convertList refills.
                mModelSetAdapter = new ModelNewAdapter(
                        getBaseContext(), mDatas);
                mListView.setAdapter(mModelSetAdapter);

                for (int i = 0; i < mModelSetAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
                mModelSetAdapter
                        .setmOnExpandItemClickListener(new OnExbandItemClickListener() {
                            @Override
                            public void onClick(View view, final int parentPosition, final int childPosition,
                                                int lightType, final int state, final String value) {
                                // lightType says which control in a row was used: 0 sets openFlag,
                                // 1 sets the command, 2 is an offline device and 5 opens the
                                // settings editor. Cases 0 and 1 only change the row and mark the
                                // page dirty; nothing is sent until the user saves.
                                switch (lightType) {
                                    //打开或关闭设备
                                    case 0:
                                        isChangeAndToSave = true;
                                        deviceModel = mDatas
                                                .get(parentPosition)
                                                .get(childPosition)
                                                .getDeviceModel();
                                        // state 0 gives openFlag 0, which leaves this device out
                                        // of the next save because reConvertList keeps only
                                        // openFlag 1. Any other state includes it.
                                        if (state == 0) {
                                            mDatas.get(parentPosition).get(childPosition)
                                                    .setOpenFlag(0);
                                        } else {
                                            mDatas.get(parentPosition).get(childPosition)
                                                    .setOpenFlag(1);
                                        }
                                        break;
                                     //控制设备
                                    case 1:
                                        isChangeAndToSave = true;
                                        // The command is stored as the inverse of state: state 0
                                        // stores cmdType "1", and any other state stores "0".
                                        if (state == 0) {
                                            mDatas.get(parentPosition).get(childPosition).setCmdType("1");
                                        } else {
                                            mDatas.get(parentPosition).get(childPosition).setCmdType("0");
                                        }
                                        break;
                                    case 2:
                                        ToastUtil.show(Model5DetailActivity.this, "设备已离线");
                                        break;
                                    //编辑设备
                                    case 5:
                                        // settings is the row's own list, so the dialog callback
                                        // changes the entities inside mDatas directly. It then
                                        // saves at once with type 0, without setting
                                        // isChangeAndToSave.
                                        final List<ModelSetEntity.DataBean.ControlListEntity.SettingsBean> settings = mDatas.get(parentPosition).get(childPosition).getSettings();
                                        mDatas.get(parentPosition).get(childPosition).getId();
                                        String deviceType = mDatas.get(parentPosition).get(childPosition).getDeviceType();
                                        Callback3 callback3 = new Callback3() {
                                            @Override
                                            public void callback(int position, String value, String mode1) {
                                                switch (position) {
                                                    case 1:
                                                        // On confirm, the setting named mode takes mode1 and
                                                        // every other setting takes value. A device with
                                                        // several non-mode settings therefore gets the same
                                                        // value in each of them.
                                                        for (ModelSetEntity.DataBean.ControlListEntity.SettingsBean setting : settings) {
                                                            if (setting.getName().equals("mode")) {
                                                                setting.setValue(mode1);
                                                            } else {
                                                                setting.setValue(value);
                                                            }
                                                        }
                                                        mModelSetAdapter.notifyDataSetChanged();
                                                        batchUpdateModelControl(0);
                                                        break;
                                                }
                                            }
                                        };
                                        ConfirmNewValueDialog dialog = new ConfirmNewValueDialog(Model5DetailActivity.this, settings, deviceType, callback3);
                                        // The device type string picks the dialog's title and
                                        // label; other types set neither here. For type 009, a
                                        // subType of "1" selects the other of the two titles.
                                        switch (deviceType) {
                                            case "008":
                                                dialog.setTopTxt("灯光设置");
                                                dialog.setContent("亮度");
                                                break;
                                            case "001":
                                            case "040":
                                                dialog.setTopTxt("空调温度设置");
                                                dialog.setContent("温度");
                                                break;
                                            case "009":
                                                if (mDatas.get(parentPosition).get(childPosition).getSubType().equals("1")) {
                                                    dialog.setTopTxt("纱帘设置");
                                                } else {
                                                    dialog.setTopTxt("窗帘设置");
                                                }
                                                dialog.setContent("打开");
                                                break;
                                        }
                                        dialog.setCancleBtn(R.string.cancel);
                                        dialog.setSureBtn(R.string.save);
                                        dialog.setCancelable(false);
                                        dialog.show();
                                        break;
                                }
                            }
                        });
            } else {
                mListView.setVisibility(View.GONE);
                mainDeclare.setVisibility(View.GONE);
                topDecalre.setVisibility(View.GONE);
                saveModelRl.setVisibility(View.GONE);
                rl_time_set.setVisibility(View.GONE);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mainDeclare.setVisibility(View.GONE);
            topDecalre.setVisibility(View.GONE);
            saveModelRl.setVisibility(View.GONE);
            rl_time_set.setVisibility(View.GONE);
        }
    }

    /**
     * 保存
     */
    private void batchUpdateModelControl(final int type) {
        // Flattens and normalizes the grouped devices, then posts them as the JSON body, with the
        // house and scene ids as parameters. type is passed through to the result message as arg1:
        // 0 keeps the page open and 1 closes it a second after the answer. reConvertList changes
        // the entries of mDatas in place, so the normalized values stay on screen after the
        // request.
        final List<ModelSetEntity.DataBean.ControlListEntity> controlList = reConvertList(mDatas);

        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("houseId", houseId);
        map.put("modelId", modelId);
        instans.requestPostByAsyBody(
                "scene/houseScene/batchUpdateModeControl?", map, JSONObject.toJSONString(controlList), new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String respone) {
                        Log.i("batchUpdateModelControl", "ShareDeviceActivity onSuccess()" + respone);
                        DeviceAllEntity mOpenEntity = JSON.parseObject(respone, DeviceAllEntity.class);
                        if (1 == mOpenEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(147);
                            message.arg1 = type;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(148);
                            message.arg1 = type;
                            message.obj = mOpenEntity.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String fail) {
                        Message message = getHandler().obtainMessage(148);
                        message.arg1 = type;
                        message.obj = fail;
                        callBackUiThread(message);
                    }
                });
    }

    /**
     * 设备list转成二维list
     */
    private List<List<ModelSetEntity.DataBean.ControlListEntity>> convertList(List<ModelSetEntity.DataBean.ControlListEntity> list) {
        // Groups devices by room key into mDatas and returns that same list. The key is the
        // address, prefixed with the floor and 层 when the current home (Constans.homeListEntity at
        // deviceNumListPosition) has houseCategory 2. For example, floor 2 and address Kitchen
        // give 2层Kitchen, so rooms with the same name on different floors stay separate. A null or
        // empty input leaves mDatas unchanged.
        if (list != null && list.size() > 0) {
            List<String> childKeyList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 2) {
                    childKeyList.add(list.get(i).getFloor() + "层" + list.get(i).getConndeviceAddress());
                } else
                    childKeyList.add(list.get(i).getConndeviceAddress());
            }
            // Groups follow the order of roomList. Each group collects every device whose key
            // equals that entry, scanning the whole input again for each room.
            List<String> roomList = LightNewActivity.removeDuplicate(childKeyList);
            mDatas.clear();
            for (int i = 0; i < roomList.size(); i++) {
                List<ModelSetEntity.DataBean.ControlListEntity> temp = new ArrayList<>();
                for (int j = 0; j < list.size(); j++) {
                    if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 2) {
                        if ((list.get(j).getFloor() + "层" + list.get(j).getConndeviceAddress()).equals(roomList.get(i))) {
                            temp.add(list.get(j));
                        }
                    } else {
                        if (list.get(j).getConndeviceAddress().equals(roomList.get(i))) {
                            temp.add(list.get(j));
                        }
                    }
                }
                // Only rooms that matched at least one device become groups.
                if (temp.size() > 0) mDatas.add(temp);
            }
        }
        return mDatas;
    }

    /**
     * 二维list转成一维list
     */
    private List<ModelSetEntity.DataBean.ControlListEntity> reConvertList(List<List<ModelSetEntity.DataBean.ControlListEntity>> list) {
        // Flattens the groups back in order, keeping only rows with openFlag 1. It copies
        // conndeviceId into deviceId and replaces the value 100 in settings: mode becomes cold,
        // and other settings on type 001 or 040 become 26, while other types keep 100. For
        // example, a 001 row with mode 100 and a second setting of 100 is sent as cold and 26.
        // Every setting needs a non-null name and value, or equals throws.
        List<ModelSetEntity.DataBean.ControlListEntity> controlList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).size(); j++) {
                if (list.get(i).get(j).getOpenFlag() == 1) {
                    list.get(i).get(j).setDeviceId(list.get(i).get(j).getConndeviceId());
                    List<ModelSetEntity.DataBean.ControlListEntity.SettingsBean> settings = list.get(i).get(j).getSettings();
                    for (ModelSetEntity.DataBean.ControlListEntity.SettingsBean setting : settings) {
                        if (setting.getName().equals("mode")) {
                            if (setting.getValue().equals("100")) {
                                setting.setValue("cold");
                            }
                        } else {
                            if (setting.getValue().equals("100")) {
                                if (list.get(i).get(j).getDeviceType().equals("001") || list.get(i).get(j).getDeviceType().equals("040")) {
                                    setting.setValue("26");
                                } else {
                                    setting.setValue("100");
                                }
                            }
                        }
                    }
                    controlList.add(list.get(i).get(j));
                }
            }
        }
        return controlList;
    }

    /**
     * 查询模式详情
     */
    private void queryModelDetail() {
        // Fetches the scene detail by house, type and scene id. On success it sends 145 with the
        // parsed ModelSetEntity. The raw body is kept in the respone field and logged before it is
        // parsed.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", houseId);
        map.put("modelType", String.valueOf(model));
        map.put("modelId", modelId);
        instans.requestGetByAsy("scene/houseScene/queryModelDetail?",
                map, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Model5DetailActivity.this.respone = respone;
                        ToastUtil.i("queryModelDetail", Model5DetailActivity.this.respone);
                        final ModelSetEntity mEntity = JSON
                                .parseObject(Model5DetailActivity.this.respone, ModelSetEntity.class);
                        if (1 == mEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(145);
                            message.obj = mEntity;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(146);
                            message.obj = mEntity.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String fail) {
                        Message message = getHandler().obtainMessage(146);
                        message.obj = fail;
                        callBackUiThread(message);
                    }
                });
    }

    /**
     * 开关模式
     */
    private void updateModelBasic(final String flag) {
        // Switches the scene on (flag "1") or off ("0") and sends the name currently shown along
        // with it. On success it sends 149 with arg1 0 and the parsed answer; the flag in that
        // answer's obj decides which sections callBackUiThread shows. A failure sends 150.
        initLoadDialog();
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SharedpreferencesUtil.get("userphone", ""));
        map.put("modelType", String.valueOf(model));
        map.put("flag", flag);
        map.put("houseId", houseId);
        map.put("modelId", modelId);
        map.put("modelName", modelNameTv.getText().toString());
        instans.requestPostByAsynewApi(
                "scene/houseScene/updateModelBasic?", map, new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String respone) {
                        Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + respone);
                        final ModelOpenEntity mOpenEntity = JSON
                                .parseObject(respone, ModelOpenEntity.class);
                        if (1 == mOpenEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(149);
                            message.obj = mOpenEntity;
                            message.arg1 = 0;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(150);
                            message.obj = mOpenEntity.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String fail) {
                        Message message = getHandler().obtainMessage(150);
                        message.obj = fail;
                        callBackUiThread(message);
                    }
                });
    }

    /**
     * 查询定时器
     */
    private void selectModelTime() {
        // Fetches the scene's timers. On success it sends 157 with the parsed TimeSetEntity, whose
        // first entry fills the timer row and timeId.
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", houseId);
        map.put("modelType", String.valueOf(model));
        map.put("modelId", modelId);
        instans.requestGetByAsy(
                "scene/houseScene/selectModelTime?", map, new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String respone) {
                        Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + respone);
                        final TimeSetEntity mEntity = JSON
                                .parseObject(respone, TimeSetEntity.class);
                        if (1 == mEntity.getFlag()) {
                            Message message = getHandler().obtainMessage(157);
                            message.obj = mEntity;
                            callBackUiThread(message);
                        } else {
                            Message message = getHandler().obtainMessage(158);
                            message.obj = mEntity.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String fail) {
                        Message message = getHandler().obtainMessage(158);
                        message.obj = fail;
                        callBackUiThread(message);
                    }
                });
    }

    /*
     * 定时设置页返回的时间数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from TimeSetting5Activity (request 1012). Each extra is read only if
        // it is present: a blank repeatTime means a one-time run and shows the once label, and a
        // blank setTime clears the time. An absent extra keeps the current value. onResume follows
        // and reloads the timer from the server.
        if (requestCode == 1012) {
            if (data != null && data.getExtras().get("repeatTime") != null) {
                if (!TextUtils.isEmpty(data.getExtras().get("repeatTime")
                        .toString().trim())) {
                    repeatTime = data.getExtras().get("repeatTime").toString()
                            .trim();
                } else {// 返回为空时表示单次执行
                    repeatTime = getString(R.string.once_time);
                }
            }
            if (data != null && data.getExtras().get("setTime") != null) {
                if (!TextUtils.isEmpty(data.getExtras().get("setTime")
                        .toString().trim())) {
                    setTime = data.getExtras().get("setTime").toString().trim();
                } else {
                    setTime = "";
                }
            }
            setTopTime();
        }
    }
}
