/*
 * Shows the lights attached to one gateway, identified by the ziId extra, and switches between
 * control mode, learn mode and delete mode by changing the title bar, the bottom area and the
 * flags passed to LightAdapter. User actions in the list open dialogs that then call the request
 * helpers (add, delete, rename, learn or control, voice toggle). Results come back as messages to
 * callBackUiThread, keyed by message code, which update mdatas in place and notify the adapter.
 * The static LightAdapter fields nowPosition and positionTag are shared with the adapter and are
 * reset here at several points.
 */
package com.mivoria.z1.device.light;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LightDetaiEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.database.entity.LightListEntity;
import com.mivoria.z1.database.entity.VoiceControllEntity;
import com.mivoria.z1.database.entity.VoiceEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.BottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class LightActivity extends BaseActivity {
    private SwipeMenuRecyclerView mRecyclerView;
    private TextView mAddLight;
    private LinearLayout learningLl;
    private RelativeLayout lightBottomRl;
    /**
     * Changed only in place (clear, addAll, add, remove, setters), each time followed by a notify
     * call on mLightAdapter, which was built with this same list.
     */
    private List<LightDetaiEntity> mdatas;
    private LightAdapter mLightAdapter;
    /**
     * Starts true only when the lightStateTag extra is "0"; the title button, menu choice 4, the
     * continue-learn row and an empty load result can also switch it.
     */
    private boolean isLearn; //设置是否处于学习状态
    private TitleView mTitleView;
    /**
     * While true, the back button leaves delete mode instead of closing the screen.
     */
    private boolean isDelete = false;
    /**
     * While true, onEventMainThread ignores voice events; choosing delete from the menu sets it
     * back to false.
     */
    private boolean isDeleteAll = false;
    private String userId;
    private String ziId;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadingDialog mLoadingDialog;
    /**
     * Row index whose voice flag case 75 flips; it is stored before the delayed timeout is posted,
     * so it names the row the user last confirmed.
     */
    private int voicePosition;
    /**
     * Created while the activity is constructed on the main thread, so the delayed voice-timeout
     * runnables run there; onDestroy clears them.
     */
    private final Handler mVoiceHandler = new Handler();

    /**
     * 下拉刷新监听事件
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // nowPosition is static and outlives a reload, so it is put back to the first row
            // before the list is queried again.
            LightAdapter.nowPosition = 0;
            selectInfoByZi();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_control);
        // initView must run before initListener, because it finds the views that initListener
        // registers clicks on, and it creates the list and adapter that the query results fill.
        initView();
        initListener();
        selectInfoByZi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a first launch queries twice; it also
        // reloads after returning from LightLearnActivity or VoiceDeclareActivity.
        selectInfoByZi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Being static, nowPosition would carry over to the next LightActivity if not cleared
        // here.
        LightAdapter.nowPosition = 0;
        // Passing null drops every pending 6-second voice-timeout runnable, so none posts message
        // 75 after the screen is gone.
        mVoiceHandler.removeCallbacksAndMessages(null);
    }

    private void initLoadDialog() {
        // A new dialog each call; the field keeps only the latest one, and that is the one cases
        // 67 and 75 dismiss.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * 语音事件回调
     */
    public void onEventMainThread(VoiceEvent event) {
        Log.e("nettyUtil", event.getMsg());
        // Every voice event becomes message 75, the same message the 6-second timeout sends;
        // whichever comes first dismisses the loading dialog and flips the flag, and the later one
        // finds the dialog not showing and changes nothing.
        if (!isDeleteAll) {
            Message message = new Message();
            message.what = 75;
            getHandler().sendMessage(message);
        }
    }

    private void initView() {
        // Requires the starting intent to carry extras with a "ziId" entry; its value is turned
        // into a string with toString.
        ziId = getIntent().getExtras().get("ziId").toString();
        userId = SharedpreferencesUtil.get("userphone", "");

        // The extra is cast to String; "0" opens the screen in learn mode and any other value
        // opens it in control mode.
        if (((String) getIntent().getExtras().get("lightStateTag")).equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }

        mAddLight = (TextView) findViewById(R.id.tv_light_add);
        learningLl = (LinearLayout) findViewById(R.id.ll_sweep_continue_learn);
        lightBottomRl = (RelativeLayout) findViewById(R.id.rl_bottom);

        mTitleView = (TitleView) findViewById(R.id.title_light);
        mTitleView.setHead(R.string.light);
        mTitleView.clearBackGroud();

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // In delete mode, back restores the normal list and the control header rather than
                // finishing.
                if (isDelete) {
                    isDelete = false;
                    mLightAdapter.setIsDelete(isDelete);
                    mLightAdapter.notifyDataSetChanged();
                    showControl();
                    return;
                }
                finish();
            }

            @Override
            public void onFunction() {
                if (isLearn) { //当前list没有控制view时 点击的是确定按钮
                    isLearn = false;
                    showControl();
                    LightAdapter.positionTag = false;
                    mLightAdapter.setIsLearn(isLearn);
                    mLightAdapter.notifyDataSetChanged();
                } else { //当前有控制view 弹窗选择删除、语音标识或学习
                    // Resets the shared row marker before the action menu opens.
                    if (LightAdapter.nowPosition != 0) {
                        LightAdapter.nowPosition = 0;
                    }
                    // The action menu opens only when at least one light is listed.
                    if (mdatas.size() != 0) {
                        DeviceBottomDialog dialog = new DeviceBottomDialog(LightActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                            @Override
                            public void callback(int choice) {
                                if (choice == 1) { //删除
                                    isDeleteAll = false;
                                    isDelete = true;
                                    mLightAdapter.setIsDelete(isDelete);
                                    mLightAdapter.notifyDataSetChanged();
                                    // The title shows delete text with its icon hidden, and back
                                    // becomes cancel, which onBack uses to leave delete mode.
                                    mTitleView.setHeadFuntionTxt(R.string.delete);
                                    mTitleView.setHeadFuntionGone();
                                    mTitleView.setBackTxt(getString(R.string.cancel));
                                } else if (choice == 3) { //语音标识
                                    Intent intent = new Intent(LightActivity.this, VoiceDeclareActivity.class);
                                    intent.putExtra("tag", "008");
                                    startActivity(intent);
                                } else if (choice == 4) { //学习
                                    isLearn = true;
                                    LightAdapter.positionTag = false;
                                    showLearn();
                                    mLightAdapter.setIsLearn(isLearn);
                                    mLightAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        dialog.setContent();
                        dialog.setLearnTxt(R.string.Add_Light);
                        dialog.setSureBtnTxt(R.string.Delete_light);
                        dialog.setCancelable(false);
                        // Anchors the dialog to the bottom edge and stretches it to full screen
                        // width.
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        window.setAttributes(params);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFunctionText() {

            }
        });

        if (isLearn) { //界面进来就是学习状态
            showLearn();
        } else {
            showControl();
        }

        mdatas = new ArrayList<>();
        mLightAdapter = new LightAdapter(this, mdatas, isLearn, isDelete);

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.smr_parent_device_list);
        RecyclerViewNoBugLinearLayoutManager manager = new RecyclerViewNoBugLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(0);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setAdapter(mLightAdapter);

        mLightAdapter.setOnItemLightClickListener(new LightAdapter.OnItemLightClickListener() {

            @Override
            public void onLearnLightClick(int position, int studyType) {
                Intent intent = new Intent(LightActivity.this, LightLearnActivity.class);
                // position indexes mdatas directly; studyType is sent as a string, for example 1
                // becomes "1".
                intent.putExtra("id", mdatas.get(position).getId());
                intent.putExtra("studyType", studyType + "");
                startActivity(intent);
            }

            @Override
            public void onLightOpenCloseClick(int position, int openCloseTag) {
                // Tag 0 sends the row's off infrared code and tag 1 its on code; each shows a
                // loading dialog that case 67 later dismisses. Any other tag does nothing.
                switch (openCloseTag) {
                    case 0:
                        setShake();
                        initLoadDialog();
                        studyAndControllLight(mdatas.get(position).getOffInfrared());
                        break;
                    case 1:
                        setShake();
                        initLoadDialog();
                        studyAndControllLight(mdatas.get(position).getOnInfrared());
                        break;
                }
            }

            @Override
            public void onVoiceClick(final int position, int voiceTag) {
                // Local final alias so the anonymous dialog callbacks can post to the activity's
                // handler.
                final Handler ThreadHandler = mVoiceHandler;
                // voiceTag 1 asks to turn voice on, 2 to turn it off, 3 only shows a toast, and 4
                // opens a bottom dialog offering delete (mode 1) or rename (mode 2).
                switch (voiceTag) {
                    case 1:
                        setShake();
                        ConfirmDialog openVoiceCloseDialog = new ConfirmDialog(LightActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                            @Override
                            public void callback(int choice) {
                                if (choice == 1) {
                                    voicePosition = position;
                                    // Example: confirming on row 2 stores voicePosition 2 and
                                    // schedules message 75 for 6000 ms later; if the loading
                                    // dialog is still up then, row 2's flag flips from "0" to "1".
                                    ThreadHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message message = new Message();
                                            message.what = 75;
                                            getHandler().sendMessage(message);
                                        }
                                    }, 6000);
                                    initLoadDialog();
                                    // The first argument is 1 to enable voice control here and 0
                                    // in the disable branch below.
                                    allowVoiceControll(1, mdatas.get(position).getId());
                                }
                            }
                        });

                        openVoiceCloseDialog.setContent("开启语音控制？");
                        openVoiceCloseDialog.setCancleBtn(R.string.cancel);
                        openVoiceCloseDialog.setSureBtn(R.string.sure);
                        openVoiceCloseDialog.setCancelable(false);
                        openVoiceCloseDialog.show();
                        break;
                    case 2:
                        setShake();
                        ConfirmDialog confirmDialog = new ConfirmDialog(LightActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                            @Override
                            public void callback(int mode) {
                                if (mode == 1) {
                                    voicePosition = position;
                                    ThreadHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message message = new Message();
                                            message.what = 75;
                                            getHandler().sendMessage(message);
                                        }
                                    }, 6000);
                                    initLoadDialog();
                                    allowVoiceControll(0, mdatas.get(position).getId());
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
                        ToastUtil.show(LightActivity.this, "请完成开关键学习");
                        break;
                    case 4:
                        final BottomDialog bottomDialog = new BottomDialog(LightActivity.this, new com.mivoria.z1.mine.aboutversion.feature.Callback() {
                            @Override
                            public void callback(int mode) {
                                if (mode == 1) {
                                    // delLightEntity gets the index before the row is removed, so
                                    // mdatas still holds that light when it runs.
                                    delLightEntity(position);
                                    mdatas.remove(position);
                                    showLearn();
                                    if (mdatas.size() != 0) {
                                        // Points the shared marker at the new last row; for
                                        // example, deleting one of three rows leaves size 2 and
                                        // sets nowPosition to 1.
                                        LightAdapter.nowPosition = mdatas.size() - 1;
                                    } else {
                                        LightAdapter.nowPosition = 0;
                                    }
                                    mLightAdapter.notifyDataSetChanged();
                                } else if (mode == 2) {
                                    showModifyPop(position, 1);
                                }
                            }
                        });
                        bottomDialog.setCancelable(false);
                        Window window = bottomDialog.getWindow();
                        window.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(params);
                        bottomDialog.show();
                        break;
                }
            }
        });
    }


    private void setShake() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Pattern: wait 0 ms, vibrate 100 ms; repeat index -1 plays it once.
        vibrator.vibrate(new long[]{0, 100}, -1);
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.y76);
            int height = getResources().getDimensionPixelSize(R.dimen.y76);
        }
    };


    /**
     * Control mode: the title shows the more icon instead of text, and both bottom areas are
     * hidden.
     */
    private void showControl() {
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setHeadFuntionTxtGone();
        learningLl.setVisibility(View.GONE);
        lightBottomRl.setVisibility(View.GONE);
    }

    private void showLearn() {
        mTitleView.setHeadFuntionTxt(R.string.sure);
        mTitleView.setHeadFuntionGone();
        // The confirm text is drawn inactive when the list is null or empty and active once at
        // least one light exists.
        if (this.mdatas == null) {
            mTitleView.setHeadFuntionTxtColor(false);
        } else if (this.mdatas.size() == 0) {
            mTitleView.setHeadFuntionTxtColor(false);
        } else {
            mTitleView.setHeadFuntionTxtColor(true);
        }
        learningLl.setVisibility(View.GONE);
        // The bottom area with the add-light button is shown only in learn mode.
        lightBottomRl.setVisibility(View.VISIBLE);
    }


    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 57: //获取全部灯
                LightListEntity listGet = (LightListEntity) msg.obj;
                this.mdatas.clear();
                // A null object list forces learn mode so the user can add lights; an empty but
                // non-null list does not.
                if (listGet.getObj() != null) {
                    // The list was just cleared, so inserting at index 0 is the same as appending
                    // in server order.
                    this.mdatas.addAll(0, listGet.getObj());
                } else {
                    isLearn = true;
                    showLearn();
                    mLightAdapter.setIsLearn(isLearn);
                    mLightAdapter.notifyDataSetChanged();
                }
                mLightAdapter.notifyDataSetChanged();
                break;
            case 59: //添加灯成功
                LightEntity listEntity = (LightEntity) msg.obj;
                // Appends the added light and keeps learn mode; nowPosition then points at the new
                // row, for example index 3 when there are four rows.
                this.mdatas.add(listEntity.getObj());
                showLearn();
                if (mdatas.size() != 0) {
                    LightAdapter.nowPosition = mdatas.size() - 1;
                } else {
                    LightAdapter.nowPosition = 0;
                }

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Scrolls so the newly added last row comes into view.
                mRecyclerView.smoothScrollToPosition(mdatas.size() - 1);

                mLightAdapter.notifyDataSetChanged();
                break;
            case 60:
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 68:
                ToastUtil.show(this, (String) msg.obj);
                break;

            case 71: //语音控制结果
                VoiceControllEntity entity = (VoiceControllEntity) msg.obj;
                // Sends only the first entry of the returned code list.
                sendVoiceControllInfo(entity.getObj().getCodeList().get(0));
                break;
            case 67: //学习、控制灯结果
                // Closes the loading dialog opened by an on/off click once the learn or control
                // result arrives.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 75: //语音控制超时
                // The showing check makes this run only once per request, even when both the event
                // and the 6-second timeout arrive.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();

                    // Flips the stored flag: "1" becomes "0", and any other value becomes "1";
                    // only that row is redrawn.
                    if (mdatas.get(voicePosition).getVoiceFlag().equals("1")) {
                        mdatas.get(voicePosition).setVoiceFlag("0");
                        ToastUtil.show(LightActivity.this, "关闭语音成功");
                    } else {
                        mdatas.get(voicePosition).setVoiceFlag("1");
                        ToastUtil.show(LightActivity.this, "开启语音成功");
                    }
                    mLightAdapter.notifyItemChanged(voicePosition);
                }
                break;
            case 63:
                // Reloads the list, then sends the first code only when the returned voice flag is
                // "1".
                selectInfoByZi();
                VoiceControllEntity voiceEntity = (VoiceControllEntity) msg.obj;
                if (voiceEntity != null && voiceEntity.getObj() != null
                        && voiceEntity.getObj().getVoiceFlag().equals("1")) {
                    sendVoiceControllInfo(voiceEntity.getObj().getCodeList().get(0));
                }
                break;
            case 69: //修改灯名称
                LightEntity listEntity1 = (LightEntity) msg.obj;
                // arg1 carries the row index whose name the result replaces.
                int logMsgPostion1 = msg.arg1;
                mdatas.get(logMsgPostion1).setAddressName(listEntity1.getObj().getAddressName());
                mLightAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void initListener() {
        // Both views route to this activity's onClick.
        mAddLight.setOnClickListener(this);
        learningLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_light_add: //添加灯
                // Mode 0 means add, so the position argument is not read.
                showModifyPop(0, 0);
                break;
            case R.id.ll_sweep_continue_learn:
                // Same switch into learn mode as menu choice 4.
                isLearn = true;
                LightAdapter.positionTag = false;
                showLearn();
                mLightAdapter.setIsLearn(isLearn);
                mLightAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * mode 0 names a new light; any other mode renames the light at adapterPosition in mdatas.
     */
    public void showModifyPop(final int adapterPosition, final int mode) {
        RenameNameDialog renameNameDialog = new RenameNameDialog(LightActivity.this, new Callback1() {
            @Override
            public void callback(int choice, String message) {
                if (choice == 1) {
                    // Names that are empty or only whitespace are dropped; the trim is used only
                    // for this check, and the untrimmed text is passed on.
                    if (TextUtils.isEmpty(message.trim())) {
                        return;
                    }
                    if (mode == 0) {
                        addLightEntity(message);
                    } else {
                        updateLightEntityName(message, mdatas.get(adapterPosition).getId(), adapterPosition);
                    }
                }
            }
        });
        // Limits the name field width to 4 ems.
        renameNameDialog.setMaxEms(4);
        if (mode == 0) {
            renameNameDialog.setContent("所添加的灯位置进行命名");
        } else {
            // Rename mode prefills the dialog with the row's current name.
            renameNameDialog.setOldName(mdatas.get(adapterPosition).getAddressName());
            renameNameDialog.setContent("要修改的灯的名称");
        }

        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.sure);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    //批量查询该网关下设备
    private void selectInfoByZi() {
    }

    //添加灯
    private void addLightEntity(String addressName) {
    }

    //删除灯
    private void delLightEntity(int postion) {
    }

    //学习、控制灯
    private void studyAndControllLight(String postion) {
    }

    /**
     * adapterPosition is passed along with the id; case 69 in callBackUiThread reads a row index
     * from msg.arg1 to apply the new name to mdatas.
     */
    private void updateLightEntityName(String addressName, String id, final int adapterPosition) {
    }

    //发送语音控制信息
    private void sendVoiceControllInfo(String sendMessage) {
    }

    /*语音控制开启开关*/
    private void allowVoiceControll(int voiceTag, String id) {
    }
}
