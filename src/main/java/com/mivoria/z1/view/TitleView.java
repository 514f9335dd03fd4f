/*
 * Inflates a title-bar layout into itself, looks up its child views once, and offers setters that
 * show, hide, retext or recolor them. Clicks on the back area, home-name row and back text all go
 * to the listener's onBack, and clicks on the function area go to its onFunction. That listener is
 * set through setTitleListener, and each handler checks it for null, so clicks made before one is
 * set are ignored. The background methods all act on the view with id root inside the inflated
 * layout. A spacer view, bar, is shown on KITKAT and later, and its height can be forced with
 * setBarHigh.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.R;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;

public class TitleView extends RelativeLayout implements View.OnClickListener {

    private View view;
    private ImageView mBack;
    private RelativeLayout mBackRl;
    private LinearLayout ll_home_name;
    private FcousTextView mHead;
    private RelativeLayout mFuntion;
    private ImageView mSet;
    private TextView mHeadBack;
    private TextView tv_home_name;
    private TextView mHeadFuntion;
    private TextView redCircleMe;
    private OnTitleItemClickListener mListener;
    private ImageView iv_home_pic;
    private View bar;

    public TitleView(Context context) {
        super(context);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the attached root puts the layout's children directly inside this
        // RelativeLayout, so every findViewById below depends on this line running first; all
        // three constructors reach it through initView.
        view = LayoutInflater.from(context).inflate(R.layout.title_layout, this);
        bar=findViewById(R.id.bar);
        mBack = findViewById(R.id.iv_back);
        mBackRl = findViewById(R.id.rl_back);
        mHeadBack = findViewById(R.id.tv_back_txt);
        redCircleMe = findViewById(R.id.tv_notify_red_circle_me);
        mHead = findViewById(R.id.tv_title);
        mFuntion = findViewById(R.id.iv_funtion);
        mSet = findViewById(R.id.iv_set);
        ll_home_name = findViewById(R.id.ll_home_name);
        tv_home_name = findViewById(R.id.tv_home_name);
        mHeadFuntion = findViewById(R.id.tv_set);
        iv_home_pic = findViewById(R.id.iv_home_pic);
        // Each handler is a NoDoubleClickListener subclass, so the logic sits in onNoDoubleClick
        // rather than onClick.
        mBackRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mListener != null) {
                    mListener.onBack();
                }
            }
        });
        ll_home_name.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mListener != null) {
                    mListener.onBack();
                }
            }
        });
        mHeadBack.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mListener != null) {
                    mListener.onBack();
                }
            }
        });
        mFuntion.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mListener != null) {
                    mListener.onFunction();
                }
            }
        });
        // The title text, function text and function icon start hidden, and only the setters that
        // fill them make them visible again.
        mHead.setVisibility(View.GONE);
        mHeadFuntion.setVisibility(View.GONE);
        mSet.setVisibility(View.GONE);
        // KITKAT is API level 19, so on any older release the spacer takes no space at all.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bar.setVisibility(VISIBLE);
        }else{
            bar.setVisibility(GONE);
        }

        int sdk=android.os.Build.VERSION.SDK_INT;
        // The device model string is matched by substring, so any model name that contains one of
        // the listed fragments gets the taller spacer.
        final String SDCARD=android.os.Build.MODEL;
        //以下机型将 bar 高度设为 130
        if(SDCARD.contains("P40")||SDCARD.contains("Mate 40")||SDCARD.contains("Magic3")||SDCARD.contains("OXF-AN00")||SDCARD.contains("OXP-AN00")){
            // The value goes straight into LayoutParams.height, so it is in pixels, not dp.
            setBarHigh(130);
        }
    }

    /**
     * Only one listener is held, so a new call replaces the old one, and passing null silences all
     * four click handlers.
     */
    public void setTitleListener(OnTitleItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * The title is made visible even when the text is empty.
     */
    public void setHead(String head) {
        mHead.setText(head);
        mHead.setVisibility(View.VISIBLE);
    }

    public void setHeadColor(int color) {
        mHead.setTextColor(color);
        mHead.setVisibility(View.VISIBLE);
    }

    /**
     * This returns the stored text even while the title is hidden.
     */
    public String getHead() {
        return mHead.getText().toString();
    }

    public void setHead(int res) {
        mHead.setText(res);
        mHead.setVisibility(View.VISIBLE);
    }

    public void setHeadFuntionTxt(int res) {
        mHeadFuntion.setText(res);
        mHeadFuntion.setVisibility(View.VISIBLE);
    }

    public String getHeadFuntionTxt() {
        String text = "";
        if (mHeadFuntion.getText().toString() != null) {
            text = mHeadFuntion.getText().toString();
        }
        return text;
    }

    /**
     * This changes only the color, choosing between the two color resources; it leaves visibility
     * and the enabled state as they are.
     */
    public void setHeadFuntionTxtColor(boolean enable) {
        mHeadFuntion.setTextColor(getResources().getColor(enable ? R.color.z1_333333 : R.color.z1_999999));
    }

    /**
     * Unlike the int overload, the String variants also disable the label and set the dark color.
     * The AndSise variants set a size of 14 or 16, which setTextSize(float) reads as sp.
     */
    public void setHeadFuntionTxt(String txt) {
        mHeadFuntion.setText(txt);
        mHeadFuntion.setVisibility(View.VISIBLE);
        mHeadFuntion.setEnabled(false);
        mHeadFuntion.setTextColor(getResources().getColor(R.color.z1_333333));
    }

    public void setHeadFuntionTxtAndSise(String txt) {
        mHeadFuntion.setText(txt);
        mHeadFuntion.setTextSize(14);
        mHeadFuntion.setVisibility(View.VISIBLE);
        mHeadFuntion.setEnabled(false);
        mHeadFuntion.setTextColor(getResources().getColor(R.color.z1_333333));
    }

    public void setHeadFuntionTxtAndSise16(String txt) {
        mHeadFuntion.setText(txt);
        mHeadFuntion.setTextSize(16);
        mHeadFuntion.setVisibility(View.VISIBLE);
        mHeadFuntion.setEnabled(false);
        mHeadFuntion.setTextColor(getResources().getColor(R.color.z1_333333));
    }

    public void setHeadFuntionTxtAndSise16Gray(String txt) {
        mHeadFuntion.setText(txt);
        mHeadFuntion.setTextSize(16);
        mHeadFuntion.setVisibility(View.VISIBLE);
        mHeadFuntion.setEnabled(false);
        mHeadFuntion.setTextColor(getResources().getColor(R.color.z1_999999));
    }

    /**
     * This only toggles the red dot; it does not change the back icon next to it.
     */
    public void setHeadBackRed(boolean enable) {
        if (enable) {
            redCircleMe.setVisibility(View.VISIBLE);
        } else {
            redCircleMe.setVisibility(View.GONE);
        }
    }

    public void setHeadFuntionTxtGone() {
        mHeadFuntion.setVisibility(View.GONE);
    }

    /**
     * This has the same effect as setBackGone.
     */
    public void setHeadBackGone() {
        mBack.setVisibility(View.GONE);
        mBackRl.setVisibility(View.GONE);
    }

    public void setHeadHomeVisible() {
        ll_home_name.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);
        mBackRl.setVisibility(View.GONE);
    }

    /**
     * The int is used as a drawable resource id for the home picture; the name text is also
     * switched to the dark color.
     */
    public void setHeadHomeVisible(int type) {
        ll_home_name.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.GONE);
        mBackRl.setVisibility(View.GONE);
        iv_home_pic.setImageResource(type);
        tv_home_name.setTextColor(getResources().getColor(R.color.z1_333333));
    }

    public void setHeadFuntion(int res) {
        mSet.setImageResource(res);
        mSet.setVisibility(View.VISIBLE);
    }

    public void setHeadFuntionGone() {
        mSet.setVisibility(View.GONE);
    }

    /**
     * This reports whether the icon is visible, not whether an image was set.
     */
    public boolean getHeadFuntionImg() {
        return mSet.getVisibility() == VISIBLE;
    }

    public void setBackFuntion(int res) {
        mBack.setImageResource(res);
        mBack.setVisibility(View.VISIBLE);
        mBackRl.setVisibility(View.VISIBLE);
    }

    /**
     * A text back label replaces the icon; mHeadBack has its own handler, so taps on it still
     * reach onBack.
     */
    public void setBackTxt(String res) {
        mBack.setVisibility(View.GONE);
        mBackRl.setVisibility(View.GONE);
        mHeadBack.setVisibility(View.VISIBLE);
        mHeadBack.setText(res);
    }

    public String getHomeNameTxt() {
        return tv_home_name.getText().toString();
    }

    public void setHomeNameTxt(String result) {
        tv_home_name.setText(result);
    }

    /**
     * This is attached to the name text alone and is separate from the OnTitleItemClickListener.
     */
    public void setHomeNameClickListener(OnClickListener listener) {
        tv_home_name.setOnClickListener(listener);
    }

    public void setBackGone() {
        mBack.setVisibility(View.GONE);
        mBackRl.setVisibility(View.GONE);
    }

    public void setBackVisible() {
        mBack.setVisibility(View.VISIBLE);
        mBackRl.setVisibility(View.VISIBLE);
    }

    public void clearBackGroud() {
        // Each background method looks up root again on every call instead of keeping it in a
        // field.
        View v = findViewById(R.id.root);
        v.setBackgroundResource(R.color.z1_00000000);
    }

    public void showBackGroud1() {
        View v = findViewById(R.id.root);
        v.setBackground(getResources().getDrawable(R.drawable.color_fromx_d6_e7_50));
    }

    public void showBackGroud2() {
        View v = findViewById(R.id.root);
        v.setBackground(getResources().getDrawable(R.drawable.color_fromx_d6_e7));
    }

    public void showBackGroud3() {
        findViewById(R.id.root).setBackgroundResource(R.color.z1_3CA2E9);
    }

    public void showBackGroud() {
        findViewById(R.id.root).setBackgroundResource(R.color.z1_398dee);
    }

    public void showBackGroud4() {
        findViewById(R.id.root).setBackgroundResource(R.color.z1_f0f0fa);
    }

    public void showBackGroud5() {
        findViewById(R.id.root).setBackgroundResource(R.color.z1_ffffff);
    }

    public void showBackGroud6() {
        findViewById(R.id.root).setBackgroundResource(R.color.z1_80ffffff);
    }

    /**
     * Below 100 the bar is transparent at full alpha. At 100 or more it turns gray with alpha
     * equal to the value divided by 1000, so 100 gives 0.1 and 500 gives 0.5. Because the alpha is
     * set on root, it fades the root's children too.
     */
    public void showBackGroud7(float mGradualAlpha) {
        View v = findViewById(R.id.root);
        float s=mGradualAlpha/1000;
        Log.i("TAG","MainFragment5 onScrolled()"+s);
        if (mGradualAlpha < 100) {
            v.setBackgroundResource(R.color.z1_00000000);
            v.setAlpha(1);
        } else
        {
            v.setBackgroundResource(R.color.z1_e3e3e3);
            v.setAlpha(s);
        }
    }

    public void setBarHigh(int high) {
        // The cast requires bar's parent to be a RelativeLayout; any other parent type would throw
        // a ClassCastException here.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        linearParams.height = high;
        bar.setLayoutParams(linearParams);
    }
}
