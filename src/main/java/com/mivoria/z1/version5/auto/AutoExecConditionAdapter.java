/*
 * Shows an automation's execution conditions as rows in a RecyclerView. The adapter keeps the
 * caller's list of ExecConditionsBean, and on each bind MessageViewHolder.setViews fills in one
 * row. A timer row gets a fixed icon and label. Any other row gets a position-prefixed device
 * name, an icon from AddressNameUtil and a trimmed state string. An edit flag, changed through
 * setIsEdit, shows or hides each row's delete area, and taps, delete taps and long presses go to
 * one OnRecyclerTypeClickListener with the bound position and a type code. The static setIcon maps
 * device type, subtype and model codes to drawables for an ImageView.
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

public class AutoExecConditionAdapter extends RecyclerView.Adapter<AutoExecConditionAdapter.MessageViewHolder> {

    private Context mContext;
    /**
     * The caller's list is stored as given, without a copy, and read again on every bind, so a
     * change to it appears only after a notify call.
     */
    private List<AutomationEntity.DataBean.ExecConditionsBean> mDataBeans;
    /**
     * May stay null; every click handler checks it before forwarding.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;
    private List<String> photos = null;
    private int timeType;
    /**
     * Read by setViews on every bind; it starts false, so delete areas begin hidden.
     */
    private boolean isEdit = false;

    public AutoExecConditionAdapter(Context context, List<AutomationEntity.DataBean.ExecConditionsBean> mDataBeans, int timeType) {
        this.mDataBeans = mDataBeans;
        this.mContext = context;
        this.timeType = timeType;
    }

    /**
     * Picks an icon through a switch on getDeviceType(), and some types are narrowed further by
     * getSubType() or getDeviceModel(). Each value a branch reads must be non-null, because a
     * String switch or an equals call on null throws NullPointerException. A device type that
     * matches no case sets nothing, so the ImageView keeps its current image.
     */
    public static void setIcon(ImageView iconIv, AutomationEntity.DataBean.ExecConditionsBean dataBean) {
        switch (dataBean.getDeviceType()) {
            case "004":
                // The first four cases read entries 0 to 3 of Constans.Img, and the "017" case
                // reads index 13, so that array must hold at least 14 entries.
                iconIv.setImageResource(Constans.Img[0]);
                break;
            case "001":
                iconIv.setImageResource(Constans.Img[1]);
                break;
            case "003":
                iconIv.setImageResource(Constans.Img[2]);
                break;
            case "005":
                iconIv.setImageResource(Constans.Img[3]);
                break;
            case "009":
                iconIv.setImageResource(R.drawable.icon_curtains);
                break;
            case "008"://照明
                // When AppIdUtil.isWork() is true the subtype is ignored and the generic light
                // icon is used. Otherwise each subtype from "0" to "7" has its own drawable, and
                // any other subtype, such as "9", falls back to that same generic icon.
                if (AppIdUtil.isWork()) {
                    iconIv.setImageResource(R.drawable.icon_light);
                } else {
                    switch (dataBean.getSubType()) {
                        case "0":
                            iconIv.setImageResource(R.drawable.icon_light);
                            break;
                        case "1":
                            iconIv.setImageResource(R.drawable.icon_tubelamp);
                            break;
                        case "2":
                            iconIv.setImageResource(R.drawable.icon_lightbelt);
                            break;
                        case "3":
                            iconIv.setImageResource(R.drawable.icon_lamp);
                            break;
                        case "4":
                            iconIv.setImageResource(R.drawable.icon_walllamp);
                            break;
                        case "5":
                            iconIv.setImageResource(R.drawable.icon_chandelier);
                            break;
                        case "6":
                            iconIv.setImageResource(R.drawable.icon_porchlamp);
                            break;
                        case "7":
                            iconIv.setImageResource(R.drawable.icon_exhaust);
                            break;
                        default:
                            iconIv.setImageResource(R.drawable.icon_light);
                            break;
                    }
                }
                break;
            case "010"://插座
                // Under isWork() every socket shows icon_chazuo. Otherwise subtype "0" and any
                // unlisted subtype both choose by device model. For example, subtype "0" with
                // model "2" and subtype "8" with model "2" both give icon_device_plug_t4, while
                // model "3" or any other unlisted model gives icon_chazuo.
                if (AppIdUtil.isWork()) {
                    iconIv.setImageResource(R.drawable.icon_chazuo);
                } else {
                    switch (dataBean.getSubType()) {
                        case "0":
                            switch (dataBean.getDeviceModel()) {
                                case "0":
                                    iconIv.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    iconIv.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    iconIv.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    iconIv.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    iconIv.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                        case "1":
                            iconIv.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "2":
                            iconIv.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        case "3":
                            // Subtype "3" also depends on AppIdUtil.isZhiKong(); when it is true,
                            // the row gets the same drawable that device model "1" selects above.
                            if (AppIdUtil.isZhiKong()) {
                                iconIv.setImageResource(R.drawable.icon_device_wallsocket_t2);
                            } else {
                                iconIv.setImageResource(R.drawable.icon_wallsocket);
                            }
                            break;
                        case "4":
                            iconIv.setImageResource(R.drawable.icon_kettle);
                            break;
                        case "5":
                            iconIv.setImageResource(R.drawable.icon_heater);
                            break;
                        case "6":
                            iconIv.setImageResource(R.drawable.pic_dwx_open_close);
                            break;
                        case "7":
                            iconIv.setImageResource(R.drawable.icon_sterilizing_lamp);
                            break;
                        default:
                            switch (dataBean.getDeviceModel()) {
                                case "0":
                                    iconIv.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    iconIv.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    iconIv.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    iconIv.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    iconIv.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                    }
                }
                break;
            case "019"://晾衣架
                iconIv.setImageResource(R.drawable.icon_airer);
                break;
            case "017"://空调
                iconIv.setImageResource(Constans.Img[13]);
                break;
            // These three device types fall through to one shared statement and so get the same
            // drawable.
            case "040":
            case "049":
            case "050":
                iconIv.setImageResource(R.drawable.icon_device_temperature);
                break;
            case "029"://空气净化器
                iconIv.setImageResource(R.drawable.icon_purifier);
                break;
            case "006"://机顶盒
                iconIv.setImageResource(R.drawable.icon_set_top_box);
                break;
            case "041":
                iconIv.setImageResource(R.drawable.icon_multifunctional);
                break;
            case "028"://投影仪
                iconIv.setImageResource(R.drawable.icon_device_projector);
                break;
            case "027"://魔法精灵
                iconIv.setImageResource(R.drawable.icon_gemstone_elves);
                break;
            case "012":
                // Model "2" selects the first drawable and every other model selects the second;
                // "013" and "015" split on model in the same way.
                if (dataBean.getDeviceModel().equals("2")) {
                    iconIv.setImageResource(R.drawable.icon_magnetism_jd);
                } else {
                    iconIv.setImageResource(R.drawable.pic_magnetism_dh);
                }
                break;
            case "013":
                if (dataBean.getDeviceModel().equals("2")) {
                    iconIv.setImageResource(R.drawable.icon_infrared_jd);
                } else {
                    iconIv.setImageResource(R.drawable.pic_infrared_dh);
                }
                break;
            case "016":
                iconIv.setImageResource(R.drawable.icon_water_jd);
                break;
            case "014":
                iconIv.setImageResource(R.drawable.icon_smoke_jd);
                break;
            case "018":
                iconIv.setImageResource(R.drawable.icon_device_qingjing_t5);
                break;
            case "015":
                if (dataBean.getDeviceModel().equals("2")) {
                    iconIv.setImageResource(R.drawable.icon_wall_hanging_gas_jd);
                } else {
                    iconIv.setImageResource(R.drawable.icon_gas_jd);
                }
                break;
            case "048":
                // This inner switch has no default, so a subtype outside "0" to "4" sets no image
                // and the view keeps its previous one.
                switch (dataBean.getSubType()) {
                    case "0":
                        iconIv.setImageResource(R.drawable.icon_trigger_gas);
                        break;
                    case "1":
                        iconIv.setImageResource(R.drawable.icon_trigger_smoke);
                        break;
                    case "2":
                        iconIv.setImageResource(R.drawable.icon_trigger_infrared);
                        break;
                    case "3":
                        iconIv.setImageResource(R.drawable.icon_trigger_magnetism);
                        break;
                    case "4":
                        iconIv.setImageResource(R.drawable.icon_trigger_sos);
                        break;
                }
                break;
            case "026":
                // Subtypes "3" and "9" both map to pic_garage, and only subtype "1" depends on
                // isWork(). An unlisted subtype falls back to icon_multifunctional.
                switch (dataBean.getSubType()) {
                    case "0":
                        iconIv.setImageResource(R.drawable.icon_curtains);
                        break;
                    case "1":
                        if (AppIdUtil.isWork()) {
                            iconIv.setImageResource(R.drawable.icon_curtains);
                        } else {
                            iconIv.setImageResource(R.drawable.icon_gauze);
                        }
                        break;
                    case "2":
                        iconIv.setImageResource(R.drawable.icon_window_opener);
                        break;
                    case "3":
                        iconIv.setImageResource(R.drawable.pic_garage);
                        break;
                    case "4":
                        iconIv.setImageResource(R.drawable.pic_sunshade);
                        break;
                    case "5":
                        iconIv.setImageResource(R.drawable.pic_autogate);
                        break;
                    case "6":
                        iconIv.setImageResource(R.drawable.pic_elevator);
                        break;
                    case "7":
                        iconIv.setImageResource(R.drawable.pic_curtain_elevator_open_close);
                        break;
                    case "8":
                        iconIv.setImageResource(R.drawable.pic_spray);
                        break;
                    case "9":
                        iconIv.setImageResource(R.drawable.pic_garage);
                        break;
                    default:
                        iconIv.setImageResource(R.drawable.icon_multifunctional);
                        break;
                }
                break;
            case "024":
                // Unlike "012", "013" and "015", this type and "042" split on model "1" rather
                // than "2".
                if (dataBean.getDeviceModel().equals("1")) {
                    iconIv.setImageResource(R.drawable.icon_device_sos);
                } else {
                    iconIv.setImageResource(R.drawable.pic_panic_button_dh);
                }
                break;
            case "025":
                iconIv.setImageResource(R.drawable.pic_curtain_dh);
                break;
            case "023":
                iconIv.setImageResource(R.drawable.pic_lock_dh);
                break;
            case "021":
                iconIv.setImageResource(R.drawable.icon_window_opener);
                break;
            case "042":
                if (dataBean.getDeviceModel().equals("1")) {
                    iconIv.setImageResource(R.drawable.icon_485_12v);
                } else {
                    iconIv.setImageResource(R.drawable.icon_485);
                }
                break;
            case "052":
                iconIv.setImageResource(R.drawable.icon_valve_controller);
                break;
            case "053":
                iconIv.setImageResource(R.drawable.icon_security_manipulator);
                break;
        }
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so setViews applies the new delete-area
     * visibility at once; without it, only rows bound later would change.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false takes the item's layout params from the
        // RecyclerView and leaves attaching the view to it. viewType is not read, so every row
        // uses this one layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_device_edit, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        // All binding happens in the holder, which as an inner class reads the adapter's list,
        // flag and listener directly.
        holder.setViews(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built and attached before any data is
        // set.
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    /**
     * A new listener also applies to rows already bound, because each click handler reads this
     * field when the click happens instead of capturing it at bind time.
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Drops the last character of the state string. For example, a 4-character string shows its
     * first 3. A string of 0 or 1 characters clears the text.
     */
    private void setOpers(TextView deviceState, AutomationEntity.DataBean.ExecConditionsBean opers) {
        // The returned string must be non-null, since length() is called on it directly.
        String state = AddressNameUtil.getStateString(opers);
        if (state.length() > 1)
            deviceState.setText(state.substring(0, state.length() - 1));
        else
            deviceState.setText("");
    }

    /**
     * Writes a trigger's schedule into effectiveTimeTv from its repeat type and time.
     * getRepeatType() must be non-null. A null bean, or a repeat type outside "1" to "6", leaves
     * the text as it was.
     */
    private void setEffctiveTime(AutomationEntity.DataBean.TriggerConditionsBean triggerConditionsBean, TextView effectiveTimeTv) {
        if (triggerConditionsBean != null) {
            String weekStr = "";
            switch (triggerConditionsBean.getRepeatType()) {
                case "1":
                    // For repeat type "1" the flags set to "1" are joined from week1 to week7 with
                    // no separator, then a colon and the time: week1 and week3 set with time T
                    // gives "周一周三:T". Only week1 is null-checked. If it is null, no day is added
                    // and the text begins with the colon.
                    if (triggerConditionsBean.getWeek1() != null) {
                        if (triggerConditionsBean.getWeek1().equals("1")) {
                            weekStr = "周一";
                        }
                        if (triggerConditionsBean.getWeek2().equals("1")) {
                            weekStr += "周二";
                        }
                        if (triggerConditionsBean.getWeek3().equals("1")) {
                            weekStr += "周三";
                        }
                        if (triggerConditionsBean.getWeek4().equals("1")) {
                            weekStr += "周四";
                        }
                        if (triggerConditionsBean.getWeek5().equals("1")) {
                            weekStr += "周五";
                        }
                        if (triggerConditionsBean.getWeek6().equals("1")) {
                            weekStr += "周六";
                        }
                        if (triggerConditionsBean.getWeek7().equals("1")) {
                            weekStr += "周天";
                        }
                    }

                    effectiveTimeTv.setText(weekStr + ":" + triggerConditionsBean.getTime());
                    break;
                case "2":
                    // Type "2" shows the bare time, while types "3" to "6" put a fixed label in
                    // front of it.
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
                case "6":
                    effectiveTimeTv.setText("周一到周五:" + triggerConditionsBean.getTime());
                    break;
            }
        }
    }


    /**
     * Looks up the row's views once when the item is inflated, so each bind only sets values and
     * listeners.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView deviceName;
        TextView deviceState;
        TextView devicePosition;
        /**
         * mLlBg is the whole row, the target for taps and long presses; deleteRl is the delete
         * area, shown only in edit mode.
         */
        RelativeLayout mLlBg;
        RelativeLayout deleteRl;

        public MessageViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            deviceName = (TextView) itemView.findViewById(R.id.tv_child_device);
            deviceState = (TextView) itemView.findViewById(R.id.tv_child_device_state);
            devicePosition = (TextView) itemView.findViewById(R.id.tv_position);
            mLlBg = (RelativeLayout) itemView.findViewById(R.id.rl_device_child);
            deleteRl = (RelativeLayout) itemView.findViewById(R.id.rl_delete);
        }

        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            // The position label is joined to the device name with no separator.
            String icDevicePosition = AddressNameUtil.getDevicePosition(mDataBeans.get(position).getDeviceId());
            deviceName.setText(icDevicePosition + mDataBeans.get(position).getDeviceName());
            // getType() must be non-null. A timer row replaces the name just set with a fixed
            // label and clears the state text. Without that, the text could stay from the row this
            // holder showed before.
            if (mDataBeans.get(position).getType().equals("timer")) {
                icon.setImageResource(R.drawable.pic_automation_timing);
                deviceName.setText("定时");
                deviceState.setText("");
            } else {
                // Non-timer icons come from AddressNameUtil.setdeviceIcon, called with type, model
                // and subtype in that order, not from this class's setIcon.
                AddressNameUtil.setdeviceIcon(icon, mDataBeans.get(position).getDeviceType(),mDataBeans.get(position).getDeviceModel(),mDataBeans.get(position).getSubType());
                setOpers(deviceState, mDataBeans.get(position));
            }

            // Both branches set visibility because holders are reused; if the flag were applied
            // only when true, a reused row would keep its delete area showing after edit mode
            // ends.
            if (isEdit) {
                deleteRl.setVisibility(View.VISIBLE);
            } else {
                deleteRl.setVisibility(View.GONE);
            }

            // Each listener captures the position given to this bind. Type 100 marks a row tap and
            // -1 a delete tap, so the receiver tells the two apart by that argument.
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, 100);
                    }
                }
            });
            // A delete tap can arrive only while edit mode shows deleteRl, since a GONE view
            // receives no touches.
            deleteRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position, -1);
                    }
                }
            });
            // The long-press callback gets the holder itself. Returning false leaves the event
            // unconsumed, so when the touch is released the row's click listener can also fire
            // with type 100.
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    return false;
                }
            });

        }
    }
}
