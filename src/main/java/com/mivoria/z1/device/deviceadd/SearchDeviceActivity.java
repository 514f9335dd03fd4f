/*
 * Runs the Wi-Fi provisioning search for new devices. It starts a multicast smart-link broadcast
 * of the SSID and password from the launching intent and counts down 30 seconds on screen. Each
 * device that reports back takes the next of five numbered slots. For each one it stores the MAC
 * against its IP, calls a bind API and a version API, and their results animate or mark that slot
 * through callBackUiThread codes. When the countdown ends it opens SearchWaitActivity if at least
 * one bind succeeded, otherwise SearchFailActivity with the original setup extras forwarded.
 */
package com.mivoria.z1.device.deviceadd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.BindDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.A1A2Entity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.StandardCodeUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Desc: 搜索设备
 */
public class SearchDeviceActivity extends BaseActivity implements OnSmartLinkListener{
    private static final String TAG = "CustomizedActivity";
    /**
     * Provisioning engine; this activity becomes its listener in connectWifi, and onDestroy
     * detaches and stops it.
     */
    protected ISmartLinker mSnifferSmartLinker;
    protected Handler mViewHandler = new Handler();
    /**
     * Stops connectWifi from starting the linker twice; onTimeOut and onCompleted clear it so a
     * later start is allowed.
     */
    private boolean mIsConncting = false;
    private BroadcastReceiver mWifiChangedReceiver;
    private StateButton mStateButton;
    private ImageView mScanTop;
    private AlphaAnimation alphaAnimation;
    private RotateAnimation rotateAnimation;
    private TitleView mTitleView;
    private ImageView mImageView01, mImageView02, mImageView03, mImageView04, mImageView05,markIv01,
            markIv02, markIv03, markIv04, markIv05,circleIv01,circleIv02,circleIv03,circleIv04,circleIv05;
    private TextView msg1,msg2,msg3,msg4,msg5;
    /**
     * Taken trimmed from the "ssid" and "password" extras; both are passed to the linker and
     * forwarded to SearchFailActivity.
     */
    private String ssid, pswd;
    /**
     * These three codes drive a per-slot chain: CIRCLE shows the waiting ring, SUCCESS swaps ring
     * for device image, MARK fades in the slot's mark.
     */
    private static final int LINK_WIFI_SUCCESS = 1;
    private static final int LINK_WIFI_SUCCESS_MARK = 2;
    private static final int LINK_WIFI_SUCCESS_CIRCLE = 3;
    /**
     * Seconds left on the button; it is not reset by onResume, so pausing and returning resumes
     * the count rather than restarting it.
     */
    private int sec = 30;
    private TimerTask timerTask;
    private Timer timer;
    private MediaPlayer mediaPlayer01;
    /**
     * 1-based slot of the most recently linked device; slots 1 to 5 have views, and a sixth link
     * gets counted but no slot switch matches it.
     */
    private int searchDeviceNum = 0;
    /**
     * Successful binds (code 15); with mac set, it decides between the wait and fail screens at
     * countdown end.
     */
    private int addedNumber = 0;
    /**
     * Last linked device's IP and MAC; each new link overwrites both, and a non-null mac enables
     * the title's function action.
     */
    private String moduleIP;
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The linker must exist before initView, because initView ends by calling connectWifi,
        // which uses it.
        mSnifferSmartLinker = MulticastSmartLinker.getInstance();
        setContentView(R.layout.activity_search_device);
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dropping any pending tick first keeps one countdown chain alive: without it each
        // pause/resume cycle would add another tick and speed up the count.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7, 1000);
    }


    private void initView() {
        // getExtras() is assumed non-null here; missing keys just leave ssid or pswd null.
        if (getIntent().getExtras().get("ssid") != null) {
            ssid = getIntent().getExtras().get("ssid").toString().trim();
        }
        if (getIntent().getExtras().get("password") != null) {
            pswd = getIntent().getExtras().get("password").toString().trim();

        }
        mStateButton = (StateButton) findViewById(R.id.bt_sec);
        mTitleView = (TitleView) findViewById(R.id.title_wifi_search);
        mScanTop = (ImageView) findViewById(R.id.iv_scan_top);
        msg1 = (TextView) findViewById(R.id.msg1);
        msg2 = (TextView) findViewById(R.id.msg2);
        msg3 = (TextView) findViewById(R.id.msg3);
        msg4 = (TextView) findViewById(R.id.msg4);
        msg5 = (TextView) findViewById(R.id.msg5);
        mImageView01 = (ImageView) findViewById(R.id.imageView01);//search,只有图片
        mImageView02 = (ImageView) findViewById(R.id.imageView02);
        mImageView03 = (ImageView) findViewById(R.id.imageView03);
        mImageView04 = (ImageView) findViewById(R.id.imageView04);
        mImageView05 = (ImageView) findViewById(R.id.imageView05);
        markIv01 = (ImageView) findViewById(R.id.iv_mark01);
        markIv02 = (ImageView) findViewById(R.id.iv_mark02);
        markIv03 = (ImageView) findViewById(R.id.iv_mark03);
        markIv04 = (ImageView) findViewById(R.id.iv_mark04);
        markIv05 = (ImageView) findViewById(R.id.iv_mark05);
        circleIv01 = (ImageView) findViewById(R.id.iv_circle_search01);
        circleIv02 = (ImageView) findViewById(R.id.iv_circle_search02);
        circleIv03 = (ImageView) findViewById(R.id.iv_circle_search03);
        circleIv04 = (ImageView) findViewById(R.id.iv_circle_search04);
        circleIv05 = (ImageView) findViewById(R.id.iv_circle_search05);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate360_anim);
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_anim);
        mScanTop.startAnimation(rotateAnimation);
        mTitleView.setHead(R.string.add_device);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHeadFuntionTxtAndSise16("");
        // Back simply closes; the function action is enabled once a device MAC is known.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // Only with a linked device does it jump to the wait screen; the close event is
                // posted either way.
                if (mac != null){
                    startActivity(new Intent(SearchDeviceActivity.this, SearchWaitActivity.class));
                    finish();
                }
                EventBus.getDefault().post(new EventBusEntity("关闭"));
            }

            @Override
            public void onFunctionText() {

            }
        });
        // Starting the link is queued on the UI thread after view setup rather than run inline.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectWifi();
            }
        });
    }

    private void connectWifi() {
        // If a start throws, the flag stays false and the receiver is still registered below.
        if (!mIsConncting) {
            try {
                mSnifferSmartLinker.setOnSmartLinkListener(SearchDeviceActivity.this);
                mSnifferSmartLinker.start(getApplicationContext(),
                        pswd, ssid);
                mIsConncting = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only warns with a toast when Wi-Fi is lost; it does not stop or restart the linker.
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // 如果wifi断开，提示用户wifi未连接
                if (info == null || !info.isConnected()) {
                    Toast.makeText(SearchDeviceActivity.this, R.string.hiflying_smartlinker_no_wifi_connectivity,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Registered once per connectWifi call; onDestroy wraps the unregister in a try so a
        // failure there is only logged.
        registerReceiver(mWifiChangedReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    //绑定设备接口
    private void saveDevice(final int number, String mac) {
        // Binds one linked device; number is the slot index so a failure can mark that slot. A
        // null mac sends nothing at all.
        final NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> datasMap = new HashMap<>();
        if (mac != null) {
            datasMap.put("ziId", mac);
            datasMap.put("isOwner", "1");
            // addressTypeCode and houseId are read with toString(), so the intent must carry them;
            // floor is optional and skipped when absent.
            datasMap.put("deviceAddress", getIntent().getExtras().get("addressTypeCode").toString());
            datasMap.put("wifiName", ssid);
            datasMap.put("netType", "0");
            datasMap.put("houseId", getIntent().getExtras().get("houseId").toString());
            if (getIntent().getExtras().get("floor") != null) {
                datasMap.put("floor", getIntent().getExtras().get("floor").toString());
            }
            datasMap.put("appBrandId", DifferConstans.APPID_S_VOICE);
            util.requestPostByAsynewApi("device/aiDevice/add?", datasMap, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    BindDeviceEntity deviceEntity = JSON.parseObject(respone, BindDeviceEntity.class);
                    Log.i("bind_device", "onSuccess: "+respone);
                    // Flag 1 means bound and goes to code 15; any other flag sends the server
                    // message as code 16 with arg1 left 0, so only a toast appears.
                    if (1 == deviceEntity.getFlag()){
                        Message msg= getHandler().obtainMessage(15);
                        msg.obj=deviceEntity;
                        SearchDeviceActivity.this.callBackUiThread(msg);
                    }else {
                        Message msg= getHandler().obtainMessage(16);
                        msg.obj=deviceEntity.getMsg();
                        SearchDeviceActivity.this.callBackUiThread(msg);
                    }
                }

                @Override
                public void onFail(String message) {
                    // Unlike the flag-failure path, a network failure carries the slot in arg1, so
                    // code 16 also marks that slot as failed.
                    Message msg = getHandler().obtainMessage(16);
                    msg.obj= message;
                    msg.arg1=number;
                    SearchDeviceActivity.this.callBackUiThread(msg);
                }
            });
        }
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before stop() so no linker callback reaches this finishing
        // activity.
        mSnifferSmartLinker.setOnSmartLinkListener(null);
        mSnifferSmartLinker.stop();
        try {
            unregisterReceiver(mWifiChangedReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        mScanTop.clearAnimation();
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    @Override
    public void onLinked(final SmartLinkedModule module) {
        Log.w(TAG, "onLinked");
        // Linker callbacks are moved onto mViewHandler's thread so the counters and fields below
        // are touched from one place.
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {

                Log.i(TAG, "SearchDeviceActivity run()" + getString(R.string.hiflying_smartlinker_new_module_found, module.getMac(), module
                        .getModuleIP()) + "----");
                // Increment before use makes the first device slot 1, e.g. the third link reports
                // slot 3 to the circle, bind and version steps.
                searchDeviceNum++;
                mac = module.getMac();
                moduleIP = module
                        .getModuleIP();
                // Code 3 just makes the slot's ring visible while the two requests below are still
                // pending.
                Message msgCircle=SearchDeviceActivity.this.getHandler().obtainMessage(LINK_WIFI_SUCCESS_CIRCLE);
                msgCircle.obj = searchDeviceNum;
                SearchDeviceActivity.this.callBackUiThread(msgCircle);
                // Stores the IP under the MAC as key, so relinking the same device overwrites its
                // entry.
                SharedpreferencesUtil.save(mac, moduleIP);
                // Bind and version requests run independently; their codes can arrive in either
                // order for the same slot.
                saveDevice(searchDeviceNum,mac);
                getZiVer(searchDeviceNum, mac);
            }
        });
    }


    @Override
    public void onTimeOut() {
        Log.w(TAG, "onTimeOut");
        mViewHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getString(R.string.hiflying_smartlinker_timeout),
                        Toast.LENGTH_SHORT).show();
                // A timeout only re-enables connecting; nothing here restarts the search, and the
                // countdown keeps running.
                mIsConncting = false;
            }
        });
    }


    @Override
    public void onCompleted() {
        Log.w(TAG, "onCompleted");
        mViewHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsConncting = false;

            }
        });
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void callBackUiThread(Message msg) {
        // All codes use msg.obj as an int slot, except 245 (entity plus slot in arg1) and 16 (text
        // plus optional slot in arg1).
        switch (msg.what){
            case LINK_WIFI_SUCCESS:
                // Reached through setPicA1OrA2 once a slot's device image is known; slots outside
                // 1 to 5 match no case.
                int linkedSize = (int) msg.obj;
                switch (linkedSize){
                    case 1:
                        // Only the first found device plays the recorded clip, and only when the
                        // "voice" preference is on.
                        if (SharedpreferencesUtil.get("voice") && SharedpreferencesUtil.get("voice")) {
                            mediaPlayer01 = MediaPlayer.create(this, R.raw.recording1_1);
                            mediaPlayer01.start();
                        }
                        setPicAnimate(circleIv01,mImageView01,linkedSize);
                        break;
                    case 2:
                        setPicAnimate(circleIv02,mImageView02,linkedSize);
                        break;
                    case 3:
                        setPicAnimate(circleIv03,mImageView03,linkedSize);
                        break;
                    case 4:
                        setPicAnimate(circleIv04,mImageView04,linkedSize);
                        break;
                    case 5:
                        setPicAnimate(circleIv05,mImageView05,linkedSize);
                        break;
                }
                break;
            // Sent by setPicAnimate, so the mark fades in right after the slot's image starts its
            // own fade.
            case LINK_WIFI_SUCCESS_MARK:
                int markIndex = (int) msg.obj;
                switch (markIndex){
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
            case LINK_WIFI_SUCCESS_CIRCLE:
                int circleIndex = (int) msg.obj;
                switch (circleIndex){
                    case 1:
                        circleIv01.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        circleIv02.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        circleIv03.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        circleIv04.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        circleIv05.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            // Result of getZiVer for slot arg1; with flag 1 the device image is shown, otherwise
            // the slot also gets an error mark with the entity's message.
            case 245:
                A1A2Entity a1A2Entity = (A1A2Entity) msg.obj;
                int wellNumber = msg.arg1;
                // In both branches the device picture is set only if the entity has data; a failed
                // result with data still shows the picture, then the error text.
                if (a1A2Entity.getFlag() == 1){
                    switch (wellNumber){
                        case 1:
                            setPicA1OrA2(mImageView01,a1A2Entity,wellNumber);
                            break;
                        case 2:
                            setPicA1OrA2(mImageView02,a1A2Entity,wellNumber);
                            break;
                        case 3:
                            setPicA1OrA2(mImageView03,a1A2Entity,wellNumber);
                            break;
                        case 4:
                            setPicA1OrA2(mImageView04,a1A2Entity,wellNumber);
                            break;
                        case 5:
                            setPicA1OrA2(mImageView05,a1A2Entity,wellNumber);
                            break;
                    }
                }else {
                    switch (wellNumber){
                        case 1:
                            setPicA1OrA2(mImageView01,a1A2Entity,wellNumber);
                            setFailMark(a1A2Entity,markIv01,msg1);
                            break;
                        case 2:
                            setFailMark(a1A2Entity,markIv02,msg2);
                            setPicA1OrA2(mImageView02,a1A2Entity,wellNumber);
                            break;
                        case 3:
                            setFailMark(a1A2Entity,markIv03,msg3);
                            setPicA1OrA2(mImageView03,a1A2Entity,wellNumber);
                            break;
                        case 4:
                            setFailMark(a1A2Entity,markIv04,msg4);
                            setPicA1OrA2(mImageView04,a1A2Entity,wellNumber);
                            break;
                        case 5:
                            setFailMark(a1A2Entity,markIv05,msg5);
                            setPicA1OrA2(mImageView05,a1A2Entity,wellNumber);
                            break;
                    }
                }

                break;
            case 7:
                // A tick every second: starting at 30, ticks 1 to 29 count down to 1, and the 30th
                // tick, about 30 seconds in, takes the else branch.
                if (sec > 1) {
                    sec--;
                    getHandler().sendEmptyMessageDelayed(7, 1000);
                    mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                } else {
                    // Needs both a linked MAC and at least one successful bind; a link whose bind
                    // failed still counts as failure.
                    if (mac != null && addedNumber>0) {
                        startActivity(new Intent(this, SearchWaitActivity.class));
                        finish();
                    } else {
                        // Forwards the setup extras so the fail screen can retry; addressTypeCode
                        // falls back to deviceAddress, while houseId must be present.
                        Intent intent = new Intent(this, SearchFailActivity.class);
                        intent.putExtra("ssid", ssid);
                        intent.putExtra("password", pswd);
                        intent.putExtra("houseId", getIntent().getExtras().get("houseId").toString());
                        if (getIntent().getExtras().get("addressTypeCode") != null) {
                            intent.putExtra("addressTypeCode", getIntent().getExtras().get("addressTypeCode").toString());
                        }else if(getIntent().getExtras().get("deviceAddress") != null){
                            intent.putExtra("addressTypeCode", getIntent().getExtras().get("deviceAddress").toString());
                        }
                        if (getIntent().getExtras().get("floor") != null) {
                            intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                        }
                        if (getIntent().getExtras().get("titleRemark") != null) {
                            intent.putExtra("titleRemark", getIntent().getExtras().get("titleRemark").toString());
                        }
                        // Defaults to false when the caller did not set apNet.
                        intent.putExtra("apNet", getIntent().getBooleanExtra("apNet", false));
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case 15:
                // Counts bound devices for the countdown decision; the title text shows the
                // function action is now available.
                addedNumber++;
                mTitleView.setHeadFuntionTxtAndSise16("添加");
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                break;
            case 16:
                // A non-zero arg1 comes only from saveDevice's network failure, so only that path
                // also marks the slot; other failures just toast.
                String message = (String) msg.obj;
                int number1 = msg.arg1;
                ToastUtil.show(this,(String)msg.obj,true);
                if (number1 !=0){
                    switch (number1){
                        case 1:
                            setFailMark(message,markIv01,msg1);
                            break;
                        case 2:
                            setFailMark(message,markIv02,msg2);
                            break;
                        case 3:
                            setFailMark(message,markIv03,msg3);
                            break;
                        case 4:
                            setFailMark(message,markIv04,msg4);
                            break;
                        case 5:
                            setFailMark(message,markIv05,msg5);
                            break;
                    }
                }
                break;
        }
    }

    private synchronized void setFailMark(A1A2Entity a1A2Entity,ImageView markIv,final TextView msg){
        // Shared with the String overload: swaps the mark to the error icon and shows the slot's
        // text with the server message.
        markIv.setImageResource(R.drawable.icon_add_error);
        msg.setVisibility(View.VISIBLE);
        msg.setText(a1A2Entity.getMsg());
    }

    private synchronized void setFailMark(String errormessage,ImageView markIv,final TextView msg){
        // Same as the entity overload but takes the text directly, as code 16 only carries a
        // String.
        markIv.setImageResource(R.drawable.icon_add_error);
        msg.setVisibility(View.VISIBLE);
        msg.setText(errormessage);
    }

    private void setPicAnimate(ImageView circleIv, ImageView mImageView, int linkedSize) {
        // Queued through the handler, so the mark fade starts after the current ring hide and
        // image fade.
        Message msgMark = getHandler().obtainMessage(LINK_WIFI_SUCCESS_MARK);
        msgMark.obj = linkedSize;
        getHandler().sendMessage(msgMark);
        // The ring is hidden rather than gone, so the slot keeps its layout space.
        circleIv.setVisibility(View.INVISIBLE);
        mImageView.startAnimation(alphaAnimation);
    }

    private void setPicA1OrA2(ImageView imageView,A1A2Entity a2Entity,int wellNumber){
        // Without data nothing happens: the slot keeps its ring and no success code is sent.
        if (a2Entity.getData() !=null){
        String   standardCode = a2Entity.getData().getStandardCode();
            imageView.setImageResource(StandardCodeUtil.getDevicePicDrawable(standardCode));
        // Continues the chain with LINK_WIFI_SUCCESS, which calls setPicAnimate for this slot.
        Message msg= getHandler().obtainMessage(LINK_WIFI_SUCCESS);
        msg.obj=wellNumber;
        getHandler().sendMessage(msg);
        }
    }
    //zi版本号
    private void getZiVer(final int number, String mac) {
        // Queries the version info for one MAC; number is the slot that will show the result.
        final NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> datasMap = new HashMap<>();
        datasMap.put("macId", mac);

        datasMap.put("appBrandId", DifferConstans.APPID_S_VOICE);
        util.requestPostByAsynew("zidevice/getZiVer?", datasMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getZiVer", "SolidVersionActivity onSuccess()" + respone);
                A1A2Entity a2Entity = JSON.parseObject(respone, A1A2Entity.class);
                // Slot goes in arg1 because obj holds the parsed entity for code 245.
                Message msg = getHandler().obtainMessage(245);
                msg.obj = a2Entity;
                msg.arg1 = number;
                SearchDeviceActivity.this.callBackUiThread(msg);
            }

            @Override
            public void onFail(String message) {
                // arg1 is left 0 here, so a version-query failure only toasts and marks no slot.
                Message msg = getHandler().obtainMessage(16);
                msg.obj = message;
                SearchDeviceActivity.this.callBackUiThread(msg);
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any toast left showing when the screen goes to the background.
        ToastUtil.disMiss(this);
    }
    private void  initListener(){
    }

}
