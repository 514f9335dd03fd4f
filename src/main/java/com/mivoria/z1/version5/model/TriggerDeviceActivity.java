/*
 * Shows a tabbed device picker. It loads a device list from one of two server endpoints, groups
 * the devices by address name, and gives each group its own TriggerDeviceFragment page in a
 * ScrollViewPager under a MagicIndicator tab strip. onCreate calls initView, which reads the
 * supportType extra and picks the endpoint. The request callback wraps the result in a Message and
 * hands it to callBackUiThread, which either builds the pages through initAllDevice or shows the
 * error text. mStringList and fragmentList are filled together, so tab titles and pages line up by
 * index, and any of the four event types handled by onEventMainThread closes the screen.
 */
package com.mivoria.z1.version5.model;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class TriggerDeviceActivity extends BaseActivity {

    private MagicIndicator magicIndicator;
    private ScrollViewPager mViewPager;
    private BaseFragmentPagerAdapter mExamplePagerAdapter;
    private List<BaseFragment> fragmentList;
    private List<String> mStringList = new ArrayList<>();
    private View changeHeightView;
    private TitleView titleView;

    /**
     * Read once from the launching intent in initView; it chooses the endpoint and is passed on to
     * every page and to the automation requests.
     */
    private String supportType;

    /**
     * Closes only when the event message equals the fixed string compared here; any other
     * EventBusEntity is ignored.
     */
    public void onEventMainThread(EventBusEntity entityBus) {
        if (entityBus.getMsg().equals("关闭")) {
            finish();
        }
    }

    /**
     * Each of these typed handlers closes the screen as soon as an event of its type is delivered,
     * whatever the event holds.
     */
    public void onEventMainThread(TriggerConditionEvent triggerConditionEvent) {
        this.finish();
    }

    public void onEventMainThread(ExecConditionEvent execConditionEvent) {
        this.finish();
    }

    //关闭界面
    public void onEventMainThread(ActionEvent actionEvent) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_device);
        initView();
    }


    private void initView() {
        // The launching intent must carry a supportType extra; if it is missing, toString throws
        // NullPointerException before any view is set up.
        supportType = getIntent().getExtras().get("supportType").toString();

        fragmentList = new ArrayList<>();
        magicIndicator = findViewById(R.id.magic_indicator);
        mViewPager = (ScrollViewPager) findViewById(R.id.view_pager);
        // The pager holds the pages, so setLayoutParamsHeight sizes it.
        changeHeightView = mViewPager;

        titleView = findViewById(R.id.title_time_manager);
        titleView.setHead("选择配置的设备");
        titleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onBack() {
                finish();
            }
        });

        // Only the exact value TriggerBindActivity selects the safety bind list; every other
        // supportType goes to the automation list.
        if (supportType.equals("TriggerBindActivity")) {
            getSafetyBindList();
        } else {
            getAutomationList();
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // 157 carries a parsed AutoDeviceEntity that becomes the tab pages; 158 carries a String
        // shown as a toast, whether it came from the server's msg or from a failed request.
        switch (msg.what) {
            case 157:
                initAllDevice((AutoDeviceEntity) msg.obj);
                break;
            case 158:
                ToastUtil.show(TriggerDeviceActivity.this, (String) msg.obj);
                break;
            default:
                break;
        }
    }


    /**
     * Builds one tab per distinct address name, plus a leading tab for all devices. For example,
     * if three devices map to names A, B, A, mStringList becomes the fixed first label, A, B; page
     * 0 gets all three devices, page 1 gets devices 0 and 2, and page 2 gets device 1.
     */
    private void initAllDevice(AutoDeviceEntity autoDeviceEntity) {
        final List<AutoDeviceEntity.DataBean> data = autoDeviceEntity.getData();

        fragmentList.clear();

        // The all-devices label goes first so that tab index 0 matches the unfiltered page added
        // just below.
        mStringList.add("所有设备");
        for (int i = 0; i < data.size(); i++) {
            // The contains check keeps each address name once, in the order it first appears in
            // data.
            if (!mStringList.contains(AddressNameUtil.getAddressName(data.get(i).getAddressId()))) {
                mStringList.add(AddressNameUtil.getAddressName(data.get(i).getAddressId()));
            }
        }

        TriggerDeviceFragment instance = TriggerDeviceFragment.getInstance(data, 0, supportType);
        fragmentList.add(instance);

        // Starts at 1 because index 0 is the all-devices tab; each later page is filtered by
        // comparing names, so devices whose addresses map to the same name share one page.
        for (int i = 1; i < mStringList.size(); i++) {
            List<AutoDeviceEntity.DataBean> data2 = new ArrayList<>();
            for (int j = 0; j < data.size(); j++) {
                if (mStringList.get(i).equals(AddressNameUtil.getAddressName(data.get(j).getAddressId()))) {
                    data2.add(data.get(j));
                }
            }
            // The index i doubles as the page's timeType, which the fragment hands to its adapter.
            TriggerDeviceFragment instance2 = TriggerDeviceFragment.getInstance(data2, i, supportType);
            fragmentList.add(instance2);
        }
        mExamplePagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);

        mViewPager.setScanScroll(true);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // A limit equal to the page count keeps every page attached, so switching tabs does not
        // destroy and recreate a page's view.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mExamplePagerAdapter.notifyDataSetChanged();
        magicIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mStringList == null ? 0 : mStringList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View nav_top_item_layout = null;
                // A fresh title layout is inflated for each tab, and the listeners below capture
                // titleText, so each tab recolours only its own label.
                nav_top_item_layout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_time_manager, null);
                final TextView titleText = (TextView) nav_top_item_layout.findViewById(R.id.title_text);
                titleText.setText(mStringList.get(index));
                commonPagerTitleView.setContentView(nav_top_item_layout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected colour depends on AppIdUtil.isWork(); getIndicator uses the
                        // same two colours for the line, so the tab text and the line match.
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
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Only logs a value; for example, enterPercent 0.5 gives 1 - 0.1 + 0.1 =
                        // 1.0.
                        Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + ((float) (1 - 0.2 * enterPercent) + 0.1f) + "===" + index);
                    }
                });
                // NoDoubleClickListener filters repeated taps; index is the captured tab position,
                // which equals the page position because titles and fragments were built in the
                // same order.
                commonPagerTitleView.setOnClickListener(new NoDoubleClickListener() {

                    @Override
                    protected void onNoDoubleClick(View v) {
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

                // The 2 dp height is converted to pixels for the screen density, and
                // MODE_WRAP_CONTENT sizes the line to the title's width.
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setXOffset(10);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection changes to the indicator, which drives
        // onSelected and onDeselected above; clicks reach the pager through the listener set on
        // each title.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }


    /**
     * Sets an absolute pixel height and requests a layout pass, since changing the LayoutParams
     * field alone does not re-measure the view; changeHeightView is assigned only in initView, so
     * calls must come after onCreate.
     */
    public void setLayoutParamsHeight(int height) {
        changeHeightView.getLayoutParams().height = height;
        changeHeightView.requestLayout();
    }

    /**
     * Needs deviceId, deviceModel, deviceType and ziId extras on the launching intent; each is
     * read with toString, so a missing one throws before the request is made.
     */
    private void getSafetyBindList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("deviceId", this.getIntent().getExtras().get("deviceId").toString());
        parameters.put("deviceModel", this.getIntent().getExtras().get("deviceModel").toString());
        parameters.put("deviceType", this.getIntent().getExtras().get("deviceType").toString());
        parameters.put("ziId", this.getIntent().getExtras().get("ziId").toString());
        netWorkUtil.requestGetByAsy("subset/scene/safetyBindList?", parameters, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("getSafetyBindList", "onSuccess()" + respone);
                AutoDeviceEntity baseEntity = JSON.parseObject(respone, AutoDeviceEntity.class);
                // A flag of 1 is the only value treated as success; any other flag sends the
                // server's msg text on as an error.
                if (1 == baseEntity.getFlag()) {
                    // obtainMessage only packs the what code and obj here; the message is then
                    // passed straight to callBackUiThread.
                    Message msg = getHandler().obtainMessage(157);
                    msg.obj = baseEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = baseEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                // Network failures share code 158 with server-side errors, so both end up as a
                // toast.
                Message msg = getHandler().obtainMessage(158);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }


    private void getAutomationList() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parameters = new HashMap<>();
        // The current house comes from shared preferences, with an empty value as the fallback
        // when none is stored.
        parameters.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        parameters.put("supportType", supportType);

        // The reply is parsed the same way as in getSafetyBindList, so both endpoints must return
        // the AutoDeviceEntity shape with flag, msg and data.
        netWorkUtil.requestGetByAsy("automation/subset/list?", parameters, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getAutomationList", respone);
                AutoDeviceEntity baseEntity = JSON.parseObject(respone, AutoDeviceEntity.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(157);
                    msg.obj = baseEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = baseEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(158);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Sends only supportType, without houseId, to a different path, and handles the reply exactly
     * like getAutomationList, including building the pages on code 157.
     */
    private void getAutomationOpers() {
        NetWorkUtil netWorkUtil = NetWorkUtil.instans();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("supportType", supportType);

        netWorkUtil.requestGetByAsy("automation/subset/opers?", parameters, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getAutomationList", respone);
                AutoDeviceEntity baseEntity = JSON.parseObject(respone, AutoDeviceEntity.class);
                if (1 == baseEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(157);
                    msg.obj = baseEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(158);
                    msg.obj = baseEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg = getHandler().obtainMessage(158);
                msg.obj = message;
                callBackUiThread(msg);
            }
        });
    }
}
