/*
 * Runs a timed search for sub-devices of the selected type. It posts a search request, then
 * collects device results that arrive as YblLightEvent messages and filters them by device type.
 * Each new result count from one to five reveals and fades one of five on-screen slots through
 * handler messages. A once-per-second countdown opens FskListActivity with the collected entities
 * when the search-finished event has arrived with results or when time runs out. If nothing was
 * found by then, it opens YblLightSearchFailActivity instead.
 */
package com.mivoria.z1.version5.clotheshanger;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.YblEntity;
import com.mivoria.z1.database.entity.entity4.YblLightEvent;
import com.mivoria.z1.database.entity.entity5.BaseVersion5Entity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.ybl.light.YblLightSearchFailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FSKSearchActivity extends BaseActivity {

    /**
     * Handler message codes. CIRCLE reveals the slot for the Nth accepted device, with the slot
     * number in arg1. MARK fades that slot's mark, with the slot number boxed in obj.
     */
    private static final int SEARCH_YBL_LIGHT_CIRCLE = 1;
    private static final int SEARCH_YBL_LIGHT_MARK = 2;
    private StateButton mStateButton;
    private TitleView mTitleView;
    private ImageView mImageView01, mImageView02, mImageView03, mImageView04, mImageView05;
    private ImageView circleIv01, circleIv02, circleIv03, circleIv04, circleIv05;
    private ImageView markIv01, markIv02, markIv03, markIv04, markIv05;
    private ImageView mScanTop;
    private RotateAnimation rotateAnimation;
    private AlphaAnimation alphaAnimation;
    /**
     * Accepted results in arrival order. Its size picks which slot to animate and decides whether
     * the list screen or the fail screen opens; results past the fifth are still kept and
     * forwarded.
     */
    private List<YblEntity> mNettyEntities = new ArrayList<YblEntity>();
    /**
     * Seconds left in the countdown. The tick for message 7 lowers it only while it is above 1, so
     * it counts 20, 19, … down to 1.
     */
    private int sec = 20;
    /**
     * One-shot guards, one per slot. An event that is filtered out still reaches the size switch
     * with an unchanged size; for example, a rejected "04" entity seen at size 2 would animate
     * slot 2 a second time without isTwo.
     */
    private boolean isOne = true;
    private boolean isTwo = true;
    private boolean isThree = true;
    private boolean isFour = true;
    private boolean isFive = true;
    /**
     * Set by the search-finished event. It lets a countdown tick open the list early instead of
     * waiting for the timeout.
     */
    private boolean isSearchEnd = false;
    /**
     * Data from a successful search response, stored through message 71 and forwarded to the list
     * screen. It stays null until such a response arrives.
     */
    private BaseVersion5Entity.DataBean body;
    /**
     * Device type code from the "deviceType" extra. "009" changes both the result filter and the
     * request body in subsetSearch.
     */
    private String deviceType = "";

    /**
     * Handles one search event. The text "搜索完成" marks the end of the search. Any other message
     * shorter than 188 characters is parsed as a YblEntity JSON object, and longer messages are
     * ignored entirely.
     */
    public void onEventMainThread(YblLightEvent o){
            String msg = o.getMsg();
            Log.e("打印 nettyUtil",msg+msg.length());
        if(msg.equals("搜索完成")){
            isSearchEnd = true;
        }else if(msg.length()<188){
            YblEntity yblEntity = JSON.parseObject(msg,YblEntity.class);
            // curtains ("009") only accept type "04", all other devices reject it
            if (!TextUtils.isEmpty(deviceType) && deviceType.equals("009")){
                if(yblEntity.getYblType().equals("04"))
                    mNettyEntities.add(yblEntity);
            }else {
                if(!yblEntity.getYblType().equals("04"))
                    mNettyEntities.add(yblEntity);
            }

            Log.e("nettyUtil",mNettyEntities.size()+"");
            // Only sizes 1 to 5 have slots. For example, the third accepted device makes the size
            // 3, flips isThree to false and queues CIRCLE with arg1 = 3; later events that leave
            // the size at 3 send nothing more.
            switch (mNettyEntities.size()){
                case 1:
                    if(isOne){
                        isOne = false;
                        // The UI work is not done here but queued through getHandler();
                        // callBackUiThread handles SEARCH_YBL_LIGHT_CIRCLE.
                        Message message = getHandler().obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                        message.arg1 = 1;
                        getHandler().sendMessage(message);
                    }

                    break;
                case 2:
                    if(isTwo){
                        isTwo = false;
                        Message message = getHandler().obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                        message.arg1 = 2;
                        getHandler().sendMessage(message);
                    }

                    break;
                case 3:
                    if(isThree){
                        isThree = false;
                        Message message = getHandler().obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                        message.arg1 = 3;
                        getHandler().sendMessage(message);
                    }

                    break;
                case 4:
                    if(isFour){
                        isFour = false;
                        Message message = getHandler().obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                        message.arg1 = 4;
                        getHandler().sendMessage(message);
                    }

                    break;
                case 5:
                    if(isFive){
                        isFive = false;
                        Message message = getHandler().obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                        message.arg1 = 5;
                        getHandler().sendMessage(message);
                    }

                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view and then
        // starts the search request.
        setContentView(R.layout.activity_ybl_search);
        initView();
        initListener();
        NettyHandlerUtil.getInstance();
    }

    /**
     * Restarts the countdown each time the screen resumes. Any pending tick is removed first so
     * that two tick chains never run at once and double the rate.
     */
    @Override
    public void onResume() {
        super.onResume();
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7,1000);
    }

    @Override
    public void onBackPressed() {
        // Leaving while countdown time remains goes through the confirmation dialog rather than
        // closing at once.
        if(sec>0){
            showIsFinishThis();
        }else {
            finish();
        }

    }

    private void initListener(){

    }

    /**
     * Reads the type, loads the animations and starts the scanner rotation, then sets the title
     * and slot icons and finally starts the search. The "deviceType" extra is required: the
     * switches below call toString() on it without a null check.
     */
    private void initView(){
        if(getIntent().getExtras().get("deviceType")!=null){
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }
        mStateButton = ((StateButton) findViewById(R.id.bt_sec));
        mScanTop = (ImageView)findViewById(R.id.iv_scan_top);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate360_anim);
        alphaAnimation = (AlphaAnimation)AnimationUtils.loadAnimation(this,R.anim.alpha_anim);
        mScanTop.startAnimation(rotateAnimation);
        mTitleView = (TitleView) findViewById(R.id.title_wifi_search);

        // Sets the title by type code; codes not listed leave the title unchanged.
        switch (getIntent().getExtras().get("deviceType").toString()) {
            case "040":
            case "008":
            case "049":
            case "050":
            case "052":
            case "053":
            case "058":
                mTitleView.setHead("添加设备");
                break;
            case "009":
                mTitleView.setHead("添加窗帘");
                break;
            case "019":
                mTitleView.setHead("添加智能晾衣机");
                break;
        }

        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHeadFuntionTxt("");
        // The title's back button applies the same rule as onBackPressed.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                if(sec>0){
                    showIsFinishThis();
                }else {
                    FSKSearchActivity.this.finish();
                }

            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });
        mImageView01 = (ImageView)findViewById(R.id.imageView01);
        mImageView02 = (ImageView)findViewById(R.id.imageView02);
        mImageView03 = (ImageView)findViewById(R.id.imageView03);
        mImageView04 = (ImageView)findViewById(R.id.imageView04);
        mImageView05 = (ImageView)findViewById(R.id.imageView05);
        markIv01 = (ImageView)findViewById(R.id.iv_mark01);
        markIv02 = (ImageView)findViewById(R.id.iv_mark02);
        markIv03 = (ImageView)findViewById(R.id.iv_mark03);
        markIv04 = (ImageView)findViewById(R.id.iv_mark04);
        markIv05 = (ImageView)findViewById(R.id.iv_mark05);
        circleIv01 = (ImageView)findViewById(R.id.iv_circle_search01);
        circleIv02 = (ImageView)findViewById(R.id.iv_circle_search02);
        circleIv03 = (ImageView)findViewById(R.id.iv_circle_search03);
        circleIv04 = (ImageView)findViewById(R.id.iv_circle_search04);
        circleIv05 = (ImageView)findViewById(R.id.iv_circle_search05);
        // Puts a per-type icon on the five slot images. Type "009" sets no icon, so its slots keep
        // whatever the layout gives them.
        switch (getIntent().getExtras().get("deviceType").toString()) {
            case "040":
                setImg(R.drawable.icon_device_temperature);
                break;
            case "008":
                setImg(R.drawable.icon_search_illuminance_controller);
                break;
            case "049":
                setImg(R.drawable.icon_device_fresh_air);
                break;
            case "050":
                setImg(R.drawable.icon_device_heating);
                break;
            case "052":
                setImg(R.drawable.icon_valve_controller);
                break;
            case "053":
                setImg(R.drawable.icon_security_manipulator);
                break;
            case "058":
                setImg(R.drawable.icon_add_sofa);
                break;
            case "009":
                mTitleView.setHead("添加窗帘");
                break;
            case "019":
                setImg(R.drawable.icon_search_airer);
                break;
        }


        // Runs last because subsetSearch reads deviceType, which is assigned at the top of this
        // method.
        subsetSearch();

    }

    /**
     * Loads the given drawable resource separately for each of the five slot images.
     */
    private void setImg(int id_icon_search_airer) {
        mImageView01.setImageDrawable(getResources().getDrawable(id_icon_search_airer));
        mImageView02.setImageDrawable(getResources().getDrawable(id_icon_search_airer));
        mImageView03.setImageDrawable(getResources().getDrawable(id_icon_search_airer));
        mImageView04.setImageDrawable(getResources().getDrawable(id_icon_search_airer));
        mImageView05.setImageDrawable(getResources().getDrawable(id_icon_search_airer));
    }

    private void showIsFinishThis(){
        // The dialog is built on UniKongApp.getActivity(). Callback position 1 closes this screen;
        // any other position leaves the search and countdown running.
        ConfirmDialog confirmDialog = new ConfirmDialog(UniKongApp.getActivity(), new Callback() {
            @Override
            public void callback(int position) {
                switch (position){
                    case 1:
                        FSKSearchActivity.this.finish();
                        break;
                }
            }
        });
        confirmDialog.setContent("您正在搜索设备中请勿退出，如有退出可能在接下来的20秒期间无法再次添加设备");
        confirmDialog.setCancleBtn(R.string.cancel);
        confirmDialog.setSureBtn(R.string.sure);
        confirmDialog.setCancelable(false);
        confirmDialog.show();

    }

    @Override
    public void callBackUiThread(Message message){
        switch (message.what){
            case SEARCH_YBL_LIGHT_CIRCLE:
                // The slot number 1 to 5 set in onEventMainThread; other values do nothing.
                int position = message.arg1;
                switch (position){
                    case 1:
                        circleIv01.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv01, mImageView01,position);
                        break;
                    case 2:
                        circleIv02.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv02, mImageView02,position);
                        break;
                    case 3:
                        circleIv03.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv03, mImageView03,position);
                        break;
                    case 4:
                        circleIv04.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv04, mImageView04,position);
                        break;
                    case 5:
                        circleIv05.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv05, mImageView05,position);
                        break;

                }
                break;
            case SEARCH_YBL_LIGHT_MARK:
                // setPicAnimate boxes the slot number into obj, and it is unboxed here.
                int flag = (int)message.obj;
                switch (flag){
                    case 1:
                        // Every mark and slot image shares the one AlphaAnimation loaded in
                        // initView.
                        markIv01.startAnimation(alphaAnimation);
                        break;
                    case 2:
                        markIv02.startAnimation(alphaAnimation);
                        break;
                    case 3:
                        markIv03.startAnimation(alphaAnimation);
                        break;
                    case 4:
                        markIv04.startAnimation(alphaAnimation);
                        break;
                    case 5:
                        markIv05.startAnimation(alphaAnimation);
                        break;
                }
                break;
            case 7:
                // countdown tick: go to the list once the search ends, or to the fail page when time is up
                if(sec>1){
                    // An early exit needs both the end event and at least one result. A search
                    // that ends with nothing found keeps counting down to the fail screen.
                    if(isSearchEnd && mNettyEntities.size()>0){
                        Intent intent = new Intent(FSKSearchActivity.this,FskListActivity.class);
                        // The list is sent as a Serializable extra. The ziId, deviceAddress and
                        // deviceModel extras must exist, since toString() is called on each of
                        // them.
                        intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        if (getIntent().getExtras().get("deviceType") != null) {
                            intent.putExtra("deviceType", deviceType);
                        }
                        if (getIntent().getExtras().get("floor") != null) {
                            intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                        }
                        // body is null here if no successful search response has been stored yet.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("body",body);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }else {
                        // Only this branch posts the next tick, so the chain stops once either
                        // screen is opened.
                        sec--;
                        getHandler().sendEmptyMessageDelayed(7,1000);
                        mStateButton.setText(getResources().getString(R.string.sec_30,sec));
                    }


                }else {
                    // When time is up, any result opens the list even if the end event never
                    // arrived.
                    if(mNettyEntities.size()>0){
                        Intent intent = new Intent(FSKSearchActivity.this,FskListActivity.class);
                        intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        if (getIntent().getExtras().get("deviceType") != null) {
                            intent.putExtra("deviceType", deviceType);
                        }
                        if (getIntent().getExtras().get("floor") != null) {
                            intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("body",body);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();

                    }else {
                        // The fail screen receives the same identifying extras plus a "from"
                        // marker naming the list screen.
                        Intent intent = new Intent(FSKSearchActivity.this,YblLightSearchFailActivity.class);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        // Unlike the list branches, this one reads deviceType directly from the
                        // extras instead of the field.
                        intent.putExtra("deviceType", getIntent().getExtras().get("deviceType").toString());
                        if (getIntent().getExtras().get("floor") != null) {
                            intent.putExtra("floor", getIntent().getExtras().get("floor").toString());
                        }
                        intent.putExtra("from","FskListActivity");
                        startActivity(intent);
                        finish();
                    }

                }

                break;
            case 71:
                // The response's data part is kept in body for the list screen.
                body = ((BaseVersion5Entity)message.obj).getData();
                break;
        }

    }

    /**
     * Queues MARK for the same slot, hides the circle and fades the device image. The mark fade
     * runs later, when the handler delivers the queued message.
     */
    private void setPicAnimate(ImageView animImageView, ImageView image,int position) {
        Message message = getHandler().obtainMessage(SEARCH_YBL_LIGHT_MARK);
        message.obj = position;
        getHandler().sendMessage(message);
        animImageView.setVisibility(View.INVISIBLE);
        image.startAnimation(alphaAnimation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the scanner rotation started in initView.
        mScanTop.clearAnimation();
    }

    /**
     * Sends the search as an asynchronous POST to "subset/search?". The query parameters come from
     * the deviceModel, deviceType and ziId extras, and the JSON body is "{}" except for curtains
     * ("009"), which send type "3".
     */
    private void subsetSearch(){
        String bodyStr = "{}";
        if(deviceType.equals("009")){
            bodyStr =  "{\"type\":\"3\"}";
        }
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        params.put("deviceType", getIntent().getExtras().get("deviceType").toString());
        params.put("ziId", getIntent().getExtras().get("ziId").toString());
        instans.requestPostByAsyBody("subset/search?", params,bodyStr, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("subsetSearch","ShareDeviceActivity onSuccess()"+result);
                BaseVersion5Entity baseEntity = JSON.parseObject(result,BaseVersion5Entity.class);
                // Only a flag of 1 counts as success. Its entity goes to callBackUiThread as
                // message 71, which stores its data in body.
                if(1 == baseEntity.getFlag()){
                    Message message = getHandler().obtainMessage(71);
                    message.obj = baseEntity;
                    callBackUiThread(message);
                }else {
                    // A non-success flag forwards the response's msg as message 288, the same code
                    // that onFail uses for the error text.
                    Message message = getHandler().obtainMessage(288);
                    message.obj = baseEntity.getMsg();
                    callBackUiThread(message);
                }

            }

            @Override
            public void onFail(String error) {
                Message message = getHandler().obtainMessage(288);
                message.obj = error;
                callBackUiThread(message);
            }
        });
    }
}
