/*
 * Runs the first step of infrared curtain setup. The user must tick a checkbox before the start
 * button is enabled, and pressing the button posts a subset/study request whose JSON body carries
 * the curtain subtype. A reply with flag 1 opens Window2TestActivity with the reply data, the
 * device identifiers and, when re-adding, the relatedId. A failure reply or a network error
 * dismisses the loading dialog and shows a toast. onResume clears the checkbox and disables the
 * button each time the screen comes back, and any EventBusEntity event finishes the screen through
 * message 1008.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.database.entity.entitya2.BlindTestEntity;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version5.curtainandWindow.Window2TestActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.util.HashMap;

/**
 *
 * @描述：红外窗帘配置第一步
 *
 */
public class CurtainsStepOneActivity extends BaseActivity {
    private CheckBox selectUnnorReveal;
    private TextView tv_choose_type;
    private Button nextConfig;
    private TitleView mTitleViewl;
    /**
     * Stays null unless the voice preference is on, so onDestroy releases it only when it was
     * created.
     */
    private MediaPlayer mediaPlayer01;

    private String ziId;
    private String largeClass;
    private BlindTestEntity blindTestEntity = new BlindTestEntity();

    private String relatedId;
    private String deviceAddress;

    /**
     * JSON request body. It starts as "{}", and subsetStudy overwrites it with the subtype before
     * every request.
     */
    private String bodyMap = "{}";
    private LoadingDialog mLoadingDialog;//加载
    private boolean isReAddCurtain=false; //是否再次配置，默认不是
    /**
     * Any EventBusEntity, whatever its text, is turned into message 1008, which callBackUiThread
     * handles by finishing.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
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
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, for example back from Window2TestActivity. The
        // user therefore has to tick the checkbox again before another study request can be sent.
        selectUnnorReveal.setChecked(false);
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer01 != null) {
            mediaPlayer01.release();
        }
    }

    private void initView() {

        // Only the presence of the extra is tested, not its value, so an extra holding false still
        // sets isReAddCurtain. When the extra is present, relatedId must be present too, or
        // toString() throws.
        if (getIntent().getExtras().get("isReAddCurtain") != null) {
            isReAddCurtain=true;
            relatedId=getIntent().getExtras().get("relatedId").toString();
        }
        // largeClass and ziId are read with toString(), so both extras are required.
        largeClass = getIntent().getExtras().get("largeClass").toString();
        ziId = getIntent().getExtras().get("ziId").toString();

        selectUnnorReveal = (CheckBox) findViewById(R.id.iv_select_unnor_reveal);
        selectUnnorReveal.setOnClickListener(this);
        tv_choose_type = (TextView) findViewById(R.id.tv_choose_type);
        nextConfig = (Button) findViewById(R.id.bt_start_config);
        // This listener is replaced by the NoDoubleClickListener set just below, because a View
        // holds a single OnClickListener. As a result, onClick only ever handles the checkbox.
        nextConfig.setOnClickListener(this);
        nextConfig.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_round_e3e3e3_5dp));
        nextConfig.setClickable(false);
        nextConfig.setEnabled(false);
        nextConfig.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                subsetStudy();
            }
        });
        mTitleViewl = (TitleView) findViewById(R.id.title_light_learn);
        // Class "1" gets the screen-curtain title, its own guide text and recording_65. Any other
        // class gets the standard title and recording_35. Either prompt plays only when voice is
        // enabled.
        if (largeClass.equals("1")) {
            mTitleViewl.setHead(R.string.add_smart_c_screen);
            tv_choose_type.setText("选择要学习的纱帘;");
            if (SharedpreferencesUtil.get("voice")) { //声音录音
                //设备类型语音提示
                mediaPlayer01 = MediaPlayer.create(this, R.raw.recording_65);
                mediaPlayer01.start();
            }
        } else {
            mTitleViewl.setHead(R.string.add_smart_c);
            if (SharedpreferencesUtil.get("voice")) { //声音录音
                //设备类型语音提示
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_select_unnor_reveal:
                // isChecked() is read after the click has already toggled the box. Ticking enables
                // the button with the active drawable, and unticking restores the grey disabled
                // state.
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
            default:
                break;
        }
    }

    /**
    * 功能描述 callback interface 了解更新消息返回值
    */
    @Override
    public void callBackUiThread(Message msg) {
        // Code 169 carries the parsed success reply, 170 an error String, 164 a String to toast,
        // and 1008 finishes. Other codes are ignored.
        switch (msg.what) {

            case 169:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // msg.obj must be the BaseVersion5Entity built in subsetStudy. Its data is passed
                // on as the Serializable extra "body".
                BaseVersion5Entity baseVersion5Entity = (BaseVersion5Entity) msg.obj;

                Intent intent = new Intent(CurtainsStepOneActivity.this, Window2TestActivity.class);
                // The next screen receives the same fixed deviceModel "0" and deviceType "009"
                // that were sent with the request, plus largeClass as subtype. This screen's
                // intent must hold addressId, or toString() throws.
                intent.putExtra("deviceModel", "0");
                intent.putExtra("deviceType", "009");
                intent.putExtra("ziId", ziId);
                intent.putExtra("subtype", largeClass);
                intent.putExtra("addressTypeCode", getIntent().getExtras().get("addressId").toString());
                
                // The flag is always forwarded, while relatedId is added only in the re-add case,
                // which is the only case where initView read it.
                intent.putExtra("isReAddCurtain", isReAddCurtain);
                if (isReAddCurtain==true) {
                    intent.putExtra("relatedId", relatedId);
                }

                Bundle bd=new Bundle();
                bd.putSerializable("body",baseVersion5Entity.getData());
                intent.putExtras(bd);
                // This activity stays open, so Back returns here, and onResume then resets the
                // checkbox and the button.
                startActivity(intent);
                break;
            case 170:
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(this, (String) msg.obj);
                break;
            case 1008:
                finish();
                break;
            case 164:
                ToastUtil.show(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    private void subsetStudy() {
        // For example, largeClass "1" gives {"subtype":1}, while "0" or any other value gives
        // {"subtype":0}.
        if (largeClass.equals("1")) {
            bodyMap = "{\"subtype\":1}";
        } else {
            bodyMap = "{\"subtype\":0}";
        }
        // The dialog is shown before the request. Both outcomes route to code 169 or 170, and each
        // of those dismisses it.
        initLoadDialog();
		NetWorkUtil instans = NetWorkUtil.instans();
		HashMap<String, Object> objectObjectHashMap = new HashMap<>();
		objectObjectHashMap.put("deviceModel", "0");
		objectObjectHashMap.put("deviceType", "009");
		objectObjectHashMap.put("ziId", ziId);
		     // The query parameters deviceModel "0", deviceType "009" and ziId are sent together
		     // with the JSON body to subset/study.
		     instans.requestPostByAsyBody("subset/study?", objectObjectHashMap, bodyMap, new NetWorkUtil.ReqCallBack() {
			@Override
			public void onSuccess(String respone) {
				Log.i("subsetStudy", "ShareDeviceActivity onSuccess()" + respone);
				BaseVersion5Entity baseVersion5Entity = JSON.parseObject(respone, BaseVersion5Entity.class);
				// Only a flag of exactly 1 counts as success. Any other flag sends the server's
				// msg text to 170, and onFail sends the network error text to the same code. The
				// callbacks call callBackUiThread directly with messages taken from the handler.
				if (1 == baseVersion5Entity.getFlag()) {
					Message msg = getHandler().obtainMessage(169);
					msg.obj = baseVersion5Entity;
					callBackUiThread(msg);
				} else {
					Message msg = getHandler().obtainMessage(170);
					msg.obj = baseVersion5Entity.getMsg();
					callBackUiThread(msg);
				}
			}
			@Override
			public void onFail(String message) {
				Message msg = getHandler().obtainMessage(170);
				msg.obj = message;
				callBackUiThread(msg);
			}
		});
    }

/***display load dialog**/
private void initLoadDialog() {
    // Each call creates and shows a fresh dialog and replaces the previous reference.
    mLoadingDialog = new LoadingDialog(this);
    mLoadingDialog.show();
}
}
