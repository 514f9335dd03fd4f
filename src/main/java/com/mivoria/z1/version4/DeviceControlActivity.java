/*
 * Shows one swipeable control page for each child device listed under a parent entry identified by
 * ziId, and opens on the device whose id came in the launch intent. The device list comes either
 * from a parentBean extra or, when that extra is absent, from an asynchronous house-wide request
 * that is filtered by ziId. setPagerNumber maps each child's deviceType code to a fragment with
 * its arguments, and the activity then installs fragmentList in a ScrollViewPager adapter.
 * fragmentList, localPosition, parentBean and isAddState are shared between setup and the message
 * handler. callBackUiThread handles three results: forced logout, a loaded list and an error text.
 */
package com.mivoria.z1.version4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.CanloopEvent;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.tcpudp.NettyManager;
import com.mivoria.z1.utils.ConnectNettyUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.AirA1Fragment;
import com.mivoria.z1.version4.fragment.AirA2Fragment;
import com.mivoria.z1.version4.fragment.AirCleanerFragment;
import com.mivoria.z1.version4.fragment.FanA1Fragment;
import com.mivoria.z1.version4.fragment.FanA2Fragment;
import com.mivoria.z1.version4.fragment.LightA1Fragment;
import com.mivoria.z1.version4.fragment.MovieCameraFragment;
import com.mivoria.z1.version4.fragment.MusicFragment;
import com.mivoria.z1.version4.fragment.SafeDeviceFragment;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.version4.fragment.SweepA1Fragment;
import com.mivoria.z1.version4.fragment.SweepA2Fragment;
import com.mivoria.z1.version4.fragment.SwitchFragment;
import com.mivoria.z1.version4.fragment.TvA1BoxFragment;
import com.mivoria.z1.version4.fragment.TvA1Fragment;
import com.mivoria.z1.version4.fragment.TvA2BoxFragment;
import com.mivoria.z1.version4.fragment.TvA2Fragment;
import com.mivoria.z1.version4.fragment.ViewPagerAdapter;
import com.mivoria.z1.version4.fragment.ZigbeeDeviceFragment;
import com.mivoria.z1.version5.curtainandWindow.Curtain5Fragment;
import com.mivoria.z1.version5.fragment.ClothesHangerFragment;
import com.mivoria.z1.version5.fragment.GemstoneElvesFragment;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.ybl.panel.YblPanelFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description 设备控制
 */
public class DeviceControlActivity extends BaseActivity {

    public static String safeDefenceType = "";
    /**
     * Paging is switched by setScanScroll: initView and the list handler pass true, and
     * onEventMainThread passes the negated event flag.
     */
    private ScrollViewPager mViewPager;
    private ViewPagerAdapter mAdAdapter;
    /**
     * Id of the device page to open first. The special value "air" appends an extra AirA1Fragment
     * as the last page.
     */
    private String id;
    private FragmentManager manager;
    private List<BaseFragment> fragmentList;
    /**
     * Index passed to setCurrentItem when the adapter is installed. setPagerNumber sets it and
     * page selection keeps it current.
     */
    private int localPosition = 0;
    private String ziId;
    /**
     * Parent record whose children become pages. It comes from the intent extra or from the server
     * list entry whose ziId matches.
     */
    private DeviceEntityV4.DataBean parentBean;
    private String deviceIp = "";
    private LoadingDialog mLoadingDialog;
    private RelativeLayout rl_learn_guide;
    /**
     * Stays "0" on the intent path. The server path sets it to "1" before building pages, and it
     * reaches AirA2Fragment as its loadErrorType argument.
     */
    private String isAddState = "0";


    /**
     * A true flag passes false to setScanScroll and a false flag passes true, so each CanloopEvent
     * reverses the pager's scroll setting to match the event.
     */
    public void onEventMainThread(CanloopEvent canloopEvent) {
        boolean flag = canloopEvent.getMsg();
        Log.e("nettyUtil", flag + "");
        mViewPager.setScanScroll(!flag);
    }

    /**
     * Dialogs opened here are dismissed by the result 17 and 18 branches of callBackUiThread,
     * whichever arrives first.
     */
    protected void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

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
     * Both paths end with the same adapter setup. The intent path does it synchronously here, and
     * the server path does it later in the result 17 handler. Because of this, mViewPager has no
     * adapter until that result arrives.
     */
    private void initView() {
        mViewPager = findViewById(R.id.mvp_main_top);
        rl_learn_guide = findViewById(R.id.rl_learn_guide);
        rl_learn_guide.setOnClickListener(this);
        fragmentList = new ArrayList<>();
        // The intent must carry "id" and "ziId" extras, since both are read with toString() and a
        // missing key cannot be read that way.
        id = getIntent().getExtras().get("id").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        if (getIntent().getExtras() != null && getIntent().getExtras().get("parentBean") != null) {
            parentBean = (DeviceEntityV4.DataBean) getIntent().getExtras().get("parentBean");
            if (parentBean.getChildren() != null) {
                setPagerNumber(parentBean.getChildren());
            }
            manager = getSupportFragmentManager();
            mAdAdapter = new ViewPagerAdapter(manager, fragmentList);
            mViewPager.setScanScroll(true);
            mViewPager.setAdapter(mAdAdapter);
            // The offscreen limit equals the page count, so every page stays created once the
            // pager is populated, not only the pages next to the current one.
            mViewPager.setOffscreenPageLimit(fragmentList.size());
            // Jumps straight to the requested device without a scroll animation. localPosition was
            // set by setPagerNumber just above.
            mViewPager.setCurrentItem(localPosition, false);
            mAdAdapter.notifyDataSetChanged();
        } else {
            getZ1Info();
        }
        // The Netty connection is started on both paths, before any device list from the server
        // has arrived.
        ConnectNettyUtil.connectNetty(ziId, deviceIp, this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracking the selected page lets a later adapter rebuild reopen the same index.
                localPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Netty context is closed on destroy only while local control is the active mode.
        // Otherwise the connection is left as it is.
        if (Constans.isLocalControl) {
            NettyManager.closeCtx();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rl_learn_guide) {
            rl_learn_guide.setVisibility(View.GONE);
            // Stores false under the key ziId + "scroll", which the result 17 branch reads with a
            // default of true, so the guide stays hidden for this ziId afterwards.
            SharedpreferencesUtil.save(ziId + "scroll", false);
        }
    }

    /**
     * Rebuilds the shared fragmentList in place and returns that same list. Clearing it first
     * means a second call replaces the pages rather than appending duplicates. Child types that no
     * case matches add no page. localPosition stores the child index i, so it matches the page
     * index only while every earlier child produced a page.
     */
    private List<BaseFragment> setPagerNumber(List<DeviceEntityV4.DataBean.DevicesBean> data) {
        fragmentList.clear();
        for (int i = 0; i < data.size(); i++) {
            DeviceEntityV4.DataBean.DevicesBean bean = data.get(i);
            // If several children share the id, the last match wins. If none matches,
            // localPosition keeps its previous value.
            if (bean.getId().equals(id)) {
                localPosition = i;
            }
            // For the air, box TV, TV, fan and sweeper types, the A1 fragment is chosen only when
            // the parent's deviceVersion is "1" and its subVersion is neither "Y" nor "D". Any
            // other combination gets the A2 fragment with load-status arguments.
            switch (data.get(i).getDeviceType()) {
                case "001":// 空调
                    if (parentBean.getDeviceVersion().equals("1") && !parentBean.getSubVersion().equals("Y") && !parentBean.getSubVersion().equals("D")) {
                        AirA1Fragment fragment1 = AirA1Fragment.getInstance(data.get(i));
                        Bundle bundle = new Bundle();
                        // A missing airStateTag extra defaults to "1". The TV, fan and sweeper A1
                        // branches use the same pattern with their own tag keys.
                        if (getIntent().getExtras().get("airStateTag") != null) {
                            bundle.putString("airStateTag", getIntent().getExtras().get("airStateTag").toString());
                        } else {
                            bundle.putString("airStateTag", "1");
                        }
                        fragment1.setArguments(bundle);
                        fragmentList.add(fragment1);
                    } else {
                        AirA2Fragment fragment1 = AirA2Fragment.getInstance(data.get(i));
                        Bundle bundle = new Bundle();
                        bundle.putString("loadStatus", parentBean.getLoadStatus());
                        // Unlike the other A2 pages, this one receives isAddState rather than the
                        // parent's own loadErrorType value.
                        bundle.putString("loadErrorType", isAddState);
                        fragment1.setArguments(bundle);
                        fragmentList.add(fragment1);
                    }
                    break;
                case "006":// (魔盒)电视
                    if (parentBean.getDeviceVersion().equals("1") && !parentBean.getSubVersion().equals("Y") && !parentBean.getSubVersion().equals("D")) {
                        TvA1BoxFragment tvA1Fragment = TvA1BoxFragment.getInstance(data.get(i));
                        Bundle tvBundle = new Bundle();
                        if (getIntent().getExtras().get("tvStateTag") != null) {
                            tvBundle.putString("tvStateTag", getIntent().getExtras().get("tvStateTag").toString());
                        } else {
                            tvBundle.putString("tvStateTag", "1");
                        }
                        tvA1Fragment.setArguments(tvBundle);
                        fragmentList.add(tvA1Fragment);
                    } else {
                        TvA2BoxFragment tvA2Fragment = TvA2BoxFragment.getInstance(data.get(i));
                        Bundle tvBundle = new Bundle();
                        tvBundle.putString("loadStatus", parentBean.getLoadStatus());
                        // A2 pages receive the parent's loadStatus, loadErrorType and subVersion
                        // as strings for the fragment to read.
                        tvBundle.putString("loadErrorType", parentBean.getLoadErrorType());
                        tvBundle.putString("subVersion", parentBean.getSubVersion());
                        tvA2Fragment.setArguments(tvBundle);
                        fragmentList.add(tvA2Fragment);
                    }
                    break;
                case "004":// 电视
                    if (parentBean.getDeviceVersion().equals("1") && !parentBean.getSubVersion().equals("Y") && !parentBean.getSubVersion().equals("D")) {
                        TvA1Fragment tvA1Fragment = TvA1Fragment.getInstance(data.get(i));
                        Bundle tvBundle = new Bundle();
                        if (getIntent().getExtras().get("tvStateTag") != null) {
                            tvBundle.putString("tvStateTag", getIntent().getExtras().get("tvStateTag").toString());
                        } else {
                            tvBundle.putString("tvStateTag", "1");
                        }
                        tvA1Fragment.setArguments(tvBundle);
                        fragmentList.add(tvA1Fragment);
                    } else {
                        TvA2Fragment tvA2Fragment = TvA2Fragment.getInstance(data.get(i));
                        Bundle tvBundle = new Bundle();
                        tvBundle.putString("loadStatus", parentBean.getLoadStatus());
                        tvBundle.putString("loadErrorType", parentBean.getLoadErrorType());
                        tvBundle.putString("subVersion", parentBean.getSubVersion());
                        tvA2Fragment.setArguments(tvBundle);
                        fragmentList.add(tvA2Fragment);
                    }
                    break;
                case "003":// 风扇
                    if (parentBean.getDeviceVersion().equals("1") && !parentBean.getSubVersion().equals("Y") && !parentBean.getSubVersion().equals("D")) {
                        FanA1Fragment fragment1 = FanA1Fragment.getInstance(data.get(i));
                        Bundle bundle = new Bundle();
                        if (getIntent().getExtras().get("fanStateTag") != null) {
                            bundle.putString("fanStateTag", getIntent().getExtras().get("fanStateTag").toString());
                        } else {
                            bundle.putString("fanStateTag", "1");
                        }
                        fragment1.setArguments(bundle);
                        fragmentList.add(fragment1);
                    } else {
                        FanA2Fragment fragment1 = FanA2Fragment.getInstance(data.get(i));
                        Bundle bundle = new Bundle();
                        bundle.putString("loadStatus", parentBean.getLoadStatus());
                        bundle.putString("loadErrorType", parentBean.getLoadErrorType());
                        bundle.putString("subVersion", parentBean.getSubVersion());
                        fragment1.setArguments(bundle);
                        fragmentList.add(fragment1);
                    }
                    break;
                case "005"://扫地机,
                    if (parentBean.getDeviceVersion().equals("1") && !parentBean.getSubVersion().equals("Y") && !parentBean.getSubVersion().equals("D")) {
                        SweepA1Fragment fragment1 = SweepA1Fragment.getInstance(data.get(i));
                        Bundle bundle = new Bundle();
                        if (getIntent().getExtras().get("sweepStateTag") != null) {
                            bundle.putString("sweepStateTag", getIntent().getExtras().get("sweepStateTag").toString());
                        } else {
                            bundle.putString("sweepStateTag", "1");
                        }
                        fragment1.setArguments(bundle);
                        fragmentList.add(fragment1);
                    } else {
                        SweepA2Fragment fragment1 = SweepA2Fragment.getInstance(data.get(i));
                        Bundle bundle = new Bundle();
                        bundle.putString("loadStatus", parentBean.getLoadStatus());
                        bundle.putString("loadErrorType", parentBean.getLoadErrorType());
                        bundle.putString("subVersion", parentBean.getSubVersion());
                        fragment1.setArguments(bundle);
                        fragmentList.add(fragment1);
                    }
                    break;
                case "009"://窗帘
                    Curtain5Fragment fragment1 = Curtain5Fragment.getInstance(data.get(i));
                    Bundle bundle = new Bundle();
                    // The relatedStatus extra overrides only the last child in the list. For
                    // example, with four children the override applies only when the curtain is at
                    // index 3, and every other curtain uses its own getRelatedStatus().
                    if (getIntent().getExtras().get("relatedStatus") != null && i == data.size() - 1) {
                        bundle.putString("relatedStatus", getIntent().getExtras().get("relatedStatus").toString());
                    } else {
                        bundle.putString("relatedStatus", data.get(i).getRelatedStatus());
                    }
                    fragment1.setArguments(bundle);
                    fragmentList.add(fragment1);
                    break;
                case "012":
                case "013":
                case "014":
                case "015":
                case "016":
                    // The five codes 012 to 016 share one SafeDeviceFragment layout. No arguments
                    // are added beyond what getInstance sets up.
                    SafeDeviceFragment safeDeviceFragment = SafeDeviceFragment.getInstance(data.get(i));
                    fragmentList.add(safeDeviceFragment);
                    break;
                case "010":
                    SwitchFragment switchFragment = SwitchFragment.getInstance(data.get(i));
                    fragmentList.add(switchFragment);
                    break;
                case "017"://背景音乐
                    MusicFragment music = MusicFragment.getInstance(data.get(i));
                    Bundle musicBundle = new Bundle();
                    musicBundle.putString("loadStatus", parentBean.getLoadStatus());
                    musicBundle.putString("loadErrorType", parentBean.getLoadErrorType());
                    musicBundle.putString("subVersion", parentBean.getSubVersion());
                    music.setArguments(musicBundle);
                    fragmentList.add(music);
                    break;
                case "018"://面板
                    YblPanelFragment yblPanelFragment = YblPanelFragment.getInstance(data.get(i));
                    fragmentList.add(yblPanelFragment);
                    break;
                case "008"://灯光设备a1
                    LightA1Fragment fragment = LightA1Fragment.getInstance(data.get(i));
                    fragmentList.add(fragment);
                    break;
                case "019"://智能晾衣杆
                    ClothesHangerFragment clothesHangerFragment = ClothesHangerFragment.getInstance(data.get(i));
                    fragmentList.add(clothesHangerFragment);
                    break;
                case "028":
                    MovieCameraFragment movieCameraFragment = MovieCameraFragment.getInstance(data.get(i));
                    Bundle acBundle = new Bundle();
                    // The movie camera and air cleaner pages always get "0" for both loadStatus
                    // and loadErrorType. Their state tag is added only when the intent carries
                    // one.
                    acBundle.putString("loadStatus", "0");
                    acBundle.putString("loadErrorType", "0");
                    if (getIntent().getExtras().get("mcStateTag") != null) {
                        acBundle.putString("mcStateTag", getIntent().getExtras().get("mcStateTag").toString());
                    }
                    movieCameraFragment.setArguments(acBundle);
                    fragmentList.add(movieCameraFragment);
                    break;
                case "029":
                    AirCleanerFragment airCleanerFragment = AirCleanerFragment.getInstance(data.get(i));
                    Bundle acCleanerBundle = new Bundle();
                    acCleanerBundle.putString("loadStatus", "0");
                    acCleanerBundle.putString("loadErrorType", "0");
                    if (getIntent().getExtras().get("acStateTag") != null) {
                        acCleanerBundle.putString("acStateTag", getIntent().getExtras().get("acStateTag").toString());
                    }
                    airCleanerFragment.setArguments(acCleanerBundle);
                    fragmentList.add(airCleanerFragment);
                    break;
                case "027":
                    // 宝石精灵
                    GemstoneElvesFragment gemstoneElvesFragment = new GemstoneElvesFragment();
                    Bundle gemstoneElvesBundle = new Bundle();
                    gemstoneElvesBundle.putSerializable("DATA", data.get(i));
                    gemstoneElvesFragment.setArguments(gemstoneElvesBundle);
                    fragmentList.add(gemstoneElvesFragment);
                    break;
                case "031":
                case "032":
                case "033":
                case "034":
                case "035":
                case "036":
                case "037":
                case "038":
                    // The codes 031 to 038 each get a new ZigbeeDeviceFragment with no device bean
                    // or arguments attached.
                    ZigbeeDeviceFragment zigbeeDeviceFragment = new ZigbeeDeviceFragment();
                    fragmentList.add(zigbeeDeviceFragment);
                    break;
            }
        }
        // The "air" id adds an AirA1Fragment after all child pages and opens on it. For example,
        // three children fill pages 0 to 2, so localPosition becomes 3, which is the appended
        // page. With an empty child list, localPosition is 0 and the DATA argument holds an empty
        // string instead of a device bean.
        if ("air".equals(id)) {
            localPosition = data.size();
            AirA1Fragment fragment1 = new AirA1Fragment();
            Bundle bundle = new Bundle();
            // The first child's bean is sent as DATA whenever the list is non-empty, even though
            // the appended page does not correspond to that child.
            if (localPosition != 0) {
                bundle.putSerializable("DATA", data.get(0));
            } else {
                bundle.putSerializable("DATA", "");
            }
            if (getIntent().getExtras().get("airStateTag") != null) {
                bundle.putString("airStateTag", getIntent().getExtras().get("airStateTag").toString());
            } else {
                bundle.putString("airStateTag", "1");
            }
            fragment1.setArguments(bundle);
            fragmentList.add(fragment1);
        }
        return fragmentList;
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Code 14 means the session was taken over elsewhere. The handler closes the Netty
            // handler context, clears the stored sessionId and tokenId, and after a 1000 ms delay
            // opens LoginActivity and finishes this screen.
            case 14:
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(this, "用户在其他手机登陆");
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DeviceControlActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
                break;
            case 17:
                // Starts from an empty DataBean so the later null check on children has an object
                // even when no entry matches. When several entries share ziId, the last one wins.
                parentBean = new DeviceEntityV4.DataBean();
                DeviceEntityV4 entity1 = (DeviceEntityV4) msg.obj;
                for (int i = 0; i < entity1.getData().size(); i++) {
                    if (entity1.getData().get(i).getZiId().equals(ziId)) {
                        parentBean = entity1.getData().get(i);
                    }
                }
                if (parentBean.getChildren() != null) {
                    // Marks the server path before building pages, so air A2 pages built in this
                    // pass receive "1".
                    isAddState = "1";
                    setPagerNumber(parentBean.getChildren());
                }
                // The adapter is rebuilt from whatever setPagerNumber produced, including an empty
                // list when nothing matched.
                manager = getSupportFragmentManager();
                mAdAdapter = new ViewPagerAdapter(manager, fragmentList);

                mViewPager.setScanScroll(true);
                mViewPager.setAdapter(mAdAdapter);
                mViewPager.setOffscreenPageLimit(fragmentList.size());
                mViewPager.setCurrentItem(localPosition, false);
                mAdAdapter.notifyDataSetChanged();
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The learn guide is shown only when the server list yields exactly two pages and
                // it has not been dismissed for this ziId. The parentBean extra path never shows it.
                if (fragmentList.size() == 2 && SharedpreferencesUtil.get(ziId + "scroll", true)) {
                    rl_learn_guide.setVisibility(View.VISIBLE);
                } else {
                    rl_learn_guide.setVisibility(View.GONE);
                }
                break;
            // Code 18 carries either the server's msg text or the network error text, and it
            // closes the loading dialog if one is open.
            case 18:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * 查询Z1下面的所有设备列表
     */
    private void getZ1Info() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> urlEntity = new HashMap<>();
        // Resets the shared list index to 0 when it points past the last home-list entry. For
        // example, with 3 entries and an index of 5, the index becomes 0. The index is not sent
        // with this request.
        if ((Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1)) {
            Constans.deviceNumListPosition = 0;
        }
        urlEntity.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        // Asynchronous GET to "appliance/listByAi?" whose only parameter is the houseId stored in
        // preferences, so it returns every parent for the house and the result 17 branch filters
        // by ziId.
        String url = "appliance/listByAi?";
        netWorkUtil.requestGetByAsy(url, urlEntity, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String resp) {
                ToastUtil.i("getZ1Info", resp);
                DeviceEntityV4 applianceEntity = JSON.parseObject(resp, DeviceEntityV4.class);
                // A flag of 1 counts as success. Any other flag is reported through code 18 with
                // the response's msg.
                if (1 == applianceEntity.getFlag()) {
                    // The message is taken from the activity handler but delivered by calling
                    // callBackUiThread directly. It therefore runs on whatever thread NetWorkUtil
                    // uses for the callback, not through the handler's queue.
                    Message msg = getHandler().obtainMessage(17);
                    msg.obj = applianceEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(18);
                    msg.obj = applianceEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // A transport failure takes the same code 18 path as a rejected response, showing
                // errMsg as a toast.
                Message msg = getHandler().obtainMessage();
                msg.what = 18;
                msg.obj = errMsg;
                callBackUiThread(msg);
            }
        });
    }

}
