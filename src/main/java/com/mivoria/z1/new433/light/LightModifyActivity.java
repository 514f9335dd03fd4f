/*
 * Runs a screen for editing one light: it reads the device address, light type and light id from
 * the launching intent, then shows fourteen position check boxes that act as a single choice and
 * eight type images, each with a mark view. The checked box sets addressId and the tapped image
 * sets lightType1. The title's save button passes addressId and lightId to updateLightEntityName.
 * When callBackUiThread receives a message carrying a LightEntity, it hands that light's name,
 * type and address back to the caller through setResult and finishes; a message carrying text
 * shows it as a toast instead.
 */
package com.mivoria.z1.new433.light;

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
 * Implements OnCheckedChangeListener so that all fourteen position boxes report to one
 * onCheckedChanged method.
 */
public class LightModifyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private TitleView mTitleView;
    private ImageView paqiIv;
    private ImageView langDengIv;
    private ImageView diaoDengIv;
    private ImageView biDengIv;
    private ImageView sheDengIv;
    private ImageView dengDaiIv;
    private ImageView tongDengIv;
    private ImageView dengGuangIv;

    private ImageView dengGuangMark;
    private ImageView tongDengMark;
    private ImageView dengDaiMark;
    private ImageView sheDengMark;
    private ImageView biDengMark;
    private ImageView diaoDengMark;
    private ImageView langDengMark;
    private ImageView paqiMark;
    /**
     * Type code "0" to "7" of the marked image. It starts from the intent's "lightType" extra and
     * is replaced by onClick.
     */
    private String lightType1 = "0";
    /**
     * Sized 14 to match the fourteen ids in positionIds. The setup loop indexes both together, so
     * adding an id without enlarging this array throws ArrayIndexOutOfBoundsException.
     */
    private CheckBox[] positionCheckBox = new CheckBox[14];
    private List<Integer> positionIds = new ArrayList<>();
    /**
     * The box currently checked. onCheckedChanged unchecks it when another box becomes checked,
     * which makes the fourteen boxes behave as a single choice.
     */
    private CompoundButton lastPositionCheckBox;
    /**
     * Logs the event's message and closes the screen, whatever the event holds.
     */
    public void onEventMainThread(EventBusEntity event){
        Log.e("nettyUtil",event.getMsg());
        finish();
    }
    private String deviceAddress="0";
    private List<String> condition = new ArrayList<>();
    private String lightId;
    /**
     * Position number of the checked box. It starts equal to deviceAddress and is overwritten
     * whenever a box becomes checked.
     */
    private String addressId;
    /**
     * Created only by initLoadDialog. The null check in callBackUiThread covers the case where it
     * was never created.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_modify);
        // initView must run first, because initListener attaches listeners to the image fields
        // that initView assigns. Reversing the order would throw NullPointerException.
        initView();
        initListener();
    }

    private void initView() {
        // The intent must carry all three extras. A missing key makes get return null, and the
        // toString call then throws NullPointerException.
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        lightType1 = getIntent().getExtras().get("lightType").toString();

        lightId = getIntent().getExtras().get("lightId").toString();
        addressId =deviceAddress;

        dengGuangIv       = (ImageView) findViewById(R.id.iv_deng_guang);
        tongDengIv        = (ImageView) findViewById(R.id.iv_tong_deng);
        dengDaiIv         = (ImageView) findViewById(R.id.iv_deng_dai);
        sheDengIv         = (ImageView) findViewById(R.id.iv_she_deng);
        biDengIv          = (ImageView) findViewById(R.id.iv_bi_deng);
        diaoDengIv        = (ImageView) findViewById(R.id.iv_diao_deng);
        langDengIv        = (ImageView) findViewById(R.id.iv_lang_deng);
        paqiIv            = (ImageView) findViewById(R.id.iv_pai_qi);

        dengGuangMark    = (ImageView) findViewById(R.id.iv_deng_guang_mark);
        tongDengMark     = (ImageView) findViewById(R.id.iv_tong_deng_mark);
        dengDaiMark      = (ImageView) findViewById(R.id.iv_deng_dai_mark);
        sheDengMark      = (ImageView) findViewById(R.id.iv_she_deng_mark);
        biDengMark       = (ImageView) findViewById(R.id.iv_bi_deng_mark);
        diaoDengMark     = (ImageView) findViewById(R.id.iv_diao_deng_mark);
        langDengMark     = (ImageView) findViewById(R.id.iv_lang_deng_mark);
        paqiMark         = (ImageView) findViewById(R.id.iv_pai_qi_mark);

        mTitleView        = (TitleView) findViewById(R.id.title_switcher_two);
        mTitleView.setHead(R.string.Edit_smart_switch_panel);
        mTitleView.setHeadFuntionTxt(R.string.save);

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
              // Saves with addressId, the number of the chosen box, rather than the raw
              // deviceAddress. For example, deviceAddress "5" with no change saves "4".
              updateLightEntityName(addressId,lightId);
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
        // Each setOnCheckedChangeListener call is made before any box is checked below, so the
        // setChecked calls in the next switch already run onCheckedChanged.
        for(int i=0;i<positionIds.size();i++){
            positionCheckBox[i] = (CheckBox)findViewById(positionIds.get(i).intValue());
            positionCheckBox[i].setOnCheckedChangeListener(this);
        }
        // Device address "1" to "13" selects box 0 to 12, and "0" selects box 13. Any other value
        // checks no box, leaving lastPositionCheckBox null and addressId equal to deviceAddress.
        switch (deviceAddress) {
            case "0":
                // This runs onCheckedChanged, which sets addressId to the box's own number and
                // lastPositionCheckBox to this box. For example, deviceAddress "0" leaves addressId
                // "13", and "1" leaves addressId "0".
                positionCheckBox[13].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position13);
                // Records the checked box's index as a string. For example, deviceAddress "0" adds
                // "13".
                condition.add(13 + "");
                break;
            case "1":
                positionCheckBox[0].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position0);
                condition.add(0 + "");
                break;
            case "2":
                positionCheckBox[1].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position1);
                condition.add(1 + "");
                break;
            case "3":
                positionCheckBox[2].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position2);
                condition.add(2 + "");
                break;
            case "4":
                positionCheckBox[3].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position3);
                condition.add(3 + "");
                break;
            case "5":
                positionCheckBox[4].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position4);
                condition.add(4 + "");
                break;
            case "6":
                positionCheckBox[5].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position5);
                condition.add(5 + "");
                break;
            case "7":
                positionCheckBox[6].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position6);
                condition.add(6 + "");
                break;
            case "8":
                positionCheckBox[7].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position7);
                condition.add(7 + "");
                break;
            case "9":
                positionCheckBox[8].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position8);
                condition.add(8 + "");
                break;
            case "10":
                positionCheckBox[9].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position9);
                condition.add(9 + "");
                break;
            case "11":
                positionCheckBox[10].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position10);
                condition.add(10 + "");
                break;
            case "12":
                positionCheckBox[11].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position11);
                condition.add(11 + "");
                break;
            case "13":
                positionCheckBox[12].setChecked(true);
                lastPositionCheckBox = (CompoundButton)findViewById(R.id.cb_position12);
                condition.add(12 + "");
                break;
        }
        // Shows only the mark that matches the type code. The other marks keep whatever visibility
        // the layout gives them.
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
            // An unknown code marks the first image, the same one as "0", but lightType1 keeps the
            // unknown value until the user taps an image.
            default:
                dengGuangMark.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initListener() {
        // Each image sends its clicks to onClick below, which finds the tapped image by its view
        // id.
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
    public void onClick( View v) {
        // Each image case stores that image's type code, using the same "0" to "7" order as
        // initView, and makes only that image's mark visible. For example, tapping iv_bi_deng sets
        // "4" and hides the other seven marks.
        switch (v.getId()){
            case R.id.iv_deng_guang: //灯光
                lightType1 ="0";
                dengGuangMark.setVisibility(View.VISIBLE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_tong_deng://筒灯
            lightType1 ="1";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.VISIBLE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_deng_dai: //灯带
                lightType1 ="2";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.VISIBLE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_she_deng:  //射灯
                lightType1 ="3";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.VISIBLE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_bi_deng: //壁灯
                lightType1 ="4";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.VISIBLE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_diao_deng: //吊灯
                lightType1 ="5";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.VISIBLE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_lang_deng: //廊灯
                lightType1 ="6";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.VISIBLE);
                paqiMark.setVisibility(View.GONE);
                break;
            case R.id.iv_pai_qi://排气
                lightType1 ="7";
                dengGuangMark.setVisibility(View.GONE);
                tongDengMark.setVisibility(View.GONE);
                dengDaiMark.setVisibility(View.GONE);
                sheDengMark.setVisibility(View.GONE);
                biDengMark.setVisibility(View.GONE);
                diaoDengMark.setVisibility(View.GONE);
                langDengMark.setVisibility(View.GONE);
                paqiMark.setVisibility(View.VISIBLE);
                break;
            // A click from any other view changes neither lightType1 nor the marks.
            default:
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {

        // Handles the two message codes below; other values of what are ignored.
        switch (msg.what){
            // Expects msg.obj to be a LightEntity whose getObj() values are non-null, because each
            // value is converted with toString.
            case 169:

                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                LightEntity light = (LightEntity) msg.obj;
                Intent intent = new Intent(LightModifyActivity.this, Light4Activity.class);
                // The caller receives the saved light's address name under "devicePosition", along
                // with its type and address id.
                intent.putExtra("devicePosition",light.getObj().getAddressName().toString());
                intent.putExtra("lightType",light.getObj().getLightType().toString());
                intent.putExtra("addressId",light.getObj().getAddressId().toString());
                // The caller receives result code 1009 together with these extras once finish
                // closes this screen.
                setResult(1009, intent);
                finish();
                break;
            // Expects msg.obj to be the text to show. The loading dialog is dismissed first so
            // that the toast stays visible.
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);

                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int tId = buttonView.getId();
        // Only the fourteen position boxes take part in the single-choice logic. Any other
        // compound button falls through to the switch's default case.
        if(positionIds.contains(tId)) {
            if(!isChecked){
                // keep at least one position checked
                int noCheckedCount = 0;
                // Counts every box, including the one that changed, because its state has already
                // changed when this method runs.
                for(int i=0;i<positionCheckBox.length;i++) {
                    if(!positionCheckBox[i].isChecked()){
                        noCheckedCount++;
                    }
                }
                // All fourteen boxes are unchecked only when the user taps the box that was
                // already checked. Checking it again keeps one position selected.
                if(noCheckedCount == positionCheckBox.length){
                    buttonView.setChecked(true);
                }
            } else {
                // Example: box 2 is checked and the user checks box 5. Unchecking box 2 re-enters
                // this method with isChecked false; box 5 is still checked, so the count is 13 and
                // nothing is re-checked. This call then records box 5 and sets addressId to "5".
                if (lastPositionCheckBox != null) {
                    lastPositionCheckBox.setChecked(false);
                }
                // Records the newly checked box so that the next check knows which box to clear.
                lastPositionCheckBox = buttonView;
            }
        }
        // Each box maps to its own index as a string, cb_positionN to "N", unlike the shifted
        // deviceAddress mapping used in initView.
        switch (tId) {
            case R.id.cb_position0:
                // Unchecked events leave addressId as it is, so the value always belongs to the
                // most recently checked box.
                if(isChecked){
                    this.addressId = "0";
                }
                break;
            case R.id.cb_position1:
                if(isChecked){
                    this.addressId = "1";
                }
                break;
            case R.id.cb_position2:
                if(isChecked){
                    this.addressId = "2";
                }
                break;
            case R.id.cb_position3:
                if(isChecked){
                    this.addressId = "3";
                }
                break;
            case R.id.cb_position4:
                if(isChecked){
                    this.addressId = "4";
                }
                break;
            case R.id.cb_position5:
                if(isChecked){
                    this.addressId = "5";
                }
                break;
            case R.id.cb_position6:
                if(isChecked){
                    this.addressId = "6";
                }
                break;
            case R.id.cb_position7:
                if(isChecked){
                    this.addressId = "7";
                }
                break;
            case R.id.cb_position8:
                if(isChecked){
                    this.addressId = "8";
                }
                break;
            case R.id.cb_position9:
                if(isChecked){
                    this.addressId = "9";
                }
                break;
            case R.id.cb_position10:
                if(isChecked){
                    this.addressId = "10";
                }
                break;
            case R.id.cb_position11:
                if(isChecked){
                    this.addressId = "11";
                }
                break;
            case R.id.cb_position12:
                if(isChecked){
                    this.addressId = "12";
                }
                break;
            case R.id.cb_position13:
                if(isChecked){
                    this.addressId = "13";
                }
                break;
            default:
                break;
        }
    }

    private void updateLightEntityName(String addressName, String lightId) {

    }

    /**
     * Creates and shows a new loading dialog in mLoadingDialog, which callBackUiThread dismisses
     * when a result message arrives.
     */
    private void initLoadDialog() {

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }

}
