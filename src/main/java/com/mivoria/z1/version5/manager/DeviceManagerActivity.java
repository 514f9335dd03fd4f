/*
 * Shows a device-management screen with a row of tabs over a pager of DeviceTypeFragment pages,
 * built for one home from the shared Constans.homeListEntity list. initView reads the home list,
 * clamps Constans.deviceNumListPosition, puts that home's name in the header and fills
 * deviceNumListBind with shortened names for the picker. It then calls initAllDevice, which
 * rebuilds the tab titles, fragments, pager adapter and MagicIndicator. Tapping the home header
 * opens a RankingPopupWindow over those short names; choosing an entry runs initAllDevice again
 * for that index. setLayoutParamsHeight lets outside code resize the pager.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.common.CommonConstant;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.version4.fragment.ScrollViewPager;
import com.mivoria.z1.version5.weidget.BaseFragmentPagerAdapter;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;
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

public class DeviceManagerActivity extends BaseActivity {
    private ScrollViewPager mViewPager;
    private View changeHeightView;
    private RelativeLayout rv_home;
    private TextView tv_my_home;
    private MagicIndicator magicIndicator;
    private List<String> mStringList=new ArrayList<>();
    private BaseFragmentPagerAdapter mExamplePagerAdapter;
    private TitleView titleView;
    private List<BaseFragment> fragmentList;
    /**
     * Short display names for every home, in the same order as Constans.homeListEntity.getData(),
     * so a popup position maps straight to a home index.
     */
    private List<String> deviceNumListBind=new ArrayList<>();

    private RankingPopupWindow mWindow;
    private RankingPopupWindow.Listener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        initView();
    }

    private void initView() {
        fragmentList = new ArrayList<>();
        rv_home=(RelativeLayout) findViewById(R.id.rv_home);
        tv_my_home=(TextView) findViewById(R.id.tv_my_home);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ScrollViewPager)findViewById(R.id.view_pager);
        // The pager holds the pages, so setLayoutParamsHeight sizes it.
        changeHeightView = mViewPager;
        titleView = findViewById(R.id.title_time_manager);
        titleView.setHead("设备管理");

        titleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }
        });

        if (Constans.homeListEntity != null && Constans.homeListEntity.getData() != null) {
            // Only an index past the end is reset to 0, so a saved position survives as long as
            // the home list did not shrink below it.
            if (Constans.deviceNumListPosition > Constans.homeListEntity.getData().size() - 1) {
                Constans.deviceNumListPosition=0;
            }
            //设置指定的家
            tv_my_home.setText(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
            deviceNumListBind.clear();
            for (int i = 0; i < Constans.homeListEntity.getData().size(); i++) {
                // Names longer than 9 characters are cut to their first 6 plus an ellipsis, e.g. a
                // 10-character name becomes 6 characters and "…"; shorter names are kept whole.
                if(Constans.homeListEntity.getData().get(i).getName().length() > 9){
                    deviceNumListBind.add(Constans.homeListEntity.getData().get(i).getName().substring(0, 6) + "…");
                }else{
                    deviceNumListBind.add(Constans.homeListEntity.getData().get(i).getName());
                }
            }
        }

        // Builds the tabs and pages for the home whose index is stored in
        // Constans.deviceNumListPosition, once the index is brought back into the home list.
        initAllDevice(Constans.deviceNumListPosition);

        rv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The current header text is passed so the popup can mark the home now shown;
                    // flag 2 is passed through unchanged.
                    initListItem(deviceNumListBind, 2, tv_my_home.getText().toString());
            }
        });
    }

    /**
     * The listener is rebuilt before the window because the window takes it in its constructor.
     */
    private void initListItem(final List<String> list, final int flag, final String selectName) {
        //点击item监听
        setPopupWindowListener();
        if (mWindow != null) {
            // Any earlier window reference is dropped, so each tap builds a new popup from the
            // current list.
            mWindow = null;
        }
        mWindow = new RankingPopupWindow(UniKongApp.getActivity(), list, selectName, listener, tv_my_home, flag);
    }

    private void setPopupWindowListener() {
        if (listener != null) {
            listener = null;
        }
        listener = new RankingPopupWindow.Listener() {
            @Override
            public void onItemClickListener(int position) {
                // The header gets the shortened name from deviceNumListBind, not the full home
                // name, and the chosen index goes straight to initAllDevice without changing
                // Constans.deviceNumListPosition.
                tv_my_home.setText(deviceNumListBind.get(position));

                initAllDevice(position);
            }

            @Override
            public void onPopupWindowDismissListener() {

            }
        };
    }
    /**
     * Rebuilds every tab and page from scratch for the home at position, so it can be called again
     * whenever the user switches homes.
     */
    private void  initAllDevice(final int position){
        mStringList.clear();
        mStringList.add("场景隐藏");
        mStringList.add("设备隐藏");

        // A third tab is added only when CommonConstant.isShowCollect is set, giving two or three
        // tabs.
        if (CommonConstant.isShowCollect) {
            mStringList.add("常用设备");
        }
        fragmentList.clear();
        // One fragment per tab title; the loop index i is handed to the fragment so each page
        // knows which tab it serves.
        for (int i=0;i<mStringList.size();i++){
            DeviceTypeFragment typeFragment = DeviceTypeFragment.getInstance(this, new ArrayList<>(),i,getSupportFragmentManager(), Constans.homeListEntity.getData().get(position));
            fragmentList.add(typeFragment);
        }
        //设置适配器
        mExamplePagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setScanScroll(false);
        mViewPager.setAdapter(mExamplePagerAdapter);
        // The off-screen limit equals the page count, so all two or three fragments stay alive
        // when switching tabs.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mExamplePagerAdapter.notifyDataSetChanged();

        //自定义指示器
        magicIndicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // The navigator adapter reads mStringList when asked, so the titles always match the list
        // filled above.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mStringList == null ? 0 : mStringList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.simple_pager_title_time_manager, null);
                final TextView titleText = (TextView) customLayout.findViewById(R.id.title_text);
                titleText.setText(mStringList.get(index));
                commonPagerTitleView.setContentView(customLayout);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The same isWork choice picks the highlight colour here and the indicator
                        // colour in getIndicator, keeping title and underline matched.
                        if (AppIdUtil.isWork()) {
                            titleText.setTextColor(0xff24c1da);//选中时蓝色
                        } else {
                            titleText.setTextColor(0xff398dee);//选中时蓝色
                        }
                        Log.i("TAG", "HomepagerRecycleAdapter onSelected()" + index);

                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(0xff333333);//未选中时黑色#333333

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // Maps enterPercent 0 to 1.1 and 1 to about 0.9; the value is only logged.
                        float Percent = enterPercent * -0.20000005f + 1.1f;
                        Log.i("TAG", "LoadCustomLayoutExampleActivity onEnter()" + Percent+"==="+index);

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                commonPagerTitleView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // Tapping a title moves the pager to that tab's page, and ViewPagerHelper
                        // then updates the indicator.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                if (AppIdUtil.isWork()) {
                    indicator.setColors(Color.parseColor("#24C1DA"));//设置指示器颜色
                } else {
                    indicator.setColors(Color.parseColor("#398DEE"));//设置指示器颜色
                }
                // The line is 2dp tall, converted to pixels for the current screen density.
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);//设置指示器随文字宽线条变化而变化
                indicator.setXOffset(10.0f);//设置指示器左右滑动偏移量
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow pager scrolls and page changes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        // 外部控制跳转到常用设备
        boolean isEnterTime = getIntent().getBooleanExtra("isEnterDeviceCollect", false);
        if(isEnterTime) {
            // Index 2 is the third tab, which exists only when CommonConstant.isShowCollect added
            // it.
            mViewPager.setCurrentItem(2);
        }
    }

    /**
     * Sets the pager's height in pixels; the params are reassigned so the view lays itself out
     * again at the new height.
     */
    public void setLayoutParamsHeight(int height){

        ViewGroup.LayoutParams params = changeHeightView.getLayoutParams();
        params.height = height;
        changeHeightView.setLayoutParams(params);
    }
    @Override
    public void callBackUiThread(Message msg) {

    }


}
