/*
 * Loads a device list from the server and shows it in swipeable tabs grouped by address, under a
 * title asking to choose a device state. On creation, initView reads the supportType extra and
 * starts either the safety-bind request or the automation list request. Each request callback
 * wraps the parsed AutoDeviceEntity or an error text in a Message and passes it to
 * callBackUiThread. Code 157 builds one AutoDeviceFragment for all devices plus one per distinct
 * address name and wires them to a MagicIndicator tab strip; code 158 shows the text as a toast.
 * Delivery of any of the four event types handled below closes the screen.
 */
package com.mivoria.z1.version5.auto;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.ActionEvent;
import com.mivoria.z1.database.entity.entity5.AutoDeviceEntity;
import com.mivoria.z1.database.entity.entity5.ExecConditionEvent;
import com.mivoria.z1.database.entity.entity5.TriggerConditionEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
import com.mivoria.z1.view.TitleView;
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

public class AutoDeviceActivity extends BaseActivity {
    private TitleView titleView;//标题
    private MagicIndicator magicIndicator;//指针
    private ScrollViewPager mViewPager;//VIewPager
    private BaseFragmentPagerAdapter mExamplePagerAdapter;
    private List<String> mStringList = new ArrayList<>();//顶部指针的数组
    private List<BaseFragment> fragmentList;//自定义fragment数组
    /**
     * Taken from the launching intent. The value "TriggerBindActivity" selects the safety-bind
     * request; any other value is sent to the automation list endpoint. It is also passed to every
     * fragment.
     */
    private String supportType;

    /**
     * Each of these four handlers closes the activity when its event type is delivered; the event
     * contents are not read.
     */
    public void onEventMainThread(EventBusEntity eventBusEntity) {
        finish();
    }

    public void onEventMainThread(TriggerConditionEvent triggerConditionEvent) {
        finish();
    }

    public void onEventMainThread(ExecConditionEvent execConditionEvent) {
        finish();
    }

    public void onEventMainThread(ActionEvent actionEvent) {
        finish();
    }

    /**
     * The view that setLayoutParamsHeight resizes; it stays null until initView runs.
     */
    private View changeHeightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_device);
        initView();
    }

    private void initView() {
        // The supportType extra must be present, because get returns null for a missing key and
        // toString would then throw.
        supportType = getIntent().getExtras().get("supportType").toString();
        fragmentList = new ArrayList<>();
        magicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = findViewById(R.id.view_pager);
        // The pager holds the pages, so setLayoutParamsHeight sizes it.
        changeHeightView = mViewPager;
        titleView = findViewById(R.id.title_time_manager);
        titleView.setHead("选择设备状态");
        titleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                AutoDeviceActivity.this.finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // Only one of the two requests runs, and both report back through callBackUiThread with
        // codes 157 and 158.
        if (supportType.equals("TriggerBindActivity")) {
            getSafetyBindList();
        } else {
            getAutomationList();
        }
    }

    @Override
    public void callBackUiThread(Message message) {
        // 157 carries a parsed AutoDeviceEntity whose flag was 1, and 158 carries a String to
        // show; other codes are ignored.
        switch (message.what) {
            case 157:
                initAllDevice((AutoDeviceEntity) message.obj);
                break;
            case 158:
                String msg = (String) message.obj;
                ToastUtil.show(this, msg);
                break;
        }
    }


    //所有fragment
    private void initAllDevice(AutoDeviceEntity getAutoEntity) {
        // Titles and fragments are built in step, so the title at index i of mStringList names the
        // page at index i of fragmentList.
        List<AutoDeviceEntity.DataBean> autoList = getAutoEntity.getData();
        fragmentList.clear();
        // Index 0 is always the all-devices tab, and distinct address names follow in first-seen
        // order. For devices at addresses named A, B, A, the tabs become all, A, B.
        mStringList.add("所有设备");
        for (int j = 0; j < autoList.size(); j++) {
            // Grouping uses the resolved name, not the address id, so two addresses with the same
            // name share one tab.
            if (!mStringList.contains(AddressNameUtil.getAddressName(autoList.get(j).getAddressId()))) {
                mStringList.add(AddressNameUtil.getAddressName(autoList.get(j).getAddressId()));
            }
        }
        // The first page receives the whole unfiltered list.
        AutoDeviceFragment mainFragment = AutoDeviceFragment.getInstance(autoList, 0, supportType);//第一次进来获取全部
        fragmentList.add(mainFragment);
        // Starts at 1 to skip the all-devices title. In the example above, page 1 gets the two A
        // devices and page 2 the single B device. An empty response leaves only the all-devices
        // tab, showing an empty list.
        for (int i = 1; i < mStringList.size(); i++) {
            List<AutoDeviceEntity.DataBean> autoListChild = new ArrayList<>();//每次都需要另外新的对象，所以这个对象放在循环里面
            for (int k = 0; k < autoList.size(); k++) {
                if (mStringList.get(i).equals(AddressNameUtil.getAddressName(autoList.get(k).getAddressId()))) {
                    autoListChild.add(autoList.get(k));
                }
            }
            AutoDeviceFragment elseFragment = AutoDeviceFragment.getInstance(autoListChild, i, supportType);
            fragmentList.add(elseFragment);
        }
        mExamplePagerAdapter = new BaseFragmentPagerAdapter(this.getSupportFragmentManager(),
                fragmentList);
        mViewPager.setScanScroll(true);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // Keeps every page alive rather than only the pager's default of one neighbour per side,
        // so switching tabs does not recreate fragments.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mExamplePagerAdapter.notifyDataSetChanged();
        // Fully transparent, so whatever is behind the tab strip shows through.
        magicIndicator.setBackgroundColor(0x00000000);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mStringList == null ? 0 : mStringList.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // A fresh title layout is inflated for each index; titleText is final so the
                // change listener below can recolor it.
                View view = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_time_manager, null);
                final TextView titleText = (TextView) view.findViewById(R.id.title_text);
                titleText.setText(mStringList.get(index));
                commonPagerTitleView.setContentView(view);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected color depends on AppIdUtil.isWork(), and a deselected title
                        // returns to 0xFF333333.
                        if (AppIdUtil.isWork()) {
                            titleText.setTextColor(0xFF24C1DA);
                        } else {
                            titleText.setTextColor(0xFF398DEE);
                        }
                        Log.i("TAG", "HomepagerRecycleAdapter onSelected()" + index);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(0xFF333333);

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Only logs a value that runs from 1.1 at enterPercent 0 down to about 0.9
                        // at enterPercent 1; no view changes.
                        Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + (enterPercent * -0.20000005F + 1.1F) + "===" + index);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });
                commonPagerTitleView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // The title's index equals its page's index because titles and fragments
                        // are built in the same order.
                        mViewPager.setCurrentItem(index);//点击事件
                    }

                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // 横向的时候，linePagerIndicator可以通过setXOffset(float offset)或者setLineWidth(float unit)去控制大小，
                //如果是纵向的时候，linePagerIndicator可以通过setYOffset(float offset)或者setLineHeight(float unit)去控制大小
                if (AppIdUtil.isWork()) {
                    // The line color follows the same AppIdUtil.isWork() choice as the selected
                    // title text.
                    linePagerIndicator.setColors(Color.parseColor("#24C1DA"));
                } else {
                    linePagerIndicator.setColors(Color.parseColor("#398DEE"));
                }
                // The 2 dp height is converted to pixels; in wrap-content mode the line width
                // follows the title content.
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setXOffset(10);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scrolling and page changes to the tab strip, which drives
        // the onSelected and onDeselected callbacks above.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * The height is in pixels, as LayoutParams expects, and the MATCH_PARENT and WRAP_CONTENT
     * constants also work. Calling this before initView would hit a null changeHeightView.
     */
    public void setLayoutParamsHeight(int changeHeight) {
        //这个传高度，设置的界面就会跟着高度来改变,更改fragment的高度
        ViewGroup.LayoutParams params = changeHeightView.getLayoutParams();
        params.height = changeHeight;
        changeHeightView.setLayoutParams(params);
    }


    //----------网络请求----------
    private void getSafetyBindList() {
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", getIntent().getExtras().get("deviceId").toString());
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        instance.requestGetByAsy("subset/scene/safetyBindList?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.i("getSafetyBindList", "onSuccess()" + s);
                // A flag of 1 marks success; any other flag sends the server's msg through code
                // 158 to a toast.
                AutoDeviceEntity getAutoEntity = JSON.parseObject(s, AutoDeviceEntity.class);
                if (1 == getAutoEntity.getFlag()) {
                    // The Message comes from the activity's handler but is passed straight to
                    // callBackUiThread rather than sent through the handler.
                    Message msg = getHandler().obtainMessage(157);
                    msg.obj = getAutoEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = getAutoEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String s) {
                // Request failures reuse code 158, so the failure text is shown the same way as a
                // server-side error.
                Message msg = getHandler().obtainMessage(158);
                msg.obj = s;
                callBackUiThread(msg);
            }
        });
    }

    private void getAutomationList() {
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        // houseId comes from shared preferences and is an empty string when none is stored.
        params.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        params.put("supportType", supportType);
        instance.requestGetByAsy("automation/subset/list?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String s) {
                ToastUtil.i("getAutomationList", s);
                AutoDeviceEntity getAutoEntity = JSON.parseObject(s, AutoDeviceEntity.class);
                // Same flag rule as the safety-bind request: 1 builds the tabs, anything else
                // shows the server's msg.
                if (1 == getAutoEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(157);
                    msg.obj = getAutoEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = getAutoEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String s) {
                Message msg = getHandler().obtainMessage(158);
                msg.obj = s;
                callBackUiThread(msg);
            }
        });

    }


    /**
     * Sends only supportType to the operations endpoint and reports through the same 157/158 path,
     * so a successful result goes to initAllDevice just as a list result does.
     */
    private void getAutomationOpers() {
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String, String> params = new HashMap<>();
        params.put("supportType", supportType);
        instance.requestGetByAsy("automation/subset/opers?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String s) {
                ToastUtil.i("getAutomationList", s);
                AutoDeviceEntity getAutoEntity = JSON.parseObject(s, AutoDeviceEntity.class);
                if (1 == getAutoEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(157);
                    msg.obj = getAutoEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = getAutoEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String s) {
                // As in the other requests, the failure text is shown as a toast through code 158.
                Message msg = getHandler().obtainMessage(158);
                msg.obj = s;
                callBackUiThread(msg);
            }
        });
    }

}
