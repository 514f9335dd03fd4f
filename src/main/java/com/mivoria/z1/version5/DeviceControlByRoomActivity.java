/*
 * Builds a swipeable set of device-control pages for the devices of one room and opens it on the
 * device the user came from. The device list comes either from a JSON "parentBean" extra, parsed
 * at once in initView, or from an "appliance/list" request whose reply callBackUiThread filters
 * down to the room (and floor, when the home has floors). setPagerNumber turns each device into a
 * DeviceEntityV4 bean and picks a fragment by device type. While doing so it records
 * localPosition, a1Number and the index of a device that got no page. showOpenedDevicePage then
 * uses those fields to turn a device index into a page index, so setPagerNumber must run before
 * the adapter is installed and before showOpenedDevicePage. The two onEventMainThread handlers
 * switch swiping on or off and close the screen on two fixed messages.
 */
package com.mivoria.z1.version5;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.gateway.KuQiPanelFragment;
import com.mivoria.z1.gateway.LCSafeDeviceFragment;
import com.mivoria.z1.gateway.SwoitLockFragment;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.AirA1Fragment;
import com.mivoria.z1.version4.fragment.AirA2Fragment;
import com.mivoria.z1.version4.fragment.AirCleanerFragment;
import com.mivoria.z1.version4.fragment.DependentACFragment;
import com.mivoria.z1.version4.fragment.FanA1Fragment;
import com.mivoria.z1.version4.fragment.FanA2Fragment;
import com.mivoria.z1.version4.fragment.LightA1Fragment;
import com.mivoria.z1.version4.fragment.LightMultiFragment;
import com.mivoria.z1.version4.fragment.MovieCameraFragment;
import com.mivoria.z1.version4.fragment.MusicFragment;
import com.mivoria.z1.version4.fragment.SafeDeviceFragment;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.version4.fragment.SofaDeviceFragment;
import com.mivoria.z1.version4.fragment.SweepA1Fragment;
import com.mivoria.z1.version4.fragment.SweepA2Fragment;
import com.mivoria.z1.version4.fragment.SwitchFragment;
import com.mivoria.z1.version4.fragment.TvA1BoxFragment;
import com.mivoria.z1.version4.fragment.TvA1Fragment;
import com.mivoria.z1.version4.fragment.TvA2BoxFragment;
import com.mivoria.z1.version4.fragment.TvA2Fragment;
import com.mivoria.z1.version4.fragment.ZigbeeDeviceFragment;
import com.mivoria.z1.version5.curtainandWindow.Curtain5Fragment;
import com.mivoria.z1.version5.fragment.ClothesHangerFragment;
import com.mivoria.z1.version5.fragment.FloorHeatingFragment;
import com.mivoria.z1.version5.fragment.FreshAirFragment;
import com.mivoria.z1.version5.fragment.MultiControllerFragment;
import com.mivoria.z1.version5.fragment.RGBLightFragment;
import com.mivoria.z1.version5.fragment.SafetyValveFragment;
import com.mivoria.z1.version5.fragment.TempControlFragment;
import com.mivoria.z1.version5.fragment.WindowOpenerFragment;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.card.SituationalTriggerFragment;
import com.mivoria.z1.ybl.panel.YblPanelFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceControlByRoomActivity extends BaseActivity {
    /**
     * Pager whose swiping is switched through setScanScroll: turned on when the pages are
     * installed and flipped by CanloopEvent afterwards.
     */
    private ScrollViewPager mViewPager;
    /**
     * One fragment per device that got a page, in device-list order, so a page index can be
     * smaller than the device index. setPagerNumber fills it, the same list instance is handed to
     * BaseFragmentPagerAdapter, and the page listener indexes it by page position.
     */
    private List<BaseFragment> fragmentList;
    private FragmentManager manager;
    private BaseFragmentPagerAdapter mAdAdapter;
    /**
     * Compared with each device's getId() in setPagerNumber to find localPosition. The special
     * value "air" also appends an extra AirA1Fragment page after all device pages.
     */
    private String id;//上个界面传过来的id
    /**
     * Holds the device-list index of the opened device until showOpenedDevicePage has run, and a
     * page index once onPageSelected has fired. It stays 0 when no device id matches, so the first
     * page is shown.
     */
    private int localPosition = 0;
    /**
     * Count subtracted from localPosition to get the page index. It counts devices of type "000",
     * "022" and "020" across the whole list, plus "042" devices up to and including the opened
     * one; none of these types gets a page.
     */
    private int a1Number = 0;//相对A1位置的数字
    /**
     * Guide overlay; a click hides it and stores false under the key ziId + "scroll".
     */
    private RelativeLayout rl_learn_guide;
    private String deviceIp = "";
    /**
     * Stays "0" when the pages come from the parentBean extra. It becomes "1" once a fetched
     * device list is non-empty, and is then passed as "loadErrorType" to AirA2Fragment and
     * DependentACFragment.
     */
    private String isAddState = "0";
    /**
     * Prefix of the preference key written when the guide overlay is dismissed, e.g. ziId "7"
     * gives the key "7scroll".
     */
    private String ziId;
    /**
     * Set by setPagerNumber when a device of type "051", or type "023" with model "1", is given no
     * page; showOpenedDevicePage clears it again.
     */
    private boolean isNeedDeleteLock = false;
    /**
     * Index in the device list of the device that got no page; 100 is the value for none, both
     * initially and after showOpenedDevicePage resets it.
     */
    private int isNeedDeleteLockPosition = 100;
    public static String safeDefenceType = "";
    /**
     * Devices of the room parsed from the parentBean extra; only filled on that path.
     */
    private List<AllDeviceEntity.DataBean.DeviceBean> mDeviceBeans;
    /**
     * Created only by initLoadDialog on the fetch path; callBackUiThread dismisses it when the
     * reply has been handled.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * A true message turns swiping off and a false one turns it back on, because the flag is
     * passed negated.
     */
    public void onEventMainThread(CanloopEvent event) {
        boolean msg = event.getMsg();
        Log.e("nettyUtil", msg + "");
        mViewPager.setScanScroll(!msg);
    }

    /**
     * Closes this screen when the event text equals either of the two fixed strings below; every
     * other text is ignored.
     */
    public void onEventMainThread(EventBusEntity event) {
        String msg = event.getMsg();
        if (msg.equals("插座已删除")) {
            Log.e("nettyUtil", msg);
            finish();
        }
        if (msg.equals("创维大屏已解绑")) {
            Log.e("nettyUtil", msg);
            finish();
        }
    }

    /**
     * Creates and shows a new dialog each time it is called. getApplicanceList calls it before its
     * request, so the dialog exists by the time callBackUiThread checks isShowing.
     */
    protected void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

    /**
     * The layout must be set before initView, which looks up the pager and guide views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Shows the page of the device the screen was opened for. A device that got no page (type
     * "051", or "023" with model "1") moves every later page left by one. When the target device
     * comes after it, one more is taken off. Example: devices [light, lock model "1", tv] opened
     * for the tv give localPosition 2, a1Number 0 and skipped index 1, so page 1 is shown. Both
     * fields are reset afterwards. Only the last skipped index is kept, so a second skipped device
     * is not counted by this step.
     */
    private void showOpenedDevicePage() {
        // Both conditions hold only after setPagerNumber skipped a device; the second argument
        // false in the calls below jumps to the page without a scroll animation.
        if (isNeedDeleteLock && isNeedDeleteLockPosition != 100) {
            //有设备没有生成页面
            if (isNeedDeleteLockPosition < localPosition) {
                //该设备在当前设备之前，页码需要减一
                mViewPager.setCurrentItem(localPosition - a1Number - 1, false);
            } else {
                // Also taken when the opened device is itself the skipped one, since its index is
                // then equal to localPosition, not smaller.
                mViewPager.setCurrentItem(localPosition - a1Number, false);
            }
            isNeedDeleteLockPosition = 100;
            isNeedDeleteLock = false;
        } else {
            // No skipped device: only the a1Number offset applies, e.g. localPosition 3 and
            // a1Number 1 show page 2.
            mViewPager.setCurrentItem(localPosition - a1Number, false);
        }
    }

    /**
     * Reads the intent extras and then takes one of two paths. With a parentBean extra it builds
     * the pages at once; without one it requests the device list, and the pages are built later in
     * callBackUiThread. The page listener is attached on both paths.
     */
    private void initView() {
        mViewPager = findViewById(R.id.mvp_main_top);
        rl_learn_guide = findViewById(R.id.rl_learn_guide);
        // Clicks are routed to this activity's onClick, which hides the overlay.
        rl_learn_guide.setOnClickListener(this);

        // Must exist before setPagerNumber fills it and before the page listener reads it.
        fragmentList = new ArrayList<>();
        id = getIntent().getExtras().get("id").toString();//由哪个界面跳过来
        ziId = getIntent().getExtras().get("ziId").toString();//为了识别滑动的次数
        // The parentBean extra holds the room's data as JSON, so on this path no network request
        // is made and no loading dialog is shown.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("parentBean") != null) {
            // Parsed with fastjson into the same DataBean type the fetched list uses, so
            // setPagerNumber handles both sources alike.
            AllDeviceEntity.DataBean dataBean = JSON.parseObject(getIntent().getExtras().get("parentBean").toString(), AllDeviceEntity.DataBean.class);
            mDeviceBeans = dataBean.getDevices();
            // A null device list leaves fragmentList empty, and the adapter then has no pages.
            if (mDeviceBeans != null) {
                setPagerNumber(mDeviceBeans);
            }
            manager = getSupportFragmentManager();
            // The adapter gets the list that setPagerNumber has just filled.
            mAdAdapter = new BaseFragmentPagerAdapter(manager, fragmentList);

            mViewPager.setScanScroll(true);

            mViewPager.setAdapter(mAdAdapter);
            // ViewPager keeps two pages on each side of the current one alive, so neighbouring
            // device fragments are not rebuilt on every swipe.
            mViewPager.setOffscreenPageLimit(2);
            // Runs after setAdapter so the computed index refers to the installed pages.
            showOpenedDevicePage();

            mAdAdapter.notifyDataSetChanged();
        } else {
            // Shows the loading dialog and requests all appliances of the house; the reply arrives
            // in callBackUiThread.
            getApplicanceList();
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("onPageScrolled", position + "");
            }

            @Override
            public void onPageSelected(int position) {
                // From here on localPosition holds a page index rather than a device index.
                localPosition = position;//保存一个位置，然后跳转过来，显示对应的界面
                // Logs the class of the fragment shown at the selected page.
                Log.i("打印", position + " -- " + fragmentList.get(position).getClass().getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("onPageChanged", state + "");
            }
        });

    }
    public void  printFragment(){

        int currentItem = mViewPager.getCurrentItem();
        Log.d("打印", "printFragment: "+fragmentList.get(currentItem).getClass().getName());
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The NettyManager context is closed only when local control mode is on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    /**
     * Besides the base handling, only the guide overlay is acted on here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rl_learn_guide) {
            rl_learn_guide.setVisibility(View.GONE);
            // Stores false under ziId + "scroll", e.g. ziId "12" writes the key "12scroll".
            SharedpreferencesUtil.save(ziId + "scroll", false);
        }

    }

    /**
     * 加载Pager
     *  @param deviceList
     */


    private List<BaseFragment> setPagerNumber(List<AllDeviceEntity.DataBean.DeviceBean> deviceList) {
        // Only the fragment list is reset. localPosition, a1Number and the skipped index keep
        // their earlier values unless the loop below overwrites them.
        fragmentList.clear();

        // Each device adds at most one fragment, in list order, so a device's page index is its
        // list index minus the number of earlier devices that got no page.
        for (int i = 0; i < deviceList.size(); i++) {
            AllDeviceEntity.DataBean.DeviceBean device = deviceList.get(i);
            // If the id occurs more than once, the last matching index wins.
            if (device.getId().equals(id)) {
                localPosition = i;
            }
            // These types fall through to the default branch below and get no page, so they are
            // counted to shift the target page left; they are counted wherever they sit in the
            // list.
            if (device.getDeviceType().equals("000") || device.getDeviceType().equals("022") || device.getDeviceType().equals("020")) {
                //A1类设备计数
                a1Number++;
            }
            // A fresh bean per device carries the common fields to whichever fragment is chosen.
            // Note that id and deviceId both start as the device's id.
            DeviceEntityV4.DataBean.DevicesBean deviceBean = new DeviceEntityV4.DataBean.DevicesBean();

            deviceBean.setDeviceBrand(device.getDeviceBrand());
            deviceBean.setZiId(device.getZiId());
            deviceBean.setRid(device.getRid());
            deviceBean.setId(device.getId());
            deviceBean.setDeviceInfrared(device.getDeviceInfrared());
            deviceBean.setAddressId(device.getAddressId());
            deviceBean.setAddressName(device.getAddressName());
            deviceBean.setDeviceModel(device.getDeviceModel());
            deviceBean.setDeviceName(device.getName());
            deviceBean.setModelName(device.getModelName());
            deviceBean.setDeviceType(device.getDeviceType());
            deviceBean.setCollect(device.isCollect());
            deviceBean.setDeviceId(device.getId());
            // Non-empty addition values override the fields set above. cancelFlag is parsed as an
            // int, so non-numeric text throws NumberFormatException, and a non-empty addition rid
            // replaces the rid copied earlier.
            if (device.getAddition() != null) {
                if (!device.getAddition().getCancelFlag().isEmpty()) {
                    deviceBean.setCancelFlag(Integer.parseInt(device.getAddition().getCancelFlag()));
                }
                if (!device.getAddition().getRid().isEmpty()) {
                    deviceBean.setRid(device.getAddition().getRid());
                }
            }

            // Any type not listed here reaches default. Such a device gets no page and, unlike
            // "051" and "023" with model "1", is not recorded as skipped.
            switch (device.getDeviceType()) {
                case "015":
                case "024":
                    deviceBean.setDeviceType(device.getDeviceType());
                    deviceBean.setDeviceInfrared(device.getDeviceInfrared());
                    SafeDeviceFragment instance = SafeDeviceFragment.getInstance(deviceBean);
                    fragmentList.add(instance);
                    break;
                case "048":
                    // Same page as the two types above, but the bean also carries the device's
                    // subType.
                    deviceBean.setSubType(device.getSubType());
                    deviceBean.setDeviceType(device.getDeviceType());
                    deviceBean.setDeviceInfrared(device.getDeviceInfrared());
                    SafeDeviceFragment subTypeSafeFragment = SafeDeviceFragment.getInstance(deviceBean);
                    fragmentList.add(subTypeSafeFragment);
                    break;
                case "021"://开窗器
                    // The window-opener page also gets the device's voiceFlag.
                    deviceBean.setVoiceFlag(device.getVoiceFlag());
                    WindowOpenerFragment windowOpenerFragment = WindowOpenerFragment.getInstance(deviceBean);
                    fragmentList.add(windowOpenerFragment);
                    break;
                case "054":
                    deviceBean.setDeviceType(device.getDeviceType());
                    deviceBean.setDeviceInfrared(device.getDeviceInfrared());
                    KuQiPanelFragment oneHoleFragment = KuQiPanelFragment.getInstance(deviceBean);
                    fragmentList.add(oneHoleFragment);
                    break;
                case "047"://全彩灯
                    // The full-colour light page gets subType and voiceFlag in addition to the
                    // common fields.
                    deviceBean.setSubType(device.getSubType());
                    deviceBean.setVoiceFlag(device.getVoiceFlag());
                    RGBLightFragment rgbLightFragment = RGBLightFragment.getInstance(deviceBean);
                    fragmentList.add(rgbLightFragment);
                    break;
                case "025":
                case "045":
                case "044":
                case "043":
                    deviceBean.setDeviceType(device.getDeviceType());
                    deviceBean.setDeviceInfrared(device.getDeviceInfrared());
                    // For these types id and deviceId are swapped relative to the defaults: id
                    // becomes the device's deviceId and deviceId becomes the device's own id.
                    deviceBean.setId(device.getDeviceId());
                    deviceBean.setDeviceId(device.getId());
                    LCSafeDeviceFragment lcSafeDeviceFragment = LCSafeDeviceFragment.getInstance(deviceBean);
                    fragmentList.add(lcSafeDeviceFragment);
                    break;
                case "023":
                    // Model "1" produces no page and only records its index; model "2" gets
                    // SwoitLockFragment; every other model gets LCSafeDeviceFragment with the same
                    // id swap as above.
                    if (device.getDeviceModel().equals("1")) {
                        //不生成页面，记下位置
                        isNeedDeleteLock = true;
                        isNeedDeleteLockPosition = i;
                    } else if (device.getDeviceModel().equals("2")) {
                        deviceBean.setDeviceType(device.getDeviceType());
                        deviceBean.setDeviceInfrared(device.getDeviceInfrared());
                        deviceBean.setId(device.getDeviceId());
                        deviceBean.setDeviceId(device.getId());
                        SwoitLockFragment swoitLockFragment = SwoitLockFragment.getInstance(deviceBean);
                        fragmentList.add(swoitLockFragment);
                    } else {
                        deviceBean.setDeviceType(device.getDeviceType());
                        deviceBean.setDeviceInfrared(device.getDeviceInfrared());
                        deviceBean.setId(device.getDeviceId());
                        deviceBean.setDeviceId(device.getId());
                        LCSafeDeviceFragment lockFragment = LCSafeDeviceFragment.getInstance(deviceBean);
                        fragmentList.add(lockFragment);
                    }
                    break;

                case "019":
                    //晾衣架
                    if (device.getLastInfo() != null) {
                        // The state values are copied field by field into the DeviceEntityV4 form
                        // the fragment expects.
                        DeviceEntityV4.DataBean.DevicesBean.LastInfoBean lastInfoBean = new DeviceEntityV4.DataBean.DevicesBean.LastInfoBean();
                        lastInfoBean.setAirdrying(device.getLastInfo().getAirdrying());
                        lastInfoBean.setAnion(device.getLastInfo().getAnion());
                        lastInfoBean.setDisinfect(device.getLastInfo().getDisinfect());
                        lastInfoBean.setLight(device.getLastInfo().getLight());
                        lastInfoBean.setOpenFlag(device.getLastInfo().getOpenFlag());
                        lastInfoBean.setStoving(device.getLastInfo().getStoving());
                        lastInfoBean.setVoice(device.getLastInfo().getVoice());
                        deviceBean.setLastInfo(lastInfoBean);
                    }
                    deviceBean.setVoiceFlag(device.getVoiceFlag());
                    ClothesHangerFragment clothesHangerFragment = ClothesHangerFragment.getInstance(deviceBean);
                    fragmentList.add(clothesHangerFragment);
                    break;
                case "018":
                    //虚拟面板
                    deviceBean.setDeviceCount(Integer.parseInt(device.getKeyCount()));
                    deviceBean.setId(device.getId());
                    YblPanelFragment yblPanelFragment = YblPanelFragment.getInstance(deviceBean);
                    fragmentList.add(yblPanelFragment);
                    break;
                case "041":
                    //情景触发器
                    deviceBean.setDeviceCount(Integer.parseInt(device.getKeyCount()));
                    deviceBean.setId(device.getId());
                    SituationalTriggerFragment situationalTriggerFragment = SituationalTriggerFragment.getInstance(deviceBean);
                    fragmentList.add(situationalTriggerFragment);
                    break;
                case "026":
                    //多控面板controller
                    deviceBean.setSubType(device.getSubType());
                    deviceBean.setVoiceFlag(device.getVoiceFlag());
                    MultiControllerFragment multiControllerFragment = MultiControllerFragment.getInstance(deviceBean);
                    fragmentList.add(multiControllerFragment);
                    break;

                case "051":
                    //不生成页面，记下位置
                    isNeedDeleteLock = true;
                    isNeedDeleteLockPosition = i;
                    break;
                case "009":
                    //窗帘
                    //相关设备的时候，把关联设备的id传过去
                    if (device.getChildren().size() != 0) {
                        deviceBean.setRelatedStatus("1");
                        deviceBean.setRelatedId(device.getRelatedId());
                        DeviceEntityV4.DataBean.DevicesBean.RelatedBlindBean blindBean = new DeviceEntityV4.DataBean.DevicesBean.RelatedBlindBean();
                        // Each control key that has at least one command stores its first command
                        // as the open, stop or close code, chosen by key name. Other names are
                        // ignored, and a later key with the same name overwrites an earlier one.
                        List<AllDeviceEntity.DataBean.DeviceBean.ControlKeyBean> childrenControlKeys = device.getChildren().get(0).getControlKeys();
                        for (int i1 = 0; i1 < childrenControlKeys.size(); i1++) {
                            if (childrenControlKeys.get(i1).getCmds().size() != 0) {
                                String code = childrenControlKeys.get(i1).getCmds().get(0);
                                switch (childrenControlKeys.get(i1).getName()) {
                                    case "open":
                                        blindBean.setOpenCode(code);
                                        break;
                                    case "stop":
                                        blindBean.setStopCode(code);
                                        break;
                                    case "close":
                                        blindBean.setCloseCode(code);
                                        break;
                                }
                            }
                        }
                        // The related blind is identified by the first child's id.
                        blindBean.setId(device.getChildren().get(0).getId());
                        if (device.getChildren().get(0) != null) {
                            if (device.getChildren().get(0).getLastInfo() != null) {
                                blindBean.setOpenFlag(device.getChildren().get(0).getLastInfo().getOpenFlag());
                            }
                        }

                        deviceBean.setRelatedBlind(blindBean);
                    } else {
                        deviceBean.setRelatedStatus("0");
                    }
                    // The curtain's own keys are mapped to its open, stop and close codes in the
                    // same way.
                    List<AllDeviceEntity.DataBean.DeviceBean.ControlKeyBean> controlKeys = device.getControlKeys();
                    for (int i1 = 0; i1 < controlKeys.size(); i1++) {
                        if (controlKeys.get(i1).getCmds().size() != 0) {
                            String code = controlKeys.get(i1).getCmds().get(0);
                            switch (controlKeys.get(i1).getName()) {
                                case "open":
                                    deviceBean.setOpenCode(code);
                                    break;
                                case "stop":
                                    deviceBean.setStopCode(code);
                                    break;
                                case "close":
                                    deviceBean.setCloseCode(code);
                                    break;
                            }
                        }
                    }
                    deviceBean.setBlindType(device.getSubType());
                    deviceBean.setVoiceFlag(device.getVoiceFlag());
                    deviceBean.setControlKeys(device.getControlKeys());
                    Curtain5Fragment blindFragment = null;
                    Bundle bundle = new Bundle();
                    // The relatedStatus extra is used only for the device the screen was opened
                    // for; every other curtain gets the status computed above. Example: extra id
                    // "5" with relatedStatus "1" gives curtain "5" the value "1", while curtain
                    // "6" keeps its own.
                    if (getIntent().getExtras().get("relatedStatus") != null) {
                        if (getIntent().getExtras().get("id").toString().equals(device.getId())) {
                            bundle.putString("relatedStatus", getIntent().getExtras().get("relatedStatus").toString());
                        } else {
                            bundle.putString("relatedStatus", deviceBean.getRelatedStatus());

                        }
                    } else {
                        bundle.putString("relatedStatus", deviceBean.getRelatedStatus());

                    }

                    blindFragment = Curtain5Fragment.getInstance(deviceBean);
                    blindFragment.setArguments(bundle);
                    fragmentList.add(blindFragment);
                    break;
                case "006":
                    //tvbox
                    if (device.getHardwares() != null && device.getHardwares().getInfrared().equals("101")) {//A1
                        TvA1BoxFragment tvA1BoxFragment = TvA1BoxFragment.getInstance(deviceBean);
                        Bundle tvA1Bundle = new Bundle();
                        // The tvStateTag extra is passed through when present and defaults to "1"
                        // otherwise.
                        if (getIntent().getExtras().get("tvStateTag") != null) {
                            tvA1Bundle.putString("tvStateTag", getIntent().getExtras().get("tvStateTag").toString());
                        } else {
                            tvA1Bundle.putString("tvStateTag", "1");
                        }
                        tvA1BoxFragment.setArguments(tvA1Bundle);
                        fragmentList.add(tvA1BoxFragment);
                    } else {//A2
                        // A2 pages start with fixed arguments: loadStatus "0", loadErrorType "0"
                        // and subVersion "A2".
                        TvA2BoxFragment tvA2BoxFragment = TvA2BoxFragment.getInstance(deviceBean);
                        Bundle tvA2Bundle = new Bundle();
                        tvA2Bundle.putString("loadStatus", "0");
                        tvA2Bundle.putString("loadErrorType", "0");
                        tvA2Bundle.putString("subVersion", "A2");
                        tvA2BoxFragment.setArguments(tvA2Bundle);
                        fragmentList.add(tvA2BoxFragment);
                    }
                    break;
                case "005":
                    //sweep

                    if (device.getHardwares() != null && device.getHardwares().getInfrared().equals("101")) {//A1
                        SweepA1Fragment sweepA1Fragment = SweepA1Fragment.getInstance(deviceBean);
                        Bundle sweepA1Bundle = new Bundle();
                        if (getIntent().getExtras().get("sweepStateTag") != null) {
                            sweepA1Bundle.putString("sweepStateTag", getIntent().getExtras().get("sweepStateTag").toString());
                        } else {
                            sweepA1Bundle.putString("sweepStateTag", "1");
                        }
                        sweepA1Fragment.setArguments(sweepA1Bundle);
                        fragmentList.add(sweepA1Fragment);
                    } else {//A2
                        SweepA2Fragment sweepA2Fragment = SweepA2Fragment.getInstance(deviceBean);
                        Bundle sweepA2Bundle = new Bundle();
                        sweepA2Bundle.putString("loadStatus", "0");
                        sweepA2Bundle.putString("loadErrorType", "0");
                        sweepA2Bundle.putString("subVersion", "A2");
                        sweepA2Fragment.setArguments(sweepA2Bundle);
                        fragmentList.add(sweepA2Fragment);
                    }
                    break;
                case "017":
                    //音响music
                    MusicFragment musicFragment = MusicFragment.getInstance(deviceBean);
                    Bundle mMusicBundle = new Bundle();
                    mMusicBundle.putString("loadStatus", "0");
                    mMusicBundle.putString("loadErrorType", "0");
                    mMusicBundle.putString("subVersion", "A2");
                    musicFragment.setArguments(mMusicBundle);
                    fragmentList.add(musicFragment);
                    break;
                case "004":
                    //tv
                    if (device.getHardwares() != null && device.getHardwares().getInfrared().equals("101")) {//A1
                        TvA1Fragment tvA1Fragment = TvA1Fragment.getInstance(deviceBean);
                        Bundle tvA1Bundle = new Bundle();
                        if (getIntent().getExtras().get("tvStateTag") != null) {
                            tvA1Bundle.putString("tvStateTag", getIntent().getExtras().get("tvStateTag").toString());
                        } else {
                            tvA1Bundle.putString("tvStateTag", "1");
                        }
                        tvA1Fragment.setArguments(tvA1Bundle);
                        fragmentList.add(tvA1Fragment);
                    } else {//A2
                        TvA2Fragment tvA2Fragment = TvA2Fragment.getInstance(deviceBean);
                        Bundle tvA2Bundle = new Bundle();
                        tvA2Bundle.putString("loadStatus", "0");
                        tvA2Bundle.putString("loadErrorType", "0");
                        tvA2Bundle.putString("subVersion", "A2");
                        tvA2Fragment.setArguments(tvA2Bundle);
                        fragmentList.add(tvA2Fragment);
                    }
                    break;
                case "003":
                    //电风扇fan
                    if (device.getHardwares() != null && device.getHardwares().getInfrared().equals("101")) {
                        //A1

                        FanA1Fragment fanA1Fragment = FanA1Fragment.getInstance(deviceBean);
                        Bundle airA1Bundle = new Bundle();
                        // The fan's A1 page reads the fanStateTag extra and defaults to "1".
                        if (getIntent().getExtras().get("fanStateTag") != null) {
                            airA1Bundle.putString("fanStateTag", getIntent().getExtras().get("fanStateTag").toString());

                        } else {
                            airA1Bundle.putString("fanStateTag", "1");
                        }
                        fanA1Fragment.setArguments(airA1Bundle);
                        fragmentList.add(fanA1Fragment);
                    } else {
                        //A2

                        FanA2Fragment fanA2Fragment = FanA2Fragment.getInstance(deviceBean);
                        Bundle airA2Bundle = new Bundle();
                        airA2Bundle.putString("loadStatus", "0");
                        airA2Bundle.putString("loadErrorType", "0");
                        airA2Bundle.putString("subVersion", "A2");
                        fanA2Fragment.setArguments(airA2Bundle);
                        fragmentList.add(fanA2Fragment);
                    }
                    break;
                case "001":
                    //空调air
                    if (device.getHardwares() != null && device.getHardwares().getInfrared().equals("101")) {
                        //A1
                        AirA1Fragment airA1Fragment = AirA1Fragment.getInstance(deviceBean);
                        Bundle airA1Bundle = new Bundle();
                        // The airStateTag extra is passed through when present and defaults to "1"
                        // otherwise.
                        if (getIntent().getExtras().get("airStateTag") != null) {
                            airA1Bundle.putString("airStateTag", getIntent().getExtras().get("airStateTag").toString());
                        } else {
                            airA1Bundle.putString("airStateTag", "1");
                        }
                        airA1Fragment.setArguments(airA1Bundle);
                        fragmentList.add(airA1Fragment);
                    } else {
                        //A2
                        AirA2Fragment airA2Fragment = AirA2Fragment.getInstance(deviceBean);
                        Bundle airA2Bundle = new Bundle();
                        airA2Bundle.putString("loadStatus", "0");
                        // Unlike the other A2 pages, loadErrorType here is isAddState: "1" when
                        // the pages were built from a fetched list, "0" when they came from
                        // parentBean.
                        airA2Bundle.putString("loadErrorType", isAddState);
                        airA2Fragment.setArguments(airA2Bundle);
                        fragmentList.add(airA2Fragment);
                    }

                    break;
                case "008":
                    //lighting
                    if (device.getDeviceModel().equals("8")) {
                        //联动灯
                        deviceBean.setLightType(device.getSubType());
                        deviceBean.setSubType(device.getSubType());

                        deviceBean.setVoiceFlag(device.getVoiceFlag());
                        //虚拟面板
                        deviceBean.setPanelId(device.getAddition().getPanelId());
                        deviceBean.setYblType(device.getAddition().getYblType());
                        deviceBean.setRelatedId(device.getRelatedId());
                        // relatedStatus comes from the extra only when this light is the opened
                        // device; otherwise it is "0".
                        if (getIntent().getExtras().get("relatedStatus") != null) {
                            if (getIntent().getExtras().get("id").toString().equals(device.getId())) {
                                deviceBean.setRelatedStatus(getIntent().getExtras().get("relatedStatus").toString());
                            } else {
                                deviceBean.setRelatedStatus("0");
                            }
                        } else {
                            deviceBean.setRelatedStatus("0");
                        }
                        LightMultiFragment lightMultiFragment = LightMultiFragment.getInstance(deviceBean);
                        fragmentList.add(lightMultiFragment);
                    } else {
                        //单灯
                        deviceBean.setLightType(device.getSubType());
                        deviceBean.setSubType(device.getSubType());

                        deviceBean.setVoiceFlag(device.getVoiceFlag());
                        //虚拟面板
                        deviceBean.setPanelId(device.getAddition().getPanelId());
                        deviceBean.setYblType(device.getAddition().getYblType());

                        LightA1Fragment lightA1Fragment = LightA1Fragment.getInstance(deviceBean);
                        fragmentList.add(lightA1Fragment);
                    }


                    break;
                case "010":

                    //switch
                    deviceBean.setVoiceFlag(device.getVoiceFlag());
                    deviceBean.setPlugType(device.getSubType());
                    deviceBean.setControlKeys(device.getControlKeys());
                    deviceBean.setLargeClass(device.getLargeClass());
                    // Without softwares, electricquantity is false and online is left unset.
                    if (device.getSoftwares() != null) {
                        deviceBean.setElectricquantity(device.getSoftwares().isElectricquantity());
                        deviceBean.setOnline(device.getSoftwares().isOnline());
                    } else {
                        deviceBean.setElectricquantity(false);
                    }
                    // lastInfo is copied only when it has a non-null openFlag, and then only that
                    // flag is carried over.
                    if (device.getLastInfo() != null && device.getLastInfo().getOpenFlag() != null) {
                        AllDeviceEntity.DataBean.DeviceBean.LastInfoBean lastInfo = device.getLastInfo();
                        DeviceEntityV4.DataBean.DevicesBean.LastInfoBean lastInfoBean = new DeviceEntityV4.DataBean.DevicesBean.LastInfoBean();
                        lastInfoBean.setOpenFlag(lastInfo.getOpenFlag());
                        deviceBean.setLastInfo(lastInfoBean);
                    }
                    SwitchFragment switchFragment = SwitchFragment.getInstance(deviceBean);
                    fragmentList.add(switchFragment);
                    break;
                case "012":
                case "013":
                case "014":
                case "016":
                case "053":
                    // Model "1" uses LCSafeDeviceFragment with id and deviceId swapped; other
                    // models use SafeDeviceFragment with the ids as copied.
                    if (device.getDeviceModel().equals("1")) {
                        deviceBean.setDeviceType(device.getDeviceType());
                        deviceBean.setDeviceInfrared(device.getDeviceInfrared());
                        deviceBean.setId(device.getDeviceId());
                        deviceBean.setDeviceId(device.getId());
                        LCSafeDeviceFragment safeDeviceFragment = LCSafeDeviceFragment.getInstance(deviceBean);
                        fragmentList.add(safeDeviceFragment);
                    } else {
                        deviceBean.setDeviceType(device.getDeviceType());
                        deviceBean.setDeviceInfrared(device.getDeviceInfrared());
                        SafeDeviceFragment fuManFragment = SafeDeviceFragment.getInstance(deviceBean);
                        fragmentList.add(fuManFragment);
                        break;
                    }

                    break;

                case "028":
                    MovieCameraFragment movieCameraFragment = MovieCameraFragment.getInstance(deviceBean);
                    Bundle MovieCameraBundle = new Bundle();
                    MovieCameraBundle.putString("loadStatus", "0");
                    MovieCameraBundle.putString("loadErrorType", "0");
                    movieCameraFragment.setArguments(MovieCameraBundle);
                    fragmentList.add(movieCameraFragment);
                    break;
                case "031":
                case "032":
                case "033":
                case "034":
                case "035":
                case "036":
                case "037":
                case "038":
                    // Created with the no-argument constructor, so this page receives none of the
                    // bean data built above.
                    ZigbeeDeviceFragment zigbeeDeviceFragment = new ZigbeeDeviceFragment();
                    fragmentList.add(zigbeeDeviceFragment);
                    break;
                case "052"://安全阀
                    SafetyValveFragment safetyValveFragment = SafetyValveFragment.getInstance(deviceBean);
                    fragmentList.add(safetyValveFragment);

                    break;
                case "040":
                    //温控
                    TempControlFragment tempControlFragment = TempControlFragment.getInstance(deviceBean);
                    Bundle TempControlBundle = new Bundle();
                    TempControlBundle.putString("loadStatus", "0");
                    TempControlBundle.putString("loadErrorType", "0");
                    tempControlFragment.setArguments(TempControlBundle);
                    fragmentList.add(tempControlFragment);
                    break;
                case "057":
                    DependentACFragment dependentACFragment = DependentACFragment.getInstance(deviceBean);
                    Bundle DependentACBundle = new Bundle();
                    DependentACBundle.putString("loadStatus", "0");
                    // Like the A2 air page, loadErrorType comes from isAddState.
                    DependentACBundle.putString("loadErrorType", isAddState);
                    dependentACFragment.setArguments(DependentACBundle);
                    fragmentList.add(dependentACFragment);
                    break;
                case "049":
                    //新风
                    FreshAirFragment freshAirFragment = FreshAirFragment.getInstance(deviceBean);
                    Bundle freshAirBundle = new Bundle();
                    freshAirBundle.putString("loadStatus", "0");
                    freshAirBundle.putString("loadErrorType", "0");
                    freshAirFragment.setArguments(freshAirBundle);
                    fragmentList.add(freshAirFragment);
                    break;
                case "050":
                    //地暖
                    FloorHeatingFragment floorHeatingFragment = FloorHeatingFragment.getInstance(deviceBean);
                    Bundle floorHeatingBundle = new Bundle();
                    floorHeatingBundle.putString("loadStatus", "0");
                    floorHeatingBundle.putString("loadErrorType", "0");
                    floorHeatingFragment.setArguments(floorHeatingBundle);
                    fragmentList.add(floorHeatingFragment);
                    break;
                case "056":
                    //按子类型显示电视A2或空调A2
                    switch (device.getSubType()) {
                        case "1": //A2
                            TvA2Fragment tvA2Fragment = TvA2Fragment.getInstance(deviceBean);
                            Bundle tvA2Bundle = new Bundle();
                            tvA2Bundle.putString("loadStatus", "0");
                            tvA2Bundle.putString("loadErrorType", "0");
                            tvA2Bundle.putString("subVersion", "A2");
                            tvA2Fragment.setArguments(tvA2Bundle);
                            fragmentList.add(tvA2Fragment);
                            break;

                        case "8": //A2 空调
                            AirA2Fragment airA2Fragment = AirA2Fragment.getInstance(deviceBean);
                            Bundle airA2Bundle = new Bundle();
                            airA2Bundle.putString("loadStatus", "0");
                            airA2Bundle.putString("loadErrorType", isAddState);
                            airA2Fragment.setArguments(airA2Bundle);
                            fragmentList.add(airA2Fragment);
                            break;
                    }
                    break;
                case "058"://沙发
                    deviceBean.setSubType(device.getSubType());
                    deviceBean.setDeviceType(device.getDeviceType());
                    deviceBean.setDeviceInfrared(device.getDeviceInfrared());

                    // SofaDeviceFragment's factory is reached through its Kotlin companion object.
                    SofaDeviceFragment  sofaDeviceFragment= SofaDeviceFragment.Companion.getInstance(deviceBean);
                    fragmentList.add(sofaDeviceFragment);
                    break;
                case "029":
                    //空气净化器
                    AirCleanerFragment airCleanerFragment = AirCleanerFragment.getInstance(deviceBean);
                    Bundle airCleanerBundle = new Bundle();
                    airCleanerBundle.putString("loadStatus", "0");
                    airCleanerBundle.putString("loadErrorType", "0");
                    airCleanerFragment.setArguments(airCleanerBundle);
                    fragmentList.add(airCleanerFragment);
                    break;
                default:

                    //类型未知
                    break;
            }

        }
        // Used when no device in the list is the target. The AirA1Fragment page goes after all
        // device pages, and localPosition points one past the last device index, e.g. 4 devices
        // give localPosition 4.
        if ("air".equals(id)) {
            //说明是A1控制管家进来的
            localPosition = deviceList.size();//A1传过来的是最大值的下一个
            AirA1Fragment airA1Fragment = new AirA1Fragment();
            Bundle airA1Bundle = new Bundle();
            if (getIntent().getExtras().get("airStateTag") != null) {
                airA1Bundle.putString("airStateTag", getIntent().getExtras().get("airStateTag").toString());
            } else {
                airA1Bundle.putString("airStateTag", "1");
            }
            airA1Fragment.setArguments(airA1Bundle);
            fragmentList.add(airA1Fragment);

        }
        // Counts "042" devices from index 0 through localPosition inclusive. The size check keeps
        // the "air" case, where localPosition equals the list size, in range. Example: types [001,
        // 042, 004] opened on index 2 raise a1Number by 1, so page 1 is shown, which is the TV
        // page.
        if (localPosition != 0) {
            for (int i = 0; i <= localPosition; i++) {
                if (deviceList.size() > i && deviceList.get(i).getDeviceType().equals("042")) {
                    a1Number++;
                }
            }
        }
        // Returns the same list instance that the adapter is given; the callers shown ignore the
        // return value.
        return fragmentList;
    }


    /**
     * Handles the device-list reply, request failure and code 14. Success builds the pages the
     * same way initView does on the parentBean path.
     */
    @Override
    public void callBackUiThread(Message message) {
        switch (message.what) {


            case 17:
            // Both codes expect an AllDeviceEntity in obj.
            case 305://设备列表获取成功
                AllDeviceEntity entity = (AllDeviceEntity) message.obj;
                List<AllDeviceEntity.DataBean.DeviceBean> list = new ArrayList<>();
                list.clear();
                //只有存在楼层的时候，才要过滤楼层
                if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                    for (int i = 0; i < entity.getData().size(); i++) {
                        String addressId = entity.getData().get(i).getAddressType().getCode();
                        // An addressId extra takes priority over Constans.localAddAddressId.
                        if (getIntent().getExtras().get("addressId") != null) {
                            //有传过来的addressId，就用传过来的addressId
                            if (addressId.equals(getIntent().getExtras().get("addressId").toString())) {
                                if (entity.getData().get(i).getAddressType().getFloor().equals(Constans.localAddFloorId)) {
                                    list.addAll(entity.getData().get(i).getDevices());
                                }

                            }
                        } else {
                            //否则用本地存储的addressId
                            if (addressId.equals(Constans.localAddAddressId)) {
                                if (entity.getData().get(i).getAddressType().getFloor().equals(Constans.localAddFloorId)) {
                                    list.addAll(entity.getData().get(i).getDevices());
                                }
                            }
                        }
                    }
                } else {
                    //没有楼层，只过滤房间
                    for (int i = 0; i < entity.getData().size(); i++) {
                        String addressId = entity.getData().get(i).getAddressType().getCode();
                        if (getIntent().getExtras().get("addressId") != null) {
                            //有传过来的addressId，就用传过来的addressId
                            if (addressId.equals(getIntent().getExtras().get("addressId").toString())) {
                                list.addAll(entity.getData().get(i).getDevices());

                            }
                        } else {
                            //否则用本地存储的addressId
                            if (addressId.equals(Constans.localAddAddressId)) {
                                list.addAll(entity.getData().get(i).getDevices());
                            }
                        }
                    }


                }
                // When no group matched, the devices of the first group are used instead.
                if (list.size() == 0) {
                    if (Constans.localAddAddressId.equals("200")) {
                        list.addAll(entity.getData().get(0).getDevices());
                    } else {
                        //说明都没过滤出来
                        list.addAll(entity.getData().get(0).getDevices());
                    }
                }


                if (list.size() != 0) {
                    // Set before setPagerNumber so that the A2 air and DependentAC pages built
                    // from this list get loadErrorType "1".
                    isAddState = "1";
                    setPagerNumber(list);
                }

                manager = getSupportFragmentManager();
                // Same adapter setup and page selection as the parentBean path in initView.
                mAdAdapter = new BaseFragmentPagerAdapter(manager, fragmentList);

                mViewPager.setScanScroll(true);

                mViewPager.setAdapter(mAdAdapter);
                mViewPager.setOffscreenPageLimit(2);
                showOpenedDevicePage();
                mAdAdapter.notifyDataSetChanged();

                // The dialog was created by getApplicanceList before the request.
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                break;
            case 18://请求失败

                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // obj holds the server's message or the network error text, whichever the request
                // callback supplied.
                ToastUtil.show(this, (String) message.obj);
                break;

            case 14:
                // Closes the Netty connection, clears the stored sessionId and tokenId, and after
                // 1000 ms opens LoginActivity and finishes this screen.
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(this, "用户在其他手机登陆");
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DeviceControlByRoomActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
                break;


        }
    }


    /**
     * Shows the loading dialog, then requests every appliance of the stored houseId. A reply with
     * flag 1 becomes code 305 carrying the parsed entity; any other flag becomes code 18 with the
     * server's message, and a failure becomes code 18 with the error text. The messages are handed
     * straight to callBackUiThread instead of being sent through the handler.
     */
    private void getApplicanceList() {
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // Both request flags are sent as the string "false".
        map.put("withControlKey", "false");
        map.put("isMerge485", "false");
        netWorkUtil.requestGetByAsy("appliance/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getApplicanceList5", result);
                AllDeviceEntity allDeviceEntity = JSON.parseObject(result, AllDeviceEntity.class);
                if (1 == allDeviceEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(305);
                    msg.obj = allDeviceEntity;
                    callBackUiThread(msg);
                } else {
                    Message message2 = getHandler().obtainMessage(18);
                    message2.obj = allDeviceEntity.getMsg();
                    callBackUiThread(message2);
                }
            }

            @Override
            public void onFail(String msg) {
                final Message msg2 = getHandler().obtainMessage();
                msg2.what = 18;
                msg2.obj = msg;
                callBackUiThread(msg2);
            }
        });
    }
    private void getApplicanceListByAddress() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("addressId", Constans.localAddAddressId);
        map.put("isMerge485", "false");
        netWorkUtil.requestGetByAsy("appliance/listByAddress?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.i("getApplicanceListByAddress", result);
                AllDeviceEntity allDeviceEntity = JSON.parseObject(result, AllDeviceEntity.class);
                if (1 == allDeviceEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(305);
                    msg.obj = allDeviceEntity;
                    callBackUiThread(msg);
                } else {
                    Message message2 = getHandler().obtainMessage(18);
                    message2.obj = allDeviceEntity.getMsg();
                    callBackUiThread(message2);
                }
            }

            @Override
            public void onFail(String msg) {
                final Message msg2 = getHandler().obtainMessage();
                msg2.what = 18;
                msg2.obj = msg;
                callBackUiThread(msg2);
            }
        });
    }

}
