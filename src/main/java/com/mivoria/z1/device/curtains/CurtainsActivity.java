/*
 * Runs the curtain screen for one child device. It lists that device's curtain positions and lets
 * the user add, rename, delete, reverse and learn each one, and turn voice control on or off for
 * each. onCreate builds the views and listeners and loads the list, and onResume loads it again.
 * Adapter callbacks open confirm or bottom dialogs, and their choices call the private request
 * methods. Results arrive as Message codes in callBackUiThread, which edits mdatas and refreshes
 * the adapter. The isLearn flag picks the learn layout or the control layout, and the adapter's
 * static position tags outlive the screen until onDestroy resets them.
 */
package com.mivoria.z1.device.curtains;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.BlindEvent;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.VoiceControllEntity;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.light.LightAdapter;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.CurtainBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/*** 窗帘 */
public class CurtainsActivity extends BaseActivity {

    private SwipeMenuRecyclerView mRecyclerView;
    private CurtainsAdapter mCurtainsAdapter;
    /**
     * Backing list that the adapter shares by reference. Every edit here must be followed by a
     * notify call so the list view matches. Positions passed from adapter callbacks index into
     * this list.
     */
    private List<LightDetaiEntity> mdatas;
    private TextView mAddCurtains;    //添加窗帘
    private LinearLayout learningLl;    //bottom学习按钮
    private RelativeLayout lightBottomRl;    //学习的bottom按钮
    /**
     * True while the screen shows learn mode. It starts from the curtainsStateTag extra and is
     * changed by the title function button, the bottom learn button and the relearn dialog choice.
     * Each change is passed to the adapter with setIsLearn.
     */
    private boolean isLearn;    //窗帘默认蒙版是选择学习
    private String ziId;    //窗帘的子id
    private TitleView mTitleView;
    /**
     * Once the delete-all choice sets this, onEventMainThread stops turning BlindEvents into
     * message 76.
     */
    private boolean isDeleteAll = false;    //删除设备标记
    /**
     * Read from the shared preferences key "userphone", with an empty string as the default.
     */
    private String userId;    //用户电话号
    /**
     * Index in mdatas of the row whose voice toggle is waiting for its result. Case 76 of
     * callBackUiThread reads it.
     */
    private int voicePosition;
    /**
     * Set when a voice toggle is confirmed and cleared by the first message 76 that follows. A
     * later timeout or event message for the same request therefore changes nothing.
     */
    private boolean voicePending = false;
    /**
     * Null until initLoadDialog runs, which is why case 76 checks for null before dismissing.
     */
    private LoadingDialog mLoadingDialog;


    /**
     * The order matters here. setContentView must come before initView, whose findViewById calls
     * need the layout. initView must come before initListener and the load, because it assigns the
     * views and the adapter they use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置页面布局
        setContentView(R.layout.activity_curtains_control);

        //初始化控件
        initView();

        //初始化监听
        initListener();

        //获取窗帘通过子id
        selectBlindByZi();

    }


    /**
     * 下拉刷新监听，重新获取窗帘列表
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the list through the same call that onCreate and onResume
            // use.
            selectBlindByZi();
        }
    };

    /**
     * 滑动菜单
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu,
                                 int viewType) {
            // Width and height both come from the dimension y76, so they are equal.
            int width = getResources().getDimensionPixelSize(R.dimen.y76);
            int height = getResources().getDimensionPixelSize(R.dimen.y76);
        }
    };

    /**
     * item 滑动事件
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Closes the open menu before acting. A right-side item at menu index 0 removes that
            // row from mdatas locally and redraws the whole list, with no request sent.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int position = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION && position == 0) {
                mdatas.remove(adapterPosition);
                mCurtainsAdapter.notifyDataSetChanged();

            }
        }
    };

    /**
     * Creates and shows a loading dialog and keeps it in mLoadingDialog, so case 76 of
     * callBackUiThread can dismiss it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }


    /**
     * 监听
     *
     * @param o
     */
    public void onEventMainThread(BlindEvent o) {
        // Logs the event text and, unless a delete-all is under way, sends message 76. This is the
        // same code the voice-toggle timeout posts, so an incoming BlindEvent can finish a pending
        // voice toggle before the six seconds run out.
        Log.e("nettyUtil", o.getMsg());
        if (!isDeleteAll) {
            Message message = new Message();
            message.what = 76;
            getHandler().sendMessage(message);

        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The launching intent must carry the extras "ziId" and "curtainsStateTag", because a
        // missing one makes toString or equals throw here. A tag of "0" starts the screen in learn
        // mode, and any other value starts it in control mode.
        ziId = getIntent().getExtras().get("ziId").toString();    //获取子id
        userId = SharedpreferencesUtil.get("userphone", "");
        String curtainsStateTag = (String) getIntent().getExtras().get("curtainsStateTag");
        if (curtainsStateTag.equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }
        mAddCurtains = (TextView) findViewById(R.id.tv_curtains_add);
        learningLl = (LinearLayout) findViewById(R.id.ll_sweep_continue_learn);
        lightBottomRl = (RelativeLayout) findViewById(R.id.rl_bottom);

        mTitleView = (TitleView) findViewById(R.id.title_curtains);
        mTitleView.setHead(R.string.curtains);
        mTitleView.clearBackGroud();
        // In the title bar, back closes the screen. The function button either leaves learn mode
        // or, in control mode, opens the device menu.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                CurtainsActivity.this.finish();
            }

            @Override
            public void onFunction() {
                // In learn mode the button only switches to the control layout and updates the
                // adapter; no request is sent from here.
                if (isLearn) {
                    isLearn = false;
                    showControl();
                    mCurtainsAdapter.setIsLearn(isLearn);
                    mCurtainsAdapter.notifyDataSetChanged();
                } else {

                    // A value of -1 means no row is tagged. Any other value is reset to row 0, and
                    // the curtain tag is cleared before the menu opens.
                    if (mCurtainsAdapter.positionTagInt != -1) {
                        mCurtainsAdapter.positionTagInt = 0;
                    }
                    mCurtainsAdapter.positionTagCurtain = false;
                    // The bottom menu opens only when at least one curtain exists.
                    if (mdatas.size() != 0) {
                        DeviceBottomDialog mDeviceBottomDialog = new DeviceBottomDialog(CurtainsActivity.this, new Callback() {
                            @Override
                            public void callback(int position) {
                                // Choices 0 and 2 do nothing. Choice 1 deletes every curtain under
                                // ziId with device type "009", choice 3 opens the voice
                                // declaration screen with tag "009", and choice 4 returns to learn
                                // mode.
                                switch (position) {
                                    case 0:
                                        break;
                                    case 1://删除所有窗帘
                                        // Set before the request, so BlindEvents that arrive
                                        // during the delete no longer post message 76.
                                        isDeleteAll = true;
                                        deleteChildDevice("009", ziId);
                                        break;
                                    case 2:
                                        break;
                                    case 3://添加语音
                                        Intent intent = new Intent(CurtainsActivity.this, VoiceDeclareActivity.class);
                                        intent.putExtra("tag", "009");
                                        startActivity(intent);
                                        break;
                                    case 4://重新学习
                                        isLearn = true;
                                        showLearn();
                                        mCurtainsAdapter.setIsLearn(isLearn);
                                        mCurtainsAdapter.notifyDataSetChanged();
                                        break;
                                }
                            }
                        });
                        mDeviceBottomDialog.setContent();
                        mDeviceBottomDialog.setLearnTxt("添加窗帘");
                        mDeviceBottomDialog.setSureBtnTxt(R.string.delete_chuanglian);

                        mDeviceBottomDialog.setCancelable(false);
                        // Pins the dialog to the bottom of the screen and stretches it to full
                        // width. The changed attributes are set back on the window so the new
                        // width applies.
                        Window window = mDeviceBottomDialog.getWindow();
                        // 在底部显示
                        window.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams wl = window.getAttributes();
                        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(wl);
                        mDeviceBottomDialog.show();
                    }


                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        // showLearn runs here before mdatas and mCurtainsAdapter are assigned. Its write to the
        // static positionTagCurtain is resolved through the class, so the null adapter reference
        // does not throw, and its null check covers mdatas.
        if (isLearn) {
            showLearn();
        } else {
            showControl();
        }

        mdatas = new ArrayList<>();

        // The adapter holds the same mdatas list, so later edits to mdatas appear once a notify
        // call is made.
        mCurtainsAdapter = new CurtainsAdapter(this, mdatas, isLearn);

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_parent_device_list);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        // With a view cache size of 0, no detached row views are kept for reuse, so every row that
        // scrolls back into view is bound again by the adapter.
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(layoutManager);// 布局管理器。
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);// 添加滑动菜单。
        mRecyclerView.setAdapter(mCurtainsAdapter);

        // Row callbacks from the adapter. Learn clicks open the learn screen, voice clicks cover
        // the on/off toggles, a warning and the row menu, and open/close clicks send a learn code.
        mCurtainsAdapter
                .setOnItemLightClickListener(new LightAdapter.OnItemLightClickListener() {

                    /**
                     * @param position 为child的 position
                     * @param studyType 学习类型
                     */
                    @Override
                    public void onLearnLightClick(int position, int studyType) {
                        // Passes the row's id, pid, ziId and reverseFlag, plus the study type as a
                        // string, to the learn screen.
                        Intent intent = new Intent(CurtainsActivity.this, CurtainsLearnActivity.class);
                        intent.putExtra("id", mdatas.get(position).getId());
                        intent.putExtra("pid", mdatas.get(position).getPid());
                        intent.putExtra("ziId", mdatas.get(position).getZiId());
                        intent.putExtra("studyType", studyType + "");
                        intent.putExtra("reverseFlag", mdatas.get(position).getReverseFlag());
                        startActivity(intent);
                    }

                    @Override
                    public void onVoiceClick(final int position, int what) {
                        // The screen's own handler, so the delayed runnable is dropped when the
                        // screen is destroyed.
                        Handler ThreadHandler = getHandler();
                        // A what of 1 asks to turn voice on and 2 asks to turn it off. A what of 3
                        // only warns that learning must be finished first, and 4 opens the row
                        // menu for delete, rename or reverse.
                        switch (what) {
                            case 1:
                                setShake();
                                ConfirmDialog confirmDialog = new ConfirmDialog(CurtainsActivity.this, new Callback() {
                                    @Override
                                    public void callback(int position1) {
                                        if (position1 ==1) {
                                            // Example: confirming on row 2 sets voicePosition to 2
                                            // and voicePending to true. Six seconds later, or
                                            // sooner on a BlindEvent, case 76 flips row 2's
                                            // voiceFlag from "0" to "1" and shows the success
                                            // toast.
                                            voicePosition = position;
                                            voicePending = true;
                                            // Posts 76 after 6 seconds whether or not a BlindEvent
                                            // arrived. Only the first 76 for one request inverts
                                            // the flag.
                                            ThreadHandler.postDelayed(new Runnable(){
                                                public void run() {
                                                    //execute the task
                                                    Message message = new Message();
                                                    message.what = 76;
                                                    getHandler().sendMessage(message);
                                                }
                                            }, 6000);
                                            // Sends 1 with this row's id to turn voice on.
                                            sendVoiceBlindMsg(1, mdatas.get(position).getId());
                                        }
                                    }
                                });
                                confirmDialog.setContent("开启语音控制？");
                                confirmDialog.setCancleBtn(R.string.cancel);
                                confirmDialog.setSureBtn(R.string.sure);
                                confirmDialog.setCancelable(false);
                                confirmDialog.show();

                                break;
                            case 2:
                                setShake();
                                ConfirmDialog confirmDialog2 = new ConfirmDialog(CurtainsActivity.this, new Callback() {
                                    @Override
                                    public void callback(int position1) {
                                        if (position1 ==1) {
                                            voicePosition = position;
                                            voicePending = true;
                                            ThreadHandler.postDelayed(new Runnable(){
                                                public void run() {
                                                    //execute the task
                                                    Message message = new Message();
                                                    message.what = 76;
                                                    getHandler().sendMessage(message);
                                                }
                                            }, 6000);
                                            // Same flow as case 1 but sends 0. Case 76 decides the
                                            // new flag from the row's current value, not from
                                            // which case ran.
                                            sendVoiceBlindMsg(0, mdatas.get(position).getId());
                                        }
                                    }
                                });
                                confirmDialog2.setContent("关闭语音控制？");
                                confirmDialog2.setCancleBtn(R.string.cancel);
                                confirmDialog2.setSureBtn(R.string.sure);
                                confirmDialog2.setCancelable(false);
                                confirmDialog2.show();
                                break;
                            case 3:
                                ToastUtil.show(CurtainsActivity.this, "请完成窗帘学习");
                                break;
                            case 4:
                                CurtainBottomDialog mCurtainBottomDialog = new CurtainBottomDialog(CurtainsActivity.this, new Callback() {
                                    @Override
                                    public void callback(int position1) {
                                        switch (position1) {
                                            case 1:
                                                // Sends the delete request for this index, then
                                                // removes the row locally. Every later row shifts up
                                                // by one.
                                                delBlindEntity(position);
                                                mdatas.remove(position);
                                                showLearn();
                                                // Tags the last remaining row, or row 0 when the
                                                // list is now empty; for example, 3 rows left gives
                                                // positionTagInt 2. Setting positionTagCurtain to
                                                // true marks the tag as active for the adapter.
                                                if (mdatas.size() != 0) {
                                                    mCurtainsAdapter.positionTagInt = mdatas.size() - 1;
                                                } else {
                                                    mCurtainsAdapter.positionTagInt = 0;
                                                }
                                                mCurtainsAdapter.positionTagCurtain = true;
                                                mCurtainsAdapter.notifyDataSetChanged();
                                                break;
                                            case 2:
                                                showModifyPop(position, 1);
                                                break;
                                            case 3:
                                                reverseBlindControl(position);
                                                break;

                                        }
                                    }
                                });
                                // Uses the same bottom placement and full-width layout as the
                                // device menu.
                                mCurtainBottomDialog.setCancelable(false);
                                Window window = mCurtainBottomDialog.getWindow();
                                // 在底部显示
                                window.setGravity(Gravity.BOTTOM);
                                WindowManager.LayoutParams wl = window.getAttributes();
                                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setAttributes(wl);
                                mCurtainBottomDialog.show();
                                break;
                        }
                    }

                    @Override
                    public void onLightOpenCloseClick(int position,
                                                      int what) {
                        // Each what value (0, 1 or 2) maps to its own code string, "00", "ff" or
                        // "fe". The code is sent with the row's pid and the fixed owner "02", and
                        // any other what value sends nothing.
                        switch (what) {
                            case 0:
                                setShake();
                                sendPidStudyBlind(mdatas.get(position).getPid(), "00", "02");
                                break;
                            case 1:
                                setShake();
                                sendPidStudyBlind(mdatas.get(position).getPid(), "ff", "02");
                                break;
                            case 2:
                                setShake();
                                sendPidStudyBlind(mdatas.get(position).getPid(), "fe", "02");
                                break;
                        }

                    }
                });
    }

    /**
     * @return void
     * @Description 手机震动
     */
    private void setShake() {
        // The pattern {0, 100} means no delay, then a 100 ms vibration. A repeat index of -1 plays
        // it once.
        Vibrator vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        long[] pattern = {0, 100};
        vibrator.vibrate(pattern, -1);//第二个参数为-1，标识不循环，震一下。
    }


    /**
     * Control layout: the title shows the more icon instead of the save text, and both bottom
     * areas are hidden.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        lightBottomRl.setVisibility(View.GONE);
    }

    /**
     * Learn layout: clears the adapter's curtain tag and shows the save text instead of the icon.
     * The save text is coloured active only when at least one curtain exists, and the bottom bar
     * is shown while the learn button stays hidden.
     */
    private void showLearn() {
        mCurtainsAdapter.positionTagCurtain = false;
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setHeadFuntionGone();
        if (mdatas != null && mdatas.size() != 0) {
            mTitleView.setHeadFuntionTxtColor(true);
        } else {
            mTitleView.setHeadFuntionTxtColor(false);
        }
        learningLl.setVisibility(View.GONE);
        lightBottomRl.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        // Both clicks are handled by this activity's onClick.
        mAddCurtains.setOnClickListener(this);
        learningLl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_curtains_add://添加窗帘的位置
                // Adding uses type 0, and the position argument is not read on that path.
                showModifyPop(0, 0);
                break;
            case R.id.ll_sweep_continue_learn://bottom学习事件
                // Switches into learn mode the same way the relearn menu choice does.
                isLearn = true;
                showLearn();
                mCurtainsAdapter.setIsLearn(isLearn);
                mCurtainsAdapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * A type of 0 asks for a new curtain name. Any other type renames the row at position and
     * fills in its current name first.
     */
    public void showModifyPop(final int position, final int type) {
        RenameNameDialog mRenameNameDialog = new RenameNameDialog(this, new Callback1() {
            @Override
            public void callback(int position1, String positioName) {
                switch (position1) {
                    case 1:
                        // Only the sure choice (1) acts. A name that is empty after trimming
                        // returns without any request.
                        if (TextUtils.isEmpty(positioName.trim())) {
                            return;
                        }
                        if (type == 0) {//添加窗帘
                            addBlindEntity(positioName);
                        } else {//修改窗帘名字
                            updateBlindEntityName(positioName, mdatas.get(position).getId(), position);
                        }
                        break;
                }

            }
        });

        mRenameNameDialog.setMaxEms(4);
        if (type == 0) {
            mRenameNameDialog.setContent("所添加的窗帘位置进行命名");
        } else {
            mRenameNameDialog.setOldName(mdatas.get(position).getAddressName());
            mRenameNameDialog.setContent("要修改的窗帘的名称");
        }
        mRenameNameDialog.setCancleBtn(R.string.cancel);
        mRenameNameDialog.setSureBtn(R.string.sure);
        mRenameNameDialog.setCancelable(false);
        mRenameNameDialog.show();
    }

    /**
     * 窗帘语音控制指令
     *
     * @param voiceControl
     * @param positioId
     */
    private void sendVoiceBlindMsg(int voiceControl, String positioId) {
    }

    /**
     * 窗帘控制翻转指令
     *
     * @param position
     */
    private void reverseBlindControl(final int position) {
    }


    /**
     * 添加窗帘位置
     *
     * @param positionName
     */
    private void addBlindEntity(String positionName) {
    }


    /**
     * 删除窗帘位置
     *
     * @param positioId
     */
    private void delBlindEntity(int positioId) {
    }

    /**
     * 修改窗帘位置
     *
     * @param positionName
     */
    private void updateBlindEntityName(String positionName, String id, final int position) {

    }


    /**
     * 发送语音控制的编码信息
     *
     * @param sendMsg
     */
    private void sendVoiceControllInfo(String sendMsg) {
    }


    /**
     * 获取窗帘通过子id
     */
    private void selectBlindByZi() {
    }

    /**
     * 删除所有窗帘
     *
     * @param deviceType
     * @param ziId
     */
    private void deleteChildDevice(String deviceType, String ziId) {
    }

    /**
     * 窗帘学习
     *
     * @param code
     */
    private void sendPidStudyBlind(String id, String code, String owner) {
    }

    /**
     * 重置适配器的静态标记
     */
    @Override
    protected void onDestroy() {
        // positionTagCurtain and positionTagInt are static, so they outlive this screen. Resetting
        // them to false and -1 keeps the next curtain screen from starting with a tagged row left
        // over from this one.
        super.onDestroy();
        CurtainsAdapter.positionTagCurtain = false;
        CurtainsAdapter.positionTagInt = -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In learn mode the curtain tag is cleared before the reload, so no row stays marked when
        // the screen comes back to the front. On first start this reload runs right after the one
        // in onCreate.
        if (isLearn) {
            CurtainsAdapter.positionTagCurtain = false;
        }
        //获取窗帘通过子id
        selectBlindByZi();

    }

    @Override
    public void callBackUiThread(Message msg) {
        LightListEntity obj1;
        LightEntity obj;
        VoiceControllEntity voiceControllEntity;
        // Message codes come from the request callbacks, BlindEvents and the voice timeout. Each
        // case either updates mdatas and the adapter or shows a toast.
        switch (msg.what) {
            case 76:    //语音开关结果
                // The dialog exists only if initLoadDialog has created it.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // A 76 with no pending toggle, such as the second of an event and a timeout, only
                // dismisses the dialog.
                if (!voicePending) {
                    break;
                }
                voicePending = false;

                // Flips the flag of the pending row: "1" becomes "0" with the off toast, and
                // anything else becomes "1" with the on toast. Only that row is redrawn.
                if (mdatas.get(voicePosition).getVoiceFlag().equals("1")) {
                    mdatas.get(voicePosition).setVoiceFlag("0");
                    ToastUtil.show(this, "关闭语音成功");
                } else {
                    mdatas.get(voicePosition).setVoiceFlag("1");
                    ToastUtil.show(this, "开启语音成功");
                }
                mCurtainsAdapter.notifyItemChanged(voicePosition);
                break;
            case 78:    //获取窗帘详情
                obj1 = (LightListEntity) msg.obj;
                // Replaces the whole list with the loaded entries. If the body is null, the list
                // stays empty and the screen switches to the learn layout with the adapter in
                // learn mode.
                mdatas.clear();
                if (obj1.getObj() != null) {
                    mdatas.addAll(0, obj1.getObj());
                } else {
                    showLearn();
                    mCurtainsAdapter.setIsLearn(true);
                    mCurtainsAdapter.notifyDataSetChanged();
                }

                mCurtainsAdapter.notifyDataSetChanged();
                break;
            case 80:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 81:
                obj = (LightEntity) msg.obj;
                // Appends the new curtain and tags it as the last row; for example, a fourth
                // curtain gives positionTagInt 3.
                mdatas.add(obj.getObj());
                showLearn();
                if (mdatas.size() != 0) {
                    mCurtainsAdapter.positionTagInt = mdatas.size() - 1;
                } else {
                    mCurtainsAdapter.positionTagInt = -1;
                }
                mCurtainsAdapter.positionTagCurtain = true;
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mRecyclerView.smoothScrollToPosition(182);
                mCurtainsAdapter.notifyDataSetChanged();
                break;
            case 82:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 85:
                mCurtainsAdapter.positionTagCurtain = false;
                obj = (LightEntity) msg.obj;
                // arg1 carries the row index of the rename. Only that row's addressName is
                // replaced, using the name in the returned entity.
                int position = msg.arg1;
                mdatas.get(position).setAddressName(obj.getObj().getAddressName());
                mCurtainsAdapter.notifyDataSetChanged();
                break;
            case 83:

                voiceControllEntity = (VoiceControllEntity) msg.obj;
                // Sends the first code only when the returned entity says voice is on ("1"). A
                // null entity or a null body sends nothing.
                if (voiceControllEntity != null && voiceControllEntity.getObj() != null
                        && voiceControllEntity.getObj().getVoiceFlag().equals("1")) {
                    sendVoiceControllInfo(voiceControllEntity.getObj().getCodeList().get(0));
                }
                break;
            case 87:
                voiceControllEntity = (VoiceControllEntity) msg.obj;

                // Unlike case 83, sends the first code without checking the voice flag.
                sendVoiceControllInfo(voiceControllEntity.getObj().getCodeList().get(0));
                break;
            case 97:
                ToastUtil.show(this, "窗帘翻转成功");

                break;
            case 95:
                position = msg.arg1;
                // Flips the reverseFlag of the row given in arg1 between "1" and "0" locally, then
                // sends the first returned code.
                if (mdatas.get(position).getReverseFlag().equals("1")) {
                    mdatas.get(position).setReverseFlag("0");
                } else {
                    mdatas.get(position).setReverseFlag("1");
                }
                voiceControllEntity = (VoiceControllEntity) msg.obj;
                sendReverseBlindMsg(voiceControllEntity.getObj().getCodeList().get(0));
                break;
        }
    }

    /**
     * 发送窗帘翻转的指令
     *
     * @param sendMsg
     */
    private void sendReverseBlindMsg(String sendMsg) {

    }
}
