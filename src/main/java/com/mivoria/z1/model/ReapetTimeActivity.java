/*
 * Lets the user tick weekdays for a repeating schedule and returns the choice to the caller as an
 * activity result. Each of the seven day rows toggles the visibility of its checkmark image, and
 * those visibilities are the only record of the selection. On start, an incoming '1'/'0' mask
 * presets the checkmarks. On leaving, by system back or the title bar's back arrow, the checkmarks
 * are read back into a mask and a list of day names, put on the result intent, and the activity
 * finishes.
 */
package com.mivoria.z1.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.fragment.scene.TimeSettingFragment;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * Rows and checkmarks are paired by position: row one toggles image one, and so on to seven. The
 * position also fixes the day, from Monday to Sunday, and the character index in the mask.
 */
public class ReapetTimeActivity extends BaseActivity {

    private TitleView mTitleView;
    private RelativeLayout oneRl,twoRl,threeRl,fourRl,fiveRl,sixRl,sevenRl;
    private ImageView oneIv,twoIv,threeIv,fourIv,fiveIv,sixIv,sevenIv;
    /**
     * Monday-first mask of selected days. getString appends to it, but both exit paths then assign
     * getWeek's result, so the value sent back is a fresh seven-character mask.
     */
    private String week = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_time);
        initView();
        initListener();
    }

    private void initListener() {
        oneRl.setOnClickListener(this);
        twoRl.setOnClickListener(this);
        threeRl.setOnClickListener(this);
        fourRl.setOnClickListener(this);
        fiveRl.setOnClickListener(this);
        sixRl.setOnClickListener(this);
        sevenRl.setOnClickListener(this);
    }

    /**
     * Packs the current selection into the result. getString runs first to build the day-name
     * label, then week is replaced by getWeek. The caller treats an empty label as "no repeat
     * days".
     */
    @Override
    public void onBackPressed() {
        String modelRepeat = getString();
        week = getWeek();
        Intent intent=new Intent(ReapetTimeActivity.this,TimeSettingFragment.class);
        intent.putExtra("modelRepeat", modelRepeat);
        intent.putExtra("week", week);
        // The caller reads these extras under its request code 1012 and does not check the result
        // code itself.
        setResult(1012,intent);
        finish();
    }

    /**
     * Builds the mask from checkmark visibility, one character per row from one (Monday) to seven
     * (Sunday): '1' when visible, '0' otherwise. Example: only rows one and five checked gives
     * "1000100"; none checked gives "0000000". INVISIBLE and GONE both count as unchecked.
     */
    private String getWeek(){
        String getWeek="";
        if (oneIv.getVisibility()==View.VISIBLE){
            getWeek=getWeek+"1";
        }else{
            getWeek=getWeek+"0";
        }
        if (twoIv.getVisibility()==View.VISIBLE){
            getWeek=getWeek+"1";
        }else{
            getWeek=getWeek+"0";
        }
        if (threeIv.getVisibility()==View.VISIBLE){
            getWeek=getWeek+"1";
        }else{
            getWeek=getWeek+"0";
        }
        if (fourIv.getVisibility()==View.VISIBLE){
            getWeek=getWeek+"1";
        }else{
            getWeek=getWeek+"0";
        }
        if (fiveIv.getVisibility()==View.VISIBLE){
            getWeek=getWeek+"1";
        }else{
            getWeek=getWeek+"0";
        }
        if (sixIv.getVisibility()==View.VISIBLE){
            getWeek=getWeek+"1";
        }else{
            getWeek=getWeek+"0";
        }
        if (sevenIv.getVisibility()==View.VISIBLE){
            getWeek=getWeek+"1";
        }else{
            getWeek=getWeek+"0";
        }
        return  getWeek;
    }

    /**
     * Concatenates the localized names of the checked days in Monday-to-Sunday order with no
     * separator, so nothing checked yields an empty string. Its appends to week are discarded
     * because callers assign getWeek's result right afterwards.
     */
    private String getString() {
        String modeRepeat="";
        if(oneIv.getVisibility()==View.VISIBLE){
            modeRepeat=modeRepeat+getString(R.string.Monday);
            week=week+"1";
        }else {
            week=week+"0";
        }
        if(twoIv.getVisibility()==View.VISIBLE){
            modeRepeat=modeRepeat+getString(R.string.Tuesday);
            week=week+"1";
        }else {
            week=week+"0";
        }
        if(threeIv.getVisibility()==View.VISIBLE){
            modeRepeat=modeRepeat+getString(R.string.Wednesday);
            week=week+"1";
        }else {
            week=week+"0";
        }
        if(fourIv.getVisibility()==View.VISIBLE){
            modeRepeat=modeRepeat+getString(R.string.Thursday);
            week=week+"1";
        }else {
            week=week+"0";
        }
        if(fiveIv.getVisibility()==View.VISIBLE){
            modeRepeat=modeRepeat+getString(R.string.Friday);
            week=week+"1";
        }else {
            week=week+"0";
        }
        if(sixIv.getVisibility()==View.VISIBLE){
            modeRepeat=modeRepeat+getString(R.string.Saturday);
            week=week+"1";
        }else {
            week=week+"0";
        }
        if(sevenIv.getVisibility()==View.VISIBLE){
            modeRepeat=modeRepeat+getString(R.string.Sunday);
            week=week+"1";
        }else {
            week=week+"0";
        }
        return  modeRepeat;
    }

    /**
     * The mask step at the end must come after the findViewById calls, because it sets the
     * checkmarks' visibility.
     */
    private void initView() {
        oneRl = (RelativeLayout) findViewById(R.id.rl_one);
        twoRl = (RelativeLayout) findViewById(R.id.rl_two);
        threeRl = (RelativeLayout) findViewById(R.id.rl_three);
        fourRl = (RelativeLayout) findViewById(R.id.rl_four);
        fiveRl = (RelativeLayout) findViewById(R.id.rl_five);
        sixRl = (RelativeLayout) findViewById(R.id.rl_six);
        sevenRl = (RelativeLayout) findViewById(R.id.rl_seven);

        oneIv = (ImageView) findViewById(R.id.iv_one);
        twoIv = (ImageView) findViewById(R.id.iv_two);
        threeIv = (ImageView) findViewById(R.id.iv_three);
        fourIv = (ImageView) findViewById(R.id.iv_four);
        fiveIv = (ImageView) findViewById(R.id.iv_five);
        sixIv = (ImageView) findViewById(R.id.iv_six);
        sevenIv = (ImageView) findViewById(R.id.iv_seven);

        //头部
        mTitleView = (TitleView) findViewById(R.id.title_repeat_time);
        mTitleView.setHead(R.string.repeat_time_set);

        // The back arrow runs the same packing as onBackPressed, so both exits return the same
        // extras.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                String modelRepeat = getString();
                week = getWeek();
                Intent intent=new Intent(ReapetTimeActivity.this,TimeSettingActivity.class);
                intent.putExtra("modelRepeat", modelRepeat);
                intent.putExtra("week", week);
                setResult(1012,intent);
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        // Without extras the checkmarks keep their layout defaults. With extras, a repeatTime
        // string of at least seven characters is required, since a missing key or a shorter string
        // makes the substring calls fail. Character i sets checkmark i+1; for example, "0100001"
        // checks rows two and seven.
        if (getIntent().getExtras()!=null){
            String repeatTime = (String) getIntent().getExtras().get("repeatTime");
            //1代表是，0代表否
            if (repeatTime.substring(0,1).equals("1")){
                oneIv.setVisibility(View.VISIBLE);
            }else{
                oneIv.setVisibility(View.INVISIBLE);
            }
            if (repeatTime.substring(1,2).equals("1")){
                twoIv.setVisibility(View.VISIBLE);
            }else{
                twoIv.setVisibility(View.INVISIBLE);
            }
            if (repeatTime.substring(2,3).equals("1")){
                threeIv.setVisibility(View.VISIBLE);
            }else{
                threeIv.setVisibility(View.INVISIBLE);
            }
            if (repeatTime.substring(3,4).equals("1")){
                fourIv.setVisibility(View.VISIBLE);
            }else{
                fourIv.setVisibility(View.INVISIBLE);
            }
            if (repeatTime.substring(4,5).equals("1")){
                fiveIv.setVisibility(View.VISIBLE);
            }else{
                fiveIv.setVisibility(View.INVISIBLE);
            }
            if (repeatTime.substring(5,6).equals("1")){
                sixIv.setVisibility(View.VISIBLE);
            }else{
                sixIv.setVisibility(View.INVISIBLE);
            }
            if (repeatTime.substring(6,7).equals("1")){
                sevenIv.setVisibility(View.VISIBLE);
            }else{
                sevenIv.setVisibility(View.INVISIBLE);
            }

        }

    }
    /**
     * Each tap flips its row's checkmark between VISIBLE and INVISIBLE; a GONE checkmark counts as
     * unchecked and becomes VISIBLE. Nothing is sent back until the user leaves the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_one:
                if (oneIv.getVisibility()==View.VISIBLE){
                        oneIv.setVisibility(View.INVISIBLE);
                    }else{
                        oneIv.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.rl_two:
                if (twoIv.getVisibility()==View.VISIBLE){
                    twoIv.setVisibility(View.INVISIBLE);
                }else{
                    twoIv.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.rl_three:
                if (threeIv.getVisibility()==View.VISIBLE){
                    threeIv.setVisibility(View.INVISIBLE);
                }else{
                    threeIv.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.rl_four:
                if (fourIv.getVisibility()==View.VISIBLE){
                    fourIv.setVisibility(View.INVISIBLE);
                }else{
                    fourIv.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.rl_five:
                if (fiveIv.getVisibility()==View.VISIBLE){
                    fiveIv.setVisibility(View.INVISIBLE);
                }else{
                    fiveIv.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.rl_six:
                if (sixIv.getVisibility()==View.VISIBLE){
                    sixIv.setVisibility(View.INVISIBLE);
                }else{
                    sixIv.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.rl_seven:
                if (sevenIv.getVisibility()==View.VISIBLE){
                    sevenIv.setVisibility(View.INVISIBLE);
                }else{
                    sevenIv.setVisibility(View.VISIBLE);
                }

                break;

            default:
                break;

        }
    }

    /**
     * Left empty because this screen handles no handler messages.
     */
    @Override
    public void callBackUiThread(Message msg) {
    }
}
