/*
 * Drives the home screen: it loads the user's houses, then the selected house's rooms and devices,
 * its scene list, the weather header and the camera channel list, and feeds each result into one
 * RecyclerView adapter. Every network callback packs its outcome into a Message whose what code is
 * dispatched by callBackUiThread, which is the single place where the UI and the shared state
 * change. The selected house lives in the static Constans fields and in SharedPreferences under
 * houseId, and most requests read it from there. So a house response (code 268) must be handled
 * before the room, scene and camera requests mean anything. EventBus events, swipe-to-refresh,
 * onResume and the house popup all restart the chain through queryHouses.
 */
package com.mivoria.z1.version5;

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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.common.openapi.entity.DeviceDetailListData;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.mivoria.LcDataListEntity;
import com.mm.android.deviceaddmodule.CommonParam;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.AsxAddDeviceListActivity;
import com.mivoria.z1.common.CommonConstant;
import com.mivoria.z1.createfamily.CreateFamilyActivity;
import com.mivoria.z1.database.entity.OnlineEvent;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.GetZ1Event;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entity4.WeatherNewEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.difference.DifferConstans;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.homemanage.HomeManageActivity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.MainActivity4;
import com.mivoria.z1.version5.adapter.HomepagerRecycleAdapter;
import com.mivoria.z1.version5.scene.ModelNewDetailActivity;
import com.mivoria.z1.version5.weidget.MyStaggerGrildLayoutManger;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.MySwipeRefreshLayout;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 获取房间列表等信息，
 * 设置房间列表popWindow
 */
public class MainFragment5 extends BaseFragment implements View.OnClickListener {

    private TitleView mTitleView;
    private Context mContext;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View fragView;
    private HomepagerRecycleAdapter homepagerRecycleAdapter;
    /**
     * Last successful room and device response, which isHaveDevice and isNeedUpdate scan; it stays
     * null until the first code 305 arrives, so before that isHaveDevice returns 0 and
     * isNeedUpdate does nothing.
     */
    private AllDeviceEntity allDeviceEntity;
    private RankingPopupWindow mWindow;//房间弹窗
    private RankingPopupWindow.Listener listener;//房间弹窗item
    /**
     * Recomputed on each device response (code 305) and reused unchanged whenever the camera list
     * is pushed to the adapter.
     */
    private boolean isShowSafeControl = false; //是否显示安全控制
    /**
     * Static, so one camera channel list is shared by every instance of this fragment and handed
     * out by getChannelInfoList; loadChannelList and the empty or failure branches of
     * callBackUiThread clear it in place rather than replacing it.
     */
    private static ArrayList<DeviceDetailListData.ResponseData.DeviceListBean> mChannelInfoList = new ArrayList<>();//lc通道
    /**
     * Set when the house changes; the next house response (code 268) reloads scenes once and
     * clears it, so plain refreshes skip the scene request.
     */
    private boolean isRefreshModel = true;//是否刷新Model
    /**
     * Being public and static, it can be set from outside this class; when true, the next code 268
     * runs userToken before the camera list and clears it, otherwise only getLcDeviceList runs.
     */
    public static boolean isRefreshCamera = true;//是否是切换房间，刷新摄像头
    /**
     * Set only by a successful weather response; getWeatherTimer reads it to decide whether a
     * fetch is still needed.
     */
    private boolean isGetWeather = false;//是否已经获取到天气类别

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change or process restart.
     */
    public MainFragment5() {
    }

    /**
     * 改变选择家庭时，将新选择家庭设置为默认值
     */
    public static void setDefaultHouse() {
        // Precondition: Constans.homeListEntity is loaded and deviceNumListPosition indexes it.
        // The id and category are saved locally first, so later requests that read houseId from
        // SharedPreferences use the new house before the server call below completes.
        SharedpreferencesUtil.save("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        SharedpreferencesUtil.save("houseCategory", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory());
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        // The server response is only logged and a failure is ignored, so the local choice stands
        // even if the server keeps an older default.
        NetWorkUtil.instans().requestPostByAsynewApi("house/setDefaultHouse?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("setDefaultHouse", "UpdatePwActivity onSuccess()" + respone);

            }

            @Override
            public void onFail(String respone) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here; the adapter and the layout managers built in initView receive this
        // context.
        mContext = getActivity();
        // Registration here is paired with the unregister in onDestroy, so the three
        // onEventMainThread handlers receive events for the fragment's whole life, including while
        // its view is not on screen.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in fragView because initView looks up every child view through
        // it.
        fragView = View.inflate(getActivity(), R.layout.fragment_main5, null);
        // The camera SDK is initialized only in the build variant that AppIdUtil.isBaseZhiKong
        // reports; the same check gates the add-device button in initView.
        if (AppIdUtil.isBaseZhiKong()) {
            /*初始化乐橙Sdk*/
            Business.getInstance().init(DifferConstans.LECHENG_APPID, DifferConstans.LECHENG_APPSECRET, "openapi.lorreno.cn:443");
        }
        // initView must run before any response arrives, because callBackUiThread writes to the
        // title, the swipe layout and the adapter that it creates.
        initView();
        /*获取当前天气和地址*/
        getWeatherTimer();

        return fragView;
    }

    /**
     * 3秒之后，判断有没获取到天气类别,如果没有就再次去获取
     */
    private void getWeatherTimer() {
        // A Handler created with no looper argument binds to the current thread's looper, and
        // onCreateView runs on the main thread, so the delayed check runs there too.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // If a weather response already succeeded, for example through getAllDate, the
                // fetch is skipped; the timer fires only once, so a failed fetch is not retried by
                // it.
                if (!isGetWeather) {
                    getWeather();
                }
            }
        }, 3000);

    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread; this one forwards the event
     * text with code 227 through the common dispatcher.
     */
    public void onEventMainThread(GetZ1Event event) {
        String msg = event.getMsg();
        Log.e("nettyUtil111111111111", msg);
        Message message = new Message();
        message.what = 227;
        message.obj = msg;
        callBackUiThread(message);
    }

    public void onEventMainThread(ChooseHomeEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        // Messages 2 and 3 both reset to the first room and force scenes and cameras to reload
        // with the house list; 10 reloads only the scene list for the saved house. Any other
        // message, including the 1 this class posts after a house response, is ignored, which
        // prevents an event loop.
        if (msg.equals("2")) {
            /*重置房间位置，刷新摄像头和情景模式*/
            Constans.roomPosition = 0;
            isRefreshCamera = true; //是否是切换房间，刷新摄像头
            isRefreshModel = true; //是否刷新Model
            queryHouses();
        } else if (msg.equals("3")) {
            Constans.roomPosition = 0;
            isRefreshCamera = true; //是否是切换房间，刷新摄像头
            isRefreshModel = true; //是否刷新Model
            queryHouses();
        } else if (msg.equals("10")) {
            selectModelTime();
        }
    }


    /**
     * Every online event reloads the whole house chain, keeping the current room position and
     * refresh flags as they are.
     */
    public void onEventMainThread(OnlineEvent event) {
        Log.e("nettyUtil", event.getMsg());
        queryHouses();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen re-queries the houses, so changes made in other screens show
        // up; when offline, only a toast is shown and the old data stays.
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

    private void initView() {
        swipeRefreshLayout = fragView.findViewById(R.id.swipe_refresh);
        mTitleView = fragView.findViewById(R.id.title_version5);
        mTitleView.clearBackGroud();
        mTitleView.setHeadHomeVisible(R.drawable.icon_home_house1);
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);
        // Tapping the house name opens the house popup listing Constans.deviceNumList, with the
        // current title text as the selection.
        mTitleView.setHomeNameClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initListItem(Constans.deviceNumList, 0, mTitleView.getHomeNameTxt());
            }
        });
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // The title's back slot opens the same house popup as the house name.
                initListItem(Constans.deviceNumList, 0, mTitleView.getHomeNameTxt());
            }

            @Override
            public void onFunction() {
                // Adding devices is offered only in this build variant; in the others the function
                // button does nothing.
                if (AppIdUtil.isBaseZhiKong()) {
                    Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                    intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    // An empty string is sent when the home list has not loaded or is empty, or the
                    // home has no floor list, so the extra key is always present.
                    if (Constans.homeListEntity != null && Constans.deviceNumListPosition < Constans.homeListEntity.getData().size() && !TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList())) {
                        intent.putExtra("floorList", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList());
                    } else {
                        intent.putExtra("floorList", "");
                    }
                    getActivity().startActivity(intent);
                }
            }

            @Override
            public void onFunctionText() {
            }
        });
        recyclerView = fragView.findViewById(R.id.rv_content);

        homepagerRecycleAdapter = new HomepagerRecycleAdapter(getActivity().getSupportFragmentManager(), mContext);
        recyclerView.setAdapter(homepagerRecycleAdapter);
        final MyStaggerGrildLayoutManger myStaggerGrildLayoutManger = new MyStaggerGrildLayoutManger(mContext, 1, StaggeredGridLayoutManager.VERTICAL);
        RecyclerViewNoBugLinearLayoutManager recyclerViewNoBugLinearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        recyclerView.setLayoutManager(myStaggerGrildLayoutManger);
        // The title background follows how far the first adapter item has scrolled upward: for
        // example, top 250 px gives showBackGroud6, top 450 px gives showBackGroud5, and top 40 px
        // clears it.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Log.i("TAG", "MainFragment5 onScrolled()" + dy + "===" + recyclerView.getBottom() + "===" + recyclerView.getScrollState());
                if (myStaggerGrildLayoutManger != null) {
                    View c = myStaggerGrildLayoutManger.findViewByPosition(0);
                    if (c != null) {
                        int height = c.getHeight();//获取Item高度
                        int top = -c.getTop();//获取Item偏移距离
                        //标题背景随着top变化而变化
                        if (top >= 400) {
                            mTitleView.showBackGroud5();
                        } else if (top >= 100) {
                            mTitleView.showBackGroud6();
                        } else {
                            mTitleView.clearBackGroud();
                        }
                    } else {
                        // When item 0 is no longer laid out, it has scrolled off screen, so the
                        // strongest background is used.
                        mTitleView.showBackGroud5();
                    }
                }
            }
        });
        // Sets the custom touch slop of MySwipeRefreshLayout; setProgressViewEndTarget then lets
        // the spinner scale in and come to rest 200 px from the top.
        swipeRefreshLayout.setTouchSlop(200);
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh reruns the full house chain; responses 268 and 269 both call
                // setRefreshing(false), which ends the spinner.
                queryHouses();
            }
        });
    }

    /**
     * Each call drops the previous popup and builds a new one with the current names, so the list
     * always matches the latest house response; type 0 is passed through unchanged.
     */
    private void initListItem(final List<String> mListStrings, final int type, String selectName) {
        setPopupWindowListener();
        mWindow = null;
        mWindow = new RankingPopupWindow(getActivity(), mListStrings, selectName, listener, mTitleView, type);
    }

    /**
     * 房间的更多Item选择监听事件
     */
    private void setPopupWindowListener() {
        // The listener is rebuilt before every popup so that it is ready when RankingPopupWindow
        // is constructed with it.
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int position) {
                // Position 100 is treated as the home-management entry, not as a house index.
                if (position == 100) {//跳转家庭管理
                    Intent intent = new Intent(getContext(), HomeManageActivity.class);
                    startActivity(intent);
                } else {
                    // Clearing isUseDefFlag stops the next house response from moving the
                    // selection back to the server's default house, so the user's pick at
                    // deviceNumListPosition survives.
                    Constans.isUseDefFlag = false;
                    Constans.deviceNumListPosition = position;
                    mTitleView.setHomeNameTxt(Constans.deviceNumList.get(position));
                    // setDefaultHouse must follow the position update because it reads
                    // Constans.deviceNumListPosition to choose which house to save.
                    setDefaultHouse();
                    /*房间点击调用，恢复到第一个房间，刷新摄像头，刷新情景模式*/
                    Constans.roomPosition = 0;
                    isRefreshCamera = true; //是否是切换房间，刷新摄像头
                    isRefreshModel = true; //是否刷新Model
                    queryHouses();
                }
            }

            @Override
            public void onPopupWindowDismissListener() {

            }
        };
    }

    /**
     * 获取天气
     */
    public void getAllDate() {
        // Public entry that fetches the weather at once, outside the three-second timer.
        getWeather();
    }

    /**
     * 加载房间设备
     */
    private void getApplicanceList() {
        // Requires Constans.homeListEntity to hold the selected house, so it is only called from
        // the house response. The flag decides the code: -401 posts 14 (forced re-login), 1 posts
        // 305 with the parsed rooms, and anything else or a failure posts 18 with text.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        map.put("withControlKey", "false");
        map.put("isMerge485", "false");
        // isShowCollect adds a server flag here and, in code 305, a placeholder group at the front
        // of the room list.
        if (CommonConstant.isShowCollect) {
            map.put("isShowCollect", "true");
        }
        util.requestGetByAsy("appliance/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getZ1Info", "MainFragment4 onSuccess()" + respone.length());
                ToastUtil.i("getApplicanceList5", respone);
                AllDeviceEntity allDeviceEntity = JSON.parseObject(respone, AllDeviceEntity.class);
                if (-401 == allDeviceEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 14;
                    message.what = 14;
                    message.obj = allDeviceEntity;
                    callBackUiThread(message);
                } else if (1 == allDeviceEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 305;
                    message.obj = allDeviceEntity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 18;
                    message.obj = allDeviceEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = Message.obtain();
                message.what = 18;
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    /**
     * 获取当前天气
     */
    private void getWeather() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map4 = new HashMap<>();
        map4.put("appId", DifferConstans.APPID_S);
        // Location is read from MainActivity4's static latitude and longitude at request time, so
        // the weather follows whatever values those fields held when the request was made.
        map4.put("lat", String.valueOf(MainActivity4.latitudeMain));
        map4.put("lng", String.valueOf(MainActivity4.longitudeMain));
        util.requestPostByAsynewApi("util/getWeather?", map4, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                // Set before parsing, which marks the weather as obtained so getWeatherTimer skips
                // its fetch; code 226 then hands the entity to the adapter header.
                isGetWeather = true;
                Log.i("getWeather", "onSuccess: " + respone);
                WeatherNewEntity entity = JSON.parseObject(respone, WeatherNewEntity.class);
                Message message = new Message();
                message.what = 226;
                message.obj = entity;
                callBackUiThread(message);
            }

            @Override
            public void onFail(String respone) {
                Message message = Message.obtain();
                message.what = 22;
                message.obj = respone;
                callBackUiThread(message);
            }
        });

    }

    /**
     * 获取模式列表
     */
    private void selectModelTime() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map4 = new HashMap<>();
        // Requires Constans.homeListEntity to be loaded. Clamps the selected index to the list:
        // for example, 3 with two houses becomes 0. The request itself uses the houseId saved in
        // SharedPreferences, not this index.
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }

        if (SharedpreferencesUtil.get("houseId", "") != null) {
            map4.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            // isCustom 1 is sent with every scene query; flag 1 posts 157 with the scene list,
            // while other flags and failures post 158 with a message.
            map4.put("isCustom", "1");
            util.requestGetByAsy("scene/houseScene/selectModelTime?", map4, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + respone);
                    TimeSetEntity timeSetEntity = JSON.parseObject(respone, TimeSetEntity.class);
                    if (1 == timeSetEntity.getFlag()) {
                        Message message = Message.obtain();
                        message.what = 157;
                        message.obj = timeSetEntity;
                        callBackUiThread(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = 158;
                        message.obj = timeSetEntity.getMsg();
                        callBackUiThread(message);
                    }
                }

                @Override
                public void onFail(String respone) {
                    Message message = Message.obtain();
                    message.what = 158;
                    message.obj = respone;
                    callBackUiThread(message);
                }
            });
        }
    }

    /**
     * UI界面处理
     *
     * @param msg
     */
    private void callBackUiThread(Message msg) {
        // Central dispatcher: each network callback in this class builds a Message and calls this
        // directly, using what as the outcome code and obj as its payload, so every UI and state
        // change funnels through these cases.
        switch (msg.what) {
            case 14: //重新登录
                // Session and token are cleared and the socket connection is closed before the
                // login screen opens, so no further requests use the rejected session; the
                // one-second delay lets the toast be seen before the activity finishes.
                SharedpreferencesUtil.save("sessionId", "");
                SharedpreferencesUtil.save("tokenId", "");
                NettyHandlerUtil.closeCtx();
                /*用户在其他设备登陆*/
                ToastUtil.show(getContext(), "用户在其他手机登陆");
                delayExec(() -> {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Objects.requireNonNull(getActivity()).finish();
                    return null;
                }, 1000);
                break;
            case 226://天气
                WeatherNewEntity weatherEntity = (WeatherNewEntity) msg.obj;
                homepagerRecycleAdapter.setheaderbean(weatherEntity);
                break;
            //情景模式
            case 157:
                final TimeSetEntity obj = (TimeSetEntity) msg.obj;
                // Scene taps start the activation flow: checkModelStatus leads to 187 (confirm) or
                // 188 (set-up); then avtiveModel leads to 177, 179, 180 or 178; then
                // updateModelBasic may lead to 149 or 150.
                homepagerRecycleAdapter.setCategoryBean(obj.getData());
                homepagerRecycleAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
                    @Override
                    public void onClick(View v, int position) {
                        checkModelStatus(obj.getData().get(position));
                    }
                });
                break;
            case 268://请求家庭列表的返回
                // A successful house list also ends the pull-to-refresh spinner, and the parsed
                // list becomes the shared Constans.homeListEntity that every later request reads.
                swipeRefreshLayout.setRefreshing(false);
                Constans.homeListEntity = (HomeListEntity) msg.obj;
                // With no houses, the user is sent to create one and nothing else loads; the from
                // extra names this fragment.
                if (Constans.homeListEntity.getData().size() == 0) {
                    //创建家庭
                    Intent intent = new Intent(getContext(), CreateFamilyActivity.class);
                    intent.putExtra("from", "MainFragment5");
                    startActivity(intent);
                } else {
                    Constans.deviceNumList.clear();
                    if (Constans.homeListEntity.getData() != null) {
                        // Clamp first, so that the title and the saves below never index past the
                        // end: for example, index 4 becomes 0 after the list shrinks to 2.
                        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                            Constans.deviceNumListPosition = 0;
                        }
                        Constans.deviceNumList.clear();
                        for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                            // While isUseDefFlag holds, the last house with defFlag 1 wins: with
                            // flags [0, 1, 1] the position becomes 2. After a popup choice the
                            // flag is false, and the user's index is kept.
                            if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1 && Constans.isUseDefFlag) {
                                Constans.deviceNumListPosition = i; //设置默认房间
                            }
                            Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
                        }
                        /**
                         * 设置房间TitleView
                         */
                        mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
                        // The background picture is pushed only when the house has a picture URL
                        // that differs from the last saved one, so refreshes with the same URL do
                        // not reload it.
                        if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getPicUrl()) && !Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getPicUrl().equals(SharedpreferencesUtil.get("weatherpicurl", ""))) {
                            SharedpreferencesUtil.save("weatherpicurl", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getPicUrl());
                            homepagerRecycleAdapter.setBgPic(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getPicUrl());
                        }
                    }
                    // Saving houseCategory and houseId here keeps SharedPreferences in step with
                    // the in-memory selection before the scene, token and camera requests that
                    // read houseId from it.
                    SharedpreferencesUtil.save("houseCategory", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory());
                    SharedpreferencesUtil.save("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
                    // Tells other subscribers that the house list was loaded; this class's own
                    // ChooseHomeEvent handler ignores message 1.
                    EventBus.getDefault().post(new ChooseHomeEvent("1"));
                    /*请求我的设备列表*/
                    getApplicanceList();
                    // Rooms and devices load on every house response. Scenes load only after a
                    // house change, and cameras go through a new user token only after a house
                    // change; otherwise they go straight to getLcDeviceList.
                    if (isRefreshModel) { //切换房间需要刷新模式
                        selectModelTime();
                        isRefreshModel = false;
                    }
                    if (isRefreshCamera) { //切换房间需要刷新摄像头
                        userToken();
                        isRefreshCamera = false;
                    } else {
                        getLcDeviceList();
                    }
                }

                break;
            case 269:
                // A failed or rejected house query only stops the spinner; the previous screen
                // content stays.
                swipeRefreshLayout.setRefreshing(false);
                break;
            case 187:
                final TimeSetEntity.DataBean dataBean00 = (TimeSetEntity.DataBean) msg.obj;
                // Confirming (callback flag 1) activates the scene; any other flag closes the
                // dialog without sending a request.
                ConfirmNextDialog confirmNextDialog00 = new ConfirmNextDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int flag) {
                        if (1 == flag) {
                            avtiveModel(dataBean00);
                        }
                    }
                });
                confirmNextDialog00.setTopTxt("开启" + dataBean00.getModelName());
                confirmNextDialog00.setContent("开启" + dataBean00.getModelName() + "下的设备预设动作");
                confirmNextDialog00.setCancelable(false);
                confirmNextDialog00.show();
                break;
            case 188:
                final TimeSetEntity.DataBean dataBean = (TimeSetEntity.DataBean) msg.obj;
                // Shown when checkModelStatus reports a flag other than 1 or -401; confirming
                // opens the scene editor for this scene in edit mode (isAdd false), with empty
                // repeat and set times.
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int flag) {
                        if (1 == flag) {
                            Intent intent = new Intent(getActivity(), ModelNewDetailActivity.class);
                            intent.putExtra("model", dataBean.getModelType());
                            intent.putExtra("isAdd", false);
                            intent.putExtra("isCheckBoxOpen", false);
                            intent.putExtra("modelId", dataBean.getId());
                            intent.putExtra("modelId1", dataBean.getModelId());
                            intent.putExtra("isHaveDevice", "1");
                            intent.putExtra("repeatTime", "");
                            intent.putExtra("setTime", "");
                            intent.putExtra("houseId", dataBean.getHouseId());
                            intent.putExtra("houseModelName", dataBean.getModelName());
                            startActivity(intent);
                        }
                    }
                });
                confirmDialog.setContent("您还未设置情景模式，请先设置");
                confirmDialog.setCancleBtn(R.string.cancel);
                confirmDialog.setSureBtn("去设置");
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            // 149 and 177 are the two success toasts; 150 and 178 show the server message or the
            // failure text.
            case 149:
                ToastUtil.show(getActivity(), "开启成功");
                break;
            case 150:
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            case 177:
                ToastUtil.show(getActivity(), "开启成功");
                break;
            case 178:
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            case 179:
                // Code 179 comes from an activation answer of 8001 and offers the same editor as
                // 188.
                final TimeSetEntity.DataBean dataBean2 = (TimeSetEntity.DataBean) msg.obj;
                ConfirmDialog confirmDialog1 = new ConfirmDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int flag) {
                        if (1 == flag) {
                            Intent intent = new Intent(getActivity(), ModelNewDetailActivity.class);
                            intent.putExtra("model", dataBean2.getModelType());
                            intent.putExtra("isAdd", false);
                            intent.putExtra("isCheckBoxOpen", false);
                            intent.putExtra("modelId", dataBean2.getId());
                            intent.putExtra("modelId1", dataBean2.getModelId());
                            intent.putExtra("isHaveDevice", "1");
                            intent.putExtra("repeatTime", "");
                            intent.putExtra("setTime", "");
                            intent.putExtra("houseId", dataBean2.getHouseId());
                            intent.putExtra("houseModelName", dataBean2.getModelName());
                            startActivity(intent);
                        }
                    }
                });
                confirmDialog1.setContent("您还未设置情景模式，请先设置");
                confirmDialog1.setCancleBtn(R.string.cancel);
                confirmDialog1.setSureBtn("去设置");
                confirmDialog1.setCancelable(false);
                confirmDialog1.show();
                break;
            // Code 180 comes from an activation answer of 8002; confirming sends updateModelBasic
            // instead of a second activation.
            case 180:
                final TimeSetEntity.DataBean objEntity1 = (TimeSetEntity.DataBean) msg.obj;
                ConfirmNextDialog confirmNextDialog = new ConfirmNextDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int flag) {
                        if (1 == flag) {
                            updateModelBasic(objEntity1);
                        }
                    }
                });
                confirmNextDialog.setTopTxt("开启" + objEntity1.getModelName());
                confirmNextDialog.setContent("开启" + objEntity1.getModelName() + "下的设备预设动作");
                confirmNextDialog.setCancelable(false);
                confirmNextDialog.show();
                break;
            case 305:
                AllDeviceEntity homeListEntity = (AllDeviceEntity) msg.obj;
                // The parsed rooms are handed to AddressNameUtil and kept in allDeviceEntity, and
                // isNeedUpdate scans them before the placeholder group below is inserted.
                AddressNameUtil.setInstance(homeListEntity);
                allDeviceEntity = homeListEntity; //用于检测是否显示安全控制
                /*有新固件更新*/
                isNeedUpdate();
                List<AllDeviceEntity.DataBean> homeData = allDeviceEntity.getData();
                if (CommonConstant.isShowCollect) {  //常用设备
                    AllDeviceEntity.DataBean dataBean1 = new AllDeviceEntity.DataBean();
                    AllDeviceEntity.DataBean.AddressTypeBean addressTypeBean = new AllDeviceEntity.DataBean.AddressTypeBean();
                    addressTypeBean.setName("常用设备");
                    dataBean1.setAddressType(addressTypeBean);
                    // Inserted at index 0 of the response's own list, so when isShowCollect is
                    // set, the first adapter group is always the common-devices group.
                    homeData.add(0, dataBean1);
                }
                allDeviceEntity.setData(homeData);
                homepagerRecycleAdapter.setAllDevicebean(allDeviceEntity, Constans.roomPosition);
                /*若有未加入防区的安防传感器，则显示安全控制*/
                isShowSafeControl = false;
                if (allDeviceEntity != null) {
                    if (allDeviceEntity.getData().size() != 0) {
                        for (int a = 0; a < allDeviceEntity.getData().size(); a++) {
                            List<AllDeviceEntity.DataBean.DeviceBean> listdevice = allDeviceEntity.getData().get(a).getDevices();
                            if (null != listdevice && listdevice.size() > 0) {
                                for (int b = 0; b < listdevice.size(); b++) {
                                    if (listdevice.get(b).getDeviceType().equals("012") || listdevice.get(b).getDeviceType().equals("013") || listdevice.get(b).getDeviceType().equals("025") || listdevice.get(b).getDeviceType().equals("014") || listdevice.get(b).getDeviceType().equals("015") || listdevice.get(b).getDeviceType().equals("016")) {
                                        if (listdevice.get(b).getAddition() != null) { //没有加入防区，显示安全控制
                                            if (!listdevice.get(b).getAddition().isModeTriggerBound()) {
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
                }
                // The current camera list is pushed together with the new flag and the selected
                // house's safe switch. loadChannelList pushes the same three values, so whichever
                // of the device and camera responses arrives last leaves the adapter up to date.
                homepagerRecycleAdapter.setSafeAndCameraBean(mChannelInfoList, isShowSafeControl, Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch());
                break;
            // On a token failure, the camera section is emptied rather than left showing the
            // previous house's cameras.
            case 298://获取userToken失败
                /**
                 * 添加清空通道列表
                 */
                mChannelInfoList.clear();
                homepagerRecycleAdapter.setSafeAndCameraBean(mChannelInfoList, isShowSafeControl, Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch());
                break;
            case 301://设备列表
                LcDataListEntity lcListEntity = (LcDataListEntity) msg.obj;
                ArrayList<DeviceDetailListData.ResponseData.DeviceListBean> deviceListBeanArrayList = new ArrayList<>();
                // A non-empty camera list replaces mChannelInfoList and registers the camera names
                // with AddressNameUtil; an empty one clears the list and updates the adapter the
                // same way a token failure does.
                if (lcListEntity.getData().size() > 0) {
                    loadChannelList(lcListEntity);
                    deviceListBeanArrayList.addAll(lcListEntity.getData());
                    if (deviceListBeanArrayList.size() != 0) {
                        AddressNameUtil.setDatas(deviceListBeanArrayList);//lc添加通道设备名
                    }
                } else {
                    /**
                     * 添加清空通道列表
                     */
                    mChannelInfoList.clear();
                    homepagerRecycleAdapter.setSafeAndCameraBean(mChannelInfoList, isShowSafeControl, Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch());
                }
                break;
            case 302://设备列表
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * 处理情景设定情景模式
     *
     * @param objEntity
     */
    private void updateModelBasic(final TimeSetEntity.DataBean objEntity) {
        // Sends the scene's user and type with flag 1; a server flag of 1 posts 149 (success
        // toast), and anything else or a failure posts 150 with a message.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("userId", objEntity.getUserId());
        map1.put("modelType", objEntity.getModelType());
        map1.put("flag", "1");
        util.requestPostByAsynewApi("scene/houseScene/updateModelBasic?", map1, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateModelBasic", "ShareDeviceActivity onSuccess()" + respone);
                ModelOpenEntity modelOpenEntity = JSON.parseObject(respone, ModelOpenEntity.class);

                if (1 == modelOpenEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 149;
                    message.obj = modelOpenEntity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 150;
                    message.obj = modelOpenEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = Message.obtain();
                message.what = 150;
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    /**
     * 开启情景情景模式activeModel
     *
     * @param dataBean
     */
    private void avtiveModel(final TimeSetEntity.DataBean dataBean) {
        // Connectivity is checked before sending; when offline, only a toast is shown and no
        // Message is dispatched.
        if (DensityUtil.isNetworkConnected(getActivity())) {
            NettyHandlerUtil.getInstance();
            NetWorkUtil util = NetWorkUtil.instans();
            HashMap<String, String> map1 = new HashMap<String, String>();
            map1.put("userId", dataBean.getUserId());
            map1.put("modelType", dataBean.getModelType());
            map1.put("modelId", dataBean.getModelId());
            map1.put("houseId", dataBean.getHouseId());
            util.requestPostByAsynewApi("scene/houseScene/activeModel?", map1, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    Log.i("avtiveModel", "ShareDeviceActivity onSuccess()" + respone);
                    SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                    // Four outcomes: 1 posts 177 (success); 8001 posts 179 and 8002 posts 180,
                    // each with the scene itself so the dialogs can use its ids and name; any
                    // other flag or a failure posts 178 with text.
                    if (1 == simpleEntty.getFlag()) {
                        Message message = Message.obtain();
                        message.what = 177;
                        message.obj = simpleEntty;
                        callBackUiThread(message);
                    } else if (8001 == simpleEntty.getFlag()) {
                        NettyHandlerUtil.getInstance();
                        Message message = Message.obtain();
                        message.what = 179;
                        message.obj = dataBean;
                        callBackUiThread(message);
                    } else if (8002 == simpleEntty.getFlag()) {
                        NettyHandlerUtil.getInstance();
                        Message message = Message.obtain();
                        message.what = 180;
                        message.obj = dataBean;
                        callBackUiThread(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = 178;
                        message.obj = simpleEntty.getMsg();
                        callBackUiThread(message);
                    }
                }

                @Override
                public void onFail(String respone) {
                    Message message = Message.obtain();
                    message.what = 178;
                    message.obj = respone;
                    callBackUiThread(message);
                }
            });
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }

    /**
     * First step of activating a scene from the home list; the houseId sent is the one saved in
     * SharedPreferences, which code 268 keeps equal to the selected house.
     */
    private void checkModelStatus(final TimeSetEntity.DataBean objEntity) {
        if (DensityUtil.isNetworkConnected(getActivity())) {
            NettyHandlerUtil.getInstance();
            NetWorkUtil util = NetWorkUtil.instans();
            HashMap<String, String> map1 = new HashMap<String, String>();
            map1.put("userId", objEntity.getUserId());
            map1.put("modelType", objEntity.getModelType());
            if (SharedpreferencesUtil.get("houseId", "") != null) {
                map1.put("houseId", SharedpreferencesUtil.get("houseId", ""));
                util.requestPostByAsynewApi("scene/houseScene/checkModelStatus?", map1, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        Log.i("checkModelStatus", "ShareDeviceActivity onSuccess()" + respone);
                        SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                        // -401 forces a re-login through code 14, 1 asks the user to confirm
                        // through 187, and any other flag leads to the set-up dialog 188; a
                        // network failure shows its text through 178.
                        if (-401 == simpleEntty.getFlag()) { //重新登录
                            Message message = Message.obtain();
                            message.what = 14;
                            message.obj = simpleEntty;
                            callBackUiThread(message);
                        } else if (1 == simpleEntty.getFlag()) {
                            Message message = Message.obtain();
                            message.what = 187;
                            message.obj = objEntity;
                            callBackUiThread(message);
                        } else {
                            NettyHandlerUtil.getInstance();
                            Message message = Message.obtain();
                            message.what = 188;
                            message.obj = objEntity;
                            callBackUiThread(message);
                        }
                    }

                    @Override
                    public void onFail(String respone) {
                        Message message = Message.obtain();
                        message.what = 178;
                        message.obj = respone;
                        callBackUiThread(message);
                    }
                });
            }
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }

    /**
     * 获得房间列表
     */
    public void queryHouses() {
        // autoCreate 0 is sent with every query; the flag maps -401 to 14 (re-login), 1 to 268
        // (the start of the load chain), and anything else or a failure to 269, which only stops
        // the spinner.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("autoCreate", "0");
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryHouses1", "UpdatePwActivity onSuccess()" + respone);
                HomeListEntity homeListEntity = JSON.parseObject(respone, HomeListEntity.class);

                if (-401 == homeListEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 14;
                    message.obj = homeListEntity;
                    callBackUiThread(message);
                } else if (1 == homeListEntity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 268;
                    message.obj = homeListEntity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 269;
                    message.obj = homeListEntity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = Message.obtain();
                message.what = 269;
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    /**
     * 2表示有型号以L结尾的设备,1表示有设备,0表示无
     */
    public int isHaveDevice() {
        // Returns 2 as soon as any device model ends with L, otherwise 1 if some group has a
        // non-empty device list, otherwise 0. For example, groups with models [] and [AB1, C2L]
        // give 2, [AB1] alone gives 1, and no response yet gives 0.
        int a = 0;
        if (allDeviceEntity != null) {
            if (allDeviceEntity.getData().size() != 0) {
                for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                    if (allDeviceEntity.getData().get(i).getDevices().size() != 0) {
                        List<AllDeviceEntity.DataBean.DeviceBean> list = allDeviceEntity.getData().get(i).getDevices();
                        for (int z = 0; z < list.size(); z++) {
                            String model = list.get(z).getDeviceModel();
                            // Takes the last character of the model string; a group sets a to 1
                            // only after all its models have been checked without finding an L.
                            if (model.substring(model.length() - 1, model.length()).equals("L")) {
                                return 2;
                            }
                        }
                        a = 1;
                    }
                }
            }
        }
        return a;
    }

    /**
     * step1: usertoken
     */
    private void userToken() {
        // Step 1 of loading cameras: request a token for the house saved in SharedPreferences. On
        // flag 1 the token is saved as accessToken, the device SDK is set up with it, and
        // getLcDeviceList runs as step 2; other flags or a failure post 298, which empties the
        // camera section.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map1 = new HashMap<String, String>();
        if (SharedpreferencesUtil.get("houseId", "") != null) {
            map1.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            util.requestPostByAsynewApi("thirdDevice/userToken?", map1, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    Log.i("findDevices", "onSuccess()");
                    CheckBindEntity baseEntity = JSON.parseObject(respone, CheckBindEntity.class);
                    if (1 == baseEntity.getFlag()) {
                        SharedpreferencesUtil.save("accessToken", baseEntity.getData().getUserToken());

                        // Any error from setting up the SDK is only shown as a toast; the camera
                        // list is still requested afterwards.
                        try {
                            /**
                             * 注册乐橙
                             */
                            CommonParam commonParam = new CommonParam();
                            commonParam.setEnvirment(DifferConstans.SERVER_BACKUP4);
                            commonParam.setContext(getActivity().getApplication());
                            commonParam.setAppId(DifferConstans.LECHENG_APPID);
                            commonParam.setAppSecret(DifferConstans.LECHENG_APPSECRET);
                            LCDeviceEngine.newInstance().init(commonParam, SharedpreferencesUtil.get("accessToken", ""));
                        } catch (Throwable throwable) {
                            Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        getLcDeviceList();
                    } else {
                        Message message = Message.obtain();
                        message.what = 298;
                        message.obj = baseEntity.getMsg();
                        callBackUiThread(message);
                    }
                }

                @Override
                public void onFail(String respone) {
                    Message message = Message.obtain();
                    message.what = 298;
                    message.obj = respone;
                    callBackUiThread(message);
                }
            });
        }
    }

    /**
     * 获取当前家庭的所有添加的乐橙摄像头列表
     */
    private synchronized void getLcDeviceList() {
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> map1 = new HashMap<String, String>();
        // Uses the house id from the in-memory list at deviceNumListPosition; flag 1 posts 301
        // with the cameras, while other flags or a failure post 302, which shows the message.
        map1.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        util.requestPostByAsynewApi("thirdDevice/deviceList?", map1, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("findDevices", "onSuccess()" + respone);
                LcDataListEntity classzEntityes = JSON.parseObject(respone, LcDataListEntity.class);
                if (1 == classzEntityes.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 301;
                    message.obj = classzEntityes;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 302;
                    message.obj = classzEntityes.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String respone) {
                Message message = Message.obtain();
                message.what = 302;
                message.obj = respone;
                callBackUiThread(message);
            }
        });
    }

    /**
     * 返回乐橙通道列表
     */
    public static ArrayList<DeviceDetailListData.ResponseData.DeviceListBean> getChannelInfoList() {
        // Returns the shared list itself, so callers see every later clear and refill made by
        // loadChannelList and callBackUiThread.
        return mChannelInfoList;
    }

    /**
     * 加载通道列表
     */
    private synchronized void loadChannelList(final LcDataListEntity lcListEntity) {
        // Cleared and refilled in place, so holders of the getChannelInfoList reference see the
        // new cameras; the adapter is then refreshed with the current safe-control flag and the
        // selected house's safe switch.
        mChannelInfoList.clear();
        for (int i = 0; i < lcListEntity.getData().size(); i++) {
            mChannelInfoList.add(lcListEntity.getData().get(i));
        }
        homepagerRecycleAdapter.setSafeAndCameraBean(mChannelInfoList, isShowSafeControl, Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch());
    }

    /**
     * Calls MainActivity4.remind(1) at the first device of type 000 whose addition reports
     * hasNewVersion 1; otherwise it calls remind(0) after scanning all groups. With no response,
     * or an empty group list, it calls neither, so the previous reminder state stays.
     */
    public void isNeedUpdate() {
        if (allDeviceEntity != null) {
            if (allDeviceEntity.getData().size() != 0) {
                for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                    List<AllDeviceEntity.DataBean.DeviceBean> list;
                    list = allDeviceEntity.getData().get(i).getDevices();
                    if (list.size() != 0) {
                        for (int z = 0; z < list.size(); z++) {
                            String model = list.get(z).getDeviceType();
                            if (model.equals("000") && null != list.get(z).getAddition() && null != list.get(z).getAddition().getHasNewVersion() && list.get(z).getAddition().getHasNewVersion().equals("1")) {
                                MainActivity4.remind(1);
                                return;
                            }
                        }
                    }
                }
                MainActivity4.remind(0);
            }
        }
    }

    /**
     * Handler that forwards each message to callBackUiThread on the looper it was created on,
     * holding the fragment only through a weak reference so that a queued message does not keep a
     * finished fragment alive.
     */
    static class UIHandle extends Handler {
        WeakReference<MainFragment5> weakReference;

        public UIHandle(MainFragment5 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
