/*
 * Screen for creating or editing one automation rule: its trigger conditions, its exec conditions
 * with an all/any/none satisfy type, its ordered actions, an effective-time window, a name and a
 * notify flag. Three lists held as fields back three RecyclerView adapters. When an autoId extra
 * is present they are filled from the automation/info response; after that, popups, child screens
 * and the onEventMainThread handlers change them. The child screens return through
 * onActivityResult with request code 1012, and the handlers add a row at position -1 or update an
 * existing one. Saving serialises the lists to JSON and posts them to automation/add, while delete
 * and notify changes call their own endpoints. Every network result is routed by a message code
 * through callBackUiThread.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.ActionEvent;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entity5.ExecConditionEvent;
import com.mivoria.z1.database.entity.entity5.FeedBackTypeEntity;
import com.mivoria.z1.database.entity.entity5.TriggerConditionEvent;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is passed as the View.OnClickListener for ten views in initListener, and onClick
 * switches on their ids. Network results come back to this class through callBackUiThread, and
 * getHandler supplies the Message objects.
 */
public class AutomationActivity extends BaseActivity {
    private Button saveButton;
    private RecyclerView conditionThreeRc,conditionTwoRc,conditionOneRc;
    private TriggerConditionAdapter mTriggerConditionAdapter;
    private AutoExecConditionAdapter mAutoExecConditionAdapter;
    private AutoActionAdapter mAutoActionAdapter;
    /**
     * tv_delete_device is the delete entry. It is shown only in edit mode, and only when the
     * automation already has an autoId.
     */
    private TextView  conditionOneNo,tv_delete_device,conditionTwoNo,conditionTwoTv,conditionThreeNo;//条件1，2，3 没有数据提示
    private TextView  effectiveTimeTv;//有效时间
    private TextView automationNameTv;
    private RelativeLayout conditionOneAdd,conditionTwoAdd,conditionThreeAdd;
    private LinearLayout  conditionTwoLl;
    private RelativeLayout   conditionTwoMore;
    private RelativeLayout  effectiveTimeRl;//有效时间
    private RelativeLayout  automationNameRl;
    /**
     * Its checked state is the notify flag. automationAdd reads it when saving, a tap sends it at
     * once for an existing automation, and a successful info load sets it from isNotify.
     */
    private CheckBox messageOpenCb;
    //弹出窗
    private List<FeedBackTypeEntity.DataBean> feedBackTypeEntityData = new ArrayList<>();
    private TitleView mTitleView;
    /**
     * Empty means a new automation. A non-empty value, read from the autoId extra, triggers the
     * info load, allows the delete entry and lets the notify checkbox call the server at once.
     */
    private String autoId = "";
    /**
     * Stays null for a new automation. When it is set, automationAdd reuses its id, and the
     * effective-time click passes the current effective time to the editor.
     */
    private AutomationEntity automationEntity; //编辑获取的自动化内容类
    private LoadingDialog mLoadingDialog;//加载动画
    /**
     * For a new automation, initView seeds it with repeatType "3" and time 00:00-23:59. A loaded
     * automation replaces it only if the response carries an effective time. onActivityResult
     * edits it in place, or creates it first when it is still null.
     */
    private  AutomationEntity.DataBean.EffectiveTimeBean effectiveTimeBean;//有效时间
    /**
     * The three lists are handed to their adapters once in initView. They must be changed in place
     * (add, remove, clear plus addAll) and never reassigned, or the adapters would keep showing
     * the old list objects.
     */
    private  List<AutomationEntity.DataBean.TriggerConditionsBean> triggerConditions = new ArrayList<>();//触发条件 list
    private  List<AutomationEntity.DataBean.ExecConditionsBean> execConditions = new ArrayList<>();//执行条件 list
    private  List<AutomationEntity.DataBean.ActionsBean> actions = new ArrayList<>();//动作 list
    /**
     * Holds "all", "any" or "none". It is sent on save and decides whether the exec-condition list
     * and its empty hint are shown.
     */
    private String conditionSatisfyType = "all"; //执行条件方式
    /**
     * A second inflation of the same layout that is never set as content. It is only passed as the
     * parent view to the popup windows' showAtLocation.
     */
    private View rootview;
    /**
     * Written by onMove on each step of a drag and read only within that same call.
     */
    private int fromPosition,toPosition; //拖拽排序位置
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView.ViewHolder lastDragViewHolder;


    //条件一返回值包装
    public void onEventMainThread(TriggerConditionEvent event) {
        // A position of -1 appends the event's condition. Any other position is a row index, and
        // only value, symbol and subType are copied onto that existing row, so its device fields
        // stay as they were. The empty hint is then recomputed from the list size and the whole
        // list is redrawn.
        int pos =event.getPosotion();
        if (pos==-1){
            triggerConditions.add(event.getMsg());
        }else {//修改
            triggerConditions.get(pos).setValue(event.getMsg().getValue());
            triggerConditions.get(pos).setSymbol(event.getMsg().getSymbol());
            triggerConditions.get(pos).setSubType(event.getMsg().getSubType());
        }
        if (triggerConditions.size()>0){
            conditionOneNo.setVisibility(View.GONE);
        }else {
            conditionOneNo.setVisibility(View.VISIBLE);
        }
        mTriggerConditionAdapter.notifyDataSetChanged();
    }

    //条件二返回值包装
    public void onEventMainThread(ExecConditionEvent event) {
        // Same add-or-update rule as the trigger handler. A position of -1 appends, and an index
        // copies value, symbol and subType onto the existing exec condition.
        int pos =event.getPosotion();
        if (pos==-1){
            execConditions.add(event.getMsg());
        }else {
            execConditions.get(pos).setValue(event.getMsg().getValue());
            execConditions.get(pos).setSymbol(event.getMsg().getSymbol());
            execConditions.get(pos).setSubType(event.getMsg().getSubType());
        }
        if (execConditions.size()>0){
            conditionTwoNo.setVisibility(View.GONE);
        }else {
            conditionTwoNo.setVisibility(View.VISIBLE);
        }
        mAutoExecConditionAdapter.notifyDataSetChanged();
    }

    //条件三返回值包装
    public void onEventMainThread(ActionEvent event) {
        // For an existing action, the oper list is emptied and refilled in place rather than
        // replaced. The row keeps its own ActionBean and device fields, and only its opers and
        // subType change; the nested action and its oper list must be non-null.
        int pos =event.getPosotion();
        if (pos==-1){
            actions.add(event.getMsg());
        }else {
            actions.get(pos).getAction().getOpers().clear();
            actions.get(pos).getAction().getOpers().addAll(event.getMsg().getAction().getOpers());
            actions.get(pos).setSubType(event.getMsg().getSubType());
        }
        if (actions.size()>0){
            conditionThreeNo.setVisibility(View.GONE);
        }else{
            conditionThreeNo.setVisibility(View.VISIBLE);
        }
        mAutoActionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_automation);
        // initView must run first, because initListener attaches listeners to the views it looks
        // up, which would otherwise still be null.
        initView();
        initListener();
    }

    private void initView() {
        // autoId is read whenever the intent carries any extras. In that case
        // get("autoId").toString() requires the autoId extra to be present.
        if (getIntent().getExtras()!=null){
            autoId= getIntent().getExtras().get("autoId").toString();
        }
        rootview =  LayoutInflater.from(this).inflate(R.layout.activity_automation,null);
        saveButton = (Button) findViewById(R.id.bt_commit);
        conditionTwoLl = (LinearLayout) findViewById(R.id.ll_condition_two);
        conditionOneRc = (RecyclerView) findViewById(R.id.rc_condition_one);
        conditionTwoRc = (RecyclerView) findViewById(R.id.rc_condition_two);
        conditionThreeRc = (RecyclerView) findViewById(R.id.rc_condition_three);
        conditionOneNo = (TextView) findViewById(R.id.rc_condition_one_no);
        conditionTwoNo = (TextView) findViewById(R.id.rc_condition_two_no);
        conditionTwoTv = (TextView) findViewById(R.id.tv_condition_two_add);
        conditionThreeNo = (TextView) findViewById(R.id.rc_condition_three_no);
        tv_delete_device = (TextView) findViewById(R.id.tv_delete_device);
        effectiveTimeRl = (RelativeLayout) findViewById(R.id.rl_effective_time);
        effectiveTimeTv = (TextView) findViewById(R.id.tv_effective_time);
        automationNameRl = (RelativeLayout) findViewById(R.id.rl_automation_name);
        automationNameTv = (TextView) findViewById(R.id.tv_automation_name);

        conditionOneAdd = (RelativeLayout) findViewById(R.id.iv_condition_one_add);
        conditionTwoAdd = (RelativeLayout) findViewById(R.id.iv_condition_two_add);
        conditionThreeAdd = (RelativeLayout) findViewById(R.id.iv_condition_three_add);
        conditionTwoMore = (RelativeLayout) findViewById(R.id.iv_condition_two_more);
        messageOpenCb = (CheckBox) findViewById(R.id.cb_message_open);
        mTitleView = (TitleView) findViewById(R.id.title_automation);
        // The heading starts as the add text and the function button as the edit text. A
        // successful info load (message 157) replaces the heading with the automation's name, and
        // so does a successful save.
        mTitleView.setHead("添加自动化");
        mTitleView.setHeadFuntionTxtAndSise16("编辑");
        mTitleView.setHeadFuntionTxtColor(false);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onFunction() {
                // The function button's own text holds the edit-mode state. While it reads the
                // edit label, a tap enters edit mode: it hides save, shows delete only for an
                // existing automation and tells all three adapters to show their edit controls. A
                // tap on the done label reverses every step.
                if (mTitleView.getHeadFuntionTxt().equals("编辑")){
                    mTitleView.setHeadFuntionTxtAndSise16("完成");
                    saveButton.setVisibility(View.GONE);
                    if (!autoId.isEmpty()){
                        tv_delete_device.setVisibility(View.VISIBLE);//删除
                    }
                    mAutoExecConditionAdapter.setIsEdit(true);
                    mTriggerConditionAdapter.setIsEdit(true);
                    mAutoActionAdapter.setIsEdit(true);
                }else {
                    mTitleView.setHeadFuntionTxtAndSise16("编辑");
                    saveButton.setVisibility(View.VISIBLE);
                    tv_delete_device.setVisibility(View.GONE);//删除
                    mAutoExecConditionAdapter.setIsEdit(false);
                    mTriggerConditionAdapter.setIsEdit(false);
                    mAutoActionAdapter.setIsEdit(false);
                }

            }
            @Override
            public void onFunctionText() {

            }
        });
        // With an autoId, the screen waits for the asynchronous info load to fill the lists.
        // Otherwise a default effective time of every day from 00:00 to 23:59 is built, so a new
        // automation always sends one on save.
        if (!autoId.isEmpty()){
            getAutomationInfo();
        }else {
            effectiveTimeBean =  new AutomationEntity.DataBean.EffectiveTimeBean();
            effectiveTimeBean.setRepeatType("3");
            effectiveTimeBean.setTime("00:00-23:59");
        }
        // Each list gets its own layout manager instance, because a LayoutManager can be attached
        // to only one RecyclerView at a time.
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        conditionOneRc.setLayoutManager(layoutManager);
        mTriggerConditionAdapter = new TriggerConditionAdapter(getApplicationContext(),triggerConditions,1);
        conditionOneRc.setAdapter(mTriggerConditionAdapter);

        RecyclerViewNoBugLinearLayoutManager layoutManager2 = new RecyclerViewNoBugLinearLayoutManager(getApplicationContext());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        conditionTwoRc.setLayoutManager(layoutManager2);
        mAutoExecConditionAdapter = new AutoExecConditionAdapter(getApplicationContext(),execConditions,1);
        conditionTwoRc.setAdapter(mAutoExecConditionAdapter);

        RecyclerViewNoBugLinearLayoutManager layoutManager3 = new RecyclerViewNoBugLinearLayoutManager(getApplicationContext());
        layoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        conditionThreeRc.setLayoutManager(layoutManager3);
        mAutoActionAdapter = new AutoActionAdapter(getApplicationContext(),actions,1);
        conditionThreeRc.setAdapter(mAutoActionAdapter);
        // Drag support is attached only to the action list, so trigger and exec rows cannot be
        // reordered.
        setCanDragAuto();
        mTriggerConditionAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            Intent intent;
            @Override
            public void onClick(View view, int position, int type) {
                // Adapters report a delete tap with type -1. The row is removed and the whole list
                // redrawn, so every remaining row is rebound with its new position before the next
                // tap reports one.
                if (type==-1){  //删除
                    triggerConditions.remove(position);
                    if (triggerConditions.isEmpty()){ conditionOneNo.setVisibility(View.VISIBLE); }
                    mTriggerConditionAdapter.notifyDataSetChanged();
                    return;
                }
                // Timer triggers open the time editor for a result with request code 1012, and it
                // comes back through onActivityResult. Device triggers open the device-function
                // screen without a result request; its position extra matches the row position
                // that the onEventMainThread handlers use to update a row.
                if (triggerConditions.get(position).getType().equals("timer")) {//定时
                    intent = new Intent(AutomationActivity.this,AutoTimeSetActivity.class);
                    intent.putExtra("isAdd", false);
                    intent.putExtra("triggerCondition", (Serializable) triggerConditions.get(position));
                    startActivityForResult(intent, 1012);
                }else {
                    intent = new Intent(AutomationActivity.this,AutoDeviceFunctionActivity.class);
                    if (position<triggerConditions.size()) {
                        //重设置
                        intent.putExtra("gatewayId", triggerConditions.get(position).getGatewayId());
                        intent.putExtra("deviceType", triggerConditions.get(position).getDeviceType());
                        intent.putExtra("deviceId", triggerConditions.get(position).getDeviceId());
                        intent.putExtra("deviceModel", triggerConditions.get(position).getDeviceModel());
                        intent.putExtra("deviceName", triggerConditions.get(position).getDeviceName());
                        intent.putExtra("subType", triggerConditions.get(position).getSubType());
                        intent.putExtra("operName", triggerConditions.get(position).getName());
                        intent.putExtra("triggerCondition", (Serializable) triggerConditions.get(position));
                    }
                    // supportType tells the device-function screen which of the three lists the
                    // row belongs to. The other two listeners send execCondition and action.
                    intent.putExtra("supportType", "triggerCondition");
                    intent.putExtra("position", position);
                    intent.putExtra("isAdd", false);
                    startActivity(intent);
                }
            }
            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder,final int position) {
            }
        });
        mAutoExecConditionAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            Intent intent;
            @Override
            public void onClick(View view, int position, int type) {
                if (type==-1){  //删除
                    execConditions.remove(position);
                    // The empty hint is restored only when the satisfy type is not "none". This
                    // matches setConditionSatisfyType, which hides both the list and its hint for
                    // "none".
                    if (execConditions.isEmpty()&&!"none".equals(conditionSatisfyType)){ conditionTwoNo.setVisibility(View.VISIBLE); }
                    mAutoExecConditionAdapter.notifyDataSetChanged();
                    return;
                }
                // Timer exec conditions have no editor here, so a tap on one does nothing.
                if (execConditions.get(position).getType().equals("timer")){//定时任务
                }else {
                    intent = new Intent(AutomationActivity.this,AutoDeviceFunctionActivity.class);
                    if (position<execConditions.size()) {
                        intent.putExtra("gatewayId", execConditions.get(position).getGatewayId());
                        intent.putExtra("deviceType", execConditions.get(position).getDeviceType());
                        intent.putExtra("deviceId", execConditions.get(position).getDeviceId());
                        intent.putExtra("deviceModel", execConditions.get(position).getDeviceModel());
                        intent.putExtra("deviceName", execConditions.get(position).getDeviceName());
                        intent.putExtra("operName", execConditions.get(position).getName());
                        intent.putExtra("execCondition", (Serializable) execConditions.get(position));
                    }
                    // The subType sent here is read from the clicked exec condition.
                    if (position <execConditions.size()) {
                        intent.putExtra("subType", execConditions.get(position).getSubType());
                    }
                    intent.putExtra("supportType", "execCondition");
                    intent.putExtra("position", position);
                    intent.putExtra("isAdd", false);
                    startActivity(intent);
                }
            }
            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder,final int position) {
            }
        });
        mAutoActionAdapter.setmOnItemClickListener(new OnRecyclerTypeClickListener() {
            Intent intent;
            @Override
            public void onClick(View view, int position, int type) {
                if (type==-1){  //删除
                    actions.remove(position);
                    // For actions, the hint reappears whenever the list becomes empty, since
                    // actions have no satisfy type that hides the list.
                    if (actions.isEmpty()){ conditionThreeNo.setVisibility(View.VISIBLE); }
                    mAutoActionAdapter.notifyDataSetChanged();
                    return;
                }
                // Scene actions have no editor here, so a tap does nothing. Delay actions reopen
                // the delay screen for a result, passing the row index as the string id that
                // onActivityResult later compares against list indexes.
                if (actions.get(position).getType().equals("scene")){//情景
                }else if (actions.get(position).getType().equals("delay")){ //执行延时
                    intent = new Intent(AutomationActivity.this,DelayTimeActivity.class);
                    intent.putExtra("supportType", "action");
                    intent.putExtra("isAdd", false);
                    intent.putExtra("id", position+"");
                    startActivityForResult(intent, 1012);
                }else {
                    intent = new Intent(AutomationActivity.this,AutoDeviceFunctionActivity.class);
                    if (position<actions.size()) {
                        intent.putExtra("gatewayId", actions.get(position).getAction().getGatewayId());
                        intent.putExtra("deviceType", actions.get(position).getAction().getDeviceType());
                        intent.putExtra("deviceId", actions.get(position).getAction().getDeviceId());
                        intent.putExtra("deviceModel", actions.get(position).getAction().getDeviceModel());
                        intent.putExtra("deviceName", actions.get(position).getAction().getDeviceName());
                        intent.putExtra("operName", actions.get(position).getAction().getName());
                        intent.putExtra("action", (Serializable) actions.get(position));
                    }
                    // As with exec conditions, subType comes from the clicked action.
                    if (position<actions.size()) {
                        intent.putExtra("subType", actions.get(position).getSubType());
                    }
                    intent.putExtra("supportType", "action");
                    intent.putExtra("position", position);
                    intent.putExtra("isAdd", false);
                    startActivity(intent);
                }
            }
            @Override
            public void onLongClick(RecyclerView.ViewHolder viewHolder,final int position) {

            }
        });

    }

    //拖拽排序
    private void setCanDragAuto() {

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // A long press on an action row starts its drag; onMove reorders actions, which
                // are saved in that order.
                return true;
            }


            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                Log.i("getMovementFlags","getMovementFlags: ");
                // A GridLayoutManager would allow dragging in four directions; any other manager
                // allows only up and down. Swipe flags stay 0, so rows cannot be swiped away and
                // onSwiped only logs.
                final int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager ?
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT :ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                //不能侧滑
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                fromPosition = viewHolder.getAdapterPosition();//拖动的position
                toPosition = target.getAdapterPosition();//目标position
                // The check below refuses the move when either position equals actions.size(), one
                // past the last action. In that case nothing is swapped and ItemTouchHelper treats
                // the move as not done.
                Log.i("onMove","onMove: "+fromPosition+"==="+toPosition+"==="+actions.size());

                //超出动作列表的位置，返回false
                if (fromPosition==actions.size()||toPosition==actions.size())
                {return false;}
                //更新数据源
                if (fromPosition < toPosition) {
                    // Moving one step at a time keeps every other action in order. Dragging from 0
                    // to 2 on [A, B, C] swaps indexes 0 and 1, then 1 and 2, giving [B, A, C] and
                    // then [B, C, A]. The downward loop does the same in reverse.
                    for (int i = fromPosition; i <toPosition; i++) {
                        Collections.swap(actions, i, i + 1);
                    }
                }
                else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(actions, i, i - 1);
                    }
                }
                //更新UI
                mAutoActionAdapter.notifyItemMoved(fromPosition, toPosition);
                // Returning true tells ItemTouchHelper the move was applied. notifyItemMoved above
                // animates only the moved row; the full rebind waits for onSelectedChanged at the
                // end of the drag.
                return true;
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                Log.i("onSwiped","onSwiped: ");
            }
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // The holder is remembered only when a drag starts, so the idle branch below runs
                // once per finished drag and not for other state changes.
                if(viewHolder!=null && actionState == ItemTouchHelper.ACTION_STATE_DRAG){
                    lastDragViewHolder = viewHolder;
                }
                // Clears the remembered holder once the drag ends, so lastDragViewHolder is
                // non-null only while a drag is running. The rows are bound again then, so each
                // row's click and delete report its place after the move.
                if(lastDragViewHolder!=null && actionState == ItemTouchHelper.ACTION_STATE_IDLE){
                    lastDragViewHolder = null;
                    mAutoActionAdapter.notifyDataSetChanged();
                }
            }
        });
        // Attaching to the action RecyclerView hooks the callback above into its touch handling;
        // without this call no drag would ever start.
        itemTouchHelper.attachToRecyclerView(conditionThreeRc);

    }

    private void initListener(){
        // The activity itself receives every click registered here, and onClick decides what each
        // one does.
        automationNameRl.setOnClickListener(this);
        conditionOneAdd.setOnClickListener(this);
        conditionTwoAdd.setOnClickListener(this);
        conditionThreeAdd.setOnClickListener(this);
        conditionTwoMore.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        effectiveTimeRl.setOnClickListener(this);
        tv_delete_device.setOnClickListener(this);
        conditionTwoLl.setOnClickListener(this);
        messageOpenCb.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Switches on the clicked view's id. An id without a case does nothing.
        switch (v.getId()){
            case R.id.bt_commit:
                automationAdd();//添加自动化
                break;
            case R.id.iv_condition_one_add: //触发条件添加
                // The trigger popup offers two options, typed "1" (timer) and "2" (device state).
                // The chosen type picks the screen opened for a 1012 result, and the device choice
                // marks its request with supportType triggerCondition.
                feedBackTypeEntityData.clear();
                FeedBackTypeEntity.DataBean fbt0 = new FeedBackTypeEntity.DataBean();
                fbt0.setName("定时");
                fbt0.setType("1");
                FeedBackTypeEntity.DataBean fbt1 = new FeedBackTypeEntity.DataBean();
                fbt1.setName("设备状态变化时");
                fbt1.setType("2");
                feedBackTypeEntityData.add(fbt0);
                feedBackTypeEntityData.add(fbt1);
                AutomationPopupWindow window = new AutomationPopupWindow(this, feedBackTypeEntityData, new AutomationPopupWindow.OnCompleteListener() {
                    @Override
                    public void onComplete(FeedBackTypeEntity.DataBean condition) {
                        Intent intent;
                        switch (condition.getType()) {
                            case "1":    //定时
                                intent = new Intent(AutomationActivity.this,AutoTimeSetActivity.class);
                                intent.putExtra("isAdd", true);
                                startActivityForResult(intent, 1012);
                                break;
                            case "2":   //设备
                                intent = new Intent(AutomationActivity.this,AutoDeviceActivity.class);
                                intent.putExtra("supportType", "triggerCondition");
                                startActivityForResult(intent, 1012);
                                break;
                        }
                    }
                });
                // The popup is anchored to rootview at the bottom of the screen with no offset.
                window.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_condition_two_add:  //执行条件添加
                // The exec popup has a single option, so its callback ignores the chosen type and
                // always opens the device picker for exec conditions.
                feedBackTypeEntityData.clear();
                FeedBackTypeEntity.DataBean cons2 = new FeedBackTypeEntity.DataBean();
                cons2.setName("设备处于指定状态时");
                cons2.setType("3");
                feedBackTypeEntityData.add(cons2);
                AutomationPopupWindow window2 = new AutomationPopupWindow(this, feedBackTypeEntityData, new AutomationPopupWindow.OnCompleteListener() {
                    @Override
                    public void onComplete(FeedBackTypeEntity.DataBean condition) {
                        Intent intent = new Intent(AutomationActivity.this,AutoDeviceActivity.class);
                        intent.putExtra("supportType", "execCondition");
                        startActivityForResult(intent, 1012);
                    }
                });
                window2.setHead("添加执行条件");
                window2.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_condition_three_add:   //执行动作添加
                // The action popup offers type "4" (device function) and type "6" (delay). Type
                // "6" opens the delay screen with isAdd true, and onActivityResult reads that flag
                // back to append a new delay action.
                feedBackTypeEntityData.clear();
                FeedBackTypeEntity.DataBean cons3 = new FeedBackTypeEntity.DataBean();
                cons3.setName("选择执行设备功能");
                cons3.setType("4");
                feedBackTypeEntityData.add(cons3);
                FeedBackTypeEntity.DataBean cons5 = new FeedBackTypeEntity.DataBean();
                cons5.setName("执行动作间隔时间");
                cons5.setType("6");
                feedBackTypeEntityData.add(cons5);
                AutomationPopupWindow window3 = new AutomationPopupWindow(this, feedBackTypeEntityData, new AutomationPopupWindow.OnCompleteListener() {
                    @Override
                    public void onComplete(FeedBackTypeEntity.DataBean condition) {
                        Intent intent;
                        switch (condition.getType()) {
                            case "4":
                                intent = new Intent(AutomationActivity.this, AutoDeviceActivity.class);
                                intent.putExtra("supportType", "action");
                                startActivityForResult(intent, 1012);
                                break;
                            case "6":
                                intent = new Intent(AutomationActivity.this, DelayTimeActivity.class);
                                intent.putExtra("supportType", "action");
                                intent.putExtra("isAdd", true);
                                startActivityForResult(intent, 1012);
                                break;
                        }
                    }
                });
                window3.setHead("执行动作");
                window3.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_condition_two:  //更多条件
                // The callback maps p to a satisfy type: 1 gives "none", 2 gives "any" and 3 gives
                // "all". Any other value keeps the current type, and the views are refreshed in
                // every case.
                DeviceBottomDialog dialog = new DeviceBottomDialog(this, new Callback() {
                    @Override
                    public void callback(int p) {
                        switch(p){
                            case 1:
                                conditionSatisfyType = "none";
                                break;
                            case 2:
                                conditionSatisfyType = "any";
                                break;
                            case 3:
                                conditionSatisfyType = "all";
                                break;
                        }
                        setConditionSatisfyType(conditionSatisfyType);
                    }
                });
                dialog.setTop("且满足所有条件时");
                dialog.setContent("且满足任一条件时");
                dialog.setLearn();
                dialog.setModifyName();
                dialog.setOtherNameGone();
                dialog.setBottom("无需选择判断条件");
                dialog.setCancelable(false);
                // The dialog's window is moved to the bottom and widened to the full screen width
                // before the dialog is shown.
                Window win = dialog.getWindow();
                win.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                win.setAttributes(lp);
                dialog.show();
                break;

            case R.id.rl_automation_name:  //自动化名称修改
                RenameNameDialog dialog2 = new RenameNameDialog(this, new Callback1() {
                    @Override
                    public void callback(int p, String param) {
                        // Only p == 1 saves. A name that is blank after trimming is ignored, so
                        // the old name stays. The trimmed text is what automationAdd later checks
                        // and sends.
                        if (p == 1) {
                            if (TextUtils.isEmpty(param.trim())) {
                                return;
                            }
                            automationNameTv.setText(param.trim());
                        }
                    }
                });
                dialog2.setHintName("");
                // The dialog starts from the current name and is limited through setMaxEms(10).
                dialog2.setOldName(automationNameTv.getText().toString());
                dialog2.setContent("编辑名称");
                dialog2.setMaxEms(10);
                dialog2.setCancleBtn(R.string.cancel);
                dialog2.setSureBtn(R.string.save);
                dialog2.setCancelable(false);
                dialog2.show();
                break;

            case R.id.rl_effective_time:  //有效时间
                // The current effective time is passed only for a loaded automation that had one,
                // so for a new automation the editor opens without it. The editor's result returns
                // as mEffectiveTimeBean under request code 1012.
                Intent intent = new Intent(this,EffectiveTimeActivity.class);
                intent.putExtra("supportType", "action");
                if (automationEntity!=null&&automationEntity.getData()!=null&&automationEntity.getData().getEffectiveTime()!=null) {
                    intent.putExtra("mEffectiveTimeBean", effectiveTimeBean);
                }
                startActivityForResult(intent, 1012);
                break;

            case R.id.tv_delete_device:  //删除自动化
                ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int p) {
                        // Deletion runs only after the confirm callback reports p == 1, and only
                        // for an automation that already has an id.
                        if (p == 1) {
                            if (!autoId.isEmpty()){
                                automationDelete(autoId);
                            }
                        }
                    }
                });
                confirmDialog.setContent(R.string.sure_delete_device);
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn(R.string.sure);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            case R.id.cb_message_open:  //开启关闭消息提示
                // By the time onClick runs, the CheckBox has already toggled, so isChecked holds
                // the state after the tap. For a new automation the tap only changes local state,
                // which automationAdd reads when saving. For an existing one, each tap sends the
                // new state at once.
                if (autoId.isEmpty()){
                    return;
                }
               if (messageOpenCb.isChecked()){
                   automationsetNotify("true");
               }else {
                   automationsetNotify("false");
               }
                break;
        }
    }

    private void initLoadDialog(){
        // Creates a new dialog on each save and shows it. Messages 169 and 170 dismiss it.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    private void automationAdd() { //添加或编辑自动化
        // Builds the request from screen state. The name must be non-empty before anything else
        // happens. Trigger conditions are checked only after the action copy loop below, so that
        // loop still runs on a save that is then rejected for having no triggers.
        AutomationEntity.DataBean automationAddEntity = new  AutomationEntity.DataBean();
        if (automationNameTv.getText().toString().isEmpty()){
            ToastUtil.show(this,"请输入自动化场景名称");
            return;
        }
        automationAddEntity.setName(automationNameTv.getText().toString());
        automationAddEntity.setHouseId(SharedpreferencesUtil.get("houseId",""));
        automationAddEntity.setOpen(true);
        automationAddEntity.setConditionSatisfyType(conditionSatisfyType);

        // Each action keeps its device data inside its nested ActionBean. This loop copies it up
        // onto the outer ActionsBean, which is the object serialised: the opers (name and value
        // only), device id, model, type, gateway, device name and delay. It runs over every action
        // in list order.
        for (int i =0;i<actions.size();i++){
            AutomationEntity.DataBean.ActionsBean.ActionBean action = actions.get(i).getAction();
            List<AutomationEntity.DataBean.ActionsBean.ActionBean.OpersBean> operBean =  actions.get(i).getAction().getOpers();
            List<AutomationEntity.DataBean.ActionsBean.OpersBean> actionOperBean = new ArrayList<>();
            for (int j =0;j<operBean.size();j++){
                AutomationEntity.DataBean.ActionsBean.OpersBean aop = new AutomationEntity.DataBean.ActionsBean.OpersBean();
                aop.setName(operBean.get(j).getName());
                aop.setValue(operBean.get(j).getValue());
                actionOperBean.add(aop);
            }
            actions.get(i).setOpers(actionOperBean);
            actions.get(i).setDeviceId(action.getDeviceId());
            actions.get(i).setDeviceModel(action.getDeviceModel());
            actions.get(i).setDeviceType(action.getDeviceType());
            actions.get(i).setGatewayId(action.getGatewayId());
            actions.get(i).setDeviceName(action.getDeviceName());
            actions.get(i).setDelay(action.getDelay());
        }
        // A loaded automation sends its own id, which must be non-null for this check; a new one
        // sends an empty string.
        if (automationEntity!=null&&automationEntity.getData()!=null&& !automationEntity.getData().getId().isEmpty()){
            automationAddEntity.setId(automationEntity.getData().getId());
        } else{
            automationAddEntity.setId("");
        }
        // The three lists go into the request as the same list objects the adapters show. The body
        // therefore reflects the current on-screen order, including drag moves.
        automationAddEntity.setEffectiveTime(effectiveTimeBean);
        automationAddEntity.setExecConditions(execConditions);
        automationAddEntity.setTriggerConditions(triggerConditions);
        automationAddEntity.setActions(actions);
        // At least one trigger condition is required. Exec conditions and actions may be empty.
        if (automationAddEntity.getTriggerConditions().size()==0){
            ToastUtil.show(this,"请添加触发条件!");
            return;
        }
        // The notify flag is sent as the string "true" or "false", not as a boolean.
        if (messageOpenCb.isChecked()){
            automationAddEntity.setIsNotify("true");
        }else {
            automationAddEntity.setIsNotify("false");
        }

        // The loading dialog is shown before the request and closed by message 169 or 170.
        initLoadDialog();
        String body = JSONObject.toJSONString(automationAddEntity);
        // The body is posted as fastjson output. A response flag of 1 leads to message 169 with
        // the parsed bean. Any other flag, or a failed request, leads to message 170 with the
        // message text.
        NetWorkUtil.instans().requestPostByAsyBody("automation/add?", new HashMap<String, String>(),
                body,
                new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String respone) {
                        Log.i("automationAdd", "ShareDeviceActivity onSuccess()" + respone);
                        AutomationEntity bean = JSON.parseObject(respone, AutomationEntity.class);
                        if (bean.getFlag() == 1) {
                            Message msg = getHandler().obtainMessage(169);
                            msg.obj = bean;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(170);
                            msg.obj = bean.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgTo = getHandler().obtainMessage(170);
                        msgTo.obj = msg;
                        callBackUiThread(msgTo);
                    }
                });
    }

    private void automationDelete(String id) { //删除自动化
        // Sends the automation id and the houseId stored in shared preferences. Flag 1 gives
        // message 19, which closes the screen; anything else gives 170. No loading dialog is shown
        // for this request.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        util.requestPostByAsynewApi("automation/delete?", map,
                new NetWorkUtil.ReqCallBack() {

                    @Override
                    public void onSuccess(String respone) {
                        Log.i("automationDelete", "ShareDeviceActivity onSuccess()" + respone);
                        BaseVersion5Entity bean = JSON.parseObject(respone, BaseVersion5Entity.class);
                        if (bean.getFlag() == 1) {
                            Message msg = getHandler().obtainMessage(19);
                            msg.obj = bean;
                            callBackUiThread(msg);
                        } else {
                            Message msg = getHandler().obtainMessage(170);
                            msg.obj = bean.getMsg();
                            callBackUiThread(msg);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        Message msgTo = getHandler().obtainMessage(170);
                        msgTo.obj = msg;
                        callBackUiThread(msgTo);
                    }
                });
    }


    @Override
    public void callBackUiThread(Message msg) {
        // Dispatches on the message codes set by the network callbacks: 169 saved, 170 save or
        // delete failed, 157 info loaded, 158 info failed, 19 deleted, 162 notify change failed.
        // Other codes are ignored.
        switch (msg.what){
            case 169: //保存成功
                // Code 169 only follows automationAdd, which always creates mLoadingDialog first,
                // so no null check is made here.
                if (mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                mTitleView.setHead(automationNameTv.getText().toString());
                ToastUtil.show(this,"保存成功");
                //延时关闭
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
                break;
            case 170: //保存或删除失败
                // The null check matters here because 170 also follows a failed delete, which
                // never creates the loading dialog.
                if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,(String) msg.obj);
                break;
            case 157: //获取自动化信息成功
                 // Loading fills the three lists in place. It takes the effective time only if the
                 // response has one, otherwise the field stays null. It then applies the satisfy
                 // type and sets the checkbox only when isNotify equals "true".
                 automationEntity = (AutomationEntity)msg.obj;
                 automationNameTv.setText(automationEntity.getData().getName());
                 mTitleView.setHead(automationEntity.getData().getName());
                setTriggerConditions(automationEntity);  //触发条件
                setExecConditions(automationEntity);//执行条件
                setActions(automationEntity);//执行动作
                if (automationEntity.getData().getEffectiveTime()!=null){
                    effectiveTimeBean = automationEntity.getData().getEffectiveTime();
                    setEffctiveTime();
                }
                conditionSatisfyType = automationEntity.getData().getConditionSatisfyType();
                setConditionSatisfyType(conditionSatisfyType);
                if (automationEntity.getData().getIsNotify().equals("true")){
                    messageOpenCb.setChecked(true);
                }else{
                    messageOpenCb.setChecked(false);
                }
                break;
            case 19: //删除成功
                finish();
                break;
            case 158: //获取自动化信息失败
                ToastUtil.show(this,(String) msg.obj);
                break;
            case 162: //设置推送失败
                if (mLoadingDialog!=null&&mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this,(String) msg.obj);
                break;
        }
    }

    /**
     * Shows the label for the chosen type. "all" and "any" show the exec list, with the empty hint
     * only when the list has no rows, while "none" hides both. Any other value leaves the views as
     * they were.
     */
    private void setConditionSatisfyType(String conditionType){
        switch(conditionType){
            case "all":
                conditionTwoTv.setText("且满足所有条件时");
                conditionTwoRc.setVisibility(View.VISIBLE);
                if (execConditions.size()>0){
                    conditionTwoNo.setVisibility(View.GONE);
                }else {
                    conditionTwoNo.setVisibility(View.VISIBLE);
                }
                break;
            case "any":
                conditionTwoTv.setText("且满足任一条件时");
                conditionTwoRc.setVisibility(View.VISIBLE);
                if (execConditions.size()>0){
                    conditionTwoNo.setVisibility(View.GONE);
                }else {
                    conditionTwoNo.setVisibility(View.VISIBLE);
                }
                break;
            case "none":
                conditionTwoTv.setText("无需选择判断条件");
                conditionTwoRc.setVisibility(View.GONE);
                conditionTwoNo.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Copies the loaded conditions into the existing list object the adapter holds, then updates
     * the empty hint and redraws.
     */
    private void setTriggerConditions(AutomationEntity automationEntity){
        triggerConditions.clear();
        triggerConditions.addAll(automationEntity.getData().getTriggerConditions());
        if (triggerConditions.size()>0){
            conditionOneNo.setVisibility(View.GONE);
        }else {
            conditionOneNo.setVisibility(View.VISIBLE);
        }
        mTriggerConditionAdapter.notifyDataSetChanged();
    }

    /**
     * Same in-place copy as for triggers, applied to exec conditions. setConditionSatisfyType runs
     * afterwards in the 157 branch and may hide this hint again for "none".
     */
    private void setExecConditions(AutomationEntity automationEntity){
        execConditions.clear();
        execConditions.addAll(automationEntity.getData().getExecConditions());
        if (execConditions.size()>0){
            conditionTwoNo.setVisibility(View.GONE);
        }else {
            conditionTwoNo.setVisibility(View.VISIBLE);
        }
        mAutoExecConditionAdapter.notifyDataSetChanged();
    }

    /**
     * Same in-place copy for actions, in the server's order, which drag moves can then change.
     */
    private void setActions(AutomationEntity automationEntity){
        actions.clear();
        actions.addAll(automationEntity.getData().getActions());
        if (actions.size()>0){
            conditionThreeNo.setVisibility(View.GONE);
        }else {
            conditionThreeNo.setVisibility(View.VISIBLE);
        }
        mAutoActionAdapter.notifyDataSetChanged();
    }

    /**
     * Turns effectiveTimeBean into display text by repeat type. For type "1" with week1 "1", week3
     * "1", the other flags "0" and time 08:00-18:00, the text becomes 周一周三:08:00-18:00. Types
     * without a case leave the text unchanged.
     */
    private void setEffctiveTime(){  //设置有效时间
        switch (effectiveTimeBean.getRepeatType()){
            case "1" :  //按星期选择
                String weekStr = "";
                // All seven week flags are read only when week1 is non-null, so week2 to week7
                // must then be non-null as well. When week1 is null the text is just a colon
                // followed by the time.
                if (effectiveTimeBean.getWeek1()!=null){
                    if (effectiveTimeBean.getWeek1().equals("1")){
                        weekStr = "周一";
                    }
                    if (effectiveTimeBean.getWeek2().equals("1")){
                        weekStr = weekStr+"周二";
                    }
                    if (effectiveTimeBean.getWeek3().equals("1")){
                        weekStr = weekStr+"周三";
                    }
                    if (effectiveTimeBean.getWeek4().equals("1")){
                        weekStr = weekStr+"周四";
                    }
                    if (effectiveTimeBean.getWeek5().equals("1")){
                        weekStr = weekStr+"周五";
                    }
                    if (effectiveTimeBean.getWeek6().equals("1")){
                        weekStr = weekStr+"周六";
                    }
                    if (effectiveTimeBean.getWeek7().equals("1")){
                        weekStr = weekStr+"周天";
                    }
                }
                effectiveTimeTv.setText(weekStr+":"+effectiveTimeBean.getTime());
                break;
            case "2" :
                // Type "2" shows the time range alone, with no prefix.
                effectiveTimeTv.setText(effectiveTimeBean.getTime());
                break;
            case "3" :  //每天
                effectiveTimeTv.setText("每天"+effectiveTimeBean.getTime());
                break;
            case "4" :  //法定工作日
                effectiveTimeTv.setText("法定工作日:"+effectiveTimeBean.getTime());
                break;
            case "5" :  //法定节假日
                effectiveTimeTv.setText("法定节假日:"+effectiveTimeBean.getTime());
                break;
            case "6" :  //周一到周五
                effectiveTimeTv.setText("周一到周五:"+effectiveTimeBean.getTime());
                break;

        }

    }

    /**
     * Posts the id, the isOpen string and the stored houseId. A flag of 1 needs no screen change,
     * because the checkbox already shows the new state. Any other flag, or a failure, leads to
     * message 162.
     */
    private void automationsetNotify(final String isOpen) { //自动化推送
        // The parameters are filled in an instance initializer of an anonymous HashMap subclass.
        // isOpen is final so that this block can read it.
        NetWorkUtil.instans().requestPostByAsynewApi("automation/setNotify?", new HashMap<String, String>() {
            {
                put("id", autoId);
                put("isOpen", isOpen);
                put("houseId", SharedpreferencesUtil.get("houseId", ""));
            }
        }, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("automationsetNotify", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty bean = JSON.parseObject(respone, SimpleEntty.class);
                if (bean.getFlag() == 1) {
                } else {
                    Message msg = getHandler().obtainMessage(162);
                    msg.obj = bean.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message msgTo = getHandler().obtainMessage(162);
                msgTo.obj = msg;
                callBackUiThread(msgTo);
            }
        });
    }

    /**
     * Fetches the automation by autoId with a GET request. Flag 1 sends message 157 with the
     * parsed entity; any other flag or a failure sends 158 with the message text. In this class it
     * is called only from initView when autoId is non-empty.
     */
    private void getAutomationInfo() { //获取自动化信息
        NetWorkUtil.instans().requestGetByAsy("automation/info?", new HashMap<String, String>() {
            {
                put("id", autoId);
            }
        }, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getAutomationInfo",respone);
                AutomationEntity bean = JSON.parseObject(respone, AutomationEntity.class);
                if(bean.getFlag() == 1){
                    Message msg = getHandler().obtainMessage(157);
                    msg.obj = bean;
                    callBackUiThread(msg);
                }else{
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = bean.getMsg();
                    callBackUiThread(msg);
                }
            }
            @Override
            public void onFail(String msg) {
                Message msgTo = getHandler().obtainMessage(158);
                msgTo.obj = msg;
                callBackUiThread(msgTo);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child screen here is started with request code 1012 and resultCode is never
        // checked. The three blocks below tell results apart by which extra the returned intent
        // carries: triggerConditionsBean, mEffectiveTimeBean or delayTime. If one result carries
        // several of these, each matching block runs.
        if (requestCode==1012){
            // 自动化定时
            if (data!=null&&data.getExtras().get("triggerConditionsBean")!=null){
                AutomationEntity.DataBean.TriggerConditionsBean triggerConditionsBean =(AutomationEntity.DataBean.TriggerConditionsBean) data.getExtras().getSerializable("triggerConditionsBean");
                // Returned timer triggers are always marked with type "timer", so a later tap on
                // the row reopens the time editor.
                triggerConditionsBean.setType("timer");
                // A bean that is not already in the list by equals is appended. Otherwise each
                // entry with the same id gets the new repeat type and time, plus the seven week
                // flags only when the repeat type is "1".
                if (!triggerConditions.contains(triggerConditionsBean)){
                    triggerConditions.add(triggerConditionsBean);
                }else { //修改
                    for (int i=0;i<triggerConditions.size();i++){
                        if (triggerConditions.get(i).getId().equals(triggerConditionsBean.getId())){
                            triggerConditions.get(i).setRepeatType(triggerConditionsBean.getRepeatType());
                            triggerConditions.get(i).setTime(triggerConditionsBean.getTime());
                            if (triggerConditionsBean.getRepeatType().equals("1")){
                                triggerConditions.get(i).setWeek1(triggerConditionsBean.getWeek1());
                                triggerConditions.get(i).setWeek2(triggerConditionsBean.getWeek2());
                                triggerConditions.get(i).setWeek3(triggerConditionsBean.getWeek3());
                                triggerConditions.get(i).setWeek4(triggerConditionsBean.getWeek4());
                                triggerConditions.get(i).setWeek5(triggerConditionsBean.getWeek5());
                                triggerConditions.get(i).setWeek6(triggerConditionsBean.getWeek6());
                                triggerConditions.get(i).setWeek7(triggerConditionsBean.getWeek7());
                            }
                        }
                    }
                }
                if (triggerConditions.size()>0){
                    conditionOneNo.setVisibility(View.GONE);
                }else {
                    conditionOneNo.setVisibility(View.VISIBLE);
                }
                mTriggerConditionAdapter.notifyDataSetChanged();
            }

            //创建自动化修改时间
            if (data!=null&&data.getExtras().get("mEffectiveTimeBean")!=null){
                // effectiveTimeBean is null when a loaded automation had no effective time, so it
                // is created first. The fields are then copied into it, with week flags only for
                // repeat type "1", and the label is redrawn.
                AutomationEntity.DataBean.EffectiveTimeBean effectiveTimeBean1 =(AutomationEntity.DataBean.EffectiveTimeBean) data.getExtras().getSerializable("mEffectiveTimeBean");

                 //修改
                if (effectiveTimeBean==null){ effectiveTimeBean = new AutomationEntity.DataBean.EffectiveTimeBean(); }
                effectiveTimeBean.setRepeatType(effectiveTimeBean1.getRepeatType());
                effectiveTimeBean.setTime(effectiveTimeBean1.getTime());
                if (effectiveTimeBean.getRepeatType().equals("1")) {
                    effectiveTimeBean.setWeek1(effectiveTimeBean1.getWeek1());
                    effectiveTimeBean.setWeek2(effectiveTimeBean1.getWeek2());
                    effectiveTimeBean.setWeek3(effectiveTimeBean1.getWeek3());
                    effectiveTimeBean.setWeek4(effectiveTimeBean1.getWeek4());
                    effectiveTimeBean.setWeek5(effectiveTimeBean1.getWeek5());
                    effectiveTimeBean.setWeek6(effectiveTimeBean1.getWeek6());
                    effectiveTimeBean.setWeek7(effectiveTimeBean1.getWeek7());
                }
                setEffctiveTime();
            }

            //自动化执行延时
            if (data!=null&&data.getExtras().get("delayTime")!=null){
                // delayTime must be digits followed by exactly one trailing character, which is
                // cut off before parsing. The number is multiplied by 1000 and stored as a string,
                // so 30 plus one trailing character becomes "30000".
                String delayTime =(String) data.getExtras().get("delayTime");
                // isAdd must be present in the result, because it is unboxed directly from the
                // extras.
                boolean isAdd = (boolean)data.getExtras().get("isAdd");
                AutomationEntity.DataBean.ActionsBean actionsBean = new AutomationEntity.DataBean.ActionsBean();
                AutomationEntity.DataBean.ActionsBean.ActionBean actionBean = new AutomationEntity.DataBean.ActionsBean.ActionBean();
                actionBean.setDelay(Integer.parseInt(delayTime.substring(0, delayTime.length()-1))*1000+"");
                actionsBean.setType("delay");
                actionsBean.setAction(actionBean);

                // New delays are appended at the end of the list. An edit replaces the ActionBean
                // of the row whose index equals the returned id, leaving that row's type
                // unchanged; an id that matches no index changes nothing.
                if (isAdd){
                    actions.add(actionsBean);
                }else {
                    for (int i=0;i<actions.size();i++){
                        if (String.valueOf(i).equals(data.getExtras().get("id").toString())){
                            actions.get(i).setAction(actionBean);
                        }
                    }
                }
                // The hint and the full redraw follow both the add path and the edit path.
                if (actions.size()>0){
                    conditionThreeNo.setVisibility(View.GONE);
                }else{
                    conditionThreeNo.setVisibility(View.VISIBLE);
                }
                mAutoActionAdapter.notifyDataSetChanged();
            }

        }

    }
}
