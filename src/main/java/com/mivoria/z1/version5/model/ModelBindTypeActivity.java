/*
 * Shows the scene mode bound to a device's unlock event and the one bound to its lock event, and
 * opens ModelBindActivity to edit either one. Each event has its own set of fields (mode id, name,
 * delay, auto-close flag), first filled from the launching intent. Tapping a row passes that row's
 * set and a lockType of "unlock" or "lock" to ModelBindActivity. Updated values come back as a
 * LockModellEvent handled in onEventMainThread, which overwrites the matching set so the next tap
 * forwards the new binding.
 */
package com.mivoria.z1.version5.model;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity5.LockModellEvent;
import com.mivoria.z1.database.entity.entitya2.SafeVoiceEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

/*
*   场景联动类型选择
*
*/
public class ModelBindTypeActivity extends BaseActivity {

    /**
     * Unlock-event binding, forwarded when the unlock row is tapped.
     */
    private String modelId = "";
    private String modelName = "";
    private String deviceId = "";
    private String autoCloseAfterTrigger = "false";
    private String deviceModel = "0";

    /**
     * Lock-event binding, kept apart from the unlock set.
     */
    private String lockModelId = "";
    private String lockModelName = "";
    private String lockAutoCloseAfterTrigger = "false";

    private TitleView mTitleView;
    private TextView lockTv;
    private TextView unlockTv;
    private RelativeLayout unlockRl;
    private RelativeLayout lockRl;

    /**
     * Delays in seconds, -1 when there is no binding; passed on as int extras, as
     * ModelBindActivity's cast requires.
     */
    private int modelDelay = -1;
    private int lockModelDelay = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_bind_type);
        initView();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initView() {
        // Only the two auto-close flags and deviceModel are optional. The mode ids, names, delays
        // and deviceId must be present, or toString and the int unboxing throw.
        if (getIntent().getExtras().get("autoCloseAfterTrigger") != null) {
            autoCloseAfterTrigger = getIntent().getExtras().get("autoCloseAfterTrigger").toString();
        }
        if (getIntent().getExtras().get("lockAutoCloseAfterTrigger") != null) {
            lockAutoCloseAfterTrigger = getIntent().getExtras().get("lockAutoCloseAfterTrigger").toString();
        }
        if (getIntent().getExtras().get("deviceModel") != null) {
            deviceModel = getIntent().getExtras().get("deviceModel").toString();
        }

        modelId = getIntent().getExtras().get("modelId").toString();
        modelName = getIntent().getExtras().get("modelName").toString();
        modelDelay = (int) getIntent().getExtras().get("modelDelay");


        lockModelId = getIntent().getExtras().get("lockModelId").toString();
        lockModelName = getIntent().getExtras().get("lockModelName").toString();
        lockModelDelay = (int) getIntent().getExtras().get("lockModelDelay");
        deviceId = getIntent().getExtras().get("deviceId").toString();

        mTitleView = (TitleView) findViewById(R.id.title_time_set);
        mTitleView.setHead("场景联动");
        mTitleView.setHeadColor(0xff000000);
        mTitleView.clearBackGroud();
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHeadFuntionTxtAndSise16("");

        mTitleView.setTitleListener(new OnTitleItemClickListener() {

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onBack() {
                finish();
            }
        });

        unlockRl = (RelativeLayout) findViewById(R.id.rl_unlock);
        lockRl = (RelativeLayout) findViewById(R.id.rl_lock);
        lockTv = (TextView) findViewById(R.id.tv_lock);
        unlockTv = (TextView) findViewById(R.id.tv_unlock);

        unlockRl.setOnClickListener(this);
        lockRl.setOnClickListener(this);

        lockTv.setText(lockModelName);
        unlockTv.setText(modelName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_unlock:
                Intent unlockIntent = new Intent(ModelBindTypeActivity.this, ModelBindActivity.class);
                unlockIntent.putExtra("modelId", modelId);
                unlockIntent.putExtra("modelDelay", modelDelay);
                unlockIntent.putExtra("modelName", modelName);
                unlockIntent.putExtra("deviceId", deviceId);
                // The unlock row always sends a fixed deviceType, while the lock row forwards the
                // incoming deviceType extra, which must then exist.
                unlockIntent.putExtra("deviceType", "023");
                unlockIntent.putExtra("lockType", "unlock");
                unlockIntent.putExtra("deviceModel", deviceModel);
                unlockIntent.putExtra("autoCloseAfterTrigger", autoCloseAfterTrigger);
                // Both rows use request code 1012; the edited binding comes back through a
                // LockModellEvent.
                startActivityForResult(unlockIntent, 1012);
                break;
            case R.id.rl_lock:
                Intent lockIntent = new Intent(ModelBindTypeActivity.this, ModelBindActivity.class);
                lockIntent.putExtra("modelId", lockModelId);
                lockIntent.putExtra("modelDelay", lockModelDelay);
                lockIntent.putExtra("modelName", lockModelName);
                lockIntent.putExtra("deviceId", deviceId);
                lockIntent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                lockIntent.putExtra("lockType", "lock");
                lockIntent.putExtra("deviceModel", deviceModel);
                lockIntent.putExtra("autoCloseAfterTrigger", lockAutoCloseAfterTrigger);
                startActivityForResult(lockIntent, 1012);
                break;
        }
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 72:
            case 162:
                // Codes 72 and 162 show their text as a toast.
                ToastUtil.show(ModelBindTypeActivity.this, (String) msg.obj);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1012:
                if (data != null && data.getExtras().get("modelRepeat") != null) {
                    if (!TextUtils.isEmpty(data.getExtras().get("modelRepeat").toString().trim())) {

                    }
                }
                break;
        }
    }

    /**
     * Any type other than "unlock" is stored as the lock binding. After a clear the event holds an
     * empty id and name, delay -1 and auto-close "false", so the next tap opens ModelBindActivity
     * with no delay shown.
     */
    public void onEventMainThread(LockModellEvent event) {
        Log.i("LockModellEvent", JSON.toJSONString(event));
        SafeVoiceEntity.DataBean.ModeTriggerBean list = event.getMsg();
        if (list.getType().equals("unlock")) {
            modelId = list.getModeId();
            modelName = list.getModeName();
            modelDelay = list.getValidTimeAfter();
            autoCloseAfterTrigger = list.getAutoCloseAfterTrigger();
            unlockTv.setText(modelName);
        } else {
            lockModelId = list.getModeId();
            lockModelName = list.getModeName();
            lockModelDelay = list.getValidTimeAfter();
            lockAutoCloseAfterTrigger = list.getAutoCloseAfterTrigger();
            lockTv.setText(lockModelName);
        }

    }
}
