/*
 * Shows the sockets of one family (ziId) in a list and sends on/off commands to them, either over
 * the local Netty link or through the plug HTTP API. Every HTTP call goes through request, which
 * turns the reply into a Message with a what code and hands it to callBackUiThread. That switch
 * refills mdatas, the list the adapter also holds, and reloads it after a delete (83) or a
 * position change (169). Delete mode and modify-position mode are entered from the title's bottom
 * dialog and left by pressing the title function again; at most one is on at a time, because the
 * dialog opens only when both are off. The voice toggle records the row in voicePosition before
 * its request, so the 87 reply can flip that row's flag.
 */
package com.mivoria.z1.new433.switcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.light.LightAdapter;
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
import java.util.List;

/**
 * 插座页面，下发开关指令。
 */
public class SwitcherNewActivity extends BaseActivity {

    private TitleView mTitleView;
    private LoadingDialog mLoadingDialog;
    private String userId;
    private   String ziId;  //家庭唯一标识id
    private   String addressId; //对应的房间id
    private SwipeMenuRecyclerView mRecyclerView;
    private SwitcherNewAdapter mSwitcherNewAdapter;
    /**
     * Same list instance the adapter reads; it is cleared and refilled in place on each 78 reply
     * rather than replaced, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<LightDetaiEntity> mdatas;
    /**
     * Delete mode: rows show their delete icon, and the title function button leaves the mode
     * instead of opening the menu.
     */
    private boolean isDeleteChild = false;
    private boolean isModifyPosition=false; //修改位置

    /**
     * Row whose voice flag the pending subset/setVoice call changes; read back when the 87 reply
     * arrives.
     */
    private int voicePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtains);
        initView();
        // Loads the socket list at once; rows appear when the 78 reply arrives.
        selectInfoByZi();
    }

    /**
     * Any EventBusEntity, whatever its text, closes this screen through message 1008, which goes
     * through the handler rather than being handled inline.
     */
    public void onEventMainThread(EventBusEntity msg) {
        Log.e("nettyUtil", msg.getMsg());
        Message message = new Message();
        message.what = 1008;
        getHandler().sendMessage(message);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        //获取家庭id和房间id
        ziId = getIntent().getExtras().get("ziId").toString();
        // Both extras must be present: get returns null for a missing key and toString then
        // throws.
        addressId = getIntent().getExtras().get("deviceAddress").toString();
        userId = SharedpreferencesUtil.get("userphone", "");
        mTitleView= (TitleView) findViewById(R.id.title_curtains);
        mTitleView.setHead(R.string.chazuo);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // The menu opens only when neither mode is active; otherwise this same button
                // confirms and leaves whichever mode is on.
                if (!isModifyPosition && !isDeleteChild) {
                    DeviceBottomDialog timerBottomDialog2 = new DeviceBottomDialog(SwitcherNewActivity.this, new Callback() {
                        @Override
                        public void callback(int type) {
                            switch (type) {
                                //删除插座
                                case 1:
                                    // Entering a mode puts the title into its confirm state; the
                                    // else branch below undoes exactly these title calls.
                                    isDeleteChild = true;
                                    mSwitcherNewAdapter.setIsDelete(isDeleteChild);
                                    mSwitcherNewAdapter.notifyDataSetChanged();
                                    mTitleView.setHeadFuntionTxt(R.string.sure);
                                    mTitleView.setHeadFuntionGone();
                                    mTitleView.setBackGone();
                                    break;
                                //添加插座
                                case 2:
                                    if (DensityUtil.isNetworkConnected(SwitcherNewActivity.this)) {
                                        // Room id "14" is passed to the picker as "0", and any
                                        // other id goes through unchanged. With tag "1" only the
                                        // picked position is used, so the "010" id argument does
                                        // not reach a request.
                                        if (addressId.equals("14")) {
                                            showPositionBottom("010","1", "0");
                                        } else {
                                            showPositionBottom("010","1", addressId);
                                        }
                                    } else {
                                        ToastUtil.show(SwitcherNewActivity.this,R.string.net_error);
                                    }
                                    break;
                                case 3:
                                    //跳转到语音宣告界面
                                    Intent intent = new Intent(SwitcherNewActivity.this, VoiceDeclareActivity.class);
                                    intent.putExtra("tag","010");
                                    startActivity(intent);
                                    break;
                                case 4:
                                    //修改位置
                                    isModifyPosition=true;
                                    mSwitcherNewAdapter.setIsLearn(isModifyPosition);
                                    mSwitcherNewAdapter.notifyDataSetChanged();
                                    mTitleView.setHeadFuntionTxt(R.string.sure);
                                    mTitleView.setHeadFuntionGone();
                                    mTitleView.setBackGone();
                                    break;
                            }
                        }
                    });
                    timerBottomDialog2.setContent(R.string.Add_socket);
                    timerBottomDialog2.setLearnTxt(R.string.Modify_socket_location);
                    timerBottomDialog2.setSureBtnTxt(R.string.Delete_socket);
                    timerBottomDialog2.setCancelable(false);
                    // Anchors the dialog to the bottom edge at full screen width.
                    Window window = timerBottomDialog2.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.FILL_PARENT;
                    window.setAttributes(lp);
                    timerBottomDialog2.show();
                }else {
                    // Both checks run, but the menu only ever turns on one mode, so at most one
                    // branch acts.
                    if(isDeleteChild) {
                        isDeleteChild = false;
                        mSwitcherNewAdapter.setIsDelete(isDeleteChild);
                        mSwitcherNewAdapter.notifyDataSetChanged();
                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                        mTitleView.setHeadFuntionTxtGone();
                        mTitleView.setBackVisible();
                    }
                    if(isModifyPosition) {
                        isModifyPosition =false;
                        mSwitcherNewAdapter.setIsLearn(isModifyPosition);
                        mSwitcherNewAdapter.notifyDataSetChanged();
                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                        mTitleView.setHeadFuntionTxtGone();
                        mTitleView.setBackVisible();
                    }

                }
            }
            @Override
            public void onFunctionText() {

            }


        });

        // The adapter starts with modify mode off, matching isModifyPosition.
        mdatas = new ArrayList<>();
        mSwitcherNewAdapter = new SwitcherNewAdapter(this, mdatas,isModifyPosition);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_parent_device_list);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        // No cache of detached views, so every row that scrolls back into view is rebound through
        // setViews.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setAdapter(mSwitcherNewAdapter);

        mSwitcherNewAdapter.setOnItemLightClickListener(new LightAdapter.OnItemLightClickListener() {
            @Override
            public void onLightOpenCloseClick(int position, int type) {
                // Type values come from the adapter: 0 for the close button, 2 for the on button,
                // 3 for the delete icon and 4 for the edit icon.
                switch (type) {
                    //关插座
                    case 0:
                        setShake();
                        // Local control sends the row's stored off code over the Netty link after
                        // completeAiInfo with "05". Otherwise the same code goes to
                        // plug/studyAndControllPlug, whose reply (68) is toasted whether it
                        // succeeds or fails.
                        if (Constans.isLocalControl) {
                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(mdatas.get(position).getOffInfrared().toString(),"05"));
                        } else {
                            studyAndControllPlug(mdatas.get(position).getOffInfrared().toString());
                        }
                        break;
                    //开插座
                    case 2:
                        setShake();
                        if (Constans.isLocalControl) {
                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(mdatas.get(position).getOnInfrared().toString(),"05"));
                        } else {
                            studyAndControllPlug(mdatas.get(position).getOnInfrared().toString());
                        }
                        break;
                    //删除插座
                    case 3:
                        //弹出确认框
                        Callback callback = new Callback() {
                            @Override
                            public void callback(int type) {
                                if (type == 1) {
                                    delBlindEntity(mdatas.get(position).getId().toString());
                                }
                            }
                        };
                        ConfirmDialog confirmDialog = new ConfirmDialog(SwitcherNewActivity.this, callback);
                        confirmDialog.setContent(R.string.sure_delete_device);
                        confirmDialog.setCancleBtn(R.string.cancel);
                        confirmDialog.setSureBtn(R.string.sure);
                        confirmDialog.setCancelable(false);
                        confirmDialog.show();
                        break;
                    case 4:
                        //修改位置
                        if (mdatas.get(position).getAddressId().equals("14")) {
                                showPositionBottom(mdatas.get(position).getId().toString(), "0", "0");
                            } else {
                                showPositionBottom(mdatas.get(position).getId().toString(), "0", mdatas.get(position).getAddressId());
                            }
                        break;
                }

            }

            @Override
            public void onLearnLightClick(int position, int tag) {

            }

            @Override
            public void onVoiceClick(int position, int tag) {
                Handler handler=new Handler();
                // Tag is the row's voiceControlTag: 1 when voice is off (offer to enable), 2 when
                // it is on (offer to disable).
                switch (tag) {
                    case 1:
                        //弹出开启语音控制确认框
                        setShake();
                        ConfirmDialog confirmDialog1 = new ConfirmDialog(SwitcherNewActivity.this, new Callback() {
                            @Override
                            public void callback(int type) {
                                if (type == 1) {
                                    // Stored before the request so the 87 reply knows which row to
                                    // flip.
                                    voicePosition=position;
                                    allowVoiceControll(1,mdatas.get(position).getId());
                                }
                            }
                        });
                        confirmDialog1.setContent("开启语音控制？");
                        confirmDialog1.setCancleBtn(R.string.cancel);
                        confirmDialog1.setSureBtn(R.string.sure);
                        confirmDialog1.setCancelable(false);
                        confirmDialog1.show();
                        break;
                    case 2:
                        //弹出关闭语音控制确认框
                        setShake();
                        ConfirmDialog confirmDialog = new ConfirmDialog(SwitcherNewActivity.this, new Callback() {
                            @Override
                            public void callback(int type) {
                                if (type == 1) {
                                    voicePosition=position;
                                    allowVoiceControll(0,mdatas.get(position).getId());
                                }
                            }
                        });
                        confirmDialog.setContent("关闭语音控制？");
                        confirmDialog.setCancleBtn(R.string.cancel);
                        confirmDialog.setSureBtn(R.string.sure);
                        confirmDialog.setCancelable(false);
                        confirmDialog.show();
                        break;
                    case 3:
                        ToastUtil.show(SwitcherNewActivity.this, "请完成窗帘学习");
                        break;
                }

            }
        });
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        // Adds no items to either menu, so rows have no swipe actions.
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu,
                                 int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.y76);
        }
    };

    /**
     * 位置选择点击事件确定
     *
     * @param addressId
     */
    private void showPositionBottom(final String id, final String tag, String addressId) {
        // Fresh inflation of the screen layout, used only as the anchor argument for
        // showAtLocation.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_curtains, null);
        PositionPopupWindow spw = new PositionPopupWindow(this, addressId,new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String position, List<String> listStr) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + position + listStr.toString());
                // The picker reports a zero-based position. "13" maps to address "0" and anything
                // else to position + 1, so "4" becomes "5". Integer.valueOf throws if position is
                // not numeric.
                switch (tag) {
                    case "0":
                        if (position.equals("13")) {
                            updateBlindEntityName("0", id);
                        }else {
                            updateBlindEntityName(String.valueOf(Integer.valueOf(position) + 1), id);
                        }
                        break;
                    case "1":
                        //进入第一步
                        Intent intent = new Intent(SwitcherNewActivity.this, SwitcherStepOneActivity.class);
                        //是否是第一次学习
                        intent.putExtra("isFirst","0");
                        if (position.equals("13")){
                            intent.putExtra("addressId", "0");
                        }else {
                            intent.putExtra("addressId", String.valueOf(Integer.valueOf(position) + 1));
                        }
                        // This is the field, not the parameter of the same name: the add flow gets
                        // the room this screen was opened for, while the addressId extra above is
                        // the picked one.
                        intent.putExtra("deviceAddress", SwitcherNewActivity.this.addressId);
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);

                        break;
                }

            }
        });
        spw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Codes set by request: 68 switch reply, 77 failure or a flag other than 1, 78 list, 83
        // deleted, 87 voice changed, 169 moved. 1008 comes from the EventBus handler.
        switch (msg.what) {
            case 68:
                ToastUtil.show(this,(String)msg.obj);
                break;
            case 83:
                selectInfoByZi();
                break;
            //语音控制开关修改成功
            case 87:
                // mLoadingDialog is expected to be set here: only allowVoiceControll creates it,
                // and only its request yields 87.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Flips the local flag instead of reloading: "1" becomes "0" with the off toast,
                // and anything else becomes "1" with the on toast.
                if(mdatas.get(voicePosition).getVoiceFlag().equals("1")) {
                    mdatas.get(voicePosition).setVoiceFlag("0");
                    ToastUtil.show(this,"关闭语音成功");
                }else {
                    mdatas.get(voicePosition).setVoiceFlag("1");
                    ToastUtil.show(this,"开启语音成功");
                }
                mSwitcherNewAdapter.notifyDataSetChanged();
                break;
            case 169:
                selectInfoByZi();
                break;
            //收到EventBus消息后关闭页面
            case 1008:
                finish();
                break;
            case 77:
                // Null-checked because 77 can come from any request, including ones that never
                // created the dialog.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,(String)msg.obj);
                break;
            case 78:
                LightListEntity entity= (LightListEntity) msg.obj;
                //去更新数据
                mdatas.clear();
                // When obj is null the list stays empty, and delete mode is switched off with the
                // title restored, the same steps as leaving the mode by hand. Modify mode is left
                // as it is.
                if(entity.getObj()!=null) {
                    mdatas.addAll(0,entity.getObj());
                } else {
                    isDeleteChild = false;
                    mSwitcherNewAdapter.setIsDelete(isDeleteChild);
                    mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                    mTitleView.setHeadFuntionTxtGone();
                    mTitleView.setBackVisible();
                }
                mSwitcherNewAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    private void allowVoiceControll(int tag,String id) {
        // Shows a new loading dialog that the 87 or 77 reply dismisses.
        initLoadDialog();
        HashMap<String, Object> params = plugParams(id);
        // voiceFlag "1" enables and "0" disables, the same values the rows store in their voice
        // flag.
        params.put("voiceFlag", String.valueOf(tag));
        request("subset/setVoice?", params, 87);
    }


    /**
     * 初始化弹框
     */
    private void initLoadDialog(){
        mLoadingDialog=new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void selectInfoByZi() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ziId", ziId);
        request("plug/selectInfoByZi?", params, 78);
    }

    private void delBlindEntity(String blindId) {
        request("subset/delete?", plugParams(blindId), 83);
    }

    private HashMap<String, Object> plugParams(String id) {
        HashMap<String, Object> params = new HashMap<>();
        // The fixed device type "010" and the family id go with every subset request.
        params.put("deviceId", id);
        params.put("deviceType", "010");
        params.put("ziId", ziId);
        return params;
    }

    /**
     * Flag 1 posts okWhat (78 carries the parsed socket list); anything else, or a failed request,
     * posts 77 with the reason (68 for a switching, which shows the reply either way). The subset
     * actions go with a JSON body, the plug ones as a form.
     */
    private void request(final String action, HashMap<String, Object> params, final int okWhat) {
        NetWorkUtil.ReqCallBack callBack = new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i(action, "SwitcherNewActivity onSuccess()" + respone);
                SimpleEntty entity = JSON.parseObject(respone, SimpleEntty.class);
                // Example: a subset/delete reply with flag 1 gives what 83. With flag 0 it gives
                // 77, with the reply's msg as obj.
                Message message = getHandler().obtainMessage(1 == entity.getFlag() || okWhat == 68 ? okWhat : 77);
                // Only the list reply is parsed a second time, into LightListEntity; every other
                // code carries the msg string.
                message.obj = message.what == 78 ? JSON.parseObject(respone, LightListEntity.class) : entity.getMsg();
                // Handled immediately in this callback rather than queued on the handler.
                callBackUiThread(message);
            }

            @Override
            public void onFail(String message) {
                // Failures keep 68 for switching so its toast shows the error; every other action
                // falls back to 77.
                Message msg = getHandler().obtainMessage(okWhat == 68 ? 68 : 77);
                msg.obj = message;
                callBackUiThread(msg);
            }
        };
        if (action.startsWith("subset/")) {
            NetWorkUtil.instans().requestPostByAsyBody(action, params, "{}", callBack);
        } else {
            NetWorkUtil.instans().requestPostByAsynewApi(action, params, callBack);
        }
    }


    private void setShake(){
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);  //获取系统振动服务
        // Waits 0 ms, then vibrates for 100 ms; repeat index -1 plays the pattern once.
        long [] pattern = {0,100};   // 停止 开启
        vibrator.vibrate(pattern,-1);
    }

    /**
     * 修改插座位置
     * @param position
     * @param id
     */
    private void updateBlindEntityName(String position,String id) {
        // position is already the mapped address id from showPositionBottom, not the picker index.
        HashMap<String, Object> params = plugParams(id);
        params.put("addressId", position);
        request("subset/modify?", params, 169);
    }
    /**
     * 插座学习加控制
     * @param infrared
     */
    private void studyAndControllPlug(String infrared) {
        // The raw on or off code of the tapped row; the reply arrives as 68.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("infrared", infrared);
        request("plug/studyAndControllPlug?", params, 68);
    }

}
