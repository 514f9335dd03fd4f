/*
 * Lets the user pick a light's type and one of fourteen positions, then hands the choice back to
 * the calling screen as an activity result. initView reads the device address and type code from
 * the launching intent. It preselects the matching position checkbox and type mark. onClick
 * changes the type, and onCheckedChanged keeps one position box checked at a time while recording
 * its index in addressId. Saving from the title bar converts that index back to a device address
 * and finishes with result 250. A message 169 arriving in callBackUiThread instead finishes with
 * result 1009, built from a LightEntity.
 */
package com.mivoria.z1.ybl.light;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.childdevice.Light4Activity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing a light's type and position. It is the change listener for its fourteen
 * position checkboxes and, through initListener and onClick, the click handler for the eight type
 * images.
 */
public class YblLightModifyActivity  extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Tappable images, one per light type. onClick maps each image to a type code from "0" to "7".
     */
    private ImageView dengGuangIv;
    private ImageView tongDengIv;
    private ImageView dengDaiIv;
    private ImageView sheDengIv;
    private ImageView biDengIv;
    private ImageView diaoDengIv;
    private ImageView langDengIv;
    private ImageView paqiIv;

    /**
     * Selection marks paired with the images above. After initView and after every onClick, only
     * the mark for the current type code is visible.
     */
    private ImageView dengGuangMark;
    private ImageView tongDengMark;
    private ImageView dengDaiMark;
    private ImageView sheDengMark;
    private ImageView biDengMark;
    private ImageView diaoDengMark;
    private ImageView langDengMark;
    private ImageView paqiMark;

    private TitleView mTitleView;
    /**
     * Current type code. The "0" default is overwritten in initView by the intent's lightType
     * extra, and onClick replaces it when an image is tapped.
     */
    private String lightType1="0";
    private String lightId;
    /**
     * Starts as the raw device address, but becomes the index of the checked position box once
     * initView checks one. onFunction turns it back into a device address.
     */
    private String addressId;
    /**
     * One slot per id in positionIds. The loop in initView fills every slot, which
     * onCheckedChanged relies on when it scans the whole array.
     */
    private  CheckBox [] positionCheckBox=new CheckBox[14];
    private List<Integer> positionIds=new ArrayList<Integer>();
    /**
     * The position box that was checked most recently, unchecked by onCheckedChanged when another
     * box is checked.
     */
    private CompoundButton lastPositionCheckBox;
    private String deviceAddress="0";
    /**
     * Receives the index of the box preselected in initView, as a string.
     */
    private List<String> condition=new ArrayList<String>();
    private  LoadingDialog mLoadingDialog;

    /**
     * Any EventBusEntity delivered here is logged under the "nettyUtil" tag and closes the screen
     * without setting a result.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil",event.getMsg());
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_modify);
        // initView must run first: initListener dereferences the image fields that initView fills,
        // and would throw NullPointerException on nulls.
        initView();
        initListener();
    }

    private void initView() {
        // The launching intent must carry deviceAddress, lightType and lightId extras. A missing
        // one makes get return null, and toString then throws.
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        lightType1 = getIntent().getExtras().get("lightType").toString();
        lightId= getIntent().getExtras().get("lightId").toString();
        // Holds the raw address only until the initial setChecked below fires onCheckedChanged and
        // replaces it with a box index.
        addressId=deviceAddress;
        dengGuangIv = (ImageView) findViewById(R.id.iv_deng_guang);
        tongDengIv = (ImageView) findViewById(R.id.iv_tong_deng);
        dengDaiIv = (ImageView) findViewById(R.id.iv_deng_dai);
        sheDengIv = (ImageView) findViewById(R.id.iv_she_deng);
        biDengIv = (ImageView) findViewById(R.id.iv_bi_deng);
        diaoDengIv = (ImageView) findViewById(R.id.iv_diao_deng);
        langDengIv = (ImageView) findViewById(R.id.iv_lang_deng);
        paqiIv = (ImageView) findViewById(R.id.iv_pai_qi);

        dengGuangMark = (ImageView) findViewById(R.id.iv_deng_guang_mark);
        tongDengMark = (ImageView) findViewById(R.id.iv_tong_deng_mark);
        dengDaiMark = (ImageView) findViewById(R.id.iv_deng_dai_mark);
        sheDengMark = (ImageView) findViewById(R.id.iv_she_deng_mark);
        biDengMark = (ImageView) findViewById(R.id.iv_bi_deng_mark);
        diaoDengMark = (ImageView) findViewById(R.id.iv_diao_deng_mark);
        langDengMark = (ImageView) findViewById(R.id.iv_lang_deng_mark);
        paqiMark = (ImageView) findViewById(R.id.iv_pai_qi_mark);
        mTitleView = (TitleView) findViewById(R.id.title_switcher_two);
        mTitleView.setHead(R.string.Edit_smart_switch_panel);
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {//保存
                // The result carries the type code and a device address rebuilt from the checked
                // box index. For example, box 4 gives addressId "4", which is saved as "5", and
                // box 13 is saved as "0".
                Intent intent = new Intent(YblLightModifyActivity.this, YblLightListActivity.class);
                intent.putExtra("lightType", lightType1);
                    // checkbox positions are one behind the device addresses, wrapping at 13
                    if(addressId.equals("13")){
                        intent.putExtra("addressId","0");
                    }else{
                        // Integer.valueOf needs addressId to be a numeric string, which holds once
                        // a position box has been checked.
                        intent.putExtra("addressId",String.valueOf(Integer.valueOf(addressId).intValue()+1));
                    }

                // Result code 250 is what the caller receives for a save. The entity message path
                // in callBackUiThread uses 1009 instead.
                setResult(250,intent);
                finish();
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
        // The listeners must be attached before the initial check below. Otherwise addressId would
        // keep the raw device address instead of the position index. positionCheckBox has 14 slots to
        // match the 14 ids added above, so adding an id without growing the array overflows it.
        for (int i=0;i<positionIds.size();i++){
            // Each id must belong to a CheckBox in activity_light_modify, or the cast fails.
            positionCheckBox[i] = (CheckBox) findViewById((positionIds.get(i)));
            positionCheckBox[i].setOnCheckedChangeListener(this);
        }
        // Device address N selects box N-1, and address "0" selects box 13; save applies the
        // inverse of this mapping. lastPositionCheckBox is set here so that the first user selection
        // unchecks this box.
        switch (deviceAddress){
            case "0":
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
            case "13":
                positionCheckBox[12].setChecked(true);
                lastPositionCheckBox = (CompoundButton) findViewById(R.id.cb_position12);
                condition.add("12");
                break;
        }
        // Shows the mark for the incoming type code. An unknown code falls to default and shows
        // the first mark, but lightType1 keeps the unknown value until the user taps an image.
        switch (lightType1){
            case "0":
                dengGuangMark.setVisibility(View.VISIBLE);
                break;
            case "1":
                tongDengMark.setVisibility(View.VISIBLE);
                break;
            case "2":
                dengDaiMark.setVisibility(View.VISIBLE);
                break;
            case "3":
                sheDengMark.setVisibility(View.VISIBLE);
                break;
            case "4":
                biDengMark.setVisibility(View.VISIBLE);
                break;
            case "5":
                diaoDengMark.setVisibility(View.VISIBLE);
                break;
            case "6":
                langDengMark.setVisibility(View.VISIBLE);
                break;
            case "7":
                paqiMark.setVisibility(View.VISIBLE);
                break;

            default:
                dengGuangMark.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Registers the activity itself, so every tap on a type image reaches onClick.
     */
    private void initListener(){
        dengGuangIv.setOnClickListener(this);
        tongDengIv.setOnClickListener(this);
        dengDaiIv.setOnClickListener(this);
        sheDengIv.setOnClickListener(this);
        biDengIv.setOnClickListener(this);
        diaoDengIv.setOnClickListener(this);
        langDengIv.setOnClickListener(this);
        paqiIv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case stores the type code and makes only its own mark visible. The code-to-image
        // pairs must match the lightType1 switch in initView, or the preselected mark and the
        // saved code will disagree.
        switch (v.getId()){
            case R.id.iv_bi_deng:
                lightType1="4";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.VISIBLE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);

            	break;
            case R.id.iv_deng_dai:
                lightType1="2";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.VISIBLE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
            	break;
            case R.id.iv_deng_guang:
                lightType1="0";
                dengGuangMark.setVisibility(View.VISIBLE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
            	break;
            case R.id.iv_diao_deng:
                lightType1="5";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.VISIBLE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
            	break;
            case R.id.iv_lang_deng:
                lightType1="6";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.VISIBLE);
                paqiMark.setVisibility(View.GONE);
            	break;
            case R.id.iv_pai_qi:
                lightType1="7";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.VISIBLE);
            	break;
            case R.id.iv_she_deng:
                lightType1="3";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.VISIBLE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
            	break;
            case R.id.iv_tong_deng:
                lightType1="1";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.VISIBLE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
            	break;

        }
    }

    /**
     * Creates and immediately shows a LoadingDialog, kept in mLoadingDialog so callBackUiThread
     * can dismiss it when a reply arrives.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // For message 169, msg.obj must be a LightEntity whose getObj() returns address
                // name, light type and address id. toString is called on each, so none may be
                // null.
                LightEntity lightEntity = (LightEntity) msg.obj;
                Intent intent=new Intent(this, Light4Activity.class);
                intent.putExtra("devicePosition", lightEntity.getObj().getAddressName().toString());
                intent.putExtra("lightType",lightEntity.getObj().getLightType().toString());
                intent.putExtra("addressId",lightEntity.getObj().getAddressId().toString());
                // Returns the entity's position name, type and address id under result code 1009,
                // then closes the screen.
                setResult(1009,intent);
                finish();
                break;
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // For message 170, msg.obj is a String shown as a toast. The screen stays open so
                // the user can try again.
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id=buttonView.getId();
        if(positionIds.contains(id)){
            // The scan covers all fourteen boxes. Only when none is left checked, meaning the user
            // tapped the sole checked box, is that box re-checked, so a position can never be
            // cleared.
            if (!isChecked) {
                boolean canNotRemove = true;
                for (int i = 0; i < positionCheckBox.length; i++) {
                    if (positionCheckBox[i].isChecked()) {
                        canNotRemove = false;
                    }
                }
                if (canNotRemove) {
                    buttonView.setChecked(true);
                }
            } else {
                if (lastPositionCheckBox != null) {// keep only one position checked
                    lastPositionCheckBox.setChecked(false);
                }
                // During the initial check in initView, lastPositionCheckBox is still null, so
                // nothing is unchecked and that box becomes the first last box.
                lastPositionCheckBox = buttonView;
            }

        }
        // Box N sets addressId to the string N, and only on a check. The nested uncheck of the
        // previous box falls through without changing addressId, so the newly checked box's value
        // stands.
        switch (id){
        	case R.id.cb_position0:
                if (isChecked) {
                    addressId="0";
                }
        		break;
        	case R.id.cb_position1:
                if (isChecked) {
                    addressId="1";
                }            
        		break;
        	case R.id.cb_position10:
                if (isChecked) {
                    addressId="10";
                }
        		break;
        	case R.id.cb_position11:
                if (isChecked) {
                    addressId="11";
                }
        		break;
        	case R.id.cb_position12:
                if (isChecked) {
                    addressId="12";
                }
        		break;
        	case R.id.cb_position13:
                if (isChecked) {
                    addressId="13";
                }
        		break;
        	case R.id.cb_position2:
                if (isChecked) {
                    addressId="2";
                }
        		break;
        	case R.id.cb_position3:
                if (isChecked) {
                    addressId="3";
                }
        		break;
        	case R.id.cb_position4:
                if (isChecked) {
                    addressId="4";
                }
        		break;
        	case R.id.cb_position5:
                if (isChecked) {
                    addressId="5";
                }
        		break;
        	case R.id.cb_position6:
                if (isChecked) {
                    addressId="6";
                }
        		break;
        	case R.id.cb_position7:
                if (isChecked) {
                    addressId="7";
                }
        		break;
        	case R.id.cb_position8:
                if (isChecked) {
                    addressId="8";
                }
        		break;
        	case R.id.cb_position9:
                if (isChecked) {
                    addressId="9";
                }
        		break;

        }
    }
}
