/*
 * Activity that edits one automation threshold. It reads `deviceType`, `symbol`, `value` and
 * `position` from the intent extras and lets the user pick less-than or greater-than with two
 * radio buttons. The value is set with a seek bar. The `symbol`, `symbolName` and `value` fields
 * are shared state: the radio and seek-bar listeners update them, and `setViewDate` renders them
 * into the title and the sentence. The title's function button returns symbol, value and position
 * to the caller with result code 1012.
 */
package com.mivoria.z1.version5.auto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

public class AutoSeekBarActivity extends BaseActivity {
    private TitleView mTitleView;
    private TextView nowValue;
    private RadioButton lessRb;
    private RadioButton moreRb;
    private SeekBar brightNessSb;
    private String deviceType;
    private String symbol;
    private String symbolName;
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_seekbar);
        initView();
        initListener();
    }

    private void initView() {
        // These extras must all be present. `get` returns null for a missing key, and `toString`
        // on that null would throw.
        deviceType = getIntent().getExtras().get("deviceType").toString();
        symbol = getIntent().getExtras().get("symbol").toString();
        value = getIntent().getExtras().get("value").toString();


        nowValue = (TextView) findViewById(R.id.tv_now_value);
        lessRb = (RadioButton) findViewById(R.id.rb_less);
        moreRb = (RadioButton) findViewById(R.id.rb_more);
        brightNessSb = (SeekBar) findViewById(R.id.sb_lightness);

        mTitleView = (TitleView) findViewById(R.id.title_seek_bar);

        mTitleView.setHeadFuntionTxtAndSise16("确定");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                // The result carries the edited `symbol` and `value`, and passes `position` back
                // unchanged so the caller can tell which entry was edited.
                Intent intent = new Intent(AutoSeekBarActivity.this, AutomationActivity.class);
                intent.putExtra("symbol", symbol);
                intent.putExtra("value", value);
                intent.putExtra("position", getIntent().getExtras().get("position").toString());
                AutoSeekBarActivity.this.setResult(1012, intent);
                finish();
            }

            @Override
            public void onFunctionText() {
            }
        });

        // An `=` symbol and any unknown symbol are normalised to `<`. The default case does not
        // touch the radio buttons.
        switch (symbol) {
            case "<":
                symbolName = "小于";
                lessRb.setChecked(true);
                moreRb.setChecked(false);
                break;
            case ">":
                symbolName = "大于";
                lessRb.setChecked(false);
                moreRb.setChecked(true);
                break;
            case "=":
                symbol = "<";
                symbolName = "小于";
                lessRb.setChecked(true);
                moreRb.setChecked(false);
                break;
            default:
                symbol = "<";
                symbolName = "小于";
                break;
        }

        switch (deviceType) {
            case "001":
                // For type 001, degrees 16..30 are mapped onto progress 0..100; for example, 30
                // gives 14*7143/1000 = 100 and 20 gives 4*7143/1000 = 28. Types 008 and 009 use
                // the value as progress directly. Any other type leaves the bar at its default.
                brightNessSb.setProgress((Integer.parseInt(value) - 16) * 7143 / 1000);
                break;
            case "008":
                brightNessSb.setProgress(Integer.parseInt(value));
                break;
            case "009":
                brightNessSb.setProgress(Integer.parseInt(value));
                break;
        }

        setViewDate();

        // The listener is attached only after the initial `setProgress`, so the lossy inverse
        // mapping does not rewrite `value` on open; for example, 20 would otherwise become
        // 28*1000/7143+16 = 19.
        brightNessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("LightA1Fragment", "onProgressChanged()" + progress);
                if (deviceType.equals("001")) {
                    // Progress 100 is forced to 30 because the integer inverse gives 100*1000/7143
                    // = 14 only after rounding down from 13.99, i.e. 13+16 = 29.
                    if (progress == 100) {
                        value = 30 + "";
                    } else {
                        value = (progress * 1000 / 7143 + 16) + "";
                    }
                } else {
                    if (deviceType.equals("008")) {
                        // Type 008 has a floor of 20. Calling `setProgress(20)` moves the thumb
                        // back, and `value` is stored as 20.
                        if (progress < 20) {
                            progress = 20;
                            brightNessSb.setProgress(progress);
                        }
                    }
                    value = progress + "";
                }
                setViewDate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("LightA1Fragment", "onStopTrackingTouch()" + seekBar.getProgress());
            }
        });


    }

    /**
     * Sets the title and the sentence built from `symbolName` and `value` with a unit for each
     * device type. For other types, both views keep their current text.
     */
    private void setViewDate() {
        switch (deviceType) {
            case "001":
                mTitleView.setHead("温度");
                nowValue.setText("当温度" + symbolName + value + "℃时");
                break;
            case "008":
                mTitleView.setHead("亮度");
                nowValue.setText("当亮度" + symbolName + value + "%时");
                break;
            case "009":
                mTitleView.setHead("百分比");
                nowValue.setText("当百分比" + symbolName + value + "%时");
                break;
        }
    }

    /**
     * Passing `this` to `setOnClickListener` compiles only because `BaseActivity` supplies a
     * `View.OnClickListener`. Clicks are routed to `onClick` below.
     */
    private void initListener() {
        lessRb.setOnClickListener(this);
        moreRb.setOnClickListener(this);
    }

    /**
     * Each branch sets both radio buttons explicitly so exactly one stays checked, updates the
     * symbol fields and re-renders the text.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_less) {
            symbol = "<";
            symbolName = "小于";
            lessRb.setChecked(true);
            moreRb.setChecked(false);
            setViewDate();
        } else if (id == R.id.rb_more) {
            symbol = ">";
            symbolName = "大于";
            lessRb.setChecked(false);
            moreRb.setChecked(true);
            setViewDate();
        }
    }

    @Override
    public void callBackUiThread(Message message) {

    }
}
