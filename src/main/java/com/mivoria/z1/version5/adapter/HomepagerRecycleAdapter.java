/*
 * A home-screen RecyclerView adapter that always shows four full-width rows in a staggered grid: a
 * weather header, a category grid, a security and camera strip, and a paged device panel grouped
 * by room or floor. Callers hand data to the public setters, which store it in fields and call
 * notifyDataSetChanged, so each bind rebuilds the nested adapters from whatever the fields hold
 * then. getItemViewType maps positions 0 to 3 to view types, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder picks the init method by holder class. The device panel
 * reads the current home through static Constans fields, saves the chosen floor in shared
 * preferences and keeps the selected tab in Constans.roomPosition, so the tab survives rebinds.
 * Clicks in the category and camera lists go to one listener.
 */
package com.mivoria.z1.version5.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.common.openapi.entity.DeviceDetailListData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity4.WeatherNewEntity;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ImageLoaderUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.version5.fragment.DeviceInRoomFragment;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
import com.mivoria.z1.version5.weidget.MyStaggerGrildLayoutManger;
import com.mivoria.z1.version5.weidget.RoomPopupWindow;
import com.mivoria.z1.view.magicindicator.MagicIndicator;
import com.mivoria.z1.view.magicindicator.ViewPagerHelper;
import com.mivoria.z1.view.magicindicator.buildins.UIUtil;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/*
首页的adapter，包含 天气 分类 安防摄像 房间
 */
public class HomepagerRecycleAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflating, loading drawables, Glide and building the nested adapters and the tab
     * navigator.
     */
    private final Context mContext;
    /**
     * Stored when the adapter is attached to a RecyclerView.
     */
    private RecyclerView recyclerView;
    /**
     * Passed to each new BaseFragmentPagerAdapter that hosts the room pages.
     */
    private FragmentManager manager;
    /**
     * Pages of the room ViewPager: cleared and refilled on every initAllDevice call, with one
     * DeviceInRoomFragment for each entry of the filtered room list.
     */
    private List<BaseFragment> fragmentList;
    /**
     * Starts empty so the camera strip can bind before any data arrives; setSafeAndCameraBean
     * replaces it by reference.
     */
    private List<DeviceDetailListData.ResponseData.DeviceListBean> mChannelInfoList;
    /**
     * Stays null until setheaderbean is called; until then a bind fills only the background image,
     * not the weather text.
     */
    private WeatherNewEntity weatherEntity;
    /**
     * While this is null, initAllDevice returns at once and the room panel keeps its inflated,
     * empty state.
     */
    private AllDeviceEntity allDevicebean;
    //定位中部
    private int CENTERPOSITION;
    //定位刷新
    private int REFRESHPOSITION = 5;
    /**
     * Set to 1 here.
     */
    private int count = 1;

    // 天气布局
    private int TYPE_TOP = 1;
    /**
     * Starts as an empty list.
     */
    private List<Integer> mHeights = new ArrayList<>();
    private int TYPE_CENTER = 2;
    private int TYPE_CATEGORY = 3;
    private int TYPE_HEADER = 4;
    // 其余位置的viewtype
    private int TYPE_REFRESH = 6;
    // 房间控制listLayout 项目位置
    private int TYPE_ROOM_POSITION = 7;
    // 安防和摄像
    private int TYPE_SAFE_AND_CAMERA = 8;
    /**
     * Root of the most recently inflated room row. setLayoutParamsHeight resizes it, so the room
     * holder must be created before initAllDevice runs. A bind always follows creation, so this
     * holds.
     */
    private View changeHeightView;
    /**
     * Category data for the grid. setCategoryBean replaces it by reference.
     */
    private List<TimeSetEntity.DataBean> mHomeCategories;
    /**
     * Replaced by a new instance each time the category row is rebuilt.
     */
    private TypeCategoryAdapter categoryAdapter;
    /**
     * Replaced by a new instance on every bind of the camera row.
     */
    private SafeAndCameraAdapter safeAndCameraAdapter;
    /**
     * Passed into each new SafeAndCameraAdapter together with safeSwitch.
     */
    private boolean isShowSafeControl = false;
    /**
     * Lets the category grid be rebuilt only once after each setCategoryBean. initcategory clears
     * it, so later rebinds caused by scrolling or by other setters keep the nested adapter already
     * in place.
     */
    private boolean isRefreshCategroy = false;
    /**
     * Starts as an empty string and is passed unchanged to SafeAndCameraAdapter.
     */
    private String safeSwitch = "";

    /**
     * Read once from shared preferences when the adapter is built; setBgPic can replace it later.
     * An empty value makes the header use the bundled banner drawable.
     */
    private String picUrl = SharedpreferencesUtil.get("weatherpicurl", "");
    /**
     * Set only when the attached RecyclerView uses this custom staggered layout manager.
     */
    private MyStaggerGrildLayoutManger mystager;
    /**
     * Rebuilt on every initAllDevice call over the fresh fragmentList.
     */
    private BaseFragmentPagerAdapter mExamplePagerAdapter;
    /**
     * Floor names parsed from the current home's comma-separated floor list. The popup's
     * bottom-item callback reads a floor from it by index, so it must be refilled in the same
     * order the popup shows.
     */
    private List<String> mStringList = new ArrayList<>();

    //点击监听
    private OnRecyclerClickListener mOnItemClickListener;

    /**
     * Makes every list empty so any row can bind before its setter has been called. The inflater
     * is built from the same context.
     */
    public HomepagerRecycleAdapter(FragmentManager supportFragmentManager,

                                   Context context
    ) {
        this.mContext = context;
        this.manager = supportFragmentManager;
        this.inflater = LayoutInflater.from(context);
        fragmentList = new ArrayList<>();
        mHomeCategories = new ArrayList<>();
        mChannelInfoList = new ArrayList<>();
    }

    /**
     * Receives clicks forwarded from both the category grid and the camera strip. The position is
     * the one inside the nested list, so the callback cannot tell the two sources apart by
     * position alone.
     */
    public void setmOnItemClickListener(OnRecyclerClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private LayoutInflater inflater;

    /**
     * Each branch casts the root's layout params to the staggered-grid type and sets full span, so
     * every row takes the full width. The cast works because inflating against the parent lets the
     * RecyclerView's layout manager create the params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //最终返回的viewholder
        RecyclerView.ViewHolder holder;
        //最终展示的view
        View view;
        //最终的瀑布流布局参数
        StaggeredGridLayoutManager.LayoutParams params;

        // TYPE_TOP uses fragment_weather5. Any other view type not matched below, such as
        // TYPE_REFRESH for positions past 3, falls to the else branch, which uses the
        // fragment_weather layout with the same holder class.
        if (viewType == TYPE_TOP) {
            // 天气布局
            view = inflater.inflate(R.layout.fragment_weather5, parent, false);
            params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            params.setFullSpan(true);
            view.setLayoutParams(params);

            holder = new TypeTopsliderHolder(view);
        } else if (viewType == TYPE_ROOM_POSITION) {
            // 房间布局
            changeHeightView = inflater.inflate(R.layout.item_all_device_by_room, parent, false);
            // The room row's root is kept in changeHeightView so its height can later follow the
            // largest room.
            params = (StaggeredGridLayoutManager.LayoutParams) changeHeightView.getLayoutParams();
            params.setFullSpan(true);
            changeHeightView.setLayoutParams(params);

            holder = new TypeAllDeviceHolder(changeHeightView);
        } else if (viewType == TYPE_SAFE_AND_CAMERA) {
            // 安防和摄像头
            view = inflater.inflate(R.layout.itam_homepageradapter_rv, parent, false);
            params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            params.setFullSpan(true);
            view.setLayoutParams(params);
            // The camera and category layouts each hold a RecyclerView under the same id,
            // rv_homepageradapter_artist.
            holder = new TypeSafeAndCameraHolder(view);
        } else if (viewType == TYPE_CATEGORY) {
            // 标签布局
            view = inflater.inflate(R.layout.itam_homepageradapter_rv2, parent, false);
            params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            params.setFullSpan(true);
            view.setLayoutParams(params);

            holder = new TypetypeHolder(view);

        } else {
            // 天气布局
            view = inflater.inflate(R.layout.fragment_weather, parent, false);
            params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            params.setFullSpan(true);
            view.setLayoutParams(params);
            holder = new TypeTopsliderHolder(view);
        }
        return holder;
    }

    /**
     * Changes the height on the existing params object instead of calling setLayoutParams, so the
     * new height applies on the view's next layout pass, such as the one started by the pager
     * getting its adapter right after.
     */
    public void setLayoutParamsHeight(int height) {
        // 给房间布局设置高度
        ViewGroup.LayoutParams layoutParams = changeHeightView.getLayoutParams();
        layoutParams.height = height;
    }

    /**
     * Picks the work by holder class, not by position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        if (holder1 instanceof TypeTopsliderHolder) {
            // 天气布局
            if (weatherEntity != null) {
                // The text fields are filled only once weather data exists.
                initslider((TypeTopsliderHolder) holder1, weatherEntity);
            }
            // The background is bound on every header bind, after any text, using the current
            // picUrl.
            initslider((TypeTopsliderHolder) holder1);
        } else if (holder1 instanceof TypetypeHolder) {
            // 标签布局
            if (isRefreshCategroy) {
                // Without the flag, rebinding this row leaves the grid that was built last time in
                // place.
                initcategory((TypetypeHolder) holder1);
            }
        } else if (holder1 instanceof TypeAllDeviceHolder) {
            // 房间布局
            initAllDevice((TypeAllDeviceHolder) holder1);
        } else if (holder1 instanceof TypeSafeAndCameraHolder) {
            // Rebuilt on every bind, so the list and flags from the latest setSafeAndCameraBean
            // always reach a fresh adapter.
            initSafeAndCamera((TypeSafeAndCameraHolder) holder1);
        }

    }

    /**
     * A fixed mapping: 0 is weather, 1 is category, 2 is security and camera, 3 is rooms. Every
     * position from 4 on would get TYPE_REFRESH.
     */
    @Override
    public int getItemViewType(int position) {
        // Logs the two stored position fields.
        Log.i("getItemViewType", "getItemViewType: " + CENTERPOSITION + ",:" + REFRESHPOSITION);
        if (position == 0) {
            // 天气布局
            return TYPE_TOP;
        } else if (position == 1) {
            // 标签布局
            return TYPE_CATEGORY;
        } else if (position == 2) {
            // 安防/摄像
            return TYPE_SAFE_AND_CAMERA;
        } else if (position == 3) {
            // 房间布局
            return TYPE_ROOM_POSITION;
        } else {
            return TYPE_REFRESH;
        }
    }

    /**
     * 分类模块
     */
    private void initcategory(TypetypeHolder holder) {
        // A four-column grid: for example, 10 categories fill three rows of 4, 4 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        holder.rvtype.setLayoutManager(layoutManager);
        this.categoryAdapter = new TypeCategoryAdapter(mContext, mHomeCategories);
        holder.rvtype.setAdapter(categoryAdapter);
        // Forwards the grid's clicks to the outer listener only when one has been set.
        categoryAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(view, position);
                }
            }
        });
        // Cleared after the build so the next rebind skips it until setCategoryBean sets it again.
        isRefreshCategroy = false;

    }

    /**
     * 安防 摄像
     */
    private void initSafeAndCamera(TypeSafeAndCameraHolder holder) {
        // A horizontal strip whose new adapter takes the current channel list and both flags as
        // they stand at bind time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rvtype.setLayoutManager(layoutManager);
        safeAndCameraAdapter = new SafeAndCameraAdapter(mContext, mChannelInfoList, isShowSafeControl, safeSwitch);
        holder.rvtype.setAdapter(safeAndCameraAdapter);
        safeAndCameraAdapter.notifyDataSetChanged();
        // Forwards the strip's clicks to the outer listener only when one has been set.
        safeAndCameraAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(view, position);
                }
            }
        });
    }


    /**
     * 初始化天气背景图
     *
     * @param holder 获得控件
     */
    private void initslider(TypeTopsliderHolder holder) {
        // A non-empty URL is loaded through ImageLoaderUtil's static setImageUrl. The instance
        // created first is not kept.
        if (!TextUtils.isEmpty(picUrl)) {
            new ImageLoaderUtil();
            ImageLoaderUtil.setImageUrl(picUrl, holder.mvpBg);
        } else {
            // Falls back to the bundled banner when no URL has been stored.
            holder.mvpBg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pic_index_banner));
        }
    }

    /**
     * Looks up the same ids in both weather layouts. findViewById gives null for any id a layout
     * lacks.
     */
    public class TypeTopsliderHolder extends RecyclerView.ViewHolder {
        TextView tv_warm_index;
        RelativeLayout mRelativeLayout;
        TextView tv_cityName;
        TextView tv_warm_index_c;
        TextView tv_weather_index;
        TextView tv_air_index;
        TextView tv_humidity_index;
        ImageView mvpBg;

        public TypeTopsliderHolder(View itemView) {
            super(itemView);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_bg_pic);
            tv_warm_index = (TextView) itemView.findViewById(R.id.tv_warm_index);
            tv_warm_index_c = (TextView) itemView.findViewById(R.id.tv_warm_index_c);
            tv_weather_index = (TextView) itemView.findViewById(R.id.tv_weather_index);
            tv_air_index = (TextView) itemView.findViewById(R.id.tv_air_index);
            tv_humidity_index = (TextView) itemView.findViewById(R.id.tv_humidity_index);
            tv_cityName = (TextView) itemView.findViewById(R.id.tv_cityName);
            mvpBg = (ImageView) itemView.findViewById(R.id.iv_mvp_bg);
        }
    }

    /**
     * Writes the text only when both data and city are non-null. Temperature gets a separate "℃"
     * label, and humidity gets a "%" suffix, so a humidity of "60" shows as "60%".
     */
    private void initslider(TypeTopsliderHolder holder, WeatherNewEntity weatherNewEntity) {
        RelativeLayout rela = holder.mRelativeLayout;

        // 天气布局
        if (weatherNewEntity.getData() != null) {
            if (weatherNewEntity.getData().getCity() != null) {
                holder.tv_cityName.setText(weatherNewEntity.getData().getCity());
                holder.tv_warm_index.setText(weatherNewEntity.getData().getTemperature());
                holder.tv_warm_index_c.setText("℃");
                holder.tv_weather_index.setText(weatherNewEntity.getData().getWeather());
                holder.tv_air_index.setText(weatherNewEntity.getData().getAir());
                holder.tv_humidity_index.setText(weatherNewEntity.getData().getHumidity() + "%");
            }
        }
    }

    /**
     * Holds the nested grid for the category row.
     */
    public class TypetypeHolder extends RecyclerView.ViewHolder {
        RecyclerView rvtype;

        public TypetypeHolder(View itemView) {
            super(itemView);
            rvtype = (RecyclerView) itemView.findViewById(R.id.rv_homepageradapter_artist);
        }
    }

    /**
     * Same lookup as TypetypeHolder, for the camera row's own layout.
     */
    public class TypeSafeAndCameraHolder extends RecyclerView.ViewHolder {
        RecyclerView rvtype;

        public TypeSafeAndCameraHolder(View itemView) {
            super(itemView);
            rvtype = (RecyclerView) itemView.findViewById(R.id.rv_homepageradapter_artist);
        }
    }

    /**
     * 房间控制模块
     */
    private void initAllDevice(final TypeAllDeviceHolder holder) {
        // Builds dataFloor, the list of tabs, from allDevicebean in floor mode or room mode. It
        // then makes one fragment per tab, sizes the panel, wires the pager and the tab strip, and
        // installs the popup. It runs on every bind and again when a floor is chosen in the popup.
        if (allDevicebean == null) {
            return;
        }
        // listView 展示的数据
        List<AllDeviceEntity.DataBean> dataBeanList = allDevicebean.getData();

        // 查询到的一层的数据
        List<AllDeviceEntity.DataBean> dataFloor = new ArrayList<>();

        // 有楼层列表或houseCategory为2时按楼层显示，否则按房间或区域显示
        String floorListString = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getFloorList();

        // The current home is Constans.homeListEntity's entry at Constans.deviceNumListPosition.
        // Floor mode applies when that home has a floor list or houseCategory is 2.
        int houseCategory = Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory();
        if (!TextUtils.isEmpty(floorListString) || houseCategory == 2) {
            // 按楼层筛选显示
            // 首先根据楼层解析出数据
            String[] split = (floorListString == null ? "" : floorListString).split(",");
            // For example, "1,2,3" gives ["1","2","3"]. A null list under houseCategory 2 is split
            // as "", which gives one empty floor name.
            List<String> stringList = Arrays.asList(split);
            // Refilled in split order so popup indices line up with floor names.
            mStringList.clear();
            for (int i = 0; i < stringList.size(); i++) {

                mStringList.add(stringList.get(i));
            }

            // sp中没有保存楼层时默认保存第一层
            String s = SharedpreferencesUtil.get(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), "");
            // The saved floor is keyed by the home's id. When none is saved, the first parsed
            // floor is saved and used, so "1,2,3" saves and shows "1".
            if (TextUtils.isEmpty(s)) {

                String get = mStringList.get(0);
                SharedpreferencesUtil.save(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), get);
                s = get;
            }
            // Shows the chosen floor with the 层 suffix, so floor "1" shows as "1层".
            holder.mTvMoreRoom.setText(s + "层");

            holder.mIvRoomOrFloor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_floor));

            // Keeps, in source order, each entry on the chosen floor plus the favorites entry
            // named 常用设备.
            dataFloor.clear();
            for (int i = 0; i < dataBeanList.size(); i++) {
                if (dataBeanList.get(i).getAddressType().getFloor().equals(s) || "常用设备".equals(dataBeanList.get(i).getAddressType().getName())) {
                    // The favorites entry's devices are rebuilt from the collected devices of
                    // every entry on floor s. The contains check uses DeviceBean.equals to stop a
                    // device being added twice.
                    if ("常用设备".equals(dataBeanList.get(i).getAddressType().getName())) {
                        // 常用设备只收集当前层的收藏设备
                        AllDeviceEntity.DataBean dataBean = dataBeanList.get(i);
                        List<AllDeviceEntity.DataBean.DeviceBean> list = new ArrayList<>();
                        for (AllDeviceEntity.DataBean dataBeans : dataBeanList) {
                            if (dataBeans.getAddressType().getFloor().equals(s)) {
                                // 是同一层的
                                for (AllDeviceEntity.DataBean.DeviceBean devices : dataBeans.getDevices()) {
                                    // 当前层的设备是不是常用设备，不重复添加
                                    if (devices.isCollect() && !list.contains(devices)) {
                                        list.add(devices);
                                    }
                                }
                            }
                        }
                        // Sorts ascending by collect sort: sorts 3, 1, 2 come out as 1, 2, 3.
                        Collections.sort(list, (o1, o2) -> o1.getCollectSort() - o2.getCollectSort());

                        // This changes the object held inside allDevicebean, so the favorites
                        // entry keeps the list filtered to this floor until new data is set.
                        dataBean.setDevices(list);
                        dataBeanList.set(i, dataBean);

                        dataFloor.add(dataBean);
                    } else {
                        // Other entries on the chosen floor are added as they are.
                        dataFloor.add(dataBeanList.get(i));
                    }

                }
            }
        } else {
            // 没有楼层，按房间显示数据
            dataFloor.clear();
            // 因为数据的第一个可能是常用设备，所以遍历取值
            for (int i = 0; i < dataBeanList.size(); i++) {
                // Room mode: only the first favorites entry found is rebuilt, then the loop
                // breaks. Its devices are all collected devices from every entry, whatever their
                // floor.
                if ("常用设备".equals(dataBeanList.get(i).getAddressType().getName())) {
                    AllDeviceEntity.DataBean commonBean = dataBeanList.get(i);
                    // 循环拿取当前数据的设备，判断是否是收藏设备
                    // 重新组装设备，因为收藏的设备可能楼层不同，因此需要全部检查重新收集
                    List<AllDeviceEntity.DataBean.DeviceBean> devices = new ArrayList<>();
                    for (AllDeviceEntity.DataBean dataBean : dataBeanList) {
                        for (AllDeviceEntity.DataBean.DeviceBean device : dataBean.getDevices()) {
                            if (device.isCollect() && !devices.contains(device)) {
                                devices.add(device);
                            }
                        }
                    }
                    // Same ascending collect-sort order as in floor mode.
                    Collections.sort(devices, (o1, o2) -> o1.getCollectSort() - o2.getCollectSort());
                    // Like floor mode, this changes the shared entry inside allDevicebean.
                    commonBean.setDevices(devices);
                    dataBeanList.set(i, commonBean);
                    break;
                }
            }
            // Home categories 3 and 5 label the picker 区域 with a region icon; the others label it
            // 房间 with a room icon.
            if (Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
                // houseCategory为3或5时显示区域
                holder.mTvMoreRoom.setText("区域");
                holder.mIvRoomOrFloor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_region));
            } else {
                holder.mTvMoreRoom.setText("房间");
                holder.mIvRoomOrFloor.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_room));
            }
            // Room mode shows every entry, the favorites entry included.
            dataFloor.addAll(dataBeanList);
        }

        // Cleared so the fragments from the previous build do not stay as extra pages.
        fragmentList.clear();
        // The floor for the height calculation: short rooms still get room for 6 devices.
        int maxDeviceSize = 6;
        //房间控制item 集合
        for (int i = 0; i < dataFloor.size(); i++) {
            DeviceInRoomFragment deviceInRoomFragment = DeviceInRoomFragment.getInstance(dataFloor.get(i));

            fragmentList.add(deviceInRoomFragment);
            // Tracks the largest device count of any tab.
            int devicesCount = dataFloor.get(i).getDevices().size();
            if (devicesCount > maxDeviceSize) {
                maxDeviceSize = devicesCount;
            }

        }

        int deviceMuniNum = 180;
        // Height is max(6, largest count) × 180 px: a largest room of 9 devices gives 1620, and
        // one of 4 gives 1080.
        setLayoutParamsHeight(maxDeviceSize * deviceMuniNum);
        // A new pager adapter over the new fragment list, using the FragmentManager from the
        // constructor.
        mExamplePagerAdapter = new BaseFragmentPagerAdapter(manager, fragmentList);
        holder.mViewPager.setScanScroll(true);
        holder.mViewPager.setAdapter(mExamplePagerAdapter);
        // Setting the off-screen limit to the page count keeps every room page alive while
        // swiping.
        holder.mViewPager.setOffscreenPageLimit(fragmentList.size());
        mExamplePagerAdapter.notifyDataSetChanged();

        holder.magicIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // The navigator reads from dataFloor, the list built in this call, so tabs and pages line
        // up by index.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return dataFloor == null ? 0 : dataFloor.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_layout, null);
                final ImageView title_img = customLayout.findViewById(R.id.title_img);
                final TextView title_text = customLayout.findViewById(R.id.title_text);
                final TextView title_Circle = customLayout.findViewById(R.id.tv_red_circle);
                // The favorites tab uses a bundled icon; other tabs load their icon URL through
                // the universal image loader with the app's options.
                if ("常用设备".equals(dataFloor.get(index).getAddressType().getName())) {
                    title_img.setVisibility(View.VISIBLE);
                    title_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_commonly_used));
                } else {
                    ImageLoader.getInstance().displayImage(dataFloor.get(index).getAddressType().getIcon(), title_img, UniKongApp.getHiApp().getImageLoaderOption());
                    title_img.setVisibility(View.VISIBLE);

                }
                title_text.setText(dataFloor.get(index).getAddressType().getName());

                // 判断pager中每个fragment是否有更新
                // 刚进来都正常隐藏更新的提示
                title_Circle.setVisibility(View.GONE);
                // The red dot starts hidden and is shown when any device in the tab has type "000"
                // and an addition whose hasNewVersion is "1".
                List<AllDeviceEntity.DataBean.DeviceBean> devices = dataFloor.get(index).getDevices();
                if (devices.size() != 0) {
                    for (int i = 0; i < devices.size(); i++) {
                        // 设备类型为000且有新版本时显示红点
                        if (devices.get(i).getDeviceType().equals("000") && devices.get(i).getAddition() != null) {
                            if (devices.get(i).getAddition().getHasNewVersion() != null) {
                                if (devices.get(i).getAddition().getHasNewVersion().equals("1")) {

                                    title_Circle.setVisibility(View.VISIBLE);

                                }
                            }
                        }
                    }
                }
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected text color depends on AppIdUtil.isWork(); deselected tabs
                        // turn dark gray.
                        if (AppIdUtil.isWork()) {
                            title_text.setTextColor(0xff24c1da);
                        } else {
                            title_text.setTextColor(0xff398dee);
                        }
                        Log.i("TAG", "HomepagerRecycleAdapter onSelected()" + index);
                        // Selection stores the index only when it is not 0, while onEnter and
                        // clicks store any index, 0 included.
                        if (index != 0) {
                            Constans.roomPosition = index;
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title_text.setTextColor(0xff333333);
                    }


                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + (1.1f + (0.9f - 1.1f) * enterPercent) + "===" + index);
                        // Sets the shared tab index whenever a tab enters, at any index.
                        Constans.roomPosition = index;
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });

                commonPagerTitleView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // A tap jumps straight to that page and stores it as the shared tab index.
                        holder.mViewPager.setCurrentItem(index);
                        Constans.roomPosition = index;
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator color matches the selected text color for the same isWork branch.
                // The line is 2 dp high and as wide as the title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                if (AppIdUtil.isWork()) {
                    indicator.setColors(Color.parseColor("#24C1DA"));
                } else {
                    indicator.setColors(Color.parseColor("#398DEE"));
                }
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setXOffset(10f);
                return indicator;
            }
        });
        holder.magicIndicator.setNavigator(commonNavigator);
        // Links indicator and pager; the pager then jumps without animation to the saved
        // Constans.roomPosition, so rebinding does not reset the tab.
        ViewPagerHelper.bind(holder.magicIndicator, holder.mViewPager);


        // viewpager滚动到保存的标题页
        holder.mViewPager.setCurrentItem(Constans.roomPosition, false);


        // 静态变量保存选中标题位置，防止每次进来都是第一页
        // 点击popwindow中的房间
        RoomPopupWindow.Listener finalListener = new RoomPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int index) {
                holder.mViewPager.setCurrentItem(index, false);
                Constans.roomPosition = index;
            }

            @Override
            public void onBottomItemClickListener(int position) {
                // 保存选中的楼层并刷新界面
                SharedpreferencesUtil.save(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getId(), mStringList.get(position));
                Constans.roomPosition = 0;
                initAllDevice(holder);
            }

            @Override
            public void onPopupWindowDismissListener() {

            }
        };

        // Builds the popup's name and icon lists from dataFloor in tab order.
        holder.mLlMoreRoom.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                List<String> nameList = new ArrayList<>();
                List<String> imageList = new ArrayList<>();
                nameList.clear();
                imageList.clear();
                // 更多单元模块
                for (int i = 0; i < dataFloor.size(); i++) {
                    nameList.add(dataFloor.get(i).getAddressType().getName());
                    imageList.add(dataFloor.get(i).getAddressType().getIcon());
                }

                // 弹出房间列表
                if (dataFloor.size() != 0 && Constans.roomPosition >= 0 && Constans.roomPosition < dataFloor.size()) {
                    // The current name is looked up by Constans.roomPosition when it is below
                    // dataFloor.size().
                    initListItem(nameList, imageList, dataFloor.get(Constans.roomPosition).getAddressType().getName(), holder, finalListener);
                } else {
                    initListItem(nameList, imageList, "", holder, finalListener);
                }

            }
        });
    }

    /**
     * Passes the name and icon lists, the current name, the listener and mTvMoreRoom to a new
     * RoomPopupWindow built on UniKongApp.getActivity(). The new instance is not kept.
     */
    private void initListItem(List<String> nameList, List<String> imageList, String currentName,
                              TypeAllDeviceHolder holder, RoomPopupWindow.Listener finalListener) {
        // 展示列表项目pop

        RoomPopupWindow listItemPopupWindow = new RoomPopupWindow(UniKongApp.getActivity(), nameList, imageList, currentName, finalListener, holder.mTvMoreRoom, 0x01);
    }

    /**
     * Holds the tab strip, the pager, the picker label, its icon and the picker's clickable
     * container.
     */
    public class TypeAllDeviceHolder extends RecyclerView.ViewHolder {
        MagicIndicator magicIndicator;
        ScrollViewPager mViewPager;
        TextView mTvMoreRoom;
        ImageView mIvRoomOrFloor;
        LinearLayout mLlMoreRoom;

        public TypeAllDeviceHolder(View itemView) {
            super(itemView);
            //房间控制模块
            magicIndicator = (MagicIndicator) itemView.findViewById(R.id.magic_indicator);
            mViewPager = (ScrollViewPager) itemView.findViewById(R.id.view_pager);
            mTvMoreRoom = (TextView) itemView.findViewById(R.id.tv_more_room);
            mLlMoreRoom = (LinearLayout) itemView.findViewById(R.id.ll_more_room);
            mIvRoomOrFloor = (ImageView) itemView.findViewById(R.id.iv_room_or_floor);
        }
    }

    /**
     * Fixed at four rows, positions 0 to 3, whatever data has arrived.
     */
    @Override
    public int getItemCount() {
        return 4;
    }

    /**
     * Besides keeping the RecyclerView and its custom layout manager, it pauses Glide requests
     * while a fling settles and resumes them on every other scroll state, both dragging and idle.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof MyStaggerGrildLayoutManger) {
            mystager = (MyStaggerGrildLayoutManger) layoutManager;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(mContext).pauseRequests();
                } else {
                    Glide.with(mContext).resumeRequests();
                }
            }
        });

    }

    /**
     * Only replaces the URL; the full rebind it triggers also rebuilds the camera strip and the
     * room panel.
     */
    public void setBgPic(String pic) {
        this.picUrl = pic;
        notifyDataSetChanged();
    }

    /**
     * Stores the weather data; the full rebind fills the header text from it.
     */
    public void setheaderbean(WeatherNewEntity info) {
        this.weatherEntity = info;
        notifyDataSetChanged();
    }

    /**
     * Stores the grouped devices; the full rebind runs initAllDevice from them.
     */
    public void setAllDevicebean(AllDeviceEntity bean, int position) {
        this.allDevicebean = bean;

        notifyDataSetChanged();
    }

    /**
     * The list is stored by reference. The nested notify reaches the current strip adapter, and
     * the rebind replaces that adapter anyway.
     */
    public void setSafeAndCameraBean(ArrayList<DeviceDetailListData.ResponseData.DeviceListBean> channelInfoList, boolean isShowSafeControl, String safeSwitch) {
        this.mChannelInfoList = channelInfoList;
        this.isShowSafeControl = isShowSafeControl;
        this.safeSwitch = safeSwitch;
        notifyDataSetChanged();
        if (safeAndCameraAdapter != null) {
            safeAndCameraAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 刷新分类标签数据
     */
    public void setCategoryBean(List<TimeSetEntity.DataBean> mHomeCategories) {
        // Stores the list by reference and sets the flag so the next bind of row 1 builds a new
        // grid over it.
        this.mHomeCategories = mHomeCategories;
        isRefreshCategroy = true;
        notifyDataSetChanged();
    }


}
