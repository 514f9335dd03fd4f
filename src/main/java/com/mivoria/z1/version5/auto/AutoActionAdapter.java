/*
 * Shows the actions of one automation as RecyclerView rows, one row per ActionsBean in the list
 * given to the constructor. onBindViewHolder hands each row to its holder's setViews, which
 * chooses what to show from the bean's type: delay rows show a number of seconds, scene rows show
 * a fixed notice, and device rows get their icon from AddressNameUtil and a readable state text
 * that setOpers builds from the action's operations. The isEdit flag is shared by all rows and
 * changed through setIsEdit; it decides whether each row's delete area is visible. Taps, delete
 * taps and long presses go to the listener set with setmOnItemClickListener, and nothing happens
 * when no listener is set. setIcon maps device type, subtype and model codes to drawables.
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
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

/**
 * 自动化执行设备adapter
 */
public class AutoActionAdapter extends RecyclerView.Adapter<AutoActionAdapter.MessageViewHolder> {
    private List<String> photos = null;
    /**
     * Shared by every row: setViews reads it on each bind to show or hide the delete area, so it
     * only takes effect on rows that are bound after it changes.
     */
    private boolean isEdit = false;
    /**
     * Kept as the same list object the caller passed in, so the rows follow that list;
     * getItemCount treats null as an empty list.
     */
    private List<AutomationEntity.DataBean.ActionsBean> mDataBeans;
    private int timeType;
    private Context mContext;
    /**
     * May stay null; every click handler in setViews checks for null before forwarding.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;

    /**
     * Stores the data, context and timeType; nothing is bound until RecyclerView asks for rows.
     */
    public AutoActionAdapter(Context context, List<AutomationEntity.DataBean.ActionsBean> dataBeans, int timeType) {
        mDataBeans = dataBeans;
        mContext=context;
        this.timeType=timeType;
    }
    /**
     * notifyDataSetChanged makes every visible row bind again, which is how rows already on screen
     * show or hide their delete area right away.
     */
    public void setIsEdit(boolean isTdit) {
        isEdit = isTdit;
        notifyDataSetChanged();
    }

    /**
     * 设置设备图片
     *
     * @param icon
     * @param deviceEntity
     */
    private void setIcon(ImageView icon, AutomationEntity.DataBean.ActionsBean deviceEntity) {
        // Switching on a String throws NullPointerException when the type is null. A type code
        // with no case leaves the ImageView as it was, so a recycled view keeps the image it
        // showed before.
        switch (deviceEntity.getAction().getDeviceType()) {
            case "004":
                icon.setImageResource(Constans.Img[0]);
                break;
            case "001":
                icon.setImageResource(Constans.Img[1]);
                break;
            case "003":
                icon.setImageResource(Constans.Img[2]);
                break;
            case "005":
                icon.setImageResource(Constans.Img[3]);
                break;
            case "006":
                icon.setImageResource(R.drawable.icon_set_top_box);
                break;
            case "008":
                // When AppIdUtil.isWork() is true, every subtype gets the same lamp image.
                // Otherwise the action's subtype picks the image, and any subtype outside "0" to
                // "7" falls back to icon_light.
                if (AppIdUtil.isWork()) {
                    icon.setImageResource(R.drawable.icon_light);
                    break;
                }
                else {
                    deviceEntity.getAction().getSubType();
                    switch (deviceEntity.getAction().getSubType()) {
                        case "0":
                            icon.setImageResource(R.drawable.icon_light);
                            break;
                        case "1":
                            icon.setImageResource(R.drawable.icon_tubelamp);
                            break;
                        case "2":
                            icon.setImageResource(R.drawable.icon_lightbelt);
                            break;
                        case "3":
                            icon.setImageResource(R.drawable.icon_lamp);
                            break;
                        case "4":
                            icon.setImageResource(R.drawable.icon_walllamp);
                            break;
                        case "5":
                            icon.setImageResource(R.drawable.icon_chandelier);
                            break;
                        case "6":
                            icon.setImageResource(R.drawable.icon_porchlamp);
                            break;
                        case "7":
                            icon.setImageResource(R.drawable.icon_exhaust);
                            break;
                        default:
                            icon.setImageResource(R.drawable.icon_light);
                            break;
                    }
                    break;
                }
            case "009":
                icon.setImageResource(R.drawable.icon_curtains);
                break;
            case "010":
                // When AppIdUtil.isWork() is true, every subtype gets icon_chazuo. Otherwise
                // subtype "0" and any unlisted subtype both choose by device model, for example
                // model "4" gives icon_device_wifi_socket and an unlisted model gives icon_chazuo.
                if (AppIdUtil.isWork()) {
                    icon.setImageResource(R.drawable.icon_chazuo);
                    break;
                }
                else {
                    deviceEntity.getAction().getSubType();
                    switch (deviceEntity.getAction().getSubType()) {
                        case "0":
                            switch (deviceEntity.getAction().getDeviceModel()) {
                                case "0":
                                    icon.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "4":
                                    icon.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                case "2":
                                    icon.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                default:
                                    icon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                        case "1":
                            icon.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "2":
                            icon.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        case "3":
                            // Subtype "3" is the one branch here that also depends on
                            // AppIdUtil.isZhiKong().
                            if (AppIdUtil.isZhiKong()) {
                                icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                            }
                            else {
                                icon.setImageResource(R.drawable.icon_wallsocket);
                            }
                            break;
                        case "4":
                            icon.setImageResource(R.drawable.icon_kettle);
                            break;
                        case "5":
                            icon.setImageResource(R.drawable.icon_heater);
                            break;
                        case "6":
                            icon.setImageResource(R.drawable.pic_dwx_open_close);
                            // falls through
                        case "7":
                            icon.setImageResource(R.drawable.icon_sterilizing_lamp);
                            break;
                        default:
                            switch (deviceEntity.getAction().getDeviceModel()) {
                                case "0":
                                    icon.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "4":
                                    icon.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                case "2":
                                    icon.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                default:
                                    icon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                    }
                    break;
                }

            // This case and the ones for "013", "015" and "042" compare the model read from the
            // ActionsBean itself, not from its action; "024" reads the action's model instead.
            case "012":
                //磁铁
                if (deviceEntity.getDeviceModel().equals("2")) {
                    icon.setImageResource(R.drawable.icon_magnetism_jd);
                } else {
                    icon.setImageResource(R.drawable.pic_magnetism_dh);
                }
                break;
            case "013":
                //红外
                if (deviceEntity.getDeviceModel().equals("2")) {
                    icon.setImageResource(R.drawable.icon_infrared_jd);
                } else {
                    icon.setImageResource(R.drawable.pic_infrared_dh);
                }
                break;
            case "014":
                //烟感
                icon.setImageResource(R.drawable.icon_smoke_jd);
                break;
            case "015":
                //气敏
                if (deviceEntity.getDeviceModel().equals("2")) {
                    //壁挂式独立气敏
                    icon.setImageResource(R.drawable.icon_wall_hanging_gas_jd);
                } else {
                    icon.setImageResource(R.drawable.icon_gas_jd);
                }
                break;
            case "016":
                icon.setImageResource(R.drawable.icon_water_jd);
                break;
            case "017":
                icon.setImageResource(Constans.Img[13]);
                break;
            case "018":
                //情景开关
                icon.setImageResource(R.drawable.icon_device_qingjing_t5);
                break;
            case "019":
                //晾衣机
                icon.setImageResource(R.drawable.icon_airer);
                break;
            case "021":
                //开窗器
                icon.setImageResource(R.drawable.icon_window_opener);
                break;
            case "023":
                //门锁
                icon.setImageResource(R.drawable.pic_lock_dh);
                break;
            case "024":
                //紧急按钮
                if (deviceEntity.getAction().getDeviceModel().equals("1")) {
                    icon.setImageResource(R.drawable.icon_device_sos);
                } else {
                    icon.setImageResource(R.drawable.pic_panic_button_dh);
                }
                break;
            case "025":
                //窗帘控制盒
                    icon.setImageResource(R.drawable.pic_curtain_dh);
                break;
            // The action's subtype picks the image; "3" and "9" both give pic_garage, "1" depends
            // on AppIdUtil.isWork(), and any other subtype gives the multifunction panel icon.
            case "026":
                //多功能面板

                switch (deviceEntity.getAction().getSubType()) {
                    case "0":
                        //窗帘
                        icon.setImageResource(R.drawable.icon_curtains);
                        break;
                    case "1":
                        //纱帘
                        if (AppIdUtil.isWork()) {
                            icon.setImageResource(R.drawable.icon_curtains);
                        }
                        else {
                            icon.setImageResource(R.drawable.icon_gauze);
                        }
                        break;
                    case "2":
                        icon.setImageResource(R.drawable.icon_window_opener);
                        break;
                    case "3":
                        icon.setImageResource(R.drawable.pic_garage);
                        break;
                    case "4":
                        icon.setImageResource(R.drawable.pic_sunshade);
                        break;
                    case "5":
                        icon.setImageResource(R.drawable.pic_autogate);
                        break;
                    case "6":
                        icon.setImageResource(R.drawable.pic_elevator);
                        break;
                    case "7":
                        icon.setImageResource(R.drawable.pic_curtain_elevator_open_close);
                        break;
                    case "8":
                        icon.setImageResource(R.drawable.pic_spray);
                        break;
                    case "9":
//车库
                        icon.setImageResource(R.drawable.pic_garage);
                        break;
                    default:
                        icon.setImageResource(R.drawable.icon_multifunctional);
                        break;

                }
                break;
            case "027":
                //宝石精灵
                icon.setImageResource(R.drawable.icon_gemstone_elves);
                break;
            case "028":
                //投影仪
                icon.setImageResource(R.drawable.icon_device_projector);
                break;
            case "029":
                //空气净化
                icon.setImageResource(R.drawable.icon_purifier);
                break;
            case "040":
                icon.setImageResource(R.drawable.icon_device_temperature);
                break;
            case "041":
                //多功能面板
                icon.setImageResource(R.drawable.icon_multifunctional);
                break;
            case "042":
                //485
                if (deviceEntity.getDeviceModel().equals("1")) {
                    icon.setImageResource(R.drawable.icon_485_12v);
                } else {
                    icon.setImageResource(R.drawable.icon_485);
                }
                break;
            // Reads the subtype from the ActionsBean itself. There is no default, so a subtype
            // outside "0" to "4" leaves the icon unchanged.
            case "048":
                //手动触发
                switch (deviceEntity.getSubType()) {
                    case "0":
                        icon.setImageResource(R.drawable.icon_trigger_gas);
                        break;
                    case "1":
                        icon.setImageResource(R.drawable.icon_trigger_smoke);
                        break;
                    case "2":
                        icon.setImageResource(R.drawable.icon_trigger_infrared);
                        break;
                    case "3":
                        icon.setImageResource(R.drawable.icon_trigger_magnetism);
                        break;
                    case "4":
                        icon.setImageResource(R.drawable.icon_trigger_sos);
                        break;
                }
                break;
            case "052":
                //阀门控制器
                icon.setImageResource(R.drawable.icon_valve_controller);
                break;
            case "053":
                //安防信号转换器
                icon.setImageResource(R.drawable.icon_security_manipulator);
                break;
            // "040", "049" and "050" all show the same temperature drawable.
            case "049":
                icon.setImageResource(R.drawable.icon_device_temperature);
                break;
            case "050":
                icon.setImageResource(R.drawable.icon_device_temperature);
                break;
        }

    }
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the item layout's own LayoutParams are applied; attachToRoot
        // must be false because RecyclerView adds the view itself.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_device_edit,parent,false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // All binding logic lives in the holder; the holder passes itself along so the long-click
        // handler can hand it to the listener.
        holder.setViews(holder,position);
    }
    @Override
    public int getItemCount() {

        // A null list shows no rows instead of throwing.
        return mDataBeans==null?0:mDataBeans.size();
    }
    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Builds one line of text by appending a fragment for each operation in order, each fragment
     * ending in "、". The first switch writes a label from the operation name. Travel, brightness
     * and temperature operations write their whole fragment there and skip ahead, while all other
     * operations also go through the second switch, which appends a readable value.
     */
    private void setOpers(TextView deviceState, List<AutomationEntity.DataBean.ActionsBean.ActionBean.OpersBean> opers) {
        String state="";
        for (int i = 0; i < opers.size(); i++) {
            // A name with no case adds no label, but its value still goes through the second
            // switch, so only the value text appears for it.
            switch (opers.get(i).getName()) {
                case "mode":
                    state+="模式:";
                    break;
                case "key":
                case "switch":
                case "safetySwitch":
                    state+="开关:";
                    break;
                case "travelControl":
                    String value1="";
                    // Only ">" and "<" add a comparison word; "=" or any other symbol leaves
                    // value1 empty, so just the number follows the label.
                    switch (opers.get(i).getSymbol()) {
                        case ">":
                            value1="大于";
                            break;
                        case "<":
                            value1="小于";
                            break;
                        case "=":
                            break;
                    }
                    state+="行程:"+value1+opers.get(i).getValue()+"、";
                    // continue skips the value switch, because this fragment already includes its
                    // value and would otherwise get a second value appended.
                    continue;
                case "safetyAlarm":
                    state+="安防报警:";
                    break;
                case "windSpeed":
                    state+="风速:";
                    break;
                case "brightness":
                    String value="";
                    switch (opers.get(i).getSymbol()) {
                        case ">":
                            value="大于";
                            break;
                        case "<":
                            value="小于";
                            break;
                        case "=":
                            break;
                    }
                    // For example, symbol ">" and value "50" append "亮度:大于50、"; symbol "=" and
                    // value "50" append "亮度:50、".
                    state+="亮度:"+value+opers.get(i).getValue()+"、";
                    continue;
                case "tempSet":
                    String value2="";
                    switch (opers.get(i).getSymbol()) {
                        case ">":
                            value2="大于";
                            break;
                        case "<":
                            value2="小于";
                            break;
                        case "=":
                            break;
                    }
                    state+="温度:"+value2+opers.get(i).getValue()+"、";
                    // Same pattern as brightness: symbol "<" and value "26" append "温度:小于26、".
                    continue;

            }
            // This second switch runs for every oper except travel, brightness and temperature ones,
            // which already wrote their value, and adds the readable value after the label from the
            // first switch. Values "1" to "6" become "按键N". Values
            // that match no case, such as a plain number like "50", add nothing here.
            switch (opers.get(i).getValue()) {
                case "1":
                case "2":
                case "3":
                case "4":
                case "5":
                case "6":
                    state+="按键"+opers.get(i).getValue()+"、";
                    break;
                case "up":
                    state+="上升"+"、";
                    break;
                case "power":
                    state+="开启"+"、";
                    break;
                case "stoving":
                    state+="烘干开"+"、";
                    break;
                case "disinfect":
                    state+="消毒开"+"、";
                    break;
                case "airdrying":
                    state+="风干开"+"、";
                    break;
                case "anion":
                    state+="负离子开"+"、";
                    break;
                case "poweroff":
                    state+="关闭"+"、";
                    break;
                case "stovingoff":
                    state+="烘干关"+"、";
                    break;
                case "disinfectoff":
                    state+="消毒关"+"、";
                    break;
                case "airdryingoff":
                    state+="风干关"+"、";
                    break;
                case "anionoff":
                    state+="负离子关"+"、";
                    break;
                // "trigger" and "alarmTrigger" produce the same text.
                case "trigger":
                    state+="触发"+"、";
                    break;
                case "heat":
                    state+="制热"+"、";
                    break;
                case "cold":
                    state+="制冷"+"、";
                    break;
                case "dehumidification":
                    state+="除湿"+"、";
                    break;
                case "remove":
                    state+="解除"+"、";
                    break;
                case "down":
                    state+="下降"+"、";
                    break;
                case "alarmTrigger":
                    state+="触发"+"、";
                    break;
                case "windSpeedAuto":
                    state+="自动风"+"、";
                    break;
                case "windSpeedLow":
                    state+="低速风"+"、";
                    break;
                case "windSpeedMedium":
                    state+="中速风"+"、";
                    break;
                case "windSpeedHigh":
                    state+="高速风"+"、";
                    break;
            }
        }
        // Every fragment ends with "、", so this drops the trailing one. For example, "开关:开启、" is
        // shown as "开关:开启". When no oper matched anything, state stays empty and deviceState is
        // cleared.
        if (state.length() > 1) {

            deviceState.setText(state.substring(0,state.length()-1));
        } else {
            deviceState.setText("");
        }
    }

    /**
     * Looks up the row's views once when the row is inflated, so later binds only set their
     * contents.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView deviceName;
        TextView deviceState;
        TextView devicePosition;
        RelativeLayout mLlBg;
        RelativeLayout deleteRl;

        public MessageViewHolder(View view) {
            super(view);
            icon=(ImageView)view.findViewById(R.id.icon);
            deviceName=(TextView)view.findViewById(R.id.tv_child_device);
            deviceState=(TextView)view.findViewById(R.id.tv_child_device_state);
            devicePosition=(TextView)view.findViewById(R.id.tv_position);
            mLlBg=(RelativeLayout) view.findViewById(R.id.rl_device_child);
            deleteRl=(RelativeLayout) view.findViewById(R.id.rl_delete);

        }

        /**
         * Sets the name, icon and state text for the bean at position, then the visibility of the
         * delete area and the three click handlers. The handlers are created again on every bind
         * and capture the position passed in at that bind.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            // getAction() is called here for every row, including delay and scene rows, so every
            // bean needs a non-null action. The position prefix goes before the device name; delay
            // and scene rows overwrite this text below.
            String devicePos = AddressNameUtil.getDevicePosition(mDataBeans.get(position).getAction().getDeviceId());
            deviceName.setText(devicePos+mDataBeans.get(position).getAction().getDeviceName());

            // getType() must not be null, because equals is called on it. Any type other than
            // "delay" or "scene" is drawn as a device row.
            if (mDataBeans.get(position).getType().equals("delay")) {
                icon.setImageResource(R.drawable.icon_automation_interval);
                deviceName.setText("延时");
                if (!mDataBeans.get(position).getAction().getDelay().isEmpty()) {
                    // The stored delay is divided by 1000 with integer division, so "2500" is
                    // shown as "2秒" and "999" as "0秒". A value that is not a whole number makes
                    // parseInt throw NumberFormatException. An empty delay leaves deviceState as
                    // it was, so a recycled row keeps its old text.
                    int num = Integer.parseInt(mDataBeans.get(position).getAction().getDelay());
                    deviceState.setText(num/1000+"秒");
                }
            }
            else  if (mDataBeans.get(position).getType().equals("scene")) {
                //场景的情况
                icon.setImageResource(R.drawable.icon_automation_scene);
                deviceName.setText("场景");
                deviceState.setText("暂不支持场景模式设置");
            }

            else {
                // Device rows get their icon from AddressNameUtil, using the action's type, model
                // and subtype.
                AddressNameUtil.setdeviceIcon(icon,
                        mDataBeans.get(position).getAction().getDeviceType(),
                        mDataBeans.get(position).getAction().getDeviceModel(),
                        mDataBeans.get(position).getAction().getSubType());
                // The opers list is read with size() inside setOpers, so it must not be null.
                setOpers(deviceState,mDataBeans.get(position).getAction().getOpers());
            }

            // Both branches are needed: a recycled row may still have the visibility set for a
            // different edit state.
            if (isEdit) {
                deleteRl.setVisibility(View.VISIBLE);
            } else {
                deleteRl.setVisibility(View.GONE);
            }
            // A tap on the row body reports the position captured at this bind.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The listener receives 100 for a tap on the row body and -1 for a tap on
                        // the delete area, and tells the two apart by this third argument.
                        mOnItemClickListener.onClick(v, position, 100);
                    }
                }
            });
            deleteRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The delete area only shows while isEdit is true, so this callback only
                        // comes from rows drawn in edit mode.
                        mOnItemClickListener.onClick(v, position, -1);
                    }
                }
            });
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed, so the framework can still
                    // deliver a click to the row when the finger is lifted.
                    return false;
                }
            });
        }
    }
}
