/*
 * Lets the user pick one of fourteen curtain positions, shown as check boxes that act like a radio
 * group, starting from the device address passed in the launching intent. Setup attaches the
 * change listener to every box and then checks the box that matches the incoming address. From
 * then on each check updates addressId, the index of the selected box as a string. The confirm
 * handler turns that index back into a device address for the next setup screen, and a message
 * callback returns the result code 250 with position data to the caller before closing.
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
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.version4.fragment.CurtainFragment;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the boxes' check changes and for the confirm button's
 * clicks.
 */
public class CurtainModifyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private TextView tv_curtain_step_two;
    private Button nextConfig;
    /**
     * Holds the fourteen boxes in the same order as positionIds, so array index i is the box whose
     * view id is positionIds.get(i).
     */
    private CheckBox[] positionCheckBox = new CheckBox[14];
    private List<Integer> positionIds = new ArrayList<Integer>();
    /**
     * Tracks the currently checked box so the next checked box can uncheck it, which keeps exactly
     * one position selected.
     */
    private CompoundButton lastPositionCheckBox;
    private String deviceAddress = "0";
    private TitleView mTitleView;
    /**
     * Holds the selected box index, not the device address: device address "0" maps to box 13, and
     * device address n from 1 to 13 maps to box n-1.
     */
    private String addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain_two);
        initView();
        initListener();
    }

    /**
     * Gets the preset box index as a string, for example "13" when deviceAddress is "0".
     */
    private List<String> condition = new ArrayList<>();

    private void initView() {
        // The launching intent must carry a "deviceAddress" extra; getExtras() or get() returning
        // null would throw here. addressId starts as the raw address and stays that way if the
        // switch below matches no case.
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        addressId = deviceAddress;
        tv_curtain_step_two = (TextView) findViewById(R.id.tv_curtain_step_two);
        tv_curtain_step_two.setVisibility(View.GONE);
        nextConfig = (Button) findViewById(R.id.bt_sure_config);
        nextConfig.setOnClickListener(this);
        // The confirm button is hidden, so onClick only runs for it if something makes it visible
        // again.
        nextConfig.setVisibility(View.GONE);
        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        mTitleView.setHead("修改智能窗帘信息");
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                // The launching intent must also carry a "curtainId" extra, or toString() on the
                // missing value throws when the title's function action is tapped.
                updateBlindEntityName(addressId, getIntent().getExtras().get("curtainId").toString());
            }

            @Override
            public void onBack() {
                finish();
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
        // Listeners must be attached before the preset switch below. Its setChecked(true) fires
        // onCheckedChanged, which rewrites addressId to the box index and records
        // lastPositionCheckBox.
        for (int i = 0; i < positionIds.size(); i++) {
            positionCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            positionCheckBox[i].setOnCheckedChangeListener(this);
        }
        // Checks box n-1 for addresses "1" to "13" and box 13 for "0". For example, "5" checks
        // positionCheckBox[4], and its listener sets addressId to "4". Any other address leaves
        // every box unchecked.
        switch (deviceAddress) {
            case "0":
                positionCheckBox[13].setChecked(true);
                // lastPositionCheckBox already points at this box, because the check listener just
                // set it; this line assigns the same view again.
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

    private void updateBlindEntityName(String addressId, String id) {
    }

    @Override
    public void onClick(View v) {
        // Converts the box index back into a device address: box 13 becomes "0", and box k becomes
        // k+1. For example, box 7 sends "8". The second "addressId" put replaces the "0" written
        // just above.
        if (v.getId() == R.id.bt_sure_config) {
            Intent intent = new Intent(CurtainModifyActivity.this, CurtainsStepOneActivity.class);
            // The launching intent must carry a "ziId" extra, or this throws.
            intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
            intent.putExtra("deviceType", "010");
            intent.putExtra("isFirst", "1");
            intent.putExtra("addressId", "0");
            intent.putExtra("deviceAddress", deviceAddress);
            if (addressId.equals("13")) {
                intent.putExtra("addressId", "0");
            } else {
                // Integer.valueOf throws NumberFormatException if addressId is not numeric, which
                // can only happen when the incoming deviceAddress matched no preset case and no
                // box has been checked since.
                intent.putExtra("addressId", String.valueOf(Integer.valueOf(addressId) + 1));
            }
            startActivity(intent);
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Handles only message 169, whose obj must be a BlindTestEntity; the cast throws on any
        // other type.
        if (msg.what == 169) {
            BlindTestEntity tem = ((BlindTestEntity) msg.obj);
            Intent intent = new Intent(CurtainModifyActivity.this, CurtainFragment.class);
            intent.putExtra("devicePosition", tem.getObj().getAddressName());
            intent.putExtra("addressId", tem.getObj().getAddressId());
            // Result code 250 with "devicePosition" and "addressId" extras goes back to whoever
            // started this activity for a result.
            setResult(250, intent);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires both for user taps and for setChecked calls made in code, including the preset in
        // initView and the re-checks below.
        int viewId = buttonView.getId();
        if (positionIds.contains(viewId)) {
            // Runs when a box is unchecked. It scans all fourteen boxes and puts this one back if
            // none of them remain checked, so the user can't clear the selection by tapping the
            // current box.
            if (!isChecked) {
                // keep at least one position selected
                boolean isNul = true;
                for (int i = 0; i < positionCheckBox.length; i++) {
                    if (positionCheckBox[i].isChecked()) {
                        isNul = false;
                    }
                }
                if (isNul) {
                    buttonView.setChecked(true);
                }
            } else {
                // Unchecking the previous box calls this method again with isChecked false. The
                // new box is already checked at that point, so the scan above finds a checked box
                // and leaves the old one cleared. On the first check lastPositionCheckBox is null
                // and nothing is unchecked.
                if (lastPositionCheckBox != null) {
                    lastPositionCheckBox.setChecked(false);
                }
                lastPositionCheckBox = buttonView;
            }
        }
        // Only a check, never an uncheck, changes addressId, so it always names the most recently
        // checked box. For example, tapping cb_position7 sets it to "7".
        switch (viewId) {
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

    /**
     * Under greenrobot EventBus naming, this runs on the main thread for each posted
     * EventBusEntity while the activity is registered. It logs the event message and closes the
     * screen.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
        finish();
    }

    private void initListener() {
    }
}
