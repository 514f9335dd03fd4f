/*
 * Hosts the scene tab, which pages between a scene list and an automation list, and keeps the two
 * in step with the selected home. onCreate registers the fragment on the event bus and onDestroy
 * unregisters it. Home-change events update the title and refresh both child fragments. Tapping a
 * tab label switches the pager and toggles which of two buttons is visible, and so does swiping,
 * through the page listener. The title's function icon opens a two-item popup that launches either
 * scene activation or automation creation.
 */
package com.mivoria.z1.version5.scene;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.MainActivityAdapter;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.version5.auto.AutoFragment;
import com.mivoria.z1.version5.auto.AutomationActivity;
import com.mivoria.z1.version5.fragment.Scene5Fragment;
import com.mivoria.z1.version5.model.ActiveModelActivity;
import com.mivoria.z1.view.MainViewPager;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.listpopupwindow.RankingPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the two radio buttons and the two text labels that switch pages.
 */
public class MainSceneFragment extends BaseFragment implements View.OnClickListener {

    private Button deviceSceneBt, deviceAutoBt;
    private RadioButton deviceSceneRb, deviceAutoRb;
    private TextView deviceSceneTv, deviceAutoTv;
    private View view;
    private MainViewPager logViewPager;
    private Scene5Fragment scene5Fragment;
    private AutoFragment autoFragment;
    private TitleView mTitleView;
    /**
     * Rebuilt on each title-icon tap by setPopupWindowListener, then passed into a new
     * RankingPopupWindow.
     */
    private RankingPopupWindow.Listener listener;
    private RankingPopupWindow mWindow;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here and is undone in onDestroy, so events are received for the
        // whole fragment lifetime, even before the view exists.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_main_scene, container, false);
        // initView runs only on API 23 and above. Below that the view fields and child fragments
        // stay null, which is why the event handler and reRefrash null-check them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initView(view);
        }
        return view;
    }

    /**
     * Called by EventBus on the main thread for each posted ChooseHomeEvent. Only messages "1" and
     * "3" trigger an update; any other message is logged and ignored.
     */
    public void onEventMainThread(ChooseHomeEvent event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("1") || msg.equals("3")) {
            if (mTitleView != null) {
                // Takes the home name from the shared home list at the globally selected index, so
                // that index must already point into the list when the event arrives.
                mTitleView.setHomeNameTxt(Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getName());
            }
            if (scene5Fragment != null) {
                scene5Fragment.reRefrash();
            }
            if (autoFragment != null) {
                autoFragment.reRefrash();
            }
        }

    }

    /**
     * Lets the owning screen refresh both child lists. It does nothing for any child that does not
     * exist yet.
     */
    public void reRefrash() {
        if (scene5Fragment != null) {
            scene5Fragment.reRefrash();
        }
        if (autoFragment != null) {
            autoFragment.reRefrash();
        }
    }

    private void callBackUiThread(Message msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the pager with the scene list at index 0 and the automation list at index 1. onClick
     * and onPageSelected both rely on that order.
     */
    private void initView(View view) {
        deviceSceneRb = (RadioButton) view.findViewById(R.id.rb_device_scene);
        deviceAutoRb = (RadioButton) view.findViewById(R.id.rb_device_auto);

        deviceSceneBt = (Button) view.findViewById(R.id.btn_scene);
        deviceAutoBt = (Button) view.findViewById(R.id.btn_auto);

        deviceSceneTv = (TextView) view.findViewById(R.id.tv_device_scene);
        deviceAutoTv = (TextView) view.findViewById(R.id.tv_device_auto);

        logViewPager = (MainViewPager) view.findViewById(R.id.mvp_device_log);


        mTitleView = (TitleView) view.findViewById(R.id.title_device_log4);
        mTitleView.clearBackGroud();
        mTitleView.setHeadHomeVisible(R.drawable.icon_home_house1);
        mTitleView.setHeadFuntion(R.drawable.icon_scene_activation);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunction() {
                List<String> mData = new ArrayList<>();
                mData.add("场景激活");
                mData.add("添加自动化");
                // Item 0 is scene activation and item 1 is add automation, matching the position
                // checks in setPopupWindowListener; flag 1 tells the listener which menu raised
                // the click.
                initListItem(mData, 1, "123", mTitleView);
            }

            @Override
            public void onBack() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        deviceSceneRb.setOnClickListener(this);
        deviceAutoRb.setOnClickListener(this);
        deviceSceneTv.setOnClickListener(this);
        deviceAutoTv.setOnClickListener(this);

        scene5Fragment = new Scene5Fragment();
        autoFragment = new AutoFragment();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(scene5Fragment);
        fragments.add(autoFragment);
        // The adapter is given the activity's fragment manager, so the two child fragments are
        // managed at activity level rather than under this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        MainActivityAdapter adapter = new MainActivityAdapter(fragmentManager, fragments);

        logViewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
        // recreate them.
        logViewPager.setOffscreenPageLimit(1);
        logViewPager.setScanScroll(true);

        logViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping mirrors the tab clicks: refresh the page shown and show only the button
                // that belongs to it.
                switch (position) {
                    case 0:
                        scene5Fragment.reRefrash();
                        deviceAutoBt.setVisibility(View.INVISIBLE);
                        deviceSceneBt.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        autoFragment.reRefrash();
                        deviceAutoBt.setVisibility(View.VISIBLE);
                        deviceSceneBt.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    //设置下拉框的弹出事件
    private void initListItem(final List<String> mData, final int flag, String mSelectName, View view) {
        // The listener is built first because the RankingPopupWindow constructor receives the
        // current listener field.
        setPopupWindowListener(flag);
        mWindow = null;
        mWindow = new RankingPopupWindow(
                getActivity(), mData, mSelectName, listener, view, flag);
    }

    //监听点击事件，类型
    private void setPopupWindowListener(final int flag) {
        listener = null;
        // Only menus opened with flag 1 react. Position 1 opens AutomationActivity and any other
        // position opens ActiveModelActivity.
        listener = new RankingPopupWindow.Listener() {

            @Override
            public void onPopupWindowDismissListener() {
            }

            @Override
            public void onItemClickListener(int position) {
                if (flag == 1) {
                    if (position == 1) {
                        Intent intent = new Intent(getContext(), AutomationActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), ActiveModelActivity.class);
                        startActivity(intent);
                    }

                }
            }
        };

    }


    @Override
    public void onClick(View v) {
        // A radio button and its text label share one case, so either switches the page.
        // setCurrentItem runs without animation; when the page actually changes, onPageSelected
        // also fires, so the child list is refreshed again there.
        switch (v.getId()) {
            case R.id.rb_device_scene:
            case R.id.tv_device_scene:
                logViewPager.setCurrentItem(0, false);
                scene5Fragment.reRefrash();
                deviceAutoBt.setVisibility(View.INVISIBLE);
                deviceSceneBt.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_device_auto:
            case R.id.rb_device_auto:
                logViewPager.setCurrentItem(1, false);
                autoFragment.reRefrash();
                deviceAutoBt.setVisibility(View.VISIBLE);
                deviceSceneBt.setVisibility(View.INVISIBLE);
                break;
        }

    }


}
