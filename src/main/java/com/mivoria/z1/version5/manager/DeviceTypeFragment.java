/*
 * Fetches one house's rows from the server and splits them into tabs, each backed by a
 * DeviceManagerFragment in a ScrollViewPager with a MagicIndicator tab strip above it. getInstance
 * and onCreate settle timeType, houseId and houseCategory. initView then starts the request that
 * matches timeType, and its callback hands message 157 to callBackUiThread. That method refills
 * mDatas in place and calls initAllDevice. timeType 0 gives a single scene tab, 1 groups by
 * device-type name and 2 groups by address; types 1 and 2 also add a leading "all" tab.
 * mStringList and fragmentList grow in step, so tab index i always shows page i.
 */
package com.mivoria.z1.version5.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.common.CommonConstant;
import com.mivoria.z1.database.entity.entity4.HomeListEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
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
import java.util.HashMap;
import java.util.List;

public class DeviceTypeFragment extends BaseFragment {
    private View fragView;
    /**
     * Tab titles; index i must line up with fragmentList index i, because the pager and the tab
     * strip are driven from the two lists separately.
     */
    private List<String> mStringList = new ArrayList<>();
    private List<BaseFragment> fragmentList;
    private BaseFragmentPagerAdapter mExamplePagerAdapter;
    private ScrollViewPager mViewPager;
    private MagicIndicator magicIndicator;
    /**
     * The same list object passed to getInstance; callBackUiThread clears and refills it in place.
     */
    private List<TimeSetEntity.DataBean> mDatas = new ArrayList<>();
    private int timeType;
    private Context mContext;
    private String houseId;
    private FragmentManager manager;
    private int houseCategory;
    private View changeHeightView;

    /**
     * context, manager and the device list live only in fields. timeType, houseId and
     * houseCategory also go into arguments so that onCreate can restore them when the fragment is
     * re-created without this factory. dataBean must be non-null.
     */
    public static DeviceTypeFragment getInstance(Context context,List<TimeSetEntity.DataBean> deviceList,int timeType,FragmentManager manager,HomeListEntity.DataBean dataBean){
        DeviceTypeFragment deviceTypeFragment = new DeviceTypeFragment();
        deviceTypeFragment.mDatas = deviceList;
        deviceTypeFragment.timeType = timeType;
        deviceTypeFragment.mContext = context;
        deviceTypeFragment.houseId = dataBean.getHouseId();
        deviceTypeFragment.houseCategory = dataBean.getHouseCategory();
        deviceTypeFragment.manager = manager;
        Bundle args = new Bundle();
        args.putInt("timeType", timeType);
        args.putString("houseId", deviceTypeFragment.houseId);
        args.putInt("houseCategory", deviceTypeFragment.houseCategory);
        deviceTypeFragment.setArguments(args);
        return deviceTypeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            timeType = args.getInt("timeType");
            houseId = args.getString("houseId");
            houseCategory = args.getInt("houseCategory");
        }
        // Fallback for when no factory context exists, for example after re-creation; the tab
        // navigator is built with mContext.
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.fragView = View.inflate(getActivity(), R.layout.activity_time_type, null);
        initView(fragView);
        return fragView;
    }

    private void initView(View fragView) {
        fragmentList = new ArrayList<>();
        magicIndicator = (MagicIndicator) fragView.findViewById(R.id.magic_indicator);
        mViewPager = (ScrollViewPager) fragView.findViewById(R.id.view_pager);
        // Scenes come from selectModelTime, and types 1 and 2 share the appliance list request.
        // Any other timeType sends no request, so no tabs are built.
        if (timeType == 0) {
            selectModelTime();
        } else if (timeType == 1) {
            getTimemanageList();
        } else if (timeType == 2) {
            getTimemanageList();
        }
    }
    /**
     * Rebuilds the titles and child fragments from the fetched rows, then installs the pager
     * adapter and the tab strip. The parameter hides the field of the same name; callBackUiThread
     * passes the field itself.
     */
    private void initAllDevice(List<TimeSetEntity.DataBean> mDatas) {
        mStringList.clear();
        // Scene mode gives a single tab whose fragment receives this list itself, not a copy.
        if (timeType == 0) {
            mStringList.add("场景");
            fragmentList.clear();
            DeviceManagerFragment deviceManagerFragment = DeviceManagerFragment.getInstance(mDatas,timeType,houseCategory);
            fragmentList.add(deviceManagerFragment);
        } else {
            if (timeType == 2) {
                mStringList.add("全部");
                fragmentList.clear();
                // The all tab gets its own copy, so a later clear of mDatas does not empty it.
                List<TimeSetEntity.DataBean> mDeviceListAll = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {

                    mDeviceListAll.add(mDatas.get(i));
                }
                DeviceManagerFragment deviceManagerFragment = DeviceManagerFragment.getInstance(mDeviceListAll,timeType,houseCategory);
                fragmentList.add(deviceManagerFragment);
                List<String> deviceTypeList = new ArrayList<>();
                String addressType = "";
                // Groups by address in first-seen order: the addressType check skips a run of
                // equal addresses, and deviceTypeList skips any address seen earlier.
                for (int i = 0; i < mDatas.size(); i++) {

                    if (addressType.equals(mDatas.get(i).getAddress()))
                        continue;

                    if (deviceTypeList.contains(mDatas.get(i).getAddress())) {
                        continue;
                    } else {
                        addressType = mDatas.get(i).getAddress();
                        deviceTypeList.add(addressType);
                        String addressTitle = addressType;
                        // When houseCategory is 2 the title gets a floor prefix from the first row
                        // with that address: floor 2 and address Kitchen give 2楼Kitchen. Grouping
                        // uses only the address, so rows from other floors with the same address
                        // share this tab.
                        if (houseCategory == 2) {
                            addressTitle = mDatas.get(i).getFloor() + "楼" + addressType;
                        }
                        mStringList.add(addressTitle);
                        DeviceManagerFragment deviceManagerAllFragment;
                        List<TimeSetEntity.DataBean> mDeviceList = new ArrayList<>();

                        // Collects every row with this address, including rows before index i.
                        for (int j = 0; j < mDatas.size(); j++) {
                            if (mDatas.get(j).getAddress().equals(addressType)) {
                                mDeviceList.add(mDatas.get(j));
                            }
                        }
                        deviceManagerAllFragment = DeviceManagerFragment.getInstance(mDeviceList, timeType,houseCategory);
                        fragmentList.add(deviceManagerAllFragment);
                    }

                }
            } else {

                mStringList.add("全部");
                fragmentList.clear();
                List<TimeSetEntity.DataBean> mDeviceListAll = new ArrayList<>();
                for (int i = 0; i < mDatas.size(); i++) {
                    mDeviceListAll.add(mDatas.get(i));
                }
                DeviceManagerFragment deviceManagerFragment = DeviceManagerFragment.getInstance(mDeviceListAll,timeType,houseCategory);
                fragmentList.add(deviceManagerFragment);
                String addressType = "";
                // Groups by the display name from AddressNameUtil. Example: types A, B, A named
                // Light, Curtain, Light give the titles all, Light, Curtain, with tabs holding all
                // three rows, rows 0 and 2, and row 1.
                for (int i = 0; i < mDatas.size(); i++) {

                    String deviceTypeName = AddressNameUtil.getDeviceTypeName(mDatas.get(i).getDeviceType());
                    // Duplicates are checked against mStringList, which already holds the all
                    // title. The rows for a new tab are matched by the raw device type of the row
                    // that introduced the name, so a different raw type with the same display name
                    // adds no rows to that tab.
                    if (mStringList.contains(deviceTypeName)) {
                        continue;
                    } else {
                        addressType = mDatas.get(i).getDeviceType();
                        mStringList.add(deviceTypeName);
                        DeviceManagerFragment deviceManagerAllFragment;
                        List<TimeSetEntity.DataBean> mDeviceList = new ArrayList<>();
                        for (int j = 0; j < mDatas.size(); j++) {
                            if (mDatas.get(j).getDeviceType().equals(addressType)) {
                                mDeviceList.add(mDatas.get(j));
                            }
                        }
                        deviceManagerAllFragment = DeviceManagerFragment.getInstance(mDeviceList,timeType,houseCategory);
                        fragmentList.add(deviceManagerAllFragment);
                    }
                }
            }
        }
            // getChildFragmentManager scopes the pages to this fragment, and the pager shows
            // fragmentList in order.
            mExamplePagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setScanScroll(true);
        mViewPager.setAdapter(mExamplePagerAdapter);
            // A limit equal to the page count keeps every page alive once it is created, so
            // switching tabs does not destroy the children.
            mViewPager.setOffscreenPageLimit(fragmentList.size());

            // Each selection calls onRefreshData on that page so its list redraws from its rows.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    fragmentList.get(position).onRefreshData();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mExamplePagerAdapter.notifyDataSetChanged();

            magicIndicator.setBackgroundColor(Color.TRANSPARENT);
            CommonNavigator commonNavigator = new CommonNavigator(mContext);
            CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {

                @Override
                public int getCount() {
                    // The tab count follows mStringList, which matches fragmentList in size by
                    // construction.
                    return mStringList == null ? 0 : mStringList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

                    View view = LayoutInflater.from(context).inflate(R.layout.title_time_manager, null);
                    final TextView title_text = (TextView) view.findViewById(R.id.title_text);
                    title_text.setText(mStringList.get(index));

                    commonPagerTitleView.setContentView(view);
                    commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                        // In the work variant (AppIdUtil.isWork) only the text color changes;
                        // otherwise the title turns white on a rounded background. onDeselected
                        // resets both the text color and the background.
                        @Override
                        public void onSelected(int index, int totalCount) {
                            if (AppIdUtil.isWork()) {
                                title_text.setTextColor(0xFF24C1DA);
                            } else {
                                title_text.setTextColor(Color.WHITE);
                                title_text.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
                            }

                            Log.i("TAG", "HomepagerRecycleAdapter onSelected()" + index);

                        }

                        @Override
                        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                        }

                        @Override
                        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                            // enterPercent 0 gives 1.1 and 1 gives about 0.9; the value is only
                            // logged, and nothing is scaled.
                            float scale = 1.1f + (enterPercent * (-0.20000005f));
                            Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + scale + "===" + index);
                        }

                        @Override
                        public void onDeselected(int index, int totalCount) {
                            title_text.setTextColor(0xFF333333);
                            title_text.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_000000));
                        }
                    });

                    commonPagerTitleView.setOnClickListener(new
                                                                    NoDoubleClickListener() {
                                                                        @Override
                                                                        protected void onNoDoubleClick(View v) {
                                                                            // Tapping a title moves the pager to the page with
                                                                            // the same index.
                                                                            mViewPager.setCurrentItem(index);
                                                                        }
                                                                    });

                    return commonPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    if (AppIdUtil.isWork()) {
                        indicator.setColors(Color.parseColor("#24C1DA"));
                    } else {
                        indicator.setColors(Color.parseColor("#398DEE"));
                    }
                    // A 0 dp line height draws the indicator with no height, so the selected tab
                    // shows only through its title styling.
                    indicator.setLineHeight(UIUtil.dip2px(context, 0));

                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);

                    indicator.setXOffset(10);

                    return indicator;
                }
            };

            commonNavigator.setAdapter(adapter);

            magicIndicator.setNavigator(commonNavigator);


            // Ties the indicator to the pager's page changes so the strip follows swipes.
            ViewPagerHelper.bind(magicIndicator, mViewPager);

    }

    /**
     * 157 replaces the rows in place and rebuilds all tabs; 158 shows the String message as a
     * toast. All three requests report through here with these two codes.
     */
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 157:
                TimeSetEntity timeSetEntity = (TimeSetEntity) msg.obj;
                mDatas.clear();
                mDatas.addAll(timeSetEntity.getData());
                initAllDevice(mDatas);
                break;
            case 158:
                String deleteServerMsg = (String) msg.obj;
                ToastUtil.show(getContext(), deleteServerMsg);
                break;
            default:
                break;
        }

    }

    /**
     * Resets Constans.deviceNumListPosition to 0 when it points past the last entry of the shared
     * home list: with 3 houses, a position of 3 or more becomes 0. The house id comes from shared
     * preferences rather than the field. The result goes through the same 157/158 handling, so a
     * success rebuilds the tabs.
     */
    private void findTimeAndExecList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> map = new HashMap<String, String>();
        if (null != Constans.homeListEntity) {
            if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1)
                Constans.deviceNumListPosition = 0;
        }
        if (SharedpreferencesUtil.get("houseId", "") != null) {
            map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
            map.put("isCustom", String.valueOf(1));
            netWorkUtil.requestGetByAsy("scene/houseScene/findTimeAndExecList?", map, new NetWorkUtil.ReqCallBack() {

                @Override
                public void onSuccess(String respone) {
                    ToastUtil.i("findTimeAndExecList", respone);
                    TimeSetEntity timeSetEntity = JSON.parseObject(respone, TimeSetEntity.class);
                    if (1 == timeSetEntity.getFlag()) {
                        Message mMsg1 = Message.obtain();
                        mMsg1.what = 157;
                        mMsg1.obj = timeSetEntity;
                        callBackUiThread(mMsg1);
                    } else {
                        Message mMsg1 = Message.obtain();
                        mMsg1.what = 158;
                        mMsg1.obj = timeSetEntity.getMsg();
                        callBackUiThread(mMsg1);
                    }
                }

                @Override
                public void onFail(String respone) {
                    Message mMsg2 = Message.obtain();
                    mMsg2.what = 158;
                    mMsg2.obj = respone;
                    callBackUiThread(mMsg2);
                }

            });
        }
    }

    /**
     * Requests the house's custom scenes (isCustom 1) using the houseId field; the double-brace
     * map is an anonymous HashMap subclass filled in its initializer.
     */
    private void selectModelTime() {
        NetWorkUtil.instans().requestGetByAsy("scene/houseScene/selectModelTime?"
                , new HashMap<String, String>() {{
                    put("houseId", houseId);
                    put("isCustom", String.valueOf(1));
                }}, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        ToastUtil.i("selectModelTime", "ShareDeviceActivity onSuccess()" + respone);
                        TimeSetEntity timeSetEntity = JSON.parseObject(respone, TimeSetEntity.class);
                        if (1 == timeSetEntity.getFlag()) {
                            Message mMsg1 = Message.obtain();
                            mMsg1.what = 157;
                            mMsg1.obj = timeSetEntity;
                            callBackUiThread(mMsg1);
                        } else {
                            Message mMsg1 = Message.obtain();
                            mMsg1.what = 158;
                            mMsg1.obj = timeSetEntity.getMsg();
                            callBackUiThread(mMsg1);
                        }
                    }

                    @Override
                    public void onFail(String respone) {
                        Message mMsg2 = Message.obtain();
                        mMsg2.what = 158;
                        mMsg2.obj = respone;
                        callBackUiThread(mMsg2);
                    }
                });
    }

    /**
     * Requests the appliance list for the house. isShowCollect is added only when the global
     * CommonConstant.isShowCollect is on and this is the timeType 2 view.
     */
    private void getTimemanageList() {

        NetWorkUtil.instans().requestGetByAsy("appliance/manage/list?"
                , new HashMap<String, String>() {{
                    put("houseId", houseId);
                    if (CommonConstant.isShowCollect&&timeType==2){
                        put("isShowCollect","true");
                    }
                }}, new NetWorkUtil.ReqCallBack() {
                    @Override
                    public void onSuccess(String respone) {
                        ToastUtil.i("getTimemanageList",respone);
                        TimeSetEntity timeSetEntity = JSON.parseObject(respone, TimeSetEntity.class);
                        // A flag other than 1 is treated as a server-side failure, and its msg is
                        // shown as a toast through code 158.
                        if (1 == timeSetEntity.getFlag()) {
                            Message mMsg1 = Message.obtain();
                            mMsg1.what = 157;
                            mMsg1.obj = timeSetEntity;
                            callBackUiThread(mMsg1);
                        } else {
                            Message mMsg1 = Message.obtain();
                            mMsg1.what = 158;
                            mMsg1.obj = timeSetEntity.getMsg();
                            callBackUiThread(mMsg1);
                        }
                    }

                    @Override
                    public void onFail(String respone) {
                        Message mMsg2 = Message.obtain();
                        mMsg2.what = 158;
                        mMsg2.obj = respone;
                        callBackUiThread(mMsg2);
                    }
                });
    }


}
