/*
 * Lets the user choose how an automation time trigger repeats and hands the choice back to the
 * caller. A TriggerConditionsBean arrives as an extra, or is built from an EffectiveTimeBean, and
 * it becomes the working bean. Five fixed repeat-type rows are shown through RepeatTypeAdapter,
 * and tapping a row writes that row's type into the working bean and moves the tick. Tapping the
 * custom row also opens WeekPopWindow, whose result fills week1..week7 on both the working bean
 * and the custom row. Either back path returns the bean under "triggerConditionsBean" with result
 * code 1012.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.gavin.com.library.listener.OnGroupClickListener;
import com.gavin.com.library.listener.PowerGroupListener;
import com.lorreno.demo.localvideo.PowerfulStickyDecoration;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.listener.OnRecyclerClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.utils.DensityUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 重复类型设置页面
 */
public class RepeatTypeActivity extends BaseActivity implements SwipeItemClickListener {

    private TitleView mTitleView;
    /**
     * Rows in display order, with types 3, 2, 4, 5 and 1, so the custom row sits at index 4, the
     * index that the week popup callback writes to.
     */
    private List<AutomationEntity.DataBean.TriggerConditionsBean> customList = new ArrayList<>();
    private SwipeMenuRecyclerView myPanelModelListView;
    private RepeatTypeAdapter mAdapter;

    /**
     * The working bean that is edited in place and returned. It stays null when neither extra is
     * supplied, but the click handlers call setRepeatType on it, so callers must pass one of the
     * two extras.
     */
    private AutomationEntity.DataBean.TriggerConditionsBean mTriggerConditionsBean;

    private View rootview;
    private String modelId = "";//手动选择的模式
    /**
     * The repeat type that is ticked when the page opens. It is set only from a passed
     * triggerConditionsBean, so on the EffectiveTimeBean path it stays "" and no row is ticked
     * until the user taps one.
     */
    private String chooseModelId = "";//面板默认的模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_model_select);
        initView();
    }

    @Override
    public void onBackPressed() {
        // Does not call super; it sets the result and then finishes. The title bar's onBack uses
        // the same intent, key and code 1012, so both exits deliver the same result.
        Intent intent = new Intent(RepeatTypeActivity.this, AutoTimeSetActivity.class);
        intent.putExtra("triggerConditionsBean", mTriggerConditionsBean);
        setResult(1012, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // The attached content root, used only as the anchor passed to
        // showAtLocation for the weekday popup.
        rootview = findViewById(android.R.id.content);
        // A passed triggerConditionsBean takes priority, and the EffectiveTimeBean is read only
        // when it is absent.
        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("triggerConditionsBean") != null) {
            mTriggerConditionsBean = (AutomationEntity.DataBean.TriggerConditionsBean) getIntent().getSerializableExtra("triggerConditionsBean");
            chooseModelId = mTriggerConditionsBean.getRepeatType();
        } else if (getIntent().getExtras() != null && getIntent().getSerializableExtra("mEffectiveTimeBean") != null) {
            AutomationEntity.DataBean.EffectiveTimeBean mEffectiveTimeBean = (AutomationEntity.DataBean.EffectiveTimeBean) getIntent().getSerializableExtra("mEffectiveTimeBean");

            // Only the repeat type and the seven week flags are copied into a fresh bean, so every
            // other field of the new bean stays at its default.
            mTriggerConditionsBean = new AutomationEntity.DataBean.TriggerConditionsBean();
            mTriggerConditionsBean.setRepeatType(mEffectiveTimeBean.getRepeatType());
            mTriggerConditionsBean.setWeek1(mEffectiveTimeBean.getWeek1());
            mTriggerConditionsBean.setWeek2(mEffectiveTimeBean.getWeek2());
            mTriggerConditionsBean.setWeek3(mEffectiveTimeBean.getWeek3());
            mTriggerConditionsBean.setWeek4(mEffectiveTimeBean.getWeek4());
            mTriggerConditionsBean.setWeek5(mEffectiveTimeBean.getWeek5());
            mTriggerConditionsBean.setWeek6(mEffectiveTimeBean.getWeek6());
            mTriggerConditionsBean.setWeek7(mEffectiveTimeBean.getWeek7());
        }
        myPanelModelListView = findViewById(R.id.my_share_list);

        mTitleView = findViewById(R.id.title_model_select);
        mTitleView.setHead("重复时间设置");
        mTitleView.setHeadFuntionGone();
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                Intent intent = new Intent(RepeatTypeActivity.this, AutoTimeSetActivity.class);
                intent.putExtra("triggerConditionsBean", mTriggerConditionsBean);
                setResult(1012, intent);
                finish();
            }

            @Override
            public void onFunction() {
            }

            @Override
            public void onFunctionText() {

            }
        });
        // Must run after the working bean is resolved, because the custom row copies its week
        // flags from that bean.
        setRecycleView();
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
        }
    };
    // Item的Menu点击。
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
        }
    };

    private PowerfulStickyDecoration decoration;

    private void setRecycleView() {

        // The custom row is seeded with the current week flags so the adapter can list the saved
        // weekdays. The other rows carry only a repeat type.
        AutomationEntity.DataBean.TriggerConditionsBean mTriggerConditionsBean1 = new AutomationEntity.DataBean.TriggerConditionsBean();
        mTriggerConditionsBean1.setRepeatType("1");
        if (mTriggerConditionsBean != null) {
            mTriggerConditionsBean1.setWeek1(mTriggerConditionsBean.getWeek1());
            mTriggerConditionsBean1.setWeek2(mTriggerConditionsBean.getWeek2());
            mTriggerConditionsBean1.setWeek3(mTriggerConditionsBean.getWeek3());
            mTriggerConditionsBean1.setWeek4(mTriggerConditionsBean.getWeek4());
            mTriggerConditionsBean1.setWeek5(mTriggerConditionsBean.getWeek5());
            mTriggerConditionsBean1.setWeek6(mTriggerConditionsBean.getWeek6());
            mTriggerConditionsBean1.setWeek7(mTriggerConditionsBean.getWeek7());
        }
        AutomationEntity.DataBean.TriggerConditionsBean mTriggerConditionsBean2 = new AutomationEntity.DataBean.TriggerConditionsBean();
        mTriggerConditionsBean2.setRepeatType("2");
        AutomationEntity.DataBean.TriggerConditionsBean mTriggerConditionsBean3 = new AutomationEntity.DataBean.TriggerConditionsBean();
        mTriggerConditionsBean3.setRepeatType("3");

        AutomationEntity.DataBean.TriggerConditionsBean mTriggerConditionsBean4 = new AutomationEntity.DataBean.TriggerConditionsBean();
        mTriggerConditionsBean4.setRepeatType("4");

        AutomationEntity.DataBean.TriggerConditionsBean mTriggerConditionsBean5 = new AutomationEntity.DataBean.TriggerConditionsBean();
        mTriggerConditionsBean5.setRepeatType("5");

        AutomationEntity.DataBean.TriggerConditionsBean mTriggerConditionsBean6 = new AutomationEntity.DataBean.TriggerConditionsBean();
        mTriggerConditionsBean6.setRepeatType("6");

        // The order of these adds fixes both the on-screen order and the hard-coded index 4 used
        // in onComplete.
        customList.add(mTriggerConditionsBean3);//每天
        customList.add(mTriggerConditionsBean2);//仅此一次
        customList.add(mTriggerConditionsBean4);//法定工作日
        customList.add(mTriggerConditionsBean5);//法定节假日
        customList.add(mTriggerConditionsBean1);//自定义设置

        // A one-column grid is a plain vertical list. The same manager is also handed to
        // resetSpan.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        myPanelModelListView.setLayoutManager(gridLayoutManager);

        //创建一个分组策略
        decoration = PowerfulStickyDecoration.Builder
                .init(new PowerGroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        return null;
                    }

                    @Override
                    public View getGroupView(int position) {
                        return null;
                    }
                })
                .setCacheEnable(true)//设置缓存
                .resetSpan(myPanelModelListView, gridLayoutManager)//RecyclerView发生变化时，重新设置
                .setGroupHeight(DensityUtil.dip2px(this, 0))//吸顶view的高度
                .setDivideHeight(0)//view纵向之间的间距
                .setGroupBackground(0XFFFAFAFA)//背景颜色
                .setOnClickListener(new OnGroupClickListener() {//点击事件的回调
                    @Override
                    public void onClick(int position, int id) {
                        if (position >= customList.size()) {
                            return;
                        }
                    }
                })//最后一步，必须设置与RecyclerVew.addItemDecoration()
                .build();

        myPanelModelListView.addItemDecoration(decoration);
        myPanelModelListView.setVisibility(View.VISIBLE);
        // The adapter ticks the row whose repeat type equals chooseModelId.
        mAdapter = new RepeatTypeAdapter(customList, this, 100, chooseModelId);
        myPanelModelListView.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new OnRecyclerClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The popup is shown without waiting. The selection code after this block runs at
                // once, so the repeat type becomes "1" before any weekdays come back.
                if (customList.get(position).getRepeatType().equals("1")) {
                    new WeekPopWindow(RepeatTypeActivity.this, mTriggerConditionsBean, new WeekPopWindow.OnCompleteListener() {
                        @Override
                        public void onComplete(AutomationEntity.DataBean.TriggerConditionsBean triggerConditionsBean) {
                            // Each day is normalised so that null or empty becomes "0". This keeps
                            // all seven flags non-null, which the adapter relies on when it calls
                            // equals on week2..week7. For example, a result of week1 "1" and week3
                            // "" stores "1" and "0".
                            if (triggerConditionsBean.getWeek1() != null && !triggerConditionsBean.getWeek1().isEmpty()) {
                                mTriggerConditionsBean.setWeek1(triggerConditionsBean.getWeek1());
                            } else {
                                mTriggerConditionsBean.setWeek1("0");
                            }
                            if (triggerConditionsBean.getWeek2() != null && !triggerConditionsBean.getWeek2().isEmpty()) {
                                mTriggerConditionsBean.setWeek2(triggerConditionsBean.getWeek2());
                            } else {
                                mTriggerConditionsBean.setWeek2("0");
                            }
                            if (triggerConditionsBean.getWeek3() != null && !triggerConditionsBean.getWeek3().isEmpty()) {
                                mTriggerConditionsBean.setWeek3(triggerConditionsBean.getWeek3());
                            } else {
                                mTriggerConditionsBean.setWeek3("0");
                            }
                            if (triggerConditionsBean.getWeek4() != null && !triggerConditionsBean.getWeek4().isEmpty()) {
                                mTriggerConditionsBean.setWeek4(triggerConditionsBean.getWeek4());
                            } else {
                                mTriggerConditionsBean.setWeek4("0");
                            }
                            if (triggerConditionsBean.getWeek5() != null && !triggerConditionsBean.getWeek5().isEmpty()) {
                                mTriggerConditionsBean.setWeek5(triggerConditionsBean.getWeek5());
                            } else {
                                mTriggerConditionsBean.setWeek5("0");
                            }
                            if (triggerConditionsBean.getWeek6() != null && !triggerConditionsBean.getWeek6().isEmpty()) {
                                mTriggerConditionsBean.setWeek6(triggerConditionsBean.getWeek6());
                            } else {
                                mTriggerConditionsBean.setWeek6("0");
                            }
                            if (triggerConditionsBean.getWeek7() != null && !triggerConditionsBean.getWeek7().isEmpty()) {
                                mTriggerConditionsBean.setWeek7(triggerConditionsBean.getWeek7());
                            } else {
                                mTriggerConditionsBean.setWeek7("0");
                            }


                            // The days are mirrored into the custom row (index 4) so the adapter,
                            // which reads the list rather than the working bean, shows the new
                            // weekdays after the refresh.
                            customList.get(4).setWeek1(mTriggerConditionsBean.getWeek1());
                            customList.get(4).setWeek2(mTriggerConditionsBean.getWeek2());
                            customList.get(4).setWeek3(mTriggerConditionsBean.getWeek3());
                            customList.get(4).setWeek4(mTriggerConditionsBean.getWeek4());
                            customList.get(4).setWeek5(mTriggerConditionsBean.getWeek5());
                            customList.get(4).setWeek6(mTriggerConditionsBean.getWeek6());
                            customList.get(4).setWeek7(mTriggerConditionsBean.getWeek7());

                            mAdapter.notifyDataSetChanged();

                        }
                    }).showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

                }
                // Records the choice in the working bean and in the adapter. A full
                // notifyDataSetChanged rebinds every row, so the previous tick is cleared.
                mTriggerConditionsBean.setRepeatType(customList.get(position).getRepeatType());
                modelId = customList.get(position).getRepeatType();
                mAdapter.setIsShowSelcet(position, modelId);
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only a click on rl_user_defined is handled here, and the call to super comes first.
        if (view.getId() == R.id.rl_user_defined) {
            showModifyPop();
        }
    }

    public void showModifyPop() {
        RenameNameDialog dialog = new RenameNameDialog(RepeatTypeActivity.this, new Callback1() {
            @Override
            public void callback(int state, String name) {
                switch (state) {
                    case 1:
                        if (TextUtils.isEmpty(name.trim())) {
                            return;
                        }
                        break;
                }
            }
        });
        dialog.setMaxEms(12);
        dialog.setHintName("");
        dialog.setContent("设置情景模式名称");
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.save);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void callBackUiThread(Message msg) {
        // For message 152, msg.obj must be a String, because the cast would fail otherwise. Every
        // other message is ignored.
        switch (msg.what) {
            case 152:
                ToastUtil.show(this, (String) msg.obj);

                break;
            default:

                break;

        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if (customList.get(position).getRepeatType().equals("1")) {

        }
        mTriggerConditionsBean.setRepeatType(customList.get(position).getRepeatType());
        modelId = customList.get(position).getRepeatType();
        mAdapter.setIsShowSelcet(position, modelId);
        mAdapter.notifyDataSetChanged();
    }
}
