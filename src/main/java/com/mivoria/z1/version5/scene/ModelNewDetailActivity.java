/*
 * Shows and edits one scene of a house. On every resume it fetches the scene's device groups,
 * controls and schedule, shows them in an expandable list, and lets the user switch controls,
 * change command types, regroup gateways and set values before saving everything in one batch
 * request. Replies from the load, save, rename, toggle, delete and schedule requests become
 * Messages with numeric codes, and callBackUiThread turns them into view and state updates.
 * modelSetEntity holds the loaded scene and is changed in place by the list callbacks, and
 * reConvertList later reads those same beans to build the save body. isChangeAndToSave marks
 * unsaved edits, so both back paths ask before leaving, and isChangeCombination decides whether
 * the grouping is sent too.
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
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity5.BaseModelEntity;
import com.mivoria.z1.database.entity.entity5.ModelChangeEntity;
import com.mivoria.z1.database.entity.entity5.ModelOperationEntity;
import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceAllEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.device.DeviceExpandableListView;
import com.mivoria.z1.fragment.person.WebViewActivity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.CombinationBindDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmValueDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.aboutversion.feature.Callback2;
import com.mivoria.z1.mine.aboutversion.feature.Callback4;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.model.ModelTimeActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelNewDetailActivity extends BaseActivity {

    private TitleView mTitleView;
    private DeviceExpandableListView mListView;
    private Model5SetAdapter mModelSetAdapter;
    /**
     * Schedule time of the scene. It starts from the "setTime" extra, is replaced by the first
     * entry's exec time when the schedule query succeeds, and is replaced again by the trimmed
     * "setTime" result from a 1012 screen, becoming empty when that result is blank.
     */
    private String setTime = "";
    /**
     * Repeat rule text. It starts from the "repeatTime" extra and is replaced by a 1012 result,
     * and a blank result becomes the once_time string resource.
     */
    private String repeatTime = "";
    private String houseId;
    /**
     * Scene id, read once from the "modelId1" extra. It goes out as modelId to the load, save,
     * schedule and basic update requests, and as modeId to delete and to the light batch control
     * screen.
     */
    private String modelId = "";
    /**
     * Schedule entry id. It is read from the "modelId" extra, overwritten by the first schedule
     * entry's id when message 157 arrives, and passed to the sort, alias and time screens.
     */
    private String timeId = "";
    /**
     * Last scene stored by message 145 when isHaveDevice is "1". It stays null until then, and
     * batchUpdateModelControl reads its data before sending anything, so saving needs a completed
     * load.
     */
    private NewModelSetEntity modelSetEntity;
    /**
     * Holds the same group beans as modelSetEntity's list, because setViewData copies references
     * into it with addAll. Edits made through either list are seen by both, and the list callbacks
     * index it by group position.
     */
    private List<NewModelSetEntity.DataBean.ModeAiDevicesBean> mObjEntity;
    private LoadingDialog mLoadingDialog;
    private RelativeLayout rl_time_set;
    private RelativeLayout topDecalre;
    private RelativeLayout mainDeclare, saveModelRl;
    private CheckBox modelOpenCb;
    private TextView modelNameTv, tvDeclare, tv_1;
    /**
     * Raw body of the last detail response, kept before it is parsed.
     */
    private String respone;
    /**
     * Scene type from the "model" extra. Values 1 to 4 pick built-in titles and texts, any other
     * value takes the "houseModelName" extra, and 60 or more also shows the rename icon. It is
     * sent as modelType.
     */
    private int model;
    /**
     * Only the value "1" lets message 145 store and show the loaded scene. Any other value drops
     * the reply.
     */
    private String isHaveDevice;
    /**
     * Set by list edits and cleared by a successful save. While it is true, back asks whether to
     * save and the title's save action sends the batch.
     */
    private boolean isChangeAndToSave = false;
    /**
     * Set by either regroup action in the list. When it is true, reConvertList also sends each
     * entry's grouping. Nothing here sets it back to false.
     */
    private boolean isChangeCombination = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);
        // initView reads the required extras. A missing "modelId", "modelId1" or "model" extra
        // throws on toString or parseInt before the screen is usable.
        initView();
    }

    /**
     * Each call creates and shows a fresh dialog and replaces the field, so the reply handlers
     * dismiss only the most recent one.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both queries run on every return to the screen, including after the 1012 screens close.
        // The list is rebuilt from the server copy, and modelSetEntity is replaced when message
        // 145 arrives.
        queryGroupModelDetail();
        // No loading dialog is shown here. Its reply only refreshes setTime and timeId.
        selectModelTime();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_model_detail);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // List edits later replace this text through setHeadFuntionTxtAndSise16 once something has
        // changed.
        mTitleView.setHeadFuntionTxtAndSise16Gray("保存");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Follows the same rule as onBackPressed, so both back paths ask before list edits
                // are dropped.
                if (isChangeAndToSave) {
                    saveChangeDialog();
                } else {
                    finish();
                }
            }
            @Override
            public void onFunction() {
                // The title's save does nothing until a list edit has set isChangeAndToSave, while
                // the tv_model_save button saves regardless. reConvert 0 keeps the screen open
                // after the reply.
                if (isChangeAndToSave) {
                    batchUpdateModelControl(0);
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        // These extras are required. get(...).toString() throws when "modelId" or "modelId1" is
        // absent, and parseInt throws unless "model" holds an integer such as "3".
        timeId = getIntent().getExtras().get("modelId").toString();
        modelId = getIntent().getExtras().get("modelId1").toString();
        model = Integer.parseInt(getIntent().getExtras().get("model").toString());
        // These casts give null when an extra is absent. isHaveDevice is later compared with
        // equals in message 145, so it has to be present for a load to be handled.
        isHaveDevice = (String) getIntent().getExtras().get("isHaveDevice");
        houseId = (String) getIntent().getExtras().get("houseId");
        repeatTime = (String) getIntent().getExtras().get("repeatTime");
        setTime = (String) getIntent().getExtras().get("setTime");
        rl_time_set = (RelativeLayout) findViewById(R.id.rl_time_set);
        findViewById(R.id.rl_sort).setOnClickListener(this);
        findViewById(R.id.rl_other_name).setOnClickListener(this);
        rl_time_set.setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_model_save).setOnClickListener(this);
        ImageView modifyNameIv = (ImageView) findViewById(R.id.iv_modify_name);
        TextView declareTv = (TextView) findViewById(R.id.tv_model_declare);
        modelNameTv = (TextView) findViewById(R.id.tv_model_name);
        tvDeclare = (TextView) findViewById(R.id.tv_che_dan);
        findViewById(R.id.ll_help).setOnClickListener(this);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        topDecalre = (RelativeLayout) findViewById(R.id.rl_declare);
        saveModelRl = (RelativeLayout) findViewById(R.id.rl_model_edit);
        mainDeclare = (RelativeLayout) findViewById(R.id.rl_text_declare);
        RelativeLayout rl_text_declare_no_device = (RelativeLayout) findViewById(R.id.rl_text_declare_no_device);
        modelOpenCb = (CheckBox) findViewById(R.id.cb_model_open);
        modelOpenCb.setOnClickListener(this);
        modifyNameIv.setOnClickListener(this);
        findViewById(R.id.rl_light_batch_control).setOnClickListener(this);

        // declareTv is set only for the four built-in types. Custom scenes keep the layout's text
        // there and get their name inserted into the other two descriptions.
        switch (model) {
            case 1:
                mTitleView.setHead(R.string.in_home_model);
                modelNameTv.setText(R.string.in_home_model);
                declareTv.setText(R.string.You_can_turn_on_1);
                tvDeclare.setText(R.string.At_home_mode);
                tv_1.setText(R.string.click_in_home);
                break;
            case 2:
                mTitleView.setHead(R.string.out_home_model);
                modelNameTv.setText(R.string.out_home_model);
                declareTv.setText(R.string.You_can_turn_on_2);
                tvDeclare.setText(R.string.Out_home_mode);
                tv_1.setText(R.string.click_out_home);
                break;
            case 3:
                mTitleView.setHead(R.string.in_bed_model);
                modelNameTv.setText(R.string.in_bed_model);
                declareTv.setText(R.string.You_can_turn_on_3);
                tvDeclare.setText(R.string.Sleep_mode);
                tv_1.setText(R.string.click_in_bed);
                break;
            case 4:
                mTitleView.setHead(R.string.out_bed_model);
                modelNameTv.setText(R.string.out_bed_model);
                declareTv.setText(R.string.You_can_turn_on_4);
                tvDeclare.setText(R.string.Wake_up_mode);
                tv_1.setText(R.string.click_out_bed);
                break;
            default:
                // Custom scenes need the "houseModelName" extra. The same two description lines
                // are rebuilt with the new name by message 149 after a rename.
                String houseModelName = getIntent().getExtras().get("houseModelName").toString();
                mTitleView.setHead(houseModelName);
                modelNameTv.setText(houseModelName);
                tvDeclare.setText("触发“" + houseModelName + "”后，执行以下动作");
                tv_1.setText("触发“" + houseModelName + "”后，所要");
                break;
        }

        mListView = (DeviceExpandableListView) findViewById(R.id.expandablelist);
        // Created empty so that setViewData can clear and refill it on each load.
        mObjEntity = new ArrayList<>();
        // The rename icon shows only when model is 60 or more. For example, model 4 hides it and
        // model 61 shows it.
        if (model >= 60) {
            modifyNameIv.setVisibility(View.VISIBLE);
        } else {
            modifyNameIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default finish so the system back key follows the same unsaved-edits rule
        // as the title's back arrow.
        if (isChangeAndToSave) {
            saveChangeDialog();
        } else {
            finish();
        }
    }

    private void saveChangeDialog() {
        ConfirmNextDialog test;
        // Result 0 leaves without saving. Result 1 saves with reConvert 1, and reply codes 147 and
        // 148 both finish after 1000 ms, so the screen closes whether or not the save succeeds.
        test = new ConfirmNextDialog(this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
            @Override
            public void callback(int sure) {
                switch (sure) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        batchUpdateModelControl(1);
                        break;
                }
            }
        });
        test.setContent("您的修改尚未保存，是否保存？");
        test.setTopTxt("退出编辑");
        test.setCancleBtn(R.string.cancel);
        test.setSureBtn(R.string.sure);
        // Not cancelable, so the user has to choose one of the two buttons.
        test.setCancelable(false);
        test.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Delete asks first, and only result 1 sends the request. Other results do nothing
            // here.
            case R.id.tv_delete:
                ConfirmDialog test2;
                test2 = new ConfirmDialog(this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                    @Override
                    public void callback(int sure) {
                        switch (sure) {
                            case 1:
                                sceneHousesceneDelete(modelId);
                                break;
                        }
                    }
                });
                test2.setContent("是否删除该情景模式？");
                test2.setCancleBtn(R.string.cancel);
                test2.setSureBtn(R.string.sure);
                test2.setCancelable(false);
                test2.show();
                break;
            case R.id.cb_model_open:
                // A CheckBox toggles before its click listener runs, so isChecked is already the
                // new state. Checked sends flag "1" and unchecked sends "0", and the current name
                // is sent along with it.
                if (modelOpenCb.isChecked()) {
                    updateModelBasic("1");
                } else {
                    updateModelBasic("0");
                }
                break;
            case R.id.rl_sort:
                // The sort, alias and time screens share request code 1012 and get the same ids.
                // The "isAdd" extra in this activity's intent must be a Boolean, or the cast or
                // the unboxing throws.
                Intent sortIntent = new Intent(ModelNewDetailActivity.this, ModelSortActivity.class);
                sortIntent.putExtra("model", model);
                sortIntent.putExtra("isAdd", ((Boolean) getIntent().getExtras().get("isAdd")).booleanValue());
                sortIntent.putExtra("modelId", modelId);
                sortIntent.putExtra("timeId", timeId);
                sortIntent.putExtra("houseId", houseId);
                startActivityForResult(sortIntent, 1012);
                break;
            case R.id.rl_other_name:
                Intent otherNameIntent = new Intent(ModelNewDetailActivity.this, ModelOtherNameActivity.class);
                otherNameIntent.putExtra("model", model);
                otherNameIntent.putExtra("isAdd", ((Boolean) getIntent().getExtras().get("isAdd")).booleanValue());
                otherNameIntent.putExtra("modelId", modelId);
                otherNameIntent.putExtra("timeId", timeId);
                otherNameIntent.putExtra("houseId", houseId);
                startActivityForResult(otherNameIntent, 1012);
                break;
            case R.id.rl_time_set:
                Intent intent = new Intent(ModelNewDetailActivity.this, ModelTimeActivity.class);
                intent.putExtra("model", model);
                intent.putExtra("isAdd", ((Boolean) getIntent().getExtras().get("isAdd")).booleanValue());
                intent.putExtra("modelId", modelId);
                intent.putExtra("timeId", timeId);
                intent.putExtra("houseId", houseId);
                startActivityForResult(intent, 1012);
                break;
            case R.id.tv_model_save:
                // Saves without checking isChangeAndToSave and stays open after the reply, because
                // reConvert is 0.
                batchUpdateModelControl(0);
                break;
            case R.id.iv_modify_name:
                showModifyPop();
                break;
            case R.id.rl_light_batch_control:
                Intent intent2 = new Intent(ModelNewDetailActivity.this, LightBatchControlActivity.class);
                // The light batch screen takes the scene id under the key "modeId".
                intent2.putExtra("modeId", modelId);
                intent2.putExtra("houseId", houseId);
                startActivity(intent2);
                break;
            case R.id.ll_help:
                Intent intent3 = new Intent(ModelNewDetailActivity.this, WebViewActivity.class);
                intent3.putExtra("platform", "model");
                startActivity(intent3);
                break;
        }
    }


    private void showModifyPop() {
        RenameNameDialog test;
        test = new RenameNameDialog(this, new Callback1() {
            @Override
            public void callback(int sure, String value) {
                // Only result 1 renames. A blank or whitespace-only name returns without a
                // request, and the current checkbox state is resent as the flag, so renaming does
                // not change whether the scene is on.
                if (sure == 1) {
                    if (TextUtils.isEmpty(value.trim())) {
                        return;
                    }
                    if (modelOpenCb.isChecked()) {
                        updateModelBasic("1", value);
                    } else {
                        updateModelBasic("0", value);
                    }
                }
            }
        });
        // Input is limited to 12 ems and starts from the name shown in the header.
        test.setMaxEms(12);
        test.setOldName(modelNameTv.getText().toString());
        test.setContent("重命名");
        test.setCancleBtn(R.string.cancel);
        test.setSureBtn(R.string.save);
        test.setCancelable(false);
        test.show();
    }

    /**
     * Renames the scene through updateModelBasic and resends the on/off flag. On success it posts
     * 149 with arg1 1 and the new name as obj, which is how the handler tells a rename from a
     * toggle. A failure flag or a network error posts 150 with the message text.
     */
    private void updateModelBasic(final String flag, final String modelName) {
        initLoadDialog();
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // The user id is the value stored in preferences under "userphone", with "" as the
        // default.
        map.put("userId", SharedpreferencesUtil.get("userphone", ""));
        map.put("modelType", model + "");
        map.put("flag", flag);
        map.put("houseId", houseId);
        map.put("modelId", modelId);
        map.put("modelName", modelName);
        String url = "scene/houseScene/updateModelBasic?";
        netUtil.requestPostByAsynewApi(url, map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + result);
                ModelOpenEntity modelOpenEntity = JSON.parseObject(result, ModelOpenEntity.class);
                // Only flag 1 counts as success. Any other value goes to 150 with the server
                // message.
                if (1 == modelOpenEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 149;
                    message.obj = modelName;
                    message.arg1 = 1;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 150;
                    message.obj = modelOpenEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String errString) {
                Message message = Message.obtain();
                message.what = 150;
                message.obj = errString;
                callBackUiThread(message);
            }
        });
    }


    /**
     * Deletes the scene whose id is passed, sending it as "modeId" with an empty JSON object body.
     * It shows no loading dialog. Success becomes 151 and a failure flag or network error becomes
     * 152, which shows the message.
     */
    private void sceneHousesceneDelete(String controlId) {
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, Object> map = new HashMap<>();
        map.put("modeId", controlId);
        map.put("houseId", houseId);
        String url = "scene/houseScene/delete?";
        netUtil.requestPostByAsyBody(url, map, "{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("sceneHousesceneDelete", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 151;
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 152;
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String errString) {
                Message message = Message.obtain();
                message.what = 152;
                message.obj = errString;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Network callbacks report here by code: 145 detail, 147 and 148 save, 149 and 150 basic
     * update, 151 and 152 delete, 157 time, 146 detail failure. 158 has no case, so it is ignored.
     */
    @Override
    public void callBackUiThread(Message message) {
        // Dispatches on message.what. obj is a String for every error code and for 149 with arg1
        // 1, a parsed entity for 145, 157 and 149 with arg1 0, and arg1 carries reConvert for 147
        // and 148.
        switch (message.what) {
            case 151:
            case 159:
                // Delete success. The null and showing checks are needed because delete opens no
                // dialog of its own.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, R.string.Delete_successful);
                // Posts ChooseHomeEvent "10" to EventBus, then finishes after 1000 ms so the toast
                // is still visible.
                EventBus.getDefault().post(new ChooseHomeEvent("10"));
                delayFinish(1000);
                break;
            case 146:
            case 152:
            case 154:
            case 160:
                // Error path that shows the String in obj. For 146 this covers both a failure flag
                // and a network error of the detail load.
                if (null != mLoadingDialog) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) message.obj);
                break;
            case 145: {
                if (message.obj != null) {
                    // The reply is used only when isHaveDevice is "1". Otherwise modelSetEntity
                    // stays as it was.
                    if (isHaveDevice.equals("1")) {
                        modelSetEntity = (NewModelSetEntity) message.obj;

                        // The box starts checked and is cleared for any data flag other than 1.
                        // When data is null it stays checked and setViewData is skipped.
                        modelOpenCb.setChecked(true);
                        if (modelSetEntity.getData() != null) {
                            if (!String.valueOf(modelSetEntity.getData().getFlag()).equals("1")) {
                                modelOpenCb.setChecked(false);
                            }
                            // The adapter is given this same device list, and the loop below fills
                            // ziIds on its beans afterwards.
                            setViewData(modelSetEntity);
                        }

                        // Fills each entry's ziIds. A single entry gets a list holding only its
                        // own ziId, and a grouped entry gets the ziId of every entry with the same
                        // groupId, itself included. Example: A and B in group g1 and C single give
                        // A [A, B], B [A, B] and C [C]. Each entry receives its own list object.
                        for (int i = 0; modelSetEntity.getData() != null && i < modelSetEntity.getData().getModeAiDevices().size(); i++) {
                            if (modelSetEntity.getData().getModeAiDevices().get(i).getExecType().equals("single")) {
                                List<String> list = new ArrayList<>();
                                list.add(modelSetEntity.getData().getModeAiDevices().get(i).getZiId());
                                modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(list);
                            } else {
                                String groupId = modelSetEntity.getData().getModeAiDevices().get(i).getGroupId();
                                List<String> ziIds = new ArrayList<>();
                                for (int j = 0; j < modelSetEntity.getData().getModeAiDevices().size(); j++) {
                                    // Compares groupId against every entry, single ones included,
                                    // so every entry needs a non-null groupId here.
                                    if (modelSetEntity.getData().getModeAiDevices().get(j).getGroupId().equals(groupId)) {
                                        ziIds.add(modelSetEntity.getData().getModeAiDevices().get(j).getZiId());
                                    }
                                }
                                modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(ziIds);
                            }
                        }

                    }
                }
            }
            break;
            case 147: {
                // Save success. The field is never null here, because batchUpdateModelControl
                // always creates a dialog before sending.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Clears the unsaved flag so back no longer asks. arg1 1 means the save came from
                // the exit dialog, so the screen finishes after 1000 ms.
                isChangeAndToSave = false;
                ToastUtil.show(this, "保存成功");
                if (message.arg1 == 1)
                    delayFinish(1000);
            }
            break;
            case 149: {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // arg1 tells the two updateModelBasic variants apart: 1 carries the new name as a
                // String, and 0 carries the parsed ModelOpenEntity from a toggle.
                if (message.arg1 == 1) {
                    //命名成功
                    String modelName = (String) message.obj;
                    // Rebuilds the same texts that initView builds for custom scenes, using the
                    // new name.
                    modelNameTv.setText(modelName);
                    mTitleView.setHead(modelName);
                    tvDeclare.setText("触发“" + modelName + "”后，执行以下动作");
                    tv_1.setText("触发“" + modelName + "”后，所要");
                } else {
                    //开关成功
                    ModelOpenEntity modelOpenEntity = (ModelOpenEntity) message.obj;
                    // The inner obj's flag, not the reply's top-level flag, chooses the layout.
                    // Flag 1 shows the list, header and schedule row and reloads detail and time,
                    // and any other value hides them and shows the plain description.
                    if (modelOpenEntity.getObj() != null) {

                        if (modelOpenEntity.getObj().getFlag() == 1) {
                            mListView.setVisibility(View.VISIBLE);
                            mainDeclare.setVisibility(View.GONE);

                            topDecalre.setVisibility(View.VISIBLE);
                            saveModelRl.setVisibility(View.GONE);
                            rl_time_set.setVisibility(View.VISIBLE);
                            // Reloads so the list matches the scene now switched on. This opens
                            // another loading dialog.
                            queryGroupModelDetail();
                            selectModelTime();
                        } else {
                            mListView.setVisibility(View.GONE);
                            mainDeclare.setVisibility(View.VISIBLE);
                            topDecalre.setVisibility(View.GONE);
                            saveModelRl.setVisibility(View.GONE);
                            rl_time_set.setVisibility(View.GONE);
                        }
                    }
                }
            }
            break;
            case 150: {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) message.obj);
            }
            break;
            case 148: {

                // Save failure. A reply from the exit dialog (arg1 1) still finishes after 1000 ms
                // after the message is shown.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }


                ToastUtil.show(this, (String) message.obj);
                if (message.arg1 == 1)
                    delayFinish(1000);
            }
            break;
            case 157:
                // Schedule success. Only the first entry is used, and an empty list keeps the
                // previous setTime and timeId. Example: entries [e1, e2] give e1's exec time and
                // id.
                TimeSetEntity mTimeSetEntity = (TimeSetEntity) message.obj;
                if (mTimeSetEntity.getObj().size() > 0) {
                    setTime = mTimeSetEntity.getObj().get(0).getExecTime();
                    timeId = mTimeSetEntity.getObj().get(0).getId();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Refills mObjEntity with the loaded group beans and switches the layout on the scene flag.
     * Flag "1" shows the list, header and schedule row and builds a new adapter with every group
     * expanded. Any other flag shows only the plain description. The click listener installed here
     * changes these beans in place and marks the screen as changed.
     */
    private void setViewData(final NewModelSetEntity modelSetEntity) {
        mObjEntity.clear();
        mObjEntity.addAll(modelSetEntity.getData().getModeAiDevices());
        // String.valueOf lets this check work whatever type getFlag returns. For example, a flag
        // of 0 hides the list.
        if (String.valueOf(modelSetEntity.getData().getFlag()).equals("1")) {
            if (mObjEntity != null) {
                mListView.setVisibility(View.VISIBLE);
                mainDeclare.setVisibility(View.GONE);
                topDecalre.setVisibility(View.VISIBLE);
                saveModelRl.setVisibility(View.GONE);
                rl_time_set.setVisibility(View.VISIBLE);
                // Each load builds a new adapter from the loaded list and replaces the previous
                // one.
                mModelSetAdapter = new Model5SetAdapter(getBaseContext(), modelSetEntity.getData().getModeAiDevices());
                mListView.setAdapter(mModelSetAdapter);
                // Expands every group so all controls are visible after each load.
                for (int i = 0; i < mModelSetAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }

                mModelSetAdapter.setmOnExpandItemClickListener(new OnExbandItemClickListener() {
                                                                   @Override
                                                                   public void onClick(View v, final int groupPosition, int childPosition, int postion, int openFlag, String id) {
                                                                       // postion selects the action: 0 includes or excludes
                                                                       // a control, 1 switches its command type, 2 reports
                                                                       // an offline device, 3 splits or regroups a gateway
                                                                       // group, 4 collapses or expands a group, and 5 edits
                                                                       // values. openFlag carries the new state, and id is
                                                                       // used as a ziId in case 3.
                                                                       NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean modelItem2 = mObjEntity.get(groupPosition).getControls().get(childPosition);
                                                                       switch (postion) {
                                                                           case 0:
                                                                               // The screen is marked as changed before the value
                                                                               // is applied, so a confirmation cancelled below
                                                                               // still leaves isChangeAndToSave set.
                                                                               isChangeAndToSave = true;
                                                                               mTitleView.setHeadFuntionTxtAndSise16("保存");
                                                                               if (openFlag == 0) {
                                                                                   modelItem2.setOpenFlag(0);
                                                                               } else {
                                                                                   // Switching on these device types, and type "047"
                                                                                   // only when its deviceModel is "1", goes through
                                                                                   // showRedChooseDialog, which sets openFlag itself.
                                                                                   // Every other type is switched on directly.
                                                                                   switch (modelItem2.getDeviceType()) {
                                                                                       case "003":
                                                                                       case "004":
                                                                                       case "005":
                                                                                       case "006":
                                                                                       case "017":
                                                                                       case "028":
                                                                                       case "029":
                                                                                           showRedChooseDialog(groupPosition, childPosition);
                                                                                           break;
                                                                                       case "047":
                                                                                           if (modelItem2.getDeviceModel().equals("1")) {
                                                                                               showRedChooseDialog(groupPosition, childPosition);
                                                                                           } else {
                                                                                               modelItem2.setOpenFlag(1);
                                                                                           }
                                                                                           break;
                                                                                       default:
                                                                                           modelItem2.setOpenFlag(1);
                                                                                           break;
                                                                                   }

                                                                               }
                                                                               break;
                                                                           case 1:
                                                                               isChangeAndToSave = true;
                                                                               mTitleView.setHeadFuntionTxtAndSise16("保存");
                                                                               // Stores the inverse of the reported state as the
                                                                               // command type: openFlag 0 stores "1", and any other
                                                                               // value stores "0".
                                                                               modelItem2.setCmdType(openFlag == 0 ? "1" : "0");
                                                                               break;
                                                                           case 2:
                                                                               ToastUtil.show(ModelNewDetailActivity.this, "设备已离线");
                                                                               break;
                                                                           case 3:
                                                                               if (openFlag == 0) {
                                                                                   // An entry that is already single returns here
                                                                                   // without marking a change.
                                                                                   if (modelSetEntity.getData().getModeAiDevices().get(groupPosition).getExecType().equals("single")) {
                                                                                       return;
                                                                                   }
                                                                                   isChangeAndToSave = true;
                                                                                   mTitleView.setHeadFuntionTxtAndSise16("保存");
                                                                                   isChangeCombination = true;
                                                                                   // Takes the tapped entry out of its group. It
                                                                                   // becomes single with ziIds [id], id is removed from
                                                                                   // every other grouped entry's list, and a group left
                                                                                   // with one member becomes single. Example: A, B and
                                                                                   // C grouped as [A, B, C], split B: B gets [B], while
                                                                                   // A and C get [A, C] and stay grouped. With only [A,
                                                                                   // B], splitting B leaves A single with [A].
                                                                                   for (int j = 0; j < modelSetEntity.getData().getModeAiDevices().size(); j++) {
                                                                                       String execType = modelSetEntity.getData().getModeAiDevices().get(j).getExecType();
                                                                                       String ziId = modelSetEntity.getData().getModeAiDevices().get(j).getZiId();
                                                                                       List<String> ziIds = modelSetEntity.getData().getModeAiDevices().get(j).getZiIds();
                                                                                       if (j == groupPosition) {
                                                                                           modelSetEntity.getData().getModeAiDevices().get(j).setExecType("single");
                                                                                           List<String> ziId2 = new ArrayList<>();
                                                                                           ziId2.add(id);
                                                                                           modelSetEntity.getData().getModeAiDevices().get(j).setZiIds(ziId2);
                                                                                       } else {
                                                                                           if (execType.equals("single")) {
                                                                                               modelSetEntity.getData().getModeAiDevices().get(j).setExecType("single");
                                                                                               List<String> ziId2 = new ArrayList<>();
                                                                                               ziId2.add(ziId);

                                                                                               modelSetEntity.getData().getModeAiDevices().get(j).setZiIds(ziId2);
                                                                                           } else {
                                                                                               if (ziIds.size() > 1) {
                                                                                                   if (ziIds.contains(id)) {
                                                                                                       // id is a String, so remove(Object) drops that value
                                                                                                       // rather than an index.
                                                                                                       ziIds.remove(id);
                                                                                                       if (ziIds.size() == 1) {
                                                                                                           modelSetEntity.getData().getModeAiDevices().get(j).setExecType("single");
                                                                                                           modelSetEntity.getData().getModeAiDevices().get(j).setZiIds(ziIds);
                                                                                                       } else {
                                                                                                           modelSetEntity.getData().getModeAiDevices().get(j).setExecType("group");
                                                                                                           modelSetEntity.getData().getModeAiDevices().get(j).setZiIds(ziIds);
                                                                                                       }
                                                                                                   } else {
                                                                                                       modelSetEntity.getData().getModeAiDevices().get(j).setExecType("group");
                                                                                                       modelSetEntity.getData().getModeAiDevices().get(j).setZiIds(ziIds);
                                                                                                   }
                                                                                               } else {
                                                                                                   modelSetEntity.getData().getModeAiDevices().get(j).setExecType("group");
                                                                                                   modelSetEntity.getData().getModeAiDevices().get(j).setZiIds(ziIds);
                                                                                               }
                                                                                           }
                                                                                       }
                                                                                   }
                                                                               } else {
                                                                                   // Builds the dialog's choices. Every entry is a
                                                                                   // candidate, and the entries whose ziIds contain id,
                                                                                   // that is the tapped entry's current partners, are
                                                                                   // preselected.
                                                                                   List<BaseModelEntity.DataBean> ziIdEntity = new ArrayList<>();
                                                                                   List<BaseModelEntity.DataBean> allEntity = new ArrayList<>();
                                                                                   for (int j = 0; j < modelSetEntity.getData().getModeAiDevices().size(); j++) {
                                                                                       BaseModelEntity.DataBean zi3 = new BaseModelEntity.DataBean();
                                                                                       zi3.setAddressName(modelSetEntity.getData().getModeAiDevices().get(j).getAddressName());
                                                                                       zi3.setGatewayName(modelSetEntity.getData().getModeAiDevices().get(j).getGatewayName());
                                                                                       zi3.setZiId(modelSetEntity.getData().getModeAiDevices().get(j).getZiId());
                                                                                       allEntity.add(zi3);
                                                                                       if (modelSetEntity.getData().getModeAiDevices().get(j).getZiIds().contains(id)) {
                                                                                           BaseModelEntity.DataBean zi2 = new BaseModelEntity.DataBean();
                                                                                           zi2.setAddressName(modelSetEntity.getData().getModeAiDevices().get(j).getAddressName());
                                                                                           zi2.setGatewayName(modelSetEntity.getData().getModeAiDevices().get(j).getGatewayName());
                                                                                           zi2.setZiId(modelSetEntity.getData().getModeAiDevices().get(j).getZiId());
                                                                                           ziIdEntity.add(zi2);
                                                                                       }
                                                                                   }
                                                                                   CombinationBindDialog test = new CombinationBindDialog(ModelNewDetailActivity.this, allEntity, ziIdEntity, new Callback2() {
                                                                                       @Override
                                                                                       public void callback(int sure, List<BaseModelEntity.DataBean> ziIdEntity) {
                                                                                           // On confirm the chosen ziIds become one group. Each
                                                                                           // chosen entry gets execType "group" and the same
                                                                                           // finalZiIds list object, and every other entry
                                                                                           // loses the chosen ids and becomes single when one
                                                                                           // or none remain. Example: A and B grouped, C and D
                                                                                           // single, choose B and C: B and C become group [B,
                                                                                           // C], A becomes single [A], and D stays single [D].
                                                                                           if (sure == 1) {
                                                                                               List<String> finalZiIds = new ArrayList<>();
                                                                                               for (int i = 0; i < ziIdEntity.size(); i++) {
                                                                                                   finalZiIds.add(ziIdEntity.get(i).getZiId());
                                                                                               }
                                                                                               isChangeAndToSave = true;
                                                                                               mTitleView.setHeadFuntionTxtAndSise16("保存");
                                                                                               isChangeCombination = true;
                                                                                               for (int i = 0; i < modelSetEntity.getData().getModeAiDevices().size(); i++) {
                                                                                                   String execType2 = modelSetEntity.getData().getModeAiDevices().get(i).getExecType();
                                                                                                   String ziId2 = modelSetEntity.getData().getModeAiDevices().get(i).getZiId();
                                                                                                   List<String> ziId3 = modelSetEntity.getData().getModeAiDevices().get(i).getZiIds();

                                                                                                   if (finalZiIds.contains(ziId2)) {
                                                                                                       modelSetEntity.getData().getModeAiDevices().get(i).setExecType("group");
                                                                                                       modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(finalZiIds);
                                                                                                   } else {
                                                                                                       for (int j = 0; j < finalZiIds.size(); j++) {
                                                                                                           if (ziId3.contains(finalZiIds.get(j))) {
                                                                                                               ziId3.remove(finalZiIds.get(j));
                                                                                                           }
                                                                                                       }
                                                                                                       // A list left with more than one id stays a group.
                                                                                                       // One id, or none, makes the entry single.
                                                                                                       if (ziId3.size() > 1) {
                                                                                                           modelSetEntity.getData().getModeAiDevices().get(i).setExecType("group");
                                                                                                       } else {
                                                                                                           modelSetEntity.getData().getModeAiDevices().get(i).setExecType("single");
                                                                                                       }
                                                                                                       modelSetEntity.getData().getModeAiDevices().get(i).setZiIds(ziId3);
                                                                                                   }

                                                                                               }
                                                                                               mModelSetAdapter.notifyDataSetChanged();
                                                                                           }
                                                                                       }
                                                                                   });
                                                                                   test.setContent("选择需要组合的网关");
                                                                                   test.setCancleBtn(R.string.cancel);
                                                                                   test.setSureBtn(R.string.sure);
                                                                                   test.setCancelable(false);
                                                                                   test.show();
                                                                               }

                                                                               // Also runs right after the dialog is shown. The
                                                                               // dialog callback refreshes again once the choice is
                                                                               // applied.
                                                                               mModelSetAdapter.notifyDataSetChanged();
                                                                               break;
                                                                           case 4:
                                                                               // openFlag 0 collapses the group and any other value
                                                                               // expands it. No data changes, so the screen is not
                                                                               // marked as changed.
                                                                               if (openFlag == 0) {
                                                                                   mListView.collapseGroup(groupPosition);
                                                                               } else {
                                                                                   mListView.expandGroup(groupPosition);
                                                                               }
                                                                               break;
                                                                           case 5:
                                                                               ConfirmValueDialog test;

                                                                               // Captured as final for the dialog callback. The
                                                                               // callback writes straight into these settings
                                                                               // beans, which reConvertList sends on save.
                                                                               final List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings = modelItem2.getSettings();
                                                                               final String deviceType = modelItem2.getDeviceType();
                                                                               final String deviceModel = modelItem2.getDeviceModel();
                                                                               final String modeControlId = modelItem2.getId();
                                                                               test = new ConfirmValueDialog(ModelNewDetailActivity.this, settings, deviceType, deviceModel, new Callback4() {
                                                                                   @Override
                                                                                   public void callback(int sure, String value, String value2, List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> functionSettingsBeanList) {
                                                                                       if (sure == 1) {

                                                                                           // Writes the dialog result by setting name. mode,
                                                                                           // function, effect, power and poweroff take value2.
                                                                                           // disinfect, airdrying and stoving copy the value of
                                                                                           // the entry with the same name in
                                                                                           // functionSettingsBeanList. Any other name takes
                                                                                           // value and, when it is non-null, the label of that
                                                                                           // list's first entry, so the list must then be
                                                                                           // non-empty.
                                                                                           for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBean : settings) {
                                                                                               if (settingsBean.getName().equals("mode")) {
                                                                                                   settingsBean.setValue(value2);
                                                                                                   continue;
                                                                                               } else if (settingsBean.getName().equals("function")) {
                                                                                                   settingsBean.setValue(value2);
                                                                                                   continue;
                                                                                               } else if (settingsBean.getName().equals("disinfect")) {
                                                                                                   for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean value1 : functionSettingsBeanList) {
                                                                                                       if(value1.getName().equals("disinfect")){
                                                                                                           settingsBean.setValue(value1.getValue());
                                                                                                       }
                                                                                                   }
                                                                                               } else if (settingsBean.getName().equals("airdrying")) {
                                                                                                   for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean value1 : functionSettingsBeanList) {
                                                                                                       if(value1.getName().equals("airdrying")){
                                                                                                           settingsBean.setValue(value1.getValue());
                                                                                                       }
                                                                                                   }
                                                                                               } else if (settingsBean.getName().equals("stoving")) {
                                                                                                   for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean value1 : functionSettingsBeanList) {
                                                                                                       if(value1.getName().equals("stoving")){
                                                                                                           settingsBean.setValue(value1.getValue());
                                                                                                       }
                                                                                                   }
                                                                                               } else if (settingsBean.getName().equals("effect")) {
                                                                                                       settingsBean.setValue(value2);
                                                                                               }else if (settingsBean.getName().equals("power")) {
                                                                                                   settingsBean.setValue(value2);
                                                                                               }else if (settingsBean.getName().equals("poweroff")) {
                                                                                                   settingsBean.setValue(value2);
                                                                                               } else {
                                                                                                   settingsBean.setValue(value);
                                                                                                   if (functionSettingsBeanList.get(0).getLabel() != null) {
                                                                                                       settingsBean.setLabel(functionSettingsBeanList.get(0).getLabel());
                                                                                                   }
                                                                                               }
                                                                                           }
                                                                                           mModelSetAdapter.notifyDataSetChanged();
                                                                                           // Saves at once with reConvert 0. The request also
                                                                                           // carries every other pending edit, and a successful
                                                                                           // reply clears isChangeAndToSave.
                                                                                           batchUpdateModelControl(0);
                                                                                       }
                                                                                   }
                                                                               });

                                                                               // The device type picks the dialog's title and label
                                                                               // text, and types not listed keep the dialog's own
                                                                               // defaults. For type "008" the first setting's label
                                                                               // chooses between the two content texts, so its
                                                                               // settings must not be empty.
                                                                               switch (deviceType) {
                                                                                   case "008":
                                                                                       test.setTopTxt("灯光设置");
                                                                                       if (settings.get(0).getLabel().equals("色温")) {
                                                                                           test.setContent("色温");
                                                                                       } else {
                                                                                           test.setContent("亮度");
                                                                                       }
                                                                                       break;
                                                                                   case "001":
                                                                                   case "040":
                                                                                       test.setTopTxt("空调温度设置");
                                                                                       test.setContent("温度");
                                                                                       break;
                                                                                   case "009":
                                                                                       // For type "009", subType "1" selects the first
                                                                                       // title and any other subType selects the second.
                                                                                       if (modelItem2.getSubType().equals("1")) {
                                                                                           test.setTopTxt("纱帘设置");
                                                                                       } else {
                                                                                           test.setTopTxt("窗帘设置");
                                                                                       }
                                                                                       test.setContent("打开");
                                                                                       break;
                                                                                   case "019":
                                                                                       test.setTopTxt("晾衣机功能设置");
                                                                                       test.setFunction("功能");
                                                                                       break;
                                                                                   case "047":
                                                                                       test.setTopTxt("颜色效果设置");
                                                                                       test.setContent("");
                                                                                       break;
                                                                                   case "053":
                                                                                       test.setTopTxt("开关设置");
                                                                                       test.setFunction("状态");
                                                                                       break;
                                                                                   case "058":
                                                                                       test.setTopTxt("颜色效果设置");
                                                                                       test.setContent("");
                                                                                       break;
                                                                               }


                                                                               test.setCancleBtn(R.string.cancel);
                                                                               test.setSureBtn(R.string.save);
                                                                               test.setCancelable(false);
                                                                               test.show();
                                                                               break;
                                                                       }
                                                                   }
                                                               }
                );
            } else {
                mListView.setVisibility(View.GONE);
                mainDeclare.setVisibility(View.VISIBLE);
                topDecalre.setVisibility(View.GONE);
                saveModelRl.setVisibility(View.GONE);
                rl_time_set.setVisibility(View.GONE);
            }
        } else {
            // Scene switched off: hides the list, header, save row and schedule row, leaving only
            // the description.
            mListView.setVisibility(View.GONE);
            mainDeclare.setVisibility(View.VISIBLE);
            topDecalre.setVisibility(View.GONE);
            saveModelRl.setVisibility(View.GONE);
            rl_time_set.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms switching on a control of the device types listed in the list callback. Cancel (0)
     * sets openFlag 0 and refreshes the list, and confirm (1) sets openFlag 1 without a refresh.
     * It reaches the bean through mObjEntity using the positions captured when the row was tapped,
     * and takes its context from UniKongApp.getActivity.
     */
    private void showRedChooseDialog(final int groupPosition, final int childPosition) {
        ConfirmDialog test;
        test = new ConfirmDialog(UniKongApp.getActivity(), new com.mivoria.z1.mine.aboutversion.feature.Callback() {
            @Override
            public void callback(int sure) {
                switch (sure) {
                    case 0:
                        mObjEntity.get(groupPosition).getControls().get(childPosition).setOpenFlag(0);
                        mModelSetAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        mObjEntity.get(groupPosition).getControls().get(childPosition).setOpenFlag(1);
                        break;
                }
            }
        });
        test.setContent("执行时系统可能会反向控制电器，请再次确认是否勾选？");
        test.setCancleBtn(R.string.cancel);
        test.setSureBtn(R.string.sure);
        test.setCancelable(false);
        test.show();
    }

    private void setControlOperation(final List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settingsBeanList, String modeControlId, String value, String value2) {
        List<ModelOperationEntity> operationList = new ArrayList<>();
        for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBean : settingsBeanList) {
            switch (settingsBean.getName()) {
                case "mode":
                    ModelOperationEntity item = new ModelOperationEntity();
                    item.setModeControlId(modeControlId);
                    item.setId(settingsBean.getId());
                    item.setName(settingsBean.getName());
                    item.setValue(value2);
                    operationList.add(item);
                    break;
                    default:
                        ModelOperationEntity item2 = new ModelOperationEntity();
                        item2.setModeControlId(modeControlId);
                        item2.setId(settingsBean.getId());
                        item2.setName(settingsBean.getName());
                        item2.setValue(value);
                        operationList.add(item2);
                        break;
            }
        }
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        String url = "scene/houseScene/setControlOperation?";
        netUtil.requestPostByAsyBody(url, params, JSONObject.toJSONString(operationList), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("setControlOperation", "ShareDeviceActivity onSuccess()" + result);
                SimpleEntty simpleEntty = JSON.parseObject(result, SimpleEntty.class);
                simpleEntty.getFlag();
            }

            @Override
            public void onFail(String errString) {

            }
        });
    }

    /**
     * Saves the whole edited scene in one POST. reConvertList turns the loaded beans into the
     * body, and houseId and modelId go as parameters. The reply becomes 147 on flag 1, and 148 on
     * any other flag or a network error, both with reConvert in arg1: 1 makes either handler
     * finish after 1000 ms, and 0 keeps the screen.
     */
    private void batchUpdateModelControl(final int reConvert) {
        // Converted before the dialog opens. modelSetEntity must already hold loaded data, and the
        // conversion also rewrites values in the loaded beans.
        ModelChangeEntity modelChangeEntity = reConvertList(modelSetEntity.getData());
        initLoadDialog();
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("houseId", houseId);
        params.put("modelId", modelId);
        String url = "scene/houseScene/batchUpdateGroupModeControl?";
        netUtil.requestPostByAsyBody(url, params, JSONObject.toJSONString(modelChangeEntity), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("batchUpdateModelControl", "ShareDeviceActivity onSuccess()" + result);
                DeviceAllEntity simpleEntty = JSON.parseObject(result, DeviceAllEntity.class);
                // Only flag 1 is success. Every other flag sends the server message to 148 with
                // the same arg1.
                switch (simpleEntty.getFlag()) {
                    case 1:
                        Message message = Message.obtain();
                        message.what = 147;
                        message.arg1 = reConvert;
                        callBackUiThread(message);
                        break;
                    default:
                        Message message2 = Message.obtain();
                        message2.what = 148;
                        message2.obj = simpleEntty.getMsg();
                        message2.arg1 = reConvert;
                        callBackUiThread(message2);
                        break;
                }
            }

            @Override
            public void onFail(String errString) {
                Message message = Message.obtain();
                message.what = 148;
                message.obj = errString;
                message.arg1 = reConvert;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Builds the save body from the loaded beans. Each entry's grouping is included only when
     * isChangeCombination is set, and a control entry is added for each control with openFlag 1,
     * while all other controls are left out. It also changes the beans it reads, so their deviceId
     * and settings values change for later saves too.
     */
    private ModelChangeEntity reConvertList(NewModelSetEntity.DataBean modelSetEntity) {
        ModelChangeEntity modelChangeEntity = new ModelChangeEntity();
        List<ModelChangeEntity.ModeAiDevicesBean> modeAiDevices = new ArrayList<>();
        List<ModelChangeEntity.ModeControlsBean> modeControls = new ArrayList<>();
        for (int i = 0; i < modelSetEntity.getModeAiDevices().size(); i++) {
            if (isChangeCombination) {
                // ziIds are sent both as ziIds and as gatewayIds, with a blank groupId. contains
                // relies on this bean's equals to skip entries already added.
                ModelChangeEntity.ModeAiDevicesBean modelChange = new ModelChangeEntity.ModeAiDevicesBean();
                modelChange.setZiIds(modelSetEntity.getModeAiDevices().get(i).getZiIds());
                modelChange.setGatewayIds(modelSetEntity.getModeAiDevices().get(i).getZiIds());
                modelChange.setExecType(modelSetEntity.getModeAiDevices().get(i).getExecType());
                modelChange.setGroupName(modelSetEntity.getModeAiDevices().get(i).getGroupName());
                modelChange.setGroupId("");
                if (!modeAiDevices.contains(modelChange)) {
                    modeAiDevices.add(modelChange);
                }
            }

            for (int j = 0; j < modelSetEntity.getModeAiDevices().get(i).getControls().size(); j++) {
                if (modelSetEntity.getModeAiDevices().get(i).getControls().get(j).getOpenFlag() == 1) {
                    // Copies conndeviceId into deviceId on the loaded bean before reading it, so
                    // the request carries conndeviceId as the device id.
                    modelSetEntity.getModeAiDevices().get(i).getControls().get(j).setDeviceId(modelSetEntity.getModeAiDevices().get(i).getControls().get(j).getConndeviceId());
                    ModelChangeEntity.ModeControlsBean modeControls1 = new ModelChangeEntity.ModeControlsBean();
                    modeControls1.setCmdType(modelSetEntity.getModeAiDevices().get(i).getControls().get(j).getCmdType());
                    modeControls1.setDeviceId(modelSetEntity.getModeAiDevices().get(i).getControls().get(j).getDeviceId());
                    modeControls1.setDeviceModel(modelSetEntity.getModeAiDevices().get(i).getControls().get(j).getDeviceModel());
                    modeControls1.setDeviceType(modelSetEntity.getModeAiDevices().get(i).getControls().get(j).getDeviceType());
                    modeControls1.setId(modelSetEntity.getModeAiDevices().get(i).getControls().get(j).getId());
                    modeControls1.setZiId(modelSetEntity.getModeAiDevices().get(i).getControls().get(j).getZiId());

                    // Normalizes the value "100". A mode setting becomes "cold", and any other
                    // setting becomes "26" for device types 001 and 040 and stays "100" for the
                    // rest. Example: a non-mode setting of "100" on a 001 control is sent as "26".
                    // Values other than "100" pass unchanged.
                    for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean settingsBean : modelSetEntity.getModeAiDevices().get(i).getControls().get(j).getSettings()) {
                        if (settingsBean.getName().equals("mode")) {
                            if (settingsBean.getValue().equals("100")) {
                                settingsBean.setValue("cold");
                            }
                        } else {
                            if (settingsBean.getValue().equals("100")) {
                                if (modeControls1.getDeviceType().equals("001") || modeControls1.getDeviceType().equals("040")) {
                                    settingsBean.setValue("26");
                                } else {
                                    settingsBean.setValue("100");
                                }
                            }
                        }
                    }
                    // The same settings list is attached, so the normalized values are sent and
                    // also stay in the loaded bean.
                    modeControls1.setSettings(modelSetEntity.getModeAiDevices().get(i).getControls().get(j).getSettings());
                    modeControls.add(modeControls1);
                }
            }

        }

        // Without a regroup, modeAiDevices is not set at all and only the controls are sent.
        if (isChangeCombination) {
            modelChangeEntity.setModeAiDevices(modeAiDevices);
        }
        modelChangeEntity.setModeControls(modeControls);
        return modelChangeEntity;
    }


    /**
     * Loads the scene's groups and controls with showInfrared "true". Flag 1 posts 145 with the
     * parsed entity, and any other flag posts 146 with its message. On a reply the loading dialog
     * is closed after the dispatch, and on a network error the 146 handler closes it.
     */
    private void queryGroupModelDetail() {
        initLoadDialog();
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", houseId);
        params.put("modelType", model + "");
        params.put("modelId", modelId);
        params.put("showInfrared", "true");
        String url = "scene/houseScene/queryGroupModelDetail?";
        netUtil.requestGetByAsy(url, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                respone = result;
                ToastUtil.i("queryGroupModelDetail", respone);
                NewModelSetEntity userBean = JSON.parseObject(respone, NewModelSetEntity.class);
                switch (userBean.getFlag()) {
                    case 1:
                        Message message = Message.obtain();
                        message.what = 145;
                        message.obj = userBean;
                        callBackUiThread(message);
                        break;
                    default:
                        Message message2 = Message.obtain();
                        message2.what = 146;
                        message2.obj = userBean.getMsg();
                        callBackUiThread(message2);
                        break;
                }
                // Closes the dialog that this query opened, after 145 or 146 has been handled.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFail(String errString) {
                Message message = Message.obtain();
                message.what = 146;
                message.obj = errString;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Switches the scene on or off and resends the name currently shown, so the name stays the
     * same. Success posts 149 with arg1 0 and the whole ModelOpenEntity, whose inner flag then
     * decides which views show. A failure flag or a network error posts 150.
     */
    private void updateModelBasic(final String flag) {
        initLoadDialog();
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SharedpreferencesUtil.get("userphone", ""));
        map.put("modelType", model + "");
        map.put("flag", flag);
        map.put("houseId", houseId);
        map.put("modelId", modelId);
        map.put("modelName", modelNameTv.getText().toString());
        String url = "scene/houseScene/updateModelBasic?";
        netUtil.requestPostByAsynewApi(url, map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + result);
                ModelOpenEntity modelOpenEntity = JSON.parseObject(result, ModelOpenEntity.class);
                if (1 == modelOpenEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 149;
                    message.obj = modelOpenEntity;
                    message.arg1 = 0;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 150;
                    message.obj = modelOpenEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String errString) {
                Message message = Message.obtain();
                message.what = 150;
                message.obj = errString;
                callBackUiThread(message);
            }
        });
    }

    /**
     * Reads the scene schedule without a loading dialog. Flag 1 posts 157 with the parsed entity,
     * and any other flag or a network error posts 158 with the message.
     */
    private void selectModelTime() {
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("houseId", houseId);
        params.put("modelType", model + "");
        params.put("modelId", modelId);
        String url = "scene/houseScene/selectModelTime?";
        netUtil.requestGetByAsy(url, params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);
                TimeSetEntity timeSetEntity = JSON.parseObject(result, TimeSetEntity.class);
                switch (timeSetEntity.getFlag()) {
                    case 1:
                        Message message = Message.obtain();
                        message.what = 157;
                        message.obj = timeSetEntity;
                        callBackUiThread(message);
                        break;
                    default:
                        Message message2 = Message.obtain();
                        message2.what = 158;
                        message2.obj = timeSetEntity.getMsg();
                        callBackUiThread(message2);
                        break;
                }
            }

            @Override
            public void onFail(String errString) {
                Message message = Message.obtain();
                message.what = 158;
                message.obj = errString;
                callBackUiThread(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the shared 1012 code of the sort, alias and time screens, and only when
        // they return data. Each key is applied only when present, and values are trimmed, so a
        // returned setTime of " 07:30 " is stored as "07:30".
        if (requestCode == 1012) {
            if (data != null) {
                if (data.getExtras().get("repeatTime") != null) {
                    if (!TextUtils.isEmpty(data.getExtras().get("repeatTime").toString().trim())) {
                        repeatTime = data.getExtras().get("repeatTime").toString().trim();
                    } else {
                        // A blank repeat rule is shown as the once_time string, while a blank
                        // setTime below becomes an empty string.
                        repeatTime = getString(R.string.once_time);
                    }
                }
                if (data.getExtras().get("setTime") != null) {
                    if (!TextUtils.isEmpty(data.getExtras().get("setTime").toString().trim())) {
                        setTime = data.getExtras().get("setTime").toString().trim();
                    } else {
                        setTime = "";
                    }
                }
            }
        }
    }
}
