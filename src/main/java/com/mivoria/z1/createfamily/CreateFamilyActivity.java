/*
 * Lets the user name a new house, pick one of seven category tiles and then open the next setup
 * screen chosen by that pick. initView binds the views, sets back navigation from the "from"
 * extra, applies the work-mode preset and registers this activity as the click listener for every
 * tile and for the start button. initListener enables the start button only while the name field
 * has text. Tile taps go through setChoose, which restyles all seven tiles and stores `tag`. The
 * start button reads `tag` to choose the target activity and category extra.
 */
package com.mivoria.z1.createfamily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.floor.ChooseFloorTypeActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.KeyboardUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

public class CreateFamilyActivity extends BaseActivity {

    private TitleView mTitleView;
    private Button bt_start_config;
    private LinearLayout ll_top;
    private RelativeLayout ll_pingceng, ll_bieshu, ll_office, rl_meeting, rl_education, rl_medical, rl_pension;
    private EditText createHouseNameEt;
    private TextView tv_pingceng, tv_bieshu, tv_office, tv_meeting, tv_education, tv_medical, tv_pension, tv_choose_house_type;

    /**
     * Selection code read by the start button: 1 for ll_pingceng, 2 for ll_bieshu, 3 for ll_office
     * and the four rl_ tiles. It starts at 1, so with no tile tapped the ChooseHouseTypeActivity
     * path is used; initView sets it to 3 in work mode.
     */
    private int tag = 1;

    /**
     * Logs every EventBusEntity message, and finishes this screen only when the message equals the
     * exact close string.
     */
    public void onEventMainThread(EventBusEntity event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);
        if (msg.equals("关闭")) {
            finish();
        }
    }

    /**
     * Message callback from BaseActivity; this screen ignores it.
     */
    @Override
    public void callBackUiThread(Message msg) {
    }

    /**
     * On each ACTION_DOWN, passes the event and the currently focused view (possibly null) to
     * KeyboardUtil.hideKeyboard before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            KeyboardUtil.hideKeyboard(ev, v, this);
        }
        // Returning super's result keeps normal touch delivery, so tiles and buttons still get
        // their clicks.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must follow setContentView so findViewById can find the views. initListener
        // must follow initView because it uses createHouseNameEt and bt_start_config.
        setContentView(R.layout.activity_create_family);
        initView();
        initListener();
    }

    private void initView() {
        ll_top = findViewById(R.id.ll_top);
        ll_bieshu = findViewById(R.id.ll_bieshu);
        ll_pingceng = findViewById(R.id.ll_pingceng);
        ll_office = findViewById(R.id.ll_office);
        rl_meeting = findViewById(R.id.rl_meeting);
        rl_education = findViewById(R.id.rl_education);
        rl_medical = findViewById(R.id.rl_medical);
        rl_pension = findViewById(R.id.rl_pension);
        tv_bieshu = findViewById(R.id.tv_bieshu);
        tv_pingceng = findViewById(R.id.tv_pingceng);
        tv_office = findViewById(R.id.tv_office);
        tv_meeting = findViewById(R.id.tv_meeting);
        tv_education = findViewById(R.id.tv_education);
        tv_medical = findViewById(R.id.tv_medical);
        tv_pension = findViewById(R.id.tv_pension);
        tv_choose_house_type = findViewById(R.id.tv_choose_house_type);


        createHouseNameEt = findViewById(R.id.et_create_house_name);
        bt_start_config = findViewById(R.id.bt_start_config);
        mTitleView = findViewById(R.id.title_house_name);
        mTitleView.clearBackGroud();
        // A back icon shows only when the "from" extra equals "HomeManageActivity"; any other
        // caller gets no back control. onBackPressed makes the same check.
        if (getIntent().getExtras().get("from").toString().equals("HomeManageActivity")) {
            mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        } else {
            mTitleView.setBackGone();
        }
        // Only the back callback acts; the two function callbacks are empty.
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
        // Work-mode preset: the top row and the office tile become INVISIBLE, so they still take
        // up layout space. The heading is removed and the office tile is styled as selected. With
        // tag 3, the start button goes straight to ChooseRoomTypeActivity with category "5".
        if (AppIdUtil.isWork()) {
            ll_top.setVisibility(View.INVISIBLE);
            ll_office.setVisibility(View.INVISIBLE);
            tv_choose_house_type.setVisibility(View.GONE);
            ll_office.setBackgroundResource(R.drawable.kuang_house_type);
            ll_bieshu.setBackgroundResource(R.drawable.kuang_create_house);
            ll_pingceng.setBackgroundResource(R.drawable.kuang_create_house);
            tv_bieshu.setTextColor(0xff333333);
            tv_pingceng.setTextColor(0xff333333);
            tv_office.setTextColor(0xff24c1da);
            tag = 3;
        }
        // One listener serves all seven tiles and the start button; onClick tells them apart by
        // view id.
        rl_meeting.setOnClickListener(this);
        rl_education.setOnClickListener(this);
        rl_medical.setOnClickListener(this);
        rl_pension.setOnClickListener(this);
        ll_pingceng.setOnClickListener(this);
        ll_bieshu.setOnClickListener(this);
        ll_office.setOnClickListener(this);
        bt_start_config.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. Tile cases only restyle and set `tag`; only the start-button case
        // leaves the screen.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.bt_start_config:
                // The trimmed name must be non-empty, or the tap does nothing. Example: "   "
                // enables the button through the TextWatcher, because its length is 3, but it
                // trims to "", so no activity opens.
                if (!TextUtils.isEmpty(createHouseNameEt.getText().toString().trim())) {
                    // tag 1 opens ChooseHouseTypeActivity with category "1", tag 2 opens
                    // ChooseFloorTypeActivity with "2", and tag 3 opens ChooseRoomTypeActivity.
                    // Any other tag value does nothing.
                    if (tag == 1) {
                        intent = new Intent(this, ChooseHouseTypeActivity.class);
                        intent.putExtra("houseName", createHouseNameEt.getText().toString().trim());
                        intent.putExtra("houseCategory", "1");
                        startActivity(intent);
                    } else if (tag == 2) {
                        intent = new Intent(this, ChooseFloorTypeActivity.class);
                        intent.putExtra("houseName", createHouseNameEt.getText().toString().trim());
                        intent.putExtra("houseCategory", "2");
                        startActivity(intent);
                    } else if (tag == 3) {
                        intent = new Intent(this, ChooseRoomTypeActivity.class);
                        // The category is decided by the work-mode check at click time. Tapping
                        // rl_education outside work mode sends "3"; in work mode the same tag
                        // sends "5".
                        if (AppIdUtil.isWork()){
                            intent.putExtra("houseCategory", "5");
                        }else {
                            intent.putExtra("houseCategory", "3");
                        }
                        // Only the room-type route adds houseTypeName.
                        intent.putExtra("houseTypeName", "设置位置");
                        intent.putExtra("houseName", createHouseNameEt.getText().toString().trim());
                        startActivity(intent);
                    }
                }
                break;
            // Every tile case passes seven backgrounds, then seven text colours, in the fixed
            // order pingceng, bieshu, office, meeting, education, medical, pension, then the tag.
            // Exactly one slot gets kuang_house_type and 0xff1781fd. Here it is the second slot,
            // with tag 2.
            case R.id.ll_bieshu://别墅
                setChoose(R.drawable.kuang_create_house, R.drawable.kuang_house_type, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        0xff333333, 0xff1781fd, 0xff333333, 0xff333333, 0xff333333, 0xff333333, 0xff333333, 2);
                break;
            case R.id.ll_office://办公
                setChoose(R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_house_type, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        0xff333333, 0xff333333, 0xff1781fd, 0xff333333, 0xff333333, 0xff333333, 0xff333333, 3);
                break;
            case R.id.ll_pingceng://平层
                setChoose(R.drawable.kuang_house_type, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        0xff1781fd, 0xff333333, 0xff333333, 0xff333333, 0xff333333, 0xff333333, 0xff333333, 1);
                break;
            // Education, medical, meeting and pension all set tag 3, the same as office. They
            // share the ChooseRoomTypeActivity route, and only the highlighted tile differs.
            case R.id.rl_education://教育
                setChoose(R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_house_type, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        0xff333333, 0xff333333, 0xff333333, 0xff333333, 0xff1781fd, 0xff333333, 0xff333333, 3);
                break;
            case R.id.rl_medical://医疗
                setChoose(R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_house_type, R.drawable.kuang_create_house,
                        0xff333333, 0xff333333, 0xff333333, 0xff333333, 0xff333333, 0xff1781fd, 0xff333333, 3);
                break;
            case R.id.rl_meeting://会议
                setChoose(R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_house_type, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house,
                        0xff333333, 0xff333333, 0xff333333, 0xff1781fd, 0xff333333, 0xff333333, 0xff333333, 3);
                break;
            case R.id.rl_pension://养老
                setChoose(R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_create_house, R.drawable.kuang_house_type,
                        0xff333333, 0xff333333, 0xff333333, 0xff333333, 0xff333333, 0xff333333, 0xff1781fd, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Restyles all seven tiles at once, so the previous highlight is always cleared. The tv_
     * parameters shadow the TextView fields, hence the `this.` prefixes. Arguments must follow the
     * tile order used in onClick.
     */
    private void setChoose(int iv_pingceng, int iv_bieshu, int iv_office, int iv_meeting, int iv_education, int iv_medical, int iv_pension,
                           int tv_pingceng, int tv_bieshu, int tv_office, int tv_meeting, int tv_education, int tv_medical, int tv_pension, int tag) {
        ll_pingceng.setBackgroundResource(iv_pingceng);
        ll_bieshu.setBackgroundResource(iv_bieshu);
        ll_office.setBackgroundResource(iv_office);
        rl_meeting.setBackgroundResource(iv_meeting);
        rl_education.setBackgroundResource(iv_education);
        rl_medical.setBackgroundResource(iv_medical);
        rl_pension.setBackgroundResource(iv_pension);

        this.tv_pingceng.setTextColor(tv_pingceng);
        this.tv_bieshu.setTextColor(tv_bieshu);
        this.tv_office.setTextColor(tv_office);
        this.tv_meeting.setTextColor(tv_meeting);
        this.tv_education.setTextColor(tv_education);
        this.tv_medical.setTextColor(tv_medical);
        this.tv_pension.setTextColor(tv_pension);
        // Stores the tag that the start button reads later.
        this.tag = tag;
    }

    /**
     * Back closes the screen only when it was opened from HomeManageActivity. Otherwise it shows a
     * toast and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getExtras().get("from").toString().equals("HomeManageActivity")) {
            finish();
        } else {
            ToastUtil.show(this, "请先创建家庭");
        }
    }

    /**
     * Keeps the start button's state and background in step with the name field on each text
     * change.
     */
    private void initListener() {
        createHouseNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Either check being empty counts as no name, which gives the lighter background
                // and a disabled button. Until the first edit, the button keeps whatever state the
                // layout gives it.
                if (s.length() == 0 || TextUtils.isEmpty(createHouseNameEt.getText())) {
                    bt_start_config.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_round_9cc6f6));
                    bt_start_config.setEnabled(false);
                } else {
                    bt_start_config.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.btn_round_398dee_20dp));
                    bt_start_config.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
