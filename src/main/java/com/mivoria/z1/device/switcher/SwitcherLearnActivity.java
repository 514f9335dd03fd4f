/*
 * Runs a learning step: a checkbox must be ticked before the next button works, and tapping that
 * button posts the item's id and studyType to the server. A reply with flag 1 opens
 * SureSwitchLearnActivity with the on and off infrared codes from the reply. Any other reply, or a
 * network failure, shows a toast instead. The intent extras "studyType", "id" and "ziId" are read
 * without checks and must be present. When the "voice" preference is set, a prompt recording plays
 * on start and is released on destroy.
 */
package com.mivoria.z1.device.switcher;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;

public class SwitcherLearnActivity extends BaseActivity {

    private Button nextConfig;
    private TitleView mTitleViewl;
    private ImageView iv_bg;
    private CheckBox selectUnnorReveal;
    private String studyType ;
    private MediaPlayer mediaPlayer01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switcher_learn);
        initView();
         // The player is created only when the preference is on, which is why onDestroy checks it
         // for null.
         if (SharedpreferencesUtil.get("voice")) {
             mediaPlayer01 = MediaPlayer.create(SwitcherLearnActivity.this, R.raw.recording_100);
             mediaPlayer01.start();
         }
    }


    private void initView() {
        // Read once here and reused both in the request and in the intent started after success.
        studyType = getIntent().getExtras().get("studyType").toString();

        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);

        iv_bg = findViewById(R.id.iv_bg);

        nextConfig = (Button) findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        // The button starts greyed, unclickable and disabled; only the checkbox branch of onClick
        // can enable it.
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        // A view keeps a single click listener, so this replaces the one set above; button taps
        // therefore reach saveSwitchStudyInfo, not onClick.
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //告诉服务器学习成功
                saveSwitchStudyInfo();
            }
        });
        mTitleViewl = (TitleView) findViewById(R.id.title_light_learn);
        mTitleViewl.setHead(R.string.Socket_remote_learning);
        mTitleViewl.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });

        // Routes checkbox taps to onClick, which copies the checked state onto the button.
        selectUnnorReveal.setOnClickListener(this);
    }

    //学习结果上报服务器
    private void saveSwitchStudyInfo() {

        NetWorkUtil netWorkUtil = NetWorkUtil.instans();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", getIntent().getExtras().get("id").toString());
        params.put("studyType", studyType);

        // The callback passes message 65 or 66 to callBackUiThread instead of changing views
        // itself.
        netWorkUtil.requestPostByAsynewApi("plug/savePlugStudyInfo?", params, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("saveLightStudyInfo", "ShareDeviceActivity onSuccess()" + result);

                LightEntity entity = JSON.parseObject(result, LightEntity.class);

                // Only flag 1 counts as success; any other flag forwards the server's msg text for
                // the toast.
                if (1 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(65);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(66);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String errString) {
                Message msg = getHandler().obtainMessage(66);
                msg.obj = errString;

                callBackUiThread(msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the checkbox id is handled; a tick turns the button on with the active background,
        // and clearing it restores the greyed, disabled state.
        switch (v.getId()) {
            case R.id.iv_select_unnor_reveal:
                if (selectUnnorReveal.isChecked()) {
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                    nextConfig.setClickable(true);
                    nextConfig.setEnabled(true);
                } else {
                    nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                    nextConfig.setClickable(false);
                    nextConfig.setEnabled(false);
                }

                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        // 65 opens the confirm screen; 66 shows why saving failed.
        switch (msg.what) {
            case 65:
                LightEntity entity = (LightEntity) msg.obj;

                Intent intent = new Intent(SwitcherLearnActivity.this, SureSwitchLearnActivity.class);
                // The codes come from the reply's obj; id and ziId are copied from this activity's
                // own extras, so the confirm screen gets the same identifiers.
                intent.putExtra("onInfrared", entity.getObj().getOnInfrared());
                intent.putExtra("offInfrared", entity.getObj().getOffInfrared());
                intent.putExtra("id", getIntent().getExtras().get("id").toString());
                intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                intent.putExtra("studyType", studyType);
                intent.putExtra("learnGuide", 0);
                intent.putExtra("type", "010");
                startActivity(intent);
                // Finishing removes this step from the back stack, so leaving the confirm screen
                // does not return here.
                finish();
                break;
            case 66:
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's resources; skipped when the preference kept it from being created.
        if(mediaPlayer01!=null){
            mediaPlayer01.release();
        }
    }
}
