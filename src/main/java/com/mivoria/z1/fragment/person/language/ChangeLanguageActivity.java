/*
 * Lets the user pick one of three app languages from rows with check marks, and applies the pick
 * only when the title bar's save action is pressed. The stored language type is read into
 * languageState when the views are built. Row taps change only that field and the marks. Save
 * hands the field to Languagetils to set the locale, store it and restart the main screen. Back
 * closes the screen without applying anything.
 */
package com.mivoria.z1.fragment.person.language;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class ChangeLanguageActivity extends BaseActivity {


    private TitleView mTitleView;
    private RelativeLayout oneRl, twoRl, threeRl;
    private ImageView oneIv, twoIv, threeIv;

    /**
     * Static, so it outlives the activity instance, but initView overwrites it from the stored
     * type on each creation, so an unsaved pick does not carry into the next visit.
     */
    private static int languageState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        initView();
        initListener();
    }


    @Override
    public void callBackUiThread(Message msg) {

    }

    private void initView() {
        languageState = Languagetils.getLanguageType(this);
        oneRl = (RelativeLayout) findViewById(R.id.rl_one);
        twoRl = (RelativeLayout) findViewById(R.id.rl_two);
        threeRl = (RelativeLayout) findViewById(R.id.rl_three);
        oneIv = (ImageView) findViewById(R.id.iv_one);
        twoIv = (ImageView) findViewById(R.id.iv_two);
        threeIv = (ImageView) findViewById(R.id.iv_three);


        mTitleView = (TitleView) findViewById(R.id.title_change_language);
        mTitleView.setHead(R.string.more_language);
        mTitleView.setHeadFuntionTxt(R.string.save);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            // Save applies whatever languageState holds, which is still the stored type if no row
            // was tapped.
            @Override
            public void onFunction() {
                //save
                toSetLanguage(languageState);
            }

            @Override
            public void onFunctionText() {

            }
        });

        // Shows exactly one check mark for the stored type: follow-system and simplified Chinese
        // mark row one, traditional Chinese and any unrecognised value mark row two, and English
        // marks row three.
        switch (languageState) {
            case Languagetils.FOLLOW_SYSTEM:
                oneIv.setVisibility(View.VISIBLE);
                twoIv.setVisibility(View.INVISIBLE);
                threeIv.setVisibility(View.INVISIBLE);
                break;
            case Languagetils.ENGLISH:
                oneIv.setVisibility(View.INVISIBLE);
                twoIv.setVisibility(View.INVISIBLE);
                threeIv.setVisibility(View.VISIBLE);
                break;
            case Languagetils.SIMPLIFIED_CHINESE:
                oneIv.setVisibility(View.VISIBLE);
                twoIv.setVisibility(View.INVISIBLE);
                threeIv.setVisibility(View.INVISIBLE);
                break;
            case Languagetils.TRADITIONAL_CHINESE:
                oneIv.setVisibility(View.INVISIBLE);
                twoIv.setVisibility(View.VISIBLE);
                threeIv.setVisibility(View.INVISIBLE);
                break;
            default:
                oneIv.setVisibility(View.INVISIBLE);
                twoIv.setVisibility(View.VISIBLE);
                threeIv.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void initListener() {
        // The activity itself is registered as the listener, so taps arrive in onClick below,
        // which dispatches on the view id.
        oneRl.setOnClickListener(this);
        twoRl.setOnClickListener(this);
        threeRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each row shows its own mark, hides the other two and records its language; for example,
        // tapping rl_three sets languageState to ENGLISH, and nothing is applied until save.
        int i = v.getId();
        if (i == R.id.rl_one) {
            oneIv.setVisibility(View.VISIBLE);
            twoIv.setVisibility(View.INVISIBLE);
            threeIv.setVisibility(View.INVISIBLE);
            languageState = Languagetils.SIMPLIFIED_CHINESE;

        } else if (i == R.id.rl_two) {
            oneIv.setVisibility(View.INVISIBLE);
            twoIv.setVisibility(View.VISIBLE);
            threeIv.setVisibility(View.INVISIBLE);
            languageState = Languagetils.TRADITIONAL_CHINESE;

        } else if (i == R.id.rl_three) {
            oneIv.setVisibility(View.INVISIBLE);
            twoIv.setVisibility(View.INVISIBLE);
            threeIv.setVisibility(View.VISIBLE);
            languageState = Languagetils.ENGLISH;
        }
    }

    /**
     * Sets the locale, then stores the type so later reads such as getLanguageType in initView
     * return it, then restarts the main activity, in that order.
     */
    private void toSetLanguage(int mLanguage) {
        //更改语言类型
        Languagetils.setLocale(this, mLanguage);
        //保存当前语言到本地
        Languagetils.putLanguageType(this, mLanguage);
        //更改语言成功，重启主页面
        Languagetils.toRestartMainActvity(this);
    }

}
