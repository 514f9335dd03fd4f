/*
 * Lets the user pick where a device sits from a fixed list of fourteen places and keeps the choice
 * as a numeric code string in deviceAddress. initView reads the current place name from the "name"
 * extra, turns it into its code and shows that place's check mark. onClick then replaces the code
 * on each tap and calls setRightShow so exactly one mark stays visible. The title bar's confirm
 * action calls saveUserInfo while deviceAddress is non-null. callBackUiThread handles message 25
 * by returning the entity's device address to the caller with result code 1002 after one second,
 * and message 26 by toasting its text.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

public class DeviceA2PositionActivity extends BaseActivity {

    /**
     * Title bar whose back action finishes the screen and whose function text, set to the confirm
     * string, runs the save check in onFunction.
     */
    private TitleView mTitleView;


    /**
     * Tappable rows, found by the cb_positionN ids; each row registered in initView sends its tap
     * to onClick.
     */
    private ImageView positionTv0;
    private ImageView positionTv1;
    private ImageView positionTv2;
    private ImageView positionTv3;
    private ImageView positionTv4;
    private ImageView positionTv5;
    private ImageView positionTv6;
    private ImageView positionTv7;
    private ImageView positionTv9;
    private ImageView positionTv10;

    /**
     * Check marks, found by the tv_positionN ids. positionIvN marks the place whose code is N+1,
     * except positionIv13, which marks the place with code "0".
     */
    private ImageView positionIv0;
    private ImageView positionIv1;
    private ImageView positionIv2;
    private ImageView positionIv3;
    private ImageView positionIv4;
    private ImageView positionIv5;
    private ImageView positionIv6;
    private ImageView positionIv7;
    private ImageView positionIv8;
    private ImageView positionIv9;
    private ImageView positionIv10;
    private ImageView positionIv11;
    private ImageView positionIv12;
    private ImageView positionIv13;

    /**
     * Holds the place name from the intent at first. Once a known name or a tapped row has been
     * handled, it holds that place's code, "0" to "13". A name the switch does not know is left as
     * given.
     */
    private String deviceAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_position_4);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Without extras deviceAddress stays null, no mark is shown, and confirm only shows the
        // "position cannot be empty" toast until a row is tapped.
        if(getIntent().getExtras() != null) {
            deviceAddress = (String) getIntent().getExtras().get("name");
        }
        // 头部 TitleView 的标题处理
        mTitleView = (TitleView) findViewById(R.id.title_position_a2);
        mTitleView.setHead(R.string.Position_modification);
        mTitleView.setHeadFuntionTxt(R.string.sure);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // Any non-null value passes, even a name the switch did not recognise, because
                // nothing here checks that it is a code.
                if(deviceAddress != null) {
                    saveUserInfo();
                }else {
                    Toast.makeText(DeviceA2PositionActivity.this,"位置不能为空",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFunctionText() {

            }
        });
        //复选框
        positionTv0 = (ImageView) findViewById(R.id.cb_position0);
        positionTv1 = (ImageView) findViewById(R.id.cb_position1);
        positionTv2 = (ImageView) findViewById(R.id.cb_position2);
        positionTv3 = (ImageView) findViewById(R.id.cb_position3);
        positionTv4 = (ImageView) findViewById(R.id.cb_position4);
        positionTv5 = (ImageView) findViewById(R.id.cb_position5);
        positionTv6 = (ImageView) findViewById(R.id.cb_position6);
        positionTv7 = (ImageView) findViewById(R.id.cb_position7);
        positionTv9 = (ImageView) findViewById(R.id.cb_position9);
        positionTv10 = (ImageView) findViewById(R.id.cb_position10);

        //对勾
        positionIv0 = (ImageView) findViewById(R.id.tv_position0);
        positionIv1 = (ImageView) findViewById(R.id.tv_position1);
        positionIv2 = (ImageView) findViewById(R.id.tv_position2);
        positionIv3 = (ImageView) findViewById(R.id.tv_position3);
        positionIv4 = (ImageView) findViewById(R.id.tv_position4);
        positionIv5 = (ImageView) findViewById(R.id.tv_position5);
        positionIv6 = (ImageView) findViewById(R.id.tv_position6);
        positionIv7 = (ImageView) findViewById(R.id.tv_position7);
        positionIv8 = (ImageView) findViewById(R.id.tv_position8);
        positionIv9 = (ImageView) findViewById(R.id.tv_position9);
        positionIv10 = (ImageView) findViewById(R.id.tv_position10);
        positionIv11 = (ImageView) findViewById(R.id.tv_position11);
        positionIv12 = (ImageView) findViewById(R.id.tv_position12);
        positionIv13 = (ImageView) findViewById(R.id.tv_position13);

        // Passing this works because the activity, through BaseActivity, is a
        // View.OnClickListener, so these taps arrive in onClick below.
        positionTv0.setOnClickListener(this);
        positionTv1.setOnClickListener(this);
        positionTv2.setOnClickListener(this);
        positionTv3.setOnClickListener(this);
        positionTv4.setOnClickListener(this);
        positionTv5.setOnClickListener(this);
        positionTv6.setOnClickListener(this);
        positionTv7.setOnClickListener(this);
        positionTv9.setOnClickListener(this);
        positionTv10.setOnClickListener(this);

        // 位置名称转换为位置编号
        switch (deviceAddress == null ? "" : deviceAddress)
        {
            case "客厅":
                deviceAddress = "1";
                positionIv0.setVisibility(View.VISIBLE);
                break;
            case "主卧":
                deviceAddress = "2";
                positionIv1.setVisibility(View.VISIBLE);
                break;
            case "次卧":
                deviceAddress = "3";
                positionIv2.setVisibility(View.VISIBLE);
                break;
            case "儿童房":
                deviceAddress = "4";
                positionIv3.setVisibility(View.VISIBLE);
                break;
            case "书房":
                deviceAddress = "5";
                positionIv4.setVisibility(View.VISIBLE);
                break;
            case "厨房":
                deviceAddress = "6";
                positionIv5.setVisibility(View.VISIBLE);
                break;
            case "餐厅":
                deviceAddress = "7";
                positionIv6.setVisibility(View.VISIBLE);
                break;
            case "阳台":
                deviceAddress = "8";
                positionIv7.setVisibility(View.VISIBLE);
                break;
            case "门口":
                deviceAddress = "9";
                positionIv8.setVisibility(View.VISIBLE);
                break;
            case "卫生间":
                deviceAddress = "10";
                positionIv9.setVisibility(View.VISIBLE);
                break;
            case "洗手间":
                deviceAddress = "11";
                positionIv10.setVisibility(View.VISIBLE);
                break;
            case "公司":
                deviceAddress = "12";
                positionIv11.setVisibility(View.VISIBLE);
                break;
            case "车库":
                deviceAddress = "13";
                positionIv12.setVisibility(View.VISIBLE);
                break;
            case "其它":
                deviceAddress = "0";
                positionIv13.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_position0:
                deviceAddress = "1";
                setRightShow(true, false, false, false, false, false, false, false, false, false,false,false,false,false);
                break;
            case R.id.cb_position1:
                deviceAddress = "2";
                setRightShow(false, true, false, false, false, false, false, false, false, false,false,false,false,false);
                break;
            case R.id.cb_position2:
                deviceAddress = "3";
                setRightShow(false, false, true, false, false, false, false, false, false, false,false,false,false,false);
                break;
            case R.id.cb_position3:
                deviceAddress = "4";
                setRightShow(false, false, false, true, false, false, false, false, false, false,false,false,false,false);
                break;
            case R.id.cb_position4:
                deviceAddress = "5";
                setRightShow(false, false, false, false, true, false, false, false, false, false,false,false,false,false);
                break;
            case R.id.cb_position5:
                deviceAddress = "6";
                setRightShow(false, false, false, false, false, true, false, false, false, false,false,false,false,false);
                break;
            case R.id.cb_position6:
                deviceAddress = "7";
                setRightShow(false, false, false, false, false, false, true, false, false, false,false,false,false,false);
                break;
            case R.id.cb_position7:
                deviceAddress = "8";
                setRightShow(false, false, false, false, false, false, false, true, false, false,false,false,false,false);
                break;
            case R.id.cb_position8:
                deviceAddress = "9";
                setRightShow(false, false, false, false, false, false, false, false, true, false,false,false,false,false);
                break;
            case R.id.cb_position9:
                deviceAddress = "10";
                setRightShow(false, false, false, false, false, false, false, false, false, true,false,false,false,false);
                break;
            case R.id.cb_position10:
                deviceAddress = "11";
                setRightShow(false, false, false, false, false, false, false, false, false, false, true,false,false,false);
                break;
            case R.id.cb_position11:
                deviceAddress = "12";
                setRightShow(false, false, false, false, false, false, false, false, false, false, false,true,false,false);
                break;
            case R.id.cb_position12:
                deviceAddress = "13";
                setRightShow(false, false, false, false, false, false, false, false, false, false,false,false,true,false);
                break;
            case R.id.cb_position13:
                deviceAddress = "0";
                setRightShow(false, false, false, false, false, false, false, false, false, false, false,false,false,true);
                break;
        }
    }

    /**
     * Takes one flag per check mark, b00 to b13 in the order positionIv0 to positionIv13. True
     * makes a mark VISIBLE; false makes it GONE, so it takes no layout space. Each caller passes a
     * single true, which gives a single-choice display.
     */
    private void setRightShow(boolean b00, boolean b01, boolean b02, boolean b03, boolean b04, boolean b05, boolean b06, boolean b07, boolean b08, boolean b09, boolean b10, boolean b11, boolean b12, boolean b13) {
        if (b00){
            positionIv0.setVisibility(View.VISIBLE);
        }else {
            positionIv0.setVisibility(View.GONE);
        }
        if (b01){
            positionIv1.setVisibility(View.VISIBLE);
        }else {
            positionIv1.setVisibility(View.GONE);
        }
        if (b02){
            positionIv2.setVisibility(View.VISIBLE);
        }else {
            positionIv2.setVisibility(View.GONE);
        }
        if (b03){
            positionIv3.setVisibility(View.VISIBLE);
        }else {
            positionIv3.setVisibility(View.GONE);
        }
        if (b04){
            positionIv4.setVisibility(View.VISIBLE);
        }else {
            positionIv4.setVisibility(View.GONE);
        }
        if (b05){
            positionIv5.setVisibility(View.VISIBLE);
        }else {
            positionIv5.setVisibility(View.GONE);
        }
        if (b06){
            positionIv6.setVisibility(View.VISIBLE);
        }else {
            positionIv6.setVisibility(View.GONE);
        }
        if (b07){
            positionIv7.setVisibility(View.VISIBLE);
        }else {
            positionIv7.setVisibility(View.GONE);
        }
        if (b08){
            positionIv8.setVisibility(View.VISIBLE);
        }else {
            positionIv8.setVisibility(View.GONE);
        }
        if (b09){
            positionIv9.setVisibility(View.VISIBLE);
        }else {
            positionIv9.setVisibility(View.GONE);
        }
        if (b10){
            positionIv10.setVisibility(View.VISIBLE);
        }else {
            positionIv10.setVisibility(View.GONE);
        }
        if (b11){
            positionIv11.setVisibility(View.VISIBLE);
        }else {
            positionIv11.setVisibility(View.GONE);
        }
        if (b12){
            positionIv12.setVisibility(View.VISIBLE);
        }else {
            positionIv12.setVisibility(View.GONE);
        }
        if (b13){
            positionIv13.setVisibility(View.VISIBLE);
        }else {
            positionIv13.setVisibility(View.GONE);
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // Message 25 carries a ModifyDeviceEntity in obj and message 26 carries a plain String;
        // other codes are ignored.
        switch (msg.what) {
            case 25:
                // Declared final so the delayed Runnable can still read the entity after this
                // method has returned.
                final ModifyDeviceEntity entity = (ModifyDeviceEntity) msg.obj;
                ToastUtil.show(this,entity.getMsg());
                // The 1000 ms delay leaves the entity's message on screen for one second before
                // the activity closes.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DeviceA2PositionActivity.this, DeviceDetailActivity.class);
                        // The address sent back under the "data" key is taken from the entity's
                        // obj, not from the local deviceAddress field. It is returned with result
                        // code 1002 for the caller's onActivityResult.
                        intent.putExtra("data", entity.getObj().getDeviceAddress());
                        setResult(1002, intent);
                        finish();
                    }
                }, 1000);
                break;
            case 26:
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    private void saveUserInfo() {

    }
}
