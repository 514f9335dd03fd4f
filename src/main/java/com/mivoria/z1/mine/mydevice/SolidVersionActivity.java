/*
 * Shows a device's firmware version, looks up the newest OTA release for it on the server and runs
 * either a local or a remote upgrade. The local path downloads the firmware into the cache as soon
 * as a release is offered, asks the server whether the device may upgrade, then streams the file
 * with YModem over a Netty connection to the device's LAN address and reports each stage with
 * chageDeviceState. The remote path asks the server to upgrade, then polls the task every 2
 * seconds until it succeeds or fails. Server replies arrive as numbered messages in
 * callBackUiThread, and the button labels double as the state that keeps the two paths from
 * starting at once.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.SolidUpEvent;
import com.mivoria.z1.database.entity.Z1DetailEntity;
import com.mivoria.z1.database.entity.entity5.UpgradeEntity;
import com.mivoria.z1.database.entity.entitya2.SolidEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.VersionDecalreActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.util.UpdateAppUtils;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.utils.Utils;
import com.mivoria.z1.tcpudp.ymodem.YModem;
import com.mivoria.z1.tcpudp.ymodem.YModemListener;
import com.mivoria.z1.utils.NettyHandlerUtilTry;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.fragment.Scene5Fragment;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * Intent extras read here are ziId, subVersion, nowVersion, deviceVersion, isNewOtaFlag and,
 * optionally, standardCode. All but standardCode are read with toString or equals, so they must be
 * present. Message codes handled in callBackUiThread are: 220/221 for the release lookup, 43/44
 * for the device detail, 307 for an allowed upgrade, 112/113 for the remote start, 7/266/267 for
 * task polling, and 219/228 for local transfer failures.
 */
public class SolidVersionActivity extends BaseActivity {

    private TitleView mTitleView;
    private ProgressBar mProgressBar;
    private RelativeLayout newVersion;
    private TextView nowVersion;
    private TextView newVersionName;
    private TextView toUpadate;
    private TextView serviceUpadate;
    private TextView otaDeclareTv;
    private LinearLayout progressLl;
    private RelativeLayout versionDecalreRl;
    private RelativeLayout versionUpdateRl;
    private TextView progressTv;

    private LoadingDialog mLoadingDialog ;
    /**
     * True only while a local transfer runs. Only the local branch of case 307 sets it, right
     * before the transfer is built. Every end of that transfer clears it: success, failure, case
     * 219 and case 228.
     */
    private boolean isUpadate = false;
    private List<com.mivoria.z1.tcpudp.model.Module> mModules;
    /**
     * Device address on the local network. An empty value blocks the local upgrade in case 307.
     */
    private String deviceIp ="";
    private BroadcastReceiver mWifiChangedReceiver;
    /**
     * Release last passed to setViewDate. Its version name is shown as the current version after a
     * successful upgrade.
     */
    private SolidEntity.ObjBean mViewDate;
    /**
     * Downloaded firmware file in the external cache dir. downloadFile sets it and
     * startTransmission reads it.
     */
    private File dest;
    /**
     * True only after the last download finished writing. It becomes false after a non-200 reply
     * or a write error. A failed request leaves it unchanged.
     */
    private boolean isHaveFile = false;
    /**
     * Sent to the release lookup and to status reports only when it is non-empty.
     */
    private String subVersion = "";

    /**
     * Each call creates and shows a new dialog and overwrites the field, so only the latest dialog
     * can still be dismissed through it.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solid_version);
        // The cached module list must be loaded before initView runs, because getDeviceIp falls
        // back to it.
        mModules = this.loadDevices();
        initView();
        getNewOtaVer();
        Scene5Fragment.getUdpBroadcast().send(Utils.getCMDScanModules(this));

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private String ziId;
    private void initView() {
        // ziId is the device key for every server call, and getDeviceIp matches it against module
        // MAC addresses.
        ziId = getIntent().getExtras().get("ziId").toString();
        subVersion = getIntent().getExtras().get("subVersion").toString();
        mTitleView = findViewById(R.id.title_solid_version);
        versionDecalreRl = findViewById(R.id.rl_solid_version_declare);
        versionUpdateRl = findViewById(R.id.rl_solid_version_update);
        mTitleView.setHead(R.string.firmware_version);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                // Pressing back during a local transfer asks for confirmation instead of leaving.
                // onBackPressed applies the same rule.
                if (isUpadate) {
                    quickOta();
                } else {
                    finish();
                }
            }

            @Override
            public void onFunction() {

            }
        });

        progressTv = findViewById(R.id.tv_progress);
        mProgressBar = findViewById(R.id.progress_ota);
        newVersion = findViewById(R.id.rl_new_version);
        nowVersion = findViewById(R.id.tv_now_version);
        newVersionName = findViewById(R.id.tv_new_version_name);
        toUpadate = findViewById(R.id.tv_to_update);
        serviceUpadate = findViewById(R.id.tv_service_update);
        progressLl = findViewById(R.id.ll_progress);
        otaDeclareTv = findViewById(R.id.tv_ota_stage_declare);

        toUpadate.setOnClickListener(this);
        serviceUpadate.setOnClickListener(this);

        // The literal "main" makes the screen fetch the current version from the server, and case
        // 43 fills it in. Any other value is shown as it is.
        if (getIntent().getExtras().get("nowVersion").toString().equals("main")) {
            queryDeviceDetail();
        }else {
            nowVersion.setText(getIntent().getExtras().get("nowVersion").toString());
        }



        // Reacts only to Wi-Fi loss during a local transfer, and then just shows a toast. The
        // transfer and isUpadate are left to the YModem callbacks.
        mWifiChangedReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                // 获取联网状态的NetworkInfo对象
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null && networkInfo.isConnected()) {

                } else {
                    if(isUpadate) {
                        Toast.makeText(SolidVersionActivity.this, R.string.Upgrade_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        };
        registerReceiver(mWifiChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // ziId must already be read at this point, because it is the lookup key for the stored IP.
        getDeviceIp();
        versionDecalreRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SolidVersionActivity.this, VersionDecalreActivity.class);
                intent.putExtra("activity","SolidVersionActivity");
                intent.putExtra("deviceVersion",getIntent().getExtras().get("deviceVersion").toString());
                intent.putExtra("subVersion",subVersion);
                // standardCode is forwarded only when present, unlike the other extras.
                if(getIntent().getExtras().get("standardCode")!=null){
                    intent.putExtra("standardCode",getIntent().getExtras().get("standardCode").toString());
                }
                startActivity(intent);
            }
        });

        versionUpdateRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-running the lookup shows the loading dialog again and, if a release
                // qualifies, starts a fresh download.
                if(getIntent().getExtras().get("isNewOtaFlag").equals("1")){
                    getNewOtaVer();
                }else{
                    ToastUtil.show(SolidVersionActivity.this, R.string.No_escalation);
                }
            }
        });
    }

    private String fileName;
    private String filePath;
    private String fileMD5;
    private String mSDCardPath;

    /**
     * An IP stored under ziId wins. Otherwise the cached modules are scanned for a MAC equal to
     * ziId. The loop has no break, so with two matches the last one is used. With no match,
     * deviceIp keeps its previous value.
     */
    private void getDeviceIp(){
        if(!TextUtils.isEmpty(SharedpreferencesUtil.get(ziId,""))) {
            deviceIp = SharedpreferencesUtil.get(ziId,"").toString();
        }else{
            for (int u = 0;u<mModules.size();u++){
                if(mModules.get(u).getMac().equals(ziId)){
                    deviceIp=mModules.get(u).getIp();
                }
            }
        }
        Log.i("netty","SolidVersionActivity onCreate()"+deviceIp+"===");
    }

    /**
     * A reply with flag 1 goes to case 220 with the whole SolidEntity. Any other flag, or a failed
     * request, goes to case 221 with a message, which also closes the loading dialog opened here.
     */
    private void getNewOtaVer(){
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("deviceVersion",getIntent().getExtras().get("deviceVersion").toString());
        map.put("type","1");
        if(!TextUtils.isEmpty(subVersion)) {
            map.put("subVersion", subVersion);
        }
        map.put("ziId",ziId);
        netWorkUtil.requestPostByAsynew("zidevice/getNewOtaVer?", map,new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone)  {
                Log.i("getNewOtaVer","SolidVersionActivity onSuccess()"+respone);
                SolidEntity productBean = JSON.parseObject(respone, SolidEntity.class);
                if (1 == productBean.getFlag()){
                    // obtainMessage only fills what and obj here. The message is handed straight
                    // to callBackUiThread rather than sent through the handler.
                    Message msg = getHandler().obtainMessage(220);
                    msg.obj = productBean;
                    callBackUiThread(msg);

                }else{
                    Message msg = getHandler().obtainMessage(221);
                    msg.obj = productBean.getMsg();
                    callBackUiThread(msg);
                }
            }
            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(221);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * deviceStatus is updated before the request goes out, so onDataReady sees "3" on the next
     * chunk even while the request is still pending. The statuses sent from this class are "3"
     * when the first chunk is ready, "4" on local success and "5" on each local failure. Only a
     * failed request reaches the UI, through case 221.
     */
    private void chageDeviceState(String  status){
        deviceStatus = status;
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId",getIntent().getExtras().get("ziId").toString());
        map.put("status",status);
        map.put("otaType","1");
        if(!TextUtils.isEmpty(subVersion)) {
            map.put("subVersion", subVersion);
        }
        netWorkUtil.requestPostByAsynew("zidevice/chageDeviceState?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone)  {
                Log.i("chageDeviceState","SolidVersionActivity onSuccess()"+respone);
            }
            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(221);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mWifiChangedReceiver);
        // Both calls sit in a try that swallows any exception. Leaving the screen without ever
        // starting a transfer, while ymodem is still null, therefore ends quietly.
        try{
            ymodem.stop();
            NettyHandlerUtilTry.closeCtx();

        }catch (Exception e){}
    }
    @Override
    public void onBackPressed() {
        if(isUpadate){
            quickOta();
        }else {
            finish();
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 220:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // mSolidEntity must be set before setViewDate runs, because setViewDate reads the
                // download URL and version name from it.
                mSolidEntity = ((SolidEntity) msg.obj);
                if (mSolidEntity.getObj() != null) {
                    setViewDate(mSolidEntity.getObj());
                } else {
                    // A reply without obj hides the new-version row and leaves the buttons
                    // untouched.
                    newVersion.setVisibility(View.GONE);
                }

                break;

            case 221:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                ToastUtil.show(this, (String) msg.obj);
                break;

            case 228:
                // A download failure counts only during a local transfer. Outside one, this code
                // does nothing. The reset relabels the button "重新升级" so case 307 will accept it
                // again, and it reports status "5".
                if(isUpadate) {
                    Toast.makeText(SolidVersionActivity.this, "下载文件失败 ", Toast.LENGTH_SHORT).show();
                    isUpadate =false;

                    chageDeviceState("5");

                    toUpadate.setAlpha(1f);

                    toUpadate.setText("重新升级");
                    serviceUpadate.setVisibility(View.VISIBLE);
                    otaDeclareTv.setTextColor(0xFFF5A623);
                    otaDeclareTv.setText(R.string.Upgrade_failed);

                }

                break;

            case 219:
                // 219 comes from onEventMainThread. The exact text "连接失败" resets the screen even
                // when no transfer is running and relabels the button with R.string.upgrade. Any
                // other text resets only during a transfer, also shows the remote button, and
                // shows a toast.
                if(((String) msg.obj).equals("连接失败")){
                    isUpadate =false;
                    chageDeviceState("5");
                    toUpadate.setAlpha(1f);

                    toUpadate.setText(R.string.upgrade);

                    otaDeclareTv.setTextColor(0xFFF5A623);
                    otaDeclareTv.setText(R.string.Upgrade_failed);
                }else {

                    if(isUpadate) {
                        isUpadate = false;

                        chageDeviceState("5");

                        toUpadate.setAlpha(1f);

                        toUpadate.setText("重新升级");
                        serviceUpadate.setVisibility(View.VISIBLE);
                        otaDeclareTv.setTextColor(0xFFF5A623);
                        otaDeclareTv.setText(R.string.Upgrade_failed);

                        Toast.makeText(SolidVersionActivity.this, "升级失败，请重新升级 ", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 307:
                // arg1 carries the type passed to canUpgrade: 1 means local, any other value means
                // remote.
                if (msg.arg1 == 1) {
                    // Re-reads the IP so that an address stored since the screen opened is used,
                    // for example one stored after the rescan in onClick.
                    getDeviceIp();
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                    //判断wifi是否开启
                    if (wifiManager.isWifiEnabled()) {
                        // The checks run in order: Wi-Fi on, file downloaded, device address
                        // known, then the labels. Each failure shows its own toast, except a label
                        // mismatch, which does nothing.
                        if(isHaveFile){
                            if(!deviceIp.isEmpty()) {
                                // The labels act as state. A local upgrade starts only from "本地升级"
                                // or "重新升级", and not while the remote button reads "正在升级中…". Both
                                // comparisons use the one-character ellipsis that setText writes
                                // to the buttons, so changing either string breaks this guard.
                                if (toUpadate.getText().toString().equals("本地升级") || toUpadate.getText().toString().equals("重新升级")) {
                                    if (serviceUpadate.getText().toString().equals("正在升级中…")) {
                                        return;
                                    }
                                    isUpadate = true;

                                    toUpadate.setText("正在升级中…");
                                    toUpadate.setAlpha(0.5f);
                                    serviceUpadate.setAlpha(0.5f);
                                    progressLl.setVisibility(View.VISIBLE);
                                    otaDeclareTv.setVisibility(View.VISIBLE);
                                    mProgressBar.setProgress(0);
                                    progressTv.setText("0");
                                    otaDeclareTv.setTextColor(0xFF333333);
                                    otaDeclareTv.setText("正在升级中...");
                                    // startTransmission must build ymodem before initNetty
                                    // receives it.
                                    startTransmission();
                                    NettyHandlerUtilTry.initNetty(ymodem, deviceIp);
                                }
                            }else {
                                Toast.makeText(this,"尚未在此网络下搜索到设备",Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            Toast.makeText(this, "下载文件失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.Upgrade_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A remote upgrade starts only while its button reads "远程升级" and the local
                    // button is not mid-transfer.
                    if (serviceUpadate.getText().toString().equals("远程升级")) {
                        if (toUpadate.getText().toString().equals("正在升级中…")) {
                            return;
                        }
                        //先调用远程升级接口
                        deviceUpgrade();
                    }
                }

                break;
            case 112:
                // The task id from the start reply is the key for every later queryOtaTask poll.
                taskId = String.valueOf(((UpgradeEntity) msg.obj).getData().getId());
                // A remote upgrade never sets isUpadate, so back presses and Wi-Fi loss are not
                // guarded while it runs.
                toUpadate.setAlpha(0.5f);
                serviceUpadate.setText("正在升级中…");
                serviceUpadate.setAlpha(0.5f);
                progressLl.setVisibility(View.VISIBLE);
                otaDeclareTv.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
                progressTv.setText("0");
                otaDeclareTv.setTextColor(0xFF333333);
                otaDeclareTv.setText("正在升级中...");
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                //开始轮询远程升级任务
                getHandler().sendEmptyMessageDelayed(7,2000);
                break;
            case 44:
            case 113:
            case 267:
                // Failures of the detail lookup (44), the upgrade check or start (113) and the
                // task poll (267) only close the dialog and show a toast. A 267 schedules no new
                // message 7, so it ends remote polling.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(SolidVersionActivity.this, (String) msg.obj);
                break;
            case 266:
                UpgradeEntity upgradeEntity = (UpgradeEntity)msg.obj;
                // Status 0 waits, and statuses 1 and 2 report progress; all three poll again after
                // 2 s. Statuses 3 and 4 end polling, and so does any other status. For example,
                // progress "45" moves the bar to 45.
                switch (upgradeEntity.getData().getStatus()){
                    case 0:
                        getHandler().sendEmptyMessageDelayed(7,2000);
                        break;
                    case 1:
                    case 2:
                        // An empty progress string skips the bar update but still polls again.
                        if (!upgradeEntity.getData().getProgress().isEmpty()){
                            mProgressBar.setProgress(Integer.parseInt(upgradeEntity.getData().getProgress()));
                            progressTv.setText(upgradeEntity.getData().getProgress());
                        }
                        getHandler().sendEmptyMessageDelayed(7,2000);
                        break;
                    case 3:
                        //升级成功
                        isUpadate = false;
                        // Remote success mirrors the local success layout but reports no status to
                        // the server.
                        nowVersion.setText(mViewDate.getVersionName().toString());
                        newVersion.setVisibility(View.GONE);
                        toUpadate.setAlpha(1f);
                        toUpadate.setVisibility(View.GONE);
                        serviceUpadate.setAlpha(1f);
                        serviceUpadate.setVisibility(View.GONE);
                        progressLl.setVisibility(View.GONE);
                        otaDeclareTv.setVisibility(View.GONE);
                        otaDeclareTv.setText("正在升级中...");
                        Toast.makeText(this, "固件升级成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        //升级失败
                        ToastUtil.show(this,upgradeEntity.getData().getReason());
                        toUpadate.setAlpha(1f);
                        // Restoring the label "远程升级" lets the guard in case 307 start the remote
                        // upgrade again.
                        serviceUpadate.setText("远程升级");
                        serviceUpadate.setAlpha(1f);
                        otaDeclareTv.setTextColor(0xFFF5A623);
                        otaDeclareTv.setText(R.string.Upgrade_failed);
                        break;
                }
                break;
            case 7:
                deviceQueryUpgradeTask();
                break;
            case 43:
                Z1DetailEntity queryDeviceDetailsEntity = (Z1DetailEntity)msg.obj;
                nowVersion.setText(queryDeviceDetailsEntity.getObj().getFirmwareVersion());
                break;
        }
    }

    private void setViewDate(SolidEntity.ObjBean date) {
        mViewDate = date;
        // Version names are compared segment by segment as numbers against the version shown, so
        // "1.10" is newer than "1.9".
        // isNewOtaFlag "1" offers the update whatever the comparison gives. The download starts as
        // soon as the update is shown, so the file can be ready before the user taps.
        if (UpdateAppUtils.compareVersion(date.getVersionName(), nowVersion.getText().toString()) > 0 || getIntent().getExtras().get("isNewOtaFlag").equals("1")) {
            // Each qualifying lookup starts a new download, replacing the cached file.
            // mSolidEntity.getObj() is the same object as date here, because case 220 passes it
            // in.
            downloadFile(mSolidEntity.getObj().getDownUrl().toString());

            newVersion.setVisibility(View.VISIBLE);
            newVersionName.setText(mSolidEntity.getObj().getVersionName());

            toUpadate.setVisibility(View.VISIBLE);
            serviceUpadate.setVisibility(View.VISIBLE);
        } else {
            // With no newer release and no forced flag, both upgrade buttons are hidden, so
            // neither path can be started.
            newVersion.setVisibility(View.GONE);
            toUpadate.setVisibility(View.GONE);
            serviceUpadate.setVisibility(View.GONE);
        }
    }

    private SolidEntity mSolidEntity;


    /**
     * Streams the response body into the external cache dir, named after the last 19 characters of
     * the URL. Success sets isHaveFile. The request failure callback is empty, so isHaveFile keeps
     * its earlier value.
     */
    private void downloadFile(final String url) {
        final long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD", "startTime=" + startTime);

        NetWorkUtil.instans().downloadFile(url, new NetWorkUtil.ReqCallBackOta() {
            @Override
            public void onSuccess(Response respone) {
                // Any status other than 200 marks the file as missing and closes the response
                // without reading it.
                if (respone.code() != 200) {
                    isHaveFile = false;
                    respone.close();
                    return;
                }
                BufferedSink sink = null;
                try {
                    //储存下载文件的目录
                    String mSDCardPath = getExternalCacheDir().getAbsolutePath();
                    // For a 30-character URL, the name is characters 11 to 29. A URL shorter than
                    // 19 characters makes substring throw, and a null cache dir throws too. Both
                    // land in the catch and leave isHaveFile false.
                    dest = new File(mSDCardPath,url.substring(url.length()-19,url.length()));
                    // An older file with the same name is removed before the new one is created.
                    if(dest.exists()){
                        dest.delete();
                    }

                    Log.i("DOWNLOAD", "download success"+dest.createNewFile()+dest.getAbsolutePath());
                    sink = Okio.buffer(Okio.sink(dest));
                    sink.writeAll(respone.body().source());
                    // This close flushes the file before isHaveFile is set. The close in finally
                    // covers a throw during writeAll.
                    sink.close();

                    Log.i("DOWNLOAD", "download success");
                    Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
                    isHaveFile = true;

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD", "download failed"+e.getMessage()+"====="+e.getCause());
                    isHaveFile = false;

                } finally {
                    if (sink != null) {
                        try {
                            sink.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
            }
        });

    }

    /**
     * Only choice id 1 stops the transfer, closes the connection and finishes. Any other choice
     * leaves the transfer running. This method is reached only while isUpadate is true, and that
     * flag is set right before ymodem is built, so ymodem is not null here.
     */
    private void quickOta(){
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
            @Override
            public void callback(int id) {
                if (id==1) {
                    ymodem.stop();
                    NettyHandlerUtilTry.closeCtx();
                    SolidVersionActivity.this.finish();
                }
            }
        });
        confirmDialog.setContent(R.string.back_declare);
        confirmDialog.setCancleBtn(R.string.cancel);
        confirmDialog.setSureBtn(R.string.sure);
        // Not cancelable, so the user has to pick one of the two buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_to_update:
                // Without a known IP, the scan is broadcast again and the check runs after a fixed
                // 5 s wait, whatever the outcome. Case 307 then re-reads the IP.
                if (!deviceIp .isEmpty()) {
                    canUpgrade(1);
                } else {
                    //广播查询设备Ip
                    Scene5Fragment.getUdpBroadcast().send(Utils.getCMDScanModules(this));
                    //弹框蒙层
                    initLoadDialog();
                    //5秒后关闭预加载框
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // This dismisses whichever dialog the field holds after 5 s. That is
                            // the one opened just above, unless another was opened in between.
                            mLoadingDialog.dismiss();
                            canUpgrade(1);
                        }
                    }, 5000);
                }
                break;
            case R.id.tv_service_update:
                // A remote upgrade needs neither a device IP nor a downloaded file.
                canUpgrade(2);
                break;
            default:
                break;
        }
    }

    /**
     * 是否可升级 (本地或远程判断)
     */
    private void canUpgrade(int upgradeType) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        // Only a reply whose data says "true" leads to case 307; a refusal or a request failure
        // stops the flow with a message.
        netWorkUtil.requestGetByAsy("device/aiDevice/canUpgrade?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("canUpgrade", "onSuccess: " + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // Both the flag and the data are required. Flag 1 with any other data shows
                // R.string.No_escalation, while a different flag shows the server's message.
                if (1 == simpleEntty.getFlag() && "true".equals(simpleEntty.getData())) {
                    Message msg = getHandler().obtainMessage(307);
                    msg.arg1 = upgradeType;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(113);
                    msg.obj = 1 == simpleEntty.getFlag() ? getString(R.string.No_escalation) : simpleEntty.getMsg();
                    callBackUiThread(msg);
                }
            }
            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(113);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    private YModem ymodem;
    private String deviceStatus="-1";

    /**
     * Needs dest and mSolidEntity from a finished download. The file path is prefixed with
     * "file:/", and the server's MD5 goes to YModem for checking. The progress, success and
     * failure callbacks post their view changes with runOnUiThread.
     */
    private void startTransmission() {

        ymodem = new YModem.Builder()
                .filePath("file:/" + dest.getAbsolutePath())
                .fileName(dest.getName())
                .checkMd5(mSolidEntity.getObj().getMd5().toString())
                .callback(new YModemListener() {
                    @Override
                    public void onDataReady(byte[] bb) {
                        // Only the first chunk of a run reports status "3", because
                        // chageDeviceState stores it at once. After a "4" or "5", the next run
                        // reports "3" again.
                        if(!Objects.equals(deviceStatus, "3")) {
                            chageDeviceState("3");
                        }
                        // Each chunk goes to the device over the Netty connection opened by
                        // initNetty in case 307.
                        NettyHandlerUtilTry.sendBleMsg2Server(bb);
                    }

                    @Override
                    public void onProgress(final int n, final int total) {
                        Log.i("startTransmission","MainActivity onDataReady()"+n+"==="+total);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Integer percentage: n = 512 of total = 2048 gives 25. The label
                                // is capped at "100".
                                mProgressBar.setProgress(n * 100 / total);
                                if (n * 100 / total < 100) {

                                    progressTv.setText("" + n * 100 / total);
                                } else {
                                    progressTv.setText("100");
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("startTransmission","MainActivity onSuccess()升级成功");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                isUpadate = false;

                                // Status "4" reports local success. The connection is closed only
                                // after the view has been updated.
                                chageDeviceState("4");

                                nowVersion.setText(mViewDate.getVersionName().toString());
                                newVersion.setVisibility(View.GONE);

                                toUpadate.setAlpha(1f);
                                toUpadate.setVisibility(View.GONE);
                                serviceUpadate.setVisibility(View.GONE);
                                progressLl.setVisibility(View.GONE);
                                otaDeclareTv.setVisibility(View.GONE);
                                otaDeclareTv.setText("正在升级中...");

                                Toast.makeText(SolidVersionActivity.this, "固件升级成功", Toast.LENGTH_SHORT).show();
                                NettyHandlerUtilTry.closeCtx();

                            }
                        });

                    }

                    @Override
                    public void onFailed(String reason) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isUpadate = false;
                                chageDeviceState("5");
                                toUpadate.setAlpha(1f);

                                toUpadate.setText("重新升级");

                                otaDeclareTv.setTextColor(0xFFF5A623);
                                otaDeclareTv.setText(R.string.Upgrade_failed);

                                Toast.makeText(SolidVersionActivity.this, "升级失败，请重新升级 ", Toast.LENGTH_SHORT).show();
                                // Sends the single byte "a" to the device before closing. Unlike
                                // case 219, this path leaves the remote button's visibility as it
                                // is.
                                NettyHandlerUtilTry.sendBleMsg2Server("a".getBytes());
                                NettyHandlerUtilTry.closeCtx();
                            }
                        });
                    }
                }).build();

        ymodem.start();

    }

    /**
     * Turns a SolidUpEvent into message 219 through the handler. Case 219 then picks the reset by
     * comparing the event text.
     */
    public void onEventMainThread(SolidUpEvent event) {
        String msgStr = event.getMsg();
        Log.e("nettyUtil", msgStr);
        Message message1 = new Message();
        message1.what = 219;
        message1.obj = msgStr;
        getHandler().sendMessage(message1);
    }

    /**
     * Stops the current transfer. ymodem must already have been built by startTransmission.
     */
    public void onStopYmodem() {
        ymodem.stop();
    }


    /**
     * 设备详情查询
     *
     */
    private void queryDeviceDetail(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", getIntent().getExtras().get("ziId").toString());
        map.put("userId", SharedpreferencesUtil.get("userphone", ""));

        netWorkUtil.requestPostByAsynew("device/aiDevice/detail?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryDeviceDetail","ShareDeviceActivity onSuccess()"+respone);
                Z1DetailEntity basicEntity = JSON.parseObject(respone, Z1DetailEntity.class);
                if (1 == basicEntity.getFlag()){
                    Message msg = getHandler().obtainMessage(43);
                    msg.obj = basicEntity;
                    callBackUiThread(msg);
                }else{
                    Message msg = getHandler().obtainMessage(44);
                    msg.obj = basicEntity.getMsg();
                    callBackUiThread(msg);
                }
            }
            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(44);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    private String taskId = "";
    /**
     *查询OTA升级任务信息
     */
    private void deviceQueryUpgradeTask(){
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("taskId", taskId);
        netWorkUtil.requestGetByAsy("device/aiDevice/queryOtaTask?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getAideviceList",respone);
                UpgradeEntity upgradeEntity = JSON.parseObject(respone,UpgradeEntity.class);
                if (1 == upgradeEntity.getFlag()){
                    Message msg = getHandler().obtainMessage(266);
                    msg.obj = upgradeEntity;
                    callBackUiThread(msg);
                }else{
                    Message msg = getHandler().obtainMessage(267);
                    msg.obj = upgradeEntity.getMsg();
                    callBackUiThread(msg);
                }
            }
            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(267);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 设备远程升级
     */
    private void deviceUpgrade() {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("ziId", ziId);
        netWorkUtil.requestPostByAsynewApi("device/aiDevice/upgrade?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("deviceUpgrade", "onSuccess: " + respone);
                UpgradeEntity upgradeEntity = JSON.parseObject(respone, UpgradeEntity.class);

                if (1 == upgradeEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(112);
                    msg.obj = upgradeEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(113);
                    msg.obj = upgradeEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(113);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Reads the layout written by saveDevices: module_count entries, each stored under id_, ip_,
     * mac_ and moduleid_ keys with its index. With no saved count the list is empty. Missing keys
     * give an id of -1 and null strings.
     */
    private List<com.mivoria.z1.tcpudp.model.Module> loadDevices() {
        List<com.mivoria.z1.tcpudp.model.Module> list = new ArrayList<>();

        SharedPreferences pref = getSharedPreferences("module_list", MODE_PRIVATE);
        int count = pref.getInt("module_count", 0);

        for (int i = 0; i < count; i++) {
            com.mivoria.z1.tcpudp.model.Module m = new com.mivoria.z1.tcpudp.model.Module();
            m.setId(pref.getInt("id_" + i, -1));
            m.setIp(pref.getString("ip_" + i, null));
            m.setMac(pref.getString("mac_" + i, null));
            m.setModuleID(pref.getString("moduleid_" + i, null));
            list.add(m);
        }
        return list;
    }

    /**
     * Drops echoes of this app's own scan command and exact duplicate replies, then decodes the
     * rest. Only decoded modules get ids, counting from 1. For example, the packets echo, A, A, X
     * (undecodable), C give A id 1 and C id 2.
     */
    private List<com.mivoria.z1.tcpudp.model.Module> decodePackets(List<DatagramPacket> packets) {
        List<String> filteredList = new ArrayList<>();
        List<com.mivoria.z1.tcpudp.model.Module> result = new ArrayList<>();

        // used to set id for the Module
        int i = 1;
        for (DatagramPacket p : packets) {
            String content = new String(p.getData(),0,p.getLength());
            // The logged number is the id the next decoded module will get, not the packet's
            // position.
            Log.i("NettyManager",i+": "+content);
            if (content.equals(Utils.getCMDScanModules(this))) {
                continue;
            }

            boolean isExisted = false;
            for (String s : filteredList) {
                if (s.equals(content)) {
                    isExisted = true;
                    break;
                }
            }

            if (isExisted)
                continue;
            filteredList.add(content);

            com.mivoria.z1.tcpudp.model.Module m = Utils.decodeBroadcast2Module(content);
            if (m != null) {
                m.setId(i);
                result.add(m);
                i++;
            }
        }

        return result;
    }

    /**
     * An empty list writes nothing, so the previous list stays. A shorter list leaves old
     * higher-index keys behind, but module_count stops loadDevices from reading them. commit
     * writes synchronously.
     */
    private void saveDevices(List<com.mivoria.z1.tcpudp.model.Module> modules) {
        SharedPreferences pref = getSharedPreferences("module_list", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        int i = 0;
        if(modules.size() > 0) {
            for (com.mivoria.z1.tcpudp.model.Module m : modules) {
                editor.putInt("id_" + i, m.getId());
                editor.putString("ip_" + i, m.getIp());
                editor.putString("mac_" + i, m.getMac());
                editor.putString("moduleid_" + i, m.getModuleID());
                i++;
            }

            editor.putInt("module_count", modules.size());
            editor.commit();
        }
    }
}
