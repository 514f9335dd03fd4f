/*
 * Drives the app's main screen: it loads the user's houses, picks the current one, and from server
 * replies fills a swipeable header pager, a device grid grouped by room and a horizontal strip of
 * camera channels. Most network callbacks and events are packed into a Message whose what code
 * callBackUiThread dispatches; that method updates views and chains the next request. queryHouses
 * leads to case 268, which saves the chosen house id in preferences and then starts getZ1Info
 * (cases 17/18) and userToken (cases 301/302). The current house list and index live in static
 * Constans fields. The house popup, case 268, getZ1Info and setDefaultHouse all read or write
 * them, so the index must be set before those calls. Grid rows can be dragged into a new order,
 * which is sent to the server, and taps lead to firmware prompts or to device screens chosen by
 * version and type.
 */
package com.mivoria.z1.fragment.main4;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.mivoria.CustomSnapHelper;
import com.lorreno.demo.mivoria.LcListEntity;
import com.lorreno.demo.mivoria.LechengChannelAdapter;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.AsxAddDeviceListActivity;
import com.mivoria.z1.activity.GatewagAddListActivity;
import com.mivoria.z1.activity.HotelAddDeviceListActivity;
import com.mivoria.z1.activity.MainActivityAdapter;
import com.mivoria.z1.database.entity.AdInfo;
import com.mivoria.z1.database.entity.SimpleEntty;
import com.mivoria.z1.database.entity.entity4.CheckBindEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.GetZ1Event;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.DevieFirstBean;
import com.mivoria.z1.database.entity.entitya2.ModelOpenEntity;
import com.mivoria.z1.devicea2.aira2.AirA2Activity;
import com.mivoria.z1.devicea2.fana2.FanA2Activity;
import com.mivoria.z1.devicea2.sweepa2.SweepA2Activity;
import com.mivoria.z1.devicea2.tva2.TvA2Activity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.fragment.scene.ProvinceItemParent;
import com.mivoria.z1.fragment.scene.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.adpater.TreeRecyclerType;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.factory.ItemHelperFactory;
import com.mivoria.z1.fragment.scene.treerecyclerview.helper.ItemTouchHelperCallback;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.homemanage.HomeManageActivity;
import com.mivoria.z1.homemanage.ModelDetailActivity;
import com.mivoria.z1.listener.OnRecyclerScrollListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.login.LoginActivity;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmNextDialog;
import com.mivoria.z1.mine.aboutversion.customview.ForceUpdateDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.mine.mydevice.DeviceA2FirstPosActivity;
import com.mivoria.z1.mine.mydevice.DeviceDetailActivity;
import com.mivoria.z1.mine.mydevice.SolidVersionActivity;
import com.mivoria.z1.model.ModelSettingActivity;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.new433.curtain.CurtainsStepOneActivity;
import com.mivoria.z1.new433.switcher.SwitcherStepOneActivity;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ImageLoaderUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ShakeUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.DeviceControlActivity;
import com.mivoria.z1.version4.ScenceControlFragment;
import com.mivoria.z1.version4.WeatherFragment;
import com.mivoria.z1.version5.weidget.RecyclerViewNoBugLinearLayoutManager;
import com.mivoria.z1.view.MainViewPager;
import com.mivoria.z1.view.MySwipeRefreshLayout;
import com.mivoria.z1.view.PositionPopupWindow;
import com.mivoria.z1.view.SwitchView;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;
import com.mivoria.z1.view.loading.LoadingDialog;
import com.mivoria.z1.zigbee.ZigBeeDetailActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 首页界面
 */
public class MainFragment4 extends BaseFragment implements View.OnClickListener {
    /**
     * Title bar. The house-switch popup uses it as its anchor, and the scroll listener in initView
     * swaps its background between three states.
     */
    private TitleView mTitleView;
    private LinearLayout ll_lecheng;
    private RelativeLayout rl_add_device;
    private TextView addDeviceIv, channelName;
    private ScrollView scrollView;
    /**
     * Index of the channel the horizontal strip last snapped to. The snap helper's listener sets
     * it and uses it to choose the name shown in channelName.
     */
    private int lechengPosition = 0;
    private View fragView;
    /**
     * 浮动式语音识别
     */
    private ImageView floatVoiceIv, safeDeviceStageIv, mvpBg;
    /**
     * 安防详细信息
     */
    private TextView safeDetailTv;
    /**
     * 外出安防
     */
    private SwitchView safeSwitch;
    /**
     * 弹跳窗口
     */
    private RankingPopupWindow mWindow;
    /**
     * 弹跳点击事件
     */
    private RankingPopupWindow.Listener listener;
    /**
     * 刷新
     */
    private MySwipeRefreshLayout swipeRefreshLayout;
    /**
     * 告警总布局
     */
    private RelativeLayout safeDeviceDetailRl;
    private RecyclerView recyclerView;
    private RecyclerView horizontalRecyclerView;
    private LechengChannelAdapter mHorizontalAdapter;
    /**
     * Room buckets that convertTreeList builds from the last device response. Case 17 clears them
     * before each rebuild. Their count, together with mChannelInfoList, decides whether the
     * add-device prompt rl_add_device shows.
     */
    private List<DevieFirstBean> mDevieFirstBeans = new ArrayList<>();
    /**
     * Tree items made from mDevieFirstBeans in case 17 and handed to a new TreeRecyclerAdapter on
     * every load.
     */
    private List<TreeItem> treeItemList = new ArrayList<>();
    /**
     * Pages of the top pager, rebuilt by convetAdList on each device load: index 0 is the weather
     * page and the later pages are quick-mode pages.
     */
    private List<Fragment> fragmentList;
    /**
     * Entries behind the quick-mode pages. checkModelStatus and avtiveModel read an entry's share
     * number by page index, so convetAdList must have filled this list before those requests run.
     */
    private List<AdInfo> adInfoList;
    private MainActivityAdapter mAdAdapter;
    private MainViewPager mViewPager;
    /**
     * The hosting activity's fragment manager, passed to a new MainActivityAdapter each time the
     * pager is rebuilt.
     */
    private FragmentManager manager;
    private String addZiId;
    private String addAddressId;
    /**
     * Drag helper for the device grid. Case 17 recreates it for every new adapter and detaches the
     * old one first.
     */
    private ItemTouchHelper itemTouchHelper;
    private TreeRecyclerAdapter treeRecyclerAdapter;
    /**
     * Set by initLoadDialog. Within this class, the cases that dismiss it (270, 271, 289, 290) are
     * posted only by addHouse and oneKeySwitch, and both call initLoadDialog before they send
     * their request.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Copied from the selected house in case 268. While it is true, both add-device paths show a
     * create-house dialog instead of opening the add screens.
     */
    private boolean isVirtual = false;
    private WeatherFragment weatherFragment;
    /**
     * Per-address device groups from the last successful device response. isHaveDevice scans them
     * for a connect flag of "1".
     */
    private List<DeviceEntityV4.DataBean> mAllObjEntity = new ArrayList<>();
    /**
     * Camera channels shown in the horizontal strip. The strip's adapter is built with this list,
     * and loadChannelList clears and refills it in place before calling notifyDataSetChanged on
     * that adapter.
     */
    private ArrayList<ChannelInfo> mChannelInfoList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration runs from onCreate to onDestroy, which is longer than the view's life. The
        // onEventMainThread handlers can therefore fire at any point in that span, and they reach
        // view fields through queryHouses and callBackUiThread.
        super.onCreate(savedInstanceState);
        //注册eventBus
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        // initView must run right after this, because every view field is looked up from fragView.
        fragView = View.inflate(getActivity(), R.layout.fragment_main4, null);
        initView();
        return fragView;
    }

    /**
     * EventBus 2 delivers events on the main thread to methods named onEventMainThread. A
     * GetZ1Event becomes code 227, and case 227 only reloads the house list.
     */
    public void onEventMainThread(GetZ1Event getZ1Event) {

        //刷新数据
        String msg = getZ1Event.getMsg();

        Log.e("nettyUtil111111111111", msg);
        Message message = new Message();
        message.what = 227;
        message.obj = msg;
        callBackUiThread(message);

    }

    /**
     * Only the messages "2" and "3" trigger a reload. Case 268 posts a ChooseHomeEvent with "1",
     * and because this fragment is registered for that type it arrives here too, but it is
     * ignored, so the reload does not loop.
     */
    public void onEventMainThread(ChooseHomeEvent event) {
        //刷新数据
        String msg = event.getMsg();

        Log.e("nettyUtil", msg);

        if (msg.equals("2") || msg.equals("3")) {
            queryHouses();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads the house list, which then reloads devices and
        // cameras. When offline, only a toast is shown and the previous content stays on screen.
        if (DensityUtil.isNetworkConnected(getActivity())) {
            queryHouses();
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销eventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        channelName = fragView.findViewById(R.id.list_channel_name);
        horizontalRecyclerView = fragView.findViewById(R.id.horizontal_RecyclerView);
        ll_lecheng = fragView.findViewById(R.id.ll_lecheng);
        safeDeviceDetailRl = (RelativeLayout) fragView.findViewById(R.id.rl_safe_device_detail);
        safeDeviceStageIv = (ImageView) fragView.findViewById(R.id.iv_safe_device_stage);
        safeDetailTv = (TextView) fragView.findViewById(R.id.tv_safe_detail);
        safeSwitch = (SwitchView) fragView.findViewById(R.id.stv_safe_switch);
        floatVoiceIv = (ImageView) fragView.findViewById(R.id.iv_float_voice);
        swipeRefreshLayout = (MySwipeRefreshLayout) fragView.findViewById(R.id.swipe_refresh);
        mvpBg = (ImageView) fragView.findViewById(R.id.iv_mvp_bg);
        rl_add_device = fragView.findViewById(R.id.rl_add_device);
        scrollView = fragView.findViewById(R.id.scrollView);
        addDeviceIv = fragView.findViewById(R.id.tv_big_add);
        addDeviceIv.setOnClickListener(this);
        mTitleView = fragView.findViewById(R.id.title_version4);
        mTitleView.clearBackGroud();
        mTitleView.setHeadHomeVisible(R.drawable.icon_home_house1);
        mTitleView.setHeadFuntion(R.drawable.icon_nav_add_black);
        // onBack reopens the house popup with the current name list, flag 0 and the title's own
        // text as the selected name. onFunction chooses the add-device screen by app variant, the
        // same check the big add button makes in onClick.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                initListItem(Constans.deviceNumList, 0, mTitleView.getHomeNameTxt());
            }

            @Override
            public void onFunction() {
                if (AppIdUtil.isBaseZhiKong()) {
                    Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                    intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                    getActivity().startActivity(intent);
                } else {
                    startAddDevice();
                }

            }

            @Override
            public void onFunctionText() {

            }
        });
        recyclerView = (RecyclerView) fragView.findViewById(R.id.rv_content);
        mViewPager = (MainViewPager) fragView.findViewById(R.id.mvp_main_top);

        // Four-column grid for the room tree; the adapter itself is set later, in case 17.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        //设置Item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //添加分割线
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
                    //得到该Item，在当前列的跨距，第几列
                    int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                    //得到列数
                    int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                }

            }
        });

        adInfoList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        manager = getActivity().getSupportFragmentManager();
        if (scrollView != null) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    Log.i("onScrollChanged", "" + scrollView.getScrollY());
                    // Pull-to-refresh is allowed only while the page is scrolled to the very top.
                    // A downward swipe inside scrolled content therefore scrolls instead of
                    // refreshing, and this also turns refresh back on after a long-press drag
                    // disabled it.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled((scrollView.getScrollY() == 0) ? true : false);
                    }
                    // The title background has three states. scrollY 21 to 399 shows background 6,
                    // above 400 shows background 5, and 0 to 20 or exactly 400 clears it. For
                    // example, 150 gives 6, 401 gives 5 and 10 clears.
                    if (scrollView.getScrollY() < 400 && scrollView.getScrollY() > 20) {
                        mTitleView.showBackGroud6();
                    } else if (scrollView.getScrollY() > 400) {
                        mTitleView.showBackGroud5();
                    } else {
                        mTitleView.clearBackGroud();
                    }

                }
            });
        }

        // Custom slop and end target for the refresh gesture. A refresh reloads everything through
        // queryHouses, and cases 17, 18 or 269 stop the spinner.
        swipeRefreshLayout.setTouchSlop(200);
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryHouses();
            }
        });
        floatVoiceIv.setOnClickListener(this);
        safeSwitch.setOnClickListener(this);

        // The strip shows mChannelInfoList one channel at a time. The custom snap helper reports
        // the snapped position, which updates lechengPosition and the channel name above the
        // strip.
        mHorizontalAdapter = new LechengChannelAdapter(getContext(), mChannelInfoList);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);//水平
        horizontalRecyclerView.setHasFixedSize(true);
        horizontalRecyclerView.setLayoutManager(layoutManager);
        horizontalRecyclerView.setAdapter(mHorizontalAdapter);

        CustomSnapHelper mCustomSnapHelper = new CustomSnapHelper();
        mCustomSnapHelper.attachToRecyclerView(horizontalRecyclerView);
        mCustomSnapHelper.setmOnItemScrollListener(new OnRecyclerScrollListener() {
            @Override
            public void onScroll(int position) {
                lechengPosition = position;
                channelName.setText(mChannelInfoList.get(lechengPosition).getDeviceName());
            }
        });
    }

    /**
     * First step of the camera chain: it asks the server for a third-party user token for the
     * saved house. On flag 1 the token goes to the Business singleton before getLcDeviceList runs,
     * since loadChannelList later queries channels through that same singleton. Any other flag, or
     * a failure, is sent as code 298, which callBackUiThread handles in its default branch, so the
     * strip keeps its current state.
     */
    private void userToken() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        netWorkUtil.requestPostByAsynewApi("thirdDevice/userToken?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("userToken", "onSuccess()");
                CheckBindEntity entity = JSON.parseObject(respone, CheckBindEntity.class);
                if (1 == entity.getFlag()) {
                    Business.getInstance().setToken(entity.getData().getUserToken());
                    getLcDeviceList();
                } else {
                    Message message = Message.obtain();
                    message.what = 298;
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = Message.obtain();
                message1.what = 298;
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * Lists the cameras bound to the saved house. Flag 1 passes the whole entity as code 301, so
     * that case can either hide the strip or match channels against it in loadChannelList. Any
     * other flag, or a network failure, becomes 302, which toasts the message and hides the strip.
     */
    private synchronized void getLcDeviceList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        netWorkUtil.requestPostByAsynewApi("thirdDevice/findDevices?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("findDevices", "onSuccess()" + respone);
                LcListEntity entity = JSON.parseObject(respone, LcListEntity.class);
                if (1 == entity.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 301;
                    message.obj = entity;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 302;
                    message.obj = entity.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = Message.obtain();
                message1.what = 302;
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * 加载下拉项
     *
     * @param mList
     */
    private void initListItem(final List<String> mList, final int flag, final String selectName) {
        // The listener is rebuilt before the popup because the popup receives it at construction.
        // flag and selectName are passed through unchanged; onBack supplies flag 0 and the title's
        // current house name.
        setPopupWindowListener();
        mWindow = null;
        mWindow = new RankingPopupWindow(getActivity(), mList, selectName, listener, mTitleView, flag);
    }

    /**
     * 设置弹跳对话框的回调事件
     */
    private void setPopupWindowListener() {
        listener = null;
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onPopupWindowDismissListener() {
            }

            @Override
            public void onItemClickListener(int pos) {
                // Position 100 opens house management instead of selecting a house. Any other
                // position is an index into Constans.deviceNumList. It turns off the
                // server-default choice so case 268 keeps this index, and it stores the index
                // before setDefaultHouse runs, because that method reads the same index. The
                // safety panel is hidden until the reload decides its visibility again.
                if (pos == 100) {
                    Intent intent = new Intent(getContext(), HomeManageActivity.class);
                    startActivity(intent);
                } else {
                    Constans.isUseDefFlag = false;
                    Constans.deviceNumListPosition = pos;
                    mTitleView.setHomeNameTxt(Constans.deviceNumList.get(pos));
                    setDefaultHouse();
                    safeDeviceDetailRl.setVisibility(View.GONE);
                    queryHouses();
                }
            }
        };
    }

    /**
     * 界面刷新
     *
     * @param msg
     */
    private void callBackUiThread(Message msg) {
        // Single dispatcher for results. Each request packs its outcome into a Message code, and
        // this switch updates views or starts the next request. Callers invoke it directly with
        // the message they built, except the quick-mode pages, which reach it through UIHandle.
        // Codes with no case, such as 298, change nothing.
        switch (msg.what) {
            case 14:
                // Reached when the house list answers -401. The socket is closed and the stored
                // session and token are blanked. One second later the login screen opens and the
                // hosting activity finishes; requireNonNull makes a detached fragment throw at
                // that point.
                NettyHandlerUtil.closeCtx();
                ToastUtil.show(getContext(),"用户在其他手机登陆");
                SharedpreferencesUtil.save("sessionId","");
                SharedpreferencesUtil.save("tokenId","");
                delayExec(() -> {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    FragmentActivity activity = getActivity();
                    Objects.requireNonNull(activity);
                    activity.finish();
                    return null;
                }, 1000L);
                break;
            case 17:
                // Device list loaded. Both lists are emptied before they are refilled, and
                // convetAdList rebuilds the pager. convertTreeList then appends room buckets to
                // mDevieFirstBeans, which become tree items for a brand-new adapter.
                // AddressNameUtil receives the same response, and loadChannelList later asks it
                // for address names when it renames camera channels.
                swipeRefreshLayout.setRefreshing(false);
                mDevieFirstBeans.clear();
                mAllObjEntity.clear();
                DeviceEntityV4 v4 = (DeviceEntityV4) msg.obj;
                AddressNameUtil.setInstance(v4);
                mAllObjEntity = v4.getData();
                convetAdList(v4.getData());
                convertTreeList(v4);
                treeItemList = ItemHelperFactory.createTreeItemList(mDevieFirstBeans, ProvinceItemParent.class, null, 1);
                treeRecyclerAdapter = new TreeRecyclerAdapter();
                treeRecyclerAdapter.setType(TreeRecyclerType.SHOW_ALL);
                treeRecyclerAdapter.setDatas(treeItemList);
                recyclerView.setAdapter(treeRecyclerAdapter);
                //长按拖拽排序
                ItemTouchHelperCallback callback = new ItemTouchHelperCallback(treeRecyclerAdapter);
                // Attaching null removes the previous helper's touch handling from the grid. Only
                // the new helper, bound to the new adapter, then reacts to drags.
                if (itemTouchHelper != null) {
                    itemTouchHelper.attachToRecyclerView(null);
                }
                itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(recyclerView);
                // The listeners are registered on the adapter built just above, so this call has
                // to follow every adapter swap.
                setTreelistener();
                break;
            case 18:
                // Device load failed: the spinner stops and the server or network message is
                // shown; the old grid stays.
                swipeRefreshLayout.setRefreshing(false);
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            case 22:
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            // Posted by checkModelStatus for any flag other than 1, with the mode type in obj.
            // Confirming opens the mode editor with empty mode ids, isAdd false, and the house
            // extras from setIshaveDevice.
            case 188:
                //情景模式未设置

                int model3 = (int) msg.obj;
                int nowPosition2 = msg.arg1;
                ConfirmDialog confirmDialog3 = new ConfirmDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            Intent intent = new Intent(getActivity(), ModelDetailActivity.class);
                            intent.putExtra("model", model3);
                            intent.putExtra("isAdd", false);
                            intent.putExtra("isCheckBoxOpen", false);
                            intent.putExtra("modelId", "");
                            intent.putExtra("modelId1", "");
                            setIshaveDevice(intent);
                            startActivity(intent);
                        }
                    }
                });
                confirmDialog3.setContent("您还未设置情景模式，请先设置");
                confirmDialog3.setCancleBtn(R.string.cancel);
                confirmDialog3.setSureBtn("去设置");
                confirmDialog3.setCancelable(false);
                confirmDialog3.show();
                break;
            // Posted by checkModelStatus on flag 1, with obj holding the mode type and arg1 the
            // page number it received. Confirming calls avtiveModel with arg1 - 1 as a list index;
            // for example, page 1 and mode 2 show the mode-2 texts and call avtiveModel(0, 2).
            // Mode types outside 1 to 4 leave the dialog texts unset.
            case 187:
                //确认开启情景模式

                int model4 = (int) msg.obj;
                int nowPosition3 = msg.arg1;
                ConfirmNextDialog confirmDialog4 = new ConfirmNextDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            avtiveModel(nowPosition3 - 1, model4);
                        }

                    }
                });
                switch (model4) {
                    case 1:
                        confirmDialog4.setTopTxt("开启回家模式");
                        confirmDialog4.setContent("开启回家模式下的设备预设动作");
                        break;
                    case 2:
                        confirmDialog4.setTopTxt("开启离家模式");
                        confirmDialog4.setContent("开启离家模式下的设备预设动作");
                        break;
                    case 3:

                        confirmDialog4.setTopTxt("开启睡眠模式");
                        confirmDialog4.setContent("开启睡眠模式下的设备预设动作");
                        break;
                    case 4:
                        confirmDialog4.setTopTxt("开启起床模式");
                        confirmDialog4.setContent("开启起床模式下的设备预设动作");
                        break;
                    default:
                        break;
                }
                confirmDialog4.setCancelable(false);
                confirmDialog4.show();
                break;
            // Codes 149 and 150 answer updateModelBasic. Codes 177 and 178 answer avtiveModel, and
            // 178 also carries checkModelStatus network failures.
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
            // Posted by avtiveModel when the server answers 8001 for index 0. Confirming opens
            // ModelSettingActivity for the same mode, with the extras from setIshaveDevice.
            case 179:
                //情景模式未设置，去设置
                int model1 = (int) msg.obj;
                ConfirmDialog confirmDialog1 = new ConfirmDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            Intent intent = new Intent(getActivity(), ModelSettingActivity.class);
                            intent.putExtra("model", model1);
                            setIshaveDevice(intent);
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
            // Posted when the server answers 8002 for index 0. Confirming sends updateModelBasic
            // for that mode, and its result comes back as 149 or 150.
            case 180:
                //确认开启情景模式
                int model2 = (int) msg.obj;
                ConfirmNextDialog confirmDialog2 = new ConfirmNextDialog(getActivity(), new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            updateModelBasic(model2);
                        }
                    }
                });
                switch (model2) {
                    case 1:
                        confirmDialog2.setTopTxt("开启回家模式");
                        confirmDialog2.setContent("开启回家模式下的设备预设动作");
                        break;
                    case 2:
                        confirmDialog2.setTopTxt("开启离家模式");
                        confirmDialog2.setContent("开启离家模式下的设备预设动作");
                        break;
                    case 3:
                        confirmDialog2.setTopTxt("开启睡眠模式");
                        confirmDialog2.setContent("开启睡眠模式下的设备预设动作");
                        break;
                    case 4:
                        confirmDialog2.setTopTxt("开启起床模式");
                        confirmDialog2.setContent("开启起床模式下的设备预设动作");
                        break;
                    default:
                        break;
                }
                confirmDialog2.setCancelable(false);
                confirmDialog2.show();
                break;
            // Arrives through UIHandle with obj as the page position and arg1 as the mode type.
            // This is the reverse of how checkModelStatus later packs 187 and 188, where obj is
            // the mode type and arg1 the position.
            case 223:
                checkModelStatus((int) msg.obj, msg.arg1);
                break;
            case 227:
                //刷新数据
                queryHouses();
                break;
            case 229:
                String tianqi = (String) msg.obj;
                break;
            case 268:
                // House list loaded. The steps run in order: the list and index are stored in
                // Constans, the index is clamped, the views are set from the chosen house, and its
                // id and category go to preferences. Only then do getZ1Info and userToken run,
                // because both read the house id from preferences.
                Constans.homeListEntity = (HomeListEntity) msg.obj;
                Constans.deviceNumList.clear();
                if (Constans.homeListEntity.getData() != null) {

                    // Clamp for a list that has shrunk. For example, index 3 with two houses falls
                    // back to 0.
                    if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                        Constans.deviceNumListPosition = 0;
                    }
                    Constans.deviceNumList.clear();
                    // Builds the popup's names in server order. While Constans.isUseDefFlag is
                    // true, the house with defFlag 1 overrides the stored index; if several houses
                    // carry that flag, the last one in the list wins.
                    for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                        if (Constans.homeListEntity.getData().get(i).getDefFlag() == 1 && Constans.isUseDefFlag) {
                            Constans.deviceNumListPosition = i;
                        }
                        Constans.deviceNumList.add(Constans.homeListEntity.getData().get(i).getName());
                    }
                    mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
                    // A house picture URL replaces the header background; without one, the bundled
                    // default drawable is shown.
                    if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getPicUrl())) {
                        ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil();
                        imageLoaderUtil.setImageUrl(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getPicUrl(), mvpBg);
                    } else {
                        mvpBg.setImageDrawable(getResources().getDrawable(R.drawable.pic_index_scene_4));
                    }
                    // Maps the house's safety state string to icon, text and switch. "1" shows the
                    // armed icon with the switch on. "0", "2" and any other value show the
                    // disarmed icon with the switch off, and "2" differs only in its text. An
                    // empty string leaves the previous state on screen.
                    if (!TextUtils.isEmpty(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch())) {
                        String safeSwitch = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getSafeSwitch();
                        switch (safeSwitch) {
                            case "0":
                                safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                                safeDetailTv.setText("全部撤防中");
                                this.safeSwitch.setOpened(false);
                                break;
                            case "1":
                                safeDeviceStageIv.setImageResource(R.drawable.icon_safety_cloth);
                                safeDetailTv.setText("全部布防中");
                                this.safeSwitch.setOpened(true);
                                break;
                            case "2":
                                safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                                safeDetailTv.setText("局部布防中");
                                this.safeSwitch.setOpened(false);
                                break;
                            default:
                                safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                                safeDetailTv.setText("全部撤防中");
                                this.safeSwitch.setOpened(false);
                                break;
                        }
                    }
                    isVirtual = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).isIsVirtual();
                }
                SharedpreferencesUtil.save("houseCategory", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory());
                SharedpreferencesUtil.save("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
                EventBus.getDefault().post(new ChooseHomeEvent("1"));
                getZ1Info();
                // The camera strip: the Lecheng token, then the house's cameras (301), then their channels.
                userToken();
                break;
            case 269:
                // House list failed: the spinner stops and a toast is shown, while the previous
                // house, grid and strip stay as they were.
                swipeRefreshLayout.setRefreshing(false);
                ToastUtil.show(getActivity(), (String) msg.obj);
                break;
            case 270:
                //创建家庭成功，切换到新家庭
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // A new house was created from the virtual-house dialog. The default flag is
                // turned off and the index is set to the old list size, so the reload selects the
                // new house if the refreshed list has it at the end. For example, with 2 houses
                // the index becomes 2, which is valid only if the reload returns 3. Otherwise the
                // clamp in case 268 falls back to 0.
                Constans.isUseDefFlag = false;
                Constans.deviceNumListPosition = Constans.homeListEntity.getData().size();
                queryHouses();
                break;
            case 271:
                //创建家庭失败
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(), (String) msg.obj);
                break;
            case 289:
                //一键布撤防成功
                boolean openFlag = (boolean) msg.obj;
                // The switch, icon and text follow the flag that was sent in oneKeySwitch, not a
                // state read back from the server.
                safeSwitch.setOpened(openFlag);
                if (openFlag) {
                    safeDeviceStageIv.setImageResource(R.drawable.icon_safety_cloth);
                    safeDetailTv.setText("布防状态中");
                } else {
                    safeDeviceStageIv.setImageResource(R.drawable.icon_security_withdrawal);
                    safeDetailTv.setText("撤防状态中");
                }
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                break;
            case 290:
                //一键布撤防失败
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getActivity(), (String) msg.obj);
                // After a failed arm or disarm the house list is reloaded, so case 268 resets the
                // switch from the house's stored safety state.
                queryHouses();
                break;
            // An empty channel list hides the channel strip. The add-device prompt shows only if
            // the device tree is empty too. Otherwise the cameras' channels fill the strip.
            case 301:
                if (((LcListEntity) msg.obj).getData().size() <= 0) {
                    horizontalRecyclerView.setVisibility(View.GONE);
                    ll_lecheng.setVisibility(View.GONE);
                    if (mDevieFirstBeans.size() == 0) {
                        rl_add_device.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadChannelList((LcListEntity) msg.obj);
                }

                break;
            case 302:
                // The strip and its row are hidden, but the add-device prompt is left as it was.
                ToastUtil.show(getActivity(), (String) msg.obj);
                horizontalRecyclerView.setVisibility(View.GONE);
                ll_lecheng.setVisibility(View.GONE);
                break;

            default:
                break;

        }
    }

    /**
     * 更新排序编号
     *
     * @param ziId
     * @param sortInfos
     */
    private void updateSortNum(String ziId, StringBuilder sortInfos) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        // substring drops the trailing comma left after the last entry; for example,
        // "a_t_1,b_t_2," is sent as "a_t_1,b_t_2". Success and failure both reload the house list,
        // so the grid is redrawn in server order either way.
        map.put("sortInfos", sortInfos.substring(0, sortInfos.length() - 1).toString());
        map.put("ziId", ziId);
        netWorkUtil.requestPostByAsynewApi("zidevice/updateSortNum", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("updateSortNum", "SolidVersionActivity onSuccess()" + respone);
                queryHouses();
            }

            @Override
            public void onFail(String message) {
                ToastUtil.show(getActivity(), message);
                queryHouses();
            }
        });
    }

    /**
     * 设置监听
     */
    private void setTreelistener() {

        /**
         * 长按拖拽首页排序
         */
        treeRecyclerAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(ViewHolder holder, int position, String ziId, int isOwner, String version, String deviceName, String addressId, String devicePosition, String id, String rid, String deviceType, DeviceEntityV4.DataBean dataBean, DeviceEntityV4.DataBean.DevicesBean deviceBean) {
                Log.i("onItemLongClick", "MainFragment4 onItemLongClick()" + dataBean.getChildren().size() + "---" + holder.getLayoutPosition());
                // Adapter positions 0 and 1, and position children.size() + 2, never start a drag;
                // for example, with 3 children the rows at 0, 1 and 5 stay put. Refresh is
                // switched off first so the refresh layout does not take the drag gesture.
                if (holder.getLayoutPosition() != 0 && holder.getLayoutPosition() != 1 && holder.getLayoutPosition() != (dataBean.getChildren().size() + 2)) {
                    //开启振动
                    swipeRefreshLayout.setEnabled(false);
                    ShakeUtil.setShake(getContext());
                    itemTouchHelper.startDrag(holder);
                }


                return false;
            }
        });
        treeRecyclerAdapter.setOnItemDragCompleteListener(new BaseRecyclerAdapter.OnItemDragCompleteListener() {
            @Override
            public void OnItemDragComplete(int lastFromPosition, int lastToPosition, List<TreeItem> treeItems) {
                Log.i("onItemLongClick--", "MainFragment4 onItemLongClick()" + lastFromPosition + "+++" + lastToPosition);
                StringBuilder sortInfos = new StringBuilder();
                // Only moves that start and end at adapter position 2 or later are saved. Each row
                // from the start position to the end position is numbered from 1 as id_type_order.
                // For example, a drag from 2 to 4 sends three entries with orders 1, 2 and 3, and
                // the ziId of the last row is used for the whole request.
                if (lastFromPosition >= 2 && lastToPosition >= 2) {
                    String ziId = "";
                    for (int a = lastFromPosition; a <= lastToPosition; a++) {
                        DeviceEntityV4.DataBean.DevicesBean data = (DeviceEntityV4.DataBean.DevicesBean) treeItems.get(a).getData();
                        ziId = data.getZiId();
                        String zidIds = data.getId();
                        String deviceType = data.getDeviceType();
                        sortInfos.append(zidIds);
                        sortInfos.append("_");
                        sortInfos.append(deviceType);
                        sortInfos.append("_");
                        sortInfos.append(a - lastFromPosition + 1);
                        sortInfos.append(",");
                    }
                    updateSortNum(ziId, sortInfos);

                }

            }
        });

        treeRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            /**
             * 点击事件
             */
            @Override
            public void onItemClick(ViewHolder holder, int position, String ziId, int isOwner, String deviceVersion, String deviceName, String addressId, String devicePosition, String id, String rid, String deviceType, DeviceEntityV4.DataBean dataBean, DeviceEntityV4.DataBean.DevicesBean deviceBean) {


                // Only positions 2 and 3 reported by the adapter lead anywhere; every other
                // position is ignored.
                switch (position) {
                    case 2:
                        // A group whose address name is "其他" or empty goes to the position setup
                        // screen, tagged a1 when deviceVersion is "1" and a2 otherwise. Any other
                        // group opens the detail screen with its owner flag, version, name and
                        // position.
                        if (!dataBean.getAddressName().equals("其他") && !TextUtils.isEmpty(dataBean.getAddressName())) {
                            Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                            intent.putExtra("isOwner", isOwner);
                            intent.putExtra("ziId", ziId);
                            intent.putExtra("deviceVersion", deviceVersion);
                            intent.putExtra("deviceName", deviceName);
                            intent.putExtra("devicePosition", devicePosition);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), DeviceA2FirstPosActivity.class);
                            intent.putExtra("ziId", ziId);
                            intent.putExtra("isShowAll", true);
                            if (deviceVersion.equals("1")) {
                                intent.putExtra("tag", "a1");
                            } else {
                                intent.putExtra("tag", "a2");
                            }
                            startActivity(intent);
                        }
                        break;
                    case 3:
                        // The upgrade prompt appears only for a group whose online value is "1",
                        // whose minOtaFlag is "-1", and whose stored ziId + "sessionId" value is
                        // "-1" or empty. Cancelling the prompt stores "0", so the next tap skips
                        // it, passes the branch below, stores "-1" again and opens the device; the
                        // tap after that prompts again. Groups whose online value is "3" or "5"
                        // get the re-upgrade dialog instead.
                        if ((dataBean.getMinOtaFlag().equals("-1") && dataBean.getOnline().equals("1") && SharedpreferencesUtil.get(ziId + "sessionId", "").equals("-1")) || (dataBean.getMinOtaFlag().equals("-1") && dataBean.getOnline().equals("1") && TextUtils.isEmpty(SharedpreferencesUtil.get(ziId + "sessionId", "")))) {
                            //提示升级固件
                            toUpgradeOta(ziId, deviceVersion, dataBean.getSubVersion());
                        } else if (!dataBean.getOnline().equals("3") && !dataBean.getOnline().equals("5")) {
                            SharedpreferencesUtil.save(ziId + "sessionId", "-1");
                            // Routes by deviceVersion, then by deviceType. A deviceVersion other
                            // than "1", "2" or "3" does nothing beyond the flag saved above.
                            switch (deviceVersion) {
                                case "1":
                                    switch (deviceType) {
                                        // For type "100", addZiId and addAddressId remember the
                                        // group. Version 1 first requires a real address, then
                                        // chooses the add screen by subVersion: "Y" and "D" go
                                        // through openSmartMic2 with that letter, and anything
                                        // else goes through openSmartMic1 with "1".
                                        case "100":
                                            addZiId = dataBean.getZiId();
                                            addAddressId = dataBean.getAddressId();
                                            if (dataBean.getAddressName().equals("其他") || TextUtils.isEmpty(dataBean.getAddressName())) {
                                                //设备还未设置位置，先设置位置
                                                Intent intent = new Intent(getActivity(), DeviceA2FirstPosActivity.class);
                                                intent.putExtra("ziId", ziId);
                                                intent.putExtra("isShowAll", true);
                                                intent.putExtra("tag", "a1");
                                                startActivity(intent);
                                            } else {
                                                if (DensityUtil.isNetworkConnected(getContext())) {
                                                    if (dataBean.getSubVersion().equals("Y")) {
                                                        openSmartMic2(dataBean, "Y");
                                                    } else {
                                                        if (dataBean.getSubVersion().equals("D")) {
                                                            openSmartMic2(dataBean, "D");
                                                        } else {
                                                            openSmartMic1(dataBean, "1");
                                                        }
                                                    }
                                                } else {
                                                    ToastUtil.show(getContext(), R.string.net_error);
                                                }
                                            }
                                            break;
                                        default:
                                            // Other version-1 types open the generic control
                                            // screen, with the whole group serialised as
                                            // parentBean plus its ziId and id.
                                            Intent intent = new Intent(getContext(), DeviceControlActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("parentBean", dataBean);
                                            intent.putExtras(bundle);
                                            intent.putExtra("ziId", ziId);
                                            intent.putExtra("id", id);
                                            startActivity(intent);
                                            break;
                                    }

                                    break;
                                case "2":
                                    switch (deviceType) {
                                        case "100":
                                            addZiId = dataBean.getZiId();
                                            addAddressId = dataBean.getAddressId();
                                            if (dataBean.getAddressName().equals("其他") || TextUtils.isEmpty(dataBean.getAddressName())) {
                                                //设备还未设置位置，先设置位置
                                                Intent intent = new Intent(getActivity(), DeviceA2FirstPosActivity.class);
                                                intent.putExtra("ziId", ziId);
                                                intent.putExtra("isShowAll", true);
                                                intent.putExtra("tag", "a2");
                                                startActivity(intent);
                                            } else {
                                                // Once an address is set, a version-2 group of type
                                                // "100" always uses openSmartMic2 with "2", whatever
                                                // its subVersion.
                                                if (DensityUtil.isNetworkConnected(getContext())) {
                                                    openSmartMic2(dataBean, "2");
                                                } else {
                                                    ToastUtil.show(getContext(), R.string.net_error);
                                                }
                                            }
                                            break;
                                        default:
                                            Intent intent = new Intent(getContext(), DeviceControlActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("parentBean", dataBean);
                                            intent.putExtras(bundle);
                                            intent.putExtra("ziId", ziId);
                                            intent.putExtra("id", id);
                                            startActivity(intent);
                                            break;
                                    }
                                    break;
                                case "3":
                                    switch (deviceType) {
                                        case "100":
                                            addZiId = dataBean.getZiId();
                                            addAddressId = dataBean.getAddressId();
                                            // Version 3 skips the address check and always uses
                                            // openSmartMic1 with "3".
                                            if (DensityUtil.isNetworkConnected(getContext())) {
                                                openSmartMic1(dataBean, "3");
                                            } else {
                                                ToastUtil.show(getContext(), R.string.net_error);
                                            }
                                            break;
                                        // Known version-3 types open their own screens with a
                                        // state tag "1" and cancelFlag "0". The TV and fan screens
                                        // also receive the model from deviceBean.
                                        case "001":
                                            Intent intent = new Intent(getContext(), AirA2Activity.class);
                                            intent.putExtra("airStateTag", "1");
                                            intent.putExtra("ziId", ziId);
                                            intent.putExtra("airName", deviceName);
                                            intent.putExtra("cancelFlag", "0");
                                            intent.putExtra("rid", rid);
                                            startActivity(intent);
                                            break;
                                        case "004":
                                            Intent intent1 = new Intent(getContext(), TvA2Activity.class);
                                            intent1.putExtra("tvStateTag", "1");
                                            intent1.putExtra("ziId", ziId);
                                            intent1.putExtra("tvName", deviceName);
                                            intent1.putExtra("assistFlag", "0");
                                            intent1.putExtra("id", id);
                                            intent1.putExtra("deviceModel", deviceBean.getDeviceModel());
                                            intent1.putExtra("cancelFlag", "0");
                                            intent1.putExtra("rid", rid);
                                            startActivity(intent1);
                                            break;
                                        case "003":
                                            Intent intent2 = new Intent(getContext(), FanA2Activity.class);
                                            intent2.putExtra("fanStateTag", "1");
                                            intent2.putExtra("ziId", ziId);
                                            intent2.putExtra("fanName", deviceName);
                                            intent2.putExtra("id", id);
                                            intent2.putExtra("deviceModel", deviceBean.getDeviceModel());
                                            intent2.putExtra("cancelFlag", "0");
                                            intent2.putExtra("rid", rid);
                                            startActivity(intent2);
                                            break;
                                        case "005":
                                            Intent intent3 = new Intent(getContext(), SweepA2Activity.class);
                                            intent3.putExtra("sweepStateTag", "1");
                                            intent3.putExtra("ziId", ziId);
                                            intent3.putExtra("sweepName", deviceName);
                                            intent3.putExtra("id", id);
                                            intent3.putExtra("cancelFlag", "0");
                                            intent3.putExtra("rid", rid);
                                            startActivity(intent3);
                                            break;
                                        default:
                                            // Every other version-3 type opens
                                            // ZigBeeDetailActivity, which receives devicePosition
                                            // as both addressName and devicePosition.
                                            Intent intent4 = new Intent(getContext(), ZigBeeDetailActivity.class);
                                            intent4.putExtra("deviceType", deviceType);
                                            intent4.putExtra("id", id);
                                            intent4.putExtra("deviceInfrared", "");
                                            intent4.putExtra("ziId", ziId);
                                            intent4.putExtra("addressId", addressId);
                                            intent4.putExtra("addressName", devicePosition);
                                            intent4.putExtra("devicePosition", devicePosition);
                                            intent4.putExtra("deviceName", deviceName);
                                            intent4.putExtra("ZigBeeType", "032");
                                            startActivity(intent4);
                                            break;
                                    }
                                    break;
                            }

                        } else {
                            //提示重新升级固件
                            toUpadateOta(ziId, deviceVersion, dataBean.getSubVersion());
                        }
                        break;
                    default:
                        break;
                }
            }

        });


    }

    /**
     * 树形列表数据
     *
     * @param deviceEntityV4
     */
    private void convertTreeList(DeviceEntityV4 deviceEntityV4) {
        // Groups the response by address name into one DevieFirstBean per listed room, plus a "其他"
        // bucket for names not listed. A bucket is filled the first time its name is met, and
        // later groups with the same name add no work; see getPositionBean.
        List<DeviceEntityV4.DataBean> dataBeans = deviceEntityV4.getData();
        DevieFirstBean deviceKeTingBean = new DevieFirstBean();
        DevieFirstBean deviceZhuWoBean = new DevieFirstBean();
        DevieFirstBean deviceCiWoBean = new DevieFirstBean();
        DevieFirstBean deviceErtongfangBean = new DevieFirstBean();
        DevieFirstBean deviceShuFangBean = new DevieFirstBean();
        DevieFirstBean deviceChuBean = new DevieFirstBean();
        DevieFirstBean deviceCanTingBean = new DevieFirstBean();
        DevieFirstBean deviceYangTaiBean = new DevieFirstBean();
        DevieFirstBean deviceWeishengjianBean = new DevieFirstBean();
        DevieFirstBean deviceXishoujianBean = new DevieFirstBean();
        DevieFirstBean deviceQiTaBean = new DevieFirstBean();
        if (dataBeans.size() != 0) {
            for (int a = 0; a < dataBeans.size(); a++) {
                String addressName = dataBeans.get(a).getAddressName().toString();
                switch (addressName) {
                    case "主卧":
                        getPositionBean(dataBeans, deviceZhuWoBean, "主卧");
                        break;
                    case "次卧":
                        getPositionBean(dataBeans, deviceCiWoBean, "次卧");
                        break;
                    case "书房":
                        getPositionBean(dataBeans, deviceShuFangBean, "书房");
                        break;
                    case "厨房":
                        getPositionBean(dataBeans, deviceChuBean, "厨房");
                        break;
                    case "阳台":
                        getPositionBean(dataBeans, deviceYangTaiBean, "阳台");
                        break;
                    case "儿童房":
                        getPositionBean(dataBeans, deviceErtongfangBean, "儿童房");
                        break;
                    case "餐厅":
                        getPositionBean(dataBeans, deviceCanTingBean, "餐厅");
                        break;
                    case "客厅":
                        getPositionBean(dataBeans, deviceKeTingBean, "客厅");
                        break;
                    case "卫生间":
                        getPositionBean(dataBeans, deviceWeishengjianBean, "卫生间");
                        break;
                    case "洗手间":
                        getPositionBean(dataBeans, deviceXishoujianBean, "洗手间");
                        break;
                    default:
                        //如果不属于以上类型，则添加到‘其他中’
                        getPositionBean(dataBeans, deviceQiTaBean, "其他");
                        break;
                }
            }

            // The append order, not the response order, fixes the room order on screen: "其他"
            // first, then 客厅, 主卧 and the rest. Buckets that were never filled have no name, so
            // addPositionBean skips them.
            addPositionBean(deviceQiTaBean);
            addPositionBean(deviceKeTingBean);
            addPositionBean(deviceZhuWoBean);
            addPositionBean(deviceCiWoBean);
            addPositionBean(deviceErtongfangBean);
            addPositionBean(deviceShuFangBean);
            addPositionBean(deviceChuBean);
            addPositionBean(deviceCanTingBean);
            addPositionBean(deviceYangTaiBean);
            addPositionBean(deviceXishoujianBean);
            addPositionBean(deviceWeishengjianBean);

        }
        // The add-device prompt shows only when there are no room buckets and the camera strip
        // holds no channels from its last load.
        if (mDevieFirstBeans.size() == 0 && mChannelInfoList.size() == 0) {
            rl_add_device.setVisibility(View.VISIBLE);
        } else {
            rl_add_device.setVisibility(View.GONE);
        }
    }


    /**
     * Sends the chosen mode type for the phone number stored in preferences, with flag "1". The
     * result becomes 149, a success toast, or 150, which shows the server or network message.
     */
    private void updateModelBasic(final int model) {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SharedpreferencesUtil.get("userphone", ""));
        map.put("modelType", String.valueOf(model));
        map.put("flag", "1");
        netWorkUtil.requestPostByAsynewApi("scene/houseScene/updateModelBasic?", map, new NetWorkUtil.ReqCallBack() {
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
            public void onFail(String message) {
                Message message1 = Message.obtain();
                message1.what = 150;
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * 激活情景模式
     */
    private void avtiveModel(final int nowPosition, final int model) {

        // Activates a mode for the share number of adInfoList at nowPosition, which is already
        // zero-based because case 187 subtracted 1. For index 0, the answers 8001 and 8002 open
        // the setup or confirm dialogs (179 and 180). For any other index only flag 1 counts, and
        // every other flag becomes an error toast (178).
        if (DensityUtil.isNetworkConnected(getActivity())) {
            NettyHandlerUtil nettyHandlerUtil = NettyHandlerUtil.getInstance();
            NetWorkUtil netWorkUtil = NetWorkUtil.instans();
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", adInfoList.get(nowPosition).getShareNumber().toString());
            map.put("modelType", "" + model);
            map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            netWorkUtil.requestPostByAsynewApi("scene/houseScene/activeModel?", map, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    Log.i("avtiveModel", "ShareDeviceActivity onSuccess()" + respone);
                    SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                    if (nowPosition == 0) {
                        if (1 == simpleEntty.getFlag()) {
                            Message message = Message.obtain();
                            message.what = 177;
                            message.obj = simpleEntty;
                            callBackUiThread(message);
                        } else if (8001 == simpleEntty.getFlag()) {
                            NettyHandlerUtil nettyHandlerUtil = NettyHandlerUtil.getInstance();
                            Message message = Message.obtain();
                            message.what = 179;
                            message.obj = model;
                            callBackUiThread(message);
                        } else if (8002 == simpleEntty.getFlag()) {
                            NettyHandlerUtil nettyHandlerUtil = NettyHandlerUtil.getInstance();
                            Message message = Message.obtain();
                            message.what = 180;
                            message.obj = model;
                            callBackUiThread(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 178;
                            message.obj = simpleEntty.getMsg();
                            message.arg1 = nowPosition;
                            callBackUiThread(message);
                        }
                    } else {
                        if (1 == simpleEntty.getFlag()) {
                            Message message = Message.obtain();
                            message.what = 177;
                            message.obj = simpleEntty;
                            callBackUiThread(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 178;
                            message.obj = simpleEntty.getMsg();
                            message.arg1 = nowPosition;
                            callBackUiThread(message);
                        }
                    }

                }

                @Override
                public void onFail(String message) {
                    Message message1 = Message.obtain();
                    message1.what = 178;
                    message1.obj = message;
                    callBackUiThread(message1);
                }
            });
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }

    }

    /**
     * Common extras for the mode screens: isHaveDevice is sent as "1", the times are empty, and
     * houseId comes from the preferences saved in case 268.
     */
    private void setIshaveDevice(Intent intent) {
        intent.putExtra("isHaveDevice", "1");
        intent.putExtra("repeatTime", "");
        intent.putExtra("setTime", "");
        intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
    }

    /**
     * Returns 0 when there are no device groups, 2 when at least one group has connectFlag "1",
     * and 1 otherwise. For example, groups with flags "0" and "1" give 2, and a single group with
     * "0" gives 1. It reads the groups stored by the last case 17.
     */
    public int isHaveDevice() {
        if (mAllObjEntity == null || mAllObjEntity.size() == 0) {
            return 0;
        } else {
            int integer = 1;
            for (int a = 0; a < mAllObjEntity.size(); a++) {
                //如果有设备在线，则返回2
                if (mAllObjEntity.get(a).getConnectFlag().equals("1")) {
                    integer = 2;
                }
            }
            return integer;
        }
    }

    /**
     * position is the 1-based page number, so adInfoList is read at position - 1; for example,
     * page 1 uses entry 0. Flag 1 leads to the confirm dialog (187) and any other flag to the
     * setup dialog (188). Both carry the mode type in obj and the page in arg1.
     */
    private void checkModelStatus(final int position, final int modelType) {
        if (DensityUtil.isNetworkConnected(getActivity())) {
            NettyHandlerUtil nettyHandlerUtil = NettyHandlerUtil.getInstance();
            NetWorkUtil netWorkUtil = NetWorkUtil.instans();
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", adInfoList.get(position - 1).getShareNumber().toString());
            map.put("modelType", "" + modelType);
            map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            netWorkUtil.requestPostByAsynewApi("scene/houseScene/checkModelStatus?", map, new NetWorkUtil.ReqCallBack() {
                @Override
                public void onSuccess(String respone) {
                    Log.i("checkModelStatus", "ShareDeviceActivity onSuccess()" + respone);
                    SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                    if (1 == simpleEntty.getFlag()) {
                        Message message = Message.obtain();
                        message.what = 187;
                        message.obj = modelType;
                        message.arg1 = position;
                        callBackUiThread(message);
                    } else {
                        NettyHandlerUtil nettyHandlerUtil = NettyHandlerUtil.getInstance();
                        Message message = Message.obtain();
                        message.what = 188;
                        message.obj = modelType;
                        message.arg1 = position;
                        callBackUiThread(message);
                    }
                }

                @Override
                public void onFail(String message) {
                    Message message1 = Message.obtain();
                    message1.what = 178;
                    message1.obj = message;
                    message1.arg1 = position;
                    callBackUiThread(message1);
                }
            });
        } else {
            ToastUtil.show(getActivity(), R.string.net_error);
        }
    }

    /**
     * 固件升级中断或失败后，提示重新升级
     *
     * @param ziId
     * @param deviceVersion
     * @param subVersion
     */
    private void toUpadateOta(final String ziId, final String deviceVersion, final String subVersion) {
        // Shown when a group's online value is "3" or "5". Confirming opens the firmware screen
        // with nowVersion "main", isNewOtaFlag "1" and the group's subVersion, and the dialog
        // cannot be cancelled with the back key.
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new Callback() {
            @Override
            public void callback(int position) {
                //确定
                if (position == 1) {
                    Intent intent = new Intent(getActivity(), SolidVersionActivity.class);
                    intent.putExtra("deviceVersion", deviceVersion);
                    //固件版本
                    intent.putExtra("nowVersion", "main");
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("isNewOtaFlag", "1");
                    intent.putExtra("subVersion", subVersion);
                    startActivity(intent);
                }
            }
        });
        confirmDialog.setContent("尊敬的用户，由于您在升级固件时中断或失败将不支持继续使用了，请重新升级版本。");
        confirmDialog.setCancleBtn(R.string.cancel);
        confirmDialog.setSureBtn("重新升级");
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * 提示升级固件
     *
     * @param ziId
     * @param deviceVersion
     */
    private void toUpgradeOta(final String ziId, final String deviceVersion, final String subVersion) {
        // Button 0 stores "0" under ziId + "sessionId", which the click handler reads to skip this
        // prompt on the next tap. Button 1 opens the same firmware screen as toUpadateOta.
        final ForceUpdateDialog mDownDialog = new ForceUpdateDialog(getActivity(), new Callback() {
            @Override
            public void callback(int position) {
                switch (position) {
                    //取消
                    case 0:
                        SharedpreferencesUtil.save(ziId + "sessionId", "0");
                        break;
                    //更新
                    case 1:
                        Intent intent = new Intent(getActivity(), SolidVersionActivity.class);
                        intent.putExtra("deviceVersion", deviceVersion);
                        //固件版本
                        intent.putExtra("nowVersion", "main");
                        intent.putExtra("ziId", ziId);
                        intent.putExtra("isNewOtaFlag", "1");
                        intent.putExtra("subVersion", subVersion);
                        startActivity(intent);
                        break;
                }
            }
        });
        mDownDialog.setCancelable(false);
        if (!mDownDialog.isShowing()) {
            mDownDialog.show();
        }
    }


    /**
     * 统计安防设备并刷新顶部天气页
     *
     * @param adInfos
     */
    private List<AdInfo> convetAdList(List<DeviceEntityV4.DataBean> adInfos) {
        // Cleared on every load; refilled below with the family whose quick modes the pager shows.
        adInfoList.clear();
        // safeTotal adds up getSafeNum over every group. boundMonitor becomes true when any child
        // of type "012" or "013" reports isModeTriggerBound as false. The safety panel shows only
        // when the total is non-zero and boundMonitor is true. For example, counts 1 and 2 give 3,
        // and one unbound "012" child then makes the panel visible.
        int safeTotal = 0;
        boolean boundMonitor = false;
        if (adInfos != null && adInfos.size() != 0) {

            for (int i = 0; i < adInfos.size(); i++) {

                safeTotal += adInfos.get(i).getSafeNum();

                if (adInfos.get(i).getChildren() != null && adInfos.get(i).getChildren().size() > 0) {
                    for (int j = 0; j < adInfos.get(i).getChildren().size(); j++) {
                        if (adInfos.get(i).getChildren().get(j).getDeviceType().equals("012") || adInfos.get(i).getChildren().get(j).getDeviceType().equals("013")) {
                            if (!adInfos.get(i).getChildren().get(j).isModeTriggerBound()) {
                                boundMonitor = true;
                            }
                        }
                    }
                }
            }
        }
        if (safeTotal == 0 || !boundMonitor) {
            safeDeviceDetailRl.setVisibility(View.GONE);
        } else {
            safeDeviceDetailRl.setVisibility(View.VISIBLE);
        }
        fragmentList.clear();
        // The pager is rebuilt on every load: the weather page carrying the safety count, then the quick modes.
        weatherFragment = new WeatherFragment(safeTotal);
        fragmentList.add(weatherFragment);
        // Page 1 on: the quick modes (ScenceControlFragment posts 223 with its 1-based page, read as adInfoList.get(page - 1)).
        String shareUser = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getShareUser();
        AdInfo adInfo = new AdInfo();
        adInfo.setShareName(shareUser);
        // The quick-mode entry acts for the house's share user when the house has one, and
        // otherwise for the logged-in phone number from preferences.
        adInfo.setShareNumber(TextUtils.isEmpty(shareUser) ? SharedpreferencesUtil.get("userphone", "") : shareUser);
        adInfoList.add(adInfo);
        // The page receives the list size as its index, which is 1 here because the list was just
        // cleared and refilled with one entry. It also receives a UIHandle that holds this
        // fragment only weakly.
        fragmentList.add(new ScenceControlFragment(adInfoList.size(), adInfoList, new UIHandle(this)));
        // A new adapter is built on every load instead of refreshing the old one. The offscreen
        // limit set below then equals the two pages just created.
        mAdAdapter = new MainActivityAdapter(manager, fragmentList);
        mViewPager.setScanScroll(true);
        mViewPager.setAdapter(mAdAdapter);
        // The limit equals the page count, so no page is dropped while off screen.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mAdAdapter.notifyDataSetChanged();
        return adInfoList;
    }

    /**
     * 打开添加设备列表
     *
     * @param dataBean
     */
    private void openSmartMic1(DeviceEntityV4.DataBean dataBean, String subVersion) {
        // Opens the add-device list for deviceVersion "1" with the given subVersion, and resets
        // is_add_baoshi to false after starting it.
        Intent intent = new Intent(getActivity(), HotelAddDeviceListActivity.class);
        intent.putExtra("ziId", dataBean.getZiId());
        intent.putExtra("subVersion", subVersion);
        intent.putExtra("deviceVersion", "1");
        startActivity(intent);
        SharedpreferencesUtil.save("is_add_baoshi", false);
    }

    /**
     * 打开添加设备列表，虚拟家庭时先提示创建家庭
     *
     * @param subVersion
     */
    private void openSmartMic2(DeviceEntityV4.DataBean dataBean, String subVersion) {

        // A virtual house must be replaced first: confirming the dialog opens showModifyPop to
        // create a real house. Otherwise is_add_baoshi ends true only for subVersion "D" and false
        // for "Y", "2" or any other value, and the list opens with deviceVersion "2".
        if (isVirtual) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new Callback() {
                @Override
                public void callback(int position) {
                    if (position == 1) {
                        showModifyPop();
                    }
                }
            });
            confirmDialog.setContent("您现在属于虚拟家庭,请重新创建家庭后，再添加智能网关。虚拟家庭也会删除，是否创建家庭?");
            confirmDialog.setCancleBtn(R.string.cancel);
            confirmDialog.setSureBtn("创建家庭");
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        } else {
            SharedpreferencesUtil.save("is_add_baoshi", false);

            if ((subVersion.equals("2") || subVersion.equals("D")) && subVersion.equals("D")) {
                SharedpreferencesUtil.save("is_add_baoshi", true);
            }
            Intent intent = new Intent(getActivity(), HotelAddDeviceListActivity.class);
            intent.putExtra("ziId", dataBean.getZiId());
            intent.putExtra("subVersion", subVersion);
            intent.putExtra("deviceVersion", "2");
            startActivity(intent);
        }

    }

    /**
     * 首次遇到某地址时，收集该地址下的设备
     *
     * @param dataBeans
     * @param monitorBean
     */
    private void getPositionBean(List<DeviceEntityV4.DataBean> dataBeans, DevieFirstBean monitorBean, String avgType) {
        // Works only while the bucket has no name yet, so each bucket is filled once per
        // convertTreeList call. It copies the whole response and removes every group whose address
        // name differs from avgType, going backwards so indices stay valid. For example, groups
        // named 客厅, 主卧 and 客厅 give the 客厅 bucket the first and third.
        if (TextUtils.isEmpty(monitorBean.getAddressName().toString())) {
            monitorBean.setAddressName(avgType);
            List<DeviceEntityV4.DataBean> temp = new ArrayList<>(dataBeans);
            for (int a = temp.size() - 1; a >= 0; a--) {
                if (!temp.get(a).getAddressName().toString().equals(avgType)) {
                    temp.remove(a);
                }
            }
            monitorBean.setCitys(temp);
        }
    }

    /**
     * 将第一级添加到集合
     */
    private void addPositionBean(DevieFirstBean monitorBean) {
        // Buckets left without a name were never matched and are kept out of the tree.
        if (!TextUtils.isEmpty(monitorBean.getAddressName())) {
            mDevieFirstBeans.add(monitorBean);
        }
    }

    /**
     * 获取所有的设备列表
     */
    private void getZ1Info() {
        // Clamps the shared index again, since the list may have changed, then loads the groups of
        // the house saved in preferences. The raw response is stored under "mObjEntity" before the
        // flag is checked, so error replies are saved too. Flag 1 becomes case 17; anything else,
        // or a failure, becomes case 18.
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
            Constans.deviceNumListPosition = 0;
        }
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        netWorkUtil.requestGetByAsy("appliance/listByAi?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getZ1Info", respone);
                SharedpreferencesUtil.saveStringData(getActivity(), "mObjEntity", respone);
                DeviceEntityV4 deviceEntityV4 = JSON.parseObject(respone, DeviceEntityV4.class);
                if (1 == deviceEntityV4.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 17;
                    message.obj = deviceEntityV4;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 18;
                    message.obj = deviceEntityV4.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = Message.obtain();
                message1.what = 18;
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The safety switch sends its current isOpened value to oneKeySwitch. The big add button
        // uses the same variant check as the title's function button.
        int id = v.getId();
        if (id == R.id.stv_safe_switch) {
            //一键布撤防
            oneKeySwitch(safeSwitch.isOpened());
        } else if (id == R.id.tv_big_add) {
            //添加设备
            if (AppIdUtil.isBaseZhiKong()) {
                Intent intent = new Intent(getActivity(), AsxAddDeviceListActivity.class);
                intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
                getActivity().startActivity(intent);
            } else {
                startAddDevice();
            }
        }
    }

    private void startAddDevice() {
        //添加设备
        if (isVirtual) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new Callback() {
                @Override
                public void callback(int position) {
                    if (position == 1) {
                        showModifyPop();
                    }
                }
            });
            confirmDialog.setContent("您现在属于虚拟家庭,请重新创建家庭后，再添加智能网关。虚拟家庭也会删除，是否创建家庭?");
            confirmDialog.setCancleBtn(R.string.cancel);
            confirmDialog.setSureBtn("创建家庭");
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        } else {
            Intent intent = new Intent(getActivity(), GatewagAddListActivity.class);
            intent.putExtra("floorList", "");
            intent.putExtra("houseId", SharedpreferencesUtil.get("houseId", ""));
            startActivity(intent);
        }
    }

    /**
     * 创建家庭弹窗
     */
    public void showModifyPop() {
        // Only button 1 with a name that is not blank after trimming reaches addHouse; a blank
        // name shows a toast and creates nothing. Input is limited to 12 ems.
        final RenameNameDialog renameNameDialog = new RenameNameDialog(getContext(), new Callback1() {
            @Override
            public void callback(int position, String positioName) {

                if (position == 1) {
                    if (TextUtils.isEmpty(positioName.trim())) {
                        ToastUtil.show(getContext(), "房间名不能为空");
                        return;
                    }
                    addHouse(positioName);

                }
            }
        });
        renameNameDialog.setMaxEms(12);
        renameNameDialog.setHintName("");
        renameNameDialog.setContent(R.string.Enter_home_name);
        renameNameDialog.setCancleBtn(R.string.cancel);
        renameNameDialog.setSureBtn(R.string.Establish);
        renameNameDialog.setCancelable(false);
        renameNameDialog.show();
    }

    private void addHouse(String positioName) {
        // Sends the new house as a JSON body holding its name and houseCategory 1, with no query
        // parameters. Case 270 or 271 dismisses the loading dialog opened here.
        HomeDetailEntity.DataBean dataBean = new HomeDetailEntity.DataBean();
        dataBean.setName(positioName);
        dataBean.setHouseCategory(1);
        String s = JSONObject.toJSONString(dataBean);
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        netWorkUtil.requestPostByAsyBody("house/addHouse?", map, s, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("addHouse", "ShareDeviceActivity onSuccess()" + respone);
                HomeDetailEntity simpleEntty = JSON.parseObject(respone, HomeDetailEntity.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 270;
                    message.obj = simpleEntty;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 271;
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = Message.obtain();
                message1.what = 271;
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * 一键布撤防
     *
     * @param openFlag
     */
    private void oneKeySwitch(boolean openFlag) {
        // openFlag is sent as the string "true" or "false". The same boolean returns as the obj of
        // 289, so the views can follow it.
        initLoadDialog();
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        map.put("openFlag", String.valueOf(openFlag));
        netWorkUtil.requestPostByAsynew("safety/oneKeySwitch?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("oneKeySwitch", "onSuccess()" + respone);
                SimpleEntty simpleEntty = JSON.parseObject(respone, SimpleEntty.class);
                if (1 == simpleEntty.getFlag()) {
                    Message message = Message.obtain();
                    message.what = 289;
                    message.obj = openFlag;
                    callBackUiThread(message);
                } else {
                    Message message = Message.obtain();
                    message.what = 290;
                    message.obj = simpleEntty.getMsg();
                    callBackUiThread(message);
                }
            }

            @Override
            public void onFail(String message) {
                Message message1 = Message.obtain();
                message1.what = 290;
                message1.obj = message;
                callBackUiThread(message1);
            }
        });
    }

    /**
     * Reads the current Constans index, so it must run after that index is set. It saves the house
     * id and category locally right away, then tells the server the new default and only logs the
     * reply.
     */
    private static void setDefaultHouse() {
        SharedpreferencesUtil.save("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        SharedpreferencesUtil.save("houseCategory", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory());
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<>();
        map.put("houseId", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId());
        netWorkUtil.requestPostByAsynewApi("house/setDefaultHouse?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("setDefaultHouse", "UpdatePwActivity onSuccess()" + respone);
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * 展示底部弹框
     */
    private void showPositionBottom(String deviveType) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.activity_child_device_a2, null);
        PositionPopupWindow addPopWindow = new PositionPopupWindow(getActivity(), addAddressId, new PositionPopupWindow.OnCompleteListener() {
            @Override
            public void onComplete(String position, List<String> list) {
                Log.i("showPositionBottom", "SwitcherActivity onComplete()" + position + list.toString());

                switch (deviveType) {
                    case "009":
                        Intent intent = new Intent(getActivity(), CurtainsStepOneActivity.class);
                        intent.putExtra("isFirst", "1");
                        if (position.equals("13")) {
                            intent.putExtra("addressId", "0");
                        } else {
                            intent.putExtra("addressId", String.valueOf(Integer.valueOf(position) + 1));
                        }
                        intent.putExtra("ziId", addZiId);
                        intent.putExtra("deviceAddress", addAddressId);
                        startActivity(intent);
                        break;
                    case "010":
                        Intent intent1 = new Intent(getActivity(), SwitcherStepOneActivity.class);
                        intent1.putExtra("isFirst", "1");
                        if (position.equals("13")) {
                            intent1.putExtra("addressId", "0");
                        } else {
                            intent1.putExtra("addressId", String.valueOf(Integer.valueOf(position) + 1));
                        }
                        intent1.putExtra("deviceAddress", addAddressId);
                        intent1.putExtra("ziId", addZiId);
                        startActivity(intent1);
                        break;
                }


            }
        });
        addPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 查询家庭列表
     */
    public void queryHouses() {
        // Entry point of every full refresh, with autoCreate always "1". Flag -401 goes to case 14
        // and flag 1 to case 268. Any other flag, or a network failure, goes to case 269.
        HashMap<String, String> map = new HashMap<>();
        map.put("autoCreate", "1");
        NetWorkUtil.instans().requestGetByAsy("house/userHouse/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("queryHouses1", "UpdatePwActivity onSuccess()" + respone);
                HomeListEntity homeListEntity = JSON.parseObject(respone, HomeListEntity.class);
                if (-401 == homeListEntity.getFlag()) {
                    //登陆过期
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
            public void onFail(String message) {
                Message message1 = Message.obtain();
                message1.what = 269;
                message1.obj = message;
                callBackUiThread(message1);
            }
        });

    }

    private synchronized void loadChannelList(@Nullable final LcListEntity lcListEntity) {
        // Emptied before the async request, and the strip's adapter told, so the strip shows no
        // tiles until the reply arrives.
        mChannelInfoList.clear();
        mHorizontalAdapter.notifyDataSetChanged();

        // Business already holds the token set in userToken. The reply arrives through this
        // Handler: what 0 means success, and anything else shows retObj.mMsg in a toast while the
        // strip stays cleared as above.
        Business.getInstance().getChannelList(new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    List<ChannelInfo> result = (List) retObj.resp;
                    Log.i("findDevices", "MainFragment4 handleMessage()" + result.size());
                    // Emptied again: the reply of an earlier load that was still out may have filled it.
                    mChannelInfoList.clear();
                    for (int j = 0; j < result.size(); j++) {
                        String deviceCode = result.get(j).getDeviceCode();
                        Log.i("findDevices", "MainFragment4 handleMessage()" + deviceCode);
                        for (int i = 0; i < lcListEntity.getData().size(); i++) {
                            // A channel is kept when its device code contains a camera's device
                            // id. It is renamed to that camera's address name, then "的", then the
                            // camera's name, and it is added once for each matching camera.
                            if (deviceCode.contains(lcListEntity.getData().get(i).getDeviceId())) {
                                result.get(j).setDeviceName(AddressNameUtil.getAddressName(lcListEntity.getData().get(i).getAddressId()) + "的" + lcListEntity.getData().get(i).getDeviceName());
                                mChannelInfoList.add(result.get(j));
                            }
                        }

                    }

                    // A non-empty channel list hides the add-device prompt, shows the first
                    // channel's name and takes the strip back to that channel.
                    if (mChannelInfoList != null && mChannelInfoList.size() > 0) {
                        rl_add_device.setVisibility(View.GONE);
                        ll_lecheng.setVisibility(View.VISIBLE);
                        horizontalRecyclerView.setVisibility(View.VISIBLE);
                        mHorizontalAdapter.notifyDataSetChanged();
                        channelName.setText(mChannelInfoList.get(0).getDeviceName());
                        horizontalRecyclerView.scrollToPosition(0);
                    } else {
                        ll_lecheng.setVisibility(View.GONE);
                        if (mDevieFirstBeans.size() == 0) {
                            rl_add_device.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    Toast.makeText(getContext(), retObj.mMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 加载对话框
     */
    private void initLoadDialog() {
        // Each call replaces the field with a new dialog, so only the latest one is dismissed by
        // the result cases.
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setMessage("执行中..");
        mLoadingDialog.show();
    }


    /**
     * Handler that the quick-mode pages post to. It holds the fragment only through a weak
     * reference, so keeping the handler does not keep the fragment alive, and it forwards each
     * message to callBackUiThread. Built with the no-argument constructor, it runs on the looper
     * of the thread that created it in convetAdList.
     */
    static class UIHandle extends Handler {
        WeakReference<MainFragment4> weakReference;

        public UIHandle(MainFragment4 mainFragment3) {
            weakReference = new WeakReference<>(mainFragment3);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);
        }
    }

}
