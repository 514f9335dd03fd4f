/*
 * Lets the user move a panel sub-device to one of fourteen checkbox positions and saves the choice
 * to the server. initView reads the current address id, the ziId and the device id from the
 * launching intent. It wires the fourteen boxes as a single-choice group and checks the box that
 * matches the current address. Confirming in the title bar calls updateSubdevice, which turns the
 * selected box index back into an address id and posts it. callBackUiThread reports the outcome
 * and, on success, returns the new address id to the caller. The field position is shared by all
 * of them: it holds the raw address id until the first box is checked, then the box index.
 */
package com.mivoria.z1.ybl.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.DeviceStateEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpadateYblPanelPosActivity extends BaseActivity {
    private TitleView mTitleView;
    /**
     * Boxes by index, filled in positionIds order; the listener's keep-one-checked loop
     * dereferences every slot, so all fourteen must be bound before any box can be unchecked.
     */
    private CheckBox[] positionCheckBox = new CheckBox[7 * 2];
    /**
     * Layout ids in box order; the listener uses contains() on this list to decide whether a
     * changed view is a position box.
     */
    private List<Integer> positionIds = new ArrayList<>();
    /**
     * The most recently checked box; when another box is checked the listener unchecks this one,
     * so the group behaves like radio buttons.
     */
    private CompoundButton lastPositionCheckBox;
    private List<String> condition = new ArrayList<>();
    /**
     * Starts as the address id from the intent and becomes the box index ("0" to "13") once a box
     * is checked; updateSubdevice and the success callback map it back to an address id.
     */
    private String position;
    /**
     * Sent unchanged as the "ziId" request field.
     */
    private String ziId;
    /**
     * Sent unchanged as the "deviceId" request field.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_position);
        // Must run after setContentView, since initView looks up the title and the checkboxes in
        // the inflated layout.
        initView();
    }

    private void initView() {
        // The extras must carry "addressId" and "ziId" as Strings and a non-null "id"; the casts
        // throw ClassCastException on other types, and "id" is read through toString so any type
        // works there.
        position = (String) getIntent().getExtras().get("addressId");
        ziId = (String) getIntent().getExtras().get("ziId");
        id = getIntent().getExtras().get("id").toString();
        mTitleView = (TitleView) findViewById(R.id.title_update_position);
        mTitleView.setHead(R.string.update_position);
        mTitleView.setHeadFuntionTxt(R.string.sure);
        // The confirm text starts dim and is lit only when the user checks a box other than the
        // one currently selected.
        mTitleView.setHeadFuntionTxtColor(false);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                UpadateYblPanelPosActivity.this.finish();
            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {
                // Posts whatever position currently holds, whether or not the user changed the
                // selection.
                updateSubdevice();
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

        // Binds each box in positionIds order, so positionCheckBox[i] is cb_position{i}.
        for (int i = 0; i < positionIds.size(); i++) {
            positionCheckBox[i] = (CheckBox) findViewById(positionIds.get(i));
            positionCheckBox[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Called for both checking and unchecking, including changes made from code
                    // with setChecked.
                    int checkedId = compoundButton.getId();
                    if (positionIds.contains(checkedId)) {
                        if (b) {
                            // Unchecking the previous box re-enters this listener for that box
                            // with b false; the new box is already checked by then, so the
                            // keep-one loop finds it and leaves the old box off.
                            if (lastPositionCheckBox != null) {
                                lastPositionCheckBox.setChecked(false);
                                mTitleView.setHeadFuntionTxtColor(true);//被另外的选中后右上角确定变亮
                            }
                            lastPositionCheckBox = compoundButton;
                        } else {
                            // keep at least one box checked
                            boolean canCheckQuit = true;
                            // The box that fired is already off when this runs, so the loop sees
                            // it as unchecked; if no other box is on, it is turned back on.
                            // Example: only box 3 is checked and the user taps it, so it goes off,
                            // the loop finds nothing checked and box 3 is re-checked.
                            for (int i = 0; i < positionCheckBox.length; i++) {
                                if (positionCheckBox[i].isChecked()) {
                                    canCheckQuit = false;
                                }
                            }
                            if (canCheckQuit) {
                                compoundButton.setChecked(true);
                            }
                        }
                    }
                    // Checking box N sets position to the string "N"; unchecking leaves position
                    // unchanged, so after any change it names the most recently checked box.
                    switch (checkedId) {
                        case R.id.cb_position0:
                            if (b) {
                                position = "0";
                            }
                            break;

                        case R.id.cb_position1:
                            if (b) {
                                position = "1";
                            }
                            break;

                        case R.id.cb_position2:
                            if (b) {
                                position = "2";
                            }
                            break;

                        case R.id.cb_position3:
                            if (b) {
                                position = "3";
                            }
                            break;

                        case R.id.cb_position4:
                            if (b) {
                                position = "4";
                            }
                            break;

                        case R.id.cb_position5:
                            if (b) {
                                position = "5";
                            }
                            break;
                        case R.id.cb_position6:
                            if (b) {
                                position = "6";
                            }
                            break;
                        case R.id.cb_position7:
                            if (b) {
                                position = "7";
                            }
                            break;
                        case R.id.cb_position8:
                            if (b) {
                                position = "8";
                            }
                            break;
                        case R.id.cb_position9:
                            if (b) {
                                position = "9";
                            }
                            break;
                        case R.id.cb_position10:
                            if (b) {
                                position = "10";
                            }
                            break;
                        case R.id.cb_position11:
                            if (b) {
                                position = "11";
                            }
                            break;
                        case R.id.cb_position12:
                            if (b) {
                                position = "12";
                            }
                            break;
                        case R.id.cb_position13:
                            if (b) {
                                position = "13";
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // address id N is shown on box N-1, address id 0 on the last box
        switch (position) {
            // Each setChecked(true) below fires the listener right away, which turns position from
            // the address id into the box index. That happens while lastPositionCheckBox is still
            // null, so the confirm text stays dim and no other box gets unchecked.
            // lastPositionCheckBox is assigned only afterwards.
            case "0":
                // Example: address id "0" checks box 13, the listener sets position to "13", and
                // updateSubdevice later sends "0" again if the user confirms without changing
                // anything.
                positionCheckBox[13].setChecked(true);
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
            // Unknown address id: no box is checked, lastPositionCheckBox stays null and position
            // keeps the raw id until the user picks a box. The first pick then only records that
            // box without lighting the confirm text.
            default:
                break;
            // Case order does not matter in a Java switch, so "13" after default still maps to box
            // 12.
            case "13":
                positionCheckBox[12].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position12);
                condition.add("12");
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // 194 signals a successful update; 195 signals a failure with the text to show in msg.obj.
        switch (msg.what) {
            case 194:
                ToastUtil.show(UpadateYblPanelPosActivity.this, "修改成功");

                // Waits one second before finishing, so the success toast stays up while the
                // screen is still open.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(UpadateYblPanelPosActivity.this, YblPanelDetailActivity.class);
                           // Same index-to-address mapping as updateSubdevice: box 13 gives "0"
                           // and box k gives k+1, so position "4" returns "5" as the "data" extra
                           // with result code 1002.
                           if(position.equals("13")){
                               intent.putExtra("data","0");
                           }else {
                               intent.putExtra("data", String.valueOf(Integer.valueOf(position)+1));
                           }
                        setResult(1002, intent);
                        UpadateYblPanelPosActivity.this.finish();
                    }
                }, 1000);
                break;
            case 195:
                ToastUtil.show(UpadateYblPanelPosActivity.this, (String)msg.obj);
                break;
            default:
                break;
        }
    }


    private void updateSubdevice() {
        // Builds the form values for the update request from the fields read in initView plus the
        // chosen position.
        NetWorkUtil util = NetWorkUtil.instans();
        HashMap<String, String> values = new HashMap<>();
        values.put("deviceId", id);
        // Fixed device type code sent with every update from this screen.
        values.put("deviceType", "018");
        values.put("ziId", ziId);
        // Inverse of the switch in initView: box index 13 becomes address id "0", and any other
        // index k becomes k+1, so index "0" is sent as "1".
        if(position.equals("13")){
            values.put("addressId", "0");
        }else {
            values.put("addressId", String.valueOf(Integer.valueOf(position) + 1));
        }
        // The outcome is turned into message 194 or 195 and passed to callBackUiThread, which
        // shows it and, on success, finishes the screen.
        util.requestPostByAsynewApi("/zidevice/updateSubDevice", values, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("queryDeviceLastInfo", "ShareDeviceActivity onSuccess()" + response);
                // A flag of 1 in the parsed response counts as success; any other flag sends the
                // server's msg text to the failure toast.
                DeviceStateEntity msg = JSON.parseObject(response, DeviceStateEntity.class);
                if (1 == msg.getFlag()) {
                    Message msgTemp = getHandler().obtainMessage(194);
                    msgTemp.obj = msg;
                    // callBackUiThread is called directly rather than sent through the handler, so
                    // it runs on the thread that NetWorkUtil uses for this callback.
                    callBackUiThread(msgTemp);
                } else {
                    Message msgTemp = getHandler().obtainMessage(195);
                    msgTemp.obj = msg.getMsg();
                    callBackUiThread(msgTemp);
                }

            }

            @Override
            public void onFail(String message) {
                // The failure text from NetWorkUtil is shown as is, through the same 195 path as a
                // server-side rejection.
                Message msgTemp = getHandler().obtainMessage(195);
                msgTemp.obj = message;
                callBackUiThread(msgTemp);

            }
        });
    }
}
