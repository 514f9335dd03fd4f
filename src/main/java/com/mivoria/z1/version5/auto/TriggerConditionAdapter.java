/*
 * Shows the trigger conditions of an automation as RecyclerView rows, each with an icon, a title
 * and a state line. The caller hands the condition list to the constructor, and every bind reads
 * its row's bean from that list. A timer condition gets a fixed title and a schedule text from
 * setEffctiveTime. A device condition gets its icon from AddressNameUtil and a state text from
 * setOpers. setIsEdit shows or hides the delete button on all rows, and the listener given to
 * setmOnItemClickListener receives row taps, delete taps and long presses with the row position.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

/**
 * Every row uses one layout, so the view type is never consulted; what differs between timer and
 * device rows is decided at bind time from the bean's type.
 */
public class TriggerConditionAdapter extends RecyclerView.Adapter<TriggerConditionAdapter.MessageViewHolder> {

    private Context mContext;
    private List<String> photos = null;
    private OnRecyclerTypeClickListener mOnItemClickListener;
    /**
     * When true, each bound row shows its delete area; it is read during binding, so a change only
     * reaches rows that are bound again.
     */
    private boolean isEdit = false;
    /**
     * Held by reference from the constructor and never replaced, so changes the caller makes to
     * this list reach the screen only after a notify call, such as the one setIsEdit makes.
     */
    private List<AutomationEntity.DataBean.TriggerConditionsBean> mDataBeans;

    private int timeType;
    /**
     * mTimeType is only stored here; the list may be null, which getItemCount treats as an empty
     * list.
     */
    public TriggerConditionAdapter(Context context, List<AutomationEntity.DataBean.TriggerConditionsBean> mDataBeans, int mTimeType) {
        this.mDataBeans = mDataBeans;
        mContext = context;
        timeType = mTimeType;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, which is what makes the delete areas appear
     * or disappear at once.
     */
    public void setIsEdit(boolean isTdit) {
        this.isEdit = isTdit;
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item layout use the RecyclerView's
        // layout params without adding the view twice, because RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_device_edit, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // All binding work lives in the holder, which reads the adapter's list, edit flag and
        // listener directly as an inner class.
        holder.setViews(holder, position);
    }



    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing, so the adapter can be built before
        // data arrives.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    /**
     * The six views are looked up once per holder and reused each time the holder is bound to a
     * new position.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView deviceName;
        TextView deviceState;
        TextView devicePosition;
        RelativeLayout mLlBg;
        RelativeLayout deleteRl;

        public MessageViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            deviceName = view.findViewById(R.id.tv_child_device);
            deviceState = view.findViewById(R.id.tv_child_device_state);
            devicePosition = view.findViewById(R.id.tv_position);
            mLlBg = view.findViewById(R.id.rl_device_child);
            deleteRl = view.findViewById(R.id.rl_delete);

        }


        /**
         * Fills every view for one position and replaces all three listeners, so a recycled holder
         * carries nothing over from the row it showed before.
         */
        public void setViews(RecyclerView.ViewHolder holder, final int position) {
            // The position string from AddressNameUtil is put straight in front of the device name
            // with no separator; for example a position "Kitchen" and a name "Lamp" give
            // "KitchenLamp".
            String s = AddressNameUtil.getDevicePosition(mDataBeans.get(position).getDeviceId());

            deviceName.setText(s+mDataBeans.get(position).getDeviceName());
            // Timer conditions overwrite the title set just above with a fixed label and show
            // their schedule in the state line; every other type keeps the positioned device name.
            if (mDataBeans.get(position).getType().equals("timer")) {
                icon.setImageResource(R.drawable.pic_automation_timing);
                deviceName.setText("定时");
                setEffctiveTime(mDataBeans.get(position), deviceState);
            } else {
                // The icon is chosen from device type, model and subtype together, so conditions
                // on different models of the same device type can show different icons.
                AddressNameUtil.setdeviceIcon(icon, mDataBeans.get(position).getDeviceType(), mDataBeans.get(position).getDeviceModel(),mDataBeans.get(position).getSubType());
                // The state line is built from the condition's name, symbol and value by setOpers.
                setOpers(deviceState, mDataBeans.get(position));
            }

            // Both branches set visibility, so a recycled row never keeps the delete area from an
            // earlier edit state.
            if (isEdit) {
                deleteRl.setVisibility(View.VISIBLE);
            } else {
                deleteRl.setVisibility(View.GONE);
            }
            // The listener field is read when the tap happens, not at bind time, so a listener set
            // after binding still receives taps.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The third argument tells the receiver what was tapped: 100 for the row
                        // body, -1 for the delete area.
                        mOnItemClickListener.onClick(v, position, 100);
                    }
                }
            });
            deleteRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, -1);
                    }
                }
            });

            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Long presses pass the holder itself rather than a type code.
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * Maps a device type code to a drawable, and for some codes also looks at subtype or model;
     * types not listed leave the ImageView unchanged.
     */
    private void setIcon(ImageView iv, AutomationEntity.DataBean.TriggerConditionsBean deviceBean) {
        switch (deviceBean.getDeviceType()) {
            case "001":
                iv.setImageResource(Constans.Img[1]);
                break;
            case "003":
                iv.setImageResource(Constans.Img[2]);
                break;
            case "004":
                iv.setImageResource(Constans.Img[0]);
                break;
            case "005":
                iv.setImageResource(Constans.Img[3]);
                break;
            case "006"://机顶盒
                iv.setImageResource(R.drawable.icon_set_top_box);
                break;
            case "008"://灯光
                // When AppIdUtil.isWork() is true, every light subtype gets the same generic light
                // icon; otherwise the subtype picks the icon, with unknown subtypes falling back
                // to that generic one.
                if (AppIdUtil.isWork()) {
                    iv.setImageResource(R.drawable.icon_light);
                } else {
                    switch (deviceBean.getSubType()) {
                        case "0"://普通灯
                            iv.setImageResource(R.drawable.icon_light);
                            break;
                        case "1"://灯管
                            iv.setImageResource(R.drawable.icon_tubelamp);
                            break;
                        case "2"://灯带
                            iv.setImageResource(R.drawable.icon_lightbelt);
                            break;
                        case "3":
                            iv.setImageResource(R.drawable.icon_lamp);
                            break;
                        case "4"://壁灯
                            iv.setImageResource(R.drawable.icon_walllamp);
                            break;
                        case "5"://吊灯
                            iv.setImageResource(R.drawable.icon_chandelier);
                            break;
                        case "6":
                            iv.setImageResource(R.drawable.icon_porchlamp);
                            break;
                        case "7":
                            iv.setImageResource(R.drawable.icon_exhaust);
                            break;
                        default:
                            iv.setImageResource(R.drawable.icon_light);
                            break;
                    }
                }
                break;
            case "009"://窗纱
                iv.setImageResource(R.drawable.icon_curtains);
                break;
            case "010"://插座
                if (AppIdUtil.isWork()) {
                    iv.setImageResource(R.drawable.icon_chazuo);
                } else {
                    // Socket icons depend first on the subtype and then, for plain sockets and
                    // unknown subtypes, on the model; for example subtype "0" with model "2" gives
                    // the t4 plug icon, and model "3" falls to the generic socket icon.
                    switch (deviceBean.getSubType()) {
                        case "0"://普通插座
                            switch (deviceBean.getDeviceModel()) {
                                case "0":
                                    iv.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    iv.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    iv.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    iv.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    iv.setImageResource(R.drawable.icon_chazuo);
                            }
                            break;
                        case "1"://台灯
                            iv.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "2"://厨宝
                            iv.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        case "3"://墙插
                            // Wall sockets use the t2 wall socket icon when AppIdUtil.isZhiKong()
                            // is true and the generic wall socket icon otherwise.
                            if (AppIdUtil.isZhiKong()) {
                                iv.setImageResource(R.drawable.icon_device_wallsocket_t2);
                            } else {
                                iv.setImageResource(R.drawable.icon_wallsocket);
                            }
                            break;
                        case "4"://壶壶壶
                            iv.setImageResource(R.drawable.icon_kettle);
                            break;
                        case "5"://加热器
                            iv.setImageResource(R.drawable.icon_heater);
                            break;
                        case "6"://杀菌灯
                            iv.setImageResource(R.drawable.pic_dwx_open_close);
                            iv.setImageResource(R.drawable.icon_sterilizing_lamp);
                            break;
                        case "7"://消毒灯
                            iv.setImageResource(R.drawable.icon_sterilizing_lamp);
                            break;
                        default:
                            switch (deviceBean.getDeviceModel()) {
                                case "0":
                                    iv.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    iv.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    iv.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    iv.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    iv.setImageResource(R.drawable.icon_chazuo);
                            }
                    }
                }
                break;
            case "012"://磁门传感器
                // For door, infrared and gas sensors, model "2" selects one icon family and every
                // other model the other.
                if (deviceBean.getDeviceModel().equals("2")) {
                    iv.setImageResource(R.drawable.icon_magnetism_jd);
                } else {
                    iv.setImageResource(R.drawable.pic_magnetism_dh);
                }
                break;
            case "013"://红外传感器
                if (deviceBean.getDeviceModel().equals("2")) {
                    iv.setImageResource(R.drawable.icon_infrared_jd);
                } else {
                    iv.setImageResource(R.drawable.pic_infrared_dh);
                }
                break;
            case "014"://烟感
                iv.setImageResource(R.drawable.icon_smoke_jd);
                break;
            case "015"://可燃气体
                if (deviceBean.getDeviceModel().equals("2")) {
                    iv.setImageResource(R.drawable.icon_wall_hanging_gas_jd);
                } else {
                    iv.setImageResource(R.drawable.icon_gas_jd);
                }
                break;
            case "016"://水浸传感器
                iv.setImageResource(R.drawable.icon_water_jd);
                break;
            case "017":
                iv.setImageResource(Constans.Img[13]);
                break;
            case "018":
                iv.setImageResource(R.drawable.icon_device_qingjing_t5);
                break;
            case "019"://晾衣架
                iv.setImageResource(R.drawable.icon_airer);
                break;
            case "021"://开窗器
                iv.setImageResource(R.drawable.icon_window_opener);
                break;
            case "023"://电子锁
                iv.setImageResource(R.drawable.pic_lock_dh);
                break;
            case "024"://紧急按钮
                if (deviceBean.getDeviceModel().equals("1")) {
                    iv.setImageResource(R.drawable.icon_device_sos);
                } else {
                    iv.setImageResource(R.drawable.pic_panic_button_dh);
                }
                break;
            case "025"://窗帘(导航)
                iv.setImageResource(R.drawable.pic_curtain_dh);
                break;
            case "026"://多功能
                // Subtypes are checked in order from "0" to "9"; both "3" and "9" give the garage
                // icon, and anything else falls to the multifunction icon.
                if (deviceBean.getSubType().equals("0")) {//电动窗帘
                    iv.setImageResource(R.drawable.icon_curtains);
                } else if (deviceBean.getSubType().equals("1")) {//电动纱窗
                    if (AppIdUtil.isWork()) {
                        iv.setImageResource(R.drawable.icon_curtains);
                    } else {
                        iv.setImageResource(R.drawable.icon_gauze);
                    }
                } else if (deviceBean.getSubType().equals("2")) {//电动窗户
                    iv.setImageResource(R.drawable.icon_window_opener);
                } else if (deviceBean.getSubType().equals("3")) {//车库门
                    iv.setImageResource(R.drawable.pic_garage);
                } else if (deviceBean.getSubType().equals("4")) {//电动遮阳棚
                    iv.setImageResource(R.drawable.pic_sunshade);
                } else if (deviceBean.getSubType().equals("5")) {//自动门
                    iv.setImageResource(R.drawable.pic_autogate);
                } else if (deviceBean.getSubType().equals("6")) {//电梯
                    iv.setImageResource(R.drawable.pic_elevator);
                } else if (deviceBean.getSubType().equals("7")) {//电动纱窗+电动升降台
                    iv.setImageResource(R.drawable.pic_curtain_elevator_open_close);
                } else if (deviceBean.getSubType().equals("8")) {//喷淋系统
                    iv.setImageResource(R.drawable.pic_spray);
                } else if (deviceBean.getSubType().equals("9")) {//车库门
                    iv.setImageResource(R.drawable.pic_garage);
                } else {
                    iv.setImageResource(R.drawable.icon_multifunctional);
                }
                break;
            case "027"://宝石按钮（电眼精灵）
                iv.setImageResource(R.drawable.icon_gemstone_elves);
                break;
            case "028"://投影仪
                iv.setImageResource(R.drawable.icon_device_projector);
                break;
            case "029"://净化器
                iv.setImageResource(R.drawable.icon_purifier);
                break;
            case "040"://温控面板
            // Codes 040, 049 and 050 share the temperature icon by falling through to one
            // statement.
            case "049":
            case "050":
                iv.setImageResource(R.drawable.icon_device_temperature);
                break;
            case "041"://多功能
                iv.setImageResource(R.drawable.icon_multifunctional);
                break;
            case "042":
                if (deviceBean.getDeviceModel().equals("1")) {
                    iv.setImageResource(R.drawable.icon_485_12v);
                } else {
                    iv.setImageResource(R.drawable.icon_485);
                }
                break;
            case "048":
                // Alarm trigger subtypes "0" to "4" each have their own trigger icon.
                switch (deviceBean.getSubType()) {
                    case "0"://可燃气体报警器
                        iv.setImageResource(R.drawable.icon_trigger_gas);
                        break;
                    case "1"://烟感报警器
                        iv.setImageResource(R.drawable.icon_trigger_smoke);
                        break;
                    case "2"://红外报警器
                        iv.setImageResource(R.drawable.icon_trigger_infrared);
                        break;
                    case "3"://门磁报警器
                        iv.setImageResource(R.drawable.icon_trigger_magnetism);
                        break;
                    case "4"://紧急按钮
                        iv.setImageResource(R.drawable.icon_trigger_sos);
                        break;
                }
                break;
            case "052"://水阀控制器
                iv.setImageResource(R.drawable.icon_valve_controller);
                break;
            case "053"://安控机械手
                iv.setImageResource(R.drawable.icon_security_manipulator);
                break;

        }


    }

    /**
     * Writes the schedule text of a timer condition, picked by repeat type; a null bean leaves the
     * view untouched.
     */
    private void setEffctiveTime(AutomationEntity.DataBean.TriggerConditionsBean triggerConditionsBean, TextView effectiveTimeTv) {
        if (triggerConditionsBean != null) {
            String week = "";
            // Repeat types "2" to "6" prefix the time with a fixed label or none; type "1" lists
            // the chosen weekdays.
            switch (triggerConditionsBean.getRepeatType()) {
                case "2":

                    effectiveTimeTv.setText(triggerConditionsBean.getTime());
                    break;
                case "3":
                    effectiveTimeTv.setText("每天" + triggerConditionsBean.getTime());
                    break;
                case "4":
                    effectiveTimeTv.setText("法定工作日:" + triggerConditionsBean.getTime());
                    break;
                case "5":
                    effectiveTimeTv.setText("法定节假日:" + triggerConditionsBean.getTime());
                    break;
                case "1":
                    // Only week1 is checked for null; once it is set, week2 to week7 are compared
                    // as well, and each flag equal to "1" adds its day in Monday to Sunday order.
                    if (triggerConditionsBean.getWeek1() != null) {
                        if (triggerConditionsBean.getWeek1().equals("1")) {
                            week = week + "周一";
                        }
                        if (triggerConditionsBean.getWeek2().equals("1")) {
                            week = week + "周二";
                        }
                        if (triggerConditionsBean.getWeek3().equals("1")) {
                            week = week + "周三";
                        }
                        if (triggerConditionsBean.getWeek4().equals("1")) {
                            week = week + "周四";
                        }
                        if (triggerConditionsBean.getWeek5().equals("1")) {
                            week = week + "周五";
                        }
                        if (triggerConditionsBean.getWeek6().equals("1")) {
                            week = week + "周六";
                        }
                        if (triggerConditionsBean.getWeek7().equals("1")) {
                            week = week + "周天";
                        }
                    }
                    // For example week1 "1", week3 "1", the rest "0" and time "08:00" give
                    // "周一周三:08:00"; with week1 null the text starts with the colon.
                    effectiveTimeTv.setText(week + ":" + triggerConditionsBean.getTime());
                    break;
                case "6":
                    effectiveTimeTv.setText("周一到周五:" + triggerConditionsBean.getTime());
                    break;
            }
        }
    }

    /**
     * Builds the device state text in two passes: the first switch adds a label from the
     * condition's name, the second adds a word for the value, and each part ends with "、" until
     * the last one is cut off.
     */
    private void setOpers(TextView deviceState, AutomationEntity.DataBean.TriggerConditionsBean opers) {
        String s = "";
        // Names not listed add nothing here, so the text then comes only from the value switch.
        switch (opers.getName()) {
            case "brightness"://亮度
                switch (opers.getSymbol()) {
                    case ">":
                        // Brightness shows the symbol as it is, so ">" and "50" give "亮度:>50、";
                        // all four branches build the same text.
                        s = s + "亮度" + ":" + opers.getSymbol() + opers.getValue() + "、";
                        break;
                    case "<":
                        s = s + "亮度" + ":" + opers.getSymbol() + opers.getValue() + "、";
                        break;
                    case "=":
                        s = s + "亮度" + ":" + opers.getSymbol() + opers.getValue() + "、";
                        break;
                    default:
                        s = s + "亮度" + ":" + opers.getSymbol() + opers.getValue() + "、";
                        break;
                }
                break;
            case "windSpeed"://风速
                // Names such as windSpeed, switch, key, mode, safetySwitch and safetyAlarm add
                // only their label and colon, and the value word comes from the second switch.
                s = s + "风速" + ":";
                break;
            case "tempSet"://温度设置
                switch (opers.getSymbol()) {
                    case ">":
                        // Temperature writes ">" and "<" as words and shows only the value for "="
                        // or any other symbol; for example ">" and "26" give "温度:大于26、".
                        s = s + "温度" + ":" + "大于" + opers.getValue() + "、";
                        break;
                    case "<":
                        s = s + "温度" + ":" + "小于" + opers.getValue() + "、";
                        break;
                    case "=":
                        s = s + "温度" + ":" + opers.getValue() + "、";
                        break;
                    default:
                        s = s + "温度" + ":" + opers.getValue() + "、";
                        break;
                }
                break;
            case "switch"://开关
                s = s + "开关" + ":";
                break;
            case "key"://按键
                // A key condition uses the same label as a switch condition, and its value then
                // adds the key number.
                s = s + "开关" + ":";
                break;
            case "mode"://模式
                s = s + "模式" + ":";
                break;
            case "travelControl"://行程
                // Travel follows the same rule as temperature, so "<" and "30" give "行程:小于30、".
                switch (opers.getSymbol()) {
                    case ">":
                        s = s + "行程" + ":" + "大于" + opers.getValue() + "、";
                        break;
                    case "<":
                        s = s + "行程" + ":" + "小于" + opers.getValue() + "、";
                        break;
                    case "=":
                        s = s + "行程" + ":" + opers.getValue() + "、";
                        break;
                    default:
                        s = s + "行程" + ":" + opers.getValue() + "、";
                        break;
                }
                break;
            case "safetySwitch"://安防总开关
                s = s + "开关" + ":";
                break;
            case "safetyAlarm"://安防报警
                s = s + "安防报警" + ":";
                break;
        }
        // Matches on the raw value. The numeric values "1" to "6" are rendered as a key number:
        // name "key" with value "3" gives "开关:按键3". Brightness, temperature and travel already
        // show their numeric value, so it is not rendered again as a key number.
        switch (opers.getName().matches("brightness|tempSet|travelControl")
                && opers.getValue().matches("[1-6]") ? "" : opers.getValue()) {
            // For example name "mode" and value "cold" give "模式:" and then "制冷、", shown as
            // "模式:制冷"; a value with no case adds nothing.
            case "cold":
                s = s + "制冷" + "、";
                break;
            case "heat":
                s = s + "制热" + "、";
                break;
            case "windSpeedAuto":
                s = s + "自动风" + "、";
                break;
            case "windSpeedHigh":
                s = s + "高速风" + "、";
                break;
            case "windSpeedMedium":
                s = s + "中速风" + "、";
                break;
            case "windSpeedLow":
                s = s + "低速风" + "、";
                break;
            case "up":
                s = s + "上升" + "、";
                break;
            case "down":
                s = s + "下降" + "、";
                break;
            // With name "switch", value "power" gives "开关:开启".
            case "power":
                s = s + "开启" + "、";
                break;
            case "poweroff":
                s = s + "关闭" + "、";
                break;
            // The six key cases differ only in the number they repeat.
            case "1":
                s = s + "按键" + opers.getValue() + "、";
                break;
            case "2":
                s = s + "按键" + opers.getValue() + "、";
                break;
            case "3":
                s = s + "按键" + opers.getValue() + "、";
                break;
            case "4":
                s = s + "按键" + opers.getValue() + "、";
                break;
            case "5":
                s = s + "按键" + opers.getValue() + "、";
                break;
            case "6":
                s = s + "按键" + opers.getValue() + "、";
                break;
            // "trigger" and "alarmTrigger" both render as triggered, and "remove" as released.
            case "trigger":
                s = s + "触发" + "、";
                break;
            case "alarmTrigger":
                s = s + "触发" + "、";
                break;
            case "remove":
                s = s + "解除" + "、";
                break;
            case "disinfect":
                s = s + "消毒开" + "、";
                break;
            case "disinfectoff":
                s = s + "消毒关" + "、";
                break;
            case "anion":
                s = s + "负离子开" + "、";
                break;
            case "anionoff":
                s = s + "负离子关" + "、";
                break;
            case "airdrying":
                s = s + "风干开" + "、";
                break;
            case "airdryingoff":
                s = s + "风干关" + "、";
                break;
            case "stoving":
                s = s + "烘干开" + "、";
                break;
            case "stovingoff":
                s = s + "烘干关" + "、";
                break;
            case "dehumidification":
                s = s + "除湿" + "、";
                break;
        }
        // drop the trailing separator
        if (s.length() > 1) {
            // For example "温度:大于26、" has length 9 and is shown as "温度:大于26"; a text of length 0 or
            // 1 shows as empty.
            deviceState.setText(s.substring(0, s.length() - 1));
        } else {
            deviceState.setText("");
        }

    }

}
