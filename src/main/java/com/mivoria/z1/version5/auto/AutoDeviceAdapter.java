/*
 * Binds a list of device records into the rows of a RecyclerView: each row shows the record's
 * name, an icon picked from its device type, model and sub-type, and an address name looked up
 * from its address id when the adapter was built with timeType 0. The constructor keeps the
 * caller's list object, so callers must call a notify method after changing it. Row taps and long
 * presses are passed on, with the row position, to a listener set through setmOnItemClickListener;
 * if no listener is set they are dropped. The static setIcon does a similar type-to-image lookup
 * from a record and needs no adapter instance.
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
import com.mivoria.z1.database.entity.entity5.AutoDeviceEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class AutoDeviceAdapter extends RecyclerView.Adapter<AutoDeviceAdapter.MessageViewHolder> {
    private Context mContext;
    /*设备信息*/
    private List<AutoDeviceEntity.DataBean> mDataBeans = null;
    /**
     * Set once in the constructor; only the value 0 shows the address line in each row, and any
     * other value hides it.
     */
    private int timeType;
    /*存储图片路径*/
    private List<String> photos = null;

    /**
     * The list is stored as given, not copied, so rows follow later changes to it once the adapter
     * is notified; a null list gives zero rows through getItemCount.
     */
    public AutoDeviceAdapter(Context context, List<AutoDeviceEntity.DataBean> data, int timeType) {
        mDataBeans = data;
        mContext = context;
        this.timeType = timeType;
    }

    /**
     * Matches the record's device type string first, then for some types its sub-type or model
     * string. A type that matches no case, or type 048 with a sub-type outside 0 to 4, leaves the
     * ImageView unchanged, so a reused view keeps whatever image it had. Each switch on a string
     * throws NullPointerException if that getter returns null, and so does equals on a null model.
     * Example: type 010, sub-type 0, model 4 with AppIdUtil.isWork() false reaches the model
     * switch and shows the wifi socket icon.
     */
    public static void setIcon(ImageView icon, AutoDeviceEntity.DataBean dataBean) {
        switch (dataBean.getDeviceType()) {
            case "001":
                // Types 001, 003, 004, 005 and 017 read from the shared Constans.Img array, so the
                // order of that array decides which image each of them gets.
                icon.setImageResource(Constans.Img[1]);
                break;
            case "003":
                icon.setImageResource(Constans.Img[2]);
                break;
            case "004":
                icon.setImageResource(Constans.Img[0]);
                break;
            case "005":
                icon.setImageResource(Constans.Img[3]);
                break;
            case "006":
                icon.setImageResource(R.drawable.icon_set_top_box);
                break;
            case "008":
                //灯，按子类型显示
                if (AppIdUtil.isWork()) {
                    icon.setImageResource(R.drawable.icon_light);
                } else {
                    switch (dataBean.getSubType()) {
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
                        // Sub-type 0 and any unlisted sub-type share the generic light icon.
                        case "0":
                        default:
                            icon.setImageResource(R.drawable.icon_light);
                            break;
                    }
                }
                break;
            case "009":
                icon.setImageResource(R.drawable.icon_curtains);
                break;
            case "010":
                //插座按插座子类型显示
                if (AppIdUtil.isWork()) {
                    icon.setImageResource(R.drawable.icon_chazuo);
                } else {
                    switch (dataBean.getSubType()) {
                        case "1":
                            icon.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "2":
                            icon.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        case "3":
                            // Only sub-type 3 also checks AppIdUtil.isZhiKong(); true gives the
                            // same t2 wall-socket icon that model 1 gets further down.
                            if (AppIdUtil.isZhiKong()) {
                                icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                            } else {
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
                            break;
                        case "7":
                            icon.setImageResource(R.drawable.icon_sterilizing_lamp);
                            break;
                        // Sub-type 0 or any unlisted sub-type falls back to choosing by model: for
                        // example sub-type 9 with model 2 shows the t4 plug icon, and an unlisted
                        // model shows the generic socket icon.
                        case "0":
                        default:
                            //按插座型号显示
                            switch (dataBean.getDeviceModel()) {
                                case "0":
                                    icon.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    icon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    icon.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    icon.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    icon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                    }
                }
                break;
            case "012":
                // Model string 2 selects the alternate icon and any other model takes the else
                // branch; the same pattern repeats for types 013, 015, 024 and 042, with model 1
                // as the trigger for 024 and 042.
                if (dataBean.getDeviceModel().equals("2")) {
                    icon.setImageResource(R.drawable.icon_magnetism_jd);
                } else {
                    icon.setImageResource(R.drawable.pic_magnetism_dh);
                }
                break;
            case "013":
                if (dataBean.getDeviceModel().equals("2")) {
                    icon.setImageResource(R.drawable.icon_infrared_jd);
                } else {
                    icon.setImageResource(R.drawable.pic_infrared_dh);
                }
                break;
            case "014":
                icon.setImageResource(R.drawable.icon_smoke_jd);
                break;
            case "015":
                if (dataBean.getDeviceModel().equals("2")) {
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
                icon.setImageResource(R.drawable.icon_device_qingjing_t5);
                break;
            case "019":
                icon.setImageResource(R.drawable.icon_airer);
                break;
            case "021":
                icon.setImageResource(R.drawable.icon_window_opener);
                break;
            case "023":
                icon.setImageResource(R.drawable.pic_lock_dh);
                break;
            case "024":
                if (dataBean.getDeviceModel().equals("1")) {
                    icon.setImageResource(R.drawable.icon_device_sos);
                } else {
                    icon.setImageResource(R.drawable.pic_panic_button_dh);
                }
                break;
            case "025":
                icon.setImageResource(R.drawable.pic_curtain_dh);
                break;
            case "026":
                // Sub-types 3 and 9 both map to the garage picture, and sub-type 1 is the only one
                // here that checks AppIdUtil.isWork(), which swaps the gauze icon for the plain
                // curtain icon.
                switch (dataBean.getSubType()) {
                    case "0":
                        icon.setImageResource(R.drawable.icon_curtains);
                        break;
                    case "1":
                        if (AppIdUtil.isWork()) {
                            icon.setImageResource(R.drawable.icon_curtains);
                        } else {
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
                        icon.setImageResource(R.drawable.pic_garage);
                        break;
                    default:
                        icon.setImageResource(R.drawable.icon_multifunctional);
                        break;
                }
                break;
            case "027":
                icon.setImageResource(R.drawable.icon_gemstone_elves);
                break;
            case "028":
                icon.setImageResource(R.drawable.icon_device_projector);
                break;
            case "029":
                icon.setImageResource(R.drawable.icon_purifier);
                break;
            // Three types share the temperature icon by falling through to one case.
            case "040":
            case "049":
            case "050":
                icon.setImageResource(R.drawable.icon_device_temperature);
                break;
            case "041":
                icon.setImageResource(R.drawable.icon_multifunctional);
                break;
            case "042":
                if (dataBean.getDeviceModel().equals("1")) {
                    icon.setImageResource(R.drawable.icon_485_12v);
                } else {
                    icon.setImageResource(R.drawable.icon_485);
                }
                break;
            case "047":
                icon.setImageResource(R.drawable.icon_rgb_lightbelt);
                break;
            case "048":
                switch (dataBean.getSubType()) {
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
                    // An unlisted trigger sub-type sets no image, unlike the other sub-type
                    // switches, which have a fallback icon.
                    default:
                        break;
                }
                break;
            case "052":
                icon.setImageResource(R.drawable.icon_valve_controller);
                break;
            case "053":
                icon.setImageResource(R.drawable.icon_security_manipulator);
                break;
            case "056":
                icon.setImageResource(R.drawable.icon_chuangwei_tv);
                break;
            // Unknown device types set no image.
            default:
                break;

        }
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView attaches the row itself; the holder
     * looks up its four views once, in its constructor.
     */
    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_device, parent, false);

        return new MessageViewHolder(view);
    }

    /**
     * Passes the holder to itself so that the long-press callback can hand it to the listener.
     */
    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        holder.setViews(holder, position);

    }

    /**
     * Covers the null list that the constructor accepts.
     */
    @Override
    public int getItemCount() {
        return mDataBeans == null ? 0 : mDataBeans.size();
    }

    /**
     * Inner rather than static so setViews can read the adapter's list, timeType and listener.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView deviceName;
        TextView devicePosition;
        RelativeLayout mLlBg;


        public MessageViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            deviceName = view.findViewById(R.id.tv_child_device);
            devicePosition = view.findViewById(R.id.tv_position);
            mLlBg = view.findViewById(R.id.rl_device_child);
        }

        /**
         * Reads the record at position from the adapter's list on every bind, so the list must
         * still hold that index. The icon is set through AddressNameUtil.setdeviceIcon from type,
         * model and sub-type, not through setIcon in this class.
         */
        public void setViews(final RecyclerView.ViewHolder holder, final int position) {
            deviceName.setText(mDataBeans.get(position).getName());
            //仅timeType为0时显示地址
            if (timeType == 0) {
                devicePosition.setVisibility(View.VISIBLE);
                devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getAddressId()));
            } else {
                devicePosition.setVisibility(View.GONE);
            }
            AddressNameUtil.setdeviceIcon(icon, mDataBeans.get(position).getDeviceType(), mDataBeans.get(position).getDeviceModel(), mDataBeans.get(position).getSubType());

            /*item界面点击*/
            mLlBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // Row taps are reported with type 100, which the fragment compares against
                        // to recognize them.
                        mOnItemClickListener.onClick(v, position, 100);
                    }
                }
            });

            /*item界面长按*/
            mLlBg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed, so the platform may also
                    // deliver a normal click when the finger lifts.
                    return false;
                }
            });

        }
    }

    /*自定义监听，点击接口*/
    private OnRecyclerTypeClickListener mOnItemClickListener;

    /*set方法*/
    public void setmOnItemClickListener(OnRecyclerTypeClickListener onItemClickListener) {
        // Can be set or replaced at any time; null turns off both tap and long-press forwarding.
        this.mOnItemClickListener = onItemClickListener;
    }


}
