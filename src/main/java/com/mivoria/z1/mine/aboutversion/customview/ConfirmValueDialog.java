/*
 * Shows a confirmation dialog for one device's scene setting. The user moves a temperature or
 * percentage slider, picks a mode from a popup list, or toggles drying and disinfecting switches,
 * then confirms or cancels. The constructor reads the passed settings into two shared strings,
 * thisMode and thisProgress, according to the device type code. setCustomDialog then inflates the
 * layout and shows only the rows that type uses. Slider moves, mode picks (through
 * setPopupWindowListener and setModelName) and switch toggles (through handleListView and
 * showFunctionSummary) update those strings or the settings entries in place, and either button
 * hands them to Callback4 before cancelling the dialog.
 */
package com.mivoria.z1.mine.aboutversion.customview;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zhouwei.library.CustomPopWindow;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;
import com.mivoria.z1.listener.OnExbandItemClickListener;
import com.mivoria.z1.mine.aboutversion.feature.Callback4;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.version5.adapter.PopAdapter;
import com.mivoria.z1.view.PlugTypePopupWindow;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfirmValueDialog extends Dialog {
    /**
     * Activity used to inflate the switch list and to build both popup windows; the dialog's own
     * layout is inflated through getContext() instead.
     */
    private final Activity context;
    private TextView sureBtn;
    private TextView cancleBtn;
    private TextView topTxt;
    private TextView content;
    private TextView tv_function;
    private TextView dialog_seek_progress;
    private TextView tv_model_name;
    private TextView tv_function_name;
    private View line_view;
    /**
     * Receives the result from both buttons: a 1 or 0 flag, thisProgress, thisMode and the
     * settings list.
     */
    Callback4 callback;
    /**
     * Popup holding the switch list; a new one is built on every tap of the function row.
     */
    private CustomPopWindow mListPopWindow;
    private SeekBar brightNessSb;
    private RelativeLayout rl_model;
    private RelativeLayout  ll_light_control;

    private RelativeLayout rl_model_choose;
    private RelativeLayout rl_function_choose;
    /**
     * Listener and window for the mode picker; both are replaced on every tap of the model row, so
     * only the latest pair is referenced.
     */
    private RankingPopupWindow.Listener listener;
    private RankingPopupWindow mWindow;
    private RelativeLayout rl_function;

    /**
     * Slider value as text: degrees 16 to 30 for types 001 and 040, a percentage 0 to 100 for the
     * percentage types; it is sent unchanged for types whose slider is hidden.
     */
    private String thisProgress = "";
    /**
     * Mode code sent to the callback; its form depends on the type, such as "1"/"0" for 053,
     * "up"/"down" for 019 or a color key for 047.
     */
    private String thisMode = "";
    private String deviceType;
    private String deviceModel;
    /**
     * Holds the caller's own list object, not a copy: the switch picker writes values into its
     * entries and may remove one, and the callback receives the list in that state.
     */
    private List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings = new ArrayList<>();

    /**
     * deviceType must be non-null, since every branch calls equals on it. setCustomDialog runs
     * last because it reads the strings parsed here. In every loop a later entry overwrites an
     * earlier one, so for type 001 an entry named mode with value heat plus one entry of any other
     * name with value 24 give thisMode heat and thisProgress 24.
     */
    public ConfirmValueDialog(Activity context, List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings, String deviceType, String deviceModel, Callback4 callback){
        super(context, R.style.CustomDialog);
        this.context = context;
        this.callback = callback;
        this.deviceType = deviceType;
        this.settings = settings;
        this.deviceModel = deviceModel;

        // For 019 only the function entry is read, and it becomes the mode; thisProgress stays
        // empty because this type shows no slider.
        if(deviceType.equals("019")){
            for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean data : settings) {
                if(data.getName().equals("function")){
                    thisMode = data.getValue();
                }
            }

        }else if(deviceType.equals("053")){
            // No name is checked for 053, so the value of the last entry in the list becomes
            // thisMode.
            for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean data : settings) {
                thisMode = data.getValue();
            }

        }else {
            for (NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean data : settings) {
                if(data.getName().equals("mode")){
                    thisMode = data.getValue();
                }else {
                    // An effect entry feeds both strings, so its value is used as the slider text
                    // and as the mode.
                    if(data.getName().equals("effect")){
                        thisProgress = data.getValue();
                        thisMode = data.getValue();
                    }else {
                        // Any name other than mode or effect is taken as the slider value.
                        thisProgress = data.getValue();
                    }
                }
            }
        }

        setCustomDialog();
    }

    /**
     * Binds every view field once, then picks the visible rows by type. 001 and 040 get a
     * temperature slider and a mode row. 047 gets a color mode row without slider, 019 the mode
     * and switch rows, and 053 and 058 only the mode row. Any other type shows only a percentage
     * slider. The buttons, both pickers and the slider are wired afterwards, and the content view
     * is set last.
     */
    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_value, null);
        sureBtn = mView.findViewById(R.id.dialog_confirm_sure);
        cancleBtn = mView.findViewById(R.id.dialog_confirm_cancle);
        topTxt = mView.findViewById(R.id.dialog_confirm_top);
        line_view = mView.findViewById(R.id.line_view);
        content = mView.findViewById(R.id.dialog_confirm_title);
        tv_function = mView.findViewById(R.id.tv_function);
        brightNessSb = mView.findViewById(R.id.sb_lightness);
        dialog_seek_progress = mView.findViewById(R.id.dialog_seek_progress);
        tv_model_name = mView.findViewById(R.id.tv_model_name);
        tv_function_name = mView.findViewById(R.id.tv_function_name);
        rl_model = mView.findViewById(R.id.rl_model);
        ll_light_control = mView.findViewById(R.id.ll_light_control);
        rl_model_choose = mView.findViewById(R.id.rl_model_choose);
        rl_function_choose = mView.findViewById(R.id.rl_function_choose);
        rl_function = mView.findViewById(R.id.rl_function);

        if(deviceType.equals("001") || deviceType.equals("040")){
            rl_model.setVisibility(View.VISIBLE);
            // A stored "100" lies outside the 16~30 range and is shown as 26℃ instead;
            // showFunctionSummary also treats "100" as no value.
            if(thisProgress.equals("100")){
                thisProgress = "26";
            }
            dialog_seek_progress.setText(thisProgress + "℃");

            // 温度 16~30 映射到进度 0~100
            int flag = Integer.parseInt(thisProgress) - 16;
            // Worked values: 26℃ gives flag 10 and 71430/1000 = 71; 30℃ gives 14*7143/1000 = 100;
            // 16℃ gives 0. The slider listener is attached further down this method, so this call
            // does not fire it and thisProgress keeps 26 rather than the 25 that the inverse
            // formula yields for progress 71.
            brightNessSb.setProgress(flag * 7143 / 1000);
            // setModelName turns an empty or unknown mode into cold, so the mode row is never
            // blank for these types.
            setModelName(thisMode);
        }else {
            if(deviceType.equals("047")){
                rl_model.setVisibility(View.VISIBLE);
                // The label comes from that helper; the slider and its value text are hidden, so
                // thisProgress goes to the callback exactly as parsed.
                tv_model_name.setText(AddressNameUtil.getModelColorName(thisMode));
                dialog_seek_progress.setVisibility(View.GONE);
                brightNessSb.setVisibility(View.GONE);
            }else {
                if(deviceType.equals("019")){
                    rl_model.setVisibility(View.VISIBLE);
                    ll_light_control.setVisibility(View.GONE);
                    rl_function.setVisibility(View.VISIBLE);
                    setModelName(thisMode);
                    // The summary reads the switch values already stored in settings, so it shows
                    // the saved state before any toggle.
                    showFunctionSummary();
                }else {
                    if(deviceType.equals("053")){
                        rl_model.setVisibility(View.VISIBLE);
                        // The constructor keeps the raw value for 053, so only "1" counts as on
                        // and every other value, including an empty one, shows off.
                        if(thisMode.equals("1")){
                            tv_model_name.setText("开启状态");
                        }else {
                            tv_model_name.setText("关闭状态");

                        }
                        ll_light_control.setVisibility(View.GONE);
                        rl_function.setVisibility(View.INVISIBLE);
                    }else {
                        if(deviceType.equals("058")){
                            rl_model.setVisibility(View.VISIBLE);
                            // The label is fixed to the leisure mode whatever thisMode holds;
                            // picking a mode from the list replaces both the label and thisMode.
                            tv_model_name.setText("休闲模式");
                            ll_light_control.setVisibility(View.GONE);
                            rl_function.setVisibility(View.INVISIBLE);
                        }else {
                            rl_model.setVisibility(View.GONE);
                            // Percentage types also need a numeric thisProgress for parseInt; as
                            // above, the listener is not attached yet, so setProgress leaves the
                            // string untouched.
                            dialog_seek_progress.setText(thisProgress + "%");
                            brightNessSb.setProgress(Integer.parseInt(thisProgress));
                        }
                    }
                }
            }
        }

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 marks confirm; the current strings and the settings list are passed before
                // cancel() closes the dialog.
                callback.callback(1, thisProgress, thisMode, settings);
                cancel();
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 marks cancel, yet the edited strings and settings are still passed, so the
                // callback must use the flag to ignore them.
                callback.callback(0, thisProgress, thisMode, settings);
                cancel();
            }
        });
        rl_model_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label order here must match the position switch in setPopupWindowListener
                // for 019, 053, 058, 047 and the air-conditioner types; inserting or reordering a
                // label shifts every later position.
                List<String> lists = new ArrayList<>();
                if(deviceType.equals("019")){
                    lists.add("上升");
                    lists.add("下降");

                }else {
                    if(deviceType.equals("053")){
                        lists.add("开启状态");
                        lists.add("关闭状态");

                    }else {
                        if(deviceType.equals("058")){
                            lists.add("办公模式");
                            lists.add("阅读模式");
                            lists.add("娱乐模式");
                            lists.add("休闲模式");
                            lists.add("休息模式");
                        }else {
                            if(deviceType.equals("047")){
                                // Model 1 gets 32 colors and effects and other models 20;
                                // positions 7, 11, 15 and 19 hold different items in the two
                                // lists, and the 047 switch in setPopupWindowListener follows the
                                // same split.
                                if(deviceModel.equals("1")){
                                    lists.add("红");
                                    lists.add("绿");
                                    lists.add("深蓝");
                                    lists.add("白");
                                    lists.add("朱砂红");
                                    lists.add("草绿");
                                    lists.add("蓝");
                                    lists.add("琥珀");
                                    lists.add("橙");
                                    lists.add("天蓝");
                                    lists.add("蓝紫");
                                    lists.add("粉色");
                                    lists.add("橙黄");
                                    lists.add("湖蓝");
                                    lists.add("紫");
                                    lists.add("蔚蓝");
                                    lists.add("柠檬黄");
                                    lists.add("墨绿");
                                    lists.add("红紫");
                                    lists.add("碧蓝");
                                    lists.add("DIY1");
                                    lists.add("DIY2");
                                    lists.add("DIY3");
                                    lists.add("模式循环");
                                    lists.add("DIY4");
                                    lists.add("DIY5");
                                    lists.add("DIY6");
                                    lists.add("白光屏闪");
                                    lists.add("跳变3");
                                    lists.add("跳变7");
                                    lists.add("渐变3");
                                    lists.add("渐变7");
                                }else {
                                    lists.add("红");
                                    lists.add("绿");
                                    lists.add("深蓝");
                                    lists.add("白");
                                    lists.add("朱砂红");
                                    lists.add("草绿");
                                    lists.add("蓝");
                                    lists.add("跳变");
                                    lists.add("橙");
                                    lists.add("天蓝");
                                    lists.add("蓝紫");
                                    lists.add("频闪");
                                    lists.add("橙黄");
                                    lists.add("湖蓝");
                                    lists.add("紫");
                                    lists.add("渐变");
                                    lists.add("柠檬黄");
                                    lists.add("墨绿");
                                    lists.add("红紫");
                                    lists.add("平滑渐变");
                                }

                            }else {
                                // Every type not matched above, unknown ones included, lands here
                                // with the two air-conditioner modes; only 001 and 040 get a third
                                // entry.
                                lists.add("制冷模式");
                                lists.add("制暖模式");
                                if(deviceType.equals("001")){
                                    lists.add("除湿模式");
                                }else {
                                    if(deviceType.equals("040")){
                                        lists.add("送风模式");
                                    }
                                }
                            }
                        }
                    }
                }
                // Flag 3 selects the mode handling in setPopupWindowListener; the tapped view and
                // an empty selectName are handed on to RankingPopupWindow.
                initListItem(lists, 3, "", v);
            }
        });
        rl_function_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the switch list; for types other than 019 the row is hidden, so this runs
                // only where the switch row is visible.
                showPopListView();
            }
        });

        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            /**
             * 拖动条进度改变的时候调用的方法
             * @param seekBar 拖动条
             * @param progress 当前进度
             * @param fromUser 用户的操作 如果是用户引起的就是true 不是就是false
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                // Only the two temperature types convert; every other type stores the raw progress
                // as a percentage.
                if(deviceType.equals("001") || deviceType.equals("040")){
                    // The top is pinned to 30 because integer division gives 100*1000/7143 = 13,
                    // that is 29℃, one short of the range end.
                    if(progress == 100){
                        thisProgress = "30";
                    }else {
                        // Example: progress 50 gives 50000/7143 = 6 and thus 22℃; the division
                        // truncates, so a progress between two steps rounds down.
                        thisProgress = progress * 1000 / 7143 + 16 + "";
                    }

                    dialog_seek_progress.setText(thisProgress + "℃");
                }else {
                    dialog_seek_progress.setText(progress +"%");
                    thisProgress = progress +"";
                }


            }

            /**
             * 当拖动条刚开始拖动的时候调用的方法
             * @param seekBar 拖动条
             */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            /**
             * 当拖动条停止拖动的时候调用的方法
             * @param seekBar 拖动条
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("LightA1Fragment", "onStopTrackingTouch()" + seekBar.getProgress());


            }
        });

        // All views are bound before this point, so the public setters below work as soon as the
        // constructor returns, before show().
        super.setContentView(mView);
    }

    /**
     * Builds a fresh list popup below the switch row on each tap; handleListView fills the same
     * contentView first, so the list already has its adapter when the popup is created and shown.
     */
    private void showPopListView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_list, null);
        handleListView(contentView);
        mListPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)//显示的布局
                .enableOutsideTouchableDissmiss(true)//是否PopupWindow 以外触摸dissmiss
                .setOutsideTouchable(true)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()//创建PopupWindow
                .showAsDropDown(rl_function_choose);
    }

    /**
     * Lists the settings entries in a vertical RecyclerView through PopAdapter and writes each on
     * or off choice back into the tapped entry.
     */
    private void handleListView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);//设置垂直滚动
        recyclerView.setLayoutManager(layoutManager);
        // With exactly four entries the function entry is removed from the shared list, so only
        // the switches are listed; the caller's list and the later callback lose it as well. The
        // size then drops to three, so later openings skip this step.
        if(settings.size() == 4){
            for (int i = 0; i < settings.size(); i++) {
                if(settings.get(i).getName().equals("function")){
                    settings.remove(i);
                }
            }
        }
        // The adapter gets the same list, so parentPosition in the click handler indexes settings
        // directly.
        PopAdapter adapter = new PopAdapter(context, settings);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setmOnItemClickListener(new OnExbandItemClickListener(){
            @Override
            public void onClick(View view, int parentPosition, int childPosition, int checkedParentItem, int checkedChildItem, String childName) {
                // For each switch name, childPosition 1 with checkedParentItem 1 stores the name
                // itself (on). childPosition 1 with any other checkedParentItem stores name +
                // "off". Any other childPosition stores "", so showFunctionSummary leaves that switch
                // out of the summary. Other names are ignored.
                switch (settings.get(parentPosition).getName()){
                    case "airdrying":
                        switch (childPosition){
                            case 1:
                                switch (checkedParentItem){
                                    case 1:
                                        settings.get(parentPosition).setValue("airdrying");
                                        break;
                                    default:
                                        settings.get(parentPosition).setValue("airdryingoff");

                                        break;
                                }
                                break;
                            default:
                                settings.get(parentPosition).setValue("");
                                break;
                        }
                        break;
                    case "disinfect":
                        switch (childPosition){
                            case 1:
                                switch (checkedParentItem){
                                    case 1:
                                        settings.get(parentPosition).setValue("disinfect");

                                        break;
                                    default:
                                        settings.get(parentPosition).setValue("disinfectoff");

                                        break;
                                }
                                break;
                            default:
                                settings.get(parentPosition).setValue("");

                                break;
                        }
                        break;
                    case "stoving":
                        switch (childPosition){
                            case 1:
                                switch (checkedParentItem){
                                    case 1:
                                        settings.get(parentPosition).setValue("stoving");
                                        break;
                                    default:
                                        settings.get(parentPosition).setValue("stovingoff");

                                        break;
                                }
                                break;
                            default:
                                settings.get(parentPosition).setValue("");
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Refresh the list and the summary text right after the value changes so both show
                // the new state at once.
                adapter.notifyDataSetChanged();
                showFunctionSummary();


            }

        });
    }
    /**
     * 弹出类型选择框
     */
    private void showTypeBottom() {
        PlugTypePopupWindow cameraMenuPopupWindow = new PlugTypePopupWindow(context, "", new PlugTypePopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String map) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + map);
            }
        });
        cameraMenuPopupWindow.showAsDropDown(rl_function_choose);

    }

    // pop选择框
    private void initListItem(final List<String > list, int flag, String selectName, View view){
        // setPopupWindowListener must run first, because the window built below receives the
        // listener field as it stands at that moment.
        setPopupWindowListener(flag);
        mWindow = null;
        mWindow = new RankingPopupWindow(context, list, selectName, listener, view, flag);
    }

    /**
     * 监听
     */
    private void setPopupWindowListener(int flag){
        // Each call builds a new listener that captures flag; only flags 1 and 3 act, and the
        // model row is the only caller in this class, passing 3.
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int position) {
                if(flag == 1 || flag == 3){
                    // 019 and 053 go through setModelName, which converts the pick into the
                    // device's own codes; 058 and 047 set thisMode and the label directly.
                    if(deviceType.equals("019")){
                        switch (position){
                            case 0:
                                setModelName("up");
                                break;
                            case 1:
                                setModelName("down");
                                break;
                        }
                    } else if(deviceType.equals("053")){
                        switch (position){
                            case 0:
                                setModelName("power");
                                break;
                            case 1:
                                setModelName("poweroff");
                                break;
                        }
                    } else if(deviceType.equals("058")){
                        // The sofa's modes, in the order of its list and as its own screen sends
                        // them.
                        switch (position){
                            case 0:
                                thisMode = "office";
                                tv_model_name.setText("办公模式");
                                break;
                            case 1:
                                thisMode = "read";
                                tv_model_name.setText("阅读模式");
                                break;
                            case 2:
                                thisMode = "amusement";
                                tv_model_name.setText("娱乐模式");
                                break;
                            case 3:
                                thisMode = "relaxation";
                                tv_model_name.setText("休闲模式");
                                break;
                            case 4:
                                thisMode = "rest";
                                tv_model_name.setText("休息模式");
                                break;
                        }
                    }else {
                        // Positions follow the label lists built for the model row: 0 to 6, 8 to
                        // 10, 12 to 14 and 16 to 18 are shared, while 7, 11, 15 and 19 depend on
                        // deviceModel. Positions 20 to 31 exist only in model 1's longer list.
                        if(deviceType.equals("047")){
                            switch (position){
                                case 0:
                                    thisMode = "red";
                                    tv_model_name.setText("红");
                                    break;
                                case 1:
                                    thisMode = "green";
                                    tv_model_name.setText("绿");
                                    break;
                                case 2:
                                    thisMode = "darkBlue";
                                    tv_model_name.setText("深蓝");
                                    break;
                                case 3:
                                    thisMode = "white";
                                    tv_model_name.setText("白");
                                    break;
                                case 4:
                                    thisMode = "vermilion";
                                    tv_model_name.setText("朱砂红");
                                    break;
                                case 5:
                                    thisMode = "grassGreen";
                                    tv_model_name.setText("草绿");
                                    break;
                                case 6:
                                    thisMode = "blue";
                                    tv_model_name.setText("蓝");
                                    break;
                                case 7:
                                    if(deviceModel.equals("1")){
                                        thisMode = "amber";
                                        tv_model_name.setText("琥珀");
                                    }else {
                                        thisMode = "jump";
                                        tv_model_name.setText("跳变");
                                    }
                                    break;
                                case 8:
                                    thisMode = "orange";
                                    tv_model_name.setText("橙");
                                    break;
                                case 9:
                                    thisMode = "skyBlue";
                                    tv_model_name.setText("天蓝");
                                    break;
                                case 10:
                                    thisMode = "bluishViolet";
                                    tv_model_name.setText("蓝紫");
                                    break;
                                case 11:
                                    if(deviceModel.equals("1")){
                                        thisMode = "pink";
                                        tv_model_name.setText("粉色");
                                    }else {
                                        thisMode = "strobe";
                                        tv_model_name.setText("频闪");
                                    }
                                    break;
                                case 12:
                                    thisMode = "orangeYellow";
                                    tv_model_name.setText("橙黄");
                                    break;
                                case 13:
                                    thisMode = "acidBlue";
                                    tv_model_name.setText("湖蓝");
                                    break;
                                case 14:
                                    thisMode = "purple";
                                    tv_model_name.setText("紫");
                                    break;
                                case 15:
                                    if(deviceModel.equals("1")){
                                        thisMode = "azure";
                                        tv_model_name.setText("蔚蓝");
                                    }else {
                                        thisMode = "gradient";
                                        tv_model_name.setText("渐变");
                                    }
                                    break;
                                case 16:
                                    thisMode = "lemonYellow";
                                    tv_model_name.setText("柠檬黄");
                                    break;
                                case 17:
                                    thisMode = "blackishgreen";
                                    tv_model_name.setText("墨绿");
                                    break;
                                case 18:
                                    thisMode = "redPurple";
                                    tv_model_name.setText("红紫");
                                    break;
                                case 19:
                                    if(deviceModel.equals("1")){
                                        thisMode = "vividBlue";
                                        tv_model_name.setText("碧蓝");
                                    }else {
                                        thisMode = "smoothGradient";
                                        tv_model_name.setText("平滑渐变");
                                    }
                                    break;
                                case 20:
                                    thisMode = "diy1";
                                    tv_model_name.setText("DIY1");
                                    break;
                                case 21:
                                    thisMode = "diy2";
                                    tv_model_name.setText("DIY2");
                                    break;
                                case 22:
                                    thisMode = "diy3";
                                    tv_model_name.setText("DIY3");
                                    break;
                                case 23:
                                    thisMode = "modelCycle";
                                    tv_model_name.setText("模式循环");
                                    break;
                                case 24:
                                    thisMode = "diy4";
                                    tv_model_name.setText("DIY4");
                                    break;
                                case 25:
                                    thisMode = "diy5";
                                    tv_model_name.setText("DIY5");
                                    break;
                                case 26:
                                    thisMode = "diy6";
                                    tv_model_name.setText("DIY6");
                                    break;
                                case 27:
                                    thisMode = "flash";
                                    tv_model_name.setText("白光屏闪");
                                    break;
                                case 28:
                                    thisMode = "jump3";
                                    tv_model_name.setText("跳变3");
                                    break;
                                case 29:
                                    thisMode = "jump7";
                                    tv_model_name.setText("跳变7");
                                    break;
                                case 30:
                                    thisMode = "gradient3";
                                    tv_model_name.setText("渐变3");
                                    break;
                                case 31:
                                    thisMode = "gradient7";
                                    tv_model_name.setText("渐变7");
                                    break;
                            }
                        }else {
                            // Position 2 exists only in the lists of 001 and 040 and means
                            // dehumidify for 001 and ventilate for 040; any other type has just
                            // two entries.
                            switch (position){
                                case 0:
                                    setModelName("cold");
                                    break;
                                case 1:
                                    setModelName("heat");
                                    break;
                                case 2:
                                    if(deviceType.equals("001")){
                                        setModelName("dehumidification");
                                    }else {
                                        if(deviceType.equals("040")){
                                            setModelName("ventilate");
                                        }
                                    }
                                    break;
                            }
                        }

                    }
                }

            }
            @Override
            public void onPopupWindowDismissListener() {

            }
        };
    }

    /**
     * Builds the switch summary from settings in list order, adding an on or off word followed by
     * 、 for each switch entry. The last 、 is dropped at the end. Entries with other names, such as
     * function, add nothing.
     */
    private void showFunctionSummary() {
        String settingsModels = "";

        for (int j = 0; j < settings.size(); j++) {
            switch (settings.get(j).getName()){
                case "stoving":
                    // A value of "100" or "" means no choice, so the switch is left out; any other
                    // value except the switch's own name counts as off.
                    if(settings.get(j).getValue().equals("100") ||settings.get(j).getValue().isEmpty()){
                        settingsModels = "" + settingsModels;
                    }else {
                        if(settings.get(j).getValue().equals("stoving")){
                            settingsModels += "烘干开、";
                        }else {
                            settingsModels += "烘干关、";
                        }
                    }
                    break;
                case "disinfect":
                    if(settings.get(j).getValue().equals("100") ||settings.get(j).getValue().isEmpty()){
                        settingsModels = "" + settingsModels;
                    }else {
                        if(settings.get(j).getValue().equals("disinfect")){
                            settingsModels += "消毒开、";
                        }else {
                            settingsModels += "消毒关、";
                        }
                    }
                    break;
                case "airdrying":
                    if(settings.get(j).getValue().equals("100")|| settings.get(j).getValue().isEmpty()){
                        settingsModels = "" + settingsModels;
                    }else {
                        if(settings.get(j).getValue().equals("airdrying")){
                            settingsModels += "风干开、";
                        }else {
                            settingsModels += "风干关、";
                        }
                    }
                    break;
                default:
                    break;
            }

        }


        // Example: stoving = "stoving" and disinfect = "disinfectoff" give "烘干开、消毒关、", which is
        // shown as "烘干开、消毒关"; with no chosen switch the text is cleared.
        if(settingsModels.isEmpty()){
            tv_function_name.setText("");
        }else {
            tv_function_name.setText(settingsModels.substring(0, settingsModels.length() -1));
        }
    }

    /**
     * The parameter shadows the field, so the switches read the argument while each branch writes
     * this.thisMode explicitly.
     */
    private void setModelName(String thisMode) {
        // 019 falls back to up for any unknown code, the empty string included.
        if(deviceType.equals("019")){
            switch (thisMode){
                case "up":
                    this.thisMode = "up";
                    tv_model_name.setText("上升");
                    break;
                case "down":
                    this.thisMode = "down";
                    tv_model_name.setText("下降");
                    break;
                default:
                    this.thisMode = "up";
                    tv_model_name.setText("上升");
                    break;
            }
        }else {
            if(deviceType.equals("053")){
                // 053 stores "1" or "0", the form that the initial display checks; an unknown code
                // shows the on label but leaves thisMode unchanged.
                switch (thisMode){
                    case "power":
                        this.thisMode = "1";
                        tv_model_name.setText("开启状态");
                        break;
                    case "poweroff":
                        this.thisMode = "0";
                        tv_model_name.setText("关闭状态");
                        break;
                    default:
                        tv_model_name.setText("开启状态");
                        break;
                }
            }else {
                // Every remaining type falls back to cold; dehumidification and ventilate are
                // accepted here whatever the type.
                switch (thisMode){
                    case "cold":
                        this.thisMode = "cold";
                        tv_model_name.setText("制冷模式");
                        break;
                    case "heat":
                        this.thisMode = "heat";
                        tv_model_name.setText("制暖模式");
                        break;
                    case "dehumidification":
                        this.thisMode = "dehumidification";
                        tv_model_name.setText("除湿模式");
                        break;
                    case "ventilate":
                        this.thisMode = "ventilate";
                        tv_model_name.setText("送风模式");
                        break;
                    default:
                        this.thisMode = "cold";
                        tv_model_name.setText("制冷模式");
                        break;
                }
            }
        }

    }

    /**
     * 不要取消按钮
     */
    public void setCancleGone(){
        // Hides the divider with the cancel button, so only the confirm button remains.
        cancleBtn.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
    }

    /**
     * 设置内容
     */
    public ConfirmValueDialog setContent(String content){
        // The setters return this for chaining and only change texts; they leave thisMode,
        // thisProgress and settings alone.
        this.content.setText(content);
        return this;
    }
    public ConfirmValueDialog setFunction(String content){
        this.tv_function.setText(content);
        return this;
    }

    /**
     * 设置确定按钮
     */
    public ConfirmValueDialog setSureBtn(String btn){
        this.sureBtn.setText(btn);
        return this;
    }

    /**
     * 设置取消按钮
     */
    public ConfirmValueDialog setCancleBtn(String btn){
        this.cancleBtn.setText(btn);
        return this;
    }

    /**
     * 设置顶部文字
     */
    public ConfirmValueDialog setTopTxt(String txt){
        this.topTxt.setText(txt);
        return this;
    }

    /**
     * The int overloads pass a string resource ID to TextView.setText, so a plain number here is
     * looked up as a resource, not shown as digits.
     */
    public ConfirmValueDialog setContent(int content){
        this.content.setText(content);
        return this;
    }
    public ConfirmValueDialog setSureBtn(int btn){
        this.sureBtn.setText(btn);
        return this;
    }
    public ConfirmValueDialog setCancleBtn(int btn){
        this.cancleBtn.setText(btn);
        return this;
    }
    public ConfirmValueDialog setTopTxt(int txt){
        this.topTxt.setText(txt);
        return this;
    }

}
