/*
 * Moves a device module from its own access point onto the user's Wi-Fi network and then registers
 * it with the server. With the phone on the module's AP, the module is found in one of two ways:
 * from a record saved under the current network key, or by a UDP broadcast scan. It is then
 * reached by UDP unicast and put into AT command mode, and a successful entry triggers the STA,
 * SSID, key and reset commands. Module replies reach the waiting background thread through
 * mAtResponse, which serves as both mailbox and monitor. After the reset, a connectivity receiver
 * starts polling the server info endpoint each second, and the first success sends one add-device
 * request.
 */
package com.mivoria.z1.device.deviceadd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.BindDeviceEntity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.android.AccessPoint;
import com.mivoria.z1.tcpudp.android.Repeater;
import com.mivoria.z1.tcpudp.android.Scanner;
import com.mivoria.z1.tcpudp.android.WifiAutomaticConnecter;
import com.mivoria.z1.tcpudp.android.WifiEnabler;
import com.mivoria.z1.tcpudp.model.ATCommand;
import com.mivoria.z1.tcpudp.model.ATCommandListener;
import com.mivoria.z1.tcpudp.model.Module;
import com.mivoria.z1.tcpudp.model.NetworkProtocol;
import com.mivoria.z1.tcpudp.net.Udp2Broadcast;
import com.mivoria.z1.tcpudp.net.UdpUnicast;
import com.mivoria.z1.tcpudp.utils.Utils;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.fragment.Scene5Fragment;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApConfigActivity extends BaseActivity {
    private static final String TAG = "ApConfigActivity1111";

    /**
     * UDP link to the module whose IP is taken from mModules.get(0). ATCommand sends through it,
     * and it is closed again when the AP connection drops or the screen is destroyed.
     */
    private UdpUnicast mUdpUnicast;

    /**
     * Message codes for mNetworkHandler: enter command mode at once, retry after a failed entry,
     * and tick the Wi-Fi toggle.
     */
    private static final int MSG_ENTER_CMD = 11;
    private static final int MSG_RETRY_ENTER_CMD = 12;
    private static final int MSG_ENABLE_WIFI = 13;

    /**
     * Only read, never reassigned here. While true, updateAccessPoints turns DISABLED saved
     * configs into CURRENT, and updateConnectionState rebuilds the list and re-enables networks on
     * connect, disconnect or failure.
     */
    private boolean mResetNetworks = true;

    private WifiEnabler mWifiEnabler;

    private TextView mWiFiStateTextView;
    private CheckBox mToggleButton;
    private TextView mStatusTextView;
    /**
     * Access points built from the latest scan results only; saved configurations are used for
     * matching but not stored in this list.
     */
    private List<AccessPoint> mLatestAccessPoints = new ArrayList<AccessPoint>();
    /**
     * Last connection info and detailed state, applied to every access point on refresh; a null
     * state from an RSSI change keeps the previous mLastState.
     */
    private WifiInfo mLastInfo;
    private DetailedState mLastState;
    private WifiManager mWifiManager;
    private Scanner mScanner;
    private Repeater mTestCmdRepeater;
    private WifiAutomaticConnecter mWifiAutomaticConnecter;

    /**
     * Holds the latest accepted module reply, either "+ok" or one starting with "+ERR". It is the
     * lock that sendAtCmd and switchModule2STA wait on and that onResponse notifies. It is emptied
     * before each command so an older reply is not read as the answer to a new one.
     */
    private StringBuffer mAtResponse = new StringBuffer();
    /**
     * Failed command-mode entries since the last MSG_ENTER_CMD; above 3 the status text switches
     * to the failure and retry messages.
     */
    private int mFailedTimes;

    /**
     * Index 0 is the module being configured: both discovery paths insert a found module at the
     * front, and MSG_ENTER_CMD and the add request read index 0.
     */
    private List<Module> mModules;
    private ATCommand mATCommand;
    private ATCommandListener mATCommandListener;
    /**
     * True once the module accepted command mode. While set, a new connect event does not restart
     * discovery, and onPause leaves the scan socket open.
     */
    private boolean mIsCMDMode = false;

    private Button mButtonNext;

    private Button mButtonTryAgain;


    /**
     * SSID输入框。
     */
    protected EditText mSsidEditText;
    /**
     * 密码输入框。
     */
    protected EditText mPasswordEditText;
    protected ImageView mStartButton;

    /**
     * The home network the module will join: the scan result whose SSID matches the "ssid" extra,
     * else the last saved one, and null if neither exists.
     */
    private ScanResult mConnect2ScanResult;
    /**
     * Gate for switchModule2STA; cleared only after the full command sequence has gone out, so
     * later calls do nothing.
     */
    private boolean isSearching = true;

    /**
     * 往服务器发送信息
     */
    private boolean isAdd = true;

    private RotateAnimation rotateAnimation;
    private TitleView mTitleView;

    private RelativeLayout progressRl;
    private ImageView apStageIv;
    private TextView apStageTv, apStageDecalre,apTopTv;

    private LoadingDialog mLoadingDialog;
    private ImageView showPassword;
    /**
     * Set in onDestroy so that a command-mode failure reported afterwards no longer schedules
     * another retry.
     */
    private boolean mIsExit;

    /**
     * True only when an active network exists and its type is Wi-Fi; false when there is no active
     * network at all.
     */
    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Wi-Fi broadcast actions of the kinds that handleEvent dispatches on.
     */
    private final IntentFilter mFilter;

    /**
     * Builds the Wi-Fi action filter and the module scan broadcast during construction, before
     * onCreate, so mScanBroadcast exists for every later handler and for closeActions.
     */
    public ApConfigActivity() {
        mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        Scene5Fragment.getUdpBroadcast().close();

        // created only after the shared broadcast above has been closed
        mScanBroadcast = new Udp2Broadcast(Utils.DEFAULT_UDP_PORT) {

            // Closes the socket on the first batch of replies. If the batch decodes to a module,
            // it is saved under generateNetworkKey so the next lookup through Utils.getDevice
            // finds it. Otherwise the socket is reopened and the scan command sent again, so
            // scanning repeats until some module answers.
            @Override
            public void onReceived(List<DatagramPacket> packets) {
                Log.i(TAG, "ApConfigActivity onReceived()=====");
                mScanBroadcast.close();

                mModules = Utils.decodePackets(ApConfigActivity.this, packets);
                if (mModules != null && mModules.size() > 0 && mModules.get(0) != null) {
                    Log.i(TAG, "ApConfigActivity: save the module info in local file:" + mModules.get(0));
                    Utils.saveDevice(ApConfigActivity.this, generateNetworkKey(), mModules.get(0));
                } else {
                    Log.i(TAG, "ApConfigActivity: not find any module info");
                    mScanBroadcast.open();
                    mScanBroadcast.send(Utils.getCMDScanModules(ApConfigActivity.this));
                }
            }

        };
    }

    /**
     * Routes each Wi-Fi broadcast. State changes pause or resume scanning, scan results and
     * network id changes rebuild the list, supplicant and network state changes update the
     * connection state, and RSSI changes refresh it with the last state kept.
     */
    private void handleEvent(Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            updateWifiState(intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            updateAccessPoints();
        } else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(action)) {
            updateAccessPoints();
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            updateConnectionState(WifiInfo.getDetailedStateOf((SupplicantState)
                    intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE)));
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            DetailedState detaiState = info.getDetailedState();
            Log.i(TAG, detaiState.name());
            // SSID of the current connection with surrounding quotes removed, so it can be
            // compared with the configured module AP SSID.
            String forceSsid = AccessPoint.removeDoubleQuotes(mWifiManager.getConnectionInfo().getSSID());
            if (detaiState == DetailedState.CONNECTED && forceSsid != null && forceSsid.equals(Utils.getSettingApSSID(this))) {
                Log.i(TAG, forceSsid + " is connected.");
                if (forceSsid.equals(Utils.getSettingApSSID(this))) {
                    //第二次连接的时候会跳过这里的调用
                    if (!mIsCMDMode) {
                        // A module already saved for this network skips discovery: it goes to the
                        // front of mModules, and command mode is entered at once after cancelling
                        // any pending retry so two entries do not overlap. Without one, a
                        // broadcast scan starts and onReceived saves what it finds.
                        Module module = Utils.getDevice(this, generateNetworkKey());
                        if (module != null) {
                            if (mModules == null) {
                                mModules = new ArrayList<Module>();
                                mModules.add(module);
                            } else {
                                mModules.add(0, module);
                            }
                            mNetworkHandler.removeMessages(MSG_RETRY_ENTER_CMD);
                            mNetworkHandler.sendEmptyMessage(MSG_ENTER_CMD);
                        } else {
                            Log.i(TAG, "Start to broadcast to find module info...");
                            mScanBroadcast.open();
                            mScanBroadcast.send(Utils.getCMDScanModules(getApplicationContext()));
                        }
                        showStatusText(R.color.z1_1C72D6, getString(R.string.connected_ap, Utils.getSettingApSSID(this)));
                    }
                } else {
                    Log.i(TAG, "Disconnect it.");
                    mWifiManager.disconnect();
                }
            } else if (detaiState == DetailedState.DISCONNECTED || detaiState == DetailedState.OBTAINING_IPADDR) {
                // Losing the AP, or re-acquiring an address, ends command mode and stops retries,
                // scanning, unicast traffic and the version probe before the AP-lost text is
                // shown.
                mIsCMDMode = false;
                closeActions();
                updateViews(false);
                showStatusText(R.color.z1_ff0000, getString(R.string.ap_lost, Utils.getSettingApSSID(this)));
                setProgressBarIndeterminateVisibility(true);
            }
            updateConnectionState(detaiState);
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            updateConnectionState(null);
        }
    }

    /**
     * Key for saved module records: the BSSID of the current connection, or the configured AP SSID
     * when no BSSID is known. Two APs sharing an SSID therefore get separate records only when a
     * BSSID is available.
     */
    private String generateNetworkKey() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getBSSID() != null) {
            return wifiInfo.getBSSID();
        } else {
            return Utils.getSettingApSSID(this);
        }
    }

    /**
     * color is a resource id; -1 selects plain gray instead of a resource lookup.
     */
    private void showStatusText(int color, String text) {
        if (color == -1) {
            mStatusTextView.setTextColor(Color.GRAY);
        } else {
            mStatusTextView.setTextColor(getResources().getColor(color));
        }
        mStatusTextView.setText(text);
        mStatusTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Scanning runs only while Wi-Fi is enabled. Any other state (enabling, disabling, disabled,
     * unknown) pauses it and drops the known access points.
     */
    private void updateWifiState(int state) {
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            mScanner.resume();
            updateAccessPoints();
        } else {
            mScanner.pause();
            mLatestAccessPoints.clear();
        }
    }

    /**
     * Builds one list from saved configurations and another from scan results, and lets every scan
     * result update the saved entries. Only the scan-based list is published into
     * mLatestAccessPoints and returned. Synchronized on the activity, so two rebuilds never
     * interleave their clear-and-fill.
     */
    private synchronized List<AccessPoint> updateAccessPoints() {
        List<AccessPoint> aps = new ArrayList<AccessPoint>();
        final List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Status swap on each saved configuration before wrapping it: CURRENT becomes
                // ENABLED, and, with mResetNetworks, DISABLED becomes CURRENT.
                if (config.status == WifiConfiguration.Status.CURRENT) {
                    config.status = WifiConfiguration.Status.ENABLED;
                } else {
                    if (mResetNetworks && config.status == WifiConfiguration.Status.DISABLED) {
                        config.status = WifiConfiguration.Status.CURRENT;
                    }
                }
                AccessPoint accessPoint = new AccessPoint(this, config);
                accessPoint.update(mLastInfo, mLastState);
                aps.add(accessPoint);
            }
        }

        final List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
        final List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                // Ignore hidden and ad-hoc networks.
                if (result.SSID == null || result.SSID.length() == 0 ||
                        result.capabilities.contains("[IBSS]")) {
                    continue;
                }

                AccessPoint accessPoint = new AccessPoint(this, result);
                accessPoints.add(accessPoint);
                for (AccessPoint apOfAps : aps) {
                    apOfAps.update(result);
                }
            }
        }

        mLatestAccessPoints.clear();
        mLatestAccessPoints.addAll(accessPoints);
        return accessPoints;
    }

    /**
     * With Wi-Fi off the scanner is paused and nothing else changes. Scanning is also paused while
     * an address is being obtained, and resumed for any other state, including null.
     */
    private void updateConnectionState(DetailedState state) {
        if (!mWifiManager.isWifiEnabled()) {
            mScanner.pause();
            return;
        }

        if (state == DetailedState.OBTAINING_IPADDR) {
            mScanner.pause();
        } else {
            mScanner.resume();
        }

        // The info is re-read on every call, but the state is replaced only when one is given. An
        // RSSI update (null) therefore reapplies the last known state to every access point.
        mLastInfo = mWifiManager.getConnectionInfo();
        if (state != null) {
            mLastState = state;
        }

        for (int i = mLatestAccessPoints.size() - 1; i >= 0; --i) {
            mLatestAccessPoints.get(i).update(mLastInfo, mLastState);
        }

        // Connected, disconnected or failed triggers a full rebuild followed by enableNetworks, so
        // saved networks that were left disabled are enabled again.
        if (mResetNetworks && (state == DetailedState.CONNECTED
                || state == DetailedState.DISCONNECTED || state == DetailedState.FAILED)) {
            updateAccessPoints();
            enableNetworks();
        }
    }

    /**
     * Only a true argument has an effect: it shows the second stage and, when a target network is
     * known and its input checks pass, starts switchModule2STA with attempt count 0. Without a
     * target network a toast is shown instead.
     */
    private void updateViews(boolean success) {
        if (success) {
            apStageIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_secondsteps));
            apStageTv.setText("建立连接中...");
            apStageDecalre.setText("确保您的网络密码正确。");
            if (mConnect2ScanResult != null) {
                if (checkSsidPasswordInput()) {
                    switchModule2STA(mConnect2ScanResult, mPasswordEditText.getText().toString(), 0);
                }
            } else {
                Toast.makeText(this,"一开始要连上网络的",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Passing false to enableNetwork enables each saved network that is not already ENABLED
     * without disabling the others.
     */
    private void enableNetworks() {
        for (int i = mLatestAccessPoints.size() - 1; i >= 0; --i) {
            AccessPoint aPoint = mLatestAccessPoints.get(i);
            final WifiConfiguration config = aPoint.getConfig();
            if (config != null && config.status != WifiConfiguration.Status.ENABLED) {
                mWifiManager.enableNetwork(config.networkId, false);
            }
        }
    }

    /**
     * startScan returns before new results arrive, so the lookup below reads the scan results
     * already cached by the system.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_config);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiManager.startScan();

        List<ScanResult> wifiList;
        wifiList = mWifiManager.getScanResults();
        mConnect2ScanResult = Utils.getLastScanResult(this);
        // The network named by the "ssid" extra wins over the last saved scan result, and the
        // first SSID match is taken. With no match, the saved result, possibly null, stays.
        for (int i = 0; i < wifiList.size(); i++) {

            if (getIntent().getExtras().get("ssid").toString().equals(wifiList.get(i).SSID)) {
                mConnect2ScanResult = wifiList.get(i);
                break;
            }
        }

        initView();
        initListener();

        // Created after initView because it is handed the toggle and state views, which are null
        // before that call.
        mWifiEnabler = new WifiEnabler(this, mToggleButton, mWiFiStateTextView);

        mScanner = new Scanner(this);

        // Callbacks for automatic connection to the module AP. Secured APs use the stored AP
        // password, open ones connect by network id, and a missing SSID shows the not-found text.
        mWifiAutomaticConnecter = new WifiAutomaticConnecter(this) {

            @Override
            public void connectSecurity(AccessPoint accessPoint) {
                String password = Utils.getSettingApPassword(ApConfigActivity.this);
                connectAP(accessPoint, password);
            }

            @Override
            public void connectOpenNone(AccessPoint accessPoint, int networkId) {
                connect(networkId);
            }

            @Override
            public void onSsidNotFind() {
                updateViews(false);
                showStatusText(R.color.z1_ff0000,
                        getString(R.string.ap_not_find, Utils.getSettingApSSID(ApConfigActivity.this)));
            }
        };

        mATCommandListener = new ATCommandListener() {

            @Override
            public void onSendFile(boolean success) {
            }

            @Override
            public void onResponseOfSendFile(String response) {
            }

            // Accepts only "+ok" or a reply starting with "+ERR" that arrives within 2000 ms of
            // mLastCMD, matching the 2000 ms wait in sendAtCmd; a "+ok" arriving 2500 ms after the
            // send is dropped. An accepted reply replaces the buffer and wakes every waiter.
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "mATCommandListener+onResponse:" + response);
                response = response.trim();
                if ((response.equals("+ok") || response.startsWith("+ERR"))
                        && (System.currentTimeMillis() - mLastCMD < 2000)) {
                    synchronized (mAtResponse) {
                        mAtResponse.setLength(0);
                        mAtResponse.append(response);
                        mAtResponse.notifyAll();
                    }
                }
            }

            @Override
            public void onReset(boolean success) {
            }

            @Override
            public void onReload(boolean success) {
            }

            @Override
            public void onExitCMDMode(boolean success, NetworkProtocol protocol) {
                Log.i("onExitCMDMode", "ApConfigActivity onExitCMDMode()"+success);
            }

            // On success, updateViews(true) starts the STA switch, and a Repeater built with 30000
            // replaces any earlier one, sending AT+VER on a new thread each time it fires. On
            // failure the count grows, and from the fourth failure on the failure text is shown;
            // unless the activity is exiting, a retry message follows 1000 ms later.
            @Override
            public void onEnterCMDMode(boolean success) {
                Log.i(TAG, "onEnterCMDMode:"+success);
                setProgressBarIndeterminateVisibility(false);
                updateViews(success);
                mIsCMDMode = success;
                if (success) {
                    mStatusTextView.setText(null);
                    if (mTestCmdRepeater != null) {
                        mTestCmdRepeater.pause();
                    }
                    // 发命令去测试与mcu的通信
                    mTestCmdRepeater = new Repeater(30000) {

                        @Override
                        public void repeateAction() {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    mATCommand.send("AT+VER\r\n");
                                }
                            }).start();
                        }
                    };
                    mTestCmdRepeater.resume();
                } else {
                    mFailedTimes++;
                    if (mFailedTimes > 3) {
                        showStatusText(R.color.z1_ff0000, getString(R.string.enter_cmd_mode_failed));
                    }
                    if (!mIsExit) {
                        Log.i(TAG, "Retry to enter CMD mode again for times");
                        mNetworkHandler.sendEmptyMessageDelayed(MSG_RETRY_ENTER_CMD, 1000);
                    }
                }
            }
        };
        // The port comes from Utils.getUdpPort; the IP is set only when MSG_ENTER_CMD runs, using
        // module 0.
        mUdpUnicast = new UdpUnicast();
        mUdpUnicast.setPort(Utils.getUdpPort(getApplicationContext()));

        mATCommand = new ATCommand(mUdpUnicast);
        mATCommand.setListener(mATCommandListener);
    }

    /**
     * Broadcast socket on Utils.DEFAULT_UDP_PORT that carries the module scan command. It is
     * opened only when a scan starts and closed again on the first reply, on pause outside command
     * mode, and in closeActions.
     */
    private Udp2Broadcast mScanBroadcast;

    /**
     * mIsExit is set before the sockets close, so a command-mode failure reported during teardown
     * does not queue a retry.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsExit = true;
        mUdpUnicast.close();
        closeActions();
    }

    /**
     * Stops all module traffic: pending retries, the scan socket, the unicast link and the
     * periodic version probe. It is used by onDestroy and by the AP-lost path in handleEvent.
     */
    private void closeActions() {
        mNetworkHandler.removeMessages(MSG_RETRY_ENTER_CMD);
        mScanBroadcast.close();
        mUdpUnicast.close();
        if (mTestCmdRepeater != null) {
            mTestCmdRepeater.pause();
        }
    }

    /**
     * Send time of the last AT command; onResponse compares against it to drop replies older than
     * 2000 ms.
     */
    private long mLastCMD;
    /**
     * Bound to the looper of the thread that constructs the activity. Each case that talks to the
     * module starts its own thread, so no socket I/O runs inside handleMessage.
     */
    private Handler mNetworkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ENTER_CMD:
                    Log.i(TAG, "try to enter cmd mode");
                    // Both senders of MSG_ENTER_CMD place a module at index 0 first. The failure
                    // count restarts with each fresh entry.
                    mUdpUnicast.setIp(mModules.get(0).getIp());
                    mUdpUnicast.open();
                    mFailedTimes = 0;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            mATCommand.enterCMDMode();
                        }
                    }).start();
                    break;
                case MSG_RETRY_ENTER_CMD:
                    setProgressBarIndeterminateVisibility(true);
                    if (mFailedTimes > 3) {
                        // 操作失败，尝试重连
                        showStatusText(R.color.z1_1C72D6, getString(R.string.retry));
                    } else {
                        showStatusText(R.color.z1_1C72D6, getString(R.string.waitting));
                    }
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Sends AT+Q first, and if the send succeeds, requests command mode
                            // 300 ms later. If the send fails, Wi-Fi is turned off, turned on
                            // again 600 ms later, and reassociated.
                            if (mUdpUnicast.send("AT+Q\r")) {
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                }
                                mATCommand.enterCMDMode();
                            } else {
                                mWifiManager.setWifiEnabled(false);
                                try {
                                    Thread.sleep(600);
                                } catch (InterruptedException e) {
                                }
                                mWifiManager.setWifiEnabled(true);
                                mWifiManager.reassociate();
                            }
                        }
                    }).start();
                    break;

                case MSG_ENABLE_WIFI:
                    mToggleButton.setChecked(true);
                    break;
            }
        }
    };

    /**
     * Runs the server-side steps by message code. 7 requests device info, 158 (info failed) asks
     * for 7 again after 1000 ms, and 157 (info succeeded) sends the add request. 15 (added) shows
     * completion, posts an EventBusEntity to EventBus subscribers and opens SearchWaitActivity
     * after 1000 ms. 16 (add failed) shows the message, posts the same event and finishes after
     * 2000 ms.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {

            case 7:
                getInfo();
                break;
            case 15:
                BindDeviceEntity entity = (BindDeviceEntity) msg.obj;
                apStageIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_complete));
                apStageTv.setText(R.string.complete);
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(ApConfigActivity.this,SearchWaitActivity.class));
                        finish();
                    }
                }, 1000);
                break;
            case 16:
                String msg1 = (String) msg.obj;
                //添加失败
                ToastUtil.show(this,msg1);
                EventBus.getDefault().post(new EventBusEntity("关闭"));
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
            case 158:
                //网络连接异常
                getHandler().sendEmptyMessageDelayed(7, 1000);

                break;
            case 157:
                //获取信息成功
                if (isAdd) {
                    // isAdd lets only the first info success through, even when several polls
                    // succeed. removeMessages(7) stops the one-second polling, and the MAC of
                    // module 0 becomes the device id in the add request.
                    getHandler().removeMessages(7);
                    isAdd = false;
                    saveDevice(mModules.get(0).getMac());
                }
                break;
        }
    }

    /**
     * GET on actuator/info with no parameters. Success is reported as 157, and failure as 158,
     * which schedules the next try, so the call repeats every second until the server answers. The
     * response body is only logged.
     */
    private synchronized void getInfo() {
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        mNetWorkUtil.requestGetByAsy("actuator/info?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getInfo", "MainFragment4 onSuccess()" + respone);
                Message msg = getHandler().obtainMessage(157);
                callBackUiThread(msg);
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(158);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * The rotation animation is reloaded on every click, and tryAgain later cancels whichever
     * instance was loaded last.
     */
    @Override
    public void onClick(View view) {
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate360_center_anim);
        switch (view.getId()) {
            case R.id.button_next:
                Log.i(TAG, "ApConfigActivity onClick()" + "点击了");

                apStageTv.setText(R.string.Connecting_device_WIFI);//连接设备中
                apStageDecalre.setText("确保您的设备在手动配网中。");
                mButtonTryAgain.setVisibility(View.GONE);
                progressRl.setVisibility(View.VISIBLE);
                mStartButton.startAnimation(rotateAnimation);

                // Same discovery step as the connect event in handleEvent: a module saved for this
                // network enters command mode at once, otherwise a broadcast scan looks for one.
                // Here it runs whatever mIsCMDMode is and whichever network is connected.
                Module module = Utils.getDevice(this, generateNetworkKey());
                if (module != null) {
                    if (mModules == null) {
                        mModules = new ArrayList<Module>();
                        mModules.add(module);
                    } else {
                        mModules.add(0, module);
                    }
                    mNetworkHandler.removeMessages(MSG_RETRY_ENTER_CMD);
                    mNetworkHandler.sendEmptyMessage(MSG_ENTER_CMD);
                } else {
                    Log.i(TAG, "Start to broadcast to find module info...");
                    mScanBroadcast.open();
                    mScanBroadcast.send(Utils.getCMDScanModules(getApplicationContext()));
                }
                showStatusText(R.color.z1_1C72D6, getString(R.string.connected_ap, Utils.getSettingApSSID(this)));
                break;
            case R.id.button_try_again:
                progressRl.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    /**
     * The connectivity receiver exists only after a successful STA switch; from then on it is
     * registered again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWifiChangedReceiver != null) {
            registerReceiver(mWifiChangedReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }


    /**
     * unregisterReceiver throws when the receiver is not registered, as before any STA switch, and
     * the empty catch absorbs that.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            mWifiEnabler.pause();
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
        }

        mScanner.pause();
        mWifiAutomaticConnecter.pause();

        if (!mIsCMDMode) {
            mScanBroadcast.close();
        }
    }

    /**
     * 初始化进度窗口
     */
    private void initLoadDialog() {
        // Modal progress dialog that touches outside it do not dismiss.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage("联网中...");
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * 链接
     *
     * @param networkId 网络id
     */
    private void connect(int networkId) {
        // -1 is the WifiManager value for no network, so nothing happens. Otherwise the network is
        // enabled with all others disabled, then reconnect is requested and the list is rebuilt.
        if (networkId == -1) {
            return;
        }
        mWifiManager.enableNetwork(networkId, true);
        mWifiManager.reconnect();
        updateAccessPoints();
    }

    /**
     * 链接AP
     *
     * @param accessPoint
     * @param password
     */
    private void connectAP(AccessPoint accessPoint, String password) {
        // Three outcomes of the generated configuration. None means the AP's existing network id
        // is used. An id other than -1 means a saved network is updated and saved, with no connect
        // call. Otherwise the configuration is added, and its new id is stored and connected; an
        // add that returns -1 does nothing.
        WifiConfiguration config = Utils.generateWifiConfiguration(accessPoint, password);
        if (config == null) {
            if (accessPoint != null) {
                connect(accessPoint.getNetworkId());
            }
        } else {
            if (config.networkId != -1) {
                if (accessPoint != null) {
                    mWifiManager.updateNetwork(config);
                    saveNetworks();
                }
            } else {
                int networkId = mWifiManager.addNetwork(config);
                if (networkId != -1) {
                    mWifiManager.enableNetwork(networkId, false);
                    config.networkId = networkId;
                    connect(networkId);
                }
            }
        }
    }

    /**
     * 保存网络
     */
    private void saveNetworks() {
        // Persists the saved networks, then rebuilds the access point list so it reflects them.
        mWifiManager.saveConfiguration();
        updateAccessPoints();
    }

    /**
     * 初始化控件
     **/
    private void initView() {
        mStatusTextView = (TextView) findViewById(R.id.textView2);
        Paint paint = mStatusTextView.getPaint();
        paint.setAntiAlias(true);
        paint.setUnderlineText(true);

        progressRl = (RelativeLayout) findViewById(R.id.rl_progress_top);
        apStageIv = (ImageView) findViewById(R.id.iv_ap_stage);
        apStageTv = (TextView) findViewById(R.id.tv_ap_stage);
        apStageDecalre = (TextView) findViewById(R.id.tv_declare_ap);
        mButtonNext = (Button) findViewById(R.id.button_next);
        mButtonTryAgain = (Button) findViewById(R.id.button_try_again);

        mWiFiStateTextView = (TextView) findViewById(R.id.textView1);
        mToggleButton = (CheckBox) findViewById(R.id.toggleButton1);

        apTopTv=(TextView) findViewById(R.id.tv_ap_top);
        apTopTv.setVisibility(View.INVISIBLE);
        showPassword=findViewById(R.id.iv_show_pwd);

        mSsidEditText = (EditText) findViewById(R.id.editText_hiflying_smartlinker_ssid);
        mPasswordEditText = (EditText) findViewById(R.id.editText_hiflying_smartlinker_password);

        mStartButton = (ImageView) findViewById(R.id.button_hiflying_smartlinker_start);
        // The "ssid" and "password" extras must both be present, since toString is called on them
        // directly.
        mSsidEditText.setText(getIntent().getExtras().get("ssid").toString());

        mPasswordEditText.setText(getIntent().getExtras().get("password").toString());


        mTitleView = (TitleView) findViewById(R.id.title_wifi_connect);
        mTitleView.setHead(R.string.connect_wifi);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onBack() {
                finish();
            }
        });
    }

    /**
     * 初始化监听事件
     **/
    private void initListener() {
        mButtonNext.setOnClickListener(this);
        mButtonTryAgain.setOnClickListener(this);
        // Visibility follows the input type. Any type other than the bare visible-password type
        // switches to visible text, while that type switches back to the masked text-password
        // combination.
        showPassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (mPasswordEditText.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {//选择状态 显示明文--设置为可见的密码
                    mPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPassword.setImageResource(R.drawable.icon_eye_cansee);
                } else {//默认状态显示密码--设置文本 要一起写才能起作用 InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPassword.setImageResource(R.drawable.icon_eye_cannotsee);
                }
                // The cursor is placed after the last character, so typing continues after the
                // existing password.
                String pwd = mPasswordEditText.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    mPasswordEditText.setSelection(pwd.length());
                }
            }
        });
    }

    /**
     * 检测SSID与密码输入
     *
     * @return
     */
    private boolean checkSsidPasswordInput() {
        // Needs mConnect2ScanResult to be non-null, which updateViews checks. Open networks
        // ("open,none" or an unparsed null) pass with any password; others need a non-empty one,
        // and WEP also needs Utils.checkWepType to return something other than -1. Failures are
        // only logged. A passing check saves the scan result and password as the last-used values
        // that onCreate reads next time.
        Log.i(TAG, "checkSsidPasswordInput");
        String password = mPasswordEditText.getText().toString();
        String security = Utils.parseSecurity(mConnect2ScanResult.capabilities);

        if (security != null && !security.equals("open,none")) {
            if (password.length() == 0) {
                Log.i(TAG, "ApConfigActivity checkSsidPasswordInput()" + getString(R.string.password_not_empty, mConnect2ScanResult.SSID));
                return false;
            }
            if (security.equals("wep")) {
                int wepType = Utils.checkWepType(password);
                System.out.println("wepType: " + wepType);
                if (wepType == -1) {
                    Log.i(TAG, "ApConfigActivity checkSsidPasswordInput()" + getString(R.string.wep_password_invalid));
                    return false;
                }
            }
        }
        Utils.saveLastScanResult(getApplicationContext(), mConnect2ScanResult);
        Utils.saveScanResultPassword(getApplicationContext(), mConnect2ScanResult, password);
        return true;
    }


    /**
     * 将设备切换为STA模式
     *
     * @param scanResult
     * @param password
     * @param times
     */
    private void switchModule2STA(final ScanResult scanResult, final String password, final int times) {
        // Runs the configuration on an AsyncTask: a probe, then the STA mode, SSID and key
        // commands, then a reset. times counts attempts to regain command mode: 0 and 1 start
        // another attempt on timeout, and 2 gives up, so there are at most three.
        if (isSearching) {

            new AsyncTask<Void, Void, Integer>() {

                private static final int RESULT_SUCCESS = 0;
                private static final int RESULT_CMD_MODE_FAILED = -1;
                private static final int RESULT_RESPONSE_ERROR = -2;
                private static final int RESULT_RESPONSE_TIME_OUT = -3;

                protected void onPreExecute() {
                    Log.i(TAG, "onPreExecute  showDialog" + times);
                }

                protected Integer doInBackground(Void... params) {
                    StringBuffer success = new StringBuffer();

                    // The AT+ probe checks that the module still answers in command mode. Without
                    // a +ok reply, command mode is requested again, and this thread waits up to
                    // 6000 ms on mAtResponse for any accepted reply.
                    if (!sendAtCmd("AT+\r", success)) {
                        // Failed to enter CMD mode
                        synchronized (mAtResponse) {
                            Log.i(TAG, "Try to enter into cmd mode again" + times);
                            mFailedTimes = 0;
                            if (mTestCmdRepeater != null) {
                                mTestCmdRepeater.pause();
                            }
                            mAtResponse.setLength(0);
                            mLastCMD = System.currentTimeMillis();
                            mATCommand.enterCMDMode();
                            try {
                                mAtResponse.wait(6000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty buffer means nothing arrived. For example, times 0 times out
                        // and calls itself with 1, which calls itself with 2, whose timeout
                        // returns RESULT_CMD_MODE_FAILED; the earlier tasks return
                        // RESULT_RESPONSE_TIME_OUT, which onPostExecute ignores. Any reply, even
                        // +ERR, lets the commands below run.
                        if (mAtResponse.toString().trim().equals("")) {
                            if (times >= 2) {
                                return RESULT_CMD_MODE_FAILED;
                            } else {
                                switchModule2STA(scanResult, password, times + 1);
                                return RESULT_RESPONSE_TIME_OUT;
                            }
                        }

                    }

                    // success is cleared before each command, so a failure can tell an explicit
                    // +ERR (RESULT_RESPONSE_ERROR) from no reply at all
                    // (RESULT_RESPONSE_TIME_OUT).
                    success.setLength(0);
                    if (!sendAtCmd("AT+WMODE=STA\r\n", success)) {
                        Log.i(TAG, "Failed: send AT+WMODE=STA");
                        return success.toString().equals("+ERR") ? RESULT_RESPONSE_ERROR : RESULT_RESPONSE_TIME_OUT;
                    }

                    success.setLength(0);
                    if (!sendAtCmd(Utils.generateWsssid(scanResult.SSID), success)) {
                        Log.i(TAG, "Failed: send AT+WSSSID=%s");
                        return success.toString().equals("+ERR") ? RESULT_RESPONSE_ERROR : RESULT_RESPONSE_TIME_OUT;
                    }

                    success.setLength(0);
                    if (!sendAtCmd(Utils.generateWskeyCmd(scanResult, password), success)) {
                        Log.i(TAG, "Failed: send AT+WSKEY=%s");
                        return success.toString().equals("+ERR") ? RESULT_RESPONSE_ERROR : RESULT_RESPONSE_TIME_OUT;
                    }

                    sendAtCmd("AT+Z\r", null);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Cleared only after the reset, so a failed or timed-out sequence can start
                    // again on the next successful command-mode entry.
                    isSearching = false;
                    return RESULT_SUCCESS;
                }

                // RESULT_CMD_MODE_FAILED shows the failure toast and the try-again state.
                // RESULT_SUCCESS shows the third stage and registers the connectivity receiver.
                // RESULT_RESPONSE_ERROR only shows a toast, and timeouts change nothing.
                protected void onPostExecute(Integer result) {
                    switch (result) {
                        case RESULT_CMD_MODE_FAILED:
                            Toast.makeText(ApConfigActivity.this, R.string.config_fail, Toast.LENGTH_SHORT).show();
                            tryAgain();
                            break;
                        case RESULT_SUCCESS://第一次连接成功
                            apStageIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_thirdsteps));
                            apStageTv.setText(R.string.save_result);
                            apStageDecalre.setText("若网络未连接可尝试手动连接");
                            //设置界面观察是否连接上
                            mWifiChangedReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    // On each connectivity change, a connected Wi-Fi network
                                    // together with DensityUtil reporting a network starts info
                                    // polling through message 7 after 1000 ms. Several changes can
                                    // queue several 7 messages, and isAdd still keeps the add
                                    // request single.
                                    ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                    NetworkInfo wifiNet = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                    if (wifiNet != null) {
                                        if (wifiNet.isConnected()) {
                                            if (DensityUtil.isNetworkConnected(ApConfigActivity.this)) {//有网络
                                                getHandler().sendEmptyMessageDelayed(7, 1000);
                                            }
                                        }
                                    }
                                }
                            };
                            registerReceiver(mWifiChangedReceiver,
                                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                            break;
                        case RESULT_RESPONSE_ERROR:
                            Toast.makeText(ApConfigActivity.this, R.string.response_failed, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }.execute(null, null, null);
        }
    }

    /**
     * Null until a successful STA switch creates it, which onResume checks before registering.
     */
    private BroadcastReceiver mWifiChangedReceiver;


    /**
     * Stops the spinner and returns the stage views to the first step, with the try-again button
     * shown; pressing that button only hides the progress area.
     */
    private void tryAgain() {
        rotateAnimation.cancel();

        apStageIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_search_firststeps));
        apStageTv.setText(R.string.config_fail);

        mButtonTryAgain.setVisibility(View.VISIBLE);
    }


    /**
     * 保存设备
     *
     * @param mac
     */
    private void saveDevice(final String mac) {
        // Nothing is sent when mac is null. The request carries the module MAC as ziId, the owner
        // flag, the home SSID from the "ssid" extra, the stored houseId (empty if none), the
        // optional address and floor extras, and the app brand id. Flag 1 in the reply becomes
        // message 15; any other flag or a transport failure becomes 16 with the text to show.
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<String, String>();
        if (mac != null) {
            params.put("ziId", mac);
            params.put("isOwner", "1");
            if (getIntent().getExtras().get("addressTypeCode") != null) {
                params.put("deviceAddress", getIntent().getExtras().get("addressTypeCode").toString());
            }
            params.put("wifiName", getIntent().getExtras().get("ssid").toString());
            params.put("netType", "1");//有线无线
            params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            if (getIntent().getExtras().get("floor") != null) {
                params.put("floor", getIntent().getExtras().get("floor").toString());
            }
            params.put("appBrandId", DifferConstans.APPID_S_VOICE);

            mNetWorkUtil.requestPostByAsynewApi("device/aiDevice/add?", params, new NetWorkUtil.ReqCallBack() {

                @Override
                public void onSuccess(String respone) {
                    BindDeviceEntity entity = JSON.parseObject(respone, BindDeviceEntity.class);
                    Log.i("bind_device", "onSuccess: " + respone);

                    if (1 == entity.getFlag()) {
                        Message msg = getHandler().obtainMessage(15);
                        msg.obj = entity;
                        callBackUiThread(msg);
                    } else {
                        Message msg = getHandler().obtainMessage(16);
                        msg.obj = entity.getMsg();
                        callBackUiThread(msg);
                    }
                }


                @Override
                public void onFail(String message) {
                    Message msg = getHandler().obtainMessage(16);
                    msg.obj = message;
                    callBackUiThread(msg);
                }
            });
        }

    }

    /**
     * Sends cmd and waits up to 2000 ms for an accepted reply, at most twice. No reply twice gives
     * false with success untouched; "+ok" gives true and appends "+ok"; "+ERR" gives false and
     * appends "+ERR" without a second try. The version probe is paused for the whole exchange and
     * resumed afterwards with a delay.
     */
    private boolean sendAtCmd(String cmd, StringBuffer success) {
        boolean result = false;
        if (mTestCmdRepeater != null) {
            mTestCmdRepeater.pause();
        }
        for (int i = 0; i < 2; i++) {
            // The lock is taken before sending, so onResponse, which needs the same lock, cannot
            // store the reply before this thread is waiting; wait releases the lock.
            synchronized (mAtResponse) {
                mAtResponse.setLength(0);
                if (mATCommand != null) {
                    mLastCMD = System.currentTimeMillis();
                    mATCommand.send(cmd);
                }
                // no response is awaited for the reset command
                if ("AT+Z\r".equals(cmd)) {
                    // The reset counts as success without waiting, and continue means the loop
                    // sends it a second time as well.
                    result = true;
                    continue;
                }
                try {
                    mAtResponse.wait(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A timeout leaves the buffer empty, so neither branch matches and the loop tries
                // once more.
                String response = mAtResponse.toString().trim();
                if (response.equals("+ok")) {
                    if (success != null) {
                        success.append("+ok");
                    }
                    result = true;
                    break;
                } else if (response.startsWith("+ERR")) {
                    if (success != null) {
                        success.append("+ERR");
                    }
                    result = false;
                    break;
                }
            }
        }
        if (mTestCmdRepeater != null) {
            mTestCmdRepeater.resumeWithDelay();
        }

        return result;
    }

}
