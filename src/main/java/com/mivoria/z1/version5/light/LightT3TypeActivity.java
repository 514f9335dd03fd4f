/*
 * Lets the user pick one of four positions on a light switch panel and passes that choice on to
 * LightClickActivity. The next button starts greyed out and disabled. A tap on any of the four
 * check boxes goes through onClick, which stores "1" to "4" in lightNumber, checks only that box
 * and enables the button. The button's listener copies ziId, addressId and deviceModel from the
 * starting intent and adds lightNumber before opening the next screen. An EventBusEntity reaching
 * onEventMainThread closes this screen.
 */
package com.mivoria.z1.version5.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class LightT3TypeActivity extends BaseActivity {
    private TitleView mTitleView;
    private ImageView iconTOne;

    private ImageView iconTTwo;
    private ImageView iconTThree;
    private ImageView iconTFour;

    private CheckBox cb_position1;
    private CheckBox cb_position2;
    private CheckBox cb_position3;
    private CheckBox cb_position4;
    private Button nextConfig;
    /**
     * Chosen position as the text "1" to "4". It stays null until a check box is tapped, and while
     * it is null or empty the next button's tap does nothing.
     */
    private String lightNumber;

    /**
     * Whatever text the event carries, it is logged and the screen closes.
     */
    public void onEventMainThread(EventBusEntity msg) {
        Log.e("nettyUtil", msg.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light5_one);
        initView();
        initListener();
    }

    private void initListener() {

        // The activity itself is the listener, so these taps land in onClick below, where the four
        // boxes are made to act as one radio group.
        cb_position1.setOnClickListener(this);
        cb_position2.setOnClickListener(this);
        cb_position3.setOnClickListener(this);
        cb_position4.setOnClickListener(this);
    }

    private void initView() {
        iconTOne = (ImageView) findViewById(R.id.iv_t_one);
        iconTTwo = (ImageView) findViewById(R.id.iv_t_two);
        iconTThree = (ImageView) findViewById(R.id.iv_t_three);
        iconTFour = (ImageView) findViewById(R.id.iv_t_four);

        cb_position1 = (CheckBox) findViewById(R.id.cb_position1);
        cb_position2 = (CheckBox) findViewById(R.id.cb_position2);
        cb_position3 = (CheckBox) findViewById(R.id.cb_position3);
        cb_position4 = (CheckBox) findViewById(R.id.cb_position4);
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        // The greyed background, the unclickable state and the disabled state are all set together
        // here. setNextConfigTrue reverses all three once a position is picked.
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(LightT3TypeActivity.this, LightClickActivity.class);
                // Each of these extras must be present in the starting intent, because Bundle.get
                // returns null for a missing key and toString would then throw.
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("addressId", getIntent().getExtras().get("addressId").toString());
                intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                // All three extras above are read before this check, so a missing extra throws
                // even when no position has been picked.
                if (TextUtils.isEmpty(lightNumber)) {
                    return;
                }
                intent.putExtra("lightNumber", lightNumber);
                LightT3TypeActivity.this.startActivity(intent);
            }
        });


        mTitleView = (TitleView) findViewById(R.id.title_light_one);
        mTitleView.setHead(R.string.Select_smart_switch_panel_type);//设置头
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(0xff000000);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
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
        // Only model "4" swaps in the T5 panel pictures. Any other model keeps the images set by
        // the layout.
        String deviceModel = getIntent().getExtras().get("deviceModel").toString();
        switch (deviceModel) {
            case "4":
                iconTOne.setImageResource(R.drawable.icon_t5_one);
                iconTTwo.setImageResource(R.drawable.icon_t5_two);
                iconTThree.setImageResource(R.drawable.icon_t5_three);
                iconTFour.setImageResource(R.drawable.icon_t5_four);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before this runs, so each case forces its own box back to
        // checked and unchecks the other three, which keeps exactly one box checked. For example,
        // tapping box 3 twice still leaves it checked and lightNumber at "3".
        switch (v.getId()) {
            case R.id.cb_position1:
                lightNumber = "1";
                cb_position1.setChecked(true);
                cb_position2.setChecked(false);
                cb_position3.setChecked(false);
                cb_position4.setChecked(false);
                setNextConfigTrue();
                break;
            case R.id.cb_position2:
                lightNumber = "2";
                cb_position1.setChecked(false);
                cb_position2.setChecked(true);
                cb_position3.setChecked(false);
                cb_position4.setChecked(false);
                setNextConfigTrue();
                break;
            case R.id.cb_position3:
                lightNumber = "3";
                cb_position1.setChecked(false);
                cb_position2.setChecked(false);
                cb_position3.setChecked(true);
                cb_position4.setChecked(false);
                setNextConfigTrue();
                break;
            case R.id.cb_position4:
                lightNumber = "4";
                cb_position1.setChecked(false);
                cb_position2.setChecked(false);
                cb_position3.setChecked(false);
                cb_position4.setChecked(true);
                setNextConfigTrue();
                break;
        }
    }

    /**
     * Nothing in this class disables the button again, so once one position is chosen the button
     * stays active for the life of the screen.
     */
    private void setNextConfigTrue() {
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
        nextConfig.setClickable(true);
        nextConfig.setEnabled(true);
    }

    /**
     * Any message routed here is ignored.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
