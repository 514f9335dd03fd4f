/*
 * Lets the user set the time, scene mode and repeat days of a scene mode's schedule. When the view
 * is built, initView reads the mode number from the host activity's intent, shows its label and
 * requests the saved schedules. Each reply goes through callBackUiThread, which first hands it to
 * mHandler and then handles it itself. A 157 reply picks the schedule matching modelType and fills
 * the screen through setViewDate. Clicks open the mode picker, the repeat picker or a time wheel,
 * and onActivityResult copies the picker results back into modelType and week.
 */
package com.mivoria.z1.fragment.scene;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entitya2.AddModelEntity;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;
import com.mivoria.z1.fragment.BaseFragment;
import com.mivoria.z1.model.ModelSelectActivity;
import com.mivoria.z1.model.ReapetTimeActivity;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.loading.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the chosen mode as modelType, "1" to "4", and the repeat days as week. Both come from
 * initView, server data or a returned picker result, and week is what the repeat picker receives.
 */
public class TimeSettingFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private TextView timeSetTv, modelSelectTv;
    private RelativeLayout modelSelectRl, timeSetRl, repeatTimeRl;
    private LoadingDialog mLoadingDialog;
    protected Handler mHandler;
    private boolean isModify;
    /**
     * The last entry in a 157 reply whose model type equals modelType. It keeps its earlier value
     * when no entry matches, so setViewDate may get null or an older entry.
     */
    private TimeSetEntity.ObjEntity mObjEntity;
    TextView onceTimeTv;
    /**
     * week stays empty until server data or the repeat picker fills it, and only a 7-character
     * value is passed to the repeat picker.
     */
    private String modelType,useId,week="";
    /**
     * Mode number from the host activity's "model" extra. Values 1 to 4 map to modelType "1" to
     * "4", and any other value leaves modelType null.
     */
    private int model;



    public TimeSettingFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the owner's handler so that every reply passing through callBackUiThread also reaches
     * the owner.
     */
    @SuppressLint("ValidFragment")
    public TimeSettingFragment(Handler handler) {
        mHandler = handler;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built through the no-argument constructor, as when the system rebuilds the fragment,
        // there is no owner's handler; a handler of its own, on the main looper where onCreate
        // runs, lets the replies still reach callBackUiThread.
        if (mHandler == null) {
            mHandler = new Handler();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_time_setting4, container, false);
        initView(view);
        return view;
    }

    /**
     * Only logs the event's message under the nettyUtil tag.
     */
    public void onEventMainThread(EventBusEntity event) {
        Log.e("nettyUtil", event.getMsg());
    }
    /**
     * Each call creates and shows a new dialog. Reply cases 161, 162, 155 and 156 dismiss it only
     * while it is showing.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show();

    }





    private void initView(View view) {
        // The host intent must carry "model" as an Integer extra. With no extras bundle or no such
        // key, this line throws a NullPointerException.
        model=(int)getActivity().getIntent().getExtras().get("model");
        isModify=true;
        modelSelectRl = (RelativeLayout) view.findViewById(R.id.rl_model_select);
        repeatTimeRl = (RelativeLayout) view.findViewById(R.id.rl_repeat_time);
        onceTimeTv = (TextView) view.findViewById(R.id.tv_once_time);
        timeSetRl = (RelativeLayout) view.findViewById(R.id.rl_time_set);
        timeSetTv = (TextView) view.findViewById(R.id.tv_time_set);
        modelSelectTv = (TextView) view.findViewById(R.id.tv_model_select);
        modelSelectRl.setOnClickListener(this);
        repeatTimeRl.setOnClickListener(this);
        timeSetRl.setOnClickListener(this);
       // An unknown model matches no case, which leaves modelType null and the label as the layout
       // set it.
       switch (model){
           case 1:
               modelType="1";
               modelSelectTv.setText("回家模式");
               break;
           case 2:
               modelType="2";
               modelSelectTv.setText("离家模式");
               break;
           case 3:
               modelType="3";
               modelSelectTv.setText("睡眠模式");
               break;
           case 4:
               modelType="4";
               modelSelectTv.setText("起床模式");
               break;

       }
       // The request is sent after modelType is set because the 157 reply picks its entry by
       // comparing against it.
       selectModelTime();


    }

    /**
     * 从服务器请求的数据后设置界面内容
     *
     * @param mObjEntity
     */
    public void setViewDate(TimeSetEntity.ObjEntity mObjEntity) {
        // A null entry, meaning no schedule matched, leaves the screen unchanged.
        if (mObjEntity != null) {
            timeSetTv.setText(mObjEntity.getExecTime().toString());
            modelType=mObjEntity.getModelType().toString();
            switch (modelType){
                case "1":
                    modelSelectTv.setText("回家模式");
                    break;
                case "2":
                    modelSelectTv.setText("离家模式");
                    break;
                case "3":
                    modelSelectTv.setText("睡眠模式");
                    break;
                case "4":
                    modelSelectTv.setText("起床模式");
                    break;
            }
           // Only a repeating entry, with onceFlag 0, rewrites the repeat label and week. For any
           // other flag both keep their previous values.
           if(mObjEntity.getOnceFlag()==0){
               String s="";
               // week is a Monday-first mask with one character per day. For example, Monday and
               // Friday give "1000100". It is reset here and then built one character per day, so
               // it is always 7 characters.
               week="";
               if(mObjEntity.getWeekNum1().equals("1")){
                   s+="周一  ";
                   week+="1";
               }else{
                   week+="0";
               }
               if(mObjEntity.getWeekNum2().equals("1")){
                   s+="周二  ";
                   week+="1";
               }else{
                   week+="0";
               }
               if(mObjEntity.getWeekNum3().equals("1")){
                   s+="周三  ";
                   week+="1";
               }else{
                   week+="0";
               }
               if(mObjEntity.getWeekNum4().equals("1")){
                   s+="周四  ";
                   week+="1";
               }else{
                   week+="0";
               }
               if(mObjEntity.getWeekNum5().equals("1")){
                   s+="周五  ";
                   week+="1";
               }else{
                   week+="0";
               }
               if(mObjEntity.getWeekNum6().equals("1")){
                   s+="周六  ";
                   week+="1";
               }else{
                   week+="0";
               }
               if(mObjEntity.getWeekNum7().equals("1")){
                   s+="周天";
                   week+="1";
               }else{
                   week+="0";
               }
               // s lists the chosen days, each followed by two spaces except Sunday. For example,
               // Monday and Friday give "周一  周五  ".
               onceTimeTv.setText(s);
           }


        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_model_select:
                intent = new Intent(getActivity(), ModelSelectActivity.class);
                // Passes the current label so the picker can show which mode is selected now.
                intent.putExtra("modelNow",modelSelectTv.getText().toString().trim());
                startActivityForResult(intent,132);
                break;
            case R.id.rl_repeat_time:
                intent = new Intent(getActivity(), ReapetTimeActivity.class);
                // The mask is passed only when it holds all 7 days, so before any schedule data
                // arrives the picker gets no repeatTime extra.
                if(week.length()==7){
                    intent.putExtra("repeatTime",week);
                }
                startActivityForResult(intent,1012);
                break;
            case R.id.rl_time_set:
                setTime(timeSetTv);
                break;

        }
    }


    /**
     * 设置时间
     *
     * @param textView
     */
    private void setTime(final TextView textView) {
        // The wheel shows only hours and minutes, the fourth and fifth of the six type flags,
        // labelled 点 and 分. It opens at the current time, and on confirm it writes the chosen time
        // as HH:mm into the given view.
        TimePickerView pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                textView.setText(getTime(date));
            }
        }).setType(new boolean[]{false, false, false, true, true, false}).setLabel("", "", "", "点", "分", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    /**
     * 把传入date转化为时间格式
     *
     * @param date
     * @return
     */
    private String getTime(Date date) {
        // HH is the 24-hour clock, so 9:05 in the evening becomes "21:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }



    private void callBackUiThread(Message msg) {
        // The owning handler sees every message before this fragment's own switch runs. The
        // message is handled directly on the calling thread, not posted to the queue. mHandler is
        // the owner's only with the Handler constructor; with the no-arg constructor it is the
        // fragment's own from onCreate, which handles nothing itself.
        mHandler.handleMessage(msg);

        // Codes that have no case here, such as 158, are handled only by mHandler in the line
        // above.
        switch (msg.what) {


            case 161:
                //添加自定模式返回消息处理
                if(mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AddModelEntity addModelEntity = (AddModelEntity) msg.obj;
                ToastUtil.show(getActivity(), addModelEntity.getMsg().toString());
                delayFinish(1000);
                break;
            case 162:
                //修改自定模式返回消息处理
                if(mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            case 222:
                // isAdd must be present as a Boolean extra. A true value leads to updateModelTime
                // and false leads to addModelTime.
                if ((Boolean) getActivity().getIntent().getExtras().get("isAdd")) {
                    //修改模式的修改模式定时接口
                    updateModelTime();
                } else {
                    //添加模式的添加模式定时接口
                    addModelTime();
                }

                break;
            case 155:
                //修改默认模式定时返回消息处理
                if(mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AddModelEntity addHomeModelEntity = (AddModelEntity) msg.obj;
                ToastUtil.show(getActivity(), addHomeModelEntity.getMsg().toString());
                delayFinish(1000);
                break;
            case 156:
                if(mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(getContext(),(String)msg.obj);
                break;
            case 157:
               // When several entries share modelType, the loop keeps the last one. For example,
               // with types "1", "3", "3", the third entry is kept.
               List<TimeSetEntity.ObjEntity> objEntities= ((TimeSetEntity)msg.obj).getObj();
                for (int i=0;i<objEntities.size();i++){
                    if(objEntities.get(i).getModelType().equals(modelType)){
                        mObjEntity = objEntities.get(i);
                    }
                }

                setViewDate(mObjEntity);
                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is never checked, so only the presence of the expected extras decides whether
        // anything changes.
        switch (requestCode){
            case  132:
                if (data != null && data.getExtras().get("modelSelect") != null) {
                    modelSelectTv.setText( data.getExtras().get("modelSelect").toString().trim());
                    // The returned label is mapped back to a type code. A label outside the four
                    // shown here still replaces the text but leaves modelType unchanged.
                    switch (data.getExtras().get("modelSelect").toString().trim()){
                        case "回家模式":
                            modelType="1";
                            break;
                        case "离家模式":
                            modelType="2";
                            break;
                        case "睡眠模式":
                            modelType="3";
                            break;
                        case "起床模式":
                            modelType="4";
                            break;
                    }


                }
                break;
            case 1012:
                if (data != null && data.getExtras().get("modelRepeat") != null) {

                    // A non-empty repeat label takes the mask from the "week" extra. An empty
                    // label shows the once-only text and sets "0000000", meaning no day is chosen.
                    if(!TextUtils.isEmpty(data.getExtras().get("modelRepeat").toString().trim())){
                        onceTimeTv.setText( data.getExtras().get("modelRepeat").toString().trim());
                        week=data.getExtras().get("week").toString().trim();
                    }else{
                        onceTimeTv.setText( R.string.once_time );
                        week="0000000";
                    }
                }
                break;
        }

    }

    /**
     * 模式定时回显接口
     */
    private void selectModelTime() {
        // The request carries an empty parameter map. Each reply is built as a Message from
        // mHandler, but it is passed straight to callBackUiThread on whatever thread NetWorkUtil
        // runs the callback on, not queued.
        NetWorkUtil.instans().requestGetByAsy("scene/houseScene/selectModelTime?",new HashMap<String, String>(), new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("selectModelTime", "ShareDeviceActivity onSuccess()" + respone);
                TimeSetEntity entity = JSON.parseObject(respone, TimeSetEntity.class);
                // Flag 1 gives code 157 carrying the whole entity. Any other flag, like a failed
                // request, gives 158 carrying only the message text.
                if (1 == entity.getFlag()) {//说明成功
                    Message message = mHandler.obtainMessage(157);
                    message.obj = entity;
                    callBackUiThread(message);

                } else {
                    Message message = mHandler.obtainMessage(158);
                    message.obj = entity.getMsg();
                    callBackUiThread(message );
                }
            }

            @Override
            public void onFail(String message) {
                // The failure text from NetWorkUtil becomes the 158 payload, the same code used
                // for a non-1 flag, so the owner cannot tell the two apart.
                Message message1 = mHandler.obtainMessage(158);
                message1.obj = message;
                callBackUiThread(message1);

            }
        });
    }


    //自定义模式添加定时接口
    public void addModelTime() {

    }

    //自定义模式修改定时接口
    public void updateModelTime() {

    }
}
