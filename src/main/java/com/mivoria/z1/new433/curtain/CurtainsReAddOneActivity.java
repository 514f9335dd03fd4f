/*
 * Runs the first step of a two-step curtain setup. The user ticks a confirmation box, which
 * enables the start button, and a matching result then leads to CurtainsReAddTwoActivity. initView
 * reads the largeClass, ziId and deviceAddress extras and picks the title, image and optional
 * voice prompt, while onResume clears the tick each time the screen returns. Results arrive in
 * callBackUiThread by message code. There, a complete set of open, close and stop codes is
 * forwarded together with the codes this screen was started with.
 */
package com.mivoria.z1.new433.curtain;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

public class CurtainsReAddOneActivity extends BaseActivity {

    private TitleView mTitleViewl;

    private CheckBox selectUnnorReveal;
    private TextView tv_top_12;
    private Button nextConfig;
    private ImageView iv_bg;
    private String largeClass;
    /**
     * Replaced by the entity carried in a what 163 message.
     */
    private BlindTestEntity blindTestEntity = new BlindTestEntity();
    /**
     * Created only when the voice preference is on and null otherwise, which is why every release
     * is guarded by a null check.
     */
    private MediaPlayer mediaPlayer01;
    private String ziId;
    private String deviceAddress;

    private LoadingDialog mLoadingDialog;

    /**
     * Logs the event and posts what 1008 through getHandler instead of finishing here.
     * callBackUiThread answers that code by calling finish.
     */
    public void onEventMainThread(EventBusEntity entity) {
        Log.e("nettyUtil", entity.getMsg());
        Message message = new Message();
        message.what = 1008;
        getHandler().sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtains_learn);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    private void initView() {
        largeClass = getIntent().getExtras().get("largeClass").toString();
        ziId = getIntent().getExtras().get("ziId").toString();
        deviceAddress = getIntent().getExtras().get("deviceAddress").toString();
        tv_top_12 = (TextView) findViewById(R.id.tv_top_12);
        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        // Clicks on the tick box reach onClick, which enables or disables nextConfig to match its
        // state.
        selectUnnorReveal.setOnClickListener(this);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);

        nextConfig = (Button) findViewById(R.id.bt_start_config);
        nextConfig.setOnClickListener(this);
        // 刚进来时，把nextConfig设置未可点击状态
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);

        // Replaces the listener set a few statements above, so taps on the start button reach
        // createTestBlind through NoDoubleClickListener and never reach onClick.
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                createTestBlind();
            }
        });

        mTitleViewl = (TitleView) findViewById(R.id.title_light_learn);
        // "1" selects the screen variant with its own title, background image and prompt. Any
        // other value uses the curtain title and leaves iv_bg as inflated.
        if (largeClass.equals("1")) {
            mTitleViewl.setHead(R.string.add_smart_c_screen);
            iv_bg.setImageDrawable(getResources().getDrawable(R.drawable.pic_gauze_learn01));
            // The prompt plays only when the stored voice preference is true.
            if (SharedpreferencesUtil.get("voice")) {
                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_65);
                mediaPlayer01.start();
            }
        } else {
            mTitleViewl.setHead(R.string.add_smart_c);
            if (SharedpreferencesUtil.get("voice")) {
                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_35);
                mediaPlayer01.start();
            }
        }
        mTitleViewl.setTitleListener(new OnTitleItemClickListener() {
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
        // Marks this screen as step one of two.
        tv_top_12.setText("1/2");
    }

    private void createTestBlind() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_select_unnor_reveal) {
            if (selectUnnorReveal.isChecked()) {
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_5dp));
                nextConfig.setClickable(true);
                nextConfig.setEnabled(true);
            } else {
                nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
                nextConfig.setClickable(false);
                nextConfig.setEnabled(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 运行到此界面的时候，把之前的勾选设置为未选中状态
        selectUnnorReveal.setChecked(false);
        // 把nextConfig设置未可点击状态
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // what 164 carries a message string to show as a toast.
            case 164:
                ToastUtil.show(this, (String) msg.obj);
                break;
            // what 163 carries the match result, and open, close and stop codes must all be
            // present to continue; otherwise a retry toast is shown. The new codes go out as
            // openCode, closeCode and stopCode, while the codes this screen was started with are
            // renamed openCode1, closeCode1 and stopCode1. This screen's intent must therefore
            // hold isFirst, relatedId, openCode, closeCode and stopCode, or toString throws.
            case 163:
                blindTestEntity = (BlindTestEntity) msg.obj;
                Intent intent = new Intent(this, CurtainsReAddTwoActivity.class);
                if (blindTestEntity != null && blindTestEntity.getObj().getOpenCode() != null &&
                        blindTestEntity.getObj().getCloseCode() != null && blindTestEntity.getObj().getStopCode() != null) {
                    intent.putExtra("openCode", blindTestEntity.getObj().getOpenCode());
                    intent.putExtra("closeCode", blindTestEntity.getObj().getCloseCode());
                    intent.putExtra("stopCode", blindTestEntity.getObj().getStopCode());
                    intent.putExtra("codePid", blindTestEntity.getObj().getCodePid());
                    intent.putExtra("addressId", blindTestEntity.getObj().getAddressId());
                    intent.putExtra("pid", blindTestEntity.getObj().getPid());
                    intent.putExtra("ziId", ziId);
                    intent.putExtra("isFirst", getIntent().getExtras().get("isFirst").toString());
                    intent.putExtra("deviceAddress", deviceAddress);
                    intent.putExtra("largeClass", largeClass);
                    intent.putExtra("relatedId", getIntent().getExtras().get("relatedId").toString());
                    intent.putExtra("openCode1", getIntent().getExtras().get("openCode").toString());
                    intent.putExtra("closeCode1", getIntent().getExtras().get("closeCode").toString());
                    intent.putExtra("stopCode1", getIntent().getExtras().get("stopCode").toString());
                    startActivity(intent);
                    // Stops the voice prompt once the next step has been launched.
                    if (mediaPlayer01 != null) {
                        mediaPlayer01.release();
                    }
                } else {
                    Toast.makeText(this, "匹配未成功，请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            // Posted by onEventMainThread, so any EventBusEntity ends this screen.
            case 1008:
                finish();
                break;

        }
    }

}
