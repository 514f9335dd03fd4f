/*
 * Runs a home screen for the user's homes. It loads the home list, picks the current home, and
 * shows that home's rooms as ViewPager tabs, a row of security and camera entries, and a weather
 * panel. Each request goes through NetWorkUtil, and its callback wraps the parsed result in a
 * Message whose what code callBackUiThread switches on. The main chain is queryHouses, then case
 * 268, which starts the appliance, model-time and camera requests; their cases 305 and 301 rebuild
 * the pages and the row. State is shared through static Constans fields and SharedpreferencesUtil
 * keys such as houseId and one key per home id holding the chosen floor, so the current home index
 * must be set before any per-home request reads it.
 */
package com.mivoria.z1.version6;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.common.openapi.entity.DeviceDetailListData;
import com.google.android.material.tabs.TabLayout;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.mivoria.LcDataListEntity;
import com.lorreno.demo.mivoria.LcListEntity;
import com.mm.android.deviceaddmodule.CommonParam;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.AsxAddDeviceListActivity;
import com.mivoria.z1.common.CommonConstant;
import com.mivoria.z1.createfamily.CreateFamilyActivity;
import com.mivoria.z1.database.entity.OnlineEvent;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.GetZ1Event;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entity4.WeatherNewEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.homemanage.HomeManageActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.adapter.SafeAndCameraAdapter;
import com.mivoria.z1.version5.fragment.DeviceInRoomFragment;
import com.mivoria.z1.version5.weidget.Main6FragmentPagerAdapter;
import com.mivoria.z1.version5.weidget.RoomPopupWindow;
import com.mivoria.z1.view.StickHeadScrollView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for clicks on the two "more room" views and receives EventBus events through its
 * onEventMainThread methods. It is registered with EventBus in onCreate and unregistered in
 * onDestroy.
 */
public class MainFragment6 extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and read elsewhere through getChannelInfoList. It
     * is emptied by case 298, by an empty camera list in case 301, and at the start of
     * loadChannelList, which then refills it.
     */
    private static ArrayList<ChannelInfo> mChannelInfoList = new ArrayList<>();

    /**
     * When true, the next home-list result runs userToken, which sets up the camera SDK before it
     * fetches cameras, and this flag is then cleared. When false, only getLcDeviceList runs.
     * ChooseHomeEvent "2" or "3" and picking a home in the title popup set it back to true.
     */
    public static boolean isRefreshCamera = true;
    private TitleView mTitleView;
    private Context mContext;
    private View fragView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView moreRoomIv;
    private TextView moreRoomTv;
    private RecyclerView safeRv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Main6FragmentPagerAdapter mExamplePagerAdapter;

    private TextView tv_cityName, tv_weather_index, tv_warm_index, tv_air_index, tv_humidity_index;
    private StickHeadScrollView mStickHeadScrollView;
    private RankingPopupWindow mWindow;
    private RankingPopupWindow.Listener listener;
    private SafeAndCameraAdapter safeAndCameraAdapter;
    /**
     * Recomputed on every initAllDevice call and passed to each new SafeAndCameraAdapter.
     */
    private boolean isShowSafeControl = false;
    /**
     * Limits selectModelTime to the first home-list result after load or after the home changes.
     * Case 268 clears it once the request is sent.
     */
    private boolean isRefreshModel = true;

    /**
     * initAllDevice clears and refills this list and dataFloor in place, then calls
     * notifyDataSetChanged on the adapter that was built with them.
     */
    private List<BaseFragment> mBaseFragmentList = new ArrayList<>();
    /**
     * Floor names split from the current home's floorList. onBottomItemClickListener indexes it by
     * popup position to pick the floor that is saved.
     */
    private List<String> mStringList = new ArrayList<>();
    private List<AllDeviceEntity.DataBean> dataFloor = new ArrayList<>();
    /**
     * Index of the tab most recently unselected. onTabSelected reads it to decide whether
     * selecting tab 0 is recorded.
     */
    private int mLastPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The handler methods are named onEventMainThread, so this EventBus version delivers those
        // events on the main thread.
        EventBus.getDefault().register(this);//订阅注册
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent; the container passed in is not used.
        fragView = View.inflate(getActivity(), R.layout.fragment_main6, null);
        AppIdUtil.isBaseZhiKong();
        initView();
        return fragView;
    }

    public void onEventMainThread(GetZ1Event ev) {
        String msg = ev.getMsg();
        Log.e("nettyUtil111111111111", msg);
        Message n = new Message();
        n.what = 227;
        n.obj = msg;
        callBackUiThread(n);
    }

    /**
     * "2" and "3" reset the room tab and both refresh flags and then reload the homes. "10" only
     * asks for the model time. Any other text, including the "1" this fragment posts itself in
     * case 268, does nothing here, so that post cannot start a loop.
     */
    public void onEventMainThread(ChooseHomeEvent ev) {
        String msg = ev.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("2") || msg.equals("3")) {
            Constans.roomPosition = 0;
            isRefreshCamera = true;
            isRefreshModel=true;
            queryHouses();
        } else if (msg.equals("10")) { //请求模型时间
            selectModelTime();
        }
    }

    /**
     * Any OnlineEvent reloads the home list, whatever its message.
     */
    public void onEventMainThread(OnlineEvent ev) {
        Log.e("nettyUtil", ev.getMsg());
        queryHouses();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DensityUtil.isNetworkConnected(getActivity())) {
            queryHouses();
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finds the views and wires the title bar, pull-to-refresh, pager, tabs and scroll listener.
     * The weather views are only filled when case 226 runs.
     */
    private void initView() {
        viewPager = fragView.findViewById(R.id.vp);
        tabLayout = fragView.findViewById(R.id.tb);
        mSwipeRefreshLayout = fragView.findViewById(R.id.sl);
        safeRv = fragView.findViewById(R.id.rv_safe);

        tv_cityName = fragView.findViewById(R.id.tv_cityName);
        tv_weather_index = fragView.findViewById(R.id.tv_weather_index);
        tv_warm_index = fragView.findViewById(R.id.tv_warm_index);
        tv_air_index = fragView.findViewById(R.id.tv_air_index);
        tv_humidity_index = fragView.findViewById(R.id.tv_humidity_index);

        moreRoomIv = fragView.findViewById(R.id.iv_more_room);
        moreRoomIv.setOnClickListener(this);
        moreRoomTv = fragView.findViewById(R.id.tv_more_room);
        moreRoomTv.setOnClickListener(this);
        mTitleView = fragView.findViewById(R.id.title_version5);
        mTitleView.clearBackGroud();
        mTitleView.setHeadHomeVisible(R.drawable.icon_home_house1);
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                // The back action of the title bar opens the home picker. It lists the names from
                // Constans.deviceNumList, which case 268 fills, with the current title as the
                // selected name.
                initListItem(Constans.deviceNumList, 0, mTitleView.getHomeNameTxt());
            }

            @Override
            public void onFunction() {
                // The add-device screen opens only when isBaseZhiKong returns true. It gets the
                // stored houseId and the current home's floor string.
                if (AppIdUtil.isBaseZhiKong()) {
                    Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                    intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    // An empty string is sent when there is no home list, the list is empty or the
                    // current home has no floors.
                    if (Constans.homeListEntity == null || Constans.deviceNumListPosition >= Constans.homeListEntity.getData().size() || TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                        intent.putExtra("floorList", "");
                    } else {
                        intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                    }
                    getActivity().startActivity(intent);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads everything through queryHouses. Case 268 or case 269
                // stops the spinner.
                queryHouses();
            }
        });

        // The adapter uses the activity's support fragment manager and the two shared lists, and
        // setupWithViewPager then builds the tabs from its pages.
        mExamplePagerAdapter = new Main6FragmentPagerAdapter(getActivity().getSupportFragmentManager(), mBaseFragmentList, dataFloor);
        viewPager.setAdapter(mExamplePagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setFocusable(true);
        tabLayout.setFocusableInTouchMode(true);
        tabLayout.requestFocus();

        mStickHeadScrollView = fragView.findViewById(R.id.sv);
        mStickHeadScrollView.resetHeight(tabLayout, viewPager, mTitleView);

        mStickHeadScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int sH = mStickHeadScrollView.getHeight();
                // The integer product is divided before the cast, and 1000/200 is 5, so f is five
                // times scrollY. A scroll of 40 px gives 200.0.
                float f = ((float) (scrollY * 1000 / 200));
                Log.i("TAG", "MainFragment5 onScrolled()" + sH + "===" + scrollX + "===" + scrollY + "===" + f);
                mTitleView.showBackGroud7(f);
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i("TAG", "MainFragment6 onTabSelected()" + tab.getPosition());

                // Any non-zero tab is stored as the room to restore after a reload. Tab 0 is
                // stored only when the tab just left was non-zero, for example moving from tab 2
                // to tab 0 after onTabUnselected set mLastPosition to 2. When mLastPosition is
                // already 0, selecting tab 0 leaves Constans.roomPosition as it was.
                if (tab.getPosition() != 0) {
                    Constans.roomPosition = tab.getPosition();
                }

                if (tab.getPosition() == 0 && mLastPosition != 0) {
                    Constans.roomPosition = tab.getPosition();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("TAG", "MainFragment6 onTabUnselected()" + tab.getPosition());
                mLastPosition = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("TAG", "MainFragment6 onTabReselected()" + tab.getPosition());
            }
        });
    }

    /**
     * Builds a new listener and a new RankingPopupWindow on each call. It passes the list, the
     * home name, the title view as the view to show against, and flag unchanged.
     */
    private void initListItem(final List<String> list, final int flag, final String homeName) {
        setPopupWindowListener();
        mWindow = null;
        mWindow = new RankingPopupWindow(getActivity(), list, homeName,
                listener, mTitleView, flag);
    }

    private void setPopupWindowListener() {
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int position) {

                // Position 100 opens home management instead of choosing a home. Every other
                // position is an index into Constans.deviceNumList.
                if (position == 100) {
                    //家庭管理
                    Intent intent = new Intent(getContext(), HomeManageActivity.class);
                    startActivity(intent);
                    return;
                }

                // Clearing isUseDefFlag stops case 268 from replacing the index chosen here with
                // the home whose defFlag is 1.
                Constans.isUseDefFlag = false;
                Constans.deviceNumListPosition = position;
                mTitleView.setHomeNameTxt(Constans.deviceNumList.get(position));
                // Saves the picked home locally and tells the server, then resets the room tab and
                // both refresh flags so the reload sets up the model time and cameras again for
                // the new home.
                setDefaultHouse();
                Constans.roomPosition = 0;
                isRefreshCamera = true;
                isRefreshModel = true;
                queryHouses();
            }

            @Override
            public void onPopupWindowDismissListener() {
            }
        };
    }

    /**
     * Only the weather is fetched here.
     */
    public void getAllDate() {
        getWeather();
    }

    /**
     * Needs Constans.homeListEntity loaded and Constans.deviceNumListPosition in range; case 268
     * ensures both before calling it. A flag of -401 routes to case 14 (session ended), 1 routes
     * to case 305, and any other flag or a network failure routes to code 18 with the message.
     */
    private void getApplicanceList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> addRuuleMap = new HashMap<>();
        addRuuleMap.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        addRuuleMap.put("withControlKey", "false");
        addRuuleMap.put("isMerge485", "false");
        addRuuleMap.put("isQueryCamera", "true");
        // With isShowCollect on, the server marks favourite devices, and initAllDevice adds a
        // favourites page in front of the others.
        if (CommonConstant.isShowCollect) {
            addRuuleMap.put("isShowCollect", "true");
        }
        netWorkUtil.requestGetByAsy("appliance/list?", addRuuleMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getZ1Info", "MainFragment4 onSuccess()" + result.length());
                ToastUtil.i("getApplicanceList5", result);
                AllDeviceEntity taskDetailEntity6 = JSON.parseObject(result, AllDeviceEntity.class);
                if (-401 == taskDetailEntity6.getFlag()) {
                    Message n = Message.obtain();
                    n.what = 14;
                    n.obj = taskDetailEntity6;
                    callBackUiThread(n);
                } else if (1 == taskDetailEntity6.getFlag()) {
                    Message n = Message.obtain();
                    n.what = 305;
                    n.obj = taskDetailEntity6;
                    callBackUiThread(n);
                } else {
                    Message n = Message.obtain();
                    n.what = 18;
                    n.obj = taskDetailEntity6.getMsg();
                    callBackUiThread(n);
                }
            }

            @Override
            public void onFail(String msg) {
                Message n = Message.obtain();
                n.what = 18;
                n.obj = msg;
                callBackUiThread(n);
            }
        });
    }

    /**
     * Sends the app id and the latitude and longitude kept in MainActivity4's static fields. A
     * parsed result goes to case 226, which fills the weather panel, and a failure goes to code
     * 22.
     */
    private void getWeather() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> addRuuleMap = new HashMap<>();
        addRuuleMap.put("appId", DifferConstans.APPID_S);
        if (String.valueOf(MainActivity4.latitudeMain) != null && String.valueOf(MainActivity4.longitudeMain) != null) {
            addRuuleMap.put("lat", String.valueOf(MainActivity4.latitudeMain));
            addRuuleMap.put("lng", String.valueOf(MainActivity4.longitudeMain));
        }
        netWorkUtil.requestPostByAsynewApi("util/getWeather?", addRuuleMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("getWeather", "onSuccess: " + result);
                WeatherNewEntity mWeatherEntity = JSON.parseObject(result, WeatherNewEntity.class);
                Message n = new Message();
                n.what = 226;
                n.obj = mWeatherEntity;
                callBackUiThread(n);
            }

            @Override
            public void onFail(String msg) {
                Message n = Message.obtain();
                n.what = 22;
                n.obj = msg;
                callBackUiThread(n);
            }
        });
    }

    /**
     * Expects Constans.homeListEntity to be loaded. An index past the end is reset to 0 first:
     * with 3 homes, an index of 5 becomes 0. The stored houseId is sent with isCustom=1. Flag 1
     * goes to case 157 and anything else, including a failure, goes to code 158.
     */
    private void selectModelTime() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> addRuuleMap = new HashMap<>();
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        if (SharedpreferencesUtil.get("houseId", "") != null) {
            addRuuleMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            addRuuleMap.put("isCustom", "1");

            netWorkUtil.requestGetByAsy("scene/houseScene/selectModelTime?", addRuuleMap, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + result);
                    TimeSetEntity taskDetailEntity6 = JSON.parseObject(result, TimeSetEntity.class);
                    if (1 == taskDetailEntity6.getFlag()) {
                        Message n = Message.obtain();
                        n.what = 157;
                        n.obj = taskDetailEntity6;
                        callBackUiThread(n);
                    } else {
                        Message n = Message.obtain();
                        n.what = 158;
                        n.obj = taskDetailEntity6.getMsg();
                        callBackUiThread(n);
                    }
                }

                @Override
                public void onFail(String msg) {
                    Message n = Message.obtain();
                    n.what = 158;
                    n.obj = msg;
                    callBackUiThread(n);
                }
            });
        }
    }

    /**
     * The last appliance list from case 305. initAllDevice, isHaveDevice and isNeedUpdate read it,
     * and it stays null until the first successful response.
     */
    private AllDeviceEntity allDeviceEntity;

    /**
     * Single dispatcher for every request result, keyed by the what code set in each callback. A
     * code with no case here leaves the screen unchanged.
     */
    private void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 150://提示
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            case 157:// selectModelTime
                TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;
                break;
            case 14:
                // On -401 the session and token are cleared and the socket context is closed.
                // After a toast, the login screen is opened and the host activity finished through
                // delayExec with a 1000 delay.
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(getContext(), "用户在其他手机登陆");
                delayExec(() -> {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    getActivity().finish();
                    return null;
                }, 1000);

                break;
            case 226:
                WeatherNewEntity weatherEntity = (WeatherNewEntity) msg.obj;
                // When data or city is missing, the panel keeps its earlier text. Humidity gets a
                // percent sign added, so "65" shows as "65%".
                if (weatherEntity.getData() == null || weatherEntity.getData().getCity() == null) {

                } else {
                    tv_cityName.setText(weatherEntity.getData().getCity());
                    tv_weather_index.setText(weatherEntity.getData().getWeather());
                    tv_warm_index.setText(weatherEntity.getData().getTemperature());
                    tv_air_index.setText(weatherEntity.getData().getAir());
                    tv_humidity_index.setText(weatherEntity.getData().getHumidity() + "%");
                }
                break;
            case 268://查询家庭列表
                // Home list loaded. With no homes the user is sent to create one. Otherwise the
                // names are rebuilt and the index is clamped to 0 if it is too large. While
                // isUseDefFlag is true, the index moves to the home whose defFlag is 1, and if
                // several have it the last one wins. With 3 homes, a saved index of 4 and home 1
                // marked default, the result is home 1.
                mSwipeRefreshLayout.setRefreshing(false);
                Constans.homeListEntity = (HomeListEntity) msg.obj;
                if (Constans.homeListEntity.getData().size() == 0) {
                    Intent mIntent = new Intent(getContext(), CreateFamilyActivity.class);
                    mIntent.putExtra("from", "MainFragment5");
                    startActivity(mIntent);
                } else {
                    Constans.deviceNumList.clear();
                    if (Constans.homeListEntity.getData() != null) {
                        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                            Constans.deviceNumListPosition = 0;
                        }
                        Constans.deviceNumList.clear();
                        for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                            if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1 && Constans.isUseDefFlag) { //赋值默认的
                                Constans.deviceNumListPosition = i;
                            }
                            Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
                        }
                        mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());

                    }
                    // The chosen home's category and id are saved so later requests that read
                    // houseId from preferences (model time, camera token, add device) use the same
                    // home.
                    SharedpreferencesUtil.save("houseCategory", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory());
                    SharedpreferencesUtil.save("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
                    // The "1" event is ignored by this fragment's own handler; it only tells other
                    // subscribers a home was chosen.
                    EventBus.getDefault().post(new ChooseHomeEvent("1"));
                    // Appliance, model-time and camera requests all start here and finish in any
                    // order, each through its own case.
                    getApplicanceList();

                    if(isRefreshModel){
                        selectModelTime();
                        isRefreshModel=false;
                    }

                    // The camera SDK is set up only on the first load or after a home change;
                    // later refreshes only reload the camera list.
                    if (isRefreshCamera) {
                        userToken();
                        isRefreshCamera = false;
                    } else {
                        getLcDeviceList();
                    }
                }
                break;
            case 269://查询家庭失败
                // A failed or rejected home list only stops the spinner; the message carried in
                // msg.obj is not shown.
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case 305:

                // The list is handed to AddressNameUtil first so names can be looked up. The
                // upgrade check runs before the null check because isNeedUpdate handles null
                // itself.
                allDeviceEntity = (AllDeviceEntity) msg.obj;
                AddressNameUtil.setInstance(allDeviceEntity);

                isNeedUpdate(); //是否需要升级

                if (allDeviceEntity == null) return;
                initAllDevice();
                break;
            case 298:
                // The camera token request failed, so the shared channel list is emptied.
                mChannelInfoList.clear();
                break;
            case 301:   //获取设备列表
                LcDataListEntity lcDataListEntity = (LcDataListEntity) msg.obj;
                List<DeviceDetailListData.ResponseData.DeviceListBean> deviceListBeans = new ArrayList<>();
                // A non-empty camera list is handed to AddressNameUtil. An empty one clears the
                // shared channel list and the stored cameras. The row is rebuilt with either.
                if(lcDataListEntity.getData().size()>0){
                    deviceListBeans.addAll(lcDataListEntity.getData());
                    if (deviceListBeans.size() != 0) {
                        AddressNameUtil.setDatas(deviceListBeans);
                    }
                }else{
                    mChannelInfoList.clear();
                    AddressNameUtil.setDatas(deviceListBeans);
                }
                initSafeAndCamera();
                break;
            case 302://失败
                // Shows the camera-list error text.
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
        }
    }

    /**
     * Rebuilds the room pages of the current home from allDeviceEntity and recomputes the security
     * flag, then rebuilds the security and camera row. It also runs when a floor is picked in the
     * room popup.
     */
    private void initAllDevice() {
        // A copy is taken so that adding the favourites page does not change allDeviceEntity's own
        // list, which the security scan below reads.
        List<AllDeviceEntity.DataBean> mFloorEntityData = new ArrayList<>(allDeviceEntity.getData());
        if (CommonConstant.isShowCollect) {
            //AddressType
            AllDeviceEntity.DataBean dataBean = new AllDeviceEntity.DataBean();
            AllDeviceEntity.DataBean.AddressTypeBean addressTypeBean = new AllDeviceEntity.DataBean.AddressTypeBean();
            addressTypeBean.setName("常用设备");
            dataBean.setAddressType(addressTypeBean);
            List<AllDeviceEntity.DataBean.DeviceBean> deviceBeanList = new ArrayList<>();
            for (AllDeviceEntity.DataBean data : mFloorEntityData) {
                for (AllDeviceEntity.DataBean.DeviceBean device : data.getDevices()) {
                    if (device.isCollect()) {
                        deviceBeanList.add(device);
                    }
                }
            }
            dataBean.setDevices(deviceBeanList);
            mFloorEntityData.add(0, dataBean);
        }
        // With no floor string and a category other than 2, every page is shown and the icon
        // button opens the room popup. Otherwise only the rooms on the saved floor are shown and
        // the text button shows that floor.
        String floorList = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList();
        int houseCategory = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory();

        if (TextUtils.isEmpty(floorList) && (houseCategory != 2)) {
            moreRoomTv.setVisibility(View.GONE);
            moreRoomIv.setVisibility(View.VISIBLE);
            if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
                dataFloor.clear();
                dataFloor.addAll(mFloorEntityData);
            } else {
                dataFloor.clear();
                dataFloor.addAll(mFloorEntityData);
            }
        } else {
            dataFloor.clear();
            String str = floorList == null ? "" : floorList;
            // The floor string is split on commas; "1,2,3" gives three floors. An empty or missing
            // string gives one empty floor name.
            List<String> items = Arrays.asList(str.split(","));
            mStringList.clear();
            for (int i = 0; i < items.size(); i++) {
                mStringList.add(items.get(i));
            }
            // The chosen floor is kept under a key equal to the home id. If none is stored, or the
            // stored floor is no longer in the list, the first floor is saved. With floors "1,2"
            // and "3" stored, "1" is saved.
            if (TextUtils.isEmpty(SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""))) {
                SharedpreferencesUtil.save(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), mStringList.get(0));
            } else if (!mStringList.contains(SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), ""))) {
                SharedpreferencesUtil.save(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), mStringList.get(0));
            }

            // Keeps only pages whose AddressType floor equals the saved floor, in their original
            // order.
            for (int i = 0; i < mFloorEntityData.size(); i++) {
                if (SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), "").equals(mFloorEntityData.get(i).getAddressType().getFloor())) {
                    dataFloor.add(mFloorEntityData.get(i));
                }
            }

            moreRoomTv.setVisibility(View.VISIBLE);
            moreRoomIv.setVisibility(View.GONE);

            if (SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), "") != null) {
                // Shows the floor followed by "层", so floor "2" reads "2层".
                moreRoomTv.setText(SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), "") + "层");
            } else {
                moreRoomTv.setText("1层");
            }

        }
        // One DeviceInRoomFragment is made for each page in dataFloor. contentHeight ends as the
        // largest device count of any page, or 6 when none is larger.
        mBaseFragmentList.clear();
        int contentHeight = 6;
        for (int i = 0; i < dataFloor.size(); i++) {
            BaseFragment fragment = DeviceInRoomFragment.getInstance(dataFloor.get(i));
            mBaseFragmentList.add(fragment);
            int size = dataFloor.get(i).getDevices().size();
            if (size > contentHeight) {
                contentHeight = size;
            }
        }

        mExamplePagerAdapter.notifyDataSetChanged();
        // Restores the saved room tab. It is 0 after a home or floor change, so the first page is
        // shown then.
        viewPager.setCurrentItem(Constans.roomPosition);

        // Security devices whose mode trigger is not bound yet
        isShowSafeControl = false;
        if (allDeviceEntity != null && allDeviceEntity.getData().size() != 0) {
            // The whole appliance list is scanned, not only the pages shown, so a device on any
            // floor counts. A device of one of the listed types sets the flag when it has no
            // addition or its mode trigger is not bound.
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> devices = allDeviceEntity.getData().get(i).getDevices();
                if (devices != null && devices.size() > 0) {
                    for (int j = 0; j < devices.size(); j++) {
                        if (devices.get(j).getDeviceType().equals("012")
                                || devices.get(j).getDeviceType().equals("013")
                                || devices.get(j).getDeviceType().equals("025")
                                || devices.get(j).getDeviceType().equals("014")
                                || devices.get(j).getDeviceType().equals("015")
                                || devices.get(j).getDeviceType().equals("024")
                                || devices.get(j).getDeviceType().equals("016")) {
                            if (devices.get(j).getAddition() != null) {
                                if (!devices.get(j).getAddition().isModeTriggerBound()) {
                                    isShowSafeControl = true;
                                }
                            } else {
                                isShowSafeControl = true;
                            }
                        }
                    }
                }
            }
        }

        initSafeAndCamera();
    }

    /**
     * Returns the live static list itself, so callers see later clears and refills.
     */
    public static ArrayList<ChannelInfo> getChannelInfoList() {
        return mChannelInfoList;
    }

    /**
     * autoCreate is sent as 0. Flag -401 goes to case 14, flag 1 to case 268, and any other flag
     * or a failure to case 269. It is the entry point for every reload: resume, pull-to-refresh,
     * events and picking a home.
     */
    public void queryHouses() {
        HashMap<String, String> addRuuleMap = new HashMap<>();
        addRuuleMap.put("autoCreate", "0");
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", addRuuleMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("queryHouses1", "UpdatePwActivity onSuccess()" + result);
                HomeListEntity mHomeListEntity = JSON.parseObject(result, HomeListEntity.class);
                if (-401 == mHomeListEntity.getFlag()) {
                    Message n = Message.obtain();
                    n.what = 14;
                    n.obj = mHomeListEntity;
                    callBackUiThread(n);
                } else if (1 == mHomeListEntity.getFlag()) {
                    Message n = Message.obtain();
                    n.what = 268;
                    n.obj = mHomeListEntity;
                    callBackUiThread(n);
                } else {
                    Message n = Message.obtain();
                    n.what = 269;
                    n.obj = mHomeListEntity.getMsg();
                    callBackUiThread(n);
                }
            }

            @Override
            public void onFail(String msg) {
                Message n = Message.obtain();
                n.what = 269;
                n.obj = msg;
                callBackUiThread(n);
            }
        });
    }

    /**
     * Returns 0 when there is no appliance data or no room has devices. It returns 2 as soon as
     * any device model ends in "L", and 1 when some room has devices but none ends in "L". Models
     * "AB" and "CDL" give 2; "AB" alone gives 1.
     */
    public int isHaveDevice() {
        if (allDeviceEntity == null || allDeviceEntity.getData().size() == 0) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
            if (allDeviceEntity.getData().get(i).getDevices().size() != 0) {
                List<AllDeviceEntity.DataBean.DeviceBean> devices = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < devices.size(); j++) {
                    String str = devices.get(j).getDeviceModel();
                    String n = str.substring(str.length() - 1, str.length());
                    if (n.equals("L")) {
                        return 2;
                    }
                }
                result = 1; //有设备
            }
        }

        return result;
    }

    /**
     * Sends the stored houseId. On flag 1 the token is saved and the device engine is set up with
     * environment, application context, app id and secret, and any Throwable from that is shown as
     * a toast. The camera list is then fetched whether or not setup worked. Any other flag or a
     * failure goes to case 298.
     */
    private void userToken() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> mLoginMap = new HashMap<>();
        if (SharedpreferencesUtil.get("houseId", "") != null) {
            mLoginMap.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            netWorkUtil.requestPostByAsynewApi("thirdDevice/userToken?", mLoginMap, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.i("userToken", "onSuccess()" + result);
                    CheckBindEntity mJiGuangInfoEntity = JSON.parseObject(result, CheckBindEntity.class);
                    if (1 == mJiGuangInfoEntity.getFlag()) {
                        SharedpreferencesUtil.save("accessToken", mJiGuangInfoEntity.getData().getUserToken());
                        try {
                            CommonParam commonParam = new CommonParam();
                            commonParam.setEnvirment(DifferConstans.SERVER_BACKUP4);
                            commonParam.setContext(getActivity().getApplication());
                            commonParam.setAppId(DifferConstans.LECHENG_APPID);   //AppId
                            commonParam.setAppSecret(DifferConstans.LECHENG_APPSECRET);    //AppSecret

                            LCDeviceEngine.newInstance().init(commonParam, SharedpreferencesUtil.get("accessToken", ""));

                        } catch (Throwable e) {
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        getLcDeviceList();
                    } else {
                        Message n = Message.obtain();
                        n.what = 298;
                        n.obj = mJiGuangInfoEntity.getMsg();
                        callBackUiThread(n);
                    }
                }

                @Override
                public void onFail(String msg) {
                    Message n = Message.obtain();
                    n.what = 298;
                    n.obj = msg;
                    callBackUiThread(n);
                }
            });
        }
    }

    /**
     * Uses the current home's id from Constans, not the stored houseId. Flag 1 goes to case 301,
     * and any other flag or a failure to case 302.
     */
    private synchronized void getLcDeviceList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> addRuuleMap = new HashMap<>();
        addRuuleMap.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        netWorkUtil.requestPostByAsynewApi("thirdDevice/deviceList?", addRuuleMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("findDevices", "onSuccess()" + result);
                LcDataListEntity mLcDataListEntity = JSON.parseObject(result, LcDataListEntity.class);
                if (1 == mLcDataListEntity.getFlag()) {
                    Message n = Message.obtain();
                    n.what = 301;
                    n.obj = mLcDataListEntity;
                    callBackUiThread(n);
                } else {
                    Message n = Message.obtain();
                    n.what = 302;
                    n.obj = mLcDataListEntity.getMsg();
                    callBackUiThread(n);
                }
            }

            @Override
            public void onFail(String msg) {
                Message n = Message.obtain();
                n.what = 302;
                n.obj = msg;
                callBackUiThread(n);
            }
        });
    }

    /**
     * Empties the shared channel list, then asks Business for all channels. The Handler is made
     * with no looper argument, so replies run on the calling thread's looper. On what 0, each
     * channel whose device code contains an id from lcListEntity is renamed and added, once per
     * matching id, and the current adapter is notified. Any other what shows ret.mMsg.
     */
    private synchronized void loadChannelList(final LcListEntity lcListEntity) {
        mChannelInfoList.clear();
        Business.getInstance().getChannelList(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Business.RetObject ret = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    List<ChannelInfo> channelInfoList = (List<ChannelInfo>) ret.resp;
                    Log.i("findDevices", "MainFragment4 handleMessage()" + channelInfoList.size());
                    for (int i = 0; i < channelInfoList.size(); i++) {
                        String deviceCode = channelInfoList.get(i).getDeviceCode();
                        Log.i("findDevices", "MainFragment4 handleMessage()" + deviceCode);
                        for (int j = 0; j < lcListEntity.getData().size(); j++) {
                            if (deviceCode.contains(lcListEntity.getData().get(j).getDeviceId())) {
                                // The name is the address name, then "的", then the device name;
                                // address "A" and device "B" give "A的B".
                                channelInfoList.get(i).setDeviceName(AddressNameUtil.getAddressName(lcListEntity.getData().get(j).getAddressId()) + "的" + lcListEntity.getData().get(j).getDeviceName());
                                mChannelInfoList.add(channelInfoList.get(i));
                            }
                        }
                    }

                    safeAndCameraAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getContext(), ret.mMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_more_room || id == R.id.tv_more_room) {
            RoomPopupWindow.Listener moreRoomListener = new RoomPopupWindow.Listener() {
                @Override
                public void onPopupWindowDismissListener() {

                }

                @Override
                public void onItemClickListener(int position) {
                    viewPager.setCurrentItem(position, false);
                    Constans.roomPosition = position;
                }

                @Override
                public void onBottomItemClickListener(int position) {
                    SharedpreferencesUtil.save(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), mStringList.get(position));
                    Constans.roomPosition = 0;
                    initAllDevice();

                }
            };


            List<String> labels = new ArrayList<>();
            List<String> icons = new ArrayList<>();
            labels.clear();
            icons.clear();
            for (int i = 0; i < dataFloor.size(); i++) {
                labels.add(dataFloor.get(i).getAddressType().getName());
                icons.add(dataFloor.get(i).getAddressType().getIcon());
            }

            if (dataFloor.size() != 0) {
                initListItem1(labels, icons, dataFloor.get(Constans.roomPosition).getAddressType().getName(), moreRoomIv, moreRoomListener);
            } else {
                initListItem1(labels, icons, "", moreRoomIv, moreRoomListener);
            }
        }
    }

    /**
     * The popup is built on the activity that UniKongApp.getActivity returns, and moreRoomIv is
     * passed as the view even when the text view was clicked.
     */
    private void initListItem1(List<String> labels, List<String> icons, String string, View holder, RoomPopupWindow.Listener moreRoomListener) {
        RoomPopupWindow holderWindow = new RoomPopupWindow(UniKongApp.getActivity(), labels, icons, string, moreRoomListener, holder, 1);
    }

    /**
     * Finds the first device of type "000" whose addition reports hasNewVersion "1" and calls
     * MainActivity4.remind(1). If none is found it calls remind(0). With no data it returns
     * without calling remind, so the earlier reminder state stays.
     */
    public void isNeedUpdate() {
        if (allDeviceEntity == null || allDeviceEntity.getData().size() == 0) {
            return;
        }
        for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
            List<AllDeviceEntity.DataBean.DeviceBean> devices = allDeviceEntity.getData().get(i).getDevices();
            if (devices.size() == 0) continue;
            for (int j = 0; j < devices.size(); j++) {
                if (devices.get(j).getDeviceType().equals("000")) {
                    if (devices.get(j).getAddition() != null) {
                        if (devices.get(j).getAddition().getHasNewVersion() != null) {
                            if (devices.get(j).getAddition().getHasNewVersion().equals("1")) {
                                MainActivity4.remind(1);
                                return;
                            }
                        }
                    }
                }
            }
        }
        MainActivity4.remind(0);
    }

    /**
     * Handler that holds the fragment only through a WeakReference, so queued messages do not keep
     * it from being collected, and passes each message to callBackUiThread.
     */
    static class UIHandle extends Handler {
        WeakReference<MainFragment6> weakReference;

        public UIHandle(MainFragment6 mainActivity) {
            weakReference = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    /**
     * Builds a new horizontal layout manager and a new adapter on each call from cases 301 and
     * 305. loadChannelList notifies whichever adapter is current.
     */
    private void initSafeAndCamera() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        safeRv.setLayoutManager(layoutManager);
        // The cameras are those the last camera list gave (case 301), the switch the current home's.
        safeAndCameraAdapter = new SafeAndCameraAdapter(mContext, AddressNameUtil.getDatas(), isShowSafeControl,
                Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch());
        safeRv.setAdapter(safeAndCameraAdapter);
    }

    /**
     * Static, so it reads only Constans and preferences. The chosen home's id and category are
     * saved locally before the server is told. The server's reply is only logged, and a failure is
     * ignored.
     */
    public static void setDefaultHouse() {
        SharedpreferencesUtil.save("houseId",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        SharedpreferencesUtil.save("houseCategory",Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory());
        HashMap<String, String> addRuuleMap = new HashMap<>();
        addRuuleMap.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        NetWorkUtil.instans().requestPostByAsynewApi("house/setDefaultHouse?", addRuuleMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("setDefaultHouse", "UpdatePwActivity onSuccess()" + result);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

}
