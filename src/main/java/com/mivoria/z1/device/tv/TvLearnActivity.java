/*
 * A TV remote screen built around a four-sector PieChartView. The "tvStateTag" extra picks the
 * mode: "0" is learn mode, whose title action shows a save text. Any other value is control mode,
 * whose title action shows a menu icon and only toasts a notice. Tapping a sector records its id
 * in mId and shows that sector's label. The release, reported either by the chart's onUp or by an
 * ACTION_UP reaching the activity, hides the label for mId. Replies 21 and 22 are only shown as
 * toasts.
 */
package com.mivoria.z1.device.tv;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.AddChildDeviceEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

public class TvLearnActivity extends BaseActivity {
    private TitleView mTitleView;
    private PieChartView chartView;
    private TextView tv0;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;

    /**
     * Id of the last tapped sector. It starts at 0, so a release before any tap hides tv0.
     */
    public int mId;
    private boolean isLearn;

    private AlphaAnimation  mAlphaAnimation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_learn);
        initView();
    }

    private void initView() {
        //如果是学习，title显示保存；如果是控制，title显示菜单
        if (((String) getIntent().getExtras().get("tvStateTag")).equals("0")) {
            isLearn = true;
        } else {
            isLearn = false;
        }

        mTitleView = (TitleView) findViewById(R.id.title_tv);
        mTitleView.setHead(R.string.tv);
        if (isLearn) {
            mTitleView.setHeadFuntionTxt(R.string.save);
        } else {
            mTitleView.setHeadFuntion(R.drawable.icon_device_more);
        }
        mTitleView.clearBackGroud();
        mAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_anim_device);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

                // In learn mode the function button does nothing.
                if (!isLearn) {
                    ToastUtil.show(TvLearnActivity.this,"语音说明，敬请期待！");

                }
            }

            @Override
            public void onFunctionText() {

            }
        });
        tv0 = (TextView) findViewById(R.id.iv_down);
        tv1 = (TextView) findViewById(R.id.iv_left);
        tv2 = (TextView) findViewById(R.id.iv_up);
        tv3 = (TextView) findViewById(R.id.iv_right);
        tv4 = (TextView) findViewById(R.id.iv_main);

        chartView = (PieChartView) findViewById(R.id.pieChartView);

        // Four 90-degree sectors split the full 360 degrees evenly into ids 0 to 3, which the
        // click handler maps to tv0..tv3.
        chartView.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0, getHandler());
        chartView.setOnFanClick(new OnFanItemClickListener() {
            @Override
            public void onFanClick(FanItem item) {
                mId = item.getId();
                // Each case reassigns mId the value it already holds. An id outside 0..3 is still
                // stored but shows no label, so a later release hides nothing.
                switch (mId) {
                    case 0:
                        mId = 0;
                        tv0.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mId = 1;
                        tv1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mId = 2;
                        tv2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mId = 3;
                        tv3.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onUp(FanItem item) {
                // Hiding on release keeps a label visible only while its sector is held.
                hideTappedLabel();
            }

            @Override
            public void onFanLongClick(FanItem item) {
            }

        });
        // Only tv1 gets the alpha animation, once, when the view is set up.
        tv1.startAnimation(mAlphaAnimation);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_UP) {
            hideTappedLabel();
        }
        // Returning true consumes every touch that reaches the activity, not just ACTION_UP.
        return true;
    }

    /** Hides the label of the last tapped sector (mId). */
    private void hideTappedLabel() {
        // Uses the stored id rather than the released item, so it hides whichever label the last
        // tap showed.
        switch (mId) {
            case 0:
                tv0.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tv2.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tv3.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Both a successful reply (21, the entity's message) and a failure (22, a plain
            // string) end only in a toast; no navigation follows.
            case 21:
                AddChildDeviceEntity addChild = (AddChildDeviceEntity)msg.obj;
                ToastUtil.show(this,addChild.getMsg());
                break;
            case 22:
                ToastUtil.show(this,(String)msg.obj);
                break;
        }
    }

}
