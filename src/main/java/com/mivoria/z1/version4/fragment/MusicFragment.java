/*
 * Drives one background-music device of type "017": it shows its controls and sends each command
 * either as a local message through NettyManager (when Constans.isLocalControl is set) or as a
 * "subset/control" server request. EventBus events are turned into Handler messages with numeric
 * codes, and UIHandle passes them to callBackUiThread. The network callbacks call callBackUiThread
 * directly, so that one switch handles every result. While the device's data download is pending,
 * a progress bar is shown and the title-bar back button does nothing. When the device's cancel
 * flag is "1", a dialog offers to reload the data. The title menu offers delete, rename, voice
 * declaration and other names, and each of these acts on devicesBean.
 */
package com.mivoria.z1.version4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.NettyEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.AppControlEvent;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity4.LocalControlEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.EventCloseEntity;
import com.mivoria.z1.database.entity.entitya2.LoadEvent;
import com.mivoria.z1.device.VoiceDeclareActivity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNameDialog;
import com.mivoria.z1.mine.aboutversion.customview.DeviceBottomDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.utils.ToolsUtil;
import com.mivoria.z1.version5.DeviceOtherNameActivity;
import com.mivoria.z1.view.DeviceCollectCheckBox;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @description: 背景音乐
 */
public class MusicFragment extends BaseFragment implements View.OnClickListener {

    private View fragView;
    private String ziId;
    private RelativeLayout mProgressTop;
    private UIHandle mHandler;
    /**
     * True while the "017" data download is in progress. initView sets it from the arguments, and
     * a code 127 message clears it when the load completes. While it is true, the title-bar back
     * button is ignored, and each change is posted as a CanloopEvent.
     */
    private boolean isLoading = false;
    private String deviceIp = "";
    /**
     * Created and shown only by initLoadDialog. Code 140 and a completed load dismiss it, and both
     * check it for null first because it may never have been created.
     */
    private LoadingDialog mLoadingDialog;
    private TextView tv_cancel_load, openTv, voiceModelTv, voiceStop, voiceChangeTv, voiceTv, loadBackTv;
    private HorizontalProgressBarWithNumber mProgressBar;
    private RelativeLayout progressRl;
    private TextView progressTv;
    private ImageView localControlIv;
    private PieChartView chartView;
    private TitleView mTitleView;
    private TextView mUp, mDown, mLeft, mRight;
    /**
     * The device this screen controls. Its id, model, type, rid, name and cancel flag feed every
     * request and the title, so it must be set before onCreateView.
     */
    private DeviceEntityV4.DataBean.DevicesBean devicesBean;
    /**
     * Id of the pie sector most recently pressed or released (0 to 3).
     */
    private int mId;
    /**
     * Set at the start of initView. setUserVisibleHint can run before the view exists, and this
     * flag keeps the reload dialog from opening until then.
     */
    private boolean isInit = false;
    /**
     * The device's cancel flag as text, as read at the last visibility check.
     */
    private String cancelFlag;
    private String musicStateTag;

    /**
     * devicesBean is assigned directly and is read throughout initView and the requests;
     * onSaveInstanceState keeps it, so onCreate restores it after the system rebuilds the
     * fragment. The arguments bundle must separately carry loadStatus and loadErrorType.
     */
    public static MusicFragment getInstance(DeviceEntityV4.DataBean.DevicesBean devicesBean) {
        MusicFragment musicFragment = new MusicFragment();
        musicFragment.devicesBean = devicesBean;
        return musicFragment;
    }


    /**
     * Parses each load-progress message and forwards it as code 127 only when its deviceType is
     * "017". Progress for other devices is dropped here.
     */
    public void onEventMainThread(LoadEvent event) {
        String msg = event.getMsg();
        NettyEntity nettyEntity = JSON.parseObject(msg, NettyEntity.class);
        String scenarioType = nettyEntity.getDeviceType();
        if (scenarioType.equals("017")) {
            Log.e("nettyUtilMusic", msg);
            Message message = new Message();
            message.what = 127;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Forwards every remote-control report as code 241. The check for deviceType "017" happens in
     * callBackUiThread.
     */
    public void onEventMainThread(AppControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 241;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * Forwards the local-control state as code 236. The message text "1" shows the local-control
     * icon.
     */
    public void onEventMainThread(LocalControlEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        Message message = new Message();
        message.what = 236;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system rebuilds the fragment, the device comes back from the JSON that
        // onSaveInstanceState stored under "devicesBean". A bean that was already set directly is
        // kept.
        if (devicesBean == null && savedInstanceState != null && savedInstanceState.getString("devicesBean") != null) {
            devicesBean = JSON.parseObject(savedInstanceState.getString("devicesBean"), DeviceEntityV4.DataBean.DevicesBean.class);
        }
        // Registration here is matched by unregister in onDestroy, so events keep arriving for the
        // whole fragment lifetime, even while the view is destroyed.
        EventBus.getDefault().register(this);
        mHandler = new UIHandle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (devicesBean != null) {
            outState.putString("devicesBean", JSON.toJSONString(devicesBean));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragView = View.inflate(getActivity(), R.layout.activity_music, null);
        initView(fragView);
        initListener();
        return fragView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-checks the reload prompt each time the paging host changes visibility, so the prompt
        // opens when this page becomes the visible one.
        showLoadDiaolog(getUserVisibleHint());

    }

    //  数据未下载完成时提示重新加载
    private void showLoadDiaolog(boolean isVisibleToUser) {

        if (isVisibleToUser && isInit) {
            // The cancel flag is turned into text by concatenating an empty string, and the dialog
            // opens only when that text is "1". The text is also kept in cancelFlag.
            if ((cancelFlag = devicesBean.getCancelFlag() + "").equals("1")) {
                // Posts CanloopEvent(true) before asking, the same value initView posts while a
                // load is in progress.
                EventBus.getDefault().post(new CanloopEvent(true));

                ConfirmDialog dialog = new ConfirmDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        // Position 0 (cancel) closes the whole activity. Position 1 (sure) asks
                        // the server to download the "017" data again.
                        switch (position) {
                            case 0:
                                getActivity().finish();
                                break;
                            case 1:
                                reloadInfrared("017");
                                break;
                        }
                    }
                });
                dialog.setContent(R.string.Data_not_downloaded_reloaded);
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.sure);
                dialog.setCancelable(false);
                dialog.show();

            }
        }
    }

    private void initView(View fragView) {
        // Set first so that the showLoadDiaolog call at the end of this method is allowed to run.
        isInit = true;
        ziId = devicesBean.getZiId();
        mProgressTop = fragView.findViewById(R.id.rl_progress_top);
        // The arguments must carry both "loadStatus" and "loadErrorType", otherwise toString
        // fails. Loading is assumed only for status "1" with error type "017". Status "1" with any
        // other type counts as not loading.
        if (getArguments().get("loadStatus").toString().equals("1") &&
                getArguments().get("loadErrorType").toString().equals("017")) {
            isLoading = true;
        } else isLoading = false;
        // Tells other subscribers whether this device is still loading.
        EventBus.getDefault().post(new CanloopEvent(isLoading));

        DeviceCollectCheckBox deviceCollectCheckBox = fragView.findViewById(R.id.tv_device_collect);
        deviceCollectCheckBox.setDevicesBean(devicesBean);
        loadBackTv = fragView.findViewById(R.id.tv_load_back);
        tv_cancel_load = fragView.findViewById(R.id.tv_cancel_load);
        progressRl = fragView.findViewById(R.id.rl_progress_top);
        progressTv = fragView.findViewById(R.id.tv_progress_top);
        mProgressBar = fragView.findViewById(R.id.pg_horizontal_fan);
        localControlIv = fragView.findViewById(R.id.iv_local_control);
        voiceTv = fragView.findViewById(R.id.tv_voice);
        openTv = fragView.findViewById(R.id.tv_music_open);
        voiceChangeTv = fragView.findViewById(R.id.tv_music_change);
        voiceModelTv = fragView.findViewById(R.id.tv_music_model);
        voiceStop = fragView.findViewById(R.id.tv_music_stop);

        mDown = fragView.findViewById(R.id.iv_down);
        mLeft = fragView.findViewById(R.id.iv_left);
        mUp = fragView.findViewById(R.id.iv_up);
        mRight = fragView.findViewById(R.id.iv_right);
        chartView = fragView.findViewById(R.id.pieChartView);
        // Four equal 90-degree sectors, whose ids 0 to 3 setPanClick maps to volume down,
        // previous, volume up and next.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0, mHandler);
        setPanClick();


        mTitleView = fragView.findViewById(R.id.title_music);

        // The device name must be non-null. An empty name falls back to the default title "背景音乐".
        if (!devicesBean.getDeviceName().isEmpty()) {
            mTitleView.setHead(devicesBean.getDeviceName());
        } else {
            mTitleView.setHead("背景音乐");
        }
        mTitleView.clearBackGroud();
        mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Back does nothing while the download is in progress. The cancel and back buttons
                // inside the progress area are the way out.
                if (!isLoading) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFunction() {
                DeviceBottomDialog deviceBottomDialog = new DeviceBottomDialog(getContext(), new Callback() {
                    @Override
                    public void callback(int position) {
                        // Only positions 1, 3, 5 and 7 have actions; any other position closes the
                        // menu without doing anything.
                        switch (position) {

                            case 1://删除设备
                                // Deleting is refused for a virtual family, and the dialog returns
                                // before any confirmation is shown.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), new Callback() {
                                    @Override
                                    public void callback(int position) {
                                        // Only position 1 (sure) sends the delete. Any other
                                        // position just closes the dialog.
                                        switch (position) {
                                            case 1:
                                                //请求网络
                                                deleteChildDevice("017", ziId);
                                                break;
                                        }
                                    }
                                });
                                confirmDialog.setContent(R.string.sure_delete_device);
                                confirmDialog.setCancleBtn(R.string.cancel);
                                confirmDialog.setSureBtn(R.string.sure);
                                confirmDialog.setCancelable(false);
                                confirmDialog.show();
                                break;
                            case 3: //语音声明
                                Intent intent = new Intent(getContext(), VoiceDeclareActivity.class);
                                // The tag "017" tells the voice-declaration screen which device
                                // type to describe.
                                intent.putExtra("tag", "017");

                                startActivity(intent);
                                break;
                            case 5://修改设备名称
                                // Renaming is refused for a virtual family, the same check used
                                // for delete.
                                if (AddressNameUtil.isVirtual(ziId)) {
                                    ToastUtil.show(getContext(), "虚拟家庭不支持该操作");
                                    return;
                                }
                                ConfirmNameDialog dialog = new ConfirmNameDialog(getContext(), new Callback1() {


                                    @Override
                                    public void callback(int position, String positioName) {
                                        switch (position) {
                                            case 1:
                                                // A name that is empty after trimming is ignored.
                                                // Otherwise the name is sent untrimmed.
                                                if (TextUtils.isEmpty(positioName.trim()))
                                                    return;
                                                // 修改名字
                                                subsetModify(positioName);
                                                break;
                                            case 0:
                                                break;
                                        }
                                    }
                                });
                                // Limits the name to 12 ems and pre-fills the current title text.
                                dialog.setMaxEms(12);
                                dialog.setOldName(mTitleView.getHead());
                                dialog.setContent("修改设备名称");
                                dialog.setCancleBtn(R.string.cancel);
                                dialog.setSureBtn(R.string.sure);
                                dialog.setCancelable(false);
                                dialog.show();
                                break;
                            case 7://其他名称
                                // Passes the device's identifiers so the other-names screen can
                                // address this same device.
                                Intent intent1 = new Intent(getContext(), DeviceOtherNameActivity.class);
                                intent1.putExtra("ziId", ziId);
                                intent1.putExtra("deviceType", devicesBean.getDeviceType());
                                intent1.putExtra("deviceModel", devicesBean.getDeviceModel());
                                intent1.putExtra("addressId", devicesBean.getAddressId());
                                intent1.putExtra("deviceId", devicesBean.getId());
                                startActivity(intent1);
                                break;
                        }


                    }
                });

                deviceBottomDialog.setContent();

                deviceBottomDialog.setLearn();

                deviceBottomDialog.setCancelable(false);
                Window window = deviceBottomDialog.getWindow();
                // Anchors the menu at the bottom of the screen and stretches it to full width.
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                deviceBottomDialog.show();
            }

            @Override
            public void onFunctionText() {

            }
        });

        // Shows or hides the progress area to match the initial loading state worked out from the
        // arguments.
        if (isLoading) {
            progressRl.setVisibility(View.VISIBLE);
        } else {
            progressRl.setVisibility(View.GONE);
        }
        // Covers the case where the page is already visible when its view is created, since the
        // earlier setUserVisibleHint call was blocked by isInit.
        showLoadDiaolog(getUserVisibleHint());

    }

    private void initListener() {
        voiceTv.setOnClickListener(this);
        openTv.setOnClickListener(this);
        voiceChangeTv.setOnClickListener(this);
        voiceModelTv.setOnClickListener(this);
        voiceStop.setOnClickListener(this);
        tv_cancel_load.setOnClickListener(this);
        loadBackTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each music button has two paths. With local control on, it vibrates and sends a local
        // code: mute 1307, power 1301, stop 1309, loop 1308, source 1306. Otherwise it sends the
        // matching oper name to the server, and subsetControl vibrates as well.
        switch (v.getId()) {
            case R.id.tv_voice:
                if (Constans.isLocalControl) {
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1307"));
                } else
                    subsetControl("mute");
                break;
            case R.id.tv_music_open:
                if (Constans.isLocalControl) {
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1301"));
                } else
                    subsetControl("power");
                break;
            case R.id.tv_music_stop:
                if (Constans.isLocalControl) {
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1309"));
                } else
                    subsetControl("stop");
                break;
            case R.id.tv_music_model:
                if (Constans.isLocalControl) {
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1308"));
                } else
                    subsetControl("loop");
                break;
            case R.id.tv_music_change:
                if (Constans.isLocalControl) {
                    ShakeUtil.setShake(getContext());
                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1306"));
                } else
                    subsetControl("source");
                break;

            case R.id.tv_cancel_load:
                cancelDownload();
                break;
            case R.id.tv_load_back:
                // Posts the close event before finishing, so other subscribers can react to the
                // back action from the progress area.
                EventBus.getDefault().post(new EventCloseEntity("关闭"));
                getActivity().finish();
                break;
        }
    }

    /**
     * The screen closes only after the server confirms the cancel. A failure shows its error
     * (170) and the screen stays open.
     */
    private void cancelDownload() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("ziId", ziId);
        params.put("deviceType", "017");
        // Identifies the download to cancel by ziId and the fixed type "017".
        netWorkUtil.requestPostByAsynewApi("infrared/yky/cancelDownload?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("cancelDownload", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    // Success closes the whole activity, not just this page.
                    getActivity().finish();
                } else {
                    Message msg = mHandler.obtainMessage(170);
                    msg.obj = simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });

    }


    /**
     * Pressing a sector shows its arrow: 0 down, 1 left, 2 up, 3 right. Releasing it sends the
     * sector's command and hides the arrow again.
     */
    private void setPanClick() {
        chartView.setOnFanClick(new OnFanItemClickListener() {

            @Override
            public void onFanClick(FanItem fan) {
                mId = fan.getId();
                switch (mId) {
                    case 0:
                        mDown.setEnabled(true);
                        mDown.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mLeft.setEnabled(true);
                        mLeft.setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        mUp.setEnabled(true);
                        mUp.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mRight.setEnabled(true);
                        mRight.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onUp(FanItem fan) {
                // Copied into a local so the delayed Runnable uses the sector that was released,
                // even if mId changes before it runs.
                int id = fan.getId();
                mId = id;
                // The arrow stays visible for 200 ms before the command is sent and the arrow is
                // hidden. Local codes are 1303 and volminus for sector 0, 1304 and last for 1,
                // 1302 and volplus for 2, and 1305 and next for 3.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (id) {
                            case 0:
                                if (Constans.isLocalControl) {
                                    ShakeUtil.setShake(getContext());
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1303"));
                                } else
                                    subsetControl("volminus");
                                mDown.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                if (Constans.isLocalControl) {
                                    ShakeUtil.setShake(getContext());
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1304"));
                                } else
                                    subsetControl("last");

                                mLeft.setVisibility(View.INVISIBLE);
                                break;
                            case 2:

                                if (Constans.isLocalControl) {
                                    ShakeUtil.setShake(getContext());
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1302"));
                                } else
                                    subsetControl("volplus");
                                mUp.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                if (Constans.isLocalControl) {
                                    ShakeUtil.setShake(getContext());
                                    NettyManager.sendBleMsg2Server(ToolsUtil.completeAiInfo("1305"));
                                } else
                                    subsetControl("next");
                                mRight.setVisibility(View.INVISIBLE);
                                break;
                        }

                    }
                }, 200);

            }

            @Override
            public void onFanLongClick(FanItem fan) {
            }
        });
    }

    /**
     * Static class holding only a weak reference, so messages still in the queue do not keep the
     * fragment itself alive.
     */
    private static class UIHandle extends Handler {
        WeakReference<MusicFragment> weakReference;

        public UIHandle(MusicFragment activity) {
            weakReference = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Passes every message, whatever its code, to the fragment's single switch.
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Shared result switch for Handler messages and direct network callbacks. Codes 136, 314, 24
     * and 170 toast msg.obj as a String; 263 shows the progress bar; 140 dismisses the loading
     * dialog; 236 is local-control state; 241 is a remote report; 127 is download progress; 313 is
     * a successful rename; 23 is a successful delete. Any other code is ignored.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 263:
                // 重新加载已开始
                progressRl.setVisibility(View.VISIBLE);
                break;
            case 140:
                if (mLoadingDialog != null && mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                break;
            case 136:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 236:
                // 本地控制状态
                String macAddr = (String) msg.obj;

                // "1" means local control is active. Any other value hides the icon.
                if (macAddr.equals("1"))
                    localControlIv.setVisibility(View.VISIBLE);
                else
                    localControlIv.setVisibility(View.GONE);
                break;
            case 241:
                // 远程控制回报
                NettyEntity nettyEntity1 = JSON.parseObject(msg.obj.toString(), NettyEntity.class);

                // Reports for other device types are ignored, and so is an empty openFlag. "1"
                // toasts that the music was opened; any other value toasts that it was closed.
                if (nettyEntity1.getDeviceType().equals("017")) {
                    if (!TextUtils.isEmpty(nettyEntity1.getOpenFlag())) {
                        if (nettyEntity1.getOpenFlag().equals("1"))
                            ToastUtil.show(getContext(), "背景音乐已打开");
                        else
                            ToastUtil.show(getContext(), "背景音乐已关闭");
                    }
                }
                break;
            case 127:
                // 加载进度
                nettyEntity1 = JSON.parseObject(msg.obj.toString(), NettyEntity.class);

                // Float division avoids integer truncation. For example, countNum "40" and loadNum
                // "10" give 10/40 = 0.25, which sets the progress to 25. Completion needs a ratio
                // of exactly 1, which happens when loadNum equals countNum. A countNum of "0"
                // gives NaN or infinity, so that ratio is never 1 and the load never completes.
                float allNum = Integer.parseInt(nettyEntity1.getCountNum());
                float futureNum = Integer.parseInt(nettyEntity1.getLoadNum());

                progressRl.setVisibility(View.VISIBLE);
                mProgressBar.setProgress((int) (futureNum / allNum * 100));
                if ((futureNum / allNum) == 1) {
                    isLoading = false;
                    progressTv.setText(R.string.load_complete);
                    progressRl.setVisibility(View.GONE);
                    if (mLoadingDialog != null && mLoadingDialog.isShowing())
                        mLoadingDialog.dismiss();
                    // Clears the cancel flag so that later visibility changes do not reopen the
                    // reload dialog.
                    devicesBean.setCancelFlag(0);

                    // Announces that loading has ended, matching the value posted from initView.
                    EventBus.getDefault().post(new CanloopEvent(isLoading));
                }
                break;
            case 313:
                // 修改名称成功
                mTitleView.setHead(devicesBean.getDeviceName());
                break;
            case 23:
                // 删除成功
                ToastUtil.show(getContext(), "删除成功");
                delayFinish(1000);
                break;
            case 314:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 24:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 170:
                ToastUtil.show(getContext(), (String) msg.obj);
                break;

        }
    }

    /**
     * Adds "name" only when it is non-empty. The device is identified by its id, model, type and
     * ziId, and the body is an empty JSON object.
     */
    private void subsetModify(final String deviceName) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        if (!TextUtils.isEmpty(deviceName)) {
            params.put("name", deviceName);
        }
        String jsonStr = "{}";

        netWorkUtil.requestPostByAsyBody("subset/modify?", params, jsonStr, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Message msg;
                Log.i("subsetModify", "ShareDeviceActivity onSuccess()" + respone);
                BaseVersion5Entity entity = JSON.parseObject(respone, BaseVersion5Entity.class);
                if (1 == entity.getFlag()) {
                    // The name is changed locally only after the server answers with flag 1. A
                    // failure leaves both the old name and the old title in place.
                    devicesBean.setDeviceName(deviceName);
                    msg = mHandler.obtainMessage(313);
                    msg.obj = entity;
                    callBackUiThread(msg);

                } else {
                    msg = mHandler.obtainMessage(314);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(314);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * The vibration is here, so the server path gives the same feedback as the local path. Unlike
     * delete and rename, the device type is fixed to "017" rather than taken from devicesBean.
     */
    private void subsetControl(String oper) {
        ShakeUtil.setShake(getContext());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", "017");
        params.put("ziId", ziId);
        params.put("oper", oper);
        String jsonStr = "{}";
        netWorkUtil.requestPostByAsyBody("subset/control?", params, jsonStr, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Message msg;
                Log.i("subsetControl", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);

                // A successful command shows nothing. Only a rejected command or a failed request
                // toasts its message through code 170.
                if (1 != entty.getFlag()) {
                    msg = mHandler.obtainMessage(170);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }


            }

            @Override
            public void onFail(String message) {

                Message msg = mHandler.obtainMessage(170);
                msg.obj = message;
                callBackUiThread(msg);

            }
        });
    }

    /**
     * @用途 删除子设备
     */
    private void deleteChildDevice(String deviceType, final String ziId) {
        final NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceId", devicesBean.getId());
        params.put("deviceModel", devicesBean.getDeviceModel());
        params.put("deviceType", devicesBean.getDeviceType());
        params.put("ziId", ziId);
        String jsonStr = "{}";

        // Flag 1 sends code 23, which toasts success and then calls delayFinish with 1000. A
        // rejected or failed request toasts its message through code 24.
        netWorkUtil.requestPostByAsyBody("subset/delete?", params, jsonStr, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Message msg;
                Log.i("subsetDelete", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == entty.getFlag()) {
                    msg = mHandler.obtainMessage(23);
                    msg.obj = entty;
                    callBackUiThread(msg);
                } else {
                    msg = mHandler.obtainMessage(24);
                    msg.obj = entty.getMsg();
                    callBackUiThread(msg);
                }

            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(24);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });


    }

    /**
     * @用途 重新加载数据
     */
    private void reloadInfrared(String path) {
        NettyHandlerUtil.getInstance();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // The server receives ziId under the key "macId", together with the device type and the
        // device's rid.
        params.put("macId", ziId);
        params.put("deviceType", path);
        params.put("rid", devicesBean.getRid());

        netWorkUtil.requestPostByAsynewApi("infrared/yky/download?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Message msg;
                Log.i("reloadInfrared", "ShareDeviceActivity onSuccess()" + respone);
                SimpleEntty entty = JSON.parseObject(respone, SimpleEntty.class);
                // The progress bar is shown for a response with flag 1; a rejected one shows its
                // error (136). Actual progress then arrives through code 127 events.
                if (1 == entty.getFlag()) {
                    msg = mHandler.obtainMessage(263);
                    msg.obj = entty;
                } else {
                    msg = mHandler.obtainMessage(136);
                    msg.obj = entty.getMsg();
                }
                callBackUiThread(msg);

            }

            @Override
            public void onFail(String message) {
                Message msg = mHandler.obtainMessage(136);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * @用途 初始化加载框
     */
    private void initLoadDialog() {
        // Creates a new loading dialog and shows it at once. Code 140 or a completed load
        // dismisses it.
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();
    }
}
