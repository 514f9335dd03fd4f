/*
 * Shows one card per device bean in a RecyclerView. Each card's icon, status line, red dot and
 * switch come from the bean's type code, model, sub type, online flag and extra data, and the card
 * is greyed when the device is offline or loading. MessageViewHolder.setViews binds a row through
 * setDeviceIcon and setAllStateAndIcon, whose per-type cases share a few state helpers. A
 * confirmed switch tap sends an arm/disarm flag or a power command, changes the bean at once and
 * rebinds every row. A card tap opens a screen through the application context, and a long press
 * goes to an optional listener.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.common.openapi.entity.DeviceDetailListData;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.mediaplay.MediaPlayActivity;
import com.lorreno.demo.ui.DeviceOnlineMediaPlayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.gateway.GatewayDetailActivity;
import com.mivoria.z1.listener.OnRecyclerListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.panel485.Panel485Activity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.DeviceControlByRoomActivity;
import com.mivoria.z1.version5.ExecSendUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**设备列表的RecyclerView适配器
 */
public class DeviceDetailAdapter extends RecyclerView.Adapter<DeviceDetailAdapter.MessageViewHolder> {

    /**
     * Used to build intents, toasts and the confirm dialog; each activity is started through its
     * application context, not through this object directly.
     */
    private Context mContext;
    /**
     * Held by reference, not copied: the caller's list and beans are the ones setViews, the click
     * handlers and the network callback change, and getItemCount follows its size.
     */
    private List<AllDeviceEntity.DataBean.DeviceBean> mDeviceBeans;
    /**
     * Media device list searched by loadChannelList; setLcDatas and loadChannelList both clear and
     * refill it, so it holds whatever the last of them put in.
     */
    private List<DeviceDetailListData.ResponseData.DeviceListBean> datas = new ArrayList();
    /**
     * Optional; while it is null a long press is still consumed but does nothing.
     */
    private OnRecyclerListener mOnItemClickListener;
    /**
     * Compared with the literal "常用设备" in setViews to decide whether each row shows its address
     * name before the device name.
     */
    private String addressTypeName;

    /**
     * The long-click handler reads this field when the press happens, not when the row was bound,
     * so it can be set or replaced after rows are shown.
     */
    public void setmOnItemClickListener(OnRecyclerListener listener){
        this.mOnItemClickListener = listener;
    }

    /**
     * A null deviceBeans list shows no rows, because getItemCount then returns 0 and setViews is
     * never reached.
     */
    public DeviceDetailAdapter(Context context, List<AllDeviceEntity.DataBean.DeviceBean> deviceBeans, String addressName) {
        this.mContext = context;
        mDeviceBeans =  deviceBeans;
        this.addressTypeName = addressName;
    }

    /**
     * Replaces the contents of datas without notifying the adapter; a null argument makes addAll
     * throw after the list has already been cleared.
     */
    public void setLcDatas(List<DeviceDetailListData.ResponseData.DeviceListBean> deviceListBean) {
        datas.clear();
        datas.addAll(deviceListBean);
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one card layout, since viewType is not read.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_detail_inroom_cw, null);
        return new MessageViewHolder(view);

    }
    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        // The holder looks up mDeviceBeans at this position itself and rebuilds its listeners for
        // that bean.
        holder.setViews(holder,position);
    }

    @Override
    public int getItemCount() {
        // Only mDeviceBeans decides the row count; datas has no effect on it.
        if (mDeviceBeans != null){
           return mDeviceBeans.size();
        }else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Keeps the base behaviour, so rows carry no stable ids.
        return super.getItemId(position);
    }

    /**
     * Non-static so it can read the adapter's lists, context and label and call
     * notifyDataSetChanged. Holders are reused across positions, so each bind sets anew the icon
     * filter, text colors and listeners a previous row may have left.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * deviceState is the status line every state helper writes; deviceState1 is only ever
         * cleared and recolored; redCircle becomes visible only in setXiaoAiState.
         */
        private TextView deviceName,redCircle,deviceState1,deviceState;
        private CheckBox deviceSwitch;
        private RelativeLayout rlSwitch;
        private ImageView deviceIcon;
        private CardView cardView;

        /**
         * The views are found once per holder, so binding never searches the layout again.
         */
        public MessageViewHolder(View convertView) {
            super(convertView);
            deviceIcon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
            deviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
            redCircle = (TextView) convertView.findViewById(R.id.tv_red_circle);
            deviceState = (TextView) convertView.findViewById(R.id.tv_device_state);
            deviceState1 = (TextView) convertView.findViewById(R.id.tv_device_state1);
            deviceSwitch = (CheckBox) convertView.findViewById(R.id.cb_main_device_switch);
            rlSwitch = (RelativeLayout) convertView.findViewById(R.id.rl_check_box);
            cardView = (CardView) convertView.findViewById(R.id.cardView);
        }

        /**
         * Called for every bind; it fills the card and then replaces all three listeners so they
         * act on the bean now shown.
         */
        public void setViews(final MessageViewHolder holder, final int position) {
            // The bean is read here and captured by the listeners below, so a click acts on the
            // bean this row last displayed until the row is bound again.
            final AllDeviceEntity.DataBean.DeviceBean deviceBean = mDeviceBeans.get(position);
            // Example: label "常用设备", address "Hall", name "Lamp" gives "Hall  Lamp"; any other
            // label gives just "Lamp".
            String name = "常用设备".equals(addressTypeName) ? deviceBean.getAddressName()+"  "+deviceBean.getName():deviceBean.getName();
            deviceName.setText(name);

            //判断设备的类型，以便于加载相应的图标和设备状态，并且同时设置开关的显示与否
            final String deviceType = deviceBean.getDeviceType();
            // Runs the grey or normal look first and the per-type state after it, so per-type
            // helpers may replace the status text the look step wrote.
            setDeviceIcon(deviceType,deviceBean);

            // Setting a new listener drops the one a reused holder had, so the closure always
            // holds this row's bean.
            deviceSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback's int parameter is the dialog's choice and hides the row
                    // position of setViews; only the value 1 leads to a command.
                    ConfirmDialog confirmDialog = new ConfirmDialog(mContext, new Callback() {
                        @Override
                        public void callback(int position) {
                            // A CheckBox flips its own checked state before onClick runs, so
                            // flipping it here restores what was shown before the tap; for any
                            // choice other than 1 nothing else happens.
                            if (deviceSwitch.isChecked()){
                                deviceSwitch.setChecked(false);
                            }else {
                                deviceSwitch.setChecked(true);
                            }
                            if (position == 1){
                                // These ten codes use the arm/disarm flag; every other code takes
                                // the power branch. Example: type "014" with voiceFlag "1" sends
                                // "0", while type "001" with openFlag "1" sends "poweroff".
                                if (deviceBean.getDeviceType().equals("012") || deviceBean.getDeviceType().equals("013") || deviceBean.getDeviceType().equals("025") || deviceBean.getDeviceType().equals("014") || deviceBean.getDeviceType().equals("015") || deviceBean.getDeviceType().equals("053")  || deviceBean.getDeviceType().equals("048") || deviceBean.getDeviceType().equals("024") || deviceBean.getDeviceType().equals("016") || deviceBean.getDeviceType().equals("058") ){
                                    // For these types a null flag means no request is sent and the
                                    // box only returns to its earlier state.
                                    if (deviceBean.getVoiceFlag() != null){
                                        if (deviceBean.getVoiceFlag().equals("1")){//布防状态时:
                                            // Sends the opposite flag: "1" (armed) becomes "0",
                                            // and anything else becomes "1". The label and bean
                                            // change as soon as the request is queued; a failed
                                            // request puts the old flag back.
                                            sendUpdateVoiceControl(deviceBean.getId(),deviceBean.getZiId(),"0",deviceBean.getDeviceModel(),deviceBean.getDeviceType());
                                            // The direct label and box changes show at once;
                                            // notifyDataSetChanged then rebinds every row, and
                                            // setDefentState derives the text again from the new
                                            // flag in the bean.
                                            deviceState.setText("撤防状态");
                                            deviceSwitch.setChecked(false);
                                            deviceBean.setVoiceFlag("0");
                                            notifyDataSetChanged();
                                        }else {//撤防状态时:
                                            sendUpdateVoiceControl(deviceBean.getId(),deviceBean.getZiId(),"1",deviceBean.getDeviceModel(),deviceBean.getDeviceType());
                                            deviceState.setText("布防状态");
                                            deviceSwitch.setChecked(true);
                                            deviceBean.setVoiceFlag("1");
                                            notifyDataSetChanged();
                                        }
                                    }
                                }else {
                                    // An offline device gets only a toast: no command is sent and
                                    // the bean is unchanged. getOnline must be non-null here.
                                    if (deviceBean.getOnline().equals("0")){
                                        Toast.makeText(mContext,"设备已离线",Toast.LENGTH_SHORT).show();
                                    }else {
                                        // The last known open flag decides the command; a device
                                        // with no lastInfo object is treated as off.
                                        if (deviceBean.getLastInfo() != null){
                                            if (deviceBean.getLastInfo().getOpenFlag().equals("1")){//开的状态，切换到关的状态
                                                // The command is sent and the bean changed straight
                                                // after, without waiting for any reply; the rebind
                                                // then lets setRedAnd433State show the text for the
                                                // new flag.
                                                ExecSendUtil.subsetControl(mContext,"poweroff",deviceBean.getZiId(),deviceBean);
                                                deviceState.setText("设备关闭中");
                                                deviceSwitch.setChecked(false);
                                                deviceBean.getLastInfo().setOpenFlag("0");
                                                notifyDataSetChanged();
                                            }else {//关的状态，切换到开的状态
                                                ExecSendUtil.subsetControl(mContext,"power",deviceBean.getZiId(),deviceBean);
                                                deviceState.setText("设备开启中");
                                                deviceSwitch.setChecked(true);
                                                deviceBean.getLastInfo().setOpenFlag("1");
                                                notifyDataSetChanged();
                                            }
                                        }else {
                                            // A new LastInfoBean holding only openFlag "1" is
                                            // attached, so the next confirmed tap on this row
                                            // sends "poweroff".
                                            ExecSendUtil.subsetControl(mContext,"power",deviceBean.getZiId(),deviceBean);
                                            deviceState.setText("设备开启中");
                                            deviceSwitch.setChecked(true);
                                            AllDeviceEntity.DataBean.DeviceBean.LastInfoBean lastInfoBean = new AllDeviceEntity.DataBean.DeviceBean.LastInfoBean();
                                            lastInfoBean.setOpenFlag("1");
                                            deviceBean.setLastInfo(lastInfoBean);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    });
                    //显示是否确认使用开关的对话框
                    confirmDialog .setContent("是否确认使用开关？");
                    confirmDialog .setCancleBtn(R.string.cancel);
                    confirmDialog .setSureBtn(R.string.sure);
                    confirmDialog .setCancelable(false);
                    confirmDialog .show();
                }
            });
            //列表页面跳转的卡片监听
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type code picks the destination and the chain is tested in order; a
                    // "023" lock reaches the media screen only with model "1" and otherwise falls
                    // through to setCardClickState.
                    if (deviceBean.getDeviceType().equals("000")){
                        Intent intent = new Intent(mContext, DeviceDetailActivity.class);
                        // "isOwner" is always 1 from this list. For "000" cards getAddition must
                        // be non-null, because its version and upgrade status are read.
                        intent.putExtra("isOwner",1);
                        intent.putExtra("ziId",deviceBean.getZiId());
                        intent.putExtra("deviceVersion",deviceBean.getAddition().getDeviceVersion());
                        intent.putExtra("upgradeStatus",deviceBean.getAddition().getUpgradeStatus());
                        intent.putExtra("deviceName",deviceBean.getName());
                        intent.putExtra("deviceIcon",deviceBean.getIcon());
                        // The position text comes from AddressNameUtil by address id, not from the
                        // bean's own address name.
                        intent.putExtra("devicePosition", AddressNameUtil.getAddressName(deviceBean.getAddressId()));
                        // Starting an activity from an application context needs
                        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws; every destination
                        // below uses the same pair of calls.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//加上这句就可以
                        mContext.getApplicationContext().startActivity(intent);
                    }else if(deviceBean.getDeviceType().equals("022")){
                        Intent intent = new Intent(mContext, GatewayDetailActivity.class);
                        intent.putExtra("ziId",deviceBean.getZiId());
                        intent.putExtra("deviceName",deviceBean.getName());
                        intent.putExtra("deviceModel",deviceBean.getDeviceModel());
                        intent.putExtra("deviceType",deviceBean.getDeviceType());
                        intent.putExtra("deviceId",deviceBean.getDeviceId());
                        intent.putExtra("addressId",deviceBean.getAddressId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//加上这句就可以
                        mContext.getApplicationContext().startActivity(intent);
                    }else if(deviceBean.getDeviceType().equals("042")){
                        // Unlike the gateway screen, the panel screen also receives the bean's own
                        // id.
                        Intent intent = new Intent(mContext, Panel485Activity.class);
                        intent.putExtra("ziId",deviceBean.getZiId());
                        intent.putExtra("deviceName",deviceBean.getName());
                        intent.putExtra("deviceModel",deviceBean.getDeviceModel());
                        intent.putExtra("deviceType",deviceBean.getDeviceType());
                        intent.putExtra("deviceId",deviceBean.getDeviceId());
                        intent.putExtra("addressId",deviceBean.getAddressId());
                        intent.putExtra("id",deviceBean.getId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//加上这句就可以
                        mContext.getApplicationContext().startActivity(intent);
                    }else if(deviceBean.getDeviceType().equals("020")){//视频猫眼调用视频播放器
                        // The code is passed on unchanged as the "deviceType" extra of the media
                        // screen started by loadChannelList.
                        loadChannelList(deviceBean.getDeviceId(),deviceBean.getAddressId(),"020");
                    }else if(deviceBean.getDeviceType().equals("051")){//乐橙智能猫眼
                        loadChannelList(deviceBean.getDeviceId(),deviceBean.getAddressId(),"051");
                    }else if(deviceBean.getDeviceType().equals("023") && deviceBean.getDeviceModel().equals("1")){
                        loadChannelList(deviceBean.getDeviceId(),deviceBean.getAddressId(),"023");
                    }else {//其他设备跳转到设备控制页面
                        // Every remaining code, including unknown ones, passes the upgrade and
                        // load checks before the control page can open.
                        setCardClickState(deviceBean);
                    }
                }
            });

            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Types 000, 022 and 042 never reach the long-click listener. Others receive
                    // the holder and the position captured when this row was bound. Because true
                    // is returned, the long press is consumed, and releasing it does not fire the
                    // card click.
                    if (mOnItemClickListener != null) {
                        if (deviceBean.getDeviceType().equals("000") || deviceBean.getDeviceType().equals("022") || deviceBean.getDeviceType().equals("042")) {
                        } else {
                            mOnItemClickListener.onLongClick(holder, position);
                        }
                    }
                    //返回true，click事件会被拦截
                    return true;
                }
            });
        }

        /**
         * 设置设备图标
         * @param deviceType
         */
        private void setDeviceIcon(String deviceType,AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            // getOnline must be non-null; "0" means offline and any other value online. Offline
            // rows get the grey look and offline text first, and the per-type step may replace
            // that text.
            if (deviceBean.getOnline().equals("0")) {//设备离线下
                setOffLineState(deviceType);
                setAllStateAndIcon(deviceType,deviceBean);
            } else {//设备在线下
                // An online row with a non-null load status looks grey like an offline one but
                // keeps its status text for the type handler; otherwise the normal look clears any
                // grey filter left from a row this holder showed before.
                if (deviceBean.getAddition() != null){
                    if (deviceBean.getAddition().getLoadStatus() != null){//数据加载进行中，显示加载状态；
                        setLoadState();
                    }else {//数据加载结束，恢复正常状态。
                        setNorMaltate();
                    }
                }else {
                    setNorMaltate();
                }
                // Set after the look because setLoadState and setNorMaltate also set this color;
                // per-type download states may then override it with 0xfff79d28.
                if (AppIdUtil.isWork()){
                    deviceState.setTextColor(0xff24c1da);
                }else {
                    deviceState.setTextColor(0xff398dee);
                }
                setAllStateAndIcon(deviceType,deviceBean);
            }
        }

        /**
         * 设置各种设备状态和图标
         * @param deviceType
         * @param deviceBean
         */
        private void setAllStateAndIcon(String deviceType,AllDeviceEntity.DataBean.DeviceBean deviceBean){
            // A null type code makes this String switch throw. Most cases pick an icon and call
            // one helper: setRedAnd433State for switchable devices, setDefentState for arm/disarm
            // devices, setModelState for online-only status, and hideSwitchAndRedDot, which leaves
            // the status text as it was. An unlisted code changes nothing here.
            switch (deviceType) {
                case "001"://空调
                    deviceIcon.setImageResource(R.drawable.icon_kt);
                    setRedAnd433State(deviceBean);
                    break;
                case "000"://小爱同学
                    // Only type "000" loads its icon from the bean's icon address through
                    // ImageLoader with the app's shared options; the other cases use bundled
                    // drawables.
                    ImageLoader.getInstance().displayImage(deviceBean.getIcon(), deviceIcon, UniKongApp.getHiApp().getImageLoaderOption());
                    setXiaoAiState(deviceBean);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "003"://风扇
                    deviceIcon.setImageResource(R.drawable.icon_fs);
                    setRedAnd433State(deviceBean);
                    break;
                case "004"://电视
                    deviceIcon.setImageResource(R.drawable.icon_tv);
                    setRedAnd433State(deviceBean);
                    break;
                case "005"://扫地机
                    deviceIcon.setImageResource(R.drawable.icon_clean);
                    setRedAnd433State(deviceBean);
                    break;
                case "006"://机顶盒
                    deviceIcon.setImageResource(R.drawable.icon_set_top_box);
                    setRedAnd433State(deviceBean);
                    break;
                case "008"://灯
                    // State is set first and the icon after: isWork gives one icon, otherwise
                    // model "7" wins, otherwise the sub type decides with the light icon as
                    // fallback. Example: not work, model "2", sub type "3" gives icon_lamp.
                    // getSubType must be non-null on that path.
                    setRedAnd433State(deviceBean);
                    if (AppIdUtil.isWork()){
                        deviceIcon.setImageResource(R.drawable.icon_light);
                    }else {
                        if (deviceBean.getDeviceModel().equals("7")){
                            deviceIcon.setImageResource(R.drawable.icon_b4);
                        }else {
                            switch (deviceBean.getSubType()){
                                case "0"://筒灯
                                    deviceIcon.setImageResource(R.drawable.icon_light);
                                    break;
                                case "1"://射灯
                                    deviceIcon.setImageResource(R.drawable.icon_tubelamp);
                                    break;
                                case "2"://吸顶灯
                                    deviceIcon.setImageResource(R.drawable.icon_lightbelt);
                                    break;
                                case "3"://吊灯
                                    deviceIcon.setImageResource(R.drawable.icon_lamp);
                                    break;
                                case "4"://壁灯
                                    deviceIcon.setImageResource(R.drawable.icon_walllamp);
                                    break;
                                case "5"://水晶灯
                                    deviceIcon.setImageResource(R.drawable.icon_chandelier);
                                    break;
                                case "6"://门廊灯
                                    deviceIcon.setImageResource(R.drawable.icon_porchlamp);
                                    break;
                                case "7"://换气扇
                                    deviceIcon.setImageResource(R.drawable.icon_exhaust);
                                    break;
                                default://默认图标：灯
                                    deviceIcon.setImageResource(R.drawable.icon_light);
                                    break;
                            }
                        }
                    }

                    break;
                case "009"://窗帘
                    setRedAnd433State(deviceBean);
                    // Model "6" wins. Otherwise a curtain with children shows the combined icon
                    // (the plain curtain icon under isBaseZhiKong), and one without children shows
                    // the gauze icon only for sub type "1". getChildren must be non-null here.
                    if (deviceBean.getDeviceModel().equals("6")){
                        deviceIcon.setImageResource(R.drawable.icon_485_double_track);
                    }else {
                        if (AppIdUtil.isBaseZhiKong()){
                            if (deviceBean.getChildren().size() != 0){
                                deviceIcon.setImageResource(R.drawable.icon_curtains);
                            }else {
                                if (deviceBean.getSubType().equals("1")){
                                    deviceIcon.setImageResource(R.drawable.icon_gauze);
                                }else {
                                    deviceIcon.setImageResource(R.drawable.icon_curtains);
                                }
                            }
                        }else {
                            if (deviceBean.getChildren().size() != 0){
                                deviceIcon.setImageResource(R.drawable.icon_curtaingauzecurtain);
                            }else {
                                if (deviceBean.getSubType().equals("1")){
                                    deviceIcon.setImageResource(R.drawable.icon_gauze);
                                }else {
                                    deviceIcon.setImageResource(R.drawable.icon_curtains);
                                }
                            }
                        }
                    }
                    break;
                case "010"://插座
                    setRedAnd433State(deviceBean);
                    if (AppIdUtil.isWork()){
                        deviceIcon.setImageResource(R.drawable.icon_chazuo);
                    }else {
                        // Under isWork every socket shares one icon. Otherwise sub type "0" and
                        // any unlisted sub type both choose by model: "0", "1", "2" and "4" each
                        // have an icon and other models use icon_chazuo. Example: sub type "9",
                        // model "4" gives icon_device_wifi_socket.
                        switch (deviceBean.getSubType()){
                            case "0"://插座
                                switch (deviceBean.getDeviceModel()){
                                    case "0":
                                        deviceIcon.setImageResource(R.drawable.icon_device_plug_t1);
                                        break;
                                    case "1":
                                        deviceIcon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                        break;
                                    case "2":
                                        deviceIcon.setImageResource(R.drawable.icon_device_plug_t4);
                                        break;
                                    case "4":
                                        deviceIcon.setImageResource(R.drawable.icon_device_wifi_socket);
                                        break;
                                    default:
                                        deviceIcon.setImageResource(R.drawable.icon_chazuo);
                                        break;
                                }
                                break;
                            case "1"://台灯
                                deviceIcon.setImageResource(R.drawable.icon_desklamp);
                                break;
                            case "2"://厨房电源
                                deviceIcon.setImageResource(R.drawable.icon_kitchenpower);
                                break;
                            case "3"://墙插
                                // This branch checks isZhiKong, a different test from the
                                // isBaseZhiKong used for curtains and scene switches.
                                if(AppIdUtil.isZhiKong()){
                                    deviceIcon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                }else {
                                    deviceIcon.setImageResource(R.drawable.icon_wallsocket);
                                }
                                break;
                            case "4"://电热水壶
                                deviceIcon.setImageResource(R.drawable.icon_kettle);
                                break;
                            case "5"://暖气(电暖)
                                deviceIcon.setImageResource(R.drawable.icon_heater);
                                break;
                            case "6"://电热毯
                                deviceIcon.setImageResource(R.drawable.icon_dwx);
                                break;
                            case "7"://杀菌礼(臭氧灯)
                                deviceIcon.setImageResource(R.drawable.icon_sterilizing_lamp);
                                break;
                            default:
                                switch (deviceBean.getDeviceModel()){
                                    case "0":
                                        deviceIcon.setImageResource(R.drawable.icon_device_plug_t1);
                                        break;
                                    case "1":
                                        deviceIcon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                        break;
                                    case "2":
                                        deviceIcon.setImageResource(R.drawable.icon_device_plug_t4);
                                        break;
                                    case "4":
                                        deviceIcon.setImageResource(R.drawable.icon_device_wifi_socket);
                                        break;
                                    default:
                                        deviceIcon.setImageResource(R.drawable.icon_chazuo);
                                        break;
                                }
                                break;
                        }
                    }

                    break;
                case "012"://门磁
                    if (deviceBean.getDeviceModel().equals("1")){
                        deviceIcon.setImageResource(R.drawable.pic_magnetism_dh);
                        deviceSwitch.setVisibility(View.GONE);
                    }else if (deviceBean.getDeviceModel().equals("2")){
                        deviceIcon.setImageResource(R.drawable.icon_magnetism_jd);
                        deviceSwitch.setVisibility(View.GONE);
                    }else {
                        deviceIcon.setImageResource(R.drawable.icon_gatemagnetic);
                    }
                    setDefentState(deviceBean);
                    break;
                case "013"://人体红外
                    if (deviceBean.getDeviceModel().equals("1")){
                        deviceIcon.setImageResource(R.drawable.pic_infrared_dh);
                        deviceSwitch.setVisibility(View.GONE);
                    }else if (deviceBean.getDeviceModel().equals("2")){
                        deviceIcon.setImageResource(R.drawable.icon_infrared_jd);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }else {
                        deviceIcon.setImageResource(R.drawable.icon_infrared);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }

                    setDefentState(deviceBean);
                    break;
                case "014"://烟感
                    setDefentState(deviceBean);
                    if (deviceBean.getDeviceModel().equals("1")){
                        deviceIcon.setImageResource(R.drawable.pic_smoke_dh);
                    }else if (deviceBean.getDeviceModel().equals("2")){
                        deviceIcon.setImageResource(R.drawable.icon_smoke_jd);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }else {
                        deviceIcon.setImageResource(R.drawable.icon_smoke);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }

                    break;
                case "015"://可燃气体
                    setDefentState(deviceBean);
                    if (deviceBean.getDeviceModel().equals("1")){
                        deviceIcon.setImageResource(R.drawable.icon_gas_jd);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }else if (deviceBean.getDeviceModel().equals("2")){
                        deviceIcon.setImageResource(R.drawable.icon_wall_hanging_gas_jd);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }else {
                        deviceIcon.setImageResource(R.drawable.icon_gas);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }
                    break;
                case "016"://浸水
                    setDefentState(deviceBean);
                    if (deviceBean.getDeviceModel().equals("1")){
                        deviceIcon.setImageResource(R.drawable.pic_water_immersion_dh);
                    }else if (deviceBean.getDeviceModel().equals("2")){
                        deviceIcon.setImageResource(R.drawable.icon_water_jd);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }else {
                        deviceIcon.setImageResource(R.drawable.icon_waterimmersion);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }

                    break;
                case "017"://音响
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_music);
                    break;
                case "018"://情景开关
                    setModelState(deviceBean);
                    // Model "3" chooses by key count with no fallback, so a count other than 1, 2,
                    // 3, 4 or 6 leaves the icon unchanged; other models use one icon under
                    // isBaseZhiKong and otherwise fall back to the one-key icon. getKeyCount must
                    // be non-null wherever a switch reads it.
                    if (deviceBean.getDeviceModel().equals("3")){
                        switch (deviceBean.getKeyCount()){
                            case "1":
                                deviceIcon.setImageResource(R.drawable.icon_485_panel_1);
                                break;
                            case "2":
                                deviceIcon.setImageResource(R.drawable.icon_485_panel_2);
                                break;
                            case "3":
                                deviceIcon.setImageResource(R.drawable.icon_485_panel_3);
                                break;
                            case "4":
                                deviceIcon.setImageResource(R.drawable.icon_485_scene_four);
                                break;
                            case "6":
                                deviceIcon.setImageResource(R.drawable.icon_485_scene_six);
                                break;
                        }
                    }else {
                        if (AppIdUtil.isBaseZhiKong()){
                            deviceIcon.setImageResource(R.drawable.icon_device_qingjing_t5);
                        }else {
                            switch (deviceBean.getKeyCount()){
                                case "1":
                                    deviceIcon.setImageResource(R.drawable.icon_scene_one);
                                    break;
                                case "2":
                                    deviceIcon.setImageResource(R.drawable.icon_scene_two);
                                    break;
                                case "3":
                                    deviceIcon.setImageResource(R.drawable.icon_scene_three);
                                    break;
                                case "4":
                                    deviceIcon.setImageResource(R.drawable.icon_scene_four);
                                    break;
                                case "6":
                                    deviceIcon.setImageResource(R.drawable.icon_scene_six);
                                    break;
                                    default:
                                        deviceIcon.setImageResource(R.drawable.icon_scene_one);
                                        break;
                            }
                        }
                    }

                    break;
                case "019"://晾衣机
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_airer);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "020"://视频猫眼
                    setXiaoAiState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_device_camera_tp2);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "021"://开窗器
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_window_opener);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "022"://网关
                    setModelState(deviceBean);
                    // getThirdModel must be non-null; any value containing "G1", such as "XG1-A",
                    // picks the first gateway icon, everything else the second.
                    if (deviceBean.getThirdModel().contains("G1")){
                        deviceIcon.setImageResource(R.drawable.icon_gateway_dh);
                    }else {
                        deviceIcon.setImageResource(R.drawable.icon_g2);
                    }
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "051"://智能猫眼
                    deviceIcon.setImageResource(R.drawable.icon_cat_eye);
                    hideSwitchAndRedDot();
                    // Offline rows already carry the text from setOffLineState; an online cat eye
                    // gets its text here, since hideSwitchAndRedDot writes none.
                    if (!deviceBean.getOnline().equals("0")){
                        deviceState.setText("设备在线");
                    }
                    break;
                case "023"://智能门锁
                    // Models "1" and "2" write the online text for online rows; the scene-link
                    // text below replaces whatever is there when the addition reports a bound
                    // trigger. getVoiceFlag must be non-null for this type.
                    if (deviceBean.getDeviceModel().equals("1")){
                        deviceIcon.setImageResource(R.drawable.icon_device_lock_v6);
                        if (!deviceBean.getOnline().equals("0")){
                            deviceState.setText("设备在线");
                        }
                    }else if (deviceBean.getDeviceModel().equals("2")){
                        deviceIcon.setImageResource(R.drawable.icon_lock_k2m);
                        if (!deviceBean.getOnline().equals("0")){
                            deviceState.setText("设备在线");
                        }
                    }else {
                        deviceIcon.setImageResource(R.drawable.pic_lock_dh);
                    }
                    deviceSwitch.setVisibility(View.GONE);
                    if (deviceBean.getVoiceFlag().equals("1")){//场景联动开
                        if (deviceBean.getAddition() != null){
                            if (deviceBean.getAddition().isModeTriggerBound()){
                                deviceState.setText("场景联动开");
                                deviceSwitch.setChecked(true);
                            }
                        }
                    }else {//场景联动关
                        if (deviceBean.getAddition() != null){
                            if (deviceBean.getAddition().isModeTriggerBound()){
                                deviceState.setText("场景联动关");
                                deviceSwitch.setChecked(false);
                            }
                        }
                    }
                    // For model "1" an empty status line falls back to the online text.
                    if (deviceBean.getDeviceModel().equals("1")){
                        if (deviceState.getText().toString().isEmpty()){
                            deviceState.setText("设备在线");
                        }
                    }

                    break;
                case "024"://紧急按钮
                    setDefentState(deviceBean);
                    // Model "1" keeps the switch setDefentState made visible; other models hide it
                    // again.
                    if (deviceBean.getDeviceModel().equals("1")){
                        deviceIcon.setImageResource(R.drawable.icon_device_sos);
                        deviceSwitch.setVisibility(View.VISIBLE);
                    }else {
                        deviceIcon.setImageResource(R.drawable.pic_panic_button_dh);
                        deviceSwitch.setVisibility(View.GONE);
                    }
                    break;
                case "025"://智能窗帘
                    setModelState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.pic_curtain_dh);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "026"://拓展设备
                    setRedAnd433State(deviceBean);
                    switch (deviceBean.getSubType()){
                        case "0":
                            deviceIcon.setImageResource(R.drawable.icon_curtains);
                            break;
                        case "1"://纱帘
                            deviceIcon.setImageResource(R.drawable.icon_gauze);
                            break;
                        case "2"://天窗
                            deviceIcon.setImageResource(R.drawable.icon_window_opener);
                            break;
                        case "3"://车库门
                            deviceIcon.setImageResource(R.drawable.icon_garage);
                            break;
                        case "4"://遮阳
                            deviceIcon.setImageResource(R.drawable.icon_sunshade);
                            break;
                        case "5"://自动门
                            deviceIcon.setImageResource(R.drawable.icon_autogate);
                            break;
                        case "6"://电动升降幕
                            deviceIcon.setImageResource(R.drawable.icon_elevator);
                            break;
                        case "7"://幕布
                            deviceIcon.setImageResource(R.drawable.icon_curtain_elevator);
                            break;
                        case "8"://喷泉
                            deviceIcon.setImageResource(R.drawable.icon_spray);
                            break;
                        case "9"://电动纱窗
                            deviceIcon.setImageResource(R.drawable.icon_window_opener);
                            break;
                        default://拓展设备
                            deviceIcon.setImageResource(R.drawable.icon_multifunctional);
                            break;
                    }
                    deviceSwitch.setVisibility(View.VISIBLE);

                    break;
                case "028"://投影仪
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_device_projector);
                    break;
                case "029"://净化器
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_purifier);
                    break;
                // Codes "031" to "038" and "100" only set an icon and hide the switch and dot;
                // offline rows keep the text from setOffLineState, and online rows get no new
                // status text here.
                case "031":
                    deviceIcon.setImageResource(R.drawable.icon_light);
                    hideSwitchAndRedDot();
                    break;
                case "032"://插座
                    deviceIcon.setImageResource(R.drawable.icon_chazuo);
                    hideSwitchAndRedDot();
                    break;
                case "033":
                    deviceIcon.setImageResource(R.drawable.icon_infrared);
                    hideSwitchAndRedDot();
                    break;
                case "034"://温湿度
                    deviceIcon.setImageResource(R.drawable.icon_humiture);
                    hideSwitchAndRedDot();
                    break;
                case "035"://磁
                    deviceIcon.setImageResource(R.drawable.icon_gatemagnetic);
                    hideSwitchAndRedDot();
                    break;
                case "036"://一氧化碳
                    deviceIcon.setImageResource(R.drawable.icon_carbonmonoxide);
                    hideSwitchAndRedDot();
                    break;
                case "037"://浸水
                    deviceIcon.setImageResource(R.drawable.icon_waterimmersion);
                    hideSwitchAndRedDot();
                    break;
                case "038"://烟感
                    deviceIcon.setImageResource(R.drawable.icon_smoke);
                    hideSwitchAndRedDot();
                    break;
                // Three codes share this case by fall-through.
                case "040"://温湿度
                case "049"://温湿度
                case "050"://温湿度
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_device_temperature);
                    deviceSwitch.setVisibility(View.VISIBLE);
                    break;
                case "053"://智能机械手
                    setDefentState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_security_manipulator);
                    deviceSwitch.setVisibility(View.VISIBLE);
                    break;
                case "058"://智能沙发
                    setDefentState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_add_sofa);
                    deviceSwitch.setVisibility(View.VISIBLE);
                    break;
                case "041"://拓展设备
                    setModelState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_multifunctional);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "042"://485面板
                    setModelState(deviceBean);
                    if (deviceBean.getDeviceModel().equals("1")){
                        deviceIcon.setImageResource(R.drawable.icon_485_12v);
                    }else {
                        deviceIcon.setImageResource(R.drawable.icon_485);
                    }
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "043"://音柱
                    setModelState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_device_shift_dh);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "044"://声光报警器
                    setModelState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_device_acousto_optic_dh);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "045"://遥控面板
                    setModelState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_device_remote_control_dh);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "052"://过流控制器
                    setRedAnd433State(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_valve_controller);
                    deviceSwitch.setVisibility(View.VISIBLE);
                    break;
                case "057"://阳光照空调
                    deviceIcon.setImageResource(R.drawable.icon_ac);
                    setRedAnd433State(deviceBean);
                    break;
                case "047"://RGB灯带
                    deviceIcon.setImageResource(R.drawable.icon_rgb_lightbelt);
                    setRedAnd433State(deviceBean);
                    break;
                case "048"://百灵机
                    setDefentState(deviceBean);
                    // Sub types "0" to "4" each have an icon; any other sub type leaves the icon
                    // unchanged, while the switch is shown either way.
                    switch (deviceBean.getSubType()){
                        case "0"://燃气
                            deviceIcon.setImageResource(R.drawable.icon_trigger_gas);
                            break;
                        case "1"://烟感
                            deviceIcon.setImageResource(R.drawable.icon_trigger_smoke);
                            break;
                        case "2"://人体红外
                            deviceIcon.setImageResource(R.drawable.icon_trigger_infrared);
                            break;
                        case "3"://门磁
                            deviceIcon.setImageResource(R.drawable.icon_trigger_magnetism);
                            break;
                        case "4"://紧急按钮
                            deviceIcon.setImageResource(R.drawable.icon_trigger_sos);
                            break;
                    }
                    deviceSwitch.setVisibility(View.VISIBLE);
                    break;
                case "054"://触控屏
                    setModelState(deviceBean);
                    deviceIcon.setImageResource(R.drawable.icon_touch_panel);
                    deviceSwitch.setVisibility(View.GONE);
                    break;
                case "056"://音频视频
                    // Only sub types "1" and "8" set an icon, but the state helper below runs for
                    // all of them.
                    switch (deviceBean.getSubType()){
                        case "1"://汇智等hdmi连接设备，都用电视图标
                            deviceIcon.setImageResource(R.drawable.icon_tv);
                            break;
                        case "8"://华智盒子等，都用空调图标
                            deviceIcon.setImageResource(R.drawable.icon_kt);
                            break;
                    }
                    setRedAnd433State(deviceBean);
                    break;
                case "100":
                    deviceIcon.setImageResource(R.drawable.icon_smoke);
                    hideSwitchAndRedDot();
                    break;
                default:
                    break;
            }
        }

        /**
         * 点击卡片时的状态和事件
         * @param deviceBean
         */
        private void setCardClickState(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            //根据OnLine字段判断设备的状态
            if (!TextUtils.isEmpty(deviceBean.getOnline())){
                // Upgrade state is checked before load state. upgradeStatus "3" or "5" shows a
                // toast and opens nothing; any other value, or null, moves on to loadStatus, where
                // non-null goes through toControlPageWhenLoad and null opens the control page. An
                // empty or null online value skips every check.
                if (deviceBean.getAddition() != null){
                    if (deviceBean.getAddition().getUpgradeStatus() != null){
                        if (deviceBean.getAddition().getUpgradeStatus().equals("3")){
                            Toast.makeText(UniKongApp.getHiApp(),R.string.solid_ing,Toast.LENGTH_SHORT).show();
                        }else  if (deviceBean.getAddition().getUpgradeStatus().equals("5")){
                            Toast.makeText(UniKongApp.getHiApp(),"固件下载失败，请升级成功再使用",Toast.LENGTH_SHORT).show();
                        } else {
                            if (deviceBean.getAddition().getLoadStatus() != null ){
                                toControlPageWhenLoad(deviceBean);
                            }else {
                                startToControlPage(deviceBean);
                            }
                        }
                    }else if (deviceBean.getAddition().getLoadStatus() != null){//数据同步中状态
                        toControlPageWhenLoad(deviceBean);
                    }else {
                        startToControlPage(deviceBean);
                    }
                }else {
                    startToControlPage(deviceBean);
                }
            }else {
                startToControlPage(deviceBean);
            }
        }

        private void setXiaoAiState(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            // Status for "000" and "020" rows. An empty or null online value blanks the status
            // line and leaves the red dot alone, and so does a null addition for the dot.
            if (!TextUtils.isEmpty(deviceBean.getOnline())){
                if (deviceBean.getAddition() != null){
                    // The dot shows only when hasNewVersion is exactly "1"; null or any other
                    // value hides it.
                    if (deviceBean.getAddition().getHasNewVersion() != null){
                        if (deviceBean.getAddition().getHasNewVersion().equals("1")){
                            redCircle.setVisibility(View.VISIBLE);
                        }else {
                            redCircle.setVisibility(View.GONE);
                        }
                    }else {
                        redCircle.setVisibility(View.GONE);
                    }
                    // Text is chosen by first match: upgradeStatus "3" or "5", then loadStatus "1"
                    // or "-1", then online "1" for online text and anything else for offline text.
                    // Example: upgradeStatus "2", loadStatus "-1" gives "数据下载失败". Only the warning
                    // texts set 0xfff79d28; the online and offline texts keep the color from
                    // setDeviceIcon.
                    if (deviceBean.getAddition().getUpgradeStatus() != null){
                        if (deviceBean.getAddition().getUpgradeStatus().equals("3")){
                            deviceState.setText("固件升级中");
                            deviceState.setTextColor(0xfff79d28);
                        }else if(deviceBean.getAddition().getUpgradeStatus().equals("5")) {
                            deviceState.setText("固件升级失败");
                            deviceState.setTextColor(0xfff79d28);
                        } else {
                            if (deviceBean.getAddition().getLoadStatus() != null ){
                                if (deviceBean.getAddition().getLoadStatus().equals("1")){
                                    deviceState.setText("数据下载中...");
                                    deviceState.setTextColor(0xfff79d28);
                                }else  if (deviceBean.getAddition().getLoadStatus().equals("-1")){
                                    deviceState.setText("数据下载失败");
                                    deviceState.setTextColor(0xfff79d28);
                                } else if (deviceBean.getOnline().equals("1")){
                                    deviceState.setText("设备在线");
                                }else {
                                    deviceState.setText("设备离线");
                                }
                            }else {
                                if (deviceBean.getOnline().equals("1")){
                                    deviceState.setText("设备在线");
                                }else {
                                    deviceState.setText("设备离线");
                                }
                            }
                        }
                    }else if (deviceBean.getAddition().getLoadStatus() != null ){
                        if (deviceBean.getAddition().getLoadStatus().equals("1")){
                            deviceState.setText("数据下载中...");
                            deviceState.setTextColor(0xfff79d28);
                        }else  if (deviceBean.getAddition().getLoadStatus().equals("-1")){
                            deviceState.setText("数据下载失败");
                            deviceState.setTextColor(0xfff79d28);
                        } else if (deviceBean.getOnline().equals("1")){
                            deviceState.setText("设备在线");
                        }else {
                            deviceState.setText("设备离线");
                        }
                    }else {
                        if (deviceBean.getOnline().equals("1")){
                            deviceState.setText("设备在线");
                        }else {
                            deviceState.setText("设备离线");
                        }
                    }
                }else {
                    if (deviceBean.getOnline().equals("1")){
                        deviceState.setText("设备在线");
                    }else {
                        deviceState.setText("设备离线");
                    }
                }
            }else {
                // Online state unknown, so no status is shown.
                deviceState.setText("");
            }


        }

        /********************************************************************************************
         * 设备离线状态
         * @param deviceType
         */
        private void setOffLineState(String deviceType) {
            //将填充矩阵－饱和度设置为0，相当于去掉原图像的彩色部分，再设置到ColorMatrixColorFilter中，应用到该控件上的颜色滤镜上，即显示了黑白清新的图像效果
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            // The filter stays on the ImageView until replaced, so rows that should not be grey
            // need setNorMaltate to put a neutral filter back.
            deviceIcon.setColorFilter(f);
            deviceName.setTextColor(0xff999999);
            deviceState.setTextColor(0xff999999);
            // Written before the per-type step, so it stays only when that step writes no other
            // text.
            deviceState.setText("设备离线");
            deviceState1.setTextColor(0xff999999);
            deviceState1.setText("");
        }

        /********************************************************************************************
         * 设置设备加载状态
         */
        private void setLoadState() {
            //将填充矩阵－饱和度设置为0，相当于去掉原图像的彩色部分，再设置到ColorMatrixColorFilter中，应用到该控件上的颜色滤镜上，即显示了黑白清新的图像效果
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            // Same grey look as the offline state, but the status text is left for the per-type
            // step to write.
            deviceIcon.setColorFilter(f);
            deviceName.setTextColor(0xff999999);
            deviceState.setTextColor(0xff999999);
            deviceState1.setTextColor(0xff999999);
            deviceState1.setText("");
        }

        /********************************************************************************************
         * 恢复设备正常状态
         */
        private void setNorMaltate() {
            //将填充矩阵－饱和度设置为1，即保留原图像的彩色，再设置到该控件的颜色滤镜上
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(1);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            // Saturation 1 gives an identity matrix, so this filter replaces a grey one from an
            // earlier binding without changing any colors.
            deviceIcon.setColorFilter(f);
            deviceName.setTextColor(0xff333333);
            deviceState.setTextColor(0xff333333);
            deviceState1.setTextColor(0xff333333);
            deviceState1.setText("");
        }

        /********************************************************************************************
         * 防区状态
         * @param deviceBean
         */
        private void setDefentState(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            // The dot is hidden and the switch shown for every arm/disarm device, offline or not.
            redCircle.setVisibility(View.GONE);
            deviceSwitch.setVisibility(View.VISIBLE);
            // Offline rows get only the offline text; the box keeps whatever checked state it had.
            if (deviceBean.getOnline().equals("0")){
                deviceState.setText("设备离线");
            }else {
                // Flag "1" checks the box and shows "场景联动开" when the addition reports a bound
                // trigger, else "布防状态"; any other flag unchecks it and shows "场景联动关" or "撤防状态".
                // getVoiceFlag must be non-null for online rows.
                if (deviceBean.getVoiceFlag().equals("1")){//场景联动开
                    if (deviceBean.getAddition() != null){
                        if (deviceBean.getAddition().isModeTriggerBound()){
                            deviceState.setText("场景联动开");
                            deviceSwitch.setChecked(true);
                        }else {
                            deviceState.setText("布防状态");
                            deviceSwitch.setChecked(true);
                        }
                    }else {
                        deviceState.setText("布防状态");
                        deviceSwitch.setChecked(true);
                    }
                }else {//场景联动关
                    if (deviceBean.getAddition() != null){
                        if (deviceBean.getAddition().isModeTriggerBound()){
                            deviceState.setText("场景联动关");
                            deviceSwitch.setChecked(false);
                        }else {
                            deviceState.setText("撤防状态");
                            deviceSwitch.setChecked(false);
                        }
                    }else {
                        deviceState.setText("撤防状态");
                        deviceSwitch.setChecked(false);
                    }
                }
            }
        }

        /********************************************************************************************
         * 设备在离线状态
         * @param deviceBean
         */
        private void setOnlineState(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            // Online "1" gives the online text, any other non-empty value the offline text, and
            // empty or null a blank line; the switch is hidden in all three cases.
            deviceSwitch.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(deviceBean.getOnline())){
                if (deviceBean.getOnline().equals("1")){
                    deviceState.setText("设备在线");
                }else {
                    deviceState.setText("设备离线");
                }
            }else {
                deviceState.setText("");
            }
        }

        /********************************************************************************************
         * 在离线状态
         * @param deviceBean
         */
        private void setModelState(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            // Adds hiding the red dot; setOnlineState then hides the switch as well and writes the
            // online text.
            redCircle.setVisibility(View.GONE);
            deviceSwitch.setVisibility(View.GONE);
            setOnlineState(deviceBean);
        }

        /**
         * Touches neither the status text nor the box's checked state.
         */
        private void hideSwitchAndRedDot() {
            redCircle.setVisibility(View.GONE);
            deviceSwitch.setVisibility(View.GONE);
        }

        /********************************************************************************************
         * 空调/网关、插座等433设备状态
         * @param deviceBean
         */
        private void setRedAnd433State(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
            // The switch reflects lastInfo.openFlag ("1" checked, anything else unchecked);
            // offline rows show the offline text instead. getOnline must be non-null.
            redCircle.setVisibility(View.GONE);
            deviceSwitch.setVisibility(View.VISIBLE);
            if (deviceBean.getOnline().equals("0")){
                deviceState.setText("设备离线");
            }else {
                // With no lastInfo the status is blank and the box keeps its earlier checked
                // state.
                if (deviceBean.getLastInfo() != null){
                    if (deviceBean.getLastInfo().getOpenFlag().equals("1")){
                        deviceState.setText("设备开启中");
                        deviceSwitch.setChecked(true);
                    }else {
                        deviceState.setText("设备关闭中");
                        deviceSwitch.setChecked(false);
                    }
                }else {
                    deviceState.setText("");
                }
            }
            // This load check runs after the open-flag text and for offline rows too, so its
            // result wins over the text written above.
            if (deviceBean.getAddition() != null ){
                if (deviceBean.getAddition().getLoadStatus() != null ){
                    // getLoadErrorType must be non-null whenever loadStatus is. Example: type
                    // "001", loadStatus "1", loadErrorType "001" shows "数据下载中..." in 0xfff79d28;
                    // loadStatus "0" with the same type leaves the earlier text.
                    if (deviceBean.getAddition().getLoadErrorType().equals(deviceBean.getDeviceType())){
                        if (deviceBean.getAddition().getLoadStatus().equals("1")){
                            deviceState.setText("数据下载中...");
                            deviceState.setTextColor(0xfff79d28);
                        }else  if (deviceBean.getAddition().getLoadStatus().equals("-1")){
                            deviceState.setText("数据下载失败");
                            deviceState.setTextColor(0xfff79d28);
                        }
                    }else {
                        if (!deviceBean.getAddition().getLoadErrorType().isEmpty()) {
                            // A different, non-empty error type greys the row and writes the
                            // offline text even for an online device; example: type "001" with
                            // loadErrorType "009". An empty error type leaves the text from above.
                            setOffLineState(deviceBean.getDeviceType());
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新设备的布防/撤防状态（voiceFlag）
     */
    private void sendUpdateVoiceControl(String id, String ziid, String voiceFlag,String deviceModel,String deviceType) {
        // Sends the new arm/disarm flag for one device. The caller has already applied it to the
        // row; a failed request, or a flag other than 1, puts the earlier flag back and shows why.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        final HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        // The "deviceId" key carries the id parameter, which the click handler fills from getId(),
        // not from getDeviceId().
        stringObjectHashMap.put("deviceId", id);  //设备id
        stringObjectHashMap.put("deviceModel", deviceModel);//设备型号
        stringObjectHashMap.put("deviceType", deviceType);//设备类型
        stringObjectHashMap.put("voiceFlag", voiceFlag);//布防状态
        stringObjectHashMap.put("ziId", ziid);

        // The callback captures id and voiceFlag, which is what lets onFail find the rows and
        // compute the flag to restore.
        netWorkUtil.requestPostByAsyBody("subset/setVoice?", stringObjectHashMap,"{}", new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("subseSetVoice","ShareDeviceActivity onSuccess()"+respone);
                // Parsed with fastjson into SimpleEntty; any flag other than 1 is handed to onFail
                // with the server's message, so it is undone exactly as a failed request is.
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 != simpleEntty.getFlag()) {
                    onFail(simpleEntty.getMsg());
                }
            }
            @Override
            public void onFail(String message) {
                // The click handler sends "0" only for an armed device ("1"), and "1" otherwise.
                for (AllDeviceEntity.DataBean.DeviceBean bean : mDeviceBeans) {
                    // Every bean with this id is reverted, so duplicates in the list stay in step.
                    // Example: a request that sent "0" restores "1".
                    if (id.equals(bean.getId())) {
                        bean.setVoiceFlag("1".equals(voiceFlag) ? "0" : "1");
                    }
                }
                // Rebinding lets setDefentState redraw the restored flag on every affected row.
                notifyDataSetChanged();
                // The toast shows either the server's message or the failure text the network
                // layer passed in.
                ToastUtil.show(mContext, message);
            }
        });
    }

    /**
     * 加载时跳转到设备控制页面
     * @param deviceBean
     */
    private void toControlPageWhenLoad(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
        // Callers reach this only with addition and loadStatus non-null; loadErrorType must be
        // non-null for "1" and "-1". Sync in progress or failed blocks the page with a toast only
        // when loadErrorType differs from the type. Example: type "001", status "1", error type
        // "009" shows date_ing; error type "001" opens the page.
        if (deviceBean.getAddition().getLoadStatus().equals("1")) {//数据同步中
            if (!deviceBean.getAddition().getLoadErrorType().equals(deviceBean.getDeviceType())){
                Toast.makeText(UniKongApp.getHiApp(), R.string.date_ing, Toast.LENGTH_SHORT).show();
            }else {
                startToControlPage(deviceBean);
            }
        } else if (deviceBean.getAddition().getLoadStatus().equals("-1")) {//数据同步失败
            if (!deviceBean.getAddition().getLoadErrorType().equals(deviceBean.getDeviceType())){
                Toast.makeText(UniKongApp.getHiApp(), R.string.date_fail, Toast.LENGTH_SHORT).show();
            }else {
                startToControlPage(deviceBean);
            }
        } else {
            // Any other load status opens the control page at once.
            startToControlPage(deviceBean);
        }

    }

    /**
     * 开始控制页面
     *
     * @param deviceBean
     */
    private void startToControlPage(AllDeviceEntity.DataBean.DeviceBean deviceBean) {
        Intent intent = new Intent(mContext, DeviceControlByRoomActivity.class);
        // A fresh DataBean holding the whole device list is sent as JSON under "parentBean", so
        // the extra grows with the list; "ziId" and "id" mark the tapped device inside it.
        AllDeviceEntity.DataBean databean = new AllDeviceEntity.DataBean();
        databean.setDevices(mDeviceBeans);
        intent.putExtra("parentBean", JSON.toJSONString(databean));
        intent.putExtra("ziId", deviceBean.getZiId());
        intent.putExtra("id", deviceBean.getId());
        // Needed because the activity is started from the application context, as for the card
        // destinations.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//加上这句就可以
        mContext.getApplicationContext().startActivity(intent);
    }

    /**
     * 大华设备加载通道列表
     *
     * @param deviceId
     */
    private synchronized void loadChannelList(String deviceId,String addressId,String deviceType) {

        // Synchronized on the adapter. datas is refilled from AddressNameUtil.getDatas(),
        // replacing anything setLcDatas put there; an empty result returns without opening
        // anything.
        datas.clear();
        datas.addAll(AddressNameUtil.getDatas());
        if (datas.size() == 0) {
            return;
        }
        // -1 marks that no entry has matched yet.
        int j=-1;
        for (int i=0;i<datas.size();i++){
            String devices_Id = datas.get(i).getDeviceId();
            Log.i("findDevices","MainFragment4 handleMessage()"+devices_Id);
            // An exact id match is taken at once. Otherwise matching uses contains, and the last
            // containing match in the list wins. Every entry's
            // getDeviceId() and the passed deviceId must be non-null.
            if(devices_Id.equals(deviceId)){
                // Example with deviceId "AB": ids ["XAB","AB","YAB"] stop at index 1 on the exact
                // match, while ids ["XAB","YAB","ZZ"] end with index 1 as the last containing
                // match.
                j = i;
                break;
            }
            if(devices_Id.contains(deviceId)){
                j = i;
            }
        }
        //列表中没有该设备时不跳转
        if (j == -1) {
            // No matching entry means no screen opens and no message is shown.
            return;
        }
        Bundle bundle = new Bundle();
        DeviceDetailListData.ResponseData.DeviceListBean deviceDetailListBean =  datas.get(j);
        // The matched media entry travels under "deviceDetail" alongside the separate extras
        // below.
        bundle.putSerializable("deviceDetail", deviceDetailListBean);

        Intent mIntent = new Intent(mContext, DeviceOnlineMediaPlayActivity.class);
        mIntent.putExtra("addressId",addressId);
        // "id" comes from the matched media entry, while "deviceId" is the id passed in, which may
        // only be contained in the entry's own device id.
        mIntent.putExtra("id",  deviceDetailListBean.getId());
        mIntent.putExtra("deviceId",deviceId);
        mIntent.putExtra("deviceType",deviceType);
        mIntent.putExtras(bundle);

        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//加上这句就可以
        mContext.getApplicationContext().startActivity(mIntent);

    }

    /**
     * Starts the player for the channel at index and returns false; when that channel's uuid is
     * empty it starts nothing and returns true. index must lie within resp, and the "TYPE" extra
     * is always 1.
     */
    private boolean startPlay(List<ChannelInfo> resp, int index) {
        Intent mIntent = new Intent(mContext, MediaPlayActivity.class);
        if (TextUtils.isEmpty(resp.get(index).getUuid())) {
            return true;
        } else {
            mIntent.putExtra("UUID", resp.get(index).getUuid());
            mIntent.putExtra("TYPE", 1);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//加上这句就可以
            mContext.getApplicationContext().startActivity(mIntent);
        }
        return false;
    }

}
