/*
 * Runs the app's main screen, a four-page view pager switched from a radio bar, and the background
 * work that screen starts. onCreate requests location and storage permission, and only when both
 * are granted starts a single location fix and push registration; that fix, successful or not,
 * triggers the current home fragment's data load. initView builds the pages, choosing between two
 * fragment sets with AppIdUtil, then requests the user state and registers the upgrade and
 * screen-state receivers. Each network callback wraps its result in a Message with a numeric what
 * code and hands it to callBackUiThread, which updates badges, the person page, the upgrade check
 * and alarm dialogs. Location, version and badge state are kept in public static fields.
 */
package com.mivoria.z1.version4;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.activity.MainActivityAdapter;
import com.mivoria.z1.baiduai.UnitActivity;
import com.mivoria.z1.chat.ChatFragment;
import com.mivoria.z1.chat.RecyclerViewChatFragment;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.ThirdEvent;
import com.mivoria.z1.database.entity.VersionEntity;
import com.mivoria.z1.database.entity.entity4.QureyBindEntity;
import com.mivoria.z1.database.entity.entity5.ThemeEntity;
import com.mivoria.z1.database.entity.entitya2.MessageAllEntity;
import com.mivoria.z1.database.entity.entitya2.SafeLogEntity;
import com.mivoria.z1.device.deviceadd.ConfigWifiActicity;
import com.mivoria.z1.devicea2.safedevice.FullDialogActivity;
import com.mivoria.z1.devicea2.safedevice.dialog.FullDialogFragment;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.main4.MainFragment4;
import com.mivoria.z1.fragment.person.DeviceConnectActivity;
import com.mivoria.z1.fragment.person.PersonFragment;
import com.mivoria.z1.fragment.scene.SceneFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmBindDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.util.UpdateAppReceiver;
import com.mivoria.z1.mine.aboutversion.util.UpdateAppUtils;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppGenerUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.PermissionUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.MainFragment5;
import com.mivoria.z1.version5.ScreenStatusReceiver;
import com.mivoria.z1.version5.fragment.FindFragment;
import com.mivoria.z1.version5.fragment.Scene5Fragment;
import com.mivoria.z1.version5.scene.MainSceneFragment;
import com.mivoria.z1.version6.MainFragment6;
import com.mivoria.z1.view.BadgeView;
import com.mivoria.z1.view.MainViewPager;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页面
 */
public class MainActivity4 extends BaseActivity implements DialogInterface.OnDismissListener {
    /**
     * Both badges are static and only created in initView. remind() must not run before that, or
     * homeBadge is still null.
     */
    private static BadgeView homeBadge, myBadge;

    public static void remind(int totalNum) {
        // Position, colour and text size are set again on every call, so the badge is fully styled
        // by the first call no matter what happened before.
        homeBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        homeBadge.setBadgeBackgroundColor(Color.RED);
        homeBadge.setTextSize(7);
        // Only the badge's visibility changes here. No count text is set on homeBadge, so any nonzero
        // total gives the same mark.
        if (totalNum != 0) {
            homeBadge.show();
        } else {
            homeBadge.hide();
        }
    }

    /**
     * mainSceneFragment and mChatFragment are assigned only when initView builds the first page
     * set, and mSceneFragment only when it builds the second, so the fields of the set not in use
     * stay null.
     */
    private MainSceneFragment mainSceneFragment;
    private SceneFragment mSceneFragment;
    private ChatFragment mChatFragment;
    private Scene5Fragment mScene5Fragment;
    private RecyclerViewChatFragment mRecyclerViewChatFragment;
    private RadioButton sceneRb;
    // 主页四
    private MainFragment4 mMainFragment;
    // 主页五
    private MainFragment5 mMainFragment5;
    private MainFragment6 mMainFragment6;
    private PersonFragment mPersonFragment;

    private MainViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private RadioButton mainRb, meRb, messageRb;
    private ImageView storeRb;
    private TitleView mTitle;
    private LinearLayout mydeviceLl, shareDeviceLl;
    private LinearLayout inHomeLl, outHomeLl, timeSettingLl, inBedLl, outBedLl;
    private ImageView mydeviceIv, shareDeviceIv;
    private TextView mydeviceTv, shareDeviceTv;
    private Button btn_home, btn_my, btn_msg;

    public static int listInfoNum;

    public static String versionId = "";
    /**
     * Only initRedCircle writes this, copying the system-message count from a user-state result.
     */
    public static int msgViewNum;

    /**
     * These keep their default of 0.0 until a fix arrives with error code 0, and a later failed
     * fix leaves the last good values in place.
     */
    public static double latitudeMain, longitudeMain;//定位获取的经纬度

    /**
     * Replaced each time callBackUiThread handles code 51, and getVersion reads it through
     * versionId.
     */
    public static VersionEntity.ObjEntity versionEntity;//版本信息

    /**
     * Starts true, so the first onResume loads the alarm log and messages; onResume clears it, and
     * later resumes reload only if other code sets it back to true.
     */
    public static boolean isRefreshMessage = true;

    /**
     * Set on the client in initLocation; with the one-shot option from getDefaultOption it is
     * expected to run once per startLocation call.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // A null location or a nonzero error code leaves latitudeMain and longitudeMain as
                // they were.
                if (aMapLocation.getErrorCode() == 0) {
                    latitudeMain = aMapLocation.getLatitude(); //获取纬度
                    longitudeMain = aMapLocation.getLongitude(); //获取经度
                }
            }
            // The home data load runs whether or not the fix succeeded, so a failed fix still
            // fills the page, using any older coordinates or 0.0.
            if (AppIdUtil.isChuangWei()) {
                if (mMainFragment6 != null) {
                    mMainFragment6.getAllDate();
                }
            } else {
                if (mMainFragment5 != null) {
                    mMainFragment5.getAllDate();
                }

            }
        }
    };
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private IntentFilter mIntentFilter = null;
    private UpdateAppReceiver mMyBroadcastRecvier = null;
    private ScreenStatusReceiver mScreenStatusReceiver = null;
    private FullDialogFragment fullDialogFragment;
    private FullDialogActivity mFullDialogActivity;
    /**
     * Used only in initView to let the layout extend into the notch area and to read the notch
     * rectangles.
     */
    private NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Called only for its side effect; the returned instance is not kept.
        NettyHandlerUtil.getInstance();
        //动态申请权限，开启定位
        checkLocationPermission();
        initView();
    }

    /**
     * 检查是否开启定位
     */
    private void checkLocationPermission() {
        // A permission that PermissionUtil has marked as rejected stops the request here, so the
        // user is not asked again and neither location nor push registration starts.
        if (PermissionUtil.INSTANCE.isRejectPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            return;
        if (PermissionUtil.INSTANCE.isRejectPermission(Manifest.permission.ACCESS_FINE_LOCATION))
            return;
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                // Location and push registration start only after both permissions are granted; if
                // either is refused, neither one starts.
                initLocation();
                XGPushManager.registerPush(MainActivity4.this,
                        new XGIOperateCallback() {
                            @Override
                            public void onSuccess(Object data, int flag) {
                                Log.d("TPush", "注册成功，设备token为：" + data);
                                // The push account is bound to the stored userId, or to an empty
                                // string when none is stored.
                                XGPushManager.bindAccount(MainActivity4.this, SharedpreferencesUtil.get("userId", ""));
                            }

                            @Override
                            public void onFail(Object data, int errCode, String msg) {
                                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                            }
                        });
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                // Each refused permission is marked, so later calls to checkLocationPermission
                // return at the early checks.
                for (Permission refusedPermission : refusedPermissions) {
                    if (!refusedPermission.isGranted()) {
                        PermissionUtil.INSTANCE.rejectPermission(refusedPermission.permissionName);
                    }
                }
            }
        });
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        //获取当前位置的经纬度
        locationOption = getDefaultOption();
        //为客户端设置参数
        locationClient.setLocationOption(locationOption);
        //为客户端设置监听事件
        locationClient.setLocationListener(locationListener);
        //开始请求位置
        locationClient.startLocation();
        // If the location permission reads as not granted at this point, the home data load runs
        // at once instead of waiting for the listener.
        if (!SoulPermission.getInstance().checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION).isGranted()) {
            if (AppIdUtil.isChuangWei()) {
                if (mMainFragment6 != null) {
                    mMainFragment6.getAllDate();
                }
            } else {
                if (mMainFragment5 != null) {
                    mMainFragment5.getAllDate();
                }
            }
        }
    }

    /**
     * 默认定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Builds a single-fix, high-accuracy request that may return a cached result;
        // setLocationProtocol is a static call, so it sets the protocol for every
        // AMapLocationClient in the process, not only this option.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否gps优先
        mOption.setGpsFirst(false);
        //设置网络请求超时时间
        mOption.setHttpTimeOut(30000);
        //设置定位间隔
        mOption.setInterval(2000);
        //设置是否返回逆地理地址信息
        mOption.setNeedAddress(true);
        //设置是否单次定位
        mOption.setOnceLocation(true);
        //设置是否等待wifi刷新
        mOption.setOnceLocationLatest(false);
        //设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用传感器
        mOption.setSensorEnable(false);
        //设置是否开启wifi扫描
        mOption.setWifiScan(true);
        //设置是否使用缓存定位
        mOption.setLocationCacheEnable(true);
        //设置GeoLanguage
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return mOption;
    }

    @Override
    public boolean enableSliding() {
        return false;
    }

    /**
     * 收到推送事件后刷新监控日志
     *
     * @param event
     */
    public void onEventMainThread(ThirdEvent event) {
        Log.e("nettyUtil", event.getMsg());
        // Code 1016 goes through getHandler() rather than straight to callBackUiThread;
        // callBackUiThread maps it to selectSafetyLog, which refreshes the alarm log.
        Message message = new Message();
        message.what = 1016;
        getHandler().sendMessage(message);
    }

    /**
     * 是否绑定设备
     *
     * @param event
     */
    public void onEventMainThread(QureyBindEntity event) {
        // getMsg() must be non-null, because equals is called on it.
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // Only a message equal to "SearchWaitActivity" starts the bound-device check; any other
        // message is only logged.
        if (msg.equals("SearchWaitActivity")) {
            hasBindDevice();
        }
    }

    /**
     * 查询当前用户是否已绑定设备
     */
    private void hasBindDevice() {
        final HashMap<String, String> map = new HashMap<>();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        // houseId is sent only when the home list and its data are loaded; otherwise the request
        // goes out with an empty map.
        if (Constans.homeListEntity != null && Constans.homeListEntity.getData() != null) {
            map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        }
        mNetWorkUtil.requestPostByAsynew("online/hasBindDevice?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("hasBindDevice", "onSuccess: " + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                // A flag of 1 sends the parsed entity as code 253, which may open the bind dialog;
                // any other flag, and any request failure, sends code 254, which callBackUiThread
                // ignores.
                if (1 == simpleEntty.getFlag()) {
                    Message message = getHandler().obtainMessage(253);
                    message.obj = simpleEntty;
                    callBackUiThread(message);

                } else {
                    Message message = getHandler().obtainMessage(254);
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String message) {
                Message message1 = getHandler().obtainMessage(254);
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order is alarm log first, then message list, but both requests are asynchronous, so
        // their results can arrive in either order.
        if (isRefreshMessage) {
            selectSafetyLog();
            getListMessage();
        }
        isRefreshMessage = false;
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Every candidate home and tab fragment is created, even though the page list later uses
        // only one home fragment.
        mMainFragment = new MainFragment4();
        mMainFragment5 = new MainFragment5();
        mMainFragment6 = new MainFragment6();
        mPersonFragment = new PersonFragment();
        mRecyclerViewChatFragment = new RecyclerViewChatFragment();
        mScene5Fragment = new Scene5Fragment();

        mRadioGroup = (RadioGroup) findViewById(R.id.rg_main_activity);
        btn_msg = findViewById(R.id.btn_msg);
        btn_my = findViewById(R.id.btn_my);
        btn_home = findViewById(R.id.btn_home);
        // homeBadge is anchored to the home button and myBadge to the "my" button.
        homeBadge = new BadgeView(this, btn_home);
        myBadge = new BadgeView(this, btn_my);

        mydeviceIv = (ImageView) findViewById(R.id.iv_icon_side_nav_my);
        shareDeviceIv = (ImageView) findViewById(R.id.iv_icon_side_nav_share);

        mydeviceTv = (TextView) findViewById(R.id.tv_side_nav_my);
        shareDeviceTv = (TextView) findViewById(R.id.tv_side_nav_share);
        //标题栏
        mTitle = (TitleView) findViewById(R.id.title_main);
        mTitle.setHeadBackGone();

        mTitle.setHeadFuntionGone();
        mTitle.clearBackGroud();
        mTitle.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {

            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {

            }
        });


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        notchScreenManager.setDisplayInNotch(this);//设置可以使用刘海屏区域
        // For each notch rectangle the title's top margin is set to that rectangle's bottom edge,
        // so with several rectangles the last one listed decides the margin.
        notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
                        layoutParams.topMargin = rect.bottom;
                        mTitle.setLayoutParams(layoutParams);
                    }
                }
            }
        });

        mainRb = ((RadioButton) findViewById(R.id.rb_main_page));
        storeRb = ((ImageView) findViewById(R.id.btn_voice));
        messageRb = ((RadioButton) findViewById(R.id.rb_message_page));
        meRb = ((RadioButton) findViewById(R.id.rb_me_page));
        sceneRb = ((RadioButton) findViewById(R.id.rb_scene_page));

        // Every tab button and the voice button report to onClick, which maps their ids to pages
        // or actions.
        mainRb.setOnClickListener(this);
        storeRb.setOnClickListener(this);
        messageRb.setOnClickListener(this);
        meRb.setOnClickListener(this);
        sceneRb.setOnClickListener(this);

        mViewPager = (MainViewPager) findViewById(R.id.mvp_main);
        List<Fragment> fragments = new ArrayList<>();

        // Both branches add three pages in the same order, home, scene, then chat or find, and the
        // person page is added after them, so the pages always sit at indices 0 to 3 as onClick
        // expects.
        if (AppIdUtil.isBaseZhiKong()) {
            if (AppIdUtil.isChuangWei()) {
                fragments.add(mMainFragment6);
            } else {
                fragments.add(mMainFragment5);
            }
            fragments.add(mainSceneFragment = new MainSceneFragment());
            fragments.add(mChatFragment = new ChatFragment());
        } else {
            // In this page set the third tab shows FindFragment, so its label is changed to match.
            messageRb.setText("发现");
            mSceneFragment = new SceneFragment();
            fragments.add(mMainFragment);
            fragments.add(mSceneFragment);
            fragments.add(new FindFragment());
        }
        fragments.add(mPersonFragment);


        FragmentManager fragmentManager = getSupportFragmentManager();
        MainActivityAdapter adapter = new MainActivityAdapter(fragmentManager, fragments);
        //设置viewpager
        mViewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps all the pages not on screen alive, so switching tabs
        // does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        // With no connection, the user-state request and theme request are skipped for this launch
        // and only a toast is shown.
        if (DensityUtil.isNetConnected(MainActivity4.this)) {
            updataUserState();//用户状态
            if (AppIdUtil.isChuangWei()) {
                getThemeCode();
            }
        } else {
            ToastUtil.show(MainActivity4.this, R.string.net_error_info);
        }
        // 注册升级广播
        registReceiver();
    }

    private void registReceiver() {
        // Both receivers are registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        mIntentFilter = new IntentFilter(DifferConstans.TEPRINCIPLE_UPDATE);
        mMyBroadcastRecvier = new UpdateAppReceiver();
        registerReceiver(mMyBroadcastRecvier, mIntentFilter);

        mScreenStatusReceiver = new ScreenStatusReceiver();
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);//屏幕开啟广播
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);//屏幕关闭广播
        registerReceiver(mScreenStatusReceiver, screenIntentFilter);
    }

    /**
     * 获取通知列表
     */
    private void getListMessage() {
        final HashMap<String, String> map = new HashMap<>();
        NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        // SharedpreferencesUtil.get is given "" as the default, and the request runs only when the
        // call returns non-null.
        if (SharedpreferencesUtil.get("houseId", "") != null) {
            map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            // A flag of 1 sends the whole entity as code 224, which updates the person page and
            // the badge; any other flag or a failure sends code 225, which is ignored.
            mNetWorkUtil.requestPostByAsynew("sysMsg/getUserMsgs?", map, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    Log.i("getListMessage", "onSuccess: " + respone);
                    MessageAllEntity messageAllEntity = JSON.parseObject(respone, MessageAllEntity.class);
                    if (1 == messageAllEntity.getFlag()) {
                        Message message = getHandler().obtainMessage(224);
                        message.obj = messageAllEntity;
                        callBackUiThread(message);

                    } else {
                        Message message = getHandler().obtainMessage(225);
                        message.obj = messageAllEntity.getMsg();
                        callBackUiThread(message);
                    }

                }

                @Override
                public void onFail(String message) {
                    Message message1 = getHandler().obtainMessage(225);
                    message1.obj = message;
                    callBackUiThread(message1);
                }
            });
        }
    }

    /**
     * 更新用户状态
     */
    private void updataUserState() {
        final NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        final HashMap<String, String> map = new HashMap<>();

        // The stored value under "userphone" is what is sent as userId.
        map.put("userId", SharedpreferencesUtil.get("userphone", ""));
        map.put("appId", DifferConstans.APPID_S);
        map.put("appBrandId", DifferConstans.APPID_S_VOICE);

        mNetWorkUtil.requestPostByAsynew("userInfo/updateUserInfoOfState?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("updataUserState", "onSuccess: " + respone);
                // A response shorter than 100 characters is dropped without sending any code, so
                // no version check or red dot update happens.
                if (respone.length() < 100) {
                    return;
                }
                // A flag of -401 gives code 14, 1 gives code 51 with the version object, and any
                // other flag gives code 52; codes 14 and 52 do nothing in callBackUiThread.
                VersionEntity versionEntity = JSON.parseObject(respone, VersionEntity.class);
                //session失效
                if (-401 == versionEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(14);
                    message.obj = versionEntity;
                    callBackUiThread(message);

                } else if (1 == versionEntity.getFlag()) {
                    Message message1 = getHandler().obtainMessage(51);
                    message1.obj = versionEntity.getObj();
                    callBackUiThread(message1);
                } else {
                    Message message2 = getHandler().obtainMessage(52);
                    message2.obj = versionEntity.getMsg();
                    callBackUiThread(message2);
                }
            }

            @Override
            public void onFail(String message) {
                Message message2 = getHandler().obtainMessage(52);
                message2.obj = message;
                callBackUiThread(message2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The iv_add_device id is not among the views given this listener in initView, so that
        // case runs only if another view with that id is wired to it.
        switch (v.getId()) {
            case R.id.iv_add_device:
                startActivity(new Intent(this, ConfigWifiActicity.class));
                break;
            case R.id.rb_main_page:
                // Page indices follow the order set in initView: 0 home, 1 scene, 2 chat or find,
                // 3 person; false turns off the scroll animation.
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_scene_page:
                mViewPager.setCurrentItem(1, false);
                // Only the second page set has mSceneFragment, so the refresh is limited to it.
                if (!AppIdUtil.isBaseZhiKong()) {
                    mSceneFragment.reRefrash();
                }
                break;
            case R.id.rb_message_page:
                mViewPager.setCurrentItem(2, false);
                break;
            case R.id.rb_me_page:
                mViewPager.setCurrentItem(3, false);
                break;
            case R.id.btn_voice:
                if (DensityUtil.isNetConnected(MainActivity4.this)) {
                    Intent intent = new Intent(UniKongApp.getActivity(), UnitActivity.class);
                    // With no device list loaded the voice screen is not opened and nothing is
                    // shown.
                    if (Constans.deviceNumList == null || Constans.deviceNumList.size() == 0) {
                        return;
                    }
                    // deviceNumListPosition must be a valid index into deviceNumList, or get
                    // throws.
                    intent.putExtra("homeName", Constans.deviceNumList.get(Constans.deviceNumListPosition));
                    startActivity(intent);
                } else {
                    ToastUtil.show(MainActivity4.this, R.string.net_error_info);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any toast still on screen is closed when the activity is paused.
        ToastUtil.disMiss(this);
    }

    @Override
    public void callBackUiThread(Message mMessage) {

        // Codes 225, 52, 14, 254 and 50 are failure or session results that are handled as no-ops.
        switch (mMessage.what) {
            case 224:// 列表消息
                //获取通知信息
                MessageAllEntity messageAllEntity = (MessageAllEntity) mMessage.obj;
                // A failure inside the person fragment is only printed, so the badge update below
                // still runs.
                try {
                    mPersonFragment.setBindCircle(messageAllEntity);
                    mPersonFragment.setMessageNum(messageAllEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // getObj() must be non-null here. A zero total hides myBadge, and any other total
                // shows it with the count.
                if (messageAllEntity.getObj().getTotalNum() != 0) {
                    remind1(btn_msg, messageAllEntity.getObj().getTotalNum());
                } else {
                    myBadge.hide();
                }
                break;
            case 225:// 列表消息

                break;
            case 51:
                // The static versionEntity and versionId are replaced before the comparison and
                // upgrade check use them.
                versionEntity = (VersionEntity.ObjEntity) mMessage.obj;
                // Keeps the number part after the first 2 characters of the id, up to the next "_".
                // For example, "V_6.6.0_release" gives "6.6.0".
                String serverVersionId = versionEntity.getVersionInfo().getVersionId();
                versionId = serverVersionId.substring(Math.min(2, serverVersionId.length())).split("_")[0];
                //判断是否显示版本红色点
                if (!versionId.equals(AppGenerUtil.getVersionName(MainActivity4.this))) {
                    mPersonFragment.isShowRedCircle(true);
                } else {
                    mPersonFragment.isShowRedCircle(false);
                }
                // The upgrade check runs on every successful user-state result, whether or not the
                // red dot was shown.
                getVersion(versionEntity.getVersionInfo().getServiceUrl());
                break;
            case 52:// 获取用户状态失败

                break;
            case 14:// session过期
                break;
            case 1016:// tpush推送
                //监控通知
                selectSafetyLog();
                break;
            case 253:// 是否绑定设备
                // 是否跳转到连接设备页面
                SimpleEntty simpleEntty = (SimpleEntty) mMessage.obj;
                // getObj() must be non-null here; only the value "1" opens the dialog, and any
                // other value does nothing.
                if (simpleEntty.getObj().equals("1")) {
                    ConfirmBindDialog dialog = new ConfirmBindDialog(UniKongApp.getActivity(), new Callback() {
                        @Override
                        public void callback(int position) {
                            // Only choice 1 opens the device connect screen; any other choice just
                            // closes the dialog.
                            if (position == 1) {
                                Intent intent = new Intent(MainActivity4.this, DeviceConnectActivity.class);
                                intent.putExtra("isFirst", "1");
                                startActivity(intent);
                            }
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
                break;
            case 254:// 是否绑定设备
                break;
            case 266:
                // The theme from getThemeCode is stored for later use by AddressNameUtil.
                AddressNameUtil.setInstance((ThemeEntity) mMessage.obj);
                break;
            /**
             * 监控 失败
             */
            case 50:
                break;
            case 49:
                // A null list does nothing, and an empty list only closes the dialog already on
                // screen, so a new empty log clears the alert.
                if (mMessage.obj != null) {
                    if (fullDialogFragment != null && fullDialogFragment.getShowsDialog()) { // 界面上有dialog才要去消失
                        fullDialogFragment.eixtDioalog();
                    }
                    if (((List) mMessage.obj).size() != 0) {
                        // When another activity is on top, a "关闭" event is posted on EventBus and
                        // the list is sent to FullDialogActivity, since the dialog fragment can
                        // only be shown on this activity.
                        if (UniKongApp.getActivity() == this) {
                            fullDialogFragment = new FullDialogFragment(UniKongApp.getActivity(), (List) mMessage.obj);
                            fullDialogFragment.show(getSupportFragmentManager(), "FullDialogFragment");
                        } else {
                            EventBus.getDefault().post(new EventBusEntity("关闭"));
                            Intent dialgoFull = new Intent(UniKongApp.getActivity(), FullDialogActivity.class);
                            // The list from SafeLogEntity is passed as a Serializable extra, so
                            // its runtime type and items must be serializable.
                            dialgoFull.putExtra("addBeans", (Serializable) mMessage.obj);
                            startActivity(dialgoFull);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void remind1(View view, int totalNum) {
        // This always draws on myBadge, which is anchored to btn_my. The view argument does not
        // change where the badge appears.
        myBadge.setText(totalNum + "");
        // The margins of 40 and 3 move the count away from the button's top-right corner, and the
        // text size of 12 differs from the 7 used by remind.
        myBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        myBadge.setTextColor(Color.WHITE);
        myBadge.setBadgeBackgroundColor(Color.RED);
        myBadge.setTextSize(12);
        myBadge.setBadgeMargin(40, 3);
        myBadge.show();
    }

    private void initRedCircle(VersionEntity.ObjEntity objEntity) {
        // The same rule applies here: the number part after the first 2 characters, up to "_".
        String serverVersionId = objEntity.getVersionInfo().getVersionId();
        versionId = serverVersionId.substring(Math.min(2, serverVersionId.length())).split("_")[0];//当前服务器上的app版本
        //通知消息信息的条数
        int SysMsgNnum = objEntity.getSysMsgNnum();
        msgViewNum = SysMsgNnum;
    }


    /**
     * 升级代码
     *
     * @param url
     */
    private void getVersion(String url) {
        // The apk URL is stored in DifferConstans.versionUrl as well as passed to the updater
        // below.
        DifferConstans.versionUrl = url;
        // The check compares versionId with the installed version name, downloads in the app, does
        // not force the update, and runs automatically without a user action.
        UpdateAppUtils
                .from(this)
                .checkBy(UpdateAppUtils.CHECK_BY_VERSION_NAME)//更新检查方式
                .serverVersionName(versionId)
                .serverVersionCode(5)
                .apkPath(url)
                .downloadBy(UpdateAppUtils.DOWNLOAD_BY_APP)
                .isForce(false)
                .update(UpdateAppUtils.STATE_AUTO);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }


    public void getThemeCode() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("code", "swaiot_zhikong_theme");
        // Only a flag of 1 sends code 266; other flags and failures leave the stored theme as it
        // was.
        NetWorkUtil.instans().requestGetByAsy("theme/get?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("getThemeCode", "UpdatePwActivity onSuccess()" + respone);
                ThemeEntity themeEntity = JSON.parseObject(respone, ThemeEntity.class);
                if (1 == themeEntity.getFlag()) {

                    Message message = getHandler().obtainMessage(266);
                    message.obj = themeEntity;
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * 获取监控告警日志
     */
    private void selectSafetyLog() {
        final NetWorkUtil mNetWorkUtil = NetWorkUtil.instans();
        final HashMap<String, String> map = new HashMap<>();
        // The request asks from offset 0 with viewFlag 0; a flag of 1 sends the log list as code
        // 49, which may show the full-screen alarm dialog.
        map.put("startNo", "0");
        map.put("viewFlag", "0");

        mNetWorkUtil.requestPostByAsynew("safety/selectSafetyLog?", map, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("selectSafetyLog", "ShareDeviceActivity onSuccess()" + respone);
                final SafeLogEntity versionEntity = JSON.parseObject(respone, SafeLogEntity.class);

                if (1 == versionEntity.getFlag()) {
                    Message message = getHandler().obtainMessage(49);
                    message.obj = versionEntity.getObj();
                    callBackUiThread(message);
                } else {
                    Message message1 = getHandler().obtainMessage(50);
                    message1.obj = versionEntity.getMsg();
                    callBackUiThread(message1);
                }
            }

            // A request failure sends no code, so any dialog on screen stays until the next
            // successful result.
            @Override
            public void onFail(String message) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location is stopped before the receivers are removed; the receivers were registered in
        // initView, so onDestroy relies on initView having run.
        destroyLocation();
        unregisterReceiver(mMyBroadcastRecvier);
        unregisterReceiver(mScreenStatusReceiver);
    }

    /**
     * 销毁定位对象
     */
    private void destroyLocation() {
        // locationClient stays null when initLocation never ran, for example if a permission was
        // refused, so the cleanup is skipped then.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
}
