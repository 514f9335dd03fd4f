/*
 * Shows the lights of one zi, grouped by panel, and lets the user fire their on or off infrared
 * codes, delete them, move them to another position, toggle voice control or start adding a light.
 * Each server call goes through request(), which reads the response flag and passes a Message with
 * the caller's code, or 68 on failure, straight to callBackUiThread. Code 57 rebuilds the panel
 * groups through convertList. Delete (63) and move (169) trigger a fresh selectInfoByZi. Voice
 * toggles stash the tapped positions in fields so the 71 reply can flip that entry's flag locally.
 */
package com.mivoria.z1.new433.light;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LightNewActivity extends BaseActivity {
    private SwipeMenuRecyclerView mRecyclerView;
    private TitleView mTitleView;
    private LightNewAdapter mLightAdapter;
    /**
     * Group and item index of the light whose voice toggle was last confirmed; set only on
     * confirmation and read back when the 71 reply arrives.
     */
    private int voicePosition;
    private int voiceChildPosition;
    /**
     * One inner list per run of lights sharing a panel id; the outer index is the adapter
     * position, the inner index the light within that row.
     */
    private List<List<LightDetaiEntity>> mDatas;
    private String ziId;
    private String addressId;
    private String userId;
    /**
     * Panel id of the group convertList is currently filling.
     */
    private String panelId;

    /**
     * Delete mode and move-position mode. Only one is entered at a time, because the bottom dialog
     * that turns them on opens only while both are false.
     */
    private boolean isDeleteChild = false;
    private boolean isModifyPosition = false;
    /**
     * Working buffer for the group being built in convertList; once added to mDatas it is
     * replaced, not reused.
     */
    private List<LightDetaiEntity> mChildData = new ArrayList<>();
    /**
     * Only the most recently created loading dialog; the response handlers dismiss this one.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Drops repeated strings while keeping first-occurrence order, and rewrites and returns the
     * same list instance, e.g. ["a","b","a"] becomes ["a","b"].
     */
    public static List<String> removeDuplicate(List<String> list) {
        Set set = new LinkedHashSet<String>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtains);
        initView();
        selectInfoByZi();
    }

    /**
     * Any EventBusEntity closes the screen, whatever its message, by routing code 1008 through the
     * handler to callBackUiThread.
     */
    public void onEventMainThread(EventBusEntity busEntity) {
        Log.e("nettyUtil", busEntity.getMsg());
        Message msg = new Message();
        msg.what = 1008;
        getHandler().sendMessage(msg);
    }

    private void initView() {
        // The launching intent must carry both "ziId" and "addressId" extras; a missing one fails
        // here on toString().
        ziId = getIntent().getExtras().get("ziId").toString();
        if (getIntent().getExtras().get("addressId").toString().equals("14")) {//14 时传给服务器的是 0
            addressId = "0";
        } else {
            addressId = getIntent().getExtras().get("addressId").toString();
        }
        userId = SharedpreferencesUtil.get("userphone", "");
        mTitleView = (TitleView) findViewById(R.id.title_curtains);
        mTitleView.setHead(R.string.light);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // While a mode is active, the title button acts as the confirm button: it leaves
                // the mode, tells the adapter and restores the more icon and back button.
                if (isModifyPosition || isDeleteChild) {
                    if (isDeleteChild) {
                        isDeleteChild = false;
                        mLightAdapter.setIsDelete(isDeleteChild);
                        mLightAdapter.notifyDataSetChanged();
                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                        mTitleView.setHeadFuntionTxtGone();
                        mTitleView.setBackVisible();
                    }
                    if (isModifyPosition) {
                        isModifyPosition = false;
                        mLightAdapter.setIsLearn(isModifyPosition);
                        mLightAdapter.notifyDataSetChanged();
                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                        mTitleView.setHeadFuntionTxtGone();
                        mTitleView.setBackVisible();
                    }
                }else {
                    // Dialog tags: 1 enters delete mode, 2 picks a position for a new light, 3
                    // opens the voice declaration for device type "008", 4 enters move-position
                    // mode.
                    DeviceBottomDialog mWeChatPopupWindow = new DeviceBottomDialog(LightNewActivity.this, new Callback() {
                        @Override
                        public void callback(int tag) {
                            switch (tag) {
                                case 1:
                                    isDeleteChild = true;
                                    mLightAdapter.setIsDelete(isDeleteChild);
                                    mLightAdapter.notifyDataSetChanged();
                                    mTitleView.setHeadFuntionTxt(R.string.sure);
                                    mTitleView.setHeadFuntionGone();
                                    mTitleView.setBackGone();
                                    break;
                                case 2:


                                    // Adding a light needs the network, so the position picker
                                    // opens only when connected.
                                    if (DensityUtil.isNetworkConnected(LightNewActivity.this)) {
                                        showLightBottom("008");
                                    } else {
                                        ToastUtil.show(LightNewActivity.this, R.string.net_error);
                                    }
                                    break;
                                case 3:
                                    Intent declareIntent = new Intent(LightNewActivity.this,
                                            VoiceDeclareActivity.class);
                                    declareIntent.putExtra("tag", "008");
                                    startActivity(declareIntent);
                                    break;
                                case 4:
                                    isModifyPosition = true;
                                    mLightAdapter.setIsLearn(isModifyPosition);
                                    mLightAdapter.notifyDataSetChanged();
                                    mTitleView.setHeadFuntionTxt(R.string.sure);
                                    mTitleView.setHeadFuntionGone();
                                    mTitleView.setBackGone();
                                    break;
                            }
                        }
                    });
                    mWeChatPopupWindow.setContent(R.string.Add_Light);
                    mWeChatPopupWindow.setLearnTxt(R.string.Modify_light_location);
                    mWeChatPopupWindow.setSureBtnTxt(R.string.Delete_light);
                    mWeChatPopupWindow.setCancelable(false);
                    Window window = mWeChatPopupWindow.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
                    window.setAttributes(lp);
                    mWeChatPopupWindow.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        mDatas = new ArrayList<>();
        // The adapter gets the mode flags by value at construction (both false), so every later
        // change is pushed through setIsDelete or setIsLearn.
        mLightAdapter = new LightNewAdapter(this, mDatas, isModifyPosition, isDeleteChild);

        mRecyclerView = findViewById(R.id.smr_parent_device_list);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        manager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mLightAdapter);
        mLightAdapter.setOnItemLightClickListener(new LightNewAdapter.OnItemLightClickListener() {
            @Override
            public void onLearnLightClick(int position, int type, int childPosition) {
                switch (type){
                    case 0:
                        setShake();
                        // In local control the code, completed with "01", goes over the Netty link
                        // and no dialog appears. Otherwise it goes to the server behind a loading
                        // dialog that the 67 reply dismisses.
                        if (Constans.isLocalControl) {
                            NettyManager.sendBleMsg2Server(
                                    ToolsUtil.completeAiInfo(mDatas.get(position).get(childPosition).getOffInfrared(), "01"));
                        } else {
                            initLoadDialog();
                            studyAndControllLight(mDatas.get(position).get(childPosition).getOffInfrared());
                        }
                        break;
                    case 1:
                        setShake();
                        if (Constans.isLocalControl) {
                            NettyManager.sendBleMsg2Server(
                                    ToolsUtil.completeAiInfo(mDatas.get(position).get(childPosition).getOnInfrared(), "01"));
                        } else {
                            initLoadDialog();
                            studyAndControllLight(mDatas.get(position).get(childPosition).getOnInfrared());
                        }
                        break;
                }
            }

            @Override
            public void onLightOpenCloseClick(final int position,final int childPosition) {
                ConfirmDialog mQuitAppDialog = new ConfirmDialog(LightNewActivity.this, new Callback() {
                    @Override
                    public void callback(int tag) {
                        switch (tag) {
                            case 1:
                                delLightEntity(position,childPosition);
                                break;
                        }
                    }
                });
                mQuitAppDialog.setContent(R.string.sure_delete_device);
                mQuitAppDialog.setCancleBtn(R.string.cancel);
                mQuitAppDialog.setSureBtn(R.string.sure);
                mQuitAppDialog.setCancelable(false);
                mQuitAppDialog.show();
            }

            @Override
            public void onVoiceClick(final int position, int tag, final int childPostion) {
                switch (tag) {
                    case 1:
                        setShake();
                        Callback voiceOpenCallback = new Callback() {
                            @Override
                            public void callback(int tag) {
                                if (tag == 1) {
                                    // The positions are captured only after confirmation, so a
                                    // cancelled dialog leaves the previous toggle's indices in
                                    // place.
                                    voicePosition = position;
                                    voiceChildPosition = childPostion;
                                    allowVoiceControll(1, mDatas.get(position).get(childPostion).getId());
                                }
                            }
                        };
                        ConfirmDialog mAuthoriseDeviceDialog = new ConfirmDialog(LightNewActivity.this, voiceOpenCallback);
                        mAuthoriseDeviceDialog.setContent("开启语音控制？");
                        mAuthoriseDeviceDialog.setCancleBtn(R.string.cancel);
                        mAuthoriseDeviceDialog.setSureBtn(R.string.sure);
                        mAuthoriseDeviceDialog.setCancelable(false);
                        mAuthoriseDeviceDialog.show();
                        break;
                    case 2:
                        setShake();
                        Callback voiceCloseCallback = new Callback() {
                            @Override
                            public void callback(int tag) {
                                if (tag == 1) {
                                    voicePosition = position;
                                    voiceChildPosition = childPostion;
                                    allowVoiceControll(0, mDatas.get(position).get(childPostion).getId());
                                }
                            }
                        };
                        ConfirmDialog mLockDeviceDialog = new ConfirmDialog(LightNewActivity.this, voiceCloseCallback);
                        mLockDeviceDialog.setContent("关闭语音控制？");
                        mLockDeviceDialog.setCancleBtn(R.string.cancel);
                        mLockDeviceDialog.setSureBtn(R.string.sure);
                        mLockDeviceDialog.setCancelable(false);
                        mLockDeviceDialog.show();
                        break;
                    case 3:
                        // Server address "14" is shown in the picker as "0", mirroring the mapping
                        // applied to the extra in initView.
                        if (mDatas.get(position).get(childPostion).getAddressId().equals("14")) {
                            showPositionBottom(mDatas.get(position).get(childPostion).getId().toString(), "0");
                        } else {
                            showPositionBottom(mDatas.get(position).get(childPostion).getId().toString(), mDatas.get(position).get(childPostion).getAddressId());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Opens the position picker preset to showStr. The inflated layout serves only as the anchor
     * for showAtLocation. The picked value is turned back into a server address and saved for
     * light id.
     */
    private void showPositionBottom(final String id, String showStr) {
        View showView = LayoutInflater.from(this).inflate(R.layout.activity_curtains, null);
        PositionPopupWindow window = new PositionPopupWindow(this, showStr, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String addressId, List<String> list) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + addressId + list.toString());
                if(addressId.equals("13")){
                    updateLightEntityName("0",id);
                }else{
                    // Picker values shift up by one except "13", which wraps to "0"; e.g. picking
                    // "2" saves address "3".
                    updateLightEntityName(String.valueOf(Integer.valueOf(addressId)+1),id);
                }
            }
        });
        //showAtLocation(View parent, int gravity, int x, int y)：
        //parent:用来获取token的View，用来供PopupWindow显示的。跟PopupWindow本身无关
        //gravity:参考Gravity类的相关常量.
        //x:相对于gravity的x方向的偏移量
        //y:相对于gravity的y方向的偏移量
        window.showAtLocation(showView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 1008:
                finish();
                break;
            case 63:
            // A successful delete (63) or move (169) reloads the whole list rather than patching
            // mDatas.
            case 169:
                selectInfoByZi();
                break;
            case 57:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                LightListEntity mObjEntity = (LightListEntity) msg.obj;
                // An empty result, such as after deleting the last light, drops delete mode, since
                // nothing is left to delete.
                if (mObjEntity.getObj() == null) {
                    isDeleteChild = false;
                    mLightAdapter.setIsDelete(isDeleteChild);
                    mLightAdapter.notifyDataSetChanged();
                    mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                    mTitleView.setHeadFuntionTxtGone();
                    mTitleView.setBackVisible();
                }
                mDatas.clear();
                // convertList appends into the field and returns that same list, so the adapter
                // keeps seeing the instance it was built with.
                mDatas = convertList(mObjEntity.getObj());
                mLightAdapter.notifyDataSetChanged();
                break;
            case 68://成功或失败回调直接关闭对话框
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(LightNewActivity.this, (String) msg.obj);
                break;
            case 67://成功或失败回调直接关闭对话框
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 71:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The flag is flipped locally instead of refetched: "1" becomes "0" with a
                // voice-off toast, anything else becomes "1" with a voice-on toast.
                if(mDatas.get(voicePosition).get(voiceChildPosition).getVoiceFlag().equals("1")){
                    mDatas.get(voicePosition).get(voiceChildPosition).setVoiceFlag("0");
                    ToastUtil.show(LightNewActivity.this, "关闭语音成功");
                }else{
                    mDatas.get(voicePosition).get(voiceChildPosition).setVoiceFlag("1");
                    ToastUtil.show(LightNewActivity.this, "开启语音成功");
                }
                // The whole panel row is refreshed, because adapter positions are groups, not
                // single lights.
                mLightAdapter.notifyItemChanged(voicePosition);

                break;
        }
    }

    /**
     * Splits the flat list into runs of consecutive equal panel ids and appends each run to
     * mDatas. For panels [A,A,B], [A0,A1] is added when B is met and [B2] at the last index,
     * giving [[A0,A1],[B2]]. A panel that reappears later, as in [A,B,A], starts a new group. A
     * null or empty list adds nothing.
     */
    private List<List<LightDetaiEntity>> convertList(List<LightDetaiEntity> mObjEntity) {
        if (mObjEntity != null && !mObjEntity.isEmpty()) {
            mChildData.clear();
            panelId = mObjEntity.get(0).getPanelId();//第一个panel
            for (int i = 0; i < mObjEntity.size(); i++) {
                if (mObjEntity.get(i).getPanelId().equals(panelId)) {//面板相同
                    mChildData.add(mObjEntity.get(i));//相同数据加到自己列表
                } else {//面板不同
                    //换面板
                    panelId = mObjEntity.get(i).getPanelId().toString();
                    mDatas.add(mChildData);//先把第一个相同加到父列表数据
                    mChildData = new ArrayList<>();//自己的列表也要再次实例化，否则row值就只有一行了
                    //第一个不同加入子列表
                    mChildData.add(mObjEntity.get(i));
                }
                //防止只有一个或者俩个面板 ，直接循环结束了
                //但是上一个俩方法都没加进去
                if (mChildData.size() == mObjEntity.size()) {
                    mDatas.add(mChildData);
                } else {
                    if (i == (mObjEntity.size() - 1)) {//最后一组加到数据里
                        mDatas.add(mChildData);
                    }
                }
            }
        }
        return mDatas;
    }

    /**
     * Same picker as showPositionBottom, but preset to this screen's addressId. The pick opens
     * LightTwoActivity for this zi instead of saving anything.
     */
    private void showLightBottom(String tag) {
        View showView = LayoutInflater.from(this).inflate(R.layout.activity_curtains, null);
        PositionPopupWindow window = new PositionPopupWindow(this, addressId, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String position, List<String> list) {
                // The picked position opens the light pairing, mapped as in showPositionBottom.
                Intent intent = new Intent(LightNewActivity.this, LightTwoActivity.class);
                intent.putExtra("ziId", ziId);
                intent.putExtra("addressId", position.equals("13") ? "0" : String.valueOf(Integer.valueOf(position) + 1));
                startActivity(intent);
            }
        });
        window.showAtLocation(showView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends the requested voice flag for one light; reply 71 flips the entry at
     * voicePosition/voiceChildPosition.
     */
    private void allowVoiceControll(int tag, String id) {
        initLoadDialog();
        HashMap<String, Object> params = lightParams(id);
        params.put("voiceFlag", String.valueOf(tag));
        request("subset/setVoice?", params, 71);
    }

    /**
     * Shows no dialog itself; callers open the loading dialog first, and the 67 reply only closes
     * it.
     */
    private void studyAndControllLight(String infrared) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("infrared", infrared);
        request("light/studyAndControllLight?", params, 67);
    }

    /**
     * Deletes the light at the given group and item indices; success (63) triggers a reload.
     */
    private void delLightEntity(int pposition, int cposition) {
        request("subset/delete?", lightParams(mDatas.get(pposition).get(cposition).getId()), 63);
    }

    /**
     * Saves the new server address for the light id; success (169) triggers a reload.
     */
    private void updateLightEntityName(String addressId, final String id) {
        HashMap<String, Object> params = lightParams(id);
        params.put("addressId", addressId);
        request("subset/modify?", params, 169);
    }

    /**
     * Base parameters shared by the subset actions; device type "008" matches the tag used for the
     * add and voice-declare paths.
     */
    private HashMap<String, Object> lightParams(String id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", id);
        params.put("deviceType", "008");
        params.put("ziId", ziId);
        return params;
    }

    /**
     * Flag 1 posts okWhat (57 carries the parsed light list); anything else, or a failed request,
     * posts 68 with the reason. The subset actions go with a JSON body, the light ones as a form.
     */
    private void request(final String action, HashMap<String, Object> params, final int okWhat) {
        NetWorkUtil.ReqCallBack callBack = new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i(action, "LightNewActivity onSuccess()" + respone);
                SimpleEntty entity = JSON.parseObject(respone, SimpleEntty.class);
                // The reply code is chosen before obj is filled, so a response is parsed as
                // LightListEntity only for a successful 57. A refused list request instead arrives
                // as 68 carrying the server's msg text.
                Message message = getHandler().obtainMessage(1 == entity.getFlag() ? okWhat : 68);
                message.obj = message.what == 57 ? JSON.parseObject(respone, LightListEntity.class) : entity.getMsg();
                callBackUiThread(message);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(68);
                msg.obj = message;
                callBackUiThread(msg);
            }
        };
        // The action prefix alone picks the transport, so any new "subset/" action is sent through
        // the body variant with "{}".
        if (action.startsWith("subset/")) {
            NetWorkUtil.instans().requestPostByAsyBody(action, params, "{}", callBack);
        } else {
            NetWorkUtil.instans().requestPostByAsynewApi(action, params, callBack);
        }
    }

    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // With the Vibrator pattern API, 0 ms wait then 100 ms on, and repeat index -1 plays it
        // once.
        long[] pattern = {0, 100}; // OFF/ON/OFF/ON...
        vibrator.vibrate(pattern, -1);
    }

    private void initLoadDialog() {
        // Each call builds and shows a new dialog and replaces the field's reference with it.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Loads this zi's lights behind the loading dialog. It runs first in onCreate, which is why
     * the dialog field is set before any reply arrives.
     */
    private void selectInfoByZi() {
        initLoadDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("ziId", ziId);
        request("light/selectInfoByZi?", params, 57);
    }

}
