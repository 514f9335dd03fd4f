/*
 * Lets the user pick one of fourteen position slots for a 433 curtain, then passes the choice on
 * to CurtainsStepOneActivity. initView reads the deviceAddress and largeClass extras and attaches
 * onCheckedChanged to each checkbox. It then preselects the box that matches deviceAddress, so the
 * listener already holds the starting state. onCheckedChanged makes the boxes act as a
 * single-choice group and keeps addressId equal to the checked box's index, which onClick turns
 * back into an address number for the next screen.
 */
package com.mivoria.z1.new433.curtain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 433窗帘配置
 */
public class CurtainTwoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    private TitleView mTitleView;
    private Button nextConfig;
    /**
     * Index of the checked position box as a decimal string from "0" to "13". It starts as a copy
     * of deviceAddress and is overwritten whenever a box becomes checked.
     */
    private String addressId;

    /**
     * Address supplied by the caller. The default is always replaced in initView.
     */
    private String deviceAddress = "0";

    /**
     * Holds the boxes in the same order as positionIds, so index i here is the view for
     * positionIds.get(i). The size must match the fourteen ids added in initView.
     */
    private CheckBox[] positionCheckBox = new CheckBox[14];

    private List<Integer> positionIds = new ArrayList<>();
    /**
     * The box that is checked now. onCheckedChanged unchecks it when another box is checked, and
     * that is what keeps the choice single.
     */
    private CompoundButton lastPositionCheckBox;
    private List<String> condition = new ArrayList<>();
    /**
     * "0" selects the curtain title and any other value selects the screen title. It is forwarded
     * unchanged to the next activity.
     */
    private String largeClass;

    /**
     * Any event delivered here is logged under the nettyUtil tag and then closes the screen,
     * whatever its message.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_two);
        initView();
        initListener();
    }

    private void initView(){
        // Throws if the launching intent lacks the deviceAddress or largeClass extras, because get
        // returns null and toString is then called on it.
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        addressId = deviceAddress;
        nextConfig = (Button) findViewById(R.id.bt_sure_config);
        nextConfig.setOnClickListener(this);

        largeClass = getIntent().getExtras().get("largeClass").toString();
        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        if (largeClass.equals("0")) {
            mTitleView.setHead(R.string.add_smart_c);
        } else {
            mTitleView.setHead(R.string.add_smart_c_screen);
        }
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

        positionIds.add(R.id.cb_position0);
        positionIds.add(R.id.cb_position1);
        positionIds.add(R.id.cb_position2);
        positionIds.add(R.id.cb_position3);
        positionIds.add(R.id.cb_position4);
        positionIds.add(R.id.cb_position5);
        positionIds.add(R.id.cb_position6);
        positionIds.add(R.id.cb_position7);
        positionIds.add(R.id.cb_position8);
        positionIds.add(R.id.cb_position9);
        positionIds.add(R.id.cb_position10);
        positionIds.add(R.id.cb_position11);
        positionIds.add(R.id.cb_position12);
        positionIds.add(R.id.cb_position13);
        // Listeners are attached before the preselection so that setChecked there runs
        // onCheckedChanged, which records lastPositionCheckBox and addressId.
        for (int i = 0; i < positionIds.size(); i++) {
            positionCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            positionCheckBox[i].setOnCheckedChangeListener(this);
        }
        // Preselects the box for the incoming address: "0" picks box 13, and "n" for n from 1 to
        // 13 picks box n-1. For example, deviceAddress "4" checks box 3 and the listener sets
        // addressId to "3". A value outside "0" to "13" checks nothing and leaves addressId equal
        // to deviceAddress.
        switch (deviceAddress) {
            case "0":
                positionCheckBox[13].setChecked(true);
                // Stores the same view the listener has just stored, since setChecked above
                // already ran onCheckedChanged.
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            case "1":
                positionCheckBox[0].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                positionCheckBox[1].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                positionCheckBox[2].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                positionCheckBox[3].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                positionCheckBox[4].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                positionCheckBox[5].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position5);
                condition.add("5");
                break;
            case "7":
                positionCheckBox[6].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":
                positionCheckBox[7].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                positionCheckBox[8].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":
                positionCheckBox[9].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "11":
                positionCheckBox[10].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position10);
                condition.add("10");
                break;
            case "12":
                positionCheckBox[11].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position11);
                condition.add("11");
                break;
            case "13":
                positionCheckBox[12].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position12);
                condition.add("12");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Builds the hand-off to the first curtain step. ziId must be present in this
            // activity's extras, or toString throws.
            case R.id.bt_sure_config:
                Intent intentNext = new Intent(CurtainTwoActivity.this, CurtainsStepOneActivity.class);
                intentNext.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intentNext.putExtra("deviceType", "009");
                intentNext.putExtra("largeClass", largeClass);
                intentNext.putExtra("isFirst", "1");
                // This first addressId is always replaced by one of the two puts below.
                intentNext.putExtra("addressId", "0");
                intentNext.putExtra("deviceAddress", deviceAddress);
                // Turns the box index back into an address number, the inverse of the
                // preselection: box 13 gives "0" and box i gives i+1, so box 3 sends "4".
                // Integer.valueOf throws NumberFormatException if addressId is not a decimal
                // number, which can happen only when no box was ever checked and deviceAddress was
                // not numeric.
                if (addressId.equals("13")) {
                    intentNext.putExtra("addressId", "0");
                } else {
                    intentNext.putExtra("addressId", String.valueOf(Integer.valueOf(addressId) + 1));
                }
                startActivity(intentNext);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the fourteen position boxes take part in the single-choice logic, and the switch
        // below also matches only those ids.
        if (positionIds.contains(buttonView.getId())) {
            // An uncheck is undone when it would leave no box checked. If the user taps the only
            // checked box, it is checked again. CompoundButton does not notify a second time while
            // it is still dispatching, so this listener is not re-entered and addressId stays as
            // it was.
            if (!isChecked) {
                // 至少保留一个选中项
                boolean result = true;
                for (int i = 0; i < positionCheckBox.length; i++) {
                    if (positionCheckBox[i].isChecked()) {
                        result = false;
                    }
                }
                if (result) {
                    buttonView.setChecked(true);
                }
            } else {
                // Unchecking the previous box re-enters this method with isChecked false. By then
                // the new box is already checked, so the scan above finds it and does not re-check
                // the old one. The null check covers the first call from the preselection, when no
                // box has been stored yet.
                if (lastPositionCheckBox != null) {
                    lastPositionCheckBox.setChecked(false);
                }
                lastPositionCheckBox = buttonView;
            }
        }
        // Maps box cb_positionN to addressId "N", but only when that box becomes checked. An
        // uncheck leaves addressId pointing at the box that replaced it.
        switch (buttonView.getId()) {
            case R.id.cb_position0:
                if (isChecked) {
                    addressId = "0";
                }
                break;
            case R.id.cb_position1:
                if (isChecked) {
                    addressId = "1";
                }
                break;
            case R.id.cb_position2:
                if (isChecked) {
                    addressId = "2";
                }
                break;
            case R.id.cb_position3:
                if (isChecked) {
                    addressId = "3";
                }
                break;
            case R.id.cb_position4:
                if (isChecked) {
                    addressId = "4";
                }
                break;
            case R.id.cb_position5:
                if (isChecked) {
                    addressId = "5";
                }
                break;
            case R.id.cb_position6:
                if (isChecked) {
                    addressId = "6";
                }
                break;
            case R.id.cb_position7:
                if (isChecked) {
                    addressId = "7";
                }
                break;
            case R.id.cb_position8:
                if (isChecked) {
                    addressId = "8";
                }
                break;
            case R.id.cb_position9:
                if (isChecked) {
                    addressId = "9";
                }
                break;
            case R.id.cb_position10:
                if (isChecked) {
                    addressId = "10";
                }
                break;
            case R.id.cb_position11:
                if (isChecked) {
                    addressId = "11";
                }
                break;
            case R.id.cb_position12:
                if (isChecked) {
                    addressId = "12";
                }
                break;
            case R.id.cb_position13:
                if (isChecked) {
                    addressId = "13";
                }
                break;
        }
    }

    private void initListener(){

    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
