/*
 * Shows the curtains under one device in a swipe list and lets the user open, close or stop each
 * one, delete it, move it to another position, add a new one, or switch its voice control on or
 * off. initView reads the intent extras, builds the title bar and list, wires the adapter's click
 * callbacks and connects through ConnectNettyUtil; onCreate then asks for the list. Two flags,
 * isDeleteChild and isModifyPosition, put the adapter and title bar into a delete or a
 * modify-position mode, and the title's function button is also the way out of either mode.
 * Messages delivered to callBackUiThread are switched on their what code to refill mdatas, reload,
 * show a toast, flip a voice flag or finish.
 */
package com.mivoria.z1.new433.curtain;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.light.LightAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个窗帘
 */
public class CurtainNewActivity extends BaseActivity {

    private TitleView mTitleView;

    // 是否支持删除，默认不支持
    private boolean isDeleteChild = false;
    // 是否支持修改位置，默认不支持
    private boolean isModifyPosition = false;

    /**
     * Device address from the "deviceAddress" extra; when it is "14" the position picker is given
     * "0" instead.
     */
    private String addressId;
    private String ziId;
    /**
     * Stays empty and is passed as it is to ConnectNettyUtil.connectNetty.
     */
    private String deviceIp = "";
    private String userId;

    /**
     * Handed to the adapter at creation and refilled in place on message 78, never replaced; every
     * position the adapter callbacks report is used as an index into this list.
     */
    private List<LightDetaiEntity> mdatas;
    private CurtainsNewAdapter mCurtainsAdapter;
    /**
     * Row whose voice setting the last confirmed voice dialog changed; set before
     * allowVoiceControll and read by message 87 to flip that row's flag.
     */
    private int voicePosition;

    private SwipeMenuRecyclerView mRecyclerView;

    /**
     * Null-checked on message 87 because it exists only after initLoadDialog has run.
     */
    private LoadingDialog mLoadingDialog;


    /**
     * 侧滑菜单的样式（不添加任何菜单项）
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.y76);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtains);
        // initView must come first, since it sets ziId and creates mdatas and the adapter that
        // later messages use.
        initView();
        selectBlindByZi();
    }


    /**
     * Any EventBus event logs its text and posts what 1008 to the activity's handler;
     * callBackUiThread answers 1008 with finish(), so any event closes this screen.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity) {
        Log.e("nettyUtil", eventBusEntity.getMsg());
        Message msg = new Message();

        msg.what = 1008;

        getHandler().sendMessage(msg);
    }

    private void initView() {
        // Both extras are required: get() returns null for a missing key and toString() then
        // throws, so the screen cannot open without ziId and deviceAddress.
        ziId = getIntent().getExtras().get("ziId").toString();
        addressId = getIntent().getExtras().get("deviceAddress").toString();
        userId = SharedpreferencesUtil.get("userphone", "");
        mTitleView = (TitleView) findViewById(R.id.title_curtains);
        mTitleView.setHead(R.string.curtains);
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);

        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {

                // The bottom menu opens only in normal mode; in delete or modify mode the same
                // button works as the confirm that leaves the mode.
                if (!isModifyPosition && !isDeleteChild) {
                    Dialog d = new DeviceBottomDialog(CurtainNewActivity.this, new Callback() {
                        @Override
                        public void callback(int tag) {
                            // Tags 1 and 4 each turn on one mode flag; because the menu opens only
                            // when both flags are false, at most one mode is ever on. Both switch
                            // the function to the "sure" text and hide the back button, so this
                            // button is the only way out.
                            switch (tag) {
                                case 1:
                                    //删除窗帘
                                    isDeleteChild = true;
                                    mCurtainsAdapter.setIsDelete(isDeleteChild);
                                    mCurtainsAdapter.notifyDataSetChanged();
                                    mTitleView.setHeadFuntionTxt(R.string.sure);
                                    mTitleView.setHeadFuntionGone();
                                    mTitleView.setBackGone();
                                    break;
                                case 2:
                                    //增加窗帘
                                    if (DensityUtil.isNetworkConnected(CurtainNewActivity.this)) {
                                        // Example: address "14" reaches the picker as "0", while
                                        // address "7" is passed through unchanged.
                                        if (addressId.equals("14")) {
                                            showPositionBottom("009", "1", "0");
                                        } else {
                                            showPositionBottom("009", "1", addressId);
                                        }
                                    } else {
                                        ToastUtil.show(CurtainNewActivity.this, R.string.net_error);
                                    }
                                    break;

                                case 3:
                                    //语音申明
                                    Intent decIntent = new Intent(CurtainNewActivity.this, VoiceDeclareActivity.class);
                                    decIntent.putExtra("tag", "009");
                                    startActivity(decIntent);
                                    break;
                                case 4:
                                    isModifyPosition = true;
                                    mCurtainsAdapter.setIsLearn(isModifyPosition);
                                    mCurtainsAdapter.notifyDataSetChanged();
                                    mTitleView.setHeadFuntionTxt(R.string.sure);
                                    mTitleView.setHeadFuntionGone();
                                    mTitleView.setBackGone();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    ((DeviceBottomDialog) d).setContent("添加窗帘");
                    ((DeviceBottomDialog) d).setLearnTxt(R.string.Modify_location_curtain);
                    ((DeviceBottomDialog) d).setSureBtnTxt("删除窗帘");
                    // Not cancelable, so back and outside taps don't dismiss it; the window is
                    // pinned to the bottom at full screen width.
                    d.setCancelable(false);
                    Window win = d.getWindow();
                    win.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = win.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    win.setAttributes(lp);
                    d.show();
                } else {
                    // Only one of these two blocks can run, since only one mode is on; each clears
                    // its flag, redraws the rows and restores the more icon and back button.
                    if (isDeleteChild) {
                        isDeleteChild = false;
                        mCurtainsAdapter.setIsDelete(isDeleteChild);
                        mCurtainsAdapter.notifyDataSetChanged();
                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                        mTitleView.setHeadFuntionTxtGone();
                        mTitleView.setBackVisible();
                    }
                    if (isModifyPosition) {
                        isModifyPosition = false;
                        mCurtainsAdapter.setIsLearn(isModifyPosition);
                        mCurtainsAdapter.notifyDataSetChanged();
                        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                        mTitleView.setHeadFuntionTxtGone();
                        mTitleView.setBackVisible();
                    }
                }
            }

            @Override
            public void onBack() {
                finish();
            }
        });

        mdatas = new ArrayList<>();
        // The adapter starts outside modify mode because isModifyPosition is still false here.
        mCurtainsAdapter = new CurtainsNewAdapter(this, mdatas, isModifyPosition);

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_parent_device_list);
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerViewNoBugLinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        // With a view cache of zero, rows scrolled off screen are rebound from mdatas when they
        // return.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setAdapter(mCurtainsAdapter);

        mCurtainsAdapter.setOnItemLightClickListener(new LightAdapter.OnItemLightClickListener() {
            @Override
            public void onLightOpenCloseClick(final int position, int tag) {
                // Tags 0 to 2 send the row's close, open or stop code after a short vibration.
                // Under local control the code is wrapped by completeAiInfo, with "02" for close
                // and open and "05" for stop, and sent through NettyManager; otherwise the raw
                // code goes to studyAndControllBlind.
                switch (tag) {
                    case 0:
                        //关闭
                        setShake();
                        if (Constans.isLocalControl) {
                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(mdatas.get(position).getCloseCode().toString(), "02"));//本地控制
                        } else {
                            studyAndControllBlind(mdatas.get(position).getCloseCode().toString());
                        }
                        break;
                    case 1:
                        //打开
                        setShake();
                        if (Constans.isLocalControl) {
                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(mdatas.get(position).getOpenCode().toString(), "02"));//本地控制
                        } else {
                            studyAndControllBlind(mdatas.get(position).getOpenCode().toString());
                        }
                        break;
                    case 2:
                        //暂停
                        setShake();
                        if (Constans.isLocalControl) {
                            NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo(mdatas.get(position).getStopCode().toString(), "05"));//本地控制
                        } else {
                            studyAndControllBlind(mdatas.get(position).getStopCode().toString());
                        }
                        break;
                    case 3:
                        //删除
                        final Callback cb = new Callback() {
                            @Override
                            public void callback(int tag) {
                                if (tag == 1) {
                                    delBlindEntity(mdatas.get(position).getId().toString());
                                }
                            }
                        };
                        Dialog cd = new ConfirmDialog(CurtainNewActivity.this, cb);
                        ((ConfirmDialog) cd).setContent(R.string.sure_delete_device);
                        ((ConfirmDialog) cd).setCancleBtn(R.string.cancel);
                        ((ConfirmDialog) cd).setSureBtn(R.string.sure);
                        cd.setCancelable(false);
                        cd.show();
                        break;
                    case 4:
                        //修改窗帘位置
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
            public void onVoiceClick(final int position, int flag) {
                Handler mUiHandler = new Handler();
                // Flags 1 and 2 ask to confirm and then send 1 to allow or 0 to forbid voice
                // control for the row's id; flag 3 only shows a toast asking the user to finish
                // learning first.
                switch (flag) {
                    case 1:
                        //允许语音控制
                        setShake();
                        Dialog cd = new ConfirmDialog(CurtainNewActivity.this, new Callback() {
                            @Override
                            public void callback(int tag) {
                                if (tag == 1) {
                                    // Stored before the request so that message 87 knows which row
                                    // to flip.
                                    voicePosition = position;
                                    allowVoiceControll(1, mdatas.get(position).getId());
                                }
                            }
                        });
                        ((ConfirmDialog) cd).setContent("开启语音控制？");
                        ((ConfirmDialog) cd).setCancleBtn(R.string.cancel);
                        ((ConfirmDialog) cd).setSureBtn(R.string.sure);
                        cd.setCancelable(false);
                        cd.show();
                        break;
                    case 2:
                        //禁止语音控制
                        setShake();
                        Dialog cd2 = new ConfirmDialog(CurtainNewActivity.this, new Callback() {
                            @Override
                            public void callback(int tag) {
                                if (tag == 1) {
                                    voicePosition = position;
                                    allowVoiceControll(0, mdatas.get(position).getId());
                                }
                            }
                        });
                        ((ConfirmDialog) cd2).setContent("关闭语音控制？");
                        ((ConfirmDialog) cd2).setCancleBtn(R.string.cancel);
                        ((ConfirmDialog) cd2).setSureBtn(R.string.sure);
                        cd2.setCancelable(false);
                        cd2.show();
                        break;
                    case 3:
                        //请完成学习后再操作
                        ToastUtil.show(CurtainNewActivity.this, "请完成窗帘学习");
                        break;
                }
            }
        });

        // deviceIp is still the empty string at this point.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Netty context is closed only in local-control mode, the mode in which commands go
        // through NettyManager.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    /**
     * Opens PositionPopupWindow at the bottom of the decor view, handing it addressId. tag picks
     * what the chosen slot does: "0" updates the address of curtain id, "1" starts adding a
     * curtain. The picker's time is turned into an address: "13" becomes "0" and any other number
     * n becomes n+1, so "4" gives "5"; a value that is not a number makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void showPositionBottom(final String id, final String tag, String addressId) {
        View rootView = getWindow().getDecorView();

        PositionPopupWindow pop = new PositionPopupWindow(CurtainNewActivity.this, addressId, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String time, List<String> conditions) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + time + conditions.toString());
                switch (tag) {
                    case "0":
                        //修改位置
                        if (time.equals("13")) {
                            updateBlindEntityName("0", id);
                        } else {
                            updateBlindEntityName(String.valueOf(Integer.valueOf(time) + 1), id);
                        }
                        break;
                    case "1":
                        //增加窗帘
                        Intent intent = new Intent(CurtainNewActivity.this, CurtainsStepOneActivity.class);
                        // "0" marks an add started from this list; CurtainOneActivity sends "1"
                        // for a first setup.
                        intent.putExtra("isFirst", "0");
                        if (time.equals("13")) {
                            intent.putExtra("addressId", "0");
                        } else {
                            intent.putExtra("addressId", String.valueOf(Integer.valueOf(time) + 1));
                        }
                        // The field is named through the outer instance because the addressId
                        // parameter shadows it; the next screen gets the activity's device
                        // address, while the picked slot goes in the "addressId" extra.
                        intent.putExtra("deviceAddress", CurtainNewActivity.this.addressId);
                        intent.putExtra("ziId", ziId);
                        startActivity(intent);
                        break;
                }
            }
        });
        pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void callBackUiThread(Message msg) {
        // Codes 83 and 169 both reload the list, 77 and 80 show the text carried in msg.obj, and
        // 1008 finishes the screen.
        switch (msg.what) {
            case 77:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 78:
                LightListEntity lightListEntity = (LightListEntity) msg.obj;
                mdatas.clear();
                // When no list comes back, mdatas stays empty and delete mode is switched off with
                // the title restored, so an empty list is never left in delete mode.
                if (lightListEntity.getObj() != null) {
                    mdatas.addAll(0, lightListEntity.getObj());
                } else {
                    isDeleteChild = false;
                    mCurtainsAdapter.setIsDelete(isDeleteChild);
                    mTitleView.setHeadFuntion(R.drawable.icon_device_more);
                    mTitleView.setHeadFuntionTxtGone();
                    mTitleView.setBackVisible();
                }
                mCurtainsAdapter.notifyDataSetChanged();
                break;
            case 80:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 83:
                selectBlindByZi();
                break;
            case 87:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Flips the flag locally instead of reloading: "1" becomes "0" and any other value
                // becomes "1"; only that row is redrawn.
                if (mdatas.get(voicePosition).getVoiceFlag().equals("1")) {
                    mdatas.get(voicePosition).setVoiceFlag("0");
                    ToastUtil.show(this, "关闭语音成功");
                } else {
                    mdatas.get(voicePosition).setVoiceFlag("1");
                    ToastUtil.show(this, "开启语音成功");
                }
                mCurtainsAdapter.notifyItemChanged(voicePosition);
                break;
            case 169:
                selectBlindByZi();
                break;
            case 1008:
                finish();
                break;
            default:
                break;
        }
    }

    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * 震动
     */
    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // No delay, then 100 ms of vibration; a repeat index of -1 plays the pattern once.
        long[] pattern = {0, 100};
        vibrator.vibrate(pattern, -1);
    }


    /**
     * 获取电窗帘列表
     */
    private void selectBlindByZi() {

    }

    private void delBlindEntity(String id) {

    }
    private void updateBlindEntityName(String addressId,String id){

    }

    private void studyAndControllBlind(String code) {

    }

    private void allowVoiceControll(int isAllowControl, String id) {

    }


}
