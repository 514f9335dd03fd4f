/*
 * Runs a timed search for devices behind the hub named by the ziId extra and shows up to five
 * found ones as animated slots. initView reads deviceType, sets the title and images, then calls
 * yblSearch to start the server search. onResume starts a one-second tick (message 7) that counts
 * sec down from 20. Each YblLightEvent is parsed, filtered by deviceType into mNettyEntities, and
 * the set's size picks which slot animates via callBackUiThread. The search ends on
 * YblLightListActivity with the found set, or on YblLightSearchFailActivity when nothing was kept.
 */
package com.mivoria.z1.ybl.light;

import android.content.Intent;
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
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.NettyHandlerUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.StateButton;
import com.mivoria.z1.view.TitleView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 通信模块搜索灯光插座
 */
public class YblLightSearchActivity extends BaseActivity {

    /**
     * Handler what-codes; the countdown tick (7) and the toast (288) are used as literals further
     * down.
     */
    private static final int SEARCH_YBL_LIGHT_CIRCLE = 1;//出现圈圈
    private static final int SEARCH_YBL_LIGHT_MARK = 2;//显示灰色
    private ImageView mScanTop;//顶部图片
    private ImageView mImageView01, mImageView02, mImageView03, mImageView04, mImageView05;//灯光插座图片
    private ImageView markIv01, markIv02, markIv03, markIv04, markIv05;//灯光插座图片上面的灰色图标
    private ImageView circleIv01, circleIv02, circleIv03, circleIv04, circleIv05;//灯光插座图片上面的搜索动画
    private StateButton mStateButton;
    private TitleView mTitleView;

    /**
     * Insertion-ordered, so the list screen gets entities in the order they were accepted; an
     * entity equal to one already held, by YblEntity's equals/hashCode, does not grow the size.
     */
    private Set<YblEntity> mNettyEntities = new LinkedHashSet<>();

    private RotateAnimation rotateAnimation;
    private AlphaAnimation alphaAnimation;
    /**
     * Seconds left on the countdown shown on mStateButton; it drops by one per tick and never goes
     * below 1, because the tick at 1 leaves the screen.
     */
    private int sec = 20;
    /**
     * One-shot flags, one per slot, so a later event at the same set size does not replay that
     * slot's animation.
     */
    private boolean isOne = true, isTwo = true, isThree = true, isFour = true, isFive = true;
    /**
     * Set by the completion event; lets the next tick leave early if at least one entity was kept.
     */
    private boolean isSearchEnd = false;
    /**
     * Stays empty when the extra is missing, and with an empty type onEventMainThread keeps no
     * entity at all.
     */
    private String deviceType = "";


    /**
     * Handles each search event: a completion marker, or a JSON entity that is kept only if its
     * yblType fits deviceType, followed by a slot animation for the new set size.
     */
    public void onEventMainThread(YblLightEvent event) {
        String msg = event.getMsg();


        Log.e("nettyUtil", msg + msg.length() + "");

        // Completion only sets the flag; leaving the screen is left to the next tick of message 7.
        if (msg.equals("搜索完成")) {
            isSearchEnd = true;
        } else if (msg.length() < 188) {
            YblEntity yblEntity = JSON.parseObject(msg, YblEntity.class);
            // Type filter: "009" keeps only yblType "12", "010" keeps "01", "02" or "1f", "026"
            // keeps only "04".
            if (!TextUtils.isEmpty(deviceType)) {
                switch (deviceType) {
                    case "009":
                        if (yblEntity.getYblType().equals("12")) {
                            mNettyEntities.add(yblEntity);
                        }
                        break;
                    case "010":
                        if (yblEntity.getYblType().equals("01") || yblEntity.getYblType().equals("02") || yblEntity.getYblType().equals("1f")) {
                            mNettyEntities.add(yblEntity);
                        }

                        break;
                    case "026":
                        if (yblEntity.getYblType().equals("04")) {
                            mNettyEntities.add(yblEntity);
                        }
                        break;
                    default:
                        // Any other non-empty deviceType keeps every yblType except "04", "12" and
                        // "1f", e.g. "01" and "02" pass here.
                        if (!yblEntity.getYblType().equals("04") && !yblEntity.getYblType().equals("12")  && !yblEntity.getYblType().equals("1f")) {
                            mNettyEntities.add(yblEntity);
                        }
                        break;
                }

            }
            Log.e("nettyUtil", mNettyEntities.size() + "");

            // Each event adds at most one entity, so the size climbs one step at a time and slots
            // light up in order; sizes above 5 animate nothing. Example: a third distinct accepted
            // entity makes the size 3, clears isThree and posts SEARCH_YBL_LIGHT_CIRCLE with arg1
            // 3.
            switch (mNettyEntities.size()) {
                case 1:
                    if (isOne) {
                        isOne = false;
                        Message message = getHandler().obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                        message.arg1 = 1;
                        getHandler().sendMessage(message);
                    }
                    break;
                case 2:
                    if (isTwo) {
                        isTwo = false;
                        Message message = getHandler().obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                        message.arg1 = 2;
                        getHandler().sendMessage(message);
                    }
                    break;
                case 3:
                    if (isThree) {
                        isThree = false;
                        Message message = getHandler().obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                        message.arg1 = 3;
                        getHandler().sendMessage(message);
                    }
                    break;
                case 4:
                    if (isFour) {
                        isFour = false;
                        Message message = getHandler().obtainMessage(SEARCH_YBL_LIGHT_CIRCLE);
                        message.arg1 = 4;
                        getHandler().sendMessage(message);
                    }
                    break;
                case 5:
                    if (isFive) {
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
        setContentView(R.layout.activity_ybl_search);
        initView();
        initListener();
        NettyHandlerUtil.getInstance();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Dropping any pending tick before posting a new one keeps a single countdown chain when
        // the activity resumes again; otherwise two chains would each lower sec once per second.
        getHandler().removeMessages(7);
        getHandler().sendEmptyMessageDelayed(7, 1000);
    }

    private void initView() {


        // Assumes the intent carries extras; getExtras() returning null would throw here.
        if (getIntent().getExtras().get("deviceType") != null) {
            deviceType = getIntent().getExtras().get("deviceType").toString();
        }
        mStateButton = findViewById(R.id.bt_sec);
        mScanTop = (ImageView) findViewById(R.id.iv_scan_top);
        // The casts require the root element of each anim resource to be a rotate and an alpha
        // animation respectively.
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate360_anim);
        alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.alpha_anim);
        mScanTop.startAnimation(rotateAnimation);
        mTitleView = findViewById(R.id.title_wifi_search);
        // For "026" the title follows the subType extra "0" to "9"; any other or missing subType
        // gets the generic controller title.
        if (deviceType.equals("026")) {
            if (getIntent().getExtras().get("subType") != null) {
                String subType = getIntent().getExtras().get("subType").toString();
                switch (subType) {
                    case "0":
                        mTitleView.setHead("添加窗帘");
                        break;
                    case "1":
                        mTitleView.setHead("添加纱帘");
                        break;
                    case "2":
                        mTitleView.setHead("添加开窗器");
                        break;
                    case "3":
                        mTitleView.setHead("添加车库门");
                        break;
                    case "4":
                        mTitleView.setHead("添加遮阳棚");
                        break;
                    case "5":
                        mTitleView.setHead("添加电动门");
                        break;
                    case "6":
                        mTitleView.setHead("添加投影升降");
                        break;
                    case "7":
                        mTitleView.setHead("添加幕布升降");
                        break;
                    case "8":
                        mTitleView.setHead("添加电动喷淋");
                        break;
                    case "9":
                        mTitleView.setHead("添加卷闸门");
                        break;
                    default:
                        mTitleView.setHead("添加多功能控制器");
                        break;
                }
            } else {
                mTitleView.setHead("添加多功能控制器");
            }
        } else if (deviceType.equals("009")) {
            mTitleView.setHead("添加窗帘");
        } else if (deviceType.equals("010")) {
            mTitleView.setHead("添加插座");
        } else {
            mTitleView.setHead(R.string.Add_Light);
        }

        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        mTitleView.setHeadFuntionTxt("");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                // Same exit rule as onBackPressed: confirm first while the countdown is running.
                if (sec > 0) {
                    showIsFinishThis();
                } else {
                    finish();
                }
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {
            }
        });
        mImageView01 = (ImageView) findViewById(R.id.imageView01);
        mImageView02 = (ImageView) findViewById(R.id.imageView02);
        mImageView03 = (ImageView) findViewById(R.id.imageView03);
        mImageView04 = (ImageView) findViewById(R.id.imageView04);
        mImageView05 = (ImageView) findViewById(R.id.imageView05);

        markIv01 = (ImageView) findViewById(R.id.iv_mark01);
        markIv02 = (ImageView) findViewById(R.id.iv_mark02);
        markIv03 = (ImageView) findViewById(R.id.iv_mark03);
        markIv04 = (ImageView) findViewById(R.id.iv_mark04);
        markIv05 = (ImageView) findViewById(R.id.iv_mark05);

        circleIv01 = (ImageView) findViewById(R.id.iv_circle_search01);
        circleIv02 = (ImageView) findViewById(R.id.iv_circle_search02);
        circleIv03 = (ImageView) findViewById(R.id.iv_circle_search03);
        circleIv04 = (ImageView) findViewById(R.id.iv_circle_search04);
        circleIv05 = (ImageView) findViewById(R.id.iv_circle_search05);
        // Only "009" replaces all five slot images; other types keep the images from the layout.
        if (deviceType.equals("009")) {
            mImageView01.setImageResource(R.drawable.icon_curtains);
            mImageView02.setImageResource(R.drawable.icon_curtains);
            mImageView03.setImageResource(R.drawable.icon_curtains);
            mImageView04.setImageResource(R.drawable.icon_curtains);
            mImageView05.setImageResource(R.drawable.icon_curtains);
        }
        // The search request is sent once all views are bound, so events that arrive later find
        // the slot views ready.
        yblSearch();

    }

    @Override
    public void onBackPressed() {
        // Leaving mid-search first asks for confirmation; the dialog warns that leaving may block
        // adding devices for the next 20 seconds.
        if (sec > 0) {
            showIsFinishThis();
        } else {
            finish();
        }
    }

    private void showIsFinishThis() {
        // Only index 1 from the dialog callback finishes this activity. The dialog is built on
        // UniKongApp.getActivity(), not on this.
        ConfirmDialog confirmDialog = new ConfirmDialog(UniKongApp.getActivity(), (index) -> {
            if (index == 1) {
                finish();
            }
        });
        confirmDialog.setContent("您正在搜索设备中请勿退出，如有退出可能在接下来的20秒期间无法再次添加设备");
        confirmDialog.setCancleBtn(R.string.cancel);
        confirmDialog.setSureBtn(R.string.sure);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    private void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the rotation on the top image started in initView.
        mScanTop.clearAnimation();
    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case SEARCH_YBL_LIGHT_CIRCLE:
                // arg1 is the set size from onEventMainThread and selects slot 1 to 5.
                switch (msg.arg1) {
                    case 1:
                        circleIv01.setVisibility(View.VISIBLE);
                        // setPicAnimate hides the circle again at once, so the circle set visible
                        // just above is hidden within this same handler call.
                        setPicAnimate(circleIv01, mImageView01, msg.arg1);
                        break;

                    case 2:
                        circleIv02.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv02, mImageView02, msg.arg1);
                        break;

                    case 3:
                        circleIv03.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv03, mImageView03, msg.arg1);
                        break;

                    case 4:
                        circleIv04.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv04, mImageView04, msg.arg1);
                        break;

                    case 5:
                        circleIv05.setVisibility(View.VISIBLE);
                        setPicAnimate(circleIv05, mImageView05, msg.arg1);
                        break;

                }

                break;

            case SEARCH_YBL_LIGHT_MARK:
                // obj carries the boxed slot index posted by setPicAnimate; unboxing assumes it is
                // set.
                int index = (Integer) msg.obj;
                switch (index) {
                    case 1:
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


            // Countdown tick, first posted 1 s after onResume. Trace from sec 20: the ticks at 20
            // down to 2 each lower sec and repost, so sec reaches 1 after 19 ticks, and the 20th
            // tick, about 20 s in, takes the final branch below.
            case 7:
                if (sec > 1) {
                    // Early exit: once completion arrived and something was kept, go straight to
                    // the list without waiting out the countdown.
                    if (isSearchEnd && mNettyEntities.size() > 0) {
                        Intent intent = new Intent(this, YblLightListActivity.class);
                        // The LinkedHashSet itself is passed as a Serializable extra.
                        intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                        // The ziId, deviceAddress and deviceModel extras must be present; calling
                        // toString() on a missing one throws NullPointerException.
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        intent.putExtra("deviceType", deviceType);
                        if (getIntent().getExtras().get("subType") != null) {
                            intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                        }
                        if (getIntent().getExtras().get("version") != null) {
                            intent.putExtra("version", getIntent().getExtras().get("version").toString());
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        sec--;
                        getHandler().sendEmptyMessageDelayed(7, 1000);
                        mStateButton.setText(getResources().getString(R.string.sec_30, sec));
                    }
                } else {

                    // Final tick: any kept entity leads to the list screen, even when no
                    // completion event arrived.
                    if (mNettyEntities.size() > 0) {
                        Intent intent = new Intent(this, YblLightListActivity.class);
                        intent.putExtra("mNettyEntities", (Serializable) mNettyEntities);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        intent.putExtra("deviceType", deviceType);
                        if (getIntent().getExtras().get("subType") != null) {
                            intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                        }
                        if (getIntent().getExtras().get("version") != null) {
                            intent.putExtra("version", getIntent().getExtras().get("version").toString());
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        // Nothing was kept, so open the failure screen; its "from" value is "009",
                        // "010", or this class's name for any other type.
                        Intent intent = new Intent(this, YblLightSearchFailActivity.class);
                        intent.putExtra("ziId", getIntent().getExtras().get("ziId").toString());
                        intent.putExtra("deviceAddress", getIntent().getExtras().get("deviceAddress").toString());
                        intent.putExtra("deviceModel", getIntent().getExtras().get("deviceModel").toString());
                        if (deviceType.equals("009")) {
                            intent.putExtra("from", "009");
                        } else if (deviceType.equals("010")) {
                            intent.putExtra("from", "010");
                        } else {
                            intent.putExtra("from", "YblLightSearchActivity");
                        }
                        intent.putExtra("deviceType", deviceType);
                        if (getIntent().getExtras().get("subType") != null) {
                            intent.putExtra("subType", getIntent().getExtras().get("subType").toString());
                        }
                        if (getIntent().getExtras().get("version") != null) {
                            intent.putExtra("version", getIntent().getExtras().get("version").toString());
                        }
                        startActivity(intent);
                        finish();
                    }

                }
                break;
            case 288:
                // Shows the message text carried in obj, from a failed request.
                ToastUtil.show(this, (String) msg.obj);
                break;
        }
    }

    /**
     * Posts the mark fade for the slot through the handler, hides the circle and fades the device
     * image. The same alphaAnimation object is used for every image and mark.
     */
    private void setPicAnimate(ImageView circleIv, ImageView mImageView, int index) {
        Message message = getHandler().obtainMessage(SEARCH_YBL_LIGHT_MARK);
        message.obj = index;
        getHandler().sendMessage(message);
        circleIv.setVisibility(View.INVISIBLE);
        mImageView.startAnimation(alphaAnimation);
    }




    private void subsetSearch() {
        String bodyParam = "{}";
        if (deviceType.equals("009")) {
            bodyParam = "{\"type\":\"3\"}";
        }

        NetWorkUtil networkUtill = NetWorkUtil.instans();
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("deviceModel", getIntent().getExtras().get("deviceModel").toString());
        paramsMap.put("deviceType", deviceType);
        paramsMap.put("ziId", getIntent().getExtras().get("ziId").toString());

        networkUtill.requestPostByAsyBody("subset/search?", paramsMap, bodyParam, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("subsetSearch", "ShareDeviceActivity onSuccess()" + json);
                //将json字符串转换为Java对象或者java对象转换为json字符串，使用JSON.parseObject()方法或者JSON.toJSONString()方法
                BaseVersion5Entity baseEntity = JSON.parseObject(json, BaseVersion5Entity.class);
                // 请求成功
                if (1 == baseEntity.getFlag()) {
                    Message msg = getHandler().obtainMessage(71);
                    msg.obj = baseEntity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(288);
                    msg.obj = baseEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String ex) {
                Message msg = getHandler().obtainMessage(288);
                msg.obj = ex;
                callBackUiThread(msg);
            }
        });
    }

    /**
     * Asks the server to start the search for the hub in ziId with type "1". The success body is
     * only logged; results are gathered from YblLightEvent in onEventMainThread.
     */
    private void yblSearch() {
        NetWorkUtil networkUtill = NetWorkUtil.instans();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("ziId", getIntent().getExtras().get("ziId").toString());
        paramsMap.put("type", "1");
        networkUtill.requestPostByAsynewApi("subset/light/ybl/search?", paramsMap, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("yblSearch", "onSuccess()" + json);
            }

            @Override
            public void onFail(String ex) {
                // Failures go straight to callBackUiThread under what-code 288, which shows the
                // error text as a toast.
                Message msg = getHandler().obtainMessage(288);
                msg.obj = ex;
                callBackUiThread(msg);
            }
        });
    }
}
