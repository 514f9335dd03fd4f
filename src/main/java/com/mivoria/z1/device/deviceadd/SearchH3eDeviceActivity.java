/*
 * Runs a device-search screen for adding the one device whose identifier arrives as the intent
 * extra "result". onCreate sends a UDP scan command, and a message 7 chain counts down once per
 * second from 30 while a scan image rotates. The device counts as found when a refresh
 * EventBusEntity lets getDeviceIp resolve its IP, or when saveDevices matches it among scanned
 * modules. Either path sets mac and routes LINK_WIFI_SUCCESS_CIRCLE to callBackUiThread, which
 * calls saveDevice to register the device with the server. Server success opens SearchWaitActivity
 * and finishes, and other message codes animate up to five device slots.
 */
package com.mivoria.z1.device.deviceadd;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hiflying.smartlink.ISmartLinker;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.BindDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.A1A2Entity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.net.Udp1Broadcast;
import com.mivoria.z1.tcpudp.utils.Utils;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.fragment.Scene5Fragment;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchH3eDeviceActivity extends BaseActivity {
    private static final String TAG = "CustomizedActivity";

    /**
     * Message codes for the slot chain: setPicA1OrA2 sends LINK_WIFI_SUCCESS, whose handling in
     * setPicAnimate sends LINK_WIFI_SUCCESS_MARK, while LINK_WIFI_SUCCESS_CIRCLE means the target
     * device was found. The first two carry a slot number 1 to 5 in obj, and callBackUiThread
     * ignores values outside that range.
     */
    private static final int LINK_WIFI_SUCCESS = 0x01;
    private static final int LINK_WIFI_SUCCESS_MARK = 0x02;
    private static final int LINK_WIFI_SUCCESS_CIRCLE = 0x03;
    private StateButton mStateButton;
    private Button bt_start_config;
    private TitleView mTitleView;

    private ImageView mScanTop;

    private TextView msg1;
    private TextView msg2;
    private TextView msg3;
    private TextView msg4;
    private TextView msg5;

    /**
     * 图片类型
     */
    private ImageView mImageView01;
    private ImageView mImageView02;
    private ImageView mImageView03;
    private ImageView mImageView04;
    private ImageView mImageView05;

    /**
     * 图片提示
     */
    private ImageView markIv01;
    private ImageView markIv02;
    private ImageView markIv03;
    private ImageView markIv04;
    private ImageView markIv05;
    /**
     * 图片
     */
    private ImageView circleIv01;
    private ImageView circleIv02;
    private ImageView circleIv03;
    private ImageView circleIv04;
    private ImageView circleIv05;
    protected Handler mViewHandler = new Handler();
    private RotateAnimation rotateAnimation;
    private AlphaAnimation alphaAnimation;
    private MediaPlayer mediaPlayer01;//成功音频

    protected ISmartLinker mSnifferSmartLinker;
    private BroadcastReceiver mWifiChangedReceiver;
    private boolean mIsConncting = false;
    private String moduleIP;
    /**
     * Identifier of the found device. It stays null until the target is found, and a non-null
     * value gates saveDevice, the title function button and the move to SearchWaitActivity when
     * the countdown ends.
     */
    private String mac;
    private String pswd;
    private String ssid;
    private Udp1Broadcast udpBroadcast;

    private List<com.mivoria.z1.tcpudp.model.Module> mModules;

    /**
     * Seconds left on the countdown button. onClick resets it to 30 and message 7 decrements it.
     */
    private int sec = 30;
    private Timer timer;
    private TimerTask timerTask;
    private WifiManager wifimanager;
    /**
     * Counts how many times the target was found. It is sent as obj with LINK_WIFI_SUCCESS_CIRCLE,
     * whose handling does not read it.
     */
    private int searchDeviceNum = 0;
    /**
     * The countdown end opens SearchWaitActivity only when this is above zero and mac is non-null.
     */
    private int addedNumber = 0;
    /**
     * IP that getDeviceIp resolved for ziId. It stays empty until a lookup succeeds, and that is
     * what onEventMainThread tests.
     */
    private String deviceIp = "";
    /**
     * Identifier of the device being added, read from the "result" extra in initView.
     */
    private String ziId = "";

    /**
     * Reacts only to the refresh message. It reloads the stored module list first, because
     * getDeviceIp falls back to it when preferences hold no IP for ziId. A non-empty deviceIp
     * counts as finding the target, so mac takes ziId and LINK_WIFI_SUCCESS_CIRCLE is sent, which
     * leads to saveDevice. deviceIp is only ever assigned, never emptied, so once it is set each
     * later refresh message sends the message again.
     */
    public void onEventMainThread(EventBusEntity event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("可以刷新了")){
            mModules = loadDevices();
            getDeviceIp();
            if (!deviceIp.isEmpty()){
                searchDeviceNum++;
                mac = ziId;
                Message message = getHandler().obtainMessage(LINK_WIFI_SUCCESS_CIRCLE);
                message.obj = searchDeviceNum;
                getHandler().sendMessage(message);
            }
        }
    }

    /**
     * Prefers the IP that saveDevices stored under the identifier as the preference key. Only when
     * that is empty does it scan mModules for an exact, case-sensitive mac match, where the last
     * match wins. With no match, deviceIp keeps its previous value.
     */
    private void getDeviceIp() {
        if (!TextUtils.isEmpty(SharedpreferencesUtil.get(ziId, ""))) {
            deviceIp = SharedpreferencesUtil.get(ziId, "").toString();
        }else {
            for (int i = 0; i < mModules.size(); i++) {
                if (mModules.get(i).getMac().equals(ziId)) {
                    deviceIp = mModules.get(i).getIp();
                }
            }
        }
        Log.i("netty", "SolidVersionActivity onCreate()" +
                deviceIp + "===");
    }

    /**
     * Rebuilds the module list from the "module_list" preferences. module_count gives the number
     * of entries, and entry i is read from the keys id_i, ip_i, mac_i and moduleid_i. For example,
     * a count of 2 reads the suffixes 0 and 1. A missing count yields an empty list, and missing
     * entries default to -1 or null.
     */
    private List<com.mivoria.z1.tcpudp.model.Module> loadDevices() {
        List<com.mivoria.z1.tcpudp.model.Module> list = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("module_list", MODE_PRIVATE);
        int count = preferences.getInt("module_count", 0);
        for (int i = 0; i < count; i++) {
            com.mivoria.z1.tcpudp.model.Module
                    module = new com.mivoria.z1.tcpudp.model.Module();
            module.setId(preferences.getInt("id_" + i, -1));
            module.setIp(preferences.getString("ip_" + i, null));
            module.setMac(preferences.getString("mac_" + i, null));
            module.setModuleID(preferences.getString("moduleid_" + i, null));
            list.add(module);
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_h3e);
        wifimanager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // Reuses the broadcaster obtained from Scene5Fragment. The scan is sent at once so replies
        // can arrive while the countdown runs.
        udpBroadcast = Scene5Fragment.getUdpBroadcast1();
        udpBroadcast.send(Utils.getCMDScanModules(this));
        initView();
    }

    @Override
    public void onStart() {
        Log.i("UdpBroadcast", "onStart");
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears any pending tick before scheduling a new one, so pausing and resuming does not
        // start a second chain that would count down twice as fast. sec is not reset, so the
        // countdown continues where it stopped.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7, 1000);
    }


    /**
     * 初始化页面
     */
    private void initView() {
        // The "result" extra is required: its value is converted with toString and becomes the
        // identifier matched in getDeviceIp and saveDevices.
        ziId = getIntent().getExtras().get("result").toString();
        mStateButton = (StateButton) this.findViewById(R.id.bt_sec);
        bt_start_config = (Button) this.findViewById(R.id.bt_start_config);
        bt_start_config.setOnClickListener(this);
        mTitleView = (TitleView) this.findViewById(R.id.title_wifi_search);
        mScanTop = (ImageView) this.findViewById(R.id.iv_scan_top);

        msg1 = (TextView) this.findViewById(R.id.msg1);
        msg2 = (TextView) this.findViewById(R.id.msg2);
        msg3 = (TextView) this.findViewById(R.id.msg3);
        msg4 = (TextView) this.findViewById(R.id.msg4);
        msg5 = (TextView) this.findViewById(R.id.msg5);

        mImageView01 = (ImageView) this.findViewById(R.id.imageView01);
        mImageView02 = (ImageView) this.findViewById(R.id.imageView02);
        mImageView03 = (ImageView) this.findViewById(R.id.imageView03);
        mImageView04 = (ImageView) this.findViewById(R.id.imageView04);
        mImageView05 = (ImageView) this.findViewById(R.id.imageView05);

        markIv01 = (ImageView) this.findViewById(R.id.iv_mark01);
        markIv02 = (ImageView) this.findViewById(R.id.iv_mark02);
        markIv03 = (ImageView) this.findViewById(R.id.iv_mark03);
        markIv04 = (ImageView) this.findViewById(R.id.iv_mark04);
        markIv05 = (ImageView) this.findViewById(R.id.iv_mark05);

        circleIv01 = (ImageView) this.findViewById(R.id.iv_circle_search01);
        circleIv02 = (ImageView) this.findViewById(R.id.iv_circle_search02);
        circleIv03 = (ImageView) this.findViewById(R.id.iv_circle_search03);
        circleIv04 = (ImageView) this.findViewById(R.id.iv_circle_search04);
        circleIv05 = (ImageView) this.findViewById(R.id.iv_circle_search05);

        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate360_anim);
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_anim);
        mScanTop.startAnimation(rotateAnimation);

        mTitleView.setHead(R.string.add_device);
        mTitleView.setHeadFuntionTxt("");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                // Opens the waiting page only once a device has been found. The close event is
                // posted either way.
                if(mac!=null) {
                    startActivity(new Intent(SearchH3eDeviceActivity.this,SearchWaitActivity.class));
                    finish();
                }
                EventBus.getDefault().post(new EventBusEntity("关闭"));
            }

            @Override
            public void onBack() {
                SearchH3eDeviceActivity.this.finish();
            }
        });
    }

    /**
     * Registers the found device with the server and does nothing while mac is null. The request
     * carries the device identifier, the phone's current SSID, fixed owner and network-type
     * values, and the extras addressTypeCode, houseId and the optional floor. A response flag of 1
     * becomes message 15, which opens SearchWaitActivity. Any other flag, or a request failure,
     * becomes message 16, which shows the server message or the error as a toast.
     */
    private void saveDevice() {
        NetWorkUtil netUtil = NetWorkUtil.instans();
        HashMap<String, String> parames1 = new HashMap<String, String>();
            if(mac!=null) {
                parames1.put("ziId", mac);// 编码
                parames1.put("isOwner", "1");// 是否业主
                parames1.put("deviceAddress",
                        getIntent().getExtras().get("addressTypeCode").toString());// 安装位置
                parames1.put("wifiName",  getSSid());// wifi
                parames1.put("netType", "0");// 无线0；有限1
                parames1.put("houseId", getIntent().getExtras().get("houseId").toString());
                if(getIntent().getExtras().get("floor") != null) {
                    parames1.put("floor", getIntent().getExtras().get("floor").toString());// 楼层
                }
                parames1.put("appBrandId", DifferConstans.APPID_S_VOICE);
                netUtil.requestPostByAsynewApi("device/aiDevice/add?", parames1, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        BindDeviceEntity entity = JSON.parseObject(response, BindDeviceEntity.class);
                        Log.i("bind_device", "onSuccess: " + response);
                        if(1 == entity.getFlag()){
                            Message m = getHandler().obtainMessage(15);
                            m.obj = entity;
                            callBackUiThread(m);
                        } else {
                            Message message = getHandler().obtainMessage(16);
                            message.obj = entity.getMsg();
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        Message m = getHandler().obtainMessage(16);
                        m.obj = error;
                        callBackUiThread(m);
                    }
                });
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mScanTop.clearAnimation();
        if (mediaPlayer01 != null)
            mediaPlayer01.release();
    }


    /**
     * Turns raw UDP replies into modules. It drops packets equal to this app's own scan command,
     * skips payloads identical to one already seen, and keeps only those Utils can decode. Ids are
     * numbered from 1 in the order of successful decoding. For example, packets [scan command, A,
     * A, undecodable B, C] give A with id 1 and C with id 2.
     */
    private List<com.mivoria.z1.tcpudp.model.Module> decodePackets(List<DatagramPacket> packets) {
        List<String> tmpListData = new ArrayList<String>();
        List<com.mivoria.z1.tcpudp.model.Module> modules = new ArrayList<com.mivoria.z1.tcpudp.model.Module>();
        int count = 1;
        for (DatagramPacket packet : packets) {
            String data = new String(packet.getData(), 0, packet.getLength());
            Log.i("UdpBroadcast", count + ": " + data);
            if (data.equals(Utils.getCMDScanModules(this))) {
                continue;
            }
            boolean repeat = false;
            for (String tmpdata : tmpListData) {
                if (tmpdata.equals(data)) {
                    repeat = true;
                    break;
                }
            }
            if (repeat) {
                continue;
            }
            tmpListData.add(data);
            com.mivoria.z1.tcpudp.model.Module module = Utils.decodeBroadcast2Module(data);
            if (module != null) {
                module.setId(count);
                modules.add(module);
                count++;
            }
        }
        return modules;
    }

    /**
     * Saves each module's IP in preferences keyed by its mac, which getDeviceIp reads first later.
     * A module whose mac matches the "result" extra, ignoring case, marks the target as found: mac
     * takes the module's own spelling, and LINK_WIFI_SUCCESS_CIRCLE is handled at once by calling
     * callBackUiThread directly instead of going through the handler. An empty list does nothing.
     */
    private void saveDevices(List<com.mivoria.z1.tcpudp.model.Module> modules) {
        if (modules.size() > 0) {
            for (com.mivoria.z1.tcpudp.model.Module module : modules) {
                SharedpreferencesUtil.save(module.getMac(), module.getIp());
                if(module.getMac().equalsIgnoreCase(
                        getIntent().getExtras().get(
                                "result").toString())){
                    searchDeviceNum++;
                    Message message = getHandler().obtainMessage(LINK_WIFI_SUCCESS_CIRCLE);
                    mac = module.getMac();
                    message.obj = searchDeviceNum;
                    callBackUiThread(message);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_start_config) {
            Log.i("UdpBroadcast", "onStart");
            // Restarts a finished search. It resets the countdown to 30, restarts the rotation and
            // the message 7 chain, swaps the start button for the countdown button, and resends
            // the scan command. In this class the start button is made visible only in the branch
            // where the countdown chain stops, so there is no pending tick to remove.
            sec = 30;
            mScanTop.startAnimation(rotateAnimation);
            getHandler().sendEmptyMessageDelayed(7, 1000);
            mStateButton.setText(getResources().getString(R.string.sec_30, sec));
            bt_start_config.setVisibility(View.GONE);
            mStateButton.setVisibility(View.VISIBLE);
            udpBroadcast.send(Utils.getCMDScanModules(SearchH3eDeviceActivity.this));
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case LINK_WIFI_SUCCESS:
                // Slot number 1 to 5; any other value passes through without effect.
                int power = (Integer) msg.obj;
                switch (power) {
                    case 1:
                        // Only slot 1 plays the success sound, and only when the "voice"
                        // preference is on.
                        if (SharedpreferencesUtil.get("voice")) {
                            if (SharedpreferencesUtil.get("voice")) {
                                mediaPlayer01 = MediaPlayer.create(SearchH3eDeviceActivity.this,
                                        R.raw.recording1_1);
                                mediaPlayer01.start();
                            }
                        }
                        setPicAnimate(circleIv01, mImageView01, power);
                        break;
                    case 2:
                        setPicAnimate(circleIv02, mImageView02, power);
                        break;
                    case 3:
                        setPicAnimate(circleIv03, mImageView03, power);
                        break;
                    case 4:
                        setPicAnimate(circleIv04, mImageView04, power);
                        break;
                    case 5:
                        setPicAnimate(circleIv05, mImageView05, power);
                        break;
                }
                break;
            case LINK_WIFI_SUCCESS_MARK:
                int num = (Integer) msg.obj;
                switch (num) {
                    case 1:
                        markIv01.startAnimation(alphaAnimation);
                        break;
                    case 2:
                        markIv02.startAnimation(alphaAnimation);
                        break;
                    case 3:
                        markIv03.startAnimation(alphaAnimation);
                        break;
                    case 4:
                        markIv04.startAnimation(alphaAnimation);
                        break;
                    case 5:
                        markIv05.startAnimation(alphaAnimation);
                        break;
                }
                break;
            // Always uses the first slot, whatever searchDeviceNum obj holds. It shows the
            // icon_device_b3 image and fades the first mark before registering the device.
            case LINK_WIFI_SUCCESS_CIRCLE:
                mImageView01.setImageDrawable(getResources().getDrawable(R.drawable.icon_device_b3));
                mImageView01.setVisibility(View.VISIBLE);
                markIv01.startAnimation(alphaAnimation);
                SearchH3eDeviceActivity.this.saveDevice();
                break;
            case 245:
                // 根据设备信息设置图片，失败时显示错误标记
                int powers = msg.arg1;
                A1A2Entity entity = (A1A2Entity) msg.obj;
                if (entity.getFlag() == 1) {
                    switch (powers) {
                        case 1:
                            setPicA1OrA2(mImageView01, entity, powers);
                            break;
                        case 2:
                            setPicA1OrA2(mImageView02, entity, powers);
                            break;
                        case 3:
                            setPicA1OrA2(mImageView03, entity, powers);
                            break;
                        case 4:
                            setPicA1OrA2(mImageView04, entity, powers);
                            break;
                        case 5:
                            setPicA1OrA2(mImageView05, entity, powers);
                            break;
                    }
                } else {
                    switch (powers) {
                        case 1:
                            setPicA1OrA2(mImageView01, entity, powers);
                            setFailMark(entity, markIv01, msg1);
                            break;
                        case 2:
                            setFailMark(entity, markIv02, msg2);
                            setPicA1OrA2(mImageView02, entity, powers);
                            break;
                        case 3:
                            setFailMark(entity, markIv03, msg3);
                            setPicA1OrA2(mImageView03, entity, powers);
                            break;
                        case 4:
                            setFailMark(entity, markIv04, msg4);
                            setPicA1OrA2(mImageView04, entity, powers);
                            break;
                        case 5:
                            setFailMark(entity, markIv05, msg5);
                            setPicA1OrA2(mImageView05, entity, powers);
                            break;
                    }
                }
                break;

            case 7:
                // Counts down from sec. Starting at 30, the first tick shows 29, and the tick that
                // finds sec at 1 ends the chain, about 30 seconds after it began.
                if(sec > 1){
                    sec--;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30,sec));
                }else{
                    // When the time is up, this moves on only if a device was found and
                    // addedNumber is positive. Otherwise it stops the rotation and shows the start
                    // button so onClick can search again.
                    if(mac != null && addedNumber>0){
                        startActivity(new Intent(SearchH3eDeviceActivity.this,SearchWaitActivity.class));
                        finish();
                    }else {
                        rotateAnimation.cancel();
                        mStateButton.setVisibility(View.GONE);
                        bt_start_config.setVisibility(View.VISIBLE);
                    }
                }
                break;

            // Registration succeeded: the close event is posted before leaving for the waiting
            // page.
            case 15:
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                //设置成功后直接跳转至 联网等待页面
                Intent intent1 = new Intent(SearchH3eDeviceActivity.this,SearchWaitActivity.class);
                startActivity(intent1);
                finish();
                break;

            // Both codes carry a String in obj, which is shown as a toast.
            case 16:
            case 246:
                ToastUtil.show(this,(String) msg.obj);
                break;

        }
    }

    /**
     * Shows the error mark and the entity's message on one slot, then schedules the message to be
     * hidden.
     */
    private synchronized void setFailMark(A1A2Entity entity, ImageView markIv, final TextView msg) {
        markIv.setImageResource(R.drawable.icon_add_error);
        msg.setVisibility(View.VISIBLE);
        msg.setText(entity.getMsg());
        // 延迟3秒关闭msg显示
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (msg.getVisibility() == View.VISIBLE) {
                    msg.setVisibility(View.INVISIBLE);
                }
            }
        }, 3000);
    }

    /**
     * Second step of the slot chain. It queues LINK_WIFI_SUCCESS_MARK for the same slot, hides the
     * slot's circle image and fades in its device image.
     */
    private void setPicAnimate(ImageView circleIv, ImageView mImageView, int powers) {
        Message message = getHandler().obtainMessage(LINK_WIFI_SUCCESS_MARK);
        message.obj = powers;
        getHandler().sendMessage(message);
        circleIv.setVisibility(View.INVISIBLE);
        mImageView.startAnimation(alphaAnimation);
    }

    /**
     * Chooses a slot image from the entity data, and later checks override earlier ones. The first
     * choice is ver "A2", or else connectFlag "1" for the online image and anything else for the
     * offline one. Then ver "A3" with a standard code containing "H3", and finally a standard code
     * of exactly "D1-L", replace that choice. For example, ver "A3", code "H3e" and connectFlag
     * "0" first pick pic_z1 and end on icon_device_b3. It then sends LINK_WIFI_SUCCESS for the
     * slot to start its animation.
     */
    private void setPicA1OrA2(ImageView imageView, A1A2Entity entity, int power) {
        // A2图片
        if(entity.getData().getVer().equals("A2")){
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.pic_a2));
        }else {
            if(entity.getData().getConnectFlag().equals("1")){// 表示联网A1A2
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.pic_z1_online));
            }else {// 未联网A1A2
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.pic_z1));
            }
        }
        //H3e
        if(entity.getData().getVer().equals("A3") && entity.getData().getStandardCode().contains("H3")){
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_device_b3));
        }
        if(entity.getData().getStandardCode().equals("D1-L")){
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.pic_d1_online));
        }
        Message message = getHandler().obtainMessage(LINK_WIFI_SUCCESS);
        message.obj = power;
        getHandler().sendMessage(message);
    }

    /**
     * 获取手机wifi连接的SSID
     * @return SSID，无连接时为空字符串
     */
    private String getSSid() {
        String ssid = "";
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null) {
                ssid = wi.getSSID();
                // Android reports a named network's SSID in double quotes, so "\"Home\"" becomes
                // Home. The length check leaves a bare pair of quotes unchanged.
                if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return ssid;
    }
}
