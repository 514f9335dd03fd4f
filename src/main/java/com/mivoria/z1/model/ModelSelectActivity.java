/*
 * Shows the fixed mode names as a single-choice list and checks the one equal to the caller's
 * "modelNow" extra. A tap returns the tapped name under "modelSelect" with result code 132 and
 * closes the screen.
 */
package com.mivoria.z1.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.view.TitleView;

/**
 * 模式选择 for a scene timer (TimeSettingActivity, TimeSettingFragment): which of the four house
 * modes the timer switches to. The mode shown on the caller ("modelNow") starts checked; picking a
 * mode returns result 132 with its name under "modelSelect" (the callers map the name back to
 * modelType 1-4).
 */
public class ModelSelectActivity extends BaseActivity {

    /**
     * List positions map one-to-one onto this array, so the click handler indexes it directly by
     * position; reordering the array changes which name a given row returns.
     */
    static final String[] MODELS = {"回家模式", "离家模式", "睡眠模式", "起床模式"};

    private TitleView mTitleView;
    private ListView modelLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_select_mode);
        mTitleView = (TitleView) findViewById(R.id.title_model_select_mode);
        modelLv = (ListView) findViewById(R.id.lv_model_select);
        mTitleView.setHead("模式选择");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        // Single-choice mode is what lets setItemChecked show the check mark on
        // simple_list_item_single_choice rows.
        modelLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        modelLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, MODELS));
        String now = getIntent().getStringExtra("modelNow");
        // A missing or unmatched "modelNow" leaves no row checked; the match is an exact string
        // comparison.
        for (int i = 0; i < MODELS.length; i++) {
            if (MODELS[i].equals(now)) {
                modelLv.setItemChecked(i, true);
            }
        }
        modelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("modelSelect", MODELS[position]);
                // Callers must test for 132, not RESULT_OK. Leaving through the title bar's back
                // button calls finish() without setResult, so the caller then receives
                // RESULT_CANCELED.
                setResult(132, intent);
                finish();
            }
        });
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
