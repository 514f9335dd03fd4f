/*
 * Builds a two-tab timer screen whose tabs hold the scene timers and the device timers. onCreate
 * inflates the layout and calls initView, which wires the title bar and then runs initAllDevice.
 * That method fills the label list mStringList and fragmentList in step, so tab label i and page i
 * belong together, and each page is made with i as its type. The pager gets an adapter over
 * fragmentList, and a MagicIndicator navigator built from the same labels is bound to it, so
 * tapping a label and moving the pager stay in sync.
 */
package com.mivoria.z1.version5.time;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.AppIdUtil;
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
import java.util.List;

/**
 * 定时管理页面，按场景和设备分页展示
 */

public class TimeManagerActivity extends BaseActivity {
    private ScrollViewPager mViewPager;

    private BaseFragmentPagerAdapter mExamplePagerAdapter;
    /**
     * Tab labels, scene first and device second; their order sets the tab order and the type
     * number given to each page, so 0 is scene and 1 is device.
     */
    private List<String> mStringList = new ArrayList<>();
    private MagicIndicator magicIndicator;
    /**
     * Pages in the same order as mStringList; both the pager adapter and the offscreen limit read
     * this list.
     */
    private List<BaseFragment> fragmentList;
    private TitleView titleView;
    private View changeHeightView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_manager);
        initView();
    }


    private void initView() {
        fragmentList = new ArrayList<>();
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ScrollViewPager) findViewById(R.id.view_pager);
        // The pager holds the pages, so setLayoutParamsHeight sizes it.
        changeHeightView = mViewPager;
        titleView = findViewById(R.id.title_time_manager);
        titleView.setHead(R.string.time_manager);
        // Only the back action does anything, closing the activity; the other two title callbacks
        // are left empty.
        titleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        initAllDevice();

    }


    /**
     * Must run after initView has found mViewPager and magicIndicator, since it configures both.
     */
    private void initAllDevice() {
        mStringList.add("场景");
        mStringList.add("设备");
        fragmentList.clear();
        for (int i = 0; i < mStringList.size(); i++) {
            // Page i gets type i and a fresh empty list, so no timers are handed over here.
            TimeTypeFragment typeFragment = TimeTypeFragment.getInstance(this, new ArrayList<>(), i, getSupportFragmentManager());
            fragmentList.add(typeFragment);
        }
        mExamplePagerAdapter = new BaseFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentList);
        mViewPager.setScanScroll(false);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // A limit equal to the page count (2) keeps the hidden page alive while the other is
        // shown, so switching tabs does not rebuild it.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mExamplePagerAdapter.notifyDataSetChanged();
        magicIndicator.setBackgroundColor(Color.TRANSPARENT);
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from the labels, which match fragmentList one to one.
                return mStringList == null ? 0 : mStringList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // Each label is a custom layout; titleText is captured final so the change
                // listener below can recolor it.
                View toggleNearbyView = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_time_manager, null);
                final TextView titleText = (TextView) toggleNearbyView.findViewById(R.id.title_text);
                titleText.setText(mStringList.get(index));

                commonPagerTitleView.setContentView(toggleNearbyView);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected color depends on AppIdUtil.isWork() and matches the
                        // indicator line color chosen in getIndicator; deselecting goes back to
                        // 0xFF333333.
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
                        // The expression is only logged: enterPercent 0 gives 1.1, and 1 gives
                        // about 0.9.
                        Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + (enterPercent * -0.20000005f + 1.1f) + "===" + index);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });

                commonPagerTitleView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // A tap moves the pager to this label's index; the binding made at the end
                        // of initAllDevice reports the change back to the indicator.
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
                // The line is 2 dp high after conversion to pixels.
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setXOffset(10f);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and page-select events to the indicator, so swiping also
        // moves the highlighted label.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Sets the pager height in pixels and asks for a new layout so the changed params take effect.
     * initView must run first, because changeHeightView is null before that.
     */
    public void setLayoutParamsHeight(int height) {
        changeHeightView.getLayoutParams().height = height;
        changeHeightView.requestLayout();
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
