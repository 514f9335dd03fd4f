/*
 * Fills a RecyclerView with a scene's devices, each row showing a 1-based index, the device name,
 * a connection address name and an icon chosen from device type, subtype and model. The caller
 * passes the list and may register a listener with setmOnItemClickListener. onCreateViewHolder
 * inflates a row and onBindViewHolder hands it to ViewHolder.setViews, which writes the texts,
 * calls setIcon and installs a long-press handler. That handler reads the listener field only when
 * the press happens, so it can be set before or after rows are bound.
 */
package com.mivoria.z1.version5.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entity5.ModelSortEntity;
import com.mivoria.z1.listener.OnRecyclerTypeClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;

import java.util.List;

public class ModelSortChildAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference and never null-checked, so getItemCount and every bind need a non-null
     * list; edits the caller makes to the same list show here once the adapter is notified.
     */
    private List<ModelSortEntity.DataBean.ControlsBean> mDataBeans;
    private Context mContext;
    /**
     * Optional; while it is null, long presses on rows are ignored.
     */
    private OnRecyclerTypeClickListener mOnItemClickListener;

    public ModelSortChildAdapter(Context context, List<ModelSortEntity.DataBean.ControlsBean> beans) {
        this.mDataBeans = beans;
        this.mContext = context;
    }

    /**
     * Only stores the reference; rows already on screen pick it up on their next long press,
     * because the field is read at press time.
     */
    public void setmOnItemClickListener(OnRecyclerTypeClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the inflated root its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_sort_child, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The adapter is declared with a raw type, so the holder arrives as RecyclerView.ViewHolder
     * and must be cast; the cast holds because onCreateViewHolder creates only this ViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).setViews(holder, position);
    }


    @Override
    public int getItemCount() {
        // Throws if the list passed to the constructor was null.
        return mDataBeans.size();
    }

    /**
     * Looks up its child views once per inflated row and is then reused for other positions, so
     * each bind must overwrite every view it changes or old values carry over.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPosition;
        ImageView icon;
        TextView title;
        TextView devicePosition;
        LinearLayout childRl;

        ViewHolder(View view) {
            super(view);
            tvPosition = view.findViewById(R.id.tv_position);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.tv_child_device);
            devicePosition = view.findViewById(R.id.tv_child_device_position);
            childRl = view.findViewById(R.id.ll_device_detail_top);
        }

        /**
         * Runs on every bind: index and name first, then the address and icon through setIcon,
         * then a fresh long-press handler.
         */
        public void setViews(RecyclerView.ViewHolder holder, final int position) {
            // Positions are 0-based but shown from 1, so position 0 displays "1" and position 4
            // displays "5".
            tvPosition.setText(String.valueOf(position + 1));
            title.setText(mDataBeans.get(position).getDeviceName());
            setIcon(position);
            // A new handler replaces the one from the previous bind, so a recycled row reports the
            // position it was last bound to, not the one it first showed.
            childRl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onLongClick(holder, position);
                    }
                    // Returning false leaves the long press unconsumed, so the view's own handling
                    // of the gesture still goes on after the listener runs.
                    return false;
                }
            });
        }

        /**
         * Picks the row's icon by a nested lookup: deviceType first, then for some types the
         * subtype, the model or an AppIdUtil check. The address label is also reset here.
         */
        private void setIcon(int position) {
            // Read once for the 012 and 013 cases; if it is null, their equals calls throw.
            String deviceModel = mDataBeans.get(position).getDeviceModel();
            // Done for every type before the switch, so cases that only set visibility, such as
            // 019, 040 or 047, still show the address written here.
            devicePosition.setVisibility(View.VISIBLE);
            devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
            // Clears the image left by a recycled row, so a type or subtype with no matching case
            // shows no icon instead of another device's icon.
            icon.setImageDrawable(null);
            // A switch on a String throws NullPointerException when the value is null, so
            // getDeviceType must return non-null for every item.
            switch (mDataBeans.get(position).getDeviceType()) {
                case "001":
                    // Several types take their icon from the shared Constans.Img array by fixed
                    // index, so reordering that array changes these rows.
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
                case "006": //机顶盒
                    icon.setImageResource(R.drawable.icon_set_top_box);
                    break;
                case "008":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    // When AppIdUtil.isWork() is true, every 008 device gets the plain light icon
                    // and the subtype is not consulted.
                    if (AppIdUtil.isWork()) {
                        icon.setImageResource(R.drawable.icon_light);
                    } else {
                        // Subtypes "0" through "7" each have an icon; any other subtype, and
                        // subtype "0" itself, get icon_light.
                        switch (mDataBeans.get(position).getSubType()) {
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
                    }
                    break;
                case "009":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    icon.setImageResource(R.drawable.icon_curtains);
                    break;
                case "010":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    // The break inside this if leaves the whole deviceType switch, so with
                    // isWork() true the subtype lookup below is skipped and the generic socket
                    // icon stays.
                    if (AppIdUtil.isWork()) {
                        icon.setImageResource(R.drawable.icon_chazuo);
                        break;
                    }
                    // Subtypes "1" to "7" map straight to an icon; "0" and unknown subtypes fall
                    // back to the model lookup.
                    switch (mDataBeans.get(position).getSubType()) {
                        case "0":
                            // Model "0", "1", "2" or "4" picks a specific plug or socket icon;
                            // model "3" or any other value gives icon_chazuo.
                            switch (mDataBeans.get(position).getDeviceModel()) {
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
                        case "1":
                            icon.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "2":
                            icon.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        case "3":
                            // For subtype "3", AppIdUtil.isZhiKong() chooses between the T2
                            // wall-socket icon and the generic wall-socket icon.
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
                        case "6":  //单机电
                            icon.setImageResource(R.drawable.pic_dwx_open_close);
                            break;
                        case "7":  //消毒柜
                            icon.setImageResource(R.drawable.icon_sterilizing_lamp);
                            break;
                        default:
                            // Repeats the subtype-"0" model lookup, so for example subtype "9"
                            // with model "4" shows the Wi-Fi socket icon, and subtype "9" with
                            // model "7" shows icon_chazuo.
                            switch (mDataBeans.get(position).getDeviceModel()) {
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
                    break;
                case "012":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    // Only model "0" gets the first icon; any other model, including an empty
                    // string, gets the alternative.
                    if (deviceModel.equals("0")) {
                        icon.setImageResource(R.drawable.icon_gatemagnetic);
                    } else {
                        icon.setImageResource(R.drawable.pic_magnetism_dh);
                    }
                    break;
                case "013":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    if (deviceModel.equals("0")) {
                        icon.setImageResource(R.drawable.icon_infrared);
                    } else {
                        icon.setImageResource(R.drawable.pic_infrared_dh);
                    }
                    break;
                case "017":
                    icon.setImageResource(Constans.Img[13]);
                    break;
                case "019": // 晾衣架
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_airer);
                    break;
                case "021": // 窗户
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    icon.setImageResource(R.drawable.icon_window_opener);
                    break;
                case "023":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    icon.setImageResource(R.drawable.pic_lock_dh);
                    break;
                case "024":  // 紧急按钮
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    icon.setImageResource(R.drawable.pic_panic_button_dh);
                    break;
                case "025":  //窗帘
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    icon.setImageResource(R.drawable.pic_curtain_dh);
                    break;
                case "026":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    // Subtypes "3" and "9" share the garage icon; any subtype outside "0" to "9"
                    // shows the multifunctional icon.
                    switch (mDataBeans.get(position).getSubType()) {
                        case "0":
                            icon.setImageResource(R.drawable.icon_curtains);
                            break;
                        case "1":
                            // For subtype "1", isWork() true reuses the plain curtain icon instead
                            // of the gauze icon.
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
                            // 升降桌
                            icon.setImageResource(R.drawable.pic_elevator);
                            break;
                        case "7":
                            // 窗帘与升降桌
                            icon.setImageResource(R.drawable.pic_curtain_elevator_open_close);
                            break;
                        case "8":
                            // 喷雾器
                            icon.setImageResource(R.drawable.pic_spray);
                            break;
                        case "9":
                            // 车库门
                            icon.setImageResource(R.drawable.pic_garage);
                            break;
                        default:
                            icon.setImageResource(R.drawable.icon_multifunctional);
                            break;
                    }
                    break;
                case "027":
                    devicePosition.setVisibility(View.VISIBLE);
                    devicePosition.setText(AddressNameUtil.getAddressName(mDataBeans.get(position).getConndeviceAddress()));
                    icon.setImageResource(R.drawable.icon_gemstone_elves);
                    break;
                case "028": // 投影仪
                    icon.setImageResource(R.drawable.icon_device_projector);
                    break;
                case "029":
                    icon.setImageResource(R.drawable.icon_purifier);
                    break;
                // These three device types share one temperature icon.
                case "040":
                case "049":
                case "050":
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_device_temperature);
                    break;
                case "041":
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_multifunctional);
                    break;
                case "042": // 485
                    // Only model "1" gets the 12V variant; every other model, including null-free
                    // unknown values, gets the plain 485 icon.
                    if (mDataBeans.get(position).getDeviceModel().equals("1")) {
                        icon.setImageResource(R.drawable.icon_485_12v);
                    } else {
                        icon.setImageResource(R.drawable.icon_485);
                    }
                    break;
                case "047":  // RGB 灯带
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_rgb_lightbelt);
                    break;
                case "048":   // 报警器
                    devicePosition.setVisibility(View.VISIBLE);
                    // This inner switch has no default, so a subtype outside "0" to "4" leaves the
                    // icon cleared.
                    switch (mDataBeans.get(position).getSubType()) {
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
                case "052":  // 管阀控制器
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_valve_controller);
                    break;
                case "053": // 安防机械手
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_security_manipulator);
                    break;
                case "056": // 电视
                    devicePosition.setVisibility(View.VISIBLE);
                    icon.setImageResource(R.drawable.icon_chuangwei_tv);
                    break;
            }
        }
    }
}
