/*
 * Shows the current house's timers as swipeable tabs. A GET to timeManager/list returns every
 * timer, and the reply is split into TimeManagerFragment pages with a matching MagicIndicator
 * title strip. onCreateView inflates the layout and initView starts the request, so tabs exist
 * only after the reply reaches callBackUiThread, which rebuilds the pager on success or shows a
 * toast otherwise. timeType, kept in the arguments, picks the split: zero gives one scene page,
 * and any other value gives an all-devices page plus one page per device type. mDatas holds the
 * last successful reply and is replaced whole on each one.
 */
package com.mivoria.z1.version5.time;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeTypeFragment extends BaseFragment {
    private View                fragView;
    private Context mContext;
    private List<String>        mStringList      = new ArrayList<>();
    private MagicIndicator      magicIndicator;
    private ScrollViewPager     mViewPager;
    private List<BaseFragment>  fragmentList;
    private BaseFragmentPagerAdapter mExamplePagerAdapter;
    /**
     * Starts as the very list passed to getInstance, the same object, so the clear and addAll in
     * callBackUiThread also change the caller's list.
     */
    private List<TimeSetEntity.DataBean> mDatas   = new ArrayList<>();
    private FragmentManager manager;
    private int timeType;
    private View changeHeightView;

    /**
     * Context, timer list and manager go straight into fields and are not saved; only timeType is
     * also put in the arguments. A fragment recreated by the system therefore keeps only timeType,
     * and onCreate then refills mContext from the host activity.
     */
    public static TimeTypeFragment getInstance(Context context, List<TimeSetEntity.DataBean> datas, int timeType, FragmentManager manager) {
        TimeTypeFragment newFragment = new TimeTypeFragment();
        newFragment.mDatas = datas;
        newFragment.timeType = timeType;
        newFragment.mContext = context;
        newFragment.manager = manager;
        Bundle args = new Bundle();
        args.putInt("timeType", timeType);
        newFragment.setArguments(args);
        return newFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument wins over the field, and the field value only serves as the default
            // when the key is absent.
            timeType = getArguments().getInt("timeType", timeType);
        }
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the root element of the layout are not
        // applied.
        fragView = View.inflate(getActivity(), R.layout.activity_time_type, null);
        initView(fragView);
        return fragView;
    }

    /**
     * Only looks up the indicator and pager and starts the request; pages and titles are built
     * later in initAllDevice, once the reply arrives.
     */
    private void initView(View view){
        fragmentList = new ArrayList<>();
        magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.view_pager);
        getTimemanageList();
    }

    /**
     * Rebuilds the title list, page list, pager adapter and navigator from scratch, so it can run
     * again on each reply. Titles and pages are added in step, which keeps title i matching page
     * i. Every entry needs a non-null timerType, and in the device branch a non-null deviceType,
     * or equals throws.
     */
    private void initAllDevice(List<TimeSetEntity.DataBean> datas) {
        mStringList.clear();
        // Any nonzero timeType takes the device branch; only 0 takes the scene branch.
        if (timeType != 0) {
            mStringList.add("全部");
            fragmentList.clear();
            List<TimeSetEntity.DataBean> dataBeans1 = new ArrayList<>();
            for (int i = 0; i <datas.size() ; i++) {
                if(datas.get(i).getTimerType().equals("device")){
                    dataBeans1.add(datas.get(i));
                }
            }
            // The first page holds every timer whose timerType is "device", under the "全部" title,
            // in mode 1.
            TimeManagerFragment fragment = TimeManagerFragment.getInstance(dataBeans1, 1);
            fragmentList.add(fragment);
            // Adds one title and page per distinct display name, in order of first appearance.
            // Example: device timers A (type X), B (type Y) and C (type X) give the titles 全部,
            // name(X) and name(Y), and the name(X) page gets A and C.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getTimerType().equals("device")) {
                    String deviceName = AddressNameUtil.getDeviceTypeName(datas.get(i).getDeviceType());
                    // Duplicates are found by display name while grouping uses the raw deviceType.
                    // Two types that map to the same name therefore yield one tab holding only the
                    // first type's timers.
                    if (!mStringList.contains(deviceName)) {
                        mStringList.add(deviceName);
                        List<TimeSetEntity.DataBean> sameTypeTimers = new ArrayList<>();
                        // This inner pass matches on deviceType alone, so an entry of another
                        // timerType with the same deviceType also lands on the page.
                        for (int j = 0; j < datas.size(); j++) {
                            if (datas.get(j).getDeviceType().equals(datas.get(i).getDeviceType())) {
                                sameTypeTimers.add(datas.get(j));
                            }
                        }
                        TimeManagerFragment fragment1 = TimeManagerFragment.getInstance(sameTypeTimers, 1);
                        fragmentList.add(fragment1);
                    }
                }
            }
        } else {
            // Scene mode has a single page of timers whose timerType is "scene", shown in mode 0.
            mStringList.add("场景");
            fragmentList.clear();
            List<TimeSetEntity.DataBean> dataBeans1 = new ArrayList<>();
            for (int i = 0; i <datas.size() ; i++) {
                if(datas.get(i).getTimerType().equals("scene")){
                    dataBeans1.add(datas.get(i));
                }
            }
            TimeManagerFragment fragment = TimeManagerFragment.getInstance(dataBeans1, 0);
            fragmentList.add(fragment);
        }
        // A new adapter over the child fragment manager replaces any earlier one on each rebuild.
        mExamplePagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setScanScroll(true);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // The offscreen limit equals the page count, so every page stays created instead of being
        // destroyed while swiping.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mExamplePagerAdapter.notifyDataSetChanged();

        magicIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                if (mStringList == null) return 0;
                return mStringList.size();
            }

            // Each title is a custom layout whose TextView is restyled by the listener below when
            // the selection changes. index is captured so that a tap jumps to the matching page.
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.title_time_manager, null);
                final TextView titleText = customLayout.findViewById(R.id.title_text);
                titleText.setText(mStringList.get(index));
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // In the work branch only the text colour changes, and the background
                        // keeps whatever onDeselected set last.
                        if (AppIdUtil.isWork()) {
                            titleText.setTextColor(0xff24c1da);
                        } else {
                            titleText.setTextColor(Color.WHITE);
                            titleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_398dee_20dp));
                        }
                        Log.i("TAG", "HomepagerRecycleAdapter onSelected()" + index);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(0xff333333);
                        titleText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_000000));
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Only logs a scale that runs from 1.1 at enterPercent 0 to 0.9 at
                        // enterPercent 1; nothing is applied to the view.
                        Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + (1.1f + (0.9f - 1.1f) * enterPercent) + "===" + index);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                });

                // Tapping a title moves the pager to that index, and the binding below then
                // updates the indicator.
                commonPagerTitleView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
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
                // The line height is converted from 0 dp, while the X offset of 10 is passed as a
                // raw value without dp conversion.
                indicator.setLineHeight(UIUtil.dip2px(context, 0));

                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setXOffset(10);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and page-selected events to the indicator, and these
        // drive the onSelected and onDeselected callbacks above.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Holds the fragment weakly and forwards each message to callBackUiThread, so a pending
     * message alone does not keep the fragment in memory.
     */
    static class UIHandle extends Handler {
        WeakReference<TimeTypeFragment> weakReference;
        public UIHandle(TimeTypeFragment activity) {
            weakReference = new WeakReference<TimeTypeFragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            weakReference.get().callBackUiThread(msg);

        }
    }

    /**
     * Code 157 carries a parsed TimeSetEntity whose data replaces mDatas and triggers a full
     * rebuild. Code 158 carries a text shown as a toast, and other codes are ignored.
     * getTimemanageList calls this method directly rather than through a handler.
     */
    public void callBackUiThread(Message msg) {
        switch (msg.what){
            case 157:
                TimeSetEntity timeManager = (TimeSetEntity) msg.obj;
                mDatas.clear();
                mDatas.addAll(timeManager.getData());
                initAllDevice(mDatas);
                break;
            case 158:
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
        }
    }

    /**
     * Requests all timers of the house whose id is stored under houseId in shared preferences,
     * using an empty id if none is stored, with isQueryAll set to true.
     */
    void getTimemanageList(){
        NetWorkUtil httpUtil=NetWorkUtil.instans();
        HashMap<String,String> map=new HashMap<>();
        map.put("houseId", SharedpreferencesUtil.get("houseId",""));
        map.put("isQueryAll","true");
        httpUtil.requestGetByAsy("timeManager/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getTimemanageList",respone);
                TimeSetEntity entity = JSON.parseObject(respone, TimeSetEntity.class);
                // A flag of 1 counts as success; any other flag routes the server's msg text to
                // the toast branch.
                if (1==entity.getFlag()){
                    Message message = Message.obtain();
                    message.what = 157;
                    message.obj=entity;
                    callBackUiThread(message);
                }else {
                    Message message = Message.obtain();
                    message.what = 158;
                    message.obj=entity.getMsg();
                    callBackUiThread(message);
                }
            }
            // On a request failure the response text itself is shown as the toast.
            @Override
            public void onFail(String respone) {
                Message message = Message.obtain();
                message.what = 158;
                message.obj=respone;
                callBackUiThread(message);
            }
        });

    }

}
