/*
 * Drives a RecyclerView that mixes an optional security header row with camera rows, and handles
 * taps on them. getItemCount and getItemViewType work out the rows from isShowSafeControl and the
 * size of mChannelInfoList. onCreateViewHolder picks a holder for each type, and onBindViewHolder
 * routes it to initSafe, initVideo or initCamera, shifting the list index by one when the header
 * is present. The header's switch asks for confirmation, updates the shared safeSwitch string at
 * once and calls oneKeySwitch, which puts the earlier value back if the server refuses. The
 * add-camera button runs cameraIscCanAdd and then checkUserBind before opening a room picker or a
 * login screen.
 */
package com.mivoria.z1.version5.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.common.openapi.entity.DeviceDetailListData;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.ui.DeviceOnlineMediaPlayActivity;
import com.lorreno.demo.mivoria.LechengLoginActivity;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.createfamily.floor.ChooseRoomInFloorActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.ChooseRoomActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SafeAndCameraAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<DeviceDetailListData.ResponseData.DeviceListBean> datas = new ArrayList<>();
    /**
     * The caller's list itself; rows read it by index on every bind, so changes the caller makes
     * show up after a notify call.
     */
    private List<DeviceDetailListData.ResponseData.DeviceListBean> mChannelInfoList;
    /**
     * When true, row 0 is the security header and camera i sits at row i + 1; when false, camera i
     * sits at row i.
     */
    private final boolean isShowSafeControl;
    /**
     * Arming state as text: "0" all disarmed, "1" all armed, "2" partly armed, and any other text
     * is drawn as disarmed. Both header click handlers and the oneKeySwitch callbacks read and
     * write it.
     */
    private String safeSwitch;
    private OnRecyclerClickListener mOnItemClickListener;

    public SafeAndCameraAdapter(Context mContext, List<DeviceDetailListData.ResponseData.DeviceListBean> mChannelInfoList, boolean isShowSafeControl,String safeSwitch) {
        this.mContext = mContext;
        this.mChannelInfoList = mChannelInfoList;
        this.isShowSafeControl = isShowSafeControl;
        this.safeSwitch = safeSwitch;
    }

    public void setmOnItemClickListener(OnRecyclerClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is the security header and type 1 a camera row. Type 2 is the extra row that
        // getItemViewType adds when the list would otherwise hold a single row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safe_device_detail, parent, false);
            return new SafeAndCameraAdapter.SafeDetailHolder(view);
        } else if(viewType==1){
            // Camera rows take one of two holders. With isChuangWei true, they reuse the header
            // layout in a VideoHolder; otherwise they get a MessageViewHolder over the device-list
            // layout. onBindViewHolder tells these apart by class, not by view type.
            if (AppIdUtil.isChuangWei()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safe_device_detail, parent, false);
                return new SafeAndCameraAdapter.VideoHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_device_list_item, parent, false);
                return new SafeAndCameraAdapter.MessageViewHolder(view);
            }
        }else{
            // The type-2 row is a SafeDetailHolder over the ad picture layout, so it binds through
            // the same branch as the header.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_pic, parent, false);
            return new SafeAndCameraAdapter.SafeDetailHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are dispatched by class. With the header shown, adapter position p maps to list
        // index p - 1; for example, position 3 binds mChannelInfoList.get(2).
        if (holder instanceof SafeAndCameraAdapter.VideoHolder && mChannelInfoList != null) {
            if (isShowSafeControl) {

                initVideo((SafeAndCameraAdapter.VideoHolder) holder, position - 1);

            } else {

                initVideo((SafeAndCameraAdapter.VideoHolder) holder, position);

            }

        } else if (holder instanceof SafeAndCameraAdapter.MessageViewHolder && mChannelInfoList != null) {
            if (isShowSafeControl) {
                initCamera((SafeAndCameraAdapter.MessageViewHolder) holder, position - 1);
            } else {
                initCamera((SafeAndCameraAdapter.MessageViewHolder) holder, position);
            }
        } else if (holder instanceof SafeAndCameraAdapter.SafeDetailHolder && !TextUtils.isEmpty(safeSwitch)) {
            initSafe((SafeAndCameraAdapter.SafeDetailHolder) holder);
        }

    }

    /**
     * Draws the header from safeSwitch, then attaches three listeners. The switch image and the
     * checkbox both toggle between all-armed and all-disarmed after confirmation, and the add
     * button starts the camera-add check. Partly armed ("2") counts as not armed, so confirming
     * from it arms everything.
     */
    private void initSafe(final SafeAndCameraAdapter.SafeDetailHolder holder) {
        if (!TextUtils.isEmpty(safeSwitch)) {
            switch (safeSwitch) {
                case "0":
                    //  全部撤防
                    holder.safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                    holder.safeDetailTv.setText("全部撤防中");
                    holder.cb_main_device_switch.setChecked(false);

                    break;
                case "1":
                    //  全部布防
                    holder.safeDeviceStageIv.setImageResource(R.drawable.icon_safety_cloth);
                    holder.safeDetailTv.setText("全部布防中");
                    holder.cb_main_device_switch.setChecked(true);

                    break;
                case "2":
                    //  局部布防
                    holder.safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                    holder.safeDetailTv.setText("局部布防中");
                    holder.cb_main_device_switch.setChecked(false);

                    break;
                default:
                    //  其他情况同全部撤防
                    holder.safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                    holder.safeDetailTv.setText("全部撤防中");
                    holder.cb_main_device_switch.setChecked(false);

                    break;
            }
        } else {
            //状态为空时显示局部布防
            holder.safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
            holder.safeDetailTv.setText("局部布防中");
            holder.cb_main_device_switch.setChecked(false);

        }
        // Only a callback value of 1 acts; any other value leaves the state unchanged. The target
        // is the opposite of all-armed: from "0" or "2" it arms, and from "1" it disarms.
        holder.safeSwitchIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            if (!safeSwitch.equals("1")) {//全部布防

                                // The row and safeSwitch change immediately, without waiting for
                                // the request. oneKeySwitch writes the same value again when the
                                // server answers with flag 1, and puts the old one back otherwise.
                                oneKeySwitch(true, holder);
                                holder.safeDeviceStageIv.setImageResource(R.drawable.icon_safety_cloth);
                                holder.safeDetailTv.setText("全部布防中");
                                safeSwitch = "1";
                            } else {//全部撤防
                                oneKeySwitch(false, holder);
                                holder.safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                                holder.safeDetailTv.setText("全部撤防中");
                                safeSwitch = "0";
                            }
                            // Rebinding every row makes initSafe redraw the header, checkbox
                            // included, from the new safeSwitch.
                            notifyDataSetChanged();
                        }
                    }
                });
                dialog.setContent("是否确认使用开关?");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
        // A CheckBox flips its own state before onClick runs, so the next lines flip it back. The
        // box keeps showing the current state until the user confirms.
        holder.cb_main_device_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.cb_main_device_switch.isChecked()) {
                    holder.cb_main_device_switch.setChecked(false);
                } else {
                    holder.cb_main_device_switch.setChecked(true);
                }
                ConfirmDialog dialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            // Same decision as the image switch, except that here the checkbox is
                            // also set to match the new state.
                            if (!safeSwitch.equals("1")) {//老的是撤防
                                //全部布防
                                oneKeySwitch(true, holder);
                                holder.safeDeviceStageIv.setImageResource(R.drawable.icon_safety_cloth);
                                holder.safeDetailTv.setText("全部布防中");
                                holder.cb_main_device_switch.setChecked(true);
                                safeSwitch = "1";
                            } else {
                                //全部撤防
                                oneKeySwitch(false, holder);
                                holder.safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                                holder.safeDetailTv.setText("全部撤防中");
                                holder.cb_main_device_switch.setChecked(false);
                                safeSwitch = "0";
                            }
                            notifyDataSetChanged();
                        }
                    }
                });

                dialog.setContent("是否确认使用开关?");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
        holder.iv_camera_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                cameraIscCanAdd();
            }
        });

    }


    /**
     * Built with the no-argument constructor, so it belongs to the looper of the thread that
     * creates the adapter. cameraIscCanAdd posts what 555 here, so the toast appears on that
     * thread, whatever thread the network callback uses.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 555) {
                ToastUtil.show(mContext, "请先添加语音设备之后再进行使用");
            }
        }
    };
    /**
     * Camera row holder for the device-list layout. mInfo is the entry last bound into it, and it
     * is read again when the live-video image is tapped.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        private DeviceDetailListData.ResponseData.DeviceListBean mInfo;
        private ImageView mLiveVideo;
        private LinearLayout mListShade;
        private ImageView iv;

        public MessageViewHolder(View convertView) {
            super(convertView);
            mLiveVideo = (ImageView) convertView.findViewById(R.id.list_device_livevideo);
            mListShade = (LinearLayout) convertView.findViewById(R.id.list_shade);
            iv = (ImageView) itemView.findViewById(R.id.imageView);
        }

        public void setViews(final int position) {

        }

    }

    /**
     * Holder for the security header and for the type-2 row; initSafe fills it and wires its
     * switch, checkbox and add button.
     */
    class SafeDetailHolder extends RecyclerView.ViewHolder {

        private ImageView safeDeviceStageIv;
        private TextView safeDetailTv;
        private ImageView safeSwitchIv;
        private ImageView iv_camera_add;
        private TextView tv_camera_add;
        private CheckBox cb_main_device_switch;


        public SafeDetailHolder(View convertView) {
            super(convertView);
            safeDeviceStageIv = (ImageView) convertView.findViewById(R.id.iv_safe_device_stage);
            safeDetailTv = (TextView) convertView.findViewById(R.id.tv_safe_detail);
            safeSwitchIv = (ImageView) convertView.findViewById(R.id.iv_main_device_switch);
            iv_camera_add = (ImageView) convertView.findViewById(R.id.iv_camera_add);
            tv_camera_add = (TextView) convertView.findViewById(R.id.tv_camera_add);
            cb_main_device_switch = (CheckBox) convertView.findViewById(R.id.cb_main_device_switch);

        }

        public void setViews(final int position) {

        }
    }

    /**
     * Camera row holder over the header layout, used when isChuangWei is true; a tap anywhere in
     * rl_safe_device_detail opens the player.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        private DeviceDetailListData.ResponseData.DeviceListBean mInfo;

        private ImageView safeDeviceStageIv;
        private TextView safeDetailTv;
        private TextView nameTv;
        private CheckBox cb_main_device_switch;
        private RelativeLayout rl_safe_device_detail;

        public VideoHolder(View convertView) {
            super(convertView);
            safeDeviceStageIv = (ImageView) convertView.findViewById(R.id.iv_safe_device_stage);
            safeDetailTv = (TextView) convertView.findViewById(R.id.tv_safe_detail);
            nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            cb_main_device_switch = (CheckBox) convertView.findViewById(R.id.cb_main_device_switch);
            rl_safe_device_detail = (RelativeLayout) convertView.findViewById(R.id.rl_safe_device_detail);


        }

        public void setViews(final int position) {

        }
    }

    @Override
    public int getItemCount() {
        // Two cases get an extra type-2 row. The header with no cameras gives 2 rows (header, type
        // 2), and no header with exactly one camera gives 2 rows (camera, type 2).
        if (isShowSafeControl && mChannelInfoList.size() == 0) {
            return 2;
        }
        if (!isShowSafeControl && mChannelInfoList.size() == 1) {
            return 2;
        }

        // Otherwise the header adds one row: 3 cameras with the header give 4 rows, and 3 rows
        // without it.
        if (isShowSafeControl) {
            if (mChannelInfoList != null) {
                return mChannelInfoList.size() + 1;
            }
            return 1;
        }
        if (mChannelInfoList == null) {
            return 0;
        }
        return mChannelInfoList.size();

    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);

    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount. In the two special cases, position 0 is the header (type
        // 0) or the only camera (type 1), and position 1 is type 2.
        if ((isShowSafeControl && mChannelInfoList.size() == 0) || (!isShowSafeControl && mChannelInfoList.size() == 1)) {
            if (position == 0) {
                if (isShowSafeControl) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 2;
            }
        }

        // Normal layout: the header is at position 0 when shown, and every other position is a
        // camera.
        if (isShowSafeControl) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 1;
        }

    }

    /**
     * Stores the entry in the holder and opens the player when the live-video image is tapped. The
     * extras are built at tap time from holder.mInfo, so a recycled holder sends the entry it was
     * last bound to.
     */
    private void initCamera(final SafeAndCameraAdapter.MessageViewHolder holder, int position) {

        holder.mInfo = mChannelInfoList.get(position);

        final Bundle bundle = new Bundle();
        holder.mLiveVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                bundle.putSerializable("deviceDetail", holder.mInfo);
                Intent intent = new Intent(mContext, DeviceOnlineMediaPlayActivity.class);
                intent.putExtra("addressId", holder.mInfo.getAddressId());
                intent.putExtra("id", holder.mInfo.getId());
                intent.putExtra("deviceId", holder.mInfo.getDeviceId());
                intent.putExtra("deviceType", holder.mInfo.getDeviceType());
                intent.putExtras(bundle);
                // The start goes through the application context, which is not an activity, so
                // Android requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);
            }
        });

    }

    /**
     * Fills a camera row with its name, the camera icon and the online text when getStatus() is
     * "1", or the offline text for any other value. The checkbox is made INVISIBLE rather than
     * GONE, so the row keeps the space it takes in the header layout.
     */
    private void initVideo(final SafeAndCameraAdapter.VideoHolder holder, int position) {
        holder.mInfo = mChannelInfoList.get(position);
        holder.nameTv.setText(mChannelInfoList.get(position).getName());
        holder.safeDeviceStageIv.setImageResource(R.drawable.icon_camera);
        holder.cb_main_device_switch.setVisibility(View.INVISIBLE);
        if (holder.mInfo.getStatus().equals("1")) {
            holder.safeDetailTv.setText("设备在线");
        } else {
            holder.safeDetailTv.setText("设备离线");
        }
        // Same player launch as initCamera, bound to the whole row area instead of the live-video
        // image.
        final Bundle bundle = new Bundle();
        holder.rl_safe_device_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                bundle.putSerializable("deviceDetail", holder.mInfo);
                Intent intent = new Intent(mContext, DeviceOnlineMediaPlayActivity.class);
                intent.putExtra("addressId", holder.mInfo.getAddressId());
                intent.putExtra("id", holder.mInfo.getId());
                intent.putExtra("deviceId", holder.mInfo.getDeviceId());
                intent.putExtra("deviceType", holder.mInfo.getDeviceType());
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);
            }
        });

    }


    /**
     * Sends the arm or disarm request for the house id kept in shared preferences, with openFlag
     * as "true" or "false". On flag 1 it sets safeSwitch to the requested state without redrawing,
     * since the click handler has already drawn it. On any other flag, or on failure, it restores
     * the value captured below, rebinds every row and toasts the message.
     */
    private void oneKeySwitch(final boolean openFlag, final SafeAndCameraAdapter.SafeDetailHolder holder) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("openFlag", String.valueOf(openFlag));
        // The click handler sets safeSwitch right after this call; a failed request, or a flag
        // other than 1, puts this earlier state back on the row and shows why.
        final String oldSafeSwitch = safeSwitch;
        netWorkUtil.requestPostByAsynew("safety/oneKeySwitch?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("oneKeySwitch", "onSuccess()" + respone);

                // fastjson maps the whole response onto SimpleEntty; a getFlag() of 1 counts as
                // success, and getMsg() gives the text shown otherwise.
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    if (openFlag) {
                        safeSwitch = "1";
                    } else {
                        safeSwitch = "0";
                    }

                } else {
                    safeSwitch = oldSafeSwitch;
                    // Rebinding lets initSafe redraw the header and checkbox from the restored
                    // value, undoing the change the click handler drew.
                    notifyDataSetChanged();
                    ToastUtil.show(mContext, simpleEntty.getMsg());
                }

            }

            @Override
            public void onFail(String message) {
                safeSwitch = oldSafeSwitch;
                notifyDataSetChanged();
                ToastUtil.show(mContext, message);
            }
        });
    }

    /**
     * First step of adding a camera: asks the server whether the house may add one. Flag 1 with
     * isAdd "1" goes on to checkUserBind. Flag 1 with any other isAdd, or any other flag, shows
     * the toast through handler, and a failed request does nothing.
     */
    private void cameraIscCanAdd() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        netWorkUtil.requestGetByAsy("thirdDevice/isAdd?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("cameraIscCanAdd", "onSuccess()" + respone);

                CheckBindEntity checkBindEntity = JSON.parseObject(respone, CheckBindEntity.class);
                if (1 == checkBindEntity.getFlag()) {
                    if (checkBindEntity.getData().getIsAdd().equals("1")) {
                        checkUserBind();
                    } else {
                        // Both refusal paths send the same message code, so the user sees one
                        // toast whichever check failed.
                        Message message = new Message();
                        message.what = 555;
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = new Message();
                    message.what = 555;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Second step: asks whether the user's camera account is bound. With flag 1, a bindStatus of 1
     * or a non-empty userToken counts as bound; the token is handed to Business and a room picker
     * opens, and otherwise LechengLoginActivity opens. A flag other than 1, or a failure, opens
     * nothing.
     */
    private void checkUserBind() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        netWorkUtil.requestPostByAsynewApi("thirdDevice/checkUserBind?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("checkUserBind", "onSuccess()" + respone);

                CheckBindEntity checkBindEntity = JSON.parseObject(respone, CheckBindEntity.class);
                if (1 == checkBindEntity.getFlag()) {
                    if (checkBindEntity.getData().getBindStatus() == 1 || !TextUtils.isEmpty(checkBindEntity.getData().getUserToken())) {
                        // The token is passed on even when only bindStatus qualified, so it may be
                        // empty here.
                        Business.getInstance().setToken(checkBindEntity.getData().getUserToken());
                        Intent intent;
                        // The current house is the entry of Constans.homeListEntity at
                        // deviceNumListPosition. An empty floor list opens the plain room list;
                        // otherwise the floor-aware picker gets that list as an extra.
                        if (TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {

                            intent = new Intent(mContext, ChooseRoomActivity.class);
                        } else {
                            intent = new Intent(mContext, ChooseRoomInFloorActivity.class);
                            intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                        }
                        intent.putExtra("ziId", "AsxAddDeviceListActivity");
                        intent.putExtra("deviceAddress", "AsxAddDeviceListActivity");
                        intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        intent.putExtra("deviceType", "020");
                        intent.putExtra("deviceModel", "0");
                        intent.putExtra("houseTypeName", "房间选择");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Started from the application context with FLAG_ACTIVITY_NEW_TASK, as in
                        // the player launches.
                        mContext.getApplicationContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LechengLoginActivity.class);
                        intent.putExtra("ziId", "123");

                        intent.putExtra("deviceAddress", "123");
                        intent.putExtra("deviceType", "020");
                        intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.getApplicationContext().startActivity(intent);
                    }
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }
}
