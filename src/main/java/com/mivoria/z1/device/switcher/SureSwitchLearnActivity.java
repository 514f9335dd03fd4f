/*
 * Confirmation screen after a socket remote key has been learned, where the user either keeps the
 * learned key or discards it. Saving posts studyFlag 1 to plug/updateStudyFlag and closes the page
 * on success. Discarding posts to plug/delStudyFail and, on success, reopens SwitcherLearnActivity
 * to learn the key again. Both server replies are parsed as LightEntity and routed by flag to
 * callBackUiThread codes, and errors are shown as toasts.
 */
package com.mivoria.z1.device.switcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.LightEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.util.HashMap;
import java.util.Map;

public class SureSwitchLearnActivity extends BaseActivity{

    private TextView noUse;//学习失败
    private Button sureBtn;//保存
    private TextView openLight;//开灯
    private String type;
    private String ziId;
    private TitleView mTitleView;
    private String studyType;//学习类型
    private String studyKey;//控制名称
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_sure_switch_learn);

        initView();
        initListener();
    }
    private int learnGuide;


    private void initView() {
        // studyType, ziId, type and learnGuide must all be present in the intent; a missing one
        // makes toString or parseInt throw during onCreate.
        studyType=getIntent().getExtras().get( "studyType").toString();
        ziId=getIntent().getExtras().get( "ziId").toString();
        type=getIntent().getExtras().get( "type").toString();
        // learnGuide is kept only to hand back to SwitcherLearnActivity when the user discards the
        // result.
        learnGuide=Integer.parseInt(getIntent().getExtras().get("learnGuide").toString());
        openLight=(TextView) findViewById( R.id.tv_open_light);
        noUse=(TextView) findViewById( R.id.tv_no_use);
        sureBtn=(Button) findViewById( R.id.bt_sure_config);
        mTitleView=(TitleView) findViewById( R.id.title_sure_light);

        mTitleView.setHead(R.string.Socket_remote_learning);
        openLight.setText(R.string.On_off);
        //控制名称
        studyKey="1001";

        mTitleView.setTitleListener(new OnTitleItemClickListener() {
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
        sendAirControlOrder(studyKey);
    }

    private void initListener() {
        noUse.setOnClickListener( this);
        sureBtn.setOnClickListener( this);
        openLight.setOnClickListener(this);
    }

    @Override
    public void onClick( View v) {
       // The three clickable views map to save, discard, and the on/off control, which passes the
       // fixed studyKey to sendAirControlOrder.
       switch ( v.getId()){
           case R.id.bt_sure_config:
               updateStudyFlag();
               break;
           case R.id.tv_no_use:
               delStudyFail();
               break;
           case R.id.tv_open_light:
               sendAirControlOrder(studyKey);
               break;
       }

    }


    /**
     * 修改灯状态为可用
     */
    private void updateStudyFlag() {
        // Both updateStudyFlag and delStudyFail identify the record by the required id extra.
        NetWorkUtil uitl=NetWorkUtil.instans();
        Map<String,String> map=new HashMap<>();
        map.put( "studyFlag", "1");
        map.put( "id", getIntent().getExtras().get( "id").toString());
        uitl.requestPostByAsynewApi("plug/updateStudyFlag?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i( "updateStudyFlag", "ShareDeviceActivity onSuccess()" + respone);
                LightEntity entity=JSON.parseObject(respone, LightEntity.class);
                // A flag of 1 means the server accepted the change. Any other flag, or a transport
                // failure, becomes what 92 carrying the message text for a toast.
                if ( 1 == entity.getFlag()) {
                    Message msg=getHandler().obtainMessage( 91);
                    msg.obj=entity;
                    // The message is taken from the handler only as a holder and passed straight
                    // to callBackUiThread, so it runs on the thread that delivers this callback
                    // rather than through the handler queue.
                    callBackUiThread(msg);
                } else {
                    Message msg=getHandler().obtainMessage( 92);
                    msg.obj=entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg=getHandler().obtainMessage( 92);
                msg.obj=message;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * 删除学习失败的指令
     */
    private void delStudyFail() {
        NetWorkUtil uitl=NetWorkUtil.instans();
        Map<String,String> map=new HashMap<>();
        map.put( "id", getIntent().getExtras().get( "id").toString());
        uitl.requestPostByAsynewApi("plug/delStudyFail?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i( "delStudyFail", "ShareDeviceActivity onSuccess()" + respone);
                LightEntity entity=JSON.parseObject(respone,LightEntity.class);
                if ( 1 == entity.getFlag()) {
                    Message msg= getHandler().obtainMessage( 121);
                    msg.obj=entity;
                    // arg1 is set here, but callBackUiThread does not read it for code 121.
                    msg.arg1=R.string.position;
                    callBackUiThread(msg);
                } else {
                    Message msg=getHandler().obtainMessage( 122);
                    msg.obj=entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String message) {
                Message msg=getHandler().obtainMessage( 122);
                msg.obj=message;
                callBackUiThread(msg);
            }
        });
    }

    private void sendAirControlOrder(String order) {
    }

    /**
     * 声音振动
     */
    private void setShake(){
        Vibrator vibrator= (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long pattern[]={0,100};
        vibrator.vibrate(pattern,-1);
    }


    @Override
    public void callBackUiThread( Message msg) {
        // Codes 62, 92 and 122 all expect a String in obj, which is shown as a toast; 91 means the
        // save succeeded and simply closes the page.
        switch ( msg.what) {
            case 91:
                finish();
                break;
            case 62:
            case 92:
            case 122:
                ToastUtil.show( this, ( String) msg.obj);
                break;
            //学习失败
            case 121:
                // After a successful discard the learn screen is reopened with the same
                // learnGuide, ziId, id and studyType so the same key can be learned again. This
                // page finishes so that Back does not return to it.
                Intent ent = new Intent(SureSwitchLearnActivity.this, SwitcherLearnActivity.class);
                ent.putExtra("learnGuide",learnGuide);
                ent.putExtra("ziId",ziId);
                ent.putExtra("id", getIntent().getExtras().get("id").toString());
                ent.putExtra("studyType", getIntent().getExtras().get("studyType").toString());
                startActivity(ent);
                finish();
                break;
        }
    }
}
