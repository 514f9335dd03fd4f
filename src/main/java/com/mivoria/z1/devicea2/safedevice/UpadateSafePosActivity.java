/*
 * Lets the user pick one of fourteen position check boxes, then shows a toast and closes the
 * screen when a result message arrives. onCreate inflates the layout and runs initView. initView
 * reads the "addressId", "ziId" and "id" extras, wires the title bar, gives each box the same
 * check listener, and finally checks the box that matches the incoming position. The listener
 * keeps the boxes mutually exclusive through lastPositionCheckBox and writes the chosen box's
 * index into position. callBackUiThread reacts to message 194 with a toast and finishes one second
 * later.
 */
package com.mivoria.z1.devicea2.safedevice;

import android.os.Bundle;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 设备位置
 */
public class UpadateSafePosActivity extends BaseActivity {

    private TitleView mTitleView;
    /**
     * Starts as the "addressId" extra. Once a box is checked, it holds that box's index as a
     * string, from "0" to "13".
     */
    private String position;
    private String id;
    private String ziId;
    /**
     * Sized to match the fourteen ids added to positionIds. The binding loop indexes this array by
     * the list's size, so adding an id without enlarging the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private CheckBox[] positionCheckBox = new CheckBox[14];
    private List<Integer> positionIds = new ArrayList<>();
    /**
     * Receives the index string of the box checked from the incoming position. For example,
     * position "6" adds "5".
     */
    private List<String> condition = new ArrayList<>();
    /**
     * The box checked most recently. The listener unchecks it when another box is checked, which
     * makes the fourteen boxes act as a single choice.
     */
    private CompoundButton lastPositionCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_position);

        // Must run after setContentView, because initView looks up the title view and the check
        // boxes in the inflated layout.
        initView();
    }

    private void initView() {

        // getExtras() must be non-null and "id" must be present, or these lines throw
        // NullPointerException. "addressId" must also be non-null, because the string switch at
        // the end of initView dereferences position.
        position = (String) getIntent().getExtras().get("addressId");
        ziId = (String) getIntent().getExtras().get("ziId");
        id = getIntent().getExtras().get("id").toString();
        mTitleView = findViewById(R.id.title_update_position);
        mTitleView.setHead(R.string.update_position);
        mTitleView.setHeadFuntionTxt(R.string.sure);

        // Called with false here and with true by the check listener, once a previously checked
        // box has been unchecked in favour of another.
        mTitleView.setHeadFuntionTxtColor(false);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                updateSafetyEntity();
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

        for (int i = 0; i < positionIds.size(); i++) {
            // Each id must exist in activity_update_position, or setOnCheckedChangeListener below
            // throws NullPointerException.
            positionCheckBox[i] = findViewById(positionIds.get(i));
            positionCheckBox[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A local view id that shadows the id field read from the intent.
                    int id = buttonView.getId();
                    if (positionIds.contains(id)) {
                        if (isChecked) {
                            // Unchecking the previous box re-enters this listener with isChecked
                            // false. That nested call finds the newly checked box still checked,
                            // so it changes nothing.
                            if (lastPositionCheckBox != null) {
                                lastPositionCheckBox.setChecked(false);
                                mTitleView.setHeadFuntionTxtColor(true);
                            }
                            lastPositionCheckBox = buttonView;
                        } else {
                            // The user unchecked the selected box. If that leaves no box checked,
                            // the box is checked again, so a selection once made cannot be
                            // cleared.
                            boolean flag = true;
                            for (int i = 0; i < positionCheckBox.length; i++) {
                                if (positionCheckBox[i].isChecked()) {
                                    flag = false;
                                }
                            }
                            if (flag) {//所有checkbox都没有被选择
                                buttonView.setChecked(true);
                            }
                        }
                    }
                    // Each box maps to its own index: checking cb_position7 sets position to "7".
                    // Unchecking leaves position unchanged.
                    switch (id) {
                        case R.id.cb_position0:
                            if (isChecked) {
                                position = "0";
                            }
                            break;
                        case R.id.cb_position1:
                            if (isChecked) {
                                position = "1";

                            }

                            break;
                        case R.id.cb_position2:
                            if (isChecked) {
                                position = "2";
                            }
                            break;
                        case R.id.cb_position3:
                            if (isChecked) {
                                position = "3";
                            }
                            break;
                        case R.id.cb_position4:
                            if (isChecked) {
                                position = "4";
                            }
                            break;
                        case R.id.cb_position5:
                            if (isChecked) {
                                position = "5";
                            }
                            break;
                        case R.id.cb_position6:
                            if (isChecked) {
                                position = "6";

                            }

                            break;

                        case R.id.cb_position7:
                            if (isChecked) {
                                position = "7";

                            }

                            break;
                        case R.id.cb_position8:
                            if (isChecked) {
                                position = "8";

                            }

                            break;
                        case R.id.cb_position9:
                            if (isChecked) {
                                position = "9";

                            }

                            break;
                        case R.id.cb_position10:
                            if (isChecked) {
                                position = "10";

                            }

                            break;
                        case R.id.cb_position11:
                            if (isChecked) {
                                position = "11";

                            }

                            break;
                        case R.id.cb_position12:
                            if (isChecked) {
                                position = "12";

                            }

                            break;
                        case R.id.cb_position13:
                            if (isChecked) {

                                position = "13";
                            }
                            break;
                        default:
                            break;
                    }
                }
            }) ;
        }
        // The incoming value checks the box one index lower, with "0" mapped to the last box. For
        // example, "6" checks positionCheckBox[5] and adds "5" to condition. Each setChecked call
        // here also runs the listener above, which already records the box in
        // lastPositionCheckBox.
        switch (position) {
            case "1":
                // lastPositionCheckBox is still null at this point, so this first check does not
                // enable the title function text.
                positionCheckBox[0].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position0);
                condition.add("0");
                break;
            case "2":
                positionCheckBox[1].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position1);
                condition.add("1");
                break;
            case "3":
                positionCheckBox[2].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position2);
                condition.add("2");
                break;
            case "4":
                positionCheckBox[3].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position3);
                condition.add("3");
                break;
            case "5":
                positionCheckBox[4].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position4);
                condition.add("4");
                break;
            case "6":
                positionCheckBox[5].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position5);
                condition.add("5");

                break;
            case "7":
                positionCheckBox[6].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position6);
                condition.add("6");
                break;
            case "8":

                positionCheckBox[7].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position7);
                condition.add("7");
                break;
            case "9":
                positionCheckBox[8].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position8);
                condition.add("8");
                break;
            case "10":

                positionCheckBox[9].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position9);
                condition.add("9");
                break;
            case "11":

                positionCheckBox[10].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position10);
                condition.add("10");
                break;

            case "12":

                positionCheckBox[11].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position11);
                condition.add("11");
                break;

            case "13":


                positionCheckBox[12].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position12);
                condition.add("12");
                break;
            case "0":

                positionCheckBox[13].setChecked(true);
                lastPositionCheckBox = findViewById(R.id.cb_position13);
                condition.add("13");
                break;
            // Any other value leaves every box unchecked and lastPositionCheckBox null.
            default:
                break;


        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Only message 194 is handled; any other what value is ignored.
        if (msg.what == 194) {
            ToastUtil.show(UpadateSafePosActivity.this, "修改成功");
            // The toast shows at once, and finish is posted 1000 ms later on the handler from
            // getHandler(), so the screen stays up for that second.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },1000);
        }

    }
    private void updateSafetyEntity() {

    }


}
