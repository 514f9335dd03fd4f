/*
 * Shows the list of plug rows for one ziId and switches it between a learn screen, a control
 * screen and a delete mode. The extras read in initView choose the first mode, and the title bar's
 * back and function buttons move between modes. Adapter callbacks turn taps into vibration,
 * infrared sends, voice-control toggles or dialogs. Replies come back as messages to
 * callBackUiThread, which edits mdatas, changes the mode and notifies SwitcherAdapter. The static
 * fields SwitcherAdapter.positionTagInt and positionTagSwitcher are shared state that this screen
 * sets, clears and resets around those refreshes.
 */
package com.mivoria.z1.device.switcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.PlugEvent;
import com.mivoria.z1.database.entity.VoiceSwitchControlEntity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.light.LightAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.BottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述:    插座管理界面
 */

public class SwitcherActivity extends BaseActivity {
    private LinearLayout learningLl;
    private RelativeLayout lightBottomRl;
    private boolean isLearn;//true 学习界面 false 控制界面
    /**
     * True while rows show delete controls; onBack and onFunction check it first, before isLearn.
     */
    private boolean isDelete = false;
    private TitleView mTitleView;
    private TextView mAddCurtains;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Rows for this ziId; every add, remove or edit here is followed by a notify call on
     * mSwitcherAdapter.
     */
    private List<LightDetaiEntity> mdatas;
    private SwitcherAdapter mSwitcherAdapter;
    private String ziId;
    /**
     * Index into mdatas of the row whose voiceFlag case 76 flips; set just before each voice
     * request is sent.
     */
    private int voicePosition;//语音控制位置
    private String userId;//用户id
    /**
     * While true, onEventMainThread drops PlugEvents instead of posting message 76.
     */
    private boolean isDeleteAll = false;
    /**
     * Replaced by each initLoadDialog call; case 76 acts only while this dialog is showing.
     */
    private LoadingDialog mLoadingDialog;//转圈

    /**
     * Shows the spinner at once; it stays up until case 76 dismisses it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * Posts message 76 for each PlugEvent unless isDeleteAll is set, so a device reply can end the
     * voice toggle before the 6-second fallback does.
     */
    public void onEventMainThread(PlugEvent event) {
        Log.e("nettyUtil", event.getMsg());
        if (!isDeleteAll) {
            Message message = new Message();
            message.what = 76;
            Handler handler = getHandler();
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher_control);
        initView();
        initListener();
        selectInfoByZi();
    }

    /**
     * onResume also runs after onCreate and on every return from a child screen, such as
     * SwitcherLearnActivity, so the list is requested again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only in learn mode is positionTagSwitcher cleared, so a value set during control mode
        // survives the return.
        if (isLearn) {
            SwitcherAdapter.positionTagSwitcher = false;
        }
        selectInfoByZi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter fields are static and outlive this screen, so positionTagInt goes back to -1
        // and the next instance does not start with this one's value.
        SwitcherAdapter.positionTagInt = -1;
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // Both extras must be present: a missing ziId or switcherStateTag makes toString or equals
        // throw NullPointerException.
        ziId = bundle.get("ziId").toString();
        userId = SharedpreferencesUtil.get("userphone", "");
        // Only the string "0" starts in learn mode; any other value starts in control mode.
        if (((String) bundle.get("switcherStateTag")).equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }
        mAddCurtains = findViewById(R.id.tv_curtains_add);
        learningLl = findViewById(R.id.ll_sweep_continue_learn);
        lightBottomRl = findViewById(R.id.rl_bottom);
        mTitleView = findViewById(R.id.title_curtains);
        mTitleView.setHead(R.string.chazuo);
        mTitleView.clearBackGroud();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // In delete mode the back button (relabelled cancel by option 1 below) only leaves
                // delete mode; otherwise it closes the screen.
                if (isDelete) {
                    isDelete = false;
                    mSwitcherAdapter.setIsDelete(isDelete);
                    mSwitcherAdapter.notifyDataSetChanged();
                } else {
                    // 返回
                    finish();
                }
            }

            // Chooses by mode in this order: delete mode shows a confirm dialog; learn mode
            // switches to control mode; control mode opens the bottom option sheet.
            @Override
            public void onFunction() {
                //删除
                if (isDelete) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(SwitcherActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                        @Override
                        public void callback(int position) {
                            switch (position) {
                                case 0:
                                    isDelete = false;
                                    mSwitcherAdapter.setIsDelete(isDelete);
                                    mSwitcherAdapter.notifyDataSetChanged();
                                    break;
                                case 1:
                                    //删除
                                    isDelete = false;
                                    mSwitcherAdapter.setIsDelete(isDelete);
                                    mSwitcherAdapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
                    confirmDialog.setContent(R.string.sure_delete_device);
                    confirmDialog.setCancleBtn(R.string.cancel);
                    confirmDialog.setSureBtn(R.string.sure);
                    confirmDialog.setCancelable(false);
                    confirmDialog.show();
                } else if (isLearn) {
                    //   切换到控制界面
                    isLearn = false;
                    showControl();
                    mSwitcherAdapter.setIsLearn(false);
                    mSwitcherAdapter.notifyDataSetChanged();
                } else {
                    // Clears both static adapter tags before the option sheet, so no earlier add
                    // or delete selection carries into the chosen action.
                    if (SwitcherAdapter.positionTagInt != -1) {
                        SwitcherAdapter.positionTagInt = -1;
                    }
                    SwitcherAdapter.positionTagSwitcher = false;
                    //  添加插座
                    if (mdatas.size() == 0) {
                        // With no rows the option sheet is not shown at all.
                        return;
                    }
                    DeviceBottomDialog selectItemDialog = new DeviceBottomDialog(SwitcherActivity.this,
                            new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                                @Override
                                public void callback(int position) {
                                    switch (position) {
                                        case 3:
                                            Intent intent = new Intent(SwitcherActivity.this, VoiceDeclareActivity.class);
                                            intent.putExtra("tag", "010");
                                            startActivity(intent);
                                            //声明里设备
                                            break;
                                        // Enters delete mode: the function button shows the delete
                                        // text with its icon hidden, and the back button reads
                                        // cancel until onBack or the confirm dialog clears
                                        // isDelete.
                                        case 1://删除
                                            isDeleteAll = false;
                                            isDelete = true;
                                            mSwitcherAdapter.setIsDelete(isDelete);
                                            mSwitcherAdapter.notifyDataSetChanged();
                                            mTitleView.setHeadFuntionTxt(R.string.delete);
                                            mTitleView.setHeadFuntionGone();
                                            mTitleView.setBackTxt(getString(R.string.cancel));
                                            break;
                                        // Option 4 moves into learn mode; setIsLearn is needed as
                                        // well as showLearn because the adapter keeps its own copy
                                        // of the mode.
                                        case 4:
                                            isLearn = true;
                                            showLearn();
                                            mSwitcherAdapter.setIsLearn(true);
                                            mSwitcherAdapter.notifyDataSetChanged();
                                            break;
                                    }
                                }
                            });
                    selectItemDialog.setContent();
                    selectItemDialog.setLearnTxt(R.string.Add_socket);
                    selectItemDialog.setSureBtnTxt(R.string.Delete_socket);
                    selectItemDialog.setCancelable(false);
                    // Gravity and width are set on the window before show(), so the sheet opens
                    // full-width at the bottom of the screen.
                    Window dialogWindow = selectItemDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM); //dialog显示在底部
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度铺满
                    dialogWindow.setAttributes(lp);
                    selectItemDialog.show();
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        // showLearn runs here before mdatas is created a few lines below, which is why it checks
        // mdatas for null.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }
        mdatas = new ArrayList<>();
        mSwitcherAdapter = new SwitcherAdapter(this, mdatas, isLearn, isDelete);
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_parent_device_list);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The option menu and adapter listener are set only after the adapter exists; before that
        // the title listener can fire only on a click.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setAdapter(mSwitcherAdapter);
        mSwitcherAdapter.setOnItemLightClickListener(new LightAdapter.OnItemLightClickListener() {
            @Override
            public void onLearnLightClick(final int position, int controlTag) {
                //  红外学习
                Intent intent = new Intent(SwitcherActivity.this, SwitcherLearnActivity.class);
                intent.putExtra("id", mdatas.get(position).getId());
                intent.putExtra("ziId", mdatas.get(position).getZiId());
                intent.putExtra("studyType", "1");
                startActivity(intent);
            }

            @Override
            public void onLightOpenCloseClick(final int position, int controlTag) {
                // controlTag 0 sends the row's off code and 2 its on code, each after a short
                // vibration; tag 1 does nothing.
                switch (controlTag) {
                    case 0://关
                        setShake();
                        studyAndControllPlug(mdatas.get(position).getOffInfrared());
                        break;
                    case 1:
                        break;
                    case 2://开
                        setShake();
                        studyAndControllPlug(mdatas.get(position).getOnInfrared());
                        break;
                }
            }

            @Override
            public void onVoiceClick(final int position, int voiceControlTag) {//语音控制点击事件
                // The screen's own handler, so a delayed runnable is dropped when the screen is
                // destroyed.
                Handler handler = getHandler();
                switch (voiceControlTag) {
                    case 4:
                        BottomDialog chooseDialog = new BottomDialog(SwitcherActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                            @Override
                            public void callback(int position1) {
                                switch (position1) {
                                    case 1:
                                        // delPlugEntity runs before remove so the index still
                                        // names the deleted row. positionTagInt then marks the
                                        // last row, for example 3 rows minus 1 leaves 2 and gives
                                        // 1, or 0 if none remain.
                                        delPlugEntity(position);
                                        mdatas.remove(position);
                                        showLearn();
                                        if (mdatas.size() != 0) {
                                            SwitcherAdapter.positionTagInt = mdatas.size() - 1;
                                        } else {
                                            SwitcherAdapter.positionTagInt = 0;
                                        }
                                        // Set after showLearn, which clears positionTagSwitcher;
                                        // the reverse order would lose this true value.
                                        SwitcherAdapter.positionTagSwitcher = true;
                                        mSwitcherAdapter.notifyDataSetChanged();
                                        break;
                                    case 2:
                                        showPositionBottom();
                                        break;
                                }

                            }
                        });
                        chooseDialog.setCancelable(false);
                        Window dialogWindow = chooseDialog.getWindow();
                        dialogWindow.setGravity(Gravity.BOTTOM); //dialog显示在底部
                        WindowManager.LayoutParams lo = dialogWindow.getAttributes(); //获取对话框当前的参数值
                        lo.width = WindowManager.LayoutParams.MATCH_PARENT; //宽度铺满
                        dialogWindow.setAttributes(lo);
                        chooseDialog.show();
                        break;
                    // Tag 3 only shows a toast and sends nothing.
                    case 3:
                        ToastUtil.show(SwitcherActivity.this, "请完成窗帘学习");
                        break;
                    case 1://开启
                        setShake();
                        ConfirmDialog confirmDialog = new ConfirmDialog(SwitcherActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                            @Override
                            public void callback(int position1) {
                                switch (position1) {
                                    case 0:
                                        break;
                                    case 1:
                                        //开启语音控制
                                        voicePosition = position;
                                        initLoadDialog();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Message message = new Message();
                                                message.what = 76;
                                                Handler handler = getHandler();
                                                handler.sendMessage(message);
                                            }
                                        }, 6000L);
                                        // The enable request (flag 1) goes out after the fallback
                                        // is queued, so the spinner always has a way to close.
                                        sendVoiceBlindMsg(1, mdatas.get(position).getId());
                                        break;
                                }

                            }
                        });
                        confirmDialog.setContent("开启语音控制？");
                        confirmDialog.setCancleBtn(R.string.cancel);
                        confirmDialog.setSureBtn(R.string.sure);
                        confirmDialog.setCancelable(false);
                        confirmDialog.show();
                        break;
                    case 2://开的状态
                        setShake();
                        ConfirmDialog cDialog = new ConfirmDialog(SwitcherActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                            @Override
                            public void callback(int position1) {
                                switch (position1) {
                                    case 0:
                                        break;
                                    case 1: //关闭语音控制
                                        // Same sequence as enabling, but sends flag 0; case 76
                                        // reads the row's current voiceFlag to decide which way to
                                        // flip.
                                        voicePosition = position;
                                        initLoadDialog();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Message message = new Message();
                                                message.what = 76;
                                                Handler handler = getHandler();
                                                handler.sendMessage(message);
                                            }
                                        }, 6000L);
                                        sendVoiceBlindMsg(0, mdatas.get(position).getId());
                                        break;
                                }

                            }
                        });
                        cDialog.setContent("关闭语音控制？");
                        cDialog.setCancleBtn(R.string.cancel);
                        cDialog.setSureBtn(R.string.sure);
                        cDialog.setCancelable(false);
                        cDialog.show();
                        break;
                }
            }
        });
    }

    /**
     * Gives one 100 ms buzz with no initial delay and no repeat. The platform requires the VIBRATE
     * permission for vibrate().
     */
    private void setShake() {
        //Get an instance of the Vibrator service for your activity
        //获取手机的震动功能
        //震动的是移动  震动的方式是设定好的（系统）
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        //1.设置震动方式
        // 2.设置循环次数  -1 不循环   0  一直循环下去
        long[] patter = {0, 100,};  //停止  开启
        vibrator.vibrate(patter, -1); //第二个点位是，从第几个参数开始重复震动，-1表示没有重复
    }

    /**
     * 具体的进入控制界面
     */
    private void showControl() {
        // Control mode shows the more icon as the function button and hides its text, so
        // onFunction opens the option sheet.
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        //控制页面
        learningLl.setVisibility(View.GONE);
        lightBottomRl.setVisibility(View.GONE);
    }

    /**
     * 具体的进入学习
     */
    private void showLearn() {
        // Clears positionTagSwitcher on every entry. Callers that want it true, such as case 81
        // and row deletion, set it after this call.
        SwitcherAdapter.positionTagSwitcher = false;
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        // setHeadFuntionTxtColor gets false when there are no rows and true otherwise, so the save
        // text changes with whether anything exists to save.
        if (mdatas == null || mdatas.size() == 0) {
            mTitleView.setHeadFuntionTxtColor(false);
        } else {
            mTitleView.setHeadFuntionTxtColor(true);
        }
        // 学习页面
        learningLl.setVisibility(View.GONE);
        // Learn mode shows the bottom bar that holds the add button, and keeps the
        // continue-learning row hidden.
        lightBottomRl.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        // Both clicks land in onClick below, which tells them apart by view id.
        mAddCurtains.setOnClickListener(this);
        learningLl.setOnClickListener(this);
    }

    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            selectInfoByZi();
        }
    };
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

           getResources().getDimensionPixelSize(R.dimen.y76);
            getResources().getDimensionPixelSize(R.dimen.y76);

        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单,如果直接打印是1和-1，//1是左，-1是右
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单Item的position。
            //点击了删除
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
                mdatas.remove(adapterPosition);
                mSwitcherAdapter.notifyDataSetChanged();
            }

        }
    };


    @Override
    public void callBackUiThread(Message msg) {
        // Dispatches replies by msg.what; msg.obj holds the type cast in each branch, and a
        // different type there throws ClassCastException.
        switch (msg.what) {
            case 81://新增返回结果
            {
                LightEntity entity = (LightEntity) msg.obj;
                // Appends the new row and marks it through positionTagInt; for example, 2 existing
                // rows become 3 and positionTagInt becomes 2.
                mdatas.add(entity.getObj());
                showLearn();
                if (mdatas.size() != 0) {
                    SwitcherAdapter.positionTagInt = mdatas.size() - 1;
                } else {
                    SwitcherAdapter.positionTagInt = 0;
                }
                SwitcherAdapter.positionTagSwitcher = true;
                DisplayMetrics d = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(d);
                mRecyclerView.smoothScrollToPosition(182);
                mSwitcherAdapter.notifyDataSetChanged();
            }
            break;
            case 78://查询所有结果反馈
            {
                LightListEntity allLigkt = (LightListEntity) msg.obj;
                // Clears before adding, so the list holds exactly the reply's rows. A null result
                // switches the screen to learn mode with an empty list.
                mdatas.clear();
                if (allLigkt.getObj() != null) {
                    mdatas.addAll(0, allLigkt.getObj());
                } else {
                    isLearn = true;
                    showLearn();
                    mSwitcherAdapter.setIsLearn(true);
                    mSwitcherAdapter.notifyDataSetChanged();
                }
                mSwitcherAdapter.notifyDataSetChanged();
            }
            break;
            case 87:
                VoiceSwitchControlEntity voiceEntity = (VoiceSwitchControlEntity) msg.obj;
                sendVoiceControllInfo(voiceEntity.getObj().getVoiceCode());
                break;
            case 83://语音控制入网
                VoiceSwitchControlEntity voiceEntity1 = (VoiceSwitchControlEntity) msg.obj;
                // Each link is null-checked, and the voice code is re-sent only when the reply's
                // voiceFlag is "1".
                if (voiceEntity1 != null && voiceEntity1.getObj() != null && voiceEntity1.getObj().getVoiceFlag().equals("1")) {
                    sendVoiceControllInfo(voiceEntity1.getObj().getVoiceCode());//开的入网需要执行下
                }
                break;
            case 80: {
                ToastUtil.show(this, (String) msg.obj);
            }
            break;
            case 82: {
                ToastUtil.show(this, (String) msg.obj);
            }
            break;
            case 85: {//修改位置
                SwitcherAdapter.positionTagSwitcher = false;
                LightEntity entity = (LightEntity) msg.obj;
                // arg1 carries the index of the renamed row. Only its addressName is replaced in
                // place; the list is not reloaded.
                int position = msg.arg1;
                LightDetaiEntity detaiEntity = mdatas.get(position);
                detaiEntity.setAddressName(entity.getObj().getAddressName());
                mSwitcherAdapter.notifyDataSetChanged();
            }
            break;
            case 76:
                // Both the PlugEvent and the 6-second fallback post 76. Whichever comes first
                // dismisses the spinner and flips the flag; the later one finds the dialog hidden
                // and does nothing. Example: a row at "1" becomes "0" with the closed toast.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                    if (mdatas.get(voicePosition).getVoiceFlag().equals("1")) {
                        mdatas.get(voicePosition).setVoiceFlag("0");
                        ToastUtil.show(this, "关闭语音成功");
                    } else {
                        mdatas.get(voicePosition).setVoiceFlag("1");
                        ToastUtil.show(this, "开启语音成功");
                    }
                    // Only the toggled row is redrawn, through notifyItemChanged, rather than the
                    // whole list.
                    mSwitcherAdapter.notifyItemChanged(voicePosition);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The continue-learning row switches both the screen and the adapter into learn mode.
        if (id == R.id.ll_sweep_continue_learn) {
            isLearn = true;
            showLearn();
            mSwitcherAdapter.setIsLearn(true);
            mSwitcherAdapter.notifyDataSetChanged();
        } else if (id == R.id.tv_curtains_add) {
            //   增加
            showModifyPop(0, 0);
        }
    }

    private void showPositionBottom() {
        // The window's decor view serves as the anchor view for showAtLocation.
        View rootview = getWindow().getDecorView();
        // The decor view is only an anchor for showAtLocation. The completed choice is logged and
        // not stored.
        PositionPopupWindow positionPopupWindow = new PositionPopupWindow(this, "2",
                new PositionPopupWindow.OnCompleteListener() {
                    @Override
                    public void onComplete(String timePosition, List<String> list) {
                        Log.i("showPositionBottom", "SwitcherActivity onComplete()" + timePosition + list.toString());
                    }
                });
        positionPopupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }


    /**
     * i == 0 adds a new row and ignores adapterPosition; any other i renames the row at
     * adapterPosition, whose current name is prefilled.
     */
    public void showModifyPop(final int adapterPosition, final int i) {
        RenameNameDialog dialog = new RenameNameDialog(SwitcherActivity.this, new Callback1() {
            @Override
            public void callback(int position1, String editStr) {
                switch (position1) {
                    case 1:
                        // Confirm (1) with an empty or whitespace-only name does nothing.
                        // Otherwise the text goes on exactly as typed, without the trim.
                        if (TextUtils.isEmpty(editStr.trim())) {
                            return;
                        } else {
                            if (i == 0) {
                                addPlugEntity(editStr);
                            } else {
                                updatePlugEntityName(editStr, mdatas.get(adapterPosition).getId(), adapterPosition);
                            }
                        }
                        break;
                }
            }
        });
        // Sets the dialog's limit to 4 ems through setMaxEms.
        dialog.setMaxEms(4);
        if (i == 0) {
            dialog.setContent("所添加的窗帘位置进行命名");
        } else {
            dialog.setOldName(mdatas.get(adapterPosition).getAddressName());
            dialog.setContent("要修改的窗帘的名称");
        }
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.sure);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Runs from onCreate and from every onResume to request the rows for ziId.
     */
    private void selectInfoByZi() {
    }

    /**
     * Receives only non-blank names from showModifyPop, as typed.
     */
    private void addPlugEntity(String addressName) {
    }

    /**
     * Receives the row's id and also its index in mdatas, so the caller's row can be identified
     * when the rename is applied.
     */
    private void updatePlugEntityName(String addressName, String id, final int position) {
    }

    /**
     * Called while the row is still in mdatas; the caller removes it right after this returns.
     */
    private void delPlugEntity(int position) {
    }

    /**
     * infrared is the row's off or on code, picked by controlTag in onLightOpenCloseClick.
     */
    private void studyAndControllPlug(String infrared) {
    }

    /**
     * Receives the voice code from reply 87, or from reply 83 when that reply's voiceFlag is "1".
     */
    private void sendVoiceControllInfo(String voiceControllInfo) {
    }

    /**
     * voiceFlag is 1 to enable and 0 to disable voice control for the row id. The spinner shown
     * before this call stays up until message 76 is handled.
     */
    private void sendVoiceBlindMsg(int voiceFlag, String id) {
    }
}
